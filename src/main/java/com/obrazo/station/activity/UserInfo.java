/*
 * Shows one account's station profile, lets the user edit it, and saves it through the shared
 * mHandler, where every network step is a message: 1 loads the profile, 2 saves the form, 4 saves
 * the head image, and the OkHttp result codes carry the replies. Loading fills the views, the slot
 * arrays imgPath/imgIsNew and lineNumber, then takes the oldData snapshot that submit compares
 * against. Images go out one slot at a time: a camera or gallery result reaches setImage, which
 * uploads it as request 3 and sets isUploading until the reply arrives. Submit validates the form
 * in a fixed order, queues message 4 when the head changed, and sends message 2 only when the form
 * differs from the snapshot.
 */
package com.obrazo.station.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.BaseApplication;
import com.obrazo.station.BaseConfig;
import com.obrazo.station.Dictionaries;
import com.obrazo.station.R;
import com.obrazo.station.utils.OkHttp;
import com.obrazo.station.utils.ShowImage;
import com.obrazo.station.utils.Utils;
import com.obrazo.station.view.RoundImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single listener serves every clickable view. Image slots are indexed 0 head, 1 licence and 2
 * qualification in imgPath, imgIsNew and each local ImageView array.
 */
public class UserInfo extends BaseActivity implements View.OnClickListener {
	private TextView aUserInfo_title, aUserInfo_edit, aUserInfo_name, aUserInfo_address, aUserInfo_scLine,
			aUserInfo_AuditRemarks, aUserInfo_submit, aUserInfo_updateRule;
	private ImageView aUserInfo_yyzzClose, aUserInfo_jzhyzzClose, aUserInfo_headClose;
	private ImageView aUserInfo_status, aUserInfo_yyzz, aUserInfo_jzhyzz, aUserInfo_load;
	private RoundImageView aUserInfo_head;
	private EditText aUserInfo_addrInfo, aUserInfo_120, aUserInfo_180, aUserInfo_240, aUserInfo_270, aUserInfo_people,
			aUserInfo_phone, aUserInfo_gudingPhone, aUserInfo_sjscnl;
	private LinearLayout aUserInfo_scLineEdit;

	/**
	 * Only ever toggled. setEdit reads it to switch the whole screen between view mode (false, the
	 * start state) and edit mode.
	 */
	private boolean edit = false;
	// 省市县各code
	private String provinceId = "", cityId = "", districtId = "", sAddrId = "";
	// 0-头像/1-营业执照/2-建筑行业资质
	private int imgIndex = 0;
	// 记录用户信息，判断用户是否有修改
	private String oldData = "";
	/**
	 * Set in setImage and cleared by the upload reply (arg1 3) on SUCCESS, ERROR or TIMEOUT.
	 * Submit refuses to save a changed form while it is true.
	 */
	private boolean isUploading = false;
	// 生产线数量
	private List<Integer> newLineNumber, lineNumber;
	// 图片路径
	private SparseArray<String> imgPath;
	// 图片是否是最新上传
	private List<Integer> imgIsNew;
	// 是否第一次提交数据
	private boolean isFirst = false;
	// 头像是否已修改
	private boolean headChange = false;

