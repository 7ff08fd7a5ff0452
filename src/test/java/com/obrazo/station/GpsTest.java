/*
 * Drives Main's GPS tab and the GPS_Line track screen against the backend and the location server
 * it runs on gpsPort, reading results from the map's markers, polylines and camera. gpsTab logs
 * in, builds Main under its own controller (closed in closeMain) and takes its map, either
 * straight from the GPS tab or through an order row's GPS button. Tests move vehicles by editing
 * rows in backend.store and calling pushGps, or break the location link. Markers are found by
 * exact coordinates, and their icons by the resource each bitmap came from.
 */
package com.obrazo.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.obrazo.station.activity.GPS_Line;
import com.obrazo.station.activity.Main;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The GPS tab: live positions and tracks, read from what the map stand-in was given. */
public class GpsTest extends AppTest {
	/**
	 * Held so closeMain can tear Main down, since it is not opened through open().
	 */
	private ActivityController<Main> main;
	private AMap map;

	/** Logs in and opens the GPS tab, or the Order tab and the GPS button of that order's row. */
	private void gpsTab(String order) throws Exception {
		login();
		// Built directly so tests can pause and resume Main around GPS_Line.
		main = Robolectric.buildActivity(Main.class).setup();
		if (order == null) {
			click(main.get(), R.id.main_gps);
		} else {
			click(main.get(), R.id.main_order);
			waitFor("order row", () -> main.get().findViewById(R.id.order_listview) != null
					&& texts(main.get().findViewById(R.id.order_listview)).contains("订单号：" + order));
			ListView l = main.get().findViewById(R.id.order_listview);
			// Only attached children are searched, so the order's row must be laid out on screen.
			for (int i = 0; i < l.getChildCount(); i++)
				if (texts(l.getChildAt(i)).contains("订单号：" + order)) l.getChildAt(i).findViewById(R.id.iOrder_gps).performClick();
		}
		// Runs pending work on the looper so the tab, and its map, are set up before the map is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		map = ((MapView) main.get().findViewById(R.id.gps_map)).getMap();
	}

	@After
	public void closeMain() {
		if (main != null) main.pause().stop().destroy(); // Main 的选中页是静态的, 关掉 GPS 页的连接
	}

	private void search(String s) {
		// The search tap may follow another tap closely, so the repeat-tap guard must pass first.
		pause();
		type(main.get(), R.id.gps_carNum, s);
		click(main.get(), R.id.gps_search);
	}

	private Marker marker(double lat, double lng) {
		// Exact double comparison, so coordinates must equal the stored values to the last digit.
		for (Marker m : map.getMarkers())
			if (m.getPosition().latitude == lat && m.getPosition().longitude == lng) return m;
		return null;
	}

	private int icon(double lat, double lng) {
		Bitmap b = marker(lat, lng).getIcon().getBitmap();
		// 0 when the icon has no bitmap; otherwise the drawable resource the bitmap was created
		// from, compared with R.drawable ids.
		return b == null ? 0 : shadowOf(b).getCreatedFromResId();
	}

	/** Taps the marker there and gives the info panel's texts, "" while it is not there. */
	private String tap(double lat, double lng) {
		Marker m = marker(lat, lng);
		// "" also when tapMarker returns false, so waits retry until the panel shows.
		return m != null && map.tapMarker(m) ? texts(main.get().findViewById(R.id.gps_info)) : "";
	}

	/** Waits for this toast, passing over others (an unknown plate also gives 暂无定位信息). */
	private static void toastIs(String s) throws Exception {
		while (!toast().equals(s));
	}

	private GPS_Line trackScreen() throws Exception {
		// Track mode (tab2) starts GPS_Line; the test opens the recorded intent itself.
		click(main.get(), R.id.gps_type);
		click(main.get(), R.id.gps_tab2);
		return open(GPS_Line.class, started(GPS_Line.class));
	}

