package com.cyvolio.cloud.check;

import com.cyvolio.cloud.util.UrlUtil;

/**
 * Checks a search word before it is searched: empty and blank words are refused, and so are words
 * holding control characters (line breaks, tabs ...), which a search address can't carry.
 */
public final class KeywordValidator {
	private KeywordValidator() {
	}

	public static boolean isEmpty(String keyword) {
		return UrlUtil.isEmpty(keyword);
	}

	/** Null, empty or white space only. */
	public static boolean isBlank(String keyword) {
		return keyword == null || keyword.trim().length() == 0;
	}

	public static boolean hasForbiddenChars(String keyword) {
		if (keyword == null) {
			return false;
		}
		for (int i = 0; i < keyword.length(); i++) {
			if (Character.isISOControl(keyword.charAt(i))) {
				return true;
			}
		}
		return false;
	}
}
