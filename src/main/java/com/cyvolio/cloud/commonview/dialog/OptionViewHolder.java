package com.cyvolio.cloud.commonview.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of one row of a {@link BottomListDialog}, kept in the row's tag. */
final class OptionViewHolder {
	final BottomListDialog dialog;
	LinearLayout itemLayout;
	TextView labelText;
	TextView tagText;
	ImageView checkIcon;
	ImageView dividerLine;

	OptionViewHolder(BottomListDialog dialog, byte marker) {
		this.dialog = dialog;
	}
}
