/*
 * Serves the address book and region tree routes from the in-memory store; GetAddressJson builds
 * the tree recursively from ParentId "0", each level sorted by NodeId as text.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend server: the address book (table "addresses") and the region tree
 * (table "regions": NodeId, NodeName, ParentId; "0" for provinces).
 */
class AddressApi {
	static void register(Map<String, Api> routes) {
		routes.put("/API/Address/GetBookList", AddressApi::bookList);
		routes.put("/API/Address/GetAddrBook", req -> address(req.store, req.body.optString("Id")));
		routes.put("/API/Address/AddrBookEdit", AddressApi::edit);
		routes.put("/API/Address/AddrDelete", req -> {
			req.store.table("addresses").remove(address(req.store, req.body.optString("Id")));
			return null;
		});
		routes.put("/API/Address/GetAddressJson", req -> tree(req.store, "0"));
	}

	// Id = UserId -> 该用户的地址, 新的在前
	static Object bookList(Req req) {
		List<JSONObject> l = new ArrayList<>(req.store.findAll("addresses", "UserId", req.body.optString("Id")));
		l.sort((a, b) -> Long.compare(b.optLong("Id"), a.optLong("Id")));
		return new JSONArray(l);
	}

	// Id "0" 新增, 否则修改; IsDefault 为 1/0 或 true/false, 设为默认时清掉该用户其他地址的默认
	static Object edit(Req req) throws Exception {
		JSONObject b = req.body, a;
		if ("0".equals(b.optString("Id"))) {
			a = new JSONObject().put("Id", Long.parseLong(req.store.nextId())).put("UserId", b.optString("UserId"));
			req.store.table("addresses").add(a);
		} else {
			a = address(req.store, b.optString("Id"));
		}
		boolean def = String.valueOf(b.opt("IsDefault")).matches("1|true");
		if (def)
			for (JSONObject o : req.store.findAll("addresses", "UserId", a.optString("UserId"))) o.put("IsDefault", false);
		a.put("Contacter", b.optString("Contacter")).put("ContactTel", b.optString("ContactTel")).put("Remark", b.optString("Remark"));
		a.put("IsDefault", def).put("Region", region(req.store, b.optJSONObject("Region")));
		return null;
	}

	static JSONObject address(Store store, String id) throws Fail {
		JSONObject a = store.find("addresses", "Id", id);
		if (a == null) throw new Fail("地址不存在");
		return a;
	}

	/** {ProvinceId, CityId, DistrictId, Address} with the names of the ids from regions added. */
	static JSONObject region(Store store, JSONObject in) throws Exception {
		JSONObject r = new JSONObject();
		if (in == null) in = new JSONObject();
		for (String k : new String[] { "Province", "City", "District" }) {
			JSONObject n = store.find("regions", "NodeId", in.optString(k + "Id"));
			r.put(k + "Id", in.optString(k + "Id")).put(k, n == null ? "" : n.optString("NodeName"));
		}
		return r.put("Address", in.optString("Address"));
	}

	// 树形地址: [{NodeId, NodeName, ChilrdCollection: [...]}], 按 NodeId
	static JSONArray tree(Store store, String parent) throws Exception {
		List<JSONObject> l = new ArrayList<>(store.findAll("regions", "ParentId", parent));
		l.sort((a, b) -> a.optString("NodeId").compareTo(b.optString("NodeId")));
		JSONArray a = new JSONArray();
		for (JSONObject n : l)
			a.put(new JSONObject().put("NodeId", n.opt("NodeId")).put("NodeName", n.opt("NodeName"))
					.put("ChilrdCollection", tree(store, n.optString("NodeId"))));
		return a;
	}
}
