/*
 * Shows the detail screen for one title and lets the user play, download or favourite it.
 * getMovieDetailInfo sends a request through MediaLibManager, and every answer comes back to the
 * one handler in turn. Detail leads to the play list. The play list reclassifies the type, picks a
 * layout in showDetailInfo, builds the episode tabs and pages, and fires the relations and
 * favourite/play-record queries. The record answer swaps the favourite button and jumps to the
 * page of the last played episode. detail, albumlist, pageDatas, lastPlayRes, postion and lastPage
 * are shared by all of these steps. Every play path first hands pageDatas to PlayListHolder and
 * then calls PlayerLauncher.
 */
package com.cyvolio.cloud;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvolio.cloud.action.vodplay.VodErrorHandler;
import com.cyvolio.cloud.channel.ChannelMapper;
import com.cyvolio.cloud.image.DisplayOptions;
import com.cyvolio.cloud.image.ImageDisplayer;
import com.cyvolio.cloud.image.ImageLoader;
import com.cyvolio.cloud.manager.CommonOperationHelper;
import com.cyvolio.cloud.manager.DeviceBindManager;
import com.cyvolio.cloud.manager.MediaLibManager;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.manager.VodPlayManager;
import com.cyvolio.cloud.manager.data.RemoteDevice;
import com.cyvolio.cloud.model.Detail;
import com.cyvolio.cloud.model.MovieSitePlayList;
import com.cyvolio.cloud.model.Relations;
import com.cyvolio.cloud.model.SiteList;
import com.cyvolio.cloud.model.SublistRes;
import com.cyvolio.cloud.model.playrecord.WebPlayRecord;
import com.cyvolio.cloud.player.launcher.PlayListHolder;
import com.cyvolio.cloud.player.launcher.PlayerLauncher;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.task.CloudTaskLauncher;
import com.cyvolio.cloud.util.AppConfig;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.BlurImageView;
import com.cyvolio.cloud.view.LoadingDialog;
import com.cyvolio.cloud.view.popup.PopupDialogBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 电影详情页面
 * 
 */

@SuppressLint("NewApi")
public class DetailActivity extends BaseActivity {

	/**
	 * Intent extra keys read once in initView; the module id defaults to the home page id when
	 * absent.
	 */
	public static final String DETAIL_FROMMODULEID = "fromModuleId";//栏目Id
	public static final String DETAIL_MOVIEID = "movieid";
	public static final String DETAIL_REQURL = "requrl";//请求地址
	/**
	 * Extra naming a preferred play source; when non-empty it is passed to getMoviePlayList
	 * instead of the empty string.
	 */
	public static final String DETAIL_SITE_RESOURCE = "site_resourc";

	private String movieid;
	private MediaLibManager mgr;
	private Detail detail;//影片信息
	private TextView movie_title;// 电影名称
	private TextView movie_director;// 导演名称
	private TextView movie_year;// 上映年份
	private TextView movie_type;// 电影类型
	private TextView movie_score;// 电影评分
	private TextView movie_actor;// 演员
	private BlurImageView movie_icon;// 电影封面
	private TextView movie_desc;// 电影简介
	private TextView relate_tips;// 相关影片提示
	private ImageView intro_expand;
	private TextView intro_tips;//剧情简介提示
	private View intro_line;//剧情简介下线

	private ImageButton btnBack;//返回键
	private LinearLayout play_btn;//马上播放
	private LinearLayout download_btn;//下载
	private TextView text_play;//播放下载提示
	private ImageView fav_btn;//收藏按钮
	private ImageView fav_btn_after;//收藏完成按钮
	private TextView text1, text2;
	private LinearLayout bg_layout;
	private ImageView cursor;// tab 动画图片
	private RelativeLayout viewpage_title;
	/**
	 * Pager tab currently selected, 0 or 1; onPageSelected compares against it to choose the
	 * cursor animation direction.
	 */
	private int currIndex = 0;// 当前页卡编号
	/**
	 * Horizontal distance the tab cursor slides between the two tabs, computed after layout in
	 * initImageView.
	 */
	private int offset = 0;// 动画图片偏移量
	private int distance = 0;//偏移量

	/**
	 * Page size for numbered episode grids; e.g. 120 episodes give three pages labelled 1-50,
	 * 51-100 and 101-120.
	 */
	private int onepageTotal = 50;//每页显示 50条
	/**
	 * Count of numbered pages, set by showSelectEpisode; year-grouped types leave it untouched and
	 * page by tvTitles instead.
	 */
	private int totalPage = 0;//剧集 总页数
	private int currentPage = 0;//当前页

	/**
	 * One tab view per page or year, in order, so titleViews.get(page - 1) is the tab for a
	 * 1-based page.
	 */
	private List<TextView> titleViews = new ArrayList<TextView>();
	private ScrollView scrollView;

	private Bitmap mLoadingBitmap = null;
	private DisplayOptions small_options;
	private DisplayOptions small_optionsRes;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Dispatches play requests; every play path calls it with detail, albumlist and the current
	 * record.
	 */
	private PlayerLauncher playerEntranceMgr;//请求分发
	//专辑剧集详情和播放地址信息，包括分页
	private MovieSitePlayList albumlist;
	/**
	 * Last favourite/play-record answer, stored even when the query failed, and passed on to every
	 * play call.
	 */
	private WebPlayRecord record;//播放记录和 收藏状态

	/**
	 * Episodes of the page on screen, rebuilt and sorted by getPageData; both adapters and both
	 * click handlers index into it, and it is also the play list handed to PlayListHolder.
	 */
	private List<SublistRes> pageDatas = new ArrayList<SublistRes>();//每页数据
	/**
	 * Episode matched by getLastMoviePlay; the adapters highlight it and startPlay resumes from
	 * it.
	 */
	private SublistRes lastPlayRes;//历史播放状态
	private String reqUrl;//上一个界面的地址
	/**
	 * Cleared when a related title is opened so the next title starts from the default source.
	 */
	private String site_resourc;
	private int fromModuleId = 0;//一级 分类module id 

