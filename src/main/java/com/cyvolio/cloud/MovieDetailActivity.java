/*
 * Shows the details of the resource passed in the launching Intent and lets the user play or
 * download it. onCreate asks DataEngine for the video detail, and replies come back through the
 * inner MessageHandler. The detail reply builds the tabbed ViewPager (episodes, summary and
 * download for a series; summary and download for a movie) and fills in the text, poster and
 * rating. Play-URL replies either start an episode task through SpaceAction or fill the movie's
 * quality buttons. taskInfos is a copy of TaskCenter's tasks plus tasks reported later by
 * LocalTaskStateListener; it is matched by file size or cid/gcid to highlight items already
 * downloading and to offer deleting them.
 */
package com.cyvolio.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.action.resource.ResourceConstants;
import com.cyvolio.cloud.action.space.SpaceAction;
import com.cyvolio.cloud.action.space.SpaceAction.SpaceActionType;
import com.cyvolio.cloud.manager.DownloadStarter;
import com.cyvolio.cloud.manager.TaskCenter;
import com.cyvolio.cloud.manager.data.TaskData.TaskRequest;
import com.cyvolio.cloud.model.CloudPlayInfo;
import com.cyvolio.cloud.model.ResourceInfo;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.model.VideoDetailInfo;
import com.cyvolio.cloud.player.PlayAdapter;
import com.cyvolio.cloud.provider.stats.StatsReporter.ModuleId;
import com.cyvolio.cloud.provider.db.ShareDatabase;
import com.cyvolio.cloud.service.DataEngine;
import com.cyvolio.cloud.util.AppUtils;
import com.cyvolio.cloud.util.PreferenceHelper;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.bitmap.BitmapLoader;
import com.cyvolio.cloud.util.bitmap.ImageFetcher;
import com.cyvolio.cloud.view.BlurImageView;
import com.cyvolio.cloud.view.CustomDialog;
import com.cyvolio.cloud.view.GradeView;
import com.cyvolio.cloud.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MovieDetailActivity extends Activity {
	private Logger log = new Logger(MovieDetailActivity.class);

	/**
	 * Wraps msgListener and is handed to every DataEngine request, so the detail and play-URL
	 * replies arrive in the inner MessageHandler callback.
	 */
	private com.cyvolio.cloud.util.MessageHandler mHandler;

	private ImageButton imageBtn;

	// 据描述内容
	private RelativeLayout mDesBackground;
	private ViewPager mPager;// 页卡内容
	private BlurImageView moive_image;
	private TextView moive_introduce;// 剧情
	private TextView main_role;// 主演
	private TextView video_type;// 类型
	private TextView product_year;// 年份

	private GradeView gradeView;// 评分
	private TextView fileName;
	private ImageButton btnBack;
	private LinearLayout tvs_layout;
	private LinearLayout introduce_layout;
	private LinearLayout downlaod_layout;

	/**
	 * Read from the "ResourceInfo" extra. Its fileName is the preference key for the last played
	 * episode and the base for the shown title and episode names.
	 */
	private ResourceInfo mResourceInfo;

	private DataEngine dataEngine;

	/**
	 * Set by initImageView to the tab indicator's centering offset inside one of the tab slots.
	 */
	private int offset = 0;

	/**
	 * Index of the page shown in the ViewPager. isDownlaodTask highlights download-grid cells only
	 * while this is 2.
	 */
	private int currIndex = 0;

	private View view;

	private View introduceView;

	private View downloadView;

	private View downloadSelectView;

	private GridView gridView;

	private GridView downloadGridView;

	private Button button1;

	private Button button2;

	private Button button3;

	private Button button4;

	private LoadingDialog dialog;

	/**
	 * Episode whose play URL was last requested through downloadMoive, or whose download was last
	 * clicked in the download grid.
	 */
	private VideoDetailInfo.EpisodeInfo currentSubInfo;
	/**
	 * Set as a side effect of isDownload to the task matching the episode; localDownload passes it
	 * to the delete dialog.
	 */
	private TaskInfo taskInfo;
	/**
	 * For a movie, the existing task tied to a quality button. While null, a quality click starts
	 * a download directly instead of asking first.
	 */
	private TaskInfo singleTaskDownload;
	/**
	 * infos holds TaskCenter's list as returned. taskInfos is the activity's own copy, which is
	 * added to on state changes and removed from on deletes.
	 */
	private List<TaskInfo> infos;
	private List<TaskInfo> taskInfos;

	ShareDatabase mXlShareDataBase = new ShareDatabase(
			XlShareApplication.appContext);

	/**
	 * Stores, under each resource file name, the 1-based number of the episode last played.
	 */
	PreferenceHelper mXLSharePrefence = new PreferenceHelper(
			"episodes_setnumber");
	/**
	 * 1-based episode number, with 0 meaning none played. EpisodeAdapter compares it with position
	 * + 1.
	 */
	int lastPlayEpiSetNumber = 0;

	private ModuleId mCurrentModuleId = ModuleId.HomePage;

	private VideoDetailInfo videoDetailInfo;
	private TextView mTvSeries, mTVSummary, mTvDownload;
	private EpisodeAdapter adapter;
	private PlayAdapter mPlayAdapter;
	private LocalTaskStateListener localTaskStateChangeListener;
	/**
	 * Index of the episode whose play URL was requested for a multi-episode resource, and -1 until
	 * downloadMoive sets it. getVodPlayUrl and getMaxDownloadSize read it when the reply arrives.
	 */
	private int postion = -1;
	/**
	 * Message code handled by MessageHandler to paint the View in msg.obj as selected.
	 */
	public static final int FRESH_BUTTON = 1001;
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Without a network only a toast is shown. Otherwise the play button starts episode 0,
			// and only once the detail reply has set videoDetailInfo.
			if (!AppUtils.isNetworkAvailable(MovieDetailActivity.this)) {
				AppUtils.showToast(MovieDetailActivity.this,
						getString(R.string.network_disavailable), 1);
				return;
			}
			if (videoDetailInfo != null) {
				if (v.getId() == R.id.imageBtn) {
					play(0);
				}
			}
		}
	};

	/**
	 * Resolution list from the last successful play-URL reply. A non-null value also tells
	 * getVideoDetailInfo and freshStatus that a movie's quality list is loaded.
	 */
	private List<CloudPlayInfo.ResolutionVodInfo> mlist = null;
	/**
	 * Placeholder poster. It stays null if decoding failed, and then default sizes are used.
	 */
	private Bitmap mLoadingBitmap = null;
	BitmapLoader fetcher;
	private MessageHandler msgListener = new MessageHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_moive_detail);
		// The handler has to exist before the detail request below, because that request is given
		// mHandler.
		mHandler = new com.cyvolio.cloud.util.MessageHandler(msgListener);

		mResourceInfo = (ResourceInfo) getIntent().getSerializableExtra(
				"ResourceInfo");// 获取启动当前的Intent对象

		// Must run before initView, which hands mLoadingBitmap to the poster's blur background.
		initImageLoader();
		initView();
		mPlayAdapter = new PlayAdapter(MovieDetailActivity.this);
		dataEngine = new DataEngine(XlShareApplication.appContext);
		// The detail is requested only when resourceType is a non-empty string, which is parsed as
		// an int. The loading dialog stays up until the MSG_VIDEO_DETAIL reply dismisses it.
		if (mResourceInfo != null) {
			if (mResourceInfo.resourceType != null
					&& mResourceInfo.resourceType.length() > 0) {
				dialog = new LoadingDialog(this);
				AppUtils.showDialog(dialog, "正在获取影片详情...");

				DataEngine.requestVideoDetail(mHandler,
						mResourceInfo.resourceId,
						Integer.parseInt(mResourceInfo.resourceType));

			}

		}

		// The title is cut at the first dot, so "Show.S01.mkv" is shown as "Show". A name without
		// a dot is shown whole.
		if (mResourceInfo.fileName.contains(".")) {
			String baseName = mResourceInfo.fileName.substring(0,
					mResourceInfo.fileName.indexOf("."));
			fileName.setText(baseName);
		} else {
			fileName.setText(mResourceInfo.fileName);
		}

	}

	/**
	 * Finds the views. All three tab headers stay hidden until a detail reply calls initTextView.
	 */
	private void initView() {
		tvs_layout = (LinearLayout) findViewById(R.id.tvs_layout);
		mTvSeries = (TextView) findViewById(R.id.text1);
		mTVSummary = (TextView) findViewById(R.id.text2);
		mTvDownload = (TextView) findViewById(R.id.text3);
		tvs_layout.setVisibility(View.GONE);
		introduce_layout = (LinearLayout) findViewById(R.id.introduce_layout);
		introduce_layout.setVisibility(View.INVISIBLE);

		downlaod_layout = (LinearLayout) findViewById(R.id.downlaod_layout);
		downlaod_layout.setVisibility(View.INVISIBLE);

		gradeView = (GradeView) findViewById(R.id.gradeview);

		imageBtn = (ImageButton) findViewById(R.id.imageBtn);
		imageBtn.setOnClickListener(listener);

		mDesBackground = (RelativeLayout) findViewById(R.id.layout_movie_des);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		fileName = (TextView) findViewById(R.id.fileName);

		main_role = (TextView) findViewById(R.id.main_role);
		video_type = (TextView) findViewById(R.id.video_type);
		moive_image = (BlurImageView) findViewById(R.id.moive_image);
		// The blurred poster is drawn behind the description layout, starting from the placeholder
		// bitmap.
		moive_image.setBlurBackground(mDesBackground, mLoadingBitmap);

		product_year = (TextView) findViewById(R.id.product_year);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 请求影片地址信息，用于下载影片
	 */
	private void downloadMoive(int postion) {

		// With exactly one episode, episode 0's URL is requested without a dialog and postion is
		// left unchanged. With more, postion is stored and a dialog is shown before requesting the
		// URL for that index. Either reply goes to getVodPlayUrl.
		if (videoDetailInfo != null && videoDetailInfo.episodes != null
				&& videoDetailInfo.episodes.size() > 0) {
			if (videoDetailInfo.episodes.size() == 1) {
				VideoDetailInfo.EpisodeInfo currInfo = videoDetailInfo.episodes
						.get(0);
				DataEngine.requestPlayUrl(mHandler, videoDetailInfo.fileName,
						currInfo.gcid, currInfo.fileSize, currInfo.cid, null);
			} else {
				// Has to be stored before the reply arrives, since getVodPlayUrl names the file
				// and picks the size by this index.
				this.postion = postion;
				dialog = new LoadingDialog(this);
				AppUtils.showDialog(dialog, "正在获取地址信息...");
				currentSubInfo = videoDetailInfo.episodes.get(postion);
				DataEngine.requestPlayUrl(mHandler, videoDetailInfo.fileName,
						currentSubInfo.gcid, currentSubInfo.fileSize,
						currentSubInfo.cid, null);
			}
		}

	}

	// type 为要播放的剧集下标
	private void play(final int type) {

		// Index 2 is saved as 3. The episode grid is redrawn so the last-played highlight moves to
		// the new episode.
		if (mResourceInfo.fileName != null) {
			mXLSharePrefence.save(mResourceInfo.fileName, type + 1);

			lastPlayEpiSetNumber = type + 1;
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
		if (videoDetailInfo != null) {

			if (videoDetailInfo.episodes != null
					&& videoDetailInfo.episodes.size() > 0) {
				// A single episode plays under the resource's own file name, but only when both
				// gcid and cid are present; otherwise a failure toast is shown.
				if (videoDetailInfo.episodes.size() == 1) {
					VideoDetailInfo.EpisodeInfo currInfo = videoDetailInfo.episodes
							.get(0);
					if (currInfo.gcid != null && currInfo.cid != null) {
						mPlayAdapter.startPlay(mResourceInfo.fileName,
								currInfo.gcid, currInfo.cid, currInfo.fileSize,
								mCurrentModuleId.getValue());
					} else {
						AppUtils.showToast(MovieDetailActivity.this, "获取影片地址失败",
								0);
					}

				} else {
					// For a series, the 1-based episode number is placed between the two parts
					// returned by splitFileName, and the episode at index type is played.
					String[] fileNameStr = AppUtils
							.splitFileName(mResourceInfo.fileName);
					String tempName = fileNameStr[0] + (type + 1)
							+ fileNameStr[1];
					mPlayAdapter
							.startPlay(tempName,
									videoDetailInfo.episodes.get(type).gcid,
									videoDetailInfo.episodes.get(type).cid,
									videoDetailInfo.episodes.get(type).fileSize,
									mCurrentModuleId.getValue());
				}
			}
		}

	}

	/**
	 * 获取影片的详细信息
	 * 
	 * @param msg
	 */
	private void getVideoDetailInfo(Message msg) {

		// arg1 of 0 marks a successful reply, and any other value gives a failure toast.
		if (msg.arg1 == 0) {

			videoDetailInfo = (VideoDetailInfo) msg.obj;

			if (videoDetailInfo != null) {

				// A series, or a movie whose quality list already came back, takes the three-tab
				// title setup. A movie with no list yet immediately requests episode 0's URLs so
				// the quality buttons can be filled, and gets two tabs.
				if (!videoDetailInfo.isMovie() || mlist != null) {

					initImageView(3);
					initTextView(false);

				} else {
					downloadMoive(0);
					initTextView(true);
					initImageView(2);

				}
				// The work is queued on TaskCenter, but the inner runnable moves the getTaskInfos
				// call onto the UI thread. There it copies the list into taskInfos and repaints
				// the highlights.
				TaskCenter.getInstance().execute(new Runnable() {

					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								infos = TaskCenter.getInstance().getTaskInfos();
								copyList(infos);
								freshStatus();

							}
						});

					}
				});

				// Needs videoDetailInfo (it calls isMovie). It must run before displayInfo, which
				// writes into moive_introduce and gives the grids their adapter, both created
				// here.
				initViewPager();
				displayInfo(videoDetailInfo);

			}

		} else {

			AppUtils.showToast(MovieDetailActivity.this, "获取影片详情失败", 0);
		}

	}

	/**
	 * 获取分辨率类型
	 * 
	 * @param type
	 * @return
	 */
	private int getFileResolutionType(CloudPlayInfo.Resolution type) {

		// Maps a resolution level to a type code: 1 gives 3, 2 gives 2, 4 or 5 give 4, and any
		// other level, such as 3, gives 1.
		int resolutionType = 0x01;
		switch (type.getLevel()) {
		case 1:
			resolutionType = 0x03;
			break;
		case 2:
			resolutionType = 0x02;
			break;
		case 4:
		case 5:
			resolutionType = 0x04;
			break;
		default:
			resolutionType = 0x01;
			break;

		}
		return resolutionType;

	}

	/**
	 * 下载单部影片或电影（低画质，标清，高清，超清） 获取影片地址信息
	 * 
	 * @param msg
	 */
	private void getVodPlayUrl(Message msg) {
		if (msg.arg1 == 0) {
			// On success obj holds the resolution list. For a series, one entry becomes a download
			// task; for a movie, the list fills the quality buttons.
			mlist = (List<CloudPlayInfo.ResolutionVodInfo>) msg.obj;
			if (mlist != null && mlist.size() > 0) {
				if (!videoDetailInfo.isMovie()) {
					CloudPlayInfo.ResolutionVodInfo maxItem = getMaxDownloadSize(mlist);
					if (maxItem != null) {
						// The listener is registered before the task starts so its state changes
						// reach dealStateChange. The listener object itself is created in
						// onResume.
						if (localTaskStateChangeListener != null)
							TaskCenter.getInstance().setStateListener(
									localTaskStateChangeListener);
						// Adds the episode number when the name lacks it. With postion 2,
						// "Show.mp4" becomes "Show3.mp4". Only the first two dot-separated pieces
						// are kept, and a name containing "3" anywhere is left alone.
						if (!maxItem.mFileName.contains(String.valueOf(postion + 1))) {
							String[] temp = maxItem.mFileName.split("\\.");
							if (temp.length >= 2) {
								maxItem.mFileName = temp[0] + (postion + 1) + "."
										+ temp[1];
							}

						}

						// Starts the task from the chosen entry's URL under the current module id.
						SpaceAction action = new SpaceAction(this);
						action.execute(SpaceActionType.XvTask,
								maxItem.getUrl(), mCurrentModuleId);
					}

				} else {
					initSingleMoiveDownloadInfo(mlist, true);
				}
			} else {
				AppUtils.showToast(MovieDetailActivity.this, "获取影片地址信息失败", 0);

			}

		} else {
			AppUtils.showToast(MovieDetailActivity.this, "获取影片地址信息失败", 0);
		}
	}

	/**
	 * 获取与当前剧集大小一致的下载项，找不到时取第一项
	 * 
	 * @param playItems
	 * @return
	 */
	private CloudPlayInfo.ResolutionVodInfo getMaxDownloadSize(
			List<CloudPlayInfo.ResolutionVodInfo> playItems) {

		// Returns the first entry whose size equals the episode's size at postion. If none
		// matches, the episode's size is overwritten with the first entry's, so later size
		// matching in isDownload and isDownlaodTask finds the new task.
		if (playItems != null && playItems.size() > 0) {
			for (CloudPlayInfo.ResolutionVodInfo item : playItems) {
				if (item.fileSize == videoDetailInfo.episodes.get(postion).fileSize) {
					return item;

				}
			}

			videoDetailInfo.episodes.get(postion).fileSize = playItems.get(0).fileSize;

			return playItems.get(0);

		}

		videoDetailInfo.episodes.get(postion).fileSize = playItems.get(0).fileSize;

		return playItems.get(0);

	}

	private void initSingleMoiveDownloadInfo(List<CloudPlayInfo.ResolutionVodInfo> item,
			boolean isDownload) {
		// Works on the list passed in, which is mlist itself. The list is sorted by its entries'
		// natural order, and the first PN entry is removed from it for good.
		Collections.sort(item);
		CloudPlayInfo.ResolutionVodInfo temp = null;
		for (CloudPlayInfo.ResolutionVodInfo playItem : item) {
			if (playItem.resolution == CloudPlayInfo.Resolution.PN) {
				temp = playItem;
				break;
			}
		}
		item.remove(temp);

		// Only as many entries as there are buttons (four) are shown, and extra entries are
		// ignored. Tags are set only on the first fill (isDownload true), so later redraws keep
		// them. Each label ends as the quality name from getName plus the formatted size.
		for (int i = 0; i < item.size(); i++) {
			log.info("initSingleMoiveDownloadInfo=" + item.get(i).fileSize);
			if (buttons.size() > i) {
				if (isDownload) {
					buttons.get(i)
							.setText(
									buttons.get(i).getText().toString() + "("
											+ AppUtils.formatSize(item.get(i).fileSize,
													2) + ")");
					buttons.get(i).setTag(item.get(i));
				}

				buttons.get(i)
						.setText(
								getName(switchButtonTips(item.get(i).resolution))
										+ "("
										+ AppUtils.formatSize(item.get(i).fileSize, 2)
										+ ")");
				buttons.get(i).setVisibility(View.VISIBLE);
			}
		}
		// The inner break leaves only the inner loop. position therefore ends at the last entry
		// whose size matches any task, and singleTaskDownload becomes that task.
		int position = -1;
		if (taskInfos != null && taskInfos.size() > 0) {

			for (int i = 0; i < item.size(); i++) {

				for (TaskInfo info : taskInfos) {
					if (item.get(i).fileSize == info.fileSize) {
						position = i;
						singleTaskDownload = info;
						break;
					}
				}
			}

		}
		// Only the button at position gets the selected look; all others are reset. With position
		// -1 every button is reset.
		for (int i = 0; i < buttons.size(); i++) {
			if (position == i) {
				buttons.get(position).setBackgroundResource(R.drawable.button2);
				buttons.get(position).setTextColor(Color.WHITE);
			} else {
				buttons.get(i).setBackgroundResource(R.drawable.moive_btn_click);
				buttons.get(i).setTextColor(Color.BLACK);
			}
		}

	}

	/**
	 * Codes 0 to 3 give the four quality labels from lowest to highest, and any other code keeps
	 * the lowest.
	 */
	private String getName(int type) {

		String name = "流畅";
		switch (type) {
		case 0:
			name = "流畅";
			break;
		case 1:
			name = "标清";
			break;
		case 2:
			name = "高清";
			break;
		case 3:
			name = "超清";
			break;

		}
		return name;

	}

	/**
	 * P480 gives 1, P720 gives 2, P1080 gives 3, and every other resolution gives 0. P1080
	 * therefore ends up with the highest label from getName.
	 */
	private int switchButtonTips(CloudPlayInfo.Resolution type) {

		int buttonType = 0;

		switch (type) {
		case P480:
			buttonType = 1;
			break;
		case P720:
			buttonType = 2;
			break;
		case P1080:
			buttonType = 3;
			break;
		default:
			break;

		}

		return buttonType;
	}

	@Override
	protected void onDestroy() {
		// Clears TaskCenter's listener so no state callbacks reach a destroyed activity, then
		// releases the poster, rating view and image loader.
		TaskCenter.getInstance().setStateListener(null);
		moive_image.recycle();
		if (gradeView != null) {
			gradeView.release();
		}
		fetcher.release();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Reloads the last played number, defaulting to 0. A fresh listener is made on every
		// resume, but it is only registered with TaskCenter when a download starts.
		lastPlayEpiSetNumber = mXLSharePrefence.load(mResourceInfo.fileName, 0);
		localTaskStateChangeListener = new LocalTaskStateListener();
		super.onResume();
	}

	private void freshStatus() {

		// For a movie with its quality list loaded, the buttons are redrawn against taskInfos;
		// otherwise only the episode grids are refreshed.
		if (videoDetailInfo.isMovie() && mlist != null) {
			initSingleMoiveDownloadInfo(mlist, false);
			return;
		}
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	private void copyList(List<TaskInfo> infos) {
		// A new list is always made, so after the first task load taskInfos is non-null even if
		// TaskCenter returned null or nothing.
		taskInfos = new ArrayList<TaskInfo>();
		if (infos != null && infos.size() > 0) {

			taskInfos.addAll(infos);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initImageLoader() {
		fetcher = new ImageFetcher(MovieDetailActivity.this);
		// Throwable is caught so that running out of memory while decoding only leaves the loader
		// without a placeholder.
		try {
			mLoadingBitmap = BitmapFactory.decodeResource(
					MovieDetailActivity.this.getResources(),
					R.drawable.moren);
		} catch (Throwable e) {
			log.info("outofmemory in initImageLoader");
			mLoadingBitmap = null;
		}
		if (mLoadingBitmap != null)
			fetcher.setLoadingBitmap(mLoadingBitmap);
	}

	/**
	 * 显示影片信息
	 * 
	 * @param videoDetailInfo
	 */
	private void displayInfo(VideoDetailInfo videoDetailInfo) {
		moive_image.setTagObject(videoDetailInfo);
		main_role.setText(getResources().getString(
				R.string.movie_detail_actor)
				+ videoDetailInfo.actors);
		product_year.setText(getResources().getString(
				R.string.movie_detail_time)
				+ videoDetailInfo.year);
		// The poster is requested at the placeholder's dimensions, or at the ResourceConstants
		// defaults when there is no placeholder.
		if (mLoadingBitmap != null)
			fetcher.loadImage(videoDetailInfo, moive_image,
					mLoadingBitmap.getWidth(), mLoadingBitmap.getHeight());
		else
			fetcher.loadImage(videoDetailInfo, moive_image,
					ResourceConstants.DEFAULT_WIDTH,
					ResourceConstants.DEFAULT_HEIGHT);

		moive_introduce.setText(videoDetailInfo.introduction);

		// The adapter is created only for two or more episodes. The same instance serves both
		// grids, and getView tells them apart by parent.
		if (videoDetailInfo.episodes != null
				&& videoDetailInfo.episodes.size() > 1) {
			adapter = new EpisodeAdapter(this, videoDetailInfo.episodes);
			gridView.setAdapter(adapter);
			downloadGridView.setAdapter(adapter);

		}

		if (videoDetailInfo.genre != null) {
			String[] genre = videoDetailInfo.genre.split("/");
			StringBuffer genre_type = new StringBuffer(getResources().getString(
					R.string.movie_detail_type));
			// More than three genres are cut to the first three, so "A/B/C/D" shows as "A/B/C".
			// Three or fewer are shown as given.
			if (genre.length > 3) {
				genre_type.append(genre[0]);
				genre_type.append("/");
				genre_type.append(genre[1]);
				genre_type.append("/");
				genre_type.append(genre[2]);
			} else {
				genre_type.append(videoDetailInfo.genre);
			}
			video_type.setText(genre_type.toString());

		}
		displayMoiveStar(videoDetailInfo);
	}

	/**
	 * 显示影片评分
	 * 
	 * @param videoDetailInfo
	 */
	private void displayMoiveStar(VideoDetailInfo videoDetailInfo) {
		// A rating like "7.8" shows its nearest point (8); an empty or unreadable one shows no stars.
		int star = 0;
		try {
			star = Math.round(Float.parseFloat(videoDetailInfo.rating));
		} catch (NumberFormatException e) {
		}
		gradeView.setGrade(star);

	}

	private void initTextView(boolean isMovie) {

		// Tab indices follow the page order in initViewPager: for a movie, summary 0 and download
		// 1; for a series, episodes 0, summary 1 and download 2.
		downlaod_layout.setVisibility(View.VISIBLE);
		introduce_layout.setVisibility(View.VISIBLE);
		if (isMovie) {
			tvs_layout.setVisibility(View.GONE);
			downlaod_layout.setOnClickListener(new TabClickListener(1));
			introduce_layout.setOnClickListener(new TabClickListener(0));
			initTwoTitleView();

		} else {
			tvs_layout.setVisibility(View.VISIBLE);
			tvs_layout.setOnClickListener(new TabClickListener(0));
			downlaod_layout.setOnClickListener(new TabClickListener(2));
			introduce_layout.setOnClickListener(new TabClickListener(1));
			initThreeTitleView();

		}

	}

	private void initTwoTitleView() {

		mTvDownload.setSelected(false);
		mTVSummary.setSelected(true);
		setTextLeftDraw();

	}

	private void initThreeTitleView() {
		mTvSeries.setSelected(true);
		mTvDownload.setSelected(false);
		mTVSummary.setSelected(false);

		setTextLeftDraw();
	}

	/**
	 * Clears all three title selections, then selects the one matching page for the current
	 * layout. Page 0 of a series goes through initThreeTitleView.
	 */
	private void settingContentView(int page) {

		mTvSeries.setSelected(false);
		mTvDownload.setSelected(false);
		mTVSummary.setSelected(false);
		if (videoDetailInfo.isMovie()) {
			if (page == 0)
				mTVSummary.setSelected(true);
			else
				mTvDownload.setSelected(true);
		} else {
			if (page == 0) {
				initThreeTitleView();
			} else if (page == 1) {
				mTVSummary.setSelected(true);
			} else {
				mTvDownload.setSelected(true);
			}

		}

		setTextLeftDraw();

	}

	/**
	 * Redraws each of the three tab headers, icon and background, from its isSelected state. It
	 * has to be called after any selection change to take effect.
	 */
	public void setTextLeftDraw() {
		Resources res = getResources();
		if (mTvSeries.isSelected()) {
			mTvSeries.setCompoundDrawablesWithIntrinsicBounds(
					res.getDrawable(R.drawable.bofang2), null, null, null);
		} else {
			mTvSeries.setCompoundDrawablesWithIntrinsicBounds(
					res.getDrawable(R.drawable.bofang1), null, null, null);
		}
		tvs_layout
				.setBackgroundResource(mTvSeries.isSelected() ? R.drawable.bg_tab_select
						: R.drawable.bg_tab_selecter);
		if (mTVSummary.isSelected()) {
			mTVSummary.setCompoundDrawablesWithIntrinsicBounds(
					res.getDrawable(R.drawable.summary2), null, null, null);
		} else {
			mTVSummary.setCompoundDrawablesWithIntrinsicBounds(
					res.getDrawable(R.drawable.summary1), null, null, null);
		}
		introduce_layout
				.setBackgroundResource(mTVSummary.isSelected() ? R.drawable.bg_tab_select
						: R.drawable.bg_tab_selecter);

		if (mTvDownload.isSelected()) {
			mTvDownload.setCompoundDrawablesWithIntrinsicBounds(
					res.getDrawable(R.drawable.download2), null, null, null);
		} else {
			mTvDownload.setCompoundDrawablesWithIntrinsicBounds(
					res.getDrawable(R.drawable.download1), null, null, null);
		}
		downlaod_layout
				.setBackgroundResource(mTvDownload.isSelected() ? R.drawable.bg_tab_select
						: R.drawable.bg_tab_selecter);

	}

	/**
	 * Builds the pages from freshly inflated layouts. The two grids share one layout but get
	 * separate click handlers for playing and downloading.
	 */
	private void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);

		listViews = new ArrayList<View>();

		LayoutInflater mInflater = LayoutInflater.from(this);

		view = mInflater.inflate(R.layout.moive_detail_gridview, null);
		gridView = (GridView) view.findViewById(R.id.main_GridView);
		gridView.setOnItemClickListener(itemClick);

		downloadView = mInflater.inflate(R.layout.moive_detail_gridview, null);
		downloadGridView = (GridView) downloadView
				.findViewById(R.id.main_GridView);
		downloadGridView.setOnItemClickListener(downloadItemClick);

		downloadSelectView = mInflater.inflate(R.layout.moive_detail_download,
				null);
		button1 = (Button) downloadSelectView.findViewById(R.id.button1);
		button2 = (Button) downloadSelectView.findViewById(R.id.button2);
		button3 = (Button) downloadSelectView.findViewById(R.id.button3);
		button4 = (Button) downloadSelectView.findViewById(R.id.button4);
		button1.setOnClickListener(downloadClick);
		button2.setOnClickListener(downloadClick);
		button3.setOnClickListener(downloadClick);
		button4.setOnClickListener(downloadClick);
		// The buttons are added in order, so button i shows entry i of the sorted quality list.
		buttons.add(button1);
		buttons.add(button2);
		buttons.add(button3);
		buttons.add(button4);
		introduceView = mInflater.inflate(R.layout.moive_detail_introduction,
				null);
		moive_introduce = (TextView) introduceView
				.findViewById(R.id.moive_introduce);

		// Page order has to match the TabClickListener indices set in initTextView.
		if (videoDetailInfo.isMovie()) {
			listViews.add(introduceView);
			listViews.add(downloadSelectView);
		} else {
			listViews.add(view);
			listViews.add(introduceView);
			listViews.add(downloadView);
		}

		mPager.setAdapter(new TabPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new PageChangeListener());

	}

	private List<View> listViews;
	private List<Button> buttons = new ArrayList<Button>();;

	private OnClickListener downloadClick = new OnClickListener() {

		@Override
		public void onClick(final View view) {
			// The tag is the quality entry set by initSingleMoiveDownloadInfo. A request for the
			// ".xv" name is handed to DownloadStarter, together with a callback that runs
			// downloadSingleTaskRun.
			CloudPlayInfo.ResolutionVodInfo item = (CloudPlayInfo.ResolutionVodInfo) view.getTag();

			final String fileName = makeXvFileName(item);
			TaskRequest tr = new TaskRequest(item.cid, item.gcid, fileName,
					item.fileSize, mCurrentModuleId.getValue());// 创建一个下载请求
			DownloadStarter ds = new DownloadStarter();
			ds.start(MovieDetailActivity.this, tr, null, new Runnable() {

				@Override
				public void run() {
					downloadSingleTaskRun(view);
				}
			});
		}
	};

	private OnItemClickListener itemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Plays the episode at the clicked index. play saves position + 1 as the last played
			// number.
			play(position);

		}
	};
	private OnItemClickListener downloadItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {

			if (!AppUtils.isNetworkAvailable(MovieDetailActivity.this)) {
				AppUtils.showToast(MovieDetailActivity.this,
						getString(R.string.network_disavailable), 1);
				return;
			}
			TaskRequest tr = null;
			if (videoDetailInfo != null) {
				// A movie always uses episode 0 and the detail's own file name.
				if (videoDetailInfo.isMovie()) {

					VideoDetailInfo.EpisodeInfo currInfo = videoDetailInfo.episodes
							.get(0);
					String fileNmae = videoDetailInfo.fileName;
					tr = new TaskRequest(currInfo.cid, currInfo.gcid, fileNmae,
							currInfo.fileSize, mCurrentModuleId.getValue());// 创建一个下载请求
				} else {

					if (videoDetailInfo.episodes != null
							&& videoDetailInfo.episodes.size() > 0) {
						currentSubInfo = videoDetailInfo.episodes.get(position);
						String fileName = videoDetailInfo.fileName;
						// Same numbering rule as getVodPlayUrl: position 0 turns "Show.mp4" into
						// "Show1.mp4" unless "1" already appears in the name.
						if (!fileName.contains(String.valueOf(position + 1))) {
							String[] temp = fileName.split("\\.");
							if (temp.length >= 2) {
								fileName = temp[0] + (position + 1) + "."
										+ temp[1];
							}

						}

						tr = new TaskRequest(currentSubInfo.cid,
								currentSubInfo.gcid, fileName,
								currentSubInfo.fileSize, mCurrentModuleId.getValue());// 创建一个下载请求
					}
				}

			}

			// The callback hands the clicked index to localDownload, which decides between
			// deleting an existing task and starting a new one.
			DownloadStarter ds = new DownloadStarter();
			ds.start(MovieDetailActivity.this, tr, null, new Runnable() {

				@Override
				public void run() {
					localDownload(position);
				}
			});
		}
	};

	private class MessageHandler implements com.cyvolio.cloud.util.MessageHandler.MessageCallback {
		@Override
		public void handleMessage(Message msg) {
			// The two DataEngine codes route the detail reply and the play-URL reply. Both close the
			// loading dialog before the result is handled.
			switch (msg.what) {
			case DataEngine.MSG_VIDEO_DETAIL:
				AppUtils.dismissDialog(dialog);
				getVideoDetailInfo(msg);
				break;
			case DataEngine.MSG_PLAY_URL:
				AppUtils.dismissDialog(dialog);
				getVodPlayUrl(msg);

				break;

			// Paints msg.obj as selected. The cast to TextView also covers Button, which extends
			// it.
			case FRESH_BUTTON:
				if (msg.obj instanceof View) {
					View btn = (View) msg.obj;
					btn.setBackgroundResource(R.drawable.button2);
					((TextView) btn).setTextColor(Color.WHITE);
				}
				break;
			default:
				break;
			}

		}

	}

	public class PageChangeListener implements
			android.support.v4.view.ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Updates the title selection and currIndex, then refreshes the grid, because
			// isDownlaodTask highlights download cells only on page 2.
			settingContentView(position);
			currIndex = position;
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}

	}

	public class TabClickListener implements OnClickListener {

		private int tabIndex = 0;

		public TabClickListener(int i) {
			tabIndex = i;
		}

		@Override
		public void onClick(View v) {
			// Clicking a tab header only moves the pager; onPageSelected then updates the titles.
			mPager.setCurrentItem(tabIndex);
		}

	}

	/**
	 * Serves a fixed list of prebuilt views. instantiateItem adds the stored view to the pager,
	 * and destroyItem removes it by position.
	 */
	public class TabPagerAdapter extends PagerAdapter {

		public List<View> views;

		public TabPagerAdapter(List<View> listViews) {
			this.views = listViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));

		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its view, so identity is the test.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}

	/**
	 * 数据适配器
	 * 
	 * 
	 */
	private class EpisodeAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<VideoDetailInfo.EpisodeInfo> episodes;

		public EpisodeAdapter(Context context,
				ArrayList<VideoDetailInfo.EpisodeInfo> episodes) {
			this.context = context;
			this.episodes = episodes;
		}

		@Override
		public int getCount() {
			return episodes.size();
		}

		@Override
		public Object getItem(int position) {
			return episodes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are reused through convertView, so every state a row can show has to be set
			// again on each call.
			ItemHolder holder = null;

			if (convertView == null) {
				holder = new ItemHolder();
				convertView = LayoutInflater.from(MovieDetailActivity.this)
						.inflate(R.layout.moive_detail_list_item, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.button);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}

			// The label uses the episode's own episodeNumber, not its position.
			holder.textView.setText("第 " + episodes.get(position).episodeNumber + "集");

			// In the play grid the cell whose position + 1 equals lastPlayEpiSetNumber is
			// highlighted; in the download grid cells are highlighted by task match.
			if (parent == gridView) {
				if (lastPlayEpiSetNumber == (position + 1)) {
					holder.textView
							.setBackgroundResource(R.drawable.button2);
					holder.textView.setTextColor(Color.WHITE);
				} else {
					holder.textView
							.setBackgroundResource(R.drawable.button1);
					holder.textView.setTextColor(Color.BLACK);
				}

			} else if (parent == downloadGridView) {
				isDownlaodTask(position, holder.textView, episodes);
			}

			return convertView;
		}

	}

	class ItemHolder {
		TextView textView;

	}

	/**
	 * 点击剧集时，已在下载列表中则弹出删除确认框，否则开始下载
	 * 
	 * @param type
	 */
	private void localDownload(final int type) {
		// No SD card means only a toast. If the episode already has a task, a confirm dialog
		// offers to delete it (wording depends on whether mTaskState is 3); otherwise the
		// episode's URL is requested.
		if (!AppUtils.isSdCardAvailable()) {
			AppUtils.showToast(XlShareApplication.appContext, "未检查到SD卡", 1);
			return;
		}

		// isDownload also sets taskInfo, which the dialog then deletes.
		if (isDownload(videoDetailInfo.episodes.get(type))) {
			if(taskInfo!=null&&taskInfo.mTaskState==3 ){
				showDelDialog("是否删除剧集？", taskInfo,null,null);
			}
			else
			showDelDialog("是否取消下载？", taskInfo,null,null);

		} else {

			downloadMoive(type);

		}

	}

	/**
	 * 判断当前影片是否已在下载列表中
	 * 
	 * @param episodeInfos
	 * @return
	 */
	private boolean isDownload(VideoDetailInfo.EpisodeInfo episodeInfos) {

		// Matches by file size alone, and the first matching task wins.
		if (taskInfos != null && taskInfos.size() > 0) {
			for (TaskInfo info : taskInfos) {
				if (episodeInfos.fileSize == info.fileSize) {
					taskInfo = info;
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * 将下载任务从下载队列中去掉
	 * 
	 * @param info
	 */
	private void delTaskInfos(TaskInfo info) {

		// Finds the first task with the same mTaskId and removes it. With no match, remove is
		// called with null.
		TaskInfo temp = null;
		if (taskInfos != null && taskInfos.size() > 0) {
			for (int i = 0; i < taskInfos.size(); i++) {
				if (taskInfos.get(i).mTaskId == info.mTaskId) {
					temp = taskInfos.get(i);
					break;
				}
			}
		}
		taskInfos.remove(temp);

	}

	/**
	 * 
	 * @param title
	 * @param info
	 * @param item
	 *            如果item不为null，则为整部影片下载，删除当前下载任务，然后添加新的下载任务
	 * @param view
	 */
	private void showDelDialog(String title, final TaskInfo info,
			final CloudPlayInfo.ResolutionVodInfo item, final View view) {
		// On "yes", TaskCenter's listener is cleared and the task deleted, and the result callback
		// is moved to the UI thread. Result 0 removes the local copy, clears singleTaskDownload,
		// starts item's download when item is given, and redraws a movie's buttons. Any other
		// result shows a toast.
		CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(
				this);

		builder.setMessage(title);

		builder.setPositiveButton("是",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog,
							int which) {
						TaskCenter.getInstance().setStateListener(null);
						TaskCenter.getInstance().deleteTask(info.mTaskId,
								true, new TaskCenter.TaskDeleteCallback() {
									@Override
									public void onResult(final int result) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if (result == 0) {
													delTaskInfos(info);
													if (adapter != null)
														adapter.notifyDataSetChanged();
													singleTaskDownload = null;
													if (item != null) {
														downlaodSingleTask(
																item, view);
													}
													if (videoDetailInfo.isMovie()) {
														initSingleMoiveDownloadInfo(
																mlist, false);
													}
												} else {
													AppUtils.showToast(
															XlShareApplication.appContext,
															"删除任务失败！", 1);
												}
											}

										});
									}
								});

					}
				});
		builder.setNegativeButton("否",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog,
							int which) {
					}
				});
		builder.show();
	}

	/**
	 * Width of the tab indicator bitmap, set in initImageView.
	 */
	private int bmpW;

	/**
	 * 挨个改变按钮颜色值
	 * 
	 * @param position
	 * @param itemText
	 * @param episodeInfos
	 */
	private void isDownlaodTask(final int position, TextView itemText,
			ArrayList<VideoDetailInfo.EpisodeInfo> episodeInfos) {
		// The row is reset first because recycled rows keep the previous look. It is then
		// highlighted only on page 2 of a series, when a task matches by size or by both cid and
		// gcid.
		itemText.setBackgroundResource(R.drawable.moive_btn_click);
		itemText.setTextColor(Color.BLACK);
		if (taskInfos != null && taskInfos.size() > 0) {
			if (currIndex == 2 && !videoDetailInfo.isMovie()) {
				for (TaskInfo info : taskInfos) {

					if (episodeInfos.get(position).fileSize == info.fileSize
							|| (TextUtils.equals(episodeInfos.get(position).cid, info.cid) && TextUtils
									.equals(episodeInfos.get(position).gcid, info.gcid))) {
						itemText.setBackgroundResource(R.drawable.button2);
						itemText.setTextColor(Color.WHITE);
						break;
					}
				}

			}

		}

	}

	/**
	 * 点击清晰度按钮时，若已有下载任务则弹出删除确认框，否则开始下载
	 * 
	 * @param view
	 */
	private void downloadSingleTaskRun(View view) {

		if (!AppUtils.isSdCardAvailable()) {
			AppUtils.showToast(XlShareApplication.appContext, "未检查到SD卡", 1);
			return;
		}

		// The clicked quality and the existing task are compared as "cid,gcid" strings. The same
		// quality offers delete or cancel. A different one offers replacement, passing item and
		// view so the new download starts after the delete succeeds.
		CloudPlayInfo.ResolutionVodInfo item = (CloudPlayInfo.ResolutionVodInfo) view.getTag();
		String fileCidAndgGcid = item.cid + "," + item.gcid;
		if (singleTaskDownload != null) {
			String singlfileCidAndGcid = singleTaskDownload.cid
					+ ","
					+ singleTaskDownload.gcid;

			if (fileCidAndgGcid.equals(singlfileCidAndGcid)) {
				if (singleTaskDownload.mTaskState == 3) {
					showDelDialog("是否删除该影片？", singleTaskDownload, null, null);
				} else {
					showDelDialog("是否取消下载？", singleTaskDownload, null, null);
				}

			} else {

				if (singleTaskDownload.mTaskState == 3) {
					showDelDialog("该视频已经下载完成,是否重新下载？",
							singleTaskDownload, item, view);
				}

				else {
					showDelDialog("该视频下载中,是否重新下载？",
							singleTaskDownload, item, view);
				}
			}
		} else {
			// Without an existing task the download starts only if both checks in preCheck pass.
			if (preCheck()) {
				downlaodSingleTask(item, view);
			}

		}

	}

	/**
	 * Both AppUtils checks must pass; the first failure returns false.
	 */
	private boolean preCheck() {

		if (!AppUtils.canDownload()) {
			return false;
		}
		if (!AppUtils.checkDownloadEnvironment(MovieDetailActivity.this)) {
			return false;
		}
		return true;
	}

	/**
	 * With a 1080-pixel screen, num 3 and a 100-pixel indicator, offset is (360 - 100) / 2 = 130.
	 */
	private void initImageView(int num) {
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.tabon)
				.getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) this).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度

		offset = (screenW / num - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		if (offset < 0)
			offset = offset - 40;
		matrix.postTranslate(offset, 0);// 移动图片
		if (offset < 0)
			offset = offset + 40;

	}

	private void downlaodSingleTask(CloudPlayInfo.ResolutionVodInfo item,
			final View view) {
		if (item != null) {

			// Registers the listener before starting, so the new task's state changes reach
			// dealStateChange and the buttons update.
			TaskCenter.getInstance().setStateListener(
					localTaskStateChangeListener);
			SpaceAction action = new SpaceAction(this);
			action.execute(SpaceActionType.XvTask, item.getUrl(),
					mCurrentModuleId);

		}

	}

	/**
	 * TaskCenter reports state changes through this, and each one is moved to the UI thread before
	 * being handled.
	 */
	class LocalTaskStateListener implements TaskCenter.TaskStateListener {

		@Override
		public void onTaskStateChanged(final TaskInfo mTaskInfo, final int event) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dealStateChange(mTaskInfo, event);
				}
			});
		}

	}

	private void dealStateChange(TaskInfo mTaskInfo, int event) {
		// A reported task is appended unless some stored task's mTaskId equals its mTaskId. For movies,
		// the most recently reported task becomes singleTaskDownload, which drives the quality
		// button highlight.
		if (mTaskInfo != null && !isExist(mTaskInfo.mTaskId)) {
			taskInfos.add(mTaskInfo);
		}
		if (videoDetailInfo.isMovie()) {
			singleTaskDownload = mTaskInfo;
		}
		refreshGridView();
	}

	private void refreshGridView() {
		// runOnUiThread runs at once when already on the UI thread, as from dealStateChange, and
		// posts the work otherwise.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (adapter != null)
					adapter.notifyDataSetChanged();
				if (videoDetailInfo.isMovie()) {
					initSingleMoiveDownloadInfo(mlist, false);
				}
			}
		});

	}

	/**
	 * The parameter holds a task id and is compared with each stored mTaskId.
	 */
	private boolean isExist(int event) {
		boolean isOk = false;
		if (taskInfos != null && taskInfos.size() > 0) {

			for (TaskInfo info : taskInfos) {
				if (info.mTaskId == event) {
					isOk = true;
					break;
				}
			}

		}

		return isOk;
	}

	/**
	 * Replaces the extension after the last dot. "Film.mp4" at P720 becomes "Film(720P).xv", since
	 * the first character of the resolution's string form is dropped.
	 */
	private String makeXvFileName(CloudPlayInfo.ResolutionVodInfo item) {
		int pos = item.mFileName.lastIndexOf(".");
		String fileNameLeft = item.mFileName.substring(0, pos);
		return new StringBuilder(fileNameLeft).append("(")
				.append(item.resolution.toString().substring(1)).append("P")
				.append(")").append(".xv").toString();
	}

}
