/*
 * Holds the groups shown on the choice page as a process-wide singleton and fetches their data.
 * Load methods start requests whose results come back as messages to handler, which runs on a
 * private worker thread. ChoiceResultHandler stores the new data in this object's group fields on
 * that thread and then sends the same message code to uiHandler. The UI side calls getAllGroups to
 * rebuild its list in a fixed order. The banner, hot recommend and hot group slots start with
 * built-in default data, so the page shows something before any request returns.
 */
package com.cyvolio.cloud.frame.choice;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.frame.choice.banner.BannerItem;
import com.cyvolio.cloud.frame.choice.filter.loader.ChoiceMessenger;
import com.cyvolio.cloud.frame.choice.group.loader.SearchDispatcher;
import com.cyvolio.cloud.frame.choice.friend.loader.ResourceListDispatcher;
import com.cyvolio.cloud.frame.choice.subject.loader.ChoiceJsonParser;
import com.cyvolio.cloud.frame.choice.subject.loader.ChoiceLoader;
import com.cyvolio.cloud.frame.choice.subject.loader.ChoiceResponseListener;
import com.cyvolio.cloud.frame.friend.FriendListHelper;
import com.cyvolio.cloud.frame.template.ItemShape;
import com.cyvolio.cloud.model.protocol.data.MediaFilterRequest;
import com.cyvolio.cloud.model.protocol.friendresource.FriendResources;
import com.cyvolio.cloud.model.protocol.group.HotGroupRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public final class ChoiceDataManager 
{
    /**
     * Message codes shared by the worker and UI handlers; on CHOICE_HOT_RESOURCE_LOADED,
     * ChoiceHandler also ends a pull-down refresh.
     */
    public static final int CHOICE_BANNER_LOADED = 8000;
    public static final int CHOICE_FRIEND_GROUP_LOADED = 12000;
    public static final int CHOICE_HOT_GROUPS_LOADED = 15000;
    public static final int CHOICE_HOT_RESOURCE_LOADED = 12001;
    public static final int CHOICE_SUBJECT_LOADED = 10000;
    public static final int CHOICE_TYPED_GROUP_LOADED = 18000;
    private static ChoiceDataManager instance = null;

    /* 精选模块handler */
    Handler handler;
    /* 界面handler，数据更新后通知 */
    Handler uiHandler;
    
    /* 精选各组 (轮播图, 好友正在看, 热门推荐, 热门小组, 专题) */
    ChoiceItem topicGroup = null;
    // 好友正在看
    ChoiceItem friendsWatchingGroup = null;
    ChoiceItem hotRecommendGroup = null;
    // 热门小组
    ChoiceItem hotGroupGroup = null;
    /**
     * One group per subject with at least two resources; it stays null, or keeps its old value,
     * when a result has none.
     */
    List<ChoiceItem> subjectGroups = null;
    /* 电影 电视剧 综艺 动漫 */
    ChoiceItem movieGroup = null;
    ChoiceItem tvGroup = null;
    ChoiceItem varietyGroup = null;
    ChoiceItem animeGroup = null;
    
    public int selectedIndex = -1;
    /* 独立线程处理精选页模块的请求结果 */
    private HandlerThread workerThread = new HandlerThread("choice");

    /* Lazy初始化 */
    public static synchronized ChoiceDataManager getInstance() 
    {
        if (instance == null) 
        {
            instance = new ChoiceDataManager();
        }
        return instance;
    }

    private ChoiceDataManager() 
    {
        // The thread must be started before getLooper, which blocks until the looper exists and
        // returns null for a thread that is not running.
        workerThread.start();
        
        /* 在工作线程的 looper 上处理请求结果 */
        Looper looper = workerThread.getLooper();
        // Results are handled on that thread, so every group change made by ChoiceResultHandler
        // happens off the main thread.
        handler = new ChoiceResultHandler(this, looper);

        /* 轮播图默认数据 */
        List<BannerItem> banners = new ArrayList<BannerItem>();
        BannerItem bannerItem1 = new BannerItem("detailpage", 
        		"分手系列之这个大师有点贱", 
        		"assets://choice/troll_1_img.jpg", 
        		"http://m.mediaportal.example/v2/detail/detail_topic.html?id=10389", 
        		String.valueOf(25));
        BannerItem bannerItem2 = new BannerItem("group", 
        		"《古剑奇谭》未删减版", 
        		"assets://choice/troll_2_img.jpg",
        		String.valueOf(0x87), 
        		"追剧迷之古剑奇谭", 
        		String.valueOf(23));
        banners.add(bannerItem1);
        banners.add(bannerItem2);
        // Type 1 marks the banner group, which has no title.
        topicGroup = new ChoiceItem(1, "", banners);

        /* 热门推荐默认数据 */
        List<ChoiceInfo> hotResources = new ArrayList<ChoiceInfo>();
        ChoiceInfo hotInfo_1 = new ChoiceInfo("assets://choice/hot_img_1.jpg",
        		"爱情回来了", "频道-电视剧", 
        		"http://m.mediaportal.example/v2/detail/detail_movie_all.html?fr=channel&md5=18504027c99d4f5c015091a57b993f83&category=teleplay&site_name=%E8%B5%84%E6%BA%90%E8%AF%A6%E6%83%85", 
        		0.0F, 
        		2);
        ChoiceInfo hotInfo_2 = new ChoiceInfo("assets://choice/hot_img_2.jpg",
        		"窃听风云3", "专题",
        		"http://m.mediaportal.example/v2/detail/detail_topic.html?id=10382",
        		0.0F,
        		2);
        ChoiceInfo hotInfo_3 = new ChoiceInfo("assets://choice/hot_img_3.jpg",
        		"我的青春高八度", "频道-电视剧", 
        		"http://m.mediaportal.example/v2/detail/detail_movie_all.html?fr=channel&md5=eafb53798f7d99f73ec0506ecd221a55&category=teleplay&site_name=%E8%B5%84%E6%BA%90%E8%AF%A6%E6%83%85", 
        		0.0F, 
        		2);
        hotResources.add(hotInfo_1);
        hotResources.add(hotInfo_2);
        hotResources.add(hotInfo_3);
        hotRecommendGroup = new ChoiceItem(2, "热门推荐", hotResources);
        hotRecommendGroup.template = ItemShape.rectangle;

        /* 热门小组默认数据 */
        List<ChoiceInfo> hotGroups = new ArrayList<ChoiceInfo>();
        String hotGroup_1_countStr = String.valueOf(300);
        // The subtitle is the count followed by a fixed suffix; for example, 300 becomes "300"
        // plus the suffix.
        String hotGroup_1_countText = new StringBuilder(hotGroup_1_countStr).append("个资源").toString();
        ChoiceInfo hotGroup_1 = new ChoiceInfo("assets://choice/group_icon_1.jpg", "深夜电影馆", hotGroup_1_countText, "", 0.0F, 5);
        hotGroup_1.tagName = String.valueOf(0x81);
        
        String hotGroup_2_countStr = String.valueOf(210);
        String hotGroup_2_countText = new StringBuilder(hotGroup_2_countStr).append("个资源").toString();
        ChoiceInfo hotGroup_2 = new ChoiceInfo("assets://choice/group_icon_2.jpg", "铁血硬汉总柔情", hotGroup_2_countText, "", 0.0F, 5);
        hotGroup_2.tagName = String.valueOf(0x48);
        
        String hotGroup_3_countStr = String.valueOf(50);
        String hotGroup_3_countText = new StringBuilder(hotGroup_3_countStr).append("个资源").toString();
        ChoiceInfo hotGroup_3 = new ChoiceInfo("assets://choice/group_icon_3.jpg", "谢文东·坏蛋是怎样炼成的", hotGroup_3_countText, "", 0.0F, 5);
        hotGroup_3.tagName = String.valueOf(0x7f);
        
        hotGroups.add(hotGroup_1);
        hotGroups.add(hotGroup_2);
        hotGroups.add(hotGroup_3);
        hotGroupGroup = new ChoiceItem(5, "热门小组", hotGroups);
        hotGroupGroup.template = ItemShape.square;
    }

    /* 长度小于 min 时返回 null，超过 max 时只取前 max 个 */
    static <T> List<T> subList(List<T> list, int min, int max) 
    {
        // 剔除规格小于 min 的List
        if (list == null || list.size() < min) 
        { // 若list为空 或者 列表长度小于min
            // With min 3 and max 3, a list of 2 items ends here as null, and every caller then
            // keeps the old group data.
            list = null;
        } 
        // 截取范围内的列表
        else if (list.size() > max) 
        {
            // A list of 6 with max 3 becomes a new list of its first 3; a list of exactly 3 skips
            // both branches and is returned itself, not copied.
            List<T> expList = new ArrayList<T>();
            for (int i = 0; i < max; i++) 
            {
                expList.add(list.get(i));
            }
            list = expList;
        }
        return list;
    }
    
    // 存在 有数据
    private static boolean hasData(ChoiceItem group) 
    {
        // A group counts as loaded when it exists and has data, even if that data is empty.
        return group != null && group.data != null;
    }


    final void loadTypedGroup(int type, boolean force) 
    {
        // Types 1 to 4 pick the movie, TV, variety and anime groups; any other type leaves group
        // null.
        ChoiceItem group = null;
        if (1 == type) 
        {
            group = movieGroup;
        } 
        else if (2 == type) 
        {
            group = tvGroup;
        } 
        else if (3 == type) 
        {
            group = varietyGroup;
        } 
        else if (4 == type) 
        {
            group = animeGroup;
        }
        
        // 强制刷新或尚无数据时才请求
        if (force || !hasData(group)) 
        {
            // Other types get here too, because a null group has no data, and they return below
            // before any request is sent. The request is given the messenger's internalHandler,
            // not handler itself.
            ChoiceMessenger choiceMessenger = new ChoiceMessenger();
            Handler handler = this.handler;
            // 设置 电影/电视剧/综艺/动漫 类型
            choiceMessenger.requestType = type;
            // 结果回传到精选模块handler
            choiceMessenger.resultHandler = handler;
            // The same type picks the tab; the third request argument is "all_" joined to the tab
            // value, for example "all_" plus TAB_MOVIE for type 1.
            String mediaType = null;
            if (type == 1) {
                mediaType = MediaFilterRequest.TAB_MOVIE;
            } 
            else if (type == 2) {
                mediaType = MediaFilterRequest.TAB_TELEPLAY;
            } 
            else if (type == 3) {
                mediaType = MediaFilterRequest.TAB_VARIETY;
            } 
            else if (type == 4) {
                mediaType = MediaFilterRequest.TAB_ANIME;
            } 
            else {
                return;
            }
            /* 请求该类型的热门数据 */
            new MediaFilterRequest(choiceMessenger.internalHandler, type).getRecommendData(
            		mediaType, 
            		MediaFilterRequest.TAB_HOT, 
            		new StringBuilder("all_").append(mediaType).toString());
        }
    }

    /* 精选页 - 好友正在看 */
    public final void loadTopics(boolean force) 
    {
        // The dispatcher is built with the module handler but not stored; the request argument 0
        // selects this list, while loadBannerList passes 1.
        if (force || !hasData(friendsWatchingGroup))
        {
            new ResourceListDispatcher(handler);
            
            FriendResources.getInstance().getMetroFriendResourceList(0);
        }
    }

    /* *精选页-轮播图 */
    public final void loadBannerList() 
    {
        // Unlike the other loaders, this requests banners on every call, with no force flag and no
        // data check.
        new ResourceListDispatcher(handler);
        
        FriendResources.getInstance().getMetroFriendResourceList(1);
    }

    /* *加载所有精选 */
    public final List<ChoiceItem> getAllGroups() 
    {
        // The order here is the page order: banners, hot recommend, friends, hot groups, subjects,
        // then movie, TV, variety and anime. Null groups are skipped, but groups whose data is
        // null are kept, and a new list is built on each call.
        List<ChoiceItem> items = new ArrayList<ChoiceItem>();
        if (topicGroup != null) 
        {
            items.add(topicGroup);
        }
        if(hotRecommendGroup != null) {
        	items.add(hotRecommendGroup);
        }
        // 如果开启了好友信息开关，并且获取了好友组数据
        FriendListHelper.getInstance();
        // The friends group is left out while the switch is off, even when its data is loaded, so
        // toggling the switch takes effect on the next rebuild.
        if(FriendListHelper.getFriendSwitch(BrothersApplication.getAppContext())) {
        	if (friendsWatchingGroup != null) {
        		items.add(friendsWatchingGroup);
        	}
        }
        if (hotGroupGroup != null) {
            items.add(hotGroupGroup);
        }
        if (subjectGroups != null) {
            items.addAll(subjectGroups);
        }
        if (movieGroup != null) {
            items.add(movieGroup);
        }
        if (tvGroup != null) {
            items.add(tvGroup);
        }
        if (varietyGroup != null) {
            items.add(varietyGroup);
        }
        if (animeGroup != null) {
            items.add(animeGroup);
        }
        return items;
    }

    /* 精选页 - 加载热门小组 */
    final void loadHotGroups(boolean isForceLoad) 
    {
        // The request is given the dispatcher's handler; the dispatcher itself was built with the
        // module handler.
        if (isForceLoad || !hasData(hotGroupGroup)) 
        {
            SearchDispatcher searchDispatcher = new SearchDispatcher(handler);
            /* 获取热门小组 */
            new HotGroupRequest(searchDispatcher.handler,
            		HotGroupRequest.buildSessionCookie()).fetchHotGroups();
        }
    }

    final void loadSubjects(boolean force) 
    {
        // 非强制刷新且已有专题时不再请求
        if (!force) 
        {
            // An empty list counts as not loaded, so it is requested again.
            boolean subjectsLoaded = subjectGroups != null && subjectGroups.size() > 0;
            if (subjectsLoaded) 
            {
                return;
            }
        }
        
        // The loader and the request point at each other: the request's callback wraps the loader
        // and the loader holds the request, and both links are set before the loader is queued.
        ChoiceLoader choiceLoader = new ChoiceLoader(handler);
        HttpRequest httpRequest = new HttpRequest(
                "http://m.mediaportal.example/topic_xml_v1/tj_list/choiceness_lm", "GET", null, null, null, new ChoiceJsonParser(),
                15000, 15000);
        httpRequest.setCallback(new ChoiceResponseListener(choiceLoader));
        choiceLoader.httpRequest = httpRequest;
        RequestQueue.getInstance().add(choiceLoader);
    }
}
