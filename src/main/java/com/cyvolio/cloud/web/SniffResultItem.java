/*
 * Plain Serializable holder for one found video link. Each field is read and written only through
 * its getter and setter, with no checks, so strings start null and flags start false.
 */
package com.cyvolio.cloud.web;

import java.io.Serializable;

/**
 * One video link found on a page: its address and episode title, whether it plays and downloads,
 * the list page it came from and whether it is picked for download.
 */
public class SniffResultItem implements Serializable {
	/**
	 * Kept explicit so a serialized item still reads back after compatible field changes; raise it
	 * when a change makes old data unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String url;
	private String title;
	private boolean playable;
	private boolean downloadable;
	private boolean showProgress;
	private boolean needLogin;
	private String source;
	private String referer;
	/**
	 * Nothing here ties this pick to downloadable or playable, so callers decide which items may
	 * be checked.
	 */
	private boolean checked;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isPlayable() {
		return playable;
	}

	public void setPlayable(boolean playable) {
		this.playable = playable;
	}

	public boolean isDownloadable() {
		return downloadable;
	}

	public void setDownloadable(boolean downloadable) {
		this.downloadable = downloadable;
	}

	public boolean isShowProgress() {
		return showProgress;
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	public boolean isNeedLogin() {
		return needLogin;
	}

	public void setNeedLogin(boolean needLogin) {
		this.needLogin = needLogin;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
