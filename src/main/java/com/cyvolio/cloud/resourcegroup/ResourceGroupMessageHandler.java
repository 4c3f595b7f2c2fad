package com.cyvolio.cloud.resourcegroup;

import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;

final class ResourceGroupMessageHandler implements MessageListener {
    final ResourceGroupActivity activity;

    ResourceGroupMessageHandler(ResourceGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessage(Message message) {
        // Codes with no case here are ignored.
        switch (message.what) {
            case 3101:
                this.activity.handleGroupInfo(message);
                return;
            case 3102:
                this.activity.handleResourceList(message);
                return;
            case 100:
                this.activity.handleResourceResult(message, true);
                return;
            // A 101 result runs both handleResourceResult(false) and handleLoginState, while 100
            // runs only the former.
            case 101:
                this.activity.handleResourceResult(message, false);
                // 继续执行 3109 的处理
            case 3109:
                this.activity.handleLoginState(message);
                return;
            case 3104:
                this.activity.handleJoinResult(message);
                return;
            case 3106:
                this.activity.handleOperationResult(message);
                return;
            case 3110:
                this.activity.handleRefreshResult(message);
                return;
            default:
                return;
        }
    }
}
