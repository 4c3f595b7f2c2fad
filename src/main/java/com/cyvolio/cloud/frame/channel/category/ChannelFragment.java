/*
 * Shows one channel type's filter options in a pull-to-refresh list, four options to a page.
 * onCreateView reads the type from the arguments and calls loadTypeList. The reply to that request
 * reaches ChannelMessageHandler, which stores the options in items and then calls loadItem.
 * loadItem requests data for a single option, and the handler files each result in typeMap and
 * asks for the next index until the current page ends. The handler and the listeners read and
 * write the package-private fields here directly, and showPage redraws the list from them.
 */
package com.cyvolio.cloud.frame.channel.category;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.frame.channel.ChannelAdapter;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.data.FilterOption;
import com.cyvolio.cloud.model.protocol.data.MediaFilterRequest;
import com.cyvolio.cloud.model.protocol.data.MediaFilterResult;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelFragment extends BaseFragment {
	private final String TAG = "channel-ChannelFragment";
	public static String ARG_TYPE_STR = "type_str";
	public static String ARG_TYPE_INT = "type_int";

	// 每一页最多4条数据
	private final int PAGE_SIZE = 4;

	/**
	 * Holds one result per option, keyed by its type. The handler fills it, and every restart from
	 * page 0 clears it.
	 */
	HashMap<String, MediaFilterResult> typeMap = new HashMap<String, MediaFilterResult>();
	/**
	 * Stays null until the option list arrives. The listeners test it to choose between refetching
	 * the list and restarting the per-option loads.
	 */
	List<FilterOption> items = null;
	private ChannelAdapter adapter;

	// 分页
	int currentPage = 0;
	/**
	 * Index in items of the option whose data was last requested. The handler asks for
	 * currentIndex + 1 next.
	 */
	int currentIndex = 0;
	/**
	 * Number of pages, rounded up. For example, 10 options give 3 pages.
	 */
	int totalPage = 0;

	private int typeId;
	String typeStr = "";

	/**
	 * The handler matches these codes as the literals 100 and 101, so a change here must be made
	 * there too.
	 */
	private final int MSG_LOAD_ITEM = 100;
	private final int MSG_SHOW_TOAST = 101;

	Handler handler = new ChannelMessageHandler(this);

	PullToRefreshListView listView;
	View loadingView;
	private View networkErrorView;
	private Button retryButton;

	/**
	 * Shows every option from index 0 to the end of the current page, not just that page. With 10
	 * items, currentPage 1 gives 8 < 10, so end is 8. currentPage 2 gives 12 ≥ 10, so end is 10.
	 * The list view becomes visible even when items is null.
	 */
	final void showPage() {
		int end = PAGE_SIZE;
		List<FilterOption> p = new ArrayList<FilterOption>();
		listView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		networkErrorView.setVisibility(View.GONE);
		if (items != null) {
			p.clear();
			if ((currentPage + 1) * PAGE_SIZE < items.size()) {
				end = ((currentPage + 1) * PAGE_SIZE);
			} else {
				end = items.size();
			}
			for (int i = 0; i < end; i++) {
				p.add(items.get(i));
			}
			adapter.setData(p, typeMap);
		}
	}

	/**
	 * Sends a request only while the index lies inside items and the page is below totalPage. Any
	 * other case ends the chain with a toast.
	 */
	final void loadItem(int pageNo, int itemNo) {
		if (NetworkUtil.isNetworkConnected(mActivity)) {
			if (items != null && itemNo < items.size() && pageNo < totalPage) {
				currentPage = pageNo;
				currentIndex = itemNo;
				FilterOption temp = items.get(itemNo);
				MediaFilterRequest request = new MediaFilterRequest(handler, 0);
				request.getRecommendData(typeStr, "hot", temp.code);
			} else {
				// The toast is message 101, and the handler also stops the refresh spinner when it
				// handles that message.
				handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW_TOAST, getString(R.string.swipe_to_update_success)), 100);
				new StringBuilder("last item already,stop refreshing!").append("mCurPage=").append(currentPage).append(",mTotalPage=")
						.append(totalPage).append(",itemNo=").append(itemNo);
			}
		} else {
			handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW_TOAST, getString(R.string.no_network_etecting)), 100);
		}
	}

	/**
	 * Asks for the type's option list with the code "all_" plus the type. The list view stays
	 * hidden behind the loading view until the reply arrives.
	 */
	void loadTypeList(String type) {
		new StringBuilder("getTypeList type=").append(type);
		if (NetworkUtil.isNetworkConnected(mActivity)) {
			MediaFilterRequest request = new MediaFilterRequest(this.handler, 0);
			request.getRecommendData(type, MediaFilterRequest.TAB_HOT, "all_" + type);
			loadingView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			networkErrorView.setVisibility(View.GONE);
		} else {
			showNetworkError();
		}
	}

	/**
	 * The listeners pass true on a pull down and false on a pull up, before they start any load.
	 */
	void setPullLabels(boolean isHit) {
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy();
		if (isHit) {
			startLabels.setPullLabel(getString(R.string.swipe_to_update));
			startLabels.setReleaseLabel(getString(R.string.pull_to_update));
			startLabels.setRefreshingLabel(getString(R.string.release_to_update));
		} else {
			startLabels.setPullLabel(getString(R.string.swipe_to_update_more));
			startLabels.setReleaseLabel(getString(R.string.pull_to_update_more));
			startLabels.setRefreshingLabel(getString(R.string.release_to_update_more));
		}
	}

	final void showNetworkError() {
		networkErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root and its views are built once and kept, so a recreated view keeps its adapter
		// and the data already loaded.
		if (mPageRoot == null) {
			mPageRoot = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.channel_fragment, null);
			listView = (PullToRefreshListView) mPageRoot.findViewById(R.id.listview_item);
			adapter = new ChannelAdapter((BaseActivity) getActivity());
			adapter.setDataWithSelection(typeStr, typeId, items, typeMap);
			listView.setAdapter(adapter);
			listView.setOnScrollListener(adapter.dataObserver);
			listView.setOnRefreshListener(new ChannelRefreshListener(this));
			// Turns on both the pull-down and pull-up gestures handled by ChannelRefreshListener.
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			setPullLabels(true);
			loadingView = mPageRoot.findViewById(R.id.layout_loading);
			networkErrorView = mPageRoot.findViewById(R.id.layout_network_error);
			retryButton = (Button) networkErrorView.findViewById(R.id.btn_error_retry);
			retryButton.setOnClickListener(new RetryClickListener(this));
		}
		// A kept root can still be attached to its previous container. Returning a view that
		// already has a parent would make the fragment framework throw when it adds the view.
		final ViewParent parent = mPageRoot.getParent();
		if (parent != null && parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(mPageRoot);
		}
		// Read on every view creation, after the adapter exists, because setSelection needs the
		// adapter. The type id defaults to 1.
		Bundle args = getArguments();
		if (args != null) {
			this.typeStr = args.getString(ARG_TYPE_STR);
			if (this.typeStr == null)
				this.typeStr = "";
			this.typeId = args.getInt(ARG_TYPE_INT, 1);
			new StringBuilder("handleIntent mTypeStr=").append(this.typeStr);
			adapter.setSelection(this.typeId, this.typeStr);
			// Loads the list only the first time, and only for a non-empty type. An empty type
			// leaves the views as they are.
			if (items == null && (!this.typeStr.equals(""))) {
				loadTypeList(this.typeStr);
			}
			if (!this.typeStr.equals("")) {
				StatReporter2.reportUrl(this.typeStr, String.valueOf(LoginManager.getInstance().getUserId()));
			}
		}
		return mPageRoot;
	}

}
