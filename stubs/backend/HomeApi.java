package backend;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in for the app's backend server: the home page statistics of a mixing station (orders, comments). */
class HomeApi {
	static void register(Map<String, Api> routes) {
		routes.put("/API/Account/GetMixstaionStatistics", HomeApi::statistics);
	}

	// Id (UserId) -> 各订单状态的订单数, 本月订单/方量/金额, 待评价数
	static Object statistics(Req req) throws Exception {
		req.needUser();
		String id = req.body.optString("Id");
		List<JSONObject> orders = req.store.findAll("orders", "OwnerId", id);
		JSONArray status = new JSONArray();
		for (JSONObject d : req.store.findAll("dictionary", "Name", "搅拌站订单状态")) {
			int n = 0;
			for (JSONObject o : orders)
				if (o.getJSONArray("OrderStates").getJSONObject(0).optString("StatusId").equals(d.optString("Value"))) n++;
			status.put(new JSONObject().put("Name", d.opt("Text")).put("Value", d.opt("Value")).put("TotalCount", n));
		}
		String month = LocalDate.now().toString().substring(0, 7);
		int count = 0, wait = CommentApi.comments(req.store, 2, "FromUserId", id, false).size();
		double volume = 0, amount = 0;
		for (JSONObject o : orders)
			if (o.optString("CreateTime").startsWith(month)) {
				count++;
				volume += o.optDouble("RealVolume", 0);
				amount += o.optDouble("BalanceAmount", 0);
			}
		JSONArray totals = new JSONArray();
		totals.put(new JSONObject().put("Type", "本月订单").put("OrderCount", count));
		totals.put(new JSONObject().put("Type", "本月方量").put("OrderCount", volume));
		totals.put(new JSONObject().put("Type", "本月金额").put("OrderCount", amount));
		totals.put(new JSONObject().put("Type", "待评价").put("OrderCount", wait));
		return new JSONObject().put("OrderStatus", status).put("OrderExcutedTotals", totals);
	}
}
