/*
 * Groups three TextView references and one ImageView reference in public mutable fields.
 */
package com.cyvolio.cloud.vod.playlist;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	public TextView titleView;
	public TextView durationView;
	public TextView dateView;
	public ImageView iconView;
}
