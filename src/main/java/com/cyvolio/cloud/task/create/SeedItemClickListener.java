/*
 * Item click listener that toggles one torrent entry in the activity's selection, then redraws the
 * list and updates the download text.
 */
package com.cyvolio.cloud.task.create;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.cloud.service.TorrentSeedInfo;

final class SeedItemClickListener implements AdapterView.OnItemClickListener {
    
    @Override
    public final void onItemClick(android.widget.AdapterView<?> adapterview, View view, int position, long id) {
        
        boolean isExist = false;
        TorrentSeedInfo item = activity.mSeedInfos.get(position);
        int index = item.mFileIndex;

        // An entry counts as selected when any item in mSelected has the same mFileIndex; on a
        // match the clicked object is passed to remove and the scan stops.
        for (int i = 0; i < activity.mSelected.size(); i++) {
            if (activity.mSelected.get(i).mFileIndex == index) {
                
                activity.mSelected.remove(item);
                isExist = true;
                break;
            }
        }

        if (!isExist) {
            activity.mSelected.add(item);
        }

        // The adapter reads mSelected directly, so a redraw is enough to show the new check state.
        activity.mAdapter.notifyDataSetChanged();
        activity.updateDownloadTxt();
    }
    
    /**
     * BtFileExplorerActivity实例
     */
    final BtFileExplorerActivity activity;

    /**
     * 构造函数
     *
     * @param activity BtFileExplorerActivity实例
     */
    SeedItemClickListener(BtFileExplorerActivity activity) {

        this.activity = activity;
    }
}
