/*
 * Checks the user centre and the station profile against the in-memory backend. The first test
 * reads the User tab's header and taps each entry, checking which screen starts and its "type"
 * extra. The second edits the profile: it picks an address from the address book, takes a head
 * photo, picks a qualification image, submits, then reads the saved station and account from the
 * store. The third sets a rejected audit state and submits repeatedly, fixing one field at a time
 * to check the order of the validation messages.
 */
package com.obrazo.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.obrazo.station.activity.About;
import com.obrazo.station.activity.Main;
import com.obrazo.station.activity.MyEvaLable;
import com.obrazo.station.activity.MyEvaluation;
import com.obrazo.station.activity.MyMessage;
import com.obrazo.station.activity.MySettlement;
import com.obrazo.station.activity.MyWebView;
import com.obrazo.station.activity.SelectAddress;
import com.obrazo.station.activity.Set;
import com.obrazo.station.activity.UpLoadImage;
import com.obrazo.station.activity.UpdateRule;
import com.obrazo.station.activity.UseGuide;
import com.obrazo.station.activity.UserInfo;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The user centre (fragment User) and the station's profile (UserInfo). */
public class UserTest extends AppTest {

	@Test
	public void userCentreShowsTheStationAndOpensEachScreen() throws Exception {
		login();
		Main main = open(Main.class, null);
		click(main, R.id.main_my);
		waitFor("user tab", () -> main.findViewById(R.id.user_name) != null);
		assertEquals("宏达搅拌站", text(main, R.id.user_name));
		assertEquals("4.8分", text(main, R.id.user_score));
		assertEquals(4.8f, ((RatingBar) main.findViewById(R.id.user_rating)).getRating(), 0.01);
		waitFor("photo", () -> ((ImageView) main.findViewById(R.id.user_head)).getDrawable() instanceof BitmapDrawable);
		// The badge count arrives after the header, so it gets its own wait.
		waitFor("badge", () -> text(main, R.id.user_waitNum).equals("3"));

		int[] ids = { R.id.user_message, R.id.user_userInfo, R.id.user_head, R.id.user_waitSettlement, R.id.user_alreadySettlement,
				R.id.user_wait, R.id.user_already, R.id.user_other, R.id.user_lable, R.id.user_about, R.id.user_userGuiDe, R.id.user_set };
		Class<?>[] screens = { MyMessage.class, UserInfo.class, MyWebView.class, MySettlement.class, MySettlement.class,
				MyEvaluation.class, MyEvaluation.class, MyEvaluation.class, MyEvaLable.class, About.class, UseGuide.class, Set.class };
		// Indexes line up with ids and screens: "0" and "1" tell MySettlement pending from
		// settled, "0", "1" and "2" pick the MyEvaluation tabs, and null means no type extra is
		// expected.
		String[] types = { null, null, null, "0", "1", "0", "1", "2", null, null, null, null };
		for (int i = 0; i < ids.length; i++) {
			pause();
			click(main, ids[i]);
			Intent next = started(screens[i]);
			assertEquals(types[i], next.getStringExtra("type"));
			// Tapping the head opens MyWebView with the photo's address as its content.
			if (ids[i] == R.id.user_head) assertTrue(next.getStringExtra("content").endsWith("/Upload/photo.png"));
		}
	}

	@Test
	public void profileEditsAddressPicturesAndSaves() throws Exception {
		login();
		// Built through a controller rather than open() so the test can pause and resume it after
		// SelectAddress finishes.
		ActivityController<UserInfo> c = Robolectric.buildActivity(UserInfo.class).setup();
		UserInfo info = c.get();
		waitFor("profile", () -> text(info, R.id.aUserInfo_name).equals("宏达搅拌站"));
		assertEquals("北京市朝阳区", text(info, R.id.aUserInfo_address));
		assertEquals("120-2条、180-1条", text(info, R.id.aUserInfo_scLine));
		assertEquals("赵经理", text(info, R.id.aUserInfo_people));

		click(info, R.id.aUserInfo_edit);
		assertEquals("修改个人资料", text(info, R.id.aUserInfo_title));
		pause();
		click(info, R.id.aUserInfo_updateRule);
		assertEquals("搅拌站", started(UpdateRule.class).getStringExtra("left"));

		// 站点位置: 从地址簿选一个
		pause();
		click(info, R.id.aUserInfo_address);
		SelectAddress select = open(SelectAddress.class, started(SelectAddress.class));
		ListView list = select.findViewById(R.id.aSelectAddress_listview);
		waitFor("address book", () -> list.getAdapter() != null);
		assertTrue(texts(list).contains("孙主管"));
		// Tapping the first entry should fill the profile and close SelectAddress.
		shadowOf(list).performItemClick(0);
		assertTrue(select.isFinishing());
		// Resuming lets UserInfo show the address and contact handed back from the address book.
		c.pause().resume();
		assertEquals("北京市海淀区", text(info, R.id.aUserInfo_address));
		assertEquals("孙主管", text(info, R.id.aUserInfo_people));

		// 换头像: 拍照
		pause();
		click(info, R.id.aUserInfo_headClose);
		pause();
		click(info, R.id.aUserInfo_head);
		UpLoadImage up = open(UpLoadImage.class, started(UpLoadImage.class));
		click(up, R.id.aUpLoadImage_photo);
		// The camera intent names an output file; writing the photo bytes there before returning
		// RESULT_OK imitates a camera app.
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(photo.getPath()).toPath(), backend.store.readFile("Upload/photo.png"));
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		ImageView head = info.findViewById(R.id.aUserInfo_head);
		waitFor("head shown", () -> head.getDrawable() instanceof BitmapDrawable);

