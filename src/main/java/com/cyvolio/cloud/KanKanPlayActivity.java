/*
 * Plays a cloud video. In play mode 2 it asks CloudPlayManager to create a task, then waits on
 * mCallBackHandler for the ready message that carries the stream URL and task id. Once the surface
 * exists it builds a MediaPlayer for that URL, and the prepared callback leads into
 * continueAfterShowTip. That method starts playback, the one-second progress timer, the resume
 * seek and one step of the screen-size cycle. Player info and error events drive mStatus, the
 * loading UI and statistical reports, while speed messages build an average that is reported on
 * resolution switch and on destroy.
 */
package com.cyvolio.cloud;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.kankan.media.MediaPlayer;
import com.cyvolio.cloud.playmode.CloudPlayMode;
import com.cyvolio.cloud.manager.CloudPlayManager;
import com.cyvolio.cloud.model.CloudTaskResult;
import com.cyvolio.cloud.service.VodSpeedTestEngine;
import com.cyvolio.cloud.util.AppConfig;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.view.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class KanKanPlayActivity extends BasePlayActivity {

	private Logger log = new Logger(KanKanPlayActivity.class);
	public String mfilename;
	private CloudPlayManager mCloudPlayManager;
	
	public LoadingDialog mDialog;
	private long mTaskId;
	private Timer mTimer;
	/**
	 * Message code that PlayProgressTask sends to mCallBackHandler to refresh the remaining
	 * preview time; it must not clash with 101 or the CloudPlayManager message codes handled in
	 * the same switch.
	 */
	private final int UPDATE_TIME = 100001;
	
	private String mUrl = null;
	private int mVideoWidth, mVideoHeight;
	private int mSurfaceWidth, mSurfaceHeight;
	/**
	 * These start from AppConfig but are overwritten in onCreate, so changeScreenSize always uses
	 * the values measured for this activity.
	 */
	private int mScreenWidth=AppConfig.screenWidth, mScreenHeight=AppConfig.screenHeight;
	private boolean has_opend = false;
	private int buffer_report_num = 0;
	private long first_buffer_start_time = 0;
	private VodSpeedTestEngine mVodSpeedTestEngine;
	private String final_server_host = null;
	
	private boolean isSwitchBackGround = false;
	private boolean mIsSurfaceViewCreated = false;
	
	//三种屏幕状态：0 原始，1 合适，2 填充
	public static final int SUITABLE_SIZE = 1;
	public static final int FILL_SIZE = 2;
	public static final int ORIGIN_SIZE = 0;
	/** 屏幕状态类型 */
	public int mScreenType = ORIGIN_SIZE;
	
	/** 屏幕大小按钮资源 */	
	public int[] mScreenId = {R.drawable.play_screen_suitable_gnr, R.drawable.play_screen_fill_gnr,R.drawable.play_screen_origin_gnr};
	public Dialog mSetNetworkDialog;
	public boolean mIsViewRemoved = true;
	public boolean mIsScreenChanged = false;
	private boolean mIsSwithch = false;

	private SurfaceHolder mSurfaceHolder;
	
	// 回调事件
	private Handler mCallBackHandler = new Handler() {
		 @Override
         public void handleMessage(Message msg) {
			 // The handler is created while the activity is built, so it runs on the main thread;
			 // timer and player callbacks post here to touch views.
			 switch (msg.what) {
			 case CloudPlayManager.MSG_RUNNING:
				 log.info("createKankanTask RUNNING isFinishing()="+isFinishing());
				 // MSG_RUNNING only carries the task id; the task is polled until it reports ready
				 // as MSG_READY.
				 mTaskId = (Long) msg.obj;
				 // A task that comes back after the user has left is deleted at once instead of
				 // being polled further.
				 if (isFinishing()) {
					 mCloudPlayManager.deleteTask(mTaskId, null);
				 }else {
					 mCloudPlayManager.queryTask(mTaskId, mCallBackHandler);
				}
				break;
			case CloudPlayManager.MSG_READY:
				AppConfig.taskReadyTime = System.currentTimeMillis();
				log.info("createKankanTask READY isFinishing()="+isFinishing());
				CloudTaskResult res = (CloudTaskResult) msg.obj;
				mUrl = res.url;
				mTaskId = res.taskId;
				// If the activity is finishing, the ready task is discarded rather than played, so
				// a late answer never starts a player.
				if (isFinishing()) {
					mCloudPlayManager.deleteTask(mTaskId, null);
				}else {
					startPlayerIfNecessary();
				}
				
				break;
			case CloudPlayManager.MSG_FAILED:
				ToastUtil.dismissDialog(mDialog);
				ToastUtil.showToast(KanKanPlayActivity.this, getString(R.string.info_for_kankan_create_task_error), 1);
				// exit() already calls finish(); the extra finish() has no further effect.
				exit();
				finish();
				break;
			case CloudPlayManager.MSG_SPEED:
				// Speeds are only summed in online play; reportSpeed later divides total_speed by
				// total_num to get the average.
				if (mCurPlayMode.isOnlinePlay()) {
					total_speed += msg.arg1;
					total_num ++;
					mPlaySpeed.setText(convertNetSpeed(msg.arg1, 1));
				}
				break;
			// Sent by PlayProgressTask once per tick after mPlayingTime is updated, so the
			// caption, seek bar and elapsed label all show the same second.
			case 101:
				mCaptionTextView.updateCaption(mPlayingTime);
				mSeekBar.setProgress(mPlayingTime);
				mPlayedTime.setText(ToastUtil.formatTime(mPlayingTime));
				break;
			case UPDATE_TIME:
				if(mTvTryViedoTime.getVisibility() != View.VISIBLE){
					mTvTryViedoTime.setVisibility(View.VISIBLE);
				}
				// Clamped at zero so the label never shows a negative count; for example, 5
				// seconds left shows 5, and after the limit is passed it shows 0.
				int time_to_play = VEDIO_TRY_TIME - mHasPlayedTime;
				if(time_to_play < 0){
					time_to_play = 0;
				}
				mTvTryViedoTime.setText("预览剩余时间：" + time_to_play + "秒");
				// Once the preview allowance is used up, message 10 is handed to the layout
				// handler; this repeats on every later tick.
				if(mHasPlayedTime >= VEDIO_TRY_TIME){
					mLayoutOperationHandler.obtainMessage(10).sendToTarget();
				}
				break;
			default:
				break;
			}
        }
	};
	
	private boolean has_start_play = false;
	private float total_speed = 0;
	private int total_num = 0;
	private boolean is_getting_final_server_host = false;
	private boolean has_got_final_server_host = false;
	private boolean has_first_bufferd = false;

	public KanKanPlayActivity() {
		super();
		mScreenType = ORIGIN_SIZE;
	}
	
	@Override
	public void tryToLaunchPlayer() {
		// Only mode 2 creates a cloud task here; in mode -1 the URL is built in surfaceCreated
		// instead.
		if (mPlayMode != -1) {
			if(mPlayMode == 2) {
				mDialog = new LoadingDialog(this);
				mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
							exit();
							mDialog.dismiss();
						}
						// Returning false lets the dialog still handle the back key itself after
						// exit() has been called.
						return false;
					}
				});
				ToastUtil.showDialog(mDialog, "正在为您获取影片");
				AppConfig.createTaskStartTime = System.currentTimeMillis();
				mDialogTip.prepare();
				// The result arrives on mCallBackHandler as MSG_RUNNING, MSG_READY or MSG_FAILED.
				mCloudPlayManager.createTask(
						mCurPlayMode.getSourceUrl(), mCookie,mCallBackHandler);
			}
		}
	}

	/**
	 * 停止播放进度定时器，非本地播放时同时停止云播的更新。
	 */
	private void stopTimer() {
		log.info("stopTimer begin (null != mTimer) : " + (null != mTimer));
		// Nulling the timer lets startTimer create a fresh one later, because startTimer only
		// schedules when mTimer is null.
		if (null != mTimer) {
			mTimer.cancel();
			mTimer = null;
		}
		
		// Play mode 0 never started speed updates, so only the other modes stop them.
		if (mCurPlayMode.getPlayMode() != 0) {
			mCloudPlayManager.stopSpeedUpdate();
		}
		log.info("End stopTimer mPlayMode : "+ mCurPlayMode.getPlayMode());
	}

	@Override
	public synchronized void exit() {
		// Order matters: play info is saved while the player still exists, and the player is
		// released before the timer stops, under the same monitor the timer task takes.
		saveVideoPlayInfo();
		destroyPlayer();
		stopTimer();
		log.debug( "exit mTaskId = " + mTaskId);
		// A zero id means no task was ever created; mode -1 plays a direct URL and has no task to
		// delete.
		if (0 != mTaskId && -1 != mCurPlayMode.getPlayMode()) {
			mCloudPlayManager.deleteTask(mTaskId, null);
		}
		finish();
		log.info(" exit end");
	}
	
	
	private void startPlayerIfNecessary() {
		log.info("startPlayerIfNecessary mIsSurfaceViewCreated=" + mIsSurfaceViewCreated + ",mStatus="+mStatus);
		// Both conditions are needed: the player needs a surface to draw on, and status 1 is set
		// only by onCreate and switchVideoResolution before a new URL is expected.
		if (mIsSurfaceViewCreated && mStatus == 1) {
			startPlayer();
		}else {
			log.debug("startPlayerIfNecessary failed mIsSurfaceViewCreated = " + mIsSurfaceViewCreated);
			ToastUtil.dismissDialog(mDialog);
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVodSpeedTestEngine = new VodSpeedTestEngine();
		mCloudPlayManager = CloudPlayManager.getInstance();
		mScreenWidth = ToastUtil.getScreenWidth(this);
		mScreenHeight = ToastUtil.getScreenHeight(this);
		playerType = 0;
		// Status 1 marks that a player may be started; startPlayerIfNecessary checks for it.
		mStatus = 1;
		
		isSwitchBackGround = false; //  默认切换到后台为false

		initSurfaceHolder();
		
		tryToLaunchPlayer();
	}
	
	public void initSurfaceHolder(){
		mSurfaceHolder = mSurfaceView.getHolder();
		// The callback keeps its own isSurfaceDestroyed flag so that a surface recreated after a
		// background switch restarts playback from mUrl.
		mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
			private boolean isSurfaceDestroyed = false;
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// The player is released with the surface, because it cannot keep drawing to a
				// destroyed holder.
				mIsSurfaceViewCreated = false;
				log.info("surfaceDestroyed holder=" + holder);
				mSurfaceHolder = null;
				isSurfaceDestroyed = true;
				destroyPlayer();
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mIsSurfaceViewCreated = true;
				mSurfaceHolder = holder;
				log.info("surfaceCreated holder = " + holder+",isDestroyed="+isSurfaceDestroyed);
				// This is the return from the background: the surface was destroyed, and onStop
				// stored mPlayingTime in mBeginTime, so the new player seeks back there once it is
				// prepared.
				if (isSurfaceDestroyed) {
					if (null != mDialog && !mDialog.isShowing()) {
						ToastUtil.showDialog(mDialog, "正在为您继续播放");
					}
					startPlayer();
					isSurfaceDestroyed = false;
				}else if(-1 == mCurPlayMode.getPlayMode()) {
					CloudPlayMode cpm = (CloudPlayMode) mCurPlayMode;
					mUrl = cpm.getBaseUrl()+cpm.getPath();
					if (null != mDialog) {
						ToastUtil.dismissDialog(mDialog);
					}
					startPlayer();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				log.info("surfaceChanged");
				mSurfaceWidth = width;
				mSurfaceHeight = height;
			}
		});
		mSurfaceHolder.setFormat(PixelFormat.RGBA_8888);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mPlayerAssistant.stop();
		isSwitchBackGround = true;
		// Saved so that a restarted player resumes at the second the user left.
		mBeginTime = mPlayingTime; 
	}
	
	@Override
	public void onResume() {
		log.info("onResume begin " + "isSwitchBackGround :" + isSwitchBackGround + " , mbStartSystemPlayer : "
				+ " , mIsViewRemoved : " + mIsViewRemoved + " , mIsServiceBinded : ");
		super.onResume();
		mPlayerAssistant.register(this);
		mPlayerAssistant.resume(this);
		// 从后台返回时回退一次屏幕状态，重新播放时 changeScreenSize 会再把它推进一次
		if(isSwitchBackGround && mIsScreenChanged){
			// The screen type steps back one place, wrapping 0 to 2, because continueAfterShowTip
			// calls changeScreenSize, which steps it forward again; for example, 0 becomes 2 here,
			// then 2 becomes 3 and wraps to 0, so the same mode comes back.
			if(mScreenType==0)
				mScreenType=2;
			else mScreenType--;
			mIsScreenChanged = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mDialog != null) ToastUtil.dismissDialog(mDialog);
		mPlayerAssistant.unregister(this);
		log.info("End onDestroy ");
		// The last resolution's average speed is reported before the activity goes away.
		reportSpeed();
	}

	private void startPlayer() {
		log.info("startPlayer mUrl=" + mUrl + ",mSurfaceHolder=" + mSurfaceHolder);
		// Any earlier player is released first, so at most one MediaPlayer holds the surface.
		destroyPlayer();
		mPlayer = new MediaPlayer();
		mPlayer.setOnPlaybackBufferingUpdateListener(new MediaPlayer.OnPlaybackBufferingUpdateListener() {
			@Override
			public void onPlaybackBufferingUpdate(MediaPlayer mp, int arg1) {
				log.info("onPlaybackBufferingUpdate arg1 = " + arg1);
				mTvLoadingDes.setText(String.format(getString(R.string.player_loading_des),arg1+ "%"));
			}
		});

		mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						log.info("onBufferingUpdate percent=" + percent);
					}
				});
		
		mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				log.debug("onInfo what=" + what + ",extra=" + extra);
				switch (what) {
				case 701: 
					// Code 701 is treated as the start of buffering: status 12 keeps
					// PlayProgressTask reading the position, and the start time is kept for the
					// buffer cost.
					mStatus = 12;
					if (mPlayMode == 2) {
						showLoadingState(true, 0);
					}
					bufferTimes++;
					bufferStartTime = System.currentTimeMillis();
					// has_first_bufferd is set only on 702, so every 701 before the first end of
					// buffering counts as the first-play buffer.
					if (has_first_bufferd == false) {  // 第一次缓冲按首次播放的缓冲上报
						extra = 0;
					}
					if (mPlayMode == 2) {
						// 获取mVodFinalServerHost
						if (has_got_final_server_host == false && is_getting_final_server_host == false) {
							is_getting_final_server_host = true;
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									try {
										final_server_host = mVodPlayManager.getFinalServerHost(mTaskId);
										log.info("getVodFinalServerHost final_server_host = " + final_server_host);
										has_got_final_server_host = true;
										is_getting_final_server_host = false;
									} catch (Exception e) {
										is_getting_final_server_host = false;
									}
									
								}
							}).start();
						}
						// 上报缓冲开始
						final int reportType = getBufferReportType(extra);
						mStatisticalReport.reportBufferStart(mCurPlayMode.getResolution(), mCurPlayMode.getReportId(), mPlayingTime, reportType);
						final String sourceName = mCurPlayMode.dnsMap.get(mCurPlayMode.getResolution());
						final String reportId = mCurPlayMode.getReportId();
						// Sent 500 ms later and reading final_server_host at that moment, so a
						// host fetched in the meantime can still be included.
						mCallBackHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								mStatisticalReport.reportBufferStartDetail(reportId, mPlayingTime, reportType, sourceName, final_server_host);
							}
						}, 500);
						// Type -2 comes from extra 2 and starts a front-end speed test; type -3
						// records when the first-play buffering began for the report sent at 702.
						if (reportType == -2) { // 上传前端测速
							mVodSpeedTestEngine.startSpeedTest(mEtmManager.getSpeedTestTarget());
						} else if(reportType == -3) { // 上报最开始第一次播放时候的缓冲
							first_buffer_start_time = bufferStartTime;
						}
					}
					if (mIsSwithch) {
						mPlayerAssistant.dismissLoadingDialog(mLoadingDialog);
						mIsSwithch = false;
					}
					break;
				case 702:
					mStatus = 3;
					log.debug("onInfo  end buffering : bufferTimes =" + bufferTimes );
					if (mPlayMode == 2) {
						showLoadingState(false, 0);
					}
					if (mPlayMode == 2) {
						bufferEndTime = System.currentTimeMillis();
						// For example, a buffer that starts at 1000 ms and ends at 3500 ms costs
						// 2500 ms.
						long bufferCost = bufferEndTime - bufferStartTime;
						if (has_first_bufferd == false) {
							has_first_bufferd = true;
							extra = 0;
						}
						int reportType = getBufferReportType(extra);
						// First-buffer cost runs from the stored first start to now, and the delay
						// runs from player_start_time to that first start.
						if (reportType == -3) {
							long end_time = System.currentTimeMillis();
							long first_buffer_cost = end_time - first_buffer_start_time;
							long delay  = 	first_buffer_start_time - player_start_time;
							String dns = mCurPlayMode.dnsMap.get(mCurPlayMode.getResolution());
							mStatisticalReport.reportFirstBuffer(mCurPlayMode.getResolution(), mCurPlayMode.getReportId(), first_buffer_cost, delay);
							mStatisticalReport.reportFirstBufferDetail(mCurPlayMode.getReportId(), first_buffer_cost, dns);
						}
						// A cost of zero or less is skipped; extra 1 is also counted as buffering
						// after a drag.
						if (bufferCost>0) {
							bufferDuration += bufferCost;
							if (extra==1) {
								bufferDurationAfterDrag += bufferCost;
							}
						}
					}
					break;
				case 1002:
					// Code 1002 moves the state to playing unless the user has already paused,
					// which is status 5.
					if (mStatus != 5) {
						mStatus = 4;
					}
					has_opend = true;
					if (mIsSwithch) {
						mPlayerAssistant.dismissLoadingDialog(mLoadingDialog);
						mIsSwithch = false;
					}
					if (mPlayMode == 2) {
						showLoadingState(false, 0);
					}
					// The start-play notice is sent once per flag set; switchVideoResolution sets
					// the flag again for the new stream.
					if (should_ui_notify_start_play && mPlayMode == 2) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								mVodPlayManager.notifyStartPlay(mTaskId);
								log.info("uiNotifyStartPlay mTaskId = " + mTaskId);
							}
						}).start();
						should_ui_notify_start_play = false;
					}
					break;
				default:
					break;
				}
				return false;
			}
		});

		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Errors during finishing are ignored, but every error code ends in exit();
				// returning true tells the player the error was handled.
				if (!isFinishing()) {
					mStatus = -1;
					log.debug("onError:<" + what + ", " + extra + ">");
					switch (what) {
					case 100:
						ToastUtil.showToast(KanKanPlayActivity.this, "播放服务终止("+extra+")", Toast.LENGTH_SHORT);
						exit();
						break;
					case -22:
						ToastUtil.showToast(KanKanPlayActivity.this, "视频源错误，无法进行播放", Toast.LENGTH_SHORT);
						exit();
						break;
					default:
						ToastUtil.showToast(KanKanPlayActivity.this, "未知错误("+what+")", Toast.LENGTH_SHORT);
						exit();
						break;
					}
				}
				return true;
			}
		});

		mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				log.debug("onSeekComplete mStatus=" + mStatus);
			}
		});

		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				log.info("onCompletion mStatus=" + mStatus);
				// This status is set only here, on completion, just before exit() tears the player
				// down.
				mStatus = 519;
				mLayoutOperationHandler.sendEmptyMessage(40);
				ToastUtil.showToast(KanKanPlayActivity.this, "播放完成",Toast.LENGTH_LONG);
				exit();
			}
		});

		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// endloadingtime is kept only for the first prepare, the same way startloadingtime
				// is kept only before the first open.
				if (!hasloaded) {
					endloadingtime = System.currentTimeMillis();
					log.debug("endloadingtime = " + endloadingtime);
					hasloaded = true;
				}
				mVideoWidth = mp.getVideoWidth();
				mVideoHeight = mp.getVideoHeight();
				log.info("onPrepared mVideoWidth=" + mVideoWidth
						+ ",mVideoHeight=" + mVideoHeight);
				ToastUtil.dismissDialog(mDialog);
				mStatus = 3;
				// A zero size means the video size is not yet known, so the holder is left alone
				// until onVideoSizeChanged reports one.
				if (mVideoWidth != 0 && mVideoHeight != 0) {
					mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
				}
				AppConfig.playerPreparedTime = System.currentTimeMillis();
				continueAfterShowTip();
				mDialogTip.setPlayerReady(true);
			}
		});

		mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				log.info("onVideoSizeChanged width="+width+",height="+height);
				mVideoWidth = mp.getVideoWidth();
				mVideoHeight = mp.getVideoHeight();
				if (mVideoWidth != 0 && mVideoHeight != 0) {
					mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
					mSurfaceView.requestLayout();
				}
			}
		});
		try {
			mLayoutOperationHandler.sendEmptyMessage(40);
			mLayoutOperationHandler.sendEmptyMessage(42);
			// Any failure while setting the source or display, or during prepareAsync, goes to the
			// catch below.
			mPlayer.setDataSource(this, Uri.parse(mUrl));
			mPlayer.setDisplay(mSurfaceHolder);
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.prepareAsync();
			log.debug("prepareAsync");
			mStatus = 3;
			
			// has_opend becomes true on info 1002, so later restarts do not reset the first
			// loading time.
			if (!has_opend) {
				startloadingtime = System.currentTimeMillis();
				log.debug("startloadingtime = " + startloadingtime);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure no speed updates start: the player says so and closes, as on a play error.
			ToastUtil.showToast(KanKanPlayActivity.this, "播放失败", Toast.LENGTH_SHORT);
			exit();
			return;
		}
		
		// Mode -1 has no task, so there is no task id to poll for speed.
		if (mPlayMode != -1) {
			mCloudPlayManager.startSpeedUpdate(mTaskId, mCallBackHandler);
		}
	
	}
	
	@Override
	protected void continueAfterShowTip(){
		log.info("continueAfterShowTip mBeginTime = " + mBeginTime + "shouldBeginTime = "+shouldBeginTime);
		// getDuration is in milliseconds; for example, 5,400,000 becomes 5400 seconds, which sets
		// the seek bar range.
		mMovieDuration = mPlayer.getDuration() / 1000;
		mCurPlayMode.setDuration((int)mMovieDuration);
		setVideoBeginTime();
		mSeekBar.setMax((int) mMovieDuration);
		mDurationTime.setText(ToastUtil.formatTime((int) mMovieDuration));
		mLayoutOperationHandler.sendEmptyMessage(43);
		mStartPausePlay.setBackgroundResource(R.drawable.play_pause_selector);
		disappearInSeconds(6000);
		mPlayer.start();
		mStatus = 4;
		// 开始判断播放进度等
		startTimer();
		// A position from onGotLastPlayPos that arrived before playback started wins over
		// mBeginTime, and it is used only once.
		if (shouldBeginTime > 0) {
			mBeginTime = shouldBeginTime;
			shouldBeginTime = 0;
		}
		log.info("continueAfterShowTip mIsSwithch=" + mIsSwithch + ",mBeginTime=" + mBeginTime);
		// After a resolution switch it seeks straight to the saved second and keeps the current
		// screen size.
		if (mIsSwithch) {
			seekToBySecond(mBeginTime);
		} else {
			// A start second outside [0, duration) is not sought, so playback starts from the
			// beginning.
			if (mBeginTime >= 0 && mBeginTime < mMovieDuration) {
					mLayoutOperationHandler.sendEmptyMessage(40);
					mLayoutOperationHandler.sendEmptyMessage(42);
					mStartPausePlay.setBackgroundResource(R.drawable.play_pause_selector);
					seekToBySecond(mBeginTime);
			}
			// Steps the screen type forward; since the constructor starts at ORIGIN_SIZE, the
			// first playback shows type 1, the suitable size.
			changeScreenSize();
		}
	}

	private void startTimer() {
		if (null == mTimer){
			mTimer=  new Timer();
			// The task runs immediately, then every 1000 ms, so each tick stands for one second.
			mTimer.schedule(new PlayProgressTask(), 0, 1000);
		}
		
	}

	private class PlayProgressTask extends TimerTask {
		public void run() {
			// This locks the same monitor as exit() and destroyPlayer(), so a tick never uses a
			// player that is being released.
			synchronized (KanKanPlayActivity.this) {
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) {
					// mHasPlayedTime counts ticks while playing, which is the preview time checked
					// against VEDIO_TRY_TIME.
					++mHasPlayedTime;
				}
				// The position is read in status 4 and status 12; for example, 65,432 ms gives
				// mPlayingTime 65.
				if (4 == mStatus || 12 == mStatus) {
					int pos = mPlayer.getCurrentPosition();
					mPlayingTime = pos / 1000;
					if (!isExpAvail && mCurPlayMode.isOnlinePlay()){
						mCallBackHandler.obtainMessage(UPDATE_TIME).sendToTarget();//更新剩余试看时间
					}
					if( 0 != mMovieDuration) {
						mCallBackHandler.sendEmptyMessage(101);
					}
				}
			}
			}
		}
	}

	@Override
	public void changeScreenSize() {
		int width;
		int height;
		try {
			 width = mPlayer.getVideoWidth();
			 height = mPlayer.getVideoHeight();
		}catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// The type cycles 0, 1, 2, 0; mIsScreenChanged tells onResume to step it back.
		mScreenType++;
		mIsScreenChanged = true;
		if (mScreenType > 2) {
			mScreenType = 0;
		}
		log.info("changeScreenSize mScreenType=" + mScreenType);
		mPlayScreen.setBackgroundResource(mScreenId[mScreenType]);
		// Type 2 stretches to the whole screen, type 1 keeps the aspect ratio, and type 0 keeps
		// the video's own pixel size.
		if(2 == mScreenType){		//全屏显示
			width = mScreenWidth;
			height = mScreenHeight;
		}else if(mScreenType != 0)	{ //按比例适配屏幕
			// The products compare aspect ratios without division; for example, a 640x480 video on
			// a 1920x1080 screen gives 921600 > 691200, so height becomes 1080 and width becomes
			// 640*1080/480+0.5, which is 1440.
			if (mScreenWidth * height > mScreenHeight * width) {
                width = (int) (width * (float) mScreenHeight / (float) height + 0.5);
                height = mScreenHeight;
            } else {
                height = (int) (height * (float) mScreenWidth / (float) width + 0.5);
                width = mScreenWidth;
            }
		}
		ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
		lp.width = width;
		lp.height = height;
        
        mSurfaceView.setLayoutParams(lp);
	}


	@Override
	public void resumePlayer() {
		log.info("resumePlayer mStatus="+mStatus);
		if (mPlayer != null) {
			try {
				mPlayer.start();
				mStatus = 4;
			} catch (Exception e) {
				e.printStackTrace();
			}
			disappearInSeconds(6000);
			mStartPausePlay.setBackgroundResource(R.drawable.play_pause_selector);
		}
	}

	@Override
	public void pausePlayer() {
		log.info("pausePlayer mStatus="+mStatus);
		if (mPlayer != null) {
			mStatus = 5;
			mBeginTime = mPlayingTime;
			log.info("mBeginTime="+mBeginTime);
			try {
				mPlayer.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
			disappearInSeconds(6000);
			mStartPausePlay.setBackgroundResource(R.drawable.play_start_selector);
		}
	}

	private synchronized void destroyPlayer() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public void seekToBySecond(int seconds) {
		if (mPlayer != null) {
			mPlayer.seekTo(seconds * 1000);
			// Status 12 makes PlayProgressTask keep polling the position while the seek buffers.
			if (mCurPlayMode.isOnlinePlay()) {
				mStatus = 12; 
			}
		}
	}

	@Override
	protected void switchVideoResolution(int index) {
		mLayoutOperationHandler.sendEmptyMessage(41);
		
		mLoadingDialog = mPlayerAssistant.showLoadingDialog(getString(R.string.player_switching_video), 
				this);
		// The current second is saved so the new resolution resumes there through
		// continueAfterShowTip.
		mBeginTime = mPlayingTime;
		should_ui_notify_start_play = true;
		// Status 1 is required by startPlayerIfNecessary before a new player is accepted.
		mStatus = 1;
		destroyPlayer();
		// The old resolution's average is reported before the counters are cleared, so each report
		// covers one resolution.
		reportSpeed();
		total_speed = 0;
		total_num = 0;
		mCurPlayMode.setResolution(index);
		resolutionView.setResolution(index);
		final String dnsKey = mCurPlayMode.dnsMap.get(mCurPlayMode.getResolution());
		mCloudPlayManager.switchResolution(mCallBackHandler, mTaskId, dnsKey, mCookie);
		
		// While this flag is set, buffer reports use type -4, and the next 701 or 1002 dismisses
		// the switching dialog and clears it.
		mIsSwithch = true;
	}
	
	private int getBufferReportType(int extra) {
		// A switch outranks the extra value; otherwise extra 0 gives -3, 1 gives -5, 2 gives -2,
		// and any other value gives 1.
		if (mIsSwithch) {
			return -4;
		}
		
		int reportType = 1;
		switch (extra) {
		case 0:
			reportType = -3;  // 第一次起始播放的缓冲
			break;
		case 1:
			reportType = -5; // 拖动之后的缓冲时间
			break;
		case 2:
			reportType = -2;
			break;
		default:
			break;
		}
		return reportType;
	}
	

	@Override
	public void onGotLastPlayPos(final int last_play_pos) {
		log.info("onGotLastPlayPos last_play_pos = "+last_play_pos + " mStatus = " + mStatus);
		// In status 4 the seek is posted to mCallBackHandler; otherwise the position waits in
		// shouldBeginTime for continueAfterShowTip.
		if (mStatus == 4) {
			mCallBackHandler.post(new Runnable() {
				@Override
				public void run() {
					seekToBySecond(last_play_pos);
				}
			});
		}else {
			shouldBeginTime = last_play_pos;
		}
	}
	
	private void reportSpeed(){
		// The average is reported only for mode 2 with samples; for example, 204800 and 102400
		// over 2 samples give 307200/1024/2, which is 150.
		if (total_speed != 0 && total_num != 0 && mPlayMode == 2) {
			float avage_speed = total_speed/1024/total_num;
			
			// 上报下载速度
			mStatisticalReport.reportSpeed(avage_speed, mCurPlayMode.getResolution());
			String dns = mCurPlayMode.dnsMap.get(mCurPlayMode.getResolution());
			mStatisticalReport.reportSpeedDetail(mCurPlayMode.getReportId(), avage_speed, dns, final_server_host);
		}
	}
	
}
