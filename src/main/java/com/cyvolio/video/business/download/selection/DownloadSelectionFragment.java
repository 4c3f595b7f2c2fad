/*
 * Runs the screen where the user picks a target device, a storage part and a resolution before a
 * download task is created. It has two modes, chosen by whether DownloadDataTransfer supplies a
 * download URL response. With a response it shows that video's resolutions and a download button.
 * Without one it shows an episode list, and a download starts when an EpisodePo event arrives
 * through EventBus. onResume reloads the data and the devices, then an AsyncTask fetches the first
 * episode's URLs and marks what the database already holds as tasks; the device and part indexes,
 * pendingEpisode and the shared listener carry the selection into createDownloadTask.
 */
package com.cyvolio.video.business.download.selection;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.detail.data.EpisodeListPo;
import com.cyvolio.video.business.detail.data.MovieDetailPo;
import com.cyvolio.video.business.download.DownLoadFragment;
import com.cyvolio.video.business.download.manager.DownloadManager;
import com.cyvolio.video.business.download.manager.DownloadTaskPo;
import com.cyvolio.video.business.download.manager.DownloadVideoInfoPo;
import com.cyvolio.video.business.download.manager.ResolutionType;
import com.cyvolio.video.business.download.remote.RemoteDownLoadManager;
import com.cyvolio.video.business.download.remote.data.DevicePo;
import com.cyvolio.video.business.download.remote.data.DevicesListPo;
import com.cyvolio.video.business.download.remote.data.RemainSpacePo;
import com.cyvolio.video.business.download.request.BaseDownloadUrlResponsePo;
import com.cyvolio.video.business.download.request.DownloadUrlRequestUtils;
import com.cyvolio.video.business.mine.privacy.manager.PrivacyManager;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.setting.manager.SettingManager;
import com.cyvolio.video.business.unicom.bin.OnNetWarnDialogClickLisener;
import com.cyvolio.video.business.unicom.bin.UnicomControll;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.framework.logging.Logger;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.util.DbUtil;
import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.util.FileSizeFormater;
import com.cyvolio.video.support.util.NetUtil;
import com.cyvolio.video.support.util.StorageUtils;
import com.cyvolio.video.support.util.ToastUtil;
import com.cyvolio.video.support.widget.CustomIconSpinner;
import com.cyvolio.video.support.widget.CustomSpinner;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载准备界面
 */
public class DownloadSelectionFragment extends BaseFragment {
	/**
	 * These views are set by the generated ViewInjector, which is why they are package-private and
	 * have no initializer.
	 */
	CustomIconSpinner storageSpinner;
	CustomSpinner partSpinner;
	RadioGroup profileGroup;
	RadioButton radio320p;
	RadioButton radio480p;
	RadioButton radio720p;
	RadioButton radio1080p;
	RadioButton radioPn;
	TextView storageInfoView;
	Button yunboDownloadButton;
	View episodeArea;

	// data
	/**
	 *  起始界面为选集界面时使用的数据。
	 */
	private EpisodeListPo episodeList;
	/**
	 * Used together with episodeList in episode mode; refreshContent finishes the activity if
	 * either one is missing.
	 */
	private MovieDetailPo movieDetail;
	/**
	 * The episode whose task is being created. While it is non-null, onEvent refuses another
	 * download; DownloadListener, the cancel of the network check, or the already-downloaded check
	 * clears it.
	 */
	private EpisodeListPo.EpisodePo pendingEpisode;

	// fragment
	private DownloadEpisodeFragment episodeFragment;

	/**
	 * 起始界面为清晰度界面时使用的数据
	 */
	private DownloadVideoInfoPo videoInfo;
	/**
	 * 起始界面为清晰度界面时使用的数据
	 */
	private BaseDownloadUrlResponsePo urlResponse;
	/**
	 * 选集界面中第一集的下载地址
	 */
	private BaseDownloadUrlResponsePo downloadUrlResponse;

	/**
	 * 云播设备列表 
	 */
	private List<DevicePo> devices;
	/**
	 * 云播设备的存储空间列表
	 */
	private List<RemoteDevicePartPo> remoteParts;
	
