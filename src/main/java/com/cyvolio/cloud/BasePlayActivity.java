/*
 * Runs a full-screen video player screen and leaves the actual playback to subclasses, which
 * implement the abstract hooks such as pausePlayer, resumePlayer, seekToBySecond and exit.
 * onCreate must call initViews before initPlayMode, because initPlayMode writes the title view and
 * builds the ResolutionView on the mode button. Touches, keys, buttons, the seek bar and
 * ScreenGestureListener callbacks all end in show, hide or seek actions. Most timed hiding goes
 * through delayed messages on mLayoutOperationHandler, and each send first removes any pending
 * message of the same code. Broadcasts for network, battery and login are handled along the way.
 * onDestroy undoes what onCreate changed, sends the collected play statistics and resumes any
 * download that was paused for playback.
 */
package com.cyvolio.cloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.kankan.media.MediaPlayer;
import com.cyvolio.cloud.createtask.RunningTaskInfo;
import com.cyvolio.cloud.player.PlayModeFactory;
import com.cyvolio.cloud.player.PlayMode;
import com.cyvolio.cloud.player.PlayerConstants;
import com.cyvolio.cloud.player.PlayerEvents;
import com.cyvolio.cloud.player.ScreenGestureListener;
import com.cyvolio.cloud.player.ScreenObserver;
import com.cyvolio.cloud.player.assist.DialogTip;
import com.cyvolio.cloud.player.assist.PlayerAssistant;
import com.cyvolio.cloud.player.resolution.ResolutionView;
import com.cyvolio.cloud.manager.EtmManager;
import com.cyvolio.cloud.manager.VideoCaptionManager;
import com.cyvolio.cloud.manager.VodPlayManager;
import com.cyvolio.cloud.model.MemberInfo;
import com.cyvolio.cloud.model.VideoCaption;
import com.cyvolio.cloud.provider.report.StatisticalReport;
import com.cyvolio.cloud.service.DownloadEngine;
import com.cyvolio.cloud.util.AppConfig;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.SharedPrefs;
import com.cyvolio.cloud.view.BatteryView;
import com.cyvolio.cloud.view.CustomDialog;
import com.cyvolio.cloud.view.LoadingDialog;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Implements PlayerEventListener so PlayModeFactory and VideoCaptionManager can receive this
 * activity as the listener. Subclasses fill mPlayer or mSystemPlayer and update mStatus,
 * mPlayingTime, mMovieDuration and the buffering counters that this class reads.
 */
