/*
 * Plays a cloud video with Android's MediaPlayer inside a SurfaceView. onCreate starts a
 * background looper thread, registers the surface callbacks and calls tryToLaunchPlayer, which in
 * play mode 2 asks CloudPlayManager to create a task. The manager's replies arrive on
 * mCallBackHandler and store the task id and URL. Playback starts only once both the surface
 * exists and the URL is ready; whichever of the two happens last calls startPlayerIfNecessary.
 * After prepare, continueAfterShowTip starts playback and a one-second Timer samples the position
 * for the UI. exit saves state, hands player release to the background thread, stops the timer and
 * the task, and finishes.
 */
package com.cyvolio.cloud;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvolio.cloud.manager.CloudPlayManager;
import com.cyvolio.cloud.model.CloudTaskResult;
import com.cyvolio.cloud.playmode.CloudPlayMode;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.view.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class SystemPlayActivity extends BasePlayActivity {
	private Logger log = new Logger(SystemPlayActivity.class);
	/**
	 * Thread whose looper hosts asyncThreadHandler; here it only runs destroyPlayer off the
	 * caller's thread.
	 */
	private SystemPlayActivity.AsyncHandlerThread mAsyncThread;
	private String mUrl;
	private long mTaskId;
	/**
	 * Holds one of the URL_* constants; startPlayerIfNecessary refuses to start unless it is
	 * URL_READY.
	 */
	private int mUrlStatus;

	private CloudPlayManager mCloudPlayManager;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Assigned inside AsyncHandlerThread.run, so it stays null until that thread has prepared its
	 * looper; exit and onDestroy dereference it.
	 */
	private Handler asyncThreadHandler;

	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * 销毁播放器的消息Id
	 * */
	private static final int MSG_DESTROYPLAYER = 1000;
	/**
	 * URL状态-->还未获取到
	 */
	public static final int URL_WAIT = -1;
	/**
	 * URL状态-->已经停止获取
	 */
	public static final int URL_STOP = -2;
	/**
	 * URL状态-->正在获取中
	 */
	public static final int URL_GETTING = 0;
	/**
	 * URL状态-->获取完成
	 */
	public static final int URL_READY = 1;

	private final int CONTINUE_AFTER_SWITCH = 10000;
	private final int UPDATE_TIME = 100001;

	private boolean mbPausePlay = false;

	private boolean mIsSurfaceViewCreated = false;

	private Timer mTimer;

	/**
	 * Index into mScreenId; changeScreenSize increments it before indexing, so the button shows
	 * the mode the next tap selects (type 1 shows the fill icon, type 2 the origin icon, type 0
	 * the suitable icon).
	 */
	private int mScreenType = 0;
	public static final int ORIGIN_SIZE = 0;
	public static final int SUITABLE_SIZE = 1;
	public static final int FILL_SIZE = 2;
	public int[] mScreenId = new int[] {
			R.drawable.play_screen_suitable_gnr,
			R.drawable.play_screen_fill_gnr,
			R.drawable.play_screen_origin_gnr };

	public boolean mIsViewRemoved = true;
	/**
	 * Set by changeScreenSize and read in onResume to undo one step of the cycle before the player
	 * is rebuilt.
	 */
	public boolean mIsScreenChanged = false;

	/** 切换分辨率后继续播放的时间点 */
	private int mContinueTime = 0;
	/**
	 * True from switchVideoResolution until the seek after the new source completes; it routes
	 * MSG_READY to continuePlayAfterSwitch instead of startPlayerIfNecessary.
	 */
	private boolean mIsSwithch = false;

	public LoadingDialog mDialog;
	public String mfilename;
	public Dialog mSetNetworkDialog;
	/**
	 * Set in onStop so the next surfaceCreated rebuilds the player instead of waiting for a URL
	 * again.
	 */
	boolean isSwitchBackGround = false;

	// 启动播放器
	@Override
	public void tryToLaunchPlayer() {
		mDialog = new LoadingDialog(this);
		// Back on the loading dialog aborts the whole launch, including any task already
		// requested.
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					exit();
					mDialog.dismiss();
				}
				// Returning false leaves the key unconsumed, so the dialog's own handling still
				// runs.
				return false;
			}
		});
		ToastUtil.showDialog(mDialog, "正在为您获取影片");
		// Only mode 2 requests a cloud task here; for other values nothing is requested and
		// playback depends on surfaceCreated.
		if (mPlayMode != -1) {
			switch (mPlayMode) {
			case 2:
				// Paired with endloadingtime, which onPrepared records on the first prepare only.
				startloadingtime = System.currentTimeMillis();
				mDialogTip.show();
				mCloudPlayManager.createTask(mCurPlayMode.getPlayUrl(),
						mCookie, mCallBackHandler);
				break;
			}
		}
	}

	private void stopTimer() {
		log.info("stopTimer begin (null != mTimer) : "
				+ (null != mTimer));
		if (null != mTimer) {
			mTimer.cancel();
			mTimer = null;
		}

		// Progress queries are only stopped when the current play mode is not 0.
		if (mCurPlayMode.getPlayMode() != 0) {
			mCloudPlayManager.stopQuery();
		}

		log.info("End stopTimer mPlayMode : "
				+ mCurPlayMode.getPlayMode());
	}

	// 正常退出
	@Override
	public synchronized void exit() {

		// Saved before the player is released so the current position is still available.
		saveVideoPlayInfo();

		// Release is posted to the background looper, so exit does not wait for stop/release to
		// finish.
		asyncThreadHandler.obtainMessage(MSG_DESTROYPLAYER).sendToTarget();
		stopTimer();
		// URL_STOP makes any later startPlayerIfNecessary call return without starting.
		mUrlStatus = URL_STOP;
		log.debug("exit mTaskId = " + mTaskId);
		// A task is only stopped when an id was received and the mode is not -1; the mode -1 path
		// builds its URL locally and never creates a task.
		if (0 != mTaskId && -1 != mCurPlayMode.getPlayMode()) {
			mCloudPlayManager.stopTask(mTaskId, null);
		}

		finish();
		log.info(" exit end");
	}

	private void startPlayerIfNecessary() {
		if (!mIsSurfaceViewCreated) {
			log.debug("startPlayerIfNecessary failed mIsSurfaceViewCreated = "
					+ mIsSurfaceViewCreated);
			ToastUtil.dismissDialog(mDialog);
			return;
		}
		// Called from both surfaceCreated and MSG_READY; both checks pass only for the later of
		// the two, so that call is the one that starts playback.
		if (URL_READY != mUrlStatus) {
			log.debug("startPlayerIfNecessary failed mUrlStatus = " + mUrlStatus);
			ToastUtil.dismissDialog(mDialog);
			return;
		}

		// mStatus is 1 only before the first start (set in onCreate) or during a switch, and
		// startPlayer moves it past 1, so a repeated call does not start a second player.
		if (mStatus == 1) {
			startPlayer();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.info("onCreate");
		mCloudPlayManager = CloudPlayManager.getInstance();

		mAsyncThread = new SystemPlayActivity.AsyncHandlerThread();
		mAsyncThread.start();

		mScreenWidth = ToastUtil.getScreenWidth(this);
		mScreenHeight = ToastUtil.getScreenHeight(this);

		playerType = 1;
		mStatus = 1;
		mUrlStatus = URL_WAIT;
		isSwitchBackGround = false;

		// Callbacks are registered before tryToLaunchPlayer so a quick MSG_READY or surface
		// creation cannot be missed.
		initSurfaceHolder();
		tryToLaunchPlayer();
	}

	public void initSurfaceHolder() {
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				mIsSurfaceViewCreated = false;
				log.info("surfaceDestroyed");
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mIsSurfaceViewCreated = true;
				
				// Returning from the background: startPlayer builds a new player for the same
				// mUrl, and continueAfterShowTip later seeks to mBeginTime saved in onStop.
				if (isSwitchBackGround) {
					startPlayer();
					showLoadingState(true, 0);
					isSwitchBackGround = false;
				} else if (-1 == mCurPlayMode.getPlayMode()) {
					// 云点播方式
					mUrlStatus = URL_READY;
					mUrl = ((CloudPlayMode) mCurPlayMode).getUrlPrefix()
							+ ((CloudPlayMode) mCurPlayMode).getUrlSuffix();

					if (null != mDialog) {
						ToastUtil.dismissDialog(mDialog);
					}

					startPlayerIfNecessary();
				} else if (URL_READY == mUrlStatus) {
					// The task's address came before the surface: the surface is second, so it
					// starts the player.
					startPlayerIfNecessary();
				}

			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				log.info("surfaceChanged");
			}
		});
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	protected void onStop() {
		super.onStop();
		isSwitchBackGround = true;
		
		log.debug("onPause");
		mPlayerAssistant.onActivityStop();
		// Remembered so the rebuilt player resumes here after prepare, e.g. mPlayingTime 125 gives
		// a seek to 125 s.
		mBeginTime = mPlayingTime;
	}

	@Override
	public void onResume() {
		log.debug("onResume begin mbStartSystemPlayer :  , mIsViewRemoved : "
				+ mIsViewRemoved + " , mIsServiceBinded : ");
		super.onResume();

		mPlayerAssistant.onActivityResume(this);
		// continueAfterShowTip calls changeScreenSize again, which advances mScreenType; stepping
		// back one first keeps the same mode, e.g. 1 becomes 0 and is advanced back to 1, while 0
		// wraps to 2 and returns to 0.
		if(isSwitchBackGround && mIsScreenChanged){
			if (mScreenType == 0) {
				mScreenType = 2;			
			}else{
				mScreenType--;
			}
			mIsScreenChanged = false;
		}
	}

	@Override
	public void onDestroy() {
		ToastUtil.printLog("onDestroy.......");
		super.onDestroy();
		log.info("onDestroy=销毁Looper");
		// Ends Looper.loop in AsyncHandlerThread so the background thread can terminate.
		asyncThreadHandler.getLooper().quit();
		log.info("onDestroy=销毁Looper成功");
		if (null != mDialog) {
			ToastUtil.dismissDialog(mDialog);
		}
		mPlayerAssistant.onActivityDestroy(this);
		log.info("End onDestroy ");
	}

	// 启动系统播放器
	private void startPlayer() {
		// Any earlier player is stopped and released first, so only one MediaPlayer holds the
		// surface.
		destroyPlayer();
		mSystemPlayer = new MediaPlayer();
		mStatus = 2;
		mSystemPlayer
				.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
					}
				});

		mSystemPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {// 系统播放器拖动后缓冲监听
				log.debug("onInfo <what,extra> = <" + what + "," + extra + ">");
				switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					mStatus = 12;
					// Each buffering start adds one to bufferTimes; the matching end adds the
					// elapsed milliseconds to bufferDuration.
					bufferTimes++;
					bufferStartTime = System.currentTimeMillis();
					showLoadingState(true, 0);
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					mStatus = 4;
					bufferEndTime = System.currentTimeMillis();
					long diff = (bufferEndTime - bufferStartTime);
					if (diff > 0) {
						bufferDuration += diff;
						// 拖动后的缓冲时长
						if (has_draged) {
							bufferDurationAfterDrag += diff;
							has_draged = false;
						}
					}
					showLoadingState(false, 0);
					break;
				default:
					break;
				}
				return true;
			}
		});

		mSystemPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// errorCode records the error type except for these two values.
				if(what != -38 && what != 1){
					errorCode = what;
				}
				mStatus = -1; // 出错监听
				log.debug("Player Error:<" + what + ", " + extra + ">");
				switch (what) {
				case MediaPlayer.MEDIA_ERROR_UNKNOWN:
					ToastUtil.showToast(SystemPlayActivity.this, "未知错误(" + extra
							+ ")", Toast.LENGTH_SHORT);
					exit();
					break;
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					ToastUtil.showToast(SystemPlayActivity.this, "播放服务终止("
							+ extra + ")", Toast.LENGTH_SHORT);
					exit();
					break;
				default:
					break;
				}
				// Returning true marks the error handled, so MediaPlayer does not go on to call
				// the completion listener.
				return true;
			}
		});

		mSystemPlayer
				.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
					public void onSeekComplete(MediaPlayer mp) {// 系统播放器seek完成回调函数
						log.debug("onSeekComplete");
						// Status 3 lets resumePlayer pass its check and restart playback after the
						// seek.
						mStatus = 3;
						resumePlayer();
						if (mIsSwithch) {
							mPlayerAssistant
									.dismissLoadingDialog(mLoadingDialog);
							mIsSwithch = false;
						}
						showLoadingState(false, 0);
					}
				});

		mSystemPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {// 系统播放器播放完成回调函数
					public void onCompletion(MediaPlayer mp) {
						mStatus = 519;
						mLayoutOperationHandler.sendEmptyMessage(40);
						ToastUtil.showToast(SystemPlayActivity.this,"播放完成", Toast.LENGTH_LONG);
						// The activity closes when playback reaches the end.
						exit();
					}
				});

		mSystemPlayer
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {// 系统播放器准备完成回调函数
					public void onPrepared(MediaPlayer mp) {
						
						if (!hasloaded) {
							endloadingtime = System.currentTimeMillis();
							hasloaded = true;
						}
						ToastUtil.dismissDialog(mDialog);
						mStatus = 3; // 播放器状态设置为准备Perpared
						// Playback is started from here once the asynchronous prepare completes.
						continueAfterShowTip();
						mDialogTip.setPlayerPrepared(true);
					}
				});
		mSystemPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mSystemPlayer.setDisplay(mSurfaceHolder);
		mSystemPlayer.setScreenOnWhilePlaying(true);
		mSystemPlayer
				.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
					public void onVideoSizeChanged(MediaPlayer mp, int width,
							int height) {
					}
				});

		try {
			mLayoutOperationHandler.sendEmptyMessage(40);
			mLayoutOperationHandler.sendEmptyMessage(42);
			// reset returns the player to the idle state that setDataSource requires;
			// setDataSource and prepareAsync failures are caught below and end the activity.
			mSystemPlayer.reset();
			mSystemPlayer.setDataSource(mUrl);
			mSystemPlayer.prepareAsync();
			mStatus = 3;
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(SystemPlayActivity.this, "播放失败",
					Toast.LENGTH_SHORT);
			exit();
		}
	}

	@Override
	protected void continueAfterShowTip() {
		// getDuration is in milliseconds; e.g. 5,400,000 ms gives 5400 s, which also becomes the
		// seek bar maximum.
		mMovieDuration = (mSystemPlayer.getDuration() / 1000);

		mCurPlayMode.setDuration((int) mMovieDuration);

		mSeekBar.setMax((int) mMovieDuration);
		mDurationTime.setText(ToastUtil.formatTime((int) mMovieDuration));

		mLayoutOperationHandler.sendEmptyMessage(43);
		mStartPausePlay.setBackgroundResource(R.drawable.play_pause_selector);

		// 设置自动隐藏控制栏
		disappearInSeconds(6000);
		// Started before any seek below; seekToBySecond then moves the position and sets status
		// 12.
		mSystemPlayer.start();
		mStatus = 4;
		startTimer();
		// A position delivered by onGotLastPlayPos while the player was not yet playing takes
		// precedence over mBeginTime.
		if (shouldBeginTime > 0) {
			mBeginTime = shouldBeginTime;
			shouldBeginTime = 0;
		}

		log.info("onGotLastPlayPos mBeginTime = " + mBeginTime + " mStatus = "
				+ mStatus);
		// After a resolution switch only the saved time is restored; the layout is kept, so
		// changeScreenSize is skipped.
		if (mIsSwithch) {
			seekToBySecond(mContinueTime);
		} else {
			// Out-of-range positions are ignored, e.g. mBeginTime 6000 with a 5400 s film starts
			// from 0.
			if (mBeginTime > 0 && mBeginTime < mMovieDuration) {
				mLayoutOperationHandler.sendEmptyMessage(40);
				mLayoutOperationHandler.sendEmptyMessage(42);
				mStartPausePlay.setBackgroundResource(R.drawable.play_pause_selector);
				seekToBySecond(mBeginTime);
			}
			changeScreenSize();
		}
	}

	private void startTimer() {
		// Task progress is only queried when a URL is ready and mPlayMode is not -1.
		if (URL_READY == mUrlStatus && mPlayMode != -1) {
			mCloudPlayManager.queryTaskProgress(mTaskId,
					mCallBackHandler);
		}

		// Only one Timer exists at a time; its task runs at once and then every 1000 ms.
		if (null == mTimer) {
			mTimer = new Timer();
			mTimer.schedule(new SystemPlayActivity.PlayProgressTask(), 0, 1000);
		}
	}

	@Override
	public void changeScreenSize() {
		int imageHeight;
		int imageWidth;
		try {
			imageWidth = mSystemPlayer.getVideoWidth();
			imageHeight = mSystemPlayer.getVideoHeight();
			// Without a known video size nothing changes, not even mScreenType.
			if (imageWidth == 0 || imageHeight == 0) {
				return;
			}
		} catch (Exception e) {
			return;

		} catch (Throwable e) {
			return;
		}

		// Cycles 0 → 1 → 2 → 0.
		mScreenType++;
		mIsScreenChanged = true;
		if (mScreenType > 2) {
			mScreenType = 0;
		}
		mPlayScreen.setBackgroundResource(mScreenId[mScreenType]);
		if (2 == mScreenType) {
			imageWidth = mScreenWidth;
			imageHeight = mScreenHeight;
		} else if (ORIGIN_SIZE == mScreenType) {
			// 原始尺寸，保持视频本身的宽高
		} else {
			// The cross products compare aspect ratios without division, and +0.5 rounds. On a
			// 1920x1080 screen, a 640x480 video gives 921600 > 691200, so width = 1080*640/480 =
			// 1440 and height = 1080. A 1280x720 video ties, so height = 720*1920/1280 = 1080 and
			// width = 1920.
			if (mScreenWidth * imageHeight > mScreenHeight * imageWidth) {
				imageWidth = (int) (((float) mScreenHeight * (float) imageWidth) / (float) imageHeight + 0.5);
				imageHeight = mScreenHeight;
			} else {
				imageHeight = (int) (((float) imageHeight * (float) mScreenWidth) / (float) imageWidth + 0.5);
				imageWidth = mScreenWidth;
			}
		}

		ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
		params.width = imageWidth;
		params.height = imageHeight;
		mSurfaceView.setLayoutParams(params);

		return;
	}

	// 根据当前状态暂停或恢复播放
	private void onPausePlayer() {
		// Toggles playback: status 4 pauses, status 3 or 5 resumes, and status 1 is ignored.
		if (mStatus != 1) {
			if (mStatus == 4) {
				pausePlayer();
				log.debug("onPausePlayer-->pausePlayer");
			} else if (mStatus == 3
					|| mStatus == 5) {
				log.debug("onPausePlayer-->resumePlayer");
				resumePlayer();
			}
		}
	}

	@Override
	public void resumePlayer() {
		if (mStatus == 3 || mStatus == 5) {
			if (mSystemPlayer != null) {
				log.info("resumePlayer");
				try {
					mSystemPlayer.start();
					// Status 4 is only set if start did not throw.
					mStatus = 4;
				} catch (Exception e) {
					log.debug("catch a Exception when resume player");
					e.printStackTrace();
				}
				disappearInSeconds(6000);
				mStartPausePlay
						.setBackgroundResource(R.drawable.play_pause_selector);

			}
		} else {
			return;
		}
	}

	@Override
	public void pausePlayer() {
		log.info("pausePlayer mStatus=" + mStatus);
		if (mSystemPlayer != null) {
			// Status 5 is set even if pause throws.
			mStatus = 5;
			try {
				mSystemPlayer.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
			disappearInSeconds(6000);
			mStartPausePlay
					.setBackgroundResource(R.drawable.play_start_selector);
		}
	}

	private void destroyPlayer() {

		if (null != mSystemPlayer) {
			mSystemPlayer.stop();
			mSystemPlayer.release();
		}

		// Cleared so startPlayer and PlayProgressTask see that no player exists.
		mSystemPlayer = null;
	}

	@Override
	public void seekToBySecond(int time) {// 跳到MovieDuration的某一时刻播放
											// time=1~MovieDuration/1000
		if (mSystemPlayer != null) {
			if(mPlayMode != -1){
				showLoadingState(true, 0);
			}

			log.info("seekToBySecond time = " + time);
			// Seconds become milliseconds, e.g. 90 → 90000; onSeekComplete later sets status 3 and
			// resumes.
			mSystemPlayer.seekTo(time * 1000); // 设置时间
			mStatus = 12; // 设置为跳跃状态
		}
	}

	private void continuePlayAfterSwitch() {
		log.debug("continuePlayAfterSwitch");
		try {
			// The player stopped in switchVideoResolution is reused; reset allows a new data
			// source, and prepare leads through continueAfterShowTip to a seek to mContinueTime.
			mSystemPlayer.reset();
			mSystemPlayer.setDataSource(mUrl);
			mSystemPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			log.debug("SystemPlayer continuePlayAfterSwitch Exception");
			mPlayerAssistant.dismissLoadingDialog(mLoadingDialog);
			mIsSwithch = false;
			ToastUtil.showToast(SystemPlayActivity.this, "播放失败",
					Toast.LENGTH_SHORT);
			exit();
			return;
		}
		mStatus = 3;
	}

	@Override
	protected void switchVideoResolution(int index) {
		mLayoutOperationHandler.sendEmptyMessage(41);
		mLoadingDialog = mPlayerAssistant.showLoadingDialog(
				getString(R.string.player_switching_video), this);
		// Saved in seconds so playback can continue at the same point after the switch.
		mContinueTime = mPlayingTime;
		// While status is 1, PlayProgressTask stops sampling, because it only reads the position
		// in status 4 or 12.
		mStatus = 1;
		mSystemPlayer.stop();
		mCurPlayMode.setResolution(index);
		resolutionView.setSelectedResolution(index);
		String resolutionUrl = mCurPlayMode.resolutionUrls.get(mCurPlayMode
				.getResolution());
		mCloudPlayManager.switchTaskResolution(mCallBackHandler,
				mTaskId, resolutionUrl, mCookie);
		// Set after the request, so the MSG_READY reply for the new URL goes to
		// continuePlayAfterSwitch.
		mIsSwithch = true;
	}

	@Override
	public void onGotLastPlayPos(final int lastPlayPos) {
		log.info("onGotLastPlayPos last_play_pos = " + lastPlayPos
				+ " mStatus = " + mStatus);
		// While playing, the seek is posted to mCallBackHandler; otherwise continueAfterShowTip
		// applies it after prepare.
		if (mStatus == 4) {
			mCallBackHandler.post(new Runnable() {
				@Override
				public void run() {
					seekToBySecond(lastPlayPos);
				}
			});
		} else {
			shouldBeginTime = lastPlayPos;
		}
	}

	/**
	 * Created during activity construction, so it runs on that thread's looper and can update
	 * views for timer and manager callbacks.
	 */
	private Handler mCallBackHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CloudPlayManager.MSG_FAILED:
				log.info("KankanTaskInfo.FAILED");
				ToastUtil.dismissDialog(mDialog);
				ToastUtil.showToast(SystemPlayActivity.this, getString(R.string.info_for_kankan_create_task_error),Toast.LENGTH_LONG);
				exit();
				finish();
				break;
			case CloudPlayManager.MSG_RUNNING:
				mTaskId = (Long) msg.obj;
		
				// A task that starts after the activity began finishing is stopped instead of
				// queried.
				if (isFinishing()) {
					mCloudPlayManager.stopTask(mTaskId, null);
				} else {
					mCloudPlayManager.queryTask(mTaskId,
							mCallBackHandler);
				}
				log.info("KankanTaskInfo.RUNNING mTaskId = " + mTaskId);
				break;
			case CloudPlayManager.MSG_READY:

				CloudTaskResult createTaskResult = (CloudTaskResult) msg.obj;
				mUrl = createTaskResult.url;
				mTaskId = createTaskResult.taskId;
				log.info("KankanTaskInfo.READY mTaskId = " + mTaskId
						+ " mIsSwithch = " + mIsSwithch);

				// Marked ready before the finishing check, so a later startPlayerIfNecessary could
				// still proceed.
				mUrlStatus = URL_READY;
				if (isFinishing()) {
					mCloudPlayManager.stopTask(mTaskId, null);
				} else {
					if (mIsSwithch) {// 如果是切换分辨率 -->继续播放后续步骤
						continuePlayAfterSwitch();
					} else {// 非切换分辨率的继续播放
						startPlayerIfNecessary();
					}
				}
				break;
			case CloudPlayManager.MSG_SPEED:
				if (mCurPlayMode.isTrialPlay()) {
					mPlaySpeed.setText(convertNetSpeed(msg.arg1, 1));
				}
				break;
			case UPDATE_TIME:
				if (mTvTryViedoTime.getVisibility() != View.VISIBLE) {
					mTvTryViedoTime.setVisibility(View.VISIBLE);
				}
				// Remaining trial seconds are clamped at 0, e.g. VEDIO_TRY_TIME 300 and 310
				// seconds played gives 0.
				int nLeftValue = VEDIO_TRY_TIME - mHasPlayedTime;
				if (nLeftValue <= 0) {
					nLeftValue = 0;
				}
				mTvTryViedoTime.setText("预览剩余时间：" + nLeftValue + "秒");
				if (mHasPlayedTime >= VEDIO_TRY_TIME) {
					mLayoutOperationHandler.obtainMessage(10)
							.sendToTarget();
				}
				break;
			case 101:

				// The timer thread only computes mPlayingTime; views are updated here on the
				// handler's thread.
				mCaptionTextView.updateCaption(mPlayingTime);

				mSeekBar.setProgress(mPlayingTime);
				mPlayedTime.setText(ToastUtil.formatTime(mPlayingTime));

				break;
			}
		}
	};

	class AsyncHandlerThread extends Thread {
		@Override
		public void run() {
			// The looper must be prepared on this thread before the Handler is created; loop
			// blocks until onDestroy quits it.
			Looper.prepare();
			asyncThreadHandler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					switch (msg.what) {
					case MSG_DESTROYPLAYER:
						destroyPlayer();
						break;
					}
				}
			};
			Looper.loop();
		}
	}

	private class PlayProgressTask extends TimerTask {
		public void run() {
			// A local copy keeps the check and the calls on one instance, even if destroyPlayer
			// nulls the field meanwhile.
			MediaPlayer player = mSystemPlayer;
			if (null != player) {
				try {
					if (player.isPlaying()) {
						// Counted once per one-second tick while playing, so it approximates the
						// seconds played.
						mHasPlayedTime++;
					}
				} catch (Exception e) {
					log.debug("mPlayer.isPlaying() Exception");
				}
				// The position is sampled while playing or seeking (status 4 or 12) and converted
				// from milliseconds to seconds.
				if ((mStatus == 4 || mStatus == 12)) {
					int position = 0;
					try {
						position = player.getCurrentPosition();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					mPlayingTime = position / 1000;
					
					if (mStatus == 4) {
						if (!isExpAvail) {
							if (mCurPlayMode.isTrialPlay()) {
								mCallBackHandler.obtainMessage(UPDATE_TIME)
										.sendToTarget();
							}
						}
						
						// UI progress updates wait until the duration is known from prepare.
						if (0 != mMovieDuration) {
							mCallBackHandler.sendEmptyMessage(101);
							
						}
					}
				}
			}
		}
	}



}
