package com.cyvolio.cloud.cloudlist;

import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;

/**
 * Hands the records service's replies to the thunder list: 111 the list, 112 a delete, 114 the
 * sign-in, 115 the list's opening.
 */
final class InnerMessageCallback implements MessageListener {
    final CloudThunderList list;

    InnerMessageCallback(CloudThunderList list) {
        this.list = list;
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 111:
                list.handleResponseData(msg);
                break;
            case 112:
                list.handleDeleteResponseData(msg);
                break;
            case 114:
                list.handleLoginResponseData(msg);
                break;
            case 115:
                list.handleInitResponseData(msg);
                break;
            default:
                break;
        }
    }
}
