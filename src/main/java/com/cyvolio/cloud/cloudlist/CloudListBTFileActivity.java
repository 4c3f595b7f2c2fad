/*
 * Shows the files inside one BT entry, page by page, through a sub-task loader picked from the
 * source extra. For offline space, the loader wraps the task detail; for cloud play, it gets an
 * info object built from the url, title and create-time extras. Each loadMore tags its request
 * with a fresh object in requestTag. Play and download both go through fileUrl to get a file's
 * address first, then hand it to VodManager or create a download task whose messages go to
 * taskHandler.
 */
package com.cyvolio.cloud.cloudlist;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.manager.PlayUrlLoader;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.task.ThunderTask;
import com.cyvolio.cloud.url.DownData;
import com.cyvolio.cloud.util.SizeFormatter;
import com.cyvolio.cloud.vod.VodManager;
import com.cyvolio.cloud.vod.data.VideoFormat;
import com.cyvolio.cloud.vod.data.VideoSourceType;
import com.cyvolio.cloud.vod.data.VodPlayInfo;
import com.cyvolio.common.lixian.XLLX_TASKDETAIL;
import com.cyvolio.common.lixian.XLLixianBtTask;
import com.cyvolio.common.lixian.XLLixianUtil;
import com.cyvolio.common.yunbo.XLYB_VODINFO;
import com.cyvolio.common.yunbo.XLYunboUtil;

/**
 * The files of one BT entry of the cloud lists, a page at a time: from the cloud-play list
 * (SOURCE_VOD, by its url) or the offline space (SOURCE_LIXIAN, by its task). A video plays, any
 * file can be downloaded, and a row shows its details.
 */
public class CloudListBTFileActivity extends ThunderTask {
	public static final String EXTRA_SOURCE = CloudVodList.EXTRA_BT_SOURCE;
	public static final String EXTRA_URL = CloudVodList.EXTRA_BT_URL;
	public static final String EXTRA_TITLE = CloudVodList.EXTRA_BT_TITLE;
	public static final String EXTRA_CREATE_TIME = CloudVodList.EXTRA_BT_CREATE_TIME;
	public static final String EXTRA_TASK = CloudVodList.EXTRA_BT_TASK;
	public static final int SOURCE_VOD = CloudVodList.BT_SOURCE_VOD;
	public static final int SOURCE_LIXIAN = CloudVodList.BT_SOURCE_LIXIAN;

