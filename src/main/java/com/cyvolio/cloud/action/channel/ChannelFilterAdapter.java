package com.cyvolio.cloud.action.channel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvolio.cloud.R;

import java.util.ArrayList;

/**
 * One filter row of a channel (genres, area, year, sort ...): its choices side by side, the one
 * checked shown picked. Picking one unchecks the others.
 */
public class ChannelFilterAdapter extends BaseAdapter {

	private final Context context;
	public ArrayList<FilterItem> items = new ArrayList<FilterItem>();
	public int selectedIndex;

	public ChannelFilterAdapter(Context context) {
		this.context = context;
	}

	/** Shows these choices; the first checked one (else the first) is picked. */
	public void setItems(ArrayList<FilterItem> list) {
		items = list == null ? new ArrayList<FilterItem>() : list;
		int checked = 0;
		for (int i = items.size() - 1; i >= 0; i--) {
			if (items.get(i).checked) {
				checked = i;
			}
		}
		setSelectedIndex(checked);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		for (int i = 0; i < items.size(); i++) {
			items.get(i).checked = i == index;
		}
		notifyDataSetChanged();
	}

	/** The picked choice's name, or "" with none. */
	public String getTitle() {
		return selectedIndex >= 0 && selectedIndex < items.size() ? items.get(selectedIndex).name : "";
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public FilterItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad / 2, pad, pad / 2);
		text.setGravity(Gravity.CENTER);
		text.setText(items.get(position).name);
		boolean picked = position == selectedIndex;
		text.setSelected(picked);
		text.setTextColor(context.getResources().getColor(picked ? R.color.filter_picked : R.color.filter_text));
		return text;
	}
}
