/*
 * Turns a group-list response, delivered as message 3108, into at most three ChoiceInfo entries of
 * type 5. These go to the dispatcher's target as CHOICE_HOT_GROUPS_LOADED. A nonzero arg1, a null
 * payload, a return code other than 0 or 1000, or an empty group list each send a null payload
 * instead.
 */
package com.cyvolio.cloud.frame.choice.group.loader;

import com.cyvolio.cloud.frame.choice.ChoiceDataManager;
import android.os.Handler;
import android.os.Message;

import com.cyvolio.cloud.frame.choice.ChoiceInfo;
import com.cyvolio.cloud.model.protocol.group3.GroupInfo;
import com.cyvolio.cloud.model.protocol.group.GroupListResult;

import java.util.ArrayList;
import java.util.List;

final class SearchResultHandler extends Handler {

    final SearchDispatcher owner;

    SearchResultHandler(SearchDispatcher owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 3108:
                boolean success = true;
                // arg1 must be 0 and obj must be present; obj is then cast to GroupListResult
                // without a type check.
                if (msg.arg1 == 0 && msg.obj != null) {
                    GroupListResult result = (GroupListResult) msg.obj;
                    // Return codes 0 and 1000 both count as success; for example, 1000 with two
                    // groups sends both groups.
                    if (result.returnCode != 0
                            && result.returnCode != 1000) {
                        success = false;
                    } else if (result.groupList == null
                            || result.groupList.size() == 0) {
                        success = false;
                    }

                    if (success) {
                        List<ChoiceInfo> searchGroupList = new ArrayList<ChoiceInfo>();
                        int counter = 0;
                        // 最多取前三个群组
                        for (GroupInfo group : result.groupList) {
                            // counter is raised before the check, so the fourth group stops the
                            // loop; with 7 groups only 3 are added.
                            counter++;
                            if (counter > 3) {
                                break;
                            }

                            // The description is the resource count followed by a fixed suffix,
                            // and the detail url is empty.
                            ChoiceInfo groupInfo = new ChoiceInfo(
                                    group.iconUrl, group.groupName,
                                    group.resourceNum + "\u4e2a\u8d44\u6e90", "", 0.0f,
                                    5);
                            // groupId is stored as a string in tagName.
                            groupInfo.tagName = String.valueOf(group.groupId);
                            searchGroupList.add(groupInfo);
                        }

                        if (owner.target != null) {
                            owner.target
                                    .obtainMessage(
                                            ChoiceDataManager.CHOICE_HOT_GROUPS_LOADED,
                                            0, 0, searchGroupList)
                                    .sendToTarget();
                        }
                        // Leaves the switch so that the null message below is skipped after a
                        // success.
                        break;
                    }
                }

                // Reached by every failed check above, including a payload that was present but
                // rejected.
                if (owner.target != null) {
                    owner.target
                            .obtainMessage(
                                    ChoiceDataManager.CHOICE_HOT_GROUPS_LOADED,
                                    0, 0, null)
                            .sendToTarget();
                }
                break;

            default:
                break;
        }
    }
}
