package com.cyvolio.cloud.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;
import com.cyvolio.cloud.frame.remotectrl.response.BaseResponse;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;
import com.cyvolio.cloud.frame.remotectrl.task.UrlTask;
import com.cyvolio.cloud.manager.data.RemoteDevice;
import com.cyvolio.cloud.manager.data.RemoteTask;
import com.cyvolio.cloud.model.SearchDetailItemInfo;
import com.cyvolio.cloud.model.SublistRes;
import com.cyvolio.cloud.net.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Binds boxes and routers to the signed-in account through the box service and keeps the list of
 * the account's devices. Results go to the caller's handler: {@link #MSG_BIND} (arg1 result) for a
 * bind by device id or code, {@link #MSG_BIND_GIFT} (arg1 result, arg2 owner type, data
 * "present_vip" and "days") for a bind by MAC, which may come with VIP days.
 */
public final class DeviceBindManager {

	public static final int MSG_BIND = 6002;
	public static final int MSG_BIND_GIFT = 6008;
	public static final int MSG_DEVICES = 6001;
	/** A download task made on a remote device: arg1 0 done (else the device's code), obj the caller's key. */
	public static final int MSG_REMOTE_TASK = 6003;

	/** The box service; a setting, so a run can point it elsewhere. */
	public static String serverUrl = "http://boxpage.example";

	/** What a box tells the app about itself: the "xlboxinfo" JSON. */
	public static final class XlBoxInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		public String name;
		public String deviceId;
		public String mac;
		public String bindKey;
		public String bindCode;
		/** Whether the box is bound, and to which user. */
		public boolean bound;
		public long userId;
		/** True when the JSON could not be read; the other fields are then empty. */
		public boolean parseError;

		/** {"name", "deviceid", "mac", "bindkey", "bindcode", "bound", "userid"}. */
		public static XlBoxInfo parse(String json) {
			XlBoxInfo info = new XlBoxInfo();
			try {
				JSONObject o = new JSONObject(json);
				info.name = o.optString("name", "");
				info.deviceId = o.optString("deviceid", "");
				info.mac = o.optString("mac", "");
				info.bindKey = o.optString("bindkey", "");
				info.bindCode = o.optString("bindcode", "");
				info.bound = o.optBoolean("bound", false);
				info.userId = o.optLong("userid", 0);
			} catch (JSONException e) {
				info.parseError = true;
			}
			return info;
		}
	}

	private static final DeviceBindManager INSTANCE = new DeviceBindManager();

	private final ArrayList<RemoteDevice> devices = new ArrayList<RemoteDevice>();
	private boolean remoteMode;

	private DeviceBindManager() {
	}

	public static DeviceBindManager getInstance() {
		return INSTANCE;
	}

	/** The account devices are bound to: the signed-in user, 0 when nobody is signed in. */
	public long getUserId() {
		return UserManager.getInstance().getUserId();
	}

	/** Set while the app was opened by a box to be bound. */
	public void setRemoteMode(boolean remoteMode) {
		this.remoteMode = remoteMode;
	}

	public boolean isRemoteMode() {
		return remoteMode;
	}

	/** The account's devices as last read. */
	public ArrayList<RemoteDevice> getRemoteDevices() {
		synchronized (devices) {
			return new ArrayList<RemoteDevice>(devices);
		}
	}

	/** Binds a box by its device id, with the key and code it gave; answers MSG_BIND. */
	public void bindDevice(String deviceId, String name, String bindKey, String bindCode, Handler handler) {
		JSONObject body = account();
		put(body, "deviceid", deviceId);
		put(body, "name", name);
		put(body, "bindkey", bindKey);
		put(body, "bindcode", bindCode);
		post("/bind", body, MSG_BIND, handler);
	}

	/**
	 * Binds the device an active code (type 0) or a scanned QR code (type 1) names, at the
	 * remote-control service that lists the devices; answers MSG_BIND (arg1 its result).
	 */
	public void bindDevice(String code, int bindType, int from, String name, final Handler handler) {
		RemoteControlManager.getInstance().bindDevice(code, new ResponseListener() {
			@Override
			public void onResult(int code, BaseResponse response) {
				handler.obtainMessage(MSG_BIND, code, 0).sendToTarget();
			}
		});
	}

	/** Binds a box by its MAC; answers MSG_BIND_GIFT. */
	public void bindDeviceByMac(String mac, int bindType, int from, String name, Handler handler) {
		JSONObject body = account();
		put(body, "mac", mac);
		put(body, "type", bindType);
		put(body, "from", from);
		put(body, "name", name);
		post("/bindbymac", body, MSG_BIND_GIFT, handler);
	}

	/** A device's task list read: arg1 0 (obj a copy of the tasks) or the failure. */
	public static final int MSG_TASK_LIST = 6001;

	private final java.util.Map<String, ArrayList<RemoteTask>> cachedTasks = new java.util.HashMap<String, ArrayList<RemoteTask>>();

	/** Reads a device's tasks (kept for {@link #getCachedTasks}); answers MSG_TASK_LIST. */
	public void requestTaskList(final String pid, final Handler handler) {
		RemoteControlManager.getInstance().listRemoteTasks(pid, new RemoteControlManager.RemoteTaskCallback() {
			@Override
			public void onTasks(int code, ArrayList<RemoteTask> tasks) {
				if (code == 0) {
					synchronized (cachedTasks) {
						cachedTasks.put(pid, new ArrayList<RemoteTask>(tasks));
					}
				}
				handler.obtainMessage(MSG_TASK_LIST, code, 0, tasks == null ? null : new ArrayList<RemoteTask>(tasks))
						.sendToTarget();
			}
		});
	}

	/** The device's tasks last read, or null when none were read. */
	public ArrayList<RemoteTask> getCachedTasks(String pid) {
		synchronized (cachedTasks) {
			ArrayList<RemoteTask> tasks = cachedTasks.get(pid);
			return tasks == null ? null : new ArrayList<RemoteTask>(tasks);
		}
	}

	/** Reads the account's devices again. */
	public void refresh() {
		post("/devices", account(), MSG_DEVICES, null);
	}

	/**
	 * Downloads an episode of a media-library movie on a remote device, into path: the library
	 * gives the original file's address and the device is told to fetch it, named after the movie
	 * and episode. Answers MSG_REMOTE_TASK with key.
	 */
	public void createDownloadTask(final String movieid, final SublistRes episode, final String title,
			final RemoteDevice device, final String path, final Handler handler, int moduleId, final String key) {
		new Thread("remote-task") {
			@Override
			public void run() {
				JSONObject file = MediaLibManager.readDownloadFile(movieid, episode.submovieid, "PN");
				if (file == null) {
					handler.obtainMessage(MSG_REMOTE_TASK, -1, 0, key).sendToTarget();
					return;
				}
				String name = title;
				if (episode.episode_title != null && !episode.episode_title.equals(title)) {
					name = title + episode.episode_title;
				}
				UrlTask task = new UrlTask(file.optString("url"), name + extension(file.optString("name")));
				task.cid = file.optString("cid");
				task.gcid = file.optString("gcid");
				task.fileSize = file.optLong("size");
				createUrlTask(device, path, task, handler, key);
			}
		}.start();
	}

	/** Downloads a search result's file on a remote device, into path; answers MSG_REMOTE_TASK with key. */
	public void createDownloadTask(RemoteDevice device, String path, SearchDetailItemInfo item, Handler handler,
			int moduleId, String key) {
		UrlTask task = new UrlTask(item.url, item.mFileName);
		task.cid = item.cid;
		task.gcid = item.gcid;
		task.fileSize = item.fileSize;
		createUrlTask(device, path, task, handler, key);
	}

	private void createUrlTask(RemoteDevice device, String path, UrlTask task, final Handler handler,
			final String key) {
		RemoteControlManager.getInstance().createUrlTasks(device.pid, path, Collections.singletonList(task),
				new ResponseListener() {
					@Override
					public void onResult(int code, BaseResponse response) {
						handler.obtainMessage(MSG_REMOTE_TASK, code, 0, key).sendToTarget();
					}
				});
	}

	private static String extension(String fileName) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot);
	}

	private JSONObject account() {
		JSONObject o = new JSONObject();
		put(o, "userid", UserManager.getInstance().getUserId());
		put(o, "sessionid", UserManager.getInstance().getSessionId());
		return o;
	}

	private static void put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value == null ? "" : value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(key, e);
		}
	}

	private void post(final String path, final JSONObject body, final int what, final Handler handler) {
		new Thread("device-bind") {
			@Override
			public void run() {
				int result;
				int ownerType = 0;
				Bundle data = new Bundle();
				try {
					JSONObject answer = request(path, body);
					result = answer.optInt("result", -1);
					ownerType = answer.optInt("ownertype", 0);
					data.putBoolean("present_vip", answer.optBoolean("present_vip", false));
					data.putInt("days", answer.optInt("days", -1));
					JSONArray list = answer.optJSONArray("devices");
					if (result == 0 && list != null) {
						setDevices(list);
					}
					if (result == 0 && answer.optBoolean("present_vip", false)) {
						UserManager.getInstance().refresh();
					}
				} catch (Exception e) {
					result = -1;
				}
				if (handler != null) {
					Message msg = handler.obtainMessage(what, result, ownerType);
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	private void setDevices(JSONArray list) throws JSONException {
		ArrayList<RemoteDevice> read = new ArrayList<RemoteDevice>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			RemoteDevice d = new RemoteDevice();
			d.pid = o.optString("pid");
			d.name = o.optString("name");
			d.type = o.optInt("type");
			d.online = o.optBoolean("online");
			JSONArray paths = o.optJSONArray("paths");
			if (paths != null) {
				d.pathList = new String[paths.length()];
				for (int k = 0; k < paths.length(); k++) {
					d.pathList[k] = paths.getString(k);
				}
			}
			read.add(d);
		}
		synchronized (devices) {
			devices.clear();
			devices.addAll(read);
		}
	}

	private static JSONObject request(String path, JSONObject body) throws Exception {
		return new JSONObject(HttpRequest.postJson(serverUrl + path, body.toString(), 10000));
	}
}
