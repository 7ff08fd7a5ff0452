/*
 * Loads an address tree, from a cached copy when one exists or otherwise from the server, and lets
 * the user walk down it one list at a time. mHandler drives the load: message 1 starts it, SUCCESS
 * turns the response's Data array into the province list, and ERROR or TIMEOUT turn the loading
 * text into a tap-to-retry control. Each setDataN call rebuilds scAdapter for its own list and
 * installs a click handler that fills the next level's array before moving on. Because of this,
 * going back only has to re-enter an earlier level.
 */
package com.obrazo.station.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.R;
import com.obrazo.station.adapter.AddressListAdapter;
import com.obrazo.station.utils.OkHttp;
import com.obrazo.station.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Three-level picker: province, then city, then district. level is the level currently shown
 * (1–3), and back steps up one level.
 */
public class AddressList extends BaseActivity {
	private FrameLayout aAddressList_back;
	private ListView aAddressList_listview1;
	private TextView aAddressList_load;
	private ListView aAddressList_listview2;
	private ListView aAddressList_listview3;
	private TextView aAddressList_title;

	/**
	 * These ids and the names below are set by the level-1 and level-2 click handlers, and the
	 * level-3 handler reads them when it saves the selection.
	 */
	private String provinceId;
	private String cityId;
	private String areaId;

	/**
	 * These are the arrays shown at each level. cityList and quList hold the ChilrdCollection
	 * arrays of the province and city last tapped, so stepping back reuses them without another
	 * lookup.
	 */
	private JSONArray provinceList;
	private JSONArray cityList;
	private JSONArray quList;

	private String provinceName;
	private String cityName;
	private String areaName;

