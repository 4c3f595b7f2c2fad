/*
 * Serves as the abstract base for paged, editable record lists; subclasses supply loadPage,
 * deleteSelected and openItem. onResume shows a network error or a login prompt as needed, and if
 * needsReload is still true it refreshes from page 0. onPause clears needsReload, so later resumes
 * keep the list as it is. Pull-to-refresh loads page 0 with appendMode false. Stopping the scroll
 * at the last row loads pageIndex+1 with appendMode true and sets loadingMore until a subclass
 * calls finishLoadMore. The edit menu item switches the adapter's multi-choice mode, and refreshes
 * are ignored while it is on.
 */
package com.cyvolio.video.business.mine.record;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.download.manager.DownloadManager;
import com.cyvolio.video.business.favorite.FavoriteFragment;
import com.cyvolio.video.business.favorite.manager.FavoriteManager;
import com.cyvolio.video.business.mine.offine.OfflineFragment;
import com.cyvolio.video.business.mine.record.po.PlayRecordTitle;
import com.cyvolio.video.business.mine.record.po.ResultPo;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.mine.user.ui.LoginFragment;
import com.cyvolio.video.business.mine.vodplay.VodplayFragment;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.framework.view.MultiChoiceHolderViewAdapter;
import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.util.NetUtil;
import com.cyvolio.video.support.util.ToastUtil;
import com.cyvolio.video.support.widget.CommonEmptyView;
import com.cyvolio.video.support.widget.MultiListActionView;
import com.cyvolio.video.support.widget.slideexpandable.AbstractSlideExpandableListAdapter;
import com.cyvolio.video.support.widget.slideexpandable.ActionSlideExpandableListView;

