/*
 * Base for download list fragments: it finds the list, action bar, extras area and empty view, and
 * runs polling refreshes on its own HandlerThread. A message with what 1 on refreshHandler calls
 * the subclass's refreshData off the main thread and, unless arg1 is 1, reposts itself after 1000
 * ms. refreshData hands results to showData, which posts to the main thread to update adapter,
 * empty view, storage space and edit menu. Polling starts on start, resume and visibility, and
 * stops on stop, scrolling, destroy and check mode. enterEditMode leaves the adapter's
 * multi-choice mode and resumes polling; exitEditMode enters it and stops polling.
 */
package com.cyvolio.video.business.download.local;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.download.manager.DownloadGroupManager;
import com.cyvolio.video.business.download.manager.DownloadManager;
import com.cyvolio.video.business.setting.SettingFragment;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.logging.Logger;
import com.cyvolio.video.framework.view.MultiChoiceHolderViewAdapter;
import com.cyvolio.video.support.widget.CommonEmptyView;
import com.cyvolio.video.support.widget.MultiListActionView;
import com.cyvolio.video.support.widget.slideexpandable.ActionSlideExpandableListView;

import java.util.List;

/**
 * Description:下载fragment基类
 */
public abstract class BaseDownloadTaskFragment extends BaseFragment {
	Logger logger = Logger.getLogger(BaseDownloadTaskFragment.class);
	protected DownloadManager downloadManager;
	protected DownloadGroupManager downloadGroupManager;
	protected ActionSlideExpandableListView listView;
	protected MultiChoiceHolderViewAdapter adapter;

	protected MultiListActionView actionView;
	protected View extrasArea;
	protected CommonEmptyView emptyView;
	/**
	 * Main-thread handler; showData uses it because refreshData runs on the background thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Written by setVisibleToUser; while false, updateEditMenu leaves the menu item untouched.
	 */
	protected boolean refreshEnabled = true;
	/**
	 * Started in onCreate and quit in onDestroy; its looper runs refreshHandler.
	 */
	private HandlerThread handlerThread;
	/**
	 * 可以在子类中处理新的消息
	 */
	protected Handler refreshHandler;

	private MenuItem editMenuItem;
	/**
	 * When set, each showData also updates the local fragment's storage space.
	 */
	private DownloadLocalFragment localFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		this.downloadManager = DownloadManager.getInstance();
		this.downloadGroupManager = DownloadGroupManager.getInstance();

		handlerThread = new HandlerThread("fresh_list");
		handlerThread.start();

