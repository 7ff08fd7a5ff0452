/*
 * Robolectric tests of Main's bottom tabs, the Home fragment and a few screens reached from the
 * GPS and User tabs. Each test logs in, then builds Main through main(), which records every
 * controller so closeMain can tear it down. Helpers turn the screen into strings for comparison:
 * grid waits for a grid to fill and joins its cell texts, tab returns one colour mark per tab, and
 * add toggles one entry on AddHomeItem. Expected strings are the bracketed texts that texts()
 * gives for the data the test backend returns.
 */
package com.obrazo.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrazo.station.activity.AddHomeItem;
import com.obrazo.station.activity.Help;
import com.obrazo.station.activity.Main;
import com.obrazo.station.activity.MyMessage;
import com.obrazo.station.activity.MyWebView;
import com.obrazo.station.activity.NewOrder;
import com.obrazo.station.activity.UpdateRule;
import com.obrazo.station.activity.UseGuide;
import com.obrazo.station.fragment.GPS;
import com.obrazo.station.fragment.Home;
import com.obrazo.station.fragment.Order;
import com.obrazo.station.fragment.User;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeTest extends AppTest {
	/**
	 * Default order grid: three count/label pairs, then the add cell. It is expected whenever Home
	 * starts fresh, for example after a new login or on returning to the Home tab.
	 */
	private static final String ORDERS = "[2] [待审核] [1] [已拒绝] [1] [待执行] [+ 添加] ";
	/**
	 * Default statistics grid, in the same shape: three value/label pairs, then the add cell.
	 */
	private static final String TOTALS = "[9] [本月订单] [84] [本月方量] [2636] [本月金额] [+ 添加] ";

	/**
	 * This may be null before the first fragment transaction, and fragment.isInstance(null) is
	 * false, so tab keeps waiting in that case.
	 */
	private static Object shown(Main m) {
		return m.getSupportFragmentManager().findFragmentById(R.id.main_FrameLayout);
	}

	/** Clicks a tab until the click guard lets it through and its fragment shows; returns the tab colours. */
	private static String tab(final Main m, final int id, final Class<?> fragment) throws Exception {
		waitFor(fragment.getSimpleName(), () -> {
			m.findViewById(id).performClick();
			return fragment.isInstance(shown(m));
		});
		String s = "";
		// Builds one character per label, in txt1..txt4 order: 'B' when the label's colour equals
		// R.color.blue, '-' otherwise. After choosing the Order tab the result is "-B--".
		for (int t : new int[] { R.id.main_txt1, R.id.main_txt2, R.id.main_txt3, R.id.main_txt4 })
			s += ((TextView) m.findViewById(t)).getCurrentTextColor() == m.getResources().getColor(R.color.blue) ? "B" : "-";
		return s;
	}

	private static String content(Activity a) {
		// Reads the activity's whole content root, so the back button, title and body text all
		// land in one string.
		return texts(a.findViewById(android.R.id.content));
	}

	/** Waits for the Home grid's cells and gives their texts. */
	private static String grid(final Main m, final int id) throws Exception {
		// An empty grid counts as not loaded yet. homeShowsServerError relies on the grid staying
		// at zero cells when the request fails.
		waitFor("home grid", () -> ((ViewGroup) m.findViewById(id)).getChildCount() > 0);
		return texts(m.findViewById(id));
	}

	/** Opens AddHomeItem from a grid's add cell, toggles an entry and gives the title and entries. */
	private static String add(Main m, int id, int entry) throws Exception {
		ViewGroup g = m.findViewById(id);
		// The add cell is taken as the grid's last child, which matches the trailing add entry in
		// ORDERS and TOTALS.
		g.getChildAt(g.getChildCount() - 1).findViewById(R.id.iHome_add).performClick();
		// started() gives the Intent that Main just launched, and open() is handed it, so
		// AddHomeItem receives the extras the real click produced.
		AddHomeItem a = open(AddHomeItem.class, started(AddHomeItem.class));
		ViewGroup list = a.findViewById(R.id.aAddHomeItem_listview);
		ImageView icon = list.getChildAt(entry).findViewById(R.id.iAddHome_image);
		icon.performClick();
		// The entry counts as toggled once its icon's drawable was created from img_addhome2.
		assertEquals(R.drawable.img_addhome2, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// The title is followed directly by the list texts, with no separator.
		return text(a, R.id.aAddHomeItem_title) + texts(list);
	}

	/**
	 * Every Main built by main(), kept so that closeMain can tear down each one.
	 */
	private final List<ActivityController<Main>> mains = new ArrayList<>();

	/** Main, closed after the test: its selected tab is static and would carry over to the next test. */
	private ActivityController<Main> main() {
		// setup() runs create, start, resume and visible, so Home is already in front when the
		// controller is returned.
		ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
		mains.add(c);
		return c;
	}

	@After
	public void closeMain() {
		// This covers every controller, including the second Main built after the re-login in
		// addHomeItemTogglesWhatHomeShows.
		for (ActivityController<Main> c : mains)
			c.pause().stop().destroy();
	}

	@Test
	public void mainTabsNewOrderAndBack() throws Exception {
		login();
		Main m = main().get();
		assertEquals(ORDERS, grid(m, R.id.home_orderView));
		// A single back press is expected to show the press-again toast rather than leave; Main is
		// used again right after.
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		click(m, R.id.main_newOrder);
		// This only checks that the new-order button launched NewOrder; that activity is not built
		// here.
		started(NewOrder.class);
		// Each call switches fragments and checks that only the chosen tab's label is blue.
		assertEquals("-B--", tab(m, R.id.main_order, Order.class));
		assertEquals("--B-", tab(m, R.id.main_gps, GPS.class));
		assertEquals("---B", tab(m, R.id.main_my, User.class));
		assertEquals("B---", tab(m, R.id.main_home, Home.class));
		// Coming back to Home gives the default grid again.
		assertEquals(ORDERS, grid(m, R.id.home_orderView));
	}

	@Test
	public void homeShowsStatisticsCarouselAndMessages() throws Exception {
		login();
		Main m = main().get();
		assertEquals(ORDERS, grid(m, R.id.home_orderView));
		assertEquals(TOTALS, grid(m, R.id.home_tongjiView));
		// 轮播图的图片服务器不可达 (AppTest 的代理)
		final ImageView img = (ImageView) ((ViewGroup) m.findViewById(R.id.viewCycle_viewPager)).getChildAt(0);
		// Both a non-null drawable and the error resource are required. The failure arrives after
		// the layout, so the check is waited for.
		waitFor("placeholder", () -> img.getDrawable() != null
				&& shadowOf(img.getDrawable()).getCreatedFromResId() == R.drawable.no_pic_loaderror);
		View badge = m.findViewById(R.id.home_msgNum);
		// The badge is forced visible first, so the later assertion proves that opening the
		// messages hid it.
		badge.setVisibility(View.VISIBLE);
		click(m, R.id.home_message);
		assertEquals("[返回] [我的消息] [暂无消息] ", content(open(MyMessage.class, started(MyMessage.class))));
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void homeShowsServerError() throws Exception {
		login();
		// The route is removed before Main is built, so Home's first statistics request fails. The
		// toast then carries the missing path.
		backend.routes.remove("/API/Account/GetMixstaionStatistics");
		Main m = main().get();
		assertEquals("接口不存在: /API/Account/GetMixstaionStatistics", toast());
		// After that failure the order grid has no cells at all, not even the add cell.
		assertEquals(0, ((ViewGroup) m.findViewById(R.id.home_orderView)).getChildCount());
	}

	@Test
	public void addHomeItemTogglesWhatHomeShows() throws Exception {
		login();
		ActivityController<Main> c = main();
		Main m = c.get();
		// Both grids must be loaded before their add cells are used.
		grid(m, R.id.home_orderView);
		grid(m, R.id.home_tongjiView);
		// Entry 4 is the fifth row, [已取消]; after the resume, Home shows it after the three
		// defaults. For statistics, entry 3 is [待评价].
		assertEquals("添加订单信息[待审核] [已拒绝] [待执行] [执行中] [已取消] [已完成] ", add(m, R.id.home_orderView, 4));
		assertEquals("添加统计信息[本月订单] [本月方量] [本月金额] [待评价] ", add(m, R.id.home_tongjiView, 3));
		c.pause().resume(); // Home 回到前台
		// The toggled cells are expected only after the pause/resume above.
		assertEquals("[2] [待审核] [1] [已拒绝] [1] [待执行] [1] [已取消] [+ 添加] ", grid(m, R.id.home_orderView));
		assertEquals("[9] [本月订单] [84] [本月方量] [2636] [本月金额] [3] [待评价] [+ 添加] ", grid(m, R.id.home_tongjiView));
		// 选择按 Token 保存: 重新登录后回到默认的前三项
		login();
		// This Main is built through main() so that closeMain destroys it as well.
		Main again = main().get();
		assertEquals(ORDERS, grid(again, R.id.home_orderView));
	}

	@Test
	public void staticScreensShowTheirContent() throws Exception {
		login();
		Main m = main().get();
		// The help button lives in the GPS fragment, so that tab must show before its view id can
		// be found.
		tab(m, R.id.main_gps, GPS.class);
		click(m, R.id.gps_help);
		assertTrue(content(open(Help.class, started(Help.class))).startsWith("[返回] [帮助] [输入车牌号"));
		tab(m, R.id.main_my, User.class);
		click(m, R.id.user_rules);
		assertTrue(content(open(UpdateRule.class, started(UpdateRule.class))).startsWith("[返回] [操作规则] [1. 营业执照"));
		pause();
		click(m, R.id.user_userGuiDe);
		ViewGroup images = open(UseGuide.class, started(UseGuide.class)).findViewById(R.id.aUseGuide_image);
		// UseGuide is expected to show five images whose backgrounds are consecutive resources
		// starting at img_use_station1. This relies on those drawables having adjacent generated
		// ids.
		assertEquals(5, images.getChildCount());
		for (int i = 0; i < 5; i++)
			assertEquals(R.drawable.img_use_station1 + i, shadowOf(images.getChildAt(i).getBackground()).getCreatedFromResId());

		// 查看头像 (User / UserInfo 打开的方式); 网页里的链接留在本页, 返回键先走历史
		String photo = System.getProperty("station.server") + "/Upload/photo.png";
		MyWebView w = open(MyWebView.class, new Intent().putExtra("title", "查看头像").putExtra("content", photo));
		WebView web = w.findViewById(R.id.webview_content);
		assertEquals("[返回] [查看头像] ", content(w));
		assertEquals(photo, shadowOf(web).getLastLoadedUrl());
		// History entries are pushed by hand so that the back key has a page to return to.
		shadowOf(web).pushEntryToHistory(photo);
		// The client claims the link by returning true, instead of handing it to another app.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, photo + "?2"));
		shadowOf(web).pushEntryToHistory(photo + "?2");
		w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With two entries in the history, one back press returns to the first page and leaves the
		// activity open.
		assertEquals(photo, web.getUrl());
		assertFalse(w.isFinishing());
		w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// With no history left, the back key's down/up pair finishes the activity.
		assertTrue(w.isFinishing());

		// UserInfo 编辑时的 "修改规则"
		assertEquals("[返回] [修改规则] [搅拌站] [营业执照和建筑行业资质发生修改时搅拌站不能发布订单！] ",
				content(open(UpdateRule.class, new Intent().putExtra("left", "搅拌站").putExtra("right", "营业执照和建筑行业资质发生修改时搅拌站不能发布订单！"))));
	}
}
