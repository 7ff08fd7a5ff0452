/*
 * Shows the signed-in user's profile page. Nickname, photo and credit score are first filled from
 * values stored through Utils.getData. onCreateView inflates the layout, then findId binds the
 * views and registers this fragment as the click listener of the tappable ones. initView then
 * fills the views and, when checkNetworkInfo returns true, posts message 2 to mHandler. mHandler
 * builds request bodies, passes itself to sendPost, and on a successful reply updates the score,
 * rating bar and count badges, while onClick opens the activity that matches each tapped entry.
 */
package com.obrazo.station.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obrazo.station.BaseConfig;
import com.obrazo.station.BaseFragment;
import com.obrazo.station.R;
import com.obrazo.station.activity.About;
import com.obrazo.station.activity.MyEvaLable;
import com.obrazo.station.activity.MyEvaluation;
import com.obrazo.station.activity.MyMessage;
import com.obrazo.station.activity.MySettlement;
import com.obrazo.station.activity.MyWebView;
import com.obrazo.station.activity.Set;
import com.obrazo.station.activity.UpdateRule;
import com.obrazo.station.activity.UseGuide;
import com.obrazo.station.activity.UserInfo;
import com.obrazo.station.utils.OkHttp;
import com.obrazo.station.utils.ShowImage;
import com.obrazo.station.utils.Utils;
import com.obrazo.station.view.LoadingDialog;
import com.obrazo.station.view.RoundImageView;

import org.json.JSONObject;

/**
 * 我的
 */
public class User extends BaseFragment implements View.OnClickListener {

	private FrameLayout user_message;// 站内信
	private ImageView user_msgNum;// 未读消息tip
	private LinearLayout user_userInfo;// 个人信息

	private RoundImageView user_head;// 头像
	private TextView user_name;// 昵称
	private RatingBar user_rating;// 信誉度
	private TextView user_score;// 信誉度数值

	private FrameLayout user_waitSettlement;// 待结算
	private TextView user_waitSettlementNum;// 待结算
	private LinearLayout user_alreadySettlement;// 已结算

	private FrameLayout user_wait;// 待评价
	private TextView user_waitNum;// 待评价
	private LinearLayout user_already;// 已评价
	private LinearLayout user_other;// 其他服务
	private TextView user_lable;// 我的标签
	private TextView user_myMoney;// 我的钱包
	private TextView user_about;// 关于
	private TextView user_userGuiDe;// 使用指南
	private TextView user_rules;// 平台规范
	private TextView user_set;// 系统设置

	/**
	 * Photo path as stored under UserPhoto, joined to BaseConfig.config with a slash to form the
	 * image address; kept so onClick can choose between showing the photo and opening UserInfo.
	 */
	private String imgPath = "";

	/**
	 * Root of the inflated layout; findId looks every view up in it, so it must be set before
	 * findId runs.
	 */
	private View userView = null;

	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, which is why InflateParams is suppressed; the returned view
		// is attached by the fragment machinery.
		userView = inflater.inflate(R.layout.user, null);

		// findId must come first: initView writes into the views it looks up, and the listeners
		// and loadingDialog it sets up are needed by onClick and mHandler.
		findId();
		initView();

