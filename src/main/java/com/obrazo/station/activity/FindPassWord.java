/*
 * Validates a phone number, a code and a repeated password, then drives two requests through
 * mHandler: message 1 asks for a code and message 2 submits the reset. Replies return to the same
 * handler, where arg1 tells them apart. A successful code request starts a 60-second countdown on
 * the send button, and a successful reset closes the screen. A 100 ms polling loop keeps the
 * submit button enabled only while every field passes Utils.checkNull.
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
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.R;
import com.obrazo.station.utils.OkHttp;
import com.obrazo.station.utils.Utils;

import org.json.JSONObject;

/**
 * Requests a verification code for the entered phone number; submit resets the password with it.
 */
public class FindPassWord extends BaseActivity implements View.OnClickListener {
	private EditText aFind_phone, aFind_code, aFind_password, aFind_password2;
	private TextView aFind_sendCode, aFind_submit;
	/**
	 * The send button's size is captured before the code request and reapplied on each countdown
	 * tick, so the changing label does not resize it.
	 */
	private int width = 0, height = 0;

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject obj;
			switch (msg.what) {
			case 1:
				try {
					loadingDialog.show();
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("PhoneNumber", Utils.getString(aFind_phone.getText()));
					// The 1 here and the 2 in the reset request are the values the success branch
					// compares msg.arg1 against.
					sendPost("发送验证码", mHandler, "/API/Common/SendVerifyCode?", jsonObj, 1, 0);
				} catch (Exception e) {
					loadingDialog.dismiss();
					Log.e("error", e.getMessage());
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					loadingDialog.show();
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("PhoneNumber", Utils.getString(aFind_phone.getText()));
					jsonObj.put("VerifyCode", Utils.getString(aFind_code.getText()));
					jsonObj.put("Pwd", Utils.getString(aFind_password.getText()));
					sendPost("找回密码", mHandler, "/API/Account/FindPassWord?", jsonObj, 2, 0);
				} catch (Exception e) {
					loadingDialog.dismiss();
					Log.e("error", e.getMessage());
					e.printStackTrace();
				}
				break;
			case OkHttp.SUCCESS:
				try {
					// The server's Content is toasted for either request before arg1 selects what
					// follows.
					loadingDialog.dismiss();
					obj = new JSONObject(msg.obj.toString());
					Toast(obj.optString("Content"));
					if (msg.arg1 == 1) {
						codeTime(60);
					} else if (msg.arg1 == 2) {
						finish();
					}
				} catch (Exception e) {

				}
				break;
			// Error and timeout replies both close the dialog and toast Content; an unparsable
			// body is ignored.
			case OkHttp.ERROR:
				try {
					loadingDialog.dismiss();
					obj = new JSONObject(msg.obj.toString());
					Toast(obj.optString("Content"));
				} catch (Exception e) {

				}
				break;
			case OkHttp.TIMEOUT:
				try {
					loadingDialog.dismiss();
					obj = new JSONObject(msg.obj.toString());
					Toast(obj.optString("Content"));
				} catch (Exception e) {

				}
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_find);

		findId();
		setEditListener();
	}

	private void findId() {
		aFind_phone = (EditText) findViewById(R.id.aFind_phone);
		aFind_code = (EditText) findViewById(R.id.aFind_code);
		aFind_sendCode = (TextView) findViewById(R.id.aFind_sendCode);
		aFind_password = (EditText) findViewById(R.id.aFind_password);
		aFind_password2 = (EditText) findViewById(R.id.aFind_password2);
		aFind_submit = (TextView) findViewById(R.id.aFind_submit);
		aFind_sendCode.setOnClickListener(this);
		aFind_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aFind_sendCode:
			if (isClick) {
				isClick = false;
				noClick();
				// The size is read before validation, so it is captured even when the phone check
				// fails.
				width = aFind_sendCode.getWidth();
				height = aFind_sendCode.getHeight();
				if (!Utils.checkNull(aFind_phone.getText())) {
					Toast("请输入联系电话");
				} else if (!Utils.isPhone(aFind_phone.getText())) {
					Toast("请输入正确的联系电话");
				} else
					mHandler.sendEmptyMessage(1);
			}
			break;
		case R.id.aFind_submit:
			if (isClick) {
				isClick = false;
				noClick();
				// Checks stop at the first failure: phone presence and format, code presence and
				// length, password presence and rules, confirmation presence and match, then the
				// network. Only a code shorter than six characters is rejected, so longer codes
				// pass.
				if (!Utils.checkNull(aFind_phone.getText())) {
					Toast("请输入联系电话");
				} else if (!Utils.isPhone(aFind_phone.getText())) {
					Toast("请输入正确的联系电话");
				} else if (!Utils.checkNull(aFind_code.getText())) {
					Toast("请输入验证码");
				} else if (aFind_code.getText().toString().length() < 6) {
					Toast("请输入6位验证码");
				} else if (!Utils.checkNull(aFind_password.getText())) {
					Toast("请输入密码");
				} else if (!Utils.isPassWord(aFind_password.getText())) {
					Toast("请输入6-30位非纯数字密码");
				} else if (!Utils.checkNull(aFind_password2.getText())) {
					Toast("请再次输入密码");
				} else if (!Utils.getString(aFind_password.getText()).equals(Utils.getString(aFind_password2.getText()))) {
					Toast("两次输入的密码不一致");
				} else if (checkNetworkInfo()) {
					mHandler.sendEmptyMessage(2);
				}
			}
			break;
		}
	}

	// Countdown shown on the send-code button; the first tick runs immediately
	private void codeTime(final long time) {
		aFind_sendCode.setEnabled(false);
		aFind_sendCode.setWidth(width);
		aFind_sendCode.setHeight(height);
		// Trace from codeTime(60): this tick runs at once and shows 59s. Each later call waits
		// 1000 ms, so 58s down to 0s follow a second apart, and codeTime(0) one second after that
		// restores the label, colours and enabled state, about 60 s after the first tick.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (time > 0) {
					long secondsLeft = time - 1;
					aFind_sendCode.setText(secondsLeft + "s");
					aFind_sendCode.setBackgroundResource(R.drawable.send_code_not);
					aFind_sendCode.setTextColor(Color.parseColor("#AAAAAB"));
					codeTime(secondsLeft);
				} else {
					aFind_sendCode.setText("发送验证码");
					aFind_sendCode.setEnabled(true);
					aFind_sendCode.setBackgroundResource(R.drawable.send_code);
					aFind_sendCode.setTextColor(Color.parseColor("#ffffff"));
				}
			}
		}, time == 60 ? 0 : 1000);
	}

	// Re-checks the input fields every 100 ms to update the submit button state
	private void setEditListener() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Disabled while any of the four fields fails Utils.checkNull. The runnable
				// reschedules itself until the screen finishes.
				if (!Utils.checkNull(aFind_phone.getText()) || !Utils.checkNull(aFind_code.getText())
						|| !Utils.checkNull(aFind_password.getText()) || !Utils.checkNull(aFind_password2.getText())) {
					// Only the button's state changes here; onClick still runs its own checks on
					// submit.
					aFind_submit.setBackgroundResource(R.drawable.btn_false);
					aFind_submit.setEnabled(false);
				} else {
					aFind_submit.setBackgroundResource(R.drawable.btn_bg);
					aFind_submit.setEnabled(true);
				}
				if (!isFinishing()) {
					setEditListener();
				}
			}
		}, 100);
	}
}
