/*
 * Plays one video in a player bound to a SurfaceView. The play key is resolved to a URL through
 * PlayUrlLoader, optionally swapped by UnicomHelper for a free-flow URL, and wrapped by the local
 * MediaServer. Once the surface exists, startPlayer prepares a fresh player, and
 * continueAfterShowTip seeks and starts it. A one-second Timer feeds progress to mCallBackHandler,
 * which updates the views on its own thread. A second Timer runs BillingTask charges that
 * reschedule themselves through handler messages. exit reports the play, sends a final charge,
 * releases the player and media server, and resumes the downloads paused in onCreate.
 */
package com.cyvolio.cloud.newplayer;

import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.cloud.BasePlayActivity;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.XlShareApplication;
import com.cyvolio.cloud.billing.BillingApi;
import com.cyvolio.cloud.billing.BillingResult;
import com.cyvolio.cloud.manager.DownloadDirManager;
import com.cyvolio.cloud.manager.PlayUrlLoader;
import com.cyvolio.cloud.manager.VodPlayManager;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.player.ReportPlayerData;
import com.cyvolio.cloud.player.launcher.PlayListHolder;
import com.cyvolio.cloud.player.playlist.PlayerSession;
import com.cyvolio.cloud.playmode.CloudPlayMode;
import com.cyvolio.cloud.util.SharedPrefs;
import com.cyvolio.cloud.vod.playrecord.PlayRecord;
import com.cyvolio.cloud.unicom.UnicomHelper;
import com.cyvolio.cloud.unicom.UnicomResult;
import com.cyvolio.cloud.util.AppConfig;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.util.UrlUtils;
import com.cyvolio.mediaserver.MediaServer;
import com.cyvolio.mediaserver.MediaServerStats;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 迅雷播放器
 * 
 */
public class VodXLPlayerActivity extends BasePlayActivity {
	private Logger log = new Logger(VodXLPlayerActivity.class);
	private String mUrl = null;					// 原始视频地址
	/**
	 * URL actually handed to the player: from MediaServer.getPlayUrl, or for play type -1 the
	 * CloudPlayMode prefix plus suffix. While it is null, surfaceCreated still has to resolve it.
	 */
	private String mCurPlayUrl;
	/**
	 * URL as returned by the lookup, before MediaServer wraps it; it keys the stats listener and
	 * queryError, and BillingTask reads its "g" and "cc" parameters.
	 */
	private String mVodUrl;
	public String mfilename; // 视频文件名字
	/**
	 * Ids returned by pauseAllTasks in onCreate and handed back to resumeTasks in exit.
	 */
	private String allPauseTaskIds;
	private int mScreenWidth = AppConfig.screenWidth;
	private int mScreenHeight = AppConfig.screenHeight;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Kept by the surface callbacks; getPlayUrlAndStartPlayTask starts the player only while this
	 * is true, otherwise surfaceCreated starts it.
	 */
	private boolean mIsSurfaceViewCreated = false;
	private Timer mTimer;
	/**
	 * Indexed by mScreenType (0 to 2) in changeScreenSize.
	 */
	public int mScreenId[] = { R.drawable.play_screen_suitable_gnr, R.drawable.play_screen_fill_gnr, R.drawable.play_screen_origin_gnr };
	/**
	 * True from switchVideoResolution until onSeekComplete or info 1002; it makes
	 * continueAfterShowTip seek back to the old position instead of laying out the screen.
	 */
	private boolean mIsSwithch = false;
	private int mVideoWidth;
	private int mVideoHeight;
	private MediaServer mMediaServer;
	private long mTaskId;
	/**
	 * Sum of the arg1 seconds of every billing message handled.
	 */
	private int mTotalTimePlayed;
	/**
	 * Value of mTotalTimePlayed at the last charge the billing service answered; the gap is what
	 * the next BillingTask charges.
	 */
	private int mReportTotalTimePlayed;
	/**
	 * Wall-clock milliseconds of the last billing message, the base for the seconds updateVodTime
	 * adds.
	 */
	private long mSysTimeLatestReport;

	/**
	 * Lets onStart show the fetching dialog only on the first start.
	 */
	private boolean isFirstLoad = true;
	/**
	 * 0 keeps the video's own pixel size, 1 scales it to the screen keeping its ratio, 2 stretches
	 * it to the screen; values above 2 wrap to 0.
	 */
	private int mScreenType = 0;
	private ReportPlayerData mReportPlayerData;

	/**
	 * Created with the no-argument Handler on the thread that builds the activity, so its messages
	 * and posts run where views may be touched; timer threads reach the UI only through it.
	 */
	private Handler mCallBackHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent each second by PlaybackProgressTask while playing, once the duration is known
			// and the seek bar isn't held.
			case 101:
				
				mCaptionTextView.updateTime(mPlayingTime);
				
				mSeekBar.setProgress(mPlayingTime);
				mPlayedTime.setText(ToastUtil.formatTime(mPlayingTime));
				
				// for report player stat.
				if (mReportPlayerData != null) {
					mReportPlayerData.updatePlayingTime(mPlayingTime);
				}
				break;

			// Without VIP an online play is a trial: the time left shows, and at its end the
			// play stops with the trial-end dialog.
			case UPDATE_TRIAL_TIME:
				mTvTryViedoTime.setVisibility(View.VISIBLE);
				// Math.max keeps the label at 0 seconds once played time passes the trial limit.
				mTvTryViedoTime.setText("预览剩余时间：" + Math.max(0, VEDIO_TRY_TIME - mHasPlayedTime) + "秒");
				if (mHasPlayedTime >= VEDIO_TRY_TIME) {
					mLayoutOperationHandler.sendEmptyMessage(ON_EXPPLAYTIME);
				}
				break;

