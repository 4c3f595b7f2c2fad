/*
 * Shows one channel as pages of content lists with matching action-bar tabs. initData reads the
 * channel_type and url arguments, and loadData prepares ChannelDataManager for that type and, when
 * online, fetches "mobile/config". The parsed FilterPo is stored in the manager and turned into a
 * FilterPara list. setupTabs builds one ChannelContentFragment and one tab per entry with a
 * non-empty URL. Tab selection moves the pager, and a page change selects the matching filter and
 * tab. Choosing another channel from the title popup restarts this fragment in a new activity.
 */
package com.cyvolio.video.business.channel.content;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.channel.data.ChannelDataManager;
import com.cyvolio.video.business.channel.data.ChannelPo;
import com.cyvolio.video.business.channel.data.FilterPara;
import com.cyvolio.video.business.channel.data.FilterPo;
import com.cyvolio.video.business.channel.util.ChannelConstant;
import com.cyvolio.video.business.channel.util.ChannelUtil;
import com.cyvolio.video.business.channel.util.RequestUrl;
import com.cyvolio.video.business.channel.util.Utility;
import com.cyvolio.video.business.search.SearchMainActivity;
import com.cyvolio.video.framework.BaseActivity;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.util.NetUtil;
import com.cyvolio.video.support.widget.CommonEmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道列表界面
 */
public class SubChannelFragment extends CustomActionBarFragment implements ChannelPopupWindow.PopItemClickListener {

    ViewPager         viewPager;

    CommonEmptyView   emptyView;

    /**
     * Created in initViewProperty. setupTabs gives it the page fragments.
     */
    private ViewPagerAdapter  pagerAdapter;
    private String      channelType;
    /**
     * This is the URL of the shown channel. It starts from the "url" argument, matchChannelUrl can
     * update it, and onItemSelected compares against it.
     */
    private String      channelUrl;
    private String      channelTitle;
    private ChannelPopupWindow popupWindow;
    private ProgressDialog progressDialog;
    private DataTask dataTask;
    /**
     * Entries with an empty urlParamList have no page, so list indexes and page positions can
     * differ. filterIndexOfPage maps a page to its list index.
     */
    private List<FilterPara>  filterParas;
    /**
     * This is a page position, not an index into filterParas.
     */
    private int         currentPosition;

