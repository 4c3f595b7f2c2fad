package com.cyvolio.cloud.web.core;

/** What a browser screen shows: the page, or the loading view over it. */
public enum ViewState {
	show_webview, show_loading
}