	@Test
	public void liveByPlate() throws Exception {
		// Fixes the location the map client reports, so the own-position marker and the camera sit
		// on it.
		AMapLocationClient.setTestLocation(30.25, 120.15);
		gpsTab(null);
		waitFor("own position", () -> marker(30.25, 120.15) != null);
		assertEquals(30.25, map.getCameraTarget().latitude, 0);
		search("");
		pause();
		// An empty plate changes nothing, so after the pause the own-position marker is still
		// there.
		assertNotNull("nothing sent, map kept", marker(30.25, 120.15));

		search("京A12345");
		waitFor("vehicle", () -> marker(39.915123, 116.404321) != null);
		assertEquals(R.drawable.help_2, icon(39.915123, 116.404321)); // 行驶
		// 设备上报新位置, 车辆换了司机和状态: 定位帧移动标记, 刷新带来司机和状态
		JSONObject v = backend.store.find("vehicle", "VehicleLicense", "京A12345");
		v.put("Latitude", 39.92).put("Longitude", 116.41).put("VehicelStatusId", 10440002).put("DriverId", "100000000000000102");
		backend.pushGps();
		// Waits until both the new position and the refreshed driver and status have arrived.
		waitFor("info", () -> tap(39.92, 116.41).equals("[李强] [停车] [京A12345] [13900000002] "));
		View info = main.get().findViewById(R.id.gps_info), buttons = (View) main.get().findViewById(R.id.gps_help).getParent();
		// The info panel must start below the button row, leaving the map and buttons visible.
		assertTrue("map and buttons stay visible", info.getTop() > buttons.getBottom());
		click(main.get(), R.id.gps_infoCall);
		// The call button starts a dial intent with the driver's number.
		waitFor("dialer", () -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return i != null && Intent.ACTION_DIAL.equals(i.getAction()) && "tel:13900000002".equals(i.getDataString());
		});
		backend.dropGps(); // 定位服务器断开连接, 应用重新连接
		// The backend counts open location connections; back at one means the app has reconnected.
		waitFor("reconnected", () -> backend.gpsConnections() == 1);
		// Cleared so the fixed location does not carry into other tests.
		AMapLocationClient.clearTestLocation();
	}

	@Test
	@Config(qualifiers = "h4000dp")
	public void liveByOrderFromListAndUnknownPlate() throws Exception {
		gpsTab("2005");
		// The order button fills the search field with the order number.
		assertEquals("2005", text(main.get(), R.id.gps_carNum));
		// Order 2005 brings two vehicles.
		waitFor("both vehicles", () -> marker(39.915123, 116.404321) != null && marker(39.928456, 116.388765) != null);
		// 两车的设备各自上报新位置
		backend.store.find("vehicle", "VehicleLicense", "京A12345").put("Latitude", 39.92).put("Longitude", 116.41);
		backend.store.find("vehicle", "VehicleLicense", "京A23456").put("Latitude", 39.93).put("Longitude", 116.42);
		backend.pushGps();
		waitFor("both moved", () -> marker(39.92, 116.41) != null && marker(39.93, 116.42) != null);
		search("京Z99999");
		// toastIs skips the no-location toast the unknown plate also gives.
		toastIs("未查询到车辆: 京Z99999");
	}

	@Test
	public void liveByOrderWithUnresolvableGpsHost() throws Exception {
		gpsTab(null);
		// Set after the tab opened to a name under the reserved .invalid domain, so the next
		// search cannot reach the location server.
		RuntimeEnvironment.getApplication().getSharedPreferences("SP", Context.MODE_PRIVATE).edit().putString("ipstr", "nohost.invalid").commit();
		search("2005");
		waitFor("both vehicles", () -> marker(39.915123, 116.404321) != null && marker(39.928456, 116.388765) != null);
		// 定位连不上时刷新照常: 换了司机
		backend.store.find("vehicle", "VehicleLicense", "京A12345").put("DriverId", "100000000000000103");
		// The marker has not moved; the driver change shows in the panel through the refresh
		// alone.
		waitFor("refreshed driver", () -> tap(39.915123, 116.404321).startsWith("[王军]"));
	}

	@Test
	public void track() throws Exception {
		gpsTab(null);
		search("京A12345");
		waitFor("vehicle", () -> marker(39.915123, 116.404321) != null);
		GPS_Line line = trackScreen();
		// The plate searched on the GPS tab is carried into GPS_Line.
		assertEquals("京A12345", text(line, R.id.gpsLine_content));
		type(line, R.id.gpsLine_content, "");
		click(line, R.id.gpsLine_start);
		toastIs("请输入车牌号");
		type(line, R.id.gpsLine_content, "京A12345");
		click(line, R.id.gpsLine_start);
		toastIs("请选择开始时间");
		String d = LocalDate.now() + " ";
		type(line, R.id.gpsLine_startTime, d + "08:30:00");
		click(line, R.id.gpsLine_start);
		toastIs("请选择结束时间");
		type(line, R.id.gpsLine_endTime, d + "07:00:00");
		click(line, R.id.gpsLine_start);
		// Checks run in order: plate, start, end, then an end before the start is refused.
		toastIs("结束时间不能小于开始时间");
		type(line, R.id.gpsLine_startTime, d + "07:00:00");
		type(line, R.id.gpsLine_endTime, d + "08:30:00");
		click(line, R.id.gpsLine_start);
		// A valid query finishes GPS_Line; resuming Main draws the track.
		assertTrue(line.isFinishing());
		main.pause().resume();
		// 运单 2201 的 07:20, 07:50, 08:20 三个点
		waitFor("track", () -> map.getMarkers().size() == 3 && map.getPolylines().size() == 2);
		// The first point gets the start icon, middle points the blue point icon, and the last the
		// end icon.
		assertEquals(R.drawable.gps_start, icon(39.921034, 116.46121));
		assertEquals(R.drawable.gps_point_blue, icon(39.933201, 116.438764));
		assertEquals(R.drawable.gps_end, icon(39.940112, 116.421532));
		// Every segment between points is drawn dotted.
		for (Polyline p : map.getPolylines()) assertTrue(p.isDottedLine());

		line = trackScreen();
		click(line, R.id.gpsLine_select);
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The second entry in the type popup hides the time row, so only the number typed next is
		// sent.
		types.performItemClick(null, 1, 1);
		assertEquals(View.GONE, line.findViewById(R.id.gpsLine_time).getVisibility());
		type(line, R.id.gpsLine_content, "2205");
		// The typing follows the popup tap, so the repeat-tap guard must pass before the start
		// tap.
		pause();
		click(line, R.id.gpsLine_start);
		assertTrue(line.isFinishing());
		main.pause().resume();
		// The marker at the new end point shows the previous track was replaced, not added to.
		waitFor("waybill track", () -> map.getMarkers().size() == 3 && map.getPolylines().size() == 2 && marker(40.051234, 116.302345) != null);
		assertEquals(R.drawable.gps_start, icon(39.908512, 116.481023));
		assertEquals(R.drawable.gps_end, icon(40.051234, 116.302345));
	}
}
