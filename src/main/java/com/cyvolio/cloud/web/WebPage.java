package com.cyvolio.cloud.web;

/**
 * Which page a web page or a download was opened from, reported with it.
 */
public enum WebPage {
	unknow, homepage, detail_page
}
