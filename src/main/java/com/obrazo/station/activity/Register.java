/*
 * Collects a phone number, SMS verification code, station name and a password typed twice, checks
 * them locally and sends them to the server through the inherited sendPost. Taps go through
 * onClick, which validates the fields and then posts message 1 (send code) or 2 (register) to
 * mHandler. mHandler builds the JSON request, and sendPost's replies come back to the same
 * handler, where arg1 tells which request they answer. A successful code request starts the
 * codeTime countdown on the send button, and a successful registration closes the screen.
 * Separately, setEditListener polls the fields every 100 ms to enable or disable the submit
 * button.
 */
package com.obrazo.station.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.R;
import com.obrazo.station.utils.OkHttp;
import com.obrazo.station.utils.Utils;

import org.json.JSONObject;

/**
 * Registration screen. The form is checked locally, then mHandler builds the request, and the
 * replies come back to mHandler in cases SUCCESS, ERROR and TIMEOUT.
 */
public class Register extends BaseActivity implements View.OnClickListener {

	private EditText aRegister_phone;
	private EditText aRegister_code;
	private TextView aRegister_sendCode;
	private EditText aRegister_password;
	private EditText aRegister_password2;
	private LinearLayout aRegister_selectLayout;
	private ImageView aRegister_select;
	private TextView aRegister_service;
	private TextView aRegister_submit;
	/**
	 * Size of the send-code button, measured at the first tap and reapplied by codeTime so the
	 * button keeps its size while its text becomes a countdown.
	 */
	private int width = 0;
	private int height = 0;
	private EditText aRegister_name;
	/**
	 * Whether the terms checkbox is ticked; starts false and is flipped by the select layout. Both
	 * setEditListener and the submit checks require it before submit can work.
	 */
	private boolean isPass = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_register);
		// findId must run first, because setEditListener's polling reads the fields it assigns.
		findId();
		setEditListener();
	}

	private void findId() {
		aRegister_phone = (EditText) findViewById(R.id.aRegister_phone);
		aRegister_code = (EditText) findViewById(R.id.aRegister_code);
		aRegister_sendCode = (TextView) findViewById(R.id.aRegister_sendCode);
		aRegister_name = (EditText) findViewById(R.id.aRegister_name);
		aRegister_password = (EditText) findViewById(R.id.aRegister_password);
		aRegister_password2 = (EditText) findViewById(R.id.aRegister_password2);
		aRegister_selectLayout = (LinearLayout) findViewById(R.id.aRegister_selectLayout);
		aRegister_select = (ImageView) findViewById(R.id.aRegister_select);
		aRegister_service = (TextView) findViewById(R.id.aRegister_service);
		aRegister_submit = (TextView) findViewById(R.id.aRegister_submit);

		aRegister_sendCode.setOnClickListener(this);
		aRegister_selectLayout.setOnClickListener(this);
		aRegister_service.setOnClickListener(this);
		aRegister_submit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aRegister_sendCode:
			// Each tap branch runs only while the inherited isClick flag is set and clears it at
			// once, so repeated taps are dropped until it is set again; noClick from the base
			// class is called right after.
			if (isClick) {
				isClick = false;
				noClick();
				// Measured here, before any countdown text is shown, and used later by codeTime.
				width = aRegister_sendCode.getWidth();
				height = aRegister_sendCode.getHeight();
				if (!Utils.checkNull(aRegister_phone.getText())) {
					Toast("请输入联系电话");
				} else if (!Utils.isPhone(aRegister_phone.getText())) {
					Toast("请输入正确的联系电话");
				} else {

					// The button stays disabled until the countdown ends or an ERROR/TIMEOUT reply
					// with arg1 1 re-enables it.
					aRegister_sendCode.setEnabled(false);
					mHandler.sendEmptyMessage(1);
				}
			}
			break;
		case R.id.aRegister_selectLayout:
			if (isClick) {
				isClick = false;
				noClick();
				// The image is chosen from the old value before flipping: with isPass false the
				// ticked image is shown and isPass becomes true.
				aRegister_select.setImageResource(isPass ? R.drawable.register_false : R.drawable.register_true);
				isPass = !isPass;
			}
			break;
		case R.id.aRegister_service:
			if (isClick) {
				isClick = false;
				noClick();
			}
			break;
		case R.id.aRegister_submit:
			if (isClick) {
				isClick = false;
				noClick();
				// The checks run in a fixed order and only the first failure is reported. The
				// request is sent only when every check passes and checkNetworkInfo returns true.
				if (!Utils.checkNull(aRegister_phone.getText())) {
					Toast("请输入联系电话");
				} else if (!Utils.isPhone(aRegister_phone.getText())) {
					Toast("请输入正确的联系电话");
				} else if (!Utils.checkNull(aRegister_code.getText())) {
					Toast("请输入验证码");
				} else if (aRegister_code.getText().toString().length() < 6) {
					Toast("请输入6位验证码");
				} else if (!Utils.checkNull(aRegister_name.getText())) {
					Toast("请输入掇拌站名称");
				} else if (!Utils.isUserName(aRegister_name.getText())) {
					Toast("请输入2-10位中文名称");
				} else if (!Utils.checkNull(aRegister_password.getText())) {
					Toast("请输入密码");
				} else if (!Utils.isPassWord(aRegister_password.getText())) {
					Toast("请输入6-30位非纯数字密码");
				} else if (!Utils.checkNull(aRegister_password2.getText())) {
					Toast("请再次输入密码");
				} else if (!Utils.getString(aRegister_password.getText()).equals(Utils.getString(aRegister_password2.getText()))) {
					Toast("两次输入的密码不一致");
				} else if (!isPass) {
					Toast("请先阅读并同意《好砼快车服务条款》");
				} else if (checkNetworkInfo()) {
					mHandler.sendEmptyMessage(2);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Counts down by rescheduling itself. codeTime(60) runs at once and shows 59s, and each later
	 * call waits 1000 ms, so the text steps from 59s to 0s once a second. The call with time 0,
	 * about a minute later, restores the text, colour and enabled state.
	 */
	private void codeTime(final long time) {
		aRegister_sendCode.setWidth(width);
		aRegister_sendCode.setHeight(height);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (time > 0) {
					long secondsLeft = time - 1;
					aRegister_sendCode.setText(secondsLeft + "s");
					aRegister_sendCode.setBackgroundResource(R.drawable.send_code_not);
					aRegister_sendCode.setTextColor(Color.parseColor("#AAAAAB"));
					codeTime(secondsLeft);
				} else {
					aRegister_sendCode.setText("发送验证码");
					aRegister_sendCode.setEnabled(true);
					aRegister_sendCode.setBackgroundResource(R.drawable.send_code);
					aRegister_sendCode.setTextColor(Color.parseColor("#ffffff"));
				}
			}
		}, time == 60 ? 0 : 1000);
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			switch (msg.what) {
			// The loading dialog is dismissed here only when building the request throws;
			// otherwise the reply cases dismiss it.
			case 1:
				try {
					loadingDialog.show();
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("PhoneNumber", Utils.getString(aRegister_phone.getText()));
					// The 1 passed to sendPost is the value the reply cases read back in msg.arg1.
					sendPost("发送验证码", mHandler, "/API/Common/SendVerifyCode?", jsonObj, 1, 0);
				} catch (Exception e) {
					loadingDialog.dismiss();
					Log.e("error", e.getMessage());
					e.printStackTrace();
				}
				break;
			case 2:
				loadingDialog.show();
				try {
					JSONObject jsonObj = new JSONObject();
					// UserType is always sent as the string "2" from this screen.
					jsonObj.put("UserType", "2");
					jsonObj.put("PhoneNumber", Utils.getString(aRegister_phone.getText()));
					jsonObj.put("Name", Utils.getString(aRegister_name.getText()));
					jsonObj.put("Pwd", Utils.getString(aRegister_password.getText()));
					jsonObj.put("VerifyCode", Utils.getString(aRegister_code.getText()));
					sendPost("注册", mHandler, "/API/Account/Register?", jsonObj, 2, 0);
				} catch (Exception e) {
					loadingDialog.dismiss();
					Log.e("error", e.getMessage());
					e.printStackTrace();
				}
				break;
			case OkHttp.SUCCESS:
				try {
					loadingDialog.dismiss();
					// A reply with arg1 1 starts the 60-second countdown; a reply with arg1 2
					// closes the screen. The reply body is parsed as JSON and its Content field is
					// shown as a toast. Any parse failure is swallowed, so a non-JSON reply
					// dismisses the dialog but shows nothing.
					if (msg.arg1 == 1) {
						JSONObject obj = new JSONObject(msg.obj.toString());
						Toast(obj.optString("Content"));
						codeTime(60);
					} else if (msg.arg1 == 2) {
						JSONObject obj = new JSONObject(msg.obj.toString());
						Toast(obj.optString("Content"));
						finish();
					}
				} catch (Exception e) {
				}
				break;
			// Error and timeout replies are handled alike. The send button disabled in onClick is
			// re-enabled only when the failed request was a code request, so another code can be
			// requested.
			case OkHttp.ERROR:
				try {
					loadingDialog.dismiss();
					JSONObject obj = new JSONObject(msg.obj.toString());
					Toast(obj.optString("Content"));
					if (msg.arg1 == 1) {
						aRegister_sendCode.setEnabled(true);
					} else if (msg.arg1 == 2) {
						Toast(obj.optString("Content"));
					}
				} catch (Exception e) {
				}
				break;
			case OkHttp.TIMEOUT:
				try {
					loadingDialog.dismiss();
					JSONObject obj = new JSONObject(msg.obj.toString());
					Toast(obj.optString("Content"));
					if (msg.arg1 == 1) {
						aRegister_sendCode.setEnabled(true);
					} else if (msg.arg1 == 2) {
						Toast(obj.optString("Content"));
					}
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		};
	};

	// 循环判断输入框是否为空来控制提交按钮
	private void setEditListener() {
		// Reschedules itself every 100 ms until the screen finishes, so the submit button's state is
		// reset ten times a second.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Submit is disabled while any of the five fields fails checkNull or the terms are
				// not accepted. onClick still validates every field.
				if (!Utils.checkNull(aRegister_phone.getText()) || !Utils.checkNull(aRegister_code.getText())
						|| !Utils.checkNull(aRegister_name.getText()) || !Utils.checkNull(aRegister_password.getText())
						|| !Utils.checkNull(aRegister_password2.getText()) || !isPass) {
					aRegister_submit.setBackgroundResource(R.drawable.btn_false);
					aRegister_submit.setEnabled(false);
				} else {
					aRegister_submit.setBackgroundResource(R.drawable.btn_bg);
					aRegister_submit.setEnabled(true);
				}
				if (!isFinishing()) {
					setEditListener();
				}
			}
		}, 100);
	}

}
