/*
 * Lists the user's offline-space tasks. setRefreshState starts every page request, LixianReplies
 * takes the service's answers, and filter derives showingTasks from tasks for the adapter. Each
 * request gets a fresh requestTag; a reply carrying any other tag is dropped, so a newer request
 * or reset silences older replies. busy keeps refresh and delete from overlapping. Selection is
 * held as task ids, not positions, so filtering leaves it in place. Row actions go through
 * actionCallbacks when set; otherwise play and opening a BT task act directly, while download does
 * nothing.
 */
package com.cyvolio.cloud.cloudlist;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.core.FileCategoryResolver;
import com.cyvolio.cloud.frame.cloud.CloudActionCallbacks;
import com.cyvolio.cloud.frame.cloud.CloudSourceType;
import com.cyvolio.cloud.frame.cloud.CloudViewHolder;
import com.cyvolio.cloud.frame.cloud.InitCallback;
import com.cyvolio.cloud.frame.cloud.RefreshState;
import com.cyvolio.cloud.frame.cloud.SourceSelectCallback;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.url.DownData;
import com.cyvolio.cloud.util.SizeFormatter;
import com.cyvolio.cloud.vod.VodManager;
import com.cyvolio.cloud.vod.data.VideoFormat;
import com.cyvolio.cloud.vod.data.VideoSourceType;
import com.cyvolio.cloud.vod.data.VodPlayInfo;
import com.cyvolio.common.lixian.XLLX_FILETYPE;
import com.cyvolio.common.lixian.XLLX_TASKDETAIL;
import com.cyvolio.common.lixian.XLLixianListener;
import com.cyvolio.common.lixian.XLLixianTask;
import com.cyvolio.common.lixian.XLLixianUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 离线空间列表：用户的离线下载任务，按页从离线服务取来；可播放、下载、打开BT任务、删除（编辑模式下批量）。
 * Offline space is a VIP service: a user without VIP sees the tip that leads to paying.
 */
public class CloudLixianList extends RelativeLayout {
	/**
	 * Each request asks for this many tasks, starting at 0 for a refresh or at the loaded count
	 * for the next page.
	 */
	static final int PAGE_SIZE = 20;

	/**
	 * Every task loaded so far, in the service's order; showingTasks is the filtered part the rows
	 * show.
	 */
	final List<XLLixianTask> tasks = new ArrayList<XLLixianTask>();
	final List<XLLixianTask> showingTasks = new ArrayList<XLLixianTask>();
	/**
	 * Task ids, so a change of filter or rows does not move the selection onto other tasks.
	 */
	final Set<Long> selectedTaskIds = new HashSet<Long>();
	final LixianAdapter adapter = new LixianAdapter();

	public boolean editMode = false;
	public boolean inited = false;
	/** True while a request runs. */
	public boolean busy = false;
	/**
	 * Set once the loaded count reaches the total the service reports.
	 */
	boolean isLastPage = false;
	RefreshState refreshState = RefreshState.idle;
	public CloudSourceType filterMode = CloudSourceType.all;
	/**
	 * The time at which the last refresh began, formatted as date and time.
	 */
	String refreshLabel = "";

	PullToRefreshListView listView;
	View loadingView;
	private View payTipView;
	private InitCallback initCallback;
	private CloudActionCallbacks actionCallbacks;
	private SourceSelectCallback sourceSelectCallback;
	private Object requestTag;
	private final XLLixianListener listener = new LixianReplies();