		return userView;
	}

	private void findId() {
		user_message = (FrameLayout) userView.findViewById(R.id.user_message);
		user_msgNum = (ImageView) userView.findViewById(R.id.user_msgNum);
		user_userInfo = (LinearLayout) userView.findViewById(R.id.user_userInfo);
		user_head = (RoundImageView) userView.findViewById(R.id.user_head);
		user_name = (TextView) userView.findViewById(R.id.user_name);
		user_rating = (RatingBar) userView.findViewById(R.id.user_rating);
		user_score = (TextView) userView.findViewById(R.id.user_score);
		user_waitSettlement = (FrameLayout) userView.findViewById(R.id.user_waitSettlement);
		user_waitSettlementNum = (TextView) userView.findViewById(R.id.user_waitSettlementNum);
		user_alreadySettlement = (LinearLayout) userView.findViewById(R.id.user_alreadySettlement);
		user_wait = (FrameLayout) userView.findViewById(R.id.user_wait);
		user_waitNum = (TextView) userView.findViewById(R.id.user_waitNum);
		user_already = (LinearLayout) userView.findViewById(R.id.user_already);
		user_other = (LinearLayout) userView.findViewById(R.id.user_other);
		user_lable = (TextView) userView.findViewById(R.id.user_lable);
		user_myMoney = (TextView) userView.findViewById(R.id.user_myMoney);
		user_about = (TextView) userView.findViewById(R.id.user_about);
		user_userGuiDe = (TextView) userView.findViewById(R.id.user_userGuiDe);
		user_rules = (TextView) userView.findViewById(R.id.user_rules);
		user_set = (TextView) userView.findViewById(R.id.user_set);

		// Created here because each mHandler branch that ends a request dismisses it.
		loadingDialog = new LoadingDialog(getActivity());

		user_message.setOnClickListener(this);
		user_userInfo.setOnClickListener(this);
		user_head.setOnClickListener(this);
		user_waitSettlement.setOnClickListener(this);
		user_alreadySettlement.setOnClickListener(this);
		user_wait.setOnClickListener(this);
		user_already.setOnClickListener(this);
		user_other.setOnClickListener(this);
		user_lable.setOnClickListener(this);
		user_myMoney.setOnClickListener(this);
		user_about.setOnClickListener(this);
		user_userGuiDe.setOnClickListener(this);
		user_rules.setOnClickListener(this);
		user_set.setOnClickListener(this);
	}

	// 展示网络图片
	private void initView() {
		// Cached values are shown at once, before any network reply arrives.
		user_name.setText(Utils.getData("NickName"));
		imgPath = Utils.getData("UserPhoto");
		new ShowImage(user_head, BaseConfig.config + "/" + imgPath, true);
		String score = Utils.getData("Score");
		// When Utils.checkNull rejects the stored score, 0.0 is used so Float.parseFloat gets a
		// number; a stored 4.5 gives a rating of 4.5 and the text 4.5分.
		if (!Utils.checkNull(score)) {
			score = "0.0";
		}
		user_rating.setRating(Float.parseFloat(score));
		user_score.setText(score + "分");

		// Only the pending-review count is requested on start; its result fills the user_waitNum
		// badge.
		if (checkNetworkInfo()) {
			mHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Each handled view runs only while the inherited isClick flag is true and clears it before
	 * calling noClick, so a second tap while it stays false opens nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_message:// 站内信
			if (isClick) {
				isClick = false;
				noClick();

				openActivity(MyMessage.class);
				// The unread tip is hidden as soon as the message list opens, without waiting for
				// the server.
				user_msgNum.setVisibility(View.GONE);
			}
			break;
		case R.id.user_userInfo:// 个人信息
			if (isClick) {
				isClick = false;
				noClick();

				openActivity(UserInfo.class);
			}
			break;
		case R.id.user_head:// 查看头像
			if (isClick) {
				isClick = false;
				noClick();

				// With a stored photo path the full image opens in MyWebView under the title 查看头像;
				// without one the tap leads to UserInfo instead.
				if (Utils.checkNull(imgPath)) {
					startActivity(new Intent(getActivity(), MyWebView.class).putExtra("title", "查看头像").putExtra("content", BaseConfig.config + "/" + imgPath));
				} else {
					openActivity(UserInfo.class);
				}
			}
			break;
		case R.id.user_waitSettlement:// 待结算
			if (isClick) {
				isClick = false;
				noClick();

				// MySettlement serves both lists; type 0 selects pending and type 1 settled.
				openActivity(MySettlement.class, "type", "0");
			}
			break;
		case R.id.user_alreadySettlement:// 已结算
			if (isClick) {
				isClick = false;
				noClick();

				openActivity(MySettlement.class, "type", "1");
			}
			break;
		case R.id.user_lable:// 我的标签
			if (isClick) {
				isClick = false;
				noClick();

				openActivity(MyEvaLable.class);
			}
			break;
		case R.id.user_wait:// 待评价
			if (isClick) {
				isClick = false;
				noClick();

				// MyEvaluation is shared by three lists: type 0 pending, 1 already reviewed, 2
				// other services.
				openActivity(MyEvaluation.class, "type", "0");
			}
			break;
		case R.id.user_already:// 已评价
			if (isClick) {
				isClick = false;
				noClick();

				openActivity(MyEvaluation.class, "type", "1");
			}
			break;
		case R.id.user_other:// 其他服务
			if (isClick) {
				isClick = false;
				noClick();

				openActivity(MyEvaluation.class, "type", "2");
			}
			break;
		case R.id.user_myMoney:// 我的钱包
			// Only the tap guard runs here; no screen is opened.
			if (isClick) {
				isClick = false;
				noClick();
			}
			break;
		case R.id.user_about:// 关于
			if (isClick) {
				isClick = false;
				noClick();

				openActivity(About.class);
			}
			break;
		case R.id.user_userGuiDe:// 使用指南
			if (isClick) {
				isClick = false;
				noClick();

				openActivity(UseGuide.class);
			}
			break;
		case R.id.user_rules:// 平台规范
			if (isClick) {
				isClick = false;
				noClick();

				openActivity(UpdateRule.class, "all", "true");
			}
			break;
		case R.id.user_set:// 系统设置
			if (isClick) {
				isClick = false;
				noClick();

				openActivity(Set.class);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, so request building and view
	 * updates both run there; HandlerLeak is suppressed because the anonymous class holds the
	 * fragment.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 查询评价统计
			case 1:
				try {
					// UserId is sent both as Operator and as the Id whose review statistics are
					// wanted.
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("Token", Utils.getData("Token"));
					jsonObj.put("Operator", Utils.getData("UserId"));
					jsonObj.put("Id", Utils.getData("UserId"));

					sendPost("查询评价统计", mHandler, "/API/Comment/GetCommentStatistics?", jsonObj, 1, 0);
				} catch (Exception e) {
					loadingDialog.dismiss();

					Log.e("error", e.getMessage());
					e.printStackTrace();
				}
				break;
			// 待评价数量
			case 2:
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("Token", Utils.getData("Token"));
					jsonObj.put("Operator", Utils.getData("UserId"));
					// Rows is sent as 0 with the configured page index; only the Total field of
					// the reply is read.
					jsonObj.put("PageIndex", BaseConfig.pageIndex);
					jsonObj.put("Rows", 0);

					sendPost("待评价列表", mHandler, "/API/Comment/GetWaitCommentListForMixStation?", jsonObj, 2, 0);
				} catch (Exception e) {
					loadingDialog.dismiss();

					Log.e("error", e.getMessage());
					e.printStackTrace();
				}
				break;
			// Replies are told apart by msg.arg1: 1 carries StatisticsInfo, 2 the pending-review
			// Total, 3 the pending-settlement Total; any parse error is swallowed and leaves the
			// views unchanged.
			case OkHttp.SUCCESS:// post请求返回成功
				loadingDialog.dismiss();

				try {
					if (msg.arg1 == 1) {
						JSONObject jsonObject = new JSONObject(msg.obj.toString()).optJSONObject("Data");
						JSONObject StatisticsInfo = jsonObject.optJSONObject("StatisticsInfo");

						if (StatisticsInfo != null) {
							String score = StatisticsInfo.optString("Score");
							// The raw score is cached before the fallback, so an empty value stays
							// empty in storage and is replaced by 0.0 again on the next start.
							Utils.setData("Score", score);
							if (!Utils.checkNull(score)) {
								score = "0.0";
							}
							user_rating.setRating(Float.parseFloat(score));
							user_score.setText(score + "分");
							// A Count of 0 clears the text; a Count of 3 shows 3.
							user_waitNum.setText(StatisticsInfo.optInt("Count") > 0 ? StatisticsInfo.optString("Count") : "");
						}
					} else if (msg.arg1 == 2) {
						JSONObject jsonObject = new JSONObject(msg.obj.toString()).optJSONObject("Data");
						// A zero Total leaves the badge as it was; 5 uses num_bg1, and 12 uses
						// num_bg2 because it exceeds 9.
						if (jsonObject.optInt("Total") > 0) {
							user_waitNum.setBackgroundResource(jsonObject.optInt("Total") > 9 ? R.drawable.num_bg2 : R.drawable.num_bg1);
							user_waitNum.setText(jsonObject.optString("Total"));
							user_waitNum.setVisibility(View.VISIBLE);
						}
					} else if (msg.arg1 == 3) {
						JSONObject jsonObject = new JSONObject(msg.obj.toString()).optJSONObject("Data");
						if (jsonObject.optInt("Total") > 0) {
							user_waitSettlementNum.setText(jsonObject.optString("Total"));
						}
					}
				} catch (Exception e) {
				}
				break;
			// Shows the Content text of the error body; a body that is not JSON shows nothing.
			case OkHttp.ERROR:// post请求返回失败
				loadingDialog.dismiss();

				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					Toast(obj.optString("Content"));
				} catch (Exception e) {
				}
				break;
			// TIMEOUT is handled exactly like a failed request and shows the server's Content text.
			case OkHttp.TIMEOUT:
				loadingDialog.dismiss();

				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					Toast(obj.optString("Content"));
				} catch (Exception e) {
				}
				break;
			}
		}
	};
}
