/*
 * Dialog key listener for the explorer screen that consumes the Back and Search keys, so the
 * dialog it is set on does not react to either of them.
 */
package com.cyvolio.cloud.task.create;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
   
    /** 
     * BtFileExplorerActivity实例
     */
    final BtFileExplorerActivity activity;

    /**
     * 构造函数
     * 
     * @param activity BtFileExplorerActivity实例
     */
    BackKeyListener(BtFileExplorerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        
        // Returning true consumes the key; every other key returns false and gets the dialog's
        // normal handling.
        return KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode;
    }

}
