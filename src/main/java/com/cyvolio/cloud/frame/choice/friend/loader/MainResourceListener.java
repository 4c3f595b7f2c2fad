/*
 * Receives page type 0 resource lists from FriendResources and forwards them to the dispatcher's
 * target as CHOICE_FRIEND_GROUP_LOADED. A failure, a null page or items that are not a List each
 * send a null payload. Success sends a ChoiceInfo list with type 3 that keeps each entry's score.
 * Nothing is sent while the dispatcher has no target.
 */
package com.cyvolio.cloud.frame.choice.friend.loader;

import com.cyvolio.cloud.frame.choice.ChoiceDataManager;
import com.cyvolio.cloud.frame.choice.ChoiceInfo;
import com.cyvolio.cloud.model.protocol.friendresource.FriendInfo;
import com.cyvolio.cloud.model.protocol.friendresource.ResourceListPage;
import com.cyvolio.cloud.model.protocol.friendresource.ResourceListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面类型为0的资源列表请求回调
 * */
final class MainResourceListener implements ResourceListener {

    final ResourceListDispatcher owner;

    MainResourceListener(ResourceListDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure() {
        if (owner.target != null) {
            owner.target.obtainMessage(ChoiceDataManager.CHOICE_FRIEND_GROUP_LOADED, 0,
                    0, null).sendToTarget();
        }
    }

    @Override
    public final void onSuccess(ResourceListPage page) {
        // instanceof is also false for null items, so this check guards the cast in the loop
        // below.
        if (page == null || !(page.items instanceof List<?>)) {
            if (owner.target != null) {
                owner.target.obtainMessage(ChoiceDataManager.CHOICE_FRIEND_GROUP_LOADED,
                        0, 0, null).sendToTarget();
            }
            return;
        }

        List<ChoiceInfo> choiceInfos = new ArrayList<ChoiceInfo>();
        for (Object object : (List<?>) page.items) {
            // Each element must be a FriendInfo, because the cast throws ClassCastException
            // otherwise.
            FriendInfo friendInfo = (FriendInfo) object;
            // formattedSize goes into the description slot and the entry's own score is kept.
            ChoiceInfo choiceInfo = new ChoiceInfo(friendInfo.imageUrl, friendInfo.name,
                    friendInfo.formattedSize, friendInfo.detailUrl, friendInfo.score,
                    3);
            choiceInfos.add(choiceInfo);
        }

        if (owner.target != null) {
            owner.target.obtainMessage(ChoiceDataManager.CHOICE_FRIEND_GROUP_LOADED, 0,
                    0, choiceInfos).sendToTarget();
        }
    }

    @Override
    public final int getPageType() {
        // Page type 0, where SubResourceListener returns 1.
        return 0;
    }
}
