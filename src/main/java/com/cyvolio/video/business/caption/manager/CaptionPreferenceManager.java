/*
 * Reads and writes subtitle text size, color and position as integers through the shared
 * preference helper.
 */
package com.cyvolio.video.business.caption.manager;

import com.cyvolio.cloud.R;
import com.cyvolio.video.support.manager.PreferenceManager;

public class CaptionPreferenceManager extends PreferenceManager {

	public static void setTextSize(int size) {
		putInt("caption_text_size", size);
	}

	/**
	 * The default is a dimension resource id, not a resolved size.
	 */
	public static int getTextSize() {
		return getInt("caption_text_size", R.dimen.setting_caption_text_size_middle);
	}

	public static void setTextColor(int size) {
		putInt("caption_text_color", size);
	}

	public static int getTextColor() {
		// The default is a color resource id, not a color value.
		return getInt("caption_text_color", R.color.setting_caption_text_color_white);
	}

	public static void setTextPosition(int position) {
		putInt("caption_text_position", position);
	}

	public static int getTextPosition() {
		return getInt("caption_text_position", 12);
	}
}
