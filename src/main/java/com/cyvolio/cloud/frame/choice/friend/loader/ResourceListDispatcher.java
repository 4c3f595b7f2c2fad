/*
 * Registers the two friend-resource listeners with the FriendResources singleton; both read target
 * only when a result arrives.
 */
package com.cyvolio.cloud.frame.choice.friend.loader;

import android.os.Handler;

import com.cyvolio.cloud.model.protocol.friendresource.FriendResources;

/**
 * 注册两个资源列表回调,并将结果转发给目标Handler
 * */
public final class ResourceListDispatcher {

    Handler target;

    public ResourceListDispatcher(Handler target) {
        FriendResources.getInstance().addListener(
                new MainResourceListener(this));
        FriendResources.getInstance().addListener(
                new SubResourceListener(this));
        // Both listeners check target for null before each send, so results that arrive while it
        // is null are dropped.
        this.target = target;
    }
}
