/*
 * Turns the JSON reply from the page's script into a typed message. parseResponse first reads the
 * result code, task id and command type, then picks a parser for the command's data when the code
 * is 0. Each sub-parser wraps the base message in a subclass. If any required key is missing, it
 * drops the wrapper and returns the base with code -3002. A reply whose code is not 0 is returned
 * as the plain base message with its own code.
 */
package com.cyvolio.cloud.frame.remotectrl.protocol;

import com.cyvolio.cloud.frame.remotectrl.device.RemoteDevice;
import com.cyvolio.cloud.frame.remotectrl.protocol.response.DeviceListMessage;
import com.cyvolio.cloud.frame.remotectrl.protocol.response.IntMapMessage;
import com.cyvolio.cloud.frame.remotectrl.protocol.response.LongMapMessage;
import com.cyvolio.cloud.frame.remotectrl.protocol.response.BaseMessage;
import com.cyvolio.cloud.frame.remotectrl.protocol.response.RawMessage;
import com.cyvolio.cloud.frame.remotectrl.protocol.response.SimpleMessage;
import com.cyvolio.cloud.frame.remotectrl.protocol.response.StringMessage;
import com.cyvolio.cloud.frame.remotectrl.protocol.response.TaskListMessage;
import com.cyvolio.cloud.frame.remotectrl.task.ChannelState;
import com.cyvolio.cloud.frame.remotectrl.task.RemoteTaskInfo;
import com.cyvolio.cloud.frame.remotectrl.task.TaskStatus;
import com.cyvolio.cloud.util.UrlCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
	public static final String TAG = ResponseParser.class.getSimpleName();
	/**
	 * Builds one device per peerList entry from required keys, URL-decoding the name and the path
	 * list.
	 */
	private static BaseMessage parsePeerList(BaseMessage base, JSONObject json) {
		BaseMessage protocolResponse = null;
		DeviceListMessage message = new DeviceListMessage(base);
		protocolResponse = message;
		message.devices = new ArrayList<RemoteDevice>();
		try {
			JSONArray items = json.getJSONArray("peerList");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				String pid = item.getString("pid");
				int type = item.getInt("type");
				String name = item.getString("name");
				name = UrlCodec.urlDecode(name, "UTF-8");
				String pathsJoin = item.getString("path_list");
				pathsJoin = UrlCodec.urlDecode(pathsJoin, "UTF-8");
				String[] paths = null;
				// Paths are split on ';' only when the decoded list contains ':', so "C:\a;D:\b"
				// gives two entries, while a list with no colon, or an empty one, leaves paths
				// null.
				if (pathsJoin.contains(":")) {
					paths = pathsJoin.split(";");
				}
				int online = item.getInt("online");
				int status = item.getInt("status");

				RemoteDevice device = new RemoteDevice(pid, type, name, paths,
						online, status);
				message.devices.add(device);
			}
		} catch (Exception e) {
			message.devices.clear();
			message.devices = null;
			protocolResponse = errorResponse(base);
		}
		return protocolResponse;
	}

	/**
	 * 解析Response
	 * 
	 * @param res
	 *            返回的json
	 */
	public static BaseMessage parseResponse(String res) {
		BaseMessage response = null;
		try {
			// Any JSON error here, including a missing commandInfo, attachment or commandType,
			// becomes a fresh SimpleMessage with code -3002 and no task id or URL.
			JSONObject jsonObj = new JSONObject(res);
			SimpleMessage message = new SimpleMessage();
			parseBaseInfo(jsonObj, message);
			// For the two channel-open commands, rtn 2 counts as success and is rewritten to 0.
			if (("openVipChannel".equals(message.url) || "openLixianChannel".equals(message.url))
					&& message.code == 2) {
				message.code = 0;
			}
			if (message.code == 0) {
				// commandInfo holds both rtn and the command data, and the data parser is chosen
				// by the command type.
				JSONObject data = jsonObj.getJSONObject("commandInfo");
				if ("bind".equals(message.url)) {
					response = new RawMessage(message);
				} else if ("unbind".equals(message.url)) {
					response = message;
				} else if ("list".equals(message.url)) {
					response = ResponseParser.parseTaskList(message, data);
				} else if ("listPeer".equals(message.url)) {
					response = ResponseParser.parsePeerList(message, data);
				} else if ("rename".equals(message.url)) {
					response = message;
				} else if ("createUrlTask".equals(message.url)) {
					response = ResponseParser.parseTaskResults(message, data);
				} else if ("createBtUpload".equals(message.url)) {
					response = ResponseParser.parseUrlTask(message, data);
				} else if ("pause".equals(message.url)) {
					response = ResponseParser.parseTaskResults(message, data);
				} else if ("start".equals(message.url)) {
					response = ResponseParser.parseTaskResults(message, data);
				} else if ("del".equals(message.url)) {
					response = ResponseParser.parseTaskResults(message, data);
				} else if ("openVipChannel".equals(message.url)
						|| "openLixianChannel".equals(message.url)) {
					response = message;
				} else if ("boxSpace".equals(message.url)) {
					response = ResponseParser.parseBoxSpace(message, data);
				} else {
					// An unknown command type with code 0 is turned into a -3002 error.
					response = errorResponse(message);
				}
			} else {
				response = message;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			SimpleMessage msg = new SimpleMessage();
			msg.code = -3002;
			response = msg;
		}
		return response;
	}

	/**
	 * Changes the code of the given base in place and returns it, so callers get the base rather
	 * than the subclass wrapper.
	 */
	private static BaseMessage errorResponse(BaseMessage base) {
		base.code = -3002;
		return base;
	}

	/**
	 * offset and total come from completeNum and dlNum, and each entry of tasks becomes a
	 * RemoteTaskInfo.
	 */
	private static BaseMessage parseTaskList(BaseMessage base, JSONObject json) {
		BaseMessage protocolResponse = null;
		TaskListMessage message = new TaskListMessage(base);
		protocolResponse = message;
		message.tasks = new ArrayList<RemoteTaskInfo>();
		try {
			message.offset = json.getInt("completeNum");
			message.total = json.getInt("dlNum");
			JSONArray items = json.getJSONArray("tasks");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				RemoteTaskInfo task = new RemoteTaskInfo();
				task.id = item.getLong("id");
				task.progress = item.getInt("type");
				// name and url are optional and default to "" before URL-decoding, while every
				// other key read from an entry is required.
				task.gcid = UrlCodec.urlDecode(
						item.optString("name", ""), "UTF-8");
				task.cid = UrlCodec.urlDecode(
						item.optString("url", ""), "UTF-8");
				task.fileSize = item.getLong("size");
				task.type = item.getInt("progress");
				task.errorCode = item.getInt("speed");
				task.status = item.getInt("state");
				task.index = item.getInt("failCode");
				// createTime is size times the "progress" value divided by 10000, so size 2000 and
				// progress 5000 give 1000; it stays unset when either is zero or negative.
				if (task.fileSize > 0 && task.type > 0) {
					task.createTime = (task.fileSize * task.type) / 10000;
				}
				task.channel = new ChannelState();
				// vipChannel is optional: if it or any of its keys is missing, channel becomes
				// null and the task is still kept.
				try {
					JSONObject channel = item.getJSONObject("vipChannel");
					task.channel.slot = channel.getInt("type");
					task.channel.size = channel.getLong("dlBytes");
					task.channel.count = channel.getInt("speed");
					task.channel.mode = channel.getInt("opened");
					task.channel.level = channel.getInt("available");
					task.channel.flag = channel.getInt("failCode");
				} catch (Exception e) {
					task.channel = null;
				}

				task.statusInfo = new TaskStatus();

				// lixianChannel is handled the same way, and failure leaves statusInfo null.
				try {
					JSONObject status = item.getJSONObject("lixianChannel");
					task.statusInfo.state = status.getInt("state");
					task.statusInfo.subState = status.getInt("speed");
					task.statusInfo.timestamp = status.getLong("dlBytes");
					task.statusInfo.code = status.getInt("failCode");
				} catch (Exception e) {
					task.statusInfo = null;
				}

				message.tasks.add(task);
			}
		} catch (Exception e) {
			message.tasks.clear();
			message.tasks = null;
			protocolResponse = errorResponse(base);
		}
		return protocolResponse;
	}

	/**
	 * rtn is read inside commandInfo, while attachment and commandType are read at the top level;
	 * a missing key throws to parseResponse.
	 */
	private static void parseBaseInfo(JSONObject jsonObj,
			SimpleMessage baseInfo) throws JSONException {
		
		JSONObject json=jsonObj.getJSONObject("commandInfo");
		baseInfo.code = json.getInt("rtn");

		baseInfo.taskId = jsonObj.getString("attachment");
		baseInfo.url = jsonObj.getString("commandType");
		new StringBuilder("parseBaseInfo").append(baseInfo.url).append(" ").append(baseInfo.taskId).append(" ").append(baseInfo.code);

	}

	/**
	 * Maps each task id to its result code, and a repeated id keeps the last value; on failure,
	 * counts is never set.
	 */
	private static BaseMessage parseTaskResults(BaseMessage base, JSONObject json) {
		BaseMessage protocolResponse = null;
		IntMapMessage message = new IntMapMessage(base);
		protocolResponse = message;
		try {
			JSONArray items = json.getJSONArray("tasks");
			Map<Long, Integer> resultMap = new HashMap<Long, Integer>();
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = (JSONObject) items.get(i);
				long id = item.getLong("id");
				int result = item.getInt("result");
				resultMap.put(id, result);
			}
			message.counts = resultMap;
		} catch (Exception e) {
			protocolResponse = errorResponse(base);
		}
		return protocolResponse;
	}

	/**
	 * 解析获取链接地址的task
	 */
	private static BaseMessage parseUrlTask(BaseMessage base, JSONObject json) {
		BaseMessage protocolResponse = null;
		StringMessage message = new StringMessage(base);
		protocolResponse = message;
		try {
			// The returned url becomes the text that ProtocolHandler uses as the upload target
			// address.
			message.text = json.getString("url");
		} catch (Exception e) {
			protocolResponse = errorResponse(base);
		}
		return protocolResponse;
	}

	/**
	 * Maps each path to its remaining-space value, and a repeated path keeps the last value.
	 */
	private static BaseMessage parseBoxSpace(BaseMessage base, JSONObject json) {
		BaseMessage protocolResponse = null;
		LongMapMessage message = new LongMapMessage(base);
		protocolResponse = message;
		try {
			JSONArray items = json.getJSONArray("space");
			Map<String, Long> resultMap = new HashMap<String, Long>();
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = (JSONObject) items.get(i);
				String id = item.getString("path");
				long result = item.getLong("remain");
				resultMap.put(id, result);
			}
			message.fileSizes = resultMap;
		} catch (Exception e) {
			protocolResponse = errorResponse(base);
		}
		return protocolResponse;
	}
}
