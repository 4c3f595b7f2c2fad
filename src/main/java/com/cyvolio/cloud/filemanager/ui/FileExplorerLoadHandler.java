/*
 * Handles messages for a FileExplorerView. A files-loaded message replaces view.items with the
 * loaded list and redraws, or shows the empty view and hides both item widgets when the list is
 * null or empty. After either outcome, the view's fileLoader, if set, receives the items. A
 * refresh message only redraws.
 */
package com.cyvolio.cloud.filemanager.ui;

import android.os.Message;
import android.view.View;

import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.filemanager.FileManagerBaseActivity;
import com.cyvolio.cloud.filemanager.loader.FileLoadMessages;

import java.util.List;

final class FileExplorerLoadHandler implements MessageListener {

    final FileExplorerView view;

    FileExplorerLoadHandler(FileExplorerView view) {
        this.view = view;
    }

    @Override
    public final void onMessage(Message message) {
        if (message.what == FileLoadMessages.MSG_FILES_LOADED) {
            List list = (List) message.obj;

            //加载数据完毕，显示数据
            if (list != null && list.size() > 0) {
                // Items are cleared before the new list is added, so a repeated load replaces
                // entries instead of duplicating them.
                view.items.clear();
                view.items.addAll(list);
                view.setViewMode(view.viewMode);
                view.refresh();
            } else {
                // Both item widgets are hidden; only the empty view stays visible.
                view.emptyView.setVisibility(View.VISIBLE);
                view.gridView.setVisibility(View.GONE);
                view.listView.setVisibility(View.GONE);
                view.items.clear();
                view.refresh();
            }

            // Runs for both outcomes, so the loader also sees an empty item set.
            if (view.fileLoader != null) {
                view.fileLoader.fetchFiles(view.items);
            }
        } else if (message.what == FileManagerBaseActivity.MSG_REFRESH) {
            // Sent by ThumbnailLoadCallback when a thumbnail arrives, so the adapter can redraw
            // with it.
            view.refresh();
        }
    }
}
