package com.cyvolio.cloud.web;

/**
 * Which page a web page or a download was opened from, reported with it (the last three are
 * {@link BrowserUtil.StartFromType}'s).
 */
public enum WebPage {
	unknow, homepage, detail_page, recommend_website, search, favorite
}
