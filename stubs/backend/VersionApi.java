package backend;

import java.util.Map;

import org.json.JSONObject;

/** Stand-in for the app's backend server: app versions (table "version"; DownloadUrl is a file this server serves). */
class VersionApi {
	static void register(Map<String, Api> routes) {
		// Id = AppId -> the row with the highest VersionNum
		routes.put("/API/Version/GetLastVersionUpdateLog", req -> {
			JSONObject last = null;
			for (JSONObject v : req.store.findAll("version", "AppId", req.body.optString("Id")))
				if (last == null || v.optInt("VersionNum") > last.optInt("VersionNum")) last = v;
			if (last == null) throw new Fail("暂无版本信息");
			return last;
		});
	}
}
