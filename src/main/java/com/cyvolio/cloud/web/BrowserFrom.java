package com.cyvolio.cloud.web;

/**
 * Which screen a browser page was opened from, reported with the page.
 */
public enum BrowserFrom {
	unknow, homepage, user_center, favorite, search
}
