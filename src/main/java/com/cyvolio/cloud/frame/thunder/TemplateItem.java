package com.cyvolio.cloud.frame.thunder;

/** One entry of a template page: picture, link, play data and up to three description lines. */
public final class TemplateItem {
    public String title;
    public String image;
    public String url;
    public int playSupport;
    public boolean topPic;
    public int resType;
    public String playUrl;
    public String playTag;
    public String playId;
    public int collector;
    public int category;
    public String description1;
    public String description2;
    public String description3;
}