	/**
	 * Created once in onCreate, by source, and used for every page.
	 */
	SubTaskLoaderBase subTaskLoader;
	PullToRefreshListView listView;
	View loadingView;
	final BtFileAdapter adapter = new BtFileAdapter(this);
	boolean isLoading = false;
	/**
	 * A new object for each request, so a reply can be matched to the latest request.
	 */
	Object requestTag;
	int source;
	private String createTime;
	private final MessageListener taskListener = new BtFileHandlerCallback(this);
	/**
	 * Given to createTask in downloadSubTask, so messages about the created download reach
	 * taskListener.
	 */
	final Handler taskHandler = new WeakListenerHandler(taskListener);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_bt_file_list);
		findViewById(R.id.titlebar_back).setOnClickListener(new BtFileClickListener(this));
		((TextView) findViewById(R.id.titlebar_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
		loadingView = findViewById(R.id.progress_load_root);
		listView = (PullToRefreshListView) findViewById(R.id.thunder_list_view);
		// Pull to refresh is off; more pages are asked for only when the last row becomes visible.
		listView.setMode(Mode.DISABLED);
		listView.setAdapter(adapter);
		listView.setOnLastItemVisibleListener(new BtFilePullListener(this));

		// With no source extra, the list reads from cloud play.
		source = getIntent().getIntExtra(EXTRA_SOURCE, SOURCE_VOD);
		LoginManager login = LoginManager.getInstance();
		// Both services get the signed-in user before any request, whichever source is used.
		XLYunboUtil.getInstance().setUserInfo(login.getUserId(), login.getSessionId());
		XLLixianUtil.getInstance().setUserInfo(login.getUserId(), login.getSessionId());
		if (source == SOURCE_LIXIAN) {
			XLLX_TASKDETAIL detail = (XLLX_TASKDETAIL) getIntent().getSerializableExtra(EXTRA_TASK);
			// A missing task extra gives the loader a null task.
			subTaskLoader = new BtSubTaskLoader(detail == null ? null : new XLLixianBtTask(detail));
		} else {
			XLYB_VODINFO info = null;
			String url = getIntent().getStringExtra(EXTRA_URL);
			// Without a url extra, the cloud-play loader gets null info.
			if (url != null) {
				info = new XLYB_VODINFO();
				info.src_url = url;
				info.filename = getIntent().getStringExtra(EXTRA_TITLE);
				info.createtime = getIntent().getStringExtra(EXTRA_CREATE_TIME);
			}
			subTaskLoader = new BtSubfileLoader(info);
		}
		createTime = getIntent().getStringExtra(EXTRA_CREATE_TIME);
		// Set before the first loadMore so that the first page's reply has somewhere to go.
		subTaskLoader.setResultCallback(new BtFileResultCallback(this));
		loadingView.setVisibility(View.VISIBLE);
		loadMore();
	}

	/** Asks for the next page of files. */
	final void loadMore() {
		isLoading = true;
		// Replacing the tag here makes any earlier request's tag stale.
		requestTag = new Object();
		subTaskLoader.load(requestTag);
	}

	final void hideLoading() {
		isLoading = false;
		loadingView.setVisibility(View.GONE);
	}

	final void showNoMore() {
		// With the listener removed, reaching the last row asks for no more pages.
		listView.setOnLastItemVisibleListener(null);
		Toast.makeText(this, R.string.cloud_bt_no_more, Toast.LENGTH_SHORT).show();
	}

	final void showError() {
		// Ends the list's refresh indicator so it does not keep spinning after a failed page.
		listView.onRefreshComplete();
		Toast.makeText(this, R.string.pre_refresh_failure, Toast.LENGTH_SHORT).show();
	}

	/** Plays a video of the entry, from the address its download takes. */
	static void openDirectory(final CloudListBTFileActivity activity, final SubTaskInfo subTask) {
		fileUrl(activity, subTask, new PlayUrlLoader.PlayUrlCallback() {
			@Override
			public void onResult(int errorCode, String url) {
				VodPlayInfo info = new VodPlayInfo();
				info.title = subTask.name;
				info.fileSize = subTask.fileSize;
				info.cid = subTask.cid;
				info.gcid = subTask.gcid;
				info.url = url;
				// The subtitle marks where the video came from, offline space or cloud list.
				info.subtitle = activity.source == SOURCE_LIXIAN ? VideoSourceType.lixian : VideoSourceType.cloudlist;
				info.format = VideoFormat.flv;
				VodManager.getInstance().play(activity, info);
			}
		});
	}

	/** Makes a download task of one file of the entry. */
	static void downloadSubTask(final CloudListBTFileActivity activity, final SubTaskInfo subTask) {
		fileUrl(activity, subTask, new PlayUrlLoader.PlayUrlCallback() {
			@Override
			public void onResult(int errorCode, String url) {
				downloadSubTask(activity, subTask, url);
			}
		});
	}

	/**
	 * Hands then, on the main thread, the address of one file of the entry: an offline file's own url, a
	 * cloud-play file's the address cloud play gives that file (the entry's url + "/" + its index).
	 */
	private static void fileUrl(final CloudListBTFileActivity activity, final SubTaskInfo subTask,
			final PlayUrlLoader.PlayUrlCallback then) {
		// An offline file already carries its own url, so then runs at once on the calling thread
		// without a request.
		if (activity.source == SOURCE_LIXIAN) {
			then.onResult(0, subTask.url);
			return;
		}
		PlayUrlLoader.getInstance().requestPlayUrl(subTask.gcid, subTask.cid, subTask.fileSize,
				activity.getIntent().getStringExtra(EXTRA_URL) + "/" + subTask.index, new PlayUrlLoader.PlayUrlCallback() {
					@Override
					public void onResult(final int errorCode, final String url) {
						// The toast and then both run on the main thread, whichever thread the
						// loader answers on.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A null url shows a toast and then is not called, so nothing
								// plays or downloads; errorCode alone is not checked.
								if (url == null) {
									Toast.makeText(activity, R.string.cloud_bt_file_url_failed, Toast.LENGTH_SHORT).show();
								} else {
									then.onResult(errorCode, url);
								}
							}
						});
					}
				});
	}

	static void downloadSubTask(CloudListBTFileActivity activity, SubTaskInfo subTask, String url) {
		DownData data = new DownData();
		data.fileName = subTask.name;
		data.fileSize = subTask.fileSize;
		data.url = url;
		// The same address serves as the task's url, its download url and its origin.
		data.downloadUrl = url;
		data.originUrl = url;
		// The task parameters carry the source's code (27 for offline, 26 for cloud play) and the
		// file's address, with no referrer.
		activity.createTask(data, activity.taskHandler,
				new TaskParams(activity.source == SOURCE_LIXIAN ? 27 : 26, url, null), false);
	}

	static void showSubTaskDetail(CloudListBTFileActivity activity, SubTaskInfo subTask) {
		// Uses the file's own time, falling back to the entry's create-time extra; with neither,
		// the line is left blank.
		String time = subTask.createTime != null ? subTask.createTime : activity.createTime;
		String text = activity.getString(R.string.cloud_bt_file_detail, subTask.name,
				SizeFormatter.formatSizeWithPrecision(subTask.fileSize, 2), time == null ? "" : time);
		new AlertDialog.Builder(activity).setTitle(R.string.cloud_bt_file_detail_title).setMessage(text)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