	/**
	 * findId must run before setEdit, because setEdit reads imgPath, which findId creates. The
	 * profile request (message 1) is queued only when checkNetworkInfo passes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_userinfo);
		findId();
		setEdit();

		if (checkNetworkInfo()) {
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Applies an address handed back through the stored key "startAddressInfoData". The value
	 * "clear" empties the address fields and all four ids. Any other value is parsed as JSON that
	 * fills the contact, the address text and the region ids.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (Utils.checkNull(Utils.getData("startAddressInfoData"))) {
			try {
				if ("clear".equals(Utils.getData("startAddressInfoData"))) {
					aUserInfo_address.setText("");
					aUserInfo_addrInfo.setText("");
					provinceId = "";
					cityId = "";
					districtId = "";
					sAddrId = "";
				} else {
					// A missing Region object makes optJSONObject return null, and the
					// NullPointerException is swallowed below. Contacter and ContactTel are
					// already set by then, but the address stays as it was.
					JSONObject Data = new JSONObject(Utils.getData("startAddressInfoData"));
					aUserInfo_people.setText(Data.optString("Contacter"));
					aUserInfo_phone.setText(Data.optString("ContactTel"));

					JSONObject Region = Data.optJSONObject("Region");
					String address = Utils.setAddress(Region.optString("Province"), Region.optString("City"),
							Region.optString("District"));
					aUserInfo_address.setText(address);
					provinceId = Region.optString("ProvinceId");
					cityId = Region.optString("CityId");
					districtId = Region.optString("DistrictId");
					aUserInfo_addrInfo.setText(Region.optString("Address"));
					sAddrId = Utils.getData("startAddressId");
				}
			} catch (Exception e) {
			}
			// Both keys are emptied, even after a parse failure, so a later resume does not apply
			// the same address again.
			Utils.setData("startAddressInfoData", "");
			Utils.setData("startAddressId", "");
		}
	}

	// 设置布局
	private void findId() {
		aUserInfo_title = (TextView) findViewById(R.id.aUserInfo_title);
		aUserInfo_edit = (TextView) findViewById(R.id.aUserInfo_edit);

		aUserInfo_head = (RoundImageView) findViewById(R.id.aUserInfo_head);
		aUserInfo_headClose = (ImageView) findViewById(R.id.aUserInfo_headClose);

		aUserInfo_name = (TextView) findViewById(R.id.aUserInfo_name);
		aUserInfo_address = (TextView) findViewById(R.id.aUserInfo_address);
		aUserInfo_status = (ImageView) findViewById(R.id.aUserInfo_status);

		aUserInfo_addrInfo = (EditText) findViewById(R.id.aUserInfo_addrInfo);

		aUserInfo_scLine = (TextView) findViewById(R.id.aUserInfo_scLine);

		aUserInfo_scLineEdit = (LinearLayout) findViewById(R.id.aUserInfo_scLineEdit);
		aUserInfo_120 = (EditText) findViewById(R.id.aUserInfo_120);
		aUserInfo_180 = (EditText) findViewById(R.id.aUserInfo_180);
		aUserInfo_240 = (EditText) findViewById(R.id.aUserInfo_240);
		aUserInfo_270 = (EditText) findViewById(R.id.aUserInfo_270);

		aUserInfo_sjscnl = (EditText) findViewById(R.id.aUserInfo_sjscnl);

		aUserInfo_people = (EditText) findViewById(R.id.aUserInfo_people);
		aUserInfo_phone = (EditText) findViewById(R.id.aUserInfo_phone);
		aUserInfo_gudingPhone = (EditText) findViewById(R.id.aUserInfo_gudingPhone);

		aUserInfo_yyzz = (ImageView) findViewById(R.id.aUserInfo_yyzz);
		aUserInfo_yyzzClose = (ImageView) findViewById(R.id.aUserInfo_yyzzClose);
		aUserInfo_jzhyzz = (ImageView) findViewById(R.id.aUserInfo_jzhyzz);
		aUserInfo_jzhyzzClose = (ImageView) findViewById(R.id.aUserInfo_jzhyzzClose);
		aUserInfo_AuditRemarks = (TextView) findViewById(R.id.aUserInfo_AuditRemarks);
		aUserInfo_submit = (TextView) findViewById(R.id.aUserInfo_submit);
		aUserInfo_updateRule = (TextView) findViewById(R.id.aUserInfo_updateRule);
		aUserInfo_load = (ImageView) findViewById(R.id.aUserInfo_load);

		aUserInfo_edit.setOnClickListener(this);
		aUserInfo_head.setOnClickListener(this);
		aUserInfo_headClose.setOnClickListener(this);
		aUserInfo_address.setOnClickListener(this);
		aUserInfo_yyzz.setOnClickListener(this);
		aUserInfo_yyzzClose.setOnClickListener(this);
		aUserInfo_jzhyzz.setOnClickListener(this);
		aUserInfo_jzhyzzClose.setOnClickListener(this);
		aUserInfo_submit.setOnClickListener(this);
		aUserInfo_updateRule.setOnClickListener(this);

		// One 0/1 flag per image slot. A 1 means the slot was uploaded in this session, so message
		// 2 sends it as an attachment.
		imgIsNew = new ArrayList<Integer>();
		imgIsNew.add(0);
		imgIsNew.add(0);
		imgIsNew.add(0);

		// Keys 0..2 are appended in order, so the index used by setValueAt and the key used by get
		// name the same slot. An empty string marks a slot with no image.
		imgPath = new SparseArray<String>();
		for (int i = 0; i < 3; i++) {
			imgPath.append(i, "");
		}

		// lineNumber keeps the four counts last loaded from the server. newLineNumber is rebuilt from
		// the inputs on each submit.
		newLineNumber = new ArrayList<Integer>();
		lineNumber = new ArrayList<Integer>();
		// Positions 0..3 hold the 120, 180, 240 and 270 lines in that order. The same order is
		// used by Dictionaries.line and setLineData.
		lineNumber.add(0);
		lineNumber.add(0);
		lineNumber.add(0);
		lineNumber.add(0);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// Each branch acts only while isClick is true, and it clears isClick and calls noClick
		// before doing its work.
		switch (v.getId()) {
		case R.id.aUserInfo_edit: // 编辑
			if (isClick) {
				isClick = false;
				noClick();

				// Entering edit mode hides the edit button. It comes back after a successful save,
				// or after a submit with no changes. upLoadImage also reads its visibility to
				// decide whether picking an image is allowed.
				edit = !edit;
				setEdit();
				aUserInfo_edit.setVisibility(View.GONE);
			}
			break;
		case R.id.aUserInfo_head: // 头像
			if (isClick) {
				isClick = false;
				noClick();

				upLoadImage(0);
			}
			break;
		case R.id.aUserInfo_headClose: // 删除头像
			if (isClick) {
				isClick = false;
				noClick();

				// Only the head path is cleared, not its imgIsNew flag. Submit then stops at the
				// head check until a new head is uploaded.
				imgPath.setValueAt(0, "");
				aUserInfo_head.setImageResource(R.drawable.img_user);
				aUserInfo_headClose.setVisibility(View.GONE);
			}
			break;
		case R.id.aUserInfo_address: // 地址
			if (isClick) {
				isClick = false;
				noClick();

				// The picker receives the current address id as "sId". Its choice comes back
				// through the stored data read in onResume.
				Intent addr = new Intent(this, SelectAddress.class);
				addr.putExtra("type", "0");
				addr.putExtra("sId", sAddrId);
				addr.putExtra("eId", "");
				startActivity(addr);
			}
			break;
		case R.id.aUserInfo_yyzz: // 营业执照
			if (isClick) {
				isClick = false;
				noClick();

				upLoadImage(1);
			}
			break;
		case R.id.aUserInfo_yyzzClose: // 删除营业执照
			if (isClick) {
				isClick = false;
				noClick();

				// Emptying this path changes getFormData's output and makes submit stop at the
				// licence check until a new image is uploaded.
				imgPath.setValueAt(1, "");
				aUserInfo_yyzz.setImageResource(R.drawable.img_wumian);
				aUserInfo_yyzzClose.setVisibility(View.GONE);
			}
			break;
		case R.id.aUserInfo_jzhyzz: // 建筑行业资质
			if (isClick) {
				isClick = false;
				noClick();

				upLoadImage(2);
			}
			break;
		case R.id.aUserInfo_jzhyzzClose: // 删除建筑行业资质
			if (isClick) {
				isClick = false;
				noClick();

				imgPath.setValueAt(2, "");
				aUserInfo_jzhyzz.setImageResource(R.drawable.img_wumian);
				aUserInfo_jzhyzzClose.setVisibility(View.GONE);
			}
			break;
		case R.id.aUserInfo_submit: // 提交
			if (isClick) {
				isClick = false;
				noClick();

				// The checks run in screen order: head, address, detail, line counts, capacity,
				// contact name, mobile, landline, licence, then qualification. The first failure
				// shows its toast and ends the submit.
				if (!Utils.checkNull(imgPath.get(0))) { // 没有图片
					Toast("请上传头像图片");
					return;
				}

				if (!Utils.checkNull(aUserInfo_address.getText())) { // 地址
					Toast("请选择站点位置");
					return;
				}
				if (!Utils.checkNull(aUserInfo_addrInfo.getText())) { // 详细地址
					Toast("请输入详细地址");
					return;
				}
				// The form is rejected only when all four line inputs are empty. If any one has a
				// value it passes, and setLineData turns the empty inputs into 0.
				if (!Utils.checkNull(aUserInfo_120.getText()) && !Utils.checkNull(aUserInfo_180.getText())
						&& !Utils.checkNull(aUserInfo_240.getText()) && !Utils.checkNull(aUserInfo_270.getText())) { // 生产线
					Toast("请输入生产线");
					return;
				}
				setLineData();
				int lineNum = 0;
				for (int i = 0; i < newLineNumber.size(); i++) {
					lineNum += newLineNumber.get(i);
				}
				// Example: inputs "", "0", "", "" give counts [0,0,0,0] with a sum of 0, so the
				// form is rejected. Inputs "2", "", "1", "" give a sum of 3 and pass.
				if (lineNum < 1) {
					Toast("生产线不能都为0");
					return;
				}
				if (!Utils.checkNull(aUserInfo_sjscnl.getText())) { // 实际生产能力
					Toast("请输入实际生产能力");
					return;
				}
				// Digit strings such as "0" or "00" parse to 0 and are rejected here.
				if (Integer.parseInt(Utils.getString(aUserInfo_sjscnl.getText())) == 0) { // 实际生产能力不能为0
					Toast("实际生产能力必须大于0");
					return;
				}

				if (!Utils.checkNull(aUserInfo_people.getText())) { // 联系人
					Toast("请输入联系人");
					return;
				}
				// 检验是否是2-10位汉字姓名
				if (!Utils.isUserName(aUserInfo_people.getText())) {
					Toast("请输入2-10位汉字姓名");
					return;
				}
				if (!Utils.checkNull(aUserInfo_phone.getText())) { // 联系电话
					Toast("请输入联系电话");
					return;
				}
				if (!Utils.isPhone(aUserInfo_phone.getText())) {
					Toast("请输入正确的联系电话");
					return;
				}
				if (!Utils.checkNull(aUserInfo_gudingPhone.getText())) { // 固话
					Toast("请输入固定电话");
					return;
				}
				if (!Utils.isZuoJi(aUserInfo_gudingPhone.getText())) {
					Toast("请输入正确的固定电话");
					return;
				}
				if (!Utils.checkNull(imgPath.get(1))) { // 营业执照
					Toast("请上传营业执照图片");
					return;
				}
				if (!Utils.checkNull(imgPath.get(2))) { // 建筑行业资质
					Toast("请上传建筑行业资质图片");
					return;
				}
				// headChange is set only by a successful head upload. The head goes to the server
				// through its own request (message 4), apart from the form save.
				if (headChange) {
					mHandler.sendEmptyMessage(4);
				}
				// getFormData leaves out the head image, so a change to the head alone ends here as
				// success, after message 4 has been queued above.
				if (getFormData().equals(oldData)) {
					Toast("修改成功!");
					edit = !edit;
					setEdit();
					aUserInfo_edit.setVisibility(View.VISIBLE);
					return;
				}

				// This check comes after the unchanged-form exit, so a pending upload blocks only
				// a submit whose form differs from the snapshot.
				if (isUploading) {
					Toast("图片正在上传，请等待");
					return;
				}

				if (checkNetworkInfo()) {
					mHandler.sendEmptyMessage(2);
				}
			}
			break;
		case R.id.aUserInfo_updateRule:
			if (isClick) {
				isClick = false;
				noClick();

				// Opens the rules page with a fixed left title and rule text.
				Intent updateRule = new Intent(this, UpdateRule.class);
				updateRule.putExtra("left", "搅拌站");
				updateRule.putExtra("right", "营业执照和建筑行业资质发生修改时搅拌站不能发布订单！");
				startActivity(updateRule);
			}
			break;
		default:
			break;
		}
	}

	// 设置修改界面编辑状态
	private void setEdit() {
		// Derives every edit-dependent view state from the edit flag, so it must be called after
		// each toggle.
		aUserInfo_address.setEnabled(edit); // 地址
		aUserInfo_addrInfo.setEnabled(edit);
		aUserInfo_title.setText(edit ? "修改个人资料" : "个人资料");

		// setCompoundDrawables draws a drawable using the bounds already set on it. The bounds are
		// therefore set to the drawable's minimum size first.
		Drawable nav_up = getResources().getDrawable(R.drawable.img_right);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		aUserInfo_address.setCompoundDrawables(null, null, edit ? nav_up : null, null);

		if (edit) { // 编辑页面，显示编辑控件，隐藏其余控件
			aUserInfo_status.setVisibility(View.GONE); // 状态
			aUserInfo_scLine.setVisibility(View.GONE); // 生产线
			aUserInfo_scLineEdit.setVisibility(View.VISIBLE);

			aUserInfo_submit.setVisibility(View.VISIBLE); // 提交和修改规则按钮
			aUserInfo_updateRule.setVisibility(View.VISIBLE); // 提交和修改规则按钮
			// In edit mode, a delete button appears only for slots that hold a path.
			if (Utils.checkNull(imgPath.get(0))) { // 删除头像按钮
				aUserInfo_headClose.setVisibility(View.VISIBLE);
			}
			if (Utils.checkNull(imgPath.get(1))) {// 删除营业执照按钮
				aUserInfo_yyzzClose.setVisibility(View.VISIBLE);
			}
			if (Utils.checkNull(imgPath.get(2))) { // 删除建筑行业资质按钮
				aUserInfo_jzhyzzClose.setVisibility(View.VISIBLE);
			}
			aUserInfo_AuditRemarks.setVisibility(View.GONE); // 不通过原因
		} else { // 非编辑界面，隐藏编辑控件，显示其余控件
			aUserInfo_status.setVisibility(View.VISIBLE);
			aUserInfo_scLine.setVisibility(View.VISIBLE); // 生产线
			aUserInfo_scLineEdit.setVisibility(View.GONE);

			aUserInfo_submit.setVisibility(View.GONE); // 提交和修改规则按钮
			aUserInfo_updateRule.setVisibility(View.GONE); // 提交和修改规则按钮
			aUserInfo_headClose.setVisibility(View.GONE); // 删除头像按钮
			aUserInfo_yyzzClose.setVisibility(View.GONE); // 删除营业执照按钮
			aUserInfo_jzhyzzClose.setVisibility(View.GONE); // 删除建筑行业资质按钮
			// Remarks are shown again only if earlier text exists. The load reply writes that text
			// only for the failed audit state.
			if (Utils.checkNull(aUserInfo_AuditRemarks.getText())) { // 审核不通过原因
				aUserInfo_AuditRemarks.setVisibility(View.VISIBLE);
			}
		}
		// The four line-count inputs are not enabled here. They sit inside aUserInfo_scLineEdit,
		// which is shown or hidden instead.
		aUserInfo_sjscnl.setEnabled(edit); // 实际生产能力
		aUserInfo_people.setEnabled(edit); // 联系人
		aUserInfo_phone.setEnabled(edit); // 联系电话
		aUserInfo_gudingPhone.setEnabled(edit); // 固定电话
	}

	// 查看大图或上传图片
	public void upLoadImage(int value) {
		// A slot with a path opens the image viewer. An empty slot opens the picker, but only in
		// edit mode (edit button hidden); in view mode nothing happens.
		if (Utils.checkNull(imgPath.get(value))) { // 查看大图
			String imgUrl = imgPath.get(value);
			// Paths containing "/storage" are used as they are. Any other path is treated as
			// relative to the server: "up/a.png" becomes BaseConfig.config + "/up/a.png".
			if (!imgPath.get(value).contains("/storage")) {
				imgUrl = BaseConfig.config + "/" + imgUrl;
			}
			startActivity(new Intent(this, MyWebView.class).putExtra("title", "查看大图").putExtra("content", imgUrl));
		} else if (aUserInfo_edit.getVisibility() != View.VISIBLE) { // 上传图片
			Utils.setData("isStartCarmera", "true");
			// imgIndex records the slot so that onActivityResult, which gets no slot of its own,
			// knows where the result belongs.
			UpLoadImage.activity = this;
			imgIndex = value;
			openActivity(UpLoadImage.class, "imgId", "" + value);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case BaseConfig.TAKE_PICTURE:
			// Request code TAKE_PICTURE is the camera. RESULT_CANCELED leaves the slot
			// unchanged. For imgIndex 1 the file read is "<filePath>imgData/1photoImage.png".
			if (resultCode != RESULT_CANCELED) {
				String path = BaseApplication.filePath + "imgData/" + imgIndex + "photoImage.png";
				setImage(imgIndex, path);
			}
			break;
		// No resultCode check is made here. A cancelled pick with null data throws a
		// NullPointerException, which is caught and leaves the slot unchanged.
		case BaseConfig.TAKE_PHOTO: // 处理相册选择照片
			try {
				Uri fileUri = data.getData();
				String photoPath = URLDecoder.decode(Utils.getString(fileUri), "UTF-8");
				if (photoPath.startsWith("file://"))
					photoPath = photoPath.substring(7, photoPath.length());
				setImage(imgIndex, photoPath);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	// 设置上传中图片并上传
	public void setImage(int index, String path) {
		// Shows the uploading placeholder in the slot's view and sends the file as request 3 with
		// index as the last argument. The reply handler reads its arg2 as the slot index.
		String realPathFromUri = Utils.getRealPathFromUri(this, Uri.parse(path));
		ImageView[] img = { aUserInfo_head, aUserInfo_yyzz, aUserInfo_jzhyzz };
		img[index].setImageResource(R.drawable.uploading);

		isUploading = true;
		sendUpload("图片上传", mHandler, "/File/FileUpload?", realPathFromUri, 3, index);
	}

	// 从服务器获取数据类加载网络图片消息机制
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		// Messages 1, 2 and 4 build and send requests. The OkHttp codes handle the replies,
		// branching on arg1.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The account is identified by the stored "Token" and "UserId" values.
			case 1:
				loadingDialog.show();
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("Token", Utils.getData("Token"));
					jsonObj.put("Id", Utils.getData("UserId"));
					sendPost("查询搅拌站信息", mHandler, "/API/Information/GetMixstationInfo?", jsonObj, 1, 0);
				} catch (Exception e) {
					loadingDialog.dismiss();
					Log.e("error", e.getMessage());
					e.printStackTrace();
				}
				break;
			// Relies on newLineNumber having been filled by setLineData, which submit calls before
			// queuing this message.
			case 2:
				loadingDialog.show();
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("Token", Utils.getData("Token"));
					jsonObj.put("Id", Utils.getData("UserId"));

					JSONObject region = new JSONObject();
					region.put("ProvinceId", provinceId);
					region.put("CityId", cityId);
					region.put("DistrictId", districtId);
					region.put("Address", Utils.getString(aUserInfo_addrInfo.getText()));
					jsonObj.put("Region", region);

					jsonObj.put("Contacter", Utils.getString(aUserInfo_people.getText()));
					jsonObj.put("ContactPhone", Utils.getString(aUserInfo_phone.getText()));
					jsonObj.put("ContactTel", Utils.getString(aUserInfo_gudingPhone.getText()));

					// A line is sent only if its count changed since the last load, or on the
					// first save. Example: loaded [2,0,1,0] and new [2,3,1,0] send one entry,
					// LineId line[1] with LineNumber 3.
					JSONArray productline = new JSONArray();
					for (int i = 0; i < newLineNumber.size(); i++) {
						if (!lineNumber.get(i).equals(newLineNumber.get(i)) || isFirst) {
							JSONObject lineObject = new JSONObject();
							lineObject.put("LineId", Dictionaries.line[i]);
							lineObject.put("LineNumber", newLineNumber.get(i));
							productline.put(lineObject);
						}
					}
					jsonObj.put("Productline", productline);

					jsonObj.put("ActualProdAbility", Utils.getString(aUserInfo_sjscnl.getText()));

					// Starts at slot 1 because the head is saved by message 4. Only slots flagged
					// new in imgIsNew are sent.
					JSONArray attachment = new JSONArray();
					for (int i = 1; i < imgPath.size(); i++) {
						if (imgIsNew.get(i) == 1) {
							JSONObject fj = new JSONObject();
							fj.put("DictionaryItemId", Dictionaries.userInfo[i]);
							fj.put("AttachAddress", imgPath.get(i));
							attachment.put(fj);
						}
					}
					jsonObj.put("Attachment", attachment);

					sendPost("搅拌站信息编辑", mHandler, "/API/Information/MixstationInfoEdit?", jsonObj, 2, 0);
				} catch (Exception e) {
					loadingDialog.dismiss();
					Log.e("error", e.getMessage());
					e.printStackTrace();
				}
				break;
			// Saves the head image path under the head's dictionary id, with the stored user id as
			// both operator and user.
			case 4:
				loadingDialog.show();
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("Token", Utils.getData("Token"));
					jsonObj.put("Operator", Utils.getData("UserId"));
					jsonObj.put("UserId", Utils.getData("UserId"));
					// 搅拌站-搅拌站头像ID
					jsonObj.put("AttachTypeId", Dictionaries.userInfo[0]);
					jsonObj.put("AttachAddr", imgPath.get(0));

					sendPost("上传搅拌站头像", mHandler, "/API/Account/UpdateAttachmentInfo?", jsonObj, 4, 0);
				} catch (Exception e) {
					loadingDialog.dismiss();
					Log.e("error", e.toString());
				}

				break;
			// The reply for request code n arrives with arg1 set to n: 1 load, 2 save, 3 upload, 4
			// head. SUCCESS is the success case; ERROR and TIMEOUT only show the message and clear the
			// upload flag.
			case OkHttp.SUCCESS:
				// A failure anywhere in a reply branch is swallowed, so the views filled before it
				// stay filled.
				loadingDialog.dismiss();
				try {
					if (msg.arg1 == 1) {
						JSONObject obj = new JSONObject(msg.obj.toString());
						JSONObject data = obj.optJSONObject("Data");
						aUserInfo_name.setText(data.optString("Name")); // 姓名
						// 地址
						JSONObject region = data.optJSONObject("Region");
						String address = Utils.setAddress(region.optString("Province"), region.optString("City"),
								region.optString("District"));
						aUserInfo_address.setText(address);
						provinceId = region.optString("ProvinceId");
						cityId = region.optString("CityId");
						districtId = region.optString("DistrictId");
						aUserInfo_addrInfo.setText(region.optString("Address"));
						// 生产线
						JSONArray productline = data.optJSONArray("Productline");
						// An empty Productline marks the station as never having saved lines, so
						// the next save sends all four counts.
						if (productline.length() == 0) {
							isFirst = true;
						}
						String line = "";
						// Counts are reset to zeros so that lines missing from the reply compare
						// as 0 on the next save.
						lineNumber.clear();
						lineNumber.add(0);
						lineNumber.add(0);
						lineNumber.add(0);
						lineNumber.add(0);
						for (int i = 0; i < productline.length(); i++) {
							String lineText = "";
							int num = productline.optJSONObject(i).optInt("LineNumber");
							int LineId = productline.optJSONObject(i).optInt("LineId");
							// LineId is mapped to a position through Dictionaries.line. An unknown
							// id still adds its count, with an empty label.
							if (LineId == Dictionaries.line[0]) {
								lineText = "120-";
								lineNumber.set(0, num);
								aUserInfo_120.setText("" + num);
							} else if (LineId == Dictionaries.line[1]) {
								lineText = "180-";
								lineNumber.set(1, num);
								aUserInfo_180.setText("" + num);
							} else if (LineId == Dictionaries.line[2]) {
								lineText = "240-";
								lineNumber.set(2, num);
								aUserInfo_240.setText("" + num);
							} else if (LineId == Dictionaries.line[3]) {
								lineText = "270-";
								lineNumber.set(3, num);
								aUserInfo_270.setText("" + num);
							}
							line += lineText + num + "条、";
						}
						// Drops the trailing separator: "120-2条、240-1条、" becomes "120-2条、240-1条".
						// An empty text is left as it is.
						if (line.length() > 1) {
							line = line.substring(0, line.length() - 1);
						}
						aUserInfo_scLine.setText(line);

						aUserInfo_sjscnl.setText(data.optString("ActualProdAbility"));// 实际生产能力
						aUserInfo_people.setText(data.optString("Contacter"));// 联系人
						aUserInfo_phone.setText(data.optString("ContactPhone"));// 联系电话
						aUserInfo_gudingPhone.setText(data.optString("ContactTel"));// 固定电话
						// 状态
						int[] statusImg = { R.drawable.status1, R.drawable.status3, R.drawable.status2 };
						for (int i = 0; i < statusImg.length; i++) {
							if (data.optInt("AuditState") == Dictionaries.driverListStatus[i]) {
								aUserInfo_status.setImageResource(statusImg[i]);
								if (i == 1) { // 未通过-显示不通过原因
									aUserInfo_AuditRemarks.setVisibility(View.VISIBLE);
									aUserInfo_AuditRemarks.setText("未通过原因：" + data.optString("AuditRemarks"));
								} else {
									aUserInfo_AuditRemarks.setVisibility(View.GONE);
								}
							}
						}

						// 图片
						JSONArray Attachment = data.optJSONArray("Attachment");
						// Each attachment is placed in the slot whose Dictionaries.userInfo id
						// matches its DictionaryItemId. Its imgIsNew flag is reset to 0, so it is
						// not sent again unless replaced.
						if (Attachment.length() > 0) {
							ImageView[] img = { aUserInfo_head, aUserInfo_yyzz, aUserInfo_jzhyzz };
							for (int i = 0; i < Dictionaries.userInfo.length; i++) {
								for (int j = 0; j < Attachment.length(); j++) {
									if (Attachment.optJSONObject(j).optInt("DictionaryItemId") == Dictionaries.userInfo[i]) {
										imgPath.setValueAt(i, Attachment.optJSONObject(j).optString("AttachAddress"));
										new ShowImage(img[i], BaseConfig.config + "/" + imgPath.get(i), i == 0);

										if (i == 0) {
											// The full head URL is also stored under the key
											// "<Id>_UserHead".
											Utils.setData(data.optString("Id") + "_UserHead",
													BaseConfig.config + "/" + imgPath.get(i));
										}
										imgIsNew.set(i, 0);
									}
								}
							}
						} else {
							aUserInfo_head.setImageResource(R.drawable.img_user);
						}
						// The snapshot is taken after every view is filled, so submit's comparison
						// sees only the user's later edits.
						oldData = getFormData();
					} else if (msg.arg1 == 2) {
						JSONObject obj = new JSONObject(msg.obj.toString());
						Toast(obj.optString("Content"));
						// Reloading refreshes the snapshot, the line counts and the image flags
						// from the server before the next edit.
						if (checkNetworkInfo()) {
							mHandler.sendEmptyMessage(1);
						}

						edit = !edit;
						setEdit();
						aUserInfo_edit.setVisibility(View.VISIBLE);
						// Sets the stored "refreshUser" flag to "true".
						Utils.setData("refreshUser", "true");
					} else if (msg.arg1 == 3) { // 上传图片
						JSONObject obj = new JSONObject(msg.obj.toString());

						isUploading = false;
						JSONObject data = obj.optJSONObject("Data");
						ImageView[] img = { aUserInfo_head, aUserInfo_yyzz, aUserInfo_jzhyzz };

						// The returned Data.Path replaces the slot's path. The slot is marked new
						// and its delete button is shown, and a new head also sets headChange for
						// the next submit.
						imgPath.setValueAt(msg.arg2, data.optString("Path"));
						new ShowImage(img[msg.arg2], BaseConfig.config + "/" + imgPath.get(msg.arg2), msg.arg2 == 0);
						imgIsNew.set(msg.arg2, 1);

						ImageView[] close = { aUserInfo_headClose, aUserInfo_yyzzClose, aUserInfo_jzhyzzClose };
						close[msg.arg2].setVisibility(View.VISIBLE);
						if (msg.arg2 == 0) {
							headChange = true;
						}
					} else if (msg.arg1 == 4) { // 更新头像
						// Stores the head path as "UserPhoto" and clears headChange, so the next
						// submit does not send the head again.
						Utils.setData("UserPhoto", imgPath.get(0));
						Utils.setData("refreshUser", "true");
						headChange = false;
					}
				} catch (Exception e) {
				}
				// The load indicator is hidden after every reply, including ones whose handling
				// threw.
				aUserInfo_load.setVisibility(View.GONE);
				break;
			// The body is read as JSON with a Content message. If it is not JSON, no toast appears
			// and, for an upload, isUploading stays set.
			case OkHttp.ERROR:
				loadingDialog.dismiss();
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					Toast(obj.optString("Content"));
					if (msg.arg1 == 3) { // 上传图片
						isUploading = false;
					}
				} catch (Exception e) {
				}
				aUserInfo_load.setVisibility(View.GONE);
				break;
			case OkHttp.TIMEOUT:
				loadingDialog.dismiss();
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					Toast(obj.optString("Content"));
					if (msg.arg1 == 3) { // 上传图片
						isUploading = false;
					}
				} catch (Exception e) {
				}
				aUserInfo_load.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};

	// 获取用户当前信息
	private String getFormData() {
		// The head path is left out, and the values are joined without separators. Equal strings
		// before and after editing are what submit treats as unchanged.
		String data = "";
		data += aUserInfo_name.getText();
		data += aUserInfo_address.getText();
		data += aUserInfo_addrInfo.getText();
		data += aUserInfo_120.getText();
		data += aUserInfo_180.getText();
		data += aUserInfo_240.getText();
		data += aUserInfo_270.getText();
		data += aUserInfo_sjscnl.getText();
		data += aUserInfo_people.getText();
		data += aUserInfo_phone.getText();
		data += aUserInfo_gudingPhone.getText();
		data += imgPath.get(1);
		data += imgPath.get(2);

		return data;
	}

	/**
	 * Rebuilds the four counts in 120, 180, 240, 270 order. An input that checkNull rejects counts
	 * as 0, and any other input is parsed with Integer.parseInt.
	 */
	private void setLineData() {
		newLineNumber.clear();
		newLineNumber
				.add(Utils.checkNull(aUserInfo_120.getText()) ? Integer.parseInt(Utils.getString(aUserInfo_120.getText()))
						: 0);
		newLineNumber
				.add(Utils.checkNull(aUserInfo_180.getText()) ? Integer.parseInt(Utils.getString(aUserInfo_180.getText()))
						: 0);
		newLineNumber
				.add(Utils.checkNull(aUserInfo_240.getText()) ? Integer.parseInt(Utils.getString(aUserInfo_240.getText()))
						: 0);
		newLineNumber
				.add(Utils.checkNull(aUserInfo_270.getText()) ? Integer.parseInt(Utils.getString(aUserInfo_270.getText()))
						: 0);
	}
}
