/*
 * Shows a list of download sites. With a network connection it requests popular sites for the
 * logged-in user or the device; without one it queries stored sites. Replies come back through
 * messageHandler or requestCallback and are shown by showUrls. An empty result hides the list and
 * shows a recommendation block, except when hosted in HotDownloadUrlsActivity or ActivityMyRecord.
 * Inside HotDownloadUrlsActivity the title bar is hidden and the item limit is five instead of
 * three.
 */
package com.cyvolio.cloud.search.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.common.ListUtil;
import com.cyvolio.cloud.frame.user.ActivityMyRecord;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.SiteHistory;
import com.cyvolio.cloud.search.HotDownloadUrlsActivity;
import com.cyvolio.cloud.search.util.AutoListView;
import com.cyvolio.cloud.search.util.DeleteSiteTask;
import com.cyvolio.cloud.search.util.SiteManager;
import com.cyvolio.cloud.search.util.SiteRequest.SearchCallback;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.device.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HotDownloadUrlView extends LinearLayout {
	public static final int MODE_SITE = 0;
	public static final int MODE_HISTORY = 1;
	public static final String POPULAR_SITE_URL = "http://sites.example/cgi-bin/popularsite?";
	public Context context = null;
	public boolean showTitle = true;
	public int maxItems = 3;
	/**
	 * Static, so one value is shared by every instance; showUrls sets it to whether a list is
	 * showing.
	 */
	public static boolean showingHistory = false;
	public View rootView;
	public LayoutInflater inflater;
	public LinearLayout hotUrlContainer;
	public RecommendSiteView recommendView;
	public AutoListView urlList;
	public LinearLayout recommendContainer;
	public SiteListHeader hotHeader;
	public SiteHistoryAdapter historyAdapter;
	boolean loading = false;
	int lastIndex = 0;
	boolean hasMore = true;
	List<SiteHistory> urls = null;
	HotDownloadUrlsActivity.SelectionListener sourceListener = null;

	/**
	 * Builds the views but loads no data; loadData has to be called separately.
	 */
	public HotDownloadUrlView(final Context context) {
		super(context);
		this.context = context;
		if (this.context != null) {
			initViews();
			if (this.context instanceof HotDownloadUrlsActivity) {
				showTitle = false;
				maxItems = 5;
			}
		}
	}

	/**
	 * The activity check runs before initViews, so showTitle is already false when initViews
	 * decides header visibility. Data is loaded straight away.
	 */
	public HotDownloadUrlView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if (this.context != null) {
			if (this.context instanceof HotDownloadUrlsActivity) {
				showTitle = false;
				maxItems = 5;
			}
			initViews();
			loadData();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public HotDownloadUrlView(final Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void setSourceListener(final HotDownloadUrlsActivity.SelectionListener listener) {
		this.sourceListener = listener;
	}

	public void setShowTitle(boolean show) {
		showTitle = show;
	}

	public boolean isShowTitle() {
		return showTitle;
	}

	public void setMaxItems(int number) {
		maxItems = number;
	}

	/**
	 * Must run before the show and hide methods, which use hotUrlContainer. The header click
	 * listener is set only when the title shows, and ActivityMyRecord also hides the extra layout.
	 */
	public void initViews() {
		this.inflater = LayoutInflater.from(context);
		this.rootView = inflater.inflate(R.layout.hot_download_resource_url_list,
				this);
		// 初始化container
		hotUrlContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_hot_download_url);
		recommendContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_recommod_view);
		// 初始化view
		recommendView = new RecommendSiteView(recommendContainer);
		// 拿到控件数据
		hotHeader = new SiteListHeader(hotUrlContainer);
		hotHeader.titleView.setText(context.getResources().getString(R.string.search_most_download_resource));
		hotHeader.iconView.setImageResource(R.drawable.homepage_site);

		hotHeader.titleView.setText(context.getResources().getString(R.string.search_most_download_resource));
		if (!showTitle) {
			hotHeader.titleBar.setVisibility(View.GONE);
			hotHeader.extraLayout.setVisibility(View.GONE);
		} else {
			if (context instanceof ActivityMyRecord) {
				hotHeader.extraLayout.setVisibility(View.GONE);
			}
			hotHeader.titleBar.setVisibility(View.VISIBLE);
			hotHeader.headerLayout.setOnClickListener(new HeaderClickListener(this));
		}
		this.urlList = (AutoListView) rootView
				.findViewById(R.id.hot_download_url_list);
		setupListeners();
	}

	private void setupListeners() {
		urlList.setOnItemLongClickListener(new SiteLongClickListener(this));
	}

	public  void showList() {
		if (hotUrlContainer.getVisibility() == View.GONE) {
			hotUrlContainer.setVisibility(View.VISIBLE);
		}
	}

	public  void hideList() {
		if (hotUrlContainer.getVisibility() == View.VISIBLE) {
			hotUrlContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Non-empty data is passed with maxItems to trimHistories, and each call makes a fresh adapter
	 * with the shared item listener.
	 */
	public void showUrls(List<SiteHistory> data) {
		if (ListUtil.isEmpty(data)) {
			showingHistory = false;
			hideList();
			if ((this.context instanceof HotDownloadUrlsActivity)
					|| (this.context instanceof ActivityMyRecord)) {
				recommendContainer.setVisibility(View.GONE);
			} else {
				recommendContainer.setVisibility(View.VISIBLE);
			}
		} else {
			recommendContainer.setVisibility(View.GONE);
			showList();
			showingHistory = true;
			hotHeader.headerLayout.setVisibility(View.VISIBLE);
			data = SiteManager.getInstance()
					.trimHistories(data, maxItems);
			historyAdapter = new SiteHistoryAdapter(context,
					R.layout.site_history_list_item,
					(ArrayList) data);
			historyAdapter.setItemListener(itemClickListener);
			historyAdapter.setActionListener(new SiteActionListener(this));
			urlList.setAdapter(historyAdapter);
		}
	}

	private SiteHistoryAdapter.ItemListener itemClickListener = new SiteItemListener(this);

	/**
	 * A user id of 0 or empty counts as not logged in and sends the device peer id instead; any
	 * other id is sent as userid. The reply goes to messageHandler.
	 */
	public void loadPopularSites() {
		StringBuilder sb = new StringBuilder(POPULAR_SITE_URL);
		String userID = String.valueOf(LoginManager.getInstance().getUserId());
		if (TextUtils.isEmpty(userID) || userID.equals("0")) {
			sb.append("peerid=" + DeviceInfo.getPeerId());
		} else {
			sb.append("userid=" + userID);
		}
		DeleteSiteTask task = new DeleteSiteTask(messageHandler, null);
		task.request(sb.toString());

	}

	/**
	 * Field initializers run before the constructor body, so this handler and requestCallback
	 * already exist when the two-argument constructor calls loadData.
	 */
	public Handler messageHandler = new SiteMessageHandler(this);

	/**
	 * Forwards the response as message code 1, so it is processed on the handler's thread.
	 */
	public void onSitesLoaded(JSONObject resp) {
		messageHandler.obtainMessage(1, resp)
				.sendToTarget();
	}

	public SearchCallback requestCallback = new SiteRequestCallback(this);

	/** The list has no site left: the empty text shows in its place. */
	public void showEmptyView() {
		hideList();
		rootView.findViewById(R.id.hot_download_url_empty).setVisibility(View.VISIBLE);
	}

	public void loadData() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			loadPopularSites();
		} else {
			requestSites(null, 4, requestCallback);
		}
	}

	/**
	 * A null content hides the list while the query runs; the source value and "downloadUrl" are
	 * passed on to SiteManager.query.
	 */
	public void requestSites(String content, int from, SearchCallback callback) {
		if (content == null) {
			hideList();
		}
		SiteManager.getInstance().query(null, content, from, "downloadUrl", callback);
	}
}
