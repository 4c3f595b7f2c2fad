package com.cyvolio.cloud.cloudlist;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.frame.cloud.CloudActionCallbacks;
import com.cyvolio.cloud.frame.cloud.InitCallback;
import com.cyvolio.cloud.frame.cloud.RefreshState;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.url.DownData;
import com.cyvolio.cloud.vod.VodManager;
import com.cyvolio.cloud.vod.data.VideoFormat;
import com.cyvolio.cloud.vod.data.VideoSourceType;
import com.cyvolio.cloud.vod.data.VodPlayInfo;
import com.cyvolio.common.yunbo.XLYB_VODINFO;
import com.cyvolio.common.yunbo.XLYunboListener;
import com.cyvolio.common.yunbo.XLYunboUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 云点播列表：用户在云端播放过的视频，按页从云点播服务取来；可播放、下载、查看、删除（单个或编辑模式下批量）。
 * Replies come to CloudVodListener, matched to the request by its tag object.
 */
public class CloudVodList extends RelativeLayout {
	static final int PAGE_SIZE = 20;
	/** What the BT file list (CloudListBTFileActivity) is opened with. */
	static final String BT_FILE_ACTIVITY = "com.cyvolio.cloud.cloudlist.CloudListBTFileActivity";
	static final String EXTRA_BT_SOURCE = "extra_bt_source";
	static final String EXTRA_BT_URL = "extra_bt_url";
	static final String EXTRA_BT_TITLE = "extra_bt_title";
	static final String EXTRA_BT_CREATE_TIME = "extra_bt_create_time";
	static final String EXTRA_BT_TASK = "extra_bt_task";
	static final int BT_SOURCE_VOD = 1;
	static final int BT_SOURCE_LIXIAN = 2;

	final String TAG = CloudVodList.class.getSimpleName();

	final VodListAdapter adapter = new VodListAdapter(this);
	/** Every video loaded so far, in the service's order. */
	final List<XLYB_VODINFO> vodList = new ArrayList<XLYB_VODINFO>();
	/** The videos the rows show. */
	final List<XLYB_VODINFO> displayList = new ArrayList<XLYB_VODINFO>();
	/** Selected videos, by source url and url hash. */
	final Set<String> srcUrls = new HashSet<String>();
	final Set<String> urlHashes = new HashSet<String>();
	/** The videos the running delete asked for. */
	final Set<String> deletedSrcUrls = new HashSet<String>();
	final Set<String> deletedUrlHashes = new HashSet<String>();
	/** Selected and deleted videos, each by its source url and url hash together. */
	final Set<String> selectedPairs = new HashSet<String>();
	final Set<String> deletedPairs = new HashSet<String>();

	Object obtainRequestTag = null;
	Object deleteRequestTag = null;

	public boolean editMode = false;
	public boolean inited = false;
	/** True while a delete runs; the list takes no other operation meanwhile. */
	public boolean busy = false;
	boolean noMoreData = false;
	/** A refresh asked for while another request ran; it runs when the delete ends. */
	boolean pendingRefresh = false;
	RefreshState refreshState = RefreshState.idle;

	InitCallback loadCallback = null;
	CloudActionCallbacks operationListener = null;

	PullToRefreshListView refreshListView;
	View loadingView;
	private View payTipView;
	private ImageView emptyImage;
	private TextView emptyTitle;
	private TextView emptySubtitle;
	private TextView emptyButton;

	private final XLYunboListener listener = new CloudVodListener(this);

