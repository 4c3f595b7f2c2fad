package com.cyvolio.video.business.coordination.bean;

import java.io.Serializable;

/**
 * What every request of the phone to a TV carries: the phone's id and the command.
 */
public class BaseReqData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceid;
    private String type;

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
