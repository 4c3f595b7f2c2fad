/*
 * Pairs a group or resource reference with an action code. getId prefers the group's id, then the
 * resource's group id, and falls back to 0. getActionName maps 1 to "join", 0 to "quit" and
 * anything else, including the default -1, to "0".
 */
package com.cyvolio.cloud.resourcegroup;

import com.cyvolio.cloud.model.protocol.group3.GroupInfo;
import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;

public final class ItemRef {
    public final long getId() {
        if (this.group != null) {
            return this.group.groupId;
        } else if (this.item != null) {
            return this.item.groupId;
        }
        return 0L;
    }

    public final String getActionName() {
        if (this.action == 1) {
            return "join";
        } else if (this.action == 0) {
            return "quit";
        }
        return "0";
    }

    public String label = "item";
    public int action = -1;
    public GroupInfo group = null;
    public ResourceInfo item = null;
}
