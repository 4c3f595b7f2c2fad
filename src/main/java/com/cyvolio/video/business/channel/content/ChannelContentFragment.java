/*
 * Shows one channel's movies in a paged grid that supports pull-to-refresh and loads more when
 * scrolled to the bottom. Each load runs a DataTask with this fragment as listener. onPrepare
 * advances pageIndex and builds the paged url from baseUrl, pageSize and extraParams. onComplete
 * parses the JSON by hand and works out pageCount. handleChannelContentResult appends the new
 * nodes to the notes list and updates the empty view. The scroll listener asks for the next page
 * once the last item is reached, and refresh resets the page and the list. setBaseUrl supplies the
 * url that pages are built from, so it has to run before initData.
 */
package com.cyvolio.video.business.channel.content;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvolio.cloud.R;
import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.channel.data.ChannelContentPo;
import com.cyvolio.video.business.channel.data.ChannelContentPo.Notes;
import com.cyvolio.video.business.channel.util.RequestUrl;
import com.cyvolio.video.business.detail.DetailActivity;
import com.cyvolio.video.business.player.core.NetworkHelper;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.framework.data.GsonTypeAdapterPair;
import com.cyvolio.video.framework.view.HolderViewAdapter;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.util.PhoneUtil;
import com.cyvolio.video.support.widget.CommonEmptyView;
import com.cyvolio.video.support.widget.PredicateLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ChannelContentFragment extends BaseFragment implements DataTask.DataTaskListener, OnRefreshListener{
	public enum EmptyStatus{
		UNKNOWN_STATE,LOADING, LOAD_FAILED, LOAD_SUCCESS, NOT_FOUND_MOVIE
	}
	private final String tag = "ChannelContentFragment";
	/**
	 * Starts as LOADING; updateViewState never writes it.
	 */
	protected EmptyStatus status = EmptyStatus.LOADING;

	GridView subChannelGrid;
	PullToRefreshLayout pullToRefreshLayout;
	View loadingMoreView;
	View filterView;
	CommonEmptyView emptyView;
	PredicateLayout filterItemLayout;
	Button reFilterButton;

	protected HolderViewAdapter adapter;
	protected DataTask dataTask;
	protected ChannelContentPo result;
	/**
	 * Each loaded page is appended here, and this list is passed to the adapter after every page.
	 * It is created in initViewProperty, so no load may finish before that runs.
	 */
	protected List<Notes> notes;
	/**
	 * Set by onScroll while the last item is on screen, and read when scrolling stops.
	 */
	protected boolean isScrolledToBottom;
	protected String baseUrl;
	/**
	 * False from onPrepare until a page is handled successfully. Scroll events during a load, or
	 * after a failure, therefore start no new request.
	 */
	protected boolean hasLoaded;
	/**
	 * Number of the last requested page. onPrepare increments it before building the url, so the
	 * first request asks for page 1.
	 */
	protected int pageIndex = 0;
	protected int pageSize = 48;
	protected int totalCount;
	/**
	 * Stays 0 until the first response, then is worked out from total_count in onComplete.
	 */
	protected int pageCount = 0;
	/**
	 * Last visible index from the previous scroll stop. A load is requested only when this
	 * changes, so stopping twice on the same bottom item fetches only once.
	 */
	protected int lastVisiblePosition = 0;
	/**
	 * Appended to the request url exactly as it is, so any value must start with its own &
	 * separator.
	 */
	protected String extraParams = "";			// 过滤的参数

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return super.inflateView(inflater, container, savedInstanceState, R.layout.channel_content_fragment);
	}

	@Override public void initViewProperty() {
		adapter = new HolderViewAdapter(getActivity());
		// The holder class is set before the adapter is attached, so every cell is a
		// ChannelContentGridHView.
		adapter.setHolderViewClass(ChannelContentGridHView.class);
		subChannelGrid.setAdapter(adapter);
		subChannelGrid.setOnItemClickListener(itemClickListener);
		subChannelGrid.setOnScrollListener(scrollListener);
		subChannelGrid.setSelector(new ColorDrawable(0x00000000));
		notes = new ArrayList<Notes>();
		
		emptyView.setRefreshBtnOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Retry goes through loadData, which asks for page pageIndex + 1.
				loadData();
			}
		});
	}


	@Override public void initData() {
		loadData();
	}
	
	protected void loadData() {
		if(NetworkHelper.isNetworkAvailable(getActivity())){
			dataTask = createDataTask(this);
			dataTask.execute();
		}else{
			showLoadFailure();
		}
	}


	protected void showLoadFailure() {
		updateViewState(EmptyStatus.LOAD_FAILED);
	}


	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override public void onItemClick(AdapterView<?> listView, View view, int index, long id) {
			// The item is cast to ChannelContentPo.Notes. Its title and movieid open the detail
			// screen, tagged with the Channel module id for statistics.
			Notes notes =  (Notes) adapter.getItemPo(index);
			DetailActivity.launcherDetailActivity(ChannelContentFragment.this.getActivity(),
					notes.title,
					notes.movieid,
					StatisticalReport.ModuleId.Channel.getValue(),
					null);
		}
	};

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override public void onScrollStateChanged(AbsListView view, int state) {
			if (hasLoaded) {
				// The footer shows only when the bottom is reached and pages remain; pageIndex
				// equals pageCount once the last page is in.
				if (isScrolledToBottom && pageIndex != pageCount) {
					setLoadingMoreVisible(true);
				}else{
					setLoadingMoreVisible(false);
				}
				int lastItemIndex = view.getLastVisiblePosition();
				// getCount() - 1 is the last adapter index, so this is true when the final item is
				// visible.
				if (view.getCount() - 1 == lastItemIndex) {
					if (lastVisiblePosition != lastItemIndex) {
						// Example: with 48 per page and 100 items, pageCount is 3. After page 2, 3
						// <= 3 loads page 3. After page 3 the toast shows.
						if (pageIndex + 1 <= pageCount) {
							loadData();
						}else{
							// Pins pageIndex to pageCount, so the footer check above stays off.
							pageIndex = pageCount;
							showToast("已加载完全部影片");
						}
					}
				}
				// Recorded whether or not a load was started.
				lastVisiblePosition = lastItemIndex;
			}
		}

		@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// totalItemCount 是从1开始的
			if((firstVisibleItem + visibleItemCount) == totalItemCount){
				isScrolledToBottom = true;
			}else{
				isScrolledToBottom = false;
			}
		}
	};

	protected void handleChannelContentResult(ChannelContentPo result) {
		if(null != result && result.rtn == 0){
			// Pages build up: new nodes are appended to the earlier ones, and only
			// onRefreshStarted clears the list.
			notes.addAll(Arrays.asList(result.nodes));
			adapter.setData(notes);
			adapter.notifyDataSetChanged();
			hasLoaded = true;
			setLoadingMoreVisible(false);
			// A successful response that leaves the list empty shows the not-found notice instead
			// of the grid.
			if (notes.size() == 0) {
				updateViewState(EmptyStatus.NOT_FOUND_MOVIE);
			}else{
				updateViewState(EmptyStatus.LOAD_SUCCESS);
			}
		}else{
			updateViewState(EmptyStatus.LOAD_FAILED);
		}
		// Reporting happens for every parsed response, whatever its rtn.
		if(null != result){
			StatisticalReport.getInstance().reportGetSubChannel(this.result.rtn, StatisticalReport.ModuleId.Channel.getValue(), baseUrl);
		}
		// Runs on both the success and the failure path, so the refresh spinner stops either way.
		pullToRefreshLayout.setRefreshComplete();
	}


	@Override public void onRefreshStarted(View view) {
		// Because onPrepare increments first, resetting to 0 makes the next request ask for page 1
		// and show the loading panel.
		pageIndex = 0;		// 重置页
		notes.clear();		// 主动刷新，清空数据
		loadData();			// 刷新
	}


	protected void setLoadingMoreVisible(boolean isVisible) {
		if(isVisible){
			loadingMoreView.setVisibility(View.VISIBLE);
		}else{
			loadingMoreView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置筛选Url
	 */
	public void setBaseUrl(String baseUrl){
		this.baseUrl = baseUrl;
	}


	@Override public void onPrepare(DataTask task) {
		// With pageIndex 0 and no filter, this appends &page=1&pagesize=48 to baseUrl. The
		// increment happens here, before the request has any outcome.
		String reqUrl = baseUrl + "&page=" + (++pageIndex) + "&pagesize=" + pageSize + extraParams;
		reqUrl = RequestUrl.formatUrl(reqUrl);
		
		// Only the first page covers the screen with the loading panel; later pages rely on the
		// footer.
		if(pageIndex == 1){
			updateViewState(EmptyStatus.LOADING);
		}
		
		hasLoaded = false;
		task.setUrl(RequestUrl.buildUrl(reqUrl));	
		
		// 并没有增加nodes类型转换逻辑
		GsonTypeAdapterPair pair = new GsonTypeAdapterPair(ChannelContentPo.class, new DisplayLevelTypeAdapter());
		
		// Client and app version are sent as request parameters on top of the url.
		task.addParam("client", RequestUrl.CLIENT);
		task.addParam("version", PhoneUtil.getVersionName(VideoApplication.appContext));
	}

	@Override public void onComplete(int code, String body, DataTask task) {
		Notes[] nodeArray;
		try{
			// The result object is created before parsing. If parsing stops early, the load is
			// reported as a failure and the second block is skipped.
			result = new ChannelContentPo();
			JSONObject	root = new JSONObject(body);
			// getInt throws when a key is missing, so a response lacking any of these four fields
			// goes down the failure path.
			result.rtn = root.getInt("rtn");
			result.current_size = root.getInt("current_size");
			result.total_count = root.getInt("total_count");
			result.current_page = root.getInt("current_page");

			JSONArray nodesNode = root.getJSONArray("nodes");
			if(null != nodesNode){
				Gson gson = new Gson();
				// The TypeToken keeps the generic List<Notes> type, so Gson builds Notes objects
				// rather than maps.
				Type listType = new TypeToken<List<Notes>>(){}.getType();
				List<Notes> nodes = gson.fromJson(nodesNode.toString(), listType);
				nodeArray = new Notes[nodes.size()];
				nodes.toArray(nodeArray);
			}else{
				nodeArray = new Notes[0];
			}
		}catch(Exception e){
			// 解析失败时按加载失败处理
			e.printStackTrace();
			// Undoes the increment made in onPrepare, so the next load asks for the same page
			// again.
			pageIndex--;
			handleChannelContentResult(null);
			task.reset();
			return;
		}

		try{
			result.nodes = nodeArray;
			// The server's current_page replaces the local page counter.
			pageIndex = result.current_page;
			totalCount = result.total_count;
			// Ceiling division: a total of 100 with pageSize 48 gives 2 + 1 = 3 pages, while 96
			// gives exactly 2.
			pageCount = totalCount/pageSize + ((totalCount%pageSize==0) ? 0 : 1);
			handleChannelContentResult(result);
		}catch(Exception e){
			e.printStackTrace();
		}

		// Reset here on the normal path, just as on the failure path above.
		task.reset();
	}
	
	/**
	 * Turns a load state into grid and empty-view visibility. LOADING leaves the grid as it was,
	 * LOAD_SUCCESS shows it, and the other states hide it.
	 */
	protected void updateViewState(EmptyStatus state) {
		switch(state) {
		case LOADING:
			emptyView.setVisibility(View.VISIBLE);
			emptyView.show();
			emptyView.showLoading();
			emptyView.hideNotice();
			break;
		case LOAD_FAILED:
			subChannelGrid.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.show();
			emptyView.hideLoading();
			emptyView.show();
			emptyView.setTopText(R.string.net_error_top_empty_notice);
			emptyView.setBottomText(R.string.net_error_bottom_empty_notice);
			break;
		case LOAD_SUCCESS:
			subChannelGrid.setVisibility(View.VISIBLE);
			emptyView.hide();
			emptyView.setVisibility(View.GONE);
			break;
		case NOT_FOUND_MOVIE:
			subChannelGrid.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			
			emptyView.hideLoading();
			emptyView.show();
			emptyView.setTopText(R.string.channel_filter_top_empty_notice);
			// The not-found notice has no second line.
			emptyView.setBottomText(null);
			break;
		case UNKNOWN_STATE:
			subChannelGrid.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			
			emptyView.show();
			emptyView.setTopText(R.string.net_error_top_empty_notice);
			emptyView.setBottomText(R.string.net_error_bottom_empty_notice);
			break;
		}
	}
}
