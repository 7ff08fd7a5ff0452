package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in for the app's backend server: settlement of the station's orders (tables "orders", "waybills"). */
class BalanceApi {
	static void register(Map<String, Api> routes) {
		// UserId, Year, Month, Filter, BalanceState, PageIndex, Rows: 当月下的订单
		routes.put("/API/Balance/GetStationStatistics", req -> {
			String month = req.body.optString("Year") + "-" + req.body.optString("Month");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject o : req.store.findAll("orders", "OwnerId", req.body.optString("UserId")))
				if (o.optString("BalanceState").equals(req.body.optString("BalanceState")) && o.optString("CreateTime").startsWith(month)
						&& o.optString("Id").contains(req.body.optString("Filter")))
					l.add(o);
			JSONObject p = OrderApi.page(l, req.body);
			JSONArray rows = p.getJSONArray("Rows");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject o = rows.getJSONObject(i);
				rows.put(i, new JSONObject().put("OrderId", o.opt("Id")).put("VehicleType", o.optLong("VehicleTypeId"))
						.put("VehicleTypeName", o.opt("VehicleType")).put("StartTime", o.opt("StartTime")).put("EndTime", o.opt("EndTime"))
						.put("TotalVolume", o.opt("RealVolume")).put("TotalDistince", o.opt("RealDistance")).put("TotalAmount", o.opt("BalanceAmount")));
			}
			return p;
		});
		// OrderId, PageIndex, Rows: 订单下已确认 (已完成/已结算) 的运单
		routes.put("/API/Balance/GetShippingOrderBalance", req -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject w : req.store.findAll("waybills", "OrderId", req.body.optString("OrderId"))) {
				int state = w.getJSONArray("OrderStates").getJSONObject(0).optInt("StatusId");
				if (state == 10240017 || state == 10240018) l.add(w);
			}
			JSONObject p = OrderApi.page(l, req.body);
			JSONArray rows = p.getJSONArray("Rows");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject w = rows.getJSONObject(i);
				double price = 0;
				for (int j = 0; j < w.getJSONArray("BalancePrice").length(); j++)
					price += w.getJSONArray("BalancePrice").getJSONObject(j).optDouble("FinalPrice");
				rows.put(i, new JSONObject().put("OrderId", w.opt("TranspOrderId")).put("DriverName", w.opt("DriverName"))
						.put("Volume", w.opt("ActualVolume")).put("Price", price).put("Distince", w.opt("ActualDistance"))
						.put("Amount", w.opt("BalanceAmount")));
			}
			return p;
		});
	}
}
