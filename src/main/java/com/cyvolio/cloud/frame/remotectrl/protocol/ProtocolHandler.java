/*
 * Runs the remote-control protocol on one looper by message code, using a ProtocolClient that
 * shares its web view, login flag, saved requests and user info. Code 1000 sends a command to the
 * page's requestControl script, and the page answers through JsBridge with 1001. Code 1001 parses
 * that answer and, for a successful createBtUpload, queues a multipart upload of a local file
 * whose callback posts 1002. Code 1002 reports the upload result, and 1003 reloads the page. The
 * request saved under 1000 must still be stored when its 1001 answer arrives.
 */
package com.cyvolio.cloud.frame.remotectrl.protocol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.frame.remotectrl.protocol.request.CommandRequest;
import com.cyvolio.cloud.frame.remotectrl.protocol.request.NamedRequest;
import com.cyvolio.cloud.frame.remotectrl.protocol.response.BaseMessage;
import com.cyvolio.cloud.frame.remotectrl.protocol.response.SimpleMessage;
import com.cyvolio.cloud.frame.remotectrl.protocol.response.StringMessage;
import com.cyvolio.cloud.util.UrlCodec;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class ProtocolHandler extends Handler {

	/**
	 * Held softly so this handler does not keep the client alive; once the reference is cleared,
	 * every message is ignored.
	 */
	SoftReference<ProtocolClient> ownerRef;

	public ProtocolHandler(ProtocolClient owner, Looper looper) {
		super(looper);
		ownerRef = new SoftReference<ProtocolClient>(owner);
	}

	@Override
	public final void handleMessage(Message msg) {
		ProtocolClient owner = ownerRef.get();
		if (owner != null) {
			BaseMessage response = null;
			String taskId = null;
			UploadTask task = null;
			CommandRequest request = null;
			BaseRequest task2 = null;
			String js = null;
			switch (msg.what) {
			// new command request to send through the web page
			case 1000:
				request = (CommandRequest) msg.obj;
				taskId = request.attachment;
				// When not logged in, the page is reloaded and the command is reported back at
				// once as a SimpleMessage built from its type, attachment and save path, with no
				// script call.
				if (!owner.loggedIn) {
					owner.webView.loadUrl("http://m.remote-portal.example/v2/search/mi.html");
					owner.sendErrorMessage(new SimpleMessage(
							request.commandType, request.attachment,
							request.savePath));
					break;
				}
				// Saved before the script runs so that case 1001 can find it again by the
				// response's task id.
				owner.saveTaskRequest(request);
				// The params are turned into text with String.valueOf, so null params reach the
				// script as the string "null".
				js = String.format("javascript:requestControl(%s)",
						toJsStringLiteral(String.valueOf(request.params)));
				owner.webView.loadUrl(js);
				new StringBuilder("xl_remotectrl--->loadurl js:").append(js);
				break;
			// response delivered by the page's JS
			case 1001:
				// The parser never returns null; bad JSON gives a SimpleMessage with code -3002
				// and no task id, which finds no saved request.
				response = ResponseParser.parseResponse((String) msg.obj);
				request = owner.retrieveTaskRequest(response.taskId);
				if (request != null && response != null) {
					response.savePath = request.savePath;
				}
				// Only a successful createBtUpload starts an upload, and every other response,
				// successful or not, goes to sendErrorMessage. Code 0 here means parseUrlTask
				// produced a StringMessage, so the casts hold; the saved request must be a
				// NamedRequest whose name is a local file path.
				if ("createBtUpload".equals(response.url)
						&& response.code == 0) {
					if (request != null) {
						task2 = new UploadTask(owner.workerHandler,
								owner.userInfo);
						task = (UploadTask) task2;
						String cid = ((StringMessage) response).text;
						String path = ((NamedRequest) request).name;
						StringMessage message = (StringMessage) response;
						File file = new File(path);
						// If the path is not an existing regular file, nothing is queued and no
						// message is sent.
						if (file.exists() && file.isFile()) {
							// The part header is the boundary line, a disposition carrying the
							// URL-encoded file name, and an octet-stream type ending in a blank
							// line; the same boundary goes into the Content-Type header.
							String boundary = "-----------------------------18dd358308bf";
							StringBuilder sb = new StringBuilder();
							String lineEnd = "\r\n";
							sb.append("--");
							sb.append(boundary);
							sb.append(lineEnd);
							sb.append("Content-Disposition: form-data; name=\"filepath\"; filename=\""
									+ UrlCodec.urlEncode(file.getName(), "UTF-8")
									+ "\"" + lineEnd);
							sb.append("Content-Type: application/octet-stream"
									+ lineEnd + lineEnd);
							String header = sb.toString();
							Map<String, String> headers = new HashMap<String, String>();
							headers.put("Content-Type",
									"multipart/form-data; boundary="
											+ boundary);

							// The Cookie header joins five session values with "; ", and a null
							// session id or jump key becomes an empty value.
							String sessionId = task.session.sessionId;
							String jumpkey = task.session.jumpKey;
							StringBuilder sb2 = new StringBuilder();
							sb2.append("clientoperationid=")
									.append(task.session.clientOperationId)
									.append(";");
							sb2.append(" sessionid=")
									.append(sessionId == null ? "" : sessionId)
									.append(";");
							sb2.append(" userid=").append(task.session.userId)
									.append(";");
							sb2.append(" vip_level=").append(task.session.vipLevel)
									.append(";");
							sb2.append(" jumpkey=")
									.append(jumpkey == null ? "" : jumpkey);

							Map<String, String> cookies = new HashMap<String, String>();
							cookies.put("Cookie", sb2.toString());
							headers.putAll(cookies);

							// The parser writes the upload's rtn code onto the same message, and
							// UploadCallback posts it as 1002 to the owner's worker handler.
							UrlTaskParser parser = new UrlTaskParser(message);
							HttpRequest httpRequest = new HttpRequest(cid, "POST", header, path,
									headers, parser, 20000, 20000);
							UploadCallback callback = new UploadCallback(task,
									message);
							httpRequest.setCallback(callback);
							task.httpRequest = httpRequest;
							RequestQueue.getInstance().add(task);
						}
					}
				} else {
					owner.sendErrorMessage(response);
				}
				break;
			// result of the upload request
			case 1002:
				// UploadCallback always posts a StringMessage here, either the parser's result or
				// the URL response marked -3000.
				StringMessage resp = (StringMessage) msg.obj;
				owner.sendErrorMessage(resp);
				break;
			// reload the remote page
			case 1003:
				owner.webView.loadUrl("http://m.remote-portal.example/v2/search/mi.html");
				break;
			default:
				break;
			}
		}
	}

	private static String toJsStringLiteral(String value) {
		return JSONObject.quote(value).replace("%", "\\u0025");
	}

}
