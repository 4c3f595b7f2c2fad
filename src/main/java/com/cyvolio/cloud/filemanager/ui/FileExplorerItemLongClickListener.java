/*
 * Routes long clicks to the view's item listener, but only when a listener exists and the view is
 * in selection mode 1.
 */
package com.cyvolio.cloud.filemanager.ui;

import android.view.View;
import android.widget.AdapterView;

final class FileExplorerItemLongClickListener implements
		AdapterView.OnItemLongClickListener {

	final FileExplorerView view;

	FileExplorerItemLongClickListener(FileExplorerView view) {
        this.view = view;
    }

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View child,
			int index, long id) {
		// long clicks are handled only in selection mode 1 (no check boxes)
		if (this.view.itemListener != null && view.selectionMode == 1) {
			this.view.itemListener.onItemLongClick(index);
			// Returning true consumes the event, so no ordinary click follows the long press.
			return true;
		}
		// False leaves the event unconsumed, so the widget still delivers the normal click.
		return false;
	}

}
