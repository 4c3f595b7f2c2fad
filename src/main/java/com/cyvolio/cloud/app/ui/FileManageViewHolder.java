/*
 * Caches the views of one file_manage row, namely the icon, name, size, path and selection mark,
 * so FileManageAdapter can reuse them.
 */
package com.cyvolio.cloud.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class FileManageViewHolder {
	public ImageView icon;
	public TextView name;
	public TextView size;
	public TextView path;
	public View selectedMark;
	
	final FileManageView manageView;
	
	public FileManageViewHolder(FileManageView manageView_) {
		this.manageView = manageView_;
	}
}