    /**
     * After setupTabs this holds the last fragment created, not necessarily the page on screen.
     */
    private ChannelContentFragment      currentFragment;
    /**
     * Holds one fragment per page, in tab order. The pager adapter shares this same list.
     */
    private List<Fragment>    fragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setTheme(R.style.Theme_Videoactionbar_channel);
        // Without this flag, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.inflateView(inflater, container, savedInstanceState, R.layout.channel_sub_fragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        logoLayout.setVisibility(View.GONE);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Tab navigation mode lets the tabs added in setupTabs appear in the action bar.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        setupTitleDropdown(channelTitle);
    }

    @Override
    public void initViewProperty() {
        // This dialog is shown during the config fetch and can be dismissed with back.
        progressDialog = DialogUtil.createProgressDialog((Context) getActivity(), "",
                "加载中...", (DialogInterface.OnCancelListener) null);
        progressDialog.setCancelable(true);
        pagerAdapter = new ViewPagerAdapter();
        emptyView.setRefreshBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns initData, which re-reads the arguments and fetches the config
                // again.
                initData();
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    protected void setupTitleDropdown(final String title) {
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        titleView.setLayoutParams(layoutParams);
        // A minimum width of 76dp, converted to pixels for this screen.
        titleView.setMinWidth(Utility.dipToPx(getActivity(), 76));
        titleView.setGravity(Gravity.CENTER);

        popupWindow = new ChannelPopupWindow(getActivity(), actionBarView, title);
        popupWindow.setItemClickListener(this);

        super.setTitle(true, title, R.drawable.tab_channel_top_title_tab_bg_selector,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup list is filled lazily on the first open. The current
                        // channelUrl is then marked as selected.
                        if (popupWindow.getCount() <= 0) popupWindow.refresh();
                        popupWindow.setSelectedUrl(channelUrl);
                        popupWindow.show();

                    }
                });
    }

    @Override
    public void initData() {
        Bundle extras = getArguments();
        channelType = extras.getString("channel_type");
        channelUrl = extras.getString("url");
        channelTitle = ChannelConstant.getChannelName(channelType);
        loadData();
    }

    private void loadData() {
        // ChannelDataManager的初始化
        ChannelDataManager.getInstance().init(channelType);
        // When offline, no request is made and the network-error empty view is shown.
        if(NetUtil.getHasNet())    requestFilterConfig();
        else resetViews();
    }

    private void requestFilterConfig() {
        dataTask = new DataTask(new DataTask.DataTaskListener() {
            @Override
            public void onPrepare(DataTask task) {
                progressDialog.show();
                emptyView.setVisibility(View.GONE);
                // onPrepare shows the dialog, hides the empty view and sets the URL before the
                // request runs.
                task.setUrl(RequestUrl.buildUrl("mobile/config"));
            }

            @Override
            public void onComplete(int code, String msg, DataTask task) {
                progressDialog.dismiss();
                // A failure anywhere in this block, such as a result that cannot be parsed, falls
                // back to the error empty view.
                try {
                    FilterPo filterPo = task.getResult(FilterPo.class);
                    // The manager receives the FilterPo and conditions before the tabs are built
                    // and before the event is posted, so the posted event data reflects them.
                    ChannelDataManager.getInstance().setFilterPo(filterPo); // 设置FilterPO
                    // 设置条件
                    ChannelDataManager.getInstance().setFilterConditions(filterPo.getGlobalFiltersPoByType(channelType));
                    onFilterLoaded(filterPo);
                    // 发送事件给侧边栏
                    EventBus.getDefault().post(ChannelDataManager.getInstance().getEventData());
                } catch (Exception e) {
                    e.printStackTrace();
                    resetViews();
                }
            }
        });
        dataTask.execute();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.channel_filter, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filter: {
                // 清空条件,重新选择
                Bundle extras = new Bundle();
                extras.putString("channel_type", channelType);
                extras.putString("url", channelUrl);
                // Conditions are cleared before opening the filter page, so it starts with nothing
                // chosen. This activity is not finished, so back returns here.
                ChannelDataManager.getInstance().setFilterConditions(new ArrayList());
                SharedFragmentActivity.startFragmentActivity(getActivity(), FilterFragment.class, extras);
            }
            break;
            case R.id.action_search:
                startActivity(new Intent(getActivity(), SearchMainActivity.class));
                // Search replaces this screen by finishing it.
                getActivity().finish();
                break;

            default:
                break;
        }
        // Every case, handled or not, returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    protected void onFilterLoaded(FilterPo filterPo) {
        if( filterParas != null) {
            // The old list is emptied before being replaced with a fresh one.
            filterParas.clear();
        }
        filterParas = filterPo.conditionsToFilterPara(channelType, channelUrl);
        setupTabs(filterParas);

    }

    private void setupTabs(List<FilterPara> filterParas) {
        // Old tabs are removed so that a reload does not duplicate them.
        if (actionBar.getTabCount() > 0) {
            actionBar.removeAllTabs();
        }

        fragments = new ArrayList<Fragment>();
        currentPosition = 0;

        for (int i = 0; i < filterParas.size(); ++i) {
            FilterPara filterPara = filterParas.get(i);
            // An entry with an empty URL gets no tab and no page.
            if(filterPara.urlParamList.equals(""))    continue;
            // fragments.size() here is the page index this entry is about to get, and a later
            // matching entry overrides an earlier one. Example: entries ["", "a", "b" selected]
            // give currentPosition 1.
            if (filterPara.isSelected || filterPara.urlParamList.equals(channelUrl))
                currentPosition = fragments.size();

            currentFragment = new ChannelContentFragment();
            currentFragment.setBaseUrl(filterPara.urlParamList);
            fragments.add(currentFragment);

            ActionBar.Tab tab = actionBar.newTab()
                                         .setText(filterPara.title)
                                         .setTabListener(tabListener);
            actionBar.addTab(tab);
        }
        pagerAdapter.setFragments(fragments);
        // The list is set before the adapter is attached because getCount reads it.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PagerChangeListener());
        pagerAdapter.notifyDataSetChanged();

        // This keeps up to two pages on each side of the current one attached.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(currentPosition);
        // The pager and the tab bar both start on the selected page.
        actionBar.selectTab(actionBar.getTabAt(currentPosition));
    }

    /**
     * Marks only the entry shown on page position as selected and clears all the others. It updates
     * channelUrl from the matching channel and shows that page. It returns early if that entry is
     * already selected.
     */
    protected void selectFilter(int position) {
        int index = filterIndexOfPage(position);
        if(!(filterParas.get(index)==null) && filterParas.get(index).isSelected)
            return;
        // 点选的同时直接将下拉框同步
        for(int i = 0; i < filterParas.size(); ++ i) {
            FilterPara filterPara = filterParas.get(i);
            if(i == index) {
                filterPara.isSelected = true;
                // Only the newly selected entry's URL is matched against the channel list.
                matchChannelUrl(filterPara.urlParamList);
            }
            else                      // 排他
                filterPara.isSelected = false;
        }
        currentPosition = position;
        viewPager.setCurrentItem(currentPosition);
    }

    private int filterIndexOfPage(int page) {
        // p counts only entries with a URL. Example: URLs ["", "x", "y"] and page 1: i=1 gives p
        // 0, not 1; i=2 gives p 1, which matches, so 2 is returned.
        for (int i = 0, p = 0; i < filterParas.size(); ++i) {
            if (filterParas.get(i).urlParamList.equals("")) continue;
            if (p++ == page) return i;
        }
        return -1;
    }

    /**
     * 判断所选tab在频道列表中是否存在
     */
    private void matchChannelUrl(String url) {
        // channelUrl becomes the first channel whose req_url is a prefix of url. For example,
        // "a/b" matches "a/b&x=1". If none matches, channelUrl is left unchanged.
        for(ChannelPo.Notes note : ChannelDataManager.getInstance().getChannelPo().nodes) {
            if(url.startsWith(note.req_url)) {
                channelUrl = note.req_url;
                break;
            }
        }
    }

    // 下拉框点选响应
    @Override
    public void onItemSelected(ChannelPo.Notes note) {
        // Choosing the channel already shown does nothing. Otherwise a new activity is started
        // with the new channel's arguments, and this one finishes.
        if (!channelUrl.equals(note.req_url)) {
            channelType = note.type;
            channelUrl = note.req_url;
            channelTitle = ChannelConstant.getChannelName(channelType);
            ((BaseActivity) getActivity()).setForbidStartActivityAnimation(true);
            SharedFragmentActivity.startFragmentActivity(getActivity(), SubChannelFragment.class, ChannelUtil.createChannelArguments(channelType, channelUrl, channelTitle));
            getActivity().finish();
        }
    }

    /**
     * Pages are the views of Fragments added to the activity's fragment manager without a
     * container. Each fragment's view is then placed in the pager by hand.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        /**
         * This is the same list object passed in from setupTabs, not a copy.
         */
        private List<android.support.v4.app.Fragment> fragments ;

        private android.support.v4.app.FragmentManager fragmentManager;

        public ViewPagerAdapter() {
            super();
            this.fragmentManager = getActivity().getSupportFragmentManager();
        }

        public void setFragments(List<android.support.v4.app.Fragment> fragments) {
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Positions beyond the current list are ignored. For a valid position, the fragment is
            // paused directly and its view is detached.
            if(position < fragments.size()) {
                fragments.get(position).onPause();
                container.removeView(fragments.get(position).getView());
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            android.support.v4.app.Fragment fragment = fragments.get(position);
            // On first use, the add is executed at once so the fragment has a view for the lines
            // below. Later, the fragment is resumed directly.
            if(!fragment.isAdded()) {
                android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(fragment, fragment.getClass().getSimpleName());
                fragmentTransaction.commit();
                fragmentManager.executePendingTransactions();
            } else {
                fragment.onResume();
            }

            // The view is added only when it has no parent, since Android rejects adding a view
            // that already has one.
            if (fragment.getView().getParent() == null)
                container.addView(fragment.getView());
            // The view itself is the page key, so isViewFromObject compares by identity.
            return fragment.getView();
        }
    }

    private class PagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Page count never exceeds filterParas.size(), so this guards only against a missing
            // or short list.
            if (filterParas != null && position < filterParas.size()) {
                selectFilter(position);
                // This keeps the tab bar in step with a swipe. The tab listener then asks the
                // pager for the page it already shows.
                actionBar.selectTab(actionBar.getTabAt(position));
            }
            // 非首页时禁用滑动关闭手势
            ((BaseActivity) getActivity()).setForbidFinishActivityGesture(
                    position != 0);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    // 点击title事件
    private ActionBar.TabListener tabListener = new ActionBar.TabListener() {

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            if (viewPager != null) {
                // Tabs and pages are created together in setupTabs, so a tab's position is also
                // its page position.
                viewPager.setCurrentItem(tab.getPosition());
            }
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        }
    };
    protected void resetViews() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.hideLoading();
        emptyView.show();
        emptyView.show();
        // Both texts describe a network error, which is used for both the offline and the
        // failed-fetch cases.
        emptyView.setTopText(R.string.net_error_top_empty_notice);
        emptyView.setBottomText(R.string.net_error_bottom_empty_notice);
    }

}
