package com.cyvolio.cloud.frame.remotectrl.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.frame.remotectrl.device.RemoteDevice;
import com.cyvolio.cloud.frame.remotectrl.download.DownloadItem;
import com.cyvolio.cloud.frame.remotectrl.login.RemoteLoginInfo;
import com.cyvolio.cloud.frame.remotectrl.protocol.ResponseParser;
import com.cyvolio.cloud.frame.remotectrl.protocol.response.DeviceListMessage;
import com.cyvolio.cloud.frame.remotectrl.protocol.response.IntMapMessage;
import com.cyvolio.cloud.frame.remotectrl.protocol.response.LongMapMessage;
import com.cyvolio.cloud.frame.remotectrl.protocol.response.BaseMessage;
import com.cyvolio.cloud.frame.remotectrl.protocol.response.StringMessage;
import com.cyvolio.cloud.frame.remotectrl.protocol.response.TaskListMessage;
import com.cyvolio.cloud.frame.remotectrl.response.BaseResponse;
import com.cyvolio.cloud.frame.remotectrl.response.DeviceListResponse;
import com.cyvolio.cloud.frame.remotectrl.response.EmptyResponse;
import com.cyvolio.cloud.frame.remotectrl.response.LongMapResponse;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;
import com.cyvolio.cloud.frame.remotectrl.response.StatusMapResponse;
import com.cyvolio.cloud.frame.remotectrl.response.TaskListResponse;
import com.cyvolio.cloud.frame.remotectrl.task.RemoteTaskInfo;
import com.cyvolio.cloud.frame.remotectrl.task.UrlTask;
import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.net.http.JsonParser;
import com.cyvolio.cloud.util.UrlCodec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Commands the user's remote download boxes (PCs, routers, players) through the remote-control
 * service: lists the bound devices and their tasks, starts, pauses and deletes tasks, adds url
 * and torrent tasks, opens the VIP and offline channels, reads the free space, renames, binds and
 * unbinds a device.
 * <p>
 * Each command is one JSON request (the user's session, the command type, the device it is for
 * and the command's fields) posted to the service; the answer is read by {@link ResponseParser}
 * and handed, on the main thread, to the caller's {@link ResponseListener} as the response model
 * the screens read, with the service's result code (0 done). The devices of the last list are
 * kept, so screens can look one up by id.
 * <p>
 * The older screens use the handler form: {@link #refreshDeviceList(Handler)} and
 * {@link #unbindDevice(com.cyvolio.cloud.manager.data.RemoteDevice, Handler)} answer with
 * messages 6000 and 6004, {@link #bindXiaomiRouter} with 6008.
 */
public final class RemoteControlManager {

	/** The remote-control service; every command is posted here. */
	static String controlUrl = "http://m.remote-portal.example/v2/requestControl";

	/** Result codes of failures found on this side. */
	public static final int ERROR_NOT_LOGGED_IN = 1004;
	public static final int ERROR_BAD_PATH = 205;
	public static final int ERROR_NETWORK = -3005;
	public static final int ERROR_BAD_ANSWER = -3002;
	public static final int ERROR_UPLOAD = -3000;

	public static final int MSG_DEVICE_LIST = 6000;
	public static final int MSG_UNBIND = 6004;
	public static final int MSG_BIND_ROUTER = 6008;

	private static final String PREFS = "remote_control";

	private static RemoteControlManager instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<RemoteDevice> devices = Collections.synchronizedList(new ArrayList<RemoteDevice>());
	private ResponseListener responseListener;
	private DownloadItem pendingItem;
	private boolean refreshEnabled = true;

	/** The router the app was opened from to be bound, as its launch handed it over. */
	public static final class XiaomiRouterInfo {
		public String key;
		public String userName;
	}

	private RemoteControlManager() {
	}

	public static synchronized RemoteControlManager getInstance() {
		if (instance == null) {
			instance = new RemoteControlManager();
		}
		return instance;
	}

	// ------------------------------------------------------------------ state

	/** The device of the last device list with this id, or null. */
	public RemoteDevice getDevice(String peerId) {
		if (peerId == null) {
			return null;
		}
		synchronized (devices) {
			for (RemoteDevice device : devices) {
				if (peerId.equals(device.deviceId)) {
					return device;
				}
			}
		}
		return null;
	}

	/** A listener told of every answer as well, until it is set to null. */
	public void setResponseListener(ResponseListener listener) {
		this.responseListener = listener;
	}

	/** The resource waiting to be downloaded to a box once one is bound, or null. */
	public DownloadItem getState() {
		return pendingItem;
	}

	// ------------------------------------------------------------------ commands

	/** The user's bound devices, as a {@link DeviceListResponse}. */
	public void listDevices(ResponseListener listener) {
		JSONObject info = new JSONObject();
		put(info, "type", 0);
		send("listPeer", null, info, null, listener);
	}

	/**
	 * The tasks of a device, as a {@link TaskListResponse} whose message is the device id,
	 * position the downloading count and pageSize the finished count.
	 */
	public void listTasks(String peerId, ResponseListener listener) {
		JSONObject info = new JSONObject();
		put(info, "pid", peerId);
		put(info, "pos", "0");
		put(info, "number", String.valueOf(2000));
		put(info, "type", 4);
		put(info, "needUrl", "1");
		send("list", peerId, info, null, listener);
	}

	/** Told of a device's task list: code 0 with the tasks, or the failure with null. */
	public interface RemoteTaskCallback {
		void onTasks(int code, java.util.ArrayList<com.cyvolio.cloud.manager.data.RemoteTask> tasks);
	}

	/** The tasks of a device as the XlShare screens show them (name, size, progress, state). */
	public void listRemoteTasks(String peerId, final RemoteTaskCallback callback) {
		JSONObject info = new JSONObject();
		put(info, "pid", peerId);
		put(info, "pos", "0");
		put(info, "number", String.valueOf(2000));
		put(info, "type", 4);
		put(info, "needUrl", "1");
		post("list", peerId, info, new AnswerCallback() {
			@Override
			public void onAnswer(int code, String answer) {
				java.util.ArrayList<com.cyvolio.cloud.manager.data.RemoteTask> tasks = null;
				if (answer != null) {
					try {
						JSONObject json = new JSONObject(answer);
						if (json.optJSONObject("commandInfo") != null) {
							json = json.getJSONObject("commandInfo");
						}
						code = json.optInt("rtn", 0);
						JSONArray list = json.optJSONArray("tasks");
						tasks = new java.util.ArrayList<com.cyvolio.cloud.manager.data.RemoteTask>();
						for (int i = 0; list != null && i < list.length(); i++) {
							tasks.add(com.cyvolio.cloud.manager.data.RemoteTask.fromJson(list.getJSONObject(i), null));
						}
					} catch (JSONException e) {
						code = ERROR_BAD_ANSWER;
						tasks = null;
					}
				}
				callback.onTasks(code, code == 0 ? tasks : null);
			}
		});
	}

	/** The free bytes of each download folder of a device, as a {@link LongMapResponse}. */
	public void queryBoxSpace(String peerId, ResponseListener listener) {
		JSONObject info = new JSONObject();
		put(info, "pid", peerId);
		put(info, "paths", new JSONArray());
		send("boxSpace", peerId, info, null, listener);
	}

	public void startTask(String peerId, RemoteTaskInfo task, ResponseListener listener) {
		send("start", peerId, taskCommand(peerId, Collections.singletonList(task)), null, listener);
	}

	public void pauseTask(String peerId, RemoteTaskInfo task, ResponseListener listener) {
		send("pause", peerId, taskCommand(peerId, Collections.singletonList(task)), null, listener);
	}

	/** Deletes tasks, with their files on the device's disk when deleteFile is set. */
	public void deleteTasks(String peerId, List<RemoteTaskInfo> tasks, boolean deleteFile, ResponseListener listener) {
		JSONObject info = taskCommand(peerId, tasks);
		put(info, "deleteFile", deleteFile ? "true" : "false");
		put(info, "recycleTask", deleteFile ? "false" : "true");
		send("del", peerId, info, null, listener);
	}

	/** Speeds a task up through the VIP channel. */
	public void openVipChannel(String peerId, RemoteTaskInfo task, ResponseListener listener) {
		JSONObject info = new JSONObject();
		put(info, "pid", peerId);
		put(info, "taskid", task.id);
		send("openVipChannel", peerId, info, null, listener);
	}

	/** Lets the offline (cloud) copy feed a task. */
	public void openLixianChannel(String peerId, RemoteTaskInfo task, ResponseListener listener) {
		JSONObject info = new JSONObject();
		put(info, "pid", peerId);
		put(info, "taskid", task.id);
		put(info, "open", "true");
		send("openLixianChannel", peerId, info, null, listener);
	}

	/** Adds url tasks saving to path on the device; the answer maps each new task to its result. */
	public void createUrlTasks(String peerId, String path, List<UrlTask> tasks, ResponseListener listener) {
		if (TextUtils.isEmpty(path)) {
			deliver(listener, ERROR_BAD_PATH, new EmptyResponse());
			return;
		}
		JSONArray array = new JSONArray();
		for (UrlTask task : tasks) {
			JSONObject item = new JSONObject();
			put(item, "url", nullToEmpty(escapeQuotes(task.url)));
			put(item, "name", nullToEmpty(escapeQuotes(task.name)));
			put(item, "gcid", nullToEmpty(task.gcid));
			put(item, "cid", nullToEmpty(task.cid));
			put(item, "filesize", task.fileSize);
			array.put(item);
		}
		JSONObject info = new JSONObject();
		put(info, "pid", peerId);
		put(info, "path", path);
		put(info, "tasks", array);
		send("createUrlTask", peerId, info, null, listener);
	}

	/**
	 * Adds a torrent task: the service answers with the address the torrent file is uploaded to,
	 * and the task exists once the upload is done.
	 */
	public void createBtTask(String peerId, String path, String torrentPath, int[] subFiles, ResponseListener listener) {
		if (TextUtils.isEmpty(path)) {
			deliver(listener, ERROR_BAD_PATH, new EmptyResponse());
			return;
		}
		StringBuilder btSub = new StringBuilder();
		for (int i = 0; i < subFiles.length; i++) {
			if (i > 0) {
				btSub.append(',');
			}
			btSub.append(subFiles[i]);
		}
		JSONObject info = new JSONObject();
		put(info, "pid", peerId);
		put(info, "path", path);
		put(info, "name", "");
		put(info, "btsub", btSub.toString());
		put(info, "url", "");
		send("createBtUpload", peerId, info, torrentPath, listener);
	}

	public void renameDevice(String peerId, String name, ResponseListener listener) {
		JSONObject info = new JSONObject();
		put(info, "pid", peerId);
		put(info, "boxName", UrlCodec.urlEncode(name, "UTF-8"));
		send("rename", peerId, info, null, listener);
	}

	public void unbindDevice(String peerId, ResponseListener listener) {
		JSONObject info = new JSONObject();
		put(info, "pid", peerId);
		send("unbind", peerId, info, null, listener);
	}

	/** Binds the device showing this code (typed in, or read from its QR code). */
	public void bindDevice(String code, ResponseListener listener) {
		JSONObject info = new JSONObject();
		put(info, "boxName", "");
		put(info, "key", code);
		put(info, "keyType", "0");
		send("bind", null, info, null, listener);
	}

	// ------------------------------------------------------------------ handler form

	/** Whether the remote-download switch of the settings is on. */
	public boolean isRemoteSwitchOn() {
		return prefs().getBoolean("remote_switch", true);
	}

	public void setRemoteSwitch(boolean on) {
		prefs().edit().putBoolean("remote_switch", on).apply();
	}

	/** Whether device lists are fetched at all (the router binding turns it on). */
	public void setRefreshEnabled(boolean enabled) {
		this.refreshEnabled = enabled;
	}

	/**
	 * The devices, as message 6000 to handler: arg1 the result code, obj the list of
	 * {@link com.cyvolio.cloud.manager.data.RemoteDevice}.
	 */
	public void refreshDeviceList(final Handler handler) {
		if (!refreshEnabled) {
			return;
		}
		listDevices(new ResponseListener() {
			@Override
			public void onResult(int code, BaseResponse response) {
				List<com.cyvolio.cloud.manager.data.RemoteDevice> list = null;
				if (code == 0 && response instanceof DeviceListResponse) {
					list = new ArrayList<com.cyvolio.cloud.manager.data.RemoteDevice>();
					List<RemoteDevice> found = ((DeviceListResponse) response).devices;
					if (found != null) {
						for (RemoteDevice device : found) {
							list.add(toDataDevice(device));
						}
					}
				}
				handler.obtainMessage(MSG_DEVICE_LIST, code, 0, list).sendToTarget();
			}
		});
	}

	/** Unbinds a device; message 6004 to handler, arg1 the result code, obj the device. */
	public void unbindDevice(final com.cyvolio.cloud.manager.data.RemoteDevice device, final Handler handler) {
		unbindDevice(device.pid, new ResponseListener() {
			@Override
			public void onResult(int code, BaseResponse response) {
				handler.obtainMessage(MSG_UNBIND, code, 0, device).sendToTarget();
			}
		});
	}

	/** The router handed over by the launch that asked for it to be bound, or null. */
	public XiaomiRouterInfo getXiaomiRouterInfo() {
		SharedPreferences prefs = prefs();
		String key = prefs.getString("router_key", null);
		if (key == null) {
			return null;
		}
		XiaomiRouterInfo info = new XiaomiRouterInfo();
		info.key = key;
		info.userName = prefs.getString("router_user", null);
		return info;
	}

	/**
	 * Binds the router by its key; message 6008 to handler with arg1 the result code, arg2 the
	 * account type the service gave (6 a sub-account) and the data's present_vip flag.
	 */
	public void bindXiaomiRouter(String key, String userName, final Handler handler) {
		JSONObject info = new JSONObject();
		put(info, "boxName", nullToEmpty(userName));
		put(info, "key", key);
		put(info, "keyType", "1");
		post("bind", null, info, new AnswerCallback() {
			@Override
			public void onAnswer(int code, String answer) {
				int rtn = code;
				int accountType = 0;
				boolean presentVip = false;
				if (answer != null) {
					BaseMessage message = ResponseParser.parseResponse(answer);
					rtn = message.code;
					try {
						JSONObject result = new JSONObject(answer).getJSONObject("commandInfo");
						accountType = result.optInt("accountType", 0);
						presentVip = result.optInt("presentVip", 0) == 1;
					} catch (JSONException e) {
						rtn = ERROR_BAD_ANSWER;
					}
				}
				Message msg = handler.obtainMessage(MSG_BIND_ROUTER, rtn, accountType);
				Bundle data = new Bundle();
				data.putBoolean("present_vip", presentVip);
				msg.setData(data);
				msg.sendToTarget();
			}
		});
	}

	/** Forgets the devices and the listener when the device screen goes. */
	public void release() {
		devices.clear();
		responseListener = null;
	}

	// ------------------------------------------------------------------ transport

	private static SharedPreferences prefs() {
		return BrothersApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static com.cyvolio.cloud.manager.data.RemoteDevice toDataDevice(RemoteDevice device) {
		com.cyvolio.cloud.manager.data.RemoteDevice data = new com.cyvolio.cloud.manager.data.RemoteDevice();
		data.pid = device.deviceId;
		data.name = device.deviceName;
		data.type = device.deviceType;
		data.status = device.flags;
		data.online = device.isOnline();
		data.pathList = device.addresses;
		return data;
	}

	private static JSONObject taskCommand(String peerId, List<RemoteTaskInfo> tasks) {
		JSONArray array = new JSONArray();
		for (RemoteTaskInfo task : tasks) {
			JSONObject item = new JSONObject();
			put(item, "id", task.id);
			put(item, "status", String.valueOf(task.status));
			array.put(item);
		}
		JSONObject info = new JSONObject();
		put(info, "pid", peerId);
		put(info, "tasks", array);
		return info;
	}

	private static void put(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(key, e);
		}
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	private static String escapeQuotes(String s) {
		return s == null ? null : s.replace("'", UrlCodec.urlEncode("'", "UTF-8"));
	}

	/** The request: the session, the command, the device it is for and its fields. */
	static JSONObject buildRequest(RemoteLoginInfo login, String command, String peerId, JSONObject info) {
		JSONObject user = new JSONObject();
		put(user, "clientoperationid", login.clientOperationId);
		put(user, "sessionid", nullToEmpty(login.sessionId));
		put(user, "userid", login.userId);
		put(user, "vip_level", login.vipLevel);
		put(user, "jumpkey", nullToEmpty(login.jumpKey));
		JSONObject request = new JSONObject();
		put(request, "userInfo", user);
		put(request, "commandType", command);
		put(request, "attachment", peerId == null ? "" : peerId);
		put(request, "clientType", login.clientType);
		put(request, "clientVersion", login.clientVersion);
		put(request, "commandInfo", info);
		return request;
	}

	/** Told of a command's answer: the raw JSON, or null with the failure's code. */
	interface AnswerCallback {
		void onAnswer(int code, String answer);
	}

	/** Posts one command for the signed-in user; without one, answers 1004 at once. */
	private void post(String command, String peerId, JSONObject info, final AnswerCallback callback) {
		RemoteLoginInfo login = RemoteLoginInfo.fromLogin(clientVersion());
		if (login == null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onAnswer(ERROR_NOT_LOGGED_IN, null);
				}
			});
			return;
		}
		String body = buildRequest(login, command, peerId, info).toString();
		BaseRequest request = new BaseRequest(null, command);
		HttpRequest http = new HttpRequest(controlUrl, "POST", body, null, contentType("application/json"),
				null, 20000, 20000);
		http.setCallback(new HttpCallback() {
			@Override
			public void onResponse(final int code, final Object result, Map<String, List<String>> headers, HttpRequest req) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (code != 0 || result == null) {
							callback.onAnswer(ERROR_NETWORK, null);
						} else {
							callback.onAnswer(0, resultText(result));
						}
					}
				});
			}
		});
		request.httpRequest = http;
		RequestQueue.getInstance().add(request);
	}

	private void send(String command, final String peerId, JSONObject info, final String uploadPath,
			final ResponseListener listener) {
		post(command, peerId, info, new AnswerCallback() {
			@Override
			public void onAnswer(int code, String answer) {
				if (answer == null) {
					deliver(listener, code, new EmptyResponse());
					return;
				}
				BaseMessage message = ResponseParser.parseResponse(answer);
				if (uploadPath != null && message.code == 0 && message instanceof StringMessage) {
					RemoteLoginInfo login = RemoteLoginInfo.fromLogin(clientVersion());
					upload(login, (StringMessage) message, uploadPath, listener);
				} else {
					deliver(listener, message.code, toResponse(message, peerId));
				}
			}
		});
	}

	private static String resultText(Object result) {
		return result instanceof byte[] ? new String((byte[]) result) : String.valueOf(result);
	}

	private static Map<String, String> contentType(String type) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", type);
		return headers;
	}

	/** Sends the torrent as a form upload with the user's session as cookie. */
	private void upload(RemoteLoginInfo login, final StringMessage answer, String path, final ResponseListener listener) {
		if (login == null) {
			deliver(listener, ERROR_NOT_LOGGED_IN, new EmptyResponse());
			return;
		}
		File file = new File(path);
		if (!file.isFile()) {
			deliver(listener, ERROR_UPLOAD, new EmptyResponse());
			return;
		}
		String boundary = "-----------------------------18dd358308bf";
		String header = "--" + boundary + "\r\n" + "Content-Disposition: form-data; name=\"filepath\"; filename=\""
				+ UrlCodec.urlEncode(file.getName(), "UTF-8") + "\"\r\n" + "Content-Type: application/octet-stream\r\n\r\n";
		Map<String, String> headers = contentType("multipart/form-data; boundary=" + boundary);
		headers.put("Cookie", "clientoperationid=" + login.clientOperationId + "; sessionid=" + nullToEmpty(login.sessionId)
				+ "; userid=" + login.userId + "; vip_level=" + login.vipLevel + "; jumpkey=" + nullToEmpty(login.jumpKey));
		HttpRequest http = new HttpRequest(answer.text, "POST", header, path, headers, new JsonParser() {
			@Override
			public Object parse(JSONObject json) throws JSONException {
				return json.getInt("rtn");
			}
		}, 20000, 20000);
		http.setCallback(new HttpCallback() {
			@Override
			public void onResponse(int code, Object result, Map<String, List<String>> h, HttpRequest req) {
				int rtn = code == 0 && result instanceof Integer ? (Integer) result : ERROR_UPLOAD;
				deliver(listener, rtn, new EmptyResponse());
			}
		});
		BaseRequest request = new BaseRequest(null, "upload");
		request.httpRequest = http;
		RequestQueue.getInstance().add(request);
	}

	/** The screens' response model of a parsed answer; the device list is kept. */
	BaseResponse toResponse(BaseMessage message, String peerId) {
		BaseResponse response;
		if (message instanceof DeviceListMessage) {
			DeviceListResponse list = new DeviceListResponse();
			list.devices = ((DeviceListMessage) message).devices;
			if (list.devices != null) {
				synchronized (devices) {
					devices.clear();
					devices.addAll(list.devices);
				}
			}
			response = list;
		} else if (message instanceof TaskListMessage) {
			TaskListMessage tasks = (TaskListMessage) message;
			TaskListResponse list = new TaskListResponse();
			list.tasks = tasks.tasks;
			list.position = tasks.total;
			list.pageSize = tasks.offset;
			response = list;
		} else if (message instanceof IntMapMessage) {
			StatusMapResponse statuses = new StatusMapResponse();
			statuses.statusCodes = ((IntMapMessage) message).counts;
			response = statuses;
		} else if (message instanceof LongMapMessage) {
			LongMapResponse space = new LongMapResponse();
			space.taskSizes = ((LongMapMessage) message).fileSizes;
			response = space;
		} else {
			response = new EmptyResponse();
		}
		response.message = peerId != null ? peerId : message.taskId;
		return response;
	}

	private void deliver(final ResponseListener listener, final int code, final BaseResponse response) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onResult(code, response);
				}
				ResponseListener global = responseListener;
				if (global != null && global != listener) {
					global.onResult(code, response);
				}
			}
		});
	}

	private static String clientVersion() {
		try {
			Context context = BrothersApplication.getInstance();
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
