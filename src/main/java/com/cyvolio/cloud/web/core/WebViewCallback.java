package com.cyvolio.cloud.web.core;

import android.os.Bundle;

import com.cyvolio.cloud.url.DownData;

import java.util.ArrayList;
import java.util.List;

/**
 * What a screen hears from its {@link ThunderWebView}: page start, end and title, and the page's
 * own requests through the JavaScript bridge (open an address, show the resources it found,
 * download one or all of them). A screen overrides the events it acts on; the others are
 * ignored.
 */
public abstract class WebViewCallback {

	public void onPageStarted(String url) {
	}

	public void onPageFinished(String url) {
	}

	public void onReceivedTitle(String title) {
	}

	/** The page's loading view may go: the page has drawn its content. */
	public void onHideLoadingView() {
	}

	/** The page asks to open an address in a new screen. */
	public void onOpenUrl(String url, Bundle params) {
	}

	/** The page lists the resources it found, to be shown in a list screen. */
	public void onShowResources(String url, ArrayList<DownData> resources, Bundle params) {
	}

	/** The same for the resources of the page before. */
	public void onShowPreviousResources(String url, ArrayList<DownData> resources, Bundle params) {
	}

	/** The page asks to download one resource. */
	public void onDownload(DownData data) {
	}

	/** The page asks to download several resources. */
	public void onDownloadAll(List<DownData> list) {
	}
}
