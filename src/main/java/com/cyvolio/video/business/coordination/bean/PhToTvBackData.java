package com.cyvolio.video.business.coordination.bean;

/**
 * A TV found on the LAN: its address, name and id, the account logged in on it, its lock
 * state ("open" asks for the code the TV shows) and status (0 free, -6 in use by this account), and
 * this phone's connection to it.
 */
public class PhToTvBackData extends BaseBackData {
    private static final long serialVersionUID = 1L;

    private String name;
    private String guid;
    private String userId;
    private String state;
    private int status;
    private boolean connected;
    private boolean loggedIn;
    private boolean loginMode;
    private String extraInfo;
    private boolean extraFlag;

    /** A device with an address and an id. */
    public boolean isValid() {
        return getIp() != null && getIp().length() > 0 && guid != null && guid.length() > 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /** The TV asks for the account's login before it plays. */
    public boolean isLoginMode() {
        return loginMode;
    }

    public void setLoginMode(boolean loginMode) {
        this.loginMode = loginMode;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isExtraFlag() {
        return extraFlag;
    }

    public void setExtraFlag(boolean extraFlag) {
        this.extraFlag = extraFlag;
    }
}
