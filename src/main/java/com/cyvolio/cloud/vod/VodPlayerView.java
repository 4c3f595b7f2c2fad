/*
 * Drives the on-screen controls of a video-on-demand player. After XML inflation it looks up its
 * child views, and the player screen then pushes playback time, buffering, network speed, volume,
 * battery, title and dialogs into them. A single mViewLockState value gates the first-loading,
 * bottom-bar, screen-lock-button and play-error locks: each is taken only from Locking_None and
 * released only by its own call, so lock and unlock calls must pair. The bars are hidden by
 * runnables posted with a delay on this view, and the show calls cancel them first.
 * onFinishInflate must run before any other method, and initListener before a first-loading or
 * play-error lock is released.
 */
package com.cyvolio.cloud.vod;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.dialog.ConfirmDialog;
import com.cyvolio.cloud.commonview.dialog.SingleButtonDialog;
import com.cyvolio.cloud.vod.data.VodLink;

import java.text.DecimalFormat;

public final class VodPlayerView extends RelativeLayout {
    public static final String TAG = VodPlayerView.class.getSimpleName();

    /**
     * Milliseconds before the top, bottom and right bars hide themselves after
     * autoHideControlBar(true).
     */
    private static final int CONTROL_BAR_HIDE_DELAY = 5000;
    /**
     * Milliseconds before the lock button hides itself, which is shorter than the bar delay.
     */
    private static final int LOCK_BAR_HIDE_DELAY = 3000;

    /**
     * Captured in onFinishInflate so that setMainButtonPlay can tell whether it must post its work
     * instead of touching views directly.
     */
    private Thread mUiThread;// UI线程

    /**
     * Last play/pause state applied while the main button was enabled; setMainButtonEnable reads
     * it to pick the gray or normal icon.
     */
    private boolean mIsMainBtnPlay = false;
    private SeekTimeWindow mPopupSeekTimeWindow = null;

    private View mBottomBarView = null;
    private View mTopBarView = null;
    private View mRightBarView = null;

    private Button mBtnDefinitionChoice = null;// 清晰度
    private TextView mTVTitle = null;// 标题
    private TextView mTVUrl = null;
    private TextView mSystemTimeView = null;// 系统时间
    private TextView mTVTimeElap = null;// 播放进度
    private TextView mVideoTotalTimeView = null;// 播放总时长
    private SeekBar mVideoProgressSeekBar = null;// 播放滚动条
    private VerticalSeekBar mAudioSeekBar = null;// 音量调节
    private ImageView mAudioIndicator = null;// 音量喇叭
    private ImageButton mBtnRewind = null;// 上一个
    private ImageButton mBtnForward = null;// 下一个
    private ImageButton mBtnMain = null;// 播放、暂停
    private ImageButton mBtnBack = null;// 返回列表
    private ImageButton mBtnSize = null;// 全屏、非全屏播放
    /* package */ImageButton mBtnLock = null;// 锁屏、解锁
    private ToggleButton mBtnChooseEpisode = null;// 选集
    private View mBtnChooseEpisodeParent = null;

    private ProgressBar mPBPower = null;
    private TextView mTVSpeed = null;// 网络速度

    private View mPlayerLayout = null;
    private VodCenterProgressView mCenterProgressView = null;// 中部进度层
    private VodCenterProgressWithTextView mCenterProgressWithTextView = null;// 中部带时间文字的进度层
    private VodNotifyLoadingCircle mVodNotifyLoadingCircle = null;// 中部环状加载进度条

    private ViewGroup mSurfaceParent = null;
    private SurfaceView mSurfaceView = null;
    private ConfirmDialog mXLTwoButtonDialog = null;

    private SingleButtonDialog mXLOneButtonDialog = null;
    private VodPlayerFirstLoadingView mFirstLoadingView = null;
    private View mEpisodeListParentView = null;
    private ListView mLVEpisodeList = null;

    private PopupDefinitionChoiceView mDefinitionChoideView = null;
    private TouchListenerProxy mTouchListenerProxy = null;

    /**
     * The one lock currently held. Every lock method changes it only from Locking_None, or back to
     * Locking_None from its own value, so two locks are never held at once.
     */
    private LockState mViewLockState = LockState.Locking_None;

    // 记录第一次缓冲开始去的时间
    private long mFirstLoadingStartShowTime = 0L;

    /**
     * Kept as fields so that removeCallbacks can cancel exactly the instance that was posted
     * earlier.
     */
    private Runnable mHideControlBarRunnable = new HideControlBarRunnable(
            this);
    private Runnable mHideLockBarRunnable = new HideLockBarRunnable(this);

    /**
     * The constructors only delegate to the superclass; all widget fields stay null until
     * onFinishInflate resolves them.
     */
    public VodPlayerView(Context context) {
        super(context);
    }

    public VodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VodPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 格式化网络速度
     * 
     * @param value
     *            网络速度
     */
    private String formatSpeed(int value) {
        // The input is clamped at zero, divided by 1024 with integer division, and capped at 4096.
        // Values of 1024 or more are divided again and use the second format string. For example,
        // 3,500,000 gives 3417, which becomes 3.337 and is printed as "3.3". An input of 500,000
        // gives "488".
        String strResult = null;

        Resources resources = getResources();
        if (value <= 0) {
            value = 0;
        }

        // Both operands are int, so the fraction is dropped before the widening to double; 1500
        // becomes 1.0, not 1.46.
        double c_value = value / 1024;
        // The cap means any input above the cap shows the same largest value, 4 after the second
        // division.
        if (c_value > 4 * 1024) {
            c_value = 4 * 1024;
        }

        // Prints at most one decimal place and drops a trailing ".0", so 4.0 prints as "4".
        DecimalFormat decimalFormat = new DecimalFormat("0.#");

        if (c_value >= 1024) {
            c_value = c_value / 1024;
            strResult = String.format(
                    resources.getString(R.string.min_play_net_speed1),
                    decimalFormat.format(c_value));
        } else {
            strResult = String.format(
                    resources.getString(R.string.min_play_net_speed),
                    decimalFormat.format(c_value));
        }

        return strResult;
    }

    /**
     * 把毫秒转成string
     * 
     * @param millisecond
     * @return 播放进度字符串
     */
    private String formatTime(int millisecond) {
        // Splits milliseconds into zero-padded hours, minutes and seconds. For example, 3,725,000
        // ms is 3725 s, which gives "01", "02" and "05". Hours are padded only below 10 and are
        // never wrapped, so 100 hours prints as "100". Negative input gives the placeholder string
        // instead.
        String strResult = null;

        Context context = getContext();
        if (millisecond >= 0) {
            // Integer division drops the sub-second remainder, so 1999 ms shows as 1 second.
            int totalSecond = millisecond / 1000;

            int hours = totalSecond / 3600;
            int minutes = (totalSecond / 60) % 60;
            int seconds = totalSecond % 60;

            StringBuilder stringBuilderHours = new StringBuilder();
            StringBuilder stringBuilderMinutes = new StringBuilder();
            StringBuilder stringBuilderSeconds = new StringBuilder();

            if (hours < 10) {
                stringBuilderHours.append(0);
            }
            if (minutes < 10) {
                stringBuilderMinutes.append(0);
            }
            if (seconds < 10) {
                stringBuilderSeconds.append(0);
            }

            stringBuilderHours.append(hours);
            stringBuilderMinutes.append(minutes);
            stringBuilderSeconds.append(seconds);

            strResult = String.format(context.getString(R.string.vod_playing_time_format),
                            stringBuilderHours, stringBuilderMinutes.toString(),
                            stringBuilderSeconds.toString());
        } else {
            strResult = context.getString(R.string.vod_playtime_null);
        }

        return strResult;
    }

