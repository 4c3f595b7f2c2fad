/*
 * Shows one tab's items in a pull-to-refresh list and pages through them with a ClimaxLoader.
 * reload starts from the tab's url with page 1 and an empty list, loadMore follows nextUrl while
 * page does not exceed totalPages, and onPageLoaded appends each page to items, the list the
 * adapter also displays. Replies arrive through a message handler wrapping a ListLoadCallback
 * built with this fragment. Failures and the end of the data go through showFailureTip, which
 * shows the empty view when nothing has loaded and a toast otherwise.
 */
package com.cyvolio.cloud.frame.funplay.climax;

import com.cyvolio.cloud.commonview.ToastType;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.util.TaskEvents;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.model.protocol.funplay.ClimaxItem;
import com.cyvolio.cloud.model.protocol.funplay.ClimaxPage;
import com.cyvolio.cloud.model.protocol.funplay.ClimaxTab;
import com.cyvolio.cloud.model.protocol.report.StatReporter;
import com.cyvolio.cloud.web.BrowserUtil;

import java.util.ArrayList;
import java.util.List;

public class ClimaxListFragment extends BaseFragment {

	public static final String EXTRA_TAB_DATA = "tab_data";

	private View loadingView;
	private View emptyView;
	private Button refreshButton;
	PullToRefreshListView listView;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	private ClimaxListAdapter adapter;
	private ClimaxLoader loader;
	private ClimaxTab tabData;
	/**
	 * Next-page url taken from the last loaded page; when it is empty or null, loadMore shows the
	 * no-more tip instead of requesting.
	 */
	private String nextUrl;

	static final String SHARE_URL_FORMAT = "http://share.example/ios_page/publish/share_page/share_data.html?fr=duanzi&md5=%s&restype=%s";

	private final int ERROR_FETCH_FAIL = 0;	
	private final int ERROR_NO_MORE = 1; // 没有更多数据
	private final int ERROR_NO_UPDATE = 2; // 没有更新数据	
	/**
	 * The adapter is given this same list instance, so the list is cleared and appended in place;
	 * assigning a new list would leave the adapter showing the old one.
	 */
	List<ClimaxItem> items = new ArrayList<ClimaxItem>();
	/**
	 * When false, showFailureTip shows no toast once items exist, though it still hides the
	 * loading overlay.
	 */
	boolean toastEnabled = true;
	/**
	 * Holds the number of the next page to fetch: 1 before any load, 2 after the first page, and
	 * so on.
	 */
	private int page = 1; // 当前第N页
	private int totalPages = 0;  // 总的页数

	public ClimaxListFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments must carry a ClimaxTab under EXTRA_TAB_DATA, as ClimaxFragment.setupTabs
		// builds them; reload reads tabData.id and tabData.url.
		tabData = (ClimaxTab) getArguments().getSerializable(EXTRA_TAB_DATA);

		if (mPageRoot == null) {
			mPageRoot = (ViewGroup) inflater.inflate(R.layout.funplay_climax_channel_layout, container, false);

			initViews();
			showLoading();
			reload();
		}

		// Runs after initViews, so the adapter exists; the image loader and options come from the
		// hosting activity, which must be a BaseActivity for the cast.
		if (imageLoader == null || displayOptions == null) {
			imageLoader = ((BaseActivity) getActivity()).imageLoader;
			displayOptions = ((BaseActivity) getActivity()).options;

			adapter.setImageLoader(imageLoader);
			adapter.setDisplayOptions(displayOptions);
			adapter.setListener(adapterListener);
		}

		// The cached root may still hang on a previous container, and a View can have only one
		// parent.
		ViewParent p = mPageRoot.getParent();
		if (p != null && p instanceof ViewGroup) {
			ViewGroup pp = (ViewGroup) p;
			pp.removeView(mPageRoot);
		}

