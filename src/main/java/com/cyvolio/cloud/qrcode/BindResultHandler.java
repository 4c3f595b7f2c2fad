/*
 * Receives the outcome of a remote device bind request, hides the camera screen's loading
 * indicator, and forwards the response to that screen's UI handler as message 5 on success or
 * message 6 otherwise, with the result code in arg1.
 */
package com.cyvolio.cloud.qrcode;

import android.os.Message;

import com.cyvolio.cloud.frame.remotectrl.response.BaseResponse;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;

final class BindResultHandler implements ResponseListener {
    final BindStartListener owner;

    BindResultHandler(BindStartListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onResult(int resultCode, BaseResponse response) {
        new StringBuilder("bind onComplete resultCode = ").append(resultCode);
        // Loading is hidden before either branch, so it disappears whether the bind succeeded or
        // failed.
        CameraActivity.hideLoading(this.owner.activity);
        // Only result code 0 counts as success; any other code, negative included, goes to message
        // 6.
        if(resultCode == 0) {
            Message message = this.owner.activity.uiHandler.obtainMessage(5);
            message.obj = response;
            message.arg1 = resultCode;
            message.sendToTarget();
        }
        else {
            Message message = this.owner.activity.uiHandler.obtainMessage(6);
            message.obj = response;
            message.arg1 = resultCode;
            message.sendToTarget();
        }
    }
}
