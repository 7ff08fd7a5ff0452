package backend;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in for the app's backend server: the mixing station's profile (table "stations", keyed by UserId). */
class StationApi {
	static void register(Map<String, Api> routes) {
		routes.put("/API/Information/GetMixstationInfo", req -> new JSONObject(station(req.store, req.body.optString("Id")).toString())
				.put("Id", req.body.optString("Id")));
		routes.put("/API/Information/MixstationInfoEdit", StationApi::edit);
		routes.put("/API/Account/UpdateAttachmentInfo", StationApi::head);
	}

	// Productline 只传改动的线 (LineNumber 0 去掉该线), Attachment 按 DictionaryItemId 合并; AuditState 不变
	static Object edit(Req req) throws Exception {
		JSONObject b = req.body, s = station(req.store, b.optString("Id"));
		s.put("Region", AddressApi.region(req.store, b.optJSONObject("Region")));
		s.put("Contacter", b.optString("Contacter")).put("ContactPhone", b.optString("ContactPhone"))
				.put("ContactTel", b.optString("ContactTel")).put("ActualProdAbility", b.optString("ActualProdAbility"));
		JSONArray lines = b.optJSONArray("Productline");
		for (int i = 0; lines != null && i < lines.length(); i++) {
			JSONObject l = lines.getJSONObject(i);
			merge(s, "Productline", "LineId", l.opt("LineId"), l.optInt("LineNumber") == 0 ? null : l);
		}
		JSONArray att = b.optJSONArray("Attachment");
		for (int i = 0; att != null && i < att.length(); i++)
			merge(s, "Attachment", "DictionaryItemId", att.getJSONObject(i).opt("DictionaryItemId"), att.getJSONObject(i));
		return null;
	}

	// UserId, AttachTypeId, AttachAddr: 头像也记到账号的 UserPhoto
	static Object head(Req req) throws Exception {
		JSONObject b = req.body;
		merge(station(req.store, b.optString("UserId")), "Attachment", "DictionaryItemId", b.opt("AttachTypeId"),
				new JSONObject().put("DictionaryItemId", b.opt("AttachTypeId")).put("AttachAddress", b.optString("AttachAddr")));
		JSONObject u = req.store.find("account", "UserId", b.optString("UserId"));
		if (u != null) u.put("UserPhoto", b.optString("AttachAddr"));
		return null;
	}

	static JSONObject station(Store store, String userId) throws Fail {
		JSONObject s = store.find("stations", "UserId", userId);
		if (s == null) throw new Fail("搅拌站不存在");
		return s;
	}

	/** Replaces (or adds) the entry of array name whose key is value; a null entry removes it. */
	static void merge(JSONObject s, String name, String key, Object value, JSONObject entry) throws Exception {
		JSONArray a = s.optJSONArray(name), out = new JSONArray();
		boolean done = entry == null;
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			if (!String.valueOf(o.opt(key)).equals(String.valueOf(value))) out.put(o);
			else if (!done) {
				out.put(entry);
				done = true;
			}
		}
		if (!done) out.put(entry);
		s.put(name, out);
	}
}
