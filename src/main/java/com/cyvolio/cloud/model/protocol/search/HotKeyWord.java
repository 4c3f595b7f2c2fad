/*
 * Holds one keyword together with class-wide third-party search settings. Instance fields keep a
 * word with its type, hot value, URL and clicked flag. The static fields are shared by every
 * instance: SearchConfigParser overwrites them on each successful suggestion reply, and
 * HotKeyRequest.buildHotKeyUrl reads thirdUrl.
 */
package com.cyvolio.cloud.model.protocol.search;

public final class HotKeyWord {
	/** 关键词类型 */
	private int type;

	/** 联想关键词 */
	private String key;

	/** 联想关键词URL地址 */
	private String url;
	/** 联想关键词对应的热度 */
	private int hot;
	/** 热门词被点击过的标志 */
	private boolean clicked;

	/** 第三方搜索 */
	private static boolean thirdParty = false;
	/** 第三方名字 */
	private static String thirdName = null;
	/** 第三方ICON */
	private static String thirdIcon = null;
	/** 第三方URL */
	private static String thirdUrl = "";

	/** 热词排名 */
	private int rank = -1;

	public HotKeyWord() {
		super();
	}

	/**
	 * Used by SearchConfigParser for words without a type string, which leaves type and hot at 0.
	 */
	public HotKeyWord(String key) {
		super();
		this.key = key;
	}

	/**
	 * Used by SearchConfigParser when a numeric type is present for the word.
	 */
	public HotKeyWord(String key, int type) {
		super();
		this.key = key;
		this.type = type;
	}

	/**
	 * Used by HotKeyParser for hot-word entries. type stays 0 here.
	 */
	public HotKeyWord(String key, int hot, String url) {
		super();
		this.key = key;
		this.url = url;
		this.hot = hot;
	}

	public static void setThirdName(String thirdName) {
		HotKeyWord.thirdName = thirdName;
	}

	public static void setThirdParty(boolean thirdParty) {
		HotKeyWord.thirdParty = thirdParty;
	}

	public static void setThirdIcon(String thirdIcon) {
		HotKeyWord.thirdIcon = thirdIcon;
	}

	public static void setThirdUrl(String thirdUrl) {
		HotKeyWord.thirdUrl = thirdUrl;
	}

	public static boolean isThirdParty() {
		return thirdParty;
	}

	public static String getThirdName() {
		return thirdName;
	}

	public static String getThirdIcon() {
		return thirdIcon;
	}

	public static String getThirdUrl() {
		return thirdUrl;
	}

	public final String getKey() {
		return key;
	}

	public final String getUrl() {
		return url;
	}

	public final int getHot() {
		return type;
	}

	public final void markClicked() {
		this.clicked = true;
	}

	public final boolean isClicked() {
		return clicked;
	}

	@Override
	public final String toString() {
		return "Key:" + key + " Hot:" + hot + " mType:" + type + " Url:" + url;
	}
}
