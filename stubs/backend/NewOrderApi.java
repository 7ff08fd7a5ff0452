package backend;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend server: placing and editing orders (table "orders") and the market price of a
 * vehicle spec (table "prices").
 */
class NewOrderApi {
	static void register(Map<String, Api> routes) {
		routes.put("/API/OrderPut/OrderPutEdit", NewOrderApi::edit);
		// Id (VehicleSpecId) -> {LowestPrice, HighestPrice}, null when the spec has no price
		routes.put("/API/OrderPut/GetReferencePrice", req -> {
			JSONObject p = req.store.find("prices", "VehicleSpecId", req.body.optString("Id"));
			return p == null ? null : new JSONObject().put("LowestPrice", p.opt("LowestPrice")).put("HighestPrice", p.opt("HighestPrice"));
		});
	}

	// 无 Id 新建 (待审核), 有 Id 修改 (只能改 ShowEdit 的订单; 已拒绝的重新提交为待审核)
	static Object edit(Req req) throws Exception {
		JSONObject b = req.body, u = req.needUser(), o;
		String[] numberKeys = { "ProdTypeId", "OperMode", "StrengthGrade", "PouringPosition", "VehicleTypeId", "VehicleSpecId",
				"ExpectVolume", "ExpectDist", "VehicleNum", "ELowestVolume" };
		if (b.optLong("VehicleTypeId") == 0 || b.optDouble("ExpectVolume", 0) <= 0 || b.optInt("VehicleNum") <= 0)
			throw new Fail("请填写方量、车辆类型和车辆数量");
		if (b.optString("StartTime").compareTo(b.optString("EndTime")) >= 0) throw new Fail("结束时间必须晚于开始时间");
		if (b.has("Id")) {
			o = OrderApi.order(req.store, b.optString("Id"));
			if (!o.optBoolean("ShowEdit")) throw new Fail("当前状态不能修改");
		} else {
			o = new JSONObject().put("Id", Long.parseLong(req.store.nextId())).put("OwnerId", u.optString("UserId"))
					.put("CreateTime", OrderApi.now())
					.put("OrderStates", new JSONArray()).put("RealVolume", 0).put("RealDistance", 0).put("BalanceAmount", 0)
					.put("BalanceState", 0).put("BalanceStateName", "");
		}
		for (String k : numberKeys) {
			double v = b.optDouble(k, 0);
			o.put(k, v == (long) v ? (Object) (long) v : v);
		}
		o.put("ProdType", OrderApi.text(req.store, "商品类型", o.opt("ProdTypeId"))).put("OperModeName", OrderApi.text(req.store, "作业方式", o.opt("OperMode")));
		o.put("VehicleType", b.optString("VehicleType")).put("VehicleSpec", OrderApi.text(req.store, "搅拌站车辆规格", o.opt("VehicleSpecId")));
		o.put("StrengthGradeName", OrderApi.text(req.store, "强度等级", o.opt("StrengthGrade")));
		o.put("PouringPositionName", OrderApi.text(req.store, "浇筑部位", o.opt("PouringPosition")));
		o.put("VehicleTotalNum", o.opt("VehicleNum")).put("VehicleRemainNum", o.opt("VehicleNum"));
		for (String k : new String[] { "StartTime", "EndTime", "StartContacter", "StartContactPhone", "EndContacter",
				"EndContactPhone", "Remarks" })
			o.put(k, b.optString(k));
		o.put("StartRegion", AddressApi.region(req.store, b.optJSONObject("StartRegion")));
		o.put("EndRegion", AddressApi.region(req.store, b.optJSONObject("EndRegion")));
		if (o.getJSONArray("OrderStates").length() == 0 || OrderApi.status(o) == OrderApi.REFUSED) OrderApi.setStatus(req.store, o, OrderApi.WAIT, "");
		if (!b.has("Id")) req.store.table("orders").add(o);
		return null;
	}
}
