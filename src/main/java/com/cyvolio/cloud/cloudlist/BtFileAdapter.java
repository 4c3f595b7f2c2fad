/*
 * Backs the BT sub-task list: rows come from the activity's subTaskLoader, and each shows a file
 * or folder with its name, category icon and size to two decimals. Only the row whose index equals
 * selectedPosition is drawn with its action strip open; BtFileItemClickListener changes that index
 * and asks for a redraw. Each bind attaches one fresh BtFileItemClickListener to the row body and
 * all its buttons. The two height fields feed that listener's scroll arithmetic.
 */
package com.cyvolio.cloud.cloudlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.core.FileCategoryResolver;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.util.SizeFormatter;

final class BtFileAdapter extends BaseAdapter {

	final CloudListBTFileActivity activity;

	BtFileAdapter(CloudListBTFileActivity activity) {
		this.activity = activity;
	}

	/**
	 * Index of the single expanded row, or -1 when none is open; written by
	 * BtFileItemClickListener and read in getView.
	 */
	public int selectedPosition = -1;
	
	/**
	 * Row height in pixels, 80dp converted for the device density; with a density of 2 this is
	 * 160.
	 */
	int itemHeight = DensityUtil.dpToPx(BrothersApplication.getInstance().getApplicationContext(), 80.0F);
	/**
	 * Screen height minus 48dp; the click listener also subtracts the window's top inset from this
	 * to get the height rows can fill.
	 */
	int availableHeight = DeviceInfo.getScreenHeight() - DensityUtil.dpToPx(BrothersApplication.getInstance().getApplicationContext(), 48.0F);	
	
	/**
	 * Returns null when no loader exists yet or the position is outside the loaded list, so
	 * callers must check for null.
	 */
	private SubTaskInfo getSubTask(int position) {
		SubTaskInfo subTask = null;
		if (this.activity.subTaskLoader != null) {
			if (position >= 0
					&& position < this.activity.subTaskLoader.getSubTasks()
							.size()) {
				subTask = this.activity.subTaskLoader.getSubTasks().get(
						position);
			}
		}
		return subTask;
	}

	@Override
	public int getCount() {
		int count = 0;
		// Without a loader the list counts as empty.
		if (this.activity.subTaskLoader != null) {
			count = this.activity.subTaskLoader.getSubTasks().size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return getSubTask(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BtFileViewHolder holder = null;
		// A recycled row is reused only when its tag is this adapter's holder type; any other view
		// is inflated fresh.
		if (convertView == null || !(convertView.getTag() instanceof BtFileViewHolder)) {
			holder = new BtFileViewHolder(this.activity);
			convertView = LayoutInflater
					.from(BrothersApplication.getInstance().getApplicationContext())
					.inflate(R.layout.cloud_item, null);
			holder.rootView = convertView.findViewById(R.id.cloud_item_root_view);
			holder.rootContainer = convertView.findViewById(R.id.cloud_item_root_container);
			holder.rootIcon = (ImageView) convertView
					.findViewById(R.id.cloud_item_root_icon);
			holder.rootTitle = (TextView) convertView
					.findViewById(R.id.cloud_item_root_title);
			holder.rootSubtitle = (TextView) convertView
					.findViewById(R.id.cloud_item_root_subtitle);
			holder.emptyView = convertView.findViewById(R.id.cloud_item_empty_view);
			holder.emptyIcon = (ImageView) convertView
					.findViewById(R.id.cloud_item_empty_icon);
			holder.emptyTitle = (TextView) convertView
					.findViewById(R.id.cloud_item_empty_title);
			holder.errorView = convertView.findViewById(R.id.cloud_item_error_view);
			holder.loadingView = convertView.findViewById(R.id.cloud_item_loading_view);
			holder.loadingIcon = (ImageView) convertView
					.findViewById(R.id.cloud_item_loading_icon);
			holder.loadingTitle = (TextView) convertView
					.findViewById(R.id.cloud_item_loading_title);
			holder.retryView = convertView.findViewById(R.id.cloud_item_retry_view);
			holder.retryIcon = (ImageView) convertView
					.findViewById(R.id.cloud_item_retry_icon);
			holder.retryTitle = (TextView) convertView
					.findViewById(R.id.cloud_item_retry_title);
			// Storing the holder as the tag lets later binds skip every findViewById lookup.
			convertView.setTag(holder);
		} else {
			holder = (BtFileViewHolder) convertView.getTag();
		}
		SubTaskInfo item = getSubTask(position);
		if (item != null) {
			if (position % 2 == 0) {
				holder.rootView
						.setBackgroundResource(R.drawable.cloud_item_background_even);
			} else {
				holder.rootView
						.setBackgroundResource(R.drawable.cloud_item_background_odd);
			}
			final View itemView = holder.rootContainer;
			// Only the selected row shows its action container and every other row is collapsed,
			// so a redraw after selectedPosition changes closes the row that was open before.
			if (selectedPosition == position)
			{
				itemView.setVisibility(View.VISIBLE);
			}
			else
			{
				itemView.setVisibility(View.GONE);
			}
			holder.rootTitle.setText(item.name);
			holder.rootIcon.setImageResource(FileCategoryResolver
					.getIconResource(item.name));
			holder.rootSubtitle.setText(SizeFormatter.formatSizeWithPrecision(
					item.fileSize, 2));
			// A fresh listener captures this position and item, so a recycled view never acts on
			// the entry it showed earlier.
			BtFileItemClickListener clickListener = new BtFileItemClickListener(this, itemView, position, item);
			holder.errorView.setVisibility(View.GONE);
			holder.retryView.setVisibility(View.VISIBLE);
			holder.retryIcon.setImageResource(R.drawable.ic_retry);
			holder.retryTitle.setText(BrothersApplication.getInstance().getString(R.string.str_retry));
			// Folders get both an open button and a download button; plain files hide the second
			// button and use the first for download.
			if (item.isDirectory) {
				holder.loadingView.setVisibility(View.VISIBLE);
				holder.loadingIcon.setImageResource(R.drawable.ic_download);
				holder.loadingTitle.setText(BrothersApplication.getInstance().getString(R.string.str_download));
				holder.emptyIcon.setImageResource(R.drawable.ic_open);
				holder.emptyTitle.setText(BrothersApplication.getInstance().getString(R.string.str_open));
			} else {
				holder.loadingView.setVisibility(View.GONE);
				holder.emptyIcon.setImageResource(R.drawable.ic_download);
				holder.emptyTitle.setText(BrothersApplication.getInstance().getString(R.string.str_download));
			}
			holder.rootView.setOnClickListener(clickListener);
			holder.emptyView.setOnClickListener(clickListener);
			holder.loadingView.setOnClickListener(clickListener);
			holder.retryView.setOnClickListener(clickListener);
		}
		return convertView;
	}
}
