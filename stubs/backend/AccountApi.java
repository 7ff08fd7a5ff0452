package backend;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the app's backend server: login, registration, password reset and verification codes (table "account";
 * codes are kept in table "verifyCode" and printed instead of sent as a text message).
 */
class AccountApi {
	private static final SecureRandom random = new SecureRandom();

	static void register(Map<String, Api> routes) {
		routes.put("/API/Account/Login", AccountApi::login);
		routes.put("/API/Account/Register", AccountApi::signUp);
		routes.put("/API/Account/FindPassWord", AccountApi::resetPassword);
		routes.put("/API/Common/SendVerifyCode", AccountApi::sendVerifyCode);
	}

	// UserName + Password; 每次登录换新的 Token
	static Object login(Req req) throws Exception {
		JSONObject u = req.store.find("account", "LoginName", req.body.optString("UserName"));
		if (u == null) throw new Fail("该用户不存在");
		if (!u.optString("Password").equals(req.body.optString("Password"))) throw new Fail("密码错误");
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789", token = "";
		for (int i = 0; i < 16; i++) token += chars.charAt(random.nextInt(chars.length()));
		u.put("Token", token);
		u.put("TokenExpDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 7 * 86400000L)));
		JSONObject data = new JSONObject(u.toString());
		data.remove("Password");
		return Backend.answer("登录成功", data);
	}

	// UserType, PhoneNumber, Name, Pwd, VerifyCode
	static Object signUp(Req req) throws Exception {
		String phone = req.body.optString("PhoneNumber");
		JSONObject code = sentCode(req);
		if (req.store.find("account", "LoginName", phone) != null) throw new Fail("该手机号已注册");
		req.store.table("verifyCode").remove(code);
		JSONObject u = new JSONObject();
		u.put("UserId", "20" + String.format("%016d", Long.parseLong(req.store.nextId())));
		u.put("UserType", req.body.optInt("UserType", 2));
		u.put("LoginName", phone);
		u.put("PhoneNumber", phone);
		u.put("Password", req.body.optString("Pwd"));
		u.put("NickName", req.body.optString("Name"));
		u.put("Name", req.body.optString("Name"));
		u.put("RoleId", "");
		u.put("UserPhoto", "");
		u.put("Score", 0);
		req.store.table("account").add(u);
		return Backend.answer("注册成功", null);
	}

	// PhoneNumber, VerifyCode, Pwd: 用验证码设新密码, 验证码用过即删
	static Object resetPassword(Req req) throws Exception {
		String phone = req.body.optString("PhoneNumber");
		JSONObject u = req.store.find("account", "LoginName", phone);
		if (u == null) throw new Fail("该用户不存在");
		req.store.table("verifyCode").remove(sentCode(req));
		u.put("Password", req.body.optString("Pwd"));
		return Backend.answer("密码已重置", null);
	}

	// PhoneNumber (+ Type): 6 位验证码, 每个手机号和类型只留最新的一个
	static Object sendVerifyCode(Req req) throws Exception {
		String phone = req.body.optString("PhoneNumber"), type = req.body.optString("Type");
		JSONObject old = code(req.store, phone, type);
		if (old != null) req.store.table("verifyCode").remove(old);
		String code = String.format("%06d", random.nextInt(1000000));
		req.store.table("verifyCode").add(new JSONObject().put("PhoneNumber", phone).put("Type", type).put("Code", code));
		System.out.println("verify code for " + phone + ": " + code);
		return Backend.answer("验证码已发送", null);
	}

	/** The code last sent to the request's PhoneNumber (and Type), when its VerifyCode matches it; else Fail. */
	static JSONObject sentCode(Req req) throws Fail {
		JSONObject code = code(req.store, req.body.optString("PhoneNumber"), req.body.optString("Type"));
		if (code == null || !code.optString("Code").equals(req.body.optString("VerifyCode"))) throw new Fail("验证码错误");
		return code;
	}

	/** The code last sent to this phone for this type, or null. */
	static JSONObject code(Store store, String phone, String type) {
		for (JSONObject c : store.findAll("verifyCode", "PhoneNumber", phone))
			if (c.optString("Type").equals(type)) return c;
		return null;
	}
}
