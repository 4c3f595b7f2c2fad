/*
 * Touch listener that gives the download icon a pressed look by swapping to the hover image on
 * ACTION_DOWN and back to the normal image on ACTION_UP.
 */
package com.cyvolio.cloud.task.create;

import com.cyvolio.cloud.R;
import android.view.MotionEvent;
import android.view.View;

final class DownloadIconTouchListener implements android.view.View.OnTouchListener {
    
    /** 
     * BtFileExplorerActivity实例
     */
    final BtFileExplorerActivity activity;

    /**
     * 构造函数
     * 
     * @param activity BtFileExplorerActivity实例
     */
    DownloadIconTouchListener(BtFileExplorerActivity activity) {
        
        this.activity = activity;
    }
    
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        
        switch (event.getAction()) {
            
            case MotionEvent.ACTION_DOWN:
                activity.mDownloadIcon.setImageResource(R.drawable.bt_file_explorer_download_hover);
                break;
            case MotionEvent.ACTION_UP:
                activity.mDownloadIcon.setImageResource(R.drawable.bt_file_explorer_download_normal);
                break;
            // Other actions, such as moves, leave the current image unchanged.
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so a click listener on the same view still
        // fires.
        return false;
    }

}