	private Logger logger = Logger.getLogger(DownloadSelectionFragment.class);
    /**
     * Index into remoteParts for the chosen storage part; it is reset to 0 whenever the user picks
     * another device.
     */
    private int partIndex;
    /**
     * Free space per path for the selected remote device. It is null, shown as unknown, until
     * loadRemainSpace answers.
     */
    private RemainSpacePo remainSpace;
    /**
     * Index into devices. Entry 0 is always the phone, because loadDevices adds it first.
     */
    private int deviceIndex;
    private RemoteDownLoadManager remoteManager;
    /**
     * The pending remaining-space request, kept so that the next selectDevice can cancel it.
     */
    private DataTask dataTask;
    /**
     * Replaced on each createDownloadTask call; onDestroy cancels only the listener created last.
     */
    private DownloadListener downloadListener;
    /**
     * Taken from the req_url argument and passed to the media-library builder for new-engine
     * episodes.
     */
    private String requestUrl;
    private EpisodeInfoRequestTask episodeInfoTask;

    // resolutions
	private SparseArray<RadioButton> resolutionButtons = new SparseArray<>();
	/**
	 * Stored in every video info built here. In episode mode it comes from the fromModuleId
	 * argument; otherwise it comes from the transferred videoInfo.
	 */
	private StatisticalReport.ModuleId moduleId = StatisticalReport.ModuleId.Default;
	// 标记是否已经下载
	private boolean downloaded = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so that onCreateOptionsMenu is called and the download-record menu item appears.
		setHasOptionsMenu(true);
		remoteManager = RemoteDownLoadManager.getInstance();
		// Registration lets onEvent(EpisodePo) receive the episode clicks; onDestroy unregisters.
		EventBus.getDefault().register(this);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return super.inflateView(inflater, container, savedInstanceState, R.layout.fragment_download_selection);
    }

    @Override
	public void initViewProperty() {
    	// Both P240 and P320 point to the same button, so that button stands for either type.
    	// getSelectedResolution then reports one of the two keys, and startDownload retries P320
    	// when P240 finds no URL.
    	resolutionButtons.append(ResolutionType.P240.getValue(), radio320p);
    	resolutionButtons.append(ResolutionType.P320.getValue(), radio320p);
    	
    	resolutionButtons.append(ResolutionType.P480.getValue(), radio480p);
    	resolutionButtons.append(ResolutionType.P720.getValue(), radio720p);
    	resolutionButtons.append(ResolutionType.P1080.getValue(), radio1080p);
    	resolutionButtons.append(ResolutionType.PN.getValue(), radioPn);
	}

    @Override
	public void initData() {
    	episodeFragment = new DownloadEpisodeFragment();
    	// The episode list lives in a child fragment inside episodeArea; refreshContent and the
    	// background task fill it later.
    	getFragmentManager().beginTransaction().replace(R.id.fl_episode_area, episodeFragment).commit();
	}

    /**
     * Picks the mode from DownloadDataTransfer. A URL response selects resolution mode and clears
     * the episode data, while an episode list alone selects episode mode. If neither is present,
     * the fields keep their earlier values. After that it loads the devices and switches the
     * views.
     */
    private void refreshContent() {
// === 设置起始界面的数据 ===
		int fragmentId = -1;
		final BaseDownloadUrlResponsePo urlReponse = DownloadDataTransfer.getDownloadResponse();
		final DownloadVideoInfoPo videoInfo = DownloadDataTransfer.getVideoInfo();
		final EpisodeListPo episodeList = DownloadDataTransfer.getEpisodeList();
		final MovieDetailPo movieDetail = DownloadDataTransfer.getMovieDetail();
		
		if (urlReponse != null) {
			// 清晰度界面
			this.urlResponse = urlReponse;
			this.videoInfo = videoInfo;
			this.episodeList = null;
			this.downloadUrlResponse = null;
			this.movieDetail = null;
		} else if (episodeList != null) {
			this.urlResponse = null;
			this.videoInfo = null;
			this.episodeList = episodeList;
			logger.info("episode list size:" + this.episodeList.site_list.length);
			this.movieDetail = movieDetail;
		}
		
		// isLocalSource is just urlResponse == null, so episode mode requires both episodeList and
		// movieDetail, or the activity closes.
		if (isLocalSource()) {
			if (this.episodeList == null) {
				getActivity().finish();
				return;
			}
			if (this.movieDetail == null) {
				getActivity().finish();
				return;
			}
			if (getArguments() != null) {
				// Without arguments, fragmentId stays -1 and is converted by ModuleId.fromValue
				// like any other value.
				fragmentId = getArguments().getInt("fromModuleId", -1);
				this.requestUrl = getArguments().getString("req_url");
			}
			this.moduleId = StatisticalReport.ModuleId.fromValue(fragmentId);
		} else {
			this.moduleId = this.videoInfo.moduleId;
		}
		// 准备设备
		loadDevices();
// === 设置UI显示 ===
		if (isLocalSource()) {
			// 选集界面
			episodeArea.setVisibility(View.VISIBLE);
			// Only resolution mode uses this button; episode mode downloads through the episode
			// events.
			yunboDownloadButton.setVisibility(View.GONE);
			setTitle(this.movieDetail.title);
			episodeFragment.showEpisodes(this.movieDetail, this.episodeList);
		} else {
			// 清晰度界面
			episodeArea.setVisibility(View.GONE);
			yunboDownloadButton.setVisibility(View.VISIBLE);
			showResolutions(this.urlResponse);
			setTitle(this.videoInfo.fileName);
		}
	}

	/**
	 * True in episode mode. Every mode branch in this class tests this method rather than a
	 * separate flag.
	 */
	private boolean isLocalSource() {
		return urlResponse == null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Because this runs on every resume, returning to the screen re-reads DownloadDataTransfer
		// and rebuilds the device list.
		refreshContent();
		
		// With no network the screen cannot fetch URLs, so it shows a toast and closes.
		if (NetUtil.getHasNet()) {
			episodeInfoTask = new EpisodeInfoRequestTask();
			episodeInfoTask.execute();
		} else {
			ToastUtil.showToast(getActivity(), "无法连接网络");
			getActivity().finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// A request still running leaves its dialog showing; it goes with the screen.
		if (episodeInfoTask != null) {
			episodeInfoTask.progressDialog.dismiss();
		}
		// Stops delivery to the listener created last, so no result reaches a destroyed fragment.
		DownloadManager.getInstance().cancelCreateTask(downloadListener);
	}

    /**
     * Runs the blocking URL request and the database scan off the UI thread. Its view changes go
     * through runOnUiThread or onPostExecute.
     */
    private class EpisodeInfoRequestTask extends AsyncTask<Void, Void, Void> {
    	Dialog progressDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = DialogUtil.createProgressDialog(getActivity(), (String) null, "正在获取视频信息", (DialogInterface.OnCancelListener) null);
			// Any exception from show is only printed, and the task goes on without a visible
			// dialog.
			try {
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			if (isLocalSource()) {
				if (movieDetail == null || episodeList == null) {
					getActivity().finish();
					return null;
				}
				// 先显示选集界面
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						episodeFragment.showEpisodes(movieDetail, episodeList);
					}
				});

				// 剧集列表变化时重新获取第一集的下载地址
				if (lastEpisodeList != episodeList) {
					// The lists are compared by reference, so the URL request repeats only when
					// DownloadDataTransfer hands over a different list object. A plain resume
					// keeps the earlier downloadUrlResponse.
					lastEpisodeList = episodeList;
					
					// The resolution is null here because the request is used to learn which
					// resolutions the first episode offers; showResolutions shows those for the
					// whole list.
					DownloadVideoInfoPo info = buildVideoInfo(episodeList.episode_list[0], null);
					// 连接网络。阻塞
					downloadUrlResponse = DownloadUrlRequestUtils.requestDownloadUrls(info);
				}
			}
			// Collects the episode ids of all stored tasks that have one. Each id is built by
			// DownloadTaskPo.getEpisodeId, so the checks below use the same key format.
			List<DownloadTaskPo> list = DbUtil.queryAll(DownloadTaskPo.class);
			List<String> episodeIds = new ArrayList<String>();
			for (DownloadTaskPo po : list) {
		        if (!TextUtils.isEmpty(po.episode_id)) {
		        	episodeIds.add(po.episode_id);
		        }
			}
			// 标记当前页面
			if (isLocalSource()) {
				for (int i = 0; i < episodeList.episode_list.length; i++) {
					EpisodeListPo.EpisodePo episode = episodeList.episode_list[i];
					// In episode mode the key comes from the movie id and the sub-movie id, and it
					// sets the per-episode flag that createDownloadTask later checks.
					episode.isCreateDownloadedTask = episodeIds.contains(DownloadTaskPo.getEpisodeId(movieDetail.movieid, episode.submovieid));
				}
			} else {
				// In resolution mode the key comes from cid and gcid; startDownload reads the
				// resulting flag to refuse a second phone download.
				downloaded = episodeIds.contains(DownloadTaskPo.getEpisodeId(videoInfo.cid, videoInfo.gcid));
				// 已经下载后，更改下载按钮颜色
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						updateDownloadButtonColor(! downloaded);
					}
				});
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// If the fragment left the screen during the request, the UI updates are skipped; its
			// dialog was dismissed at destroy.
			if (! isVisible()) {
				return;
			}
			// In episode mode the offered resolutions come from the first episode's response,
			// fetched above.
			if (isLocalSource()) {
				showResolutions(downloadUrlResponse);
				episodeFragment.showEpisodes(movieDetail, episodeList);
			}
			progressDialog.dismiss();
		}
    }

	/**
	 * The last list whose first-episode URLs were requested. It starts null, so the first run
	 * always makes the request.
	 */
	private EpisodeListPo lastEpisodeList;


	/**
	 * Rebuilds devices with the phone first, an entry with no pid, and then the remote peers. When
	 * the user is logged in but no list is cached, it starts a load whose callback calls
	 * loadDevices again. The spinner is first built with the phone only and rebuilt when the list
	 * arrives.
	 */
	private void loadDevices() {
		devices = new ArrayList<>();
		
		DevicePo device = new DevicePo();
		device.name = "我的手机";
		devices.add(device);
		
		// Users who are not logged in only ever see the phone.
		if (UserManager.getInstance().isLoggedIn()) {
			DevicesListPo list = remoteManager.getDevicesList();
			if (list == null) {
				remoteManager.loadDeviceList(createDataTask(null), new RemoteDownLoadManager.LoadDeviceListListener() {

					@Override
					public void onLoaded(DevicesListPo list) {
						loadDevices();
					}
				});
			} else {
				// A null or empty peer list leaves the phone as the only target.
				if (list.peerList != null && list.peerList.size() > 0) {
					devices.addAll(list.peerList);
				}
			}
		}
		
		// The spinner is set up first because it may reset deviceIndex, which updateStorageInfo
		// reads.
		setupDeviceSpinner();
		updateStorageInfo();
	}
	
	private void setupDeviceSpinner() {
		// With only the phone available, neither spinner is shown.
		if (devices.size() > 1) {
			storageSpinner.setVisibility(View.VISIBLE);
		} else {
			storageSpinner.setVisibility(View.GONE);
			partSpinner.setVisibility(View.GONE);
		}
		
		storageSpinner.setItems(devices, new CustomIconSpinner.OnItemSelected() {
			
			@Override
			public void onItemSelected(View view, int position, BasePo ob) {
					// Parts differ per device, so a new choice resets partIndex to 0 before
					// selectDevice builds that device's parts.
					storageSpinner.setTextContent(position);
					deviceIndex = position;
					partIndex = 0;
					selectDevice((DevicePo)ob);
			}
		});
		
		// deviceIndex survives rebuilds, so the earlier choice is reapplied. An index beyond a
		// shorter list falls back to the phone.
		if (deviceIndex >= devices.size()) {
			deviceIndex = 0;
			partIndex = 0;
		}
		storageSpinner.setTextContent(deviceIndex);
		// Reapplies the remembered device so that the parts and the space shown match it after a
		// rebuild.
		selectDevice(devices.get(deviceIndex));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_download_selection, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean result = true;
		// If the base class handled the item, true is returned without checking the id.
		if (super.onOptionsItemSelected(item)) return result;
		switch (item.getItemId()) {
		case R.id.action_download:
			// 下载记录
			PrivacyManager.getInstance().startActivity(getActivity(), DownLoadFragment.class, null);
			break;
		default:
			result = false;
			break;
		}
		
		return result;
	}
	
	/**
	 * Switches between the phone and a remote target. It cancels the previous space request and
	 * sets the static disableDownloadedEpisode flag, which all episodes share. For a remote device
	 * it builds one part per ';'-separated path, so a path_list of two paths gives two parts with
	 * unknown space, then asks asynchronously for the remaining space.
	 */
	private void selectDevice(DevicePo selectedDevice) {
		if (dataTask != null) {
			// 取消上一次的剩余空间请求
			dataTask.cancel();
		}
		if (TextUtils.isEmpty(selectedDevice.pid)) {
			// 手机本地情况。不需要存储空间选择
			// 只需要设置剩余空间即可
			partSpinner.setVisibility(View.GONE);
			// 禁用已下载的剧集
			EpisodeListPo.EpisodePo.disableDownloadedEpisode = true;
			// On the phone, the button color shows whether this video was already downloaded.
			updateDownloadButtonColor(! downloaded);
		} else {
			// 远程情况。需要存储空间和剩余空间
			// 需要先设置为未知
			remainSpace = null;
			partSpinner.setVisibility(View.VISIBLE);
			EpisodeListPo.EpisodePo.disableDownloadedEpisode = false;
			
			// Remote targets always show the enabled color; startDownload also ignores downloaded
			// for them.
			updateDownloadButtonColor(true);
			
			List<RemoteDevicePartPo> parts = new ArrayList<RemoteDevicePartPo>();
			String[] paths = selectedDevice.path_list.split(";");
			for (String path : paths) {
				parts.add(new RemoteDevicePartPo(path, -1));
			}
			remoteParts = parts;
			
			List<String> names = new ArrayList<>();
			for (RemoteDevicePartPo p : parts) {
				names.add(p.name);
			}
			partSpinner.setItems(names, new CustomSpinner.OnItemSelected() {
				
				@Override
				public void onItemSelected(View view, int position) {
					partIndex = position;
					updateStorageInfo();
				}
			});
			// Restores partIndex, which is 0 after a fresh device pick but keeps its value when
			// the same device is reapplied.
			partSpinner.setSelection(partIndex);
			// 评估剩余空间
			dataTask = createDataTask(null);
			RemoteDownLoadManager.getInstance().loadRemainSpace(dataTask, new RemoteDownLoadManager.LoadDeviceSpaceListener() {
				
				@Override
				public void onLoaded(RemainSpacePo space) {
					remainSpace = space;
					updateStorageInfo();
				}
			}, selectedDevice.pid, selectedDevice.path_list);
		}
		
		if (isLocalSource()) {
			// Refreshes the episode list so the changed disableDownloadedEpisode flag takes
			// effect.
			episodeFragment.notifyAdapterChanged();
		}
		
		// For a remote device this shows unknown at once, because remainSpace was just set to
		// null.
		updateStorageInfo();
	}

	/**
	 * For the phone it shows the free space at the download path. For a remote device it scans
	 * remainSpace.space for entries whose path equals the selected part's name, and the last match
	 * wins. For example, with part b and entries a:100 and b:200 it shows 200; with no match
	 * remain stays -1 and is shown as unknown.
	 */
	private void updateStorageInfo() {
		DevicePo device = devices.get(deviceIndex);
		if (TextUtils.isEmpty(device.pid)){
			storageInfoView.setText("剩余空间：" + FileSizeFormater.formatSize(StorageUtils.getAvailableSize(SettingManager.getDownloadPath())));
		} else {
			// 远程
			if (remainSpace == null || remainSpace.space == null || remainSpace.space.size() == 0) {
				storageInfoView.setText("剩余空间未知");
			} else {
				long remain = -1;
				try {
					// Exceptions during the scan are ignored, and remain keeps the value it had,
					// -1 if nothing matched yet.
					for (RemainSpacePo.Space s : remainSpace.space) {
						remain = (s.path.equals(remoteParts.get(partIndex).name)) ? s.remain : remain;
					}
				} catch (Exception e) {
				}
				if (remain < 0) {
					storageInfoView.setText("剩余空间未知");
				} else {
					storageInfoView.setText("剩余空间：" + FileSizeFormater.formatSize(remain));
				}
			}
		}
	}
	
	/**
	 * Only the text color changes; the button stays clickable, and startDownload does the real
	 * already-downloaded check.
	 */
	private void updateDownloadButtonColor(boolean enabled) {
		yunboDownloadButton.setTextColor(getResources().getColor(enabled ? R.color.download_yunbo_text : R.color.download_yunbo_text_disable));
	}
	
    /**
     * 选集界面点击下载事件。
     * @param episode
     */
    public void onEvent(EpisodeListPo.EpisodePo episode) {
    	// The event carries only the episode, so the resolution comes from the radio group.
    	ResolutionType resType = getSelectedResolution();
    	if (resType == null) {
    		ToastUtil.showToast(getActivity(), "请选择清晰度");
    		return;
    	}
    	
    	DownloadVideoInfoPo videoInfo = buildVideoInfo(episode, resType);
    	// The info is built first, but nothing starts while another creation is still pending.
    	if (hasPendingEpisode()) {
    		// 正在创建任务，返回
    		ToastUtil.showToast(getActivity(), "正在创建下载任务");
    		return;
    	}
    	
    	// buildVideoInfo returns null when the builder throws, which is reported as an unknown
    	// error.
    	if (videoInfo != null) {
    		pendingEpisode = episode;
    		createDownloadTask(videoInfo);
    	} else {
    		ToastUtil.showToast(getActivity(), "未知错误");
    	}
    }
    
    private boolean hasPendingEpisode() {
    	return pendingEpisode != null;
    }
    
    /**
     * Chooses the builder by oldSearchEngineResult. Old results carry their own url, gcid, cid and
     * size. New ones are described by movie and sub-movie ids plus requestUrl, with the title made
     * of the movie title followed by the episode title. Returns null if build throws.
     */
    private DownloadVideoInfoPo buildVideoInfo(final EpisodeListPo.EpisodePo episode, ResolutionType resType) {
    	// 选集界面，使用旧搜索引擎
    	DownloadVideoInfoPo videoInfo = null;
    	DownloadVideoInfoPo.Builder builder = episode.oldSearchEngineResult() ? 
		(new DownloadVideoInfoPo.YunboInfoBuidler()
			.setTitle(episode.episode_title)
			.setFileSize(episode.fileSize)
			.setUrl(episode.url)
			.setGcid(episode.gcid)
			.setCid(episode.cid)
			.setStorageType(5)
			.setResolutionType(resType)
			.setModuleId(moduleId)) :
				// 选集界面，使用新搜索引擎
				(new DownloadVideoInfoPo.MedialibInfoBuidler().setMovieId(movieDetail.movieid)
				.setSubMovieId(episode.submovieid).setTitle(movieDetail.title + episode.episode_title)
				.setPoster(movieDetail.poster).setRequestUrl(requestUrl).setResolutionType(resType)
				.setMovieTitle(movieDetail.title).setMoviePoster(movieDetail.poster)
				.setModuleId(moduleId));
    	
    	try {
    		videoInfo = builder.build();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return videoInfo;
    }

	/**
	 * Maps the checked button back to a ResolutionType. With nothing checked the id is -1,
	 * findViewById finds no button, indexOfValue gives -1, and keyAt throws, so null is returned.
	 */
	private ResolutionType getSelectedResolution() {
    	int selectedId = profileGroup.getCheckedRadioButtonId();
    	RadioButton selectedButton = (RadioButton) getView().findViewById(selectedId);
    	int index = resolutionButtons.indexOfValue(selectedButton);
    	int value;
    	try {
    		value = resolutionButtons.keyAt(index);
		} catch (Exception e) {
			// not found
			return null;
		}
		return ResolutionType.fromValue(value);
	}

	/**
     * 清晰度界面，点击下载事件
     */
    void startDownload() {
    	// downloaded is set by the background task from the cid/gcid key, and it blocks repeated
    	// creation on the phone.
    	if (downloaded && TextUtils.isEmpty(devices.get(deviceIndex).pid)) {
    		// 已经下载
            ToastUtil.showToast(getActivity(), "该视频已下载");
            return;
    	}
    	// 清晰度界面
    	ResolutionType resType = getSelectedResolution();
    	if (resType == null) {
    		ToastUtil.showToast(getActivity(), "请选择清晰度");
    		return;
    	}
		// The selected resolution must match one of urlResponse's entries; the 320p button stands
		// for 240p or 320p, whichever is offered.
		BaseDownloadUrlResponsePo.DownloadUrlPo urlInfo = DownloadUrlRequestUtils.findDownloadUrl(urlResponse, resType);
		if (urlInfo == null && resType == ResolutionType.P240) {
			urlInfo = DownloadUrlRequestUtils.findDownloadUrl(urlResponse, ResolutionType.P320);
		}
		if (urlInfo == null) {
			ToastUtil.showToast(getActivity(), "未找到对应下载地址");
			return;
		}
		// Combines the chosen URL entry with the transferred videoInfo into the info for the new
		// task.
		DownloadVideoInfoPo.DownloadUrlInfoBuidler builder = new DownloadVideoInfoPo.DownloadUrlInfoBuidler();
		try {
			DownloadVideoInfoPo videoInfo = builder.setDownloadUrl(urlInfo).setVideoInfo(this.videoInfo).build();
			createDownloadTask(videoInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * 显示清晰度单选按钮
	 */
    private void showResolutions(BaseDownloadUrlResponsePo playUrl) {
		// Null means the URL request failed; the buttons are left as they were.
		if (playUrl == null) {
			ToastUtil.showToast(getActivity(), "视频清晰度获取失败");
			return;
		}
		List<ResolutionType> list = new ArrayList<>();
		for (BaseDownloadUrlResponsePo.DownloadUrlPo info : playUrl.play_url) {
			list.add(info.getResolutionType());
		}
		RadioButton lastButton = null;
		for (ResolutionType type : list) {
			// Each offered type must be a key in resolutionButtons.
			RadioButton button = resolutionButtons.get(type.getValue());
			button.setEnabled(true);
			lastButton = button;
		}
		// The last offered resolution becomes the default. This method only enables buttons and
		// never disables them.
		if (lastButton != null) {
			lastButton.setChecked(true);
		}
	}
    
    /**
     * Creates a fresh listener on each call. A remote device gets the task directly, with the
     * selected part. The phone path first refuses an episode already marked as downloaded. It then
     * goes through the checkOrderPlay network dialog and creates the task only on confirm.
     */
    private void createDownloadTask(final DownloadVideoInfoPo videoInfo) {
    	downloadListener = new DownloadListener(getActivity());
    	DevicePo device = devices.get(deviceIndex);
    	// remoteParts stays null until a remote device has been selected once.
    	RemoteDevicePartPo part = (remoteParts == null) ? null : remoteParts.get(partIndex);
    	if (device != null && !TextUtils.isEmpty(device.pid)) {
    		// 远程设备
    		DownloadManager.getInstance().createDownloadTaskOnDevice(videoInfo, device, part, downloadListener);
    		logger.info("remote download. device:" + device + ", part:" + part.name);
    	} else {
    		if (pendingEpisode != null && pendingEpisode.isCreateDownloadedTask) {
	            ToastUtil.showToast(getActivity(), "该视频已下载");
	            // Clearing the pending episode lets the user start another one.
	            pendingEpisode = null;
	            return;
    		}
	    	UnicomControll.getInstance().checkOrderPlay(getActivity(), new OnNetWarnDialogClickLisener() {
				@Override
				public void onConfirm() {
						DownloadManager.getInstance().createDownloadTask(videoInfo, downloadListener);
				}
		    		
					@Override
					public void onCancel() {
						// A declined network warning ends the attempt, so further downloads are
						// allowed again.
						pendingEpisode = null;
					}
		    	});
    	}
    }
    
    /**
     * Posts each result to the UI thread before touching views. Code 0 means success, and every
     * result clears pendingEpisode and shows the message.
     */
    private class DownloadListener extends DownloadManager.CreateDownloadTaskListener {
		public DownloadListener(Activity activity) {
			super(activity);
		}
		
		@Override
		public void onCreateResult(final int code, final String message) {
			DownloadSelectionFragment.this.getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (code == 0) {
						// 创建成功。
						// 指定 Episode 已下载。更新 adapter
						// 更改清晰度界面按钮颜色
						if (isLocalSource()) {
							// In episode mode onEvent set pendingEpisode before creating the task,
							// so it names the episode that now has a task.
							pendingEpisode.isCreateDownloadedTask = true;
							episodeFragment.notifyAdapterChanged();
						} else {
							updateDownloadButtonColor(false);
						}
					}
					pendingEpisode = null;
					ToastUtil.showToast(DownloadSelectionFragment.this.getActivity(), message);
				}
			});
		}
	}
}
