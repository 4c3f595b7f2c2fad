package com.cyvolio.cloud.reader.core;

import android.content.Context;

/** The reader's font sizes (sp) and the index of the one chosen, kept in the reader's settings. */
public final class ReaderSettings {
	public static final int[] FONT_SIZES = { 14, 16, 18, 20, 22 };
	private static final String PREFS = "xreader_settings";
	private static final String KEY_FONT = "font_size_index";

	private ReaderSettings() {
	}

	/** The stored index, 2 (the middle size) before any was chosen; not checked against the table. */
	public static int getFontSizeIndex(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_FONT, 2);
	}

	public static void setFontSizeIndex(Context context, int index) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_FONT, index).commit();
	}
}
