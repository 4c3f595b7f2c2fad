/*
 * Converts a filter response that arrives as message 9210 into ChoiceItem objects. They go to the
 * owner's resultHandler as CHOICE_TYPED_GROUP_LOADED, with the owner's requestType in arg1. Each
 * item is stamped with the selected tab and option of the same response. Any other payload is
 * forwarded as null, and other message codes are dropped.
 */
package com.cyvolio.cloud.frame.choice.filter.loader;

import com.cyvolio.cloud.frame.choice.ChoiceDataManager;
import android.os.Handler;
import android.os.Message;

import com.cyvolio.cloud.model.protocol.data.ChoiceResourceInfo;
import com.cyvolio.cloud.model.protocol.data.FilterOption;
import com.cyvolio.cloud.model.protocol.data.FilterTab;
import com.cyvolio.cloud.model.protocol.data.MediaFilterResult;

import java.util.ArrayList;
import java.util.List;

final class ResultHandler extends Handler {

    final ChoiceMessenger owner;

    ResultHandler(ChoiceMessenger owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 9210:
                // A payload of any other type, null included, falls to the else branch and is
                // reported as a null list.
                if (msg.obj instanceof MediaFilterResult) {
                    MediaFilterResult filterResult = (MediaFilterResult) msg.obj;
                    List<ChoiceItem> choiceItems = new ArrayList<ChoiceItem>();
                    for (ChoiceResourceInfo choiceResourceInfo : filterResult.infoList) {
                        // The constructor order is name, url, cover, desc and score, so actor
                        // becomes the description and the score is narrowed to float.
                        ChoiceItem choiceItem = new ChoiceItem(choiceResourceInfo.title,
                                choiceResourceInfo.detailUrl, choiceResourceInfo.pic,
                                choiceResourceInfo.actor, (float) choiceResourceInfo.score);
                        // The same tab and option are looked up for every resource, so all items
                        // in one response share one tag and one label.
                        FilterTab selectedTab = MediaFilterResult
                                .findTab(filterResult);
                        // An empty placeholder stands in when nothing is selected, so the field
                        // reads below never dereference null.
                        if (selectedTab == null) {
                            selectedTab = new FilterTab("", "");
                        }
                        FilterOption selectedOption = MediaFilterResult
                                .findOption(filterResult);
                        if (selectedOption == null) {
                            selectedOption = new FilterOption("", "");
                        }

                        // The tab's key and title become the tag name and value; the option's
                        // title and code become the label name and value.
                        String tagName2 = selectedTab.key;
                        String tagValue = selectedTab.title;
                        String labelName = selectedOption.title;
                        String labelValue = selectedOption.code;

                        choiceItem.tagName2 = tagName2;
                        choiceItem.tagValue = tagValue;
                        choiceItem.labelName = labelName;
                        choiceItem.labelValue = labelValue;
                        choiceItems.add(choiceItem);
                    }

                    // An empty infoList still sends an empty list, unlike the null sent for a bad
                    // payload. With no resultHandler the result is dropped.
                    if (owner.resultHandler != null) {
                        owner.resultHandler
                                .obtainMessage(ChoiceDataManager.CHOICE_TYPED_GROUP_LOADED,
                                        owner.requestType, 0, choiceItems)
                                .sendToTarget();
                    }
                } else {
                    if (owner.resultHandler != null) {
                        owner.resultHandler
                                .obtainMessage(ChoiceDataManager.CHOICE_TYPED_GROUP_LOADED,
                                        owner.requestType, 0, null)
                                .sendToTarget();
                    }
                }
                break;

            default:
                break;
        }
    }
}
