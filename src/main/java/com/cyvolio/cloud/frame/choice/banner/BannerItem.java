/*
 * Plain holder for one banner entry. The first constructor builds a link banner that sets url and
 * leaves groupId and groupName null; the second builds a group banner that sets those two and
 * leaves url null.
 */
package com.cyvolio.cloud.frame.choice.banner;

public final class BannerItem {

    /** Banner操作 */
    public String action = null;
    /** Banner图片标题 */
    public String title = null;
    /** Banner图片URL */
    public String imageUrl = null;
    /** Banner图片跳转URL */
    public String url = null;
    /** 资源组Id */
    public String groupId = null;
    /** 资源组名 */
    public String groupName = null;
    /** 统计字段 */
    public String statId = null;

    public BannerItem(String action, String title, String imageUrl, String url,
            String statId) {
        this.action = action;
        this.title = title;
        this.imageUrl = imageUrl;
        this.url = url;
        this.statId = statId;
    }

    /**
     * Group form: url stays null, and groupId must parse as a long when BannerClickListener opens
     * the group.
     */
    public BannerItem(String action, String title, String imageUrl,
            String groupId, String groupName, String statId) {
        this.action = action;
        this.title = title;
        this.imageUrl = imageUrl;
        this.groupId = groupId;
        this.groupName = groupName;
        this.statId = statId;
    }
}
