/*
 * Lists the user's saved addresses and lets the user pick one as the start or end address. The
 * choice is written through Utils.setData under start or end keys chosen by the intent's type.
 * mHandler message 1 posts Token and UserId to the address-book endpoint. The reply lands in the
 * same handler, which fills the list, offers to add an address when the list is empty, or turns
 * the empty-state text into a retry button on error or timeout. A stored "refresh" value
 * coordinates reloads: onCreate clears it, onResume reloads only when it holds something, and a
 * successful load clears it again.
 */
package com.obrazo.station.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.R;
import com.obrazo.station.adapter.SelectAddressAdapter;
import com.obrazo.station.utils.OkHttp;
import com.obrazo.station.utils.Utils;
import com.obrazo.station.view.MyDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择地址页面
 * 
 */
public class SelectAddress extends BaseActivity {

	private TextView aSelectAddress_manager;
	private ListView aSelectAddress_listview;
	private TextView aSelectAddress_notData;

	// 页面数据
	private JSONArray addressData;

	private SelectAddressAdapter saAdapter;

	// 选择地址类型(0/1)
	private int type = 0;
	/**
	 * Ids of the currently chosen start and end addresses, passed in the intent. They are used to
	 * refresh or clear those choices after a reload.
	 */
	private String sAddrId = "";
	private String eAddrId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_address);
		findId();
		if (checkNetworkInfo()) {
			// Cleared before the first request. This keeps the first load from re-matching sAddrId
			// and eAddrId, and keeps onResume, which runs right after onCreate, from loading a
			// second time.
			Utils.setData("refresh", "");
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// checkNull is true only when something is stored under "refresh"; with the value cleared,
		// returning to this screen does not reload.
		if (Utils.checkNull(Utils.getData("refresh"))) {
			if (checkNetworkInfo()) {
				mHandler.sendEmptyMessage(1);
			}
		}
	}

	private void findId() {
		aSelectAddress_manager = (TextView) findViewById(R.id.aSelectAddress_manager);
		aSelectAddress_listview = (ListView) findViewById(R.id.aSelectAddress_listview);
		aSelectAddress_notData = (TextView) findViewById(R.id.aSelectAddress_notData);

		addressData = new JSONArray();

		// Integer.parseInt throws NumberFormatException if "type" is missing or not a number. A
		// value of 0 selects the start keys, and any other value selects the end keys.
		type = Integer.parseInt(getIntent().getStringExtra("type"));
		sAddrId = getIntent().getStringExtra("sId");
		eAddrId = getIntent().getStringExtra("eId");

		// 管理地址
		aSelectAddress_manager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(AddressManager.class);
			}
		});

		// 地址列表点击
		aSelectAddress_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the whole address object as a JSON string plus its Id, then closes. For
				// example, with type 1 a tap writes endAddressInfoData and endAddressId.
				Utils.setData(type == 0 ? "startAddressInfoData" : "endAddressInfoData", addressData.optString(position));
				Utils.setData(type == 0 ? "startAddressId" : "endAddressId", addressData.optJSONObject(position).optString("Id"));
				finish();
			}
		});
	}

	/*************************************** 网络请求 ******************************************/

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			switch (msg.what) {
			case 1:
				loadingDialog.show();
				try {
					JSONObject jsonObj = new JSONObject();
					// Needs the stored Token and UserId. The list is read back in case OkHttp.SUCCESS from
					// the "Data" field.
					jsonObj.put("Token", Utils.getData("Token"));
					jsonObj.put("Id", Utils.getData("UserId"));
					sendPost("获取地址薄列表", mHandler, "/API/Address/GetBookList?", jsonObj, 1, 0);
				} catch (Exception e) {
					loadingDialog.dismiss();
					Log.e("error", e.getMessage());
					e.printStackTrace();
				}
				break;
			case OkHttp.SUCCESS:
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					JSONArray data = new JSONArray(obj.optString("Data"));
					// An empty list clears the adapter and the refresh value, then asks whether to
					// add an address.
					if (data.length() == 0) {
						aSelectAddress_notData.setVisibility(View.VISIBLE);
						aSelectAddress_listview.setAdapter(null);
						addressData = data;
						Utils.setData("refresh", "");
						MyDialog.Builder builder = new MyDialog.Builder(SelectAddress.this);
						builder.setMessage("您还未添加地址信息，是否去添加？");
						builder.setMessageColor(getResources().getColor(R.color.hei));
						builder.setCancelable(false);
						builder.setLeftButtonColor(getResources().getColor(R.color.blue));
						builder.setLeftButton("是", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (isClick) {
									isClick = false;
									noClick();
									openActivity(AddAddress.class);
									dialog.dismiss();
								}
							}
						});
						builder.setRightButton("否", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (isClick) {
									isClick = false;
									noClick();
									dialog.dismiss();
									// Declining clears the side selected by type, but only when a
									// start or end id was passed in. For example, type 0 with a
									// start id stores "clear" as startAddressInfoData and an empty
									// startAddressId.
									if (Utils.checkNull(sAddrId) || Utils.checkNull(eAddrId)) {
										Utils.setData(type == 0 ? "startAddressInfoData" : "endAddressInfoData", "clear");
										Utils.setData(type == 0 ? "startAddressId" : "endAddressId", "");
									}
								}
							}
						});
						builder.create().show();
					} else {
						aSelectAddress_notData.setVisibility(View.GONE);
						// addressData is replaced with every list, so item positions match the
						// adapter's rows.
						addressData = data;
						saAdapter = new SelectAddressAdapter(SelectAddress.this, data);
						aSelectAddress_listview.setAdapter(saAdapter);

						// The passed-in ids are looked up again only after a refresh-triggered
						// load, so the stored start and end data take the server's current
						// version. An id no longer in the list leaves its stored data unchanged,
						// and if several entries share an id the last one wins.
						if (Utils.checkNull(Utils.getData("refresh"))) {
							if (Utils.checkNull(sAddrId)) {
								for (int i = 0; i < addressData.length(); i++) {
									if (addressData.optJSONObject(i).optString("Id").equals(sAddrId)) {
										Utils.setData("startAddressInfoData", addressData.optString(i));
										Utils.setData("startAddressId", addressData.optJSONObject(i).optString("Id"));
									}
								}
							}
							if (Utils.checkNull(eAddrId)) {
								for (int i = 0; i < addressData.length(); i++) {
									if (addressData.optJSONObject(i).optString("Id").equals(eAddrId)) {
										Utils.setData("endAddressInfoData", addressData.optString(i));
										Utils.setData("endAddressId", addressData.optJSONObject(i).optString("Id"));
									}
								}
							}
							Utils.setData("refresh", "");
						}
					}
				} catch (Exception e) {
					// Any failure while parsing or filling the list becomes the ERROR case; the
					// dialog dismissal below still runs.
					mHandler.sendEmptyMessage(OkHttp.ERROR);
				}
				loadingDialog.dismiss();
				break;
			case OkHttp.ERROR:
				loadingDialog.dismiss();
				// The empty-state text doubles as a retry control: tapping it re-sends message 1.
				// The listener stays attached after a later successful load.
				aSelectAddress_notData.setText("数据获取失败，请点击页面刷新");
				aSelectAddress_notData.setVisibility(View.VISIBLE);
				aSelectAddress_notData.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (checkNetworkInfo()) {
							mHandler.sendEmptyMessage(1);
						}
					}
				});
				break;
			case OkHttp.TIMEOUT:
				loadingDialog.dismiss();
				aSelectAddress_notData.setText("网络请求超时，请点击页面刷新");
				aSelectAddress_notData.setVisibility(View.VISIBLE);
				aSelectAddress_notData.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (checkNetworkInfo()) {
							mHandler.sendEmptyMessage(1);
						}
					}
				});
				break;
			default:
				break;
			}
		};
	};

}
