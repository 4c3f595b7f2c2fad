/*
 * Collects channel titles page by page in its own list and binds each one to a row with the title
 * and a line of year plus score. setData appends rather than replaces, so the list only grows.
 * getNode gives bounds-checked access, which click handlers use to map a position back to a title.
 */
package com.cyvolio.cloud.action.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.ChannelSortedResultNode;
import com.cyvolio.cloud.view.MultiColumnFootListView;

import java.util.ArrayList;
import java.util.List;

/** The titles of a channel's list, page after page, each shown with its year and score. */
public class ChannelContentAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final ArrayList<ChannelSortedResultNode> nodes = new ArrayList<ChannelSortedResultNode>();

	public ChannelContentAdapter(Context context, MultiColumnFootListView list) {
		inflater = LayoutInflater.from(context);
	}

	/** Adds a page's titles after those shown. */
	public void setData(List<ChannelSortedResultNode> page) {
		if (page != null) {
			nodes.addAll(page);
		}
		// Notifies even when the page is null, so an empty delivery still redraws the list.
		notifyDataSetChanged();
	}

	/** The title at position, or null past the end. */
	public ChannelSortedResultNode getNode(int position) {
		return position >= 0 && position < nodes.size() ? nodes.get(position) : null;
	}

	@Override
	public int getCount() {
		return nodes.size();
	}

	@Override
	public Object getItem(int position) {
		return getNode(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(R.layout.channel_list_content_item, parent, false);
		// The info line joins year and score with two spaces. The score is formatted with one
		// decimal under Locale.US, so year 2014 with score 7.56 shows as "2014  7.6" with a dot
		// whatever the device locale.
		ChannelSortedResultNode node = nodes.get(position);
		((TextView) view.findViewById(R.id.channel_content_title_tv)).setText(node.title);
		((TextView) view.findViewById(R.id.channel_content_info_tv)).setText(
				node.year + "  " + String.format(java.util.Locale.US, "%.1f", node.score));
		return view;
	}
}
