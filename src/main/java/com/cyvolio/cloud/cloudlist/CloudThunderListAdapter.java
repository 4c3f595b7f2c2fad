/*
 * Backs a list view with CloudThunderList's showingTasks, building one row per RecordItem from the
 * cloud_partner_list_item layout. Each row view is inflated once and its children cached in a
 * CloudViewHolder tag. Each getView call re-binds the alternating background, the action slots by
 * fileType, the edit-mode check mark from the list's selectedTaskIds, and the decoded title, icon
 * and size. At most one row shows its expandable panel: the one whose position equals
 * selectedPosition. Listeners created on each bind read and change that field and the list's
 * selection and edit state.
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
import com.cyvolio.cloud.cloudlist.protocol.RecordItem;
import com.cyvolio.cloud.core.FileCategoryResolver;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.util.SizeFormatter;
import com.cyvolio.cloud.frame.cloud.CloudViewHolder;
import com.cyvolio.cloud.util.codec.StringDecoder;

import java.io.UnsupportedEncodingException;

final class CloudThunderListAdapter extends BaseAdapter {
	/**
	 * Position of the row whose panel is open, or -1 when none; getView and the click listeners
	 * both rely on this single value.
	 */
	public int selectedPosition = -1;
	int rowHeight = 0;
	int availableWidth = 0;
	final CloudThunderList thunderList;

	CloudThunderListAdapter(CloudThunderList list) {
		// Row height is 80 dp in pixels, and availableWidth is the screen height minus 92 dp;
		// ItemClickListener uses both to work out a scroll offset when a row near the bottom is
		// expanded.
		rowHeight = DensityUtil.dipToPx(BrothersApplication.getInstance().getApplicationContext(), 80.0F);
		availableWidth = DeviceInfo.getScreenHeight()
				- DensityUtil.dipToPx(BrothersApplication.getInstance().getApplicationContext(), 92.0F);
		this.thunderList = list;
	}

	// Package-level entry point used by CloudThunderList.
	CloudThunderListAdapter(CloudThunderList list, byte marker) {
		// The byte argument is not read; construction is identical to the one-argument form.
		this(list);
	}

	/**
	 * Returns null for any position outside showingTasks instead of throwing, so getItem and
	 * getView tolerate stale positions.
	 */
	private RecordItem getItemAt(int position) {
		RecordItem item = null;
		if (position >= 0 && position < thunderList.showingTasks.size()) {
			item = thunderList.showingTasks.get(position);
		}
		return item;
	}

	@Override
	public int getCount() {
		return thunderList.showingTasks.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordItem item = null;
		CloudViewHolder holder = null;
		View view = convertView;

		// A recycled view without a tag is treated like a missing one and replaced, so the cast
		// below only ever meets views this adapter tagged.
		if (view == null || view.getTag() == null) {
			view = LayoutInflater.from(BrothersApplication.getInstance().getApplicationContext())
					.inflate(R.layout.cloud_partner_list_item, null);

			holder = new CloudViewHolder();
			holder.loadingView = view.findViewById(R.id.video_loading_before);
			holder.loadingIcon = (ImageView) view.findViewById(R.id.video_loading_before_icon);
			holder.loadingTitle = (TextView) view.findViewById(R.id.video_loading_before_title);
			holder.errorView = view.findViewById(R.id.video_loading_failed);
			holder.errorIcon = (ImageView) view.findViewById(R.id.video_loading_failed_icon);
			holder.errorTitle = (TextView) view.findViewById(R.id.video_loading_failed_title);
			holder.retryView = view.findViewById(R.id.video_down_before);
			holder.retryIcon = (ImageView) view.findViewById(R.id.video_down_before_icon);
			holder.retryTitle = (TextView) view.findViewById(R.id.video_down_before_title);
			holder.emptyView = view.findViewById(R.id.download_list);
			holder.emptyIcon = (ImageView) view.findViewById(R.id.download_list_icon);
			holder.emptyTitle = (TextView) view.findViewById(R.id.download_list_title);
			holder.rootIcon = (ImageView) view.findViewById(R.id.cover);
			holder.rootSubtitle = (TextView) view.findViewById(R.id.item_subtitle);
			holder.rootTitle = (TextView) view.findViewById(R.id.item_title);
			holder.rootContainer = view.findViewById(R.id.expandable_panel);
			holder.rootView = view.findViewById(R.id.item_root);
			holder.tipView = view.findViewById(R.id.edit_mode_state);
			holder.tipIcon = (ImageView) view.findViewById(R.id.selected_mark);
			holder.footerView = view.findViewById(R.id.item_folder);
			holder.footerDivider = view.findViewById(R.id.video_divider);

			view.setTag(holder);
		} else {
			holder = (CloudViewHolder) view.getTag();
		}

		// When the item is null, the per-item binding is skipped, but the edit-mode block still
		// runs and shows the mark unselected.
		item = getItemAt(position);
		if (item != null) {
			// Even positions use recipe_item_0 and odd ones recipe_item_1; for example, rows 0, 2
			// and 4 share one background.
			if (position % 2 == 0) {
				holder.rootView.setBackgroundResource(R.drawable.recipe_item_0);
			} else {
				holder.rootView.setBackgroundResource(R.drawable.recipe_item_1);
			}

			// Only the first row shows the divider.
			if (position == 0) {
				holder.footerDivider.setVisibility(View.VISIBLE);
			} else {
				holder.footerDivider.setVisibility(View.GONE);
			}

			holder.loadingView.setVisibility(View.VISIBLE);
			holder.retryView.setVisibility(View.VISIBLE);
			holder.loadingIcon.setImageResource(R.drawable.loading42);
			holder.retryIcon.setImageResource(R.drawable.play_button5);
			holder.loadingTitle.setText(BrothersApplication.getInstance().getString(R.string.pre_loading));
			holder.retryTitle.setText(BrothersApplication.getInstance().getString(R.string.pre_play));

			// Type 1 gets the folder icon, the download-list title and a visible play button in
			// the error slot. Any other type clears and hides that slot, so a recycled row does
			// not keep the previous item's button.
			switch (item.fileType) {
			case 1:
				holder.emptyIcon.setImageResource(R.drawable.folder);
				holder.emptyTitle.setText(BrothersApplication.getInstance().getString(R.string.pre_download_list));
				holder.errorIcon.setImageResource(R.drawable.play_button3);
				holder.errorTitle.setText(BrothersApplication.getInstance().getString(R.string.video_play));

				holder.errorIcon.setVisibility(View.VISIBLE);
				holder.errorTitle.setVisibility(View.VISIBLE);
				holder.errorView.setVisibility(View.VISIBLE);
				break;
			default:
				holder.emptyIcon.setImageResource(R.drawable.media_folder_shadow1);
				holder.emptyTitle.setText(BrothersApplication.getInstance().getString(R.string.video_play));
				holder.errorIcon.setImageDrawable(null);
				holder.errorTitle.setText(null);
				holder.errorView.setVisibility(View.GONE);
				holder.errorIcon.setVisibility(View.GONE);
				holder.errorTitle.setVisibility(View.GONE);
				break;
			}
		}

		// In edit mode the footer and empty slots become invisible, keeping their space, and the
		// selection mark is shown checked when the item's recordId is in selectedTaskIds. Outside
		// edit mode the mark is removed and its image cleared.
		if (thunderList.editMode) {
			holder.footerView.setVisibility(View.INVISIBLE);
			holder.emptyView.setVisibility(View.INVISIBLE);

			if (item != null && thunderList.selectedTaskIds.contains(item.recordId)) {
				holder.tipIcon.setImageResource(R.drawable.btn_select_pre);
			} else {
				holder.tipIcon.setImageResource(R.drawable.btn_select);
			}

			holder.tipView.setVisibility(View.VISIBLE);
		} else {
			holder.footerView.setVisibility(View.VISIBLE);
			holder.emptyView.setVisibility(View.VISIBLE);
			holder.tipView.setVisibility(View.GONE);
			holder.tipIcon.setImageBitmap(null);
		}

		if (item != null) {
			String name = item.name;
			try {
				// If decoding throws, the raw name is shown.
				name = StringDecoder.decode(name);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

			holder.rootTitle.setText(name);
			// BT tasks share one fixed icon; other items get an icon chosen from the decoded name.
			if (CloudThunderList.isBtTask(item)) {
				holder.rootIcon.setImageResource(R.drawable.example_view);
			} else {
				holder.rootIcon.setImageResource(FileCategoryResolver.getIconResource(name));
			}

			// A size of zero or less shows the unknown-size text; otherwise the size is formatted
			// with two decimals.
			if (item.size > 0) {
				holder.rootSubtitle.setText(SizeFormatter.formatSizeWithPrecision(item.size, 2));
			} else {
				holder.rootSubtitle.setText(R.string.unkown_size);
			}
		}

		if (item != null) {
			View container = holder.rootContainer;
			// Panel visibility is reset on every bind because views are recycled; without this, an
			// open panel would reappear on whichever row reuses the view.
			if (selectedPosition == position) {
				container.setVisibility(View.VISIBLE);
			} else {
				container.setVisibility(View.GONE);
			}

			// New listeners are made on each bind so they capture this row's item, panel and
			// position. One click listener serves all five clickable slots and dispatches on the
			// clicked view id.
			ItemClickListener itemClick = new ItemClickListener(this, item, container, position);
			ItemLongClickListener itemLongClick = new ItemLongClickListener(this, item);

			holder.loadingView.setOnClickListener(itemClick);
			holder.errorView.setOnClickListener(itemClick);
			holder.retryView.setOnClickListener(itemClick);
			holder.emptyView.setOnClickListener(itemClick);
			holder.rootView.setOnClickListener(itemClick);
			holder.rootView.setOnLongClickListener(itemLongClick);
		}

		return view;
	}
}