	private int level = 1;
	/**
	 * This always holds the adapter of the level built last, because every setDataN replaces it;
	 * the back handlers call notifyDataSetChanged on that new adapter.
	 */
	private AddressListAdapter scAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.a_selectcity);
		super.onCreate(savedInstanceState);
		findViewById();
	}

	public void findViewById() {
		aAddressList_back = (FrameLayout) findViewById(R.id.aAddressList_back);
		aAddressList_listview1 = (ListView) findViewById(R.id.aAddressList_listview1);
		aAddressList_listview2 = (ListView) findViewById(R.id.aAddressList_listview2);
		aAddressList_listview3 = (ListView) findViewById(R.id.aAddressList_listview3);
		aAddressList_load = (TextView) findViewById(R.id.aAddressList_load);
		aAddressList_title = (TextView) findViewById(R.id.aAddressList_title);

		provinceList = new JSONArray();
		cityList = new JSONArray();
		quList = new JSONArray();

		aAddressList_title.setText("选择省/直辖市");

		aAddressList_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (level == 1) {
					finish();
				} else if (level == 2) {
					setData1();
					scAdapter.notifyDataSetChanged();
				} else {
					setData2();
					scAdapter.notifyDataSetChanged();
				}
			}
		});

		// Without a connection, no load is requested and no retry tap exists yet, because only the
		// ERROR and TIMEOUT cases install one.
		if (checkNetworkInfo() == true) {
			mHandler.sendEmptyMessage(1);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same rules as the back button.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (level == 1) {
				finish();
			} else if (level == 2) {
				setData1();
				scAdapter.notifyDataSetChanged();
			} else {
				setData2();
				scAdapter.notifyDataSetChanged();
			}
		}
		return false;
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadingDialog.show();
				try {
					// A cached full address tree is reposted as message SUCCESS, so cached text goes
					// through the same parsing as a server response.
					if (Utils.checkNull(Utils.getData("allAddressData")) == true) {
						Message message = mHandler.obtainMessage();
						message.what = OkHttp.SUCCESS;
						message.obj = Utils.getData("allAddressData");
						mHandler.sendMessage(message);
						Log.e("success", "成功调取缓存地址数据");
					} else {
						// 数据参数
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("Token", Utils.getData("Token"));
						// mHandler is passed to sendPost so that the reply is handled by the cases
						// below.
						sendPost("获取树形地址", mHandler, "/API/Address/GetAddressJson?", jsonObj, 1, 0);
					}
				} catch (Exception e) {
					loadingDialog.dismiss();
					Log.e("error", e.getMessage());
					e.printStackTrace();
				}
				break;
			case OkHttp.SUCCESS:
				try {
					JSONArray jsonArray = new JSONObject(msg.obj.toString()).optJSONArray("Data");
					// A response without a Data array shows the no-data text and is not cached, so
					// the next visit asks the server again.
					if (jsonArray == null) {
						loadingDialog.dismiss();
						aAddressList_load.setText("无数据");
					} else {
						// The raw text is cached only after Data parsed as an array, which is why
						// a cached copy can be replayed through this case. A replayed cache entry
						// is simply stored again.
						Utils.setData("allAddressData", msg.obj.toString());
						provinceList = null;
						provinceList = new JSONArray();
						provinceList = jsonArray;
						setData1();
						aAddressList_load.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					// Any parsing failure is routed to the ERROR case, which offers a tap to
					// retry; the dismiss below runs before that message is handled.
					mHandler.sendEmptyMessage(OkHttp.ERROR);
				}
				loadingDialog.dismiss();
				break;
			case OkHttp.ERROR:
				loadingDialog.dismiss();
				aAddressList_load.setText("数据获取失败，请点击页面刷新");
				// Tapping the failure text re-sends message 1, which checks the cache again before
				// asking the server.
				aAddressList_load.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (checkNetworkInfo() == true) {
							mHandler.sendEmptyMessage(1);
						}
					}
				});
				break;
			case OkHttp.TIMEOUT:
				loadingDialog.dismiss();
				aAddressList_load.setText("网络请求超时，请点击页面刷新");
				aAddressList_load.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (checkNetworkInfo() == true) {
							mHandler.sendEmptyMessage(1);
						}
					}
				});
				break;
			default:
				break;
			}
		}
	};

	public void setData1() {
		level = 1;
		aAddressList_title.setText("选择省/直辖市");

		// Showing list 1 and hiding list 2 undoes what the province click did, which is all that
		// going back from level 2 needs.
		aAddressList_listview1.setVisibility(View.VISIBLE);
		aAddressList_listview2.setVisibility(View.GONE);
		scAdapter = new AddressListAdapter(AddressList.this, provinceList);
		aAddressList_listview1.setAdapter(scAdapter);
		aAddressList_listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					cityList = null;
					cityList = new JSONArray();
					// If optJSONObject returns null, this line throws after cityList has already
					// been reset to an empty array. The catch logs the error, and setData2 below
					// still runs, so an empty city list is shown.
					cityList = provinceList.optJSONObject(position).optJSONArray("ChilrdCollection");
					aAddressList_listview1.setVisibility(View.GONE);
					aAddressList_listview2.setVisibility(View.VISIBLE);
					// The \\s* pattern removes every whitespace character, so a name such as " He
					// Bei " is stored as "HeBei".
					provinceName = Utils.getString(provinceList.optJSONObject(position).optString("NodeName")).replaceAll("\\s*", "");
					provinceId = Utils.getString(provinceList.optJSONObject(position).optString("NodeId"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				setData2();
			}
		});
	}

	public void setData2() {
		level = 2;
		aAddressList_title.setText("选择市");

		aAddressList_listview2.setVisibility(View.VISIBLE);
		// Hiding list 3 undoes the city click when the user goes back from level 3.
		aAddressList_listview3.setVisibility(View.GONE);
		scAdapter = new AddressListAdapter(AddressList.this, cityList);
		aAddressList_listview2.setAdapter(scAdapter);
		aAddressList_listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					quList = null;
					quList = new JSONArray();
					// This follows the province click's pattern: quList becomes the tapped city's
					// ChilrdCollection, or stays empty if reading it throws, and setData3 runs
					// either way.
					quList = cityList.optJSONObject(position).optJSONArray("ChilrdCollection");
					aAddressList_listview2.setVisibility(View.GONE);
					aAddressList_listview3.setVisibility(View.VISIBLE);
					cityName = Utils.getString(cityList.optJSONObject(position).optString("NodeName")).replaceAll("\\s*", "");
					cityId = Utils.getString(cityList.optJSONObject(position).optString("NodeId"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				setData3();
			}

		});
	}

	public void setData3() {
		level = 3;
		aAddressList_title.setText("选择区/县");

		// setData3 changes no visibility itself; it relies on the level-2 click handler having
		// already hidden list 2 and shown list 3.
		scAdapter = new AddressListAdapter(AddressList.this, quList);
		aAddressList_listview3.setAdapter(scAdapter);
		aAddressList_listview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The name and id come from the tapped district node's NodeName and NodeId,
					// with whitespace stripped from the name as at the levels above.
					areaName = Utils.getString(quList.optJSONObject(position).optString("NodeName")).replaceAll("\\s*", "");
					areaId = Utils.getString(quList.optJSONObject(position).optString("NodeId"));

					// provinceName, cityName, provinceId and cityId were set by the earlier levels, so all three
					// names and ids are saved together before the screen closes.
					String address = Utils.setAddress(provinceName, cityName, areaName);

					Utils.setData("selectAddressData", address);
					Utils.setData("selectProvinceId", provinceId);
					Utils.setData("selectCityId", cityId);
					Utils.setData("selectAreaId", areaId);

					Utils.setData("selectProvince", provinceName);
					Utils.setData("selectCity", cityName);
					Utils.setData("selectArea", areaName);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}
}
