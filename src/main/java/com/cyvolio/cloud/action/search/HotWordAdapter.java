/*
 * Feeds the keyword strings to a list or grid, one inflated text cell per keyword, with the
 * position serving as both index and item id.
 */
package com.cyvolio.cloud.action.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvolio.cloud.R;

import java.util.List;

/** The hot words the search screen offers before anything is typed, one cell each. */
public class HotWordAdapter extends BaseAdapter {

	/**
	 * Kept as passed rather than copied, so the count and the cells follow whatever that list
	 * holds.
	 */
	private final List<String> keywords;
	private final LayoutInflater inflater;

	public HotWordAdapter(Context context, List<String> keywords) {
		this.keywords = keywords;
		this.inflater = LayoutInflater.from(context);
	}

	public String getKeyword(int position) {
		return keywords.get(position);
	}

	@Override
	public int getCount() {
		return keywords.size();
	}

	@Override
	public Object getItem(int position) {
		return getKeyword(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow a keyword if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as is. Only a fresh one is inflated, unattached, for the
		// parent to add.
		View cell = convertView != null ? convertView : inflater.inflate(R.layout.search_topic_list_item, parent, false);
		((TextView) cell.findViewById(R.id.search_topic_list_item_text_tv)).setText(getKeyword(position));
		return cell;
	}
}
