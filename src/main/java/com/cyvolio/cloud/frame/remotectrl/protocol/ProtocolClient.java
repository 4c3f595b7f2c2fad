package com.cyvolio.cloud.frame.remotectrl.protocol;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.frame.remotectrl.login.RemoteLoginInfo;
import com.cyvolio.cloud.frame.remotectrl.protocol.request.BasicRequest;
import com.cyvolio.cloud.frame.remotectrl.protocol.request.CommandRequest;
import com.cyvolio.cloud.frame.remotectrl.protocol.request.NamedRequest;
import com.cyvolio.cloud.frame.remotectrl.protocol.result.CommandResult;
import com.cyvolio.cloud.frame.remotectrl.task.RemoteTaskInfo;
import com.cyvolio.cloud.frame.remotectrl.task.UrlTask;
import com.cyvolio.cloud.util.UrlCodec;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView 协议客户端
 * <ul>
 * <li>所有协议请求的入口
 * <li>负责对外部请求生成对应的协议给 WebView 执行
 * </ul>
 */
public class ProtocolClient {
	/** 标识符 */
	static final String tag = ProtocolClient.class.getSimpleName();
	/** 执行协议页面的 WebView */
	RemoteCtrlWebview webView;
	/** 登录用户信息 */
	RemoteLoginInfo userInfo;
	/** 等待结果的请求 */
	HashMap<String, CommandRequest> pendingRequests;
	/** 回调对象 */
	Handler callbackHandler;
	/** 工作线程的 handler */
	Handler workerHandler;
	/** javascript 的通信接口 */
	private JsBridge jsBridge;
	/** 工作线程 */
	private HandlerThread workerThread;
	/** 协议页面是否已加载完成 */
	boolean loggedIn = false;

	/**
	 * 构造协议客户端
	 * 
	 * @param callbackHandler 供协议客户端处理响应信息
	 */
	public ProtocolClient(Handler callbackHandler) {
		BrothersApplication app = BrothersApplication.getInstance();
		this.callbackHandler = callbackHandler;
		// 启动 HandlerThread
		this.workerThread = new HandlerThread(ProtocolClient.tag);
		this.workerThread.start();
		this.workerHandler = new ProtocolHandler(this, this.workerThread.getLooper());
		// 构造 Webview
		this.jsBridge = new JsBridge(workerHandler);
		this.webView = new RemoteCtrlWebview(app);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		this.webView.addJavascriptInterface(jsBridge, "share");
		this.webView.setWebViewClient(new ProtocolWebViewClient(this));
		this.pendingRequests = new HashMap<String, CommandRequest>();
		// 加载资源
		this.webView.loadUrl("http://m.cloudsvc.example/v2/search/mi.html");
	}

	/**
	 * 查找等待结果的请求
	 * 
	 * @param self 协议客户端
	 * @param requestId 请求标识, 可为 null
	 * @return 对应的请求, 没有时为 null
	 */
	static CommandRequest findPendingRequest(ProtocolClient self, String requestId) {
		return requestId == null ? null : self.pendingRequests.get(requestId);
	}

	/**
	 * 记录等待结果的请求
	 * 
	 * @param self 协议客户端
	 * @param request 请求
	 */
	static void addPendingRequest(ProtocolClient self, CommandRequest request) {
		self.pendingRequests.put(request.requestId, request);
	}

	/**
	 * 把结果投送给回调对象, 并移除对应的请求
	 * 
	 * @param self 协议客户端
	 * @param result 协议结果
	 */
	static void deliverResult(ProtocolClient self, CommandResult result) {
		if (self.callbackHandler != null) {
			self.callbackHandler.obtainMessage(2000, result).sendToTarget();
		}
		if (result.requestId != null) {
			String requestId = result.requestId;
			self.pendingRequests.remove(requestId);
		}
	}

	/**
	 * 生成请求并投递给工作线程执行
	 * 
	 * @param uuid 目标设备号
	 * @param function 指定调用的协议函数
	 * @param commandInfo 发送至设备的信息
	 * @param pid 任务目录 id, 可为 null
	 * @param fullPath 仅 createBtUpload 使用
	 * @throws JSONException JSON 错误异常
	 */
	private void sendCommand(String uuid, String function, JSONObject commandInfo, String pid,
			String fullPath) throws JSONException {
		JSONObject request = this.buildBaseRequest(function, uuid).put("commandInfo", commandInfo);
		CommandRequest command;
		if ("createBtUpload".equals(function)) {
			command = new NamedRequest(function, uuid, request.toString(), fullPath);
		} else {
			command = new BasicRequest(function, uuid, request.toString());
		}
		command.pid = pid;
		this.workerHandler.obtainMessage(1000, command).sendToTarget();
	}

