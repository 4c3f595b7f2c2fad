/*
 * Caches one row's icon, name, size and checkbox views, so that FileListAdapter can rebind a
 * recycled row without looking those views up again.
 */
package com.cyvolio.cloud.tmp;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class FileListViewHolder {
	public CheckBox checkBox;
	public ImageView icon;
	public TextView nameView;
	public TextView sizeView;
	final PCTransferFileListActivity activity;

	FileListViewHolder(PCTransferFileListActivity activity) {
		this.activity = activity;
	}
}
