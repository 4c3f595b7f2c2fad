/*
 * Pull-to-refresh list of the logged-in user's resource dynamics. A pull from the top or refresh()
 * requests the newest page, with up flag 1 and index -1. Reaching the last item requests the page
 * below the stored bottom index, with up flag 0. Requests go on the shared RequestQueue and report
 * through a WeakListenerHandler wrapped around ResourceMessageHandler. Static helpers that take
 * the view wrap pages through ResourceDynStore, sort them by descending id and replace or extend
 * the adapter. Refreshed pages are also cached per user in GroupResourceDb for showCachedList.
 */
package com.cyvolio.cloud.frame.resourcegroup.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.dialog.CommonLoadingDialog;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.frame.resourcegroup.data.EntryResult;
import com.cyvolio.cloud.frame.resourcegroup.data.ResourceDynStore;
import com.cyvolio.cloud.frame.resourcegroup.data.ResourceEntry;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;
import com.cyvolio.cloud.model.protocol.i.group.GroupDynamicParser;
import com.cyvolio.cloud.model.protocol.i.group.GroupDynamicRequest;
import com.cyvolio.cloud.model.protocol.i.group.GroupDynamicResult;
import com.cyvolio.cloud.model.protocol.i.group.GroupDynamicResponseListener;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.resourcegroup.RecommendedResource;
import com.cyvolio.cloud.resourcegroup.db.GroupResourceDb;
import com.cyvolio.cloud.resourcegroup.db.RecommendedResourceDb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ResourceDynGroupListView extends PullToRefreshListView {
	ResourceDynGroupAdapter adapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private final PullToRefreshBase.OnLastItemVisibleListener refreshListener;
	// 全局默认加载回调
	private MessageListener loadListener;

	// 响应处理
	private WeakListenerHandler handler;

	// 点击回调
	private ResourceListCallback itemClickListener;
	// Context
	Context context;
	/**
	 * Cleared when a refresh result arrives and when onMoreLoaded gets a non-empty page; an empty
	 * older page leaves it unchanged.
	 */
	boolean loading = false;
	// 加载对话框
	CommonLoadingDialog loadingDialog;

	// 回调
	MessageCallback listener;

	public ResourceDynGroupListView(Context context,
			AttributeSet attrs) {
		super(context, attrs);

		// The handler wraps loadListener, and the same handler is given to the adapter and to each
		// request, so results come back through one MessageListener.
		this.refreshListener = new LoadMoreListener(this);
		this.loadListener = new ResourceMessageHandler(this);
		this.handler = new WeakListenerHandler(this.loadListener);
		this.itemClickListener = new ResourceListCallbackImpl(this);
		this.context = context;

		// Only a pull from the top is enabled; older pages load through the last-item-visible
		// listener instead of a pull from the end.
		setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		getLoadingLayoutProxy(true, false).setPullLabel(this.context.getString(R.string.pull_to_refresh_normal_label));
		getLoadingLayoutProxy(true, false).setRefreshingLabel(this.context.getString(R.string.pull_to_refresh_refreshing_label));
		getLoadingLayoutProxy(false, true).setRefreshingLabel(this.context.getString(R.string.pull_to_refresh_refreshing_label));

		setOnRefreshListener(new PullRefreshListener(this));
		setOnLastItemVisibleListener(this.refreshListener);

		this.adapter = new ResourceDynGroupAdapter(this.context, this.handler);
		this.adapter.setListener(this.itemClickListener);
		setAdapter(this.adapter);
	}

	private void requestDynList(long userId, long indexFrom,
			int up, String sessionId) {

		// loadData passes up 1 with index -1, and loadMore passes up 0 with the stored bottom
		// index.
		GroupDynamicRequest dynRequest = new GroupDynamicRequest(
				this.handler, up);
		String url = GroupDynamicRequest.buildDynamicUrl(userId,
				indexFrom, up, sessionId, 0);

		// Sent as a GET with a GroupDynamicParser and both timeouts set to 10000. The callback
		// wraps dynRequest, which already holds the handler, and httpRequest is attached before
		// the request is queued.
		HttpRequest httpRequest = new HttpRequest(url,
				"GET", null, null, null,
				new GroupDynamicParser(), 10000, 10000);
		httpRequest.setCallback(new GroupDynamicResponseListener(dynRequest));
		dynRequest.httpRequest = httpRequest;
		// 加入度列
		RequestQueue.getInstance().add(dynRequest);
	}

	// Appends an older page of resources below the current items
	static void onMoreLoaded(ResourceDynGroupListView view,
			GroupDynamicResult response) {
		// A null response or null resource list is ignored; an empty list ends the refresh
		// indicator and leaves the items as they are.
		if (response != null && response.resources != null) {
			if (response.resources.size() > 0) {
				view.loading = false;
				// getInstance here only makes sure the store exists; buildOlderEntries is static
				// and also moves the stored bottom index to this page's last id.
				ResourceDynStore.getInstance();
				List<ResourceEntry> entries = ResourceDynStore
						.buildOlderEntries(response.resources);
				reportShow(entries);
				// Sorting a copy leaves the store's returned list as built; the sorted page is
				// appended, so each older page lands below the current items.
				List<ResourceEntry> sorted = new ArrayList<ResourceEntry>();
				sorted.addAll(entries);
				ResourceDynStore.getInstance().sortEntries(sorted);
				view.adapter.appendItems(sorted);
				view.adapter.notifyDataSetChanged();
				view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				view.onRefreshComplete();
				view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	}

	static void onItemsLoaded(ResourceDynGroupListView view, List list) {
		view.adapter.setItems(list);
		view.adapter.notifyDataSetChanged();
	}

	/**
	 * Reports a resource_show stat for each ResourceInfo entry, with its id, title, introduction
	 * and group name; other payloads are skipped.
	 */
	static void reportShow(List<ResourceEntry> entries) {
		Iterator<ResourceEntry> iterator = entries.iterator();
		while (iterator.hasNext()) {
			ResourceEntry entry = iterator
					.next();
			if ((entry.payload instanceof ResourceInfo)) {
				ResourceInfo info = (ResourceInfo) entry.payload;
				StatReporter2.reportResourceShow("resource_show",
						String.valueOf(info.resourceId),
						info.resourceTitle, info.resourceIntroduction,
						info.groupName);
			}
		}
	}

	// Replaces the list with the newest page, caches it for the user and reports the new count
	static void onRefreshLoaded(ResourceDynGroupListView view,
			GroupDynamicResult response) {
		if (response != null && response.resources != null) {
			view.loading = false;
			if (response.resources.size() > 0) {
				// buildResult also moves the stored top and bottom indexes to this page's first
				// and last ids, and counts the ids above the previous top.
				EntryResult result = ResourceDynStore.getInstance()
						.buildResult(response.resources);
				List<ResourceEntry> entries = result.entries;
				// The user's cached rows are deleted before saving, so the cache holds only this
				// latest page.
				GroupResourceDb.getInstance().deleteByUser(
						LoginManager.getInstance().getUserId());
				GroupResourceDb.getInstance().saveResources(entries,
						LoginManager.getInstance().getUserId());
				reportShow(entries);
				int newCount = result.count;
				List<ResourceEntry> sorted = new ArrayList<ResourceEntry>();
				sorted.addAll(entries);
				ResourceDynStore.getInstance().sortEntries(sorted);
				view.adapter.setItems(sorted);
				view.adapter.notifyDataSetChanged();
				view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				// Example: 3 new ids out of 20 entries passes the dyn_new_count text formatted
				// with 3, plus 20; with no new ids, dyn_no_new is used instead.
				if (view.listener != null) {
					String message = newCount > 0 ? BrothersApplication.instance
							.getString(R.string.dyn_new_count, Integer.valueOf(newCount))
							: BrothersApplication.instance.getString(R.string.dyn_no_new);
					view.listener.showMessage(message, entries.size());
				}
			} else {
				// An empty newest page clears the list instead of keeping the old items.
				view.adapter.clearItems();
				view.adapter.notifyDataSetChanged();
			}
		}
	}

	static void showLoadingDialog(ResourceDynGroupListView view) {
		// Built once, on first use; later calls only show it again if it is not already showing.
		if (view.loadingDialog == null) {
			view.loadingDialog = new CommonLoadingDialog(view.context);
			view.loadingDialog.setMessage(BrothersApplication.instance
					.getString(R.string.dyn_loading));
		}
		if (!view.loadingDialog.isShowing()) {
			view.loadingDialog.show();
		}
	}

	static void dismissLoadingDialog(ResourceDynGroupListView view) {
		if (view.loadingDialog != null) {
			view.loadingDialog.dismiss();
		}
	}

	// Requests the page below the stored bottom index
	static void loadMore(ResourceDynGroupListView view) {
		if (NetworkUtil.isNetworkConnected(BrothersApplication.instance)
				&& LoginManager.getInstance().isLoggedIn()) {
			long userId = LoginManager.getInstance().getUserId();
			String userKey = LoginManager.getInstance().getUserKey();
			ResourceDynStore.getInstance();
			view.requestDynList(userId, ResourceDynStore.getBottomIndex(), 0,
					userKey);
		}
	}

	public static void clearCachedPositions() {
		ResourceDynStore.getInstance();
		ResourceDynStore.clearBottomIndex(-1L);
	}

	/**
	 * Resets the stored bottom and top indexes to -1; after this, buildResult counts every id
	 * above -1 as new.
	 */
	public static void clearAllCachedIdx() {
		ResourceDynStore.getInstance();
		ResourceDynStore.clearBottomIndex(-1L);
		ResourceDynStore.getInstance();
		ResourceDynStore.saveBottomIndex(-1L);
		ResourceDynStore.getInstance();
		ResourceDynStore.saveTopIndex(-1L);
	}

	final void loadData() {
		// 判断网络
		if (NetworkUtil.isNetworkConnected(BrothersApplication.instance)) {
			// 已经登录
			if (LoginManager.getInstance().isLoggedIn()) {
				// 请求参数
				long userId = LoginManager.getInstance().getUserId();
				// Index -1 with up 1 requests the newest page rather than one below a stored
				// index.
				requestDynList(userId, -1L, 1, LoginManager.getInstance()
						.getUserKey());
			} else {
				onRefreshComplete();
			}
		} else {
			this.handler.sendEmptyMessageDelayed(2001, 500L);
		}
	}

	public final void showCachedList(long userId) {
		List<ResourceEntry> cachedList = GroupResourceDb.getInstance()
				.getResourcesByUser(userId);
		// An empty or missing cache leaves the current items in place.
		if ((cachedList != null) && (cachedList.size() > 0)) {
			this.adapter.setItems(cachedList);
			this.adapter.notifyDataSetChanged();
		}
	}

	public final void setDisplayOptions(DisplayImageOptions displayOptions) {
		this.displayOptions = displayOptions;
		this.adapter.setDisplayOptions(this.displayOptions);
	}

	public final void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		this.adapter.setImageLoader(this.imageLoader);
	}

	public final void setListener(MessageCallback listener) {
		this.listener = listener;
	}

	/**
	 * Reports a show stat for each cached recommendation, then hands the whole list to the handler
	 * as message 2000 and returns its size.
	 */
	public final int reportShown() {
		List<ResourceEntry> recommended = 
				RecommendedResourceDb.getInstance().getRecommended();
		Iterator<ResourceEntry> iterator = recommended.iterator();
		while (iterator.hasNext()) {
			ResourceEntry reEntry = iterator.next();
			if ((reEntry.payload instanceof RecommendedResource)) {
				RecommendedResource recommend = (RecommendedResource) reEntry.payload;
				String pageName = "";
				// Type 0 maps to movie, 1 to tv and 2 to relative_recommand; any other type is
				// reported with an empty page name.
				switch (reEntry.type) {
				case 0:
					pageName = "movie";
					break;
				case 1:
					pageName = "tv";
					break;
				case 2:
					pageName = "relative_recommand";
					break;
				}
				StatReporter2.reportRecommendShow("resource_show",
						recommend.resId, -1L, pageName, recommend.title);
			}

		}
		this.handler.obtainMessage(2000, 0, 0, recommended).sendToTarget();
		return recommended.size();
	}

	public final void refresh() {
		loadData();
	}

	public final void notifyChanged() {
		if (this.adapter != null)
			this.adapter.notifyDataSetChanged();
	}

	public final int getItemCount() {
		return this.adapter.getCount();
	}

	/**
	 * Unlike onRefreshLoaded, no notifyDataSetChanged follows here; notifyChanged can do that.
	 */
	public final void clearAdapter() {
		this.adapter.clearItems();
	}
}
