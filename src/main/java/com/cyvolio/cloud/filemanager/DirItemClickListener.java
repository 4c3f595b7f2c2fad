/*
 * Handles grid taps in the picture directory browser. The tapped position is used as an index into
 * the activity's selectedDirs list. In normal mode (0) the directory opens in
 * TypedFileExplorerActivity. In selection mode the tap toggles that directory's selection.
 */
package com.cyvolio.cloud.filemanager;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.filemanager.loader.FileLoadMessages;
import com.cyvolio.cloud.filemanager.loader.LoaderFactory;
import com.cyvolio.cloud.filemanager.data.DirEntry;
import com.cyvolio.cloud.filemanager.data.FileScanner;
import com.cyvolio.cloud.model.protocol.ProtocolStats;

final class DirItemClickListener implements AdapterView.OnItemClickListener {
    final PhotoDirBrowserActivity activity;

    DirItemClickListener(PhotoDirBrowserActivity photoDirBrowserActivity) {
        activity = photoDirBrowserActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DirEntry dir = activity.selectedDirs.get(position);
        if (activity.currentMode == 0) {
            // The picture loader for this directory goes to the explorer with the directory name
            // as its title. The explorer then shows that name instead of the category title while
            // in its normal mode.
            FileLoadMessages load = LoaderFactory.create(FileCategory.E_PICTURE_CATEGORY, dir);
            TypedFileExplorerActivity.startWithTitle(activity, load, FileCategory.E_PICTURE_CATEGORY,
                    dir.getName(), activity.justShare);
            ProtocolStats.reportTwoText(6001, "type", "PICTURE_DIR");
        } else {
            // The selection is toggled before updateTitle, so the folder count and the action
            // button's enabled state reflect this tap.
            FileScanner.toggleSelection(dir);
            activity.updateTitle();
            activity.refreshViews();
        }
    }
}
