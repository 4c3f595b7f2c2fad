package com.cyvolio.cloud.manager;

import android.content.Context;

import com.cyvolio.cloud.util.PreferenceHelper;

import java.util.regex.Pattern;

/**
 * Tidies the names of downloaded and shared files when the "auto_name_filter" setting is on
 * (default): site tags such as "[www.site.com]" or "【site】" and leftover separators go.
 */
public class FileNameFormatter {

	private static final Pattern SITE_TAG = Pattern.compile(
			"(\\[[^\\]]*(www\\.|\\.(com|net|cn|org)(?![a-z0-9]))[^\\]]*\\])|(【[^】]*】)|((www\\.)?[a-z0-9-]+\\.(com|net|cn|org)(?![a-z0-9])[._-]?)",
			Pattern.CASE_INSENSITIVE);

	private static boolean enabled = true;

	private final Context context;

	public FileNameFormatter(Context context) {
		this.context = context;
	}

	/** Reads the setting. */
	public void init() {
		enabled = PreferenceHelper.getInstance(context).getBoolean("auto_name_filter", true);
	}

	public static void setEnabled(boolean on) {
		enabled = on;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	/** The name without site tags when enabled; the name as it is otherwise or when nothing is left. */
	public static String format(String name) {
		if (!enabled || name == null) {
			return name;
		}
		String tidy = SITE_TAG.matcher(name).replaceAll("").replaceAll("^[\\s._-]+", "").trim();
		return tidy.length() == 0 || tidy.startsWith(".") ? name : tidy;
	}
}
