package com.cyvolio.video.business.coordination.bean;

import java.io.Serializable;

/**
 * What every answer of a TV carries: a result code (0 is success) and a message.
 */
public class BaseBackData implements Serializable {
    private static final long serialVersionUID = 1L;

    private int resultCode = -1;
    private String message;
    /** The TV's address the answer came from. */
    private String ip;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
