/*
 * Robolectric tests of Main's Order tab and the screens it opens. They cover paging,
 * pull-to-refresh, status tabs, the filter panel and search, order detail, cancelling, completing
 * orders, vehicles and waybills, the ticket image, dialing, raising the price and the volume
 * total. orders() logs in, builds Main, shows the Order tab, waits for the first page, and stores
 * the controller for closeMain. row() finds a laid-out list row by its text, tap() presses a
 * button in it, and start() builds the screen from the Intent that was started. Results are
 * checked on screen and in the backend record that record() returns. The h4000dp height lets long
 * lists lay out every row, which row() needs.
 */
package com.obrazo.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrazo.station.activity.AddMoney;
import com.obrazo.station.activity.AllSuccess1;
import com.obrazo.station.activity.AllSuccess2;
import com.obrazo.station.activity.AllSuccess3;
import com.obrazo.station.activity.CancleOrder;
import com.obrazo.station.activity.Evaluation;
import com.obrazo.station.activity.Main;
import com.obrazo.station.activity.OrderInfo;
import com.obrazo.station.activity.OrderSecond;
import com.obrazo.station.activity.OrderThird;
import com.obrazo.station.activity.SelectTime;
import com.obrazo.station.view.RefreshListView;
import com.obrazo.station.view.WheelView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The Order tab: list, detail, cancel, complete, vehicles, waybills and raising the price. */
@Config(qualifiers = "h4000dp")
public class OrderTest extends AppTest {
	/**
	 * Main of the current test; it stays null until orders() runs.
	 */
	private ActivityController<Main> main;

	/** Logs in, opens Main's Order tab and waits for its first page. */
	private Main orders() throws Exception {
		login();
		main = Robolectric.buildActivity(Main.class).setup();
		final Main m = main.get();
		click(m, R.id.main_order);
		// The wait covers both the fragment's view existing and the total reaching its loaded
		// value of 84.
		waitFor("orders", () -> m.findViewById(R.id.order_allFang) != null && text(m, R.id.order_allFang).equals("累计方量：84方"));
		return m;
	}

	@After
	public void closeMain() {
		if (main != null) main.pause().stop().destroy(); // Main 的静态 selectType 回到首页
	}

	/** Order numbers the list shows, in order. */
	private static String shown(Activity a) {
		// Collects the number after each 订单号： in the list's texts and joins them with single
		// spaces, e.g. "2009 2008".
		Matcher m = Pattern.compile("订单号：(\\d+)").matcher(texts(a.findViewById(R.id.order_listview)));
		String s = "";
		while (m.find()) s += (s.isEmpty() ? "" : " ") + m.group(1);
		return s;
	}

	/** The row of a list that shows the text. */
	private static View row(Activity a, int list, String text) throws Exception {
		ListView l = a.findViewById(list);
		// The first laid-out child whose texts contain text is returned.
		waitFor(text, () -> texts(l).contains(text));
		for (int i = 0;; i++)
			if (texts(l.getChildAt(i)).contains(text)) return l.getChildAt(i);
	}

	private static void tap(View row, int id) {
		// Asserting performClick's result makes a button with no click listener fail here.
		assertTrue(row.findViewById(id).performClick());
	}

	private static <T extends Activity> ActivityController<T> start(Class<T> screen) throws Exception {
		// The screen is built from the Intent the last click started and is taken through setup().
		return Robolectric.buildActivity(screen, started(screen)).setup();
	}

	/** Picks the entry of the drop-down Spinner shows. */
	private static void pick(String text) {
		ListView l = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Every entry whose Text equals text is clicked.
		for (int i = 0; i < l.getCount(); i++)
			if (((JSONObject) l.getItemAtPosition(i)).optString("Text").equals(text)) l.performItemClick(null, i, i);
	}

	private JSONObject record(String table, Object id) {
		// volumeTotalKeepsFractions edits the object returned here and expects the list total to
		// change, so this is the stored record itself.
		return backend.store.find(table, "Id", id);
	}

