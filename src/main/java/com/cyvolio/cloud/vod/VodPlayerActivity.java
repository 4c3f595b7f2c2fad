/*
 * Plays the MediaItem from the intent and keeps the player, the surface, the timers and the play
 * records in step. onCreate wires the view's listeners and a surface callback, then
 * startupThroughSourceType either sets the address of a local file at once or asks the vod service
 * first. checkReadyToPlay creates one MediaPlayerProxy only when the surface is ready, the address
 * is known and no player exists, so the surface callback and the startup path can arrive in either
 * order. resetPlayer releases the player and clears the address, and every episode change, retry
 * and definition pick goes through it before starting again.
 */
package com.cyvolio.cloud.vod;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.protocol.playback.ResultStatus;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.util.ReceiverHelper;
import com.cyvolio.cloud.util.UrlConfig;
import com.cyvolio.cloud.util.task.TaskCallbackAdapter;
import com.cyvolio.cloud.vod.data.BatchInfoListener;
import com.cyvolio.cloud.vod.data.CanVodListener;
import com.cyvolio.cloud.vod.data.CanVodResponse;
import com.cyvolio.cloud.vod.data.EpisodeInfo;
import com.cyvolio.cloud.vod.data.VideoFormat;
import com.cyvolio.cloud.vod.data.VideoSourceType;
import com.cyvolio.cloud.vod.data.VodBatchItem;
import com.cyvolio.cloud.vod.data.VodBatchItemResult;
import com.cyvolio.cloud.vod.data.VodBatchRequest;
import com.cyvolio.cloud.vod.data.VodBatchResponse;
import com.cyvolio.cloud.vod.data.VodLink;
import com.cyvolio.cloud.vod.data.VodPlayInfo;
import com.cyvolio.cloud.vod.data.VodRequestManager;
import com.cyvolio.cloud.vod.libscomponent.LibDownloadListener;
import com.cyvolio.cloud.vod.libscomponent.PlayerLibHelper;
import com.cyvolio.mediaplayer.MediaPlayerProxy;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The video player. Plays the MediaItem handed in its intent (VodManager.EXTRA_MEDIA_ITEM): a
 * local file at once, an online video once the vod service says it can be played. The player view
 * shows the controls; the listeners of this package drive them, and player events come back through
 * PlayerMessageHandler on mUIHandler. Where each episode was left is kept in the play records.
 */
public class VodPlayerActivity extends Activity {
	public static final String TAG = VodPlayerActivity.class.getSimpleName();
	/**
	 * Volume is shown as a percentage of the stream's maximum.
	 */
	static final int AUDIO_PROGRESS_BAR_MAX = 100;
	/**
	 * Posted after prepareAsync; resetPlayer and suspendPlayer remove it, so only a prepare still
	 * pending after 30 s sends the failure message.
	 */
	static final int PREPARE_TIMEOUT_MS = 30000;
	/**
	 * The progress runnable reposts itself at this interval.
	 */
	static final int PROGRESS_INTERVAL_MS = 1000;

	VodPlayerView mVodPlayerView;
	MediaItem mVodPlayerParams;
	MediaPlayerProxy mMediaPlayer;
	Handler mUIHandler;

	/**
	 * Position in ms, stored when pausing so saveRecord has it while the player is not running;
	 * resetPlayer sets it back to 0.
	 */
	int mCurPlayPos = 0;
	/**
	 * While it is 0, startPlayer, seekToPlayer and saveRecord do nothing; resetPlayer sets it back
	 * to 0.
	 */
	int mVideoDuration = 0;
	int mCurAudioProgress = 0;
	int mVideoWidth = 0;
	int mVideoHeight = 0;
	int mBufferTimes = 0;
	/**
	 * Time from startup to the first start, measured once in startPlayer.
	 */
	long mFirstBufferDuration = 0;
	private long mPrepareStartTime = 0;

