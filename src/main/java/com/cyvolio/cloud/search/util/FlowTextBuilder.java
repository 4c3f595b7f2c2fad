/*
 * Each call to build makes new word views from the hot words; the caller adds them to a layout,
 * such as the row-wrapping FitScreenWidthView, itself.
 */
package com.cyvolio.cloud.search.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.search.BigSearchIndexActivity;
import com.cyvolio.cloud.search.HotWord;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the hot tab's word views from the hot words: one framed word each, colours alternating so
 * neighbours tell apart; a tap on one searches its word.
 */
public class FlowTextBuilder {
	private static final int[] BACKGROUNDS = {R.drawable.search_flow_word_bg_a, R.drawable.search_flow_word_bg_b};

	private final Context context;
	private final List<HotWord> words;
	private final BigSearchIndexActivity.OnKeywordListener listener;

	public FlowTextBuilder(Context context, List<HotWord> words, BigSearchIndexActivity.OnKeywordListener listener) {
		this.context = context;
		this.words = words;
		this.listener = listener;
	}

	public List<FlowTextView> build() {
		List<FlowTextView> views = new ArrayList<FlowTextView>();
		// 8 dp sideways and 4 dp above and below.
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < words.size(); i++) {
			final HotWord word = words.get(i);
			// Null or blank words get no view, so the result can be shorter than the words.
			if (word.word == null || word.word.trim().length() == 0) {
				continue;
			}
			FlowTextView view = new FlowTextView(context, word.word);
			view.setGravity(Gravity.CENTER);
			view.setSingleLine(true);
			view.setPadding(pad, pad / 2, pad, pad / 2);
			// Indexed by the views made so far, not by i, so skipped words don't break the
			// alternation: kept words 0, 1, 2 get a, b, a.
			view.setBackgroundResource(BACKGROUNDS[views.size() % BACKGROUNDS.length]);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener must not be null; it is called only on a tap.
					listener.onKeyword(word.word);
				}
			});
			views.add(view);
		}
		return views;
	}
}
