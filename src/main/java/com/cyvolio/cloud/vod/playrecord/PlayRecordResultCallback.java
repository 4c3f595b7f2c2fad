/*
 * Receives the result of a play-address request. On resultCode 0 it opens the player with
 * savePath. Whatever the result, if the shared loading dialog is showing, it removes the dialog's
 * cancel listener, dismisses it and clears the static field.
 */
package com.cyvolio.cloud.vod.playrecord;

import com.cyvolio.cloud.util.CommonUtil;
import com.cyvolio.cloud.util.task.TaskCallbackAdapter;

final class PlayRecordResultCallback extends TaskCallbackAdapter {

	final PlayRecordActivtiy activity;
	
	PlayRecordResultCallback(PlayRecordActivtiy activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onResult(int resultCode, String cid, String gcid,
            String requestName, String location, String savePath) {
        super.onResult(resultCode, cid, gcid, requestName, location, savePath);
        if (resultCode == 0) {
            CommonUtil.openPlayer(activity, savePath);
        }
        if (PlayRecordActivtiy.loadingDialog != null && PlayRecordActivtiy.loadingDialog.isShowing()) {
        	PlayRecordActivtiy.loadingDialog.setOnCancelListener(null);
        	PlayRecordActivtiy.loadingDialog.dismiss();
        	PlayRecordActivtiy.loadingDialog = null;
        }
    }
    
}
