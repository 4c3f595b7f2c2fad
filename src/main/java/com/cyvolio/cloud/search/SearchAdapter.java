/*
 * A list adapter over SearchItem rows that appends one extra row, labeled with the clear-history
 * text, after the items.
 */
package com.cyvolio.cloud.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvolio.cloud.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history list: one row per search, newest first, then a last row that clears the
 * history. Without history the list is empty (no clear row either).
 */
public class SearchAdapter extends BaseAdapter {
	private final Context context;
	private final LayoutInflater inflater;
	private List<SearchItem> items = new ArrayList<SearchItem>();

	public SearchAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setItems(List<SearchItem> list) {
		// A null list becomes an empty one, so the counts below never read null.
		items = list == null ? new ArrayList<SearchItem>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: 3 items give 4 rows, position 3 being the clear row; 0 items give 0 rows.
		return items.isEmpty() ? 0 : items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The clear row has no item and returns null.
		return position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.search_history_item, parent, false);
		}
		TextView text = (TextView) view.findViewById(R.id.search_history_text);
		// Positions past the items show the clear text instead of a search.
		if (position < items.size()) {
			text.setText(items.get(position).text);
		} else {
			text.setText(context.getString(R.string.search_history_clear));
		}
		return view;
	}
}
