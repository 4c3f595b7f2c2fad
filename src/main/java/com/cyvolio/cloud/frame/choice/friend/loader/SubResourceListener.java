/*
 * Counterpart of MainResourceListener for page type 1. Results go out as
 * CHOICE_HOT_RESOURCE_LOADED, and each ChoiceInfo gets type 2 and a score of 0 instead of the
 * entry's own score. A failure, a null page or a non-List items field each send a null payload
 * when a target is set.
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
 * 页面类型为1的资源列表请求回调
 * */
final class SubResourceListener implements ResourceListener {

    final ResourceListDispatcher owner;

    SubResourceListener(ResourceListDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure() {
        if (owner.target != null) {
            owner.target
                    .obtainMessage(ChoiceDataManager.CHOICE_HOT_RESOURCE_LOADED, 0,
                            0, null).sendToTarget();
        }
    }

    @Override
    public final void onSuccess(ResourceListPage page) {
        // Covers both a missing page and a missing or non-List items field before the unchecked
        // cast below.
        if (page == null || !(page.items instanceof List<?>)) {
            if (owner.target != null) {
                owner.target.obtainMessage(
                        ChoiceDataManager.CHOICE_HOT_RESOURCE_LOADED, 0, 0, null)
                        .sendToTarget();
            }
            return;
        }

        List<ChoiceInfo> choiceInfos = new ArrayList<ChoiceInfo>();
        for (Object object : (List<?>) page.items) {
            // Every element is cast to FriendInfo, so a list of any other type throws here.
            FriendInfo friendInfo = (FriendInfo) object;
            // The score is fixed at 0.0f, while the main list copies friendInfo.score.
            ChoiceInfo choiceInfo = new ChoiceInfo(friendInfo.imageUrl, friendInfo.name,
                    friendInfo.formattedSize, friendInfo.detailUrl, 0.0f, 2);
            choiceInfos.add(choiceInfo);
        }

        if (owner.target != null) {
            // An empty items list arrives as an empty ChoiceInfo list rather than null.
            owner.target.obtainMessage(
                    ChoiceDataManager.CHOICE_HOT_RESOURCE_LOADED, 0, 0, choiceInfos)
                    .sendToTarget();
        }
    }

    @Override
    public final int getPageType() {
        return 1;
    }
}
