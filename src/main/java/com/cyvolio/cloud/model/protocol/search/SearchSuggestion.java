package com.cyvolio.cloud.model.protocol.search;

/**
 * A suggested search word: its keyword, kind (the search page's type: 2 film, 3 book ...),
 * whether it is a hot word, and a tag its source attaches. The "search for what I typed" entry is a
 * suggestion marked as keyword item; it shows while a typed keyword is kept as the current one.
 */
public class SearchSuggestion {
	private static String currentKeyword = "";

	private String keyword;
	private int type;
	private boolean hot;
	private boolean keywordItem;
	private Object tag;

	public SearchSuggestion() {
	}

	public SearchSuggestion(String keyword, int type, boolean hot) {
		this.keyword = keyword;
		this.type = type;
		this.hot = hot;
	}

	/** The keyword being typed, which the keyword item searches for. */
	public static synchronized void setCurrentKeyword(String keyword) {
		currentKeyword = keyword == null ? "" : keyword.trim();
	}

	public static synchronized String getCurrentKeyword() {
		return currentKeyword;
	}

	/** True while there is a typed keyword for the keyword item to search. */
	public static synchronized boolean shouldShowSearchItem() {
		return currentKeyword.length() > 0;
	}

	public String getKeyword() {
		return keyword;
	}

	public int getType() {
		return type;
	}

	public boolean isHot() {
		return hot;
	}

	public boolean isKeywordItem() {
		return keywordItem;
	}

	public void setKeywordItem(boolean keywordItem) {
		this.keywordItem = keywordItem;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
