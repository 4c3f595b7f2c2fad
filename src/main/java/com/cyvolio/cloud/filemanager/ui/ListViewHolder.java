/*
 * List row holder that adds name, size and date text views to the shared thumbnail and check box.
 */
package com.cyvolio.cloud.filemanager.ui;

import android.widget.TextView;

final class ListViewHolder extends ItemViewHolder {

    final FileExplorerView view3;

	ListViewHolder(FileExplorerView view) {
        super(view);
        this.view3 = view;
    }

	public TextView nameText;

	public TextView sizeText;

	public TextView dateText;

}
