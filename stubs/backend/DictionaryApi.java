package backend;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in for the app's backend server: dictionaries (table "dictionary": Name, ParentId, Text, Value). */
class DictionaryApi {
	static void register(Map<String, Api> routes) {
		// Name + ParentId -> [{Text, Value}]
		routes.put("/API/Dictionary/GetDictionary", req -> {
			JSONArray a = new JSONArray();
			for (JSONObject d : req.store.findAll("dictionary", "Name", req.body.optString("Name")))
				if (d.optString("ParentId", "0").equals(req.body.optString("ParentId", "0")))
					a.put(new JSONObject().put("Text", d.opt("Text")).put("Value", d.opt("Value")));
			return a;
		});
		routes.put("/API/Dictionary/GetAllDicItem", req -> new JSONArray(req.store.table("dictionary").toString()));
	}
}