	@Test
	public void listPagesTabsFilterAndSearch() throws Exception {
		final Main m = orders();
		// The first page holds five orders, with the highest number first.
		assertEquals("2009 2008 2007 2006 2005", shown(m));
		assertEquals("总计：2636.00元", text(m, R.id.order_allMoney));
		assertTrue(texts(row(m, R.id.order_listview, "2008")).contains("[已结算] "));
		RefreshListView l = m.findViewById(R.id.order_listview);
		l.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // 滑到底: 第二页
		// Page two appends four more, 2004 down to 2001.
		waitFor("page 2", () -> shown(m).equals("2009 2008 2007 2006 2005 2004 2003 2002 2001"));
		l.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Scrolling past the last page only shows the no-more-data toast.
		assertEquals("没有更多数据了", toast());
		l.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0)); // 下拉刷新
		// A long drag, from y 10 to 900, then a release, reloads page one and drops page two.
		l.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 900, 0));
		l.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 900, 0));
		waitFor("page 1", () -> shown(m).equals("2009 2008 2007 2006 2005"));

		pause();
		click(m, R.id.order_tab3);
		// Tab 3 lists only the orders in progress, 2006 and 2005.
		waitFor("执行中", () -> shown(m).equals("2006 2005"));
		assertEquals("执行中", text(m, R.id.order_status));

		// 筛选: 结束时间今天 00:03, 泵车, 待审核
		pause();
		click(m, R.id.order_select);
		pause();
		click(m, R.id.order_eTime);
		SelectTime t = start(SelectTime.class).get();
		((WheelView) t.findViewById(R.id.day)).setCurrentItem(LocalDate.now().getDayOfMonth() - 1);
		((WheelView) t.findViewById(R.id.year2)).setCurrentItem(0);
		((WheelView) t.findViewById(R.id.month2)).setCurrentItem(3);
		click(t, R.id.timepicker_yes);
		// With the day wheel on today and the year2/month2 items on 0 and 3, the field reads today
		// at 00:03:59.
		assertEquals(LocalDate.now() + " 00:03:59", text(m, R.id.order_eTime));
		pause();
		click(m, R.id.order_carType);
		pick("泵车");
		pause();
		click(m, R.id.order_status);
		pick("待审核");
		pause();
		click(m, R.id.order_startSearch);
		// The combined filter leaves only 2002, and starting the search hides the filter panel.
		waitFor("filter", () -> shown(m).equals("2002"));
		assertEquals(View.GONE, m.findViewById(R.id.order_searchLayout).getVisibility());

		pause();
		click(m, R.id.order_tab1); // 全部: 清除筛选
		waitFor("all", () -> shown(m).startsWith("2009"));
		type(m, R.id.order_orderNum, "2003");
		pause();
		click(m, R.id.order_search);
		// Searching by number narrows the list to that order.
		waitFor("search", () -> shown(m).equals("2003"));
		type(m, R.id.order_orderNum, "99");
		pause();
		click(m, R.id.order_search);
		waitFor("empty", () -> texts(l).contains("暂无相关订单"));
		// A number that matches nothing shows the empty text and sets the total to 0.
		assertEquals("累计方量：0方", text(m, R.id.order_allFang));

		// 无网络时下拉刷新: 刷新头收起
		ConnectivityManager cm = (ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// Mobile is removed and Wi-Fi reports disconnected.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		l.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		l.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 900, 0));
		l.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 900, 0));
		// The header is back at its idle label, so the refresh did not stay in a loading state.
		assertEquals("下拉刷新", ((TextView) l.findViewById(R.id.tv_listview_header_state)).getText().toString());
	}

	@Test
	public void detailByVehicleTypeWithReasons() throws Exception {
		Main m = orders();
		pause();
		click(m, R.id.order_tab2);
		// Tab 2 lists 2002, and its info button opens OrderSecond.
		tap(row(m, R.id.order_listview, "2002"), R.id.iOrder_info);
		OrderSecond s = start(OrderSecond.class).get();
		waitFor("no vehicles", () -> texts(s.findViewById(R.id.aOrderSecond_list)).contains("暂无相关信息"));
		((View) s.findViewById(R.id.aOrderSecond_address).getParent()).performClick(); // 订单详情
		// The detail screen opens from a click on the address view's parent.
		OrderInfo i = start(OrderInfo.class).get();
		waitFor("detail", () -> texts(i.getWindow().getDecorView()).contains("C30"));
		String shown = texts(i.getWindow().getDecorView());
		// A pump order shows spec, strength and pouring part, with neither a distance nor a reason
		// row.
		assertTrue(shown, shown.contains("[泵车] [车辆规格] [48米] [强度等级] [C30] [浇筑部位] [梁板]"));
		assertTrue(shown, !shown.contains("预计运距") && !shown.contains("原因"));

		// Opened directly by Id: 2003 is refused and has a distance.
		final OrderInfo r = open(OrderInfo.class, new Intent().putExtra("Id", "2003"));
		waitFor("refused", () -> texts(r.getWindow().getDecorView()).contains("[拒绝原因　　　] [运距超出服务范围]"));
		assertTrue(texts(r.getWindow().getDecorView()).contains("[预计运距] [160公里]"));
		pause();
		click(r, R.id.aOrderInfo_ePhone);
		Intent dial = shadowOf(r).getNextStartedActivity();
		// The dial Intent carries tel: plus the stored end-contact phone.
		assertEquals(Intent.ACTION_DIAL + " tel:" + record("orders", 2003).getString("EndContactPhone"), dial.getAction() + " " + dial.getData());

		final OrderInfo none = open(OrderInfo.class, new Intent().putExtra("Id", "1"));
		assertEquals("订单不存在", toast());
		// An unknown Id raises the not-found toast and leaves the tap-to-reload prompt.
		waitFor("retry", () -> text(none, R.id.aOrderInfo_load).equals("点击页面刷新"));
	}

	@Test
	public void cancelWithChosenReason() throws Exception {
		final Main m = orders();
		pause();
		click(m, R.id.order_tab5);
		// Tab 5 lists 2004, and its delete button opens CancleOrder.
		tap(row(m, R.id.order_listview, "2004"), R.id.iOrder_delete);
		final CancleOrder c = start(CancleOrder.class).get();
		assertEquals("您的订单待执行，现在取消为有责取消。", text(c, R.id.aCancleOrder_text));
		final ListView reasons = c.findViewById(R.id.aCancleOrder_list);
		waitFor("reasons", () -> texts(reasons).contains("[价格不合适]"));
		// The third reason, position 2, is chosen, and its row is passed as the clicked view.
		reasons.performItemClick(reasons.getChildAt(2), 2, 2);
		click(c, R.id.aCancleOrder_submit);
		assertEquals("操作成功", toast());
		assertTrue(c.isFinishing());
		// OrderStates[0] becomes status 10010005 with the chosen reason as its Message.
		assertEquals("{\"StatusId\":10010005,\"StatusName\":\"已取消\",\"Message\":\"价格不合适\"}",
				record("orders", 2004).getJSONArray("OrderStates").get(0).toString());
		pause();
		click(m, R.id.order_tab4);
		// Tab 4 now lists 2004 alongside 2007.
		waitFor("cancelled", () -> shown(m).equals("2007 2004"));

		// 已取消的不能再取消; 类型 3 取消运单
		final CancleOrder again = open(CancleOrder.class, c.getIntent());
		waitFor("reasons", () -> ((ListView) again.findViewById(R.id.aCancleOrder_list)).getCount() == 4);
		click(again, R.id.aCancleOrder_submit);
		assertEquals("当前状态不能取消", toast());
		final CancleOrder w = open(CancleOrder.class, new Intent().putExtra("Id", "2204").putExtra("name", "搅拌站订单取消原因").putExtra("type", "3"));
		waitFor("reasons", () -> ((ListView) w.findViewById(R.id.aCancleOrder_list)).getCount() == 4);
		click(w, R.id.aCancleOrder_submit);
		assertEquals("操作成功", toast());
		// No reason row was tapped, yet the stored Message is 计划有变.
		assertEquals("计划有变", record("waybills", 2204).getJSONArray("OrderStates").getJSONObject(0).getString("Message"));
	}

	@Test
	public void completeReloadsList() throws Exception {
		final Main m = orders();
		// Matching on 订单号：2006 keeps the same digits elsewhere in a row from matching.
		tap(row(m, R.id.order_listview, "订单号：2006"), R.id.iOrder_success);
		AllSuccess1 a = start(AllSuccess1.class).get();
		assertEquals("北京市海淀区西二旗住宅项目 累计方量：40方", text(a, R.id.aAllSuccess_address) + " " + text(a, R.id.aAllSuccess_fangliang));
		click(a, R.id.aAllSuccess_confirm);
		main.pause().resume(); // 回到订单列表
		waitFor("reloaded", () -> texts(row(m, R.id.order_listview, "订单号：2006")).contains("[未结算]"));
		String r = texts(row(m, R.id.order_listview, "订单号：2006"));
		// After the reload the row is unsettled, shows 1020.00, and has no complete button.
		assertTrue(r, r.contains("[结算金额(元)：] [1020.00]") && !r.contains("[完成]"));
		assertEquals(10010006, record("orders", 2006).getJSONArray("OrderStates").getJSONObject(0).getInt("StatusId"));
		// Both the order and vehicle order 2103 move to state 10010006.
		assertEquals(10010006, record("vehicleOrders", 2103).getInt("StateId"));
	}

	/** OrderSecond of order 2005, opened from its row. */
	private ActivityController<OrderSecond> vehicles() throws Exception {
		Main m = orders();
		tap(row(m, R.id.order_listview, "订单号：2005"), R.id.iOrder_info);
		return start(OrderSecond.class);
	}

	@Test
	public void vehiclesAndTheirCompletion() throws Exception {
		ActivityController<OrderSecond> c = vehicles();
		final OrderSecond s = c.get();
		assertEquals("北京市东城区北新桥地铁站工地", text(s, R.id.aOrderSecond_address));
		String r = texts(row(s, R.id.aOrderSecond_list, "京A12345"));
		// The first vehicle shows one trip with 12 m³ and 18 km, settled at 420.00.
		assertTrue(r, r.contains("[1] [执行中] [累计方量：12方] [累计运距：18公里] [结算金额(元)：] [420.00]"));
		tap(row(s, R.id.aOrderSecond_list, "京A23456"), R.id.iOrderSecond_completed);
		AllSuccess2 a = start(AllSuccess2.class).get();
		// The second vehicle has no trips yet, so every count is 0.
		assertEquals("京A23456 0 累计方量：0方 累计运距：0公里", text(a, R.id.aAllSuccess_carNum) + " " + text(a, R.id.aAllSuccess_num)
				+ " " + text(a, R.id.aAllSuccess_fangliang) + " " + text(a, R.id.aAllSuccess_yunju));
		click(a, R.id.aAllSuccess_confirm);
		// The resume makes OrderSecond reload its vehicles.
		c.pause().resume();
		waitFor("completed", () -> texts(row(s, R.id.aOrderSecond_list, "京A23456")).contains("[已完成]"));
		// Once the vehicle is completed, its complete button text is gone from the row.
		assertTrue(!texts(row(s, R.id.aOrderSecond_list, "京A23456")).contains("[完成]"));
		assertEquals(10010006, record("vehicleOrders", 2102).getInt("StateId"));
	}

	@Test
	public void waybillsConfirmTicketAndCall() throws Exception {
		// Opens the waybills of order 2005's first vehicle.
		tap(row(vehicles().get(), R.id.aOrderSecond_list, "京A12345"), R.id.iOrderSecond_info);
		ActivityController<OrderThird> c = start(OrderThird.class);
		final OrderThird t = c.get();
		String r = texts(row(t, R.id.aOrderThird_list, "2201"));
		assertTrue(r, r.contains("[张伟] [4.9分] [普通运单] [已完成] [运\u2002单\u2002号：2201] [小票单号：XP0001] [联系电话：13900000001]"
				+ " [方\u2003\u2003量：12方] [运\u2003\u2003距：18公里]"));
		assertTrue(r, r.contains("[单价(元)：] [35.00] [结算(元)：] [420.00] [小票] [评价]"));

		tap(row(t, R.id.aOrderThird_list, "2201"), R.id.iOrderThird_xiaopiao); // 小票图片
		final ImageView img = t.findViewById(R.id.aOrderThird_lookImg);
		waitFor("ticket", () -> img.getDrawable() instanceof BitmapDrawable);
		// The image loads later; the bitmap is expected to be 48 pixels wide.
		assertEquals(48, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
		assertEquals(View.VISIBLE, t.findViewById(R.id.aOrderThird_lookLayout).getVisibility());
		click(t, R.id.aOrderThird_lookLayout);
		// Tapping the overlay hides it again.
		assertEquals(View.GONE, t.findViewById(R.id.aOrderThird_lookLayout).getVisibility());

		tap(row(t, R.id.aOrderThird_list, "2201"), R.id.iOrderThird_phoneNum);
		// The phone button fills the call bar with the driver's name and number.
		waitFor("phone", () -> text(t, R.id.aOrderThird_userPhone).equals("张伟:13900000001"));
		click(t, R.id.aOrderThird_userPhone);
		Intent dial = shadowOf(t).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:13900000001", dial.getAction() + " " + dial.getData());

		// Only the row still waiting to unload has a complete button.
		tap(row(t, R.id.aOrderThird_list, "[待卸货]"), R.id.iOrderThird_completed);
		AllSuccess3 a = start(AllSuccess3.class).get();
		assertEquals("车牌号：京A12345 驾驶员：张伟 方\u2003量：12方 运\u2003距：18公里", text(a, R.id.aAllSuccess_carNum) + " "
				+ text(a, R.id.aAllSuccess_driver) + " " + text(a, R.id.aAllSuccess_fangliang) + " " + text(a, R.id.aAllSuccess_yunju));
		click(a, R.id.aAllSuccess_confirm);
		c.pause().resume();
		// After the confirm and the resume, no row is waiting to unload.
		waitFor("confirmed", () -> !texts(t.findViewById(R.id.aOrderThird_list)).contains("[待卸货]"));
		assertTrue(texts(row(t, R.id.aOrderThird_list, "2202")).contains("[已完成]"));
		JSONObject w = record("waybills", 2202);
		// The totals add the second trip: 12 + 12 = 24 m³ and 420 + 420 = 840.
		assertEquals("24 840", record("vehicleOrders", 2101).getInt("TotalVolume") + " " + record("orders", 2005).getInt("BalanceAmount"));
		tap(row(t, R.id.aOrderThird_list, "2202"), R.id.iOrderThird_evaluation);
		// Evaluation receives the waybill's CommentId, and that comment points back to waybill
		// 2202.
		assertEquals(w.getString("CommentId"), started(Evaluation.class).getStringExtra("CommentId"));
		assertEquals("2202", record("comments", w.get("CommentId")).getString("ShippingOrderId"));
	}

	@Test
	public void addMoneyAsksForAnAmount() throws Exception {
		Main m = orders();
		pause();
		click(m, R.id.order_tab5);
		tap(row(m, R.id.order_listview, "2004"), R.id.iOrder_addMoney);
		AddMoney a = start(AddMoney.class).get();
		Matcher h = Pattern.compile("　　您发布的编号为2004的订单离开始时间只有(\\d+)小时，但抢单车辆数不够，是否需要加价？")
				.matcher(text(a, R.id.aAddMoney_content));
		assertTrue(text(a, R.id.aAddMoney_content), h.matches());
		// Hours from now until 07:00 tomorrow; the one-hour slack covers rounding and the clock
		// moving between the screen and this line.
		long left = Duration.between(java.time.LocalDateTime.now(), LocalDate.now().plusDays(1).atTime(7, 0)).toHours();
		assertTrue(h.group(1), Math.abs(Long.parseLong(h.group(1)) - left) <= 1);
		click(a, R.id.aAddMoney_true);
		assertEquals("请输入加价金额", toast());
		// An empty amount is rejected and the screen stays open.
		assertTrue(!a.isFinishing());
		type(a, R.id.aAddMoney_money, "150");
		pause();
		click(a, R.id.aAddMoney_true);
		assertEquals("加价成功", toast());
		assertTrue(a.isFinishing());
		// Opened directly with a far-off time, a second raise adds to the first: 150 + 80.5 =
		// 230.5.
		AddMoney again = open(AddMoney.class, new Intent().putExtra("Id", "2004").putExtra("time", "2030-01-01 00:00:00"));
		type(again, R.id.aAddMoney_money, "80.5");
		click(again, R.id.aAddMoney_true);
		assertEquals("加价成功", toast());
		assertEquals(230.5, record("orders", 2004).getDouble("AddMoney"), 0);

		AddMoney none = open(AddMoney.class, new Intent().putExtra("Id", "1").putExtra("time", "2030-01-01 00:00:00"));
		type(none, R.id.aAddMoney_money, "80");
		click(none, R.id.aAddMoney_true);
		assertEquals("订单不存在", toast());
		// For an unknown Id the error toast shows and the screen stays open.
		assertTrue(!none.isFinishing());
	}

	@Test
	public void volumeTotalKeepsFractions() throws Exception {
		Main m = orders();
		// Adding 11.5 to the stored record should take the total from 84 to 95.5, so fractions
		// must survive the sum.
		record("orders", 2006).put("RealVolume", record("orders", 2006).getDouble("RealVolume") + 11.5);
		pause();
		click(m, R.id.order_tab1);
		waitFor("total", () -> text(m, R.id.order_allFang).equals("累计方量：95.5方"));
	}
}
