package com.cyvolio.common.lixian;

/**
 * What an offline (lixian) task is created from.
 */
public class XLLX_NEWTASK {
    public String url = "";
    public String cookies = "";
    public String ref_url = "";
    public String cid = "";
    public String gcid = "";
    public String taskname = "";
    public long filesize;
}
