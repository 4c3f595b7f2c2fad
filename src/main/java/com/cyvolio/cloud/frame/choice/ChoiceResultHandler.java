/*
 * Runs on the data manager's worker looper and turns request results into the manager's group
 * fields. Each case checks that msg.obj is a List, filters or trims it with
 * ChoiceDataManager.subList and stores it only when it passes. It then always sends the same code
 * with no payload to uiHandler, so the page rebuilds even when nothing changed. A result that is
 * too short leaves the earlier data in place, including the built-in defaults. Groups are created
 * on first use with their type number, title and template.
 */
package com.cyvolio.cloud.frame.choice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.cloud.frame.choice.subject.ChoiceResource;
import com.cyvolio.cloud.frame.choice.subject.SubjectData;
import com.cyvolio.cloud.frame.template.ItemShape;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class ChoiceResultHandler extends Handler 
{
    /**
     * Held weakly; if the manager is gone, messages are dropped.
     */
    private WeakReference<ChoiceDataManager> dataManager;

    public ChoiceResultHandler(ChoiceDataManager choiceDataManager, Looper looper)
    {
        super(looper);
        this.dataManager = new WeakReference<ChoiceDataManager>(choiceDataManager);
    }

    @Override
    public final void handleMessage(Message msg) {
        ChoiceDataManager choiceDataManager = this.dataManager.get();
        if (choiceDataManager == null) {
            return;
        }
        switch (msg.what) {
            case ChoiceDataManager.CHOICE_SUBJECT_LOADED:
                // instanceof also rules out null; the element types are not checked, so a list of
                // other objects fails with ClassCastException only when its items are used as that
                // type.
                if (msg.obj instanceof List) {
                    List<SubjectData> collection = (List<SubjectData>) msg.obj;
                    if (collection != null && collection.size() > 0) {
                        List<ChoiceItem> subjectGroups = new ArrayList<ChoiceItem>();
                        // With subjects holding 1, 2 and 5 resources, the first is skipped and two
                        // groups are built; subList only serves as the check for at least two
                        // resources, because the group keeps the whole SubjectData.
                        for (SubjectData subjectData : collection) 
                        {
                            List<ChoiceResource> subList = ChoiceDataManager.subList(subjectData.resources,
                                    2,
                                    2);
                            if (subList != null) 
                            {
                                // Type 7 with the subject template; the title comes from the
                                // subject itself.
                                ChoiceItem subjectGroup = new ChoiceItem(
                                        7,
                                        subjectData.title, 
                                        subjectData); // data字段存的是SubjectData
                                subjectGroup.template = ItemShape.subject;
                                subjectGroups.add(subjectGroup);
                            }
                        }
                        // When no subject qualifies, the previous subject groups stay.
                        if (subjectGroups.size() > 0) {
                            choiceDataManager.subjectGroups = subjectGroups;
                        }
                    }
                }
                // The UI gets only the code and reads the new state through getAllGroups.
                if (choiceDataManager.uiHandler != null) 
                {
                	// 发送消息
                    choiceDataManager.uiHandler.obtainMessage(msg.what, 0, 0, null).sendToTarget();
                }
                return;
            case ChoiceDataManager.CHOICE_BANNER_LOADED:
            	// 轮播图
                if (msg.obj instanceof List) 
                {
                    List<ChoiceInfo> ifList = (List<ChoiceInfo>) msg.obj;
                    if (choiceDataManager.topicGroup == null) 
                    {
                        choiceDataManager.topicGroup = new ChoiceItem(
                        		1, // 轮播图
                                "",
                                null);
                    }
                    // 至少一个、最多五个轮播图
                    if (choiceDataManager.topicGroup != null) 
                    {
                        // For example, 8 banners keep the first 5, while an empty list gives null
                        // and the current banners remain.
                        List<ChoiceInfo> subList = ChoiceDataManager.subList(ifList, 1, 5);
                        // 当前列表至少有一个就设为 轮播图
                        if (subList != null) 
                        {
                        	choiceDataManager.topicGroup.data = subList;
                        }
                    }
                }
                // Sent even when obj was not a list, so the page still rebuilds.
                if (choiceDataManager.uiHandler != null) {
                    choiceDataManager.uiHandler.obtainMessage(msg.what, 0, 0, null).sendToTarget();
                }
                return;
            case ChoiceDataManager.CHOICE_HOT_RESOURCE_LOADED:
            	// 热门推荐
                if (msg.obj instanceof List) {
                    List<ChoiceInfo> subList;
                    List<ChoiceInfo> ifList = (List<ChoiceInfo>) msg.obj;
                    // Created with null data and the rectangle template when missing; the
                    // constructor normally supplies this group with defaults.
                    if (choiceDataManager.hotRecommendGroup == null) 
                    {
                        choiceDataManager.hotRecommendGroup = new ChoiceItem(
                        		2, // 热门推荐
                        		"热门推荐",
                                null);
                        choiceDataManager.hotRecommendGroup.template = ItemShape.rectangle;
                    }
                    if (choiceDataManager.hotRecommendGroup != null) 
                    {
                        // Needs exactly 3 after trimming: 2 results leave the old recommendations,
                        // while 6 keep the first 3.
                        subList = ChoiceDataManager.subList(ifList,
                                3,
                                3);
                        if (subList != null) 
                        {
                            choiceDataManager.hotRecommendGroup.data = subList;
                        }
                    }
                }
                if (choiceDataManager.uiHandler != null) {
                    choiceDataManager.uiHandler.obtainMessage(msg.what, 0, 0, null).sendToTarget();
                }
                return;
            case ChoiceDataManager.CHOICE_FRIEND_GROUP_LOADED:
            	// 三个好友正在看
                if (msg.obj instanceof List) 
                {
                	List<ChoiceInfo> subList;
                    List<ChoiceInfo> ifList = (List<ChoiceInfo>) msg.obj;
                    // 好友正在看
                    if (choiceDataManager.friendsWatchingGroup == null) 
                    {
                    	// This group has no default data, so it stays out of getAllGroups until
                    	// the first list result; if that list has fewer than 3 items, the group is
                    	// kept with null data.
                    	choiceDataManager.friendsWatchingGroup = new ChoiceItem(
                        		3, // 好友正在看
                        		"朋友都在看哪些资源",
                                null);
                    	choiceDataManager.friendsWatchingGroup.template = ItemShape.rectangle;
                    }
                    if (choiceDataManager.friendsWatchingGroup != null) 
                    {
                        // Same rule as hot recommend: fewer than 3 items keep the old data, and
                        // more keep the first 3.
                        subList = ChoiceDataManager.subList(ifList, 3, 3);
                        if (subList != null) 
                        {
                            choiceDataManager.friendsWatchingGroup.data = subList;
                        }
                    }
                }
                if (choiceDataManager.uiHandler != null) 
                {
                    choiceDataManager.uiHandler.obtainMessage(msg.what, 0, 0, null).sendToTarget();
                }
                return;
            case ChoiceDataManager.CHOICE_HOT_GROUPS_LOADED:
            	// 热门小组
            	if (msg.obj instanceof List) 
                {
                	List<ChoiceInfo> subList;
                    List<ChoiceInfo> ifList = (List<ChoiceInfo>) msg.obj;
                    if (choiceDataManager.hotGroupGroup == null) 
                    {
                    	choiceDataManager.hotGroupGroup = new ChoiceItem(5,
                        		"热门小组", // 热门小组
                                null);
                    	choiceDataManager.hotGroupGroup.template = ItemShape.square;
                    }
                    if (choiceDataManager.hotGroupGroup != null) 
                    {
                        // The same 3-item rule applies, so the hot group defaults stay until a
                        // result has at least 3 groups.
                        subList = ChoiceDataManager.subList(ifList, 3, 3);
                        if (subList != null) 
                        {
                            choiceDataManager.hotGroupGroup.data = subList;
                        }
                    }
                }
                if (choiceDataManager.uiHandler != null) 
                {
                    choiceDataManager.uiHandler.obtainMessage(msg.what, 0, 0, null).sendToTarget();
                }
                return;
            case ChoiceDataManager.CHOICE_TYPED_GROUP_LOADED:
            	// 电影/电视剧/综艺/动漫
                if (msg.obj instanceof List) 
                {
                    List<ChoiceInfo> items = (List<ChoiceInfo>) msg.obj;
                    
                    ChoiceItem choiceItem;
            		// arg1 为发出请求的类型，决定设置哪一组
            		// 至少三项才显示
                	if (items.size() >= 3) 
                    {
                    	if (1 == msg.arg1) {
                            choiceItem = new ChoiceItem(6,
                            		"电影",
                            		items);
                            choiceItem.template = ItemShape.rectangle;
                            // Each type has its own field, which getAllGroups places after the
                            // subjects in the order movie, TV, variety, anime.
                            choiceDataManager.movieGroup = choiceItem;
                    	} 
                    	else if (2 == msg.arg1) {
                            choiceItem = new ChoiceItem(6,
                            		"电视剧",
                            		items);
                            choiceItem.template = ItemShape.rectangle;
                            choiceDataManager.tvGroup = choiceItem;
                    	} 
                    	else if (3 == msg.arg1) {
                            choiceItem = new ChoiceItem(6,
                            		"综艺",
                            		items);
                            choiceItem.template = ItemShape.rectangle;
                            choiceDataManager.varietyGroup = choiceItem;
                    	} 
                    	else if (4 == msg.arg1) {
                            choiceItem = new ChoiceItem(6,
                            		"动漫",
                            		items);
                            choiceItem.template = ItemShape.rectangle;
                            choiceDataManager.animeGroup = choiceItem;
                    	} 
                        else 
                        {
                            // An arg1 outside 1 to 4 stores nothing but still notifies the UI.
                            choiceItem = null;
                        }
                    	// 每组最多展示三个
                        if (choiceItem != null) 
                        {
                            // The group was built with the full list, and this swaps in its first
                            // 3, so 10 movies become 3; the null check cannot fail here, since the
                            // size is at least 3.
                            List<ChoiceInfo> choiceInfo = ChoiceDataManager.subList(items, 3, 3);
                            if (choiceInfo != null)
                            {
                                choiceItem.data = choiceInfo;
                            }
                        }
                    }
                }
                if (choiceDataManager.uiHandler != null) 
                {
                    choiceDataManager.uiHandler.obtainMessage(msg.what, 0, 0, null).sendToTarget();
                }
                return;
            // Unknown codes are dropped without notifying the UI.
            default:
                return;
        }
    }
}
