package com.cyvolio.cloud.frame.cloud;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.app.ui.OnIndexSelectedListener;
import com.cyvolio.cloud.app.ui.ScrollLayout;
import com.cyvolio.cloud.cloudlist.CloudLixianList;
import com.cyvolio.cloud.cloudlist.CloudThunderList;
import com.cyvolio.cloud.cloudlist.CloudVodList;
import com.cyvolio.cloud.commonview.DownloadEntranceView;
import com.cyvolio.cloud.commonview.ListItemViews;
import com.cyvolio.cloud.commonview.dialog.ConfirmDialog;
import com.cyvolio.cloud.commonview.dialog.SingleButtonDialog;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.frame.download.DownloadEntranceController;
import com.cyvolio.cloud.member.login.FlagListener;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.NetworkListener;
import com.cyvolio.cloud.util.SizeFormatter;

import java.util.HashSet;
import java.util.Set;

/**
 * The "Cloud" page which contains three task list tabs.
 *
 */
public class CloudFragment extends BaseFragment {

	/**
	 * Tab indexes used throughout this page: 0 Thunder, 1 Vod, 2 Lixian. Any other index changes
	 * nothing in the switch statements.
	 */
	@SuppressWarnings("unused")
	final String logTag = CloudFragment.class.getSimpleName();

	/** View fields */
	/** The views for the three tab headers */
	/** View for Thunder Tasks */
	TextView tabThunderText = null;
	TextView tabThunderIndicator = null;
	/** View for Vod Tasks */
	TextView tabVodText = null;
	TextView tabVodIndicator = null;
	/** View for Lixian Tasks */
	TextView tabLixianText = null;
	TextView tabLixianIndicator = null;

	/** Scroller for the three tabs' task lists. */
	ScrollLayout pageScroller = null;

	/** View for the transition animation when the tab content is initializing. */
	View loadingView = null;

	/** Views for the not-logged-in state. */
	View notLoggedInView = null;
	Button loginButton = null;
	private TextView hintTitleText = null, hintSubtitleText = null, hintActionText = null;
	private ImageView hintIcon = null;

	/** View for Thunder Task List. */
	CloudThunderList thunderList = null;
	/** View for Vod Task List. */
	CloudVodList vodList = null;
	/** View for Lixian Task List. */
	CloudLixianList lixianList = null;

	/** Confirm dialog for deleting the selected tasks. */
	ConfirmDialog confirmDialog = null;
	private View editBar = null;
	private View deleteButton = null;

	/** View and views for Toast text */
	View toastView = null;
	TextView toastText = null;

	/** View fields in edit mode */
	private ImageView refreshIcon = null;
	private ImageView cancelIcon = null;
	private TextView selectedCountText = null;

	/** The All/Video popup */
	private TextView filterAllText = null;
	private TextView filterVideoText = null;
	PopupWindow filterPopup = null;
	private ImageView filterButton = null;
	View anchorView;

	/** Download entrance */
	DownloadEntranceView downloadEntrance;
	private DownloadEntranceController entranceTracker;

	/** A dialog showing a task's details. */
	SingleButtonDialog infoDialog = null;

	/**
	 * Tracks the state of the page content, only being initialized after user
	 * login.
	 */
	LoadState state = LoadState.uninit;

	/**
	 * Index for the currently-shown task list (0/1/2). Thunder - 0, Vod - 1,
	 * Lixian - 2
	 */
	int currentTab = 0;

	/** Indicates whether any of the three lists is under editing now. */
	boolean editing = false;

	final Set<String> selectedIds = new HashSet<String>();

	/** Set once the user confirms deleting the selected tasks. */
	boolean deleteConfirmed = false;

	/** Inner listeners and callbacks. */
	/** The click listener responding to click events on all the views. */
	final View.OnClickListener clickListener = new FragmentClickListener(this);

	/** The listener when tab switching happens by scrolling */
	private final OnIndexSelectedListener scrollListener = new CloudTabListener(this);

