/*
 * Drives the settlement screen end to end against the in-memory backend: it seeds extra settled
 * orders, checks the pending and settled tabs, paging, search by order number, and a month chosen
 * on the year wheel. It then opens an order's details and its waybill list. The steps share one
 * MySettlement instance and its list, so each waitFor checks what the earlier clicks left there.
 */
package com.obrazo.station;

import static com.obrazo.station.EvaluationTest.fromUserTab;
import static com.obrazo.station.EvaluationTest.more;
import static com.obrazo.station.EvaluationTest.pull;
import static com.obrazo.station.EvaluationTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.obrazo.station.activity.MySettlement;
import com.obrazo.station.activity.MySettlementSecond;
import com.obrazo.station.activity.OrderInfo;
import com.obrazo.station.activity.SelectTime;
import com.obrazo.station.view.WheelView;

import org.json.JSONObject;
import org.junit.Test;

/** My settlement from the User tab: pending and settled orders by month, search, pages, an order's waybills. */
public class SettlementTest extends AppTest {

	@Test
	public void settlementByStateMonthAndSearchOpensWaybills() throws Exception {
		// Adds five copies of order 2008 with Ids 2011 to 2015; going through toString and a new
		// JSONObject gives each copy its own fields, so changing its Id leaves 2008 alone.
		for (int i = 1; i <= 5; i++)
			backend.store.table("orders").add(new JSONObject(backend.store.find("orders", "Id", 2008).toString()).put("Id", 2010 + i));
		MySettlement a = open(MySettlement.class, fromUserTab(R.id.user_waitSettlement, MySettlement.class));
		ListView list = a.findViewById(R.id.aMySettlement_listview);
		waitFor("pending", () -> rows(list).contains("订单号：2009"));
		// The list itself is the failure message, so a mismatch shows every row's texts.
		assertTrue(rows(list), rows(list).contains("[订单号：2009] [搅拌车] [" + backend.store.find("orders", "Id", 2009).optString("StartTime")
				+ "——" + backend.store.find("orders", "Id", 2009).optString("EndTime") + "] [里程(公里)：] [9] [方量：] [10] [金额：] [300.00] [查看运单明细]"));

		pause();
		click(a, R.id.aMySettlement_tab2);
		waitFor("settled", () -> rows(list).contains("订单号：2015"));
		// The copies fill the first page of the settled tab ahead of 2008, so 2008 only appears
		// once the next page is loaded.
		assertTrue(rows(list).contains("订单号：2011") && !rows(list).contains("订单号：2008"));
		more(list);
		waitFor("page 2", () -> rows(list).contains("订单号：2008"));

		pause();
		// 2007 is expected to match no order on this tab, so the empty-list text appears.
		type(a, R.id.aMySettlement_orderNum, "2007");
		click(a, R.id.aMySettlement_search);
		waitFor("no match", () -> rows(list).contains("暂无相关订单"));
		pause();
		type(a, R.id.aMySettlement_orderNum, "2008");
		click(a, R.id.aMySettlement_search);
		waitFor("found", () -> rows(list).contains("订单号：2008") && !rows(list).contains("2011"));

		// last year's month: nothing
		pause();
		// The filter panel must be visible before its month field can be tapped.
		click(a, R.id.aMySettlement_select);
		assertEquals(View.VISIBLE, a.findViewById(R.id.aMySettlement_searchLayout).getVisibility());
		pause();
		click(a, R.id.aMySettlement_time);
		SelectTime pick = open(SelectTime.class, started(SelectTime.class));
		View panel = pick.findViewById(R.id.aSelectTime_layout);
		int[] at = new int[2];
		panel.getLocationInWindow(at);
		// Equal margins mean the root width equals twice the left offset plus the panel width; for
		// example a 480 px window with a 400 px panel at x 40 gives 80 + 400 = 480, within 1 px.
		assertEquals("one-date panel centred", panel.getRootView().getWidth(), 2 * at[0] + panel.getWidth(), 1);
		WheelView year = pick.findViewById(R.id.year);
		// Down, move and up drag the year wheel by a fifth of its height, which the assertion
		// below expects to step back exactly one year.
		year.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		year.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10 + year.getHeight() / 5, 0));
		year.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10 + year.getHeight() / 5, 0));
		click(pick, R.id.timepicker_yes);
		String month = text(a, R.id.aMySettlement_time);
		// The first four characters of the month text are the year, one less than the year in
		// order 2008's CreateTime.
		assertEquals(Integer.parseInt(backend.store.find("orders", "Id", 2008).optString("CreateTime").substring(0, 4)) - 1,
				Integer.parseInt(month.substring(0, 4)));
		pause();
		click(a, R.id.aMySettlement_startSearch);
		waitFor("no orders that month", () -> rows(list).contains("暂无相关订单"));

		// Pulling reloads the current month and clears the search box, as the next two checks
		// confirm.
		pull(list); // this month again, no search
		waitFor("refreshed", () -> rows(list).contains("订单号：2015"));
		assertEquals("", text(a, R.id.aMySettlement_orderNum));

		// The second child view is expected to hold order 2015's row.
		list.getChildAt(1).findViewById(R.id.iMySettlement_info).performClick();
		assertEquals("2015", started(OrderInfo.class).getStringExtra("Id"));
		pause();
		type(a, R.id.aMySettlement_orderNum, "2008");
		click(a, R.id.aMySettlement_search);
		waitFor("found", () -> !rows(list).contains("2015"));
		list.getChildAt(1).findViewById(R.id.iMySettlement_select).performClick();
		Intent waybills = started(MySettlementSecond.class);
		// The waybill screen receives the order Id and its vehicle type code.
		assertEquals("2008 10050001", waybills.getStringExtra("Id") + " " + waybills.getStringExtra("VehicleType"));
		MySettlementSecond s = open(MySettlementSecond.class, waybills);
		ListView second = s.findViewById(R.id.aOrderSecond_list);
		waitFor("waybills", () -> rows(second).contains("运单号：2207"));
		assertTrue(rows(second), rows(second).contains("[运单号：2208] [驾驶员：李强] [方　量：10方] [运　距：22公里] [单　价：] [44.00] [金额：] [440.00]"));
		((View) s.findViewById(R.id.aOrderSecond_address).getParent()).performClick(); // 订单详情
		assertEquals("2008", started(OrderInfo.class).getStringExtra("Id"));
	}
}