import de.greenrobot.event.EventBus;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public abstract class CustomFragment extends BaseFragment implements AbsListView.OnScrollListener, UserManager.UserListener, ActionSlideExpandableListView.OnActionClickListener, OnRefreshListener{

	protected LinearLayout rootLayout;
	protected PullToRefreshLayout pullToRefreshLayout;
	protected ActionSlideExpandableListView listView;
	LinearLayout loadingMoreLayout;
	protected LinearLayout loginLayout;
	protected TextView loginMsgText,loginText;
	protected CommonEmptyView emptyView;
	protected MultiListActionView actionView;

	protected MultiChoiceHolderViewAdapter adapter;
	protected ProgressDialog progressDialog;
	private boolean loadingMore;

	protected boolean appendMode;
	/**
	 * Starts at -1 and nothing in this class updates it, so load-more reports no more content
	 * until a subclass sets it.
	 */
	protected int totalPages;
	protected int pageIndex;
	protected int pageSize;
	protected Menu optionsMenu;
	/**
	 * Last visible index recorded at the previous idle scroll, so settling at the same bottom row
	 * twice does not load twice.
	 */
	private int lastScrollPosition;
	private boolean editMode;
	/**
	 * True only until the first onPause, so only the first successful resume triggers an automatic
	 * refresh.
	 */
	protected boolean needsReload = true;
	/**
	 * Saved at each idle scroll as the adapter position of the first visible row and that row's
	 * top pixel offset, or 0 with no children.
	 */
	protected int firstVisiblePosition;
	protected int firstVisibleTop;
	
	/**
	 * Handles only add results: it dismisses the progress dialog, shows a toast and then removes
	 * itself, so it must be added again before each add.
	 */
	protected FavoriteManager.FavoriteListener favoriteListener = new FavoriteManager.FavoriteListener(){

		@Override
		public void onAddResult(ResultPo result) {
			dismissProgress();
			// A null result is treated as a failure.
			if(result != null && result.isSuccess()){
				ToastUtil.showToast(getActivity(), "收藏成功,可在我的-收藏中查看");
			}else{
				ToastUtil.showToast(getActivity(), "收藏失败");
			}
			FavoriteManager.getInstance().removeListener(favoriteListener);
		}
		
		@Override
		public void onClearResult(ResultPo result) {
		}

		@Override
		public void onDeleteResult(ResultPo result) {
		}

		@Override
		public void onPageResult(ResultPo result) {
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Paired with removeUserListener in onDestroy, so login events reach this fragment for its
		// whole life.
		UserManager.getInstance().addUserListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.inflateView(inflater, container, savedInstanceState, R.layout.record);
	}

	@Override
	public void onResume(){
		super.onResume();
		// Registered in onResume but unregistered only in onStop, so a resume after a pause alone
		// registers twice; that exception is ignored here.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
		if(!NetUtil.getHasNet()){
			showNetError();
		}else{
			// When logged out, Vodplay and Offline show the prompt and return without loading,
			// Favorite and PlayRecord show the login bar and still refresh, and other subclasses
			// just refresh.
			if(!UserManager.getInstance().isLoggedIn()){
				if(this instanceof VodplayFragment){
					loginMsgText.setText(R.string.vodplay_txt_login_msg);
					showNotLoggedIn();
					return;
				}else if(this instanceof OfflineFragment){
					loginMsgText.setText(R.string.offline_txt_login_msg);
					showNotLoggedIn();
					return;
				}else if(this instanceof FavoriteFragment){
					loginMsgText.setText(R.string.favorite_record_txt_login_msg);
					loginLayout.setVisibility(View.VISIBLE);
				}else if(this instanceof PlayRecordFragment){
					loginLayout.setVisibility(View.VISIBLE);
				}
			}else{
				loginLayout.setVisibility(View.GONE);
			}
			
			if(needsReload){
				onRefreshStarted(null);
			}
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		needsReload = false;
	}

	@Override 
	public void onStop(){
		super.onStop();
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Cancels the shared createTaskListener with the app's own DownloadManager.
		DownloadManager.getInstance().cancelCreateTask(createTaskListener);
		UserManager.getInstance().removeUserListener(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.playrecord_edit, menu);
		optionsMenu = menu;
		// The edit item is shown only when the adapter has rows.
		if(adapter != null && adapter.getCount() > 0){
			updateEditMenu(true);
		}else{
			updateEditMenu(false);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu){
		super.onPrepareOptionsMenu(menu);
		// Takes the menu only if onCreateOptionsMenu has not already stored one.
		if(optionsMenu == null){
			optionsMenu = menu;
			if(adapter != null && adapter.getCount() > 0){
				updateEditMenu(true);
			}else{
				updateEditMenu(false);
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
			case R.id.playrecord_edit:
				// Checks the adapter's mode, not editMode; entering retitles this item directly,
				// while exitEditMode restores the title through optionsMenu.
				if(adapter.isMultiChoiceMode()){
					exitEditMode();
				}else{
					enterEditMode();
					item.setTitle("取消");
				}
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
	
	
	@Override
	public void initData() {
		// Defaults: pages of 30 starting at index 0, total pages unknown (-1), not appending and
		// not editing.
		pageIndex = 0;
		pageSize = 30;
		totalPages = -1;
		appendMode = false;
		editMode = false;
		this.loadingMore = false;
	}

	
	@Override
	public void onRefreshStarted(View view) {
		// While editing, a pull only closes the refresh indicator, so the current selection is
		// kept.
		if(editMode){
			pullToRefreshLayout.setRefreshComplete();
			return;
		}
		if(!NetUtil.getHasNet()){
			pullToRefreshLayout.setRefreshComplete();
			showNetError();
		}else{
			// Each refresh restarts at page 0 with appendMode false, so loadPage can tell a first
			// page from an appended one.
			appendMode = false;
			pageIndex = 0;
			loadPage(pageIndex, pageSize);
		}
	}

	@Override
	public void initViewProperty() {
		// Needs the injected pullToRefreshLayout, so it must follow view injection.
		ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable().listener(this).setup(pullToRefreshLayout);
		createAdapter();
		// Clicks on these four row actions go to onClick(View, View, int), which is empty here and
		// left for subclasses.
		listView.setItemActionListener(this, R.id.operate_left, R.id.operate_middle_left, R.id.operate_middle_right, R.id.operate_right);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		actionView.setMultiAdapter(adapter);
		actionView.setOnDeleteClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// deleteSelected runs before exitEditMode, while the adapter is still in
				// multi-choice mode.
				deleteSelected();
				exitEditMode();
			}
		});
		//监听展开和关闭事件， 设置跑马灯
		listView.setItemExpandCollapseListener(new AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener() {

			@Override
			public void onExpand(View itemView, int position) {
				// The lookup goes through the parent because the name view sits outside itemView;
				// the null check covers rows that lack it.
				TextView movieNameTxt = (TextView) ((View)itemView.getParent()).findViewById(R.id.record_item_txt_name);
				if(movieNameTxt != null){
					movieNameTxt.setSelected(true);
				}
			}
			
			@Override
			public void onCollapse(View itemView, int position) {
				TextView movieNameTxt = (TextView) ((View)itemView.getParent()).findViewById(R.id.record_item_txt_name);
				if(movieNameTxt != null){
					movieNameTxt.setSelected(false);
				}
			}
		});
		emptyView.setBottomText("");
		emptyView.setRefreshBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry button shows the spinner and then refreshes from page 0.
				emptyView.showLoading();
				onRefreshStarted(null);
			}
		});
		loginText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}
	
	public void createAdapter(){
		 adapter = new MultiChoiceHolderViewAdapter(getActivity());
	}
	
	public void finishLoadMore(){
		// Besides initData, this is the only place loadingMore goes back to false, so subclasses
		// must call it after an appended page, or load-more stays blocked.
		loadingMore = false;
		loadingMoreLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			int itemsLastIndex = absListView.getLastVisiblePosition();
			// Loads only when the scroll has settled on the last row, the adapter is not in
			// multi-choice mode, and the last row differs from the one saved at the previous idle.
			if (itemsLastIndex == absListView.getCount() - 1 && !adapter.isMultiChoiceMode() && lastScrollPosition != itemsLastIndex) {
				if(this.loadingMore){
					return;
				}
				
				// With totalPages 3, pageIndex 1 goes on to load page 2, but pageIndex 2 stops
				// here (2 >= 2); with totalPages -1 it always stops.
				if(pageIndex >= totalPages - 1){
					showToast("没有更多内容");
					// Saved before returning so the toast does not repeat while the list settles
					// at the same bottom row.
					lastScrollPosition = itemsLastIndex;
					return;
				}
				// lastScrollPosition is not updated here, so the next idle stop at the bottom
				// tries again.
				if(!NetUtil.getHasNet()){
					pullToRefreshLayout.setRefreshComplete();
					showToast("网络未连接");
					return;
				}
				loadingMoreLayout.setVisibility(View.VISIBLE);
				// pageIndex is advanced before the request and is not rolled back here if the load
				// fails.
				pageIndex++;
				appendMode = true;
				this.loadingMore = true;
				loadPage(pageIndex, pageSize);
			}
			lastScrollPosition = itemsLastIndex;
			firstVisiblePosition = absListView.getFirstVisiblePosition();
			View listViewFirstItem = absListView.getChildAt(0);
			firstVisibleTop = (listViewFirstItem == null) ? 0 : listViewFirstItem.getTop();
		}
	}
	
	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	
	@Override
	public void onClick(View view, View parentView, int position) {
	}
	
	@Override
	public boolean onBackPressed(){
		// Back leaves edit mode first and only leaves the screen when not editing.
		if(adapter.isMultiChoiceMode()){
			exitEditMode();
			return true;
		}
		return super.onBackPressed();
	}
	
	@Override
	public void onUserLoginInProgress() {
	}
	

	@Override
	public void onUserLogin(UserPo user) {
		// Skips the reload when the activity is finishing; otherwise it shows the loading state
		// and refreshes from page 0.
		if(!getActivity().isFinishing()){
			showLoadingState();
			emptyView.showLoading();
			onRefreshStarted(null);
		}
	}
	
	@Override
	public void onUpdateUserInfo(UserPo user) {
	}
	
	@Override
	public void onUserLoginFailed(int reason) {
	}

	@Override
	public void onUserLogout() {
	}

	protected void enterEditMode(){
		// The editMode flag makes repeated enter or exit calls do nothing.
		if(!editMode){
			editMode = true;
			adapter.enterMultiChoiceMode();
		}
	}
	
	protected void exitEditMode(){
		if(editMode){
			editMode = false;
			adapter.exitMultiChoiceMode();
			if(optionsMenu != null){
				optionsMenu.findItem(R.id.playrecord_edit).setTitle("编辑");
			}
		}
	}
	
	protected abstract void deleteSelected();
	protected abstract void loadPage(int pageIndex, int pageSize);
	protected abstract void openItem(int position);
	
	/** 加载 */
	protected void showLoadingState(){
		// Hides the list root and the edit item and shows the empty view, also ending any running
		// pull-to-refresh.
		pullToRefreshLayout.setRefreshComplete();
		rootLayout.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setBottomText("");
		updateEditMenu(false);
	}
	
	protected void showContentState() {
		rootLayout.setVisibility(View.VISIBLE);
		emptyView.hideLoading();
		emptyView.setVisibility(View.GONE);
		updateEditMenu(true);
	}
	
	protected void updateEditMenu(boolean isEnable){
		if(optionsMenu != null){
			MenuItem menuItem = optionsMenu.findItem(R.id.playrecord_edit);
			if(menuItem != null){
				// The title is set only when enabling; visibility is set either way.
				if(isEnable){
					if(adapter.isMultiChoiceMode()){
						menuItem.setTitle("取消");
					}else{
						menuItem.setTitle("编辑");
					}
				}
				menuItem.setVisible(isEnable);
			}
		}
	}

	protected void showProgress(String msg) {
		// The dialog is created once and reused; a dialog already showing is dismissed and shown
		// again with the new message.
		if(progressDialog == null){
			progressDialog = DialogUtil.createProgressDialog((Context) getActivity(), (String) null, msg, (DialogInterface.OnCancelListener) null);
		}
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}
	
	protected void dismissProgress(){
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	private void showNotLoggedIn(){
		// Reuses the loading state and then replaces the spinner with the not-logged-in message
		// and the login bar.
		showLoadingState();
		emptyView.show();
		emptyView.setBottomText("您还没有登录");
		loginLayout.setVisibility(View.VISIBLE);
	}
	
	private void showNetError(){
		showLoadingState();
		emptyView.show();
		emptyView.setTopText(R.string.net_error_top_empty_notice);
		emptyView.setBottomText(R.string.net_error_bottom_empty_notice);
	}
	
	/** 登录操作 */
	void startLogin(){
		SharedFragmentActivity.startFragmentActivity(getActivity(), LoginFragment.class, null);
	}
	
	/** 点击条目 */
	void handleItemClick(int position){
		Object item = adapter.getItemPo(position);
		// PlayRecordTitle rows ignore clicks; other rows toggle their check in multi-choice mode
		// or are opened.
		if(!(item instanceof PlayRecordTitle)){
			if(adapter.isMultiChoiceMode()){
				adapter.toggleChecked(position);
			}else{
				openItem(position);
			}
		}
	}
	
	/**
	 * Dismisses the progress dialog and toasts the task string; onDestroy cancels it with the
	 * DownloadManager.
	 */
	protected DownloadManager.CreateDownloadTaskListener createTaskListener = new DownloadManager.CreateDownloadTaskListener(getActivity()) {
		@Override
		public void onCreateResult(int result, String task) {
			dismissProgress();
			ToastUtil.showToast(getActivity(), task);
		}
	};
}