	static boolean setLoggedInFlag(ProtocolClient self) {
		return (self.loggedIn = true);
	}

	/**
	 * 如果字符串为 null 则返回空字符串
	 * 
	 * @param src 源字符串
	 * @return 字符串值
	 */
	private static String nullToEmpty(String src) {
		String result = src;
		if (result == null) {
			result = "";
		}
		return result;
	}

	/**
	 * 对字符串内的引号进行编码
	 * 
	 * @param src 源字符串
	 * @return 编码后的字符串
	 */
	private static String escapeQuotes(String src) {
		if (src != null) {
			src = src.replace("'", UrlCodec.urlEncode("'", "UTF-8"));
		}
		return src;
	}

	/**
	 * 创建基本协议请求
	 * 
	 * @param function 协议接口名称
	 * @param bindCode 设备标识号
	 * @return 基本协议请求对象
	 */
	private JSONObject buildBaseRequest(String function, String bindCode) {
		JSONObject result = new JSONObject();
		JSONObject userInfo = new JSONObject();
		try {
			userInfo.put("clientoperationid", this.userInfo.clientOperationId)
					.put("sessionid", nullToEmpty(this.userInfo.sessionId))
					.put("userid", this.userInfo.userId)
					.put("vip_level", this.userInfo.vipLevel)
					.put("jumpkey", nullToEmpty(this.userInfo.jumpKey));
			result.put("userInfo", userInfo)
					.put("commandType", function)
					.put("attachment", bindCode)
					.put("clientType", this.userInfo.clientType)
					.put("clientVersion", this.userInfo.clientVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 是否已设置用户信息
	 * 
	 * @return true, 已经设置
	 */
	public final boolean isLoggedIn() {
		boolean result = (this.userInfo != null);
		new StringBuilder("xl_remotectrl--->checkuserinfo ").append(result);
		return result;
	}

	/**
	 * 设置登录后的用户信息
	 * 
	 * @param info 登录后用户信息
	 */
	public final void setListener(RemoteLoginInfo info) {
		this.userInfo = info;
	}

	/**
	 * 请求刷新信息
	 * <ul>
	 * <li>如果页面还没有加载完成, 客户端会重新加载页面
	 * <li>如果页面已经加载完成, 那么请求本身对客户端不起作用
	 * </ul>
	 */
	public final void requestRefresh() {
		if (!this.loggedIn) {
			this.workerHandler.obtainMessage(1003).sendToTarget();
		}
	}

	/**
	 * 获取设备列表
	 * 
	 * @param uuid 设备标识 id, 可为 null;
	 * @return 错误码 <br/>-3007: json 解析异常<br/>1004:没有登录
	 */
	public final int listPeers(String uuid) {
		int error = -3007;
		if (!this.isLoggedIn()) {
			error = 1004;
		} else {
			try {
				JSONObject commandInfo = new JSONObject();
				commandInfo.put("type", 0);
				this.sendCommand(uuid, "listPeer", commandInfo, null, null);
				error = 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return error;
	}

	/**
	 * 删除设备上的任务
	 * 
	 * @param folderId4BT 任务目录 id
	 * @param tasks 所需删除的任务
	 * @param needDeleteFileOnDisk 是否删除磁盘的文件
	 * @param uuid 设备标识 id
	 * @return 错误码 <br/>-3007: json 解析异常<br/>1004:没有登录
	 */
	public final int deleteTasks(String folderId4BT, List<RemoteTaskInfo> tasks, boolean needDeleteFileOnDisk,
			String uuid) {
		int error = -3007;
		if (!this.isLoggedIn()) {
			error = 1004;
		} else {
			try {
				JSONArray jsonTasks = new JSONArray();
				for (RemoteTaskInfo taskItem : tasks) {
					JSONObject taskInfo = new JSONObject();
					taskInfo.put("id", taskItem.id).put("status", String.valueOf(taskItem.status));
					jsonTasks.put(taskInfo);
				}
				JSONObject commandInfo = new JSONObject();
				commandInfo.put("pid", folderId4BT)
						.put("tasks", jsonTasks)
						.put("deleteFile", (needDeleteFileOnDisk) ? "true" : "false")
						.put("recycleTask", (needDeleteFileOnDisk) ? "false" : "true");
				// 设置发送命令
				this.sendCommand(uuid, "del", commandInfo, folderId4BT, null);
				error = 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return error;
	}

	/**
	 * 启动设备的任务
	 * 
	 * @param folderId4BT 任务目录 id
	 * @param task 所需启动的任务
	 * @param uuid 设备标识 id
	 * @return 错误码 <br/>-3007: json 解析异常<br/>1004:没有登录
	 */
	public final int startTasks(String folderId4BT, RemoteTaskInfo task, String uuid) {
		int error = -3007;
		if (!this.isLoggedIn()) {
			error = 1004;
		} else {
			try {
				JSONArray tasks = new JSONArray();
				JSONObject taskInfo = new JSONObject();
				taskInfo.put("id", task.id).put("status", String.valueOf(task.status));
				tasks.put(taskInfo);
				JSONObject commandInfo = new JSONObject();
				commandInfo.put("pid", folderId4BT).put("tasks", tasks);
				this.sendCommand(uuid, "start", commandInfo, folderId4BT, null);
				error = 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return error;
	}

	/**
	 * 暂停设备上的任务
	 * 
	 * @param folderId4BT 任务目录 id
	 * @param task 所需暂停的任务
	 * @param uuid 设备标识 id
	 * @return 错误码 <br/>-3007: json 解析异常<br/>1004:没有登录
	 */
	public final int pauseTask(String folderId4BT, RemoteTaskInfo task, String uuid) {
		int error = -3007;
		if (!this.isLoggedIn()) {
			error = 1004;
		} else {
			try {
				JSONArray taskInfoArray = new JSONArray();
				JSONObject taskInfo = new JSONObject();
				taskInfo.put("id", task.id).put("status", String.valueOf(task.status));
				taskInfoArray.put(taskInfo);

				JSONObject commandInfo = new JSONObject();
				commandInfo.put("pid", folderId4BT).put("tasks", taskInfoArray);
				this.sendCommand(uuid, "pause", commandInfo, folderId4BT, null);
				error = 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return error;
	}

	/**
	 * 在设备上创建 BT 任务
	 * 
	 * @param pid 任务目录 id
	 * @param path 目标目录
	 * @param fullPath 完整路径
	 * @param arrayOfBtSub 选中的 BT 子文件序号
	 * @param uuid 设备标识号
	 * @return 错误码<br/>-3007: json 解析异常<br/>1004:没有登录<br/>205:无效路径
	 */
	public final int createBtUpload(String pid, String path, String fullPath, int[] arrayOfBtSub,
			String uuid) {
		int error = -3007;
		if (!this.isLoggedIn()) {
			error = 1004;
		} else if (TextUtils.isEmpty(path)) {
			new StringBuilder("xl_remotectrl--->path:").append(path);
			error = 205;
		} else {
			try {
				// 生成以逗号分隔的 bt 子文件序号列表
				String btSub = "";
				boolean isFirst = true;
				for (int i = 0; i < arrayOfBtSub.length; i++) {
					if (isFirst) {
						isFirst = false;
					} else {
						btSub += ",";
					}
					btSub += arrayOfBtSub[i];
				}
				JSONObject commandInfo = new JSONObject();
				commandInfo.put("pid", pid)
						.put("path", nullToEmpty(path))
						.put("name", "")
						.put("btsub", btSub)
						.put("url", "");
				// 发送命令至客户端, 进行任务的创建
				this.sendCommand(uuid, "createBtUpload", commandInfo, pid,
						fullPath);
				error = 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return error;
	}

	/**
	 * 在设备端创建下载任务
	 * 
	 * @param pid 任务目录 id
	 * @param path 下载至磁盘的目录
	 * @param tasks 网络任务对象
	 * @param uuid 设备标识号
	 * @return 错误码 <br/>-3007: json 解析异常<br/>1004:没有登录<br/>205:无效路径
	 */
	public final int createUrlTasks(String pid, String path, List<UrlTask> tasks, String uuid) {
		int error = -3007;
		if (!this.isLoggedIn()) {
			error = 1004;
		} else if (TextUtils.isEmpty(path)) {
			new StringBuilder("xl_remotectrl--->path:").append(path);
			error = 205;
		} else {
			try {
				JSONArray taskArray = new JSONArray();
				JSONObject commandInfo = new JSONObject();
				for (UrlTask currTask : tasks) {
					JSONObject task = new JSONObject();
					task.put("url", nullToEmpty(escapeQuotes(currTask.url)))
							.put("name", nullToEmpty(escapeQuotes(currTask.name)))
							.put("gcid", nullToEmpty(currTask.gcid))
							.put("cid", nullToEmpty(currTask.cid))
							.put("filesize", currTask.fileSize);
					taskArray.put(task);
				}
				commandInfo.put("pid", pid).put("path", path).put("tasks", taskArray);
				this.sendCommand(uuid, "createUrlTask", commandInfo, pid,
						null);
				error = 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return error;
	}

	/**
	 * 开启 VIP 通道
	 * 
	 * @param folderId4BT 任务目录 id
	 * @param task 资源的任务信息
	 * @param uuid 设备标识号
	 * @return 错误码 <br/>-3007: json 解析异常<br/>1004:没有登录
	 */
	public final int openVipChannelTask(String folderId4BT, RemoteTaskInfo task, String uuid) {
		int error = -3007;
		if (!this.isLoggedIn()) {
			error = 1004;
		} else {
			try {
				JSONObject commandInfo = new JSONObject();
				commandInfo.put("pid", folderId4BT).put("taskid", task.id);
				// 发送命令至客户端, 开启 VIP 通道
				this.sendCommand(uuid, "openVipChannel", commandInfo,
						folderId4BT, null);
				error = 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return error;
	}

	/**
	 * 查看设备上磁盘空间信息
	 * 
	 * @param folderId4BT 任务目录 id
	 * @param uuid 设备标识号
	 * @return 错误码 <br/>-3007: json 解析异常<br/>1004:没有登录
	 */
	public final int getBoxSpace(String folderId4BT, String uuid) {
		int error = -3007;
		if (!this.isLoggedIn()) {
			error = 1004;
		} else {
			try {
				JSONObject jsonCommand = new JSONObject();
				jsonCommand.put("pid", folderId4BT);
				jsonCommand.put("paths", new JSONArray());
				// 发送命令至客户端, 查看设备磁盘信息
				this.sendCommand(uuid, "boxSpace", jsonCommand, folderId4BT, null);
				error = 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return error;
	}

	/**
	 * 开启离线通道
	 * 
	 * @param folderId4BT 任务目录 id
	 * @param task 资源的任务信息
	 * @param uuid 设备标识号
	 * @return 错误码 <br/>-3007: json 解析异常<br/>1004:没有登录
	 */
	public final int openLixianChannelTask(String folderId4BT, RemoteTaskInfo task, String uuid) {
		int error = -3007;
		if (!this.isLoggedIn()) {
			error = 1004;
		} else {
			try {
				JSONObject commandInfo = new JSONObject();
				commandInfo.put("pid", folderId4BT).put("taskid", task.id).put("open", "true");
				this.sendCommand(uuid, "openLixianChannel", commandInfo,
						folderId4BT, null);
				error = 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return error;
	}

	/**
	 * 列出设备上的任务
	 * 
	 * @param folderId4BT 任务目录 id
	 * @param uuid 设备标识符
	 * @return 错误码<br/>-3007: json 解析异常<br/>1004:没有登录
	 */
	public final int listTasks(String folderId4BT, String uuid) {
		int error = -3007;
		if (!this.isLoggedIn()) {
			error = 1004;
		} else {
			try {
				JSONObject commandInfo = new JSONObject();
				commandInfo.put("pid", folderId4BT)
						.put("pos", "0")
						.put("number", String.valueOf(2000))
						.put("type", Integer.valueOf(4))
						.put("needUrl", "1");
				// 发送命令至客户端, 查看任务列表
				this.sendCommand(uuid, "list", commandInfo, folderId4BT, null);
				error = 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return error;
	}

	/**
	 * 重命名设备
	 * 
	 * @param pid 任务目录 id
	 * @param newName 新的设备名
	 * @param uuid 设备标识 id
	 * @return 错误码<br/>-3007: json 解析异常<br/>1004:没有登录
	 */
	public final int renameBox(String pid, String newName, String uuid) {
		int error = -3007;
		if (!this.isLoggedIn()) {
			error = 1004;
		} else {
			try {
				JSONObject jsonCommand = new JSONObject();
				jsonCommand.put("pid", pid).put("boxName", UrlCodec.urlEncode(newName, "UTF-8"));
				this.sendCommand(uuid, "rename", jsonCommand, pid, null);
				error = 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return error;
	}

	/**
	 * 远程控制解绑
	 * 
	 * @param pid 任务目录 id
	 * @param uuid 设备标识号
	 * @return 错误码<br/>-3007: json 解析异常<br/>1004:没有登录
	 */
	public final int unbindBox(String pid, String uuid) {
		int error = -3007;
		if (!this.isLoggedIn()) {
			error = 1004;
		} else {
			try {
				JSONObject commandInfo = new JSONObject();
				commandInfo.put("pid", pid);
				this.sendCommand(uuid, "unbind", commandInfo, pid, null);
				error = 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return error;
	}

	/**
	 * 远程机器绑定
	 * 
	 * @param code 绑定码
	 * @param uuid 设备号
	 * @return 错误码 <br/>-3007: json 解析异常<br/>1004:没有登录
	 */
	public final int bindBox(String code, String uuid) {
		int error = -3007;
		if (!this.isLoggedIn()) {
			error = 1004;
		} else {
			try {
				JSONObject commandInfo = new JSONObject();
				commandInfo.put("boxName", "").put("key", code).put("keyType", "0");
				this.sendCommand(uuid, "bind", commandInfo, null, null);
				error = 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return error;
	}
}