	public CloudVodList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CloudVodList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.cloud_vod_list, this);
		loadingView = findViewById(R.id.progress_load_root);
		payTipView = findViewById(R.id.btn_delete);
		payTipView.setOnClickListener(new PaymentClickListener(this));
		refreshListView = (PullToRefreshListView) findViewById(R.id.thunder_list_view);
		View emptyView = inflater.inflate(R.layout.cloud_list_empty, null);
		emptyImage = (ImageView) emptyView.findViewById(R.id.cloud_list_empty_icon);
		emptyTitle = (TextView) emptyView.findViewById(R.id.cloud_list_empty_title);
		emptySubtitle = (TextView) emptyView.findViewById(R.id.cloud_list_empty_detail);
		emptyButton = (TextView) emptyView.findViewById(R.id.cloud_list_empty_help);
		emptyImage.setImageResource(R.drawable.res_content_empty);
		emptyTitle.setText(R.string.cloud_vod_empty_title);
		emptySubtitle.setText(R.string.cloud_vod_empty_detail);
		emptyButton.setVisibility(View.GONE);
		refreshListView.setMode(Mode.PULL_FROM_START);
		refreshListView.setOnRefreshListener(new ListRefreshListener(this));
		refreshListView.setOnLastItemVisibleListener(new ListLoadMoreListener(this));
		refreshListView.setAdapter(adapter);
		refreshListView.setEmptyView(emptyView);
		refreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getContext().getString(R.string.cloud_list_release_to_refresh));
		refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getContext().getString(R.string.cloud_list_release_to_load_more));
	}

	public final void setActionCallbacks(CloudActionCallbacks callbacks) {
		operationListener = callbacks;
	}

	public final void setRefreshMode(Mode mode) {
		if (mode != null) {
			refreshListView.setMode(mode);
		}
	}

	/** Loads the list from its first page; callback hears how it went (page index 1). */
	public final void init(InitCallback callback) {
		clearList();
		loadCallback = callback;
		inited = true;
		// Without VIP a cloud play is a preview: the tip leads to paying.
		payTipView.setVisibility(LoginManager.getInstance().isVip() ? View.GONE : View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		refreshListView.setVisibility(View.GONE);
		requestList(true);
	}

	/** Reloads from the first page once the list was loaded. */
	public final void refresh() {
		if (inited) {
			requestList(true);
		}
	}

	/** Runs the refresh put off while a delete ran. */
	final void refreshList() {
		pendingRefresh = false;
		requestList(true);
	}

	/**
	 * Asks the service for the first page (refresh) or the next one. While another request runs
	 * a refresh is kept for later.
	 */
	final void requestList(boolean refresh) {
		if (refreshState != RefreshState.idle || busy) {
			if (refresh) {
				pendingRefresh = true;
			}
			return;
		}
		refreshState = refresh ? RefreshState.refreshing : RefreshState.obtaining;
		if (refresh) {
			noMoreData = false;
		}
		LoginManager login = LoginManager.getInstance();
		XLYunboUtil.getInstance().setUserInfo(login.getUserId(), login.getSessionId());
		obtainRequestTag = new Object();
		XLYunboUtil.getInstance().obtainVideoList(refresh ? 0 : vodList.size(), PAGE_SIZE, obtainRequestTag, listener);
	}

	final void clearIds() {
		srcUrls.clear();
		urlHashes.clear();
		selectedPairs.clear();
	}

	/** Shows every loaded video once, in order, and leaves the loading state. */
	final void updateDisplayList() {
		displayList.clear();
		Set<String> seen = new HashSet<String>();
		for (XLYB_VODINFO info : vodList) {
			if (seen.add(info.src_url + "\n" + info.url_hash)) {
				displayList.add(info);
			}
		}
		if (vodList.size() % PAGE_SIZE != 0) {
			noMoreData = true;
		}
		adapter.notifyDataSetChanged();
	}

	/** A page came back empty: nothing more to load. */
	final void onEmptyReply() {
		noMoreData = true;
		if (refreshState == RefreshState.refreshing) {
			vodList.clear();
			displayList.clear();
			clearIds();
		}
		adapter.notifyDataSetChanged();
		refreshListView.onRefreshComplete();
		refreshListView.setMode(editMode ? Mode.DISABLED : Mode.PULL_FROM_START);
		loadingView.setVisibility(View.GONE);
		refreshListView.setVisibility(View.VISIBLE);
	}

	final void onLoadFailed(String message) {
		refreshListView.onRefreshComplete();
		refreshListView.setMode(editMode ? Mode.DISABLED : Mode.PULL_FROM_START);
		loadingView.setVisibility(View.GONE);
		refreshListView.setVisibility(View.VISIBLE);
		ToastUtil.showToast(getContext(), message);
	}

	/** Whether the shown rows don't fill the screen while the service has more. */
	final boolean shouldAutoLoadMore() {
		if (noMoreData) {
			return false;
		}
		int rowHeight = DensityUtil.dpToPx(getContext(), 80.0F);
		int space = DeviceInfo.getScreenHeight() - DensityUtil.dpToPx(getContext(), 92.0F);
		return displayList.size() * rowHeight < space;
	}

	final boolean isDeleted(String srcUrl, String urlHash) {
		return deletedPairs.contains(pairKey(srcUrl, urlHash));
	}

	private static String pairKey(String srcUrl, String urlHash) {
		return srcUrl + "\n" + urlHash;
	}

	final void select(String srcUrl, String urlHash) {
		srcUrls.add(srcUrl);
		urlHashes.add(urlHash);
		selectedPairs.add(pairKey(srcUrl, urlHash));
	}

	static boolean isSelected(CloudVodList list, String srcUrl, String urlHash) {
		return list.selectedPairs.contains(pairKey(srcUrl, urlHash));
	}

	static void unselect(CloudVodList list, String srcUrl, String urlHash) {
		list.srcUrls.remove(srcUrl);
		list.urlHashes.remove(urlHash);
		list.selectedPairs.remove(pairKey(srcUrl, urlHash));
	}

	/** A video kept on this phone (a path or file url) rather than in the cloud. */
	static boolean isLocalUrl(String url) {
		return url != null && (url.startsWith("/") || url.startsWith("file://"));
	}

	static boolean isBtUrl(String url) {
		return url != null && (url.toLowerCase().startsWith("bt://") || url.toLowerCase().startsWith("magnet:"));
	}

	/** Download: a BT entry opens its files to choose from, anything else becomes a task. */
	static void showDetail(CloudVodList list, XLYB_VODINFO info) {
		if (isBtUrl(info.src_url)) {
			Intent intent = new Intent();
			intent.setClassName(list.getContext(), BT_FILE_ACTIVITY);
			intent.putExtra(EXTRA_BT_SOURCE, BT_SOURCE_VOD);
			intent.putExtra(EXTRA_BT_URL, info.src_url);
			intent.putExtra(EXTRA_BT_TITLE, info.filename);
			intent.putExtra(EXTRA_BT_CREATE_TIME, info.createtime);
			if (list.operationListener != null) {
				list.operationListener.onStartActivity(intent);
			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				list.getContext().startActivity(intent);
			}
		} else if (list.operationListener != null) {
			DownData data = new DownData();
			data.fileName = info.filename;
			data.fileSize = info.filesize;
			data.downloadUrl = info.src_url;
			data.originUrl = info.src_url;
			data.url = info.src_url;
			list.operationListener.onCreateTask(data, new TaskParams(26, info.src_url, null), false);
		}
	}

	/** Plays a video kept on this phone. */
	static void openLocal(CloudVodList list, XLYB_VODINFO info) {
		String path = info.src_url.startsWith("file://") ? info.src_url.substring(7) : info.src_url;
		VodManager.getInstance().playLocalFile(list.getContext(), path);
	}

	/** Plays a cloud video; a BT entry opens its files, each of which plays. */
	static void download(CloudVodList list, XLYB_VODINFO info) {
		if (isBtUrl(info.src_url)) {
			showDetail(list, info);
			return;
		}
		VodPlayInfo play = new VodPlayInfo();
		play.title = info.filename;
		play.fileSize = info.filesize;
		play.cid = info.cid;
		play.gcid = info.gcid;
		play.url = info.src_url;
		play.subtitle = VideoSourceType.cloudlist;
		play.format = VideoFormat.flv;
		if (list.operationListener != null) {
			list.operationListener.onPlayVod(play);
		} else {
			VodManager.getInstance().play(list.getContext(), play);
		}
	}

	public final void toggleEditMode() {
		editMode = !editMode;
		clearIds();
		adapter.selectedPosition = -1;
		refreshListView.setMode(editMode ? Mode.DISABLED : Mode.PULL_FROM_START);
		adapter.notifyDataSetChanged();
	}

	/** Selects every shown video, or none when all already are. */
	public final void selectAll() {
		if (!editMode) {
			return;
		}
		if (getSelectedCount() < displayList.size()) {
			for (XLYB_VODINFO info : displayList) {
				select(info.src_url, info.url_hash);
			}
		} else {
			clearIds();
		}
		adapter.notifyDataSetChanged();
	}

	public final int getSelectedCount() {
		int count = 0;
		for (XLYB_VODINFO info : displayList) {
			if (isSelected(this, info.src_url, info.url_hash)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Deletes the selected videos from the cloud list. keepSelection keeps them selected (the
	 * rows go once the service confirms).
	 */
	public final void deleteTasks(boolean keepSelection) {
		if (busy) {
			return;
		}
		List<String> src = new ArrayList<String>();
		List<String> hashes = new ArrayList<String>();
		for (XLYB_VODINFO info : displayList) {
			if (isSelected(this, info.src_url, info.url_hash)) {
				src.add(info.src_url);
				hashes.add(info.url_hash);
			}
		}
		if (src.isEmpty()) {
			return;
		}
		deletedSrcUrls.clear();
		deletedUrlHashes.clear();
		deletedPairs.clear();
		deletedSrcUrls.addAll(src);
		deletedUrlHashes.addAll(hashes);
		for (int i = 0; i < src.size(); i++) {
			deletedPairs.add(pairKey(src.get(i), hashes.get(i)));
		}
		busy = true;
		loadingView.setVisibility(View.VISIBLE);
		deleteRequestTag = new Object();
		LoginManager login = LoginManager.getInstance();
		XLYunboUtil.getInstance().setUserInfo(login.getUserId(), login.getSessionId());
		XLYunboUtil.getInstance().deleteVideo(src.toArray(new String[0]), hashes.toArray(new String[0]),
				deleteRequestTag, listener);
		if (!keepSelection) {
			clearIds();
		}
	}

	/** Empties the list and its selection. */
	public final void clearList() {
		vodList.clear();
		displayList.clear();
		clearIds();
		adapter.selectedPosition = -1;
		adapter.notifyDataSetChanged();
	}

	/** Forgets the signed-out user's list. */
	public final void clear() {
		clearList();
		XLYunboUtil.getInstance().setUserInfo(0, "");
	}

	/** Back to not loaded: the next init starts over. */
	public final void reset() {
		obtainRequestTag = null;
		deleteRequestTag = null;
		refreshState = RefreshState.idle;
		inited = false;
		busy = false;
		editMode = false;
		pendingRefresh = false;
		noMoreData = false;
		loadCallback = null;
		loadingView.setVisibility(View.GONE);
		refreshListView.setVisibility(View.VISIBLE);
		refreshListView.setMode(Mode.PULL_FROM_START);
	}
}
