/*
 * Builds the choice page once and keeps its root view for later calls to onCreateView. The first
 * build registers a ChoiceHandler as the data manager's uiHandler, fills the adapter with the
 * groups already held, defaults included, and starts every group request with force on. Later
 * builds only request groups that are missing, apart from banners and the friends list. Updates
 * then arrive in ChoiceHandler, which rebuilds the adapter.
 */
package com.cyvolio.cloud.frame.choice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.frame.choice.pics.PicsCallback;
import com.cyvolio.cloud.frame.choice.pics.PicsLoader;
import com.cyvolio.cloud.frame.choice.pics.PicsParser;
import com.cyvolio.cloud.frame.friend.FriendListHelper;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;

/**
 * 精选页
 */
public class ChoiceFragment extends BaseFragment {
    ChoiceAdapter adapter;
    PullToRefreshListView listView;

    /* 接收各组数据更新的消息 */
    private ChoiceHandler handler;

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /* *初始化视图 */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Once mPageRoot is set, later calls take the else branch and reuse it.
        if (mPageRoot == null) {
            /* mPageRoot: ChoiceFragment的根布局 */
            mPageRoot = (ViewGroup) inflater.inflate(R.layout.choice, null);

            handler = new ChoiceHandler(this);

            ChoiceDataManager choiceDataManager = ChoiceDataManager.getInstance();
            // The manager is a singleton, so the newest fragment's handler replaces any earlier
            // one and receives all later updates.
            choiceDataManager.uiHandler = handler;

            Context context = BrothersApplication.getAppContext();

            listView = (PullToRefreshListView) mPageRoot.findViewById(R.id.choice_list);
            // Only pull-down is enabled, so the pull-up callback of ChoiceRefreshListener is not
            // triggered from this list.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            
            // The start proxy gets both the pull label and the refreshing label, while the end
            // proxy gets only the refreshing label.
            listView.getLoadingLayoutProxy(true, false).setPullLabel(context.getString(R.string.pull_to_refresh_pull_label));
            listView.getLoadingLayoutProxy(true, false).setRefreshingLabel(context.getString(R.string.pull_to_refresh_refreshing_label));
            listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(context.getString(R.string.pull_to_refresh_refreshing_label));

            listView.setOnRefreshListener(new ChoiceRefreshListener(this));

            adapter = new ChoiceAdapter((BaseActivity)getActivity());
            adapter.setHeaderView(listView);
            // Shows the groups held now, including the built-in defaults, before any request
            // returns.
            adapter.setItems(ChoiceDataManager.getInstance().getAllGroups());

            listView.setOnScrollListener(adapter.dataObserver);
            listView.setAdapter(adapter);

            /* 请求轮播图配置 */
            PicsLoader picsLoader = new PicsLoader(choiceDataManager.handler);
            HttpRequest httpRequest = new HttpRequest("http://m.mediaportal.example/appconfig/carousel", "GET",
                    null, null, null, new PicsParser(), 15000, 15000);
            httpRequest.setCallback(new PicsCallback(picsLoader));
            // Both links between loader and request are set before queuing, as in loadSubjects.
            picsLoader.httpRequest = httpRequest;
            RequestQueue.getInstance().add(picsLoader);

            /* *加载各组数据 */
            choiceDataManager.loadBannerList();

            /* *如果开启好友信息开关, 则加载好友所看到的资源列表 */
            FriendListHelper.getInstance();
            // The friends list is only requested while the friend switch is on.
            if(FriendListHelper.getFriendSwitch(BrothersApplication.getAppContext())) {
                choiceDataManager.loadTopics(true);
            }
            
            choiceDataManager.loadHotGroups(true);
            choiceDataManager.loadSubjects(true);
            // Types 1 to 4 request the movie, TV, variety and anime groups.
            choiceDataManager.loadTypedGroup(1, true);
            choiceDataManager.loadTypedGroup(2, true);
            choiceDataManager.loadTypedGroup(3, true);
            choiceDataManager.loadTypedGroup(4, true);
        	
        } // endif mPageRoot == null
	        else
	        {
	            // On a reused root, force is off for most groups, so only missing data is
	            // requested; banners and the friends list are requested again.
	            ChoiceDataManager choiceDataManager = ChoiceDataManager.getInstance();
	            
	            /* *加载各组数据 */
	            choiceDataManager.loadBannerList();
	            choiceDataManager.loadTopics(true);
	            
	            FriendListHelper.getInstance();
	            if(FriendListHelper.getFriendSwitch(BrothersApplication.getAppContext())) {
	            	choiceDataManager.loadTopics(false);
	            }
	            
	            choiceDataManager.loadHotGroups(false);
	            choiceDataManager.loadSubjects(false);
	            choiceDataManager.loadTypedGroup(1, false);
	            choiceDataManager.loadTypedGroup(2, false);
	            choiceDataManager.loadTypedGroup(3, false);
	            choiceDataManager.loadTypedGroup(4, false);
	        }

        // The reused root may still be attached to its old container; it is detached first because
        // a view that has a parent cannot be added again.
        ViewParent parent = mPageRoot.getParent();
        if (parent != null && (parent instanceof ViewGroup)) {
            ((ViewGroup) parent).removeView(mPageRoot);
        }
        
        return mPageRoot;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() 
    {
        super.onPause();
    }

    @Override
    public void onResume() 
    {
        super.onResume();
    }
}
