/*
 * Grid cell holder that adds nothing beyond the shared thumbnail and check box.
 */
package com.cyvolio.cloud.filemanager.ui;

final class GridViewHolder extends ItemViewHolder {

    final FileExplorerView view2;

	GridViewHolder(FileExplorerView view) {
        super(view);
        this.view2 = view;
    }

}
