/*
 * Service listener that starts loading the explorer's data once the download service reports it is
 * ready, passing along the activity's current intent.
 */
package com.cyvolio.cloud.task.create;

import com.cyvolio.cloud.service.DownloadListener;
import com.cyvolio.cloud.service.DownloadService;

/**
 * BT详细界面服务连接监听器
 * 
 *
 */
final class DownloadServiceConnectionListener implements DownloadListener {

    /** 
     * BtFileExplorerActivity实例
     */
    final BtFileExplorerActivity activity;
    
    /**
     * 构造函数
     * 
     * @param activity BtFileExplorerActivity实例
     */
    DownloadServiceConnectionListener(BtFileExplorerActivity activity) {
       
        this.activity = activity;
    }
   
    @Override
    public final void onServiceReady(DownloadService downloadService) {
        // getIntent returns the intent the activity was started with, or the one last given
        // through setIntent.
        activity.loadData(activity.getIntent());
    }
    

}
