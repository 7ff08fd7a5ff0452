/*
 * Shows a home screen: a banner carousel with one fixed image, an unread-message badge that opens
 * the message screen, and two grids filled from one statistics request. If the network check
 * passes, onCreateView posts message 1 to its own handler. That handler shows the loading dialog
 * and sends the request with mHandler as the reply target. The SUCCESS, ERROR and TIMEOUT replies
 * come back to the same handler. On success, each grid shows only the entries whose flag is set in
 * a comma-separated mask stored per token through Utils.
 */
package com.obrazo.station.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obrazo.station.BaseFragment;
import com.obrazo.station.R;
import com.obrazo.station.activity.MyMessage;
import com.obrazo.station.adapter.HomeAdapter;
import com.obrazo.station.utils.OkHttp;
import com.obrazo.station.utils.ShowImage;
import com.obrazo.station.utils.Utils;
import com.obrazo.station.view.ImageCycleView;
import com.obrazo.station.view.LoadingDialog;
import com.obrazo.station.view.MyGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Home extends BaseFragment implements View.OnClickListener {

	private View homeView = null;
	private ArrayList<String> cycleList;
	private ImageCycleView home_cycleView;
	private FrameLayout home_message;
	private ImageView home_msgNum;
	private JSONArray showOrderData,showTongJiData;
	private MyGridView home_orderView, home_tongjiView;
	private HomeAdapter h1Adapter, h2Adapter;
	/**
	 * Number of leading entries switched on when a mask is first written for a token.
	 */
	private final int diyiciNum = 3;

	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		homeView = inflater.inflate(R.layout.home, null);
		findId();
		// With no network, no request is sent and no dialog is shown, so both grids stay without
		// adapters.
		if (checkNetworkInfo()) {
			mHandler.sendEmptyMessage(1);
		}
		return homeView;
	}

	private void findId() {
		cycleList = new ArrayList<String>();
		home_message = (FrameLayout) homeView.findViewById(R.id.home_message);
		home_msgNum = (ImageView) homeView.findViewById(R.id.home_msgNum);
		home_cycleView = (ImageCycleView) homeView
				.findViewById(R.id.home_cycleView);
		home_orderView = (MyGridView) homeView.findViewById(R.id.home_orderView);
		home_tongjiView = (MyGridView) homeView.findViewById(R.id.home_tongjiView);
		// loadingDialog must exist before message 1 is handled, which is why findId runs before
		// the request is posted.
		loadingDialog = new LoadingDialog(getActivity());
		home_message.setOnClickListener(this);
		showOrderData = new JSONArray();
		showTongJiData = new JSONArray();
		cycleList.add("http://img1.bmlink.com/big/supply/2014/10/5/9/0299815512401897.jpg");
		// cycleViewListener is a field initializer, so it is already set by the time findId runs.
		home_cycleView.setImageResources(cycleList, cycleViewListener);
	}

	private ImageCycleView.ImageCycleViewListener cycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(int position, View imageView) {
			if (imageView != null) {
				try {
					if (cycleList.size() > 0) {
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			new ShowImage(imageView, imageURL, false);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_message:
			openActivity(MyMessage.class);
			// Opening the message screen hides the badge locally; nothing here shows it again.
			home_msgNum.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Both the request trigger and the network replies go through this handler, so all view
	 * updates run on the thread it was created on.
	 */
	@SuppressLint("HandlerLeak") public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			JSONObject obj;
			JSONObject jsonObj;
			switch (msg.what) {
			case 1:
				loadingDialog.show();
				try {
					jsonObj = new JSONObject();
					jsonObj.put("Token", Utils.getData("Token"));
					jsonObj.put("Id", Utils.getData("UserId"));
					// The success branch below only parses a reply whose arg1 is 1, the same code
					// passed here.
					sendPost("搅拌站首页", mHandler, "/API/Account/GetMixstaionStatistics?", jsonObj, 1, 0);
				} catch(Exception e) {
					loadingDialog.dismiss();
					Log.e("error", e.toString());
				}
				break;
			case OkHttp.SUCCESS:
				boolean failed = false;
				try {
					if(msg.arg1==1) {
						obj = new JSONObject(msg.obj.toString());
						JSONObject Data = obj.optJSONObject("Data");
						String key = Utils.getData("Token");
						// If OrderStatus is missing, optJSONArray gives null and the length call
						// throws, which the catch records as a failure.
						JSONArray OrderStatus = Data.optJSONArray("OrderStatus");
						String s1 = "";
						
						// The mask is stored per token, so a new token starts again from the
						// default. On first use one flag is written per status: the first
						// diyiciNum are 1 and the rest 0. For example, 5 statuses give
						// "1,1,1,0,0". With an empty array the substring throws, the catch
						// takes it, and no grid is set.
						if(!Utils.checkNull(Utils.getData(key+"showOrder"))) {
							for(int i=0;i<OrderStatus.length();i++) {
								s1+=i<diyiciNum ? 1+"," : 0+",";
							}
							s1=s1.substring(0, s1.length()-1);
							Utils.setData(key+"showOrder", s1);
						} else {
							s1 = Utils.getData(key+"showOrder");
						}
						// Flag i selects OrderStatus entry i. For example, "1,0,1" keeps entries 0
						// and 2. A stored flag that is not a number throws. A flag past the end of
						// the array adds a null entry, because optJSONObject returns null.
						String[] str = s1.split(",");
						for(int i=0;i<str.length;i++) {
							if(Integer.parseInt(str[i])>0) {
								showOrderData.put(OrderStatus.optJSONObject(i));
							}
						}
						// A trailing null is always added after the selected entries, so the
						// adapter gets one more cell than the mask selects.
						showOrderData.put(null);
						h1Adapter = new HomeAdapter(getActivity(), showOrderData, 1);
						home_orderView.setAdapter(h1Adapter);
						// The full status array is saved under a key that does not depend on the
						// token.
						Utils.setData("HomeOrderStatus", OrderStatus.toString());
					}
				} catch(Exception e) {
					failed = true;
				}
				// The reply is parsed again in its own try block, so a failure in the order block
				// does not stop the second grid from being filled.
				try {
					if(msg.arg1==1) {
						obj = new JSONObject(msg.obj.toString());
						JSONObject Data = obj.optJSONObject("Data");
						String key = Utils.getData("Token");
						JSONArray OrderExcutedTotals = Data.optJSONArray("OrderExcutedTotals");
						// A missing OrderExcutedTotals array skips the second grid without
						// counting as a failure.
						if(OrderExcutedTotals!=null) {
							String s1 = "";
							if(!Utils.checkNull(Utils.getData(key+"showTongJi"))) {
								for(int i=0;i<OrderExcutedTotals.length();i++) {
									s1+=i<diyiciNum ? 1+"," : 0+",";
								}
								s1=s1.substring(0, s1.length()-1);
								Utils.setData(key+"showTongJi", s1);
							} else {
								s1 = Utils.getData(key+"showTongJi");
							}
							String[] str = s1.split(",");
							for(int i=0;i<str.length;i++) {
								if(Integer.parseInt(str[i])>0) {
									showTongJiData.put(OrderExcutedTotals.optJSONObject(i));
								}
							}
							showTongJiData.put(null);
							h2Adapter = new HomeAdapter(getActivity(), showTongJiData, 2);
							home_tongjiView.setAdapter(h2Adapter);
							Utils.setData("HomeOrderExcutedTotals", OrderExcutedTotals.toString());
						}
					}
				} catch(Exception e) {
					failed = true;
				}
				// The dismiss runs whichever way parsing went. A failure of either block is told once.
				loadingDialog.dismiss();
				if(failed) {
					Toast("数据获取失败");
				}
				break;
			// The ERROR and TIMEOUT branches behave the same: the Content field is shown if the
			// reply is JSON, otherwise nothing is shown, and the dialog is closed either way.
			case OkHttp.ERROR:
				try {
					obj = new JSONObject(msg.obj.toString());
					Toast(obj.optString("Content"));
				} catch(Exception e) {
				}
				loadingDialog.dismiss();
				break;
			case OkHttp.TIMEOUT:
				try {
					obj = new JSONObject(msg.obj.toString());
					Toast(obj.optString("Content"));
				} catch(Exception e) {
				}
				loadingDialog.dismiss();
				break;
			}
		}

	};
}
