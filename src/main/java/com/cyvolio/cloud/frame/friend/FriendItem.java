package com.cyvolio.cloud.frame.friend;

/** A row of the friend list: the contact's name, its key, and what the friend service said. */
public final class FriendItem {
    public String displayName;
    public String peerId;
    /** 0 not on the service yet, 1 uses the app. */
    public int state;
    /** How much the friend shared; 0 for nothing. */
    public int shareCount;
    /** The text shown for shareCount, or null. */
    public String shareText;
}
