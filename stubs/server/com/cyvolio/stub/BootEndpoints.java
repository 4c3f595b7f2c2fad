package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The services the start and binding screens use.
 * <ul>
 * <li>boxpage.example: the box service stand-in (it commands no device). /bind and /bindbymac bind a device to the account of a valid session (see {@link LoginEndpoints}):
 * result 0, -20001 session not valid, -20003 no device named, -20004 bound to another account.
 * /devices lists the account's devices, each with the folders ("paths") the remote-control
 * stand-in ({@link RemoteEndpoints}) keeps for the box of that id bound to the account. No VIP days are given.</li>
 * <li>login.example/xlshare/authorize: grants another app (app key) a session of the signed-in
 * user: result 0 and "session", 2 without app key, 6 when the session is not valid.</li>
 * <li>api.example/xlshare/loading: the start screen's splash and delay, set by
 * {@link #setLoading}; /xlshare/loading.png is the splash picture; /xlshare/update: the newest
 * version ({@link #setLatestVersion}, none at first).</li>
 * </ul>
 */
public final class BootEndpoints {

	/** A bound device: id, name, type and owner. */
	public static final class Device {
		public final String pid;
		public final String name;
		public final int type;
		public final long owner;

		Device(String pid, String name, int type, long owner) {
			this.pid = pid;
			this.name = name;
			this.type = type;
			this.owner = owner;
		}
	}

	private static final Map<String, Device> devices = new LinkedHashMap<>();
	private static final List<String> authorized = new ArrayList<>();
	private static String loadingImage = "";
	private static int loadingDelay = 3;
	private static int latestVersion;

	private BootEndpoints() {
	}

	public static void register() {
		StubServer.route("boxpage.example", 80, "/bind", BootEndpoints::bind);
		StubServer.route("boxpage.example", 80, "/bindbymac", BootEndpoints::bind);
		StubServer.route("boxpage.example", 80, "/devices", BootEndpoints::list);
		StubServer.route("login.example", 80, "/xlshare/authorize", BootEndpoints::authorize);
		StubServer.route("api.example", 80, "/xlshare/loading", BootEndpoints::loading);
		StubServer.route("api.example", 80, "/xlshare/update", BootEndpoints::update);
	}

	public static synchronized void reset() {
		devices.clear();
		authorized.clear();
		loadingImage = "";
		loadingDelay = 3;
		latestVersion = 0;
	}

	/** The version code the update service offers (0: none). */
	public static synchronized void setLatestVersion(int versionCode) {
		latestVersion = versionCode;
	}

	/** Binds a device to an owner, as if another account had bound it before. */
	public static synchronized void bindTo(String pid, String name, long owner) {
		devices.put(pid, new Device(pid, name, 0, owner));
	}

	public static synchronized Device device(String pid) {
		return devices.get(pid);
	}

	/** The app keys granted a session so far. */
	public static synchronized List<String> authorized() {
		return new ArrayList<>(authorized);
	}

	/** What the start screen is told: a splash picture (the stub's own) or none, and the delay. */
	public static synchronized void setLoading(boolean withImage, int delaySeconds) {
		loadingImage = withImage ? "http://api.example/xlshare/loading.png" : "";
		loadingDelay = delaySeconds;
	}

	private static JSONObject body(StubServer.Request r) throws JSONException {
		String text = r.bodyText();
		return new JSONObject(text.isEmpty() ? "{}" : text);
	}

	private static StubServer.Response result(int code) {
		return StubServer.Response.json("{\"result\":" + code + "}");
	}

	private static StubServer.Response bind(StubServer.Request r) throws java.io.IOException {
		try {
			JSONObject b = body(r);
			LoginEndpoints.Account a = LoginEndpoints.accountOfSession(b.optString("sessionid"));
			if (a == null || a.userId != b.optLong("userid")) {
				return result(-20001);
			}
			String pid = !b.optString("deviceid").isEmpty() ? b.optString("deviceid")
					: !b.optString("mac").isEmpty() ? b.optString("mac") : b.optString("code");
			if (pid.isEmpty()) {
				return result(-20003);
			}
			synchronized (BootEndpoints.class) {
				Device d = devices.get(pid);
				if (d != null && d.owner != a.userId) {
					return result(-20004);
				}
				String name = b.optString("name");
				devices.put(pid, new Device(pid, name.isEmpty() ? pid : name, 10, a.userId));
			}
			return StubServer.Response.json(new JSONObject().put("result", 0).put("ownertype", 1)
					.put("present_vip", false).put("devices", devicesOf(a.userId)).toString());
		} catch (JSONException e) {
			return StubServer.Response.text(400, "bad request");
		}
	}

	private static synchronized JSONArray devicesOf(long owner) throws JSONException {
		JSONArray list = new JSONArray();
		for (Device d : devices.values()) {
			if (d.owner == owner) {
				list.put(new JSONObject().put("pid", d.pid).put("name", d.name).put("type", d.type)
						.put("online", true).put("paths", RemoteEndpoints.folders(owner, d.pid)));
			}
		}
		return list;
	}

	private static StubServer.Response list(StubServer.Request r) {
		try {
			JSONObject b = body(r);
			LoginEndpoints.Account a = LoginEndpoints.accountOfSession(b.optString("sessionid"));
			if (a == null) {
				return result(-20001);
			}
			return StubServer.Response.json(new JSONObject().put("result", 0).put("devices", devicesOf(a.userId))
					.toString());
		} catch (JSONException e) {
			return StubServer.Response.text(400, "bad request");
		}
	}

	private static StubServer.Response authorize(StubServer.Request r) {
		try {
			JSONObject b = body(r);
			String appKey = b.optString("appkey");
			if (appKey.isEmpty()) {
				return result(2);
			}
			LoginEndpoints.Account a = LoginEndpoints.accountOfSession(b.optString("sessionid"));
			if (a == null || a.userId != b.optLong("userid")) {
				return result(6);
			}
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] d = md.digest((appKey + ":" + b.optString("sessionid")).getBytes(StandardCharsets.UTF_8));
			StringBuilder session = new StringBuilder();
			for (byte x : d) {
				session.append(String.format("%02x", x & 0xff));
			}
			synchronized (BootEndpoints.class) {
				authorized.add(appKey);
			}
			return StubServer.Response.json(new JSONObject().put("result", 0).put("session", session.toString())
					.toString());
		} catch (Exception e) {
			return StubServer.Response.text(400, "bad request");
		}
	}

	private static synchronized StubServer.Response update(StubServer.Request r) {
		return StubServer.Response.json("{\"version_code\":" + latestVersion + ",\"version_name\":\"" + latestVersion
				+ "\",\"url\":\"http://api.example/xlshare/download\",\"description\":\"\"}");
	}

	private static StubServer.Response loading(StubServer.Request r) throws java.io.IOException {
		if (r.path.endsWith(".png")) {
			// a 4x4 blue picture
			byte[] png = java.util.Base64.getDecoder().decode(
					"iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGOQ63gKRwzEcQB1whixgoZ6PAAAAABJRU5ErkJggg==");
			return new StubServer.Response(200, "image/png", png);
		}
		synchronized (BootEndpoints.class) {
			return StubServer.Response.json("{\"image\":\"" + loadingImage + "\",\"delay\":" + loadingDelay + "}");
		}
	}
}