    private String formatTimeElap(int currentTime, int totalTime) {
        // Formats "current / total" pairs. A current time of zero or less gives the separate empty
        // string. A total of zero or less leaves strTotalTime null, and TextUtils.isEmpty then
        // swaps in the placeholder.
        String result = null;

        Context context = getContext();
        if (currentTime > 0) {
            String strCurrentTime = formatTime(currentTime);
            String strTotalTime = null;
            if (totalTime > 0) {
                strTotalTime = formatTime(totalTime);
            }
            if (TextUtils.isEmpty(strTotalTime)) {
                strTotalTime = context.getString(R.string.vod_playtime_null);
            }
            result = String.format(context.getString(R.string.vod_timeplay_elap),
                            strCurrentTime, strTotalTime);
        } else {
            result = context.getString(R.string.vod_timeplay_elap_null);
        }

        return result;
    }

    private boolean isShowTVUrl(String mediaUrl) {
        boolean result = false;
        // 凡是不为空并且以"http://"开头的才显示
        if (mediaUrl != null && !mediaUrl.equals("") && mediaUrl.trim().toLowerCase().startsWith("http://")) {
            result = true;
        }

        return result;
    }

    /**
     * 设置和取消屏幕锁屏
     */
    private void setScreenLock(boolean bFirstLoading, MediaItem mediaItem) {
        // Used only by switchScreenLock and clearAllLocks. Locking takes effect only from
        // Locking_None and disables the volume bar, progress bar, prev/next, play/pause and size
        // buttons. Unlocking takes effect only from Locking_LockButton. The lock button itself
        // stays enabled so the user can unlock.
        if (bFirstLoading) {
            if (mViewLockState == LockState.Locking_None) {
                mViewLockState = LockState.Locking_LockButton;

                mAudioSeekBar.setEnabled(false);
                mVideoProgressSeekBar.setEnabled(false);
                setPriviousButtonEnable(false);
                setNextButtonEnable(false);
                setMainButtonEnable(false);
                mBtnSize.setEnabled(false);
            }
        } else {
            if (mViewLockState == LockState.Locking_LockButton) {
                mViewLockState = LockState.Locking_None;

                mAudioSeekBar.setEnabled(true);
                mVideoProgressSeekBar.setEnabled(true);
                // Prev/next are restored from the episode's flags rather than simply enabled. With
                // a null mediaItem or episode they stay disabled.
                setPrevNextBtnEnable(mediaItem);
                setMainButtonEnable(true);
                mBtnSize.setEnabled(true);
            }
        }
    }

    public final void autoHideControlBar(boolean autoHide) {
        // Removing before posting keeps at most one pending hide, so each call restarts the full
        // 5-second countdown.
        if (autoHide) {
            removeCallbacks(mHideControlBarRunnable);
            postDelayed(mHideControlBarRunnable, CONTROL_BAR_HIDE_DELAY);
        } else {
            removeCallbacks(mHideControlBarRunnable);
        }
    }

    /**
     * 自动隐藏lockBar
     *
     * @param autoHide
     */
    public final void autoHideLockBar(boolean autoHide) {
        if (autoHide) {
            removeCallbacks(mHideLockBarRunnable);
            postDelayed(mHideLockBarRunnable, LOCK_BAR_HIDE_DELAY);
        } else {
            removeCallbacks(mHideLockBarRunnable);
        }
    }

    public final void clearAllLocks(MediaItem mediaItem) {
        // Each release checks for its own state, so only the lock currently held is lifted. A held
        // Locking_LockBottomBar is not released by this call.
        setFirstLoadingLock(false, mediaItem);
        setPlayErrorLock(false);
        setScreenLock(false, mediaItem);
    }

    /**
     * @return 如果mSurfaceView == null 并且创建并布局， return true
     */
    public final boolean createSurfaceView() {
        // Returns true only when a new surface was created and attached. A second call while one
        // exists returns false and changes nothing. The surface fills mSurfaceParent until
        // setScreenSize gives it explicit dimensions.
        boolean result = false;

        if (mSurfaceView == null) {
            mSurfaceView = new SurfaceView(getContext());
            final LayoutParams surfaceLayoutParams = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            mSurfaceView.setLayoutParams(surfaceLayoutParams);
            mSurfaceParent.addView(mSurfaceView);
            result = true;
        }

        return result;
    }

    public final void dimissVideoSeekBarThumb() {
        // Dismisses the time popup created by updateVideoSeekBarThumb. It does nothing if that
        // popup was never created or is not showing.
        if (mPopupSeekTimeWindow != null && mPopupSeekTimeWindow.isShowing()) {
            mPopupSeekTimeWindow.dismiss();
        }
    }

    public final long getFirstLoadingStartShowTime() {
        return mFirstLoadingStartShowTime;
    }

    public final LockState getLockState() {
        return mViewLockState;
    }

    public final SurfaceHolder getSurfaceHolder() {
        // Returns null when no surface exists, that is, before createSurfaceView or after
        // removeSurfaceView.
        SurfaceHolder surfaceHolder = null;

        if (mSurfaceView != null) {
            surfaceHolder = mSurfaceView.getHolder();
        }

        return surfaceHolder;
    }

    public final void hideCenterProgressView() {
        // Each layer fades out only if it is currently visible, so repeated calls do not replay
        // the animation.
        if (mCenterProgressView.getVisibility() == View.VISIBLE) {
            mCenterProgressView.setVisibility(View.GONE);
            final Animation fadeOutAnimation = AnimationUtils.loadAnimation(
                    getContext(), R.anim.fade_out);
            mCenterProgressView.startAnimation(fadeOutAnimation);
        }

        if (mCenterProgressWithTextView.getVisibility() == View.VISIBLE) {
            mCenterProgressWithTextView.setVisibility(View.GONE);
            final Animation fadeOutAnimation = AnimationUtils.loadAnimation(
                    getContext(), R.anim.fade_out);
            mCenterProgressWithTextView.startAnimation(fadeOutAnimation);
        }
    }

    public final void hideCircleLoading() {
        if (mVodNotifyLoadingCircle != null) {
            mVodNotifyLoadingCircle.hide();
        }
    }

