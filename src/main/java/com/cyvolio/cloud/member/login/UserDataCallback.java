/*
 * Raw HTTP callback that ignores the status and headers. It forwards the response body, with the
 * request id fixed at construction, to LoginManager.handleUserData.
 */
package com.cyvolio.cloud.member.login;

import com.cyvolio.cloud.net.http.RawHttpCallback;

import java.util.List;
import java.util.Map;

final class UserDataCallback implements RawHttpCallback {
    final LoginManager manager;
    final long requestId;

    UserDataCallback(LoginManager loginManager, long requestId) {
        this.manager = loginManager;
        this.requestId = requestId;
    }

    @Override // com.cyvolio.cloud.net.http.RawHttpCallback
    public final void onResponse(int httpStatus, Map<String, List<String>> headers, byte[] content) {
        LoginManager.handleUserData(this.manager, content, this.requestId);
    }
}
