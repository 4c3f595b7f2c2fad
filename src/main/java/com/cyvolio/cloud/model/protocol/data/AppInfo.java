package com.cyvolio.cloud.model.protocol.data;

/**
 * One application of a media filter answer's "appInfoList" (MediaFilterParser fills it).
 */
public final class AppInfo {
    public String appId;
    public String title;
    public String packageName;
    public int downloadCount;
    /** Size as the server writes it, e.g. "12.5M". */
    public String size;
    public String iconUrl;
    public String fileUrl;
    public String newAdd;
    /** detailUrl2 when the answer has one, else detailUrl. */
    public String detailUrl;
}
