/*
 * Shows the shipping orders of one order, given by the "Id" extra, in a pull-to-refresh list, and
 * lets the user view a row's photo, show and dial a driver's number, or confirm a shipment. Every
 * step goes through mHandler codes: 1 requests the list, 2 opens the confirmation screen for a
 * row, 3 and 6 show a row's photo, 4 opens the phone panel and 5 posts the confirmation. Replies
 * come back as OkHttp.SUCCESS, ERROR or TIMEOUT, with arg1 naming the request, 1 for the list and
 * 2 for the confirmation. A successful confirmation reloads the list, and xpList keeps one photo
 * slot per row of data.
 */
package com.obrazo.station.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.BaseConfig;
import com.obrazo.station.Dictionaries;
import com.obrazo.station.R;
import com.obrazo.station.adapter.OrderThirdAdapter;
import com.obrazo.station.utils.OkHttp;
import com.obrazo.station.utils.Utils;
import com.obrazo.station.view.DragImageView;
import com.obrazo.station.view.RefreshListView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderThird extends BaseActivity implements View.OnClickListener {

	private RefreshListView aOrderThird_list;
	private ImageView aOrderThird_toAddress;
	private RelativeLayout aOrderThird_phoneLayout;
	private DragImageView aOrderThird_lookImg;
	private FrameLayout aOrderThird_lookLayout;
	private TextView aOrderThird_carNum, aOrderThird_userPhone, aOrderThird_phoneCancle;
	private OrderThirdAdapter otAdapter;
	/**
	 * Id selects the list to load, OrderId is the shipping order kept by case 2 for confirmation
	 * in case 5, and callPhone is the number shown by case 4.
	 */
	private String Id = "", VehicleLicense, callPhone, OrderId;
	private int VehicleTypeId = 0;
	/**
	 * Indexes match data's rows; a slot stays null until that row's photo has been downloaded.
	 */
	private List<Bitmap> xpList;
	private JSONArray data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clearing the flag here means onResume confirms only if the flag has been set again after
		// this screen opened.
		Utils.setData("allSuccess3_back", "");
		setContentView(R.layout.a_order_third);
		initView();
	}

	private void initView() {
		aOrderThird_carNum = (TextView) findViewById(R.id.aOrderThird_carNum);
		aOrderThird_phoneLayout = (RelativeLayout) findViewById(R.id.aOrderThird_phoneLayout);
		aOrderThird_userPhone = (TextView) findViewById(R.id.aOrderThird_userPhone);
		aOrderThird_phoneCancle = (TextView) findViewById(R.id.aOrderThird_phoneCancle);
		aOrderThird_userPhone.setOnClickListener(this);
		aOrderThird_phoneCancle.setOnClickListener(this);
		aOrderThird_list = (RefreshListView) findViewById(R.id.aOrderThird_list);
		aOrderThird_toAddress = (ImageView) findViewById(R.id.aOrderThird_toAddress);
		aOrderThird_lookLayout = (FrameLayout) findViewById(R.id.aOrderThird_lookLayout);
		aOrderThird_lookImg = (DragImageView) findViewById(R.id.aOrderThird_lookImg);

		xpList = new ArrayList<Bitmap>();
		Id = getIntent().getStringExtra("Id");
		VehicleLicense = getIntent().getStringExtra("VehicleLicense");
		aOrderThird_carNum.setText(VehicleLicense);

		// The launching intent must carry VehicleTypeId as a decimal string, since parseInt
		// rejects null or non-numeric text.
		VehicleTypeId = Integer.parseInt(getIntent().getStringExtra("VehicleTypeId"));
		data = new JSONArray();
		// The list stays empty until the first successful reply builds an adapter.
		aOrderThird_list.setAdapter(null);
		aOrderThird_list.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			public void onRefresh() {
				if (checkNetworkInfo()) {
					mHandler.sendEmptyMessage(1);
				}
			}

			// Paging is not used, so the load-more gesture only ends the refresh state.
			public void onLoadMoring() {
				aOrderThird_list.onRefreshFinish();
			}
		});

		if (checkNetworkInfo()) {
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aOrderThird_userPhone:
			// ACTION_DIAL only opens the dialer with the number filled in, and only when case 4
			// has set a value that Utils.isPhone accepts.
			if (Utils.isPhone(callPhone)) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callPhone)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
			break;
		case R.id.aOrderThird_phoneCancle:
			aOrderThird_phoneLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Other screens, such as ProgressBar, set "refresh"; it is cleared before reloading so the
		// reload happens once per set.
		if (Utils.checkNull(Utils.getData("refresh"))) {
			Utils.setData("refresh", "");
			if (checkNetworkInfo()) {
				mHandler.sendEmptyMessage(1);
			}
		}

		// The flag turns into message 5, which confirms the OrderId stored by case 2.
		if (Utils.checkNull(Utils.getData("allSuccess3_back"))) {
			Utils.setData("allSuccess3_back", "");
			mHandler.sendEmptyMessage(5);
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					loadingDialog.show();
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("Token", Utils.getData("Token"));
					jsonObj.put("OrderId", Id);
					// Request code 1 makes the SUCCESS reply rebuild the list.
					sendPost("搅拌站第三层", mHandler, "/API/VehicleOrder/GetShippingOrderList?", jsonObj, 1, 0);
				} catch (Exception e) {
					loadingDialog.dismiss();
					Log.e("error", e.toString());
				}
				break;
			case 2:
				// msg.obj carries the shipping order id and arg1 the row index into data.
				OrderId = msg.obj.toString();
				Intent toAllSuccess3 = new Intent(OrderThird.this, AllSuccess3.class);
				toAllSuccess3.putExtra("carNum", VehicleLicense);
				toAllSuccess3.putExtra("driver", data.optJSONObject(msg.arg1).optString("DriverName"));
				toAllSuccess3.putExtra("fangliang", data.optJSONObject(msg.arg1).optString("ActualVolume"));
				// The distance is passed only for the vehicle type at index 0 of
				// Dictionaries.carTypeId.
				if (VehicleTypeId == Dictionaries.carTypeId[0]) {
					toAllSuccess3.putExtra("yunju", data.optJSONObject(msg.arg1).optString("ActualDistance"));
				}
				startActivity(toAllSuccess3);
				break;
			case 3:
				// Final so the download thread below can capture the row index.
				final int p = msg.arg1;
				// A cached bitmap is shown at once; otherwise a thread downloads it when
				// AttachAddr is non-empty, and the result comes back as message 6.
				if (xpList.get(p) != null) {
					aOrderThird_lookLayout.setVisibility(View.VISIBLE);
					aOrderThird_lookImg.setmActivity(OrderThird.this, aOrderThird_lookLayout);
					aOrderThird_lookImg.setImageBitmap(xpList.get(p));
				} else {
					if (Utils.checkNull(data.optJSONObject(p).optString("AttachAddr"))) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The image URL is BaseConfig.config, a slash and the row's
								// AttachAddr.
								setBitmap(BaseConfig.config + "/" + data.optJSONObject(p).optString("AttachAddr"), p);
							}
						}).start();
					} else {
						aOrderThird_lookImg.setImageResource(R.drawable.no_pic_error);
					}
				}
				break;
			case 4:
				String name = data.optJSONObject(msg.arg1).optString("DriverName");
				callPhone = data.optJSONObject(msg.arg1).optString("PhoneNumber");
				aOrderThird_userPhone.setText(name + ":" + callPhone);
				aOrderThird_phoneLayout.setVisibility(View.VISIBLE);
				break;
			case 5:
				try {
					loadingDialog.show();
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("Token", Utils.getData("Token"));
					// Request code 2 makes the SUCCESS reply reload the list instead of rebuilding
					// it from this reply.
					jsonObj.put("OrderId", OrderId);
					jsonObj.put("UserId", Utils.getData("UserId"));
					sendPost("完成（搅拌站第三层)", mHandler, "/API/OrderPut/ComfirmShippingOrder?", jsonObj, 2, 0);
				} catch (Exception e) {
					loadingDialog.dismiss();
					Log.e("error", e.getMessage());
					e.printStackTrace();
				}
				break;
			case 6:
				// Only this thread changes the list: one cleared or reloaded shorter meanwhile keeps no picture for the row.
				if (msg.arg1 < xpList.size()) xpList.set(msg.arg1, (Bitmap) msg.obj);
				// The viewer opens even when the download gave no bitmap.
				aOrderThird_lookLayout.setVisibility(View.VISIBLE);
				aOrderThird_lookImg.setmActivity(OrderThird.this, aOrderThird_lookLayout);
				// A null bitmap means the download or decode failed, so the placeholder is shown.
				if (msg.obj != null) {
					aOrderThird_lookImg.setImageBitmap((Bitmap) msg.obj);
				} else {
					aOrderThird_lookImg.setImageResource(R.drawable.no_pic_error);
				}
				break;
			case OkHttp.SUCCESS:
				try {
					if (msg.arg1 == 1) {
						JSONObject obj = new JSONObject(msg.obj.toString());
						// getJSONArray throws when "Data" is missing, which ends in the catch with
						// a toast.
						data = obj.getJSONArray("Data");
						if (data.length() > 0) {
							otAdapter = new OrderThirdAdapter(OrderThird.this, data, mHandler, VehicleTypeId);
							aOrderThird_list.setAdapter(otAdapter);

							aOrderThird_toAddress.setVisibility(View.GONE);

							// Rebuilding xpList with one null slot per row drops photos cached for
							// an older list and keeps the indexes used by case 3 within range.
							xpList.clear();
							for (int i = 0; i < data.length(); i++) {
								xpList.add(null);
							}
						} else {
							otAdapter = null;
							// For an empty Data array the adapter reference is dropped and
							// setNotDataPage takes over the list.
							setNotDataPage(aOrderThird_list, 68, BaseConfig.notData[1]);
						}
					} else if (msg.arg1 == 2) {
						// After a confirmation the list is fetched again so it reflects the new
						// state.
						if (checkNetworkInfo()) {
							mHandler.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					Toast("数据获取失败");
				}
				// The dialog and refresh state end for every reply, even when parsing failed.
				loadingDialog.dismiss();
				aOrderThird_list.onRefreshFinish();
				break;
			case OkHttp.ERROR:
				try {
					// The error body is expected to be JSON with a Content field; any other body
					// shows no toast.
					JSONObject obj = new JSONObject(msg.obj.toString());
					Toast(obj.optString("Content"));
				} catch (Exception e) {
				}
				loadingDialog.dismiss();
				aOrderThird_list.onRefreshFinish();
				break;
			case OkHttp.TIMEOUT:
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					Toast(obj.optString("Content"));
				} catch (Exception e) {
				}
				loadingDialog.dismiss();
				aOrderThird_list.onRefreshFinish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Hides both the photo viewer and the phone panel.
	 */
	public void onGONE(View v) {
		aOrderThird_lookLayout.setVisibility(View.GONE);
		aOrderThird_phoneLayout.setVisibility(View.GONE);
	}

	/**
	 * Runs on the worker thread started by case 3 and blocks on the network. It posts message 6
	 * every time, with a null bitmap when anything fails, so the viewer opens either way.
	 */
	public void setBitmap(String iconurl, int pos) {
		HttpURLConnection http = null;
		Bitmap bitmap = null;
		try {
			URL iconUrl = new URL(iconurl);
			URLConnection conn = iconUrl.openConnection();
			http = (HttpURLConnection) conn;

			// getContentLength gives -1 when the size is unknown; a known size makes the buffer
			// hold the whole body.
			int length = http.getContentLength();

			conn.connect();
			InputStream is = conn.getInputStream();
			// without a known content length use the default buffer size
			BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
			bitmap = BitmapFactory.decodeStream(bis);

			bis.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (http != null) {
				http.disconnect();
			}
		}

		Message show = mHandler.obtainMessage();
		show.what = 6;
		show.arg1 = pos;
		show.obj = bitmap;
		mHandler.sendMessage(show);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the cached bitmaps releases their references when the screen is destroyed.
		xpList.clear();
		System.gc();
	}

}
