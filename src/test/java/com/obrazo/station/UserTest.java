package com.obrazo.station;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.net.Uri;
import android.widget.ListView;

import com.obrazo.station.activity.Main;
import com.obrazo.station.activity.SelectAddress;
import com.obrazo.station.activity.UpLoadImage;
import com.obrazo.station.activity.UpdateRule;
import com.obrazo.station.activity.UserInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The user centre and the station's profile. */
public class UserTest extends AppTest {

	static void pause() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700)); // 过了防连点的 600 ms
	}

	@Test
	public void profile() throws Exception {
		login();
		Main main = open(Main.class, null);
		click(main, R.id.main_my);
		waitFor("user", () -> main.findViewById(R.id.user_name) != null);
		click(main, R.id.user_userInfo);
		ActivityController<UserInfo> c = Robolectric.buildActivity(UserInfo.class, started(UserInfo.class)).setup();
		UserInfo info = c.get();
		waitFor("info", () -> text(info, R.id.aUserInfo_name).length() > 0);
		click(info, R.id.aUserInfo_edit);
		pause();
		click(info, R.id.aUserInfo_address);
		SelectAddress sel = open(SelectAddress.class, started(SelectAddress.class));
		ListView l = sel.findViewById(R.id.aSelectAddress_listview);
		waitFor("addresses", () -> l.getAdapter() != null);
		shadowOf(l).performItemClick(0);
		c.pause().resume();
		System.out.println(texts(info.getWindow().getDecorView()));
		pause();
		click(info, R.id.aUserInfo_headClose);
		pause();
		click(info, R.id.aUserInfo_head);
		UpLoadImage up = open(UpLoadImage.class, started(UpLoadImage.class));
		click(up, R.id.aUpLoadImage_photo);
		Intent cam = shadowOf(info).getNextStartedActivityForResult().intent;
		Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		System.out.println(out);
		Files.write(new File(out.getPath()).toPath(), backend.store.readFile("Upload/photo.png"));
		shadowOf(info).receiveResult(cam, Activity.RESULT_OK, null);
		waitFor("upload", () -> info.findViewById(R.id.aUserInfo_headClose).getVisibility() == 0);
		android.widget.ImageView head = info.findViewById(R.id.aUserInfo_head);
		for (int i = 0; i < 20; i++) { pause(); Thread.sleep(100); System.out.println(head.getDrawable() + " " + shadowOf(head.getDrawable()).getCreatedFromResId()); }
		pause();
		click(info, R.id.aUserInfo_submit);
		System.out.println(toast());
		pause();
		click(info, R.id.aUserInfo_jzhyzz);
		up = open(UpLoadImage.class, started(UpLoadImage.class));
		click(up, R.id.aUpLoadImage_album);
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		File f = File.createTempFile("pick", ".png");
		Files.write(f.toPath(), backend.store.readFile("Upload/ticket.png"));
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		waitFor("upload", () -> info.findViewById(R.id.aUserInfo_jzhyzzClose).getVisibility() == 0);
		pause();
		click(info, R.id.aUserInfo_submit);
		System.out.println(toast());
		waitFor("saved", () -> info.findViewById(R.id.aUserInfo_edit).getVisibility() == 0);
		System.out.println(texts(info.getWindow().getDecorView()));
		System.out.println(backend.store.table("stations"));
		System.out.println(backend.store.find("account", "UserId", "100000000000000001"));
	}
}
