/*
 * Reads every row straight from the activity's displayList on each call and holds no copy of it.
 * The activity must call notifyDataSetChanged after it changes that list, as AppTaskCallback does
 * when an icon arrives.
 */
package com.cyvolio.cloud.openwith;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;

/** The rows of the open-with list: icon, name, and "download" for an app not installed. */
final class AppListAdapter extends BaseAdapter {
	private final OpenWithActivity activity;

	AppListAdapter(OpenWithActivity activity, byte marker) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.displayList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.displayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not follow an entry when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused. Icon, name and download label are set on every call, so
		// nothing from the row's old entry shows.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.openwith_app_item, parent, false);
		}
		AppEntry entry = activity.displayList.get(position);
		ImageView icon = (ImageView) view.findViewById(R.id.openwith_app_icon);
		// Until its icon has loaded, a row shows the placeholder.
		if (entry.icon != null) {
			icon.setImageBitmap(entry.icon);
		} else {
			icon.setImageResource(R.drawable.placeholder);
		}
		((TextView) view.findViewById(R.id.openwith_app_name)).setText(entry.name);
		view.findViewById(R.id.openwith_app_download).setVisibility(
				entry.viewType == AppEntry.TYPE_DOWNLOAD ? View.VISIBLE : View.GONE);
		return view;
	}
}
