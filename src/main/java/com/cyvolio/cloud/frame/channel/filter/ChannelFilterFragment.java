/*
 * Shows a pull-to-refresh list of media items filtered by a type tab and by region, year and sort
 * options, with loading, error and empty states. onCreateView builds the views once, seeds
 * currentTab and subtypeSelections from the arguments and posts message 0 on the handler. The
 * static helpers create MediaFilterRequest objects with a request type (0, 1, 5 or 6) that matches
 * the arg1 cases in handleResult and handleError. Replies are kept in result, grouped into rows of
 * columnCount items for the adapter, and paged by currentPage and allPage until allLoaded is set.
 * The four show*View methods choose which container is visible.
 */
package com.cyvolio.cloud.frame.channel.filter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.frame.channel.ChannelAdapter;
import com.cyvolio.cloud.frame.entertainment.EntertainmentHelper;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.data.FilterGroup;
import com.cyvolio.cloud.model.protocol.data.FilterOption;
import com.cyvolio.cloud.model.protocol.data.MediaFilterRequest;
import com.cyvolio.cloud.model.protocol.data.FilterTab;
import com.cyvolio.cloud.model.protocol.data.MediaFilterResult;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelFilterFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {
	static final String TAG = ChannelFilterFragment.class.getSimpleName();
    private View errorView;
    private View emptyView;
    private View loadingView;
    private View listContainer;
    PullToRefreshListView listView;
    private ChannelAdapter adapter;
    private FilterView typeFilter;
    private FilterView regionFilter;
    private FilterView yearFilter;
    private FilterView sortFilter;
    /**
     * Last result shown; later pages are merged into it, and its currentPage and allPage drive
     * paging.
     */
    MediaFilterResult result;
    String categoryKey;
    /**
     * Tab sent as the first request parameter. It is set from the arguments and replaced when
     * updateFilters finds the result's tab or a "hot" or "time" option is chosen.
     */
    protected FilterTab currentTab;
    /**
     * Filter choices sent with every request, keyed by filter key; onCreateView seeds it with the
     * subtype argument under key "code".
     */
    HashMap<String, FilterOption> subtypeSelections;
    private int category;
    /**
     * Set once the last page is shown; loadNextPage does nothing while it is true, and each page-1
     * request clears it.
     */
    boolean allLoaded = false;
    /**
     * Cleared by filter changes and reloads.
     */
    boolean reloadPending = false;
    ChannelFilterHandler handler;
    /**
     * True when the adapter holds one row or none.
     */
    private boolean lowContent = false;
    /**
     * Number of items per list row used by groupItemsForAdapter.
     */
    private int columnCount = 3;

    // arg1 carries the request type: 0 first page, 1 next page, 5 filter change, 6 reload
    static void handleResult(ChannelFilterFragment fragment, Message message) {
        new StringBuilder("handleResult ").append(message.what);
        // obj is expected to be a MediaFilterResult. A null reply shows the empty view for types
        // 0, 5 and 6 and is ignored for type 1.
        MediaFilterResult reply = (MediaFilterResult) message.obj;
        // Only types 0, 5 and 6 reach the EntertainmentHelper update below. Type 1 returns early,
        // and any other type changes nothing here.
        switch (message.arg1) {
            case 0:
            case 6:
                // Type 0 and 6 replies with items rebuild the adapter. In both outcomes the filter
                // bars are refreshed from fragment.result, which an empty reply leaves unchanged.
                if (reply != null && reply.infoList != null && reply.infoList.size() > 0) {
                    fragment.showListView();
                    fragment.showResult(reply, true);
                } else {
                    fragment.showEmptyView();
                }
                fragment.updateFilters();
                break;
            case 1:
                if (reply != null) {
                    if (fragment.result != null) {
                        MediaFilterResult current = fragment.result;
                        // Append the next page to the data already shown
                        if (reply != null && reply.currentPage > current.currentPage) {
                            current.currentPage = reply.currentPage;
                            if (reply.appList != null && reply.appList.size() > 0) {
                                current.appList.addAll(reply.appList);
                            }
                            if (reply.infoList != null && reply.infoList.size() > 0) {
                                current.infoList.addAll(reply.infoList);
                            }
                        }
                        fragment.showResult(fragment.result, false);
                        return;
                    }
                    // With no earlier result, the page is shown as it came, reusing the existing
                    // adapter.
                    fragment.showResult(reply, false);
                }
                return;
            case 5:
                // Type 5 replies come from a filter change; they replace the list but do not
                // refresh the filter bars.
                if (reply != null && reply.infoList != null && reply.infoList.size() > 0) {
                    fragment.showListView();
                    fragment.showResult(reply, true);
                    break;
                }
                fragment.showEmptyView();
                break;
            default:
                return;
        }
        EntertainmentHelper.getInstance().update();
    }

    /**
     * Ends the pull-to-refresh spinner; only String payloads become a toast.
     */
    static void showMessage(ChannelFilterFragment fragment, Object o) {
        fragment.listView.onRefreshComplete();
        if (o instanceof String) {
            Context applicationContext = fragment.getApplicationContext();
            ToastUtil.showToast(applicationContext, (String) o);
        }
    }

    /**
     * Does nothing until a first result exists, or when option is null. Keys "hot" and "time"
     * change the current tab, and any other key stores the option under that key. Page 1 is then
     * requested as type 5 while the loading view is shown.
     */
    static void onFilterSelected(ChannelFilterFragment fragment, String key, FilterOption option) {
        if (fragment.result != null && option != null) {
            if (NetworkUtil.isNetworkConnected(fragment.mActivity)) {
                if (!key.equals("hot") && !key.equals("time")) {
                    fragment.subtypeSelections.put(key, option);
                } else {
                    fragment.currentTab.key = option.code;
                    fragment.currentTab.title = option.title;
                }
                MediaFilterRequest request = new MediaFilterRequest(fragment.handler, 5);
                fragment.showLoadingView();
                request.getDataFromNet(fragment.currentTab.key, fragment.subtypeSelections, 1);
                fragment.allLoaded = false;
                fragment.reloadPending = false;
            } else if (fragment.result != null) {
                FragmentActivity activity = fragment.mActivity;
                ToastUtil.showToast(activity, fragment.getString(R.string.channel_filter_no_network));
            } else {
                fragment.showErrorView();
            }
        }
    }

    static void updatePullLabels(ChannelFilterFragment fragment, boolean pullDown) {
        fragment.setPullLabels(pullDown);
    }

    /**
     * Example: 7 items with columnCount 3 give rows keyed "0", "3" and "6", holding items 0–2, 3–5
     * and 6. Each row is a MediaFilterResult carrying the parent's tab, and the adapter gets the
     * ordered keys plus the key-to-row map. A null or empty list leaves the adapter's data
     * unchanged.
     */
    private void groupItemsForAdapter(MediaFilterResult mediaFilterResult){
        if (mediaFilterResult == null || mediaFilterResult.infoList == null || mediaFilterResult.infoList.size() == 0) {
            return;
        }
        List mediaFilterItemList = mediaFilterResult.infoList;
        new StringBuilder("adjustDataForAdapter infoListSize=").append(mediaFilterItemList.size());
        List<FilterOption> rowKeys = new ArrayList<FilterOption>();

        HashMap<String, MediaFilterResult> rowsByKey = new HashMap<String, MediaFilterResult>();

        // Split the items into rows of columnCount entries each
        for (int j = 0; j < mediaFilterItemList.size(); j++){
            if (j%columnCount != 0)
                continue;
            List rowItems = new ArrayList();
            MediaFilterResult rowResult = new MediaFilterResult();
            FilterOption rowKey = new FilterOption();
            rowKey.code = (""+j);
            rowKeys.add(rowKey);
            // Fills up to columnCount slots; indexes past the end are skipped, so the last row may
            // be short.
            for (int k = 0; ; k++){
                if (k >= columnCount)
                    break;
                if (j+k >= mediaFilterItemList.size())
                    continue;
                rowItems.add(mediaFilterItemList.get(j+k));
            }
            rowResult.infoList = rowItems;
            rowResult.tab = mediaFilterResult.tab;
            rowsByKey.put(rowKey.code, rowResult);
        }
        adapter.setData(rowKeys, rowsByKey);
    }

    /**
     * With rebuild true, a fresh adapter is created and set on the list. With rebuild false, the
     * whole result is grouped again into the existing adapter, so merged pages include the earlier
     * ones. A null result only stops the refresh spinner.
     */
    final void showResult(MediaFilterResult filterResult, boolean rebuild){
        listView.onRefreshComplete();
        if (filterResult != null){
            result = filterResult;
            if (rebuild) {
                adapter = null;
            }
            if (adapter == null){
                adapter = new ChannelAdapter((BaseActivity)getActivity());
                adapter.setDataWithSelection("filter", -1, null, null);
                // pageSize is overwritten with the fragment's category before grouping.
                filterResult.pageSize = category;
                groupItemsForAdapter(filterResult);
                listView.setAdapter(adapter);
            }else {
                filterResult.pageSize = category;
                groupItemsForAdapter(filterResult);
            }
            if (adapter.getCount() > 1) {
                lowContent = false;
            }else {
                lowContent = true;
            }
            // Reaching allPage stops further loadNextPage requests until a page-1 request clears
            // allLoaded.
            if(result.currentPage >= result.allPage) {
                allLoaded = true;
                return;
            }
        }
    }

    /**
     * pullDown true sets the refresh labels, and false sets the load-more labels.
     */
    private void setPullLabels(boolean pullDown){
        ILoadingLayout loadingLayout = listView.getLoadingLayoutProxy();
        if (pullDown) {
            loadingLayout.setPullLabel(getString(R.string.channel_filter_pull_label));
            loadingLayout.setReleaseLabel(getString(R.string.channel_filter_release_label));
            loadingLayout.setRefreshingLabel(getString(R.string.channel_filter_refreshing_label));
            return;
        }
        loadingLayout.setPullLabel(getString(R.string.channel_filter_more_pull_label));
        loadingLayout.setReleaseLabel(getString(R.string.channel_filter_more_release_label));
        loadingLayout.setRefreshingLabel(getString(R.string.channel_filter_more_loading_label));
    }

    final void showListView(){
        listContainer.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * A type 0 failure shows the error view, type 1 keeps the list as it is, and type 5 goes back
     * from the loading view to the list. Any other type, 6 included, shows the error view.
     */
    static void handleError(ChannelFilterFragment fragment, Message message) {
        fragment.listView.onRefreshComplete();
        switch (message.arg1) {
            case 0:
                fragment.showErrorView();
                break;
            case 1:
                break;
            case 5:
                fragment.showListView();
                break;
            default:
                fragment.showErrorView();
                break;
        }
    }

    /**
     * Unlike the other states, this keeps the list container visible under the loading view.
     */
    final void showLoadingView(){
        loadingView.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Offline with a result posts message 7 with the no-network text after 100 ms; offline with
     * nothing shown gives the error view. When currentTab is null the loading view is shown but no
     * request is sent.
     */
    static void loadFirstPage(ChannelFilterFragment fragment) {
        if (NetworkUtil.isNetworkConnected(fragment.mActivity)) {
            MediaFilterRequest request = new MediaFilterRequest(fragment.handler, 0);
            fragment.showLoadingView();
            if (fragment.currentTab != null) {
                request.getDataFromNet(fragment.currentTab.key, fragment.subtypeSelections, 1);
                fragment.allLoaded = false;
                StatReporter2.reportFilterLoad(LoginManager.getInstance().getUserId());
            }
        } else if (fragment.result != null) {
            fragment.handler.sendMessageDelayed(fragment.handler.obtainMessage(7, fragment.getString(R.string.channel_filter_no_network)), 100L);
        } else {
            fragment.showErrorView();
        }
    }

    /**
     * Text and icon depend on connectivity at the moment of the call: when connected the message
     * is no resource, otherwise no network.
     */
    final void showErrorView(){
        errorView.setVisibility(View.VISIBLE);
        if (NetworkUtil.isNetworkConnected(BrothersApplication.getInstance().getApplicationContext())) {
            ((TextView)errorView.findViewById(R.id.error_message_text)).setText(R.string.channel_filter_error_no_resource);
            ((ImageView)errorView.findViewById(R.id.error_icon)).setImageResource(R.drawable.common_icon_error);
        }else {
            ((TextView)errorView.findViewById(R.id.error_message_text)).setText(R.string.channel_filter_error_no_network);
            ((ImageView)errorView.findViewById(R.id.error_icon)).setImageResource(R.drawable.common_icon_net_error);
        }
        loadingView.setVisibility(View.GONE);
        listContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Requests page currentPage + 1 as type 1, or sets allLoaded instead once currentPage reaches
     * allPage. Example: page 2 of 5 asks for page 3. No loading view is shown, so the list stays
     * visible.
     */
    static void loadNextPage(ChannelFilterFragment fragment) {
        if (!fragment.allLoaded) {
            if (fragment.result != null) {
                if (NetworkUtil.isNetworkConnected(fragment.mActivity)) {
                    MediaFilterRequest request = new MediaFilterRequest(fragment.handler, 1);
                    if (fragment.result.currentPage >= fragment.result.allPage) {
                        fragment.allLoaded = true;
                    } else {
                        request.getDataFromNet(fragment.currentTab.key, fragment.subtypeSelections, fragment.result.currentPage + 1);
                    }
                } else {
                    fragment.handler.sendMessageDelayed(fragment.handler.obtainMessage(7, fragment.getString(R.string.channel_filter_no_network)), 100L);
                }
            } else {
                fragment.showErrorView();
            }
        }
    }

    final void showEmptyView(){
        emptyView.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * Needs a result with at least one tab, otherwise nothing changes. Type options are built from
     * every tab, and the tab whose key equals result.tab becomes currentTab and sets the type
     * filter's value and text.
     */
    final void updateFilters(){
        if (result != null && result.tabs != null && result.tabs.size() > 0){
            List<FilterOption> tabOptions = new ArrayList<FilterOption>();
            for (FilterTab tab : result.tabs) {
                FilterOption option = new FilterOption();
                option.title = tab.title;
                option.code = tab.key;
                tabOptions.add(option);
                if (result.tab != null){
                    if (tab.key.equals(result.tab)){
                        currentTab = tab;
                        typeFilter.setValue(tab.key);
                        typeFilter.setDisplayText(tab.title);
                    }
                }
            }
            typeFilter.setOptions(tabOptions);
            // Groups map by position: 0 is region, 1 year and 2 sort, and extra groups are
            // ignored. A group title fills only empty display text, so a name set from the
            // arguments stays.
            for (int i = 0; i < result.selections.size(); i++){
                FilterGroup group = result.selections.get(i);
                switch (i){
                case 0:
                    regionFilter.setOptions(group.options);
                    regionFilter.setValue(group.key);
                    if (regionFilter.getDisplayText().equals("")){
                        regionFilter.setDisplayText(group.title);
                    }
                    break;
                case 1:
                    yearFilter.setOptions(group.options);
                    yearFilter.setValue(group.key);
                    if (yearFilter.getDisplayText().equals(""))
                        yearFilter.setDisplayText(group.title);
                    break;
                case 2:
                    sortFilter.setOptions(group.options);
                    sortFilter.setValue(group.key);
                    if (sortFilter.getDisplayText().equals(""))
                        sortFilter.setDisplayText(group.title);
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Like loadFirstPage but sent as type 6; when offline it shows the error view even if a result
     * is already shown.
     */
    static void reloadData(ChannelFilterFragment fragment) {
        if (NetworkUtil.isNetworkConnected(fragment.mActivity)) {
            MediaFilterRequest request = new MediaFilterRequest(fragment.handler, 6);
            fragment.showLoadingView();
            request.getDataFromNet(fragment.currentTab.key, fragment.subtypeSelections, 1);
            fragment.allLoaded = false;
            fragment.reloadPending = false;
        } else {
            fragment.showErrorView();
        }
    }

    public final int getCategory(){
        return category;
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_retry:
				// Retry posts message 6.
				handler.obtainMessage(6).sendToTarget();
				break;
			default:
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// The root view is built once and cached in mPageRoot; later calls reuse it with its
		// state.
		if (mPageRoot == null) {
			mPageRoot = ((ViewGroup)LayoutInflater.from(mActivity).inflate(R.layout.channel_filter_list_fragment, null));
			// The handler must exist before message 0 is posted further down.
			handler = new ChannelFilterHandler(this);
			listContainer = findViewById(R.id.Container_layout);
			errorView = findViewById(R.id.errorcontainer);
			errorView.findViewById(R.id.btn_retry).setOnClickListener(this);
			loadingView = findViewById(R.id.loadingcontainer);
			listView = ((PullToRefreshListView)findViewById(R.id.channel_list));
			adapter = new ChannelAdapter((BaseActivity) getActivity());
			adapter.setDataWithSelection("filter", -1, null, null);
			listView.setAdapter(adapter);
			// Replaced by the listener set further down; onScroll and onScrollStateChanged pass
			// events on to dataObserver.
			listView.setOnScrollListener(adapter.dataObserver);
			listView.setOnRefreshListener(new ChannelFilterRefreshListener(this));
			// BOTH lets the user pull from either end of the list.
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			setPullLabels(true);
			if (mActivity != null) {
				FragmentClickListener clickListener = new FragmentClickListener(this);
				loadingView.setOnClickListener(clickListener);
			}
			typeFilter = ((FilterView)findViewById(R.id.filter_media_type));
			// Positions 0 to 3 follow the filter order type, region, year, sort.
			typeFilter.setIndex(0);
			regionFilter = ((FilterView)findViewById(R.id.filter_region));
			regionFilter.setIndex(1);
			yearFilter = ((FilterView)findViewById(R.id.filter_year));
			yearFilter.setIndex(2);
			sortFilter = ((FilterView)findViewById(R.id.filter_sort));
			sortFilter.setIndex(3);
			ReportingFilterListener filterListener = new ReportingFilterListener(this);
			typeFilter.setListener(filterListener);
			yearFilter.setListener(filterListener);
			sortFilter.setListener(filterListener);
			regionFilter.setListener(new ActivityFilterListener(this));
			emptyView = findViewById(R.id.emptycontainer);
			emptyView.setBackgroundResource(R.drawable.common_layout_content_bkg);
			((ImageView) emptyView.findViewById(R.id.tips_icon)).setImageResource(R.drawable.list_empty_icon);
			((TextView) emptyView.findViewById(R.id.tips_text)).setText(R.string.channel_filter_empty);
			((TextView) emptyView.findViewById(R.id.tips_subtext)).setVisibility(View.GONE);
			listView.setOnScrollListener(this);
			if (getArguments() != null) {
				Bundle arguments = getArguments();
				if (arguments != null) {
					category = arguments.getInt("extra_key_category", -1);
					// The category comes from the activity's mapping, e.g. 4 gives "movie" and 20
					// gives "anime"; -1 or any unlisted value leaves categoryKey null.
					switch (category) {
						case 2:
							categoryKey = "mv";
							break;
						case 4:
							categoryKey = "movie";
							break;
						case 5:
							categoryKey = "teleplay";
							break;
						case 7:
							categoryKey = "book";
							break;
						case 9:
							categoryKey = "short_video";
							break;
						case 20:
							categoryKey = "anime";
							break;
						case 30:
							categoryKey = "variety";
							break;
						default:
							categoryKey = null;
							break;
					}
					String tabKey = arguments.getString("extra_key_tab");
					String tabName = arguments.getString("extra_key_tab_name");
					String subtype = arguments.getString("extra_key_subtype");
					String subtypeName = arguments.getString("extra_key_subtype_name");
					if (subtypeSelections == null) {
						subtypeSelections = new HashMap<String, FilterOption>();
					}
					// Each build starts from just the subtype stored under key "code".
					subtypeSelections.clear();
					FilterOption subtypeOption = new FilterOption();
					subtypeOption.code = subtype;
					subtypeOption.title = subtypeName;
					subtypeSelections.put("code", subtypeOption);
					currentTab = new FilterTab();
					currentTab.key = tabKey;
					currentTab.title = tabName;
					typeFilter.setDisplayText(tabName);
					regionFilter.setDisplayText(subtypeName);
					// Posted only after currentTab and subtypeSelections are set.
					handler.obtainMessage(0).sendToTarget();
				}
			}
		}
		// A cached root may still be attached to an earlier container; it is detached first
		// because Android rejects adding a view that already has a parent.
		ViewParent parent = mPageRoot.getParent();
		if ((parent != null) && ((parent instanceof ViewGroup))) {
			((ViewGroup) parent).removeView(mPageRoot);
		}
		return mPageRoot;
	}

	/**
	 * Passed on because this fragment's listener took dataObserver's place on the list.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (adapter != null) {
			adapter.dataObserver.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * Example: with 10 rows, stopping while row 9 is the last visible posts message 1; any scroll
	 * state other than idle posts nothing.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (adapter != null) {
			adapter.dataObserver.onScrollStateChanged(view, scrollState);
			int i = 0;
			int lastIndex = adapter.getCount() - 1;
			int lastVisible = listView.getRefreshableView().getLastVisiblePosition();
			// The next page is requested only when scrolling stops
			// and the last visible row equals the last adapter index.
			if ((scrollState == SCROLL_STATE_IDLE) && (lastVisible == lastIndex)) {
				i = 1;
			}
			if (i != 0){
				handler.obtainMessage(1).sendToTarget();
			}
		}
	}
}
