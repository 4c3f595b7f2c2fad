package com.cyvolio.cloud.model.protocol.group3;

import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.model.protocol.group2.GroupListResult;

import java.util.Iterator;
import java.util.List;

final class AdManagerHandler
        implements MessageListener {
    final AdManager manager;

    AdManagerHandler(AdManager adEntry) {
        this.manager = adEntry;
    }

    @Override
    public final void onMessage(Message m) {
        switch (m.what) {
            case 3105:
                AdManager adEntry = manager;
                if ((m.arg1 == 0) && (m.obj != null)) {
                    GroupListResult groupListResult = (GroupListResult) m.obj;
                    if (groupListResult.returnCode == 0) {
                        adEntry.adCount = groupListResult.superGroup;
                        List<AdEntry> listAdEntry = groupListResult.groupList;
                        if ((listAdEntry != null) && (listAdEntry.size() > 0)) {
                            Iterator iterator = listAdEntry.iterator();
                            while (iterator.hasNext()) {
                                AdEntry adEntryNew = (AdEntry) iterator.next();
                                // 用新条目替换相同 id 的旧条目
                                if ((adEntry.adList != null) && (adEntry.adList.size() > 0)) {
                                    Iterator adEntryOldIt = adEntry.adList.iterator();
                                    while (adEntryOldIt.hasNext()) {
                                        AdEntry adEntryOld = (AdEntry) adEntryOldIt.next();
                                        if (adEntryOld.adId == adEntryNew.adId) {
                                            adEntry.adList.remove(adEntryOld);
                                            break;
                                        }
                                    }
                                }
                                adEntry.adList.add(adEntryNew);
                            }
                        }
                        adEntry.notifyListeners(1, 0);
                    }
                }
                adEntry.joining = false;
                break;
            default:
                break;
        }
    }

}
