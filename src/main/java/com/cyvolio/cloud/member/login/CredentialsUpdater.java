/*
 * Copies the user id and session id from the credentials callback into a UserSession, then marks
 * that session logged in with its credentials ready.
 */
package com.cyvolio.cloud.member.login;

final class CredentialsUpdater implements CredentialsListener {
    final UserSession session;

    CredentialsUpdater(UserSession userSession) {
        this.session = userSession;
    }

    @Override // com.cyvolio.cloud.member.login.CredentialsListener
    public final void onCredentialsChanged(String userId, String sessionId) {
        this.session.userId = userId;
        this.session.sessionId = sessionId;
        this.session.loggedIn = true;
        this.session.credentialsReady = true;
    }
}