    public final void hideControlBar(boolean withDelay) {
        // Both pending hides are cancelled first, so a hide posted earlier cannot fire again after
        // this explicit hide. The lock button is then either rescheduled with its own delay or
        // hidden at once.
        autoHideControlBar(false);
        autoHideLockBar(false);
        if (mBtnLock.getVisibility() == View.VISIBLE) {
            if (withDelay) {
                postDelayed(mHideLockBarRunnable, LOCK_BAR_HIDE_DELAY);
            } else {
                mHideLockBarRunnable.run();
            }
        }

        // The top bar is hidden together with the bottom bar, keyed on the bottom bar's visibility
        // alone.
        if (mBottomBarView.getVisibility() == View.VISIBLE) {
            final Animation fadeOutAnimation = AnimationUtils.loadAnimation(
                    getContext(), R.anim.slide_out_to_bottom);
            mBottomBarView.startAnimation(fadeOutAnimation);
            final Animation slideOutAnimation = AnimationUtils.loadAnimation(
                    getContext(), R.anim.slide_out_to_top);
            mTopBarView.startAnimation(slideOutAnimation);

            mBottomBarView.setVisibility(View.GONE);
            mTopBarView.setVisibility(View.GONE);
        }

        if (mRightBarView.getVisibility() == View.VISIBLE) {
            final Animation fadeOutAnimation = AnimationUtils.loadAnimation(
                    getContext(), R.anim.slide_out_to_right);
            mRightBarView.startAnimation(fadeOutAnimation);

            mRightBarView.setVisibility(View.GONE);
        }

        // Closing the episode list and the definition panel also resets their toggle and selected
        // states, so the buttons do not stay highlighted over a closed panel.
        if (mEpisodeListParentView.getVisibility() == View.VISIBLE) {
            final Animation fadeOutAnimation = AnimationUtils.loadAnimation(
                    getContext(), R.anim.slide_out_to_right);
            mEpisodeListParentView.startAnimation(fadeOutAnimation);

            mEpisodeListParentView.setVisibility(View.GONE);
            mBtnChooseEpisode.setChecked(false);
        }

        if (mDefinitionChoideView.getVisibility() == View.VISIBLE) {
            final Animation fadeOutAnimation = AnimationUtils.loadAnimation(
                    getContext(), R.anim.slide_out_to_left);
            mDefinitionChoideView.startAnimation(fadeOutAnimation);

            mDefinitionChoideView.setVisibility(View.GONE);
            mBtnDefinitionChoice.setSelected(false);
        }
    }

    public final void hideEpisodeList() {
        // Swaps the episode list back for the right bar and restarts the auto-hide countdown that
        // switchEpisodeList paused when it opened the list.
        if (mEpisodeListParentView.getVisibility() == View.VISIBLE) {
            mRightBarView.setVisibility(View.VISIBLE);
            mEpisodeListParentView.setVisibility(View.GONE);
            mBtnChooseEpisode.setChecked(false);
            autoHideControlBar(true);
        }
    }

    public final void hideFirstLoading() {
        // The fade-out runs only on an actual visible-to-gone change.
        if (mFirstLoadingView.getVisibility() == View.VISIBLE) {
            mFirstLoadingView.setVisibility(View.GONE);
            final Animation fadeOutAnimation = AnimationUtils.loadAnimation(
                    getContext(), R.anim.fade_out);
            mFirstLoadingView.startAnimation(fadeOutAnimation);
        }
    }

    /**
     * Hands the bitrate list, the current bitrate and the choice callback to the definition panel;
     * switchDefinitionChoiceWindow only toggles its visibility.
     */
    public final void initDefinitionList(int[] bitrateArray,
                                         int selectedBitrate, DefinitionChoiceListener listener) {
        mDefinitionChoideView.setDefinitions(bitrateArray);
        mDefinitionChoideView.setCurrentDefinition(selectedBitrate);
        mDefinitionChoideView.setDefinitionChoiceListener(listener);
    }

