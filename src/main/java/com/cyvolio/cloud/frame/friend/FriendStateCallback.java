package com.cyvolio.cloud.frame.friend;

import android.content.Context;

import com.cyvolio.cloud.model.protocol.friendresource.ResourceCallback;
import com.cyvolio.cloud.model.protocol.friendresource.ResourceListPage;

/**
 * Turns the network friend-state reply into a listener call and caches the result for userId.
 */
final class FriendStateCallback
        implements ResourceCallback {
    final FriendListHelper owner;
    final FriendStateListener listener;
    final Context context;
    final String userId;

    FriendStateCallback(FriendListHelper owner, FriendStateListener listener, Context context, String userId) {
        this.owner = owner;
        this.listener = listener;
        this.context = context;
        this.userId = userId;
    }


    @Override
    public final void onFailure() {
        // Failure and a null model both report -1 with false and cache nothing.
        listener.onFriendState(-1, false);
    }

    @Override
    public final void onSuccess(ResourceListPage model) {
        if (model != null) {
            // A server state of 0 means true; any other value means false. Both outcomes are
            // saved, but FriendFragment's cache check uses only a true state.
            boolean state = model.state == 0;
            new StringBuilder("getFriendSateFromNet onSuccess state=").append(state);
            listener.onFriendState(0, state);
            FriendListHelper.saveFriendState(state, context, userId);
        } else {
            listener.onFriendState(-1, false);
        }
    }

    @Override
    public final int getPageType() {
        return 0;
    }
}
