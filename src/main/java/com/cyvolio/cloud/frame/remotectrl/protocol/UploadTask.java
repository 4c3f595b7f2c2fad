/*
 * A queued upload request that carries the login session used to build its cookie, and posts
 * results to the given handler.
 */
package com.cyvolio.cloud.frame.remotectrl.protocol;

import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.frame.remotectrl.login.RemoteLoginInfo;

public final class UploadTask extends BaseRequest {

	RemoteLoginInfo session;

	protected UploadTask(Handler resultHandler, RemoteLoginInfo session) {
		super(resultHandler, null);
		this.session = session;
	}
}
