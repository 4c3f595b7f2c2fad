package com.cyvolio.cloud.member.login;

import com.cyvolio.cloud.net.http.HttpCallback2;

import java.util.List;
import java.util.Map;

/**
 * Delivers the response body to handleUserData together with the id captured when the request was
 * made.
 */
final class UserDataCallback implements HttpCallback2 {
    final LoginManager manager;
    final long requestId;

    UserDataCallback(LoginManager loginManager, long j) {
        this.manager = loginManager;
        this.requestId = j;
    }

    @Override // com.cyvolio.cloud.net.http.HttpCallback2
    public final void onResponse(int i, Map<String, List<String>> map, byte[] bArr) {
        LoginManager.handleUserData(this.manager, bArr, this.requestId);
    }
}
