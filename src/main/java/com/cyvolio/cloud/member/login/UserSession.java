/*
 * Lazily created singleton holding the current user's id, session id, error code and login flags.
 * Creating it registers a SessionStateListener and a CredentialsUpdater with LoginManager, so
 * network results and new credentials are written straight into its fields.
 * LoginManager.getInstance must therefore succeed the first time getInstance here is called. Both
 * reset and clearCredentials return the shared fields to their initial values.
 */
package com.cyvolio.cloud.member.login;

public final class UserSession {
    public static int sequence = 0;
    private static UserSession instance = null;
    public String userId = null;
    public String sessionId = null;
    /**
     * -1 means no result yet; SessionStateListener overwrites it with each network code it
     * accepts.
     */
    public int errorCode = -1;
    public boolean loggedIn = false;
    Observer listener;
    public boolean failed = false;
    public boolean credentialsReady = false;
    /** The account and password of the sign-in the login screen started (hashed when bUseHashCred). */
    public String uID = null;
    public String uPassword = null;
    public boolean bUseHashCred = false;

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    private UserSession() {
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.addNetworkListener(new SessionStateListener(this));
        loginManager.addCredentialsListener(new CredentialsUpdater(this));
    }

    public final void reset() {
        this.userId = null;
        this.sessionId = null;
        this.errorCode = -1;
        this.loggedIn = false;
        this.credentialsReady = false;
        this.failed = false;
        if (this.listener != null) {
            Observer observer = this.listener;
        }
    }

    /**
     * Clears the same fields as reset; neither method touches uID, uPassword or bUseHashCred.
     */
    public final void clearCredentials() {
        this.userId = null;
        this.sessionId = null;
        this.errorCode = -1;
        this.loggedIn = false;
        this.credentialsReady = false;
        this.failed = false;
    }
}
