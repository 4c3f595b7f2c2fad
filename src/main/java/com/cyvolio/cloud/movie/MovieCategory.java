/*
 * Holds one movie category: a tag that, joined with a tab name, keys cached sections, plus a
 * title, an order and a count.
 */
package com.cyvolio.cloud.movie;

public final class MovieCategory {
    public int count;
    public int order;
    public String tag;
    public String title;

    public MovieCategory(String tag, String title, int order, int count) {
        this.tag = tag;
        this.title = title;
        this.order = order;
        this.count = count;
    }
}
