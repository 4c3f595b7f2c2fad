/*
 * Shows the user's cloud play list in a pull-to-refresh list with paging, keyword search, per-row
 * actions (share, download, favorite, delete) and multi-select delete. Requests go through a
 * VodplayManager built on this fragment's DataTask, and results come back as EventBus events
 * handled by the onEventMainThread overloads, which fill playList or searchList and rebind the
 * shared adapter. The searching flag decides which request loadPage issues; search saves the
 * paging state and showNotLoggedIn restores it. Most paths call searchFragment without a null
 * check, so setSearchFragment must run before pages load or rows are opened.
 */
package com.cyvolio.video.business.mine.vodplay;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.download.manager.DownloadManager;
import com.cyvolio.video.business.download.manager.DownloadVideoInfoPo;
import com.cyvolio.video.business.favorite.manager.FavoriteManager;
import com.cyvolio.video.business.mine.record.CustomFragment;
import com.cyvolio.video.business.mine.vodplay.po.VodplayErrorPo;
import com.cyvolio.video.business.mine.vodplay.po.VodplayListPo;
import com.cyvolio.video.business.mine.vodplay.po.VodplayPo;
import com.cyvolio.video.business.mine.vodplay.po.VodplaySearch;
import com.cyvolio.video.business.mine.vodplay.view.VodPlayHView;
import com.cyvolio.video.business.player.PlayerLauncherHelper;
import com.cyvolio.video.business.share.inner.ShareTaskManager;
import com.cyvolio.video.business.unicom.bin.OnNetWarnDialogClickLisener;
import com.cyvolio.video.business.unicom.bin.UnicomControll;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

public class VodplayFragment extends CustomFragment implements View.OnClickListener {

	/**
	 * Items of the normal list. It stays null until the first non-empty list response, then
	 * updatePlayList keeps it, clearing or appending to it.
	 */
	protected List<VodplayPo> playList;
	
	/**
	 * Items of the current search, managed like playList by updateSearchList and cleared when
	 * search mode ends.
	 */
	protected List<VodplayPo> searchList;
	
	/**
	 * These three fields hold pageIndex, pageSize and totalPages saved by search, so that
	 * showNotLoggedIn can return the list to the page it was on.
	 */
	private int savedOffset;
	
	private int savedLimit;
	
	private int savedPageCount;
	
	protected VodplayManager manager;
	
	/**
	 * True from search until showNotLoggedIn; while set, loadPage asks for search pages instead of
	 * the play list.
	 */
	private boolean searching;
	
	/**
	 * Set to CloudSpace in initData and passed to list and delete requests, downloads and the
	 * player for statistics.
	 */
	protected StatisticalReport.ModuleId moduleId;
	
	private VodplaySearchFragment searchFragment;
	
