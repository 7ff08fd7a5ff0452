/*
 * Asks the user whether to raise the price of an order that lacks enough vehicles, then posts the
 * amount they enter. onCreate reads the order id and time extras to build a colour-highlighted
 * prompt. The confirm button sends message 1 to mHandler, which builds the request and passes
 * mHandler to sendPost. The same handler's SUCCESS, ERROR and TIMEOUT cases then toast the reply's
 * Content field, and only SUCCESS closes the screen.
 */
package com.obrazo.station.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.BaseApplication;
import com.obrazo.station.R;
import com.obrazo.station.utils.OkHttp;
import com.obrazo.station.utils.Utils;

import org.json.JSONObject;

public class AddMoney extends BaseActivity implements OnClickListener{
	
	private TextView aAddMoney_content;
	private EditText aAddMoney_money;
	private TextView aAddMoney_false;
	private TextView aAddMoney_true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_add_money);
		
		findId();
		initView();
	}
	
	public void findId () {
		aAddMoney_content = (TextView) findViewById(R.id.aAddMoney_content);
		aAddMoney_money = (EditText) findViewById(R.id.aAddMoney_money);
		aAddMoney_false = (TextView) findViewById(R.id.aAddMoney_false);
		aAddMoney_true = (TextView) findViewById(R.id.aAddMoney_true);
		aAddMoney_false.setOnClickListener(this);
		aAddMoney_true.setOnClickListener(this);
	}
	
	public void initView () {//赋值
		String Id = getIntent().getStringExtra("Id"); //订单编号
		String time = getIntent().getStringExtra("time"); //订单时间
		
		String nowTime = BaseApplication.getSystemTime(3);   //获取现在的时间
        // Integer division by 3,600,000, the milliseconds in an hour, truncates the difference to
        // whole hours; for example, 9,000,000 gives 2.
        long bjTime = Utils.timeBiJiao(nowTime, time)/3600000L;
        		
		String myTime = bjTime + "";   //发布时间距离现在的时间差
		String string = "　　您发布的编号为" + Id + "的订单离开始时间只有" + myTime + "小时，但抢单车辆数不够，是否需要加价？"; 
		SpannableString ss = new SpannableString(string);
		// The offsets follow the fixed text. Two full-width spaces plus a seven-character phrase
		// make 9 characters before the id, and the phrase between the id and the hours is 10
		// characters. With Id "A12" and myTime "5", the blue spans cover 9–12 and 22–23, and black
		// covers the rest.
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hei)), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//改变颜色
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 9, Id.length()+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//改变颜色
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hei)), Id.length()+9, Id.length()+19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//改变颜色
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), Id.length()+19, Id.length()+19+myTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//改变颜色
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hei)), Id.length()+19+myTime.length(), string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//改变颜色
		aAddMoney_content.setText(ss);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aAddMoney_false:
			if(isClick){
				isClick = false;
				noClick();
				finish();
			}
			break;
		case R.id.aAddMoney_true:
			if(isClick){
				isClick = false;
				noClick();
				// When checkNull returns false, no usable amount was entered, so no request is
				// sent.
				if(Utils.checkNull(aAddMoney_money.getText()) == false){
					Toast("请输入加价金额");
					return ;
				}
				if (checkNetworkInfo()) {
					mHandler.sendEmptyMessage(1);
				}
			}
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 加价
				try {
					loadingDialog.show();
					JSONObject jsonObj = new JSONObject();
					// Token and UserId come from Utils.getData, and OrderId is read again from the
					// same Intent extra used for the prompt.
					jsonObj.put("Token", Utils.getData("Token"));
					jsonObj.put("OrderId", getIntent().getStringExtra("Id"));
					jsonObj.put("UserId", Utils.getData("UserId"));
					jsonObj.put("Money", Utils.getString(aAddMoney_money.getText()));
					sendPost("加价", mHandler, "/API/OrderPut/AddMoney?", jsonObj, 1, 0);
				} catch (Exception e) {
					loadingDialog.dismiss();
					Log.e("error", e.toString());
				}
				break;
			case OkHttp.SUCCESS:
				try {
					// If the reply is not JSON, the empty catch swallows the error: no toast
					// appears and the screen stays open, but the dialog below is still dismissed.
					JSONObject obj = new JSONObject(msg.obj.toString());
					Toast(obj.optString("Content"));
					finish();
				} catch (Exception e) {

				}
				loadingDialog.dismiss();
				break;
			case OkHttp.ERROR:
			case OkHttp.TIMEOUT:
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					Toast(obj.optString("Content"));
				} catch (Exception e) {

				}
				loadingDialog.dismiss();
				break;
			}
		}
	};
	
}
