/*
 * Callback contract notified with a user id and session id pair.
 */
package com.cyvolio.cloud.member.login;

public interface CredentialsListener {
    void onCredentialsChanged(String userId, String sessionId);
}
