/*
 * Drives the full-screen playback controller: it looks up its child views, wires their clicks, the
 * seek bar and the lock button, and turns those actions into calls on the inherited player and
 * playlist. initViews must run before bindListeners, because the listeners are attached to the
 * fields initViews assigns. Three popups, for episode, quality and subtitle selection, are sized
 * from the measured top and bottom panels and reopen the controller when they close. The player
 * side calls the public update methods to keep the play button, progress, next button, selection
 * buttons and last-playtime hint in step. The subtitle popup's current selection is the shared
 * state that restoreSubtitle, hideSubtitle and the popup callbacks all read or reset.
 */
package com.cyvolio.video.business.player.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.caption.data.CaptionListPo;
import com.cyvolio.video.business.caption.manager.CaptionListManager;
import com.cyvolio.video.business.caption.manager.CaptionPreferenceManager;
import com.cyvolio.video.business.caption.widget.CaptionMediaPlayerListener;
import com.cyvolio.video.business.caption.widget.CaptionTextView;
import com.cyvolio.video.business.detail.data.MovieType;
import com.cyvolio.video.business.player.common.PlayerStatReporter;
import com.cyvolio.video.business.player.config.PlayerConfig;
import com.cyvolio.video.business.player.constant.DisplayMode;
import com.cyvolio.video.business.player.constant.PlayEntrance;
import com.cyvolio.video.business.player.constant.VideoQuality;
import com.cyvolio.video.business.player.data.Episode;
import com.cyvolio.video.business.player.data.IPlayerVideoItem;
import com.cyvolio.video.business.player.util.PlayerUtil;
import com.cyvolio.video.business.player.util.TimeUtil;
import com.cyvolio.video.business.player.util.UIUtil;
import com.cyvolio.video.business.player.view.ClockView;
import com.cyvolio.video.business.player.view.EpisodeSelectionPopupView;
import com.cyvolio.video.business.player.view.GestureLightView;
import com.cyvolio.video.business.player.view.GestureSeekView;
import com.cyvolio.video.business.player.view.GestureVolumeView;
import com.cyvolio.video.business.player.view.LockView;
import com.cyvolio.video.business.player.view.PowerView;
import com.cyvolio.video.business.player.view.QualitySelectionPopupView;
import com.cyvolio.video.business.player.view.SubtitleSelectionPopupView;
import com.cyvolio.video.business.player.view.VideoProgressBar;
import com.cyvolio.video.framework.logging.Log;
import com.cyvolio.video.support.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class ControllerViewFullScreen extends AControllerView {

	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 上面板
	private RelativeLayout topLayout;

	private RelativeLayout backLayout;
	
	private TextView titleText;
	
	private LinearLayout extraInfoLayout;
	
	private PowerView powerView;
	
	private ClockView clockView;
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 下面板
	private RelativeLayout bottomLayout;
	
	private ImageView playbackButton;
	
	private ImageView nextButton;
	
	private LinearLayout operationInfoLayout;
	
	private RelativeLayout episodeSelectionLayout;
	
	private TextView episodeSelectionText;
	
	private RelativeLayout qualitySelectionLayout;
	
	private TextView qualitySelectionText;
	
	private RelativeLayout subtitleSelectionLayout;
	
	private TextView subtitleSelectionText;
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 进度条面板
	private RelativeLayout videoProgressLayout;
	
	private TextView currentTimeText;
	
	private TextView totalTimeText;
	
	private VideoProgressBar videoProgressBar;
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 锁屏
	private LockView lockView;
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 中央播放
	private RelativeLayout centerPlayLayout;

	private ImageView centerPlayIcon;

	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 字幕
	private CaptionTextView subtitleView;

	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 上次播放时间
	private RelativeLayout lastPlaytimeLayout;
	
	private TextView lastPlaytimeText;
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 选集
	private EpisodeSelectionPopupView episodeSelectionPopup;
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 清晰度
	private QualitySelectionPopupView qualitySelectionPopup;
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 字幕
	private SubtitleSelectionPopupView subtitleSelectionPopup;
	
	/**
	 * Fetches the caption list for the current part; showSubtitleSelection is its only caller and
	 * builds the subtitle popup from its result.
	 */
	private CaptionListManager captionListManager;
	
	/// 弹出框间距
	private final int topInset = 40;
	
	private final int bottomInset = 10;
	
	private final int leftInset = 60;
	
	private final int rightInset = 60;
	
	/// 弹出框间距(备选样式)
	private final int topInsetAlt = 40;
	
	/**
	 * Gap kept between a button-anchored popup (quality, and the movie/variety episode layout) and
	 * the bottom panel.
	 */
	private final int bottomInsetAlt = 10;
	
	/// 弹出框间距(第二备选样式)
	private final int topInsetSecond = 40;
	
	/**
	 * Gap kept between the wide episode or subtitle popup and the bottom panel.
	 */
	private final int bottomInsetSecond = 10;

	/**
	 * Horizontal margins of the wide popups, so their width is the view width minus 120 and they
	 * sit centred.
	 */
	private final int leftInsetAlt = 60;
	
	private final int rightInsetAlt = 60;
	
	/**
	 * Set when a caption-list request starts and cleared in its callback, so repeated taps on the
	 * subtitle button send only one request at a time.
	 */
	private boolean captionLoading = false;
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	public ControllerViewFullScreen(Context context) {
		super(context);
	}

	public ControllerViewFullScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ControllerViewFullScreen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	void initViews() {
		
		// Every cast below assumes the inflated layout holds a view of that exact type under each
		// id; a mismatch fails here with a ClassCastException.
		topLayout = (RelativeLayout)findViewById(R.id.layout_controller_top);
		backLayout = (RelativeLayout)findViewById(R.id.layout_back);
		titleText = (TextView)findViewById(R.id.tv_title);
		extraInfoLayout = (LinearLayout)findViewById(R.id.layout_extra_info);
		powerView = (PowerView)findViewById(R.id.power_view);
		clockView = (ClockView)findViewById(R.id.clock_view);
		
		bottomLayout = (RelativeLayout)findViewById(R.id.layout_controller_bottom);
		playbackButton = (ImageView)findViewById(R.id.iv_video_playback);
		nextButton = (ImageView)findViewById(R.id.iv_video_next);
		operationInfoLayout = (LinearLayout)findViewById(R.id.layout_operation_info);
		episodeSelectionLayout = (RelativeLayout)findViewById(R.id.layout_episode_selection);
		episodeSelectionText = (TextView)findViewById(R.id.tv_episode_selection);
		qualitySelectionLayout = (RelativeLayout)findViewById(R.id.layout_quality_selection);
		qualitySelectionText = (TextView)findViewById(R.id.tv_quality_selection);
		subtitleSelectionLayout = (RelativeLayout)findViewById(R.id.layout_subtitle_selection);
		subtitleSelectionText = (TextView)findViewById(R.id.tv_subtitle_selection);
		
		videoProgressLayout = (RelativeLayout)findViewById(R.id.layout_video_progress);
		currentTimeText = (TextView)findViewById(R.id.tv_video_progress_current_time);
		totalTimeText = (TextView)findViewById(R.id.tv_video_progress_total_time);
		videoProgressBar = (VideoProgressBar)findViewById(R.id.seekbar_video_progress);
		
		lockView = (LockView)findViewById(R.id.lock_view);
		
		centerPlayLayout = (RelativeLayout)findViewById(R.id.layout_center_play);
		centerPlayIcon = (ImageView)findViewById(R.id.iv_center_play);
		
		subtitleView = (CaptionTextView)findViewById(R.id.tv_subtitle);
		// 按字幕位置设置并水平居中
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)subtitleView.getLayoutParams();
		// The vertical rule comes from the user's caption position preference; applySubtitleLayout
		// applies it again later on fresh params.
		lp.addRule(CaptionPreferenceManager.getTextPosition());
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		subtitleView.setLayoutParams(lp);
		
		lastPlaytimeLayout = (RelativeLayout)findViewById(R.id.layout_last_playtime);
		lastPlaytimeText = (TextView)findViewById(R.id.tv_last_playtime);

		episodeSelectionPopup = new EpisodeSelectionPopupView(getContext());

		qualitySelectionPopup = new QualitySelectionPopupView(getContext());
		
		subtitleSelectionPopup = new SubtitleSelectionPopupView(getContext());

		// These three gesture views are fields of the base class, filled in here from this layout.
		gestureLightView = (GestureLightView)findViewById(R.id.gesture_light_view);
		gestureVolumeView = (GestureVolumeView)findViewById(R.id.gesture_volume_view);
		gestureSeekView = (GestureSeekView)findViewById(R.id.gesture_seek_view);
		
		// Each controller instance owns its own caption list manager.
		captionListManager = new CaptionListManager();
	}

	/**
	 * The lock callback updates both the controller lock and the player's screen lock, then calls
	 * show() so the new state appears at once.
	 */
	@Override
	void bindListeners() {

		backLayout.setOnClickListener(clickListener);
		playbackButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
		episodeSelectionLayout.setOnClickListener(clickListener);
		qualitySelectionLayout.setOnClickListener(clickListener);
		subtitleSelectionLayout.setOnClickListener(clickListener);
		centerPlayLayout.setOnClickListener(clickListener);
		videoProgressBar.setOnSeekBarChangeListener(seekBarListener);
		
		lockView.setCallback(new LockView.Callback() {
			
			@Override
			public void onLockChanged(boolean locked) {
				
				if (locked) {
					setControllerLock(locked);
					player.setScreenLocked(locked);
					show();
				} else {
					setControllerLock(locked);
					player.setScreenLocked(locked);
					show();
				}
			}
		});
		
		// Closing the episode popup clears the button's selected look, and the controller is shown
		// again only when it is still on screen.
		episodeSelectionPopup.setCallback( 
			new EpisodeSelectionPopupView.Callback() {
				
				@Override
				public void onDismiss() {
					episodeSelectionLayout.setSelected(false);
					if (isShowing()) {
						show();
					}
				}
				
				@Override
				public void onEpisodeSelected(final IPlayerVideoItem selected) {
					
					episodeSelectionPopup.dismiss();

					final IPlayerVideoItem current = playlist.getCurrentItem();
					// Picking the episode already playing does nothing, as does a null current or
					// selected item.
					if (current != null && selected != null &&
						current.getIndex() != selected.getIndex()) {
						
						if (PlayerUtil.needsNetwork(playlist.getItem(selected.getIndex()))) {
							
							// Playback is paused before the network check. Of the four callbacks,
							// the first and third switch to the episode and play it, the second
							// resumes the paused video, and the fourth leaves full screen.
							player.pause();
							
							NetworkHelper.getInstance().checkNetworkAccess(getContext(), NetworkHelper.AccessType.PLAY_ACCESS, 
								new Runnable() {
									
									@Override
									public void run() {
										// switchToItem returns the item that becomes current, and
										// onEpisodeChanged gets it along with the old item before
										// play starts.
										final IPlayerVideoItem target = playlist.switchToItem(selected.getIndex());
										player.onEpisodeChanged(target, current);
										player.play(target, PlayEntrance.PLAY_ENTRANCE_EPISODE_CHANGED);
									}
								},
								
								new Runnable() {
								
									@Override
									public void run() {
										player.start();
									}
								},
								
								new Runnable() {
								
									@Override
									public void run() {
										final IPlayerVideoItem target = playlist.switchToItem(selected.getIndex());
										player.onEpisodeChanged(target, current);
										player.play(target, PlayEntrance.PLAY_ENTRANCE_EPISODE_CHANGED);
									}
								},
								
								new Runnable() {
									
									@Override
									public void run() {
										player.exitDisplayMode(DisplayMode.FULLSCREEN);
									}
								}
							);
							
							
						} else {
							// Items that need no network switch and play at once, with no pause.
							final IPlayerVideoItem target = playlist.switchToItem(selected.getIndex());
							player.onEpisodeChanged(target, current);
							player.play(target, PlayEntrance.PLAY_ENTRANCE_EPISODE_CHANGED);
						}
					}
				}
			}
		);
		
		qualitySelectionPopup.setCallback(
			new QualitySelectionPopupView.Callback() {
			
				@Override
				public void onDismiss() {
					qualitySelectionLayout.setSelected(false);
					if (isShowing()) {
						show();
					}
				}
				
				@Override
				public void onQualitySelected(final VideoQuality quality) {
					
					qualitySelectionPopup.dismiss();

					final VideoQuality previousQuality;
					final IPlayerVideoItem current = playlist.getCurrentItem();
					if (current != null) {
						previousQuality = current.getQuality();
					} else {
						previousQuality = null;
					}
					// The quality changes only when both the old and the new value are non-null
					// and differ; choosing the current quality just closes the popup.
					if (previousQuality != null && quality != null && previousQuality != quality) {
						
						if (PlayerUtil.needsNetwork(current)) {
						
							player.pause();
							
							NetworkHelper.getInstance().checkNetworkAccess(getContext(), NetworkHelper.AccessType.PLAY_ACCESS,
								new Runnable() {
							
									@Override
									public void run() {
										// The player is told of the change before the item's
										// quality is overwritten, so the old value is still on the
										// item at that point; the same item is then played again
										// at the new quality.
										player.onQualityChanged(current, quality, previousQuality);
										current.setQuality(quality);
										player.play(current, PlayEntrance.PLAY_ENTRANCE_QUALITY_CHANGED);
									}
								},
								
								new Runnable() {
								
									@Override
									public void run() {
										player.start();
									}
								},
								
								new Runnable() {
								
									@Override
									public void run() {
										player.onQualityChanged(current, quality, previousQuality);
										current.setQuality(quality);
										player.play(current, PlayEntrance.PLAY_ENTRANCE_QUALITY_CHANGED);
									}
								},
								
								new Runnable() {
									
									@Override
									public void run() {
										player.exitDisplayMode(DisplayMode.FULLSCREEN);
									}
								}
							);
							
						} else {
							player.onQualityChanged(current, quality, previousQuality);
							current.setQuality(quality);
							player.play(current, PlayEntrance.PLAY_ENTRANCE_QUALITY_CHANGED);
						}
					} 
				}
			}
		);
		
		subtitleSelectionPopup.setCallback( 
			new SubtitleSelectionPopupView.Callback() {
				
				@Override
				public void onSubtitleSelected(SubtitleSelectionPopupView.SubtitlePo po) {
					if (PlayerConfig.DEBUG) {
						Log.d("onSubtitleSelected >> " + po);
					}
					// Choosing a subtitle shows a "subtitles on" toast and starts drawing the
					// caption at once.
					ToastUtil.showToast(getContext(), "字幕已开启", 17);
					showSubtitle(po.caption);
				}
				
				@Override
				public void onLoadStart(SubtitleSelectionPopupView.SubtitlePo po) {
					if (PlayerConfig.DEBUG) {
						Log.d("onSubtitleDownloading >> " + po);
					}
				}

				@Override
				public void onLoadSuccess(SubtitleSelectionPopupView.SubtitlePo po) {
					if (PlayerConfig.DEBUG) {
						Log.d("onSubtitleDownloadedSuccess >> " + po);
					}
				}

				@Override
				public void onLoadFailed(SubtitleSelectionPopupView.SubtitlePo po) {
					if (PlayerConfig.DEBUG) {
						Log.d("onSubtitleDownloadedFailure >> " + po);
					}
					// A failed caption download only shows a "subtitle load failed" toast; the
					// current subtitle state is left as it is.
					ToastUtil.showToast(getContext(), "字幕加载失败", 17);
				}
				
				@Override
				public void onSubtitleUnselected(SubtitleSelectionPopupView.SubtitlePo po) {
					if (PlayerConfig.DEBUG) {
						Log.d("onSubtitleCancelled >> " + po);
					}
					ToastUtil.showToast(getContext(), "字幕已关闭", 17);
					// Passing true also clears the popup's selection, so a later restoreSubtitle
					// does not bring this subtitle back.
					hideSubtitle(true);
				}

				@Override
				public void onDismiss() {
					subtitleSelectionLayout.setSelected(false);
					if (isShowing()) {
						show();
					}
				}
			}
		);
	}

	/**
	 * Shows the controller rather than toggling it. When the controller is locked only the lock
	 * button comes up; the top, bottom and progress panels stay invisible.
	 */
	@Override
	void toggleControllerVisibility() {

		if (lockView.isLocked()) {
			lockView.showLock();
		} else {
			lockView.showLockFor(0);
		}

		// 锁屏时只显示锁按钮
		boolean locked = isControllerLocked();
		if (!locked) {
			topLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			videoProgressLayout.setVisibility(View.VISIBLE);
		} else {
			topLayout.setVisibility(View.INVISIBLE);
			bottomLayout.setVisibility(View.INVISIBLE);
			videoProgressLayout.setVisibility(View.INVISIBLE);
		}
		
		player.onControllerShown();
	}

	/**
	 * Hides the lock and all three panels, and closes any open popup so none is left floating over
	 * bare video.
	 */
	@Override
	void hideController() {
		
		lockView.hideLock();

		topLayout.setVisibility(View.INVISIBLE);
		bottomLayout.setVisibility(View.INVISIBLE);
		videoProgressLayout.setVisibility(View.INVISIBLE);

		if (episodeSelectionPopup.isShowing()) {
			episodeSelectionPopup.dismiss();
		}
		if (qualitySelectionPopup.isShowing()) {
			qualitySelectionPopup.dismiss();
		}
		if (subtitleSelectionPopup.isShowing()) {
			subtitleSelectionPopup.dismiss();
		}

		// The system UI is hidden again only when the base class asks for it and the current item
		// needs network.
		if (shouldHideSystemUi() && PlayerUtil.needsNetwork(player.getVideoItem())) {
			UIUtil.hideSystemUi(host);
		}
		
		player.onControllerHidden();
	}
	
	/**
	 * Position and duration are read fresh from the player. With duration 0 and position 0 the
	 * fraction is NaN, which setProgressFraction's range check rejects, so nothing changes.
	 */
	@Override
	void refreshProgress() {

		long position = player.getCurrentPosition();
		long duration = player.getDuration();
		if (position >= 0 && position <= duration) {
			setProgressFraction((float)position/duration);
		}
	}

	/**
	 * Unlike togglePlayback this only switches the player state and does not show the controller.
	 */
	@Override
	void togglePlayPause() {
		
		if (player.isPlaying()) {
			player.pause();
		} else {
			player.start();
		}
	}

	/**
	 * Dispatches on the clicked view's id to the private handlers below; any other id is ignored.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_back: 
				exitFullScreen();
				break;
				
			case R.id.iv_video_playback: 
				togglePlayback(); 
				break;
				
			case R.id.iv_video_next: 
				playNextEpisode(); 
				break;
				
			case R.id.layout_episode_selection:
				showEpisodeSelection(); 
				break;
				
			case R.id.layout_quality_selection:
				showQualitySelection(); 
				break;
				
			case R.id.layout_subtitle_selection:
				showSubtitleSelection(); 
				break;
				
			case R.id.layout_center_play:
				onCenterPlayClick();
				break;
			}
		}
	};

	/**
	 * While a drag is in progress the tracking flag stops setProgressFraction from moving the
	 * thumb, so the thumb stays under the finger.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
			setVideoProgressTrackingTouch(false);
			
			int progress = seekBar.getProgress();
			int max = seekBar.getMax();
			if (progress >= 0 && progress <= max) {
				// The bar position is scaled to the player duration, e.g. progress 500 of max 1000
				// on a 600000-long video seeks to 300000; playback then resumes and the seek is
				// reported.
				int seekPosition = (int)((float)progress/max * player.getDuration());
				player.seekTo(seekPosition);
				player.start();
				
				PlayerStatReporter.getInstance().reportSeek();
			}
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
			setVideoProgressTrackingTouch(true);
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			
			// Each user drag step calls show() again so the controller stays up during the drag.
			if (fromUser && isShowing()) {
				show();
			}
		}
	};
	
	private void exitFullScreen() {
		
		player.exitDisplayMode(DisplayMode.FULLSCREEN);
	}
	
	/**
	 * Pausing calls show(0) and starting calls show(), so the controller is reshown both ways with
	 * different arguments.
	 */
	private void togglePlayback() {
		
		if (player.isPlaying()) {
			player.pause();
			show(0);
		} else {
			player.start();
			show();
		}
	}
	
	private void playNextEpisode() {
		
		player.playNext();
	}

	private void showEpisodeSelection() {
		
		// The popup opens only when the playlist has at least two items.
		if (playlist.getItemCount() >= 2) {
			int popupWidth, popupHeight, popupOffsetX = 0, popupComputedOffsetX, popupOffsetY = 0;
	
			int parentWidth = this.getMeasuredWidth();
			int parentHeight = this.getMeasuredHeight();
			int topHeight = topLayout.getMeasuredHeight();
			int bottomHeight = bottomLayout.getMeasuredHeight();
			int usefulHeight = parentHeight - topHeight - bottomHeight - topInset - bottomInset;
	
			// Movies and variety shows get the compact button-anchored layout 0; any other type,
			// or a null type, gets the wide layout 1.
			int layoutType = -1;
			String movieType = playlist.getMovieInfo().movieType;
			if (movieType != null) {
				if (MovieType.MOVIE.equals(movieType) || MovieType.VARIETY.equals(movieType)) {
					layoutType = 0;
				} else {
					layoutType = 1;
				}
			} else {
				layoutType = 1;
			}
			
			if (layoutType == 0) { // 备选样式
				// The popup is 1.2 times the button width and grows by one single-line row per
				// playlist item plus a fixed bottom margin, capped at the free height.
				popupWidth = (int)(episodeSelectionLayout.getMeasuredWidth() * 1.2);
				popupHeight = getContext().getResources().getDimensionPixelSize(R.dimen.player_controller_popupwindow_listview_bottom_margin) + 
							  getContext().getResources().getDimensionPixelSize(R.dimen.player_controller_episode_selection_item_singleline_height) * playlist.getItemCount();
				// Example: view 720 high, top panel 80, bottom panel 100 gives a free height of
				// 720-80-100-40-10 = 490, so a 600 list is cut to 490.
				if (popupHeight >= usefulHeight) {
					popupHeight = usefulHeight;
				}
				popupComputedOffsetX = UIUtil.getViewLeftOnScreen(episodeSelectionLayout);
				// Centres the wider popup over the button: a 100-wide button gives a 120-wide
				// popup shifted 10 to the left of the button's screen left.
				popupOffsetX = popupComputedOffsetX - (popupWidth - episodeSelectionLayout.getMeasuredWidth())/2;
				// The offset leaves the popup's height, the bottom panel and a 10 gap below it,
				// e.g. 720-300-10-100 = 310.
				popupOffsetY = parentHeight - popupHeight - bottomInsetAlt - bottomHeight;
			} else {
				if (layoutType == 1) { // 第二备选样式
					// The wide layout fills the free height and the view width minus both side
					// margins, centred horizontally.
					popupWidth = parentWidth - leftInsetAlt - rightInsetAlt;
					popupHeight = usefulHeight;
					popupOffsetX = (parentWidth - popupWidth)/2;
					popupOffsetY = parentHeight - popupHeight - bottomInsetSecond - bottomHeight;
				} else {
					popupWidth = popupHeight = 0;
				}
			}
	
			episodeSelectionPopup.setLayoutMode(layoutType);
			episodeSelectionPopup.show(episodeSelectionLayout, playlist, popupOffsetX, popupOffsetY, popupWidth, popupHeight);
			episodeSelectionLayout.setSelected(true);
			
			// The layout mode is set before show so the popup lays out its items in the chosen
			// style.
			show(0);
		}
	}
	
	/**
	 * Null qualities are dropped, and the popup opens only when at least two remain; they are
	 * listed from the lowest getLevel to the highest.
	 */
	private void showQualitySelection() {
		
		IPlayerVideoItem item = playlist.getCurrentItem();
		if (item != null) {
			Set<VideoQuality> qualities = item.getQualities();
			if (qualities != null) {
				List<VideoQuality> qualityList = new ArrayList<VideoQuality>();
				for (VideoQuality quality : qualities) {
					if (quality != null) {
						qualityList.add(quality);
					}
				}
				if (qualityList.size() > 1) {
					Collections.sort(qualityList, 
						new Comparator<VideoQuality>() {
						
						    @Override
						    public int compare(VideoQuality lhs, VideoQuality rhs) {
						    	// Compares the levels directly rather than subtracting them, so
						    	// the result cannot overflow.
						    	return lhs.getLevel() < rhs.getLevel() ? -1 : lhs.getLevel() > rhs.getLevel() ? 1 : 0;
						    }
						}
					);
					
					int popupWidth, popupHeight, popupOffsetX = 0, popupComputedOffsetX, popupOffsetY = 0;
					int parentHeight = this.getMeasuredHeight();
					int topHeight = topLayout.getMeasuredHeight();
					int bottomHeight = bottomLayout.getMeasuredHeight();
					int usefulHeight = parentHeight - topHeight - bottomHeight - topInset - bottomInset;
					// Sized and placed like the compact episode popup, with one quality row per
					// entry; the current quality is passed in so the popup can mark it.
					popupWidth = (int)(qualitySelectionLayout.getMeasuredWidth() * 1.2);
					popupHeight = getContext().getResources().getDimensionPixelSize(R.dimen.player_controller_popupwindow_listview_bottom_margin) + 
								  getContext().getResources().getDimensionPixelSize(R.dimen.player_controller_quality_selection_item_height) * qualityList.size();
					if (popupHeight >= usefulHeight) {
						popupHeight = usefulHeight;
					}
					popupComputedOffsetX = UIUtil.getViewLeftOnScreen(qualitySelectionLayout);
					popupOffsetX = popupComputedOffsetX - (popupWidth - qualitySelectionLayout.getMeasuredWidth())/2;
					popupOffsetY = parentHeight - popupHeight - bottomInsetAlt - bottomHeight;
					
					qualitySelectionPopup.show(qualitySelectionLayout, qualityList, item.getQuality(), popupOffsetX, popupOffsetY, popupWidth, popupHeight);
					qualitySelectionLayout.setSelected(true);
					
					show(0);
				}
			}
		}
	}
	
	/**
	 * Needs a current item whose part has both a non-empty gcid and cid, and a name taken from the
	 * title or, if that is empty, the file name; without these the tap does nothing.
	 */
	private void showSubtitleSelection() {

		IPlayerVideoItem item = playlist.getCurrentItem();
		Episode.Part part = item != null ? item.getPart() : null;

		if (item == null 
				|| part == null 
				|| TextUtils.isEmpty(part.gcid) 
				|| TextUtils.isEmpty(part.cid)) {
			return;
		}

		String videoName = null;
		
		if (!TextUtils.isEmpty(item.getTitle())) {
			videoName = item.getTitle();
		} else if (!TextUtils.isEmpty(item.getFileName())) {
			videoName = item.getFileName();
		}		
		
		if (TextUtils.isEmpty(videoName)) {
			return;
		}

		String gcid = part.gcid;
		String cid = part.cid;
		
		// A request already in flight makes the tap a no-op; the flag is cleared only in onLoaded.
		if (captionLoading) {
			return;
		}
		
		captionLoading = true;
		
		captionListManager.load(videoName, gcid, cid, 
			new CaptionListManager.OnLoadCaptionListListener() {
				
				@Override
				public void onLoaded(List<CaptionListPo> captionList) {

					captionLoading = false;

					// An empty or null list shows a "failed to get subtitle list" toast instead of
					// the popup.
					if (captionList != null && captionList.size() > 0) {

						int popupWidth, popupHeight, popupOffsetX, popupOffsetY;
						
						int parentWidth = getMeasuredWidth();
						int parentHeight = getMeasuredHeight();
						int topHeight = topLayout.getMeasuredHeight();
						int bottomHeight = bottomLayout.getMeasuredHeight();
						int usefulHeight = parentHeight - topHeight - bottomHeight - topInset - bottomInset;

						// The subtitle popup uses the same wide geometry as episode layout 1,
						// measured when the list arrives rather than when the button was tapped.
						popupWidth = parentWidth - leftInsetAlt - rightInsetAlt;
						popupHeight = usefulHeight;
						popupOffsetX = (parentWidth - popupWidth)/2;
						popupOffsetY = parentHeight - popupHeight - bottomInsetSecond - bottomHeight;
						
						List<SubtitleSelectionPopupView.SubtitlePo> subtitles = 
							new ArrayList<SubtitleSelectionPopupView.SubtitlePo>();
						// Each caption entry is wrapped in a popup item that holds it in its
						// caption field, which the selection callbacks later pass to showSubtitle.
						for (CaptionListPo captionPo : captionList) {
							SubtitleSelectionPopupView.SubtitlePo subtitlePo = 
								new SubtitleSelectionPopupView.SubtitlePo();
							subtitlePo.caption = captionPo;
							subtitles.add(subtitlePo);
						}
						subtitleSelectionPopup.show(subtitleSelectionLayout, subtitles, popupOffsetX, popupOffsetY, popupWidth, popupHeight);
						subtitleSelectionLayout.setSelected(true);
						
						show(0);
					} else {
						ToastUtil.showToast(getContext(), "获取字幕列表失败", 17);
					}
				}
			}
		);
	}

	/**
	 * The centre button only starts playback; setPlayingState hides it once the player reports
	 * playing.
	 */
	private void onCenterPlayClick() {

		player.start();
		show();
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	// 公开接口
	public void setTitle(String title) {
		
		// A null or empty title leaves the previous title on screen.
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}
	}
	
	/**
	 * Fractions outside 0 to 1, NaN included, are ignored.
	 */
	public void setProgressFraction(float fraction) {
		
		if (fraction >= 0 && fraction <= 1) {
			
			// The bar's progress is the fraction of its max, e.g. 0.25 of 1000 gives 250.
			int progressMsec = (int)(fraction * videoProgressBar.getMax());
			if (!isVideoProgressTrackingTouch()) {
				videoProgressBar.setProgress(progressMsec);
			}

			// The time labels come straight from the player, not from the fraction, and are
			// skipped when the position is negative or past the duration.
			long position = player.getCurrentPosition();
			long duration = player.getDuration();
			if (position >= 0 && position <= duration) {
				currentTimeText.setText(TimeUtil.formatTime((int)position, TimeUtil.DEFAULT_FORMAT));
				totalTimeText.setText(TimeUtil.formatTime((int)duration, TimeUtil.DEFAULT_FORMAT));
			}
		}
	}
	
	/**
	 * Swaps the button between pause and play icons; it is enabled only when the player can do the
	 * action the icon offers, and the centre play button shows only while not playing.
	 */
	public void setPlayingState(boolean isPlaying) {
		
		if (isPlaying) {
			
			playbackButton.setBackgroundResource(R.drawable.player_controller_video_pause_selector);
			
			if (player.canPause()) {
				playbackButton.setEnabled(true);
			} else {
				playbackButton.setEnabled(false);
			}
			
			centerPlayLayout.setVisibility(View.GONE);
			
		} else {
			
			playbackButton.setBackgroundResource(R.drawable.player_controller_video_start_selector);
			
			if (player.canStart()) {
				playbackButton.setEnabled(true);
			} else {
				playbackButton.setEnabled(false);
			}
			
			centerPlayLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void updateNextButton() {
		
		if (player.hasNextEpisode()) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
	}

	/**
	 * The episode button shows only when the player enables episode selection, and its label is
	 * set again each time it is shown.
	 */
	public void updateEpisodeSelection() {
		
		if (player.isEpisodeSelectionEnabled()) {
			episodeSelectionText.setText(R.string.player_select_episode);
			episodeSelectionLayout.setVisibility(View.VISIBLE);
		} else {
			episodeSelectionLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The button shows the current quality's name and is hidden when the feature is off, there is
	 * no current item, or the item has no quality.
	 */
	public void updateQualitySelection() {
		
		if (player.isQualitySelectionEnabled()) {
			IPlayerVideoItem item = playlist.getCurrentItem();
			if (item != null) {
				VideoQuality vq = item.getQuality();
				if (vq != null) {
					qualitySelectionText.setText(vq.getName());
					qualitySelectionLayout.setVisibility(View.VISIBLE);
				} else {
					qualitySelectionLayout.setVisibility(View.GONE);
				}
			} else {
				qualitySelectionLayout.setVisibility(View.GONE);
			}
		} else {
			qualitySelectionLayout.setVisibility(View.GONE);
		}
	}
	
	public void updateSubtitleSelection() {

		if (player.isSubtitleSelectionEnabled()) {
			subtitleSelectionLayout.setVisibility(View.VISIBLE);
		} else {
			subtitleSelectionLayout.setVisibility(View.GONE);
		}
	}
	
	public void hideCenterPlay() {
		
		if (centerPlayLayout.getVisibility() == View.VISIBLE) {
			centerPlayLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Posted by showLastPlaytime to hide the hint after its delay.
	 */
	private Runnable hideLastPlaytimeRunnable = new Runnable() {
		
		@Override
		public void run() {
			lastPlaytimeLayout.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Positive playtimes only. The hint shows the formatted time and hides itself after 3000 ms;
	 * removing the pending hide first makes a repeat call restart the delay instead of leaving an
	 * earlier one to fire.
	 */
	public void showLastPlaytime(long playtime) {
		
		if (playtime > 0) {
			String time = TimeUtil.formatTime((int)playtime, TimeUtil.DEFAULT_FORMAT);
			if (!TextUtils.isEmpty(time)) {
				lastPlaytimeText.setText(getContext().getString(R.string.player_last_playtime, time));
				lastPlaytimeLayout.setVisibility(View.VISIBLE);
				handler.removeCallbacks(hideLastPlaytimeRunnable);
				handler.postDelayed(hideLastPlaytimeRunnable, 3000L);
			}
		}
	}
	
	public void hideLastPlaytime() {
		
		// The pending hide is cancelled so it cannot fire after the hint has already been hidden.
		handler.removeCallbacks(hideLastPlaytimeRunnable);
		lastPlaytimeLayout.setVisibility(View.GONE);
	}
	
	///////////////////////////////////////////////////////////////////
	// 字幕
	private void showSubtitle(CaptionListPo caption) {
	
		// A null caption is ignored. The caption view reads playing state and position from the
		// player through this listener and is always told playback is not buffering.
		if (caption != null) {
			subtitleView
				.startCaption(
					caption, 
					new CaptionMediaPlayerListener() {
	
						@Override
						public boolean isPlaying() {
							return player.isPlaying();
						}
	
						@Override
						public boolean isBuffering() {
							return false;
						}
	
						@Override
						public int getCurrentPosition() {
							// The player's long position is cut to int for the caption view.
							return (int) player.getCurrentPosition();
						}
					}
				);
			subtitleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Applies the position preference again, then restarts the caption still selected in the
	 * popup; nothing is drawn if the selection was cleared.
	 */
	public void restoreSubtitle() {

		applySubtitleLayout();
		
		SubtitleSelectionPopupView.SubtitlePo subtitle = subtitleSelectionPopup.getSelected();
		if (subtitle != null) {
			showSubtitle(subtitle.caption);
		}
	}
	
	public void hideSubtitle(boolean clearSelection) {
		
		// With false the popup keeps its selection, so restoreSubtitle can show the same caption
		// again later.
		if (clearSelection) {
			subtitleSelectionPopup.clearSelection();
		}
		
		subtitleView.stopCaption();
		subtitleView.setVisibility(View.GONE);
	}

	/**
	 * Builds new layout params from the current size rather than adding to the old ones, so a
	 * vertical rule from an earlier position does not linger alongside the new one.
	 */
	private void applySubtitleLayout() {

		RelativeLayout.LayoutParams toLayoutParams = new RelativeLayout.LayoutParams(
				subtitleView.getLayoutParams().width,
				subtitleView.getLayoutParams().height);

		toLayoutParams.alignWithParent = true;
		toLayoutParams.addRule(CaptionPreferenceManager.getTextPosition());
		toLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		subtitleView.setLayoutParams(toLayoutParams);
		// Redraws the caption so the new position takes effect at once.
		subtitleView.refreshCaption();
	}
}
