/*
 * Click listener that closes the file explorer screen by finishing the BtFileExplorerActivity it
 * was built with.
 */
package com.cyvolio.cloud.task.create;

import android.view.View;

final class CloseClickListener implements android.view.View.OnClickListener {
    
    /** 
     * BtFileExplorerActivity实例
     */
    final BtFileExplorerActivity activity;

    /**
     * 构造函数
     * 
     * @param activity BtFileExplorerActivity实例
     */
    CloseClickListener(BtFileExplorerActivity activity) {
        
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // No selection or task state is saved before the activity ends.
        activity.finish();
    }

}
