package backend;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend server: its data. Tables of JSON records in memory, filled from every *.json
 * file of the seed folder ({"table": [records]}), and a temp folder of files served at /Upload/name.
 */
public class Store {
	private final Map<String, List<JSONObject>> tables = new ConcurrentHashMap<>();
	private final AtomicLong ids = new AtomicLong(1000);
	public final File files;

	public Store(File seed) throws Exception {
		files = Files.createTempDirectory("backend-files").toFile();
		File[] list = seed.listFiles();
		if (list == null) {
			System.out.println("backend: no seed folder " + seed.getAbsolutePath());
			list = new File[0];
		}
		Arrays.sort(list);
		for (File f : list) {
			if (!f.getName().endsWith(".json")) {
				Files.copy(f.toPath(), new File(files, f.getName()).toPath()); // 其他文件原样提供下载
				continue;
			}
			// 种子里的日期 {{D+N}} / {{D-N}}: 启动当天起 N 天
			Matcher m = Pattern.compile("\\{\\{D([+-]\\d+)\\}\\}").matcher(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
			StringBuffer text = new StringBuffer();
			while (m.find()) m.appendReplacement(text, LocalDate.now().plusDays(Integer.parseInt(m.group(1))).toString());
			JSONObject o = new JSONObject(m.appendTail(text).toString());
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String name = it.next();
				JSONArray a = o.getJSONArray(name);
				for (int i = 0; i < a.length(); i++) {
					JSONObject r = a.getJSONObject(i);
					table(name).add(r);
					if (r.optLong("Id") >= ids.get()) ids.set(r.optLong("Id") + 1);
				}
			}
		}
		// 版本更新下载的安装包: 种子里没有就生成一个
		File apk = new File(files, "station.apk");
		if (!apk.exists()) {
			byte[] b = new byte[300 * 1024];
			for (int i = 0; i < b.length; i++) b[i] = (byte) (i * 31);
			b[0] = 'P';
			b[1] = 'K';
			Files.write(apk.toPath(), b);
		}
	}

	public List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
	}

	public JSONObject find(String table, String key, Object value) {
		List<JSONObject> l = findAll(table, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Records whose key, as text, equals value as text (so 5 matches "5"). */
	public List<JSONObject> findAll(String table, String key, Object value) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject r : table(table))
			if (r.has(key) && String.valueOf(r.opt(key)).equals(String.valueOf(value))) l.add(r);
		return l;
	}

	public String nextId() {
		return String.valueOf(ids.getAndIncrement());
	}

	/** Keeps the bytes and gives the path to show them: "Upload/1001.png" (GET /Upload/1001.png). */
	public String saveFile(String fileName, byte[] data) throws Exception {
		String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
		String name = nextId() + ext;
		Files.write(new File(files, name).toPath(), data);
		return "Upload/" + name;
	}

	/** The bytes of a path given by saveFile (with or without the leading "/"), or null. */
	public byte[] readFile(String path) throws Exception {
		File f = new File(files, new File(path).getName());
		return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}
}
