package com.cyvolio.cloud.provider.stats;

import com.cyvolio.cloud.device.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Statistics of the XlShare screens: each reportXxx call records an event (its name, the values
 * passed, the time); {@link #report()} uploads the recorded events in one JSON post to
 * {@link #uploadUrl}, keeping them when the upload fails.
 */
public final class StatsReporter {

	/** Where events go; a setting, so a run can point it elsewhere. */
	public static String uploadUrl = "http://hubstat.example/xlshare/report";

	/** The screen an action was started from, as the servers number them. */
	public enum ModuleId {
		Default(-1), HomePage(1), CloudSpace(2), IosCloudSpace(3), Browser(4), LXSpace(5), LocalSpace(6),
		ShakeUser(7), QRCode(9), ADD_URL(10), LocalBT(11), HotPlay(12), COLLECTION(13), LAST_PLAY(14),
		VOD_PLAYER(15), Search_Engine(16), ShakeMineFile(17), SearchSuggest(18), RemoteControl(19),
		Unicom3G(20), KeyWordAssociate(21), SearchThroughTrain(22), VodFolder(23), RemoteXiaomiRouter(24),
		WeiXinShare(25), VideoReceive(26), SearchRecord(27), Channel(28), PlayRecord(29),
		PlayCollection(30), UmengPushDetailPlay(31),
		/** Search_Engine and ADD_URL under the short names some screens use. */
		Search(16), ADD(10);

		private final int value;

		ModuleId(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public int getId() {
			return value;
		}

		/** The module with this value (the first one listed), or Default. */
		public static ModuleId fromValue(int value) {
			for (ModuleId id : values()) {
				if (id.value == value) {
					return id;
				}
			}
			return Default;
		}

		public static ModuleId fromId(int id) {
			return fromValue(id);
		}
	}

	/** One recorded event. */
	public static final class Event {
		public final String name;
		public final List<Object> values;
		public final long time;

		Event(String name, Object[] values) {
			this.name = name;
			this.values = new ArrayList<Object>();
			if (values != null) {
				for (Object v : values) {
					this.values.add(v instanceof ModuleId ? Integer.valueOf(((ModuleId) v).getValue()) : v);
				}
			}
			this.time = System.currentTimeMillis();
		}
	}

	private static final StatsReporter INSTANCE = new StatsReporter();

	private final List<Event> pending = new ArrayList<Event>();

	private StatsReporter() {
	}

	public static StatsReporter getInstance() {
		return INSTANCE;
	}

	private void record(String name, Object... values) {
		synchronized (pending) {
			pending.add(new Event(name, values));
		}
	}

	/** The events recorded and not uploaded yet, oldest first. */
	public List<Event> getPendingEvents() {
		synchronized (pending) {
			return new ArrayList<Event>(pending);
		}
	}

	public void reportInstall() {
		record("install");
	}

	public void reportLaunch() {
		record("launch");
	}

	public void report(Object... values) {
		record("result", values);
	}

	public void reportResult(Object... values) {
		record("result", values);
	}

	public void reportAction(Object... values) {
		record("action", values);
	}

	public void reportAttentionResult(Object... values) {
		record("attention", values);
	}

	public void reportDetail(Object... values) {
		record("detail", values);
	}

	public void reportEvent(Object... values) {
		record("event", values);
	}

	public void reportListResult(Object... values) {
		record("list", values);
	}

	public void reportRegister(Object... values) {
		record("register", values);
	}

	public void reportSearch(Object... values) {
		record("search", values);
	}

	public void reportShareFriends(Object... values) {
		record("share_friends", values);
	}

	public void reportSniffResult(Object... values) {
		record("sniff", values);
	}

	public void reportUseTime(Object... values) {
		record("use_time", values);
	}

	/**
	 * Uploads the recorded events: {"peerid": .., "events": [{"name", "time", "values"}]}. Runs on
	 * the calling thread, one upload at a time, so that a batch goes out once. Returns true when the
	 * server took them; they are then forgotten.
	 */
	public synchronized boolean report() {
		List<Event> batch = getPendingEvents();
		if (batch.isEmpty()) {
			return true;
		}
		try {
			JSONObject body = new JSONObject();
			body.put("peerid", DeviceInfo.getPeerId());
			body.put("version", DeviceInfo.getClientVersion());
			JSONArray events = new JSONArray();
			for (Event e : batch) {
				JSONObject o = new JSONObject();
				o.put("name", e.name);
				o.put("time", e.time);
				o.put("values", new JSONArray(e.values));
				events.put(o);
			}
			body.put("events", events);
			HttpURLConnection conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			int code;
			try {
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body.toString().getBytes("UTF-8"));
				} finally {
					out.close();
				}
				code = conn.getResponseCode();
			} finally {
				conn.disconnect();
			}
			if (code != 200) {
				return false;
			}
			synchronized (pending) {
				pending.removeAll(batch);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
