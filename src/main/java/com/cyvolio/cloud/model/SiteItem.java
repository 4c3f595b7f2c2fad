package com.cyvolio.cloud.model;

import java.util.Locale;

/**
 * A tile of the XlShare browser's site grid: a site of the navigation document (source 0) or a
 * page the user kept there (source 1). The id is the tile's type in the document (6 is the
 * add-a-site tile); the key is the address without case or a closing slash, one tile per key.
 */
public class SiteItem {
	public static final int SOURCE_NAVIGATION = 0;
	public static final int SOURCE_USER = 1;

	private int id;
	private String title;
	private String category;
	private String url;
	private int kind;
	private int flags;
	private int source;
	private int markStatus;
	private boolean editable;

	public SiteItem(int id, String title, String category, String url, int kind, int flags, int source, int markStatus) {
		this.id = id;
		this.title = title;
		this.category = category;
		this.url = url;
		this.kind = kind;
		this.flags = flags;
		this.source = source;
		this.markStatus = markStatus;
	}

	/** The key of an address: lower case, no closing slash. */
	public static String keyOf(String url) {
		String key = url == null ? "" : url.trim().toLowerCase(Locale.ROOT);
		while (key.endsWith("/")) {
			key = key.substring(0, key.length() - 1);
		}
		return key;
	}

	public String getKey() {
		return keyOf(url);
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The name the grid shows under the tile. */
	public String getCategory() {
		return category;
	}

	public String getUrl() {
		return url;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getSource() {
		return source;
	}

	public int getMarkStatus() {
		return markStatus;
	}

	public void setMarkStatus(int markStatus) {
		this.markStatus = markStatus;
	}

	/** Whether the grid shows the tile's delete button (its delete mode). */
	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public SiteItem copy() {
		SiteItem copy = new SiteItem(id, title, category, url, kind, flags, source, markStatus);
		copy.editable = editable;
		return copy;
	}
}
