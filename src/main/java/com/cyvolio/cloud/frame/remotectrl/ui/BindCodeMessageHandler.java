/*
 * Handles bind results for BindDeviceWithActiveCodeActivity. It writes the outcome into the
 * activity's bindSuccess, peerId and errorCode fields, then calls finishWithResult. Those fields
 * must be set before that call reads them.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.frame.remotectrl.response.BaseResponse;

final class BindCodeMessageHandler implements MessageListener {
    final BindDeviceWithActiveCodeActivity activity;

    BindCodeMessageHandler(BindDeviceWithActiveCodeActivity bindDeviceWithActiveCodeActivity) {
        activity = bindDeviceWithActiveCodeActivity;
    }

    @Override
    public final void onMessage(Message message) {
        switch (message.what) {
            case 0: {
                BaseResponse resp = (BaseResponse) message.obj;
                // On message 0, a null response leaves bindSuccess and peerId as they were, and
                // only errorCode is taken from arg1.
                if (resp != null) {
                    activity.bindSuccess = true;
                    activity.peerId = resp.message;
                }
                activity.errorCode = message.arg1;
                break;
            }
            case 1: {
                activity.bindSuccess = false;
                activity.peerId = "";
                activity.errorCode = message.arg1;
                break;
            }
            default:
                break;
        }

        // Runs for every message, including unknown what values; those finish with whatever the
        // fields already held.
        activity.finishWithResult();
    }
}