	private LinearLayout include_layout;
	private Relations relations;
	private RelativeLayout intro_layout;
	private RelativeLayout page_title_layout;
	/**
	 * Index of the last played episode: within its year bucket for year-grouped types, within the
	 * whole episode_list otherwise; showDisplayPostion scrolls to it.
	 */
	private int postion = 0;
	/**
	 * 1-based page or year tab holding the last played episode; -1 means none found.
	 */
	private int lastPage = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView runs first because it finds mPager, which initViewPager needs; the detail
		// answer it asks for arrives later through the handler, after all four init calls have
		// finished.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		initView();
		initTextView();
		initViewPager();
		initImageView();
	}

	/**
	 * Receives every asynchronous result from the media, device and play-record managers; msg.arg1
	 * carries the result code, 0 meaning success, in each case handled here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//获取影片详情
			case MediaLibManager.MSG_DETAIL:
				ToastUtil.dismissDialog(pdDialog);
				callBackMovieDetail(msg);

				break;
			//获取电影剧集及播放地址完成
			case MediaLibManager.MSG_PLAY_LIST:
				callBackMovieList(msg);

				break;
			//远程下载任务创建回调
			case DeviceBindManager.MSG_REMOTE_TASK:
				// A non-zero arg1 is the failure code, shown to the user in the toast.
				if (msg.arg1 != 0) {
					ToastUtil.showToast(DetailActivity.this, "创建远程下载任务失败，错误码："
							+ msg.arg1, 0);
				} else {
					ToastUtil.showToast(DetailActivity.this, "创建远程下载任务成功", 0);
				}

				break;
			//相关影片
			case MediaLibManager.MSG_RELATIONS:
				callBackRelateMovie(msg);
				break;
			//查询收藏播放记录返回
			case VodPlayManager.MSG_QUERY:
				callBackFav(msg);
				break;
			//收藏完成
			case VodPlayManager.MSG_COLLECT:
			// This message code gets the same handling as MSG_COLLECT.
			case 7104:
				showResultOfCollect(msg);
				break;

			}
		}
	};

	/**
	 * 收藏播放回调
	 * 
	 * @param msg
	 */
	private void callBackFav(Message msg) {
		// Stored before checking arg1, so play calls later receive whatever the query returned.
		record = (WebPlayRecord) msg.obj;

		if (msg.arg1 == 0) {
			//收藏信息
			if (record.addfavtime > 0) {
				fav_btn.setVisibility(View.GONE);
				fav_btn_after.setVisibility(View.VISIBLE);
			} else {
				fav_btn.setImageResource(R.drawable.detail_love_button_selector);
				fav_btn.setOnClickListener(listener);
			}

			//播放记录
			if (record.submovieid != null && record.submovieid.length() > 0) {
				initPage(record.submovieid);
			}
		} else {
			// On query failure the button still becomes clickable so the user can favourite.
			fav_btn.setImageResource(R.drawable.detail_love_button_selector);
			fav_btn.setOnClickListener(listener);
		}

	}

	/**
	 * Resolves the recorded episode and moves the episode view to the page that contains it.
	 * getLastMoviePlay also sets keyCurrent, postion and lastPlayRes, and this code reads them
	 * below. It needs albumlist and, for year-grouped types, tvTitles to be built already.
	 */
	private void initPage(String submovieid) {
		SublistRes sub = getLastMoviePlay(submovieid);
		//如果历史记录存在
		if (sub != null) {
			//tv类型处理
			if (detail.type.equals(ChannelMapper.TYPE_TV_SHOW)
					|| ChannelMapper.TYPE_VARIETY.equals(detail.type)) {

				//获取历史播放记录 页码
				for (int i = 0; i < tvTitles.size(); i++) {
					// keyCurrent is the year bucket where getLastMoviePlay found the episode; its
					// index in the sorted tvTitles plus one is the tab to open.
					String subKey = tvTitles.get(i);

					if (subKey.equals(keyCurrent)) {
						lastPage = i + 1;
						break;
					}
				}
				//切换到相应页
				getPageData(lastPage);

			} else if (detail.type.equals(ChannelMapper.TYPE_MOVIE)
					|| detail.type.equals(ChannelMapper.TYPE_MICRO_FILM)) {

			} else {

				// 1-based position in the full list; stays 1 if the id is not found.
				int currentIndex = 1;
				//计算索引
				for (int i = 0; i < albumlist.episode_list.size(); i++) {
					SublistRes temp = albumlist.episode_list.get(i);
					if (sub.submovieid.equals(temp.submovieid)) {
						currentIndex = i + 1;
						break;
					}
				}
				//获取历史播放记录 页码
				for (int i = 0; i < totalPage; i++) {
					// Page i covers positions start..end; e.g. currentIndex 73 fails page 0 (1-50)
					// and matches page 1 (51-100), so lastPage becomes 2.
					int start = i * onepageTotal + 1;
					int end = i == onepageTotal - 1 ? onepageTotal
							: (i + 1) * onepageTotal;

					if (currentIndex >= start && currentIndex <= end) {
						lastPage = i + 1;
						break;
					}

				}
				//切换到相应页
				getPageData(lastPage);
			}

			// Single-item types have no tab strip, so only paged types scroll their titles.
			if (!detail.type.equals(ChannelMapper.TYPE_MOVIE)
					&& !detail.type.equals(ChannelMapper.TYPE_MICRO_FILM)) {
				initPlayRecordTitle(lastPage);
			}

			// With no matching episode the label stays at start-playing.
			text_play.setText("继续播放");
		} else {
			text_play.setText("立即播放");
		}

	}

	/**
	 * 标题自动滚动
	 * 
	 * @param page
	 */
	private void initPlayRecordTitle(int page) {
		// Adds up the measured width of the first page tabs, each padded by 30px on both sides. If
		// the sum exceeds the screen, it scrolls the strip so the target tab's left edge is at the
		// start. Example: widths 100, 120 and 140 with page 3 and a 320px screen give total 360
		// and scroll to 220.
		float totalLength = 0;
		float length = 0;
		Paint pFont = new Paint();
		for (int i = 0; i < page; i++) {
			TextView v = titleViews.get(i);

			pFont.setTextSize(v.getTextSize());
			length = pFont.measureText(v.getText().toString());
			length += 30 * 2;

			totalLength += length;

		}
		//控制滚动点
		if (totalLength > AppConfig.screenWidth) {
			// totalLength - length is the summed width of the tabs before the target one.
			hview.scrollTo((int) (totalLength - length), 0);
		}

	}

	/**
	 * Maps a recorded episode id to an episode and remembers it in lastPlayRes and postion;
	 * returns null when the list is empty or nothing matches.
	 */
	private SublistRes getLastMoviePlay(String submovieid) {

		if (albumlist.episode_list != null && albumlist.episode_list.size() > 0) {
			//tv类型处理
			if (detail.type.equals(ChannelMapper.TYPE_TV_SHOW)
					|| ChannelMapper.TYPE_VARIETY.equals(detail.type)) {

				// Searches every year bucket; keyCurrent is left at the bucket being searched when
				// the match is found.
				Iterator<String> key = mTvSubYearMap.keySet().iterator();
				while (key.hasNext()) {
					keyCurrent = key.next();
					List<SublistRes> sub = mTvSubYearMap.get(keyCurrent);
					for (int i = 0; i < sub.size(); i++) {
						SublistRes s = sub.get(i);
						if (s.submovieid.equals(submovieid)) {
							lastPlayRes = s;
							postion = i;
							return s;
						}
					}
				}
			} else if (detail.type.equals(ChannelMapper.TYPE_MOVIE)
					|| detail.type.equals(ChannelMapper.TYPE_MICRO_FILM)) {
				//单集类型取第一集
				lastPlayRes = albumlist.episode_list.get(0);
				// Single-item types always resume the first episode, whatever id was recorded.
				return lastPlayRes;
			} else {
				for (int i = 0; i < albumlist.episode_list.size(); i++) {
					SublistRes sub = albumlist.episode_list.get(i);
					if (sub.submovieid.equals(submovieid)) {
						lastPlayRes = sub;
						postion = i;
						return sub;
					}
				}
			}

		}

		return null;
	}

	/**
	 * 收藏，添加返回回调
	 * 
	 * @param msg
	 */
	private void showResultOfCollect(Message msg) {

		// The dialog was opened by collectMovie; VodErrorHandler is given the message code and
		// result for every outcome, success included.
		ToastUtil.dismissDialog(pdDialog);
		VodErrorHandler.handleResult(this, msg.what, msg.arg1,
				StatsReporter.ModuleId.Default);

		// Only success swaps to the filled button; failures leave the clickable one.
		if (msg.arg1 == 0) {
			//收藏成功，切换按钮
			fav_btn.setVisibility(View.GONE);
			fav_btn_after.setVisibility(View.VISIBLE);

			ToastUtil.showToast(DetailActivity.this, "收藏成功！可在我的-收藏中查看",
					0);

		}

	}

	private void initView() {
		// Placeholder options for posters (header and related grid); small_optionsRes below is
		// used for source logos.
		small_options = new DisplayOptions.Builder(this)
				.showImageOnLoading(R.drawable.bg_poster_nothinglittle)
				.showImageOnFail(R.drawable.bg_poster_nothinglittle)
				.showImageForEmptyUrl(R.drawable.bg_poster_nothinglittle)
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisk(true).bitmapDisplayer(new ImageDisplayer())
				.build();

		small_optionsRes = new DisplayOptions.Builder(this)
				.showImageOnLoading(R.drawable.ic_actionbar_default)
				.showImageOnFail(R.drawable.ic_actionbar_default)
				.showImageForEmptyUrl(R.drawable.ic_actionbar_default)
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisk(true).bitmapDisplayer(new ImageDisplayer())
				.build();
		playerEntranceMgr = new PlayerLauncher(this);
		// These extras feed the request chain and stats; movieid may be null, in which case
		// getMovieDetailInfo sends nothing.
		movieid = getIntent().getStringExtra(DETAIL_MOVIEID);
		reqUrl = getIntent().getStringExtra(DETAIL_REQURL);
		fromModuleId = getIntent().getIntExtra(DETAIL_FROMMODULEID,
				StatsReporter.ModuleId.HomePage.getId());
		site_resourc = getIntent().getStringExtra(DETAIL_SITE_RESOURCE);
		pdDialog = new LoadingDialog(this);
		fav_btn_after = (ImageView) findViewById(R.id.fav_btn_after);
		cursor = (ImageView) findViewById(R.id.cursor);
		bg_layout = (LinearLayout) findViewById(R.id.bg_layout);
		text_play = (TextView) findViewById(R.id.text_play);
		include_layout = (LinearLayout) findViewById(R.id.include_layout);
		resoure_layout = (RelativeLayout) findViewById(R.id.resoure_layout);
		source_bg = (ImageView) findViewById(R.id.source_bg);
		switch_btn = (ImageView) findViewById(R.id.switch_btn);
		// Kept invisible until showResouceLogo knows the play list has sites.
		resoure_layout.setVisibility(View.INVISIBLE);

		play_btn = (LinearLayout) findViewById(R.id.play_btn);
		play_btn.setOnClickListener(listener);
		resoure_layout.setOnClickListener(listener);
		download_btn = (LinearLayout) findViewById(R.id.download_btn);
		download_btn.setOnClickListener(listener);
		fav_btn = (ImageView) findViewById(R.id.fav_btn);
		fav_btn.setOnClickListener(listener);
		movie_icon = (BlurImageView) findViewById(R.id.movie_icon);
		// Placeholder bitmap used by the blurred header until the poster loads.
		mLoadingBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_poster_nothinglittle);
		movie_icon.setBlurBackground(bg_layout, mLoadingBitmap);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(listener);
		viewpage_title = (RelativeLayout) findViewById(R.id.viewpage_title);
		mPager = (ViewPager) findViewById(R.id.vPager);
		movie_title = (TextView) findViewById(R.id.movie_title);
		movie_year = (TextView) findViewById(R.id.movie_year);
		movie_type = (TextView) findViewById(R.id.movie_type);
		movie_score = (TextView) findViewById(R.id.movie_score);
		movie_director = (TextView) findViewById(R.id.movie_director);
		movie_actor = (TextView) findViewById(R.id.movie_actor);
		//初始化界面
		if (!ToastUtil.isNetworkAvailable()) {
			ToastUtil.showToast(DetailActivity.this, "当前无可用的网络",
					0);
		} else {

			ToastUtil.showLoadingDialog(pdDialog, "正在获取详情");

			// Starts the detail → play list → relations/record chain handled in the handler.
			getMovieDetailInfo(movieid);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
		}

	}

	/**
	 * 马上播放选择不同业务
	 * 
	 */
	private void startPlay() {
		// Ignores taps until a non-empty play list has arrived.
		if (detail == null || albumlist == null || albumlist.episode_list == null
				|| albumlist.episode_list.isEmpty()) {
			return;
		}

		// Single-item types always play the first episode with index -1.
		if (ChannelMapper.TYPE_MOVIE.equals(detail.type)
				|| ChannelMapper.TYPE_MICRO_FILM.equals(detail.type)) {

			SublistRes sub = albumlist.episode_list.get(0);
			playerEntranceMgr.play(detail, albumlist, sub, record, -1,
					reqUrl, fromModuleId);
		} else {

			if (pageDatas != null) {
				// Local index shadowing the field: the position of lastPlayRes within the current
				// sorted page, or 0 if it is not on this page.
				int postion = 0;
				if (lastPlayRes != null) {
					for (int i = 0; i < pageDatas.size(); i++) {
						SublistRes sub = pageDatas.get(i);
						if (sub.submovieid
								.equals(lastPlayRes.submovieid)) {
							postion = i;
							break;

						}
					}
				}

				// The play list is registered before play so the player sees the same page as the
				// chosen index.
				PlayListHolder.getInstance().setPlayList(pageDatas, detail, albumlist.source);
				playerEntranceMgr.play(detail, albumlist, pageDatas
						.get(postion), record, postion, reqUrl,
						fromModuleId);
			}
		}

	}

	/**
	 * 开启 缓存
	 * 
	 */
	private void openDownlaodFunc() {
		// The tag holds albumlist only when the current source is the one callBackMovieList tests
		// for; otherwise it is null and the tap does nothing.
		MovieSitePlayList albums = (MovieSitePlayList) download_btn
				.getTag();
		if (detail == null || albums == null) {
			return;
		}

		if (ChannelMapper.TYPE_MICRO_FILM.equals(detail.type)
				|| ChannelMapper.TYPE_MOVIE.equals(detail.type)) {
			//防止连续快速点击
			if (System.currentTimeMillis() - beforeClickTime < 1000) {
				return;
			}

			beforeClickTime = System.currentTimeMillis();
			// A single-item title with no login or no remote devices gets a local task at once. In
			// every other case, including multi-episode titles, the code goes on to the download
			// picker screen.
			if (UserManager.getInstance().isLoggedIn()) {
				ArrayList<RemoteDevice> devices = DeviceBindManager.getInstance()
						.getRemoteDevices();
				if (devices == null || devices.size() == 0) {
					singleDownloadHasNoRemoteDevice();
					return;
				}
			} else {
				singleDownloadHasNoRemoteDevice();
				return;
			}
		}

		// Passes the full episode list and title data to the download picker screen.
		Intent intent = new Intent(DetailActivity.this,
				DetailDownLoadActivity.class);
		intent.putExtra("from_moduleid", fromModuleId);
		intent.putParcelableArrayListExtra("from_obj",
				albums.episode_list);
		intent.putExtra("from_subtype", detail.type);
		intent.putExtra("from_req_url", reqUrl);
		intent.putExtra("from_movieid", detail.movieid);
		intent.putExtra("from_title", detail.title);
		intent.putExtra("from_source", albumlist.source);
		intent.putExtra("post_url", detail.poster);
		startActivity(intent);
	}

	/**
	 * Time of the last accepted download tap, used by the one-second guard above.
	 */
	private long beforeClickTime = 0;
	/**
	 * 用户已登录，创建缓存任务
	 */
	private void haveLoginedDownload() {
		// Lets the user pick where to download the first episode. Any device whose name is not the
		// local-phone literal gets a remote task on its first path, and the result comes back as
		// MSG_REMOTE_TASK. The local choice gets a task on this device.
		final MovieSitePlayList albums = (MovieSitePlayList) download_btn
				.getTag();
		final ArrayList<RemoteDevice> list = DeviceBindManager
				.getInstance()
				.getRemoteDevices();

		if (list != null && list.size() > 0) {
			//选择缓存位置
			CommonOperationHelper com = new CommonOperationHelper();
			com.showDeviceSelector(this, new CommonOperationHelper.DeviceSelectCallback() {

				@Override
				public void onDeviceSelected(int cmd, RemoteDevice obj) {
					mDownLoadLocation = obj;

					if (albums != null && albums.episode_list != null) {

						// Only the first episode is downloaded, which matches single-item titles.
						SublistRes sub = albums.episode_list.get(0);

						if (mDownLoadLocation != null
								&& (!mDownLoadLocation.name
										.equals("我的手机"))) {
							DeviceBindManager.getInstance()
									.createDownloadTask(detail.movieid, sub,
											detail.title,
											mDownLoadLocation,
											mDownLoadLocation.pathList[0],
											handler,
											fromModuleId,
											"0");

						} else {
							String poster = sub.episode;
							sub.episode_title = detail.title;
							createTaskForSublistRes(sub, poster);
						}


					}
				}

			});
		} else {
			singleDownloadHasNoRemoteDevice();
		}

	}

	/**
	 * 用户未登录或未绑定远程设备，创建缓存任务
	 */
	private void singleDownloadHasNoRemoteDevice() {
		// Creates a local task for the first episode, overwriting its episode_title with the
		// title's name before launching.
		MovieSitePlayList albums = (MovieSitePlayList) download_btn
				.getTag();
		if (albums != null && albums.episode_list != null
				&& albums.episode_list.size() > 0) {
			SublistRes sub = albums.episode_list.get(0);
			String poster = sub.episode;
			sub.episode_title = detail.title;
			createTaskForSublistRes(sub, poster);
		}
	}

	/**
	 * 创建本地下载任务
	 */
	private void createTaskForSublistRes(SublistRes sub, String url) {

		// Local task launcher; the title's poster and the request url from the previous screen go
		// with the task.
		CloudTaskLauncher mgr = new CloudTaskLauncher(
				DetailActivity.this);
		mgr.launch(detail.movieid, sub.submovieid,
				sub.episode_title, detail.poster, reqUrl, null,
				StatsReporter.ModuleId.fromId(fromModuleId), null);
	}

	/**
	 * 播放来源点击
	 */
	private View.OnClickListener sourceClick = new View.OnClickListener() {
		// Switching source re-requests the play list for it. The answer arrives as MSG_PLAY_LIST
		// and rebuilds the screen, while the logo changes at once.
		public void onClick(View v) {
			if (!ToastUtil.isNetworkAvailable()) {
				ToastUtil.showToast(DetailActivity.this, "当前无可用的网络",
						0);
			} else {
				SiteList site = (SiteList) v.getTag();
				// A site without a source id only updates the logo.
				if (site.source != null && site.source.length() > 0) {
					mgr.getMoviePlayList(handler, detail.movieid,
							site.source);
				}
				imageLoader.displayImage(site.site_logo, source_bg,
						small_optionsRes);
				if (openSourceDialog != null) {
					openSourceDialog.dismiss();
				}
			}
		}
	};

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			//返回键
			case R.id.btnBack:
				finish();
				break;
			//资源选择
			case R.id.resoure_layout:
				// The picker opens only when there is more than one site to switch between.
				if (albumlist != null && albumlist.site_list != null&& albumlist.site_list.size()>1) {
					showSelectOpenSource();
				}
				break;
			//收藏
			case R.id.fav_btn:
				collectMovie();
				break;
			//播放
			case R.id.play_btn:
				startPlay();
				break;
			//下载
			case R.id.download_btn:
				openDownlaodFunc();
				break;
			//剧情简介显示全部
			case R.id.intro_expand:
			// The second id is the expand button of the single-item layout that showDetailInfo
			// binds for movies.
			case R.id.intro_expand1:
				dealExpandIntroText();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 弹出播放来源选择框
	 */
	private void showSelectOpenSource() {
		// Builds one row per site, each tagged with its SiteList so sourceClick knows which source
		// was chosen.
		PopupDialogBuilder builder = new PopupDialogBuilder(this);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.activity_detail_source_popup, null);
		for (SiteList site : albumlist.site_list) {
			View item = LayoutInflater.from(this).inflate(
					R.layout.activity_detail_source_popup_item, null);
			ImageView icon = (ImageView) item.findViewById(R.id.source_icon);
			((TextView) item.findViewById(R.id.source_name)).setText(site.name);
			imageLoader.displayImage(site.site_logo, icon, small_optionsRes);
			item.setTag(site);
			item.setOnClickListener(sourceClick);
			layout.addView(item);
		}
		builder.setContentView(layout);
		// Kept so sourceClick can close the popup after a choice.
		openSourceDialog = builder.show();
	}

	private LinearLayout left_layout;
	private LinearLayout right_layout;
	private HorizontalScrollView hview;
	/**
	 * Year key → episodes of that year, filled by initTvTitle; getPageData and getLastMoviePlay
	 * read it.
	 */
	private HashMap<String, List<SublistRes>> mTvSubYearMap = new HashMap<String, List<SublistRes>>();
	/**
	 * Year keys in display order; tab i shows tvTitles.get(i) and maps to page i + 1.
	 */
	private List<String> tvTitles;

	//展开剧情简介
	private void dealExpandIntroText() {
		// Replaces the truncated intro from countIntroLength with the full formatted text.
		intro_expand.setVisibility(View.GONE);
		if (detail.intro != null && detail.intro.length() > 0) {
			movie_desc.setText(ToastUtil.formatText(detail.intro.trim()));
		}

	}

	/**
	 * 电影收藏
	 */
	private void collectMovie() {
		// Sends a favourite record for the current source; the dialog is closed in
		// showResultOfCollect when MSG_COLLECT returns. It needs albumlist to be loaded.
		ToastUtil.showLoading(pdDialog, "正在收藏...");
		//添加用户记录
		//调用接口后有回调
		WebPlayRecord my = WebPlayRecord.newCollectInstance(
				detail.movieid, albumlist.source,
				detail.title, detail.poster);
		List<WebPlayRecord> list = new ArrayList<WebPlayRecord>();
		list.add(my);
		VodPlayManager.getInstance().addRecords(handler, list);

	}

	/**
	 * Groups episodes into mTvSubYearMap by year and returns the sorted year keys.
	 */
	private List<String> initTvTitle() {
		List<String> lstYears = new ArrayList<String>();
		final int epSize = albumlist.episode_list.size();
		for (int i = 0; i < epSize; i++) {
			SublistRes s = albumlist.episode_list.get(i);
			// Episodes with no year are written into the bucket with the fixed "other" literal,
			// which always sorts last.
			if (s.year == null || s.year.length() == 0) {
				s.year = "其他";
			}
			if (lstYears.contains(s.year)) {
				mTvSubYearMap.get(s.year).add(s);
			} else {
				lstYears.add(s.year);
				List<SublistRes> episodes = new ArrayList<SublistRes>();
				episodes.add(s);
				mTvSubYearMap.put(s.year, episodes);
			}
		}

		// Years sort in descending string order with the "other" bucket at the end; e.g. 2019,
		// other, 2021 becomes 2021, 2019, other.
		Collections.sort(lstYears, new Comparator<String>() {

			@Override
			public int compare(String year1, String year2) {
				if (year1.equals("其他")) {
					return 1;
				} else if (year2.equals("其他")) {
					return -1;
				} else {
					return year2.compareTo(year1);
				}

			}
		});

		// Within each year episodes are ordered by date string, newest first; a missing date
		// compares equal.
		for (int i = 0; i < lstYears.size(); i++) {
			Collections.sort(mTvSubYearMap.get(lstYears.get(i)),
					new Comparator<SublistRes>() {

						@Override
						public int compare(SublistRes sublist1, SublistRes sublist2) {
							if (sublist1 == null) {
								return -1;
							} else if (sublist2 == null) {
								return -1;
							} else if (sublist1.date == null
									|| sublist2.date == null) {
								return 0;
							}
							return sublist2.date
									.compareTo(sublist1.date);
						}
					});
		}

		return lstYears;
	}

	/**
	 * With at most one page the tab strip is hidden and the grid gets a 30px top margin; otherwise
	 * the strip shows and the margin is 6px.
	 */
	private void showTitleOrDismissTitle(int size, GridView grid) {
		LinearLayout.LayoutParams parmas = (LinearLayout.LayoutParams) grid
				.getLayoutParams();
		if (size <= 1) {
			parmas.topMargin = 30;
			page_title_layout.setVisibility(View.GONE);
		} else {
			parmas.topMargin = 6;
			page_title_layout.setVisibility(View.VISIBLE);
		}

		grid.setLayoutParams(parmas);
	}

	/**
	 * Rebuilds the page tabs for the current title: year tabs for year-grouped types, numbered
	 * ranges otherwise. It then shows page 1 and measures the strip.
	 */
	private void showSelectEpisode() {

		titleViews.clear();
		pickepipart.removeAllViews();
		//增加tv节目单
		if ((ChannelMapper.TYPE_TV_SHOW.equals(detail.type))
				|| ChannelMapper.TYPE_VARIETY.equals(detail.type)) {
			//获取 TvTitle 
			tvTitles = initTvTitle();
			if (tvTitles != null && tvTitles.size() > 0) {
				for (int i = 0; i < tvTitles.size(); i++) {
					TextView t = (TextView) LayoutInflater.from(this)
							.inflate(
									R.layout.activity_detail_moive_episode_title,
									null);
					t.setText(tvTitles.get(i));

					setTitleParmas(i, t);
				}
			}
			showTitleOrDismissTitle(tvTitles.size(), tvListView);
		} else {

			// Ceiling division; e.g. 100 episodes give 2 pages and 101 give 3.
			if (albumlist.episode_list.size() % onepageTotal == 0) {
				totalPage = albumlist.episode_list.size() / onepageTotal;
			} else {
				totalPage = albumlist.episode_list.size() / onepageTotal + 1;
			}

			for (int i = 0; i < totalPage; i++) {
				int pageStart = i * onepageTotal + 1;
				// pageEnd is the nominal last position of the page, clipped below for the final
				// page.
				int pageEnd = i == onepageTotal - 1 ? onepageTotal
						: (i + 1) * onepageTotal;

				TextView text = (TextView) LayoutInflater.from(this).inflate(
						R.layout.activity_detail_moive_episode_title, null);
				// The last page label ends at the real count, e.g. 101-120 for 120 episodes.
				if (albumlist.episode_list.size() <= pageEnd) {
					text.setText(pageStart + "-" + albumlist.episode_list.size());
				} else {
					text.setText(pageStart + "-" + pageEnd);
				}

				setTitleParmas(i, text);
			}
			showTitleOrDismissTitle(totalPage, selectGridView);
		}
		//默认显示第一页

		getPageData(1);
		// Total tab width decides whether the strip is scrollable, which ontouchListener checks.
		getScrollViewLength();

	}

	/**
	 * Summed tab width plus padding; 0 means not yet measured. openNewMovieDetail resets it for
	 * the next title.
	 */
	private float titleTotalLength = 0;

	private void getScrollViewLength() {
		// Measured only once per title, since the tabs do not change until showSelectEpisode runs
		// again.
		if (titleTotalLength > 0) {
			return;
		}

		//计算标题总长度
		float length = 0;
		Paint pFont = new Paint();
		for (TextView v : titleViews) {

			pFont.setTextSize(v.getTextSize());
			length = pFont.measureText(v.getText().toString());
			// 30px on each side is added to every tab, the same padding initPlayRecordTitle uses.
			length += 30 * 2;

			titleTotalLength += length;

		}
	}

	/**
	 * The tag is the 0-based tab index that pagelistener converts to a page; titleViews and
	 * pickepipart get views in the same order so indexes line up.
	 */
	private void setTitleParmas(int index, TextView v) {
		v.setTag(index);
		v.setOnClickListener(pagelistener);
		LinearLayout.LayoutParams paramsNum = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		if (index == 0) {
			paramsNum.leftMargin = getResources().getDimensionPixelSize(
					R.dimen.detail_margin_left_viewpager_title);
		} else {
			// Tabs after the first are spaced 60px apart; the first uses the dimension resource.
			paramsNum.leftMargin = 60;
		}
		v.setLayoutParams(paramsNum);

		titleViews.add(v);
		pickepipart.addView(v);
	}

	private View.OnClickListener pagelistener = new View.OnClickListener() {
		public void onClick(View v) {
			// The tag holds the 0-based index set by setTitleParmas; +1 gives the page getPageData
			// expects.
			int tag = Integer.parseInt(v.getTag().toString());
			currentPage = tag + 1;
			getPageData(currentPage);

		}
	};
	/**
	 * Year bucket last visited by getLastMoviePlay's search; initPage looks it up in tvTitles.
	 */
	private String keyCurrent;
	private RelativeLayout resoure_layout;
	private ImageView source_bg;
	private ImageView switch_btn;
	/**
	 * Popup from showSelectOpenSource, closed by sourceClick.
	 */
	private Dialog openSourceDialog;

	private void showResouceLogo() {
		// The source area shows only when sites exist, with the switch arrow only when there are
		// several.
		if (albumlist.site_list != null && albumlist.site_list.size() > 0) {
			resoure_layout.setVisibility(View.VISIBLE);
			if (albumlist.site_list.size() > 1) {
				switch_btn.setVisibility(View.VISIBLE);
			} else {
				switch_btn.setVisibility(View.GONE);
			}

			// Logo comes from the site whose source equals the play list's current source; no
			// match keeps the existing image.
			SiteList siteCurrent = null;
			for (SiteList site : albumlist.site_list) {
				if (site.source.equals(albumlist.source)) {
					siteCurrent = site;
					break;
				}
			}

			if (siteCurrent != null && siteCurrent.site_logo != null && siteCurrent.site_logo.length() > 0) {

				imageLoader.displayImage(siteCurrent.site_logo, source_bg,
						small_optionsRes);
			}

		} else {
			resoure_layout.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 查询收藏播放记录
	 */
	private void getFavAndPlayRecord() {
		//获取播放记录
		WebPlayRecord my;
		// Uses the id from the loaded detail when available, else the one from the intent; the
		// answer arrives as MSG_QUERY.
		if (detail != null && detail.movieid != null) {
			my = WebPlayRecord.newPrimaryKeyInstance(detail.movieid);
		} else {
			my = WebPlayRecord.newPrimaryKeyInstance(movieid);
		}
		VodPlayManager.getInstance().queryRecord(handler, my);

	}

	/**
	 * 获取每页碎片数据
	 * 
	 * @param pos
	 */
	private void getPageData(int pos) {
		// pos is 1-based. Builds pageDatas for that page, binds or refreshes the matching adapter,
		// and recolors the tabs.
		currentPage = pos;
		pageDatas.clear();
		//增加tv节目单
		if ((ChannelMapper.TYPE_TV_SHOW.equals(detail.type))
				|| ChannelMapper.TYPE_VARIETY.equals(detail.type)) {
			//tv节目单
			List<SublistRes> sub = mTvSubYearMap.get(tvTitles.get(pos - 1));
			//注意验空
			if (sub != null && sub.size() > 0) {
				pageDatas.addAll(sub);
			}
			Collections.sort(pageDatas);
		} else {
			//按集分页
			int startIndex = (pos - 1) * onepageTotal;

			// Example: 120 episodes and pos 3 give startIndex 100 and endIndex 120; earlier pages
			// end at pos * 50.
			int endIndex = pos < totalPage ? pos * onepageTotal
					: albumlist.episode_list.size();
			for (int i = startIndex; i < endIndex; i++) {
				pageDatas.add(albumlist.episode_list.get(i));
			}
			// Both branches sort pageDatas by SublistRes's natural ordering, so indexes are page
			// positions after sorting.
			Collections.sort(pageDatas);
		}

		// The first call binds the adapter to the list that suits the type. Later calls only
		// refresh it and scroll to the last played item; openNewMovieDetail clears the adapter so
		// a new title is bound again.
		if (episodeAdapter == null) {
			episodeAdapter = new EpisodeAdapter();
			if ((ChannelMapper.TYPE_TV_SHOW.equals(detail.type))
					|| ChannelMapper.TYPE_VARIETY.equals(detail.type)) {
				tvListView.setAdapter(episodeAdapter);
			} else {
				selectGridView.setAdapter(episodeAdapter);
			}

		} else {
			episodeAdapter.notifyDataSetChanged();
			showDisplayPostion(pos);
		}

		//选中项
		titleViews.get(pos - 1).setTextColor(
				getResources().getColor(R.color.detail_page_title_select));
		//非选中需设置为默认值
		for (int i = 0; i < titleViews.size(); i++) {
			//索引值过滤
			if (i != pos - 1) {
				titleViews.get(i).setTextColor(
						getResources()
								.getColor(R.color.detail_page_title_default));
			}
		}

	}

	/**
	 * Scrolls the visible list 200 ms later, after the refreshed adapter has laid out. On the page
	 * holding the last played episode it scrolls to that episode, otherwise to the top.
	 */
	private void showDisplayPostion(final int pos) {
		if (tvListView != null) {
			if (lastPage == pos) {

				handler.postDelayed(new Runnable() {
					public void run() {
						tvListView.setSelection(postion);
					}
				}, 200);

			} else {
				handler.postDelayed(new Runnable() {
					public void run() {
						tvListView.setSelection(0);
					}
				}, 200);

			}
		}

		if (selectGridView != null) {
			if (lastPage == pos) {
				// Converts the whole-list index to a page index; e.g. postion 72 on page 2 gives
				// 22.
				final int set = postion - (pos - 1) * onepageTotal;
				handler.postDelayed(new Runnable() {
					public void run() {
						selectGridView.setSelection(set);
					}
				}, 200);

			} else {

				handler.postDelayed(new Runnable() {
					public void run() {
						selectGridView.setSelection(0);
					}
				}, 200);

			}
		}
	}

	/**
	 * 初始化头标
	 */
	private void initTextView() {

		// Header tabs above the pager; clicks move the pager to the tab's index.
		text1 = (TextView) findViewById(R.id.text1);

		text2 = (TextView) findViewById(R.id.text2);

		text1.setOnClickListener(new TabClickListener(0));
		text2.setOnClickListener(new TabClickListener(1));
	}

	/**
	 * 初始化ViewPager，剧集和剧情简介
	 */
	private void initViewPager() {
		// Order matters: initListViews looks up episode views in listViews.get(0) and
		// intro/related views in listViews.get(1).
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = LayoutInflater.from(this);

		View episodePage = mInflater.inflate(R.layout.activity_detail_movie_episode,
				null);
		View relatedPage = mInflater.inflate(R.layout.activity_detail_relate_gridview,
				null);

		listViews.add(episodePage);
		listViews.add(relatedPage);

		mPager.setAdapter(new ViewPagerAdapter(listViews));// 绑定适配器
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new TabPageChangeListener());
	}

	private List<View> listViews;

	/**
	 * 显示左滚动提示
	 */
	private void displayLeftScrollTip() {
		// The left/right hints show which way the tab strip can still scroll; ontouchListener
		// chooses among these three.
		left_layout.setVisibility(View.VISIBLE);
		right_layout.setVisibility(View.GONE);

	}

	/**
	 * 显示右 滚动提示
	 */
	private void displayRightScrollTip() {

		left_layout.setVisibility(View.GONE);
		right_layout.setVisibility(View.VISIBLE);

	}

	/**
	 * 显示左右滚动提示
	 */
	private void displayBothScrollTip() {
		left_layout.setVisibility(View.VISIBLE);
		right_layout.setVisibility(View.VISIBLE);
	}

	private AdapterView.OnItemClickListener relateItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The grid position indexes relations.relations directly.
			openNewMovieDetail(position);

		}
	};

	/**
	 * 相关影片跳转到新详情 界面
	 * 
	 * @param selected
	 */
	private void openNewMovieDetail(int selected) {
		if (!ToastUtil.isNetworkAvailable()) {
			ToastUtil.showToast(DetailActivity.this, "当前无可用的网络",
					0);
		} else {
			// Resets the per-title state so the next title's callbacks start fresh: strip width,
			// last played position and page, source preference, adapter and download tag.
			titleTotalLength = 0;
			postion = 0;
			lastPage = -1;
			site_resourc = null;
			episodeAdapter = null;
			download_btn.setTag(null);
			if (pickepipart != null) {
				pickepipart.removeAllViews();
			}

			intro_expand.setVisibility(View.VISIBLE);
			text_play.setText("立即播放");
			fav_btn.setVisibility(View.INVISIBLE);
			fav_btn_after.setVisibility(View.INVISIBLE);
			ToastUtil.showLoadingDialog(pdDialog, "正在获取详情");
			// Makes the next detail report count this visit as coming from a related title;
			// callBackMovieDetail clears it.
			fromRelatedMovie = true;
			getMovieDetailInfo(relations.relations.get(selected).movieid);

		}
	}

	private boolean fromRelatedMovie = false;

	/**
	 * tab页 点击监听
	 * 
	 */
	public class TabClickListener implements View.OnClickListener {
		private int index = 0;

		public TabClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	private void initImageView() {
		// Waits 500 ms so the tabs and cursor are laid out and getLeft/getRight are real. Example:
		// cursor.left 40, text1.right 200 and text2.right 400 give distance -160 and offset 200.
		handler.postDelayed(new Runnable() {
			public void run() {
				distance = cursor.getLeft() - text1.getRight();

				offset = text2.getRight() + distance;
				offset = offset - cursor.getLeft();
				cursor.setVisibility(View.VISIBLE);
			}
		}, 500);
	}

	/**
	 * 上下导航滑动
	 * 
	 */
	public class TabPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				// Selected tab gets the dark color, the other grey.
				text2.setTextColor(0xFF9C9C9C);
				text1.setTextColor(0xFF1A1A1A);
				// The cursor animates only when arriving from the other tab.
				if (currIndex == 1) {
					animation = new TranslateAnimation(offset, 0, 0, 0);
				}
				break;
			case 1:
				text1.setTextColor(0xFF9C9C9C);
				text2.setTextColor(0xFF1A1A1A);
				// Opening the intro page always starts it scrolled to the top.
				if (scrollView != null) {
					scrollView.scrollTo(0, 0);
				}
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, offset, 0, 0);
				}
				break;
			}
			currIndex = position;
			// setFillAfter keeps the cursor where the animation ends, since its layout position
			// does not change.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

	}

	/**
	 * Serves the fixed pages from listViews. instantiateItem adds the page view and returns it as
	 * its own key, so isViewFromObject is an identity check. destroyItem removes the same view.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		public List<View> views;

		public ViewPagerAdapter(List<View> views) {
			this.views = views;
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
			return view == (object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved; pages are rebuilt from listViews.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {

			// The title view's tag is the item position set in getView, used as an index into
			// pageDatas.
			int index = Integer.parseInt(view.findViewById(R.id.title).getTag()
					.toString());
			SublistRes sub = pageDatas.get(index);
			if (sub != null) {

				// As in every play path, the page becomes the play list before play starts.
				PlayListHolder.getInstance().setPlayList(pageDatas, detail, albumlist.source);
				playerEntranceMgr.play(detail, albumlist, sub, record,
						index, reqUrl, fromModuleId);

			}

		}

	};

	private View.OnClickListener selectClick = new View.OnClickListener() {
		public void onClick(View v) {
			int pos = Integer.parseInt(v.getTag().toString());
			// The button position indexes pageDatas, the sorted current page, which is also the
			// play list handed over.
			int index = pos;
			SublistRes sub = pageDatas.get(index);
			if (sub != null) {

				PlayListHolder.getInstance().setPlayList(pageDatas, detail, albumlist.source);
				playerEntranceMgr.play(detail, albumlist, sub, record,
						index, reqUrl, fromModuleId);
			}

		}
	};

	/**
	 * Created lazily by getPageData and bound to tvListView or selectGridView depending on the
	 * type.
	 */
	private EpisodeAdapter episodeAdapter;
	private GridView selectGridView;
	private GridView tvListView;
	/**
	 * Container of the page/year tabs inside the horizontal strip hview.
	 */
	private LinearLayout pickepipart;

	private View.OnTouchListener ontouchListener = new View.OnTouchListener() {
		// When the finger lifts and the tabs are wider than the screen, childx is the gap between
		// the last child's right edge and the visible right edge. 0 means the strip is at its end
		// and only the left hint shows; scrollX 0 means the start and only the right hint shows.
		// Returning false lets the scroll view still handle the touch.
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP: {
				if (titleTotalLength > AppConfig.screenWidth) {
					int childx = hview.getChildAt(
							hview.getChildCount() - 1).getRight()
							- hview.getScrollX()
							- hview.getWidth();
					if (childx == 0) {
						displayLeftScrollTip();
					} else if (hview.getScrollX() == 0) {
						displayRightScrollTip();
					} else {
						displayBothScrollTip();
					}
				}

				break;
			}
			default:
				break;
			}

			return false;
		}
	};
	private GridView relateGridView;
	private ViewPager mPager;

	/**
	 * 显示剧集合列表选择
	 * 
	 */
	class EpisodeAdapter extends BaseAdapter {

		/**
		 * Backs both episode lists from pageDatas and switches the row layout on detail.type, so
		 * the type must not change while the adapter is bound.
		 */
		public int getCount() {
			return pageDatas.size();
		}

		public Object getItem(int position) {
			return pageDatas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if ((ChannelMapper.TYPE_TV_SHOW.equals(detail.type))
					|| ChannelMapper.TYPE_VARIETY.equals(detail.type)) {
				// Year-grouped rows: a dated episode shows title plus date with an issue suffix;
				// an undated one shows only titleSingle.
				EpisodeListViewHolder holder = null;
				if (convertView == null) {
					holder = new EpisodeListViewHolder();
					convertView = LayoutInflater.from(DetailActivity.this)
							.inflate(
									R.layout.activity_detail_listview_select_item,
									null);
					holder.title = (TextView) convertView
							.findViewById(R.id.title);
					holder.time = (TextView) convertView
							.findViewById(R.id.time);
					holder.titleSingle = (TextView) convertView
							.findViewById(R.id.titleSingle);
					holder.background = (RelativeLayout) convertView
							.findViewById(R.id.bg_relatlayout);

					convertView.setTag(holder);
				} else {
					holder = (EpisodeListViewHolder) convertView.getTag();
				}
				holder.title.setText(pageDatas.get(position).episode_title);
				if (pageDatas.get(position).date != null
						&& pageDatas.get(position).date.length() > 0) {
					holder.time.setText(pageDatas.get(position).date + "期");
					holder.title.setVisibility(View.VISIBLE);
					holder.time.setVisibility(View.VISIBLE);
					holder.titleSingle.setVisibility(View.GONE);
				} else {
					holder.title.setVisibility(View.INVISIBLE);
					holder.time.setVisibility(View.INVISIBLE);
					holder.titleSingle.setVisibility(View.VISIBLE);
					holder.titleSingle.setText(pageDatas.get(position).episode_title);
				}
				holder.title.setTag(position);
				// The last played episode is drawn pressed with white text, the others plain; with
				// no lastPlayRes the recycled colors are left as they are.
				if (lastPlayRes != null) {
					if (pageDatas.get(position).submovieid
							.equals(lastPlayRes.submovieid)) {
						holder.background
								.setBackgroundResource(R.drawable.btn_tv_episode_pressed);
						holder.title.setTextColor(0xffffffff);
						holder.time.setTextColor(0xffffffff);
						holder.titleSingle.setTextColor(0xffffffff);
					} else {
						holder.title.setTextColor(0xff000000);
						holder.time.setTextColor(0x66000000);
						holder.titleSingle.setTextColor(0xff000000);
						holder.background
								.setBackgroundResource(R.drawable.detail_gridview_item_selector);
					}
				}
			} else {
				EpisodeViewHolder holder = null;
				if (convertView == null) {
					holder = new EpisodeViewHolder();
					convertView = LayoutInflater.from(DetailActivity.this)
							.inflate(
									R.layout.activity_detail_gridview_select_item,
									null);
					holder.button = (Button) convertView
							.findViewById(R.id.button);
					convertView.setTag(holder);
				} else {
					holder = (EpisodeViewHolder) convertView.getTag();
				}

				// Series and anime from sources other than the one tested here are labelled by
				// absolute episode number; e.g. page 2, position 4 gives episode 55. Others show
				// episode_title.
				if (albumlist != null
						&& (!"kankan".equals(albumlist.source))
						&& (ChannelMapper.TYPE_TELEPLAY.equals(detail.type) || ChannelMapper.TYPE_ANIME.equals(detail.type))) {
					holder.button.setText("第"
							+ ((currentPage - 1) * onepageTotal + position + 1)
							+ "集");
				} else {
					holder.button.setText("" + pageDatas.get(position).episode_title);
				}

				// selectClick reads this position as the pageDatas index.
				holder.button.setTag(position);
				holder.button.setOnClickListener(selectClick);
				if (lastPlayRes != null) {
					if (pageDatas.get(position).submovieid
							.equals(lastPlayRes.submovieid)) {
						holder.button
								.setBackgroundResource(R.drawable.btn_tv_episode_pressed);
						holder.button.setTextColor(0xffffffff);
					} else {
						holder.button.setTextColor(0xff9C9C9C);
						holder.button
								.setBackgroundResource(R.drawable.detail_gridview_item_selector);
					}
				}
			}

			return convertView;
		}

	}

	class EpisodeViewHolder {
		Button button;
	}

	class EpisodeListViewHolder {
		TextView title;
		TextView time;
		TextView titleSingle;
		RelativeLayout background;
	}

	/**
	 * 初始化 控件
	 */
	private void initListViews() {
		// Binds the paged layout's views from the two pager pages into the shared fields, and
		// re-measures the tab cursor.
		movie_desc = (TextView) listViews.get(1).findViewById(R.id.movie_desc);
		intro_expand = (ImageView) listViews.get(1).findViewById(
				R.id.intro_expand);
		intro_tips = (TextView) listViews.get(1).findViewById(R.id.intro_tips);
		relate_tips = (TextView) listViews.get(1)
				.findViewById(R.id.relate_tips);
		intro_line = listViews.get(1).findViewById(R.id.intro_line);
		intro_layout = (RelativeLayout) listViews.get(1).findViewById(
				R.id.intro_layout);
		initImageView();

		selectGridView = (GridView) listViews.get(0).findViewById(
				R.id.selectGridview);
		// Transparent selectors suppress the default highlight; the adapters draw their own
		// states.
		selectGridView.setSelector(new ColorDrawable(0));
		pickepipart = (LinearLayout) listViews.get(0).findViewById(
				R.id.pickepipart);
		tvListView = (GridView) listViews.get(0).findViewById(R.id.tvListView);
		// A one-column GridView serves as the episode list for year-grouped types.
		tvListView.setNumColumns(1);
		tvListView.setOnItemClickListener(itemClick);
		tvListView.setSelector(new ColorDrawable(0));
		left_layout = (LinearLayout) listViews.get(0).findViewById(
				R.id.left_layout);
		right_layout = (LinearLayout) listViews.get(0).findViewById(
				R.id.right_layout);
		hview = (HorizontalScrollView) listViews.get(0).findViewById(R.id.hview);
		page_title_layout = (RelativeLayout) listViews.get(0).findViewById(R.id.page_title_layout);
		hview.setOnTouchListener(ontouchListener);
		relateGridView = (GridView) listViews.get(1).findViewById(
				R.id.gridview);
		relateGridView
		.setSelector(new ColorDrawable(0xFFF2F2F2));
		intro_expand = (ImageView) listViews.get(1).findViewById(
				R.id.intro_expand);

		relateGridView.setOnItemClickListener(relateItemClickListener);
		scrollView = (ScrollView) listViews.get(1).findViewById(
				R.id.scrollView);

		// Shows the pager layout and hides the single-item layout.
		include_layout.setVisibility(View.GONE);
		mPager.setVisibility(View.VISIBLE);
		viewpage_title.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示详情信息
	 * 
	 */
	private void showDetailInfo(Detail d) {

		// Single-item types use include_layout and point the shared intro and related fields at
		// its views, with ids ending in 1. Later code such as countIntroLength, dismissRelateTips
		// and dealExpandIntroText then works on whichever layout is active.
		if (d.type.equals(ChannelMapper.TYPE_MOVIE) || d.type.equals(ChannelMapper.TYPE_MICRO_FILM)) {

			viewpage_title.setVisibility(View.GONE);
			mPager.setVisibility(View.GONE);
			include_layout.setVisibility(View.VISIBLE);
			movie_desc = (TextView) findViewById(R.id.movie_desc1);
			intro_expand = (ImageView) findViewById(R.id.intro_expand1);
			relateGridView = (GridView) findViewById(R.id.gridview1);
			relateGridView.setOnItemClickListener(relateItemClickListener);
			relateGridView.setSelector(new ColorDrawable(0));
			scrollView = (ScrollView) findViewById(R.id.scrollView1);
			intro_tips = (TextView) findViewById(R.id.intro_tips1);
			relate_tips = (TextView) findViewById(R.id.relate_tips1);
			intro_line = findViewById(R.id.intro_line1);
			intro_layout = (RelativeLayout) findViewById(R.id.intro_layout1);
		} else if (d.type.equals(ChannelMapper.TYPE_TV_SHOW)
				|| ChannelMapper.TYPE_VARIETY.equals(d.type)) {

			// Year-grouped types use the list; other multi-episode types use the numbered grid.
			initListViews();
			tvListView.setVisibility(View.VISIBLE);
			selectGridView.setVisibility(View.GONE);
		} else {

			initListViews();
			tvListView.setVisibility(View.GONE);
			selectGridView.setVisibility(View.VISIBLE);
		}

		relateGridView.setFocusable(false);
		intro_expand.setOnClickListener(listener);

		if (scrollView != null) {
			scrollView.scrollTo(0, 0);
		}

		// The intro is compacted and formatted, then countIntroLength decides between full text
		// and a truncated two-line preview.
		if (d.intro != null && d.intro.length() > 0) {
			intro_tips.setVisibility(View.VISIBLE);
			movie_desc.setVisibility(View.VISIBLE);
			intro_layout.setVisibility(View.VISIBLE);
			String intro = ToastUtil.compactText(d.intro.trim());
			intro = ToastUtil.formatText(intro);
			countIntroLength(intro);
		} else {
			intro_layout.setVisibility(View.GONE);
			intro_expand.setVisibility(View.GONE);
			intro_tips.setVisibility(View.GONE);
			intro_line.setVisibility(View.GONE);
		}

		if (d.title != null && d.title.length() > 0) {
			movie_title.setText(d.title);
		}

		if (d.year != null && d.year.length() > 0) {
			movie_year.setVisibility(View.VISIBLE);
			// Html.fromHtml turns &nbsp; into two spaces that are not collapsed.
			movie_year.setText(Html.fromHtml("年份:&nbsp;&nbsp;" + d.year));
		} else {
			movie_year.setVisibility(View.GONE);
		}

		if (d.genres != null && d.genres.length() > 0) {
			movie_type.setVisibility(View.VISIBLE);
			movie_type.setText(Html.fromHtml("类型:&nbsp;&nbsp;" + d.genres));
		} else {
			movie_type.setVisibility(View.GONE);
		}

		if (d.director != null && d.director.length() > 0) {
			movie_director.setVisibility(View.VISIBLE);
			movie_director
			.setText(Html.fromHtml("导演:&nbsp;&nbsp;" + d.director));
		} else {
			movie_director.setVisibility(View.GONE);
		}

		if (d.actor != null && d.actor.length() > 0) {
			movie_actor.setVisibility(View.VISIBLE);
			movie_actor.setText(Html.fromHtml("主演:&nbsp;&nbsp;" + d.actor));
		} else {
			movie_actor.setVisibility(View.GONE);
		}

		// The poster url is set as the view's tag object before loading.
		if (d.poster != null && d.poster.length() > 0) {
			movie_icon.setTagObject(d.poster);
			imageLoader.displayImage(d.poster, movie_icon, small_options);
		} else {
			movie_icon.setImageResource(R.drawable.bg_poster_nothinglittle);
			bg_layout.setBackgroundResource(R.drawable.bg_detail_overlying);
		}

		// Scores of 0 or less leave the score text unchanged. The span covers all but the last
		// character; e.g. "8.5 分" enlarges "8.5 ".
		if (d.douban_score > 0) {

			SpannableString s = new SpannableString(d.douban_score + " 分");

			s.setSpan(
					new AbsoluteSizeSpan(getResources().getDimensionPixelSize(
							R.dimen.detail_score_size)), 0, s.length() - 1,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			movie_score.setText(s);
		}
	}

	/**
	 * True when any listed site has the source string that the download and favourite features
	 * depend on; false for a null list.
	 */
	private boolean isContainKanKan(MovieSitePlayList albumlist) {
		if (albumlist != null && albumlist.site_list != null) {

			Iterator<SiteList> it = albumlist.site_list.iterator();
			while (it.hasNext()) {
				SiteList s = it.next();
				if ("kankan".equals(s.source)) {
					return true;
				}
			}

			return false;

		} else {
			return false;
		}
	}

	/**
	 * Device chosen in haveLoginedDownload; a remote one receives the download task.
	 */
	public RemoteDevice mDownLoadLocation;
	/**
	 * Loading dialog shared by the detail request and favouriting.
	 */
	private LoadingDialog pdDialog;

	/**
	 * 影片详情返回回调
	 * 
	 * @param msg
	 */
	private void callBackMovieDetail(Message msg) {
		// A missing bundle, non-zero code or missing id all show the same failure toast and end
		// the chain.
		Bundle about = msg.getData();
		if (about == null) {
			ToastUtil.showToast(DetailActivity.this, "获取影片详情失败",
					0);
		} else {

			if (msg.arg1 != 0) {
				ToastUtil.showToast(DetailActivity.this, "获取影片详情失败",
						0);
			} else {
				detail = (Detail) about.getParcelable(Detail.class.getName());

				if (detail == null || detail.movieid == null) {
					ToastUtil.showToast(DetailActivity.this, "获取影片详情失败",
							0);
				} else {

					// Falls back to the intent id for the stats report.
					String mId = "";
					mId = movieid;
					if (detail != null && detail.movieid != null) {
						mId = detail.movieid;
					}

					//上报详情访问
					StatsReporter.getInstance().reportDetail(
							Integer.valueOf(msg.arg1), mId,
							fromModuleId, fromRelatedMovie ? 1 : 0);
					// Cleared so later visits count as direct.
					fromRelatedMovie = false;
					//获取剧集及播放地址

					if (site_resourc != null && site_resourc.length() > 0) {
						mgr.getMoviePlayList(handler, detail.movieid,
								site_resourc);
					} else {
						mgr.getMoviePlayList(handler, detail.movieid, "");
					}

				}

			}

		}
	}

	/**
	 * 播放列表返回回调
	 * 
	 * @param msg
	 */
	private void callBackMovieList(Message msg) {
		Bundle about = msg.getData();
		if (about == null) {
			ToastUtil.showToast(DetailActivity.this, "获取点播地址失败",
					0);
		} else {

			if (msg.arg1 != 0) {
				ToastUtil.showToast(DetailActivity.this, "获取播放列表失败，错误码："
						+ msg.arg1, 0);
			} else {
				// The play list arrives here after the detail, so detail is non-null in this
				// branch.
				albumlist = (MovieSitePlayList) about
						.getParcelable(MovieSitePlayList.class.getName());

				if (albumlist == null) {
					ToastUtil.showToast(DetailActivity.this, "获取点播地址失败",
							0);
				} else {

					// A movie-type title with more than one episode is treated as a year-grouped
					// show.
					if (albumlist.episode_list != null
							&& (albumlist.episode_list.size() > 1)
							&& (ChannelMapper.TYPE_MOVIE.equals(detail.type) || ChannelMapper.TYPE_MICRO_FILM
									.equals(detail.type))) {
						detail.type = ChannelMapper.TYPE_TV_SHOW;
					}
					// This runs second and wins: any source other than the tested one with exactly
					// one episode becomes a movie.
					if (!"kankan".equals(albumlist.source)
							&& albumlist.episode_list != null
							&& albumlist.episode_list.size() == 1) {
						detail.type = ChannelMapper.TYPE_MOVIE;
					}
					// Layout selection depends on the type, so it must follow the reclassification
					// above.
					showDetailInfo(detail);

					// Download and favourite are only offered when the tested source is among the
					// sites.
					if (!isContainKanKan(albumlist)) {
						download_btn.setVisibility(View.GONE);
						fav_btn.setVisibility(View.GONE);
						fav_btn_after.setVisibility(View.GONE);
					} else {
						download_btn.setVisibility(View.VISIBLE);
						fav_btn.setVisibility(View.VISIBLE);
					}

					//放置缓存对象
					if ("kankan".equals(albumlist.source)) {
						download_btn.setTag(albumlist);
					}

					//分类处理结束后，再获取相关
					mgr.getRelateMovies(handler, detail.movieid, 8);

					// 显示来源
					showResouceLogo();
					// Its answer needs albumlist and tvTitles, which exist by the time the message
					// is handled.
					getFavAndPlayRecord();
					//非单集类型处理
					if (!ChannelMapper.TYPE_MOVIE.equals(detail.type)
							&& !ChannelMapper.TYPE_MICRO_FILM.equals(detail.type)) {
						if (albumlist.episode_list != null
								&& albumlist.episode_list.size() > 0) {
							// An empty episode list shows the play-list failure toast with the
							// success code.
							showSelectEpisode();
						} else {
							ToastUtil.showToast(DetailActivity.this, "获取播放列表失败，错误码："
									+ msg.arg1, 0);
						}

					}

				}

			}
		}
	}

	/**
	 * 相关影片返回回调
	 * 
	 * @param msg
	 */
	private void callBackRelateMovie(Message msg) {
		// Failures are ignored silently; only an empty result hides the related section.
		Bundle about = msg.getData();
		if (about != null && msg.arg1 == 0) {
			relations = (Relations) about.getParcelable(Relations.class
					.getName());

			if (relations != null && relations.relations != null
					&& relations.relations.size() > 0) {
				displayRelations(relations);
			} else {
				dismissRelateTips();
			}
		}
	}

	/**
	 * 隐藏相关影片
	 */
	private void dismissRelateTips() {
		relate_tips.setVisibility(View.GONE);
		intro_line.setVisibility(View.GONE);
		relateGridView.setVisibility(View.GONE);
	}

	private void displayRelations(Relations r) {
		relate_tips.setVisibility(View.VISIBLE);

		// The divider between intro and related titles shows only when there is an intro.
		if (detail.intro != null && detail.intro.length() > 0) {
			intro_line.setVisibility(View.VISIBLE);
		} else {
			intro_line.setVisibility(View.GONE);
		}
		relateGridView.setVisibility(View.VISIBLE);
		relateGridView.setAdapter(new RelateAdapter());
	}

	class RelateAdapter extends BaseAdapter {

		/**
		 * Reads the relations field directly, so it follows whatever the last callback stored.
		 */
		public int getCount() {
			return relations.relations.size();
		}

		public Object getItem(int position) {
			return relations.relations.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			RelateViewHolder holder = null;
			if (convertView == null) {
				holder = new RelateViewHolder();
				convertView = LayoutInflater.from(DetailActivity.this).inflate(
						R.layout.activity_detail_relate_gridview_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			} else {
				holder = (RelateViewHolder) convertView.getTag();
			}
			imageLoader.displayImage(relations.relations.get(position).poster,
					holder.icon, small_options);
			holder.title
			.setText(relations.relations.get(position).title);

			return convertView;
		}

	}

	class RelateViewHolder {
		ImageView icon;
		TextView title;
	}

	/**
	 * 获取字体高度
	 * 
	 * @param fontSize
	 * @return
	 */
	public int getFontHeight(float fontSize) {
		// Line height as descent minus top, rounded up plus 2px; used to place the expand icon on
		// the second line.
		Paint pFont = new Paint();
		pFont.setTextSize(fontSize);
		Paint.FontMetrics fm = pFont.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.top) + 2;
	}

	/**
	 * 根据长度创建动态 控制项
	 * 
	 * @param intro
	 */
	private void countIntroLength(String intro) {
		// Measures the intro against a line width of screen minus 44px. Text longer than two lines
		// is cut to about one and a half lines of average-width characters, ending with an
		// ellipsis. The expand icon is then placed after it on the second line.
		Paint pFont = new Paint();
		pFont.setTextSize(movie_desc.getTextSize());
		float length = pFont.measureText(intro);

		if ((length / (AppConfig.screenWidth - 44)) > 2) {
			intro_expand.setVisibility(View.VISIBLE);

			// Example: screen 1080 gives width 1036; 300 chars measuring 3108px (3 lines) give
			// index 1.5 × 1036 × 300 / 3108 = 150.
			int index = (int) (1.5f * (AppConfig.screenWidth - 44) * intro.length() / length);
			if (index < intro.length()) {
				intro = intro.substring(0, index) + "......";

				movie_desc.setText(intro);
				// Width beyond one full line, i.e. how far the second line runs, used as the
				// icon's left offset.
				float tt = pFont.measureText(movie_desc.getText().toString()) - 1
						* (AppConfig.screenWidth - 44);

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) intro_expand
						.getLayoutParams();
				lp.leftMargin = (int) tt
						+ getResources().getDimensionPixelSize(
								R.dimen.detail_left_margin);
				lp.topMargin = 1 * getFontHeight(movie_desc.getTextSize())
						+ getResources().getDimensionPixelSize(
								R.dimen.detail_top_margin);
				intro_expand.setLayoutParams(lp);
			}

		} else {
			intro_expand.setVisibility(View.GONE);
			movie_desc.setText(intro);
		}

	}

	/**
	 * 获取详情
	 * 
	 * @param movieid
	 */
	private void getMovieDetailInfo(String movieid) {
		// Also sets mgr, which sourceClick and the callbacks use; a null id sends no request.
		if (movieid != null) {
			mgr = MediaLibManager.getInstance();
			mgr.getMovieDetail(handler, movieid);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-queries the favourite and play record when returning, e.g. from the player, once a
		// play list is loaded so initPage has albumlist to work with.
		if (albumlist != null) {
			getFavAndPlayRecord();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
