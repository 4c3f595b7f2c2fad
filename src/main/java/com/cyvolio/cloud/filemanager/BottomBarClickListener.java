/*
 * Handles the picture directory browser's bottom action button. It counts the selected directories
 * in the activity's list and, in selection mode, passes that list to deleteItems.
 */
package com.cyvolio.cloud.filemanager;

import android.view.View;

import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.filemanager.data.FileScanner;

final class BottomBarClickListener implements View.OnClickListener {
    final PhotoDirBrowserActivity activity;

    BottomBarClickListener(PhotoDirBrowserActivity photoDirBrowserActivity) {
        activity = photoDirBrowserActivity;
    }

    @Override
    public final void onClick(View v) {
        int count = FileScanner.countSelected(activity.selectedDirs);
        new StringBuilder("doBottomBarClickAction:").append(count);
        // With nothing selected, a toast asks for at least one directory and the click stops here,
        // so deleteItems never runs with an empty selection.
        if (count == 0) { //若还没选择则提示
            ToastUtil.show(activity.getApplicationContext(), "请至少选择一个目录");
            return;
        }
        // 选择模式下删除选中的目录
        if (activity.currentMode == 1) {
            activity.deleteItems(activity.selectedDirs);
        }
    }
}