	public CloudLixianList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CloudLixianList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.cloud_lixian_list, this);
		loadingView = findViewById(R.id.progress_load_root);
		listView = (PullToRefreshListView) findViewById(R.id.thunder_list_view);
		payTipView = findViewById(R.id.cloud_lixian_pay_tip_view);
		payTipView.setOnClickListener(new LixianPayClickListener(this));
		// Inflated without a parent; the list shows it whenever the adapter has no rows.
		View emptyView = inflater.inflate(R.layout.cloud_list_empty, null);
		((ImageView) emptyView.findViewById(R.id.cloud_list_empty_icon)).setImageResource(R.drawable.res_content_empty);
		((TextView) emptyView.findViewById(R.id.cloud_list_empty_title)).setText(R.string.cloud_lixian_empty_title);
		((TextView) emptyView.findViewById(R.id.cloud_list_empty_detail)).setText(R.string.cloud_lixian_empty_detail);
		// The empty view's help button has no use here.
		emptyView.findViewById(R.id.cloud_list_empty_help).setVisibility(View.GONE);
		listView.setMode(Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new LixianRefreshListener(this));
		listView.setOnLastItemVisibleListener(new LixianLoadMoreListener(this));
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
	}

	public final void setActionCallbacks(CloudActionCallbacks callbacks) {
		actionCallbacks = callbacks;
	}

	public final void setSourceSelectCallback(SourceSelectCallback callback) {
		sourceSelectCallback = callback;
	}

	public final void setRefreshMode(Mode mode) {
		if (mode != null) {
			listView.setMode(mode);
		}
	}

	/** Loads the first page; callback hears how it went (page index 2). */
	public final void init(InitCallback callback) {
		// Emptied first so a previous user's rows do not show while the first page loads.
		clearList();
		initCallback = callback;
		inited = true;
		// The pay tip is shown only to users without VIP.
		payTipView.setVisibility(LoginManager.getInstance().isVip() ? View.GONE : View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		setRefreshState(this, RefreshState.refreshing);
	}

	public final void refresh() {
		// Ignored before init, and while a page request or delete runs.
		if (inited && !busy) {
			setRefreshState(this, RefreshState.refreshing);
		}
	}

	/** Enters a request state: refreshing reloads the first page, obtaining fetches the next. */
	static void setRefreshState(CloudLixianList list, RefreshState state) {
		// Idle only clears busy and sends no request; every other state sends one.
		list.refreshState = state;
		if (state == RefreshState.idle) {
			list.busy = false;
			return;
		}
		list.busy = true;
		if (state == RefreshState.refreshing) {
			// A refresh starts over, so the list is no longer known to be at its end.
			list.isLastPage = false;
			list.refreshLabel = DateUtils.formatDateTime(list.getContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
		}
		LoginManager login = LoginManager.getInstance();
		// The service is given the current user before each request.
		XLLixianUtil.getInstance().setUserInfo(login.getUserId(), login.getSessionId());
		list.requestTag = new Object();
		// For example, with 40 tasks loaded, obtaining asks from 40 for 20 more, while refreshing
		// always asks from 0.
		int start = state == RefreshState.refreshing ? 0 : list.tasks.size();
		XLLixianUtil.getInstance().obtainLixianTasks(start, PAGE_SIZE, list.requestTag, list.listener);
	}

	public final void setFilterMode(CloudSourceType mode) {
		if (mode != null) {
			filterMode = mode;
			filter();
		}
	}

	/**
	 * Rebuilds the shown rows from tasks. Under the video filter, videos and BT tasks both stay.
	 */
	private void filter() {
		showingTasks.clear();
		for (XLLixianTask task : tasks) {
			if (filterMode == CloudSourceType.all || isVideo(task) || isBt(task)) {
				showingTasks.add(task);
			}
		}
		// With nothing to show under the video filter, switch to all, as the thunder list does.
		if (filterMode == CloudSourceType.video && showingTasks.isEmpty() && !tasks.isEmpty()
				&& sourceSelectCallback != null) {
			sourceSelectCallback.onSourceSelected(CloudSourceType.all);
		}
		// Rows change with every filter, so the adapter is told each time.
		adapter.notifyDataSetChanged();
	}

	static boolean isBt(XLLixianTask task) {
		XLLX_FILETYPE type = task.getDetailInfo().filetype;
		// A task counts as BT when its file type is of the directory class; a null type is not BT.
		return type != null && type.getClassType() == XLLX_FILETYPE.CLASS_DIRECTORY;
	}

	static boolean isVideo(XLLixianTask task) {
		// A video is judged by the category of the task's name.
		return FileCategoryResolver.getCategory(task.getDetailInfo().taskname) == com.cyvolio.cloud.core.FileCategory.E_VIDEO_CATEGORY;
	}

	public final void toggleEditMode() {
		editMode = !editMode;
		// Entering or leaving edit mode starts with nothing selected, and pull to refresh is off
		// while editing.
		selectedTaskIds.clear();
		listView.setMode(editMode ? Mode.DISABLED : Mode.PULL_FROM_START);
		adapter.notifyDataSetChanged();
	}

	public final void selectAll() {
		if (!editMode) {
			return;
		}
		// With fewer selected than shown, every shown task is added; otherwise everything is
		// unselected. For example, 2 of 5 selected selects all 5; 5 of 5 clears.
		if (selectedTaskIds.size() < showingTasks.size()) {
			for (XLLixianTask task : showingTasks) {
				selectedTaskIds.add(task.getTaskId());
			}
		} else {
			selectedTaskIds.clear();
		}
		adapter.notifyDataSetChanged();
	}

	public final int getSelectedCount() {
		return selectedTaskIds.size();
	}

	/** Deletes the selected tasks from the offline space. */
	public final void deleteTasks(boolean keepSelection) {
		// Does nothing while another request or delete runs, or when nothing is selected.
		if (busy || selectedTaskIds.isEmpty()) {
			return;
		}
		// The ids go into an array in the set's iteration order.
		long[] ids = new long[selectedTaskIds.size()];
		int i = 0;
		for (Long id : selectedTaskIds) {
			ids[i++] = id;
		}
		// busy stays set until the delete reply comes back, blocking refresh and other deletes.
		busy = true;
		loadingView.setVisibility(View.VISIBLE);
		requestTag = new Object();
		XLLixianUtil.getInstance().deleteLixianTasks(ids, requestTag, listener);
		// Without keepSelection the selection is dropped at once; with it, the reply removes the
		// deleted ids.
		if (!keepSelection) {
			selectedTaskIds.clear();
		}
	}

	public final void clearList() {
		tasks.clear();
		showingTasks.clear();
		selectedTaskIds.clear();
		adapter.notifyDataSetChanged();
	}

	public final void clear() {
		clearList();
		// Also clears the user the offline service works for, after the rows are gone.
		XLLixianUtil.getInstance().setUserInfo(0, "");
	}

	public final void reset() {
		// Nulling the tag makes any reply still on its way be ignored; loaded tasks stay.
		requestTag = null;
		refreshState = RefreshState.idle;
		inited = false;
		busy = false;
		editMode = false;
		isLastPage = false;
		initCallback = null;
		loadingView.setVisibility(View.GONE);
		listView.setMode(Mode.PULL_FROM_START);
	}

	private void play(XLLixianTask task) {
		XLLX_TASKDETAIL d = task.getDetailInfo();
		VodPlayInfo info = new VodPlayInfo();
		info.title = d.taskname;
		info.fileSize = d.filesize;
		info.cid = d.cid;
		info.gcid = d.gcid;
		// Plays the task's offline url; actionCallbacks, when set, take it instead of VodManager.
		info.url = d.lixian_url;
		info.subtitle = VideoSourceType.lixian;
		info.format = VideoFormat.flv;
		if (actionCallbacks != null) {
			actionCallbacks.onPlayVod(info);
		} else {
			VodManager.getInstance().play(getContext(), info);
		}
	}

	private void download(XLLixianTask task) {
		XLLX_TASKDETAIL d = task.getDetailInfo();
		// Without actionCallbacks, no task is created.
		if (actionCallbacks != null) {
			DownData data = new DownData();
			data.fileName = d.taskname;
			data.fileSize = d.filesize;
			data.url = d.lixian_url;
			data.downloadUrl = d.lixian_url;
			data.originUrl = d.url;
			data.refUrl = d.ref_url;
			// Code 27 with the offline url and the task's referrer.
			actionCallbacks.onCreateTask(data, new TaskParams(27, d.lixian_url, d.ref_url), false);
		}
	}

	private void openBt(XLLixianTask task) {
		XLLX_TASKDETAIL d = task.getDetailInfo();
		Intent intent = new Intent();
		// Opens the BT file list on this task, marked as coming from offline space, with the whole
		// task detail as an extra.
		intent.setClassName(getContext(), CloudVodList.BT_FILE_ACTIVITY);
		intent.putExtra(CloudVodList.EXTRA_BT_SOURCE, CloudVodList.BT_SOURCE_LIXIAN);
		intent.putExtra(CloudVodList.EXTRA_BT_TASK, d);
		intent.putExtra(CloudVodList.EXTRA_BT_TITLE, d.taskname);
		if (actionCallbacks != null) {
			actionCallbacks.onStartActivity(intent);
		} else {
			// The new-task flag lets startActivity work even when this view's context is not an
			// activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}
	}

	/** Replies of the offline service, matched to the running request by its tag. */
	private final class LixianReplies extends XLLixianListener {
		@Override
		public boolean OnObtainLixianTasks(int errorCode, XLLixianTask[] page, int start, int totalCount, Object userdata) {
			// A reply to an old or cancelled request changes nothing.
			if (userdata != requestTag) {
				return true;
			}
			requestTag = null;
			// The pull indicator ends, and pulling comes back only outside edit mode.
			listView.onRefreshComplete();
			listView.setMode(editMode ? Mode.DISABLED : Mode.PULL_FROM_START);
			loadingView.setVisibility(View.GONE);
			// Kept for initCallback, since the state is reset below whatever the outcome.
			int code = errorCode;
			if (errorCode == 0) {
				// A refresh replaces the list; the next page is appended to it.
				if (refreshState == RefreshState.refreshing) {
					tasks.clear();
				}
				if (page != null) {
					for (XLLixianTask task : page) {
						tasks.add(task);
					}
				}
				// For example, 40 loaded of 45 leaves this false; after the next 5 arrive, 45 of
				// 45 makes it true.
				isLastPage = tasks.size() >= totalCount;
				filter();
			} else {
				// On failure the tasks already loaded stay as they were.
				ToastUtil.showToast(getContext(), getContext().getString(R.string.pre_refresh_failure));
			}
			// Back to idle, which clears busy so refresh and delete work again.
			setRefreshState(CloudLixianList.this, RefreshState.idle);
			if (initCallback != null) {
				// Called at most once per init, with the page index 2, then dropped.
				initCallback.onInited(code, 2);
				initCallback = null;
			}
			return true;
		}

		@Override
		public boolean OnDeleteLixianTasks(int errorCode, long[] taskIds, Object userdata) {
			// An old or cancelled delete changes nothing.
			if (userdata != requestTag) {
				return true;
			}
			requestTag = null;
			busy = false;
			loadingView.setVisibility(View.GONE);
			if (errorCode == 0) {
				// Only the ids the reply names are removed from the list and from the selection.
				Set<Long> gone = new HashSet<Long>();
				for (long id : taskIds) {
					gone.add(id);
				}
				List<XLLixianTask> keep = new ArrayList<XLLixianTask>();
				for (XLLixianTask task : tasks) {
					if (!gone.contains(task.getTaskId())) {
						keep.add(task);
					}
				}
				tasks.clear();
				tasks.addAll(keep);
				selectedTaskIds.removeAll(gone);
				filter();
				// A successful delete leaves edit mode and tells the callbacks of the new state.
				if (editMode) {
					toggleEditMode();
					if (actionCallbacks != null) {
						actionCallbacks.onStateChanged(editMode, 2);
					}
				}
				ToastUtil.showToast(getContext(), getContext().getString(R.string.pre_operation_success));
			} else {
				// On failure nothing is removed and the selection stays.
				ToastUtil.showToast(getContext(), getContext().getString(R.string.pre_not_complete));
			}
			return true;
		}
	}

	/** Rows of the offline tasks: tap opens the actions, long press enters edit mode. */
	final class LixianAdapter extends BaseAdapter {
		/**
		 * The row whose action bar is open, or -1 for none.
		 */
		int selectedPosition = -1;

		@Override
		public int getCount() {
			return showingTasks.size();
		}

		@Override
		public Object getItem(int position) {
			return showingTasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are task ids.
			return showingTasks.get(position).getTaskId();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			CloudViewHolder holder;
			// A recycled row is reused only when its tag already holds a CloudViewHolder;
			// otherwise a fresh row is inflated.
			if (convertView == null || !(convertView.getTag() instanceof CloudViewHolder)) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.cloud_item, null);
				holder = new CloudViewHolder();
				holder.rootView = convertView.findViewById(R.id.cloud_item_root_view);
				holder.rootContainer = convertView.findViewById(R.id.cloud_item_root_container);
				holder.rootIcon = (ImageView) convertView.findViewById(R.id.cloud_item_root_icon);
				holder.rootTitle = (TextView) convertView.findViewById(R.id.cloud_item_root_title);
				holder.rootSubtitle = (TextView) convertView.findViewById(R.id.cloud_item_root_subtitle);
				holder.emptyView = convertView.findViewById(R.id.cloud_item_empty_view);
				holder.emptyIcon = (ImageView) convertView.findViewById(R.id.cloud_item_empty_icon);
				holder.emptyTitle = (TextView) convertView.findViewById(R.id.cloud_item_empty_title);
				holder.errorView = convertView.findViewById(R.id.cloud_item_error_view);
				holder.errorTitle = (TextView) convertView.findViewById(R.id.cloud_item_error_title);
				holder.loadingView = convertView.findViewById(R.id.cloud_item_loading_view);
				holder.loadingTitle = (TextView) convertView.findViewById(R.id.cloud_item_loading_title);
				holder.retryView = convertView.findViewById(R.id.cloud_item_retry_view);
				holder.tipView = convertView.findViewById(R.id.cloud_tip_view);
				holder.tipIcon = (ImageView) convertView.findViewById(R.id.cloud_tip_icon);
				convertView.setTag(holder);
			} else {
				holder = (CloudViewHolder) convertView.getTag();
			}
			final XLLixianTask task = showingTasks.get(position);
			final XLLX_TASKDETAIL d = task.getDetailInfo();
			holder.rootTitle.setText(d.taskname);
			holder.rootSubtitle.setText(d.filesize > 0 ? SizeFormatter.formatSizeWithPrecision(d.filesize, 2)
					: getContext().getString(R.string.str_unknown));
			holder.rootIcon.setImageResource(isBt(task) ? R.drawable.cloudlist_cloud : FileCategoryResolver.getIconResource(d.taskname));
			// The action bar shows only on the chosen row, and never in edit mode.
			holder.rootContainer.setVisibility(position == selectedPosition && !editMode ? View.VISIBLE : View.GONE);
			holder.retryView.setVisibility(View.GONE);
			holder.loadingView.setVisibility(View.GONE);
			// In these rows the empty view is the open button and the error view is the download
			// button; BT tasks get no download button.
			holder.emptyTitle.setText(isBt(task) ? R.string.str_open_bt : R.string.str_open);
			holder.errorTitle.setText(R.string.str_download);
			holder.errorView.setVisibility(isBt(task) ? View.GONE : View.VISIBLE);
			// In edit mode the tip icon works as the row's check mark.
			holder.tipView.setVisibility(editMode ? View.VISIBLE : View.GONE);
			holder.tipIcon.setImageResource(selectedTaskIds.contains(task.getTaskId())
					? R.drawable.cloudlist_item_select : R.drawable.cloudlist_item_unselect);
			holder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (editMode) {
						// Toggles the task: remove returns false when the id was absent, so it is
						// then added.
						if (!selectedTaskIds.remove(task.getTaskId())) {
							selectedTaskIds.add(task.getTaskId());
						}
						if (actionCallbacks != null) {
							// Tells the callbacks the selection of page 2 changed.
							actionCallbacks.onPageSelected(2);
						}
					} else {
						// Tapping the row whose bar is open closes it; tapping another row moves
						// the bar there.
						selectedPosition = selectedPosition == position ? -1 : position;
					}
					notifyDataSetChanged();
				}
			});
			holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// toggleEditMode clears the selection, so on entering edit mode the pressed
					// task becomes the only one selected.
					toggleEditMode();
					if (editMode) {
						selectedTaskIds.add(task.getTaskId());
						selectedPosition = -1;
					}
					if (actionCallbacks != null) {
						actionCallbacks.onStateChanged(editMode, 2);
					}
					notifyDataSetChanged();
					return true;
				}
			});
			holder.emptyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// BT tasks open their file list; other tasks play.
					if (isBt(task)) {
						openBt(task);
					} else {
						play(task);
					}
				}
			});
			holder.errorView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					download(task);
				}
			});
			return convertView;
		}
	}
}
