package com.cyvolio.video.business.coordination.bean;

/**
 * Logs the phone's account in on a TV.
 */
public class CoordinateLoginReqData extends BaseReqData {
    private static final long serialVersionUID = 1L;

    private long userid;
    private String sessionid;
    private String username;
    private String devicename;

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }
}
