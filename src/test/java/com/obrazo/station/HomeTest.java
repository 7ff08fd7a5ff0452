package com.obrazo.station;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.obrazo.station.activity.Main;
import com.obrazo.station.activity.NewOrder;
import com.obrazo.station.fragment.GPS;
import com.obrazo.station.fragment.Home;
import com.obrazo.station.fragment.Order;
import com.obrazo.station.fragment.User;

import org.junit.Test;

public class HomeTest extends AppTest {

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
		for (int t : new int[] { R.id.main_txt1, R.id.main_txt2, R.id.main_txt3, R.id.main_txt4 })
			s += ((TextView) m.findViewById(t)).getCurrentTextColor() == m.getResources().getColor(R.color.blue) ? "B" : "-";
		return s;
	}

	@Test
	public void mainTabsNewOrderAndBack() throws Exception {
		login();
		final Main m = open(Main.class, null);
		waitFor("home grid", () -> ((GridView) m.findViewById(R.id.home_orderView)).getCount() > 0);
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		click(m, R.id.main_newOrder);
		started(NewOrder.class);
		assertEquals("-B--", tab(m, R.id.main_order, Order.class));
		assertEquals("--B-", tab(m, R.id.main_gps, GPS.class));
		assertEquals("---B", tab(m, R.id.main_my, User.class));
		assertEquals("B---", tab(m, R.id.main_home, Home.class));
		System.out.println(texts(m.getWindow().getDecorView()));
	}
}
