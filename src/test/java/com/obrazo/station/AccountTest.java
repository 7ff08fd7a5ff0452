/*
 * Robolectric tests that drive the account screens through their real views, against the store of
 * the test backend. Each test opens an activity, types and clicks, and then checks the toast, the
 * dialog text, the next activity started, values saved through Utils, or rows in backend.store.
 * The private helpers add the steps these screens need, such as waiting out the tap guard before
 * another click and pressing a MyDialog button by its text.
 */
package com.obrazo.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obrazo.station.activity.About;
import com.obrazo.station.activity.FindPassWord;
import com.obrazo.station.activity.GuiDe;
import com.obrazo.station.activity.Login;
import com.obrazo.station.activity.Main;
import com.obrazo.station.activity.ProgressBar;
import com.obrazo.station.activity.Register;
import com.obrazo.station.activity.Set;
import com.obrazo.station.activity.Welcome;
import com.obrazo.station.utils.Utils;
import com.obrazo.station.view.MyDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Launch, guide, log in, register, find password, session expiry, version update, settings, About. */
public class AccountTest extends AppTest {

	/** Clicks once the screen's 600 ms guard against repeated taps is over. */
	private static void tap(Activity a, int id) {
		// Used wherever an earlier click on the same screen could still fall inside the guard
		// window and be ignored.
		pause();
		click(a, id);
	}

	/** Waits for the shown MyDialog, clicks the button with this text and gives what the dialog showed. */
	private static String dialog(String button) throws Exception {
		// The wait checks both the type and isShowing, so an older dialog, or a plain Dialog such
		// as the loading one, does not satisfy it.
		waitFor("dialog", () -> ShadowDialog.getLatestDialog() instanceof MyDialog && ShadowDialog.getLatestDialog().isShowing());
		pause();
		Dialog d = ShadowDialog.getLatestDialog();
		// All the dialog's texts are collected before the click, so a caller can still check the
		// message after the dialog closes.
		String shown = texts(d.getWindow().getDecorView());
		TextView left = d.findViewById(R.id.dialog_btnLeft), right = d.findViewById(R.id.dialog_btnRiht);
		// The left button is chosen when its text matches, otherwise the right one. The click must
		// be handled and must leave the dialog closed; the shown text serves as the failure
		// message.
		assertTrue(shown, (left.getText().toString().equals(button) ? left : right).performClick());
		assertFalse(shown, d.isShowing());
		return shown;
	}

