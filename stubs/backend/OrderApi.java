package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend server: orders (table "orders"), the vehicles that took them ("vehicleOrders")
 * and their waybills ("waybills"); ticket pictures are the files under a waybill's AttachAddr (GET /Upload/...).
 */
class OrderApi {
	// 搅拌站订单状态
	static final int WAIT = 10010001, REFUSED = 10010002, TO_RUN = 10010003, RUNNING = 10010004, CANCELLED = 10010005, DONE = 10010006;

	static void register(Map<String, Api> routes) {
		routes.put("/API/OrderPut/GetOrderList", OrderApi::list);
		routes.put("/API/OrderPut/GetOrder", req -> order(req.store, req.body.optString("Id")));
		routes.put("/API/OrderPut/CancleOrder", OrderApi::cancel);
		routes.put("/API/OrderPut/CompletedAll", OrderApi::complete);
		// OrderId, Money: 搅拌站给自己的订单加价, 多次加价累加在 AddMoney
		routes.put("/API/OrderPut/AddMoney", req -> {
			JSONObject o = order(req.store, req.body.optString("OrderId"));
			if (!o.optString("OwnerId").equals(req.needUser().optString("UserId"))) throw new Fail("不是本站的订单");
			if (!(req.body.optDouble("Money") > 0)) throw new Fail("请输入正确的加价金额");
			add(o, "AddMoney", req.body, "Money");
			return Backend.answer("加价成功", null);
		});
		// Id = 订单 Id -> 接单车辆 (不分页)
		routes.put("/API/OrderPut/GetApplyOrderList", req -> new JSONArray(req.store.findAll("vehicleOrders", "OrderId", req.body.optString("Id"))));
		routes.put("/API/OrderPut/VehicleOrderCompleted", req -> {
			req.needUser();
			done(one(req.store, "vehicleOrders", req.body.optString("OrderId")));
			return null;
		});
		// OrderId = VehicleOrderId -> 运单, 新的在前
		routes.put("/API/VehicleOrder/GetShippingOrderList", req -> new JSONArray(newest(req.store.findAll("waybills", "VehicleOrderId", req.body.optString("OrderId")))));
		routes.put("/API/OrderPut/ComfirmShippingOrder", OrderApi::confirm);
		routes.put("/API/VehicleOrder/CancleShippingOrder", req -> {
			req.needUser();
			JSONObject w = one(req.store, "waybills", req.body.optString("OrderId"));
			w.put("OrderStates", new JSONArray().put(state(req.store, "运单状态", 10240019, req.body.optString("Reason"))));
			w.put("ShowCompleted", false);
			return null;
		});
	}

