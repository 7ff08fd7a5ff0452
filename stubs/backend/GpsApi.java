package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend server: vehicle positions (table "vehicle", driver from "account", status text from
 * the dictionary "车辆运行状态") and tracks (table "tracks"); the vehicles of an order come from "vehicleOrders".
 */
class GpsApi {
	static void register(Map<String, Api> routes) {
		// Id = 车牌号
		routes.put("/API/Gps/GetGpsLocationByVehicleLicense", req -> {
			JSONObject v = req.store.find("vehicle", "VehicleLicense", req.body.optString("Id"));
			if (v == null) throw new Fail("未查询到车辆: " + req.body.optString("Id"));
			return location(req.store, v);
		});
		routes.put("/API/Gps/GetFullGpsInfoByVehicleLicense", req -> {
			JSONObject v = req.store.find("vehicle", "VehicleLicense", req.body.optString("Id"));
			return v == null ? new JSONObject().put("VehicleLicense", req.body.optString("Id")) : info(req.store, v);
		});
		routes.put("/API/Vehicle/GetVehicleEquipmentId", req -> {
			JSONObject v = req.store.find("vehicle", "VehicleLicense", req.body.optString("Id"));
			return v == null ? "" : v.optString("EquipmentNumber");
		});
		// Id = 订单号: 接单车辆
		routes.put("/API/Gps/GetAllGpsLocationByOrderId", req -> {
			JSONArray a = new JSONArray();
			for (JSONObject v : vehicles(req.store, req.body.optString("Id"))) a.put(location(req.store, v));
			return a;
		});
		routes.put("/API/Gps/GetFullGpsInfoByOrderId", req -> {
			JSONArray a = new JSONArray();
			for (JSONObject v : vehicles(req.store, req.body.optString("Id"))) a.put(info(req.store, v));
			return a;
		});
		// Id = 车牌号, FromDate, ToDate: 时间段内的轨迹点
		routes.put("/API/Gps/GetGpsTrackByTimeSpan", req -> {
			String from = OrderApi.minute(req.body.optString("FromDate")), to = OrderApi.minute(req.body.optString("ToDate"));
			List<JSONObject> points = new ArrayList<>();
			for (JSONObject t : req.store.findAll("tracks", "VehicleLicense", req.body.optString("Id"))) {
				JSONArray p = t.getJSONArray("PositionElements");
				for (int i = 0; i < p.length(); i++) {
					String time = OrderApi.minute(p.getJSONObject(i).optString("PositioningTime"));
					if ((from.isEmpty() || time.compareTo(from) >= 0) && (to.isEmpty() || time.compareTo(to) <= 0)) points.add(p.getJSONObject(i));
				}
			}
			points.sort((x, y) -> x.optString("PositioningTime").compareTo(y.optString("PositioningTime")));
			return new JSONArray().put(track(req.body.optString("Id"), new JSONArray(points)));
		});
		// Id = 运单号
		routes.put("/API/Gps/GetGpsTrackByShippingOrder", req -> {
			JSONObject t = req.store.find("tracks", "ShippingOrderId", req.body.optString("Id"));
			JSONObject w = req.store.find("waybills", "Id", req.body.optString("Id"));
			if (t == null) return new JSONArray().put(track(w == null ? "" : w.optString("VehicleLicense"), new JSONArray()));
			return new JSONArray().put(track(t.optString("VehicleLicense"), t.getJSONArray("PositionElements")));
		});
	}

	private static JSONObject track(String license, JSONArray points) throws Exception {
		return new JSONObject().put("VehicleLicense", license).put("HasGpsLocation", points.length() > 0).put("PositionElements", points);
	}

	/** The vehicle rows of the plates that took the order. */
	private static List<JSONObject> vehicles(Store store, String orderId) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : store.findAll("vehicleOrders", "OrderId", orderId)) {
			JSONObject v = store.find("vehicle", "VehicleLicense", o.optString("VehicleLicense"));
			if (v != null && !l.contains(v)) l.add(v);
		}
		return l;
	}

	private static JSONObject info(Store store, JSONObject v) throws Exception {
		JSONObject d = store.find("account", "UserId", v.optString("DriverId"));
		String status = OrderApi.text(store, "车辆运行状态", v.opt("VehicelStatusId"));
		return new JSONObject().put("VehicleLicense", v.opt("VehicleLicense")).put("Driver", d == null ? "" : d.optString("NickName"))
				.put("Phone", d == null ? "" : d.optString("PhoneNumber")).put("EquipmentNumber", v.opt("EquipmentNumber"))
				.put("VehicelStatus", status).put("VehicelStatusId", v.opt("VehicelStatusId")).put("PositioningTime", v.opt("GpsTime"));
	}

	private static JSONObject location(Store store, JSONObject v) throws Exception {
		JSONObject p = new JSONObject().put("Longitude", v.opt("Longitude")).put("Latitude", v.opt("Latitude"))
				.put("PositioningTime", v.opt("GpsTime")).put("Speed", v.opt("Speed")).put("direction", v.opt("Direction"));
		JSONObject r = info(store, v).put("HasGpsLocation", true).put("LastUpdateTime", v.opt("GpsTime")).put("PositionElements", new JSONArray().put(p));
		r.remove("PositioningTime");
		return r;
	}
}
