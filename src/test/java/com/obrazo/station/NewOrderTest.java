/*
 * Robolectric tests that fill both pages of NewOrder and submit a pump-truck order, then reopen it
 * from the order list to edit it. They also step through every validation message in turn and
 * check SelectTime's single-date and date-range rules. newOrder() starts NewOrder from Main's
 * button and keeps its controller in order, so a test can pause and resume it after a child screen
 * returns. Drop-down helpers read the latest PopupWindow's ListView, time turns only the year
 * wheel, destination picks rows on the three region wheels, and tap returns the toast a button
 * raises. Results are checked on screen and in the backend's orders table.
 */
package com.obrazo.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrazo.station.activity.Main;
import com.obrazo.station.activity.MySettlement;
import com.obrazo.station.activity.NewOrder;
import com.obrazo.station.activity.SelectAddress;
import com.obrazo.station.activity.SelectTime;
import com.obrazo.station.view.WheelView;

import java.time.LocalDate;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** New and edited orders (NewOrder) and the date picker (SelectTime). */
public class NewOrderTest extends AppTest {
	/**
	 * Controller of the NewOrder built by newOrder(). checksOfBothPagesAndServerError pauses and
	 * resumes it so that the address chosen in SelectAddress shows.
	 */
	private ActivityController<NewOrder> order;

