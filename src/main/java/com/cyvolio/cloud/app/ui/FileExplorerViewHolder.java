/*
 * Holds one explorer row's icon and name views; when both are null, FileExplorerAdapter treats the
 * row as a back-entry row.
 */
package com.cyvolio.cloud.app.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class FileExplorerViewHolder {
	public ImageView icon;
	public TextView name;
	
	final FileExplorerListView listView;
	
	public FileExplorerViewHolder(FileExplorerListView listView_) {
		this.listView = listView_;
	}
}
