/*
 * Store: the in-memory data of the web-service stand-in (WebServiceStub). Tables are lists of JSON records
 * seeded from stubs/server/seed.json on the class path; pictures are kept as bytes under paths served at
 * <base>/files/<path>. Seed pictures get a solid placeholder JPEG at start. Callers hold the Store's lock.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

final class Store {

	// 代码表, as in the app's utils/DataArrayUtil (code k shows as ARRAY[k-1]; part-time codes start at 20/36)
	static final String[] SALARY = {"不限", "1500以下", "1500-1999", "2000-2999", "3000-4499", "4500-5999", "6000-7999",
			"8000-9999", "10000-14999", "15000-19999", "20000-29999", "30000-49999", "50000", "50000以上"};
	static final String[] YEARS = {"不限", "在读学生", "应届毕业生", "一年以上", "两年以上", "三年以上", "五年以上", "八年以上", "十年以上"};
	static final String[] EDUCATION = {"不限", "初中以上", "高中以上", "中技以上", "中专以上", "大专以上", "本科以上", "硕士以上", "博士以上", "其他"};
	static final String[] PART_TYPES = {"其他", "安保", "礼仪", "促销", "翻译", "客服", "演出", "家教", "模特", "派单", "文员", "设计",
			"校内", "临时工", "服务员", "销售"};
	static final String[] PART_MONEY = {"元/小时", "元/天", "元/周", "元/月", "元/(次,单)"};

	final String base;
	final JSONObject areas, skills;
	private final Map<String, List<JSONObject>> tables = new HashMap<>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final Map<String, String> sms = new ConcurrentHashMap<>();
	private final Random random = new Random();

	Store(String base) {
		this.base = base;
		JSONObject seed;
		try (InputStream in = Store.class.getResourceAsStream("/stubs/server/seed.json")) {
			seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("stubs/server/seed.json not on the class path", e);
		}
		areas = seed.getJSONObject("areas");
		skills = seed.getJSONObject("skills");
		for (String key : seed.keySet()) {
			Object v = seed.get(key);
			if (v instanceof JSONArray && !key.startsWith("_")) {
				List<JSONObject> rows = new ArrayList<>();
				for (Object o : (JSONArray) v) {
					rows.add((JSONObject) o);
				}
				tables.put(key, rows);
			}
		}
		for (JSONObject u : t("users")) {
			placeholder(u.getString("logo"));
		}
		for (JSONObject c : t("companies")) {
			placeholder(c.getString("logo"));
		}
		for (JSONObject s : t("shares")) {
			for (Object p : s.getJSONArray("images")) {
				placeholder((String) p);
			}
		}
		for (JSONObject p : t("photos")) {
			placeholder("photo/" + p.getString("name") + ".jpg");
			placeholder("photo/min_" + p.getString("name") + ".jpg");
		}
	}

	// ---- tables ----

	List<JSONObject> t(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<>());
	}

	List<JSONObject> where(String table, Predicate<JSONObject> p) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : t(table)) {
			if (p.test(r)) {
				out.add(r);
			}
		}
		return out;
	}

	JSONObject first(String table, Predicate<JSONObject> p) {
		for (JSONObject r : t(table)) {
			if (p.test(r)) {
				return r;
			}
		}
		return null;
	}

	JSONObject byId(String table, String idKey, int id) {
		return first(table, r -> r.getIntValue(idKey) == id);
	}

	JSONObject user(int id) {
		return byId("users", "id", id);
	}

	/** Appends row with the next free id under idKey and returns it. */
	JSONObject insert(String table, String idKey, JSONObject row) {
		int max = 0;
		for (JSONObject r : t(table)) {
			max = Math.max(max, r.getIntValue(idKey));
		}
		row.put(idKey, max + 1);
		t(table).add(row);
		return row;
	}

	// ---- pictures ----

	String url(String path) {
		return path == null || path.isEmpty() ? "" : base + "/files/" + path;
	}

	byte[] file(String path) {
		return files.get(path);
	}

	/** Decodes a Base64 picture (line breaks allowed) and keeps it under path; false if it is no valid Base64. */
	boolean savePicture(String path, String base64) {
		try {
			byte[] data = Base64.getMimeDecoder().decode(base64 == null ? "" : base64.replace("\\n", ""));
			if (data.length == 0) {
				return false;
			}
			files.put(path, data);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	void dropFile(String path) {
		files.remove(path);
	}

	/** A unique file name (no "min_" in it) for a new picture. */
	String newName(String prefix) {
		return prefix + System.currentTimeMillis() + "_" + Integer.toHexString(random.nextInt(0x10000));
	}

	private void placeholder(String path) {
		if (path == null || path.isEmpty() || files.containsKey(path)) {
			return;
		}
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((path.replace("min_", "").hashCode() & 0xff) / 255f, 0.45f, 0.85f));
		g.fillRect(0, 0, 96, 96);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		files.put(path, out.toByteArray());
	}

	// ---- SMS ----

	void sms(String phone, String label, String value) {
		sms.put(phone, value);
		System.out.println("[SMS to " + phone + "] " + label + " " + value);
	}

	String lastSms(String phone) {
		return sms.get(phone);
	}

	String digits(int n) {
		StringBuilder sb = new StringBuilder();
		sb.append(1 + random.nextInt(9));
		while (sb.length() < n) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	static String md5Upper(String plain) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- codes, names, times, places ----

	static String code(String[] names, int k) {
		return k >= 1 && k <= names.length ? names[k - 1] : "";
	}

	static String at(String[] names, int i) {
		return i >= 0 && i < names.length ? names[i] : "";
	}

	String area(int id) {
		String name = areas.getString(String.valueOf(id));
		return name == null ? "" : name;
	}

	/** Id of the area with this name ("广州市" or "广州"), or 0. */
	int areaId(String name) {
		for (Map.Entry<String, Object> e : areas.entrySet()) {
			if (sameCity(String.valueOf(e.getValue()), name)) {
				return Integer.parseInt(e.getKey());
			}
		}
		return 0;
	}

	/** True when area id a is the chosen id or one of its parents (GB/T 2260: 440106 in 440100 in 440000). */
	static boolean inArea(int a, int chosen) {
		return a == chosen || (chosen % 100 == 0 && a / 100 == chosen / 100)
				|| (chosen % 10000 == 0 && a / 10000 == chosen / 10000);
	}

	String skillNames(JSONArray ids, String sep) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; ids != null && i < ids.size(); i++) {
			String name = skills.getString(ids.getString(i));
			if (name != null) {
				sb.append(sb.length() == 0 ? "" : sep).append(name);
			}
		}
		return sb.toString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy/M/d H:mm:ss").format(new Date());
	}

	static long time(String s) {
		try {
			return new SimpleDateFormat("yyyy/M/d H:mm:ss").parse(s).getTime();
		} catch (ParseException | NullPointerException e) {
			return 0;
		}
	}

	/** "yyyy-MM-dd HH:mm:ss" (as the app sends it) in the app's display form, or now. */
	static String appTime(String s) {
		try {
			return new SimpleDateFormat("yyyy/M/d H:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s));
		} catch (ParseException | NullPointerException e) {
			return now();
		}
	}

	static boolean known(double lat, double lng) {
		return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 && !(lat == 0 && lng == 0);
	}

	/** Great-circle distance in km, 2 decimals; 0 when a point is unknown (200 = no fix). */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		if (!known(lat1, lng1) || !known(lat2, lng2)) {
			return 0;
		}
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return Math.round(6371.0 * 2 * Math.asin(Math.sqrt(h)) * 100) / 100.0;
	}

	static boolean sameCity(String a, String b) {
		return strip(a).equals(strip(b));
	}

	private static String strip(String city) {
		String c = city == null ? "" : city.trim();
		return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
	}

	static <T> List<T> page(List<T> rows, int page, int size) {
		int p = Math.max(page, 1), s = size > 0 ? size : 10;
		int from = Math.min((p - 1) * s, rows.size());
		return new ArrayList<>(rows.subList(from, Math.min(from + s, rows.size())));
	}
}
