/*
 * Drives the address-book screens through their views against the local backend and checks what
 * they show and what the backend's store holds afterwards. Each test logs in, opens screens with
 * the shared helpers, taps views directly, and reads results back from toasts, started intents and
 * rows in backend.store. pause() sits between taps that would otherwise fall inside the screens'
 * repeat-tap guard, and waitFor runs the main looper until asynchronous loads arrive. The seeded
 * book holds two addresses, 2501 and 2502, and the assertions rely on both.
 */
package com.obrazo.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrazo.station.activity.AddAddress;
import com.obrazo.station.activity.AddressList;
import com.obrazo.station.activity.AddressManager;
import com.obrazo.station.activity.SelectAddress;
import com.obrazo.station.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The address book: AddressManager, AddAddress, SelectAddress, AddressList. */
public class AddressTest extends AppTest {

	/**
	 * Reads the address row with this Id from the backend's store, so assertions see what the
	 * server saved rather than what a screen shows; the delete test expects null once the row is
	 * gone.
	 */
	private JSONObject address(int id) {
		return backend.store.find("addresses", "Id", id);
	}

	/**
	 * Builds a fresh row view from the adapter (no convertView) and finds a child in it; the tests
	 * click that child, so they rely on the adapter wiring its listeners inside getView.
	 */
	private static View row(ListView list, int position, int id) {
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	/** The MyDialog showing this message, waiting for it. */
	private static Dialog dialog(String message) throws Exception {
		// Keeps waiting while there is no dialog, the latest one is hidden, or its message view
		// holds other text.
		waitFor(message, () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			View m = d == null || !d.isShowing() ? null : d.findViewById(R.id.dialog_message);
			return m != null && message.equals(((TextView) m).getText().toString());
		});
		// Read again after the wait, so the caller gets the dialog whose message matched.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void bookTogglesDefaultEditsAndDeletes() throws Exception {
		login();
		AddressManager m = open(AddressManager.class, null);
		ListView list = m.findViewById(R.id.aAddrManager_listview);
		// The list fills asynchronously, so the adapter may still be null or short when the screen
		// opens.
		waitFor("list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertTrue(texts(list).contains("孙主管"));
		assertTrue(texts(list).contains("北京市海淀区西三旗建材城2号"));

		// Row 0 is 2502 and row 1 is 2501, as the later delete of row 1 removing 2501 confirms.
		row(list, 0, R.id.iManagerAddr_default).performClick(); // 2502 设为默认
		assertEquals("操作成功", toast());
		assertTrue(address(2502).getBoolean("IsDefault"));
		// Setting one address as default clears the flag on the other.
		assertFalse(address(2501).getBoolean("IsDefault"));

		row(list, 0, R.id.iManagerAddr_update).performClick();
		// Robolectric only records started activities, so the test opens the recorded intent
		// itself; the Id travels as a string extra.
		Intent edit = started(AddAddress.class);
		assertEquals("2502", edit.getStringExtra("Id"));
		AddAddress a = open(AddAddress.class, edit);
		// Edit mode fills the form only after loading the address, so the wait is on the contact
		// field.
		waitFor("loaded", () -> text(a, R.id.aAddAddress_people).equals("孙主管"));
		assertEquals("修改地址", text(a, R.id.aAddAddress_title));
		assertEquals("北京市海淀区", text(a, R.id.aAddAddress_address));
		type(a, R.id.aAddAddress_people, "孙建国");
		click(a, R.id.aAddAddress_save);
		assertEquals("修改地址成功", toast());
		assertEquals("孙建国", address(2502).getString("Contacter"));
		// The save rewrites only the typed field: the region and the default flag set earlier
		// survive it.
		assertEquals("110108", address(2502).getJSONObject("Region").getString("DistrictId"));
		assertTrue(address(2502).getBoolean("IsDefault"));

		// The delete tap follows the save tap, so the repeat-tap guard must pass first.
		pause();
		row(list, 1, R.id.iManagerAddr_delete).performClick();
		Dialog d = dialog("确定要删除吗");
		// The dialog's confirm button is also guarded, so the window must pass again before it is
		// tapped.
		pause();
		d.findViewById(R.id.dialog_btnLeft).performClick();
		assertEquals("删除成功", toast());
		assertNull(address(2501));
		// After deleting, the manager reloads its list, leaving only 2502.
		waitFor("reloaded", () -> list.getAdapter().getCount() == 1);
	}

	@Test
	public void addWithRegionWheelsAndChecks() throws Exception {
		login();
		AddressManager m = open(AddressManager.class, null);
		waitFor("list", () -> m.findViewById(R.id.aAddrManager_add).getVisibility() == View.VISIBLE);
		click(m, R.id.aAddrManager_add);
		AddAddress a = open(AddAddress.class, started(AddAddress.class));
		assertEquals("添加地址", text(a, R.id.aAddAddress_title));

		// Each pass taps save with one more field filled and expects the next toast in order; the
		// value typed in one pass is what the next pass's toast judges, so "Li" draws the 2-10
		// length message. A field of 0 marks the region step, which is filled through the wheels.
		String[] said = { "请输入联系人", "请输入2-10位联系人名称", "请输入联系电话", "请选择地址", "请输入详细地址" };
		int[] field = { R.id.aAddAddress_people, R.id.aAddAddress_people, R.id.aAddAddress_phone, 0, R.id.aAddAddress_addrInfo };
		String[] value = { "Li", "李工", "13800000003", null, "竞秀路1号" };
		for (int i = 0; i < said.length; i++) {
			click(a, R.id.aAddAddress_save);
			assertEquals(said[i], toast());
			pause();
			if (field[i] != 0) {
				type(a, field[i], value[i]);
				continue;
			}
			// 省市区滚轮: 河北省 / 保定市 / 竞秀区
			click(a, R.id.aAddAddress_address);
			Dialog wheels = regionWheels();
			// Third province, then second city; the district wheel then holds a single entry.
			shadowOf((ListView) wheels.findViewById(R.id.province)).performItemClick(2);
			shadowOf((ListView) wheels.findViewById(R.id.city)).performItemClick(1);
			pause();
			// texts() wraps each label as "[x] ", so brackets and spaces are stripped; matching
			// one bare name means exactly one district is showing.
			assertEquals("竞秀区", texts(wheels.findViewById(R.id.country)).replaceAll("[\\[\\] ]", ""));
			wheels.findViewById(R.id.btn_choose_address).performClick();
			assertEquals("河北省保定市竞秀区", text(a, R.id.aAddAddress_address));
			pause();
		}
		// Ticking default before the final save makes the new address the default, which must
		// clear 2501's flag.
		click(a, R.id.aAddAddress_default);
		pause();
		click(a, R.id.aAddAddress_save);
		assertEquals("添加地址成功", toast());
		assertTrue(a.isFinishing());
		// The new row's Id is assigned by the backend, so it is found by contact name.
		JSONObject added = backend.store.findAll("addresses", "Contacter", "李工").get(0);
		// Compared as serialized JSON, so key order and every id and name must match what the
		// wheels chose plus the detail text.
		assertEquals("{\"ProvinceId\":\"130000\",\"Province\":\"河北省\",\"CityId\":\"130600\",\"City\":\"保定市\",\"DistrictId\":\"130602\","
				+ "\"District\":\"竞秀区\",\"Address\":\"竞秀路1号\"}", added.getJSONObject("Region").toString());
		assertTrue(added.getBoolean("IsDefault"));
		assertFalse(address(2501).getBoolean("IsDefault"));
		assertTrue(Utils.getData("allAddressData").contains("ChilrdCollection")); // 地区树已缓存
	}

	@Test
	public void sameCityNameInTwoProvincesKeepsItsDistricts() throws Exception {
		// Two cities share the name 县 under different provinces, each with one district, so the
		// district wheel must show only the chosen city's district.
		String[][] regions = { { "110200", "县", "110000" }, { "110228", "密云县", "110200" }, { "120200", "县", "120000" }, { "120221", "宁河县", "120200" } };
		for (String[] r : regions)
			backend.store.table("regions").add(new JSONObject().put("NodeId", r[0]).put("NodeName", r[1]).put("ParentId", r[2]));
		login();
		// Opened with no intent, so the screen is in add mode.
		AddAddress a = open(AddAddress.class, null);
		click(a, R.id.aAddAddress_address);
		Dialog wheels = regionWheels();
		shadowOf((ListView) wheels.findViewById(R.id.city)).performItemClick(1); // 北京市 / 县
		pause();
		// Only the first province's 县 district appears; 宁河县 belongs to the other province's 县.
		assertEquals("[密云县] ", texts(wheels.findViewById(R.id.country)));
		wheels.findViewById(R.id.btn_choose_address).performClick();
		assertEquals("北京市县密云县", text(a, R.id.aAddAddress_address));
	}

	@Test
	public void regionListHandsTheChoiceToAddAddress() throws Exception {
		login();
		// AddAddress is built first and stays behind AddressList, so the choice can show up when
		// it is resumed.
		ActivityController<AddAddress> c = Robolectric.buildActivity(AddAddress.class).setup();
		AddressList l = open(AddressList.class, null);
		ListView provinces = l.findViewById(R.id.aAddressList_listview1);
		waitFor("provinces", () -> provinces.getAdapter() != null);
		assertEquals("[北京市] [天津市] [河北省] ", texts(provinces));
		shadowOf(provinces).performItemClick(2);
		// A province tap moves to the city step on the same screen; back returns to the province
		// step.
		assertEquals("选择市", text(l, R.id.aAddressList_title));
		click(l, R.id.aAddressList_back);
		assertEquals("选择省/直辖市", text(l, R.id.aAddressList_title));
		shadowOf(provinces).performItemClick(0);
		shadowOf((ListView) l.findViewById(R.id.aAddressList_listview2)).performItemClick(0);
		ListView districts = l.findViewById(R.id.aAddressList_listview3);
		pause();
		assertEquals("[东城区] [朝阳区] [丰台区] [海淀区] ", texts(districts));
		// Tapping a district finishes the list screen.
		shadowOf(districts).performItemClick(2);
		assertTrue(l.isFinishing());

		// pause().resume() brings the waiting AddAddress back to the front, where the chosen
		// region must show.
		c.pause().resume();
		AddAddress a = c.get();
		assertEquals("北京市丰台区", text(a, R.id.aAddAddress_address));
		type(a, R.id.aAddAddress_people, "周工");
		type(a, R.id.aAddAddress_phone, "13800000004");
		type(a, R.id.aAddAddress_addrInfo, "丰台路3号");
		click(a, R.id.aAddAddress_save);
		assertEquals("添加地址成功", toast());
		assertEquals("丰台区", backend.store.findAll("addresses", "Contacter", "周工").get(0).getJSONObject("Region").getString("District"));
	}

	@Test
	public void emptyBookOffersToAddOne() throws Exception {
		login();
		// Extras passed as a caller would; sId names 2501, which the cleared store will no longer
		// hold.
		Intent pick = new Intent().putExtra("type", "0").putExtra("sId", "2501").putExtra("eId", "");
		ActivityController<SelectAddress> c = Robolectric.buildActivity(SelectAddress.class, pick).setup();
		SelectAddress s = c.get();
		ListView list = s.findViewById(R.id.aSelectAddress_listview);
		waitFor("list", () -> list.getCount() == 2);
		backend.store.table("addresses").clear(); // 在地址管理里全删了, 回来时刷新
		// The refresh flag plus a pause/resume is what makes the screen reload on return.
		Utils.setData("refresh", "true");
		c.pause().resume();
		Dialog d = dialog("您还未添加地址信息，是否去添加？");
		assertEquals(View.VISIBLE, s.findViewById(R.id.aSelectAddress_notData).getVisibility());
		d.findViewById(R.id.dialog_btnRiht).performClick(); // 否: 清掉调用方已选的地址
		// Answering no sets the caller's stored start address to "clear".
		assertEquals("clear", Utils.getData("startAddressInfoData"));
		assertEquals(0, list.getCount()); // 删掉的地址不能再选
		assertEquals("", Utils.getData("refresh")); // 刷新已处理, 别的页面不再跟着刷新
		// Built directly rather than with open(), so it is closed here and AppTest's teardown
		// leaves it alone.
		c.pause().stop().destroy();

		// The store is still empty, so a fresh screen asks the same question; this time the yes
		// button starts AddAddress.
		s = open(SelectAddress.class, pick);
		dialog("您还未添加地址信息，是否去添加？").findViewById(R.id.dialog_btnLeft).performClick(); // 是
		started(AddAddress.class);
		// The manager button still works from the empty state.
		click(s, R.id.aSelectAddress_manager);
		started(AddressManager.class);
	}
}