	/** Flag listener registered with the login manager. */
	private final FlagListener accountListener = new LoginStateHandler(this);

	/** Network listener registered with the login manager. */
	final NetworkListener loginListener = new LoginCompletedHandler(this);

	/** Callback for the vod list's initialization. */
	final InitCallback initCallback = new CloudInitHandler(this);

	/** Action callbacks handed to the three task lists. */
	private final CloudActionCallbacks listChangeListener = new CloudActionHandler(this);

	/** Sources select callback */
	private final SourceSelectCallback selectionListener = new SourceSelectListener(this);

	/** Message callback for the UI handler. */
	private final MessageListener handlerCallback = new CloudMessageHandler(this);

	/** Handler delivering messages to the message callback. */
	final Handler uiHandler = new WeakListenerHandler(handlerCallback);

	/** Inits the page content after the user has already logged in. */
	final void initContent() {
		// Detaches the not-logged-in login button so it cannot start a second login once the
		// content is shown.
		loginButton.setOnClickListener(null);
		notLoggedInView.setVisibility(View.GONE);
		lixianList.refresh();
		vodList.refresh();
		// Only the first call after onCreateView starts the vod init. Moving the state to initing
		// makes later calls, such as from onResume, only refresh the lists.
		if (state == LoadState.uninit) {
			state = LoadState.initing;
			loadingView.setVisibility(View.VISIBLE);
			// Tab header clicks are detached while the content is loading.
			tabLixianText.setOnClickListener(null);
			tabThunderText.setOnClickListener(null);
			tabVodText.setOnClickListener(null);
			vodList.init(initCallback);
		}
	}

	/** Updates the delete button content when selected items change. */
	final void updateEditCount(int listIndex) {
		// An index outside 0..2 leaves count at 0, which shows the empty text and disables the
		// delete button.
		int count = 0;
		switch (listIndex) {
		case 0:
			count = thunderList.getSelectedCount();
			break;
		case 1:
			count = vodList.getSelectedCount();
			break;
		case 2:
			count = lixianList.getSelectedCount();
			break;
		default:
			break;
		}
		// The count fills the format string, so 3 selected tasks put 3 into that text.
		if (count > 0) {
			selectedCountText.setText(String.format(BrothersApplication.getInstance().getString(R.string.cloud_selected_count), count));
			deleteButton.setEnabled(true);
		} else {
			selectedCountText.setText(R.string.cloud_select_none);
			deleteButton.setEnabled(false);
		}
	}

