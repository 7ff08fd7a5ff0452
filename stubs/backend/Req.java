package backend;

import org.json.JSONObject;

/** Stand-in for the app's backend server: one request as an Api sees it. */
public class Req {
	public String path;
	public JSONObject body = new JSONObject(); // 解密后的 POST json, 或 GET 参数
	public JSONObject user; // 登录的账号记录, 未登录为 null
	public byte[] file; // 上传的文件
	public String fileName;
	public Store store;

	public JSONObject needUser() throws Fail {
		if (user == null) throw new Fail("请先登录");
		return user;
	}
}
