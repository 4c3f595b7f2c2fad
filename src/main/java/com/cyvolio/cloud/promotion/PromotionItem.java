/*
 * Plain public data holder for one promotion entry: texts, two URLs and a type.
 */
package com.cyvolio.cloud.promotion;

/**
 * 活动信息节点
 */
public final class PromotionItem {
    public String title;

    public String pageUrl;

    public String imageUrl;

    public String content;

    public int type;
}
