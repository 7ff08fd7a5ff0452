package backend;

import java.util.Map;

import org.json.JSONObject;

/** Stand-in for the app's backend server: file upload; Data.Path is served back at "/" + Path. */
class FileApi {
	static void register(Map<String, Api> routes) {
		routes.put("/File/FileUpload", req -> {
			req.needUser();
			if (req.file == null) throw new Fail("请选择文件");
			return new JSONObject().put("Path", req.store.saveFile(req.fileName, req.file));
		});
	}
}
