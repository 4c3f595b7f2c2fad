/*
 * Renders the outcome of a page or keyword sniff inside a collapsible container, switching between
 * loading, grouped-page, resource-list, empty, timeout, no-network and hidden screens. Each screen
 * is a UiState subclass whose performUIChange rewrites the shared views, adapters and status
 * texts. pushSniffType records a type code in a history list and picks the matching state, and
 * refreshUi applies the current state, so a push must come before the refresh that should show it.
 * Clicks and results go out to the activity through StatusListener, and download lists arrive from
 * SnifferPresenter through the PresenterCallback method. onAttach must run before any other call
 * because it creates the history lists and the presenter, and onCreateView must run before any
 * state because every state touches the views it binds.
 */
package com.cyvolio.cloud.web.sniff;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebBackForwardList;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.model.protocol.report.ThunderReporter;
import com.cyvolio.cloud.url.DownData;
import com.cyvolio.cloud.util.sniff.SniffConfigManager;
import com.cyvolio.cloud.web.SniffingUrlResource;
import com.cyvolio.cloud.web.sniff.manager.SniffManager;
import com.cyvolio.cloud.web.sniff.widget.AnimProgressBar;
import com.cyvolio.cloud.web.sniff.widget.RiseNumberTextView;
import com.cyvolio.cloud.web.sniff.widget.SniffMask;
import com.cyvolio.cloud.web.sniff.widget.SniffResultLayout;
import com.cyvolio.cloud.web.sniff.widget.SuffixGridView;
import com.cyvolio.thundersniffer.sniff.SniffingPageResource;
import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.thundersniffer.sniff.sniffer.ThunderSniffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the sniffing results.
 * To handle interaction events use
 * the {@link SnifferResultsFragment#setStatusListener} method.
 */
public class SnifferResultsFragment extends Fragment implements SnifferPresenter.PresenterCallback {

	public static final String TAG = "SnifferResultsFragment";
	/**
	 * Type codes pushed by pushSniffType. Only six of them (single group, no network, invisible,
	 * hidden, loading, timeout) select a UiState there; pushing any other code sets mCurrUiState
	 * to null. LoadingState also compares mLastSniffType against typeNone.
	 */
	private final int typeNone = 0;
	private final int typePage = 1;
	private final int typeCloud = 2;
	private final int typeSingleGroup = 3;
	private final int typeNoNetwork = 4;
	private final int typeFinish = 5;
	private final int typeInvisible = 6;
	private final int typeHidden = 7;
	private final int typeCancel = 8;
	private final int typeLoading = 11;
	private final int typeTimeout = 12;
	String mSniffingKeyword;

	/**
	 * 嗅探中显示的状态视图
	 */
	private View mSnifferResultsStatusBar;
	/**
	 * Live status line. Its number, set through buildResultText or setNumber, is what the
	 * container-state checks in the states read to choose between result and progress status.
	 */
	RiseNumberTextView mSnifferResultsStatusText;
	/**
	 * Copy of the status text that is shown in result mode; showResultStatus and
	 * showProgressStatus cross-fade it against mSnifferResultsStatusText by alpha.
	 */
	private RiseNumberTextView mSnifferResultsStatusResultText;
	private View resultBg;
	AnimProgressBar mSnifferResultsProgressBar;
	/**
	 * Decoration views; LoadingState starts its fade animation chain on mDecoraterView1.
	 */
	View mDecoraterView2;
	View mDecoraterView1;


	// 未找到结果时显示
	private View mEmptyView;
	
	// 加载中
	private View mLoadingView;
	// 掉线
	private View mOutlineView;
	// 重新加载
	private Button mReloadView;
	// 提示1
	private TextView mTipsView1;
	// 提示2
	private TextView mTipsView2;
	// 后缀搜索容器
	private SuffixGridView mSuffixGridView;
	/**
	 * Tip area inside mEmptyView, filled by showSuffixTips.
	 */
	private View mSuffixTipsContainer;
	/**
	 * Set in initViews from the activity and used by buildSuffixViews to inflate suffix items, so
	 * suffix views can only be built after the views are bound.
	 */
	private LayoutInflater mInflater;
	// 云停服
	private View mCloudBlackView;
	// 手型
	View mIvHandView;
	/**
	 * Arrow shown in progress mode; mSnifferResultsArrowRes is its counterpart in result mode.
	 */
	View mSnifferResultsArrow;
	private View mSnifferResultsArrowRes;

	// 用于展示网页列表
	ListView mSnifferResultListView;
	ListView mSnifferResultResourceListView;
	/**
	 * Created lazily by whichever state first needs it, and set to null in onDetach so a new
	 * attach builds a fresh one.
	 */
	GroupAdapter mGroupAdapter;
	private ResourceAdapter mResourceAdapter;
	SnifferPresenter mPresenter;
	/**
	 * Shared sniff manager; results are looked up in it by URL or keyword, and it is released in
	 * onDetach.
	 */
	SniffManager mSniffManager = SniffManager.getInstance();

	/**
	 * Container whose numeric state gates whether result or progress status is shown;
	 * setListViewId tells it which of the two lists is currently active.
	 */
	SniffResultLayout mContainer;
	SniffMask mResultsMask;
	/**
	 * False until the first LoadingState run; it decides whether the mask is made visible and is
	 * passed to mContainer.setState.
	 */
	private boolean mMaskShown;
	View mBackView;

	/**
	 * Last pushed type code, -1 after attach. LoadingState resets it to typeNone when it finishes,
	 * so refreshing the same loading state again without a new push does nothing.
	 */
	int mLastSniffType = -1;
	UiState mCurrUiState = null;

	/**
	 * History of every pushed type code, newest last, read by getLastSniffType.
	 */
	private ArrayList<Integer> mSniffTypesFlags;
	/**
	 * Page URLs collected through addPageUrl; the whole list is handed to the resource adapter
	 * each time one is added.
	 */
	private List<String> mPageUrlFlags;

	/**
	 * Keyword and suffix of the last grouped final page, set only in FinalResultState and read by
	 * SuffixClickListener for reporting.
	 */
	private String mPageKeyword;
	private String mSuffixKeyword;

	StatusListener mStatusListener;

	/**
	 * Built with this fragment at construction and handed out by getCallback.
	 */
	private ResultsCallback mCallback = new SnifferResultsCallback(this);

	private View.OnClickListener statusClickListener = new StatusBarClickListener(this);

	private AdapterView.OnItemClickListener pageItemListener = new PageItemClickListener(this);

	private ResourceAdapter.OnResourceItemListener resourceItemListener = new ResourceItemHandler(this);

	/**
	 * Empty public constructor, which the framework needs to recreate the fragment.
	 */
	public SnifferResultsFragment() {
	}

	public ResultsCallback getCallback() {
		return mCallback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container; the framework adds the returned view
		// itself.
		View layout = inflater.inflate(R.layout.fragment_sniffer_results, container, false);
		initViews(layout);
		return layout;
	}

	@Override
	public void onAttach(Activity activity) {
		// Resets all per-attach state. mPageUrlFlags and mSniffTypesFlags are null until this
		// runs, so addPageUrl or any push before attach would fail.
		super.onAttach(activity);
		mMaskShown = false;
		mSniffTypesFlags = new ArrayList<Integer>();
		mPageUrlFlags = new ArrayList<String>();
		// A new presenter per attach, with this fragment as its callback so onDownloadListReady is
		// reached.
		mPresenter = new SnifferPresenter(activity);
		mPresenter.setCallback(this);
		mLastSniffType = -1;
	}

	/**
	 * Appends without checking for duplicates, so adding the same URL twice keeps both entries.
	 * The adapter gets the list only if it already exists; a later-created adapter is not given it
	 * here.
	 */
	public void addPageUrl(String url) {
		mPageUrlFlags.add(url);
		if (mResourceAdapter != null) {
			mResourceAdapter.setPageUrls(mPageUrlFlags);
		}
	}

	/**
	 * Undoes onAttach: clears the history, drops the listener and both adapters, removes the
	 * presenter's context and releases the sniff manager. mPageUrlFlags is left as is and replaced
	 * on the next attach.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		mSniffTypesFlags.clear();
		mStatusListener = null;
		if (mPresenter != null) {
			mPresenter.setContext((Context) null);
		}
		mResourceAdapter = null;
		mGroupAdapter = null;
		mSniffManager.release();
	}

	/**
	 * Reports which list the user was in and what kind of result the URL has. level1 is "folder"
	 * when only the page list is visible, "file" when the resource list is visible (alone or with
	 * the page list) and "notResult" when neither is. level2 is "notResult" for no result, "file"
	 * for a group or an ungrouped page, "folder" for a grouped page and an empty string for any
	 * other result type.
	 */
	final void reportSniffClick(String url) {
		Object result = mSniffManager.getResult(url);
		String level1 = "notResult";
		if (mSnifferResultListView.getVisibility() == View.VISIBLE
				|| mSnifferResultResourceListView.getVisibility() == View.VISIBLE) {
			if (mSnifferResultListView.getVisibility() == View.VISIBLE
					&& mSnifferResultResourceListView.getVisibility() != View.VISIBLE) {
				level1 = "folder";
			} else {
				level1 = "file";
			}
		}

		String level2 = "notResult";
		if (result == null) {
			level2 = "notResult";
		} else {
			if (result instanceof SniffingResourceGroup) {
				level2 = "file";
			} else if (result instanceof SniffingPageResource) {
				level2 = ((SniffingPageResource) result).isGrouped ? "folder" : "file";
			} else {
				level2 = "";
			}
		}
		ThunderReporter.Sniff.reportResultType(level1, level2);
	}

	/**
	 * Binds every view and listener. mInflater is set here before any state can call
	 * buildSuffixViews, and the suffix container, suffix grid and reload button are looked up
	 * inside their parent views rather than the whole layout.
	 */
	private void initViews(View view) {
		mSnifferResultsStatusBar = view.findViewById(R.id.sniffer_results_status_bar);
		mSnifferResultsStatusBar.setOnClickListener(statusClickListener);
		mSnifferResultsArrow = (View) view.findViewById(R.id.iv_up_icon);
		mSnifferResultsArrowRes = (View) view.findViewById(R.id.iv_results_up_icon);
		mBackView = (View) view.findViewById(R.id.iv_sniff_back);
		mBackView.setOnClickListener(new BackClickListener(this));
		mSnifferResultListView = (ListView) view.findViewById(R.id.sniffer_page_results_list_view);
		mSnifferResultResourceListView = (ListView) view.findViewById(R.id.sniffer_res_results_list_view);
		mSnifferResultListView.setOnItemClickListener(pageItemListener);
		mDecoraterView1 = (View) view.findViewById(R.id.iv_decorater1);
		mDecoraterView2 = (View) view.findViewById(R.id.iv_decorater2);
		mIvHandView = (View) view.findViewById(R.id.iv_hand);
		mLoadingView = (View) view.findViewById(R.id.sniff_loading_layout);
		mInflater = LayoutInflater.from(getActivity());
		mEmptyView = (View) view.findViewById(R.id.sniff_result_empty_view);
		mSuffixTipsContainer = mEmptyView.findViewById(R.id.suffix_tips_container);
		mSuffixGridView = (SuffixGridView) mEmptyView.findViewById(R.id.suffix_grid_view);
		mResultsMask = (SniffMask) view.findViewById(R.id.sniff_mask);
		mResultsMask.setOnMaskTouchListener(new MaskShownListener());
		mContainer = (SniffResultLayout) view.findViewById(R.id.sniff_container);
		// Must follow the lookup of mContainer above, since the listener is set on it.
		bindLayoutListener();
		mSnifferResultsStatusText = (RiseNumberTextView) view
				.findViewById(R.id.sniffer_results_status_progress_text);
		// Starts the status line on the "sniffing" text before any state has run.
		mSnifferResultsStatusText.setText(getActivity().getString(
				R.string.text_excuting_sniff_resource));
		mSnifferResultsStatusText.setRiseSpeed(10.0f);
		mSnifferResultsStatusResultText = (RiseNumberTextView) view
				.findViewById(R.id.sniffer_results_status_progress_result_text);
		resultBg = (View) view.findViewById(R.id.sniffer_result_status_bar_result_bg);
		mSnifferResultsProgressBar = (AnimProgressBar) view
				.findViewById(R.id.sniffer_results_progress_bar);
		mOutlineView = (View) view.findViewById(R.id.invalid_network);
		mTipsView1 = (TextView) view.findViewById(R.id.tips1);
		mTipsView2 = (TextView) view.findViewById(R.id.tips2);
		mReloadView = (Button) mOutlineView.findViewById(R.id.btn_reload);
		mCloudBlackView = (View) view.findViewById(R.id.sniff_cloud_disable_view);
		mReloadView.setOnClickListener(new ReloadClickListener(this));
	}

	private void bindLayoutListener() {
		mContainer.setStateChangeListener(new LayoutStateListener(this));
	}

	/**
	 * Public entry that switches the status bar to result mode.
	 */
	public void showResults() {
		showResultStatus();
	}

	public void sniffUrl(String url) {
		mSniffManager.sniff(url);
	}

	/**
	 * Switches the status bar to result mode. The cross-fade only runs when the result text is not
	 * fully opaque, so repeated calls do not recopy the text; the listener is told
	 * setResultVisible(false) on every call.
	 */
	final void showResultStatus() {
		if (this.mSnifferResultsStatusResultText.getAlpha() != 1) {
			mSnifferResultsStatusResultText.setText(mSnifferResultsStatusText.getText().toString());
			mSnifferResultsStatusResultText.setAlpha(1);
			mSnifferResultsArrowRes.setAlpha(1);
			resultBg.setAlpha(1);
			mSnifferResultsStatusText.setAlpha(0);
			mSnifferResultsArrow.setAlpha(0);
		}
		if (mStatusListener != null) {
			mStatusListener.setResultVisible(false);
		}
	}

	/**
	 * Mirror of showResultStatus: hides the result text, arrow and background and shows the
	 * progress text and arrow, copying the current status text first. The listener always gets
	 * setResultVisible(true).
	 */
	final void showProgressStatus() {
		if (this.mSnifferResultsStatusResultText.getAlpha() != 0) {
			this.mSnifferResultsStatusResultText.setText(mSnifferResultsStatusText.getText().toString());
			mSnifferResultsStatusResultText.setAlpha(0);
			mSnifferResultsArrowRes.setAlpha(0);
			resultBg.setAlpha(0);
			mSnifferResultsStatusText.setAlpha(1);
			mSnifferResultsArrow.setAlpha(1);
		}

		if (mStatusListener != null) {
			mStatusListener.setResultVisible(true);
		}
	}

	// 返回倒数第 x 个嗅探类型，不存在时返回 -1
	private int getLastSniffType(int x) {
		int index = mSniffTypesFlags.size() - 1 - x;
		if (index >= 0) {
			return mSniffTypesFlags.get(index);
		}
		return -1;
	}

	/**
	 * Records the code both as the latest type and in the history, then replaces the current state
	 * with a new instance, so per-instance flags such as NoNetworkState.reported start over on
	 * each push.
	 */
	private void pushSniffType(int sniffType) {
		mLastSniffType = sniffType;
		mSniffTypesFlags.add(sniffType);

		switch (sniffType) {
		case typeSingleGroup:
			mCurrUiState = new SingleGroupState();
			break;
		case typeNoNetwork:
			mCurrUiState = new NoNetworkState();
			break;
		case typeInvisible:
			mCurrUiState = new InvisibleState();
			break;
		case typeHidden:
			mCurrUiState = new HiddenState();
			break;
		case typeLoading:
			mCurrUiState = new LoadingState();
			break;
		case typeTimeout:
			mCurrUiState = new TimeoutState();
			break;
		default:
			mCurrUiState = null;
			break;
		}
	}

	/**
	 * Re-applies the current state; does nothing when the last push chose no state.
	 */
	final void refreshUi() {
		if (mCurrUiState != null) {
			mCurrUiState.performUIChange();
		}
	}

	public void setStatusListener(StatusListener listener) {
		mStatusListener = listener;
	}

	/**
	 * 点击某个下载按钮响应的回调
	 */
	final void onResourceSelected(Context ctx, SniffingResource resource) {
		if (mStatusListener != null) {
			mStatusListener.onResourceDownloadRequested(resource, null);
		}
	}

	/**
	 * 点击下载按钮之后，执行下载动作的响应
	 */
	final void onResourceDownload(Context ctx, SniffingResource resource) {
		if (mStatusListener != null) {
			mStatusListener.onResourceChosen(resource, null);
		}
	}

	/**
	 * 下载清单准备好后的回调
	 */
	@Override
	public void onDownloadListReady(List<DownData> listData) {
		if (mStatusListener != null) {
			mStatusListener.onDownloadList(listData);
		}
	}

	/**
	 * Receives the sniffing events shown by this fragment.
	 */
	public interface ResultsCallback {
		void showTitle(String title);

		void showSearchWord(String keyword);

		void showHistory(WebBackForwardList copyBackForwardList);

		void showKeywordPair(String url, String suffix);

		void showKeywordHistory(String word, String suffix, WebBackForwardList copyBackForwardList);

		void showPageUrl(String url);

		void setLoadingVisible(boolean show);

		void setProgress(float processIndex);

		void setStatusVisible(int stats, boolean bStatsVisible);

		void showWebHistory(WebBackForwardList copyBackForwardList);

		void showUrl(String url);

		void showUrlResource(String url, SniffingUrlResource webResource);

		void showPageResource(String url, SniffingPageResource pageResource);

		void showGroup(SniffingResourceGroup group);
	}

	/**
	 * This interface should be called to notify the activity of the events.
	 */
	public interface StatusListener {
		public void setLoadingState(boolean loading);

		/**
		 * This fragment passes false here when the status bar enters result mode and true when it
		 * enters progress mode.
		 */
		public void setResultVisible(boolean visible);

		public void setProgressValue(float value);

		public void onKeywordPair(String keyword, String suffix);

		public void onGroupClicked(View view, int position, SniffingResourceGroup group);

		public void onResourceChosen(SniffingResource resource, Object info);

		public void onResourceDownloadRequested(SniffingResource resource, Object info);

		public void onRetry();

		public void onDownloadList(List<DownData> listData);

		public void onFinish();

		public void setCounts(int pageCount, int keywcount);
	}

	/**
	 * Hides the whole fragment view and empties both lists and adapters. Because typeHidden has
	 * just been pushed, getLastSniffType(1) is the type before it; when that was typeSingleGroup,
	 * e.g. history [..., 3, 7], the state returns and leaves the single-group screen as it is.
	 * getView() is used without a null check here.
	 */
	private class HiddenState extends UiState {

		private HiddenState() {
			super();
		}

		@Override
		void performUIChange() {
			Logger.debug(TAG, " performUIChange " + this.getClass().getSimpleName() + " getLastIndexFlag(0): "
							+ getLastSniffType(0)
							+ " getLastIndexFlag(1): "
							+ getLastSniffType(1));
			if (getLastSniffType(1) == typeSingleGroup) {
				return;
			}

			final View layout = getView();
			layout.setVisibility(View.GONE);

			mSnifferResultListView.setAdapter(null);
			mSnifferResultResourceListView.setAdapter(null);
			if (mResourceAdapter != null) {
				mResourceAdapter.clear();
			}
			if (mGroupAdapter != null) {
				mGroupAdapter.clear();
			}
			if (mStatusListener != null) {
				mStatusListener.setLoadingState(true);
				mStatusListener.setResultVisible(true);
			}
		}
	}

	/**
	 * Makes the fragment view invisible, keeping its space in the layout, hides and detaches both
	 * lists and clears the adapters. Unlike HiddenState it tolerates a missing view.
	 */
	private class InvisibleState extends UiState {

		private InvisibleState() {
			super();
		}

		@Override
		void performUIChange() {
			Logger.debug(TAG, " performUIChange " + this.getClass().getSimpleName());
			View layout = getView();
			if (layout != null) {
				layout.setVisibility(View.INVISIBLE);
			}

			mSnifferResultListView.setVisibility(View.GONE);
			mSnifferResultResourceListView.setVisibility(View.GONE);
			mSnifferResultListView.setAdapter(null);
			mSnifferResultResourceListView.setAdapter(null);
			if (mResourceAdapter != null) {
				mResourceAdapter.clear();
			}

			if (mGroupAdapter != null) {
				mGroupAdapter.clear();
			}

			if (mStatusListener != null) {
				mStatusListener.setLoadingState(true);
				mStatusListener.setResultVisible(true);
			}
		}
	}

	/**
	 * Shows the offline view with the timeout tips. When the fragment has no view yet, only the
	 * listener is updated and nothing else changes.
	 */
	private class TimeoutState extends UiState {

		private TimeoutState() {
			super();
		}

		@Override
		void performUIChange() {
			Logger.debug(TAG, " performUIChange " + this.getClass().getSimpleName());
			if (mStatusListener != null) {
				mStatusListener.setResultVisible(true);
			}
			final View layout = getView();
			if (layout == null) {
				if (mStatusListener != null) {
					mStatusListener.setLoadingState(true);
				}
				return;
			}
			layout.setVisibility(View.VISIBLE);

			mContainer.setState(11, true);
			mCloudBlackView.setVisibility(View.GONE);
			mOutlineView.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.GONE);
			mSnifferResultsProgressBar.setVisibility(View.GONE);
			// Zeroing the number means later container-state checks treat this screen as having no
			// results.
			mSnifferResultsStatusText.setNumber(0);
			String prompt = SnifferResultsFragment.this.getActivity().getString(
					R.string.text_sniff_timeout_tip1);
			mSnifferResultsStatusText.setText(prompt);

			mTipsView1.setText(SnifferResultsFragment.this.getActivity().getString(
					R.string.text_sniff_timeout_tip1));
			mTipsView2.setText(SnifferResultsFragment.this.getActivity().getString(
					R.string.text_sniff_timeout_tip2));
			mEmptyView.setVisibility(View.GONE);
			mSnifferResultListView.setVisibility(View.GONE);
			mSnifferResultResourceListView.setVisibility(View.GONE);
			if (mStatusListener != null) {
				mStatusListener.setLoadingState(false);
				mStatusListener.setResultVisible(true);
			}
		}
	}

	/**
	 * Shows the offline view with the no-network tips, hiding the loading, empty and list views.
	 * The listener is told setResultVisible(false) even when there is no view.
	 */
	class NoNetworkState extends UiState {
		private boolean reported;

		private NoNetworkState() {
			super();
		}

		@Override
		void performUIChange() {
			Logger.debug(TAG, " performUIChange " + this.getClass().getSimpleName());

			// reported is per instance and pushSniffType creates a new instance on each push, so
			// the event is sent once per push, not once per refresh.
			if (!reported) {
				ThunderReporter.Sniff.reportNoNetwork();
				reported = true;
			}
			final View layout = getView();

			if (mStatusListener != null) {
				mStatusListener.setResultVisible(false);
			}
			if (layout == null) {
				if (mStatusListener != null) {
					mStatusListener.setLoadingState(true);
				}
				return;
			}
			layout.setVisibility(View.VISIBLE);
			mContainer.setState(11, true);
			mCloudBlackView.setVisibility(View.GONE);
			mOutlineView.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.GONE);
			mSnifferResultsProgressBar.setVisibility(View.GONE);

			mSnifferResultsStatusText.setNumber(0);
			String prompt = SnifferResultsFragment.this.getActivity().getString(
					R.string.text_no_network_tip1);
			mSnifferResultsStatusText.setText(prompt);
			mTipsView1.setText(SnifferResultsFragment.this.getActivity().getString(
					R.string.text_no_network_tip1));
			mTipsView2.setText(SnifferResultsFragment.this.getActivity().getString(
					R.string.text_no_network_tip2));
			mEmptyView.setVisibility(View.GONE);
			mSnifferResultListView.setVisibility(View.GONE);
			mSnifferResultResourceListView.setVisibility(View.GONE);
			if (mStatusListener != null) {
				mStatusListener.setLoadingState(false);
			}
		}
	}

	/**
	 * Re-displays an already stored result for keyword. A grouped page fills the group list, an
	 * ungrouped page fills the resource list from its first group, and a SniffingResourceGroup
	 * fills the resource list from its own resources; an empty result shows the empty view with
	 * tips. If the manager has no result, it pushes typeInvisible and runs that state instead.
	 */
	class ResultSelectionState extends UiState {
		String keyword;

		ResultSelectionState() {
			super();
		}

		/**
		 * Must be called before performUIChange; with no keyword set the lookup uses null.
		 */
		void setKeyword(String url) {
			keyword = url;
		}

		@Override
		public void performUIChange() {
			Logger.debug(TAG, " performUIChange " + this.getClass().getSimpleName());
			if (mSniffManager.getResult(keyword) != null) {
				mCloudBlackView.setVisibility(View.GONE);
				mSnifferResultsProgressBar.setVisibility(View.GONE);
				mLoadingView.setVisibility(View.GONE);
				mOutlineView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.GONE);

				Object result = mSniffManager.getResult(keyword);
				if (result != null) {
					if (mContainer.getState() != 10) {
						mBackView.setVisibility(View.VISIBLE);
						if (mStatusListener != null) {
							mStatusListener.setLoadingState(false);
						}
					}
					// getView() is not null-checked here, so this state needs the fragment view to
					// exist.
					getView().setVisibility(View.VISIBLE);

					// A SniffingUrlResource result skips all list filling and only reaches the
					// status check at the end.
					if (!(result instanceof SniffingUrlResource)) {
						if (result instanceof SniffingPageResource) {
							SniffingPageResource pageResult = (SniffingPageResource) result;
							boolean isGrouped = pageResult.isGrouped;
							if (isGrouped) {
								// The search text from the page URL is split into keyword and
								// last-word suffix, e.g. "movie name mp4" gives "movie name" and
								// "mp4".
								String word = getSearchKeyword(ThunderSniffer.Util.getBaiduSearchWordFromUrl(pageResult.mPageUrl));
								String suffix = getSearchSuffix(ThunderSniffer.Util.getBaiduSearchWordFromUrl(pageResult.mPageUrl));
								mSnifferResultListView.setVisibility(View.VISIBLE);
								mSnifferResultResourceListView.setVisibility(View.GONE);
								if (pageResult.groups == null || pageResult.groups.size() == 0) {
									mSnifferResultsStatusText.setText(buildResultText(0, false));
									mSnifferResultsStatusResultText.setText(mSnifferResultsStatusText.getText().toString());
									mEmptyView.setVisibility(View.VISIBLE);
									mSnifferResultListView.setVisibility(View.GONE);
									mSnifferResultResourceListView.setVisibility(View.GONE);
									showSuffixTips(mSuffixTipsContainer,
											getResources().getString(R.string.sniff_result_suffix_keyword_promt));
									// Suffix suggestions are only built for a non-blank keyword;
									// otherwise the grid is hidden.
									if (word != null && !word.trim().equals("")) {
										List<String> postfixs = SniffConfigManager.getInstance().getConfig() != null
												? SniffConfigManager.getInstance().getConfig().suffixes : null;
										mSuffixGridView.setItems(buildSuffixViews(word, postfixs, suffix));
										mSuffixGridView.setVisibility(View.VISIBLE);
									} else {
										mSuffixGridView.setVisibility(View.GONE);
									}
									// With an empty result and the container in state 10, the
									// progress status is shown instead of a zero count.
									if (mContainer.getState() == 10
											&& mSnifferResultsStatusText.getNumber() == 0) {
										showProgressStatus();
										if (mStatusListener != null) {
											mStatusListener.setResultVisible(true);
										}
									}
								} else {
									if (mGroupAdapter == null) {
										mGroupAdapter = new GroupAdapter(getActivity(), R.dimen.sniff_result_item_height);

									} else if (mGroupAdapter.getGroups().equals(pageResult.groups)) {
										mSnifferResultsStatusText.setText(buildResultText(pageResult.groups.size(), true));
										mSnifferResultsStatusResultText
												.setText(mSnifferResultsStatusText.getText().toString());
										return;
									}
									if (mSnifferResultListView.getAdapter() == null) {
										mSnifferResultListView.setAdapter(mGroupAdapter);
									}
									// Reached both for a new adapter and for changed groups; the
									// groups are replaced without animation.
									mGroupAdapter.clear();
									mGroupAdapter.setAnimated(false);
									mGroupAdapter.setGroups(pageResult.groups);
									mContainer.setListViewId(R.id.sniffer_page_results_list_view);
									mSnifferResultsStatusText.setText(buildResultText(pageResult.groups.size(), true));
									mSnifferResultsStatusResultText
											.setText(mSnifferResultsStatusText.getText().toString());
									GroupAdapter.GroupSuffixInfo info = buildKeywordPrompt(word, suffix);
									mGroupAdapter.setSuffixInfo(info);
								}
							} else {
								// Ungrouped page: only the first group is shown, and resourceCount
								// stays 0 unless it has resources, which routes to the empty view
								// below.
								mSnifferResultListView.setVisibility(View.GONE);
								mSnifferResultResourceListView.setVisibility(View.VISIBLE);
								int resourceCount = 0;
								if (pageResult.groups != null && pageResult.groups.size() != 0) {
									SniffingResourceGroup group = pageResult.groups.get(0);
									if (group != null && group.resources != null && group.resources.size() != 0) {
										if (mResourceAdapter == null) {
											mResourceAdapter = new ResourceAdapter(getActivity(), R.dimen.sniff_result_item_height);
											mResourceAdapter.setListener(resourceItemListener);
										}
										if (mSnifferResultResourceListView.getAdapter() == null) {
											mSnifferResultResourceListView.setAdapter(mResourceAdapter);
										}
										mResourceAdapter.clear();
										mResourceAdapter.setAnimated(false);
										mResourceAdapter.setResources(group.resources);
										mContainer.setListViewId(R.id.sniffer_res_results_list_view);
										mSnifferResultsStatusText.setText(buildResultText(group.resources.size(), true));
										mSnifferResultsStatusResultText.setText(mSnifferResultsStatusText.getText().toString());
										resourceCount = group.resources.size();
									}
								}
								if (resourceCount == 0) {
									mSnifferResultsProgressBar.setVisibility(View.GONE);
									mSnifferResultsStatusText.setText(buildResultText(0, false));
									mSnifferResultsStatusResultText.setText(mSnifferResultsStatusText.getText().toString());
									mEmptyView.setVisibility(View.VISIBLE);
									mSnifferResultResourceListView.setVisibility(View.GONE);
									mSnifferResultListView.setVisibility(View.GONE);
									showSuffixTips(mSuffixTipsContainer, getResources()
											.getString(R.string.sniff_result_empty_resource_tips_promt));
									mSuffixGridView.setVisibility(View.GONE);
									if (mContainer.getState() == 10
											&& mSnifferResultsStatusText.getNumber() == 0) {
										showProgressStatus();
										if (mStatusListener != null) {
											mStatusListener.setResultVisible(true);
										}
									}
								}
							}
						} else if (result instanceof SniffingResourceGroup) {
							SniffingResourceGroup group = (SniffingResourceGroup) result;
							mSnifferResultListView.setVisibility(View.GONE);
							mSnifferResultResourceListView.setVisibility(View.VISIBLE);
							if (group != null && group.resources != null && group.resources.size() != 0) {
								if (mResourceAdapter == null) {
									mResourceAdapter = new ResourceAdapter(getActivity(), R.dimen.sniff_result_item_height);
									mResourceAdapter.setListener(resourceItemListener);
								}
								if (mSnifferResultResourceListView.getAdapter() == null) {
									mSnifferResultResourceListView.setAdapter(mResourceAdapter);
								}
								mResourceAdapter.clear();
								mResourceAdapter.setAnimated(false);
								mResourceAdapter.setResources(group.resources);
								mContainer.setListViewId(R.id.sniffer_res_results_list_view);
								mSnifferResultsStatusText.setText(buildResultText(group.resources.size(), true));
								mSnifferResultsStatusResultText.setText(mSnifferResultsStatusText.getText().toString());
							} else {
								mSnifferResultsStatusText.setText(buildResultText(0, false));
								mSnifferResultsStatusResultText.setText(mSnifferResultsStatusText.getText().toString());
								mEmptyView.setVisibility(View.VISIBLE);
								mSnifferResultListView.setVisibility(View.GONE);
								mSnifferResultResourceListView.setVisibility(View.GONE);
								showSuffixTips(mSuffixTipsContainer, getResources()
										.getString(R.string.sniff_result_empty_resource_tips_promt));
								if (mContainer.getState() == 10
										&& mSnifferResultsStatusText.getNumber() == 0) {
									showProgressStatus();
									if (mStatusListener != null) {
										mStatusListener.setResultVisible(true);
									}
								}
							}
						}
					}

					// With a nonzero count and the container in state 10, the bar switches to
					// result mode.
					if (mContainer.getState() == 10
							&& mSnifferResultsStatusText.getNumber() != 0) {
						showResultStatus();

					}
				} else {
					pushSniffType(typeInvisible);
					refreshUi();
				}
			} else {
				pushSniffType(typeInvisible);
				refreshUi();
			}
		}
	}

	/**
	 * Shows the final result of a sniff. sniffType is 0 for a grouped page, 1 for an ungrouped
	 * page and 2 for a URL resource; the local constants below shadow the outer ones with the same
	 * values. If neither setter gave a value, sniffType stays -1 and only an error is logged.
	 */
	class FinalResultState extends UiState {
		private SniffingPageResource finalPage;
		private SniffingUrlResource finalResult;
		private final int typeNone = 0;
		private final int typePage = 1;
		private final int typeCloud = 2;
		private int sniffType = -1;

		FinalResultState() {
			super();
		}

		/**
		 * A null page leaves sniffType unchanged, so the switch falls to its default branch unless
		 * setFinalResult was called.
		 */
		private void setFinalPage(SniffingPageResource page) {
			finalPage = page;

			if (page != null) {
				Logger.debug(TAG, "setFinalPageRes error code: " + finalPage.errorCode);
				if (page.isGrouped) {
					sniffType = 0;
				} else {
					sniffType = 1;
				}
			}
		}

		/**
		 * Always selects the URL-resource branch, whatever setFinalPage chose before; the last
		 * setter called wins.
		 */
		void setFinalResult(SniffingUrlResource result) {
			finalResult = result;
			sniffType = 2;
		}

		@Override
		public void performUIChange() {
			Logger.debug(TAG, " performUIChange " + this.getClass().getSimpleName());
			mLoadingView.setVisibility(View.GONE);
			mOutlineView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);
			if (mContainer.getState() != 10) {
				mBackView.setVisibility(View.VISIBLE);
			}
			mCloudBlackView.setVisibility(View.GONE);
			switch (sniffType) {
			case typeNone: {
				// finalPage must not be null here, since its URL is read before any check.
				String word = getSearchKeyword(ThunderSniffer.Util.getBaiduSearchWordFromUrl(finalPage.mPageUrl));
				String suffix = getSearchSuffix(ThunderSniffer.Util.getBaiduSearchWordFromUrl(finalPage.mPageUrl));
				mPageKeyword = word;
				mSuffixKeyword = suffix;
				mSnifferResultListView.setVisibility(View.VISIBLE);
				mSnifferResultResourceListView.setVisibility(View.GONE);
				if (finalPage.groups != null && finalPage.groups.size() != 0) {
					mSnifferResultsProgressBar.setCounts(100, true);
					if (mGroupAdapter == null) {
						mGroupAdapter = new GroupAdapter(getActivity(), R.dimen.sniff_result_item_height);
					}
					if (mSnifferResultListView.getAdapter() == null) {
						mSnifferResultListView.setAdapter(mGroupAdapter);
					}
					mGroupAdapter.setAnimated(true);

					// Only groups not already in the adapter (by equals) are appended, so groups
					// shown while sniffing are not duplicated. Example: adapter holds [A, B] and
					// the final page has [A, B, C]; only C is added and the text reports 3.
					List<SniffingResourceGroup> original = mGroupAdapter.getGroups();
					for (SniffingResourceGroup item : finalPage.groups) {
						if (!original.contains(item)) {
							mGroupAdapter.addGroup(item);
						}
					}

					mContainer.setListViewId(R.id.sniffer_page_results_list_view);
					mSnifferResultsStatusText.setText(buildResultText(finalPage.groups.size(), true));
					mSnifferResultsStatusResultText.setText(mSnifferResultsStatusText.getText().toString());
					mGroupAdapter.setSuffixSource(new GroupSuffixSource(this, finalPage.groups.size(), word, suffix));
					break;
				}
				// No groups: a nonzero error code replaces this screen, and an error code of 0
				// shows the empty view with suffix suggestions.
				mSnifferResultsProgressBar.setVisibility(View.GONE);
				if (finalPage != null && finalPage.errorCode != 0) {
					// Error code 3 shows the cloud-disabled view, 1 switches to NoNetworkState and
					// any other nonzero code to TimeoutState. The pushed state runs at once, and
					// this method then still reaches the status switch at the end.
					if (3 == finalPage.errorCode) {
						mCloudBlackView.setVisibility(View.VISIBLE);
						mSnifferResultsProgressBar.setVisibility(View.GONE);
						mSnifferResultsStatusText.setText(buildResultText(0, false));
					} else if (1 == finalPage.errorCode) {
						pushSniffType(typeNoNetwork);
						refreshUi();
					} else if (131071 == finalPage.errorCode) {
						pushSniffType(typeTimeout);
						refreshUi();
					} else {
						pushSniffType(typeTimeout);
						refreshUi();
					}
					break;
				}
				mSnifferResultsProgressBar.setCounts(100, true);
				mSnifferResultsStatusText.setText(buildResultText(0, false));
				mSnifferResultsStatusResultText.setText(mSnifferResultsStatusText.getText().toString());
				mEmptyView.setVisibility(View.VISIBLE);
				mSnifferResultListView.setVisibility(View.GONE);
				mSuffixTipsContainer.setVisibility(View.VISIBLE);
				showSuffixTips(mSuffixTipsContainer,
						getResources().getString(R.string.sniff_result_suffix_keyword_promt));
				if (word != null && !word.trim().equals("")) {
					List<String> postfixs = SniffConfigManager.getInstance().getConfig() != null
							? SniffConfigManager.getInstance().getConfig().suffixes : null;
					List<View> suffixList = buildSuffixViews(word, postfixs, suffix);
					mSuffixGridView.setItems(suffixList);
					mSuffixGridView.setVisibility(View.VISIBLE);
				}
				break;
			}
			case typePage:
				// The first group's count, not its resource list size, must be nonzero and is the
				// number shown.
				if (finalPage != null && finalPage.groups != null && finalPage.groups.size() != 0
						&& finalPage.groups.get(0).count != 0) {
					mSnifferResultListView.setVisibility(View.GONE);
					mSnifferResultResourceListView.setVisibility(View.VISIBLE);
					mSnifferResultsProgressBar.setCounts(100, true);
					if (mResourceAdapter == null) {
						mResourceAdapter = new ResourceAdapter(getActivity(), R.dimen.sniff_result_item_height);
						mResourceAdapter.setListener(resourceItemListener);
					}
					
					if (mSnifferResultResourceListView.getAdapter() == null) {
						mSnifferResultResourceListView.setAdapter(mResourceAdapter);
					}
					mSnifferResultsStatusText.setText(buildResultText(finalPage.groups.get(0).count, false));
					mSnifferResultsStatusResultText.setText(mSnifferResultsStatusText.getText().toString());
					mResourceAdapter.setAnimated(true);
					mResourceAdapter.setResources(finalPage.groups.get(0).resources);
					mContainer.setListViewId(R.id.sniffer_res_results_list_view);
				} else {
					// Here codes 1 and 2 both lead to NoNetworkState, 3 shows the cloud-disabled
					// view, and any other nonzero code leads to TimeoutState.
					if (finalPage != null && finalPage.errorCode != 0) {
						if (3 == finalPage.errorCode) {
							mCloudBlackView.setVisibility(View.VISIBLE);
							mSnifferResultsProgressBar.setVisibility(View.GONE);
							mSnifferResultsStatusText.setText(buildResultText(0, false));
						} else if (1 == finalPage.errorCode) {
							//本地嗅探失败，关闭状态条
							pushSniffType(typeNoNetwork);
							refreshUi();
						} else if (2 == finalPage.errorCode) {
							pushSniffType(typeNoNetwork);
							refreshUi();
						} else if (131071 == finalPage.errorCode) {
							pushSniffType(typeTimeout);
							refreshUi();
						} else {
							pushSniffType(typeTimeout);
							refreshUi();
						}
					} else {
						mSnifferResultsProgressBar.setVisibility(View.GONE);
						mSnifferResultsStatusText.setText(buildResultText(0, false));
						mSnifferResultsStatusResultText.setText(mSnifferResultsStatusText.getText().toString());
						mEmptyView.setVisibility(View.VISIBLE);
						mSnifferResultResourceListView.setVisibility(View.GONE);
						showSuffixTips(mSuffixTipsContainer,
								getResources().getString(R.string.sniff_result_empty_resource_tips_promt));
						mSuffixGridView.setVisibility(View.GONE);
					}
				}
				break;
			// A fresh adapter is built on every run and also given to the presenter. A null result
			// leaves the views as they are.
			case typeCloud:
				if (finalResult != null) {
					mResourceAdapter = new ResourceAdapter(getActivity(), R.dimen.sniff_result_item_height);
					mPresenter.setUrlResource(finalResult);
					mResourceAdapter.setListener(resourceItemListener);
					mSnifferResultListView.setVisibility(View.GONE);
					mResourceAdapter.setUrlResource(finalResult);
					mSnifferResultResourceListView.setAdapter(mResourceAdapter);
					mSnifferResultResourceListView.setVisibility(View.VISIBLE);
					mContainer.setListViewId(R.id.sniffer_res_results_list_view);
					if (finalResult.getResourceCount() != 0) {
						mSnifferResultsProgressBar.setCounts(100, true);
						mSuffixGridView.setVisibility(View.GONE);
						mSnifferResultsStatusText.setText(buildResultText(finalResult.getResourceCount(), false));
						mSnifferResultsStatusResultText.setText(mSnifferResultsStatusText.getText().toString());
					} else {
						mSnifferResultsProgressBar.setVisibility(View.GONE);
						mSnifferResultsStatusText.setText(buildResultText(0, false));
						mSnifferResultsStatusResultText.setText(mSnifferResultsStatusText.getText().toString());
						mEmptyView.setVisibility(View.VISIBLE);
						showSuffixTips(mSuffixTipsContainer, getResources().getString(R.string.sniff_result_empty_resource_tips_promt));
					}
				}
				break;
			default:
				Logger.error(TAG, "onSnifferFinish performUIChange mCurrSniffType: " + sniffType);
				break;
			}

			// Picks the status bar mode from the count just shown: result mode only when the
			// container is in state 10 and the number is nonzero, progress mode in every other
			// case.
			if (mContainer.getState() == 10
					&& mSnifferResultsStatusText.getNumber() != 0) {
				showResultStatus();
			} else {
				showProgressStatus();
			}
		}
	}

	/**
	 * Resets both lists and shows the loading view, progress bar and animations for a new sniff.
	 * It runs only once per push, because mLastSniffType is set to typeNone at the end and checked
	 * at the start.
	 */
	class LoadingState extends UiState {

		private LoadingState() {
			super();
		}

		@Override
		public void performUIChange() {
			Logger.debug(TAG, " performUIChange " + this.getClass().getSimpleName());
			if (mLastSniffType == typeNone) {
				return;
			}

			mCloudBlackView.setVisibility(View.GONE);
			mBackView.setVisibility(View.VISIBLE);

			// The mask is made visible only on the first load after attach. setState receives the
			// old flag, so it gets false on the first load and true afterwards.
			if (!mMaskShown) {
				mResultsMask.setAlpha(1.0f);
				mResultsMask.setVisibility(View.VISIBLE);
			}

			mContainer.setState(11, mMaskShown);
			mMaskShown = true;
			mSnifferResultListView.setVisibility(View.GONE);
			mSnifferResultResourceListView.setVisibility(View.GONE);
			mSnifferResultListView.setAdapter(null);
			mSnifferResultResourceListView.setAdapter(null);
			if (mResourceAdapter != null) {
				mResourceAdapter.clear();
			}

			if (mGroupAdapter != null) {
				mGroupAdapter.clear();
			}

			// Progress restarts from zero for each new sniff.
			mSnifferResultsProgressBar.setCount(0);
			mSnifferResultsProgressBar.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.VISIBLE);
			mOutlineView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);
			getView().setVisibility(View.VISIBLE);
			if (mStatusListener != null) {
				mStatusListener.setLoadingState(false);
			}

			mSnifferResultsStatusText.setText(SnifferResultsFragment.this.getActivity().getString(
					R.string.text_excuting_sniff_resource));
			mSnifferResultsArrow.setVisibility(View.GONE);
			mSnifferResultsArrow.setAlpha(0);
			showProgressStatus();

			final Animation alpha_0_in = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_0_1);
			final Animation alpha_1_out_1 = AnimationUtils
					.loadAnimation(getActivity(), R.anim.alpha_1_0);
			final Animation alpha_0_in2 = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_0_1);
			final Animation alpha_1_out_2 = AnimationUtils
					.loadAnimation(getActivity(), R.anim.alpha_1_0);
			final Animation loadcolor_rotate_0 = AnimationUtils.loadAnimation(getActivity(),
					R.anim.loading_rotate_0_1);
			final Animation loadcolor_rotate_1 = AnimationUtils.loadAnimation(getActivity(),
					R.anim.loading_rotate_1_0);
			// 四段透明度动画首尾相接循环播放
			alpha_0_in.setAnimationListener(new FadeInEndListener(this, alpha_1_out_1));
			alpha_1_out_1.setAnimationListener(new FadeOutEndListener(this, alpha_0_in2));
			alpha_0_in2.setAnimationListener(new SecondFadeInEndListener(this, alpha_1_out_2));
			alpha_1_out_2.setAnimationListener(new SecondFadeOutEndListener(this, alpha_0_in));
			// The rotate pair is chained the same way, each handing off to the other.
			loadcolor_rotate_0.setAnimationListener(new RotateForwardEndListener(this, loadcolor_rotate_1));
			loadcolor_rotate_1.setAnimationListener(new RotateBackEndListener(this, loadcolor_rotate_0));

			mDecoraterView1.startAnimation(alpha_0_in);
			mLastSniffType = typeNone;
		}

	}

	/**
	 * Shows groups as they are found during sniffing. Each run appends only the last group added,
	 * so it must run once after each addGroup; running twice without a new group appends that
	 * group again. The status number is the total number of groups collected so far.
	 */
	class FoundGroupsState extends UiState {
		private List<SniffingResourceGroup> groups = new ArrayList<SniffingResourceGroup>();

		public FoundGroupsState() {
			super();
		}

		void addGroup(SniffingResourceGroup group) {
			if (groups != null) {
				groups.add(group);
			}
		}

		@Override
		public void performUIChange() {
			Logger.debug(TAG, " performUIChange " + this.getClass().getSimpleName());
			if (groups == null || groups.size() == 0) {
				return;
			}
			SniffingResourceGroup group = groups.get(groups.size() - 1);
			mCloudBlackView.setVisibility(View.GONE);
			mSnifferResultsProgressBar.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.GONE);
			mOutlineView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);

			mSnifferResultListView.setVisibility(View.VISIBLE);
			mSnifferResultResourceListView.setVisibility(View.GONE);
			if (mGroupAdapter == null) {
				mGroupAdapter = new GroupAdapter(getActivity(), R.dimen.sniff_result_item_height);

			}
			if (mSnifferResultListView.getAdapter() == null) {
				mSnifferResultListView.setAdapter(mGroupAdapter);
			}
			mGroupAdapter.setAnimated(true);
			mGroupAdapter.addGroup(group);
			mContainer.setListViewId(R.id.sniffer_page_results_list_view);
			mSnifferResultsStatusText.setPrefix(getActivity()
					.getString(R.string.text_excuting_sniff_found_preffix));
			mSnifferResultsStatusText.setSuffix(getActivity().getString(R.string.text_excuting_sniff_found_suffix));
			mSnifferResultsStatusText.setNumber(groups != null ? groups.size() : 0);
			mSnifferResultsStatusResultText.setText(mSnifferResultsStatusText.getText().toString());

			if (mContainer.getState() == 10
					&& mSnifferResultsStatusText.getNumber() != 0) {
				showResultStatus();
			}
		}
	}

	/**
	 * Shows the resources of one group in the resource list. The adapter is cleared and reattached
	 * on each run, and the text uses group.count. With no group set, only the views are hidden and
	 * the list id is updated.
	 */
	class SingleGroupState extends UiState {

		private SniffingResourceGroup group;

		SingleGroupState() {
			super();
		}

		void setGroup(SniffingResourceGroup group) {
			this.group = group;
		}

		@Override
		public void performUIChange() {
			Logger.debug(TAG, " performUIChange " + this.getClass().getSimpleName());
			mSnifferResultListView.setVisibility(View.GONE);
			mSnifferResultResourceListView.setVisibility(View.VISIBLE);

			mSnifferResultsProgressBar.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.GONE);
			mOutlineView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);
			mCloudBlackView.setVisibility(View.GONE);

			if (group != null) {
				int resCount = group.count;
				mSnifferResultsStatusText.setText(buildResultText(resCount, false));
				if (mSnifferResultResourceListView != null) {
					if (mResourceAdapter == null) {
						mResourceAdapter = new ResourceAdapter(getActivity(),
								R.dimen.sniff_result_item_height);
						mResourceAdapter.setListener(resourceItemListener);
					}
					mResourceAdapter.clear();
					mResourceAdapter.setAnimated(false);
					mSnifferResultResourceListView.setAdapter(mResourceAdapter);
					mResourceAdapter.setResources(group.resources);
				}
			}

			mContainer.setListViewId(R.id.sniffer_res_results_list_view);
		}

	}

	/**
	 * Base for all screens, holding the text and suffix helpers they share. Its private
	 * constructor is still reachable from the inner subclasses because they sit in the same outer
	 * class.
	 */
	abstract class UiState {
		private UiState() {
		}

		private String stripNewlines(String str) {
			return str.replaceAll("\n", " ");
		}

		/**
		 * Drops the last space-separated word. Example: "a b\nmp4" becomes "a b mp4", splits into
		 * three words, loses the three-character "mp4" and trims to "a b". A single word is
		 * returned trimmed, and null gives null.
		 */
		protected String getSearchKeyword(String text) {
			String keyword = null;
			if (text == null) {
				keyword = null;
			} else {
				String tmp = stripNewlines(text);
				String[] items = tmp.split(" ");
				if (items.length >= 2) {
					keyword = tmp.substring(0, tmp.length() - items[items.length - 1].length()).trim();
				} else {
					keyword = tmp.trim();
				}
			}
			return keyword;
		}

		/**
		 * Returns the last space-separated word, or the whole trimmed text for a single word, so
		 * one-word text yields equal keyword and suffix, e.g. "film" gives "film" for both.
		 */
		protected String getSearchSuffix(String text) {
			String suffix = null;
			if (text == null) {
				suffix = null;
			} else {
				String tmp = stripNewlines(text);
				String[] items = tmp.split(" ");
				if (items.length >= 2) {
					suffix = items[items.length - 1].trim();
				} else {
					suffix = tmp.trim();
				}
			}
			return suffix;
		}

		/**
		 * The link is hidden but still underlined and wired to the strategy screen; the message is
		 * shown with two leading spaces.
		 */
		protected void showSuffixTips(View layout, String message) {
			TextView link = (TextView) layout.findViewById(R.id.suffix__strate_tips);
			link.setVisibility(View.GONE);
			TextView tips = (TextView) layout.findViewById(R.id.suffix_tips_txt);
			link.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
			link.getPaint().setAntiAlias(true);
			tips.setText("  " + message);
			link.setOnClickListener(new SuffixClickListener());
		}

		/**
		 * Besides building the text, it sets the status number to count, which the container-state
		 * checks read later. Example: count 5 with isPage true gives prefix, "5" and the page
		 * suffix, and sets the number to 5; count 0 always gives the empty prompt and sets 0.
		 */
		protected SpannableString buildResultText(int count, boolean isPage) {
			SpannableString prefixText = null;
			if (count == 0) {
				mSnifferResultsStatusText.setNumber(0);
				prefixText = new SpannableString(getResources().getString(R.string.sniff_result_empty_prompt));
			} else {
				StringBuilder builder = new StringBuilder();
				builder.append(getActivity().getResources().getString(R.string.sniff_result_prefix));
				builder.append(count);
				if (isPage) {
					builder.append(getActivity().getResources().getString(R.string.sniff_result_page_suffix));
				} else {
					builder.append(getActivity().getResources().getString(R.string.sniff_result_suffix));
				}
				mSnifferResultsStatusText.setNumber(count);
				prefixText = new SpannableString(builder.toString());
			}
			return prefixText;
		}

		/**
		 * Returns null when no suffixes are configured. Otherwise it builds one clickable item per
		 * configured suffix that differs from the current one after trimming. Example: keyword
		 * "film", suffixes [mp4, mkv] and current "mp4" give one item reading "film mkv".
		 */
		protected List<View> buildSuffixViews(final String keyword2, List<String> suffixs,
				final String suffix2) {
			if (suffixs == null || suffixs.size() == 0) {
				return null;
			}
			String suffix = suffix2;
			String fKeyword = keyword2;
			if (suffix == null) {
				suffix = "";
			}

			List<View> views = null;
			views = new ArrayList<View>();
			for (String item : suffixs) {
				if (!item.trim().equals(suffix.trim())) {
					TextView suffixItem = (TextView) mInflater.inflate(R.layout.sniff_suffix_item,
							mSuffixGridView, false);
					StringBuilder builder = new StringBuilder();
					builder.append(fKeyword);
					builder.append(" ");
					builder.append(item);
					suffixItem.setOnClickListener(new SuffixItemClickListener(this, builder.toString()));

					views.add(suffixItem);
					suffixItem.setText(builder.toString());
				}
			}

			return views;
		}

		/**
		 * The prompt text is always the same resource, and its link opens the strategy screen.
		 */
		protected GroupAdapter.GroupSuffixInfo buildKeywordPrompt(String keyword2, String suffix2) {
			// Suggestions are null when there is no keyword, no config or no configured suffixes.
			List<String> postfixs = SniffConfigManager.getInstance().getConfig() != null
					? SniffConfigManager.getInstance().getConfig().suffixes : null;

			SpannableString promptString = new SpannableString(getResources().getString(
					R.string.sniff_result_suffix_keyword_promt));

			return new GroupAdapter.GroupSuffixInfo(promptString, new SuffixClickListener(),
					keyword2 != null ? buildSuffixViews(keyword2, postfixs, suffix2) : null);
		}

		abstract void performUIChange();
	}

	/**
	 * Reports the link click only after FinalResultState has set both words. The suffix is
	 * reported as null when it equals the keyword, which is the one-word case from
	 * getSearchSuffix. It then opens SniffStrategyActivity.
	 */
	private class SuffixClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (mPageKeyword != null && mSuffixKeyword != null) {
				ThunderReporter.Sniff.reportClick("", ThunderReporter.Sniff.ClickType.link, mPageKeyword,
						mSuffixKeyword.equals(mPageKeyword) ? null : mSuffixKeyword);
			}
			Intent settingIntent = new Intent(getActivity(), SniffStrategyActivity.class);
			getActivity().startActivity(settingIntent);
		}
	}

	/**
	 * Animation listener whose three callbacks all do nothing.
	 */
	class EmptyAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

	}

	private class MaskShownListener implements SniffMask.OnMaskTouchListener {
		@Override
		public void onMaskTouch() {
			// A touch collapses the container to state 10 only when the mask is almost fully
			// opaque; touches on a faded mask are ignored.
			if (mResultsMask.getAlpha() > 0.9f) {
				mContainer.setState(10, true);
			}
		}
	}
}