	private String searchKeyword;
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Only touches the menu while tab 0 is current. The edit menu is enabled only with a
		// non-empty list and a network connection.
		if (VodAndOfflineFragment.currentTab == 0) {
			optionsMenu = menu;
			if (playList != null && playList.size() > 0 && NetUtil.getHasNet()) {
				updateEditMenu(true);
			} else {
				updateEditMenu(false);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// If no reload is needed and items are already cached, rebinds them and restores the
		// scroll position without going to the network.
		if (!needsReload && playList != null && playList.size() > 0) {
			if (!(this instanceof VodplayFolderFragment)) {
				searchFragment.showSearchBar();
			}
			showContentState();
			adapter.setData(playList);
			adapter.setHolderViewClass(VodPlayHView.class);
			adapter.notifyDataSetChanged();
			listView.setSelectionFromTop(firstVisiblePosition, firstVisibleTop);
		}
	}
	
	@Override
	public void initData() {
		super.initData();
		
		searching = false;
		moduleId = StatisticalReport.ModuleId.CloudSpace;
		
		// The DataTask is created with no listener because the VodplayManager constructor
		// registers itself as the listener.
		manager = new VodplayManager(createDataTask((DataTask.DataTaskListener) null));
	}
	
	@Override
	protected void loadPage(int offset, int limit) {
		// Without a network connection, stops the refresh spinner and hides the search bar instead
		// of requesting.
		if (!NetUtil.getHasNet()) {
			pullToRefreshLayout.setRefreshComplete();
			showToast("网络未连接");
			searchFragment.hideSearchBar();
		} else if (!manager.isLoading()) {
			if (searching) {
				manager.requestSearch(offset, limit, searchKeyword);
			} else {
				manager.requestList(offset, limit, 0L, moduleId);
			}
		}
	}
	
	@Override
	protected void deleteSelected() {
		deleteItems(adapter.getSelectedItems());
		exitEditMode();
	}
	
	@Override
	protected void openItem(int position) {
		if (!NetUtil.getHasNet()) {
			showToast("网络未连接");
			return;
		}
		BasePo po = adapter.getItemPo(position);
		if (po != null) {
			final VodplayPo vodplayPo = (VodplayPo)po;
			final Bundle bundle = new Bundle();
			// Folders and BT entries open a child fragment in record_search_fragment, given a
			// folderId or infoHash. Plain files go through the UnicomControll check and play only
			// on confirm.
			if (vodplayPo.isFolder()) {
				bundle.putLong("folderId", vodplayPo.folder_id);
				searchFragment.showChildFragment(this, VodplayFolderFragment.class,
						R.id.record_search_fragment, bundle);
				searchFragment.hideSearchBar();
			} else if (vodplayPo.isBt()) {
				bundle.putString("infoHash", vodplayPo.info_hash());
				bundle.putInt("from", 1);
				searchFragment.showChildFragment(this, VodplayBtFragment.class,
						R.id.record_search_fragment, bundle);
				searchFragment.hideSearchBar();
			} else {
				UnicomControll.getInstance().checkOrderPlay(getActivity(), new OnNetWarnDialogClickLisener() {
					
					@Override
					public void onCancel() {
						
					}
					
					@Override
					public void onConfirm() {
						PlayerLauncherHelper.playCloudVodplay(getActivity(), vodplayPo, moduleId.getValue());
					}
				});
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		
		}
	}

	@Override
	public void onClick(View v, View container, int position) {
		if (!NetUtil.getHasNet()) {
			showToast("网络未连接");
			return;
		}
		// Collapses the swiped row before acting on it.
		listView.collapse();
		BasePo po = adapter.getItemPo(position);
		switch (container.getId()) {
		case R.id.operate_left:
			VodplayPo vodplayPo = (VodplayPo)po;
			// Decodes the file name in place on the shared item before sharing, so the list row
			// keeps the decoded name.
			vodplayPo.file_name = Uri.decode(vodplayPo.file_name);
			List<VodplayPo> l = new ArrayList<VodplayPo>();
			l.add(vodplayPo);
			new ShareTaskManager(getActivity()).share(ShareTaskManager.CreateType.VodInfo, l, null,
					StatisticalReport.ModuleId.CloudSpace, null);
			break;
		case R.id.operate_middle_left:
			downloadItem((VodplayPo)po);
			break;
		case R.id.operate_middle_right:
			favoriteItem((VodplayPo)po);
			break;
		case R.id.operate_right:
			// A single delete wraps the row in a list so it can reuse deleteItems.
			List<BasePo> list = new ArrayList<BasePo>();
			list.add(po);
			deleteItems(list);
			break;
		}
	}
	
	@Override
	public boolean onBackPressed() {
		// While in multi-select, the first back press only leaves edit mode and is reported as
		// consumed.
		if (adapter.isMultiChoiceMode()) {
			exitEditMode();
			
			return true;
		} else {
			return super.onBackPressed();
		}
	}
	
	public void onEventMainThread(VodplayListPo resp) {
		// List response. A ret of 0 with no items shows the empty-list message; a null response or
		// non-zero ret clears the list and shows the network-error message.
		pullToRefreshLayout.setRefreshComplete();
		finishLoadMore();
		
		if (resp != null && resp.ret == 0) {
			if (resp.history_play_list == null || resp.history_play_list.size() <= 0) {
				if (playList != null) {
					playList.clear();
				}
				
				searchFragment.hideSearchBar();
				showLoadingState();
				emptyView.show();
				emptyView.setTopText(R.string.vodplay_txt_null_msg);
				emptyView.setBottomText(R.string.vodplay_txt_null_msg_bottom);
				
				if (this instanceof VodplayFolderFragment) {
					emptyView.setTopText(R.string.vodplay_folder_txt_null_msg);
				}
			} else {
				if (!(this instanceof VodplayFolderFragment)) {
					searchFragment.showSearchBar();
				}
				// Pages are computed only while totalPages is unset. For record_num 61: 61 % 30 =
				// 1, so 61 / 30 + 1 = 3 pages; for 60 the result is 2.
				if (totalPages <= 0) {
					totalPages = resp.record_num % 30 == 0 ? (resp.record_num / 30) : (resp.record_num / 30) + 1;
				}
				
				showContentState();
				updatePlayList(resp.history_play_list);
				adapter.setData(playList);
				adapter.setHolderViewClass(VodPlayHView.class);
				adapter.notifyDataSetChanged();
			};
		} else {
			if (playList != null) {
				playList.clear();
			}
			searchFragment.hideSearchBar();
			showLoadingState();
			emptyView.show(); 
			emptyView.setTopText(R.string.net_error_top_empty_notice);
			emptyView.setBottomText(R.string.net_error_bottom_empty_notice);
		}
	}
	
	/**
	 * Search response, handled like the list response but filling searchList.
	 */
	public void onEventMainThread(VodplaySearch search) {
		pullToRefreshLayout.setRefreshComplete();
		
		VodplayListPo resp = search.result;
		if (resp != null && resp.ret == 0) {
			if (resp.history_play_list == null || resp.history_play_list.size() <= 0) {
				if (searchList != null) {
					searchList.clear();
				}
				
				showLoadingState();
				emptyView.show();
				emptyView.setTopText(R.string.record_search_txt_null_msg_top);
				emptyView.setBottomText("");
			} else {
				// Unlike the list handler, this recomputes totalPages on every search page.
				totalPages = resp.record_num % 30 == 0 ? (resp.record_num / 30) : (resp.record_num / 30) + 1;
				
				showContentState();
				updateSearchList(resp.history_play_list);
				adapter.setData(searchList);
				adapter.setHolderViewClass(VodPlayHView.class);
				adapter.notifyDataSetChanged();
			};
		} else  {
			if (searchList != null) {
				searchList.clear();
			}

			showLoadingState();
			emptyView.show(); 
			emptyView.setTopText(R.string.net_error_top_empty_notice);
			emptyView.setBottomText(R.string.net_error_bottom_empty_notice);
		}
	}
	
	public void onEventMainThread(VodplayDeletePo deletePo) {
		dismissProgress();
		// A count of 0 is the manager's success case. The list is cleared and reloaded from page 0
		// with 30 items.
		if (deletePo != null && deletePo.resp.count == 0) {
			playList.clear();
			
			this.loadPage(0, 30);
		}
	}
	
	public void onEventMainThread(VodplayErrorPo errorPo) {
		dismissProgress();
		pullToRefreshLayout.setRefreshComplete();
		showToast(errorPo.message);
	}
	
	/**
	 * Saves the list's paging state and requests page 0 of the search directly, bypassing
	 * loadPage's network and in-flight checks.
	 */
	public void search(String keyword) {
		searching = true;
		searchKeyword = keyword;
		
		showLoadingState();
		emptyView.showLoading();
		
		savedOffset = pageIndex;
		savedLimit = pageSize;
		savedPageCount = totalPages;
		
		pageIndex = 0;
		
		manager.requestSearch(pageIndex, pageSize, keyword);
	}
	
	/**
	 * Leaves search mode. It restores the saved paging state, shows the cached list or reloads it,
	 * and discards the search results.
	 */
	public void showNotLoggedIn() {
		searching = false;
		
		pageIndex = savedOffset;
		pageSize = savedLimit;
		totalPages = savedPageCount;
		
		if (playList != null && playList.size() > 0) {
			showContentState();
			adapter.setData(playList);
			adapter.notifyDataSetChanged();
		} else {
			loadPage(pageIndex, pageSize);
		}
		
		if (searchList != null) {
			searchList.clear();
		}
	}
	
	public void setSearchFragment(VodplaySearchFragment searchFragment) {
		this.searchFragment = searchFragment;
	}
	
	private void downloadItem(VodplayPo po) {
		// BT entries are skipped. Other items become a task of type 2, and any exception from
		// building or creating the task is printed and swallowed.
		if (!po.isBt()) {
			
			DownloadVideoInfoPo.YunboInfoBuidler builder = new DownloadVideoInfoPo.YunboInfoBuidler();
			builder.setCid(po.cid).setGcid(po.gcid).setFileName(Uri.decode(po.file_name))
					.setFileSize(po.file_size).setSrcUrl(po.src_url)
					.setTaskType(2).setModuleId(moduleId);

			try {
				DownloadManager.getInstance().createDownloadTask(builder.build(),
						createTaskListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void favoriteItem(VodplayPo po) {
		if (!NetUtil.getHasNet()) {
			showToast("网络未连接");
			return;
		}
		showProgress("正在收藏，请稍后");
		// Registers favoriteListener before each request. A non-BT item without src_url only
		// dismisses the progress dialog.
		if (po.isBt()) {
			FavoriteManager.getInstance().addListener(favoriteListener);
			FavoriteManager.getInstance().addBtFavorite(po.info_hash(), po.file_name);
		} else {
			if (!TextUtils.isEmpty(po.src_url)) {
				FavoriteManager.getInstance().addListener(favoriteListener);
				FavoriteManager.getInstance().addUrlFavoriteWithSize(po.file_name, po.src_url, po.gcid, po.cid, po.file_size);
			} else {
				dismissProgress();
			}
		}
	}
	
	private void deleteItems(List<BasePo> list) {
		if (!NetUtil.getHasNet()) {
			showToast("网络未连接");
			return;
		}
		showProgress("正在删除，请稍后");
		// With an empty list the progress dialog is shown but no request is sent.
		if (list.size() > 0) {
			manager.requestDelete(list, moduleId);
		}
	}
	
	private void updatePlayList(List<VodplayPo> list) {
		// When appendMode is false, existing items are replaced; otherwise new pages are appended.
		// The first response's list object itself becomes playList.
		if (!appendMode && this.playList != null) {
			this.playList.clear();
		}
		
		if (this.playList == null) {
			this.playList = list;
		} else {
			this.playList.addAll(list);
		}
	}
	
	private void updateSearchList(List<VodplayPo> list) {
		// Same replace-or-append rule as updatePlayList, applied to searchList.
		if (!appendMode && this.searchList != null) {
			this.searchList.clear();
		}
		
		if (this.searchList == null) {
			this.searchList = list;
		} else {
			this.searchList.addAll(list);
		}
	}

}
