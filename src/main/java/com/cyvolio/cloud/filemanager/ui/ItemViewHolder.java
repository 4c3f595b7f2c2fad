/*
 * Base holder with the thumbnail and check box that FileExplorerAdapter fills in both list and
 * grid cells.
 */
package com.cyvolio.cloud.filemanager.ui;

import android.view.View;
import android.widget.ImageView;

class ItemViewHolder {

	final FileExplorerView view;

	ItemViewHolder(FileExplorerView view) {
        this.view = view;
    }

    public ImageView thumbnail;

    public View checkBox;
}
