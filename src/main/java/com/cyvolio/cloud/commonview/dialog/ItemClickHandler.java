/*
 * Handles taps on the dialog's option list. A tap on a row whose check icon is hidden makes that
 * row the selected one, redraws the list so the adapter moves the check, and passes the position
 * to the dialog's ItemSelectedListener.
 */
package com.cyvolio.cloud.commonview.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.cloud.R;

/**
 * Handler for a ListView item.
 *
 */
final class ItemClickHandler implements AdapterView.OnItemClickListener {
	
    /**
     * Dialog instance which owns this listener. 
     */
    final BottomListDialog dialog;
	
    ItemClickHandler(BottomListDialog dialog) {
        this.dialog = dialog;
    }

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The holder is the tag that OptionAdapter.getView sets on every row it returns.
		OptionViewHolder holder = (OptionViewHolder) view.getTag();
		if (holder.checkIcon.getVisibility() != View.VISIBLE) {
			if (holder != null) {
				holder.labelText.setTextColor(dialog.context.getResources().getColor(R.color.black_dark_2));
			}
			dialog.selectedItem = position;
			dialog.adapter.notifyDataSetChanged();
			if (dialog.itemSelectedListener != null) {
				dialog.itemSelectedListener.onItemSelected(position);
			}
		}
	}
}
