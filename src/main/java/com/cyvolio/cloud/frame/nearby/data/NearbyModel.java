package com.cyvolio.cloud.frame.nearby.data;

/** The user's nearby setting: whether others near them may see them and what they download. */
public final class NearbyModel {
    public final long userId;
    public final boolean enabled;

    public NearbyModel(long userId, boolean enabled) {
        this.userId = userId;
        this.enabled = enabled;
    }
}
