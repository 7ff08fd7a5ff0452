/*
 * Base Activity for the app's screens. onCreate pushes the instance onto BaseApplication's shared
 * activity stack and onDestroy pulls it off, so BaseApplication.onCreate must already have built
 * that stack. It wraps OkHttp GET, POST and upload calls; POST and upload exceptions become
 * OkHttp.ERROR messages on the caller's Handler. The isClick flag and noClick() form a debounce
 * used by onBack and callPhone, and toasts are shown by starting the MyToast activity.
 */
package com.obrazo.station;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.obrazo.station.adapter.NotDataAdapter;
import com.obrazo.station.utils.AESUtil;
import com.obrazo.station.utils.OkHttp;
import com.obrazo.station.utils.Utils;
import com.obrazo.station.view.LoadingDialog;
import com.obrazo.station.view.MyToast;

import org.json.JSONObject;

public class BaseActivity extends Activity {
	protected LoadingDialog loadingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.addActivityStack(this);
		loadingDialog = new LoadingDialog(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.mActivitiesStack.remove(this);
	}

	/**
	 * The body is obj's JSON text, AES-encrypted and posted as the single form field "Ciphertext".
	 * When Utils.checkNull passes for the stored Token, that Token is the key and the stored
	 * UserId is prefixed to the ciphertext. Otherwise a fixed built-in key is used and no UserId
	 * is added. Any exception becomes an OkHttp.ERROR message with the same tag and msgId.
	 */
	protected void sendPost(String netType, Handler mHandler, String url, JSONObject obj,
							int tag, int msgId) {
		if (Utils.checkNull(Utils.getData("Token"))) {
			try {
				String data = AESUtil.Encrypt(obj.toString(),
						Utils.getData("Token"));//AES加密
				data = Utils.getData("UserId") + data;//用户ID和加密文字拼接
				String[][] datas = { { "Ciphertext", data } };//二维数组记录
				OkHttp.doPost(this, netType, mHandler, url, datas, tag, msgId);//发
			} catch (Exception e) {
				OkHttp.senMessage(mHandler, OkHttp.ERROR, null, tag, msgId);
			}
		} else {
			// 加密
			try {
				String data = AESUtil.Encrypt(obj.toString(), "AES_KEY_16_BYTES");
				String[][] datas = { { "Ciphertext", data } };
				OkHttp.doPost(this, netType, mHandler, url, datas, tag, msgId);
			} catch (Exception e) {
				OkHttp.senMessage(mHandler, OkHttp.ERROR, null, tag, msgId);
			}
		}
	}

	protected void sendGet(String netType, Handler mHandler, String url,
	                       int tag, int msgId) {
		OkHttp.doGet(this, netType, mHandler, url, tag, msgId);
	}
	
	protected void sendUpload(String netType,Handler mHandler, String url,String imgPath,int tag,int msgId) {
		try {
			OkHttp.doUpload(this, netType, mHandler, url, Utils.getYSImg(imgPath), tag, msgId);
		} catch (Exception e) {
			e.printStackTrace();
			OkHttp.senMessage(mHandler, OkHttp.ERROR, null, tag, msgId);
		}
	}

	protected void openActivity(Class<?> pClass) {
		Intent intent = new Intent(this, pClass);
		startActivity(intent);
	}

	protected void openActivity(Class<?> pClass, String key, String value) {
		Intent intent = new Intent(this, pClass);
		intent.putExtra(key, value);
		startActivity(intent);
	}

	public void openActivityForResult(Class<?> pClass, int requestCode) {
		Intent intent = new Intent(this, pClass);
		startActivityForResult(intent, requestCode);
	}

	public void openActivityForResult(Class<?> pClass, String key, String value,
	                                  int requestCode) {
		Intent intent = new Intent(this, pClass);
		intent.putExtra(key, value);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * A handler proceeds only while this is true, then sets it false and calls noClick(), which
	 * restores it after BaseConfig.clickTime (600 ms). A second tap 300 ms after the first is
	 * therefore ignored.
	 */
	protected boolean isClick = true;

	protected void noClick() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isClick) {
					isClick = true;
				}
			}
		}, BaseConfig.clickTime);
	}

	protected <T> void Toast(T string) {
		String msg = Utils.getString(string);
		if (Utils.checkNull(msg)) {
			showToast(this, msg);
		}
	}

	/**
	 * Text equal to the fixed ciphertext-failure message logs the user out through Utils.outLogin
	 * instead of being shown. Any other text has each backslash-then-n pair turned into a real
	 * line break, so a\nb from the server shows on two lines, and is passed to MyToast under
	 * "content".
	 */
	public static void showToast(Context context, String text) {
		if (Utils.checkNull(text)) {
			if ("密文解析失败".equals(text)) {
				Utils.outLogin(context);
			} else {
				text = text.replace("\\n", "\n");
				context.startActivity(new Intent(BaseApplication
						.getContext(), MyToast.class).putExtra("content",
						text));
			}
		}
	}

	/**
	 * 点击返回
	 */
	public void onBack(View view) {
		if (isClick) {
			isClick = false;
			noClick();
			finish();
		}
	}

	/**
	 * 判断有没有网络
	 */
	public boolean checkNetworkInfo() {
		// Mobile or Wi-Fi being connected or connecting counts as online; when the device reports
		// no mobile network, only Wi-Fi is checked. When a mobile network exists but neither is
		// up, Utils.isStartWifi is called before returning false.
		boolean open = false;
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// mobile 3G Data Network
		NetworkInfo.State mobile = null;
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mobileInfo == null) {
			NetworkInfo.State wifi = wifiInfo.getState();
			if (NetworkInfo.State.CONNECTED == wifi
					|| NetworkInfo.State.CONNECTING == wifi) {
				open = true;
			}
		} else {
			mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
					.getState();
			NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.getState();

			if (NetworkInfo.State.CONNECTED == mobile
					|| NetworkInfo.State.CONNECTING == mobile
					|| NetworkInfo.State.CONNECTED == wifi
					|| NetworkInfo.State.CONNECTING == wifi) {
				open = true;
			} else {
				Utils.isStartWifi(this);
			}
		}
		return open;
	}

	/**
	 * 执行拨号操作
	 */
	protected void callPhone(String phone) {
		// Debounced like onBack, and only runs when Utils.isPhone accepts the number. ACTION_DIAL
		// opens the dialer with the number filled in; it does not place the call.
		if (isClick) {
			isClick = false;
			noClick();
			if (Utils.isPhone(phone)) {
				startActivity(new Intent("android.intent.action.DIAL", Uri
						.parse("tel:" + phone))
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}
	}

	protected int getWindowWidth() {
		return getWindowManager().getDefaultDisplay().getWidth();
	}

	protected int getWindowHeight() {
		return getWindowManager().getDefaultDisplay().getHeight();
	}

	/**
	 * 点击空白处执行关闭键盘操作
	 */
	public void onBackground(View view) {
		closeEdit();
	}

	/**
	 * 点击关闭键盘操作
	 */
	protected void closeEdit() {
		// getCurrentFocus() returns null when no view has focus; the resulting exception is
		// caught, so the call then does nothing.
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	protected void setNotDataPage(ListView lv, int height, String... string) {
		lv.removeAllViewsInLayout();
		lv.setAdapter(new NotDataAdapter(getWindowWidth(), getWindowHeight()
				- Utils.dip2px(height), string));
	}
}
