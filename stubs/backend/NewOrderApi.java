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
		String[] ids = { "ProdTypeId", "OperMode", "StrengthGrade", "PouringPosition", "VehicleTypeId", "VehicleSpecId",
				"ExpectVolume", "ExpectDist", "VehicleNum", "ELowestVolume" };
		if (b.optLong("VehicleTypeId") == 0 || b.optDouble("ExpectVolume", 0) <= 0 || b.optInt("VehicleNum") <= 0)
			throw new Fail("请填写方量、车辆类型和车辆数量");
		if (b.optString("StartTime").compareTo(b.optString("EndTime")) >= 0) throw new Fail("结束时间必须晚于开始时间");
		if (b.has("Id")) {
			o = req.store.find("orders", "Id", b.optString("Id"));
			if (o == null) throw new Fail("订单不存在");
			if (!o.optBoolean("ShowEdit")) throw new Fail("当前状态不能修改");
		} else {
			o = new JSONObject().put("Id", Long.parseLong(req.store.nextId())).put("OwnerId", u.optString("UserId"))
					.put("CreateTime", OrderApi.now())
					.put("OrderStates", new JSONArray()).put("RealVolume", 0).put("RealDistance", 0).put("BalanceAmount", 0)
					.put("BalanceState", 0).put("BalanceStateName", "");
		}
		for (String k : ids) {
			double v = b.optDouble(k, 0);
			o.put(k, v == (long) v ? (Object) (long) v : (Object) v);
		}
		o.put("ProdType", name(req, "商品类型", o.opt("ProdTypeId"))).put("OperModeName", name(req, "作业方式", o.opt("OperMode")));
		o.put("VehicleType", b.optString("VehicleType")).put("VehicleSpec", name(req, "搅拌站车辆规格", o.opt("VehicleSpecId")));
		o.put("StrengthGradeName", name(req, "强度等级", o.opt("StrengthGrade")));
		o.put("PouringPositionName", name(req, "浇筑部位", o.opt("PouringPosition")));
		o.put("VehicleTotalNum", o.opt("VehicleNum")).put("VehicleRemainNum", o.opt("VehicleNum"));
		for (String k : new String[] { "StartTime", "EndTime", "StartContacter", "StartContactPhone", "EndContacter",
				"EndContactPhone", "Remarks" })
			o.put(k, b.optString(k));
		o.put("StartRegion", AddressApi.region(req.store, b.optJSONObject("StartRegion")));
		o.put("EndRegion", AddressApi.region(req.store, b.optJSONObject("EndRegion")));
		JSONArray states = o.getJSONArray("OrderStates");
		if (states.length() == 0 || states.getJSONObject(0).optInt("StatusId") == 10010002) {
			JSONArray a = new JSONArray().put(new JSONObject().put("StatusId", 10010001).put("StatusName", name(req, "搅拌站订单状态", 10010001)).put("Message", ""));
			for (int i = 0; i < states.length(); i++) a.put(states.get(i));
			o.put("OrderStates", a).put("ShowEdit", true).put("ShowCancle", true).put("ShowGps", false).put("ShowCompleted", false);
		}
		if (!b.has("Id")) req.store.table("orders").add(o);
		return null;
	}

	/** The Text of a dictionary entry, "" for 0 or an unknown value. */
	static String name(Req req, String dictionary, Object value) {
		for (JSONObject d : req.store.findAll("dictionary", "Name", dictionary))
			if (String.valueOf(d.opt("Value")).equals(String.valueOf(value))) return d.optString("Text");
		return "";
	}
}
