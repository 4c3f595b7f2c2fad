/*
 * Builds the rows of the search page's suggestion list from the activity's suggestions field,
 * which is read on every call, so replacing the list and calling notifyDataSetChanged is enough to
 * refresh the rows. Each row hides its icon and shows a hot label for levels 1 to 4. It shows
 * either the word or, for a clicked row, the third-party search line with the site name colored.
 */
package com.cyvolio.cloud.search;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.protocol.search.HotKeyWord;

/**
 * The search page's suggestion list: the activity's suggestions, each with its hot label; the row
 * marked clicked is the "search in the third-party site" row.
 */
final class SearchIndexAdapter extends BaseAdapter {
	private static final int[] HOT_LABELS = {R.string.search_hot_label_1, R.string.search_hot_label_2,
			R.string.search_hot_label_3, R.string.search_hot_label_4};
	private final SearchIndexActivity activity;
	private final LayoutInflater inflater;

	SearchIndexAdapter(SearchIndexActivity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list can be bound before any suggestions arrive.
		return activity.suggestions == null ? 0 : activity.suggestions.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.suggestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Recycled row views are reused, and every field, the icon included, is set again on each
		// call so old values do not carry over.
		if (view == null) {
			view = inflater.inflate(R.layout.search_suggest_item, parent, false);
		}
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		TextView text = (TextView) view.findViewById(R.id.title);
		TextView label = (TextView) view.findViewById(R.id.desc);
		HotKeyWord word = activity.suggestions.get(position);
		icon.setVisibility(View.GONE);
		int hot = word.getHot();
		// Hot level n picks HOT_LABELS[n-1]. For example, 2 gives the second label, while 0,
		// negative levels or 5 and above leave the label blank.
		label.setText(hot >= 1 && hot <= HOT_LABELS.length ? activity.getString(HOT_LABELS[hot - 1]) : null);
		if (word.isClicked()) {
			String name = HotKeyWord.getThirdName() == null ? "" : HotKeyWord.getThirdName();
			String str = activity.getString(R.string.search_in_third, name);
			SpannableString span = new SpannableString(str);
			// The colored range starts where the name first appears in the formatted text and
			// spans the name's length.
			int start = str.indexOf(name);
			span.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.search_third_name)),
					start, start + name.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			text.setText(span);
		} else {
			text.setText(word.getKey());
		}
		return view;
	}
}