	/** A device with its SD card and the app's folder on it (BaseApplication.filePath is fixed in the first test's temp folder). */
	private static void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// mkdirs creates the app folder, so screens that write files or measure sizes under
		// filePath find it in place.
		new File(BaseApplication.filePath).mkdirs();
	}

	private void newVersion() throws Exception {
		// Adds a version row above the installed one. Its DownloadUrl is relative, and the first
		// test shows the update flow puts the station.server property in front of it.
		backend.store.table("version").add(new JSONObject().put("Id", 2).put("AppId", 10420002).put("VersionNum", 2)
				.put("VersionName", "1.1").put("VersionNote", "修复问题").put("UpdateTime", "2026-01-02 10:00:00")
				.put("DownloadUrl", "/Upload/station.apk"));
	}

	@Test
	public void launchOffersUpdateThenGoesToMainWithToken() throws Exception {
		// Sets in advance the same flag that GuiDe stores when it is left.
		Utils.setData("isGuiDe", "true");
		login();
		newVersion();
		open(Welcome.class, null);
		assertTrue(dialog("更新").contains("更新内容：修复问题"));
		Intent down = started(ProgressBar.class);
		assertEquals(System.getProperty("station.server") + "/Upload/station.apk", down.getStringExtra("path"));
		assertEquals("1", down.getStringExtra("type"));

		// Opening Welcome again with the same version row offers the update again; choosing 忽略
		// then carries on to Main because login() stored a Token.
		open(Welcome.class, null);
		dialog("忽略");
		started(Main.class);
	}

	@Test
	public void guideRecordsItAndCarriesOn() throws Exception {
		Activity guide = open(GuiDe.class, null);
		assertEquals(4, ((android.support.v4.view.ViewPager) guide.findViewById(R.id.viewpager)).getAdapter().getCount());
		click(guide, R.id.aGuiDe_goHome);
		assertEquals("true", Utils.getData("isGuiDe"));
		// On a first run there is no Token, so the guide leads to Login; after login() the same
		// button leads to Main.
		started(Login.class);

		login();
		click(open(GuiDe.class, null), R.id.aGuiDe_goHome);
		started(Main.class);
	}

	@Test
	public void loginRemembersPasswordAndOpensMain() throws Exception {
		Activity login = open(Login.class, null);
		type(login, R.id.aLogin_name, "13800000001");
		type(login, R.id.aLogin_password, "abc123");
		// Ticking remember-password before logging in is what makes the next Login screen fill in
		// both fields.
		login.findViewById(R.id.ck_remember_password).performClick();
		click(login, R.id.aLogin_login);
		assertEquals("登录成功", toast());
		started(Main.class);
		JSONObject u = backend.store.find("account", "LoginName", "13800000001");
		assertEquals(u.optString("Token"), Utils.getData("Token"));
		assertEquals("100000000000000001", Utils.getData("UserId"));
		assertEquals("宏达搅拌站", Utils.getData("NickName"));

		// A new Login screen opened after the successful login reads back the remembered name,
		// password and checkbox state.
		login = open(Login.class, null);
		assertEquals("13800000001", text(login, R.id.aLogin_name));
		assertEquals("abc123", text(login, R.id.aLogin_password));
		assertTrue(((CheckBox) login.findViewById(R.id.ck_remember_password)).isChecked());
	}

	@Test
	public void loginChecksFieldsAndShowsServerErrors() throws Exception {
		Activity login = open(Login.class, null);
		// Each case is a name, a password and the expected toast. Each case passes the check that
		// failed in the case before it: empty name, malformed name, empty password, malformed
		// password, wrong password, then unknown user.
		String[][] cases = { { "", "", "请输入用户名" }, { "12345", "", "请输入正确的用户名" }, { "13800000001", "", "请输入密码" },
				{ "13800000001", "123456", "请输入正确的密码" }, { "13800000001", "abc999", "密码错误" },
				{ "13900000001", "abc123", "[13900000001]用户不存在" } };
		for (String[] c : cases) {
			type(login, R.id.aLogin_name, c[0]);
			type(login, R.id.aLogin_password, c[1]);
			// tap is used rather than click, because every case clicks the same button again on
			// the same screen.
			tap(login, R.id.aLogin_login);
			assertEquals(c[2], toast());
		}
		assertEquals("", Utils.getData("Token"));
	}

	@Test
	public void registerWithTheSentCode() throws Exception {
		click(open(Login.class, null), R.id.aLogin_register);
		// The intent that Login started is handed to open, so Register is built from it.
		Activity reg = open(Register.class, started(Register.class));
		type(reg, R.id.aRegister_phone, "13700000005");
		click(reg, R.id.aRegister_sendCode);
		assertEquals("验证码已发送", toast());
		TextView send = reg.findViewById(R.id.aRegister_sendCode);
		waitFor("countdown", () -> "59s".equals(send.getText().toString()));
		assertFalse(send.isEnabled());
		// Moving the main looper's clock forward 61 seconds runs the whole countdown, after which
		// the button shows its original label and is enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("发送验证码", send.getText().toString());
		assertTrue(send.isEnabled());

		// The code is read from the store rather than assumed, so the test does not depend on how
		// the backend generates it.
		String code = backend.store.find("verifyCode", "PhoneNumber", "13700000005").optString("Code");
		type(reg, R.id.aRegister_code, code);
		type(reg, R.id.aRegister_name, "新建搅拌站");
		type(reg, R.id.aRegister_password, "pass99");
		type(reg, R.id.aRegister_password2, "pass99");
		// Tapping the select layout accepts the terms; registerChecksEveryField shows that submit
		// is refused until this is done.
		tap(reg, R.id.aRegister_selectLayout);
		tap(reg, R.id.aRegister_submit);
		assertEquals("注册成功", toast());
		assertTrue(reg.isFinishing());
		JSONObject u = backend.store.find("account", "LoginName", "13700000005");
		// Name, user type and password are compared as one string, so a failure shows all three at
		// once.
		assertEquals("新建搅拌站 2 pass99", u.optString("NickName") + " " + u.optInt("UserType") + " " + u.optString("Password"));
	}

	@Test
	public void registerChecksEveryField() throws Exception {
		Activity reg = open(Register.class, null);
		tap(reg, R.id.aRegister_sendCode);
		assertEquals("请输入联系电话", toast());
		type(reg, R.id.aRegister_phone, "23700000005");
		tap(reg, R.id.aRegister_sendCode);
		assertEquals("请输入正确的联系电话", toast());
		// Each row is phone, code, name, password, repeated password and the expected toast. Each
		// row fixes the field that failed before it, so the next check is the one to fail. The
		// first two rows show that submit repeats the phone checks done for sending a code.
		String[][] cases = { { "", "", "", "", "", "请输入联系电话" }, { "2370000000", "", "", "", "", "请输入正确的联系电话" },
				{ "13700000005", "", "", "", "", "请输入验证码" }, { "13700000005", "12345", "", "", "", "请输入6位验证码" },
				{ "13700000005", "123456", "", "", "", "请输入掇拌站名称" }, { "13700000005", "123456", "Ab站", "", "", "请输入2-10位中文名称" },
				{ "13700000005", "123456", "新站", "", "", "请输入密码" }, { "13700000005", "123456", "新站", "123456", "", "请输入6-30位非纯数字密码" },
				{ "13700000005", "123456", "新站", "pass99", "", "请再次输入密码" }, { "13700000005", "123456", "新站", "pass99", "pass98", "两次输入的密码不一致" },
				{ "13700000005", "123456", "新站", "pass99", "pass99", "请先阅读并同意《好砼快车服务条款》" } };
		for (String[] c : cases) {
			int[] ids = { R.id.aRegister_phone, R.id.aRegister_code, R.id.aRegister_name, R.id.aRegister_password, R.id.aRegister_password2 };
			// All five fields are typed again for every case, so values left over from the
			// previous row cannot change which check fires.
			for (int i = 0; i < ids.length; i++) type(reg, ids[i], c[i]);
			tap(reg, R.id.aRegister_submit);
			assertEquals(c[5], toast());
		}
		tap(reg, R.id.aRegister_selectLayout);
		tap(reg, R.id.aRegister_submit);
		// No code was ever sent to this phone in this test, so with every field valid the code is
		// rejected and no account is created.
		assertEquals("验证码错误", toast());
		assertEquals(null, backend.store.find("account", "LoginName", "13700000005"));
	}

	@Test
	public void findPasswordResetsWithTheSentCode() throws Exception {
		click(open(Login.class, null), R.id.aLogin_find);
		Activity find = open(FindPassWord.class, started(FindPassWord.class));
		tap(find, R.id.aFind_sendCode);
		assertEquals("请输入联系电话", toast());
		type(find, R.id.aFind_phone, "1380000000");
		tap(find, R.id.aFind_sendCode);
		assertEquals("请输入正确的联系电话", toast());
		type(find, R.id.aFind_phone, "13800000001");
		tap(find, R.id.aFind_sendCode);
		assertEquals("验证码已发送", toast());
		waitFor("countdown", () -> "59s".equals(text(find, R.id.aFind_sendCode)));
		String code = backend.store.find("verifyCode", "PhoneNumber", "13800000001").optString("Code");
		// Picks a code sure to differ from the one issued, so the wrong-code path runs whatever
		// the store generated.
		type(find, R.id.aFind_code, code.equals("000000") ? "111111" : "000000");
		type(find, R.id.aFind_password, "newpass77");
		tap(find, R.id.aFind_submit);
		assertEquals("请再次输入密码", toast());
		type(find, R.id.aFind_password2, "newpass77");
		tap(find, R.id.aFind_submit);
		assertEquals("验证码错误", toast());
		// A rejected code leaves the screen open for another try.
		assertFalse(find.isFinishing());
		type(find, R.id.aFind_code, code);
		tap(find, R.id.aFind_submit);
		assertEquals("密码已重置", toast());
		assertTrue(find.isFinishing());

		// The old password now fails and the new one succeeds, which shows the reset reached the
		// account.
		Activity login = open(Login.class, null);
		type(login, R.id.aLogin_name, "13800000001");
		type(login, R.id.aLogin_password, "abc123");
		tap(login, R.id.aLogin_login);
		assertEquals("密码错误", toast());
		type(login, R.id.aLogin_password, "newpass77");
		tap(login, R.id.aLogin_login);
		assertEquals("登录成功", toast());
	}

	@Test
	public void leftFormsStopCheckingTheirFields() throws Exception {
		BaseActivity reg = open(Register.class, null), find = open(FindPassWord.class, null);
		pause();
		reg.onBack(null);
		find.onBack(null);
		pause();
		// Robolectric reports Duration.ZERO when the main looper has nothing scheduled, so leaving
		// both forms must have cancelled any field checks they had posted.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void staleTokenOpensReLoginDialog() throws Exception {
		login();
		// Replacing the account's token in the store makes the token the app holds stale, so its
		// next request is refused.
		backend.store.find("account", "LoginName", "13800000001").put("Token", "staleTokenOther1");
		Activity about = open(About.class, null);
		click(about, R.id.aAbout_versionUpdate);
		assertTrue(dialog("登录").contains("登录信息失效，是否重新登录？"));
		started(Login.class);
	}

	@Test
	public void updateDownloadsTheApkForTheInstaller() throws Exception {
		// Mounted storage and the app folder are set up first, because the download is written as
		// a file.
		sdCard();
		login();
		Activity about = open(About.class, null);
		assertEquals("V1.0", text(about, R.id.aAbout_version));
		click(about, R.id.aAbout_versionUpdate);
		// With no newer row the check reports the app is up to date; newVersion then makes the
		// second check offer an update.
		assertEquals("已经是最新版本了！", toast());
		newVersion();
		tap(about, R.id.aAbout_versionUpdate);
		dialog("更新");
		Activity bar = open(ProgressBar.class, started(ProgressBar.class));
		// Waits until the download has finished and the installer intent is queued before reading
		// that intent.
		waitFor("installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", install.getAction() + " " + install.getType());
		assertEquals("100%", text(bar, R.id.aVersion_text));
		File apk = new File(install.getData().getPath());
		// The written file must be exactly the 300 KB the test backend serves; deleting it keeps
		// it out of the folder sizes seen by later tests.
		assertEquals(300 * 1024, apk.length());
		apk.delete();
	}

	@Test
	public void settingsClearCacheAndLogOut() throws Exception {
		sdCard();
		login();
		// Main is created but not made current, so the logout at the end can be shown to finish it
		// as well.
		Activity main = Robolectric.buildActivity(Main.class).create().get(); // 首页在设置页后面
		File img = new File(BaseApplication.filePath + "imgData/cached.png");
		new File(BaseApplication.filePath + "imgData/sub").mkdirs();
		// 1 MB, plus 1 KB in a subfolder, tests the recursive size: 1049600 bytes is 1.0009765625
		// MB, and the screen shows 1.0M.
		Files.write(img.toPath(), new byte[1024 * 1024]);
		Files.write(new File(img.getParentFile(), "sub/small.png").toPath(), new byte[1024]);
		Activity set = open(Set.class, null);
		assertEquals("1.0M", text(set, R.id.aSet_cache));
		click(set, R.id.aSet_clear);
		assertTrue(dialog("取消").contains("确定要清除缓存内容？"));
		// Cancelling leaves the cached file in place; the next click uses tap because the first
		// click may still be inside the guard window.
		assertTrue(img.exists());
		tap(set, R.id.aSet_clear);
		dialog("清除");
		assertEquals("清除缓存完成!", toast());
		assertEquals("0.0M", text(set, R.id.aSet_cache));
		pause();
		// Clearing the cache must not start any activity.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		tap(set, R.id.aSet_outlogin);
		assertTrue(dialog("确定").contains("确定要退出登录？"));
		started(Login.class);
		// Logging out finishes both Set and the Main screen behind it.
		assertTrue(set.isFinishing() && main.isFinishing());
	}

	@Test
	public void clearCacheWithoutCacheFolder() throws Exception {
		sdCard();
		new File(BaseApplication.filePath + "imgData").delete(); // left empty by an earlier clear
		Set set = open(Set.class, null);
		click(set, R.id.aSet_clear);
		dialog("清除");
		// With the cache folder gone, clearing reports that there is nothing to clear, and the
		// loading dialog it showed must still close.
		assertEquals("无缓存文件!", toast());
		waitFor("loading dialog closed", () -> !set.loadingDialog.isShowing());
	}
}
