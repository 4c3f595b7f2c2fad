/*
 * Toggles select-all: when the selection has as many entries as the list it is emptied, otherwise
 * every entry is selected; then the download text and the list are refreshed.
 */
package com.cyvolio.cloud.task.create;

import android.view.View;

import com.cyvolio.cloud.service.TorrentSeedInfo;

final class SelectAllClickListener implements android.view.View.OnClickListener {
    
   
    /** 
     * BtFileExplorerActivity实例
     */
    final BtFileExplorerActivity activity;

    /**
     * 构造函数
     * 
     * @param activity BtFileExplorerActivity实例
     */
    SelectAllClickListener(BtFileExplorerActivity activity) {
        
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        
        // Only the sizes are compared, so any selection equal in size to the list counts as all
        // selected.
        if (activity.mSelected.size() == activity.mSeedInfos.size()) {
            activity.mSelected.clear();
        }
        else {
            // Clearing first and checking contains keeps each entry in mSelected at most once,
            // even if the list holds duplicates.
            activity.mSelected.clear();
            for (TorrentSeedInfo item : activity.mSeedInfos) {
                if (!activity.mSelected.contains(item)) {
                    activity.mSelected.add(item);
                }
            }
        }

        activity.updateDownloadTxt();
        activity.mAdapter.notifyDataSetChanged();

    }

}