	/** Shows the toast view with the given text, unless the page is destroyed. */
	final void showToast(CharSequence text) {
		// state becomes destroy in onDestroy. After that no toast is animated.
		if (state != LoadState.destroy) {
			toastText.setText(text);
			Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.thunder_tip_top_in);
			animation.setAnimationListener(new PopupAnimationListener(this));
			toastView.startAnimation(animation);
		}
	}

	/** Shows the task info dialog built from the given texts and size. */
	final void showTaskInfoDialog(String name, long size, String detail) {
		// The dialog is created once and reused. Only its content text changes between calls.
		if (infoDialog == null) {
			infoDialog = new SingleButtonDialog(getActivity());
			infoDialog.setTitleText(BrothersApplication.getInstance().getString(R.string.cloud_info_title));
			infoDialog.setButtonText(BrothersApplication.getInstance().getString(R.string.cloud_info_ok));
			infoDialog.setCanceledOnTouchOutside(true);
		}
		if (infoDialog != null) {
			StringBuilder builder = new StringBuilder();
			if (!TextUtils.isEmpty(name)) {
				builder.append(String.format(BrothersApplication.getInstance().getString(R.string.cloud_info_name), name));
			}
			// A size of 0 or less shows a fallback string in the size line instead of a formatted
			// size.
			if (size > 0L) {
				builder.append(String.format(BrothersApplication.getInstance().getString(R.string.cloud_info_size),
						SizeFormatter.formatSizeWithPrecision(size, 2)));
			} else {
				builder.append(String.format(BrothersApplication.getInstance().getString(R.string.cloud_info_size),
						BrothersApplication.getInstance().getString(R.string.cloud_size_unknown)));
			}
			if (!TextUtils.isEmpty(detail)) {
				builder.append(String.format(BrothersApplication.getInstance().getString(R.string.cloud_info_detail), detail));
			}
			// The size line is always appended, so the dialog also shows when both name and detail
			// are empty.
			if (!TextUtils.isEmpty(builder.toString())) {
				infoDialog.setContentText(builder.toString());
				infoDialog.show();
			}
		}
	}

	/** Sets the edit mode of the cloud page. */
	final void setEditMode(boolean isEditing, int listIndex) {
		// Entering edit mode locks the page. The filter button, tab scrolling and pull-to-refresh
		// of the edited list are all disabled.
		editing = isEditing;
		if (editing) {
			filterButton.setEnabled(false);
			pageScroller.setScrollEnabled(false);
			switch (listIndex) {
			case 0:
				thunderList.setRefreshMode(Mode.DISABLED);
				break;
			case 1:
				vodList.setRefreshMode(Mode.DISABLED);
				break;
			case 2:
				lixianList.setRefreshMode(Mode.DISABLED);
				break;
			default:
				break;
			}
			editBar.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(clickListener);
			// Sets the delete button's text and enabled state from the current selection.
			updateEditCount(listIndex);
		} else {
			filterButton.setEnabled(true);
			// On exit, pull-to-refresh is not restored here. TabAnimationListener restores it when
			// the edit bar's hide animation ends.
			Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.title_bar_top_out);
			Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.delete_bottom_out);
			animation.setAnimationListener(new TabAnimationListener(this, listIndex));
			// The delete listener is detached before the bar hides, so a tap during the animation
			// cannot open the confirm dialog.
			deleteButton.setOnClickListener(null);
			editBar.startAnimation(animation);
			deleteButton.startAnimation(animation2);
			editBar.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			pageScroller.setScrollEnabled(true);
		}
	}

	/** Filters the current tab's list by the chosen source and shows the choice on the filter button. */
	static void applySource(CloudFragment fragment, CloudSourceType type) {
		if (fragment.currentTab == 0) {
			fragment.thunderList.setFilterMode(type);
		} else if (fragment.currentTab == 2) {
			fragment.lixianList.setFilterMode(type);
		}
		fragment.dismissFilterPopup();
		fragment.refreshFilterButton();
	}

	/** Set text and status for "All" and "Video" in the filter popup */
	final void refreshFilterButton() {
		// The Vod tab has no filter. sourceType stays null for it, so the button below is shown
		// but disabled.
		CloudSourceType sourceType = null;
		switch (currentTab) {
		case 0: {
			sourceType = thunderList.filterMode;
			break;
		}
		case 1: {
			break;
		}
		case 2: {
			sourceType = lixianList.filterMode;
			break;
		}
		default:
			break;
		}
		// If not login, the filter button is not visible
		if (!LoginManager.getInstance().isLoggedIn()) {
			filterButton.setVisibility(View.GONE);
		} else if (sourceType != null) {
			// Set text color
			if (sourceType != null) {
				// The chosen mode gets one color and the other option gets the second color.
				switch (sourceType) {
				case all:
					filterAllText.setTextColor(BrothersApplication.getInstance().getResources().getColor(R.color.cloud_filter_text_selected));
					filterVideoText.setTextColor(BrothersApplication.getInstance().getResources().getColor(R.color.cloud_filter_text_normal));
					break;
				case video:
					filterAllText.setTextColor(BrothersApplication.getInstance().getResources().getColor(R.color.cloud_filter_text_normal));
					filterVideoText.setTextColor(BrothersApplication.getInstance().getResources().getColor(R.color.cloud_filter_text_selected));
					break;
				default:
					break;
				}
			}
			// Only a tab with a filter mode, while logged in, gets an enabled and clickable filter
			// button.
			filterButton.setEnabled(true);
			filterButton.setOnClickListener(clickListener);
			filterButton.setVisibility(View.VISIBLE);
		} else {
			filterButton.setEnabled(false);
			filterButton.setOnClickListener(null);
			filterButton.setVisibility(View.VISIBLE);
		}
	}

	/** Opens the login page if the user hasn't logged in, otherwise inits the content. */
	final void loginOrInit() {
		// The network listener registered in onCreateView is removed before login starts.
		// LoginEventHandler is the one handed to this login call.
		if (!LoginManager.getInstance().isLoggedIn()) {
			LoginManager.getInstance().removeNetworkListener(loginListener);
			LoginManager.getInstance().login(mActivity, new LoginEventHandler(this), 8);
		} else {
			// When already logged in, this goes straight to the same path onResume uses.
			initContent();
		}
	}

	/** Cancels the edit state of any of the three lists. */
	final void cancelEdit() {
		// All three lists are checked, not just the current tab, so no list is left in edit mode.
		if (lixianList.editMode) {
			lixianList.toggleEditMode();
		}
		if (thunderList.editMode) {
			thunderList.toggleEditMode();
		}
		if (vodList.editMode) {
			vodList.toggleEditMode();
		}
		selectedCountText.setText(null);
		// Leaving edit mode for the current tab restores pull-to-refresh only on that tab's list.
		setEditMode(false, currentTab);
	}

	/** Creates and initializes the all/video popup window. */
	final void createFilterPopup() {
		// inflate the popup view
		LayoutInflater inflate = LayoutInflater.from(getApplicationContext());
		// The popup view fills the whole window, so any touch outside the option texts lands on
		// popupView and dismisses the popup.
		View popupView = inflate.inflate(R.layout.cloud_filter_popup, null);
		// init texts and buttons in the popup
		filterAllText = (TextView) (popupView.findViewById(R.id.cloud_filter_all_tv));
		filterVideoText = (TextView) (popupView.findViewById(R.id.cloud_filter_video_tv));
		filterAllText.setText(R.string.cloud_filter_all);
		filterVideoText.setText(R.string.cloud_filter_video);
		// init popup window
		filterPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
		// Outside touches are not used. Dismissal relies on DismissTouchListener on the full-size
		// view.
		filterPopup.setOutsideTouchable(false);
		filterPopup.setAnimationStyle(R.style.DialogAnim);
		// set a listener for those views out of the popup view to dismiss the
		// popup
		popupView.setOnTouchListener(new DismissTouchListener(this));
		filterAllText.setOnClickListener(clickListener);
		filterVideoText.setOnClickListener(clickListener);
	}

	/** Updates the selection and visibility of the tab headers for the given tab. */
	final void updateTabHeaders(int tabIndex) {
		// Exactly one header is selected and shows its indicator for indexes 0..2.
		switch (tabIndex) {
		case 0:
			tabLixianText.setSelected(false);
			tabLixianIndicator.setVisibility(View.GONE);
			tabThunderText.setSelected(true);
			tabThunderIndicator.setVisibility(View.VISIBLE);
			tabVodText.setSelected(false);
			tabVodIndicator.setVisibility(View.GONE);
			break;
		case 1:
			tabLixianText.setSelected(false);
			tabLixianIndicator.setVisibility(View.GONE);
			tabThunderText.setSelected(false);
			tabThunderIndicator.setVisibility(View.GONE);
			tabVodText.setSelected(true);
			tabVodIndicator.setVisibility(View.VISIBLE);
			break;
		case 2:
			tabLixianText.setSelected(true);
			tabLixianIndicator.setVisibility(View.VISIBLE);
			tabThunderText.setSelected(false);
			tabThunderIndicator.setVisibility(View.GONE);
			tabVodText.setSelected(false);
			tabVodIndicator.setVisibility(View.GONE);
			break;
		default:
			tabLixianText.setSelected(false);
			tabLixianIndicator.setVisibility(View.GONE);
			tabThunderText.setSelected(false);
			tabThunderIndicator.setVisibility(View.GONE);
			tabVodText.setSelected(false);
			tabVodIndicator.setVisibility(View.GONE);
			tabLixianText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
			tabThunderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
			tabVodText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
			break;
		}
	}

	/** Dismisses the all/video popup */
	final void dismissFilterPopup() {
		// Dismisses only while the popup is showing and the activity is not finishing. Window
		// exceptions during dismiss are logged and swallowed.
		if (filterPopup != null && filterPopup.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
			try {
				filterPopup.dismiss();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// The popup is dismissed on every back press, before anything else.
		boolean result = false;
		dismissFilterPopup();
		// While any list is busy after init, back goes to the base class even if edit controls are
		// visible.
		if (state == LoadState.inited && (lixianList.busy || thunderList.busy || vodList.busy)) {
			result = super.onBackPressed();
		} else if (editBar.getVisibility() == View.VISIBLE || deleteButton.getVisibility() == View.VISIBLE) {
			cancelEdit();
			result = true;
		} else {
			result = super.onBackPressed();
		}
		return result;
	}

	/**
	 * Every view field is assigned here. Other methods assume these are non-null once the view has
	 * been created.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/** Basic init and layout init */
		mPageRoot = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.cloud_main_page, null);

		/** Views inflate and init */
		/** Inits the three headers' views */
		/** Thunder header */
		tabThunderText = (TextView) mPageRoot.findViewById(R.id.cloud_thunder_text);
		tabThunderIndicator = (TextView) mPageRoot.findViewById(R.id.cloud_thunder_indicator);
		/** Vod header */
		tabVodText = (TextView) mPageRoot.findViewById(R.id.cloud_vod_text);
		tabVodIndicator = (TextView) mPageRoot.findViewById(R.id.cloud_vod_indicator);
		/** Lixian header */
		tabLixianText = (TextView) mPageRoot.findViewById(R.id.cloud_lixian_text);
		tabLixianIndicator = (TextView) mPageRoot.findViewById(R.id.cloud_lixian_indicator);

		/** Main layout view for the three lists */
		pageScroller = (ScrollLayout) mPageRoot.findViewById(R.id.cloud_lists_wrapper);
		/** Loading view */
		loadingView = mPageRoot.findViewById(R.id.cloud_loading);
		/** Inits thunder, vod, and lixian lists */
		thunderList = (CloudThunderList) mPageRoot.findViewById(R.id.cloud_thunder_list);
		vodList = (CloudVodList) mPageRoot.findViewById(R.id.cloud_vod_list);
		lixianList = (CloudLixianList) mPageRoot.findViewById(R.id.cloud_lixian_list);

		/** Views for the not-logged-in state. */
		notLoggedInView = mPageRoot.findViewById(R.id.no_logged_in);
		// The login button is made visible here. Its click listener is only attached in onResume
		// while logged out.
		loginButton = (Button) mPageRoot.findViewById(R.id.t_action_btn);
		loginButton.setVisibility(View.VISIBLE);
		hintTitleText = (TextView) mPageRoot.findViewById(R.id.no_data_text);
		hintTitleText.setText(R.string.cloud_login_hint);
		hintSubtitleText = (TextView) mPageRoot.findViewById(R.id.no_data_text2);
		hintSubtitleText.setText(R.string.cloud_login_hint2);
		hintActionText = (TextView) mPageRoot.findViewById(R.id.t_action_text);
		hintActionText.setText(R.string.cloud_login_action);
		hintIcon = (ImageView) mPageRoot.findViewById(R.id.no_data_img);
		hintIcon.setImageResource(R.drawable.cloud_list_login_icon);
		/** Views for edit bar and delete button */
		editBar = mPageRoot.findViewById(R.id.cloud_edit_bar);
		deleteButton = mPageRoot.findViewById(R.id.cloud_selected_delete);
		/** Toast view and text */
		toastView = mPageRoot.findViewById(R.id.cloud_head_toast);
		toastText = (TextView) mPageRoot.findViewById(R.id.cloud_head_toast_text);
		/** Edit bar's body */
		refreshIcon = (ImageView) mPageRoot.findViewById(R.id.cloud_bth_check);
		cancelIcon = (ImageView) mPageRoot.findViewById(R.id.cloud_cancel);
		selectedCountText = (TextView) mPageRoot.findViewById(R.id.cloud_listener_count);
		selectedCountText.setText(R.string.cloud_select_none);
		/** Filter popup's anchor */
		anchorView = mPageRoot.findViewById(R.id.cloud_download_and_back);
		ListItemViews titleView = new ListItemViews(mPageRoot);
		// The title bar's back button is reused as the filter button.
		filterButton = titleView.backButton;
		filterButton.setImageResource(R.drawable.title_filter_selector);
		filterButton.setOnClickListener(clickListener);
		titleView.titleText.setText(R.string.cloud_title);
		
		downloadEntrance = titleView.downloadEntrance;
		downloadEntrance.setVisibility(View.VISIBLE);
		downloadEntrance.setOnClickListener(clickListener);
		entranceTracker = new DownloadEntranceController(downloadEntrance);

		// The popup is built eagerly here. The filter click handler also rebuilds it if it is
		// null.
		createFilterPopup();

		// Registers the listeners with the login manager.
		LoginManager.getInstance().addNetworkListener(loginListener);
		// Both listeners are removed again in onDestroy.
		LoginManager.getInstance().addFlagListener(accountListener);
		// Transition animation view response to tapping
		loadingView.setOnClickListener(clickListener);
		// Tab switching
		pageScroller.setOnIndexSelectedListener(scrollListener);
		// Action callbacks for the three lists
		lixianList.setActionCallbacks(listChangeListener);
		// The Thunder list takes the same callbacks through a differently named setter.
		thunderList.setVodListener(listChangeListener);
		vodList.setActionCallbacks(listChangeListener);

		// Source select callbacks for the lixian and thunder lists
		lixianList.setSourceSelectCallback(selectionListener);
		// The Vod list gets no source select callback, matching its lack of a filter.
		thunderList.setFilterCallback(selectionListener);

		// Edit mode's select-all button's response to tapping.
		refreshIcon.setOnClickListener(clickListener);
		// Edit mode's quit button's response to tapping.
		cancelIcon.setOnClickListener(clickListener);

		// The not-logged-in view and the loading view take taps, so touches do not reach the lists
		// underneath.
		notLoggedInView.setOnClickListener(clickListener);
		// The page is really being created now.
		state = LoadState.uninit;

		// state was reset to uninit just above, so the next initContent call runs the vod init
		// again for this new view.
		return mPageRoot;
	}

	@Override
	public void onDestroy() {
		// state is set first, so showToast and tab header clicks ignore callbacks that arrive
		// during or after teardown.
		state = LoadState.destroy;
		// Removes the listeners registered in onCreateView. Their handlers keep a reference to
		// this fragment.
		LoginManager.getInstance().removeFlagListener(accountListener);
		LoginManager.getInstance().removeNetworkListener(loginListener);
		// The lists are null-checked because onDestroy can run for a fragment whose view was never
		// created.
		if (lixianList != null)
			lixianList.clearList();
		if (thunderList != null)
			thunderList.clearList();
		if (vodList != null)
			vodList.clearList();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Stopped here and started again in onResume, so the entrance only tracks while the page
		// is in the foreground.
		entranceTracker.stop();
		super.onPause();
	}

	@Override
	public void onResume() {
		// The lists are refreshed even when logged out. When logged in, initContent refreshes them
		// again.
		lixianList.refresh();
		vodList.refresh();
		if (LoginManager.getInstance().isLoggedIn()) {
			initContent();
		} else {
			loginButton.setOnClickListener(clickListener);
			notLoggedInView.setVisibility(View.VISIBLE);
		}
		// Runs after the login branch. The filter button is hidden when logged out.
		refreshFilterButton();

		entranceTracker.start();

		super.onResume();
	}
}
