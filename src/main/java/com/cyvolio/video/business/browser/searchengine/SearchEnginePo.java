package com.cyvolio.video.business.browser.searchengine;

import android.net.Uri;

import com.cyvolio.video.framework.data.BasePo;

import se.emilsjolander.sprinkles.annotations.AutoIncrementPrimaryKey;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Table;

/**
 * A web search engine of the browser: its name, icon and search address, where {keyword} stands
 * for the words searched.
 */
@Table("search_engine")
public class SearchEnginePo extends BasePo {

    public static final String KEYWORD = "{keyword}";

    @AutoIncrementPrimaryKey
    @Column("id")
    public long id;
    @Column("name")
    public String name;
    @Column("imageurl")
    public String imageurl;
    @Column("url")
    public String url;

    public String getEngineName() {
        return name;
    }

    /** The search address for the words (URL-encoded). */
    public String getUrlByKeyword(String keyword) {
        String k = Uri.encode(keyword == null ? "" : keyword);
        return url.contains(KEYWORD) ? url.replace(KEYWORD, k) : url + k;
    }
}