	/** Taps row i of the drop-down list (utils.Spinner) that is open. */
	private static void pick(int i) {
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, i, i);
		pause();
	}

	/** Taps a time field, turns SelectTime's year wheel by years and confirms. */
	private static void time(Activity a, int field, int years) throws Exception {
		click(a, field);
		SelectTime t = open(SelectTime.class, started(SelectTime.class));
		WheelView y = t.findViewById(R.id.year);
		// The wheel moves relative to its current item, so years=0 confirms the picker's initial
		// time. years=1 gives the same moment one year later.
		y.setCurrentItem(y.getCurrentItem() + years);
		click(t, R.id.timepicker_yes);
		// A valid time closes SelectTime at once; a rejected time would leave it open and fail
		// here.
		assertTrue(t.isFinishing());
		pause();
	}

	/** Taps the destination field and picks province, city and district on the region wheels. */
	private static void destination(NewOrder a, int... rows) throws Exception {
		click(a, R.id.aNewOrder_endAddress);
		Dialog d = regionWheels();
		int[] wheels = { R.id.province, R.id.city, R.id.country };
		for (int i = 0; i < wheels.length; i++)
			((ListView) d.findViewById(wheels[i])).performItemClick(null, rows[i], rows[i]);
		d.findViewById(R.id.btn_choose_address).performClick();
		pause();
	}

	/** The texts of the drop-down list (utils.Spinner) that is open. */
	private static String choices() {
		ListView l = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		String s = "";
		// Each item is a JSONObject, and its Text field is added with a trailing space, e.g. "37米
		// 48米 56米 ".
		for (int i = 0; i < l.getCount(); i++) s += ((JSONObject) l.getItemAtPosition(i)).optString("Text") + " ";
		return s;
	}

	private NewOrder newOrder(Main main) throws Exception {
		click(main, R.id.main_newOrder);
		// NewOrder is built from the Intent Main started, so it gets the real extras; keeping the
		// controller lets tests drive its lifecycle.
		order = Robolectric.buildActivity(NewOrder.class, started(NewOrder.class)).setup();
		NewOrder a = order.get();
		// The default start contact appears once NewOrder's initial data has loaded.
		waitFor("default start address", () -> text(a, R.id.aNewOrder_startPeople).length() > 0);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null); // 其他页面的提示
		return a;
	}

	@Test
	public void newOrderShowsInListAndEdits() throws Exception {
		login();
		Main m = open(Main.class, null);
		NewOrder a = newOrder(m);
		waitFor("price", () -> text(a, R.id.aNewOrder_nowMoney).length() > 0);
		assertEquals("[商品混凝土] [泵送] [方量(方)] [搅拌车] [8方] [运距(公里)] [车辆数量(辆)] [保底量] [注：当前行情400.00~430.00元/m³] "
				+ "[单价(元/m³)] [总价(元)] [0.00] [开始时间] [结束时间] [下一步] ", texts(a.findViewById(R.id.aNewOrder_layout1)));
		// 泵车: its specs and price, strength/pouring instead of distance
		click(a, R.id.aNewOrder_type);
		// Row 1 is the pump truck. Changing the type reloads the spec and the market price, so
		// both are waited for.
		pick(1);
		waitFor("pump specs", () -> text(a, R.id.aNewOrder_guige).equals("37米") && text(a, R.id.aNewOrder_nowMoney).contains("480.00元"));
		// Pump orders hide the distance row and show the strength and pouring-part rows instead.
		assertEquals(View.GONE, a.findViewById(R.id.aNewOrder_yunju_).getVisibility());
		assertEquals("[C15] [基础] ", texts(a.findViewById(R.id.aNewOrder_bengche_)));
		click(a, R.id.aNewOrder_qiangdu);
		// Row 3 of the strength list is the grade later saved as C30.
		pick(3);
		type(a, R.id.aNewOrder_fangliang, "12.5");
		type(a, R.id.aNewOrder_price, "300");
		// The total is volume times unit price to two decimals: 12.5 × 300 = 3750.00.
		assertEquals("3750.00", text(a, R.id.aNewOrder_allMoney));
		type(a, R.id.aNewOrder_num, "2");
		type(a, R.id.aNewOrder_smNum, "10");
		// The start is one year ahead and the end two, so the end falls after the start and both
		// clear the 30-minute rules.
		time(a, R.id.aNewOrder_startTime, 1);
		time(a, R.id.aNewOrder_endTime, 2);
		click(a, R.id.aNewOrder_next);
		pause();
		// Page two opens with the default start contact and address already filled in.
		assertTrue(texts(a.findViewById(R.id.aNewOrder_layout2)).startsWith("[从地址簿选择] [赵经理] [13800000001] [北京市朝阳区] [东四环中路88号] [提交]"));
		// destination from the region wheels; two municipalities share the city name 市辖区
		for (String[] r : new String[][] { { "310000", "上海市", "0" }, { "310100", "市辖区", "310000" }, { "310101", "黄浦区", "310100" },
				{ "500000", "重庆市", "0" }, { "500100", "市辖区", "500000" }, { "500101", "万州区", "500100" } })
			backend.store.table("regions").add(new JSONObject().put("NodeId", r[0]).put("NodeName", r[1]).put("ParentId", r[2]));
		// Rows are NodeId, NodeName, ParentId, and ParentId 0 puts both new municipalities on the
		// province wheel. Here (3, 0, 0) lands on 上海市 / 市辖区 / 黄浦区, and the field shows city plus
		// district.
		destination(a, 3, 0, 0);
		assertEquals("市辖区黄浦区", text(a, R.id.aNewOrder_endAddress));
		// A second choice replaces the first: (2, 1, 0) picks the second city of province row 2.
		destination(a, 2, 1, 0);
		assertEquals("保定市竞秀区", text(a, R.id.aNewOrder_endAddress));
		type(a, R.id.aNewOrder_endAddrInfo, "七一路1号");
		type(a, R.id.aNewOrder_endPeople, "吴工");
		type(a, R.id.aNewOrder_endPhone, "13700000009");
		assertEquals("发布订单成功", tap(a, R.id.aNewOrder_submit));
		assertTrue(a.isFinishing());
		List<JSONObject> all = backend.store.table("orders");
		// The new order is the last row of the table; its status is read from OrderStates[0].
		JSONObject o = all.get(all.size() - 1);
		assertEquals("待审核 泵车 37米 C30 12.5 保定市 竞秀区", o.getJSONArray("OrderStates").getJSONObject(0).get("StatusName") + " "
				+ o.get("VehicleType") + " " + o.get("VehicleSpec") + " " + o.get("StrengthGradeName") + " " + o.get("ExpectVolume")
				+ " " + o.getJSONObject("EndRegion").get("City") + " " + o.getJSONObject("EndRegion").get("District"));
		// the order list shows it first, waiting for review; its edit button opens it for a change
		click(m, R.id.main_order);
		// The order number, type and status are awaited together so that the new row is drawn
		// before it is searched for.
		waitFor("order list", () -> texts(m.findViewById(R.id.main_FrameLayout)).contains("[订单号：" + o.get("Id") + "] [泵车] [待审核]"));
		ListView l = m.findViewById(R.id.order_listview);
		// Only laid-out rows are searched, so the new order must be on screen, which the wait
		// above ensures.
		for (int i = 0; i < l.getChildCount(); i++)
			if (texts(l.getChildAt(i)).contains("订单号：" + o.get("Id"))) l.getChildAt(i).findViewById(R.id.iOrder_update).performClick();
		NewOrder e = open(NewOrder.class, started(NewOrder.class));
		// The order and its price load separately, so both are awaited before the page is read.
		waitFor("order loaded", () -> text(e, R.id.aNewOrder_fangliang).equals("12.5"));
		waitFor("price", () -> text(e, R.id.aNewOrder_nowMoney).contains("480"));
		assertEquals("修改订单", text(e, R.id.aNewOrder_title));
		// The edit page shows the saved values: volume 12.5, pump, 37米, C30, the pouring part, 2
		// vehicles, minimum 10 and the pump price.
		assertTrue(texts(e.findViewById(R.id.aNewOrder_layout1)).startsWith("[商品混凝土] [泵送] [方量(方)] [12.5] [泵车] [37米] [C30] [基础] "
				+ "[车辆数量(辆)] [2] [保底量] [10] [注：当前行情480.00元/m³] "));
		// The spec list for the loaded type arrives later, so the drop-down is reopened on each
		// check until it lists the three pump specs.
		waitFor("the order's type's specs", () -> {
			pause();
			e.findViewById(R.id.aNewOrder_guige).performClick();
			return choices().equals("37米 48米 56米 ");
		});
		type(e, R.id.aNewOrder_fangliang, "20");
		click(e, R.id.aNewOrder_next);
		pause();
		assertEquals("修改订单成功", tap(e, R.id.aNewOrder_submit));
		// The same record o is read again and now holds 20, compared as a long.
		assertEquals(20L, o.get("ExpectVolume"));
	}

	/** Taps the button and gives the toast it shows. */
	private static String tap(Activity a, int id) throws Exception {
		click(a, id);
		// The toast is read straight after the click, before pause(), so it is the message this
		// tap raised.
		String t = toast();
		pause();
		return t;
	}

	@Test
	public void checksOfBothPagesAndServerError() throws Exception {
		login();
		NewOrder a = newOrder(open(Main.class, null));
		// Validation reports only the first failing field, so each entry below moves the message
		// on by one.
		assertEquals("请输入方量", tap(a, R.id.aNewOrder_next));
		// A volume of 0 passes the first-page check, since the next message asks for the distance.
		type(a, R.id.aNewOrder_fangliang, "0");
		assertEquals("请输入运距", tap(a, R.id.aNewOrder_next));
		type(a, R.id.aNewOrder_yunju, "8");
		assertEquals("请输入数量", tap(a, R.id.aNewOrder_next));
		type(a, R.id.aNewOrder_num, "1");
		assertEquals("请输入保底量", tap(a, R.id.aNewOrder_next));
		type(a, R.id.aNewOrder_smNum, "5");
		assertEquals("请选择开始时间", tap(a, R.id.aNewOrder_next));
		time(a, R.id.aNewOrder_startTime, 0);
		// Years +0 confirms the picker's initial time, which is rejected as less than 30 minutes
		// ahead.
		assertEquals("开始时间必须在当前时间30分钟后", tap(a, R.id.aNewOrder_next));
		time(a, R.id.aNewOrder_startTime, 1);
		assertEquals("请选择结束时间", tap(a, R.id.aNewOrder_next));
		time(a, R.id.aNewOrder_endTime, 0);
		// An end equal to the picker's initial time fails the 30-minute gap after the start; +2
		// years passes.
		assertEquals("结束时间必须在开始时间30分钟后", tap(a, R.id.aNewOrder_next));
		time(a, R.id.aNewOrder_endTime, 2);
		click(a, R.id.aNewOrder_next);
		pause();
		// the start address from the address book instead of the default
		click(a, R.id.aNewOrder_checkAddr);
		SelectAddress s = open(SelectAddress.class, started(SelectAddress.class));
		ListView book = s.findViewById(R.id.aSelectAddress_listview);
		waitFor("address book", () -> book.getCount() == 2);
		// The book is expected to hold two entries, and row 0 differs from the default contact, so
		// the change is visible.
		book.performItemClick(null, 0, 0);
		// The chosen address appears only after NewOrder is paused and resumed.
		order.pause().resume();
		pause();
		assertTrue(texts(a.findViewById(R.id.aNewOrder_layout2)).startsWith("[从地址簿选择] [孙主管] [13800000002] [北京市海淀区] [西三旗建材城2号] "));
		type(a, R.id.aNewOrder_startPhone, "1380000000");
		// Ten digits fail the station phone check.
		assertEquals("请输入正确的站点联系电话", tap(a, R.id.aNewOrder_submit));
		type(a, R.id.aNewOrder_startPhone, "13800000001");
		assertEquals("请输入目的地联系人", tap(a, R.id.aNewOrder_submit));
		type(a, R.id.aNewOrder_endPeople, "钱工");
		assertEquals("请输入目的地联系电话", tap(a, R.id.aNewOrder_submit));
		type(a, R.id.aNewOrder_endPhone, "12345678901");
		// An 11-digit number starting with 12 is still rejected, so the check is more than a
		// length test.
		assertEquals("请输入正确的目的地联系电话", tap(a, R.id.aNewOrder_submit));
		type(a, R.id.aNewOrder_endPhone, "13700000001");
		destination(a, 0, 0, 0);
		type(a, R.id.aNewOrder_endAddrInfo, "建国路1号");
		// With everything else filled in, submit still fails on the first-page fields, because
		// volume 0 got past the first page.
		assertEquals("请填写方量、车辆类型和车辆数量", tap(a, R.id.aNewOrder_submit));
		assertTrue(!a.isFinishing());
	}


	/** Turns SelectTime's wheels to the dates (the second one for type 2), confirms, gives the toast or "" when it closed. */
	private static String pick(SelectTime t, LocalDate... dates) throws Exception {
		// The first row holds the start wheels; the second holds the end wheels used by timeType
		// 2.
		int[][] wheels = { { R.id.year, R.id.month, R.id.day }, { R.id.year2, R.id.month2, R.id.day2 } };
		// Wheel items are offsets: item year−1990, item month−1, item day−1, so January is item 0.
		for (int i = 0; i < dates.length; i++) {
			((WheelView) t.findViewById(wheels[i][0])).setCurrentItem(dates[i].getYear() - 1990);
			((WheelView) t.findViewById(wheels[i][1])).setCurrentItem(dates[i].getMonthValue() - 1);
			((WheelView) t.findViewById(wheels[i][2])).setCurrentItem(dates[i].getDayOfMonth() - 1);
		}
		click(t, R.id.timepicker_yes);
		// A finishing SelectTime means the dates were accepted; only a rejection leaves a toast to
		// read.
		String toast = t.isFinishing() ? "" : toast();
		pause();
		return toast;
	}

	@Test
	public void selectTimeTypesAndDateRules() throws Exception {
		// Dates come from the clock, so every check is relative to the day the test runs.
		LocalDate today = LocalDate.now(), yesterday = today.minusDays(1), tomorrow = today.plusDays(1);
		boolean later = tomorrow.getYear() == today.getYear(); // 无 endYear 时年份只到今年
		// type 1 from the settlement screen: one date, not after today
		MySettlement s = open(MySettlement.class, new Intent().putExtra("type", "0"));
		pause();
		click(s, R.id.aMySettlement_time);
		SelectTime t = open(SelectTime.class, started(SelectTime.class));
		// Single-date mode hides the second date block.
		assertEquals(View.GONE, t.findViewById(R.id.aSelectTime_view1_layout).getVisibility());
		// This is skipped on the last day of a year, when tomorrow's year is not on the wheel.
		if (later) assertEquals("日期不能大于今天", pick(t, tomorrow));
		assertEquals("", pick(t, yesterday));
		assertEquals(yesterday.toString(), text(s, R.id.aMySettlement_time));
		// type 2 (a date range; no screen uses it)
		TextView range = new TextView(s);
		// SelectTime writes its result into this static field, so the test points it at a TextView
		// of its own.
		SelectTime.textview = range;
		t = open(SelectTime.class, new Intent().putExtra("timeType", "2"));
		if (later) assertEquals("开始日期不能大于今天", pick(t, tomorrow, tomorrow));
		if (later) assertEquals("结束日期不能大于今天", pick(t, today, tomorrow));
		assertEquals("开始日期不能大于结束日期", pick(t, today, yesterday));
		assertEquals("", pick(t, yesterday, today));
		// A range is written as start, " - ", end.
		assertEquals(yesterday + " - " + today, range.getText().toString());
		// with endYear: the end may not be before today
		SelectTime.textview = range;
		t = open(SelectTime.class, new Intent().putExtra("timeType", "2").putExtra("endYear", "2099"));
		// With endYear, an end before today is rejected even though the start is not after it.
		assertEquals("结束日期不能小于今天", pick(t, yesterday, yesterday));
	}
}
