/*
 * Adapter that draws the dialog's option rows from its items list and selectedItem, both read live
 * from the owning BottomListDialog. Each row shows its text and an optional recommend tag, with a
 * check icon on the selected row and a divider on every row but the last. getView stores a holder
 * as the row's tag, and ItemClickHandler reads that tag to tell whether a tapped row is already
 * selected.
 */
package com.cyvolio.cloud.commonview.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.DeviceInfo;

/**
 * Option adapter class.
 *
 */
final class OptionAdapter extends BaseAdapter {
	
	/**
	 * Dialog instance which owns this adapter. 
	 */
	final BottomListDialog dialog;
	
	private OptionAdapter(BottomListDialog dialog) {
		this.dialog = dialog;
	}

	OptionAdapter(BottomListDialog dialog, byte ignored) {
		this(dialog);
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		return dialog.items.size();
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int position) {
		return dialog.items.get(position);
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A reused row brings back its holder from the tag; every view reference is looked up
		// again below anyway, so both paths end with the same fields set.
		OptionViewHolder holder = new OptionViewHolder(dialog, (byte) 0);
		if (convertView == null) {
			convertView = LayoutInflater.from(dialog.context).inflate(R.layout.layout_option_item, null);
		} else {
			holder = (OptionViewHolder) convertView.getTag();
		}
		OptionItem item = dialog.items.get(position);
		holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.dialog_list_item);
		holder.labelText = (TextView) convertView.findViewById(R.id.dialog_list_item_text);
		holder.labelText.setText(item.text);
		holder.tagText = (TextView) convertView.findViewById(R.id.dialog_list_item_icon);
		if (item.hideTag) {
			holder.tagText.setVisibility(View.GONE);
		} else {
			holder.tagText.setVisibility(View.VISIBLE);
			holder.tagText.setText(dialog.context.getString(R.string.dialog_recommend));
		}
		// Maximum label width in pixels while a tag shows: 470/720 of the screen width, e.g. 1080
		// px gives 705 px.
		int width = DeviceInfo.getScreenWidth() * 470 / 720;
		// True exactly when the tag is visible; only then is the label shortened with a trailing
		// ellipsis to fit that width.
		boolean hideIcon = holder.tagText.getVisibility() == View.VISIBLE;
		
		if (hideIcon) { //显示标签时，缩窄ItemText宽度
			CharSequence ellipsiezedText = TextUtils.ellipsize(
					holder.labelText.getText(), holder.labelText.getPaint(), width,
					TextUtils.TruncateAt.END);
			holder.labelText.setText(ellipsiezedText);
		}
		
		holder.checkIcon = (ImageView) convertView.findViewById(R.id.dialog_list_item_selected);
		if (position == dialog.selectedItem) {
			holder.checkIcon.setVisibility(View.VISIBLE);
			if (holder != null) {
				holder.labelText.setTextColor(dialog.context.getResources().getColor(R.color.black_dark_2));
			}
		} else {
			holder.checkIcon.setVisibility(View.GONE);
			if (holder != null) {
				holder.labelText.setTextColor(dialog.context.getResources().getColor(R.color.black_dark_1));
			}
		}
		holder.dividerLine = (ImageView) convertView.findViewById(R.id.dialog_list_item_line);
		// The last row gets no divider, so the list does not end with a line.
		if (position == dialog.items.size() - 1) {
			holder.dividerLine.setVisibility(View.GONE);
		} else {
			holder.dividerLine.setVisibility(View.VISIBLE);
		}
		convertView.setTag(holder);
		return convertView;
	}
}