		pause();
		click(info, R.id.aUserInfo_submit);
		// The head photo alone is not enough; submit stops at the missing qualification picture.
		assertEquals("请上传建筑行业资质图片", toast());

		// 建筑行业资质: 相册
		pause();
		click(info, R.id.aUserInfo_jzhyzz);
		up = open(UpLoadImage.class, started(UpLoadImage.class));
		click(up, R.id.aUpLoadImage_album);
		Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
		File picked = File.createTempFile("picked", ".png");
		Files.write(picked.toPath(), backend.store.readFile("Upload/ticket.png"));
		// An album result returns the picked file as the result intent's data Uri.
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		waitFor("uploaded", () -> info.findViewById(R.id.aUserInfo_jzhyzzClose).getVisibility() == View.VISIBLE);

		// Adding one 240 line is what the saved production line text checks for below.
		type(info, R.id.aUserInfo_240, "1");
		pause();
		click(info, R.id.aUserInfo_submit);
		assertEquals("操作成功", toast());
		waitFor("view mode", () -> text(info, R.id.aUserInfo_scLine).equals("120-2条、180-1条、240-1条"));

		JSONObject s = backend.store.find("stations", "UserId", "100000000000000001");
		assertEquals("海淀区", s.getJSONObject("Region").getString("District"));
		assertEquals("孙主管", s.getString("Contacter"));
		// Three attachments are expected after this submit; the first holds the head and the third
		// the qualification image.
		assertEquals(3, s.getJSONArray("Attachment").length());
		String headPath = s.getJSONArray("Attachment").getJSONObject(0).getString("AttachAddress");
		// The head is stored under a new path, not the test's source file, and the account's
		// UserPhoto points at that same path.
		assertTrue(!headPath.equals("Upload/photo.png"));
		assertEquals(headPath, backend.store.find("account", "UserId", "100000000000000001").getString("UserPhoto"));
		assertTrue(backend.store.readFile(s.getJSONArray("Attachment").getJSONObject(2).getString("AttachAddress")).length > 0);
	}

	@Test
	public void auditRemarksAndSubmitChecksInOrder() throws Exception {
		login();
		// This audit state with remarks makes the profile show the rejection reason until edit
		// mode hides it.
		backend.store.find("stations", "UserId", "100000000000000001").put("AuditState", 10020002).put("AuditRemarks", "执照模糊");
		UserInfo info = open(UserInfo.class, null);
		waitFor("profile", () -> text(info, R.id.aUserInfo_name).length() > 0);
		assertEquals("未通过原因：执照模糊", text(info, R.id.aUserInfo_AuditRemarks));
		assertEquals(View.VISIBLE, info.findViewById(R.id.aUserInfo_AuditRemarks).getVisibility());
		click(info, R.id.aUserInfo_edit);
		assertEquals(View.GONE, info.findViewById(R.id.aUserInfo_AuditRemarks).getVisibility());
		type(info, R.id.aUserInfo_addrInfo, "");
		type(info, R.id.aUserInfo_120, "0");
		type(info, R.id.aUserInfo_180, "");
		type(info, R.id.aUserInfo_sjscnl, "0");
		type(info, R.id.aUserInfo_people, "Zhao");
		type(info, R.id.aUserInfo_phone, "12345");
		type(info, R.id.aUserInfo_gudingPhone, "6555");
		// Each submit reports only the first failing check, which is then fixed; for example an
		// empty detailed address gives "请输入详细地址", and with 120 at "0" and 180 empty the next gives
		// "生产线不能都为0" until 270 is set to 1.
		int[] fix = { R.id.aUserInfo_addrInfo, R.id.aUserInfo_270, R.id.aUserInfo_sjscnl, R.id.aUserInfo_people, R.id.aUserInfo_phone,
				R.id.aUserInfo_gudingPhone };
		String[] good = { "东四环中路88号", "1", "200", "赵经理", "13800000009", "010-65550002" };
		String[] said = { "请输入详细地址", "生产线不能都为0", "实际生产能力必须大于0", "请输入2-10位汉字姓名", "请输入正确的联系电话", "请输入正确的固定电话" };
		for (int i = 0; i < fix.length; i++) {
			pause();
			click(info, R.id.aUserInfo_submit);
			assertEquals(said[i], toast());
			type(info, fix[i], good[i]);
		}
		pause();
		click(info, R.id.aUserInfo_submit);
		assertEquals("请上传建筑行业资质图片", toast());
		// The Contacter is unchanged, so the final submit stopped at the picture check and saved
		// nothing.
		assertEquals("赵经理", backend.store.find("stations", "UserId", "100000000000000001").getString("Contacter"));
	}
}