		this.refreshHandler = new Handler(handlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// Exceptions from refreshData are printed and swallowed so the polling loop
					// keeps running.
					try {
						refreshData();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Example: scheduleRefresh(false, 1000) sends arg1 0, so after each refresh
					// another follows 1000 ms later until message 1 is removed; refresh(true)
					// sends arg1 1 and runs once.
					if (msg.arg1 != 1) {
						refreshHandler.sendEmptyMessageDelayed(1, 1000);
					}
					break;
				}
			}
		};
	}

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.inflateView(inflater, container, savedInstanceState, R.layout.fragment_local_download);
		listView = (ActionSlideExpandableListView) view.findViewById(R.id.lv_download_list);
		actionView = (MultiListActionView) view.findViewById(R.id.action_view);
		extrasArea = view.findViewById(R.id.ll_extras_area);
		emptyView = (CommonEmptyView) view.findViewById(R.id.empty_view);

		this.actionView.setOnDeleteClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteSelected();
			}
		});
		((ListView) view.findViewById(R.id.lv_download_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In check mode a tap toggles that row and notifies the subclass; otherwise the
				// subclass handles the click.
				if (adapter.isMultiChoiceMode()) {
					adapter.toggleChecked(position);
					onSelectionChanged();
				} else {
					onListItemClick(position);
				}
			}
		});
		this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Polling stops while scrolling and resumes 1 s after the list goes idle, outside check mode.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !adapter.isMultiChoiceMode()) {
					scheduleRefresh(false, 1000);
				} else {
					cancelRefresh();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
					totalItemCount) {
			}
		});
		// Hook for subclasses once the views exist, before the view is returned.
		onViewReady();
		return view;
	}

	protected void onViewReady() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// A null adapter means no subclass adapter yet, and refresh still starts then; it does not
		// start while rows are being checked.
		if (adapter == null || !adapter.isMultiChoiceMode()) {
			this.refresh(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending polls are dropped before the looper thread is quit.
		this.cancelRefresh();
		handlerThread.quit();
	}

	/**
	 * 子类需重写该方法实现自身的数据刷新
	 */
	protected void refreshData() {
	}

	/**
	 * 设置list adapter
	 *
	 * @param adapter
	 */
	protected void setListAdapter(MultiChoiceHolderViewAdapter adapter) {
		this.adapter = adapter;
		this.listView.setAdapter(this.adapter);
		this.actionView.setMultiAdapter(this.adapter);
	}

	/**
	 * 获取list adapter
	 *
	 * @return
	 */
	protected MultiChoiceHolderViewAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 更新界面
	 *
	 * @param data
	 */
	protected void showData(final List<? extends BasePo> data) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Null and empty both show the empty view; the adapter still receives the data as
				// given.
				if (data == null || data.size() == 0) {
					showEmptyView();
				} else {
					emptyView.setVisibility(View.GONE);
				}
				adapter.setData(data);
				adapter.notifyDataSetChanged();
				if (localFragment != null) {
					localFragment.updateStorageSpace();
				}
				updateEditMenu();
				onDataChanged();
			}
		});
	}

	/**
	 * Called on the main thread after new data is shown.
	 */
	protected void onDataChanged() {
	}

	/**
	 * Called after the checked rows changed.
	 */
	protected void onSelectionChanged() {
	}

	/**
	 * Called after check mode was left.
	 */
	protected void onEditModeExit() {
	}

	protected void onListItemClick(int position) {
		this.listView.collapse();
	}

	/**
	 * 在指定的延迟任务后获取数据
	 *
	 * @param once        是否只执行一下
	 * @param delayMillis 延迟时间
	 */
	protected void scheduleRefresh(boolean once, long delayMillis) {
		// Drops any pending poll so repeated schedules do not stack into parallel loops.
		refreshHandler.removeMessages(1);
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = once ? 1 : 0;
		refreshHandler.sendMessageDelayed(msg, delayMillis);
	}

	/**
	 * 执行一次刷新
	 *
	 * @param once
	 */
	protected void refresh(boolean once) {
		scheduleRefresh(once, 0);
	}

	/**
	 * 设置延时执行多次刷新
	 */
	protected void refreshDelayed(long delay) {
		cancelRefresh();
		Message msg = new Message();
		msg.what = 1;
		// arg1 stays 0, so this starts a repeating poll after the delay.
		refreshHandler.sendMessageDelayed(msg, delay);
	}

	protected void cancelRefresh() {
		refreshHandler.removeMessages(1);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		this.editMenuItem = menu.findItem(R.id.action_edit);
		updateEditMenu();
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_edit:
				// In check mode the item leaves it and reads 编辑 again; otherwise it enters check
				// mode and reads 取消. refreshData then runs once on the calling thread.
				if (this.adapter.isMultiChoiceMode()) {
					enterEditMode();
					item.setTitle("编辑");
				} else {
					exitEditMode();
					item.setTitle("取消");
				}
				try {
					refreshData();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.action_setting:
				SharedFragmentActivity.startFragmentActivity(getActivity(), SettingFragment.class, null);
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void updateEditMenu() {
		// Nothing to do before onPrepareOptionsMenu supplies the item or while the fragment is
		// marked not visible.
		if (editMenuItem == null || !refreshEnabled) return;
		// The edit item is shown only when the adapter has rows.
		boolean hasItems = adapter != null && adapter.getCount() > 0;
		editMenuItem.setVisible(hasItems);
		if (hasItems) {
			if (adapter.isMultiChoiceMode()) {
				editMenuItem.setTitle("取消");
			} else {
				editMenuItem.setTitle("编辑");
			}
		}
	}

	protected void exitEditMode() {
		this.adapter.enterMultiChoiceMode();
		this.cancelRefresh();
	}

	protected void enterEditMode() {
		this.adapter.exitMultiChoiceMode();
		this.refresh(false);
		onEditModeExit();
	}

	@Override
	public boolean onBackPressed() {
		// Back first leaves check mode and is consumed.
		if (this.adapter.isMultiChoiceMode()) {
			enterEditMode();
			return true;
		} else {
			return super.onBackPressed();
		}
	}

	/**
	 * Called from the action view's delete button.
	 */
	abstract void deleteSelected();

	void setLocalFragment(DownloadLocalFragment localFragment) {
		this.localFragment = localFragment;
	}

	protected void showEmptyView() {
		emptyView.setVisibility(View.VISIBLE);
		emptyView.hideLoading();
		emptyView.show();
	}

	@Override
	public void onStart() {
		super.onStart();
		logger.info("fragment start");
		if (adapter != null && !adapter.isMultiChoiceMode()) {
			this.refresh(false);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		logger.info("fragment stop");
		this.cancelRefresh();
	}

	public void setVisibleToUser(boolean isVisibleToUser) {
		// Refresh is enabled only when the caller says visible and the fragment is itself visible.
		refreshEnabled = isVisibleToUser && isVisible();
		// Being visible outside check mode resumes polling after 1 s; any other case stops it.
		if (isVisibleToUser && !adapter.isMultiChoiceMode()) {
			this.scheduleRefresh(false, 1000);
		} else {
			this.cancelRefresh();
		}
	}
}
