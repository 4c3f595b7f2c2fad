package com.cyvolio.cloud.search.util;

import android.content.Context;
import android.widget.TextView;

/** One hot word in the hot tab's flowing word area; it knows its word. */
public class FlowTextView extends TextView {
	private final String word;

	public FlowTextView(Context context, String word) {
		super(context);
		this.word = word;
		setText(word);
	}

	public String getWord() {
		return word;
	}
}