    public final void initEpisodeList(ListAdapter adapter, String vodLink,
            AdapterView.OnItemClickListener onItemClickListener) {
        // An empty adapter hides the episode button. Otherwise every item is inflated once to find
        // the widest row and the row whose VodLink url equals vodLink. Every item must be a
        // VodLink with a non-null url, or the cast or the equals call throws.
        if (adapter.getCount() > 0) {
            int selected = 0;

            int maxWidth = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                // Each row view is built with no recycled view only to measure it; the ListView
                // builds its own rows after setAdapter.
                View view = adapter.getView(i, null, mLVEpisodeList);
                String linkUrl = ((VodLink) adapter.getItem(i)).url;
                if (linkUrl.equals(vodLink)) {
                    // No break here, so the last matching row wins. If nothing matches, row 0
                    // stays selected.
                    selected = i;
                }
                // measure(0, 0) passes unspecified specs, so each row reports its natural width.
                view.measure(0, 0);
                int itemWidth = view.getMeasuredWidth();
                if (itemWidth > maxWidth) {
                    maxWidth = itemWidth;
                }
            }

            int itemMinWidth = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.vod_episodelist_item_min_width);
            int itemMaxWidth = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.vod_episodelist_item_max_width);
            // The widest row is clamped between the two dimension resources. For example, a widest
            // row of 300 px with a 250 px maximum gives a 250 px panel.
            if (maxWidth < itemMinWidth) {
                maxWidth = itemMinWidth;
            }
            if (maxWidth > itemMaxWidth) {
                maxWidth = itemMaxWidth;
            }

            mBtnChooseEpisode.setVisibility(View.VISIBLE);

            mLVEpisodeList.setAdapter(adapter);
            mLVEpisodeList.setOnItemClickListener(onItemClickListener);

            ViewGroup.LayoutParams params = mEpisodeListParentView
                    .getLayoutParams();
            params.width = maxWidth;
            mEpisodeListParentView.setLayoutParams(params);
            mLVEpisodeList.setSelection(selected);
        } else {
            mBtnChooseEpisode.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化界面上的listener
     */
    public final void initListener(int volume,String time,
                                  MediaItem mediaItem,
                                  View.OnClickListener onClickListener,
                                  GestureListener gestureListener,
                                  SeekBar.OnSeekBarChangeListener onSeekBarChangeListener,
                                  SeekBar.OnSeekBarChangeListener onVertSeekBarChangeListener) {
        // Local sources get a disabled definition button and no speed text. Only non-local sources
        // get the click listener on the definition button.
        if (mediaItem != null && VodManager.isLocalType(mediaItem.sourceType)) {
            mBtnDefinitionChoice.setEnabled(false);
            mTVSpeed.setVisibility(View.GONE);
        } else {
            // 设置清晰度菜单
            mBtnDefinitionChoice.setOnClickListener(onClickListener);
        }

        mBtnBack.setOnClickListener(onClickListener);
        mBtnForward.setOnClickListener(onClickListener);// 下一个
        mBtnRewind.setOnClickListener(onClickListener);// 上一个
        mBtnMain.setOnClickListener(onClickListener);// 播放/暂停
        mBtnSize.setOnClickListener(onClickListener);// 全屏/窗口切换
        mBtnLock.setOnClickListener(onClickListener);// 锁屏
        mBtnChooseEpisode.setOnClickListener(onClickListener);// 选集
        mBtnChooseEpisodeParent.setOnClickListener(onClickListener);

        // The proxy is kept in a field because setFirstLoadingLock and setPlayErrorLock detach it
        // from mPlayerLayout and later reattach this same instance.
        mTouchListenerProxy = new TouchListenerProxy();
        mTouchListenerProxy.setGestureListener(gestureListener);
        mPlayerLayout.setOnTouchListener(mTouchListenerProxy);

        // 播放进度条监听器
        mVideoProgressSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        // Progress starts at zero until mediaPlayerPrepared sets the real max and start position.
        mVideoProgressSeekBar.setProgress(0);

        // 音量调节滚动条监听器
        mAudioSeekBar.setOnSeekBarChangeListener(onVertSeekBarChangeListener);
        mAudioSeekBar.setProgress(volume);
        // A volume of zero or less shows the muted speaker icon.
        if (volume <= 0) {
            setVolBtnBgSilence(true);
        } else {
            setVolBtnBgSilence(false);
        }

        mBottomBarView.setOnTouchListener(new BottomBarTouchListener(this));

        mRightBarView.setOnTouchListener(new RightBarTouchListener(this));

        mSystemTimeView.setText(time);
    }

    /**
     * 刷新标题
     *
     * @param mediaItem
     */
    public final void initTitle(MediaItem mediaItem) {
        // Needs a non-empty current-episode title; otherwise the title and URL views become
        // INVISIBLE, which keeps their layout space. Local sources first lose everything up to the
        // last '/', and every title then loses the text from its last '.'. For example,
        // "/sdcard/movies/clip.mp4" gives "clip".
        if (mediaItem != null && mediaItem.getCurEpisode() != null && !TextUtils.isEmpty(mediaItem.getCurEpisode().title)) {
            // 输出Title
            StringBuilder titleBuilder = new StringBuilder();
            switch (mediaItem.sourceType) {
                case local_appinner:
                case local_system:
                    // The shortened name is assigned back into the title field of the object
                    // getCurEpisode returns, so later reads of that object see "clip.mp4", not the
                    // full path.
                    if (mediaItem.getCurEpisode().title.contains("/")) {
                        int nPos = mediaItem.getCurEpisode().title.lastIndexOf("/") + 1;
                        // Because the title contains '/', nPos is at least 1 and at most the
                        // length, so this check always passes. A trailing '/' leaves an empty
                        // title.
                        if (nPos >= 0 && nPos <= mediaItem.getCurEpisode().title.length()) {
                            mediaItem.getCurEpisode().title = mediaItem.getCurEpisode().title
                                    .substring(nPos);
                        }
                    }
                    break;

                default:
                    break;
            }

            // 如果含有文件类型后缀名 先去除掉
            if (mediaItem.getCurEpisode().title.contains(".")) {
                titleBuilder
                        .append(mediaItem.getCurEpisode().title.substring(0,
                                mediaItem.getCurEpisode().title.lastIndexOf(".")));
            } else {
                titleBuilder.append(mediaItem.getCurEpisode().title);
            }

            mTVTitle.setText(titleBuilder.toString());
            mTVTitle.setVisibility(View.VISIBLE);
            // The stream address is shown under the title only when it passes isShowTVUrl.
            if (isShowTVUrl(mediaItem.getCurEpisode().playUrl)) {
                mTVUrl.setText(mediaItem.getCurEpisode().playUrl);
                mTVUrl.setVisibility(View.VISIBLE);
            } else {
                mTVUrl.setVisibility(View.GONE);
            }
        } else {
            mTVTitle.setVisibility(View.INVISIBLE);
            mTVUrl.setVisibility(View.INVISIBLE);
        }
    }

    /***
     * 中部进度条或中部带时间文字的进度条是否显示中
     */
    public final boolean isCenterProgressViewShown(){
       // Null checks let this be asked before the center layers are resolved; the result is true
       // if either center layer is visible.
       return (mCenterProgressView != null && mCenterProgressView.getVisibility() == View.VISIBLE)
                || (mCenterProgressWithTextView != null && mCenterProgressWithTextView.getVisibility() == View.VISIBLE);
    }

    public final boolean isControlBarVisible() {
        return mBottomBarView.getVisibility() == View.VISIBLE;
    }

    public final boolean isFirstLoadingErrorShown() {
        // The loading layer is up but has been switched out of loading mode, which is what
        // showFirstLoadingError does.
        return isFirstLoadingShown()
                && !mFirstLoadingView.isLoading();
    }

    public final boolean isFirstLoadingShown() {
        return mFirstLoadingView.getVisibility() == View.VISIBLE;
    }

    public final boolean isLockBarVisible() {
        return mBtnLock.getVisibility() == View.VISIBLE;
    }

    public final boolean isNetworkDialogShowing() {
        // Only the two-button dialog built by showWifiNotifyDialog counts; it is false before that
        // dialog is first created.
        return mXLTwoButtonDialog != null && mXLTwoButtonDialog.isShowing();
    }

    public final void mediaPlayerPrepared(int startPlayTime, int duration) {
        // The seek bar max is set to the duration, so its progress and secondary progress values
        // are in the same milliseconds as updateProgress uses. For example, a duration of
        // 7,200,000 shows as "02:00:00" under the format string.
        String timeElap = formatTime(startPlayTime);
        String videoTotalTime = formatTime(duration);
        mTVTimeElap.setText(timeElap);
        mVideoTotalTimeView.setText(videoTotalTime);
        mVideoProgressSeekBar.setMax(duration);
        mVideoProgressSeekBar.setEnabled(true);
        mVideoProgressSeekBar.setProgress(startPlayTime);

        // Resumed playback with a non-zero start does not schedule the hide, so the bar stays
        // until the user or another call hides it.
        if (startPlayTime == 0) {
            autoHideControlBar(true);// 从头播放时，开始计算播放控制栏隐藏前等待时间
        }
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();

        // Inflation runs on the UI thread, so the thread current here is the one setMainButtonPlay
        // compares against.
        mUiThread = Thread.currentThread();

        // findViewById
        mSystemTimeView = (TextView) findViewById(R.id.system_time);
        mTVTitle = (TextView) findViewById(R.id.tv_title);
        mTVUrl = (TextView) findViewById(R.id.tv_url);
        mTVTimeElap = (TextView) findViewById(R.id.tv_timeplay_elap); // 已经播放的时间
        mVideoTotalTimeView = (TextView) findViewById(R.id.vod_video_total_time);
        mVideoProgressSeekBar = (SeekBar) findViewById(R.id.vod_video_seekbar); // 当前播放进度
        mAudioSeekBar = (VerticalSeekBar) findViewById(R.id.vod_audio_verticalseekbar);
        mAudioIndicator = (ImageView) findViewById(R.id.vod_audio_indicator);
        mBottomBarView = findViewById(R.id.vod_player_bottom_bar);
        mTopBarView = findViewById(R.id.vod_player_top_bar);
        mRightBarView = findViewById(R.id.vod_player_right_bar);
        mBtnDefinitionChoice = (Button) findViewById(R.id.definition_choice_btn);
        mSurfaceParent = (ViewGroup) findViewById(R.id.surface_view_parent);
        mBtnBack = (ImageButton) findViewById(R.id.back);// 返回键
        mBtnForward = (ImageButton) findViewById(R.id.forward);// 下一个
        mBtnRewind = (ImageButton) findViewById(R.id.rewind); // 上一个
        mBtnMain = (ImageButton) findViewById(R.id.main_btn);// 播放/暂停
        mBtnSize = (ImageButton) findViewById(R.id.size_btn);// 全屏/窗口切换
        mBtnLock = (ImageButton) findViewById(R.id.unlock_btn);// 锁屏
        mBtnChooseEpisode = (ToggleButton) findViewById(R.id.choose_episode);// 选集切换
        mBtnChooseEpisodeParent = findViewById(R.id.choose_episode_layout);

        mPBPower = (ProgressBar) findViewById(R.id.power);
        mTVSpeed = (TextView) findViewById(R.id.net_speed);
        mCenterProgressView = (VodCenterProgressView) findViewById(R.id.vod_center_progress);
        mCenterProgressWithTextView = (VodCenterProgressWithTextView) findViewById(R.id.vod_centerprogress_time);
        mVodNotifyLoadingCircle = (VodNotifyLoadingCircle) findViewById(R.id.vod_notify_loading_circle);

        mPlayerLayout = findViewById(R.id.mediaplayer_layout);
        mFirstLoadingView = (VodPlayerFirstLoadingView) findViewById(R.id.vod_first_loading_layout);
        mEpisodeListParentView = findViewById(R.id.vod_episode_listview_layout);
        mLVEpisodeList = (ListView) findViewById(R.id.vod_episode_listview);

        mDefinitionChoideView = (PopupDefinitionChoiceView) findViewById(R.id.definition_choide_layout);
    }

    /**
     * Clicks the episode toggle only while it is enabled, so a bottom-bar lock also blocks this
     * programmatic click.
     */
    public final void performChooseEpisodeClick() {
        if (mBtnChooseEpisode.isEnabled()) {
            mBtnChooseEpisode.performClick();
        }
    }

    public final void removeSurfaceView() {
        // removeAllViews clears every child of mSurfaceParent, not only the surface, and dropping
        // the reference lets createSurfaceView build a new one.
        if (mSurfaceView != null) {
            mSurfaceParent.removeAllViews();
            mSurfaceView = null;
        }
    }

    /**
     * 是否锁住底部控制栏
     */
    public final void setBottomBarLock(boolean bFirstLoading,
                                       MediaItem mediaItem) {
        // Unlike the screen lock, this leaves the volume bar and the lock button usable and also
        // disables the episode toggle. Release works only from Locking_LockBottomBar.
        if (bFirstLoading) {
            if (mViewLockState == LockState.Locking_None) {
                mViewLockState = LockState.Locking_LockBottomBar;
                mVideoProgressSeekBar.setEnabled(false);
                setPriviousButtonEnable(false);
                setNextButtonEnable(false);
                setMainButtonEnable(false);
                mBtnSize.setEnabled(false);

                mBtnChooseEpisode.setEnabled(false);
            }
        } else {
            if (mViewLockState == LockState.Locking_LockBottomBar) {
                mViewLockState = LockState.Locking_None;
                mVideoProgressSeekBar.setEnabled(true);
                setPrevNextBtnEnable(mediaItem);
                setMainButtonEnable(true);
                mBtnSize.setEnabled(true);
                mBtnChooseEpisode.setEnabled(true);
            }
        }
    }

    /**
     * 首次缓冲时是否锁住界面
     */
    public final void setFirstLoadingLock(boolean bFirstLoading,
                                          MediaItem mediaItem) {
        // The strictest lock: touch gestures are detached as well as the bottom-bar controls and
        // the lock button. The release reattaches mTouchListenerProxy, which is still null if
        // initListener has not run yet.
        if (bFirstLoading) {
            if (mViewLockState == LockState.Locking_None) {
                mViewLockState = LockState.Locking_FirstLoading;

                mPlayerLayout.setOnTouchListener(null);// 禁止手势
                mVideoProgressSeekBar.setEnabled(false);
                setPriviousButtonEnable(false);
                setNextButtonEnable(false);
                setMainButtonEnable(false);
                mBtnSize.setEnabled(false);
                mBtnLock.setEnabled(false);
            }
        } else {
            if (mViewLockState == LockState.Locking_FirstLoading) {
                mViewLockState = LockState.Locking_None;

                mPlayerLayout.setOnTouchListener(mTouchListenerProxy);// 开启手势
                mVideoProgressSeekBar.setEnabled(true);
                setPrevNextBtnEnable(mediaItem);
                setMainButtonEnable(true);
                mBtnSize.setEnabled(true);
                mBtnLock.setEnabled(true);

            }
        }
    }

    /**
     * 第一次开始播放时的缓冲进度
     *
     * @param progress
     */
    public final void setFirstLoadingProgress(int progress) {
        // Progress is forwarded only while the loading layer is visible; updates before
        // showFirstLoading are ignored.
        if (mFirstLoadingView.getVisibility() == View.VISIBLE) {
            mFirstLoadingView.setLoadingProgress(progress);
        }
    }

    public final void setMainButtonEnable(boolean enable) {
        // setEnabled comes first so that, on enable, setMainButtonPlay sees an enabled button and
        // applies the stored state. The gray icon reflects the last applied state, not a value
        // passed in.
        mBtnMain.setEnabled(enable);
        if (!enable) {
            if (mIsMainBtnPlay) {
                mBtnMain.setImageResource(R.drawable.btn_vod_play_gray_selector);
            } else {
                mBtnMain.setImageResource(R.drawable.btn_vod_pause_gray_selector);
            }
        } else {
            setMainButtonPlay(mIsMainBtnPlay);
        }
    }

    public final void setMainButtonPlay(boolean bPlay) {
        // Calls from other threads are reposted to this view's queue, so widget updates happen
        // only on the UI thread.
        if (Thread.currentThread() != mUiThread) {
            post(new MainButtonPlayRunnable(this, bPlay));
        } else {
            // While the button is disabled, the new state is not stored. After re-enabling, the
            // icon shows the state from before the lock.
            if (mBtnMain.isEnabled()) {
                mIsMainBtnPlay = bPlay;
                if (bPlay) {
                    mBtnMain.setImageResource(R.drawable.btn_vod_play_selector);
                } else {
                    mBtnMain.setImageResource(R.drawable.btn_vod_pause_selector);
                }
            }
        }
    }

    public final void setNextButtonEnable(boolean enable) {
        // The icon is swapped together with the enabled flag because the gray selector is what
        // shows the disabled look.
        if (enable) {
            mBtnForward.setImageResource(R.drawable.btn_vod_forward_selector);
        } else {
            mBtnForward.setImageResource(R.drawable.btn_vod_forward_gray_selector);
        }
        mBtnForward.setEnabled(enable);
    }

    public final void setPlayErrorLock(boolean bPlayError) {
        // Detaches gestures and disables the progress bar, size and lock buttons, but leaves
        // prev/next and play/pause as they are. Release works only from Locking_PlayError.
        if (bPlayError) {
            if (mViewLockState == LockState.Locking_None) {
                mViewLockState = LockState.Locking_PlayError;

                mPlayerLayout.setOnTouchListener(null);
                mVideoProgressSeekBar.setEnabled(false);
                mBtnSize.setEnabled(false);
                mBtnLock.setEnabled(false);
            }
        } else {
            if (mViewLockState == LockState.Locking_PlayError) {
                mViewLockState = LockState.Locking_None;

                mPlayerLayout.setOnTouchListener(mTouchListenerProxy);
                mVideoProgressSeekBar.setEnabled(true);
                mBtnSize.setEnabled(true);
                mBtnLock.setEnabled(true);
            }
        }
    }

    /**
     * 设置电量
     */
    public final void setPower(int energy) {
        // The null check allows layouts without a battery bar; the value is passed straight to the
        // progress bar.
        if (mPBPower != null) {
            mPBPower.setProgress(energy);
        }
    }

    public final void setPrevNextBtnEnable(MediaItem mediaItem) {
        // Enables each button from the current episode's hasPrevious and hasNext flags. A null
        // item or episode leaves both buttons untouched.
        if (mediaItem != null && mediaItem.getCurEpisode() != null) {
            boolean prev = mediaItem.getCurEpisode().hasPrevious;
            boolean next = mediaItem.getCurEpisode().hasNext;
            setPriviousButtonEnable(prev);
            setNextButtonEnable(next);
        }
    }

    /**
     * 设置上一个、下一个按钮是否显示
     */
    public final void setPrevNextBtnVisibility(boolean visible) {
        // GONE removes the buttons from layout, so the neighbouring controls reflow.
        if (visible) {
            mBtnRewind.setVisibility(View.VISIBLE);// 上一个
            mBtnForward.setVisibility(View.VISIBLE);// 下一个
        } else {
            mBtnRewind.setVisibility(View.GONE);// 上一个
            mBtnForward.setVisibility(View.GONE);// 下一个
        }
    }

    public final void setPriviousButtonEnable(boolean enable) {
        if (enable) {
            mBtnRewind.setImageResource(R.drawable.btn_vod_rewind_selector);
        } else {
            mBtnRewind.setImageResource(R.drawable.btn_vod_rewind_gray_selector);
        }
        mBtnRewind.setEnabled(enable);
    }

    /**
     * 调整窗口大小
     *
     * @param bScreenFull
     */
    public final void setScreenSize(boolean bScreenFull, int width, int height) {
        // Does nothing without a surface. The icon always follows bScreenFull, but the surface
        // size changes only when both dimensions are positive; zero or negative values keep its
        // current size.
        if (mSurfaceView != null) {
            if (bScreenFull) {
                mBtnSize.setImageResource(R.drawable.btn_videoplay_unfull_img);// 全屏
            } else {
                mBtnSize.setImageResource(R.drawable.btn_videoplay_full_img);// 窗口
            }

            // 调整窗口大小
            if (width > 0 && height > 0) {
                final ViewGroup.LayoutParams params = mSurfaceView
                        .getLayoutParams();
                params.width = width;
                params.height = height;
                mSurfaceView.setLayoutParams(params);
            }
        }
    }

    public final void setSelectedDefinition(int bitrate) {
        // Codes 1, 2 and 3 map to the three definition labels. Any other value leaves the button
        // text unchanged.
        switch (bitrate) {
            case 1:
                mBtnDefinitionChoice.setText(getContext().getString(R.string.vod_definition_hd));
                break;

            case 2:
                mBtnDefinitionChoice.setText(getContext().getString(R.string.vod_definition_sd));
                break;

            case 3:
                mBtnDefinitionChoice.setText(getContext().getString(R.string.vod_definition_standard));
                break;
        }
    }

    /**
     * Visibility is only switched here; initListener hides the speed text for local sources, and
     * updateProgress keeps updating its text even while it is hidden.
     */
    public final void setSpeedViewVisible(boolean bVisible) {
        if (bVisible) {
            mTVSpeed.setVisibility(View.VISIBLE); // 网络速度
        } else {
            mTVSpeed.setVisibility(View.GONE);
        }
    }

    public final void setVolBtnBgSilence(boolean isMute) {
        if (isMute) {
            mAudioIndicator.setImageResource(R.drawable.btn_audiobar_silence_selector);
        } else {
            mAudioIndicator.setImageResource(R.drawable.btn_audiobar_selector);
        }
    }

    public final void setVolProgress(int progress) {
        // Only moves the vertical bar; the speaker icon is switched separately through
        // setVolBtnBgSilence.
        mAudioSeekBar.setProgress(progress);
    }

    public final void showCenterProgressView(CenterProgressType type, int current, int total) {
        // Initial values are applied only when the layer appears. While it is visible, later
        // changes must go through updateCenterProgressView.
        if (mCenterProgressView.getVisibility() != View.VISIBLE) {
            mCenterProgressView.initProgress(type, current, total);
            mCenterProgressView.setVisibility(View.VISIBLE);
            final Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
            mCenterProgressView.startAnimation(fadeInAnimation);
        }
    }

    /***
     * 拖动播放时显示时间
     *
     * @param drag_duration 拖到的时间
     * @param total 总共时间
     */
    public final void showCenterProgressWithTextView(int drag_duration, int total) {
        // The time label is formatted from drag_duration with formatTime; while the layer is
        // visible, updateCenterProgressWithText keeps the bar and the text in step.
        if (mCenterProgressWithTextView.getVisibility() != View.VISIBLE) {
            String dragTime = formatTime(drag_duration);
            mCenterProgressWithTextView.initProgress(drag_duration, total, dragTime);
            mCenterProgressWithTextView.setVisibility(View.VISIBLE);
            final Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
            mCenterProgressWithTextView.startAnimation(fadeInAnimation);
        }
    }

    /**
     * 显示中部环状进度条
     *
     * @param messageId 加载文案id
     */
    public final void showCircleLoading(int messageId) {
        // Only the first call while hidden sets the message; later calls are ignored until
        // hideCircleLoading. Opening the spinner also closes the episode list.
        if (!mVodNotifyLoadingCircle.isShowing()) {
            mVodNotifyLoadingCircle.setMessage(getContext().getString(messageId));
            mVodNotifyLoadingCircle.show();

            hideEpisodeList();
        }
    }

    public final void showControlBar() {
        // Pending hides are cancelled but none is scheduled, so callers that want the bars to
        // disappear must call autoHideControlBar(true), as switchControlBarVisibleAutoHide does.
        autoHideControlBar(false);
        autoHideLockBar(false);
        if (mBtnLock.getVisibility() != View.VISIBLE) {
            final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_left);
            mBtnLock.startAnimation(animation);
            mBtnLock.setVisibility(View.VISIBLE);
        }

        // While screen-locked, only the lock button appears and a toast tells the user the screen
        // is locked; the bars stay hidden.
        if (mViewLockState == LockState.Locking_LockButton) {
            if (getContext() instanceof VodPlayerActivity) {
                ((VodPlayerActivity) getContext()).showToast(R.string.vod_toast_screen_locked, Toast.LENGTH_LONG);
            }
        } else {
            if (mBottomBarView.getVisibility() != View.VISIBLE) {
                final Animation animationPlayeTop = AnimationUtils
                        .loadAnimation(getContext(), R.anim.slide_in_from_top);
                mTopBarView.startAnimation(animationPlayeTop);

                final Animation animationPlayerBottom = AnimationUtils
                        .loadAnimation(getContext(), R.anim.slide_in_from_bottom);
                mBottomBarView.startAnimation(animationPlayerBottom);

                final Animation animationPlayerRight = AnimationUtils
                        .loadAnimation(getContext(), R.anim.slide_in_from_right);
                mRightBarView.startAnimation(animationPlayerRight);

                mBottomBarView.setVisibility(View.VISIBLE);
                mTopBarView.setVisibility(View.VISIBLE);
                mRightBarView.setVisibility(View.VISIBLE);

                // The volume bar is resynced from the activity each time the bars appear, since
                // the volume may have changed while they were hidden.
                if (getContext() instanceof VodPlayerActivity) {
                    int volume = ((VodPlayerActivity) getContext()).getAudioProgress();
                    mAudioSeekBar.setProgress(volume);
                }
            }
        }
    }

    public final void showDefinitionChoice(boolean bShow,
                                           boolean bHaveChangeUrl) {
        // A visible but disabled button marks a stream with no alternate definitions; bShow false
        // removes it from layout.
        if (bShow) {
            mBtnDefinitionChoice.setVisibility(View.VISIBLE);
            if (bHaveChangeUrl) {
                mBtnDefinitionChoice.setEnabled(true);// 有可以选择的清晰度
            } else {
                mBtnDefinitionChoice.setEnabled(false);// 没有可以选择的清晰度
            }
        } else {
            mBtnDefinitionChoice.setVisibility(View.GONE);
        }
    }

    public final void showFirstLoading(int messageId, LoadingCallback callback) {
        // Resolves the resource text and delegates, so both overloads share the timestamp and
        // callback handling.
        CharSequence text = getContext().getResources().getText(messageId);
        showFirstLoading(text, callback);
    }

    public final void showFirstLoading(CharSequence msg, LoadingCallback callback) {
        // The fade-in runs only when the layer was GONE. A repeat call still restamps the start
        // time and replaces the message and callback.
        if (mFirstLoadingView.getVisibility() == View.GONE) {
            mFirstLoadingView.setVisibility(View.VISIBLE);
            mFirstLoadingView.setLoading(true);
            final Animation textAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
            mFirstLoadingView.startAnimation(textAnimation);
        }

        mFirstLoadingStartShowTime = System.currentTimeMillis();
        mFirstLoadingView.setMessage(msg);
        mFirstLoadingView.setLoadingCallback(callback);
    }

    public final void showFirstLoadingError(String msg) {
        // Switching out of loading mode is what makes isFirstLoadingErrorShown return true while
        // the layer stays visible.
        mFirstLoadingView.setLoading(false);
        mFirstLoadingView.setErrorMessage(msg);
    }

    public final void showOneButtonDialog(String title, String msg,
                                          DialogInterface.OnClickListener onClickListener,
                                          DialogInterface.OnCancelListener onCancelListener) {
        // One dialog instance is created lazily and reused, so each call overwrites the title,
        // text and listeners of the previous one.
        if (mXLOneButtonDialog == null) {
            mXLOneButtonDialog = new SingleButtonDialog(getContext());
        }
        // The dialog can be cancelled only when a cancel listener is passed. A listener set by an
        // earlier call stays attached, but the dialog is reset to non-cancelable here on each
        // call.
        mXLOneButtonDialog.setCancelable(false);
        mXLOneButtonDialog.setCanceledOnTouchOutside(false);
        mXLOneButtonDialog.setTitleText(title);
        mXLOneButtonDialog.setContentText(msg);
        mXLOneButtonDialog.setButtonListener(onClickListener);
        if (onCancelListener != null) {
            mXLOneButtonDialog.setOnCancelListener(onCancelListener);
            mXLOneButtonDialog.setCancelable(true);
        }

        // 1按钮dialog show的时候调用
        mXLOneButtonDialog
                .setOnShowListener(new OneButtonDialogShowListener(this));

        // A dialog that is already open is updated in place rather than shown again.
        if (!mXLOneButtonDialog.isShowing()) {
            mXLOneButtonDialog.show();
        }
    }

    public final void showWifiNotifyDialog(String title, String msg,
            String buttonText,
            DialogInterface.OnClickListener onPositiveButtonClickListener,
            DialogInterface.OnClickListener onNegativeButtonClickListener,
            DialogInterface.OnCancelListener onCancelListener) {
        // Same lazy reuse and cancel rules as the one-button dialog; isNetworkDialogShowing
        // reports this instance.
        if (mXLTwoButtonDialog == null) {
            mXLTwoButtonDialog = new ConfirmDialog(getContext());
        }
        mXLTwoButtonDialog.setCancelable(false);
        mXLTwoButtonDialog.setCanceledOnTouchOutside(false);
        mXLTwoButtonDialog.setTitleText(title);
        mXLTwoButtonDialog.setContentText(msg);
        mXLTwoButtonDialog
                .setConfirmListener(onPositiveButtonClickListener);
        mXLTwoButtonDialog.setButtonText(buttonText);
        mXLTwoButtonDialog
                .setCancelListener(onNegativeButtonClickListener);
        if (onCancelListener != null) {
            mXLTwoButtonDialog.setOnCancelListener(onCancelListener);
            mXLTwoButtonDialog.setCancelable(true);
        }

        // 2按钮dialog show的时候调用
        mXLTwoButtonDialog
                .setOnShowListener(new WifiDialogShowListener(this));

        if (!mXLTwoButtonDialog.isShowing()) {
            mXLTwoButtonDialog.show();
        }
    }

    public final void switchControlBarVisibleAutoHide() {
        // Showing also starts the auto-hide countdown; hiding is immediate, including the lock
        // button.
        if (!isControlBarVisible()) {
            showControlBar();
            autoHideControlBar(true);
        } else {
            hideControlBar(false);
        }
    }

    public final void switchDefinitionChoiceWindow() {
        // Closing restores the lock button only if the bars are visible and restarts auto-hide.
        // Opening works only while the bars are visible, and it hides the lock button and pauses
        // auto-hide so the panel stays open.
        if (mDefinitionChoideView.getVisibility() == View.VISIBLE) {
            mDefinitionChoideView.setVisibility(View.GONE);
            mBtnDefinitionChoice.setSelected(false);
            if (isControlBarVisible()) {
                mBtnLock.setVisibility(View.VISIBLE);
            }
            autoHideControlBar(true);
        } else {
            if (isControlBarVisible()) {
                mBtnDefinitionChoice.setSelected(true);
                mDefinitionChoideView.setVisibility(View.VISIBLE);
                mBtnLock.setVisibility(View.GONE);
                autoHideControlBar(false);
            }
        }
    }

    public final void switchEpisodeList() {
        // The list and the right bar share one screen area: opening the list hides the bar and
        // pauses auto-hide, and closing reverses both.
        if (mEpisodeListParentView.getVisibility() == View.VISIBLE) {
            mRightBarView.setVisibility(View.VISIBLE);
            mEpisodeListParentView.setVisibility(View.GONE);
            mBtnChooseEpisode.setChecked(false);
            autoHideControlBar(true);
        } else {
            mRightBarView.setVisibility(View.GONE);
            mEpisodeListParentView.setVisibility(View.VISIBLE);
            autoHideControlBar(false);
        }
    }

    public final void switchScreenLock(MediaItem mediaItem) {
        // From Locking_None it hides the bars, with the lock button kept for LOCK_BAR_HIDE_DELAY,
        // and then locks. From Locking_LockButton it unlocks and shows the bars. Any other lock
        // state makes this a no-op.
        if (mViewLockState == LockState.Locking_None) {
            hideControlBar(true);
            setScreenLock(true, mediaItem);
            // 更改图标
            mBtnLock
                    .setImageResource(R.drawable.btn_videoplay_activted_unlock_selector);
            if (getContext() instanceof VodPlayerActivity) {
                ((VodPlayerActivity) getContext())
                        .showToast(R.string.vod_toast_set_screen_lock,
                                Toast.LENGTH_LONG);
            }
        } else if (mViewLockState == LockState.Locking_LockButton) {
            setScreenLock(false, mediaItem);
            // showControlBar schedules no hide, so after unlocking the bars stay up until another
            // call hides them.
            showControlBar();
            // 更改图标
            mBtnLock
                    .setImageResource(R.drawable.btn_videoplay_activted_lock_selector);
            if (getContext() instanceof VodPlayerActivity) {
                ((VodPlayerActivity) getContext())
                        .showToast(R.string.vod_toast_cancel_screen_lock,
                                Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * 更新进度条的notify
     *
     * @param duration
     */
    public final void updateCenterProgressView(int duration) {
        // Ignored unless showCenterProgressView has made the layer visible.
        if (mCenterProgressView.getVisibility() == View.VISIBLE) {
            mCenterProgressView.updateProgress(duration);
        }
    }

    /***
     * 更新中部进度条notify
     *
     * @param drag_duration
     */
    public final void updateCenterProgressWithText(int drag_duration) {
        // Bar and text are updated from the same value, so the shown time matches the bar
        // position.
        if (mCenterProgressWithTextView.getVisibility() == View.VISIBLE) {
            String dragTime = formatTime(drag_duration);
            mCenterProgressWithTextView.updateProgress(drag_duration);
            mCenterProgressWithTextView.updateText(dragTime);
        }
    }

    /**
     * 更新中部环状进度条的百分比
     *
     * @param msgId
     * @param percent
     */
    @SuppressLint("DefaultLocale")
    public final void updateCircleLoadingPercent(int msgId, int percent) {
        if (mVodNotifyLoadingCircle.isShowing()) {
            // Out-of-range input is clamped; for example, 150 gives the message text followed by "
            // 100%".
            if (percent < 0) {
                percent = 0;
            } else if (percent > 100) {
                percent = 100;
            }

            String msg = getContext().getString(msgId);
            String percentDesc = String.format("%1$d%%", percent);
            StringBuilder builder = new StringBuilder();
            builder.append(msg).append(" ").append(percentDesc);
            String content = builder.toString();

            mVodNotifyLoadingCircle.setMessage(content);
        }
    }

    /**
     * 更新播放时间进度
     *
     * @param current      当前播放进度，单位毫秒，小于0表示不更新播放进度
     * @param systemTime   当前系统时间，为空表示不更新系统时间
     * @param downloadRate 网速，小于0时表示不更新网速显示
     */
    public final void updateProgress(int current, String systemTime, int downloadRate) {
        // Each argument has its own skip value: a negative time, an empty or null clock string, or
        // a negative rate leaves that view unchanged.
        if (current >= 0) {
            mTVTimeElap.setText(formatTime(current));
            mVideoProgressSeekBar.setProgress(current);
        }

        if (!TextUtils.isEmpty(systemTime)) {
            mSystemTimeView.setText(systemTime);
        }

        if (downloadRate >= 0) {
            mTVSpeed.setText(formatSpeed(downloadRate));
        }
    }

    public final void updateSecondProgress(int second) {
        // The value is in the same units as the max set in mediaPlayerPrepared.
        mVideoProgressSeekBar.setSecondaryProgress(second);
    }

    /***
     * 更新SeekBarThumb上时间显示
     *
     * @param seekBar
     * @param progress
     */
    public final void updateVideoSeekBarThumb(SeekBar seekBar, int progress) {
        // The popup is created lazily and reused. Its horizontal offset follows the bar's own
        // progress, while its text comes from the progress argument.
        if (mPopupSeekTimeWindow == null) {
            mPopupSeekTimeWindow = new SeekTimeWindow(getContext());
        }

        if (seekBar != null) {
            // The popup moves right by the thumb's share of the bar width, less half its own width
            // and the thumb offset. For example, content width 100, bar width 600, fraction 0.25
            // and thumb offset 10 give 50 - 150 + 10 = -90, so the x offset is +90.
            int nFixValue = (int) (mPopupSeekTimeWindow.getContentWidth() / 2
                    - seekBar.getWidth()
                    * ((double) seekBar.getProgress() / (double) seekBar
                    .getMax()) + seekBar.getThumbOffset());
            // showAsDropDown anchors below the seek bar, so lifting by the popup height plus the
            // bar height places it above the bar.
            int yFixValue = mPopupSeekTimeWindow.getContentHeight()
                    + seekBar.getHeight();

            String strTextTime = formatTime(progress);
            mPopupSeekTimeWindow.setTimeText(strTextTime);
            if (mPopupSeekTimeWindow.isShowing()) {
                mPopupSeekTimeWindow.update(seekBar, -nFixValue, -yFixValue, -1, -1);
            } else {
                mPopupSeekTimeWindow.showAsDropDown(seekBar, -nFixValue, -yFixValue);
            }

            // The elapsed-time label follows the dragged position at once, before any seek is
            // made.
            mTVTimeElap.setText(strTextTime);
        }
    }
}