	// PageIndex, Rows, Filter (订单号), FromDate, ToDate (CreateTime), OrderStatus, VehicleType (0 = 全部), OwnerId
	static Object list(Req req) throws Exception {
		JSONObject b = req.body;
		String from = minute(b.optString("FromDate")), to = minute(b.optString("ToDate"));
		int status = b.optInt("OrderStatus"), type = b.optInt("VehicleType");
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : req.store.findAll("orders", "OwnerId", b.optString("OwnerId"))) {
			String t = minute(o.optString("CreateTime"));
			if (o.optString("Id").contains(b.optString("Filter")) && (from.isEmpty() || t.compareTo(from) >= 0)
					&& (to.isEmpty() || t.compareTo(to) <= 0) && (status == 0 || status(o) == status)
					&& (type == 0 || o.optInt("VehicleTypeId") == type))
				l.add(o);
		}
		return page(l, b);
	}

	// OrderId, UserId, Reason: 原因记在新状态的 Message
	static Object cancel(Req req) throws Exception {
		req.needUser();
		JSONObject o = order(req.store, req.body.optString("OrderId"));
		if (!o.optBoolean("ShowCancle")) throw new Fail("当前状态不能取消");
		setStatus(req.store, o, CANCELLED, req.body.optString("Reason"));
		return null;
	}

	// OrderId, UserId: 订单和它的车辆都完成, 等待结算
	static Object complete(Req req) throws Exception {
		req.needUser();
		JSONObject o = order(req.store, req.body.optString("OrderId"));
		if (!o.optBoolean("ShowCompleted")) throw new Fail("当前状态不能完成");
		setStatus(req.store, o, DONE, "");
		o.put("BalanceState", 10390001).put("BalanceStateName", text(req.store, "结算状态", 10390001));
		for (JSONObject v : req.store.findAll("vehicleOrders", "OrderId", o.opt("Id"))) done(v);
		return null;
	}

	// OrderId = 运单 Id: 司机卸货后搅拌站确认, 运单完成并等待评价, 累计到车辆和订单
	static Object confirm(Req req) throws Exception {
		JSONObject user = req.needUser();
		JSONObject w = one(req.store, "waybills", req.body.optString("OrderId"));
		if (w.optJSONArray("OrderStates").optJSONObject(0).optInt("StatusId") != 10240004) throw new Fail("当前状态不能确认");
		JSONObject o = order(req.store, w.optString("OrderId"));
		String now = now();
		JSONObject c = new JSONObject().put("Id", Long.parseLong(req.store.nextId())).put("CommentType", 2)
				.put("FromUserId", user.optString("UserId")).put("ToUserId", w.opt("DriverId")).put("DriverId", w.opt("DriverId"))
				.put("Driver", w.opt("DriverName")).put("DriverPhoto", w.opt("Photo")).put("DriverScore", w.opt("Score"))
				.put("VehicleLicense", w.opt("VehicleLicense")).put("OrderPutId", o.opt("Id")).put("ShippingOrderId", w.opt("TranspOrderId"))
				.put("StartDate", w.opt("CreateTime")).put("EndDate", now).put("Addr", address(o.optJSONObject("EndRegion")))
				.put("IsCommented", false).put("Score", 0).put("Content", "").put("TagIds", "").put("CommentTime", "");
		req.store.table("comments").add(c);
		w.put("OrderStates", new JSONArray().put(state(req.store, "运单状态", 10240017, ""))).put("FinishTime", now)
				.put("ShowCompleted", false).put("ShowComment", true).put("CommentId", c.get("Id"));
		JSONObject v = one(req.store, "vehicleOrders", w.optString("VehicleOrderId"));
		v.put("TotalCount", v.optInt("TotalCount") + 1);
		add(v, "TotalVolume", w, "ActualVolume");
		add(v, "TotalDistance", w, "ActualDistance");
		add(v, "BalanceAmount", w, "BalanceAmount");
		add(o, "RealVolume", w, "ActualVolume");
		add(o, "RealDistance", w, "ActualDistance");
		add(o, "BalanceAmount", w, "BalanceAmount");
		return null;
	}

	/** The order with this Id, or Fail "订单不存在". */
	static JSONObject order(Store store, String id) throws Fail {
		return one(store, "orders", id);
	}

	static JSONObject one(Store store, String table, String id) throws Fail {
		JSONObject r = store.find(table, "Id", id);
		if (r == null) throw new Fail("订单不存在");
		return r;
	}

	static int status(JSONObject o) {
		return o.optJSONArray("OrderStates").optJSONObject(0).optInt("StatusId");
	}

	/** Puts the new status first in OrderStates and sets the Show* flags that follow it. */
	static void setStatus(Store store, JSONObject o, int status, String message) throws Exception {
		JSONArray a = new JSONArray().put(state(store, "搅拌站订单状态", status, message)), old = o.optJSONArray("OrderStates");
		for (int i = 0; old != null && i < old.length(); i++) a.put(old.get(i));
		o.put("OrderStates", a).put("ShowEdit", status == WAIT || status == REFUSED).put("ShowCancle", status == WAIT || status == TO_RUN)
				.put("ShowGps", status == RUNNING).put("ShowCompleted", status == RUNNING);
	}

	static JSONObject state(Store store, String name, int status, String message) throws Exception {
		return new JSONObject().put("StatusId", status).put("StatusName", text(store, name, status)).put("Message", message);
	}

	/** The dictionary text of a value, "" for an unknown value. */
	static String text(Store store, String name, Object value) {
		for (JSONObject d : store.findAll("dictionary", "Name", name))
			if (String.valueOf(d.opt("Value")).equals(String.valueOf(value))) return d.optString("Text");
		return "";
	}

	private static void done(JSONObject v) throws Exception {
		v.put("StateId", DONE).put("StateName", "已完成").put("ShowCompleted", false);
	}

	private static void add(JSONObject to, String key, JSONObject from, String fromKey) throws Exception {
		to.put(key, to.optDouble(key, 0) + from.optDouble(fromKey, 0));
	}

	/** Region as the app writes it: a city that is its own province is named once. */
	static String address(JSONObject r) {
		String p = r.optString("Province"), c = r.optString("City");
		return (p.equals(c) ? "" : p) + c + r.optString("District") + r.optString("Address");
	}

	/** Records newest first (Id descending). */
	static List<JSONObject> newest(List<JSONObject> l) {
		l.sort((x, y) -> Long.compare(y.optLong("Id"), x.optLong("Id")));
		return l;
	}

	/** Page PageIndex (from 1) of Rows records, newest first: {Rows, Total}. */
	static JSONObject page(List<JSONObject> l, JSONObject b) throws Exception {
		int rows = b.optInt("Rows"), from = (Math.max(b.optInt("PageIndex", 1), 1) - 1) * rows;
		JSONArray a = new JSONArray();
		newest(l);
		for (int i = from; rows > 0 && i < l.size() && i < from + rows; i++) a.put(l.get(i));
		return new JSONObject().put("Rows", a).put("Total", l.size());
	}

	static String minute(String time) {
		return time.length() > 16 ? time.substring(0, 16) : time;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