		return mPageRoot;
	}	

	private void initViews() {
		adapter = new ClimaxListAdapter(BrothersApplication.getInstance(), items);

		listView = (PullToRefreshListView) findViewById(R.id.relax_listview);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new RefreshListener(this));
		listView.setOnLastItemVisibleListener(new ListEventListener(this));
		// Only pull-down refresh is enabled here; loadMore switches the mode while it fetches
		// further pages.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// 数据加载视图
		loadingView = findViewById(R.id.progress_load_root);

		// 空视图
		emptyView = findViewById(R.id.group_empty_future_ly);
		((TextView) emptyView.findViewById(R.id.group_empty_text)).setText(BrothersApplication.getInstance().getString(R.string.relax_lsit_empty));
		refreshButton = (Button) emptyView.findViewById(R.id.group_empty_btn);
		refreshButton.setVisibility(View.VISIBLE);
		refreshButton.setText(BrothersApplication.getInstance().getString(R.string.res_group_dyn_refresh));
		
		loadingView.setOnClickListener(null);
		emptyView.setOnClickListener(null);
		refreshButton.setOnClickListener(new ListRefreshClickListener(this));
	}
	
	final void reload() {
		page = 1;
		// Clearing in place keeps the adapter's list reference. reload passes true with the tab's
		// own url, and loadMore passes false with nextUrl.
		items.clear();
		loader = new ClimaxLoader(callback);
		loader.requestList(tabData.id, true, tabData.url);
	}

	final void loadMore() {
		// Stops once every page is loaded: with totalPages 3, three loads leave page at 4, and 4 >
		// 3 ends paging. Before any reply arrives, totalPages is 0 and page is 1, so this branch
		// is also taken.
		if (page > totalPages) {
			listView.onRefreshComplete();
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			
			showFailureTip(ERROR_NO_MORE);
			return;
		}
		if (!TextUtils.isEmpty(nextUrl)) {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			listView.onRefreshComplete();
			// Reuses the loader created by reload, so reload must have run first, which
			// onCreateView ensures.
			loader.requestList(tabData.id, false, nextUrl);
		} else {
			showFailureTip(ERROR_NO_MORE);
		}
	}
	
	private TaskEvents.MessageCallback listener = new ListLoadCallback(this);
	/**
	 * Field initializers run at construction, so this handler exists before the reload in
	 * onCreateView passes it to a new loader.
	 */
	private TaskEvents.MessageHandler callback = new TaskEvents.MessageHandler(listener);
	
	
	/**
	 * Records the page count and nextUrl from the reply and advances page by one; for example,
	 * with page 1 and totalPages 5 in the reply, page becomes 2. New items go after the existing
	 * ones, with no check for duplicates.
	 */
	void onPageLoaded(ClimaxPage pageData) {
		totalPages = pageData.totalPages;
		page = page + 1;
        nextUrl = pageData.nextUrl;
        
        if (pageData != null) {
        	List<ClimaxItem> newItems = pageData.items;

			items.addAll(newItems);

			adapter.notifyDataSetChanged();
		}
	}
	
	
	private ClimaxListAdapter.OnItemActionListener adapterListener = new ListItemActionListener(this);

	final void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	final void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	final void showEmpty() {
		if(emptyView.getVisibility() != View.VISIBLE){
			emptyView.setVisibility(View.VISIBLE);
		}

		if(!NetworkUtil.isNetworkAvailable(getApplicationContext())){
			((TextView) emptyView.findViewById(R.id.group_empty_text)).setText(
					BrothersApplication.getInstance().getString(R.string.thunder_browser_error_page_title_lost_network));
			((ImageView) emptyView.findViewById(R.id.group_empty_img)).setImageResource(R.drawable.common_icon_net_error);
		} else {
			((TextView) emptyView.findViewById(R.id.group_empty_text)).setText(
					BrothersApplication.getInstance().getString(R.string.relax_lsit_empty));
			((ImageView) emptyView.findViewById(R.id.group_empty_img)).setImageResource(R.drawable.empty_icon);
		}
	}

	final void hideEmpty() {
		if(emptyView.getVisibility() != View.GONE){
			emptyView.setVisibility(View.GONE);
		}
	}

	void showFailureTip(int type) {
		// With nothing loaded, the empty view is shown instead of a toast, whatever the type;
		// every path ends by hiding the loading overlay.
		if (items.size() == 0) {
			showEmpty();
		} else {
			if (toastEnabled) {
				String tip = null;
				if (type == ERROR_FETCH_FAIL) {
					// 请求失败
					tip = BrothersApplication.getInstance().getString(R.string.union_login_fetch_data_fail);
				} else if (type == ERROR_NO_MORE) {
					// 没有更多数据
					tip = BrothersApplication.getInstance().getString(R.string.resource_group_no_more);
				} else if (type == ERROR_NO_UPDATE) {
					// 没有更新数据
					tip = BrothersApplication.getInstance().getString(R.string.relax_lsit_no_update);
				}
				ToastUtil.showToast(BrothersApplication.getInstance(), ToastType.XLTOAST_TYPE_ALARM, tip);
			}
		}

		hideLoading();
	}

	void openResource(ClimaxItem item) {
		String TITLE_RES_ENJOY_DETAILED = BrothersApplication.getInstance().getString(R.string.entertainment_detail);

		Bundle extras = new Bundle();
		// 详情页的来源标记
		extras.putString("from_key", "climax");
		// The browser opens item.url under the detail title from resources, and the click is then
		// reported under this tab's title.
		BrowserUtil.getInstance().openBrowser(BrothersApplication.getInstance(), item.url, TITLE_RES_ENJOY_DETAILED, extras);

        StatReporter.reportClimaxResourceClick(tabData.title);
	}
}
