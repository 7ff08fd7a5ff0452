package backend;

import com.obrazo.station.utils.AESUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Stand-in for the app's backend server (HTTP, port 1330, and the GPS socket, port 1334), in memory.
 * POST: form field Ciphertext = UserId(18) + AES(json, Token), or AES(json, "AES_KEY_16_BYTES") before login;
 * the answer is a quoted "7E00" + AES(answer, Token), or "7D16AES_KEY_16_BYTES" + AES(answer, that key).
 * GET and /File/FileUpload answer plain JSON. Answer: {"Type": "Success"|"Error", "Content": text, "Data": ...}.
 * Each area class adds its paths in register(routes) below.
 */
public class Backend {
	public static final String PLAIN_KEY = "AES_KEY_16_BYTES";
	public final Store store;
	public final Map<String, Api> routes = new HashMap<>();
	private final HttpServer http;
	private final ExecutorService pool = Executors.newFixedThreadPool(4);
	private final GpsServer gps;

	/** What an Api returns to give a success its own Content. */
	public static class Answer {
		final String content;
		final Object data;

		Answer(String content, Object data) {
			this.content = content;
			this.data = data;
		}
	}

	public static Answer answer(String content, Object data) {
		return new Answer(content, data);
	}

	private Backend(int httpPort, int gpsPort) throws Exception {
		store = new Store(new File(System.getProperty("backend.seed", "stubs/backend/seed")));
		AccountApi.register(routes);
		DictionaryApi.register(routes);
		VersionApi.register(routes);
		FileApi.register(routes);
		GpsApi.register(routes);
		AddressApi.register(routes);
		StationApi.register(routes);
		CommentApi.register(routes);
		BalanceApi.register(routes);
		NewOrderApi.register(routes);
		OrderApi.register(routes);
		HomeApi.register(routes);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
		gps = new GpsServer(store, gpsPort);
	}

