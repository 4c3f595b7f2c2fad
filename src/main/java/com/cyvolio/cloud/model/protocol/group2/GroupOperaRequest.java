/*
 * Builds a signed GET URL for a group operation and queues the request. The query carries the
 * common parameters, the group and login identity, the operation type and a millisecond timestamp.
 * A hash of that query with a signing suffix is appended as sign. GroupOperaParser decodes the
 * reply and GroupOperaListener posts it to the handler.
 */
package com.cyvolio.cloud.model.protocol.group2;

import android.net.Uri;
import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.frame.user.UserManager;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.group3.GroupUtils;
import com.cyvolio.cloud.util.HashUtil;

public final class GroupOperaRequest extends BaseRequest {

	public GroupOperaRequest(Handler handler, Object arg) {
		super(handler, arg);
	}

	/**
	 * 提交圈子操作
	 * 
	 * @param groupID
	 *            圈子ID
	 * @param clientOperaId
	 *            操作类型
	 */
	public int operate(long groupID, int clientOperaId) {
		StringBuilder sb = new StringBuilder();
		sb.append("https://api.example/cgi-bin/operaGroupStatus?")
				.append(GroupUtils.buildCommonParams()).append("&groupID=")
				.append(groupID).append("&userID=")
				.append(LoginManager.getInstance().getUserId())
				.append("&userName=")
				.append(Uri.encode(LoginManager.getInstance().getUserName()))
				.append("&sessionID=")
				.append(LoginManager.getInstance().getSessionId())
				.append("&clientOperationID=")
				.append(40).append("&operaType=")
				.append(clientOperaId).append("&timeStamp=")
				.append(System.currentTimeMillis());

		String url = sb.toString();

		// 签名添加
		String q = url.substring(url.indexOf("?") + 1);
		sb.append("&sign=" + HashUtil.hash(q + "&YOUR_SIGN_KEY"));
		url = sb.toString();

		HttpRequest request = new HttpRequest(url, "GET", null, null,
				null, new GroupOperaParser(),
				10000,
				10000);
		request.setCallback(new GroupOperaListener(this));
		// The HTTP request is stored on this object before add(this), because only this
		// BaseRequest is handed to the queue.
		this.httpRequest = request;

		// For operation type 1 only, the local user record is updated before queueing, whatever
		// the server later answers.
		if (clientOperaId == 1) {
			UserManager.getInstance().updateUserData(
					LoginManager.getInstance().getUserId() + "",
					2);
		}
		return RequestQueue.getInstance().add(this);
	}

}