			// The billing service has no play time left for this user: the play is refused (a late
			// answer for a player already left refuses nothing).
			case 102:
				if (isFinishing()) {
					break;
				}
				// Cancelling and nulling the billing timer first makes exit's updateVodTime send
				// no further charge.
				if (mVodTimer != null) {
					mVodTimer.cancel();
					mVodTimer = null;
				}
				ToastUtil.showToast(VodXLPlayerActivity.this, getString(R.string.player_billing_no_time), 1);
				exit();
				break;

			// The paid time is used up; the extra (gift) time plays on.
			case 103:
				ToastUtil.showToast(VodXLPlayerActivity.this, getString(R.string.player_billing_extra_time), 0);
				break;
			
			// arg1 is seconds to add to the played total, arg2 is 1 for the final charge; ignored
			// once mVodTimer is null. The charge itself runs on the billing Timer thread, off this
			// one.
			case MSG_FLAG_BILLING: { // 计费信息
				
				if (mVodTimer != null) {
					int playedSeconds = msg.arg1;
					boolean isLastCharge = msg.arg2 == 1;
					mTotalTimePlayed += playedSeconds;
					mSysTimeLatestReport = System.currentTimeMillis();
					
					// Charges only unreported seconds: total 300 with 120 already charged gives
					// 180. A failed charge leaves mReportTotalTimePlayed unchanged, so its seconds
					// ride on the next one.
					BillingTask bTask = new BillingTask(mTotalTimePlayed - mReportTotalTimePlayed, isLastCharge);
					mVodTimer.schedule(bTask, 0);
				}
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 注解：关闭时停止计时器
	 */
	private void stopTimer() {
		log.info("stopTimer begin (null != mTimer) : " + (null != mTimer));
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Sends the play-over report, with 0 for an XlMediaPlayer and 1 otherwise as the last
	 * argument; QoS and play count go out only for play type 2 after at least one counted second.
	 */
	public void playOverReport() {
		boolean isInternalPlayer;
		// 迅雷播放器。
		isInternalPlayer = mPlayer != null && mPlayer instanceof XlMediaPlayer;
		
		if (mCurPlayMode != null && mReportPlayerData != null) {
			mReportPlayerData.reportPlayOver(mPlayMode, mCurPlayMode.getUrlType(),
					mMovieDuration, mHasPlayedTime, isInternalPlayer ? 0 : 1);
		}
		MobclickAgent.onEvent(this, "VideoPlayCount");
		
		// 注解：播放计数
		if (mCurPlayMode != null && 2 == mCurPlayMode.getPlayType() && mReportPlayerData != null && mHasPlayedTime > 0) {// 播放时间>0时发送播放统计

			mReportPlayerData.reportQos(mCurPlayMode.getUrlType(), mCurPlayMode.getQosInfo());
			mReportPlayerData.reportPlayCount(this, mCurPlayMode.getCurrentUrl(), mHasPlayedTime);
		}
	}

	/**
	 * 退出播放器
	 */
	@Override
	public synchronized void exit() {
		
		// Queued progress and billing messages are dropped first, so none runs after the player is
		// gone; the final billing message sent below is queued afterwards and still runs.
		if (mCallBackHandler != null) {
			mCallBackHandler.removeCallbacksAndMessages(null);
		}

		saveVideoPlayInfo();

		if (mCurPlayMode != null && mReportPlayerData != null) {
			mReportPlayerData.reportExit();
		}

		// 播放成功退出时，发送播放统计
		playOverReport();

		// Must run before destroyPlayer, since the seconds it adds are counted only while mPlayer
		// reports playing; isLastCharge true ends billing after that charge.
		updateVodTime(mPlayer != null && mPlayer.isPlaying(), true);

		destroyPlayer();
		stopTimer();

		// Play type -1 plays its CloudPlayMode URL directly, so the media server is stopped only
		// for other types.
		if (mCurPlayMode != null && -1 != mCurPlayMode.getPlayType() && mMediaServer != null) {
			mMediaServer.stop();
		}

		// 释放恢复第一次打开时的所有下载状态
		DownloadDirManager.getInstance().resumeTasks(allPauseTaskIds);
		
		PlayListHolder.getInstance().clear();
		finish();
		log.info(" exit end");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mCurPlayMode is dereferenced here, so the base onCreate must have set it.
		mReportPlayerData = new ReportPlayerData(mCurPlayMode.getReportId());
		mScreenWidth = ToastUtil.getScreenWidth(this);
		mScreenHeight = ToastUtil.getScreenHeight(this);
		
		// 迅雷播放器
		mPlayer = PlayerFactory.create(this);
		initSurfaceHolder();
		
		// Downloads are paused for every play mode except -1.
		if (-1 != mPlayMode) {
			// 记录被暂停的下载任务，退出时恢复
			allPauseTaskIds = DownloadDirManager.getInstance().pauseAllTasks();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (isFirstLoad) {

			if (mCurPlayMode != null && mPlayMode == 2) {
				showWaittingDialog("正在为您获取影片");
			}

			isFirstLoad = false;
		}
	}

	/**
	 * 获取影片对应的播放链接
	 */
	private void getKanKanXVUrl(String key) {
		log.info("player initvideoinfo time:" + System.currentTimeMillis());
		String[] arrays = VodPlayManager.getInstance().splitKey(key);

		// The key must split into GCID, CID and a hex file size, for example a size part "1a"
		// giving 26; any other shape posts error 1200 with no URL, which ends in the source-error
		// toast and exit.
		if (arrays == null || arrays.length != 3) {
			postToMainThread(1200, key);
			
		} else {
			try {
				
				String mGCID = arrays[0];
				String mCID = arrays[1];
				// A size part that isn't hex makes parseLong throw; that exception is only printed
				// and no result is posted.
				long mFileSize = Long.parseLong(arrays[2], 16);

				PlayUrlLoader.getInstance().requestPlayUrl(mGCID, mCID, mFileSize, new PlayUrlLoader.PlayUrlCallback() {
					@Override
					public void onResult(int errorCode, String url) {
						postToMainThread(errorCode, url);
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Moves a lookup result onto the handler's thread. With no URL it goes straight to the error
	 * path; on a free-flow UnicomHelper network a worker thread fetches the free-flow URL, since
	 * that call must stay off the handler's thread.
	 */
	private void postToMainThread(final int errorCode, final String url) {
		
		mCallBackHandler.post(new Runnable() {
			@Override
			public void run() {
				if (url == null) {
					getPlayUrlAndStartPlayTask(errorCode, url);
					
				} else {
					if (UnicomHelper.isUnicomNetwork(XlShareApplication.instance) && UnicomHelper.freeFlowEnabled) {
						new Thread() {
							@Override
							public void run() {
								UnicomResult unicomResult = null;
								if (mCurPlayMode != null) {
									unicomResult = UnicomHelper.getFreeFlowUrl(url, mCurPlayMode.getFileName());
									log.info("netword is 3G and get url is=" + (unicomResult != null ? unicomResult.url : null));
									// A free-flow URL is accepted only when longer than 6
									// characters; otherwise code 1100 with no URL gives the
									// free-flow failure toast and exit.
									if (unicomResult != null && unicomResult.url != null && unicomResult.url.length() > 6) {
										getPlayUrlAndStartPlayTask(1100, unicomResult.url);
										updateUnicomPlayRecord(unicomResult.url);
									} else {
										getPlayUrlAndStartPlayTask(1100, null);
									}
								}
							};
						}.start();
					} else {
						getPlayUrlAndStartPlayTask(errorCode, url);
					}
				}
			}
		});
	}

	private void updateUnicomPlayRecord(String url) {
		UnicomHelper.updatePlayRecord(url);
	}

	/**
	 * 根据获取到的地址启动播放任务，失败时提示并退出
	 * 
	 */
	private void getPlayUrlAndStartPlayTask(final int errorCode, final String url) {
		mCallBackHandler.post(new Runnable() {
			@Override
			public void run() {
				if (url == null) {

					String msg = "";
					if (errorCode == 1100) {
						msg = "网络环境较差，获取免流量套餐信息失败，建议你稍后重试。(1100)";
					} else if (errorCode == 401) {
						msg = "抱歉，您所在的地区，暂时不能提供服务";
					} else {
						msg = "视频源错误，无法进行播放(" + errorCode + ")";
					}
					ToastUtil.showToast(VodXLPlayerActivity.this, msg, 0);
					exit();
				} else {

					log.info("player getUrl and will get playurl and original url=" + url);
					// The media server key is the user id with "b" appended; the server is created
					// once and restarted whenever it isn't running.
					String playKey = UserManager.getInstance().getUserId() + "b";

					if (mMediaServer == null) {
						mMediaServer = MediaServer.getInstance(VodXLPlayerActivity.this,
								AppConfig.appId, playKey);
					}

					if (!mMediaServer.isRunning()) {
						mMediaServer.restart(VodXLPlayerActivity.this,
								AppConfig.appId, playKey);
					}

					if (mReportPlayerData != null) {
						mReportPlayerData.setVodUrl(url);
					}

					mVodUrl = url;

					PlayerSession playContext = PlayListHolder.getInstance().getCurrentSession();
					if (playContext == null) {
						Toast.makeText(VodXLPlayerActivity.this, "播放未知错误", Toast.LENGTH_SHORT).show();
						exit();
						return;
					}

					// When the session holds a play record for the current URL type, its gcid, cid
					// and size go to the media server along with the URL.
					PlayRecord record = playContext.getPlayRecord(mCurPlayMode.getUrlType());
					
					if (null != record) {
						mCurPlayUrl = mMediaServer.getPlayUrl(url, null, record.gcid, record.cid, record.fileSize);
						
					} else {
						mCurPlayUrl = mMediaServer.getPlayUrl(url, null, null, null, 0);
					}

					// Without a surface yet, surfaceCreated starts the player later, because
					// mCurPlayUrl is no longer null.
					if (mIsSurfaceViewCreated) {
						startPlayer();
					}
				}
			}
		});

	}

	/**
	 * 注解：初始化SurfaceView holder holder.addCallback()监听进度，根据状态调用播放器
	 */
	public void initSurfaceHolder() {
		log.info("player initSurfaceHolder begin");
		mSurfaceHolder = mSurfaceView.getHolder(); // 取得holder
		mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
			// True between a surfaceDestroyed and the next surfaceCreated, so a re-created surface
			// is told apart from the first one.
			public boolean isDestroyed = false;

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				mIsSurfaceViewCreated = false;
				log.info("surfaceDestroyed holder=" + holder);
				mSurfaceHolder = null;
				isDestroyed = true;
				// The player can't outlive its surface; surfaceCreated builds a new one.
				destroyPlayer();
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mIsSurfaceViewCreated = true;
				mSurfaceHolder = holder;
				log.info("surfaceCreated holder = " + holder + ",isDestroyed=" + isDestroyed);
				// Returning to a play of type 2 reloads captions and shows the continue dialog
				// unless a resolution switch already shows its own.
				if (isDestroyed && mCurPlayMode != null && 2 == mCurPlayMode.getPlayType() && !isShowingTip) {
					
					if (mVideoCaptionManager != null) {
						mVideoCaptionManager.reload();
					}
					if (mLoadingDialog != null && !mLoadingDialog.isShowing() && !mIsSwithch) {
						showWaittingDialog("正在为您继续播放");
					}
					
				} else if (mCurPlayMode != null && -1 == mCurPlayMode.getPlayType()) {
					// Play type -1 needs no lookup: the URL is built from the play mode and played
					// at once.
					CloudPlayMode pmode = (CloudPlayMode) mCurPlayMode;
					mCurPlayUrl = pmode.getUrlPrefix() + pmode.getUrlSuffix();
					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}
					
					startPlayer();
					return;
				}
				
				log.info("player surfaceCreated before initvideoinfo time=" + System.currentTimeMillis());
				// An unresolved URL starts the lookup, whose result starts the player; a resolved
				// one is played unless a tip is showing.
				if (mCurPlayUrl == null && mCurPlayMode != null) {
					getKanKanXVUrl(mCurPlayMode.getCurrentUrl());
					
				} else if (!isShowingTip) {
					startPlayer();
				}

				isDestroyed = false;
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				log.info("surfaceChanged");
			}
		});

		// The Surface owner will manage its own buffers. 默认值可能是CPU
		// 迅雷播放器要设置PixelFormat.RGBA_8888格式
		if (mPlayer instanceof XlMediaPlayer) {
			mSurfaceHolder.setFormat(PixelFormat.RGBA_8888);
		} else {
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		mScreenObserver.stopObserve();

		// 注解：回到后台时，记录播放时间
		shouldBeginTime = mBeginTime = mSeekBar.getProgress();

		log.info("go to background time =" + "shouldtime：" + shouldBeginTime + " mbegintime=" + mBeginTime);
	}

	@Override
	public void onResume() {
		log.info("onResume begin isSwitchBackGround : , mbStartSystemPlayer :  , mIsServiceBinded : ");
		super.onResume();

		mScreenObserver.checkScreenState(VodXLPlayerActivity.this);
		mScreenObserver.startObserve(VodXLPlayerActivity.this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mLoadingDialog != null)
			mLoadingDialog.dismiss();

		mPlayerAssistant.stop();

		log.info("End onDestroy ");
	}

	/**
	 * 启动播放器
	 */
	private void startPlayer() {
		
		// destroyPlayer runs first so a previous player is released before the new one is made.
		if (mCurPlayMode != null && mReportPlayerData != null) {
			mReportPlayerData.reportStartPlay(mCurPlayMode.getCurrentUrl(), mCurPlayMode.getUrlType());
		}
		
		log.info("player startPlayer mUrl=" + mCurPlayUrl + "mSurfaceHolder=" + mSurfaceHolder);
		// if the playing service exists, stop it first.
		destroyPlayer();

		if (mMediaServer != null) {
			mMediaServer.setStatsListener(new MediaServer.StatsListener() {
				
				@Override
				public void onStats(MediaServerStats stats) {
					
					// Speed is shown and reported only for online plays.
					if (mCurPlayMode != null && mCurPlayMode.isOnline()) {
						if (mReportPlayerData != null) {
							mReportPlayerData.reportSpeed(stats.getSpeed(), stats.getDownloadedSize());
						}
						mPlaySpeed.setText(convertNetSpeed(stats.getSpeed(), 1));
					}
				}
				
				
			}, mVodUrl);
		}
		
		VideoPlayer player = PlayerFactory.create(this);
		mPlayer = player;
		player.setListener(new VideoPlayer.VideoPlayerListener() {

			@Override
			public void onVideoSizeChanged(VideoPlayer player, int width, int height) {
				
				log.info("player onVideoSizeChanged width=" + width + ",height=" + height);
				// Only XlMediaPlayer sizes the surface buffer here; both dimensions must be
				// non-zero.
				if (mPlayer instanceof XlMediaPlayer) {
					mVideoWidth = player.getVideoWidth();
					mVideoHeight = player.getVideoHeight();
					if (mVideoWidth != 0 && mVideoHeight != 0) {
						mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
						mSurfaceView.requestLayout();
					}
				}
			}

			@Override
			public void onSeekComplete(VideoPlayer player) {
				
				log.debug("player onSeekComplete");
				// A finished seek resumes play and ends any resolution switch; with the screen off
				// the player pauses right away and stores screen_pause_player.
				resumePlayer();
				if (mIsSwithch) {
					mLoadingDialog.dismiss();
					mIsSwithch = false;
				}
				showLoadingState(false, 0);
				if (mScreenObserver.isScreenOff()) {// 快进后不亮屏播放
					SharedPrefs.getInstance(VodXLPlayerActivity.this).putBoolean("screen_pause_player", true);
					pausePlayer();
				}
			}

			@Override
			public void onPrepared(VideoPlayer player) {
				
				// for report player stat.
				if (mReportPlayerData != null) {
					mReportPlayerData.reportPrepared();
				}
				mVideoWidth = player.getVideoWidth();
				mVideoHeight = player.getVideoHeight();

				log.info("player onPrepared mVideoWidth=" + mVideoWidth + ",mVideoHeight=" + mVideoHeight);
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}

				// dismiss dialog while prepared.
				mDialogTip.setPlayerPrepared(true);

				if (mVideoWidth != 0 && mVideoHeight != 0) {
					mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
				}

				continueAfterShowTip();
			}

			@Override
			public void onBufferingUpdate(VideoPlayer player, int percent) {
				mTvLoadingDes.setText(String.format(getString(R.string.player_loading_des), percent + "%"));
			}

			@Override
			public boolean onInfo(VideoPlayer player, int what, int extra) {
				log.info("player onInfo what=" + what + ",extra=" + extra);
				switch (what) {

				// Buffering start and end drive the loading state and QoS reports only in play
				// mode 2.
				case 701:
					if (mPlayMode == 2) {
						if (mIsSwithch) {
							mLoadingDialog.dismiss();
						}
						showLoadingState(true, 0);

						String qosinfo2 = mCurPlayMode.getQosInfo();
						if (mReportPlayerData != null) {
							mReportPlayerData.reportBufferingStart(mCallBackHandler, extra, 
									mIsSwithch, mTaskId, mCurPlayMode.getUrlType(), qosinfo2, mPlayingTime);
						}
					}
					break;
					
				case 702:// 缓冲结束
					if (mPlayMode == 2) {

						showLoadingState(false, 0);

						String qosinfo2 = mCurPlayMode.getQosInfo();
						if (mReportPlayerData != null) {
							mReportPlayerData.reportBufferingEnd(mIsSwithch, mTaskId, mCurPlayMode.getUrlType(), qosinfo2);
						}

					}
					break;
					
				case 1002:
					// Ends a resolution switch like onSeekComplete does, without resuming play.
					if (mIsSwithch) {
						mLoadingDialog.dismiss();
						mIsSwithch = false;
					}
					showLoadingState(false, 0);
					if (mScreenObserver.isScreenOff()) {// 切换清晰度后不亮屏播放.
						SharedPrefs.getInstance(VodXLPlayerActivity.this).putBoolean("screen_pause_player", true);
						pausePlayer();
					}
					break;
				}
				return false;
			}

			@Override
			public boolean onError(VideoPlayer player, int what, int extra) {
				log.debug("onError:<" + what + ", " + extra + ">");
				// The error number comes from the media server asynchronously when one exists,
				// else the player's own code is reported; either way onErrorInfo shows a toast and
				// exits.
				if (mMediaServer != null) {
					mMediaServer.queryError(mVodUrl, new MediaServer.ErrorListener() {
						@Override
						public void onError(int errorNO) {
							log.info("player from mediaserver error and errorNO =" + errorNO);
							if (mReportPlayerData != null) {
								mReportPlayerData.reportError(errorNO);
							}
							onErrorInfo(what, extra, errorNO);
						}
					});
				} else {
					if (mReportPlayerData != null) {
						mReportPlayerData.reportError(what);
					}
					onErrorInfo(what, extra, 0);
				}

				if (isFinishing()) {
				}

				return true;
			}

			@Override
			public void onCompletion(VideoPlayer player) {
				
				log.info("complition: all_time:" + mMovieDuration + " curtime=" + mBeginTime);
				
				// The tree hands this player one video (no play list), so the end of it ends the play.
				if(!is_screen_locked) {
					// Message 40 is skipped while the screen lock is on, as everywhere in this
					// class.
					mLayoutOperationHandler.sendEmptyMessage(40);
				}
				
				ToastUtil.showToast(VodXLPlayerActivity.this, "播放完成", 1);
				exit();
			}
		});

		try {
			
			if(!is_screen_locked) {
				mLayoutOperationHandler.sendEmptyMessage(40);
			}
			
			mLayoutOperationHandler.sendEmptyMessage(42);
			
			log.info("player setdatasource time " + System.currentTimeMillis());

			// 注解：准备数据
			mPlayer.setDataSource(this, Uri.parse(mCurPlayUrl));

			// 注解：将mSurfaceHolder传入播放器
			mPlayer.setDisplay(mSurfaceHolder);

			// 注解：设置音频流类型
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			// 注解：异步调用播放器准备
			mPlayer.prepareAsync();

			log.debug("prepareAsync");
			
		} catch (Exception e) {
			e.printStackTrace();
			// The player says so and closes, as on a play error.
			ToastUtil.showToast(VodXLPlayerActivity.this, "播放失败", Toast.LENGTH_SHORT);
			exit();
			return;
		}

		// for report player stat.
		if (mReportPlayerData != null) {
			mReportPlayerData.reportPrepareStart();
		}
	}

	/**
	 * Sends the play-over report, charges the seconds played so far, and clears the duration and
	 * both start positions.
	 */
	private void playOverMovie() {
		playOverReport();
		updateVodTime(true);
		mMovieDuration = 0;
		mBeginTime = 0;
		shouldBeginTime = 0;
	}

	private void onErrorInfo(int what, int extra, int errorNO) {

		// Only -22, 100 and 200 get their own text; other codes show the no-network text when
		// offline, else the code with the media server number. Every case exits.
		switch (what) {
		case -22:
			ToastUtil.showToast(VodXLPlayerActivity.this, "视频源错误，无法进行播放-" + errorNO + ")", 0);
			break;
		case 100:
			ToastUtil.showToast(VodXLPlayerActivity.this, "播放服务终止(" + extra + "-" + errorNO + ")", 0);
			break;
		case 200:
			ToastUtil.showToast(VodXLPlayerActivity.this, "抱歉，您的手机存在兼容性问题，请更换其他手机后重试(" + extra + "-" + errorNO + ")", 0);
			break;
		default:
			if (!ToastUtil.isNetworkAvailable()) {
				ToastUtil.showToast(VodXLPlayerActivity.this, "无网络连接", 0);
			} else {
				ToastUtil.showToast(VodXLPlayerActivity.this, "未知错误(" + what + "-" + errorNO + ")", 0);
			}
			break;
		}

		exit();

		return;
	}

	/**
	 * 准备成功后，开始播放
	 */
	@Override
	protected void continueAfterShowTip() {

		log.info("continueAfterShowTip mBeginTime = " + mBeginTime + "shouldBeginTime = " + shouldBeginTime);

		// Duration comes in milliseconds and is kept in seconds: 125000 becomes 125.
		mMovieDuration = mPlayer.getDuration() / 1000;
		
		if (mReportPlayerData != null) {
			mReportPlayerData.setDuration((int) mMovieDuration);
		}
		
		if (mCurPlayMode != null) {
			mCurPlayMode.setDuration((int) mMovieDuration);
		}
		
		setVideoBeginTime();

		mSeekBar.setMax((int) mMovieDuration);
		mDurationTime.setText(ToastUtil.formatTime((int) mMovieDuration));
		
		mLayoutOperationHandler.sendEmptyMessage(43);

		mStartPausePlay.setBackgroundResource(R.drawable.play_pause_selector);

		disappearInSeconds(6000);

		startTimer();

		// 注解：如果获取播放位置成功，先移动到播放位置
		if (shouldBeginTime >= 0) {
			mBeginTime = shouldBeginTime;
			shouldBeginTime = 0;
		}

		// 注解：如果没有传递播放位置，则取上次播放的位置
		if (mBeginTime == 0) {
			mBeginTime = mCurPlayMode.getPlayedTime();
			log.info("continueAfterShowTip getPlayedTime = " + mBeginTime);
		}

		log.info("continueAfterShowTip mIsSwithch=" + mIsSwithch + ",mBeginTime=" + mBeginTime);
		
		// 注解：清晰度切换时，seek到之前播放处
		if (mIsSwithch) {
			seekToBySecond(mBeginTime, false);

		} else {
			changeScreenSize();
			// Seeks only before the last 5 seconds: with duration 125, a start of 121 fails 121 <
			// 120 and plays from the beginning, while a start of 0 seeks to 0 and still shows the
			// last-play toast.
			if (mBeginTime >= 0 && mBeginTime < mMovieDuration - 5) {
				
				if(!is_screen_locked) {
					mLayoutOperationHandler.sendEmptyMessage(40);
				}
				mLayoutOperationHandler.sendEmptyMessage(42);
				mStartPausePlay.setBackgroundResource(R.drawable.play_pause_selector);
				seekToBySecond(mBeginTime, false);

				toastShowLastPlayTime(mBeginTime);
			}
		}

		// 延迟300毫秒后开始播放
		mCallBackHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mPlayer != null) {
					mPlayer.start();
					// the base's state: 4 playing (play records are kept only past 1), 5 paused
					mStatus = 4;
				}
			}
		}, 300);

		hideNavigationBar();
	}

	// 注解：获取时间的定时器
	private class PlaybackProgressTask extends TimerTask {
		@Override
		public void run() {
			if (mPlayer != null){
				try {
					if (mPlayer.isPlaying()) {
						mHasPlayedTime += 1;
						
						// 注解：记录播放位置，来给sendMessage()传递播放位置
						int msec = mPlayer.getCurrentPosition();
						mPlayingTime = msec / 1000;
						
						if (0 != mMovieDuration && !mSeekBar.isPressed()) {// 如果影片播放长度不为0.SeekBar不被拖动
							mCallBackHandler.sendEmptyMessage(101);
						}
						if (!isExpAvail && mCurPlayMode.isTrialPlay()) {
							mCallBackHandler.sendEmptyMessage(UPDATE_TRIAL_TIME);
						}
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 注解：开启计时器，每隔1000毫秒更新播放信息
	 */
	private void startTimer() {
		// The progress timer is made once, but every call restarts billing.
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(new PlaybackProgressTask(), 0, 1000);
		}

		startVodTimer();
	}
	
	private Timer mVodTimer; // 计费timer
	private static final int MSG_FLAG_BILLING = 104; // 计费消息
	private static final int UPDATE_TRIAL_TIME = 105; // 试看剩余时间
	/**
	 * Read by onGotLastPlayPos; continueAfterShowTip uses the same 5 as a literal.
	 */
	private static final int MOVIE_TIME_DISTANCE = 5; // 影片结束前不再跳转的秒数
	
	private void startVodTimer() {
		// Billing runs only for a VOD play; the queued billing message is replaced with one adding
		// 0 seconds, which charges any seconds not yet reported.
		if (isPlayingVod()) {

			BillingApi.log("startVodTimer,启动计费timer: " + mCurPlayMode.getFileName());
			if (mVodTimer == null) {
				mVodTimer = new Timer();
			}
			mCallBackHandler.removeMessages(MSG_FLAG_BILLING);
			mCallBackHandler.sendMessage(mCallBackHandler.obtainMessage(MSG_FLAG_BILLING, 0, 0));
		}
	}

	@Override
	public void changeScreenSize() {
		int width = 0;
		int height = 0;
		// An unknown video size, or a player that throws, leaves the layout unchanged.
		try {
			width = mPlayer.getVideoWidth();
			height = mPlayer.getVideoHeight();
			if (width == 0 || height == 0) {
				return;
			}
		} catch (Exception e) {
			return;
		} catch (Throwable t) {
			return;
		}

		if (mScreenType > 2) {
			mScreenType = 0; // 超出范围时重置为0
		}

		log.info("changeScreenSize mScreenType=" + mScreenType);
		mPlayScreen.setBackgroundResource(mScreenId[mScreenType]);
		if (2 == mScreenType) { // 直接填充
			width = mScreenWidth;
			height = mScreenHeight;

		} else if (0 != mScreenType) { // 等比缩放
			// Type 1 fits the side that limits: video 640x480 on a 1920x1080 screen gives 921600 >
			// 691200, so width = 640*1080/480 + 0.5 = 1440 at height 1080; video 1280x720 ties and
			// fits the width, 720*1920/1280 + 0.5 giving height 1080.
			if (mScreenWidth * height > mScreenHeight * width) { // 按高度适配
				width = (int) (((float) width) * mScreenHeight / height + 0.5);
				height = mScreenHeight;

			} else { // 按宽度适配
				height = (int) (((float) height) * mScreenWidth / width + 0.5);
				width = mScreenWidth;
			}
		}

		ViewGroup.LayoutParams mLayoutParams = mSurfaceView.getLayoutParams();
		mLayoutParams.width = width;
		mLayoutParams.height = height;
		mSurfaceView.setLayoutParams(mLayoutParams);

		if(!is_screen_locked) {
			mPlayerLayout.setVisibility(View.VISIBLE);
		}
	}

	// 注解：播放
	@Override
	public void resumePlayer() {
		// Only a paused player is started. updateVodTime(false) adds 0 seconds but resets
		// mSysTimeLatestReport to now, so the paused span is never charged.
		if (mPlayer != null && !mPlayer.isPlaying()) {
			log.info("player resumePlayer");
			try {
				mPlayer.start();
				mStatus = 4;
			} catch (Exception e) {
				e.printStackTrace();
			}
			disappearInSeconds(6000);
			mStartPausePlay.setBackgroundResource(R.drawable.play_pause_selector);

			updateVodTime(false);
		}
	}

	@Override
	public void pausePlayer() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			// The billing call must come before pause(), since updateVodTime counts seconds only
			// while the player still reports playing.
			mBeginTime = mPlayingTime;
			log.info("player pause and mBeginTime=" + mBeginTime);

			updateVodTime(true);

			try {
				mPlayer.pause();
				mStatus = 5;
			} catch (Exception e) {
				e.printStackTrace();
			}
			disappearInSeconds(6000);
			mStartPausePlay.setBackgroundResource(R.drawable.play_start_selector);
		}
	}

	/**
	 * Nulling mPlayer makes the null checks elsewhere skip a released player.
	 */
	private void destroyPlayer() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
		}
	}

	/*
	 * 快进
	 */
	public void seekToBySecond(int msec, boolean isDrag) {
		if (isDrag && mReportPlayerData != null) {
			mReportPlayerData.reportSeek(true);
		}
		if (mPlayer != null) {
			if (mPlayMode != -1) {
				showLoadingState(true, 0);
			}
			mPlayer.seekTo(msec * 1000);
		}
	}

	/** A drag of the seek bar or a seek gesture. */
	@Override
	protected void seekToBySecond(int seconds) {
		seekToBySecond(seconds, true);
	}

	@Override
	protected void switchVideoResolution(int resolution) {
		switchVideoResolution(resolution, getString(R.string.player_switching_video));
	}

	protected void switchVideoResolution(int urltype, String msg) {
		mLayoutOperationHandler.sendEmptyMessage(41);
		showWaittingDialog(msg);

		// The current position becomes both start fields so continueAfterShowTip seeks back to it
		// in the new resolution.
		shouldBeginTime = mBeginTime = mPlayingTime;

		if (mPlayer != null && mPlayer.isPlaying()) {
			updateVodTime(true);
		}

		destroyPlayer();

		if (2 == mCurPlayMode.getPlayType() && mReportPlayerData != null) {

			mReportPlayerData.reportQos(mCurPlayMode.getUrlType(), mCurPlayMode.getQosInfo());
			mReportPlayerData.reportSwitchResolution();
			mReportPlayerData.reportPlayCount(this, mCurPlayMode.getCurrentUrl(), mHasPlayedTime);
		}

		mCurPlayMode.setUrlType(urltype);
		resolutionView.setResolution(urltype);
		// The URL for the new type is looked up in the play mode's urls by type and resolved like
		// the first one; mIsSwithch is set before the posted result can run.
		String url = mCurPlayMode.urls.get(mCurPlayMode.getUrlType());
		log.info("player switchVideoResolution and urlType=" + mCurPlayMode.getUrlType() + " url=" + url + " ");

		getKanKanXVUrl(url);
		mIsSwithch = true;
	}

	/**
	 * 注解：当获得上次播放位置
	 */
	@Override
	public void onGotLastPlayPos(final int last_play_pos) {
		log.info("onGotLastPlayPos last_play_pos = " + last_play_pos);
		// While playing, the position is applied at once if inside the duration less
		// MOVIE_TIME_DISTANCE: with duration 600, 594 seeks and 595 doesn't. Otherwise it waits in
		// shouldBeginTime for continueAfterShowTip.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mCallBackHandler.post(new Runnable() {
				@Override
				public void run() {
					// 当mPlayer已经运行之后，立刻跳转到上次播放的位置
					if (mMovieDuration > 0 && last_play_pos > 0 && last_play_pos < (mMovieDuration - MOVIE_TIME_DISTANCE)) {
						seekToBySecond(last_play_pos, false);
					}
				}
			});

		} else {
			shouldBeginTime = last_play_pos;
		}
	}

	@Override
	protected void resumePlayerAfterFirstGuide() {
		// With no player, a new one is built through startPlayer; otherwise the paused one
		// resumes.
		if (mPlayer == null) {
			if (mLoadingDialog != null && !mLoadingDialog.isShowing() && !mIsSwithch) {
				showWaittingDialog("正在为您继续播放");
			}
			startPlayer();

		} else {
			resumePlayer();
		}
	}

	@Override
	protected void tryToLaunchPlayer() {
		if (mCurPlayMode != null) {
			// Lookup starts first; for mode 2 the dialog then shows, or its text changes if
			// already visible.
			getKanKanXVUrl(mCurPlayMode.getCurrentUrl());

			// 注解：显示waittingDialog
			if (mCurPlayMode != null && mPlayMode == 2) {

				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.setLoadingText("正在为您获取影片");
				} else {
					showWaittingDialog("正在为您获取影片");
				}
			}
		}
	}
	
	private void updateVodTime(boolean isStop) {
		updateVodTime(isStop, false);
	}

	private void updateVodTime(boolean isStop, boolean isLastCharge) {
		BillingApi.log("updateVodTime: 开始扣费=" + isStop + ",最后一次扣费=" + isLastCharge);
		
		// Does nothing when billing isn't running. A stop adds whole seconds since the last
		// billing message, 45.9 s giving 45; the send replaces any queued billing message,
		// including a scheduled next charge.
		if (mVodTimer != null) {
			// 正在播放时，上报距上次上报经过的秒数，否则为0
			int addTime = isStop && mPlayer != null && mPlayer.isPlaying() ? 
					(int) ((System.currentTimeMillis() - mSysTimeLatestReport) / 1000) : 0;
			mCallBackHandler.removeMessages(MSG_FLAG_BILLING);
			mCallBackHandler.sendMessage(mCallBackHandler.obtainMessage(MSG_FLAG_BILLING, addTime, isLastCharge ? 1 : 0));
		}
	}
	
	/**
	 * Runs on the billing Timer thread and posts its outcomes back through mCallBackHandler.
	 */
	private class BillingTask extends TimerTask {
		private int playedSeconds;
		private boolean isLastCharge;

		public BillingTask(int playedSeconds, boolean isLastCharge) {
			this.playedSeconds = playedSeconds;
			this.isLastCharge = isLastCharge;
		}

		@Override
		public void run() {
			BillingResult result = BillingApi.charge(playedSeconds, mTotalTimePlayed, UrlUtils.getParam(mVodUrl, "g"), UrlUtils.getParam(mVodUrl, "cc"), mCurPlayMode.getFileName());

			// A failed charge retries in 300 s with arg1 300, counting those seconds as played,
			// unless it was the final one.
			if (result == null) {
				if (!isLastCharge) {
					mCallBackHandler.sendMessageDelayed(mCallBackHandler.obtainMessage(MSG_FLAG_BILLING, 300, 0), 300 * 1000);
				}
			} else {
				mReportTotalTimePlayed = mTotalTimePlayed;

				// No time at all refuses the play; only extra time left shows a notice and goes
				// on.
				if (result.timeLeft + result.extraTimeLeft <= 0) {
					mCallBackHandler.sendEmptyMessage(102);
				} else {

					if (result.timeLeft <= 0 && result.extraTimeLeft > 0) {
						mCallBackHandler.sendEmptyMessage(103);
					}

					// 判断播放器是否处于正常开始播放状态
					if (mPlayer != null && mPlayer.isPlaying()) {
						int interval = computeInterval(result);
						BillingApi.log("发送下次扣费的消息：interval=" + interval);
						mCallBackHandler.sendMessageDelayed(mCallBackHandler.obtainMessage(MSG_FLAG_BILLING, interval, 0), interval * 1000);
					}
					stopVodTimer();
				}
			}
		}

		/**
		 * Charges more often as time runs low: 7200 s or more left gives 1800, 1800 or more gives
		 * 900, less gives half, 600 giving 300 and 1 giving the floor of 1.
		 */
		private int computeInterval(BillingResult result) {
			long leftSeconds = result.timeLeft + result.extraTimeLeft;
			int delaySeconds;
			if (leftSeconds >= 60 * 60 * 2) {
				delaySeconds = 60 * 30;

			} else if (leftSeconds >= 60 * 30) {
				delaySeconds = 60 * 15;

			} else {
				delaySeconds = (int) leftSeconds / 2;
				if (delaySeconds <= 0) {
					delaySeconds = 1;
				}
			}
			return delaySeconds;
		}

		/**
		 * 仅仅在本次播放最后一次扣费后才停止计时
		 */
		private void stopVodTimer() {
			// Only the final charge stops the timer; later billing messages find mVodTimer null
			// and are ignored.
			if (isLastCharge) {
				BillingApi.log("stopVodTimer，本次播放计费完成");
				mVodTimer.cancel();
				mVodTimer = null;
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// 回到桌面时，如果正在播放，则上报计费时间
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				updateVodTime(true);
			}
		}
	}
	
	private boolean isPlayingVod() {
		// True when the play mode isn't -1 and the current session's tag is empty;
		// getCurrentSession is dereferenced, so a session must exist.
		return !(-1 == mPlayMode || !TextUtils.isEmpty(PlayListHolder.getInstance().getCurrentSession().getTag()));
	}
}
