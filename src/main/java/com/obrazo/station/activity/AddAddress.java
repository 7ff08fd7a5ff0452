/*
 * Edits one address-book entry, either creating it when Id stays "0" or updating the entry whose
 * Id arrives as an intent extra, which is first loaded through message 2. Tapping the region field
 * sends message 1 to the separate handler, which replays a cached region tree or requests it.
 * initDatas then turns that tree into name lists for a three-wheel picker dialog. chooseAddress
 * maps the picked names back to the ProvinceId, CityId and DistrictId fields. Save validates the
 * form and posts it through mHandler; success sets the shared refresh flag and closes the screen.
 */
package com.obrazo.station.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.R;
import com.obrazo.station.utils.OkHttp;
import com.obrazo.station.utils.Utils;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddAddress extends BaseActivity implements View.OnClickListener
{
	private TextView aAddAddress_title, aAddAddress_address, aAddAddress_default, aAddAddress_save,
			aAddAddress_load;
	private EditText aAddAddress_people, aAddAddress_phone, aAddAddress_addrInfo;
	private boolean isDefault = false;
	private String mCurrentProvinceName, mCurrentCityName, mCurrentCountryName;
	private WheelView province, city, country;

	private Dialog mDialog;

	private List<String> mProvinceDatas;

	/**
	 * Maps each province name to its city names; initDatas fills it and hands it to the province
	 * wheel through joinDatas.
	 */
	private HashMap<String, List<String>> mCitisDatasMap = new HashMap<String, List<String>>();
	// 区/县数据按省名+市名存, 不同省的同名市不相混; 市轮按市名取时补上所选的省名
	private HashMap<String, List<String>> mAreaDatasMap = new HashMap<String, List<String>>()
	{
		// Only get is rewritten, while put still takes the full province/city key; province must
		// already be bound, which initDatas does before its first lookup.
		public List<String> get(Object cityName)
		{
			return super.get(province.getSelectionItem() + "/" + cityName);
		}
	};

	/**
	 * Region tree from the server. initDatas also uses cityList and countryList as scratch, and
	 * chooseAddress resets them to the chosen branch.
	 */
	private JSONArray provinceList, cityList, countryList;
	private String Id = "0";// 新增：“0”，修改：数字
	/**
	 * Region ids sent with the save; they come from chooseAddress, from the loaded entry, or from
	 * the shared select values read in onResume.
	 */
	private String ProvinceId = "";
	private String CityId = "";
	private String DistrictId = "";

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				// Saves the form: Id "0" creates an entry and any other Id edits one; IsDefault is
				// sent as 1 or 0, and the 1 tag returns in msg.arg1.
				case 1:
					loadingDialog.show();
					try
					{
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("Token", Utils.getData("Token"));
						jsonObj.put("UserId", Utils.getData("UserId"));
						jsonObj.put("Id", Id);
						JSONObject Region = new JSONObject();
						Region.put("ProvinceId", ProvinceId);
						Region.put("CityId", CityId);
						Region.put("DistrictId", DistrictId);
						Region.put("Address", Utils.getString(aAddAddress_addrInfo.getText()));
						jsonObj.put("Region", Region);
						jsonObj.put("Contacter", Utils.getString(aAddAddress_people.getText()));
						jsonObj.put("ContactTel", Utils.getString(aAddAddress_phone.getText()));
						jsonObj.put("Remark", "");
						jsonObj.put("IsDefault", isDefault == true ? 1 : 0);

						sendPost("地址薄编辑", mHandler, "/API/Address/AddrBookEdit?", jsonObj, 1, 0);
					} catch (Exception e)
					{
						loadingDialog.dismiss();
						Log.e("error", e.getMessage());
						e.printStackTrace();
					}
					break;

				// Loads one entry by Id for editing, tagged 2 so the SUCCESS branch fills the
				// form.
				case 2:
					loadingDialog.show();
					try
					{
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("Token", Utils.getData("Token"));
						jsonObj.put("Id", Id);

						sendPost("获取单个地址簿", mHandler, "/API/Address/GetAddrBook?", jsonObj,
								2, 0);
					} catch (Exception e)
					{
						loadingDialog.dismiss();
						Log.e("error", e.getMessage());
						e.printStackTrace();
					}
					break;
				case OkHttp.SUCCESS:
					// 请求成功
					try
					{
						// A save reply toasts according to the mode, sets the shared refresh flag,
						// then closes the screen.
						if (msg.arg1 == 1)
						{
							Toast("0".equals(Id) ? "添加地址成功" : "修改地址成功");
							Utils.setData("refresh", "true");
							finish();
						} else if (msg.arg1 == 2)
						{
							// Fills the form from the loaded entry, including the three region
							// ids, so a save without picking the region again keeps the stored
							// one.
							JSONObject data = new JSONObject(msg.obj.toString()).optJSONObject("Data");
							aAddAddress_people.setText(data.optString("Contacter"));
							aAddAddress_phone.setText(data.optString("ContactTel"));
							JSONObject Region = data.optJSONObject("Region");
							String address = Utils.setAddress(Region.optString("Province"),
									Region.optString("City"), Region.optString("District"));
							aAddAddress_address.setText(address);
							ProvinceId = Region.optString("ProvinceId");
							CityId = Region.optString("CityId");
							DistrictId = Region.optString("DistrictId");
							aAddAddress_addrInfo.setText(Region.optString("Address"));
							isDefault = data.optBoolean("IsDefault");
							// The right-hand icon mirrors the loaded isDefault, then the loading
							// overlay is hidden.
							Drawable nav_up = getResources().getDrawable(
									isDefault == true ? R.drawable.register_true
											: R.drawable.register_false);
							nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
									nav_up.getMinimumHeight());
							aAddAddress_default.setCompoundDrawables(null, null, nav_up, null);
							aAddAddress_load.setVisibility(View.GONE);
						}
					} catch (Exception e)
					{
						// Any parse failure, such as a missing Data or Region object, is sent on
						// as ERROR so the retry prompt appears; the dialog is still dismissed
						// below.
						mHandler.sendEmptyMessage(OkHttp.ERROR);
					}
					loadingDialog.dismiss();
					break;
				// Errors and timeouts turn the loading view into a retry button that sends message
				// 2 again when checkNetworkInfo passes.
				case OkHttp.ERROR:
					loadingDialog.dismiss();
					aAddAddress_load.setText("数据获取失败，请点击页面刷新");
					aAddAddress_load.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							if (checkNetworkInfo())
								mHandler.sendEmptyMessage(2);
						}
					});
					break;
				case OkHttp.TIMEOUT:
					loadingDialog.dismiss();
					aAddAddress_load.setText("网络请求超时，请点击页面刷新");
					aAddAddress_load.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							if (checkNetworkInfo())
								mHandler.sendEmptyMessage(2);
						}
					});
					break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_add_address);
		findId();
	}

	private void findId()
	{
		aAddAddress_title = (TextView) findViewById(R.id.aAddAddress_title);
		aAddAddress_people = (EditText) findViewById(R.id.aAddAddress_people);
		aAddAddress_phone = (EditText) findViewById(R.id.aAddAddress_phone);
		aAddAddress_address = (TextView) findViewById(R.id.aAddAddress_address);
		aAddAddress_addrInfo = (EditText) findViewById(R.id.aAddAddress_addrInfo);
		aAddAddress_default = (TextView) findViewById(R.id.aAddAddress_default);
		aAddAddress_save = (TextView) findViewById(R.id.aAddAddress_save);
		aAddAddress_load = (TextView) findViewById(R.id.aAddAddress_load);

		aAddAddress_address.setOnClickListener(this);
		aAddAddress_default.setOnClickListener(this);
		aAddAddress_save.setOnClickListener(this);

		// An Id extra that passes Utils.checkNull switches to edit mode and loads that entry;
		// otherwise the loading view is hidden and Id stays "0".
		if (Utils.checkNull(getIntent().getStringExtra("Id")))
		{
			aAddAddress_title.setText("修改地址");
			Id = getIntent().getStringExtra("Id");
			if (checkNetworkInfo())
				mHandler.sendEmptyMessage(2);
		} else
		{
			aAddAddress_load.setVisibility(View.GONE);
			aAddAddress_title.setText("添加地址");
		}
	}

	protected void onResume()
	{
		super.onResume();

		// Picks up a region left in the shared select values and clears them, so each value is
		// applied only once.
		if (Utils.checkNull(Utils.getData("selectAddressData")))
		{
			aAddAddress_address.setText(Utils.getData("selectAddressData"));
			ProvinceId = Utils.getData("selectProvinceId");
			CityId = Utils.getData("selectCityId");
			DistrictId = Utils.getData("selectAreaId");

			Utils.setData("selectAddressData", "");
			Utils.setData("selectProvinceId", "");
			Utils.setData("selectCityId", "");
			Utils.setData("selectAreaId", "");
		}
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.aAddAddress_address:
				if (isClick)
				{
					isClick = false;
					noClick();
					// Goes to the region handler, not mHandler; the two handlers use what 1 for
					// different jobs.
					handler.sendEmptyMessage(1);
				}
				break;
			case R.id.aAddAddress_default:
				if (isClick)
				{
					isClick = false;
					noClick();
					// Picks the icon for the new state before flipping the flag: when isDefault is
					// true, register_false is shown and isDefault becomes false.
					Drawable nav_up = getResources().getDrawable(
							isDefault == true ? R.drawable.register_false
									: R.drawable.register_true);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
					aAddAddress_default.setCompoundDrawables(null, null, nav_up, null);
					isDefault = !isDefault;
				}
				break;
			case R.id.aAddAddress_save:
				if (isClick)
				{
					isClick = false;
					noClick();

					// Checks run in order and stop at the first failure: contact present, contact
					// name format, phone present, region no longer at its placeholder text, detail
					// address present.
					if (!Utils.checkNull(aAddAddress_people.getText()))
					{
						Toast("请输入联系人");
					} else if (!Utils.isUserName(aAddAddress_people.getText()))
					{
						Toast("请输入2-10位联系人名称");
					} else if (!Utils.checkNull(aAddAddress_phone.getText()))
					{
						Toast("请输入联系电话");
					} else if ("请选择".equals(Utils.getString(aAddAddress_address.getText())))
					{
						Toast("请选择地址");
					} else if (!Utils.checkNull(aAddAddress_addrInfo.getText()))
					{
						Toast("请输入详细地址");
					} else
					{
						if (checkNetworkInfo())
						{
							mHandler.sendEmptyMessage(1);
						}
					}
				}
				break;
		}
	}

	/**
	 * Builds the three wheel data sets from provinceList and shows the picker at the bottom of the
	 * screen. For province A whose city B has districts C and D, mProvinceDatas gets A,
	 * mCitisDatasMap maps A to [B], and mAreaDatasMap maps A/B to [C, D].
	 */
	private void initDatas()
	{
		mDialog = new Dialog(this, R.style.MyDialogStyleBottom);
		View inflate = LayoutInflater.from(this).inflate(R.layout.address, null);
		province = (WheelView) inflate.findViewById(R.id.province);
		city = (WheelView) inflate.findViewById(R.id.city);
		country = (WheelView) inflate.findViewById(R.id.country);

		mProvinceDatas = new ArrayList<>();

		for (int i = 0; i < provinceList.length(); i++)
		{
			// 遍历所有省的数据
			mProvinceDatas.add(provinceList.optJSONObject(i).optString("NodeName"));

			// Each level's children sit under ChilrdCollection; cityList and countryList hold the
			// branch being walked.
			cityList = provinceList.optJSONObject(i).optJSONArray("ChilrdCollection");

			List<String> cityValue = new ArrayList<String>();
			for (int j = 0; j < cityList.length(); j++)
			{
				// 遍历省下面的所有市的数据
				cityValue.add(cityList.optJSONObject(j).optString("NodeName"));

				countryList = cityList.optJSONObject(j).optJSONArray("ChilrdCollection");

				List<String> countryValue = new ArrayList<String>();
				for (int k = 0; k < countryList.length(); k++)
				{
					// 遍历市下面所有区/县的数据
					countryValue.add(countryList.optJSONObject(k).optString("NodeName"));
				}
				// 区/县数据
				mAreaDatasMap.put(mProvinceDatas.get(i) + "/" + cityValue.get(j), countryValue);
			}
			// 市数据
			mCitisDatasMap.put(mProvinceDatas.get(i), cityValue);
		}

		// 省
		province.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
		province.setSkin(WheelView.Skin.Holo); // Holo皮肤
		province.setWheelData(mProvinceDatas); // 数据集合

		WheelView.WheelViewStyle styleProvince = new WheelView.WheelViewStyle();
		styleProvince.selectedTextSize = 18;
		styleProvince.textSize = 16;
		province.setStyle(styleProvince);

		// 市
		city.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
		city.setSkin(WheelView.Skin.Holo); // Holo皮肤
		// The city wheel starts with the cities of the province at the province wheel's current
		// selection.
		city.setWheelData(mCitisDatasMap.get(mProvinceDatas.get(province.getSelection())));
		WheelView.WheelViewStyle styleCity = new WheelView.WheelViewStyle();
		styleCity.selectedTextSize = 18;
		styleCity.textSize = 16;
		city.setStyle(styleCity);

		// join links the city wheel to the province wheel, with mCitisDatasMap as the
		// province-to-cities data.
		province.join(city);
		province.joinDatas(mCitisDatasMap);

		// 县
		country.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
		country.setSkin(WheelView.Skin.Holo); // Holo皮肤
		// Looks up districts by city name alone; the overridden get adds the selected province in
		// front of it.
		country.setWheelData(mAreaDatasMap.get(mCitisDatasMap
				.get(mProvinceDatas.get(province.getSelection())).get(city.getSelection())));
		WheelView.WheelViewStyle styleDistrict = new WheelView.WheelViewStyle();
		styleDistrict.selectedTextSize = 18;
		styleDistrict.textSize = 16;
		country.setStyle(styleDistrict);

		city.join(country);
		city.joinDatas(mAreaDatasMap);

		mDialog.setContentView(inflate);
		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// With bottom gravity, y moves the dialog 20 pixels up from the bottom edge.
		lp.y = 20; // 新位置Y坐标
		dialogWindow.setAttributes(lp);
		mDialog.show();

	}

	/**
	 * Reads the three selections and shows them as one string, scans the matching branch to map
	 * each name back to its NodeId, then closes the dialog.
	 */
	public void chooseAddress(View v)
	{
		mCurrentProvinceName = province.getSelectionItem().toString();
		mCurrentCityName = city.getSelectionItem().toString();
		mCurrentCountryName = country.getSelectionItem().toString();

		// When the province and city names are equal, the name is shown once: province X, city X
		// and district Y display as XY.
		if (mCurrentProvinceName.equals(mCurrentCityName))
		{
			aAddAddress_address.setText(mCurrentCityName + mCurrentCountryName);
		} else
		{
			aAddAddress_address.setText(mCurrentProvinceName + mCurrentCityName
					+ mCurrentCountryName);
		}

		// Scans match on name equality; with duplicate names the last match wins, and a name with
		// no match leaves the earlier id.
		for (int i = 0; i < provinceList.length(); i++)
		{
			String name = provinceList.optJSONObject(i).optString("NodeName");
			if (name.equals(mCurrentProvinceName))
			{
				ProvinceId = provinceList.optJSONObject(i).optString("NodeId");
				// 取所选省下面的市列表
				cityList = provinceList.optJSONObject(i).optJSONArray("ChilrdCollection");
			}
		}

		// cityList now holds the chosen province's cities, so only that branch is searched;
		// countryList is narrowed the same way for districts.
		for (int i = 0; i < cityList.length(); i++)
		{
			String name = cityList.optJSONObject(i).optString("NodeName");
			if (name.equals(mCurrentCityName))
			{
				CityId = cityList.optJSONObject(i).optString("NodeId");
				// 取所选市下面的区/县列表
				countryList = cityList.optJSONObject(i).optJSONArray("ChilrdCollection");
			}
		}

		for (int i = 0; i < countryList.length(); i++)
		{
			String name = countryList.optJSONObject(i).optString("NodeName");
			if (name.equals(mCurrentCountryName))
			{
				DistrictId = countryList.optJSONObject(i).optString("NodeId");
			}
		}

		mDialog.dismiss();
	}

	public void cancelAddress(View v)
	{
		mDialog.dismiss();
	}

	/**
	 * Region-tree handler, kept apart from the form's mHandler.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				case 1:
					try
					{
						// A cached tree from an earlier reply is replayed to this handler as a
						// SUCCESS message, so it is parsed like a network reply and no request is
						// sent.
						if (Utils.checkNull(Utils.getData("allAddressData")))
						{
							Message have = handler.obtainMessage();
							have.what = OkHttp.SUCCESS;
							have.obj = Utils.getData("allAddressData");
							handler.sendMessage(have);
							Log.e("success", "成功调取缓存地址数据");
						} else
						{
							JSONObject jsonObj = new JSONObject();
							jsonObj.put("Token", Utils.getData("Token"));

							sendPost("获取树形地址", handler, "/API/Address/GetAddressJson?",
									jsonObj, 1, 0);
						}
					} catch (Exception e)
					{
						Log.e("error", e.toString());
					}
					break;

				case OkHttp.SUCCESS:
					try
					{
						JSONObject jsonObj = new JSONObject(msg.obj.toString());
						JSONArray data = jsonObj.optJSONArray("Data");
						if (data != null)
						{
							// The whole reply is cached under allAddressData only when it holds a
							// Data array; the picker is rebuilt from it on every tap.
							Utils.setData("allAddressData", msg.obj.toString());
							provinceList = null;
							provinceList = new JSONArray();
							provinceList = data;

							initDatas();
						}
					} catch (Exception e)
					{
					}
					break;
			}

		};
	};
}
