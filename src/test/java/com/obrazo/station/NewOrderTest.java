package com.obrazo.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrazo.station.activity.Main;
import com.obrazo.station.activity.MySettlement;
import com.obrazo.station.activity.NewOrder;
import com.obrazo.station.activity.SelectTime;
import com.obrazo.station.view.WheelView;

import java.time.Duration;
import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 19 (new / edit order) and 20 (SelectTime). */
public class NewOrderTest extends AppTest {

	/** Lets the screens' 600 ms double-tap guard pass. */
	private static void pause() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
	}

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
		y.setCurrentItem(y.getCurrentItem() + years);
		click(t, R.id.timepicker_yes);
		assertTrue(t.isFinishing());
		pause();
	}

	private NewOrder newOrder(Main main) throws Exception {
		click(main, R.id.main_newOrder);
		NewOrder a = open(NewOrder.class, started(NewOrder.class));
		waitFor("default start address", () -> text(a, R.id.aNewOrder_startPeople).length() > 0);
		return a;
	}

	@Test
	public void newOrderShowsInListWaitingForReview() throws Exception {
		login();
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		click(main.get(), R.id.main_order);
		pause();
		NewOrder a = newOrder(main.get());
		waitFor("price", () -> text(a, R.id.aNewOrder_nowMoney).length() > 0);
		assertEquals("[商品混凝土] [泵送] [方量(方)] [搅拌车] [8方] [运距(公里)] [车辆数量(辆)] [保底量] [注：当前行情400.00~430.00元/m³] "
				+ "[单价(元/m³)] [总价(元)] [0.00] [开始时间] [结束时间] [下一步] ", texts(a.findViewById(R.id.aNewOrder_layout1)));
		// 泵车: its specs and price, strength/pouring instead of distance
		click(a, R.id.aNewOrder_type);
		pick(1);
		waitFor("pump specs", () -> text(a, R.id.aNewOrder_guige).equals("37米") && text(a, R.id.aNewOrder_nowMoney).contains("480.00元"));
		assertEquals(View.GONE, a.findViewById(R.id.aNewOrder_yunju_).getVisibility());
		assertEquals("[C15] [基础] ", texts(a.findViewById(R.id.aNewOrder_bengche_)));
		click(a, R.id.aNewOrder_qiangdu);
		pick(3);
		type(a, R.id.aNewOrder_fangliang, "12.5");
		type(a, R.id.aNewOrder_price, "300");
		assertEquals("3750.00", text(a, R.id.aNewOrder_allMoney));
		type(a, R.id.aNewOrder_num, "2");
		type(a, R.id.aNewOrder_smNum, "10");
		time(a, R.id.aNewOrder_startTime, 1);
		time(a, R.id.aNewOrder_endTime, 2);
		click(a, R.id.aNewOrder_next);
		pause();
		assertEquals(View.VISIBLE, a.findViewById(R.id.aNewOrder_layout2).getVisibility());
		assertTrue(texts(a.findViewById(R.id.aNewOrder_layout2)).startsWith("[从地址簿选择] [赵经理] [13800000001] [北京市朝阳区] [东四环中路88号] [提交]"));
		// destination from the region wheels
		click(a, R.id.aNewOrder_endAddress);
		waitFor("region wheels", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		for (int[] w : new int[][] { { R.id.province, 2 }, { R.id.city, 1 }, { R.id.country, 0 } })
			((ListView) d.findViewById(w[0])).performItemClick(null, w[1], w[1]);
		d.findViewById(R.id.btn_choose_address).performClick();
		assertEquals("保定市竞秀区", text(a, R.id.aNewOrder_endAddress));
		type(a, R.id.aNewOrder_endPeople, "吴工");
		type(a, R.id.aNewOrder_endPhone, "13700000009");
		type(a, R.id.aNewOrder_endAddrInfo, "东风路1号");
		click(a, R.id.aNewOrder_submit);
		assertEquals("发布订单成功", toast());
		assertTrue(a.isFinishing());
		JSONObject o = backend.store.find("orders", "EndContacter", "吴工");
		assertEquals("待审核 泵车 37米 C30 12.5 保定市 竞秀区", o.getJSONArray("OrderStates").getJSONObject(0).get("StatusName") + " "
				+ o.get("VehicleType") + " " + o.get("VehicleSpec") + " " + o.get("StrengthGradeName") + " " + o.get("ExpectVolume")
				+ " " + o.getJSONObject("EndRegion").get("City") + " " + o.getJSONObject("EndRegion").get("District"));
		// back on the order list: reloaded, the new order first
		main.pause().resume();
		waitFor("order list", () -> texts(main.get().findViewById(R.id.main_FrameLayout)).contains("订单号：" + o.get("Id")));
		System.out.println(texts(main.get().findViewById(R.id.main_FrameLayout)));
	}
}
