/*
 * Forwards list or grid item clicks to the view's FileExplorerItemListener by position; nothing
 * happens when no listener is set, and the listener's boolean result is ignored.
 */
package com.cyvolio.cloud.filemanager.ui;

import android.view.View;
import android.widget.AdapterView;

final class FileExplorerItemClickListener implements
		AdapterView.OnItemClickListener {

	final FileExplorerView view;

	FileExplorerItemClickListener(FileExplorerView view) {
        this.view = view;
    }

	@Override
	public final void onItemClick(AdapterView<?> parent, View child, int index,
			long id) {
		if (view.itemListener != null) {
			view.itemListener.onItemClick(index);
		}
	}
}
