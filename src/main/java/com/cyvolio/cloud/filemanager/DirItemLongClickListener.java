/*
 * Handles long presses in the picture directory browser. Only in normal mode, and only when not
 * limited to sharing, does it store the pressed position in longClickPosition, open the long-click
 * menu and consume the event. Otherwise it returns false, reporting the press as not consumed.
 */
package com.cyvolio.cloud.filemanager;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.cloud.model.protocol.ProtocolStats;

final class DirItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final PhotoDirBrowserActivity activity;

    DirItemLongClickListener(PhotoDirBrowserActivity photoDirBrowserActivity) {
        activity = photoDirBrowserActivity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.currentMode == 0
                && !activity.justShare) {
            activity.longClickPosition = position;
            //加入菜单
            activity.showMenu(new LongClickMenu(activity, (byte) 0), false);
            ProtocolStats.reportTwoText(6001, "longClick", "PICTURE_DIR");
            return true;
        }
        return false;
    }
}
