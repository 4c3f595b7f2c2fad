package com.cyvolio.cloud.alipay;

import java.io.Serializable;

/** An order the pay service made: "0" and the Alipay order string (ext), or a code and a message. */
public class OrderInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ret;
    private String msg;
    private String ext;
    private String orderId;

    public OrderInfo(String ret, String msg, String ext, String orderId) {
        this.ret = ret;
        this.msg = msg;
        this.ext = ext;
        this.orderId = orderId;
    }

    public String getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getExt() {
        return ext;
    }

    public String getOrderId() {
        return orderId;
    }
}
