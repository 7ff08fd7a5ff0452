package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend server: evaluations (table "comments": CommentType 2 the station rates a driver,
 * 3 a driver rates the station) and their tags (table "tags").
 */
class CommentApi {
	static void register(Map<String, Api> routes) {
		// Operator, PageIndex, Rows: 本站确认过、还没评价的运单
		routes.put("/API/Comment/GetWaitCommentListForMixStation",
				req -> OrderApi.page(comments(req.store, 2, "FromUserId", req.body.optString("Operator"), false), req.body));
		// CommentType 2: 本站的评价; 3: 司机对本站的评价
		routes.put("/API/Comment/GetFinishedCommentList", req -> {
			int type = req.body.optInt("CommentType");
			return OrderApi.page(comments(req.store, type, type == 2 ? "FromUserId" : "ToUserId", req.body.optString("Operator"), true), req.body);
		});
		routes.put("/API/Comment/GetComment", req -> {
			JSONObject c = new JSONObject(comment(req).toString());
			JSONObject t = split(tags(req.store, c.optString("TagIds")), null);
			return c.put("GoodTags", t.get("GoodTags")).put("BadTags", t.get("BadTags"));
		});
		routes.put("/API/CommentBase/GetTags", req -> split(req.store.findAll("tags", "TagType", req.body.opt("Id")), null));
		routes.put("/API/Comment/Comment", CommentApi::rate);
		routes.put("/API/Comment/GetCommentStatistics", req -> {
			String id = req.body.optString("Id");
			JSONObject u = req.store.find("account", "UserId", id);
			Map<String, Integer> count = new HashMap<>();
			for (JSONObject c : comments(req.store, 3, "ToUserId", id, true))
				for (String t : c.optString("TagIds").split(","))
					count.merge(t, 1, Integer::sum);
			JSONObject s = split(tags(req.store, String.join(",", count.keySet())), count);
			s.put("Score", u == null ? 0 : u.opt("Score")).put("Count", comments(req.store, 2, "FromUserId", id, false).size());
			return new JSONObject().put("StatisticsInfo", s);
		});
	}

	// Id, Score, Content, TagIds: 运单离开待评价列表, 司机的分数按这次评分重新平均
	static Object rate(Req req) throws Exception {
		JSONObject c = comment(req);
		if (c.optBoolean("IsCommented")) throw new Fail("该运单已评价");
		String driver = c.optString("DriverId");
		int n = comments(req.store, 2, "ToUserId", driver, true).size();
		c.put("IsCommented", true).put("Score", req.body.optInt("Score")).put("Content", req.body.optString("Content"))
				.put("TagIds", req.body.optString("TagIds"))
				.put("CommentTime", OrderApi.now());
		for (JSONObject w : req.store.findAll("waybills", "CommentId", c.opt("Id"))) w.put("ShowComment", false);
		JSONObject u = req.store.find("account", "UserId", driver);
		if (u != null) {
			double score = Math.round((u.optDouble("Score", 0) * n + c.optInt("Score")) * 10 / (n + 1)) / 10.0;
			u.put("Score", score);
			for (JSONObject o : req.store.findAll("comments", "DriverId", driver)) o.put("DriverScore", score);
			for (JSONObject w : req.store.findAll("waybills", "DriverId", driver)) w.put("Score", score);
		}
		return Backend.answer("评价成功", null);
	}

	static JSONObject comment(Req req) throws Fail {
		JSONObject c = req.store.find("comments", "Id", req.body.opt("Id"));
		if (c == null) throw new Fail("评价不存在");
		return c;
	}

	static List<JSONObject> comments(Store store, int type, String key, String userId, boolean done) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : store.findAll("comments", key, userId))
			if (c.optInt("CommentType") == type && c.optBoolean("IsCommented") == done) l.add(c);
		return l;
	}

	// 标签表里 Id 在 ids ("2401,2403") 中的, 按 Id 顺序
	static List<JSONObject> tags(Store store, String ids) {
		List<String> l = Arrays.asList(ids.split(","));
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject t : store.table("tags"))
			if (l.contains(t.optString("Id"))) r.add(t);
		return r;
	}

	// {GoodTags, BadTags}: [{Id, TagName, IsBad}], count 不为 null 时加上 Count
	static JSONObject split(List<JSONObject> tags, Map<String, Integer> count) throws Exception {
		JSONObject o = new JSONObject().put("GoodTags", new JSONArray()).put("BadTags", new JSONArray());
		for (JSONObject t : tags) {
			JSONObject r = new JSONObject().put("Id", t.opt("Id")).put("TagName", t.opt("TagName")).put("IsBad", t.optBoolean("IsBad"));
			if (count != null) r.put("Count", count.get(t.optString("Id")));
			o.getJSONArray(t.optBoolean("IsBad") ? "BadTags" : "GoodTags").put(r);
		}
		return o;
	}
}
