package com.cyvolio.cloud.util;

import android.text.TextUtils;
import android.webkit.URLUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URL related utility class.
 *
 */
public final class UrlUtil {
	
	static final byte[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7','8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Get the top of the given url
	 * @param url the url string
	 * @return the top of the url path
	 */
	public static String getBaseUrl(String url) {
        int sp_index = url.indexOf("://");
		int slash_index = 0;
		if (sp_index <= 0){
			// Searching from index 1 stops a leading slash from cutting the result down to "".
			slash_index = url.indexOf("/", 1); // 如果url中没有出现"://"的话，则从第1个字符之后来查找斜杠
		} else{
			slash_index = url.indexOf("/", sp_index + 3);
		}
		if (slash_index > 0) {
			return url.substring(0, slash_index);
		}
		return url;
	}
	
	/**
	 * Remove the given suffix from the string.
	 * @param str - original string
	 * @param suffix - the suffix to be removed, such as ".txt"
	 * @return the stripped string, or null if input str not ended with @suffix
	 */
	public static String removeSuffix(String str, String suffix) {
		// Returns null rather than the input when the suffix is absent.
		if (!str.endsWith(suffix)) {
			return null;
		}
		return str.substring(0, str.length() - suffix.length());
	}
	
	/**
	 * Generate a default file name for a given URL.
	 * @param url - downloading URL
	 * @return the file name or null if not applicable
	 */
	public static String guessFileName(String url) {
		if( TextUtils.isEmpty(url) ) return null;
		if( url.startsWith("http://") || url.startsWith("https://") || url.startsWith("ftp://") ){
			return URLUtil.guessFileName(url, null, null);
		} else if( url.startsWith("thunder://") ){
			String thunderUrl = url.substring(10);
			return URLUtil.guessFileName(Base64Codec.decode(thunderUrl), null, null);
		}else {
			return null;
		}
	}
	
	/**
	 * Utils to handle string
	 * @param str
	 * @param delimiter
	 * @return
	 */
	public static String substringBefore(String str, String delimiter) {
		String strResult = str;
		int index = strResult.indexOf(delimiter);
		// index > 0, so a delimiter at position 0 or a missing one returns the whole string.
		if (index > 0) {
			strResult = str.substring(0, index);
		}
		return strResult;
	}
    
    /**
     * check if a string is Empty("")
     * @param str
     * @return true if the argument is Empty
     */
    public static boolean isEmpty(String str) {
    	if( str == null || str.equals("")) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    /**
     * check a string if consists of whitespace, tab and newline characters
     * @param str
     * @return true if str belongs to definition above
     */
    public static boolean isBlank(String str) {
    	if(str != null) {
    		// "+" needs at least one character, so "" is not blank. \s already covers tab and
    		// newline.
    		Pattern p = Pattern.compile("(\\s|\\t|\\n)+");
    		Matcher m = p.matcher(str);
    		return m.matches();
    	} else {
    		return false;
    	}
    }

	/** A thunder:// link. */
	public static boolean isThunderUrl(String url) {
		return url != null && url.trim().toLowerCase(java.util.Locale.US).startsWith("thunder://");
	}

	/** A web page address: http(s)://, or www. */
	public static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String u = url.trim().toLowerCase(java.util.Locale.US);
		return u.startsWith("http://") || u.startsWith("https://") || u.startsWith("www.");
	}

	/** Text that is an address rather than words to search: a web address or a host with a dot. */
	public static boolean isUrl(String text) {
		if (text == null) {
			return false;
		}
		String t = text.trim();
		return isWebUrl(t) || (!t.contains(" ") && t.matches("[\\w-]+(\\.[\\w-]+)+(:\\d+)?(/.*)?"));
	}
}