	public static Backend start(int httpPort, int gpsPort) throws Exception {
		return new Backend(httpPort, gpsPort);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public int gpsPort() {
		return gps.port();
	}

	/** Queues the GPS frames of every watched vehicle (e.g. after a test moved one); they go out one at a time. */
	public void pushGps() {
		gps.push();
	}

	/** Closes the GPS socket's connections; the app has to connect again. */
	public void dropGps() {
		gps.drop();
	}

	public int gpsConnections() {
		return gps.connections();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		gps.stop();
		for (File f : store.files.listFiles()) f.delete();
		store.files.delete();
	}

	public static void main(String[] args) throws Exception {
		Backend b = start(Integer.getInteger("backend.port", 1330), Integer.getInteger("backend.gpsPort", 1334));
		System.out.println("backend: http://127.0.0.1:" + b.port() + "  gps socket: 127.0.0.1:" + b.gpsPort());
		for (JSONObject u : b.store.table("account"))
			System.out.println("account: " + u.optString("LoginName") + " / " + u.optString("Password") + "  UserType "
					+ u.optInt("UserType") + "  UserId " + u.optString("UserId") + "  " + u.optString("NickName"));
		Thread.currentThread().join();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI u = ex.getRequestURI(); // "//File/FileUpload" 会被当成 authority "File"
			String path = ((u.getScheme() == null && u.getAuthority() != null ? "/" + u.getAuthority() : "") + u.getPath()).replaceAll("/+", "/");
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if ("GET".equals(ex.getRequestMethod())) {
				if (path.startsWith("/Upload/")) {
					byte[] b = store.readFile(path);
					send(ex, b == null ? 404 : 200, b == null ? new byte[0] : b, "application/octet-stream");
					return;
				}
				Req req = new Req();
				req.body = form(ex.getRequestURI().getRawQuery());
				send(ex, 200, run(path, req).toString().getBytes("UTF-8"), "application/json; charset=utf-8");
			} else if (type != null && type.startsWith("multipart/form-data")) {
				// 上传: Ciphertext = "7E18" + UserId + AES(json, Token), 文件在 imgPath
				Req req = new Req();
				String c = multipart(readAll(ex.getRequestBody()), type, req);
				JSONObject a;
				try {
					open(c.startsWith("7E") ? c.substring(4) : c, req);
					a = run(path, req);
				} catch (Fail f) {
					a = result("Error", f.getMessage(), null);
				}
				send(ex, 200, a.toString().getBytes("UTF-8"), "application/json; charset=utf-8");
			} else {
				Req req = new Req();
				String c = form(new String(readAll(ex.getRequestBody()), "UTF-8")).optString("Ciphertext");
				String out;
				try {
					open(c, req);
					String token = req.user == null ? null : req.user.optString("Token"); // 登录可能换掉 Token
					String a = run(path, req).toString();
					out = token == null ? plain(a) : "7E00" + AESUtil.Encrypt(a, token);
				} catch (Fail f) {
					out = plain(result("Error", f.getMessage(), null).toString());
				}
				send(ex, 200, ("\"" + out + "\"").getBytes("UTF-8"), "application/json; charset=utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e).getBytes("UTF-8"), "text/plain; charset=utf-8");
		}
	}

	/** Decrypts a Ciphertext into req.body, and sets req.user when it starts with a known UserId. */
	private void open(String c, Req req) throws Fail {
		JSONObject u = c.length() > 18 ? store.find("account", "UserId", c.substring(0, 18)) : null;
		try {
			if (u != null) {
				req.body = new JSONObject(AESUtil.Decrypt(c.substring(18), u.optString("Token")));
				req.user = u;
			} else {
				req.body = new JSONObject(AESUtil.Decrypt(c, PLAIN_KEY));
			}
		} catch (Exception e) {
			throw new Fail("密文解析失败");
		}
	}

	private JSONObject run(String path, Req req) throws Exception {
		req.path = path;
		req.store = store;
		Api api = routes.get(path);
		try {
			if (api == null) throw new Fail("接口不存在: " + path);
			Object r;
			synchronized (store) { // 一次只有一个请求读写数据, 同时到的请求不会互相覆盖
				r = api.call(req);
			}
			if (r instanceof Answer) return result("Success", ((Answer) r).content, ((Answer) r).data);
			return result("Success", "操作成功", r);
		} catch (Fail f) {
			return result("Error", f.getMessage(), null);
		}
	}

	private static JSONObject result(String type, String content, Object data) throws Exception {
		return new JSONObject().put("Type", type).put("Content", content).put("Data", data == null ? JSONObject.NULL : data);
	}

	private static String plain(String answer) throws Exception {
		return "7D" + PLAIN_KEY.length() + PLAIN_KEY + AESUtil.Encrypt(answer, PLAIN_KEY);
	}

	private static JSONObject form(String s) throws Exception {
		JSONObject o = new JSONObject();
		if (s != null)
			for (String p : s.split("&")) {
				int i = p.indexOf('=');
				if (i > 0) o.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
			}
		return o;
	}

	/** Puts the file part into req and gives the Ciphertext field. */
	private static String multipart(byte[] body, String type, Req req) throws Exception {
		String s = new String(body, "ISO-8859-1"), c = "";
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		for (String part : s.split(Pattern.quote(boundary))) {
			int i = part.indexOf("\r\n\r\n");
			if (i < 0 || !part.endsWith("\r\n")) continue;
			String head = part.substring(0, i);
			byte[] value = part.substring(i + 4, part.length() - 2).getBytes("ISO-8859-1");
			Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (f.find()) {
				req.fileName = f.group(1);
				req.file = value;
			} else if (head.contains("name=\"Ciphertext\"")) {
				c = new String(value, "UTF-8");
			}
		}
		return c;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) o.write(b, 0, n);
		return o.toByteArray();
	}

	private static void send(HttpExchange ex, int code, byte[] b, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}
}
