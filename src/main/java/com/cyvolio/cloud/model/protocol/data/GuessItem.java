package com.cyvolio.cloud.model.protocol.data;

/**
 * One app or video of the guess-you-like list: its id, title, picture, detail text, link and the
 * package it installs; showNum is how many items the list shows at once.
 */
public final class GuessItem {
    public String id;
    public String title;
    public String imageUrl;
    public String detail;
    public String url;
    public String packageName;
    public int showNum;

    /** Puts from's fields into to, keeping to's identity for the views that hold it. */
    public static void copyFrom(GuessItem to, GuessItem from) {
        to.id = from.id;
        to.title = from.title;
        to.imageUrl = from.imageUrl;
        to.detail = from.detail;
        to.url = from.url;
        to.packageName = from.packageName;
        to.showNum = from.showNum;
    }
}
