/*
 * Handles the reply to AdManager's join query. On message 3105 with arg1 0, a GroupListResult and
 * return code 0, it stores superGroup as adCount, merges the returned entries into adList and
 * notifies with type 1; any 3105 message, successful or not, clears joining so another query can
 * start.
 */
package com.cyvolio.cloud.model.protocol.group3;

import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.model.protocol.group2.GroupListResult;

import java.util.Iterator;
import java.util.List;

final class AdManagerHandler
        implements MessageListener {
    final AdManager manager;

    AdManagerHandler(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onMessage(Message msg) {
        switch (msg.what) {
            case 3105:
                if ((msg.arg1 == 0) && (msg.obj != null)) {
                    GroupListResult groupListResult = (GroupListResult) msg.obj;
                    if (groupListResult.returnCode == 0) {
                        // Updated even when the returned list is empty.
                        manager.adCount = groupListResult.superGroup;
                        List<AdEntry> listAdEntry = groupListResult.groupList;
                        if ((listAdEntry != null) && (listAdEntry.size() > 0)) {
                            Iterator iterator = listAdEntry.iterator();
                            while (iterator.hasNext()) {
                                AdEntry adEntryNew = (AdEntry) iterator.next();
                                // 用新条目替换相同 id 的旧条目
                                if ((manager.adList != null) && (manager.adList.size() > 0)) {
                                    Iterator adEntryOldIt = manager.adList.iterator();
                                    while (adEntryOldIt.hasNext()) {
                                        AdEntry adEntryOld = (AdEntry) adEntryOldIt.next();
                                        if (adEntryOld.adId == adEntryNew.adId) {
                                            // The break is required, since calling next() again
                                            // after removing through the list would throw
                                            // ConcurrentModificationException; only the first old
                                            // entry with this id is replaced.
                                            manager.adList.remove(adEntryOld);
                                            break;
                                        }
                                    }
                                }
                                // Appended at the tail, so an updated entry moves: old [5, 7] with
                                // new [5] gives [7, 5].
                                manager.adList.add(adEntryNew);
                            }
                        }
                        // Fires with id 0 whenever the return code is 0, even if no entry came
                        // back.
                        manager.notifyListeners(1, 0);
                    }
                }
                manager.joining = false;
                break;
            default:
                break;
        }
    }

}