	boolean mIsChangingEpisode = false;
	boolean isSeeking = false;
	boolean isBuffering = false;
	/**
	 * While true, saveRecord writes nothing.
	 */
	boolean isLogout = false;
	/**
	 * Set and cleared by the surface callback; it is one of the three conditions checkReadyToPlay
	 * waits for.
	 */
	private boolean mSurfaceReady = false;
	private boolean mScreenFull = false;
	/**
	 * Null until startup sets it and again after resetPlayer, so checkReadyToPlay cannot prepare a
	 * stale address.
	 */
	private String mPlayUrl;

	/**
	 * Compared with each link's url to colour the chosen row of the episode list.
	 */
	String mSelectedEpisodeUrl;
	BaseAdapter mEpisodeListAdapter;
	PlayCommand mPlayCMD = PlayCommand.Play_Prepare_Start;
	List<Integer> mPausedTaskIds;

	String mLibDownloadUrl;
	final BroadcastReceiver mLibDownloadReceiver = new LibDownloadDoneReceiver(this);
	final LibDownloadListener mDownloadManagerListener = new LibErrorCallback(this);
	final TaskCallbackAdapter mOnCrackCallback = new EpisodeCrackCallback(this);

	final Runnable mStartPlayOnPreparedRunnable = new DelayedStartRunnable(this);
	/**
	 * Sends 77894, the same message that a player error or a failed prepare sends, so all three
	 * end in the same handling.
	 */
	final Runnable mPrepareTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			LOG("prepare timed out");
			mUIHandler.sendEmptyMessage(77894);
		}
	};
	/**
	 * Once a second, sends the player position and the clock time as hh:mm to the handler and
	 * posts itself again. The chain ends after the player is released and the field is null, and
	 * the handler callbacks are removed as well.
	 */
	private final Runnable mProgressRunnable = new Runnable() {
		@Override
		public void run() {
			if (mMediaPlayer != null) {
				Message msg = mUIHandler.obtainMessage(77892);
				Bundle data = new Bundle();
				data.putInt("bundle_key_progress", mMediaPlayer.getCurrentPosition());
				data.putString("bundle_key_time", DateFormat.format("kk:mm", new Date()).toString());
				data.putInt("bundle_key_speed", -1);
				msg.setData(data);
				msg.sendToTarget();
				mUIHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
			}
		}
	};
	private final NetworkStateReceiver mNetworkReceiver = new NetworkStateReceiver(this);

	static void LOG(String message) {
		Log.d(TAG, message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which the window feature rules require.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mVodPlayerParams = (MediaItem) getIntent().getSerializableExtra(VodManager.EXTRA_MEDIA_ITEM);
		// Without a media item or a current episode there is nothing to play, so the screen closes
		// before any view or receiver is set up.
		if (mVodPlayerParams == null || mVodPlayerParams.getCurEpisode() == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_vod_player);
		// Created on the main thread, so its messages and posted runnables run there.
		mUIHandler = new Handler(new PlayerMessageHandler(this));
		mVodPlayerView = (VodPlayerView) findViewById(R.id.vod_player_view);

		AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The maximum is kept at least 1 for the division: a maximum of 15 and a volume of 9 give
		// 9 * 100 / 15 = 60.
		int max = Math.max(1, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		mCurAudioProgress = audio.getStreamVolume(AudioManager.STREAM_MUSIC) * AUDIO_PROGRESS_BAR_MAX / max;
		mVodPlayerView.initListener(mCurAudioProgress, DateFormat.format("kk:mm", new Date()).toString(),
				mVodPlayerParams, new ControlBarClickListener(this), new TouchGestureHandler(this),
				new VideoSeekBarListener(this), new VolumeSeekBarListener(this));
		mVodPlayerView.initTitle(mVodPlayerParams);
		initEpisodeList();

		mVodPlayerView.createSurfaceView();
		// The surface can arrive before or after the address: on creation a player that already
		// exists gets the display, and checkReadyToPlay may then create the player. Destroying the
		// surface pauses playback.
		mVodPlayerView.getSurfaceHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mSurfaceReady = true;
				if (mMediaPlayer != null) {
					try {
						mMediaPlayer.setDisplay(holder);
					} catch (Exception e) {
						LOG("setDisplay failed " + e);
					}
				}
				checkReadyToPlay();
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				mSurfaceReady = false;
				pausePlayer();
			}
		});
		ReceiverHelper.register(mNetworkReceiver);
		// Passes true because this is the screen's first start.
		startupThroughSourceType(true);
		offerPlayerLib();
	}

	/**
	 * While the player library is not installed, asks its service for the package of each CPU build
	 * (kept in UrlConfig, whose MD5 the install checks) and offers this phone's; its confirm button
	 * downloads it (LibDownloadConfirmListener).
	 */
	private void offerPlayerLib() {
		// Nothing is offered once a player library version is known.
		if (!TextUtils.isEmpty(PlayerLibHelper.getLibsVersion(this))) {
			return;
		}
		HttpRequest request = new HttpRequest(UrlConfig.getPlayerLibInfoUrl());
		request.setCallback(new HttpCallback() {
			@Override
			public void onResponse(int code, Object result, Map<String, List<String>> headers, HttpRequest r) {
				try {
					// A body that is not JSON or lacks any of the four keys ends here, and then no
					// dialog is shown.
					JSONObject lib = new JSONObject(String.valueOf(result));
					UrlConfig.setPlayerLib(lib.getString("url"), lib.getString("md5"), lib.getString("x86_url"),
							lib.getString("x86_md5"));
				} catch (JSONException e) {
					LOG("no player library offered: " + code);
					return;
				}
				// The dialog is built on the main thread through mUIHandler; the screen may have
				// closed while the request ran.
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						if (isFinishing() || isDestroyed()) {
							return;
						}
						// An x86 CPU gets the x86 package, and every other CPU gets the default
						// one.
						mLibDownloadUrl = MediaPlayerProxy.CPU_ABI_X86.equals(MediaPlayerProxy.getCpuABI())
								? UrlConfig.getX86PlayerLibUrl() : UrlConfig.getPlayerLibUrl();
						mVodPlayerView.showOneButtonDialog(getString(R.string.vod_player_lib_title),
								getString(R.string.vod_player_lib_offer), new LibDownloadConfirmListener(VodPlayerActivity.this),
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										LOG("player library declined");
									}
								});
					}
				});
			}
		});
		// The request runs on its own thread, so the answer arrives off the main thread.
		new Thread(request, "player-lib-info").start();
	}

	private void initEpisodeList() {
		final EpisodeInfo episode = mVodPlayerParams.getCurEpisode();
		final List<VodLink> links = episode.getBatchList();
		// Without a batch list no adapter is made, and getEpisodeResource then returns null for
		// every position.
		if (links == null || links.isEmpty()) {
			return;
		}
		mSelectedEpisodeUrl = episode.cid;
		mEpisodeListAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return links.size();
			}

			@Override
			public Object getItem(int position) {
				return links.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled row when it is a TextView.
				TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(VodPlayerActivity.this);
				VodLink link = links.get(position);
				// Rows are numbered from 1: position 0 shows episode 1.
				row.setText(getString(R.string.vod_episode_number, position + 1));
				row.setTextColor(link.url.equals(mSelectedEpisodeUrl) ? 0xff33b5e5 : 0xffffffff);
				row.setPadding(16, 16, 16, 16);
				return row;
			}
		};
		mVodPlayerView.initEpisodeList(mEpisodeListAdapter, mSelectedEpisodeUrl, new EpisodeItemClickListener(this));
	}

	/**
	 * Starts the current episode: a local file plays at once, an online one after the vod service
	 * answers. first is true for the screen's first start.
	 */
	void startupThroughSourceType(boolean first) {
		EpisodeInfo episode = mVodPlayerParams.getCurEpisode();
		mVodPlayerView.setFirstLoadingLock(true, mVodPlayerParams);
		mVodPlayerView.showFirstLoading(R.string.vod_first_loading, new LoadingCallback() {
			@Override
			public void onLoadingCanceled() {
				finish();
			}
		});
		// The start time that startPlayer uses to measure the first buffering.
		mPrepareStartTime = System.currentTimeMillis();
		// An item whose source type is local, or an episode marked local, plays from its path
		// without asking the service.
		if (VodManager.isLocalPlay(mVodPlayerParams.sourceType) || episode.isLocal) {
			setPlayUrl(VodManager.getPlayUrl(episode));
			checkReadyToPlay();
		} else {
			getOnlineVideoUrl();
		}
	}

	/** Asks the vod service whether the current episode can be played online, then plays it. */
	void getOnlineVideoUrl() {
		final EpisodeInfo episode = mVodPlayerParams.getCurEpisode();
		// Without a network no request is made and the error shows at once.
		if (!isNetworkConnected()) {
			suspendPlayer(R.string.vod_no_network);
			return;
		}
		mVodPlayerView.setPlayErrorLock(false);
		final Object key = new Object();
		VodRequestManager.getInstance().getVodInfo(episode.title, episode.cid, episode.gcid, episode.fileSize,
				episode.playUrl, episode.format == null ? VideoFormat.flv : episode.format, key, new CanVodListener() {
					@Override
					public void onCanVodResult(int result, int ret, Object tag, VodPlayInfo info, CanVodResponse response) {
						// Answers that arrive after the screen closed or the episode changed are
						// dropped; episodes are compared by identity, so the check depends on the
						// episode object in place when the request was sent.
						if (isFinishing() || mVodPlayerParams.getCurEpisode() != episode) {
							return;
						}
						// Only a result and a ret both equal to 0 count as playable; anything else
						// suspends playback and offers a retry.
						if (result == 0 && ret == 0) {
							setPlayUrl(VodManager.getPlayUrl(episode));
							checkReadyToPlay();
							requestDefinitions(episode);
						} else {
							suspendPlayer(R.string.play_error);
							mVodPlayerView.showOneButtonDialog(getString(R.string.play_error),
									getString(R.string.vod_retry_message), new RetryDialogClickListener(VodPlayerActivity.this),
									new CancelListener(VodPlayerActivity.this));
						}
					}
				});
	}

	/**
	 * Asks the play service for the definitions of the episode and hands them to the view, the
	 * playing one marked; a pick plays the episode at that definition from where it is. With one
	 * definition (or none) the button is off.
	 */
	private void requestDefinitions(final EpisodeInfo episode) {
		final VodBatchItem item = new VodBatchItem();
		item.srcUrl = episode.playUrl;
		item.cid = episode.cid;
		item.gcid = episode.gcid;
		item.fileSize = episode.fileSize;
		VodBatchRequest request = new VodBatchRequest();
		request.items = Collections.singletonList(item);
		request.format = episode.format;
		VodRequestManager.getInstance().requestBatchInfo(new Object(), request, new BatchInfoListener() {
			@Override
			public void onBatchInfoResult(int result, int ret, VodBatchRequest r, VodBatchResponse response) {
				if (isFinishing() || mVodPlayerParams.getCurEpisode() != episode) {
					return;
				}
				// The answer is looked up by the item's id; a missing response, map or entry gives
				// an empty list.
				VodBatchItemResult info = response == null || response.resultMap == null ? null : response.resultMap.get(item.id);
				List<Integer> qualities = info == null || info.qualities == null ? Collections.<Integer>emptyList() : info.qualities;
				int[] bitrates = new int[qualities.size()];
				for (int i = 0; i < bitrates.length; i++) {
					bitrates[i] = qualities.get(i);
				}
				// For example, offered definitions [720, 1080] and a stored 480 make 720 the
				// episode's definition.
				if (bitrates.length > 0 && !qualities.contains(episode.defaultQuality)) {
					// the video lacks the episode's definition: it plays at the first one it has
					episode.defaultQuality = bitrates[0];
				}
				// Saving the record before playRetry keeps the position in the play records,
				// because resetPlayer zeroes the in-memory position and duration.
				mVodPlayerView.initDefinitionList(bitrates, episode.defaultQuality, new DefinitionChoiceListener() {
					@Override
					public void onDefinitionChosen(int bitrate) {
						mVodPlayerView.switchDefinitionChoiceWindow();
						episode.defaultQuality = bitrate;
						mVodPlayerView.setSelectedDefinition(bitrate);
						saveRecord();
						playRetry();
					}
				});
				mVodPlayerView.setSelectedDefinition(episode.defaultQuality);
				// The button is shown only when there is more than one definition to choose from.
				mVodPlayerView.showDefinitionChoice(bitrates.length > 1, true);
			}
		});
	}

	void setPlayUrl(String url) {
		mPlayUrl = url;
	}

	String getPlayUrl() {
		return mPlayUrl;
	}

	/** Prepares the player once both the surface and the address are there. */
	void checkReadyToPlay() {
		// Called from both the surface callback and startup, so the second of the two creates the
		// player; the null check keeps it to a single player.
		if (!mSurfaceReady || mPlayUrl == null || mMediaPlayer != null) {
			return;
		}
		mMediaPlayer = new MediaPlayerProxy();
		mMediaPlayer.setOnPreparedListener(new PreparedListener(this));
		mMediaPlayer.setOnCompletionListener(new CompletionListener(this));
		mMediaPlayer.setOnInfoListener(new InfoListener(this));
		mMediaPlayer.setOnBufferingUpdateListener(new BufferingUpdateListener(this));
		mMediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
		mMediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));
		// Returning true marks the error as handled, and the error goes to the handler as message
		// 77894.
		mMediaPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				LOG("onError " + what + "/" + extra);
				mUIHandler.sendEmptyMessage(77894);
				return true;
			}
		});
		try {
			mMediaPlayer.setDataSource(mPlayUrl);
			mMediaPlayer.setDisplay(mVodPlayerView.getSurfaceHolder());
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.prepareAsync();
			// The timeout is armed only once prepareAsync has been called without throwing.
			mUIHandler.postDelayed(mPrepareTimeoutRunnable, PREPARE_TIMEOUT_MS);
		} catch (Exception e) {
			LOG("prepare failed " + e);
			mUIHandler.sendEmptyMessage(77894);
		}
	}

	boolean isPlaying() {
		try {
			return mMediaPlayer != null && mMediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	void startPlayer() {
		mPlayCMD = PlayCommand.Play_Prepare_Start;
		// Starts only when a player exists, it is not already playing and the duration is known.
		if (mMediaPlayer != null && !isPlaying() && mVideoDuration > 0) {
			// Measured only once per screen: a prepare started at t = 1000 and a first start at t
			// = 3500 give 2500 ms. The start time is zeroed afterwards.
			if (mFirstBufferDuration == 0 && mPrepareStartTime > 0) {
				mFirstBufferDuration = System.currentTimeMillis() - mPrepareStartTime;
				mPrepareStartTime = 0;
			}
			mMediaPlayer.start();
			mVodPlayerView.setMainButtonPlay(false);
			startUpdateTimerTask();
		}
	}

	void pausePlayer() {
		if (isPlaying()) {
			mMediaPlayer.pause();
			// Keeps the position so saveRecord has it while the player is paused.
			mCurPlayPos = mMediaPlayer.getCurrentPosition();
		}
		// The button shows play whenever a player exists, even if it was not playing.
		if (mMediaPlayer != null) {
			mVodPlayerView.setMainButtonPlay(true);
		}
	}

	void stopPlayer() {
		stopUpdateTimerTask();
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
				LOG("stop " + e);
			}
		}
	}

	boolean seekToPlayer(int position) {
		if (mMediaPlayer == null || mVideoDuration <= 0) {
			return false;
		}
		try {
			// The target is clamped to the video: with a 60000 ms duration, 75000 becomes 60000
			// and -500 becomes 0.
			mMediaPlayer.seekTo(Math.max(0, Math.min(position, mVideoDuration)));
			return true;
		} catch (IllegalStateException e) {
			return false;
		}
	}

	void startUpdateTimerTask() {
		// Removing the runnable first keeps a single progress chain, even if this is called twice.
		mUIHandler.removeCallbacks(mProgressRunnable);
		mUIHandler.post(mProgressRunnable);
	}

	void stopUpdateTimerTask() {
		mUIHandler.removeCallbacks(mProgressRunnable);
	}

	void clearMediaPlayerListeners() {
		if (mMediaPlayer != null) {
			mMediaPlayer.setOnPreparedListener(null);
			mMediaPlayer.setOnCompletionListener(null);
			mMediaPlayer.setOnInfoListener(null);
			mMediaPlayer.setOnBufferingUpdateListener(null);
			mMediaPlayer.setOnSeekCompleteListener(null);
			mMediaPlayer.setOnVideoSizeChangedListener(null);
			mMediaPlayer.setOnErrorListener(null);
		}
	}

	/** Drops the player so the next start prepares a new one. */
	void resetPlayer() {
		// Pending timeout and start runnables are removed, so none of them runs against a released
		// player.
		mUIHandler.removeCallbacks(mPrepareTimeoutRunnable);
		mUIHandler.removeCallbacks(mStartPlayOnPreparedRunnable);
		stopUpdateTimerTask();
		// The listeners are cleared before release, so no callback arrives for the old player.
		clearMediaPlayerListeners();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		// Clearing the address makes checkReadyToPlay wait for the next startup to set one.
		mPlayUrl = null;
		mCurPlayPos = 0;
		mVideoDuration = 0;
		isBuffering = false;
		isSeeking = false;
	}

	/** Stops at an error: the controls lock and the message shows where the video would be. */
	void suspendPlayer(int messageId) {
		mUIHandler.removeCallbacks(mPrepareTimeoutRunnable);
		stopUpdateTimerTask();
		pausePlayer();
		mIsChangingEpisode = false;
		mVodPlayerView.hideCircleLoading();
		mVodPlayerView.setBottomBarLock(false, mVodPlayerParams);
		mVodPlayerView.setFirstLoadingLock(false, mVodPlayerParams);
		mVodPlayerView.setPlayErrorLock(true);
		// While the first-loading screen shows, the error appears in it; otherwise it appears as a
		// long toast.
		if (mVodPlayerView.isFirstLoadingShown()) {
			mVodPlayerView.showFirstLoadingError(getString(messageId));
		} else {
			showToast(messageId, Toast.LENGTH_LONG);
		}
	}

	void playRetry() {
		mVodPlayerView.setPlayErrorLock(false);
		resetPlayer();
		startupThroughSourceType(false);
	}

	void playNext() {
		// The position is saved before the player is reset for the next episode.
		saveRecord();
		if (mVodPlayerParams.moveNext()) {
			changeEpisode();
		} else {
			// Moving past the last episode closes the player.
			finish();
		}
	}

	void playPre() {
		saveRecord();
		// At the first episode the record is saved and nothing else changes.
		if (mVodPlayerParams.movePrevious()) {
			changeEpisode();
		}
	}

	private void changeEpisode() {
		// The reset must come first, because checkReadyToPlay builds no new player while the old
		// one exists.
		resetPlayer();
		mVodPlayerView.initTitle(mVodPlayerParams);
		startupThroughSourceType(false);
	}

	void showToast(int messageId, int duration) {
		Toast.makeText(this, messageId, duration).show();
	}

	void finishDelay(int delayMs) {
		mUIHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, delayMs);
	}

	VodLink getEpisodeResource(int position) {
		// Null for positions outside the list and when no episode list exists.
		if (mEpisodeListAdapter == null || position < 0 || position >= mEpisodeListAdapter.getCount()) {
			return null;
		}
		return (VodLink) mEpisodeListAdapter.getItem(position);
	}

	int getAudioProgress() {
		return mCurAudioProgress;
	}

	boolean isFirstBuffering() {
		return mVodPlayerView.isFirstLoadingShown();
	}

	VideoSourceType getVodResourceFrom() {
		return mVodPlayerParams.sourceType;
	}

	void reportVodFormat(ResultStatus status, String detail) {
		EpisodeInfo episode = mVodPlayerParams.getCurEpisode();
		StatReporter2.reportVodSession(mVodPlayerParams.sourceType, status.name() + ":" + detail, mPlayUrl,
				episode == null ? null : episode.cid);
	}

	/** The window's brightness, 0..255; the system's setting while the window follows it. */
	static float getScreenBrightness(Activity activity) {
		float level = activity.getWindow().getAttributes().screenBrightness;
		// A negative value means the window follows the system setting; otherwise 0..1 is scaled,
		// so 0.5 gives 127.5.
		if (level >= 0) {
			return level * 255f;
		}
		// The system setting is used, with 128 when it cannot be read.
		return android.provider.Settings.System.getInt(activity.getContentResolver(),
				android.provider.Settings.System.SCREEN_BRIGHTNESS, 128);
	}

	/** Sets this window's brightness, 0..255, leaving the system's setting alone. */
	static void setScreenBrightness(int level, Activity activity) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// Clamped to 1..255 and scaled to 0..1: 0 becomes 1/255 and 300 becomes 1.0.
		params.screenBrightness = Math.max(1, Math.min(255, level)) / 255f;
		activity.getWindow().setAttributes(params);
	}

	int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * Scales the picture: 1 fills the screen, 2 fits the video in it keeping its shape.
	 */
	void setSurfaceViewScale(int mode) {
		int sw = getScreenWidth(this);
		int sh = getScreenHeight(this);
		int w = sw;
		int h = sh;
		// Fit mode needs a known video size; any other mode, or an unknown size, uses the whole
		// screen.
		if (mode == 2 && mVideoWidth > 0 && mVideoHeight > 0) {
			// Compares the aspect ratios in long to avoid overflow. A 1920x1080 screen with a
			// 640x480 video gives 921600 > 691200, so the width becomes 640 * 1080 / 480 = 1440 at
			// the full height of 1080.
			if ((long) sw * mVideoHeight > (long) sh * mVideoWidth) {
				w = mVideoWidth * sh / mVideoHeight;
			} else {
				h = mVideoHeight * sw / mVideoWidth;
			}
		}
		// Any mode other than 1, including an unknown one, counts as not full.
		mScreenFull = mode == 1;
		mVodPlayerView.setScreenSize(mScreenFull, w, h);
	}

	void changeVideoScreenSize() {
		// Switches between fill and fit.
		setSurfaceViewScale(mScreenFull ? 2 : 1);
	}

	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * On a network change during online play: no network pauses; a mobile network pauses and asks
	 * whether to go on.
	 */
	void checkNetworkEnvironmentPlaying() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// With no network the player pauses and a toast appears.
		if (info == null || !info.isConnected()) {
			pausePlayer();
			showToast(R.string.vod_no_network, Toast.LENGTH_LONG);
		} else if (info.getType() != ConnectivityManager.TYPE_WIFI && isPlaying()) {
			pausePlayer();
			mVodPlayerView.showWifiNotifyDialog(getString(R.string.vod_mobile_network_title),
					getString(R.string.vod_mobile_network_message), getString(R.string.vod_go_on),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(android.content.DialogInterface dialog, int which) {
							dialog.dismiss();
							startPlayer();
						}
					}, new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(android.content.DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					}, null);
		}
	}

	/** Keeps where the current episode was left in the play records. */
	void saveRecord() {
		EpisodeInfo episode = mVodPlayerParams.getCurEpisode();
		// Nothing is stored before the duration is known or after logout.
		if (episode == null || isLogout || mVideoDuration <= 0) {
			return;
		}
		// The live position is used while playing, and the one stored at pause otherwise.
		episode.lastPlayPos = isPlaying() ? mMediaPlayer.getCurrentPosition() : mCurPlayPos;
		episode.duration = mVideoDuration;
		VodManager.savePlayRecord(episode, mVodPlayerParams.sourceType);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onCreate may have finished the screen before the view existed, and then there is nothing
		// to pause.
		if (mVodPlayerParams != null && mVodPlayerView != null) {
			mPlayCMD = PlayCommand.Play_Prepare_Pause;
			pausePlayer();
			saveRecord();
		}
	}

	@Override
	protected void onDestroy() {
		// A null handler means onCreate returned early, so no receivers were registered and no
		// player exists.
		if (mUIHandler != null) {
			ReceiverHelper.unregister(mNetworkReceiver);
			// Unregistering a receiver that was never registered throws IllegalArgumentException,
			// which is only logged here.
			try {
				LocalBroadcastManager.getInstance(this).unregisterReceiver(mLibDownloadReceiver);
			} catch (IllegalArgumentException e) {
				LOG("lib receiver was not registered");
			}
			resetPlayer();
			// Drops every remaining runnable and message, including a pending finishDelay and the
			// progress chain.
			mUIHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
