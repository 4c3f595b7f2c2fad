/*
 * A list adapter that shows each string of the given list as one centered single-line text cell
 * and hands a tapped cell's word to the keyword listener.
 */
package com.cyvolio.cloud.search;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Cells of words (the search history on the hot tab): each cell shows one word; a tap searches it. */
public class HotWordAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> words;
	private final BigSearchIndexActivity.OnKeywordListener listener;

	public HotWordAdapter(Context context, List<String> words, BigSearchIndexActivity.OnKeywordListener listener) {
		this.context = context;
		this.words = words;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return words.size();
	}

	@Override
	public String getItem(int position) {
		return words.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView; otherwise a new cell is made.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		final String word = words.get(position);
		// 8 dp of padding in pixels: at density 2.0 it is 16 px on each side.
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		cell.setPadding(pad, pad, pad, pad);
		cell.setGravity(Gravity.CENTER);
		cell.setSingleLine(true);
		cell.setText(word);
		// The word is captured per cell, so a recycled cell's new listener searches its new word.
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onKeyword(word);
				}
			}
		});
		return cell;
	}
}
