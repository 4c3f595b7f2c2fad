/*
 * Backs the VOD list of CloudVodList, drawing each displayList entry as a row with a decoded name,
 * a local or cloud icon and a size. The hidden action strip shows only for selectedPosition, which
 * the click listener toggles. In edit mode the open button and footer are hidden, and a check icon
 * shows whether the entry is selected. Each bind attaches a fresh VodItemClickListener and
 * VodItemLongClickListener for the current item and position, and itemHeight and availableHeight
 * feed the listener's scroll arithmetic.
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
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.util.SizeFormatter;
import com.cyvolio.cloud.frame.cloud.CloudViewHolder;
import com.cyvolio.cloud.util.codec.StringDecoder;
import com.cyvolio.common.yunbo.XLYB_VODINFO;

import java.io.UnsupportedEncodingException;

final class VodListAdapter extends BaseAdapter {
	final CloudVodList vodList;

	VodListAdapter(CloudVodList cloudVodList) {
		this.vodList = cloudVodList;
	}

	/**
	 * Index of the single expanded row, -1 for none; the long-click listener resets it when edit
	 * mode starts.
	 */
	public int selectedPosition = -1;
	
	int itemHeight = DensityUtil.dpToPx(BrothersApplication.getInstance().getApplicationContext(), 80.0F);
	/**
	 * Screen height minus 92dp, a larger reserve than the BT list's 48dp; the click listener also
	 * subtracts the window's top inset.
	 */
	int availableHeight = DeviceInfo.getScreenHeight() - DensityUtil.dpToPx(BrothersApplication.getInstance().getApplicationContext(), 92.0F);
		
	/**
	 * Returns null for any position outside displayList.
	 */
	private XLYB_VODINFO getVodInfo(int position) {
		XLYB_VODINFO item = null;
		if (position >= 0
				&& position < this.vodList.displayList
						.size()) {
			item = this.vodList.displayList.get(position);
		}
		return item;
	}

	@Override
	public int getCount() {
		return this.vodList.displayList.size();
	}

	@Override
	public Object getItem(int position) {
		return getVodInfo(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CloudViewHolder holder = null;
		// Any tagged view is treated as holding a CloudViewHolder; views with no tag are inflated
		// fresh.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater
					.from(BrothersApplication.getInstance().getApplicationContext())
					.inflate(R.layout.cloud_item, null);
			holder = new CloudViewHolder();
			holder.loadingView = convertView
					.findViewById(R.id.cloud_item_loading_view);
			holder.loadingIcon = (ImageView) convertView
					.findViewById(R.id.cloud_item_loading_icon);
			holder.loadingTitle = (TextView) convertView
					.findViewById(R.id.cloud_item_loading_title);
			holder.errorView = convertView
					.findViewById(R.id.cloud_item_error_view);
			holder.errorIcon = (ImageView) convertView
					.findViewById(R.id.cloud_item_error_icon);
			holder.errorTitle = (TextView) convertView
					.findViewById(R.id.cloud_item_error_title);
			holder.retryView = convertView
					.findViewById(R.id.cloud_item_retry_view);
			holder.retryIcon = (ImageView) convertView
					.findViewById(R.id.cloud_item_retry_icon);
			holder.retryTitle = (TextView) convertView
					.findViewById(R.id.cloud_item_retry_title);
			holder.emptyView = convertView
					.findViewById(R.id.cloud_item_empty_view);
			holder.emptyIcon = (ImageView) convertView
					.findViewById(R.id.cloud_item_empty_icon);
			holder.emptyTitle = (TextView) convertView
					.findViewById(R.id.cloud_item_empty_title);
			holder.rootIcon = (ImageView) convertView
					.findViewById(R.id.cloud_item_root_icon);
			holder.rootSubtitle = (TextView) convertView
					.findViewById(R.id.cloud_item_root_subtitle);
			holder.rootTitle = (TextView) convertView
					.findViewById(R.id.cloud_item_root_title);
			holder.rootContainer = convertView
					.findViewById(R.id.cloud_item_root_container);
			holder.rootView = convertView.findViewById(R.id.cloud_item_root_view);
			holder.tipView = convertView.findViewById(R.id.cloud_tip_view);
			holder.tipIcon = (ImageView) convertView
					.findViewById(R.id.cloud_tip_icon);
			holder.footerView = convertView.findViewById(R.id.cloud_footer_view);
			holder.footerDivider = convertView.findViewById(R.id.cloud_footer_divider);
			convertView.setTag(holder);
		} else {
			holder = (CloudViewHolder) convertView.getTag();
		}
		final XLYB_VODINFO item = getVodInfo(position);
		if (item != null) {
			if (position % 2 == 0) {
				holder.rootView
						.setBackgroundResource(R.drawable.cloud_item_background_even);
			} else {
				holder.rootView
						.setBackgroundResource(R.drawable.cloud_item_background_odd);
			}

			// Only the first row shows its footer divider.
			if(position == 0)
			{
				holder.footerDivider.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.footerDivider.setVisibility(View.GONE);				
			}
			// The loading, retry and error buttons are always shown with fixed icons; the click
			// listener gives them select, file-action and detail actions.
			holder.loadingView.setVisibility(View.VISIBLE);
			holder.retryView.setVisibility(View.VISIBLE);
			holder.loadingIcon.setImageResource(R.drawable.ic_loading);
			holder.retryIcon.setImageResource(R.drawable.ic_retry);
			holder.loadingTitle.setText(BrothersApplication.getInstance().getString(R.string.str_loading));
			holder.retryTitle.setText(BrothersApplication.getInstance().getString(R.string.str_retry));
			// Local entries get an open-local button and remote ones a plain open button; the
			// error button reads download in both.
			if (CloudVodList.isLocalUrl(item.src_url)) {
				holder.emptyIcon.setImageResource(R.drawable.ic_open_local);
				holder.emptyTitle.setText(BrothersApplication.getInstance().getString(R.string.str_open_local));
				holder.errorView.setVisibility(View.VISIBLE);
				holder.errorIcon.setImageResource(R.drawable.ic_error);
				holder.errorTitle.setText(BrothersApplication.getInstance().getString(R.string.str_download));
			} else {
				holder.emptyIcon.setImageResource(R.drawable.ic_open);
				holder.emptyTitle.setText(BrothersApplication.getInstance().getString(R.string.str_open));
				holder.errorView.setVisibility(View.VISIBLE);
				holder.errorIcon.setImageResource(R.drawable.ic_error);
				holder.errorTitle.setText(BrothersApplication.getInstance().getString(R.string.str_download));
			}
		}
		// Edit mode uses INVISIBLE rather than GONE for the footer and open button, so they still
		// take up layout space.
		if (this.vodList.editMode) {
			holder.footerView.setVisibility(View.INVISIBLE);
			holder.emptyView.setVisibility(View.INVISIBLE);
			// A missing item shows the unselected icon.
			if (item != null && CloudVodList.isSelected(
							this.vodList, item.src_url, item.url_hash)) {
				holder.tipIcon.setImageResource(R.drawable.cloudlist_item_select);
			} else {
				holder.tipIcon.setImageResource(R.drawable.cloudlist_item_unselect);
			}
			holder.tipView.setVisibility(View.VISIBLE);
		} else {
			holder.footerView.setVisibility(View.VISIBLE);
			holder.emptyView.setVisibility(View.VISIBLE);
			holder.tipView.setVisibility(View.GONE);
			// Clearing the bitmap drops the check image when leaving edit mode.
			holder.tipIcon.setImageBitmap(null);
		}
		if (item != null) {
			String vodFileName = item.filename;
			// If decoding throws either exception, the raw filename set above is shown instead.
			try {
				vodFileName = StringDecoder.decode(vodFileName);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e){
				e.printStackTrace();				
			}
			holder.rootTitle.setText(vodFileName);
			if (CloudVodList.isLocalUrl(item.src_url)) {
				holder.rootIcon
						.setImageResource(R.drawable.cloudlist_local);
			} else {
				holder.rootIcon
						.setImageResource(R.drawable.cloudlist_cloud);
			}
			// A size of zero or less shows the unknown string instead of a formatted size.
			if (item.filesize > 0) {
				holder.rootSubtitle.setText(SizeFormatter
						.formatSizeWithPrecision(item.filesize, 2));
			} else {
				holder.rootSubtitle.setText(R.string.str_unknown);
			}
		}
		if (item != null) {
			final View itemView = holder.rootContainer;
			if (selectedPosition == position)
			{
				itemView.setVisibility(View.VISIBLE);
			}
			else
			{
				itemView.setVisibility(View.GONE);
			}
			// New listeners on each bind keep a recycled view tied to the item now at this
			// position.
			final VodItemClickListener clickListener = new VodItemClickListener(this, item, itemView, position);
			final VodItemLongClickListener longClickListener = new VodItemLongClickListener(this, item);
			holder.loadingView.setOnClickListener(clickListener);
			holder.errorView.setOnClickListener(clickListener);
			holder.retryView.setOnClickListener(clickListener);
			holder.emptyView.setOnClickListener(clickListener);
			holder.rootView.setOnClickListener(clickListener);
			holder.rootView.setOnLongClickListener(longClickListener);
		}
		return convertView;
	}
}