public abstract class BasePlayActivity extends Activity implements
		PlayerEvents.PlayerEventListener {

	private Logger log = new Logger(BasePlayActivity.class);

	// 记录播放参数
	protected long player_start_time;

	protected EtmManager mEtmManager;

	protected PlayerAssistant mPlayerAssistant;

	/**
	 * Either this player or mSystemPlayer may be null; manualPlayOrPause and the screen-off
	 * listener check both and treat two nulls as not playing.
	 */
	protected MediaPlayer mPlayer;

	protected SurfaceView mSurfaceView;
	protected android.media.MediaPlayer mSystemPlayer;

	/**
	 * mLayoutOperationHandler is registered with this singleton in onCreate and unregistered in
	 * onDestroy.
	 */
	protected VodPlayManager mVodPlayManager;

	protected RelativeLayout mPlayerLayout; // 播放相关布局
	protected RelativeLayout mAdjustRL; // 调整

	protected Button mPlayerBack; // 退出
	protected ImageView mStartPausePlay; // 播放暂停
	protected LinearLayout mBufferingRL; // 缓冲
	protected TextView mTvLoadingDes; // 缓冲进度
	protected SeekBar mSeekBar; // 进度条
	protected TextView mPlayedTime; // 已经播放时间
	protected TextView mDurationTime; // 总时间
	protected TextView mPlaySpeed; // 播放速度
	protected ImageView mPlayScreen; // 播放屏幕尺寸动作响应处
	protected TextView mPlayTitle; // 播放影片标题
	ImageView ivCurMode;// 播放分辨率选择按钮
	protected ImageView mIvLock; // 锁

	protected ImageView mAdjustIV; // 手势控制是否生效标记
	protected LinearLayout mAdjustProRL; // 进度有关布局
	protected TextView mAdjustProTime; // 当前播放时间
	protected TextView mAdjustProCHTime; // 手势控制进度改变时间量
	protected ImageView mAdjustProgress; // 控制进度
	protected ProgressBar mAdjustPBVol, mAdjustPBBri; // 音量进度和亮度进度

	protected GestureDetector mGesture; // 通知系统监听屏幕滑动手势
	protected ScreenGestureListener mGDListener;

	protected BatteryView mBatteryView; // 电池
	protected TextView mTvTryViedoTime; // 试看时间

	private LinearLayout layoutLock;// 锁锁住屏幕后！！在手机back后显示的覆盖view

	/**
	 * Only the starting maximum of the seek bar, applied in initViews; the gesture and seek-bar
	 * paths then set progress in the same seconds that seekToBySecond takes.
	 */
	private final int SEEK_BAR_DEFAULT = 1000;
	// 试看时间结束
	protected final int ON_EXPPLAYTIME = 10;
	/**
	 * Not final, so a subclass can assign a different trial length.
	 */
	protected int VEDIO_TRY_TIME = 180;

	/**
	 * Sent by ConnectivityReceiver with arg1 set to 1, which the handler does not read. All
	 * message codes share mLayoutOperationHandler, so they must stay distinct from 10, 11 to 14,
	 * 40, 41 and 43.
	 */
	public static final int START_SET_HINT_DIALOG = 100;

	/**
	 * Sent 6 s after the lock icon appears while the screen is locked, and removed again whenever
	 * the icon is hidden earlier.
	 */
	private final int SET_LOCKVIEW_INVISIABLE = 11; // 锁屏幕一段时间未进行操无放大小动作

	/**
	 * Sent 2 s after Back is pressed on a locked screen, to take the layoutLock overlay away
	 * again.
	 */
	private final int MSG_MOVE_LOCKLAYOUT = 12;

	/**
	 * Sent 6 s after the resolution picker opens; it closes the picker and hides the control
	 * layout along with it.
	 */
	private final int MSG_MOVE_DIALOG_RESOLUTION = 13;
	/**
	 * Same as the resolution timer, but sent 20 s after the caption picker opens.
	 */
	private final int MSG_MOVE_DIALOG_CAPTION = 14;

	/**
	 * Turns ScreenGestureListener callbacks into overlay updates. A horizontal seek only moves the
	 * bar and labels while the finger is down; the real seek happens once, in onGestureEnd.
	 */
	class GestureHandler implements ScreenGestureListener.GestureCallback {
		boolean isSeeking = false;
		String progressText = null;
		int seekOffset = 0;
		/**
		 * -1 means no seek gesture is in progress; the first onSeek of a gesture starts from
		 * mPlayingTime.
		 */
		int pendingSeekTime = -1;

		/**
		 * The first callback of a gesture opens the adjust panel with the brightness icon and sets
		 * the bar maximum; every callback then updates the level image.
		 */
		@Override
		public void onBrightnessChanged(WindowManager.LayoutParams params, int max, int progress) {
			if (mAdjustRL.getVisibility() != View.VISIBLE) {
				mAdjustRL.setVisibility(View.VISIBLE);
				mAdjustPBBri.setMax(max);
				mAdjustPBVol.setVisibility(View.GONE);
				mAdjustPBBri.setVisibility(View.GONE);
				mAdjustIV.setImageResource(R.drawable.adjust_brightness);
			}
			setVoiceOrBrightProgress(mAdjustPBBri, progress);
			// Applying the window attributes given by the gesture listener is what actually
			// changes the brightness of this window.
			getWindow().setAttributes(params);
		}

		/**
		 * The icon is set on every call, not only when the panel opens, so it switches to volume
		 * even if the panel was already showing for brightness.
		 */
		@Override
		public void onVolumeChanged(AudioManager audio, int max, int progress) {
			if (mAdjustRL.getVisibility() != View.VISIBLE) {
				mAdjustRL.setVisibility(View.VISIBLE);
				mAdjustPBVol.setVisibility(View.GONE);
				mAdjustPBBri.setVisibility(View.GONE);
				mAdjustPBVol.setMax(max);
			}
			mAdjustIV.setImageResource(R.drawable.adjust_volume);

			setVoiceOrBrightProgress(mAdjustPBVol, progress);
		}

		/**
		 * Worked example with mPlayingTime 100 and mMovieDuration 120: onSeek(15) gives 115 with
		 * offset 15; onSeek(10) gives 125, which is clamped to 120 while the offset stays 15. The
		 * offset therefore counts only steps that were not clamped.
		 */
		@Override
		public void onSeek(int forward) {
			if (pendingSeekTime == -1)
				pendingSeekTime = mPlayingTime;
			isSeeking = true;
			pendingSeekTime += forward;

			if (pendingSeekTime < 0) {
				pendingSeekTime = 0;
			} else if (pendingSeekTime > mMovieDuration) {
				pendingSeekTime = (int) mMovieDuration;
			} else {
				seekOffset += forward;
			}

			// Only the display moves here; the player keeps its position until the gesture ends.
			mSeekBar.setProgress(pendingSeekTime);
			progressText = ToastUtil.formatTime(pendingSeekTime);
			mPlayedTime.setText(progressText);

			mAdjustProTime.setText(progressText);
			mAdjustProCHTime.setText(ToastUtil.formatTimeOffset(seekOffset));
			mPlayerLayout.getVisibility();

			if (mAdjustProRL.getVisibility() != View.VISIBLE) {
				mAdjustProRL.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Closes both adjust panels. If the controls are visible it reschedules their hide for 500
		 * ms, and it performs the one accumulated seek before resetting the state for the next
		 * gesture.
		 */
		@Override
		public void onGestureEnd() {
			if (mAdjustRL.getVisibility() == View.VISIBLE) {
				mAdjustRL.setVisibility(View.GONE);
			}
			mAdjustProRL.setVisibility(View.GONE);
			if (mPlayerLayout.getVisibility() == View.VISIBLE) {
				disappearInSeconds(500);
			}
			if (isSeeking) {

				// dragTimes is reported with the mode 2 statistics in onDestroy.
				has_draged = true;
				seekToBySecond(pendingSeekTime);
				isSeeking = false;
				dragTimes++;
				pendingSeekTime = -1;
			}

			progressText = null;
			seekOffset = 0;
		}

	}

	/**
	 * 手势回调
	 */
	protected GestureHandler mGestureHandler = new GestureHandler();

	protected CaptionTextView mCaptionTextView;
	/**
	 * Set by subclasses. GestureHandler seeds seeks from it and saveVideoPlayInfo compares it with
	 * mMovieDuration, both in the seconds that seekToBySecond takes.
	 */
	protected int mPlayingTime;// 当前播放时间
	protected long mMovieDuration = 0;// 影片总时间
	/**
	 * setVideoBeginTime fills this only while it is 0, so a non-zero value set earlier wins over
	 * the play mode's value.
	 */
	protected int mBeginTime; // 播放起始时间
	/**
	 * saveVideoPlayInfo saves only when this is above 1, and onTouchEvent starts the first-use
	 * guide only when it equals 4.
	 */
	protected int mStatus; // 播放器状态

	/**
	 * 播放模式
	 */
	protected int mPlayMode;

	/**
	 * 播放模式工厂类进行转化后——》PlayMode
	 */
	protected PlayMode mCurPlayMode;

	// 统计相关的数据变量
	protected int playerType = 0;

	/**
	 * startTime and endTime are set in onCreate and onDestroy and are sent only by the mode -1 web
	 * report.
	 */
	protected long startTime = 0;

	protected long endTime = 0;

	protected StatisticalReport mStatisticalReport;

	/**
	 * The Tongji defaults are overwritten in initPlayMode; the cid becomes null when the intent
	 * has no "task_cid" extra, and the size becomes 0 when it has no "play_file_size".
	 */
	protected String TongjifileCid = "0";
	protected String TongjifileGcid = "0";
	protected String TongjifileName = "";
	protected long TongjifileSize = 0;
	protected int errorCode = 0;
	protected int bufferTimes = 0;// 缓冲总次数，包括开始
	/**
	 * onDestroy divides this and bufferDurationAfterDrag by 1000, truncating, just before
	 * reporting them; for example 2999 becomes 2.
	 */
	protected int bufferDuration = 0;// 缓冲总时长
	protected long bufferStartTime = 0;// 从缓冲开始计时，包括初始缓冲和拖动缓冲
	protected long bufferEndTime = 0;// 每次缓冲结束后重置为0
	protected long dragBufferStartTime = 0;// 拖动缓冲开始时间，包括初始缓冲和其他缓冲
	protected long dragBufferEndTime = 0;
	protected boolean isBuffering = false;
	protected boolean isDragBuffering = false;
	protected int dragTimes = 0;
	protected int bufferDurationAfterDrag = 0;// 拖动后缓冲时间
	protected long firstLoadingTime = 0;// 首次加载时间
	protected long startloadingtime = 0;
	protected long endloadingtime = 0;
	protected boolean hasloaded = false;
	protected boolean isNowPlaying = false;// 判断是不是第一次播放完成
	/**
	 * saveVideoPlayInfo does nothing while this is 0.
	 */
	protected int mHasPlayedTime = 0;// 播放时长
	protected String mNowPlayUrl = null;// 当前播放的url
	protected boolean has_draged = false;// 播放中是否拖动过(除了其他的小加减手势)
	protected boolean should_ui_notify_start_play = true;
	protected String mBatterty = "";
	/**
	 * Read from preferences in onCreate and cleared, in memory and in preferences, when the
	 * first-use guide ends with its OK button.
	 */
	protected boolean isFirstPlay = true;

	protected final String IS_FIRST_PLAY = "is_first_play";
	private SharedPrefs mXLSharePrefence;

	/**
	 * Captured before onCreate switches automatic brightness off, so onDestroy switches it back on
	 * only if it was on at the start.
	 */
	protected boolean mAutoBrightness = false;

	protected boolean mCanSeek = true;

	protected int shouldBeginTime = 0;

	private ConnectivityReceiver mNetworkReceiver; // 网络连通广播

	protected ScreenObserver mScreenObserver;

	/**
	 * Receives the three actions registered in onCreate and dispatches on the intent action.
	 */
	class ConnectivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
					.getAction())) {
				// 网络状态变化
				// 使用播放器弹出网络变化对话框只会在播放在线地址的情况出现,离线的都不会弹
				if (ToastUtil.isNetworkAvailable(context) && !mCurPlayMode.isLocal()) {
					log.debug("NetworkMonitorReceiver = "
							+ ToastUtil.isNetworkAvailable(context));
					mLayoutOperationHandler.obtainMessage(START_SET_HINT_DIALOG,
							1, 0)
							.sendToTarget();
				}
			} else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				// 电池电量改变
				float battery = intent.getExtras().getInt("level")
						/ (intent.getExtras().getInt("scale") * 1.0f);
				// Worked example: level 45 with scale 100 gives 0.45, shown as "电量：45%", and
				// BatteryView gets 0.45.
				mBatterty = "电量：" + Math.round(battery * 100) + "%";
				mBatteryView.setLevel(battery);
			} else if ("com.cyvolio.cloud.ACTION_LOGIN_CALLBACK".equals(intent.getAction())) {
				// The extra is kept so onDestroy can pass it on in the exit broadcast once exit()
				// has closed the player.
				mExitString = intent
						.getStringExtra("com.cyvolio.cloud.ACTION_LOGIN_CALLBACK");
				mIsLoginCallback = true;
				exit();

			}
		}
	};

	private String mExitString = null;

	/**
	 * True between onPause and onResume; it only chooses which toast START_SET_HINT_DIALOG shows
	 * before exiting.
	 */
	private boolean mIsOnBack = false;

	private boolean mIsLoginCallback = false;

	protected MemberInfo current_memberinfo;// 当前用户

	/**
	 * The device model with spaces turned into dashes, so it can be compared with MI_2 in
	 * onCreate.
	 */
	private static final String phoneMode = android.os.Build.MODEL.replace(
			" ", "-");
	/**
	 * Read in onCreate before the player sets its own limit, and written back in onDestroy.
	 */
	private int originLimitSpeed = -1;// 播放器本来的下载限速速度

	private final String MI_2 = "MI-2";

	protected boolean is_screen_locked = false;

	protected boolean isExpAvail = true;

	/**
	 * Id of the download task paused in initPlayMode, or FLAG_NO_PAUSE_TASK when none was paused.
	 */
	private int waittingToStartTask = -1;
	private static final int FLAG_NO_PAUSE_TASK = -1;

	/**
	 * The order of steps matters: preferences are loaded before initViews, because the gesture
	 * listener reads the saved brightness. initPlayMode runs before the caption load and the
	 * screen observer, which both use mCurPlayMode.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// If inflating the layout throws, the pending statistics are flushed, the user is told,
		// and the activity is finished.
		try {
			setContentView(R.layout.player_new);
		} catch (Exception ex) {
			ex.printStackTrace();
			StatisticalReport.getInstance().flush();// 这里处理一下统计数据，不至于整条统计没了
			ToastUtil.showToast(this, "抱歉，程序出现内存错误，即将退出当前界面", Toast.LENGTH_LONG);
			finish();
			System.gc();
		}
		this.player_start_time = System.currentTimeMillis();

		this.mPlayerAssistant = new PlayerAssistant();
		mPlayerAssistant.attach(this);

		mStatisticalReport = StatisticalReport.getInstance();
		startTime = System.currentTimeMillis();

		mAutoBrightness = isAutoBrightnesOpened(this);
		mVodPlayManager = VodPlayManager.getInstance();

		mVodPlayManager.registerHandler(mLayoutOperationHandler);

		mEtmManager = EtmManager.getInstance();
		// Must be read before the limit is changed a few steps below, or onDestroy would restore
		// the player's own limit.
		originLimitSpeed = mEtmManager.getSpeedLimit();
		mXLSharePrefence = SharedPrefs.getInstance(this);
		isFirstPlay = mXLSharePrefence.getBoolean(IS_FIRST_PLAY, true);

		// 进播放器关闭自己的自动亮度调节
		if (mAutoBrightness) {
			stopAutoBrightness(this);
		}
		initViews();
		initPlayMode();

		mNetworkReceiver = new ConnectivityReceiver();
		IntentFilter intentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		intentFilter.addAction("com.cyvolio.cloud.ACTION_LOGIN_CALLBACK");
		registerReceiver(mNetworkReceiver, intentFilter);

		// MI-2 devices get a limit of 300; every other device is set to -1.
		if (MI_2.equals(phoneMode)) {
			mEtmManager.setSpeedLimit(300);
		} else {
			mEtmManager.setSpeedLimit(-1);
		}

		mVideoCaptionManager = new VideoCaptionManager(this);

		current_memberinfo = EtmManager.getInstance().getMemberInfo();
		// Only a VIP member may watch a whole online video; everyone else gets the trial
		// (VEDIO_TRY_TIME seconds), which the players count while this is false.
		isExpAvail = current_memberinfo != null && current_memberinfo.isVip;
		// -1 is passed to the caption loader when no member is logged in.
		long userid;
		if (current_memberinfo != null) {
			userid = current_memberinfo.userid;
		} else {
			userid = -1;
		}

		mVideoCaptionManager.loadCaptions(mCurPlayMode.getName(), mCurPlayMode.getGcid(),
				mCurPlayMode.getCid(), userid, new VideoCaptionManager.CaptionListener() {
					@Override
					public void onCaptionsLoaded(final ArrayList<VideoCaption> captions) {
						// The subtitle button is made clickable only for a non-empty caption list;
						// otherwise only its background changes.
						if (captions != null && captions.size() > 0) {
							select_subtitle_btn.setClickable(true);
							select_subtitle_btn
									.setBackgroundResource(R.drawable.subtitle_btn_selector);
						} else {
							select_subtitle_btn
									.setBackgroundResource(R.drawable.subtitle_empty);
						}
					}

					@Override
					public void onCaptionChanged(final VideoCaption subtitle) {
						// Posted to the UI handler, which was created on the main thread, so the
						// caption view is updated there.
						mLayoutOperationHandler.post(new Runnable() {
							@Override
							public void run() {
								mCaptionTextView.setCaption(subtitle.text);
							}
						});
					}

					@Override
					public void onCaptionCleared() {
						mCaptionTextView.clearCaption();
					}
				});

		mScreenObserver = new ScreenObserver(this);
		// When the screen turns off, the player that is playing is paused and a
		// "screen_pause_player" flag is stored; onConfigurationChanged resumes playback and clears
		// the flag on the next landscape change.
		mScreenObserver.start(new ScreenObserver.ScreenStateListener() {
			@Override
			public void onScreenOff() {
				if (mPlayer != null && mPlayer.isPlaying()) {
					pausePlayer();
					SharedPrefs.getInstance(BasePlayActivity.this).putBoolean(
							"screen_pause_player", true);
				} else if (mSystemPlayer != null && mSystemPlayer.isPlaying()) {
					pausePlayer();
					SharedPrefs.getInstance(BasePlayActivity.this).putBoolean(
							"screen_pause_player", true);
				}
			}

			@Override
			public void onScreenOn() {
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		mIsOnBack = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		mIsOnBack = false;
	}

	/**
	 * Call before starting playback; a begin time that was already set is kept.
	 */
	protected void setVideoBeginTime() {
		if (mBeginTime == 0) {
			mBeginTime = mCurPlayMode.getBeginTime();
		}
		log.debug("setVideoBeginTime, mBeginTime = " + mBeginTime);
	}

	/**
	 * Undoes in reverse what onCreate set up, then reports statistics according to the play mode.
	 * It also broadcasts the login callback and restores the download speed limit.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		endTime = System.currentTimeMillis();

		if (mAutoBrightness) {
			startAutoBrightness(this);
		}

		mGDListener.release();

		if (mDialogTip != null) {
			mDialogTip.release();
		}

		unregisterReceiver(mNetworkReceiver);

		mVodPlayManager.unregisterHandler(mLayoutOperationHandler);

		if (resolutionView != null) {
			resolutionView.dismiss();
		}

		if (mVideoCaptionManager != null) {
			mVideoCaptionManager.dismiss();
		}

		if (mScreenObserver != null) {
			mScreenObserver.stop();
			mScreenObserver = null;
		}

		// 根据播放模式上报相应的统计信息
		if (mPlayMode == 2) {
			int resolution = mCurPlayMode.getResolution();
			// Worked example: loading that started at 1000 ms and ended at 3500 ms reports 2500.
			// If endloadingtime was never set, the difference is negative and -1 is reported
			// instead.
			firstLoadingTime = endloadingtime - startloadingtime;
			if (firstLoadingTime < 0) {
				firstLoadingTime = -1;
			}

			int eventmode = PlayerConstants.REPORT_TYPE;
			// 0 when AppConfig says the network is OK, otherwise 1.
			int networktype = AppConfig.IS_NETWORK_OK ? 0 : 1;
			bufferDuration = bufferDuration / 1000;
			bufferDurationAfterDrag = bufferDurationAfterDrag / 1000;

			mStatisticalReport.reportPlayStatistics(errorCode, resolution, // 播放的分辨率
					TongjifileGcid,
					TongjifileCid,
					TongjifileSize,
					mMovieDuration,
					bufferTimes,
					bufferDuration,
					dragTimes,
					bufferDurationAfterDrag,
					firstLoadingTime, eventmode, mHasPlayedTime, networktype,
					playerType);
		} else if (mPlayMode == -1) {
			mStatisticalReport.reportWebPlayStatistics(TongjifileCid, mCurPlayMode.getGcid(),
					TongjifileName, (Long) TongjifileSize, startTime, endTime);
		}

		if (mIsLoginCallback) {
			Intent i = new Intent("com.cyvolio.cloud.ACTION_PLAYER_EXIT_WITH_LOGINCALLBACK");
			i.putExtra("com.cyvolio.cloud.ACTION_LOGIN_CALLBACK", mExitString);
			sendBroadcast(i);
		}

		mEtmManager.setSpeedLimit(originLimitSpeed);

		// Whatever way the player was left, a download paused in initPlayMode resumes after 1 s.
		if (mPlayMode == 2 && waittingToStartTask != FLAG_NO_PAUSE_TASK) {
			// The Runnable still runs on the main looper after the activity is gone; it resumes
			// the task at most once and then resets the id.
			mLayoutOperationHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (waittingToStartTask != FLAG_NO_PAUSE_TASK) {
						int rtnCode = DownloadEngine.getInstance().resumeTask(
								waittingToStartTask);
						log.info("resume taskId=" + waittingToStartTask
								+ " and rtn code=" + rtnCode);
					}
					waittingToStartTask = FLAG_NO_PAUSE_TASK;
				}
			}, 1000);
		}

	}

	/**
	 * Checks run in order. The first touch while status 4 holds and the guide has not been seen
	 * pauses playback and opens the guide. While the guide shows, only ACTION_DOWN goes further. A
	 * locked screen only toggles the lock icon. Otherwise the event goes to the gesture detector,
	 * and a tap that the detector does not consume toggles the controls.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 状态4为正在播放
		if (isFirstPlay && mStatus == 4
				&& event.getAction() == MotionEvent.ACTION_DOWN) {
			showFirstToast();
			pausePlayer();

			setPlayerViewAndLockViewVisiable(false);
			mPlayerLayout.setVisibility(View.INVISIBLE);
			return super.onTouchEvent(event);
		}

		if (isShowingTip && event.getAction() != MotionEvent.ACTION_DOWN) {
			return super.onTouchEvent(event);
		} else {
			if (is_screen_locked) {
				// Each ACTION_DOWN flips the lock icon: hiding it cancels the pending auto-hide,
				// and showing it starts a new 6 s one.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (mIvLock.getVisibility() == View.VISIBLE) {
						mIvLock.setVisibility(View.GONE);
						mLayoutOperationHandler
								.removeMessages(SET_LOCKVIEW_INVISIABLE);
					} else {
						mIvLock.setVisibility(View.VISIBLE);
						mLayoutOperationHandler.sendEmptyMessageDelayed(
								SET_LOCKVIEW_INVISIABLE, 6000);
					}
				}

			} else {
				// 出现触屏动作，左边和底部的dialog层要通知到消失
				if (resolutionView != null) {
					resolutionView.dismiss();
				}
				if (mVideoCaptionManager != null) {
					mVideoCaptionManager.dismiss();
				}

				if (!mGesture.onTouchEvent(event)) {
					// 处理手势结束
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// The 6 s hide is scheduled before the toggle; if the toggle just hid the
						// controls, that message only hides them again.
						disappearInSeconds(6000);
						if (mPlayerLayout.getVisibility() == View.VISIBLE) {
							setPlayerViewAndLockViewVisiable(false);
						} else {
							setPlayerViewAndLockViewVisiable(true);
						}
						// resolutionView is always created in initPlayMode, so it is not null here
						// after onCreate.
						resolutionView.refresh();
						mAdjustRL.setVisibility(View.GONE);
						mGDListener.reset();
						mAdjustProRL.setVisibility(View.GONE);
					}
				}

				return super.onTouchEvent(event);
			}
		}

		// Reached only on a locked screen: every event is consumed so no gesture can seek or
		// change volume.
		return true;
	}

	/***
	 * 设置播放的view(恰好是控制器协会中得按钮)和锁的view的可见属性;
	 * 注意锁的view,需要进行显示后倒计时，自动消失，消失倒计时放在也要放在外层写;
	 * 所以这里面关于锁的可见属性设置只针对不再倒计时的start和finish
	 * 
	 * @param isVisible
	 *            是否应该可见
	 */
	private void setPlayerViewAndLockViewVisiable(boolean isVisible) {
		// Showing: the lock icon appears, and its auto-hide is cancelled, only when the screen is
		// not locked. Hiding: the lock icon is always hidden, but the control layout stays while
		// either picker is open.
		if (isVisible) {
			mPlayerLayout.setVisibility(View.VISIBLE);
			if (!is_screen_locked) {
				mIvLock.setVisibility(View.VISIBLE);
				mLayoutOperationHandler.removeMessages(SET_LOCKVIEW_INVISIABLE);
			}
		} else {
			// 由于显示的控制其实是针对resolution框的,所以要根据他是否一起消失再去关闭他,或者就直接关闭他
			if (!resolutionView.isShowing() && !mVideoCaptionManager.isShowing()) {
				mPlayerLayout.setVisibility(View.GONE);
			}
			mIvLock.setVisibility(View.GONE);
			mLayoutOperationHandler.removeMessages(SET_LOCKVIEW_INVISIABLE);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The gesture listener gets the key first; if it handles the key, nothing below runs.
		if (mGDListener.handleKeyDown(keyCode, event)) {
			return true;
		}

		if (KeyEvent.KEYCODE_BACK == keyCode) {

			if (is_screen_locked) {

				// Back on a locked screen does not leave. It shows the layoutLock overlay for 2 s
				// and, if the lock icon was hidden, shows it for 6 s.
				layoutLock.setVisibility(View.VISIBLE);
				if (mIvLock.getVisibility() != View.VISIBLE) {
					mIvLock.setVisibility(View.VISIBLE);
					mLayoutOperationHandler.sendEmptyMessageDelayed(
							SET_LOCKVIEW_INVISIABLE, 6000);
				}
				mLayoutOperationHandler.sendEmptyMessageDelayed(
						MSG_MOVE_LOCKLAYOUT, 2000);

			} else {
				// onDestroy resumes the download paused in initPlayMode.
				exit();
			}

		}

		// True for every key, so super.onKeyDown never runs and no key reaches the default
		// Activity handling.
		return true;
	}

	public abstract void exit();

	/**
	 * The time label follows every progress change, including the ones GestureHandler makes, but a
	 * seek happens only when the user lets go of the bar.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
		private String progressText = null;

		public void onStopTrackingTouch(SeekBar seekBar) {
			int progress = seekBar.getProgress();
			has_draged = true;
			seekToBySecond(progress);
			progressText = null;
			dragTimes++;
			if (mAdjustProRL.getVisibility() == View.VISIBLE) {
				mAdjustProRL.setVisibility(View.GONE);
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			progressText = ToastUtil.formatTime(progress);
			mPlayedTime.setText(progressText);
		}
	};

	/**
	 * 有分辨率可选的播放器才设置
	 */
	private void initResolutionBar() {
		// Picking the current resolution, or one with no entry in the mode's resolutions map, only
		// refreshes the view; any other pick goes to switchVideoResolution.
		resolutionView
				.setOnResolutionSelectListener(new ResolutionView.ResolutionSelectListener() {

					@Override
					public void onResolutionSelected(int resolution) {
						resolutionView.refresh();

						if (resolution == mCurPlayMode.getResolution()) {
							return;
						}

						if (mCurPlayMode.resolutions.get(resolution) == null) {
							return;
						}

						switchVideoResolution(resolution);

					}
				});

	}

	protected abstract void switchVideoResolution(int resolution);

	/** After the first-use guide: the play goes on. */
	protected void resumePlayerAfterFirstGuide() {
		resumePlayer();
	}

	/** A waiting dialog over the player, with its message. */
	protected void showWaittingDialog(String message) {
		// The previous dialog is dismissed first, so mLoadingDialog always refers to the only
		// loading dialog that is open.
		mPlayerAssistant.dismissLoadingDialog(mLoadingDialog);
		mLoadingDialog = mPlayerAssistant.showLoadingDialog(message, this);
	}

	/** Tells where the video goes on from (seconds). */
	protected void toastShowLastPlayTime(int seconds) {
		ToastUtil.showToast(this, getString(R.string.player_last_play_time, ToastUtil.formatTime(seconds)), Toast.LENGTH_SHORT);
	}

	/** The video takes the whole screen: the system bars hide. */
	protected void hideNavigationBar() {
		// With IMMERSIVE_STICKY, a swipe from the edge shows the bars for a while and they hide
		// again without any code here.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	/**
	 * Hooks for each concrete player. This class calls pausePlayer and resumePlayer from touch,
	 * screen-off, guide, trial-end and button paths, and seekToBySecond after a gesture or
	 * seek-bar drag.
	 */
	protected abstract void continueAfterShowTip();

	protected abstract void tryToLaunchPlayer();

	protected abstract void resumePlayer();

	protected abstract void pausePlayer();

	protected abstract void seekToBySecond(int duration);

	protected abstract void changeScreenSize();

	/**
	 * Its exit callback closes any loading dialog before exit(); onDestroy releases the tip.
	 */
	protected DialogTip mDialogTip = new DialogTip(new DialogTip.DialogTipCallback() {
        @Override
        public void onExit() {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            exit();
        }
    }, this);

	/**
	 * Set when the first guide page is added and cleared by the guide's OK button; while true,
	 * onTouchEvent passes every event except ACTION_DOWN to super.
	 */
	protected boolean isShowingTip = false; // 正在显示首次使用的引导界面

	/**
	 * Nothing ever sets this back to false, so the guide opens at most once per activity instance.
	 */
	private boolean isShowingHelp = false;

	/**
	 * 初始化view
	 */
	private void initViews() {

		select_subtitle_btn = (Button) findViewById(R.id.select_subtitle_btn);
		select_subtitle_btn.setOnClickListener(mOperateBtnListener);

		mPlayerLayout = (RelativeLayout) findViewById(R.id.play_view_info);
		mStartPausePlay = (ImageView) findViewById(R.id.play_start_pause_gnr); // 播放按钮
		mPlayerBack = (Button) findViewById(R.id.play_back_gnr); // 退出按钮
		mBufferingRL = (LinearLayout) findViewById(R.id.wait_bar_gnr); // 播放等待图标;
		mTvLoadingDes = (TextView) findViewById(R.id.tv_loading_des);

		mSurfaceView = (SurfaceView) findViewById(R.id.play_surface_view);

		mIvLock = (ImageView) findViewById(R.id.iv_lock);

		mSurfaceView.setVisibility(View.VISIBLE);

		mSeekBar = (SeekBar) findViewById(R.id.seek_bar_gnr); // 进度拖动条
		mPlaySpeed = (TextView) findViewById(R.id.play_speed_gnr); // 当前播放速度
		mPlayedTime = (TextView) findViewById(R.id.play_playtime_gnr); // 当前播时间
		mDurationTime = (TextView) findViewById(R.id.play_playduration_gnr); // 影片总时间
		mPlayScreen = (ImageView) findViewById(R.id.play_screen_size_gnr); // 屏幕大小

		mPlayTitle = (TextView) findViewById(R.id.play_title_text_gnr); // 影片标题

		// The title gets a fixed width from resources rather than its layout width.
		int playTitleWidth = (int) getResources().getDimension(
				R.dimen.player_title_width);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlayTitle
				.getLayoutParams();
		params.width = playTitleWidth;
		mPlayTitle.setLayoutParams(params);

		ivCurMode = (ImageView) findViewById(R.id.iv_play_video_mode);// 分辨率
		ivCurMode.setOnClickListener(mOperateBtnListener);
		mBatteryView = (BatteryView) findViewById(R.id.v_battery); // 电池
		mTvTryViedoTime = (TextView) findViewById(R.id.tvExpViewVedio); // 试看时间

		mSeekBar.setMax(SEEK_BAR_DEFAULT);
		mSeekBar.setOnSeekBarChangeListener(mSeekBarListener);
		// Sending message 43 instead of calling showLoadingState hides the buffering panel only
		// after onCreate has returned.
		mLayoutOperationHandler.sendEmptyMessage(43);// 首先就让他隐藏
		mStartPausePlay.setOnClickListener(mOperateBtnListener);
		mPlayerBack.setOnClickListener(mOperateBtnListener);
		mPlayScreen.setOnClickListener(mOperateBtnListener);
		mIvLock.setOnClickListener(mOperateBtnListener);

		mAdjustRL = (RelativeLayout) findViewById(R.id.supreme_adjust);
		mAdjustIV = (ImageView) findViewById(R.id.adjustViewIcon);
		mAdjustProgress = (ImageView) findViewById(R.id.iv_progress);
		mAdjustProRL = (LinearLayout) findViewById(R.id.adJustProgressRL);
		mAdjustProTime = (TextView) findViewById(R.id.adJustProgressPlayTime);
		mAdjustProCHTime = (TextView) findViewById(R.id.adJustProgressChangeTime);
		mAdjustPBVol = (ProgressBar) findViewById(R.id.adjustPorgressBarVol);
		mAdjustPBBri = (ProgressBar) findViewById(R.id.adjustPorgressBarBri);
		// The listener starts from the brightness saved under "key_screen_bright_record", or from
		// the default when none was saved.
		mGDListener = new ScreenGestureListener(this, mGestureHandler,
				mXLSharePrefence.getValue(
						"key_screen_bright_record",
						ScreenGestureListener.DEFAULT_BRIGHTNESS));

		mGesture = new GestureDetector(this, mGDListener);

		mCaptionTextView = (CaptionTextView) findViewById(R.id.captionTextView);

		layoutLock = (LinearLayout) findViewById(R.id.layout_lock);

		// A tap on the header or info area shows the controls and restarts their 6 s hide.
		findViewById(R.id.player_header_info).setOnClickListener(
				mOperateBtnListener);
		findViewById(R.id.play_info).setOnClickListener(mOperateBtnListener);

	}

	protected String mCookie;

	/**
	 * Builds the play mode from the launching intent, fills the statistics names and title, and
	 * creates the resolution view for every mode. The picker listener is attached only when the
	 * mode has resolutions.
	 */
	private void initPlayMode() {
		Intent intent = getIntent();

		mCookie = mVodPlayManager.getCookie(0);
		log.info("mCookie = " + mCookie);

		mCurPlayMode = PlayModeFactory.create(BasePlayActivity.this, intent, this);

		mPlayMode = mCurPlayMode.getPlayMode();

		String name = mCurPlayMode.getName();
		TongjifileName = name;
		TongjifileGcid = mCurPlayMode.getGcid();
		TongjifileCid = intent.getStringExtra("task_cid");
		TongjifileSize = intent.getLongExtra("play_file_size", 0);

		mPlayTitle.setText(name);

		resolutionView = new ResolutionView(ivCurMode, this, mCurPlayMode);

		if (mCurPlayMode.hasResolution()) {
			// 初始化分辨率选择
			initResolutionBar();
		}

		// In mode 2 the first running download whose gcid matches the played file is paused. Its
		// id is kept so it is resumed when the player is left. The return stops the search after that first
		// match.
		if (mPlayMode == 2) {
			// A null task array, a null entry and an entry without a gcid are all skipped.
			RunningTaskInfo[] tasks = DownloadEngine.getInstance().getRunningInfos();
			if (tasks != null) {
				for (int i = 0; i < tasks.length; i++) {
					if (tasks[i] != null && tasks[i].getGcid() != null) {
						log.info("running taskid=" + tasks[i].getTaskId()
								+ " url=" + tasks[i].getGcid());
						if (tasks[i].getGcid().equals(mCurPlayMode.getGcid())) {
							waittingToStartTask = tasks[i].getTaskId();
							int rtnCode = DownloadEngine.getInstance().pauseTask(
									waittingToStartTask);
							log.info("pause taskId=" + waittingToStartTask
									+ " and rtn code=" + rtnCode);
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * 切换屏幕锁定状态
	 */
	private void trigScreenLock() {
		if (is_screen_locked) {
			is_screen_locked = false;
			mIvLock.setImageResource(R.drawable.lock_no);
			mPlayerLayout.setVisibility(View.VISIBLE);
			disappearInSeconds(6000);
		} else {
			is_screen_locked = true;
			mIvLock.setImageResource(R.drawable.lock_yes);
			mPlayerLayout.setVisibility(View.GONE);
			if (resolutionView != null) {
				resolutionView.dismiss();
			}
			if (mVideoCaptionManager != null) {
				mVideoCaptionManager.dismiss();
			}
		}
	}

	/**
	 * 播放/暂停操作的响应
	 */
	public void manualPlayOrPause() {
		// Counts as playing if either player is playing; in every other case, including both
		// players being null, it resumes.
		boolean isPlaying = mPlayer != null && mPlayer.isPlaying()
				|| mSystemPlayer != null && mSystemPlayer.isPlaying();
		if (isPlaying) {
			pausePlayer();
		} else {
			resumePlayer();
		}
	}

	/**
	 * 根据myCountTime毫秒数之后，刷新控制器相关的view的可见属性
	 */
	protected void disappearInSeconds(final int myCountTime) {
		mLayoutOperationHandler.removeMessages(41);
		mLayoutOperationHandler.sendEmptyMessageDelayed(41,
				myCountTime);

	}

	/**
	 * 操作按钮的点击响应
	 */
	View.OnClickListener mOperateBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.iv_lock:
				trigScreenLock();
				break;
			case R.id.play_back_gnr:
				exit();
				break;
			case R.id.play_screen_size_gnr:
				changeScreenSize();
				break;
			case R.id.play_start_pause_gnr:
				manualPlayOrPause();
				break;
			case R.id.select_subtitle_btn:

				if (resolutionView != null) {
					if (resolutionView.isShowing()) {
						resolutionView.dismiss();
					}
				}
				if (mVideoCaptionManager.isShowing()) {
					mVideoCaptionManager.dismiss();
				} else {
					mVideoCaptionManager.show(v);
					// 在几秒后移除
					mLayoutOperationHandler.removeMessages(MSG_MOVE_DIALOG_CAPTION);
					mLayoutOperationHandler.sendEmptyMessageDelayed(MSG_MOVE_DIALOG_CAPTION, 20000);
				}

				break;
			case R.id.iv_play_video_mode:
				if (resolutionView.isShowing()) {
					resolutionView.dismiss();
				} else {
					if (mVideoCaptionManager != null
							&& mVideoCaptionManager.isShowing()) {
						mVideoCaptionManager.dismiss();
					}
					resolutionView.show(v);
					// 在几秒后移除
					mLayoutOperationHandler.removeMessages(MSG_MOVE_DIALOG_RESOLUTION);
					mLayoutOperationHandler.sendEmptyMessageDelayed(MSG_MOVE_DIALOG_RESOLUTION, 6000);
				}
				break;
			case R.id.player_header_info:
			case R.id.play_info:
				setPlayerViewAndLockViewVisiable(true);
				disappearInSeconds(6000);

				break;
			}
		}
	};

	/**
	 * Saves the position into the play mode's record only once playback has advanced past status 1
	 * and some time has been played.
	 */
	protected void saveVideoPlayInfo() {
		if (1 < mStatus && mHasPlayedTime > 0) {
			log.info("saveVideoPlayInfo--->start to save,mPlayingTime = "
					+ mPlayingTime);
			// 如果播放结束，则从头开始播放
			if (mPlayingTime >= mMovieDuration - 5) {// 在电影播放结束前5秒存将从头播放
				// 这里的播放秒数存的时候需要存为从头播放，故置0
				mPlayingTime = 0;
			}
			mCurPlayMode.setPlayedTime(mPlayingTime);
			mCurPlayMode.savePlayRecord();
		}
	}

	/**
	 * Returns false when the brightness mode setting does not exist.
	 */
	public boolean isAutoBrightnesOpened(Activity activity) {
		boolean isAutoBrightnessOpenNow = true;
		try {
			isAutoBrightnessOpenNow = Settings.System.getInt(activity
					.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			isAutoBrightnessOpenNow = false;
			log.debug("catch a SettingNotFoundException");
			e.printStackTrace();
		}
		return isAutoBrightnessOpenNow;
	}

	/**
	 * Both helpers write the system-wide brightness mode, not only this window's, which is why
	 * onDestroy restores it.
	 */
	public static void startAutoBrightness(Activity activity) {
		Settings.System.putInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	public static void stopAutoBrightness(Activity activity) {
		Settings.System
				.putInt(activity.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);// 0--》MANUAL
	}

	/**
	 * 转化网速单位的方法 type为0时不换算，为1时先除以1024，其他值按0处理；超过1024KB/S时以MB/S显示
	 * */
	protected String convertNetSpeed(int speed, int type) {
		// Worked example: 2048000 with type 1 becomes 2000, which is over 1024, so 2000/1024.0 is
		// formatted as "1.95MB/S" in the default locale. Exactly 1024 stays "1024KB/S", and a type
		// other than 0 or 1 makes the speed 0, giving "0KB/S".
		if (type != 0) {
			if (type == 1) {
				speed /= 1024;
			} else {
				speed = 0;
			}
		}

		String strSpeed;
		if (speed > 1024) {
			NumberFormat format = NumberFormat.getNumberInstance();
			format.setMaximumFractionDigits(2);
			strSpeed = format.format(speed / 1024.0f);
			strSpeed += "MB/S";
		} else {
			strSpeed = speed + "KB/S";
		}

		return strSpeed;
	}

	protected LoadingDialog mLoadingDialog;

	/**
	 * 显示第一次使用的引导界面
	 */
	protected void showFirstToast() {
		// Adds three full-screen overlays to the window manager one after another: left, then
		// right, then all. Each Next button removes the current overlay before adding the next. OK
		// removes the last one, stores the flag and resumes playback.
		if (!isShowingHelp) {
			isShowingHelp = true;

			final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ViewGroup toLeftLayout = (ViewGroup) inflater.inflate(
					R.layout.play_show_toast_left, null, true);
			final ViewGroup toRightLayout = (ViewGroup) inflater.inflate(
					R.layout.play_show_toast_right, null, true);
			final ViewGroup toAllLayout = (ViewGroup) inflater.inflate(
					R.layout.play_show_toast_all, null, true);

			// One params object serves all three pages, so the translucent format set below
			// applies to the later pages as well.
			final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.gravity = android.view.Gravity.FILL;
			params.height = WindowManager.LayoutParams.FILL_PARENT;// 设置宽高
			params.width = WindowManager.LayoutParams.FILL_PARENT;
			params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
			windowManager.addView(toLeftLayout, params);

			Button nextBtnLeft = (Button) toLeftLayout
					.findViewById(R.id.showNextBtnLeft);
			Button nextBtnRight = (Button) toRightLayout
					.findViewById(R.id.showNextBtnRight);
			Button nextBtnOk = (Button) toAllLayout
					.findViewById(R.id.showNextBtnOK);

			nextBtnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					windowManager.removeView(toLeftLayout);
					windowManager.addView(toRightLayout, params);
					windowManager.updateViewLayout(toRightLayout, params);
				}
			});

			nextBtnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					windowManager.removeView(toRightLayout);
					windowManager.addView(toAllLayout, params);
					windowManager.updateViewLayout(toAllLayout, params);
				}
			});

			nextBtnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					windowManager.removeView(toAllLayout);
					mXLSharePrefence.putBoolean(IS_FIRST_PLAY, false);
					isFirstPlay = false;
					isShowingTip = false;
					resumePlayerAfterFirstGuide();
				}
			});

			params.format = PixelFormat.TRANSLUCENT;
			windowManager.updateViewLayout(toLeftLayout, params);

			isShowingTip = true;
		}

	}

	private void showOnExpPlaytimeDisabledDialog() {
		// has_show_onexpplaytime keeps the dialog from opening twice. The dialog cannot be
		// cancelled by touch, and both Back and its button lead to exit().
		if (!has_show_onexpplaytime) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final ViewGroup onExpPlayTimeDialogView = (ViewGroup) inflater
					.inflate(R.layout.on_expplaytime_dialog, null, true);

			CustomDialog.AlertDialogBuilder dialogBuilder = new CustomDialog.AlertDialogBuilder(
					this);
			dialogBuilder.setView(onExpPlayTimeDialogView);
			dialogBuilder.setCancelable(false);
			dialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean consumed = false;

					if (KeyEvent.KEYCODE_BACK == keyCode) {
						exit();
						consumed = true;
					}
					return consumed;
				}
			});

			dialogBuilder.setPositiveButton("关闭",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							exit();
						}
					});

			CustomDialog onExpplayTimeDialog = dialogBuilder.create();
			onExpplayTimeDialog.setCanceledOnTouchOutside(false);
			onExpplayTimeDialog.show();
			has_show_onexpplaytime = true;
		}
	}

	/**
	 * Sixteen level images; setVoiceOrBrightProgress uses the progress value as the index, 0 to
	 * 15.
	 */
	private int[] progressResIds = { R.drawable.progress_0,
			R.drawable.progress_1, R.drawable.progress_2,
			R.drawable.progress_3, R.drawable.progress_4,
			R.drawable.progress_5, R.drawable.progress_6,
			R.drawable.progress_7, R.drawable.progress_8,
			R.drawable.progress_9, R.drawable.progress_10,
			R.drawable.progress_11, R.drawable.progress_12,
			R.drawable.progress_13, R.drawable.progress_14,
			R.drawable.progress_15 };

	/**
	 * 主线程和主界面交互的handler， 主要是处理控制界面显示与隐藏的handler
	 */
	protected Handler mLayoutOperationHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Stops playback first so the trial-end dialog is shown over a paused video.
			case ON_EXPPLAYTIME:
				pausePlayer();
				showOnExpPlaytimeDisabledDialog();
				break;
			case START_SET_HINT_DIALOG: {
				// When not on WiFi the player exits in both cases; mIsOnBack only picks the toast
				// text. On WiFi this message does nothing.
				if (mIsOnBack && !AppConfig.IS_WIFI) {
					ToastUtil.showToast(BasePlayActivity.this,
							getString(R.string.player_exit_in_3g),
							Toast.LENGTH_LONG);
					exit();
					break;
				}

				if (!mIsOnBack && !AppConfig.IS_WIFI) {
					ToastUtil.showToast(BasePlayActivity.this,
							getString(R.string.player_exit_in_wifi_to_3g),
							Toast.LENGTH_LONG);
					exit();
				}
				break;
			}

			case SET_LOCKVIEW_INVISIABLE:
				mIvLock.setVisibility(View.GONE);
				break;

			case MSG_MOVE_LOCKLAYOUT:// 当点最后的返回键事件时候

				layoutLock.setVisibility(View.GONE);// 按钮View层

				break;
			case MSG_MOVE_DIALOG_RESOLUTION:// 当点击view的时候触发的
				mPlayerLayout.setVisibility(View.GONE);
				if (resolutionView != null) {
					resolutionView.dismiss();
				}
				break;

			case MSG_MOVE_DIALOG_CAPTION:// 当点击view的时候触发的
				mPlayerLayout.setVisibility(View.GONE);// 按钮View层
				if (mVideoCaptionManager != null) {
					mVideoCaptionManager.dismiss();
				}
				break;

			// 43 hides the buffering panel; 40 refreshes the resolution view and shows the
			// controls.
			case 43:
				showLoadingState(false, 0);
				break;
			case 40:
				resolutionView.refresh();
				setPlayerViewAndLockViewVisiable(true);
				break;

			// 41 is the message that disappearInSeconds schedules; it hides the controls and the
			// seek panel.
			case 41:
				setPlayerViewAndLockViewVisiable(false);
				resolutionView.refresh();
				if (mAdjustProRL.getVisibility() == View.VISIBLE) {
					mAdjustProRL.setVisibility(View.GONE);
				}

			default:
				break;
			}
		}

	};

	public boolean has_show_onexpplaytime = false;
	protected VideoCaptionManager mVideoCaptionManager;// 字幕管理器
	public Button select_subtitle_btn;// 选择字幕按钮

	protected ResolutionView resolutionView;// 选择清晰度

	/**
	 * 设置声音和滑动的进度和图标
	 * 
	 * @param prgbar
	 *            音量或亮度的进度条
	 * @param progress
	 */
	private void setVoiceOrBrightProgress(ProgressBar prgbar, int progress) {
		if (progress < progressResIds.length){
			prgbar.setMax(progressResIds.length - 1);
			prgbar.setProgress(progress);
			mAdjustProgress.setImageResource(progressResIds[progress]);
		}
	}


	protected void showLoadingState(boolean show, int precent) {
		if (show) {
			mBufferingRL.setVisibility(View.VISIBLE);
		} else {
			mBufferingRL.setVisibility(View.GONE);
		}

		// Only KanKanPlayActivity shows a percentage, for example 35 becomes "35%" in the format
		// string; every other subclass shows fixed text.
		if ((this instanceof KanKanPlayActivity)){
			mTvLoadingDes.setText(String.format(getString(R.string.player_loading_des), precent+"%"));
		} else {
			mTvLoadingDes.setText(R.string.player_system_loading);
		}
	}

    @Override
    protected void onStart() {
        super.onStart();
        log.info("baseplayactivit onstart");
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Resumes only the pause caused by screen-off, and clears the flag so that a later
		// rotation does not resume playback again.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			boolean isScreenSleepWhenPlaying = mXLSharePrefence.getBoolean("screen_pause_player", false);
			if (isScreenSleepWhenPlaying) {
				resumePlayer();
				mXLSharePrefence.putBoolean("screen_pause_player", false);
			}
		}
	}
	
	
}
