/*
 * Sends each message to the GroupListFragment handler picked by its what value: 3100 goes to
 * onGroupListLoaded, 3104 to onGroupOperated and 3108 to onHotGroupsLoaded. Each handler gets the
 * fragment and the whole message. Any other value is ignored.
 */
package com.cyvolio.cloud.resourcegroup;

import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;

final class GroupListMessageHandler implements MessageListener {
    GroupListMessageHandler(GroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMessage(Message message) {
        switch (message.what) {
            case 3100: {
                GroupListFragment.onGroupListLoaded(this.fragment, message);
                break;
            }
            case 3104: {
                GroupListFragment.onGroupOperated(this.fragment, message);
                break;
            }
            case 3108: {
                GroupListFragment.onHotGroupsLoaded(this.fragment, message);
                break;
            }
            default: {
                break;
            }
        }
    }

    final GroupListFragment fragment;
}
