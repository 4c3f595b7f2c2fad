package com.cyvolio.cloud.model.protocol.data;

/**
 * One film, series or book of a media filter answer's "infoList" (MediaFilterParser fills it).
 * The poster is pic, the page to open is detailUrl.
 */
public final class ChoiceResourceInfo {
    public String id;
    public String title;
    public String pic;
    public String size;
    public String actor;
    public String area;
    public String type;
    public double score;
    public String downtime;
    public String duration;
    public String language;
    public String newAdd;
    public String wordNum;
    public String author;
    public String recommendNum;
    /** detailUrl2 when the answer has one, else detailUrl. */
    public String detailUrl;
    public String source;
    public String teleplayState;
    /** 1 (the default) when the resource can be found. */
    public int dictStatus;
}
