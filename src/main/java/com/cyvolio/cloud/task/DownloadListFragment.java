/*
 * Drives the download task screen, which has two swipeable lists fed from DownloadService: page 0
 * holds tasks not yet done and page 1 holds finished ones. onCreateView wires members, views and
 * the media and connectivity receivers, and registers the message handler and listeners with the
 * service when it already exists. onResume then reloads both lists, applies any one-shot argument
 * bundle and re-arms navigation, while onPause and onDestroyView undo those registrations.
 * mCurrentView picks which list, adapter and banner tips most helpers act on, and
 * mNetAndSDCardState holds the network and SD flags behind the warning banners. Single and batch
 * start, pause and delete lock each TaskInfo through mIsOperating until a state callback or batch
 * result unlocks it. Edit mode, the menu, popups and dialogs sit on top of the lists.
 */
package com.cyvolio.cloud.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.app.LaunchParams;
import com.cyvolio.cloud.app.ui.EditTitleBar;
import com.cyvolio.cloud.app.ui.OnIndexSelectedListener;
import com.cyvolio.cloud.app.ui.ScrollLayout;
import com.cyvolio.cloud.commonview.ListItemViews;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.commonview.dialog.BatchDeleteDialog;
import com.cyvolio.cloud.commonview.dialog.ConfirmDialog;
import com.cyvolio.cloud.commonview.dialog.CheckBoxConfirmDialog;
import com.cyvolio.cloud.commonview.dialog.SingleButtonDialog;
import com.cyvolio.cloud.commonview.dialog.CommonLoadingDialog;
import com.cyvolio.cloud.core.AppContext;
import com.cyvolio.cloud.core.StoragePaths;
import com.cyvolio.cloud.device.ApkInfo;
import com.cyvolio.cloud.device.ApkParser;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.device.StorageUtil;
import com.cyvolio.cloud.filemanager.FileManagerDirActivity;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.frame.settings.ChooseSDcardActivity;
import com.cyvolio.cloud.frame.settings.SpeedDetectionActivity;
import com.cyvolio.cloud.frame.settings.TaskSettingActivity;
import com.cyvolio.cloud.model.SquareCache;
import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.model.protocol.item.ResourceItem;
import com.cyvolio.cloud.model.protocol.item.ResourcePosterInfo;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.notification.NotificationHelper;
import com.cyvolio.cloud.openwith.FileOpener;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.service.TaskIdLists;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.service.TaskProgressListener;
import com.cyvolio.cloud.task.create.BtFileExplorerActivity;
import com.cyvolio.cloud.task.create.CreateTaskDialog;
import com.cyvolio.cloud.task.util.TaskUtils;
import com.cyvolio.cloud.task.view.BaseTaskAdapter;
import com.cyvolio.cloud.task.view.DownloadProgressPopup;
import com.cyvolio.cloud.task.view.DownloadTaskAdapter;
import com.cyvolio.cloud.task.view.KeyLinearLayout;
import com.cyvolio.cloud.task.view.TaskItemListener;
import com.cyvolio.cloud.task.view.TaskListAdapter;
import com.cyvolio.cloud.task.view.TaskListView;
import com.cyvolio.cloud.url.DownData;
import com.cyvolio.cloud.util.AdvertiseInfo;
import com.cyvolio.cloud.util.CachedImageLoader;
import com.cyvolio.cloud.util.TorrentUtil;
import com.cyvolio.cloud.util.system.SystemInfoUtil;
import com.cyvolio.cloud.vod.VodManager;
import com.cyvolio.cloud.vod.data.VideoSourceType;
import com.cyvolio.cloud.vod.data.VodPlayInfo;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.cloud.web.WebPage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class DownloadListFragment extends BaseFragment
{

    static final String TAG = DownloadListFragment.class.getSimpleName();

    private static final boolean NEED_ADVERTISE = false;

    /**
     * Holder for the normal title bar views in the page root. Its icon anchors the batch popup and
     * is enabled by checkBatchBtnUseable only while the current list has tasks.
     */
    ListItemViews mLyNormalTitle = null;

    /**
     * Title bar shown only in edit mode. It starts GONE in initTitleBar, slides in through
     * handleTitleBarByEditMode(true), and its title text is the selected count written by
     * handleTitleByTaskClick.
     */
    EditTitleBar mLyEditTitle = null;


    // advertise display layout
    private LinearLayout mLyAdvertise = null;
    private ImageView mImgAdCancel = null;

    /**
     * Two-page container: page index 0 shows mLvOther and page 1 shows mLvFinished, matching the
     * values mCurrentView takes. Switching calls scrollToPage when animated and snapToPage
     * otherwise.
     */
    private ScrollLayout mScrollLayout = null;
    /**
     * List bound in initWidget to mAdapterFinished and the finished empty view, so it is the
     * page-1 list that getCurrentListView returns when mCurrentView is 1.
     */
    private TaskListView mLvFinished = null;
    /**
     * Page-0 list, bound to mAdapterOther and the other-tasks empty view; it is what
     * getCurrentListView returns while mCurrentView is 0.
     */
    private TaskListView mLvOther = null;

    /**
     * Bottom delete bar of edit mode. showStorageView reads its visibility and refuses to show the
     * storage popup while it is VISIBLE, so hide paths must change it before calling
     * showStorageView.
     */
    LinearLayout mLyBottomDel = null;// 删除LinearLayout
    private TextView mTvOtherTasks = null;
    private View mTvFinishedTasksLy = null;
    private TextView mTvFinishedTasks = null;
    private View mLyOtherEmpty = null;
    private View mLyFinishEmpty = null;
    /**
     * Badge beside the finished tab. updateNumberFlagWidget sets its text and
     * adjustNumberFlagWidget positions it; canShowNumberWidget decides visibility from the text it
     * currently holds.
     */
    private TextView mTvNumberFlag = null;// 完成任务数量标识

    /**
     * Frame holding the four banner tips below. Each tip is shown or hidden by type string through
     * showTip and hideTip rather than touched directly.
     */
    private FrameLayout mLyAllTips = null;

    // {checking storage...
    private LinearLayout mLyStorageTip = null;
    private ImageView mImgStorageIcon = null;
    private TextView mTvStorageContent = null;
    private ImageView mBtnStorageOpt = null;
    // }

    // {checking network...
    private LinearLayout mLyCheckTip = null;
    private ImageView mImgCheckIcon = null;
    private TextView mTvCheckContent = null;
    private ImageView mBtnCheckOpt = null;
    // }

    // {checking sdcard...
    private LinearLayout mLySDCardTip = null;
    private ImageView mImgSDCardIcon = null;
    private TextView mTvSDCardContent = null;
    private ImageView mBtnSDCardOpt = null;
    // }

    // {checking network disable...
    private LinearLayout mLyNetworkTip = null;
    private ImageView mImgNetworkIcon = null;
    private TextView mTvNetworkContent = null;
    private ImageView mBtnNetworkOpt = null;
    // }

    private PopupWindow mBatchPw = null;
    private TextView mBatchPause = null;
    private TextView mBatchStart = null;
    private TextView mSwitchCreate = null;

    private ImageView mBatchPauseDivider = null;
    private ImageView mBatchStartDivider = null;
    private ImageView mSwitchCreateDivider = null;

    /**
     * One adapter per page. Most code reaches them through getCurrentTaskAdapter, and
     * updateTasksToListView fills them from the service's unfinished and finished task lists.
     */
    private TaskListAdapter mAdapterFinished = null;
    private DownloadTaskAdapter mAdapterOther = null;

    private View.OnClickListener mWidgetClickListener = null;
    private TaskItemListener mTaskViewListener = null;
    private OnIndexSelectedListener mScrollPageChangeListener = null;

    private Animation mEditBarAnimIn = null;

    private Animation mEditBarAnimOut = null;

    private Animation mDelAnimIn = null;
    private Animation mDelAnimOut = null;
    /**
     * Receivers are created with the fragment, registered on the activity in initActivity and
     * unregistered in destoryActivity; each register needs exactly one matching unregister, or the
     * unregister call throws.
     */
    private final MediaStateReceiver mSdCardReceiver = new MediaStateReceiver(this, (byte) 0);
    private final NetworkStateReceiver mNetworkReceiver = new NetworkStateReceiver(this);

    /**
     * Handler created in initOtherMember and passed to the service as task handler, list handler
     * and reply target for pause, resume, delete and batch calls; it also receives the delayed
     * MSG_ID_* messages posted here.
     */
    DownloadMessageHandler mHomePageHandler = null;

    private TaskListChangeListener mTaskListSizeChangedListener = null;

    /**
     * Bitmask of the STATE_* flags. For example STATE_NETWORK_GOOD (0x40) plus a mounted SD card
     * gives 0x40 | 0x20 = 0x60, and a later mobile connection adds 0x10 for 0x70;
     * handleNetDisableTipBySwitch tests single bits with &.
     */
    int mNetAndSDCardState = STATE_NETWORK_GOOD;

    /**
     * Flag bits stored in mNetAndSDCardState. They occupy separate bits, so each can be set with
     * |= and cleared with &= ~flag without disturbing the others.
     */
    private static final int STATE_BOTH_DISABLE = 0x00;
    private static final int STATE_NET_ENABLE = 0x10;
    private static final int STATE_SD_ENABLE = 0x20;
    static final int STATE_NETWORK_GOOD = 0x40;

    /**
     * Delays in milliseconds: the seen notice waits one second when delayed, and the badge
     * adjustment waits 100 ms.
     */
    private static final long DELAY_SEND_SEENTASKS = 1 * 1000;
    private static final long DELAY_ADJUST_NUMBER = 100;

    /**
     * Message ids posted to mHomePageHandler. destoryActivity checks for a pending
     * MSG_ID_SEND_SEENTASKS so that a delayed seen notice is flushed rather than dropped.
     */
    static final int MSG_ID_REFRESH_LIST = 0x11112222;
    static final int MSG_ID_SEND_SEENTASKS = 0x11112224;//标识任务是否被看到
    static final int MSG_ID_ADJUST_NUMBER = 0x11112223;

    /**
     * Keys accepted by showTip, hideTip and handleTipClick; each selects one banner layout, and an
     * unknown or null key does nothing.
     */
    private static final String TYPE_SDCARD_STATE = "type_sdcard";
    private static final String TYPE_NET_DISABLE = "type_net_disable";
    private static final String TYPE_CHECK_NETWORK = "type_check_network";
    private static final String TYPE_INSUFFICIENT_STORAGE = "type_storage";

    /**
     * Page indexes. INDEX_ALL (-1) stands for whichever page mCurrentView holds when passed to
     * getListView, setHighLightTaskId, updateTasksToListView or notifyTaskListChanged.
     */
    public static final int INDEX_FINISHED_TASKS = 1;
    public static final int INDEX_OTHER_TASKS = 0;
    public static final int INDEX_ALL = -1;

    /**
     * Keys inside the arguments bundle. EXTRA_KEY_BUNDLE holds a nested bundle that operateResume
     * hands to handleOnNewIntent once and then replaces with null, so its switch, report and
     * highlight run a single time.
     */
    public static final String EXTRA_KEY_BUNDLE = "from_bundle";
    public static final String EXTRA_KEY_WHICH = "switch_which";
    public static final String EXTRA_KEY_FINISH = "finish_or";
    public static final String EXTRA_KEY_TASKID = "focus_taskid";

    public static final String EXTRA_KEY_FROM = "from";
    public static final String EXTRA_VALUE_FROM_DONE_NOTI = "from_done_noti";
    public static final String EXTRA_VALUE_FROM_DONE_LIST_NOTI = "from_donelist_noti";
    public static final String EXTRA_VALUE_FROM_RUNNING_NOTI = "from_running_noti";

    public static final String ARG_KEY_WHICHACTIVITY = "from_which_activity";
    public static final String ARG_KEY_SLIDE = "from_slide";

    /**
     * Tasks locked by the latest batch pause, start or delete. getBatchOperateTasks(1) clears it
     * before a new batch fills it, and while it is non-empty handleTasksInEditMode ignores
     * selection taps.
     */
    private ArrayList<TaskInfo> mBatchOperateTasks = new ArrayList<TaskInfo>();

    /**
     * URL preferred by onDeleteTask when recreating a task for redownload; when null the task's
     * own URL, then its cid and gcid, are used instead.
     */
    String mTagUrl = null;
    private boolean bFinishedOrSwitch = false;

    /**
     * True when the arguments flag ARG_KEY_WHICHACTIVITY is set. It makes the left title button
     * finish the activity instead of opening the create dialog, and makes the edit-mode bottom bar
     * go GONE instead of INVISIBLE.
     */
    boolean bCreateFromSeperate = false;

    /**
     * Navigation guard. Each switchTo method and the create dialog open only while this is false
     * and then set it, and operateResume resets it, so a double tap cannot start two screens
     * before the fragment resumes.
     */
    boolean bSwitchToOther = false;

    /**
     * Set when a task id arrives in the argument bundle; setListViewSelection consumes it once to
     * scroll the adapter to the selected task.
     */
    private boolean bNeedUpdateListViewSelection = false;

    /**
     * Set by switchToFinishedTasksView and consumed by updateTaskSeenToDe, so the service hears
     * about seen tasks at most once per switch.
     */
    boolean bNeedUpdateTaskSeen = false;

    //智能云推荐
    private boolean mResourcePosterInfoGetted = false;
    /**
     * Poster list from the last accepted response. A new response whose first id matches this
     * list's first id is treated as nothing new and hides the banner.
     */
    private List<ResourcePosterInfo> mResourcePosterInfoList = null;

    PopupWindow mMenu;
    ViewGroup mMenuView;

    /**
     * Makes checkPreviewInsufficientStorage run its scan only once per fragment instance, even
     * though it may be called again.
     */
    private boolean mCheckPreviewOutOfSpaceTask = false;

    /**
     * Dialog references are kept so each show method can dismiss the previous instance first,
     * leaving at most one of each kind open.
     */
    ConfirmDialog mResumeTaskDialog = null;
    CheckBoxConfirmDialog mDeleteDialog = null;
    private BatchDeleteDialog mBatchDelDialog = null;
    ConfirmDialog mRedownloadDialog = null;
    private CommonLoadingDialog mRedownProDialog = null;
    private SingleButtonDialog mHintDialog = null;

    private View mMenuRow1Layout;
    private View mMenuRow2Layout;
    private View mMenuItemStartAll;
    private View mMenuItemPauseAll;
    private View mMenuItemDelete;
    private View mMenuItemDownloadSettings;
    private View mMenuItemNetworkCheck;
    private View mMenuItemExit;
    private DownloadProgressPopup mStorageWin;


    /**
     * Current page: 0 for the not-yet-finished list, 1 for the finished list. Views, adapters,
     * tips and menus all branch on it, so change it only inside the switch methods.
     */
    int mCurrentView = 0;

    /**
     * Whether each list's estimated content is taller than the screen, recomputed by
     * updateTaskListOverOnePageState after every list reload.
     */
    boolean mIsOtherLVOverOnePage = false;
    boolean mIsFinisheLVOverOnePage = false;

    private TaskProgressListener mTaskStateChangedListener = null;

    private View mOtherTabBlueLine = null;

    private View mFinishedTabBlueLine = null;

    /**
     * Attaches an empty arguments bundle because initMember and operateResume call getArguments()
     * and operateResume dereferences it without a null check.
     */
    public static DownloadListFragment newInstance()
    {
        DownloadListFragment fragment = new DownloadListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public DownloadListFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        mPageRoot = (ViewGroup) inflater.inflate(R.layout.downloadlist, container, false);

        initActivity();
        return mPageRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // With the service available the UI resumes at once; otherwise the service is requested
        // and the callback object is handed this fragment to continue later.
        if (DownloadService.getInstance() != null)
        {
            operateResume();
        }
        else
        {
            DownloadService.requestInstance(new DownloadServiceCallback(this));
        }


    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (DownloadService.getInstance() != null)
        {
            // Undoes the task-handler registration and visibility flag that operateResume set, so
            // the service stops posting task updates while the page is hidden.
            DownloadService.getInstance().unregisterTaskHandler(mHomePageHandler);
            DownloadService.getInstance().setUiVisible(false);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Passing -1 clears the highlighted task in both adapters, so no highlight survives
        // leaving the screen.
        setHighLightTaskId(-1, INDEX_ALL);
    }

    @Override
    public void onDestroyView()
    {
        // Teardown runs before super so that the receivers, handler registration and adapters are
        // released while the views and activity are still reachable.
        destoryActivity();
        super.onDestroyView();
        /*
         * 清除一些资源
         */
        mLvFinished.release();
        mLvOther.release();
    }

    @Override
    public void onCreateTask(boolean taskCreated, int taskId)
    {
        // Task creation ends the redownload flow started in onDeleteTask, so its loading dialog is
        // closed whether or not the task was created.
        dismissRedownProDialog();
    }

    @Override
    public boolean onMenuPressed()
    {
        // The menu is toggled only outside edit mode, and true is returned in every case so the
        // key press is consumed either way.
        boolean isEditMode = false;
        TaskListView taskListView = getCurrentListView();
        if (taskListView != null)
        {
            isEditMode = taskListView.isEditMode();
        }
        if (!isEditMode)
        {
            if (mMenu == null)
            {
                initMenu();
            }

            if (mMenu.isShowing())
            {
                dismissMenu();
            }
            else
            {

                // On page 0 the entries follow the adapter counts: with pending 0 and active 3,
                // start-all is enabled and pause-all disabled; with pending 2 and active 0 the
                // reverse; with both non-zero both are enabled; with both 0 all three including
                // delete are disabled.
                if (mCurrentView == 0)
                {
                    int countPending = getCurrentTaskAdapter().countPending();
                    int countActive = getCurrentTaskAdapter().countActive();

                    if (countPending == 0 && countActive == 0)
                    {
                        mMenuItemStartAll.setEnabled(false);
                        mMenuItemPauseAll.setEnabled(false);
                        mMenuItemDelete.setEnabled(false);
                    }
                    else
                    {
                        if ((countPending == 0) && (countActive != 0))
                        {
                            mMenuItemStartAll.setEnabled(true);
                            mMenuItemPauseAll.setEnabled(false);

                        }
                        else if ((countPending != 0) && (countActive == 0))
                        {
                            mMenuItemStartAll.setEnabled(false);
                            mMenuItemPauseAll.setEnabled(true);
                        }
                        else
                        {
                            mMenuItemStartAll.setEnabled(true);
                            mMenuItemPauseAll.setEnabled(true);
                        }
                        mMenuItemDelete.setEnabled(true);
                    }

                }
                else if (mCurrentView == 1)
                {
                    mMenuItemStartAll.setEnabled(false);
                    mMenuItemPauseAll.setEnabled(false);

                    if (getCurrentTaskCount() == 0)
                    {
                        mMenuItemDelete.setEnabled(false);
                    }
                    else
                    {
                        mMenuItemDelete.setEnabled(true);
                    }
                }

                // Showing a popup on a finishing activity can throw, so the call is skipped then
                // and window exceptions are caught and printed instead of crashing.
                if (getActivity() != null && !getActivity().isFinishing())
                {
                    try
                    {
                        mMenu.showAtLocation(mActivity.getWindow().getDecorView(),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        mMenuView.setFocusableInTouchMode(true);
                    }
                    catch (IllegalStateException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IllegalArgumentException e)
                    {
                        e.printStackTrace();
                    }
                }

            }
        }
        return true;
    }

    private void sendMsgToAdjustNumberWidget()
    {
        // adjustNumberFlagWidget reads measured sizes that stay zero until the tab has been laid
        // out, so this posts MSG_ID_ADJUST_NUMBER to the handler after 100 ms rather than
        // adjusting inline.
        mHomePageHandler.sendEmptyMessageDelayed(MSG_ID_ADJUST_NUMBER, DELAY_ADJUST_NUMBER);
    }

    /**
     * 把完成任务数量标识放到"已完成"文字的右侧
     */
    private void adjustNumberFlagWidget()
    {
        if (mTvNumberFlag != null)
        {
            // Computes the badge's left and top margins inside the tab's RelativeLayout from the
            // tab's first-line bounds, the measured width of the finished label and the badge
            // background's intrinsic height.
            int spacing = DensityUtil.dpToPx(getApplicationContext(), 3);
            int flagHeight = mTvNumberFlag.getBackground().getIntrinsicHeight();
            int tabHeight = mTvFinishedTasks.getHeight();
            Rect lineBounds = new Rect();
            mTvFinishedTasks.getLineBounds(0, lineBounds);
            int textWidth = Math.round(mTvFinishedTasks.getPaint().measureText(
                    BrothersApplication.getInstance().getString(R.string.downloadlist_finished_tasks)));
            int lineWidth = lineBounds.width();
            // Example: line width 200 px, label width 80 px and 3 dp spacing of 6 px give (200 -
            // 80) / 2 + 200 + 80 + 6 = 346; a 48 px tab with a 20 px badge gives a top margin of
            // (48 - 20) / 2 = 14.
            int marginLeft = (lineBounds.width() - textWidth) / 2 + lineWidth + textWidth + spacing;
            int marginTop = (tabHeight - flagHeight) / 2;
            new StringBuilder("marginLeft[").append(marginLeft).append("]marginTop[").append(marginTop)
                    .append("]");
            RelativeLayout.LayoutParams flagParams = (RelativeLayout.LayoutParams) mTvNumberFlag
                    .getLayoutParams();
            flagParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            flagParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            flagParams.setMargins(marginLeft, marginTop, 0, 0);
            mTvNumberFlag.setLayoutParams(flagParams);
            // Layout is adjusted even when hidden, but the badge is made visible only if it
            // already carries a non-zero count.
            if (canShowNumberWidget())
            {
                mTvNumberFlag.setVisibility(View.VISIBLE);
            }
        }
    }

    final void updateNumberFlagWidget(int newTasksNumber)
    {
        StringBuilder stringText = new StringBuilder();
        // Counts above 99 are capped in the text: 150 shows as 99+, and 7 shows as 7.
        if (newTasksNumber > 99)
        {
            stringText.append(99).append("+");
        }
        else
        {
            stringText.append(newTasksNumber);
        }
        if (mTvNumberFlag != null)
        {
            mTvNumberFlag.setText(stringText.toString());
            // Zero or negative counts hide the badge; positive ones show it only if
            // canShowNumberWidget accepts the text just set.
            if (newTasksNumber <= 0)
            {
                mTvNumberFlag.setVisibility(View.GONE);
            }
            else
            {
                if (canShowNumberWidget())
                {
                    mTvNumberFlag.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    private final boolean canShowNumberWidget()
    {
        boolean canShow = false;
        if (mTvNumberFlag != null)
        {
            CharSequence content = mTvNumberFlag.getText();
            // Visible only for non-empty text different from 0, so a badge cleared to empty or
            // reset to 0 stays hidden.
            canShow = content != null && content.length() > 0 && !content.equals("0");
        }

        return canShow;
    }

    /**
     * 初始化成员变量,放在findView之前执行.
     */
    private void initMember()
    {
        // The state mask is reset to STATE_NETWORK_GOOD before initOtherMember adds or clears the
        // SD bit, so the SD result is combined with a known base value.
        mCurrentView = 0;
        mNetAndSDCardState = STATE_NETWORK_GOOD;
        initOtherMember();

        // Listeners must exist before initWidget runs, because findView and setWidgetListeners
        // attach these same objects to views.
        initWidgetClickListener();

        initScrollPageChangeListener();

        initTaskListMemeber();

        initTaskStateChangedListener();

        // 判断创建界面跳转的就是独立窗口
        Bundle bunParams = getArguments();
        // Arguments from newInstance are an empty bundle, for which getBoolean yields false,
        // leaving the fragment in embedded mode.
        if (bunParams != null)
        {
            if (bunParams.getBoolean(DownloadListFragment.ARG_KEY_WHICHACTIVITY))
            {
                bCreateFromSeperate = true;
            }
            else
            {
                bCreateFromSeperate = false;
            }
        }

        if (DownloadService.getInstance() != null)
        {
            // Tells the service that page 0 is showing, matching the mCurrentView value set above.
            DownloadService.getInstance().setCurrentListIndex(0);
        }
    }

    private void initNumberFlagWidget()
    {
        if (mTvNumberFlag != null)
        {
            mTvNumberFlag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        }
    }

    private void initScrollPageChangeListener()
    {
        mScrollPageChangeListener = new ViewSwitchListener(this);
    }

    private void initTaskStateChangedListener()
    {
        mTaskStateChangedListener = new TaskStateListener(this);
    }

    private void initTaskListMemeber()
    {
        // Both adapters are given this fragment; page 0 uses a DownloadTaskAdapter and page 1 a
        // TaskListAdapter, and both are reached through the BaseTaskAdapter type elsewhere.
        mAdapterFinished = new TaskListAdapter(this);
        mAdapterOther = new DownloadTaskAdapter(this);
        DownloadService.getInstance();
    }

    private void initWidgetClickListener()
    {
        mWidgetClickListener = new TitleBarClickListener(this);
        mTaskViewListener = new TaskPanelCallback(this);
    }

    private void unregisterSDCardReceiver()
    {
        getActivity().unregisterReceiver(mSdCardReceiver);
    }

    /**
     * Registered on the activity rather than the fragment, so destoryActivity must unregister on
     * the same activity.
     */
    private void registerSDCardReceiver()
    {
        // 动态注册SD卡监听
        IntentFilter mSDCardFilter = new IntentFilter();
        mSDCardFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        mSDCardFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        mSDCardFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        mSDCardFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mSDCardFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        mSDCardFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
        mSDCardFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        // Media broadcasts carry a file URI, and an IntentFilter with actions but no data scheme
        // does not match intents that carry data, so without this scheme none of the actions above
        // would be delivered.
        mSDCardFilter.addDataScheme("file");

        (getActivity()).registerReceiver(mSdCardReceiver, mSDCardFilter);
    }

    private void findTipView()
    {
        // {checking storage...
        mLyAllTips = (FrameLayout) findViewById(R.id.allTipsLy);
        mLyStorageTip = (LinearLayout) findViewById(R.id.storageTipLy);
        mImgStorageIcon = (ImageView) findViewById(R.id.storageTipImg);
        mTvStorageContent = (TextView) findViewById(R.id.storageTipTx);
        mBtnStorageOpt = (ImageView) findViewById(R.id.btnStorageOpt);
        // }

        // {checking network...
        mLyCheckTip = (LinearLayout) findViewById(R.id.checkTipLy);
        mImgCheckIcon = (ImageView) findViewById(R.id.checkTipImg);
        mTvCheckContent = (TextView) findViewById(R.id.checkTipTx);
        mBtnCheckOpt = (ImageView) findViewById(R.id.btnCheckOpt);
        // }

        // {checking sdcard...
        mLySDCardTip = (LinearLayout) findViewById(R.id.sdcardTipLy);
        mImgSDCardIcon = (ImageView) findViewById(R.id.sdcardTipImg);
        mTvSDCardContent = (TextView) findViewById(R.id.sdcardTipTx);
        mBtnSDCardOpt = (ImageView) findViewById(R.id.btnSDCardOpt);
        // }

        // {checking network disable...
        mLyNetworkTip = (LinearLayout) findViewById(R.id.networkTipLy);
        mImgNetworkIcon = (ImageView) findViewById(R.id.networkTipImg);
        mTvNetworkContent = (TextView) findViewById(R.id.networkTipTx);
        mBtnNetworkOpt = (ImageView) findViewById(R.id.btnNetworkOpt);
        // }
    }

    private void findView()
    {
        // Header views are wrapped from the root before the findViewById lookups below, which the
        // other init steps depend on.
        mLyNormalTitle = new ListItemViews(mPageRoot);
        mLyEditTitle = new EditTitleBar(mPageRoot);

        mLyAdvertise = (LinearLayout) findViewById(R.id.advertiseLy);
        mImgAdCancel = (ImageView) findViewById(R.id.btnCancelAd);
        findTipView();

        mScrollLayout = (ScrollLayout) findViewById(R.id.sl_task_list);
        // Finished-task list field; initWidget gives it the finished adapter and empty view, which
        // is what ties it to page 1.
        mLvFinished = (TaskListView) findViewById(R.id.lvUnfinished);
        mLvOther = (TaskListView) findViewById(R.id.lvFinished);
        mLyBottomDel = (LinearLayout) findViewById(R.id.layBottomDel);
        mTvOtherTasks = (TextView) findViewById(R.id.tvUnfinishedTasks);
        mTvFinishedTasksLy = findViewById(R.id.tvFinishedTasksly);
        mTvFinishedTasks = (TextView) findViewById(R.id.tvFinishedTasks);
        mLyOtherEmpty = findViewById(R.id.layOtherTasksEmpty);
        mLyFinishEmpty = findViewById(R.id.layFinishedTasksEmpty);
        mTvNumberFlag = (TextView) findViewById(R.id.tvFlag);

        mOtherTabBlueLine = findViewById(R.id.down_other_tab_blue_line);
        mFinishedTabBlueLine = findViewById(R.id.down_finished_tab_blue_line);
    }

    private void initListViewEmptyView()
    {
        final Resources resources = getResources();
        final int emptytextColor = resources.getColor(R.color.task_empty_text_color);
        final int textColor = resources.getColor(R.color.task_hint_tx);
        // Page 0's empty view gets hint text, a create label and a visible create button wired to
        // the shared widget listener.
        mLyOtherEmpty.setBackgroundResource(R.drawable.task_no_task_bg);
        TextView tvEmpty = (TextView) mLyOtherEmpty.findViewById(R.id.tvEmpty);
        SpannableString noTaskHint = new SpannableString(getString(R.string.downloadlist_other_no_tasks));
        tvEmpty.setTextColor(textColor);
        tvEmpty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvEmpty.setText(noTaskHint);
        ViewGroup.MarginLayoutParams emptyParam = (ViewGroup.MarginLayoutParams) tvEmpty
                .getLayoutParams();
        emptyParam.topMargin = DensityUtil.dpToPx(getActivity(), 3);
        tvEmpty.setLayoutParams(emptyParam);

        TextView tvCreateTask = (TextView) mLyOtherEmpty.findViewById(R.id.tvCreateTasks);
        tvCreateTask.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvCreateTask.setTextColor(textColor);
        tvCreateTask.setText(R.string.downloadlist_other_tasks_create_new);

        ImageView imgEmpty = (ImageView) mLyOtherEmpty.findViewById(R.id.imgEmpty);
        imgEmpty.setImageResource(R.drawable.task_empty);
        View tvCreate = mLyOtherEmpty.findViewById(R.id.btCreate);
        tvCreate.setVisibility(View.VISIBLE);
        tvCreate.setOnClickListener(mWidgetClickListener);


        // The finished page's empty view hides its hint text but still styles it, and its label
        // text tells the user about creating new tasks.
        mLyFinishEmpty.setBackgroundResource(R.drawable.task_no_task_bg);
        TextView tvFinishedEmpty = (TextView) mLyFinishEmpty.findViewById(R.id.tvEmpty);
        tvFinishedEmpty.setVisibility(View.GONE);

        SpannableString finishedString = new SpannableString(
                getString(R.string.downloadlist_other_no_tasks));
        // Colours characters 2 to 5 of the string with an opaque ARGB colour; the string must be
        // at least six characters long or setSpan throws IndexOutOfBoundsException.
        finishedString.setSpan(new ForegroundColorSpan(0xFF65AADA), 2, 6,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvFinishedEmpty.setTextColor(textColor);
        tvFinishedEmpty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvFinishedEmpty.setText(finishedString);
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) tvFinishedEmpty
                .getLayoutParams();
        mp.topMargin = DensityUtil.dpToPx(getActivity(), 3);
        tvFinishedEmpty.setLayoutParams(mp);


        TextView tvEmptyUnfinished = (TextView) mLyFinishEmpty.findViewById(R.id.tvCreateTasks);
        tvEmptyUnfinished.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvEmptyUnfinished.setTextColor(textColor);
        tvEmptyUnfinished.setText(R.string.downloadlist_finished_tasks_create_new);


        ImageView imgEmptyUnfinished = (ImageView) mLyFinishEmpty.findViewById(R.id.imgEmpty);
        imgEmptyUnfinished.setImageResource(R.drawable.task_empty);

    }

    protected void initTitleBar()
    {
        // The normal bar shows the batch icon and the menu icon; the edit bar starts GONE and
        // aligns its title left.
        mLyNormalTitle.titleText.setText(R.string.com_drawer_downloadlist);
        mLyNormalTitle.backButton.setImageResource(R.drawable.title_back);
        mLyNormalTitle.icon.setVisibility(View.VISIBLE);
        mLyNormalTitle.icon.setImageResource(R.drawable.task_batch_bg);
        mLyNormalTitle.actionIcon.setVisibility(View.VISIBLE);
        mLyNormalTitle.actionIcon.setImageResource(R.drawable.title_menu);
        mLyEditTitle.container.setVisibility(View.GONE);
        mLyEditTitle.selectAllButton.setImageResource(R.drawable.task_select_bg);
        mLyEditTitle.titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    private void setWidgetListeners()
    {
        // All title, tab, bottom bar, advertisement and tip views share mWidgetClickListener,
        // which tells them apart by view.
        mTvOtherTasks.setOnClickListener(mWidgetClickListener);
        mTvFinishedTasksLy.setOnClickListener(mWidgetClickListener);

        mLyNormalTitle.backButton.setOnClickListener(mWidgetClickListener);
        mLyNormalTitle.icon.setOnClickListener(mWidgetClickListener);
        mLyNormalTitle.actionIcon.setOnClickListener(mWidgetClickListener);

        mLyEditTitle.cancelButton.setOnClickListener(mWidgetClickListener);
        mLyEditTitle.selectAllButton.setOnClickListener(mWidgetClickListener);


        mLyBottomDel.setOnClickListener(mWidgetClickListener);

        mLyAdvertise.setOnClickListener(mWidgetClickListener);
        mImgAdCancel.setOnClickListener(mWidgetClickListener);

        setTipWidgetListeners();
    }

    private void setTipWidgetListeners()
    {

        mLyStorageTip.setOnClickListener(mWidgetClickListener);
        mBtnStorageOpt.setOnClickListener(mWidgetClickListener);

        mLyCheckTip.setOnClickListener(mWidgetClickListener);
        mBtnCheckOpt.setOnClickListener(mWidgetClickListener);

        mLySDCardTip.setOnClickListener(mWidgetClickListener);
        mBtnSDCardOpt.setOnClickListener(mWidgetClickListener);

        mLyNetworkTip.setOnClickListener(mWidgetClickListener);
        // The network tip's button is made non-clickable, so a tap on it falls through to the tip
        // layout's listener instead of being handled separately.
        mBtnNetworkOpt.setClickable(false);
    }

    private void initTipWidget()
    {
        mLyStorageTip.setVisibility(View.GONE);
        mLyCheckTip.setVisibility(View.GONE);
        mLySDCardTip.setVisibility(View.GONE);
        mLyNetworkTip.setVisibility(View.GONE);
    }


    private void initWidget()
    {
        // findView must come first because every later step here uses the fields it fills.
        findView();
        initListViewEmptyView();
        initTitleBar();
        setWidgetListeners();
        initNumberFlagWidget();
        mScrollLayout.setOnPageChangeListener(mScrollPageChangeListener);
        // Empty views are set before adapters so each list can hide itself and show its
        // placeholder as soon as an empty adapter is attached.
        mLvFinished.setEmptyView(mLyFinishEmpty);

        mLvFinished.setAdapter(mAdapterFinished);
        mLvOther.setEmptyView(mLyOtherEmpty);
        mLvOther.setAdapter(mAdapterOther);

        // One StorageTipListener instance serves both lists.
        StorageTipListener indexListener = new StorageTipListener(this);
        mLvFinished.setOnIndexSelectedListener(indexListener);
        mLvOther.setOnIndexSelectedListener(indexListener);

        mLyAdvertise.setVisibility(View.GONE);

        // The bottom delete bar starts GONE, so showStorageView can show the storage popup until
        // edit mode is entered.
        mLyBottomDel.setVisibility(View.GONE);
        mTvOtherTasks.setSelected(true);

        initTipWidget();

        // Selects the tab styling for page 0, the value initMember set.
        handleOptionTitleBySwitch(mCurrentView);

        initStorageView();

    }

    private void initStorageView()
    {
        // The storage popup is built once here, then shown, refreshed and dismissed through
        // mStorageWin by the storage view methods.
        View VLayout = LayoutInflater.from(getActivity()).inflate(R.layout.download_storage, null);
        mStorageWin = new DownloadProgressPopup(getActivity(), VLayout);
    }

    private void loadEditBarAnimation()
    {
        // The four animations are loaded together the first time, so mEditBarAnimIn being non-null
        // means all of them and their listeners are ready.
        if (mEditBarAnimIn == null)
        {
            mEditBarAnimIn = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.base_title_hide_out);
            mEditBarAnimOut = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.base_title_show_in);

            mDelAnimIn = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.download_bottom_show_out);
            mDelAnimOut = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.download_bottom_hide_in);

            mEditBarAnimIn.setAnimationListener(new NormalTitleHideAnimListener(this));
            mEditBarAnimOut.setAnimationListener(new EditTitleShowAnimListener(this));


            mDelAnimIn.setAnimationListener(new DownloadListAnimationListener(this));
            mDelAnimOut.setAnimationListener(new DownloadListBottomHideListener(this));
        }

    }

    private void initActivity()
    {
        // initMember must run first: it creates the handler and listeners that are registered with
        // the service here and the objects initWidget binds to views.
        initMember();
        if (DownloadService.getInstance() != null)
        {
            DownloadService.getInstance().addTaskStateListener(mTaskStateChangedListener);
            DownloadService.getInstance().registerTaskHandler(mHomePageHandler);
            DownloadService.getInstance().addTaskListSizeListener(mTaskListSizeChangedListener);
            DownloadService.getInstance().registerListHandler(mHomePageHandler);
        }

        initWidget();
        registerSDCardReceiver();
        registerNetworkReceiver();

        // Needs mLyStorageTip from initWidget and a live service; it checks both and otherwise
        // skips, and since it runs only once a missing service means no preview check.
        checkPreviewInsufficientStorage();

    }

    private void destoryActivity()
    {
        // A seen notice still waiting on the delay is sent now, because removing the message alone
        // would drop it.
        if (mHomePageHandler.hasMessages(MSG_ID_SEND_SEENTASKS))
        {
            mHomePageHandler.removeMessages(MSG_ID_SEND_SEENTASKS);
            notifyTaskSeekToDe();
        }
        if (DownloadService.getInstance() != null)
        {
            DownloadService.getInstance().setCurrentListIndex(0);
            DownloadService.getInstance().unregisterListHandler(mHomePageHandler);
        }

        unregisterNetworkReceiver();
        unregisterSDCardReceiver();

        // Leaves edit mode on the current list without animation and clears the highlights so
        // neither carries over to a new view.
        exitEditMode(true);
        setHighLightTaskId(-1, INDEX_ALL);


        // 防止内存引用
        mLvFinished.setAdapter(null);
        mLvOther.setAdapter(null);

        mScrollLayout.setOnPageChangeListener(null);

    }

    private void registerNetworkReceiver()
    {
        // 动态注册网络监听
        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mNetworkReceiver, networkFilter);
    }

    private void unregisterNetworkReceiver()
    {
        getActivity().unregisterReceiver(mNetworkReceiver);
    }

    private void initOtherMember()
    {
        mHomePageHandler = new DownloadMessageHandler(this, (byte) 0);
        mTaskListSizeChangedListener = new TaskListChangeListener(this, (byte) 0);
        if (StorageUtil.isMounted())
        {
            // The SD bit mirrors StorageUtil.isMounted at creation; updateNetworkOrSDCardState
            // keeps it current afterwards.
            mNetAndSDCardState |= STATE_SD_ENABLE;
        }
        else
        {
            mNetAndSDCardState &= (~STATE_SD_ENABLE);
        }
    }

    private boolean needJumpToFinished()
    {
        // Jump to finished only from page 0 and only when the page-0 adapter reports all tasks
        // done; on page 1 this is false.
        return (1 != mCurrentView) ? mAdapterOther.allTasksDone() : false;
    }

    /**
     * @param force
     *            当前已是完成列表时也强制切换
     * @param animate
     *            是否滚动切换页面
     * @param delaySeen
     *            是否延迟通知任务已被看到
     */
    final void switchToFinishedTasksView(boolean force, boolean animate, boolean delaySeen)
    {
        // Runs only when the page changes or force is set, so repeated requests for the finished
        // page do nothing.
        if (1 != mCurrentView || force)
        {

            // Edit mode is left before mCurrentView changes, because exitEditMode acts on the
            // current list; reversing the order would leave page 0 stuck in edit mode.
            exitEditMode(true);

            mCurrentView = 1;
            // INDEX_ALL now resolves to page 1, so only the finished adapter is reloaded and
            // rearranged here.
            updateTasksToListView(INDEX_ALL, false);
            notifyTaskListChanged(true, INDEX_ALL, false, -1);
            if (animate)
            {
                mScrollLayout.scrollToPage(mCurrentView);
            }
            else
            {
                mScrollLayout.snapToPage(mCurrentView);
            }

            handleOptionTitleBySwitch(mCurrentView);
            handleNetDisableTipBySwitch(mCurrentView);
            // Flagging then calling updateTaskSeenToDe makes the service learn the finished tasks
            // were seen, either now or one second later when delaySeen is true.
            bNeedUpdateTaskSeen = true;

            if (DownloadService.getInstance() != null)
            {
                DownloadService.getInstance().setCurrentListIndex(1);
            }

            updateTaskSeenToDe(delaySeen);
        }

    }

    final void handleOptionTitleBySwitch(int index)
    {
        // Page 0 selects the other-tasks tab and its blue line; any other index selects the
        // finished tab and line. Both labels keep a 14 sp size.
        if (index == 0)
        {
            mTvFinishedTasksLy.setSelected(false);
            mTvFinishedTasks.setTextSize(14f);
            mTvOtherTasks.setSelected(true);
            mOtherTabBlueLine.setVisibility(View.VISIBLE);
            mFinishedTabBlueLine.setVisibility(View.GONE);
        }
        else
        {
            mTvOtherTasks.setSelected(false);
            mTvOtherTasks.setTextSize(14f);
            mTvFinishedTasksLy.setSelected(true);
            mOtherTabBlueLine.setVisibility(View.GONE);
            mFinishedTabBlueLine.setVisibility(View.VISIBLE);
        }
    }

    final void handleNetDisableTipBySwitch(int index)
    {
        if (index == 0)
        {
            // On page 0 each banner follows one bit: a clear STATE_NETWORK_GOOD bit shows the
            // check-network tip and a clear STATE_NET_ENABLE bit shows the network-disabled tip;
            // on page 1 both are hidden.
            if (0 == (mNetAndSDCardState & STATE_NETWORK_GOOD))
            {
                showTip(TYPE_CHECK_NETWORK, false);
            }
            else
            {
                hideTip(TYPE_CHECK_NETWORK);
            }

            if (0 == (mNetAndSDCardState & STATE_NET_ENABLE))
            {
                showTip(TYPE_NET_DISABLE, false);
            }
            else
            {
                hideTip(TYPE_NET_DISABLE);
            }

        }
        else
        {
            hideTip(TYPE_NET_DISABLE);
            hideTip(TYPE_CHECK_NETWORK);
        }
    }

    private TaskListView getCurrentListView()
    {

        TaskListView rs = null;
        // Any value other than 0 maps to the finished list, so the getter never returns null once
        // findView has run.
        rs = (mCurrentView == 0) ? mLvOther : mLvFinished;
        return rs;
    }

    /**
     * @brief 得到当前任务的数量
     */
    final int getCurrentTaskCount()
    {
        int count = 0;
        BaseTaskAdapter currentAdapter = getCurrentTaskAdapter();
        if (currentAdapter != null)
        {
            count = currentAdapter.getCount();
        }
        return count;
    }

    final BaseTaskAdapter getCurrentTaskAdapter()
    {

        BaseTaskAdapter rs = null;
        rs = (mCurrentView == 0) ? mAdapterOther : mAdapterFinished;
        return rs;
    }

    private void switchToCreateBtTaskPage(String path, int taskType)
    {
        // Opens the BT file page once per guard cycle; taskType is forwarded unchanged.
        if (!bSwitchToOther)
        {
            bSwitchToOther = true;
            BtFileExplorerActivity.StartCreateBtTask(getActivity(), path, taskType);
        }

    }

    private void setListViewSelection()
    {
        BaseTaskAdapter adapter = getCurrentTaskAdapter();
        // Scrolls only once per flagged request, clearing the flag so later resumes keep the
        // user's own scroll position.
        if (adapter != null && bNeedUpdateListViewSelection)
        {
            adapter.scrollToSelectedTask();
            bNeedUpdateListViewSelection = false;
        }
    }

    final void updateTaskSeenToDe(boolean sendEmptyMessage)
    {
        if (bNeedUpdateTaskSeen)
        {

            // With the delay the service hears through MSG_ID_SEND_SEENTASKS after one second;
            // otherwise it is told now. Either way the flag is cleared so a second call does
            // nothing.
            if (sendEmptyMessage)
            {
                mHomePageHandler.sendEmptyMessageDelayed(MSG_ID_SEND_SEENTASKS,
                        DELAY_SEND_SEENTASKS);
            }
            else
            {
                notifyTaskSeekToDe();
            }
            bNeedUpdateTaskSeen = false;
        }
    }

    final void notifyTaskSeekToDe()
    {
        // Asks the service to mark tasks seen; without a service the notice is dropped.
        if (DownloadService.getInstance() != null)
        {
            DownloadService.getInstance().notifyTasksSeen();
        }
    }


    private int handleFile(String filePath, String fileSavePath, TaskInfo taskInfo)
    {
        int errCode = 0;
        // APK files are checked against the installed state first; torrents open the BT creation
        // page; anything else goes through openFile with the openwith source so the result is
        // reported.
        if (TorrentUtil.isApkFile(filePath))
        {
            ApkInfo apkInfo = ApkParser.parseApk(mActivity.getBaseContext(), fileSavePath);
            int apkInstallStat = ApkParser.getInstallState(mActivity.getBaseContext(),
                    apkInfo);
            // For install state 4 the code either opens the main tab page when the package is this
            // app's own, or passes the package to ApkParser.uninstallApp; other states fall
            // through to openFile without a report.
            if (apkInstallStat == 4)
            {
                String pkg = apkInfo.getPackageName();
                if (pkg != null && pkg.equals(mActivity.getPackageName()))
                {
                    switchToThunderPage();
                }
                else
                {
                    ApkParser.uninstallApp(mActivity.getBaseContext(), pkg);
                }
            }
            else
            {
                errCode = openFile(fileSavePath, null);
            }
        }
        else if (TorrentUtil.isTorrentFile(filePath))
        {
            switchToCreateBtTaskPage(fileSavePath, 9);
        }
        else
        {

            errCode = openFile(fileSavePath, "openwith");
        }

        // Returns the code from openFile, or 0 on the torrent and state-4 branches.
        return errCode;
    }

    private void handleOnNewIntent(Bundle bundle)
    {
        if (null != bundle)
        {
            // Which page to show comes first, then the source is reported, then a task id may
            // override the page choice based on that task's state.
            int iWhich = bundle.getInt(EXTRA_KEY_WHICH, -1);
            bFinishedOrSwitch = bundle.getBoolean(EXTRA_KEY_FINISH, false);
            if (iWhich == 0)
            {
                switchToOtherTasksView(false, true);
            }
            else if (1 == iWhich)
            {
                switchToFinishedTasksView(false, true, false);
            }
            String action = bundle.getString(EXTRA_KEY_FROM);
            if (!TextUtils.isEmpty(action))
            {
                if (action.equals(EXTRA_VALUE_FROM_DONE_NOTI))
                {
                    StatReporter2.reportStringPair("from_notification", "oneFinish");
                }
                else if (action.equals(EXTRA_VALUE_FROM_DONE_LIST_NOTI))
                {
                    StatReporter2.reportStringPair("from_notification", "multiFinish");
                }
                else if (action.equals(EXTRA_VALUE_FROM_RUNNING_NOTI))
                {
                    StatReporter2.reportStringPair("from_notification", "running");
                }
            }
            // A task id other than -1 requests a scroll to it and switches to page 1 when its
            // state is 3, otherwise to page 0; an id the service does not know leaves the page
            // unchanged.
            int taskid = bundle.getInt(EXTRA_KEY_TASKID, -1);
            // 高亮显示相应的任务条目
            if (-1 != taskid)
            {
                bNeedUpdateListViewSelection = true;
                if (DownloadService.getInstance() != null)
                {
                    TaskInfo task = DownloadService.getInstance().getTask(taskid);
                    if (task != null)
                    {
                        if (3 == task.mTaskState)
                        {
                            switchToFinishedTasksView(false, true, false);
                        }
                        else
                        {
                            switchToOtherTasksView(false, true);
                        }
                    }
                }
            }
            // Runs after the switch, so INDEX_ALL resolves to the page just chosen and the
            // highlight lands in that list; an absent id (-1) clears both highlights.
            setHighLightTaskId(taskid, INDEX_ALL);
            clearNoti(bundle);
        }
    }

    /**
     * @brief 清除该条通知
     */
    private void clearNoti(Bundle bundle)
    {
        int noti_id = bundle.getInt("noti_id", 0);
        int task_id = bundle.getInt("task_id", 0);

        new StringBuilder("clearNoti noti_id=").append(noti_id).append(",task_id=").append(task_id);
        // Notification id 8000 clears the done-list notification; a non-zero task_id cancels that
        // task's own notification. Both may apply.
        if (noti_id == 8000)
        {
            NotificationHelper.getInstance(getApplicationContext());
            NotificationHelper.clearDoneListNotification();
        }

        if (task_id != 0)
        {
            NotificationHelper.getInstance(getApplicationContext()).cancelNotificationByTaskId(task_id);
        }
    }

    private void setHighLightTaskId(int taskId, int iWhich)
    {
        // A real id highlights one list: the given page, or the current page when iWhich is -1. An
        // id of -1 clears the stored id in both adapters.
        if (-1 != taskId)
        {
            int rightId = (iWhich == -1) ? mCurrentView : iWhich;
            if (rightId == 0)
            {
                DownloadTaskAdapter.setSelectedTaskId(taskId);
            }
            else
            {
                TaskListAdapter.setHighlightTaskId(taskId);
            }
        }
        else
        {
            DownloadTaskAdapter.setSelectedTaskId(taskId);
            TaskListAdapter.setHighlightTaskId(taskId);
        }
    }

    final void changeEditMode()
    {
        // Toggles edit mode on the current list, entering it only when that list has at least one
        // task; it enters with no row selected.
        if (getCurrentListView().isEditMode())
        {
            exitEditMode(false);
        }
        else
        {
            if (getCurrentTaskCount() > 0)
            {
                enterEditMode(null, null, false);
            }
        }
    }

    final void handleTitleBarBySwitchView(int iWhich)
    {
        exitEditMode(true);
    }

    final void handleTitleBarLeftClick()
    {
        // In the separate-window mode the storage popup is removed without animation before finish
        // so it does not outlive the activity; otherwise the create dialog opens.
        if (bCreateFromSeperate)
        {
            dismissStrorageViewImmediately();
            getActivity().finish();
        }
        else
        {
            switchToCreateTaskPage();
        }
    }

    /** Whether the list shown is choosing tasks. */
    public boolean isInEditMode()
    {
        return getCurrentListView() != null && getCurrentListView().isEditMode();
    }

    protected final void exitEditMode(boolean anim)
    {
        BaseTaskAdapter adapter = getCurrentTaskAdapter();
        boolean isEdit = false;
        // Works on whichever page mCurrentView names, which is why the page switch methods call
        // this before changing mCurrentView.
        if (getCurrentListView() != null && adapter != null)
        {
            isEdit = getCurrentListView().isEditMode();
        }
        if (isEdit)
        {
            getCurrentTaskAdapter().clearSelection();
            getCurrentListView().exitEditMode();
            // With anim true the bars are swapped at once and pending animations cancelled.
            // mEditBarAnimIn is non-null here because entering edit mode went through
            // handleTitleBarByEditMode(true), which loads it.
            if (anim)
            {
                mLyBottomDel.setVisibility(View.GONE);
                showStorageView();
                mEditBarAnimIn.cancel();
                mLyEditTitle.container.clearAnimation();
                mLyEditTitle.container.setVisibility(View.GONE);
                mLyNormalTitle.container.setVisibility(View.VISIBLE);

            }
            else
            {
                // With anim false the animated hide runs and the visible rows are redrawn without
                // their selection state.
                handleTitleBarByEditMode(false);
                getCurrentTaskAdapter().refreshVisibleItems(false, -1);
            }
        }
    }

    private void handleTitleBarByEditMode(boolean show)
    {

        // Animations are loaded on first use, so this method is the only place they are guaranteed
        // to exist.
        loadEditBarAnimation();
        if (show)
        {
            mLyEditTitle.container.setVisibility(View.VISIBLE);
            mLyEditTitle.container.startAnimation(mEditBarAnimIn);
            final boolean bSeperate = bCreateFromSeperate;

            // The storage popup is dismissed while editing so it does not cover the bottom delete
            // bar that animates in.
            dismissStrorageView();
            // 底部删除按钮也要显示
            mLyBottomDel.startAnimation(mDelAnimIn);
        }
        else
        {
            mLyEditTitle.container.startAnimation(mEditBarAnimOut);
            // 底部删除按钮也要隐藏

            mLyBottomDel.startAnimation(mDelAnimOut);

            // 不是独立窗口,还要消失,先消失后显示，产生重叠，
            if (!bCreateFromSeperate)
            {
                mLyBottomDel.setVisibility(View.INVISIBLE);
            }
            else
            {
                mLyBottomDel.setVisibility(View.GONE);

            }
            // Runs after the bottom bar has been set INVISIBLE or GONE, because showStorageView
            // dismisses the popup whenever the bar is still VISIBLE.
            showStorageView();

        }

    }

    final void handleTipClick(String type, boolean close)
    {

        if (type != null)
        {

            // close is true for the dismiss button and false for a tap on the tip body; each type
            // reports which one happened and may open a related screen.
            if (TYPE_INSUFFICIENT_STORAGE.equals(type))
            {
                if (close)
                {
                    StatReporter2.reportBannerFour();
                }
                else
                {
                    StatReporter2.reportBannerThree();
                    switchToDownloadManager();
                }
                hideTip(type);
            }
            else if (TYPE_CHECK_NETWORK.equals(type))
            {
                // Dismissing or opening the check-network tip first marks the network as good and
                // asks the service to refresh its network state without a reply handler.
                mNetAndSDCardState = mNetAndSDCardState | STATE_NETWORK_GOOD;
                DownloadService.getInstance().refreshNetworkState((Handler) null);
                if (close)
                {
                    StatReporter2.reportAdThree();
                }
                else
                {
                    StatReporter2.reportAdTwo();
                    switchToCheckSpeed();
                }

                hideTip(type);
            }
            else if (TYPE_NET_DISABLE.equals(type))
            {
                if (close)
                {
                }

                else
                {
                    // Opening system settings returns early, leaving the network-disabled tip
                    // visible; only the close button hides it.
                    switchToNetSetting();
                    return;
                }

                hideTip(type);
            }
            else if (TYPE_SDCARD_STATE.equals(type))
            {
                hideTip(type);
            }
        }
    }

    final void showTip(String type, boolean report)
    {
        if (type != null)
        {
            // Storage and SD tips can show on either page, while both network tips show only on
            // page 0 to match handleNetDisableTipBySwitch.
            if (TYPE_INSUFFICIENT_STORAGE.equals(type))
            {
                if (mLyStorageTip != null)
                {
                    mLyStorageTip.setVisibility(View.VISIBLE);
                    mLyStorageTip.bringToFront();
                    mLyStorageTip.postInvalidate();
                }
            }
            else if (TYPE_CHECK_NETWORK.equals(type))
            {
                if (report)
                {
                    StatReporter2.reportAdOne();
                }
                // report only affects the check-network tip's statistic; the view stays hidden on
                // page 1 even though the call was made.
                if (mCurrentView == 0 && mLyCheckTip != null)
                {
                    mLyCheckTip.setVisibility(View.VISIBLE);
                    mLyCheckTip.bringToFront();
                    mLyCheckTip.postInvalidate();
                }
            }
            else if (TYPE_NET_DISABLE.equals(type))
            {
                if (mCurrentView == 0 && mLyNetworkTip != null)
                {
                    mLyNetworkTip.setVisibility(View.VISIBLE);
                    mLyNetworkTip.bringToFront();
                    mLyNetworkTip.postInvalidate();
                }
            }
            else if (TYPE_SDCARD_STATE.equals(type) && mLySDCardTip != null)
            {
                mLySDCardTip.setVisibility(View.VISIBLE);
                mLySDCardTip.bringToFront();
                mLySDCardTip.postInvalidate();
            }
        }
    }

    final void hideTip(String type)
    {
        // Hiding is unconditional per type, with no page check, so it is safe to call for a tip
        // that is already gone.
        if (type != null)
        {
            if (TYPE_INSUFFICIENT_STORAGE.equals(type))
            {
                if (mLyStorageTip != null)
                {
                    mLyStorageTip.setVisibility(View.GONE);
                    mLyStorageTip.postInvalidate();
                }
            }
            else if (TYPE_CHECK_NETWORK.equals(type))
            {
                if (mLyCheckTip != null)
                {
                    mLyCheckTip.setVisibility(View.GONE);
                    mLyCheckTip.postInvalidate();
                }
            }
            else if (TYPE_NET_DISABLE.equals(type))
            {
                if (mLyNetworkTip != null)
                {
                    mLyNetworkTip.setVisibility(View.GONE);
                    mLyNetworkTip.postInvalidate();
                }
            }
            else if (TYPE_SDCARD_STATE.equals(type) && mLySDCardTip != null)
            {
                mLySDCardTip.setVisibility(View.GONE);
                mLySDCardTip.postInvalidate();
            }
        }
    }

    final void onGetResourcePosterInfo(int err, Object rsp)
    {
        // Only a non-empty result without error can show a banner; errors, empty lists and repeats
        // all hide it through handleAdvertiseFailedOrCanceled.
        if (err == 0 && rsp != null)
        {
            @SuppressWarnings("unchecked")
            List<ResourcePosterInfo> resultList = (List<ResourcePosterInfo>) rsp;
            if (resultList.isEmpty())
            {
                mResourcePosterInfoGetted = false;
                handleAdvertiseFailedOrCanceled();

            }
            else
            {
                // 判断资源ID是否与上一次点击取消的id一致
                String prevId = TaskUtils.getTaskPrefs(getApplicationContext()).getString(
                        "advertise_prev_id", null);
                // A first poster whose id equals the stored advertise_prev_id, or the first id of
                // the previous accepted list, is not shown again.
                if (prevId != null && prevId.equals(resultList.get(0).id))
                {
                    mResourcePosterInfoGetted = false;
                    handleAdvertiseFailedOrCanceled();
                }
                else if (mResourcePosterInfoList != null && !mResourcePosterInfoList.isEmpty()
                        && mResourcePosterInfoList.get(0).id.equals(resultList.get(0).id))
                {
                    mResourcePosterInfoGetted = false;
                    handleAdvertiseFailedOrCanceled();
                }
                else
                {
                    mResourcePosterInfoList = resultList;
                    String url = resultList.get(0).smallImageUrl;

                    int idx = 0;
                    int screenWidth = SystemInfoUtil.getScreenWidth(getApplicationContext());
                    String imgUrl = null;
                    // Image size follows screen width: 720 px uses the large URL, 650 the medium,
                    // 480 the small, and 400 or less the tiny, since each test is strictly greater
                    // than.
                    if (screenWidth > 700)
                    {
                        imgUrl = resultList.get(idx).largeImageUrl;
                    }
                    else if (screenWidth > 600)
                    {
                        imgUrl = resultList.get(idx).mediumImageUrl;
                    }
                    else if (screenWidth > 400)
                    {
                        imgUrl = resultList.get(idx).smallImageUrl;
                    }
                    else
                    {
                        imgUrl = resultList.get(idx).tinyImageUrl;
                    }

                    // When loadImage returns a result at once its bitmap is applied immediately; a
                    // null return leaves the banner unchanged here.
                    AdvertiseInfo advertiseInfo = CachedImageLoader.getInstance().loadImage(imgUrl,
                            mHomePageHandler, null, -1);
                    if (advertiseInfo != null)
                    {
                        onGetAdvertiseImg(advertiseInfo.bitmap);
                    }
                }
            }
        }
        else
        {
            mResourcePosterInfoGetted = false;
            handleAdvertiseFailedOrCanceled();

        }
    }

    // 通知广告条状态更新
    final void onGetAdvertiseImg(Bitmap advertiseInfo)
    {
        mResourcePosterInfoGetted = false;
        // A null bitmap or one with zero width or height hides the banner, which also keeps the
        // height division below away from zero.
        if (advertiseInfo != null && advertiseInfo.getWidth() != 0 && advertiseInfo.getHeight() != 0)
        {

            ViewGroup.LayoutParams lp = mLyAdvertise.getLayoutParams();
            float originWidth = (float) advertiseInfo.getWidth();
            float originHeight = (float) advertiseInfo.getHeight();
            int fitWidth = SystemInfoUtil.getScreenWidth(getApplicationContext())
                    - DensityUtil.dpToPx(getApplicationContext(), 20);

            // Height scales the image to the screen width minus 20 dp. Example: 720 px screen at
            // density 2 gives 680 px, and a 600 by 100 image yields 680 / 600 * 100 = 113 px.
            lp.height = (int) (fitWidth / originWidth * originHeight);

            mLyAdvertise.setLayoutParams(lp);
            setLyAdvertiseBackground(new BitmapDrawable(getResources(), advertiseInfo));
            StatReporter2.suspendTracer();
            // The banner is prepared but stays GONE while the current list is in edit mode.
            if (getCurrentListView().isEditMode())
            {
                mLyAdvertise.setVisibility(View.GONE);
            }
            else
            {
                mLyAdvertise.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            handleAdvertiseFailedOrCanceled();
        }
    }

    private void handleAdvertiseFailedOrCanceled()
    {
        // Hides the banner and drops its bitmap background.
        mLyAdvertise.setVisibility(View.GONE);
        setLyAdvertiseBackground(null);
    }

    private void setLyAdvertiseBackground(Drawable drawable)
    {
        mLyAdvertise.setBackgroundDrawable(drawable);
    }

    final void handleAdvertiseClick(boolean ifCancel)
    {
        // The banner closes on both click and cancel; the first poster's id is then stored so
        // onGetResourcePosterInfo will not show it again.
        StatReporter2.resumeTracer();
        handleAdvertiseFailedOrCanceled();

        if (mResourcePosterInfoList != null && !mResourcePosterInfoList.isEmpty())
        {
            // 记录本次广告资源ID
            ResourcePosterInfo posterInfo = mResourcePosterInfoList.get(0);
            if (posterInfo != null && posterInfo.id != null)
            {
                TaskUtils
                        .getTaskPrefs(getApplicationContext()).edit()
                        .putString("advertise_prev_id", posterInfo.id).commit();
            }

            // A click (not a cancel) either opens the poster's link page or, for download posters,
            // builds one DownData per resource item and opens the download page with them.
            if (!ifCancel)
            {
                if (!posterInfo.isDownload)
                {
                    WebLauncher.getInstance();
                    WebLauncher.openWebPage(mActivity, posterInfo.linkUrl, true, WebPage.unknow);
                }
                else
                {
                    ArrayList<DownData> params = new ArrayList<DownData>();
                    for (ResourceItem item : posterInfo.items)
                    {
                        DownData temp = new DownData();
                        temp.name = item.name;
                        temp.size = item.size;
                        temp.iconUrl = item.iconUrl;
                        temp.url = item.url;
                        temp.version = item.version;
                        temp.packageName = item.packageName;
                        temp.refUrl = item.refUrl;
                        temp.description = item.description;
                        params.add(temp);
                    }
                    LaunchParams param = new LaunchParams(0, "apk", 1, 0);
                    WebLauncher.getInstance();
                    WebLauncher.openDownloadPage(getActivity(), null, params, param);
                }

            }
        }
    }

    private void showAdvertise()
    {
    }

    final boolean dispatchBackEvent()
    {
        boolean rs = false;
        TaskListView listView = getCurrentListView();
        // A back press is consumed only to leave edit mode; otherwise false lets the caller handle
        // it.
        final boolean editMode = (null == listView) ? false : listView.isEditMode();
        if (editMode)
        {
            exitEditMode(false);
            rs = true;
        }
        return rs;
    }

    final boolean isUserPayForHighSpeedChannel(int channelId)
    {

        return DownloadService.getInstance().isChannelPaid(channelId);
    }

    /*
     * 响应用户的返回键事件
     */
    @Override
    public boolean onBackPressed()
    {
        // The storage popup goes away without animation before the edit mode check, since the page
        // may be about to close.
        dismissStrorageViewImmediately();
        return this.dispatchBackEvent();
    }

    final void handleBatchOperatingResult(Object rsp)
    {
        // Only ids listed as failed are unlocked, by scanning the service's full task list for
        // each id; tasks that succeeded stay locked until their state callbacks unlock them.
        if (rsp instanceof TaskIdLists)
        {
            final TaskIdLists tis = (TaskIdLists) rsp;
            final List<Integer> failedLists = tis.failedTaskIds;
            final List<TaskInfo> allTaskList = DownloadService.getInstance().getAllTasks();

            final int size = failedLists.size();
            for (int i = 0; i < size; i++)
            {
                final int failedId = failedLists.get(i);
                final int length = allTaskList.size();
                for (int j = 0; j < length; j++)
                {
                    final TaskInfo task = allTaskList.get(j);
                    if (task.mTaskId == failedId)
                    {
                        task.mIsOperating = false; // 解锁
                    }
                }
            }
        }
    }

    final List<TaskInfo> getBatchOperateTasks(int type)
    {
        // Type 0 returns the list unchanged; type 2 unlocks every task in it and then falls
        // through to clear it; any other type only clears it.
        switch (type)
        {
            case 0:
                break;

            case 2:
                final int size = mBatchOperateTasks.size();
                for (int i = 0; i < size; i++)
                {
                    mBatchOperateTasks.get(i).mIsOperating = false;
                }

            default:
                mBatchOperateTasks.clear();
                break;
        }
        return mBatchOperateTasks;
    }

    private void checkPreviewInsufficientStorage()
    {
        if (DownloadService.getInstance() != null && !mCheckPreviewOutOfSpaceTask && mLyStorageTip != null)
        {
            // The flag is set before scanning, so even a negative result prevents any later
            // preview check.
            mCheckPreviewOutOfSpaceTask = true;
            if (checkInsufficientStorage())
            {
                showTip(TYPE_INSUFFICIENT_STORAGE, true);
            }
        }
    }

    private boolean checkInsufficientStorage()
    {
        boolean rs = false;
        final List<TaskInfo> list = DownloadService.getInstance().getUnfinishedTasks();
        int iDownPath = AppContext.getInstance().getDownloadPathType();
        String sDownPath = null;
        // Path type 1 uses external storage and type 2 the internal storage path; any other type
        // leaves the path null, and then only the running-state test below can report a shortage.
        if (iDownPath == 1)
        {
            sDownPath = StorageUtil.getExternalStoragePath();
        }
        else if (iDownPath == 2)
        {
            sDownPath = StorageUtil.getStoragePath();
        }
        for (int i = 0; i < list.size(); i++)
        {
            final TaskInfo task = list.get(i);
            if (task.mTaskFailedCode == TaskInfo.SPACE_NOT_ENOUGH
                    || task.mTaskFailedCode == TaskInfo.INSUFFICIENT_DISK_SPACE)
            {
                // A task failed for lack of space counts when its state is 1 or when its file path
                // contains the chosen download path; the first match ends the scan.
                if (task.mTaskState == 1)
                {
                    rs = true;
                    break;
                }
                if (!TextUtils.isEmpty(task.mFilePath) && !TextUtils.isEmpty(sDownPath))
                {
                    if (task.mFilePath.contains(sDownPath))
                    {
                        rs = true;
                        break;
                    }
                }
            }
        }
        return rs;
    }

    final void updateTasksToListView(int index, boolean force)
    {
        if (index == mCurrentView || index == INDEX_ALL || force)
        {
            // Unless force is set with a concrete index, the current page is loaded. Example: on
            // page 0, (1, false) does nothing, (1, true) loads the finished list, and (-1, true)
            // still loads page 0.
            if (!force || index == INDEX_ALL)
            {
                index = mCurrentView;
            }
            BaseTaskAdapter adapter = null;
            List<TaskInfo> list = null;
            if (index == 0)
            {
                adapter = mAdapterOther;
                list = DownloadService.getInstance().getUnfinishedTasks();
            }
            else if (index == 1)
            {
                adapter = mAdapterFinished;
                list = DownloadService.getInstance().getFinishedTasks();
            }
            if (adapter != null)
            {
                adapter.setTasks(list);
            }

            // The batch icon follows only the current page's emptiness, so loading the hidden page
            // never disables it.
            if (index == mCurrentView && adapter != null)
            {
                checkBatchBtnUseable(!adapter.isEmpty());
            }

            updateTaskListOverOnePageState();

        }
    }

    private void checkBatchBtnUseable(boolean enabled)
    {
        // Enables or disables the title bar's batch icon.
        mLyNormalTitle.icon.setEnabled(enabled);
    }

    /**
     * 进入编辑模式
     */
    final void enterEditMode(View row, TaskInfo taskInfo, boolean enterEdit)
    {
        // When already editing, a press toggles that task's selection; otherwise edit mode starts
        // with that task selected and the title shows the count.
        if (getCurrentListView().isEditMode())
        {
            handleTasksInEditMode(row, taskInfo);
        }
        else
        {
            getCurrentListView().enterEditMode();
            handleTitleBarByEditMode(true);
            getCurrentTaskAdapter().toggleSelection(taskInfo);
            handleTitleByTaskClick();
            getCurrentTaskAdapter().refreshVisibleItems(false, -1);
            // enterEdit is true only for the long-press entry, which alone reports the statistic.
            if (enterEdit)
            {
                StatReporter2.reportTwoText(4006, null, null);
            }
        }
    }

    private void handleTasksInEditMode(View view, TaskInfo taskInfo)
    {
        // Selection changes are ignored while a batch operation still holds locked tasks, so the
        // selected set cannot change under it.
        if (getBatchOperateTasks(0).isEmpty())
        {
            final BaseTaskAdapter adapter = getCurrentTaskAdapter();
            adapter.toggleSelection(taskInfo);
            handleTitleByTaskClick();
            adapter.refreshVisibleItems(false, -1);
        }
    }

    final void updateNetworkOrSDCardState(boolean mobileConnected, boolean mobileConnectedChanged,
            boolean sdCardMounted, boolean sdCardMountedChanged)
    {
        // Only flags reported as changed are applied; an SD change also refreshes the current
        // list's rows.
        if (mobileConnectedChanged)
        {
            if (mobileConnected)
            {
                mNetAndSDCardState |= STATE_NET_ENABLE;
                hideTip(TYPE_NET_DISABLE);
            }
            else
            {
                mNetAndSDCardState &= (~STATE_NET_ENABLE);
                showTip(TYPE_NET_DISABLE, true);
            }
        }
        if (sdCardMountedChanged)
        {
            if (sdCardMounted)
            {
                mNetAndSDCardState |= STATE_SD_ENABLE;
                hideTip(TYPE_SDCARD_STATE);
            }
            else
            {
                mNetAndSDCardState &= (~STATE_SD_ENABLE);
                showTip(TYPE_SDCARD_STATE, true);
            }
            notifyTaskListChanged(false, INDEX_ALL, false, -1);
        }
    }

    /**
     * @brief 更新任务列表相关信息
     * @param taskList
     *            ：将要更新的列表
     * @param needSetHighlighted
     *            ：是否需要设置高亮任务id
     */
    final void updateTaskListViewByTaskSizeChanged(List<TaskInfo> taskList, boolean needSetHighlighted)
    {

        // When asked, the first task of the new list is highlighted on page 0 before both
        // current-page reload and rearrange.
        if (needSetHighlighted)
        {
            if (taskList != null && !taskList.isEmpty())
            {
                final int id = taskList.get(0).mTaskId;
                setHighLightTaskId(id, 0);
            }
        }

        updateTasksToListView(INDEX_ALL, false);
        notifyTaskListChanged(true, INDEX_ALL, false, -1);
    }

    final void notifyTaskListChanged(boolean rearrange, int index, boolean batchOpt, int taskId)
    {
        // batchOpt works like force in updateTasksToListView: with it a concrete page index is
        // refreshed even when hidden, and without it INDEX_ALL resolves to the current page.
        if (index == mCurrentView || index == INDEX_ALL || batchOpt)
        {
            if (!batchOpt && index == INDEX_ALL)
            {
                index = mCurrentView;
            }

            BaseTaskAdapter adapter = null;
            if (index == 1)
            {
                adapter = mAdapterFinished;
            }
            else if (index == 0)
            {
                adapter = mAdapterOther;
            }

            if (adapter != null)
            {
                adapter.refreshVisibleItems(rearrange, taskId);
            }
        }
    }

    private void updateTaskListOverOnePageState()
    {

        // Both pages are measured regardless of which one is shown.
        mIsFinisheLVOverOnePage = isTaskListOverOnePage(1);
        mIsOtherLVOverOnePage = isTaskListOverOnePage(0);
    }

    /*
     * 判断列表任务是否超过一屏幕 参数 0：表示正在下载列表 1：表示成功列表
     */
    private boolean isTaskListOverOnePage(int index)
    {

        TaskListView lv;
        BaseTaskAdapter adapter;

        if (1 == index)
        {
            lv = mLvFinished;
            adapter = mAdapterFinished;
        }
        else
        {
            lv = mLvOther;
            adapter = mAdapterOther;
        }

        // Estimates height instead of measuring rows: each row is taken as 80 dp and one divider
        // goes between rows.
        int[] location = new int[2];
        int screenHeight = DeviceInfo.getScreenHeight();
        lv.getLocationOnScreen(location);

        int listViewTop = location[1];

        int totalCount = adapter.getCount();

        int totalHeight = 0;

        for (int i = 0; i < totalCount; i++)
        {
            int itemHeight = DensityUtil.dpToPx(getApplicationContext(), 80);
            totalHeight = totalHeight + itemHeight;
        }
        // 加上分割线高度
        totalHeight = totalHeight + ((totalCount - 1) * lv.getDividerHeight());

        // Example: 10 rows at density 2 give 1600 px plus 9 dividers of 2 px, 1618; from a list
        // top at 200 px that reaches 1818, which is over a 1280 px screen.
        return listViewTop + totalHeight > screenHeight;

    }

    /**
     * 任务的状态在activity上的变化处理
     */
    final void onTaskStateChanged(final TaskInfo task, int taskState, long otherValue)
    {
        // After the fragment has left its activity the task is only unlocked, so no later
        // operation is blocked by a stale lock.
        if (getActivity() == null || isDetached())
        {
            // 当前的的fragment已经退出
            task.mIsOperating = false;
            return;
        }
        switch (taskState)
        {
            // States 0, 1 and 2 unlock the task and redraw its row on page 0; with page 1 current
            // the refresh does nothing because index 0 is not the current page.
            case 0:
                if (task.mIsOperating)
                {
                    task.mIsOperating = false;
                }
                notifyTaskListChanged(false, 0, false, task.mTaskId);
                break;

            case 1:
                if (task.mIsOperating)
                {
                    task.mIsOperating = false;
                }
                notifyTaskListChanged(false, 0, false, task.mTaskId);
                break;

            case 2:
                if (task.mIsOperating)
                {
                    task.mIsOperating = false;
                }
                notifyTaskListChanged(false, 0, false, task.mTaskId);
                break;

            // State 3 reloads the current list; if page 0 now has only finished tasks the view
            // jumps to page 1 with a delayed seen notice, otherwise the list is rearranged.
            case 3:
                task.mIsOperating = false;
                updateTasksToListView(INDEX_ALL, false);
                if (needJumpToFinished())
                {
                    switchToFinishedTasksView(false, false, true);
                }
                else
                {
                    notifyTaskListChanged(true, INDEX_ALL, false, -1);
                }

                refreshStorageView();
                break;

            case 4:
                task.mIsOperating = false;
                // State 4 warns about low storage with a toast when storage is short, shows the
                // storage tip when otherValue is 112 instead, then redraws the row and storage
                // bar.
                if (StorageUtil.isStorageInsufficient())
                {
                    ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.task_err_insufficient_storage));
                }
                else if (otherValue == 112L)
                {
                    showTip(TYPE_INSUFFICIENT_STORAGE, true);
                }
                notifyTaskListChanged(false, 0, false, task.mTaskId);
                refreshStorageView();
                break;

            default:
                task.mIsOperating = false; // 更新状态时，解锁
                notifyTaskListChanged(false, 0, false, task.mTaskId);
                break;
        }

    }

    final void onTaskStateChanged(final TaskInfo task)
    {
        // The failure code is passed as otherValue so the state-4 branch can check it.
        onTaskStateChanged(task, task.mTaskState, task.mTaskFailedCode);
    }

    final void onResumeTaskFail(TaskInfo task, int errCode)
    {
        // Unlocks the task and picks a message: permission denied is explained by SD state or
        // storage, insufficient disk shows the storage tip instead of a toast, and other codes get
        // a generic failure toast.
        task.mIsOperating = false; // 解锁
        String text;
        if (TaskInfo.EACCES_PERMISSION_DENIED == errCode)
        {
            if (StorageUtil.isSdCardUnmounted())
            {
                text = getString(R.string.upload_resume_task_failed_sdcard_unmount);
            }
            else if (StorageUtil.isStorageInsufficient())
            {
                text = getString(R.string.task_err_insufficient_storage);
            }
            else
            {
                text = getString(R.string.purge_resume_task_failed);
            }
            ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
            ToastUtil.showToast(getApplicationContext(), text);
        }
        else if (TaskInfo.INSUFFICIENT_DISK_SPACE == errCode)
        {
            showTip(TYPE_INSUFFICIENT_STORAGE, true);
        }
        else
        {
            text = getString(R.string.purge_resume_task_failed);
            ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
            ToastUtil.showToast(getApplicationContext(), text);
        }
        notifyTaskListChanged(false, 0, false, task.mTaskId);
    }

    final void onResumeTaskSuccess(TaskInfo task)
    {

    }

    final void onPauseTaskFail(TaskInfo task, int errCode)
    {
        // Unlocks the task so it can be tapped again, reports the failure, and redraws its row on
        // page 0.
        task.mIsOperating = false; // 解锁
        ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
        ToastUtil.showToast(getApplicationContext(), getString(R.string.purge_pause_task_failed));
        notifyTaskListChanged(false, 0, false, task.mTaskId);
    }

    final void onPauseTaskSuccess(TaskInfo task)
    {

    }

    final boolean deleteTask(TaskInfo task)
    {
        // The task's notification is cancelled before the service deletes it, and the service's
        // result is returned; the reply reaches mHomePageHandler.
        NotificationHelper.getInstance(getApplicationContext()).cancelTaskNotification(task);
        return deleteTaskByService(task);
    }

    private boolean deleteTaskByService(TaskInfo task)
    {
        return DownloadService.getInstance().deleteTask(task.mTaskId, 1, mHomePageHandler);
    }

    final void onDeleteTask(int err, TaskInfo task)
    {
        // On success the task is dropped from SquareCache; a non-null mRedownProDialog marks this
        // deletion as the first half of a redownload.
        if (err == 0)
        {
            getApplicationContext();
            SquareCache.removeTask(task.mTaskId);
        }
        if (mRedownProDialog != null)
        {
            if (err != 0)
            {
                dismissRedownProDialog();
                Context applicationContext = getApplicationContext();
                ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
                ToastUtil.showToast(applicationContext, getString(R.string.redownload_http_error_info));
            }
            else
            {
                TaskParams taskParams = new TaskParams(2, mTagUrl, task.mRefUrl);
                // Recreation prefers mTagUrl, then the task's URL, and otherwise its cid and gcid;
                // the host activity must be a ThunderTask or the cast throws ClassCastException.
                if (mTagUrl != null)
                {

                    ((ThunderTask) getActivity()).createLocalTask(mTagUrl, task.mFileName,
                            task.mFileSize, task.mRefUrl, null, task.mPosterUrl, 0, taskParams,
                            mHomePageHandler, false);
                }
                else if (task.mUrl != null)
                {
                    ((ThunderTask) getActivity()).createLocalTask(task.mUrl, task.mFileName,
                            task.mFileSize, task.mRefUrl, null, task.mPosterUrl, 0, taskParams,
                            mHomePageHandler, false);
                }
                else
                {
                    TaskParams params = new TaskParams(2, null, null);
                    ((ThunderTask) getActivity()).createLocalTaskByCid(task.mFileName,
                            task.mFileSize, task.cid, task.gcid, task.mPosterUrl, 0, params,
                            mHomePageHandler, false);
                }
            }
        }
        else
        {
            // Without a redownload in progress the result is only reported as a success or failure
            // toast.
            if (err == 0)
            {
                String text = getString(R.string.private_task_delete_success);
                Context applicationContext = getApplicationContext();
                ToastType toastType = ToastType.XLTOAST_TYPE_SUC;
                ToastUtil.showToast(applicationContext, text);
            }
            else
            {
                String text = getString(R.string.private_task_delete_failed);
                Context applicationContext = getApplicationContext();
                ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
                ToastUtil.showToast(applicationContext, text);
            }
        }

    }

    final void onDeleteTasks(Object task, boolean batchDelFromDisk)
    {

        // Notifications are cleared only when files were deleted from disk; a payload of another
        // type is ignored through the caught ClassCastException.
        if (task != null && batchDelFromDisk)
        {
            try
            {
                @SuppressWarnings("unchecked")
                ArrayList<TaskInfo> tasks = (ArrayList<TaskInfo>) task;
                final int size = tasks.size();
                for (int i = 0; i < size; i++)
                {
                    final TaskInfo info = tasks.get(i);
                    clearNotification(info);
                }
            }
            catch (ClassCastException e)
            {
            }

        }
    }

    private void clearNotification(TaskInfo taskInfo)
    {
        // Cancels the notification tied to one task.
        final NotificationHelper helper = NotificationHelper
                .getInstance(getActivity());
        helper.cancelTaskNotification(taskInfo);
    }

    final void onBatchDeleteTasks(boolean deleteFile)
    {
        if (DownloadService.getInstance() != null)
        {
            // Each selected task is locked and recorded in the freshly cleared batch list before
            // the request, so rows show as busy and selection freezes until results arrive.
            List<TaskInfo> selectedTasks = getCurrentTaskAdapter().getSelectedTasks();
            ArrayList<Integer> taskIds = new ArrayList<Integer>();
            List<TaskInfo> lockedLists = getBatchOperateTasks(1);
            final int size = selectedTasks.size();
            for (int i = 0; i < size; i++)
            {
                TaskInfo info = selectedTasks.get(i);
                info.mIsOperating = true; // 加锁
                taskIds.add(info.mTaskId);
                lockedLists.add(info);
            }

            // Nothing is sent when nothing is selected; otherwise notifications are cancelled for
            // the whole selection before the service call.
            if (!taskIds.isEmpty())
            {
                NotificationHelper.getInstance(getActivity()).cancelTaskNotifications(selectedTasks);
                DownloadService.getInstance().deleteTasks(taskIds, deleteFile, mHomePageHandler);
            }
        }
    }

    final void onBatchPauseTasks()
    {

        // Batch pause applies only on page 0. getBatchOperateTasks(1) clears the previous batch
        // list even when no task turns out eligible.
        if (mCurrentView == 0)
        {
            ArrayList<Integer> tmpLists = new ArrayList<Integer>();
            List<TaskInfo> length = DownloadService.getInstance().getUnfinishedTasks();
            List<TaskInfo> lockedLists = getBatchOperateTasks(1);
            for (int i = 0; i < length.size(); i++)
            {
                TaskInfo info = length.get(i);
                // Eligible tasks are unlocked, have a usable download directory and are in state 0
                // or 1. Example: states 0, 2, 4, 1 pause the first and last.
                if (!info.mIsOperating && TaskUtils.ensureDownloadDir(info) == 1
                        && (info.mTaskState == 1
                        || info.mTaskState == 0))
                {
                    tmpLists.add(info.mTaskId);
                    info.mIsOperating = true; // 加锁
                    lockedLists.add(info);
                }
            }

            if (!tmpLists.isEmpty())
            {
                notifyTaskListChanged(false, 0, false, -1);
                DownloadService.getInstance().pauseTasks(tmpLists, mHomePageHandler);
            }
        }
    }

    final void onBatchStartTasks()
    {

        if (mCurrentView == 0)
        {
            ArrayList<Integer> tmpLists = new ArrayList<Integer>();
            List<TaskInfo> length = DownloadService.getInstance().getUnfinishedTasks();
            List<TaskInfo> lockedLists = getBatchOperateTasks(1);

            for (int i = 0; i < length.size(); i++)
            {
                TaskInfo info = length.get(i);
                // Start picks unlocked tasks with a usable directory whose state is none of 0, 1
                // or 3. Example: states 0, 2, 4, 1 start only the 2 and the 4.
                if (!info.mIsOperating && TaskUtils.ensureDownloadDir(info) == 1
                        && info.mTaskState != 1
                        && info.mTaskState != 3
                        && info.mTaskState != 0)
                {
                    tmpLists.add(info.mTaskId);
                    info.mIsOperating = true; // 加锁
                    lockedLists.add(info);
                }
            }

            if (!tmpLists.isEmpty() && DownloadService.getInstance() != null)
            {
                notifyTaskListChanged(false, 0, false, -1);
                DownloadService.getInstance().startTasks(tmpLists, mHomePageHandler);
            }
        }
    }

    final boolean dismissSharePW()
    {
        boolean dismissed = false;
        // Reports true whenever the popup was showing, even when a finishing activity made it skip
        // the actual dismiss.
        if (mBatchPw != null && mBatchPw.isShowing())
        {
            if (getActivity() != null && !getActivity().isFinishing())
            {
                try
                {
                    mBatchPw.dismiss();
                }
                catch (IllegalStateException e)
                {
                    e.printStackTrace();
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
            }
            dismissed = true;
        }
        return dismissed;
    }

    final void showBatchPW()
    {
        // Built once: the switch-create row and its divider are always hidden, and back-key and
        // outside-touch listeners are attached to the layout.
        if (mBatchPw == null)
        {
            KeyLinearLayout layout = (KeyLinearLayout) LayoutInflater.from(getActivity()).inflate(
                    R.layout.downloadlist_batch_popup, null);
            mBatchStart = (TextView) layout.findViewById(R.id.btStartAll);
            mBatchPause = (TextView) layout.findViewById(R.id.btPauseAll);
            mSwitchCreate = (TextView) layout.findViewById(R.id.btnSwitchCreate);
            mBatchPauseDivider = (ImageView) layout.findViewById(R.id.ivPauseAllDivider);
            mBatchStartDivider = (ImageView) layout.findViewById(R.id.ivStartAllDivider);
            mSwitchCreateDivider = (ImageView) layout.findViewById(R.id.ivSwitchCreateDivider);
            TextView tvCancel = (TextView) layout.findViewById(R.id.layRightPair);
            mBatchStart.setOnClickListener(mWidgetClickListener);
            mBatchPause.setOnClickListener(mWidgetClickListener);
            mSwitchCreate.setOnClickListener(mWidgetClickListener);
            tvCancel.setOnClickListener(mWidgetClickListener);
            mBatchPw = new PopupWindow(layout, DensityUtil.dpToPx(getActivity(), 120),
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mBatchPw.setAnimationStyle(R.style.BatchPopupAnimation);
            layout.setOnKeyDispatchListener(new DownloadListBackKeyListener(this));
            layout.setOnTouchListener(new DownloadListOutsideTouchListener(this));
            mBatchPw.setOutsideTouchable(true);
            mSwitchCreate.setVisibility(View.GONE);
            mSwitchCreateDivider.setVisibility(View.GONE);
        }
        if (!mBatchPw.isShowing())
        {
            StatReporter2.reportTwoText(4004, null, null);
            int visibility = View.VISIBLE;
            // The start and pause rows and their dividers are hidden on the finished page, where
            // they do not apply.
            if (1 == mCurrentView)
            {
                visibility = View.GONE;
            }
            mBatchPause.setVisibility(visibility);
            mBatchStart.setVisibility(visibility);
            mBatchStartDivider.setVisibility(visibility);
            mBatchPauseDivider.setVisibility(visibility);
            // Aligns the 120 dp popup's right edge with the icon's right edge: 240 px wide and a
            // 96 px icon give xOffset 144. Vertically it drops (container height - icon height) /
            // 2 + 2 dp, e.g. (96 - 80) / 2 + 4 = 12 px.
            int xOffset = DensityUtil.dpToPx(getActivity(), 120) - mLyNormalTitle.icon.getWidth();
            int yOffset = (mLyNormalTitle.container.getHeight() - mLyNormalTitle.icon.getHeight()) / 2
                    + DensityUtil.dpToPx(getActivity(), 2);
            if (getActivity() != null && !getActivity().isFinishing())
            {
                try
                {
                    mBatchPw.showAsDropDown(mLyNormalTitle.icon, 0 - xOffset, yOffset);
                }
                catch (IllegalStateException e)
                {
                    e.printStackTrace();
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    private void onFailedTaskOptBtnClick(View view, TaskInfo task)
    {
        // 重新启动下载
        resumeTasksIfNeccessary(task);
    }

    private void onWaitingTaskOptBtnClick(View view, TaskInfo task)
    {
        // 暂停任务
        pauseTask(task);
    }

    private void pauseTask(TaskInfo task)
    {
        // A locked task is skipped; otherwise it is locked and redrawn before the request, so a
        // second tap during the request is ignored until a callback unlocks it.
        if (task.mIsOperating)
        {
            return;
        }
        if (null != DownloadService.getInstance())
        {
            task.mIsOperating = true; // 加锁
            notifyTaskListChanged(false, -1, false, task.mTaskId);
            DownloadService.getInstance().pauseTask(task.mTaskId, mHomePageHandler);
        }
    }

    final void resumeTask(TaskInfo task)
    {
        // Same locking as pauseTask, but the redraw targets page 0 only.
        if (task.mIsOperating)
        {
            return;
        }
        if (null != DownloadService.getInstance())
        {
            task.mIsOperating = true; // 加锁
            notifyTaskListChanged(false, 0, false, task.mTaskId);

            resumeTaskByService(task);
        }
    }

    private void resumeTaskByService(TaskInfo task)
    {
        // A failure code of 112 hides the storage tip before resuming, since a retry is under way.
        if (112L == task.mTaskFailedCode)
        {
            hideTip(TYPE_INSUFFICIENT_STORAGE);
        }
        DownloadService.getInstance().resumeTask(task.mTaskId, mHomePageHandler);
    }

    /**
     * 继续任务前检查存储与网络，移动网络下按设置给出提示
     */
    final void resumeTasksIfNeccessary(TaskInfo task)
    {
        // A task without a usable download directory gets a storage toast; a null task skips that
        // check and resumes as a batch start.
        if (task != null && TaskUtils.ensureDownloadDir(task) != 1)
        {
            Context applicationContext = getApplicationContext();
            ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
            ToastUtil.showToast(applicationContext, getString(R.string.task_err_insufficient_storage));
        }
        else if (NetworkUtil.isNetworkConnected(getActivity()))
        {
            // Mobile data goes through the warning dialog when the alarm setting is on, or a long
            // toast then the resume when off; Wi-Fi resumes directly; no network shows a toast.
            if (NetworkUtil.isMobileConnected(getActivity()))
            {
                if (AppContext.getInstance().isMobileNetworkAlarmOn())
                {
                    showResumeTaskAlarmDlg(task);
                }
                else
                {
                    Context applicationContext = getApplicationContext();
                    ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
                    ToastUtil.showLongToast(applicationContext, getString(R.string.mobile_network_download_tip));
                    if (task == null)
                    {
                        onBatchStartTasks();
                    }
                    else
                    {
                        resumeTask(task);
                    }
                }
            }
            else if (task == null)
            {
                onBatchStartTasks();
            }
            else
            {
                resumeTask(task);
            }
        }
        else
        {
            Context applicationContext = getApplicationContext();
            ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
            ToastUtil.showToast(applicationContext, getString(R.string.network_fail_tip));
        }
    }

    private void showResumeTaskAlarmDlg(TaskInfo task)
    {
        // Any earlier resume dialog is closed first, so a single one is referenced at a time; it
        // cannot be cancelled by touching outside.
        dismissResumeTaskDialog();
        mResumeTaskDialog = new ConfirmDialog(getActivity());
        mResumeTaskDialog.setContentText(getString(R.string.resume_task_alarm_content));
        mResumeTaskDialog.setLeftBtnText(getString(R.string.resume_task_alarm_left));
        mResumeTaskDialog.setRightBtnText(getString(R.string.resume_task_alarm_right));
        mResumeTaskDialog.setCanceledOnTouchOutside(false);
        mResumeTaskDialog.setLeftBtnListener(new DownloadListResumeDialogListener(this, task));
        mResumeTaskDialog.setRightBtnListener(new DownloadListDismissDialogListener(this));
        mResumeTaskDialog.show();
    }

    private void onRunningTaskOptBtnClick(View view, TaskInfo task)
    {

        // 暂停任务
        pauseTask(task);
    }

    private void onSuccessTaskOptBtnClick(View view, TaskInfo task)
    {
        String fileName = task.mFileName;
        String filePath = TaskUtils.getTaskFullPath(task);
        if (filePath != null)
        {
            File file = new File(filePath);
            // Types 1 and 7 may be folders: an existing directory opens the task details and an
            // existing file is handled; a missing path gets a not-found toast.
            if ((task.mTaskType == 1) || (task.mTaskType == 7))
            {
                if (file.exists())
                {
                    if (file.isDirectory())

                    {
                        switchToTaskDetailPage(task);
                    }
                    else
                    {
                        handleFile(fileName, filePath, task);
                    }
                }
                else
                {
                    Context applicationContext = getApplicationContext();
                    ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
                    ToastUtil.showToast(applicationContext, getString(R.string.bt_task_is_not_existed));
                }
            }
            else
            {
                // For other types an existing file must have a non-zero recorded size to open. A
                // missing file asks to redownload only when storage is mounted, and otherwise
                // explains that it is unmounted.
                if (file.exists())
                {
                    if (task.mFileSize != 0)
                    {
                        handleFile(fileName, filePath, task);
                    }
                    else
                    {
                        Context applicationContext = getApplicationContext();
                        ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
                        ToastUtil.showToast(applicationContext, getString(R.string.task_file_is_not_existed));
                    }

                }
                else
                {
                    mActivity.getApplicationContext();
                    if (!StoragePaths.isStorageMounted())
                    {
                        Context applicationContext = getApplicationContext();
                        ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
                        ToastUtil.showToast(applicationContext, getString(R.string.task_storage_unmount));
                    }
                    else
                    {
                        showRedownloadDialog(task);
                    }
                }
            }
            // Notifications are cleared except for APK files, and the path is reported whatever
            // branch ran, but only when a full path could be built.
            if (!TorrentUtil.isApkFile(fileName))
            {
                clearNotification(task);
            }
            StatReporter2.reportPay(filePath);
        }

    }

    /**
     * @brief 重新下载
     */
    private void showRedownloadDialog(final TaskInfo task)
    {
        // The confirm button starts the redownload for this task; cancelling the dialog goes to
        // its own listener.
        dismissRedownloadDialog();
        mRedownloadDialog = new ConfirmDialog(getActivity());
        mRedownloadDialog.setContentText(getString(R.string.redownload_task_tip));
        mRedownloadDialog.setRightBtnText(getString(R.string.redownload));
        mRedownloadDialog.setLeftBtnText(getString(R.string.cancel));
        mRedownloadDialog.setOnCancelListener(new RedownloadDialogCancelListener(this));
        mRedownloadDialog.setRightBtnListener(new RedownloadConfirmListener(this, task));
        mRedownloadDialog.show();
    }

    private void onPausedTaskOptBtnClick(View view, TaskInfo task)
    {

        // 重新启动下载
        resumeTasksIfNeccessary(task);
    }

    /**
     * 打开文件
     */
    private int openFile(String fileName, String from)
    {
        // Returns the type code from FileOpener.getOpenType and, when from is non-null, reports it
        // together with the file name.
        int errCode = FileOpener.getOpenType(fileName);

        if (null != from)
        {
            StatReporter2.reportDelegate(DeviceInfo.getDeviceId(),
                    getResources().getString(R.string.downloadlist), getResources().getString(
                            R.string.downloadlist_page), getResources().getString(
                            R.string.file_type), from, errCode, fileName);

        }

        return errCode;
    }

    public final TaskItemListener getTaskViewListener()
    {
        return mTaskViewListener;
    }

    public final TaskListView getListView(int index)
    {
        // INDEX_ALL resolves to the current page; indexes other than 0 or 1 return null.
        if (INDEX_ALL == index)
        {
            index = mCurrentView;
        }
        TaskListView listView = null;
        if (1 == index)
        {
            listView = mLvFinished;
        }
        else if (index == 0)
        {
            listView = mLvOther;
        }
        return listView;
    }

    final void onOperateBtnClick(View view, TaskInfo task)
    {

        if (task != null)
        {
            // In edit mode a tap on the button only toggles selection, as a tap on the row does.
            if (this.getCurrentListView().isEditMode())
            {
                handleTasksInEditMode(view, task);

                return;
            }

            // States 0 and 1 pause, states 2 and 4 try to resume, state 3 opens the finished file,
            // and other states do nothing.
            final int taskState = task.mTaskState;
            switch (taskState)
            {
                case 0:
                    pauseTask(task);
                    break;
                case 1:
                    pauseTask(task);
                    break;
                case 2:
                    resumeTasksIfNeccessary(task);
                    break;
                case 3:// 功能是打开文件
                    onSuccessTaskOptBtnClick(view, task);
                    break;
                case 4:
                    resumeTasksIfNeccessary(task);
                    break;

                default:
                    break;
            }

        }

    }

    private final VodPlayInfo buildVodBaseRequest(TaskInfo task)
    {
        VodPlayInfo request = null;
        // Playback is built only for a VOD flag of 257 and a state other than 3; otherwise null is
        // returned and startVodPlay returns false.
        if ((task != null) && (257 == task.mCanVodFlag)
                && (3 != task.mTaskState))
        {
            request = new VodPlayInfo();

            request.cid = task.cid;
            request.fileSize = task.mFileSize;
            request.gcid = task.gcid;
            request.title = task.mFileName;
            request.url = task.mUrl;
            request.subtitle = VideoSourceType.normal;
            request.format = task.mVodFormat;

        }
        return request;
    }

    final boolean startVodPlay(TaskInfo task)
    {
        // The statistic is reported before the check, so it counts attempts whether or not
        // playback can start.
        StatReporter2.reportTwoText(4014, null, null);
        final VodPlayInfo request = buildVodBaseRequest(task);
        if (request != null)
        {
            new StringBuilder("task vod request:").append(request.toString());
            VodManager.getInstance().playVod(mActivity, request);
            return true;
        }

        return false;
    }

    final void onTaskPanelLongClick(View view, TaskInfo task)
    {// 响应长按事件处理

        if (task != null)
        {
            // Long press always goes through enterEditMode with enterEdit true, which either
            // starts edit mode or toggles this task.
            enterEditMode(view, task, true);
        }
    }

    final void onTaskPanelClick(View view, TaskInfo task)
    { // 响应点击事件处理

        if (task != null)
        {
            final boolean editMode = this.getCurrentListView().isEditMode();
            if (editMode)
            {
                handleTasksInEditMode(view, task);
            }
            else
            {

                // Outside edit mode the row is highlighted in the current list and the list
                // rearranged before the details page opens.
                setHighLightTaskId(task.mTaskId, INDEX_ALL);
                notifyTaskListChanged(true, INDEX_ALL, false, -1);
                switchToTaskDetailPage(task);
            }
        }
    }



    final void refreshStorageView()
    {
        // 当前可用空间
        if (mStorageWin != null)
        {
            // Refreshes the storage popup's progress; nothing happens before initStorageView has
            // created it.
            mStorageWin.updateProgress();
        }
    }

    public void showDeleteDialog(int size)
    {
        // The old dialog is dropped before a new one is built, and size fills the count in the
        // message.
        dismissDeleteDialog();
        mDeleteDialog = new CheckBoxConfirmDialog(getActivity());
        mDeleteDialog.setupTitle();
        mDeleteDialog.setupContent();
        mDeleteDialog.setContentText(getString(R.string.dialog_content, size));
        mDeleteDialog.setConfirmText(getString(R.string.dia_btn_delete));
        mDeleteDialog.setupButtons();

        mDeleteDialog.setCanceledOnTouchOutside(true);
        mDeleteDialog.setConfirmListener(new BatchDeleteConfirmListener(this));

        mDeleteDialog.show();
    }

    private void dismissDeleteDialog()
    {
        // The reference is cleared only when dismiss does not throw; a thrown exception is printed
        // and the old dialog stays referenced.
        if (mDeleteDialog != null)
        {
            try
            {
                if (mDeleteDialog.isShowing())
                {
                    mDeleteDialog.dismiss();
                }
                mDeleteDialog = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    final void dismissBatchDelDialog()
    {
        if (mBatchDelDialog != null)
        {
            try
            {
                mBatchDelDialog.dismiss();
                mBatchDelDialog = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    final void showBatchDelDialog(String progress, String content)
    {
        // The progress dialog can be closed neither by outside touch nor by the cancel key; only
        // its key listener or dismissBatchDelDialog ends it.
        dismissBatchDelDialog();
        try
        {
            mBatchDelDialog = new BatchDeleteDialog(getActivity());
            mBatchDelDialog.setTitle(progress);
            mBatchDelDialog.setContentText(content);
            mBatchDelDialog.setCanceledOnTouchOutside(false);
            mBatchDelDialog.setCancelable(false);
            mBatchDelDialog.setOnKeyListener(new RedownloadDialogKeyListener(this));
            mBatchDelDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    final void updateBatchDelDialog(int index, int maxProgress)
    {
        if (mBatchDelDialog != null && mBatchDelDialog.isShowing())
        {
            // index is 0-based, so the fourth item of ten shows progress 4 of 10 both in the text
            // and the bar.
            int order = index;
            mBatchDelDialog.setContentText(getString(R.string.batch_del_progress_content, (order + 1),
                    maxProgress));
            mBatchDelDialog.setMaxProgress(maxProgress);
            mBatchDelDialog.setProgress(order + 1);
        }
    }

    private void dismissRedownloadDialog()
    {
        if (mRedownloadDialog != null)
        {
            try
            {
                if (mRedownloadDialog.isShowing())
                {
                    mRedownloadDialog.dismiss();
                }
                mRedownloadDialog = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void dismissResumeTaskDialog()
    {
        if (mResumeTaskDialog != null)
        {
            // Unlike the other dismiss helpers, this one calls dismiss without checking isShowing
            // or catching exceptions.
            mResumeTaskDialog.dismiss();
            mResumeTaskDialog = null;
        }
    }

    final void dismissMenu()
    {
        if (mMenu != null)
        {
            // Skipped while the activity finishes; window manager exceptions are caught and
            // printed.
            if (getActivity() != null && !getActivity().isFinishing())
            {
                try
                {
                    mMenu.dismiss();
                }
                catch (IllegalStateException e)
                {
                    e.printStackTrace();
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    final void dismissStrorageView()
    {
        if (mStorageWin != null)
        {
            if (getActivity() != null && !getActivity().isFinishing())
            {
                try
                {
                    mStorageWin.dismiss();
                }
                catch (IllegalStateException e)
                {
                    e.printStackTrace();
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
            }

        }
    }

    public void dismissStrorageViewImmediately()
    {
        // Clearing the animation style makes the popup vanish without its exit animation, for use
        // just before the screen closes.
        if (mStorageWin != null)
        {
            mStorageWin.setAnimationStyle(0);
            dismissStrorageView();
        }
    }

    private void initMenu()
    {

        // The menu is inflated once, on the first menu press, and all six items share one click
        // listener.
        mMenuView = (ViewGroup) ((LayoutInflater) mActivity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.downloadlist_menu, null);
        mMenuView.setOnKeyListener(new MenuKeyListener(this));

        MenuItemClickListener menuListener = new MenuItemClickListener(this);
        mMenuRow1Layout = mMenuView.findViewById(R.id.downloadlist_menu_layout_1);
        mMenuRow2Layout = mMenuView.findViewById(R.id.downloadlist_menu_layout_2);
        mMenuItemStartAll = mMenuView.findViewById(R.id.downloadlist_menu_start);
        mMenuItemPauseAll = mMenuView.findViewById(R.id.downloadlist_menu_pause_all);
        mMenuItemDelete = mMenuView.findViewById(R.id.downloadlist_menu_delete);
        mMenuItemDownloadSettings = mMenuView.findViewById(R.id.downloadlist_menu_download_settings);
        mMenuItemExit = mMenuView.findViewById(R.id.downloadlist_menu_exit);
        mMenuItemNetworkCheck = mMenuView.findViewById(R.id.downloadlist_menu_network_check);

        mMenuItemStartAll.setOnClickListener(menuListener);
        mMenuItemPauseAll.setOnClickListener(menuListener);
        mMenuItemDelete.setOnClickListener(menuListener);
        mMenuItemDownloadSettings.setOnClickListener(menuListener);
        mMenuItemExit.setOnClickListener(menuListener);
        mMenuItemNetworkCheck.setOnClickListener(menuListener);

        mMenu = new PopupWindow(mMenuView, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMenu.setOutsideTouchable(true);
        // A background drawable is set because older PopupWindow versions ignore outside touches
        // and the back key without one.
        mMenu.setBackgroundDrawable(new BitmapDrawable(this.getResources()));

        mMenu.setFocusable(true);

        mMenu.setOnDismissListener(new MenuDismissListener(this));

    }

    final void handleTitleByTaskClick()
    {
        // The title shows the selected count, and the bottom delete bar is enabled only when at
        // least one task is selected.
        int nSize = getCurrentTaskAdapter().getSelectedCount();
        mLyEditTitle.titleView.setText(getString(R.string.com_check_items, String.valueOf(nSize)));
        if (nSize > 0)
        {
            mLyBottomDel.setEnabled(true);
        }
        else
        {
            mLyBottomDel.setEnabled(false);
        }

    }

    private void switchToTaskDetailPage(TaskInfo task)
    {
        // Guarded by bSwitchToOther like every switchTo helper, so the details page opens at most
        // once until the next resume.
        if (!bSwitchToOther)
        {
            bSwitchToOther = true;
            StatReporter2.reportEnter();
            TaskDetailActivity.openTaskDetail(getActivity(), task.mTaskId);
        }

    }

    final void switchToHomepageSquare()
    {
        // Opens the main tab screen and, once opening, removes the storage popup without
        // animation.
        if (!bSwitchToOther)
        {
            bSwitchToOther = true;
            final boolean seperate = bCreateFromSeperate;
            MainTabActivity.start(mActivity);
            dismissStrorageViewImmediately();
        }
    }

    private void switchToThunderPage()
    {
        if (!bSwitchToOther)
        {
            bSwitchToOther = true;
            final boolean seperate = bCreateFromSeperate;
            MainTabActivity.start(mActivity, "thunder", null);
        }
    }

    private void switchToFinishedTasksView()
    {
        switchToFinishedTasksView(false, false, false);
    }

    private void switchToFinishedTasksView(boolean delaySeen)
    {
        switchToFinishedTasksView(false, false, delaySeen);
    }

    private void switchToOtherTasksView()
    {
        switchToOtherTasksView(false, false);
    }

    /**
     * @param force
     *            当前已是未完成列表时也强制切换
     * @param animate
     *            是否滚动切换页面
     */
    final void switchToOtherTasksView(boolean force, boolean animate)
    {
        // Mirrors switchToFinishedTasksView: edit mode is left before mCurrentView changes, the
        // page reloads and scrolls or snaps, and the service is told page 0; no seen notice is
        // sent.
        if (mCurrentView != 0 || force)
        {
            exitEditMode(true);
            mCurrentView = 0;
            updateTasksToListView(INDEX_ALL, false);
            notifyTaskListChanged(true, INDEX_ALL, false, -1);
            if (animate)
            {
                mScrollLayout.scrollToPage(mCurrentView);
            }
            else
            {
                mScrollLayout.snapToPage(mCurrentView);
            }
            handleOptionTitleBySwitch(mCurrentView);
            handleNetDisableTipBySwitch(mCurrentView);
            if (DownloadService.getInstance() != null)
            {
                DownloadService.getInstance().setCurrentListIndex(0);
            }
        }
    }

    private void showCreateTaskDialog()
    {

        // The create dialog counts as navigation, so the guard blocks it until operateResume
        // clears the flag.
        if (!bSwitchToOther)
        {
            bSwitchToOther = true;
            CreateTaskDialog dalog = new CreateTaskDialog(getActivity());
            dalog.setOnCreateCallback(new EditModeResetCallback(this));
            dalog.show();

        }
    }

    final void switchToCreateTaskPage()
    {
        showCreateTaskDialog();
        StatReporter2.reportTwoText(4007, null, null);
    }

    private void switchToDownloadManager()
    {

        // Opens the file manager at the configured download path.
        if (!bSwitchToOther)
        {
            bSwitchToOther = true;

            FragmentActivity activity = getActivity();
            Context context = getApplicationContext();
            String downPath = StoragePaths.getDownloadPath();
            FileManagerDirActivity.start(activity, downPath);

        }
    }

    private void switchToDownloadPathSetting()
    {
        if (!bSwitchToOther)
        {
            bSwitchToOther = true;
            ChooseSDcardActivity.start(mActivity);
        }
    }

    private void switchToCheckSpeed()
    {
        if (!bSwitchToOther)
        {
            bSwitchToOther = true;
            Intent intent = new Intent();
            intent.setClass(getActivity(), SpeedDetectionActivity.class);
            intent.putExtra("download_list", 1);
            startActivity(intent);
        }
    }

    private void switchToNetSetting()
    {
        if (!bSwitchToOther)
        {
            bSwitchToOther = true;
            Intent i = new Intent(Settings.ACTION_SETTINGS);
            startActivity(i);
        }
    }

    private void switchDownloadSetting()
    {
        if (!bSwitchToOther)
        {
            bSwitchToOther = true;
            Intent intent = new Intent();
            intent.setClass(getActivity(), TaskSettingActivity.class);
            startActivity(intent);
        }
    }

    final void operateResume()
    {
        // Re-registers the task handler and marks the UI visible, undoing onPause.
        if (DownloadService.getInstance() != null)
        {
            DownloadService.getInstance().refreshNetworkState(mHomePageHandler);
            DownloadService.getInstance().registerTaskHandler(mHomePageHandler);
            DownloadService.getInstance().setUiVisible(true);
        }
        if (DownloadService.getInstance() != null)
        {
            // The argument bundle is applied once and then nulled, so a later resume does not
            // repeat its switch, statistics report or highlight.
            handleOnNewIntent(getArguments().getBundle(EXTRA_KEY_BUNDLE));
        }
        getArguments().putBundle(EXTRA_KEY_BUNDLE, null);
        if (DownloadService.getInstance() != null)
        {
            // Both pages are reloaded and refreshed with force set, so the hidden page is current
            // too when the user swipes to it.
            updateTasksToListView(0, true);
            updateTasksToListView(1, true);
            notifyTaskListChanged(true, 0, true, -1);
            notifyTaskListChanged(true, 1, true, -1);
        }
        // Runs after the bundle is handled, so a scroll requested by a notification's task id
        // takes effect on this resume.
        setListViewSelection();
        if (!NetworkUtil.isNetworkConnected(getApplicationContext()))
        {
            showTip(TYPE_NET_DISABLE, true);
        }
        else
        {
            hideTip(TYPE_NET_DISABLE);
        }
        // Clearing the guard here re-enables navigation once the user is back on this screen.
        bSwitchToOther = false;
        sendMsgToAdjustNumberWidget();
    }

    public void showStorageView()
    {
        if (mStorageWin != null)
        {
            // The popup is dismissed instead of shown when updateProgress returns false, the
            // bottom delete bar is visible, or the activity is finishing.
            if (!mStorageWin.updateProgress() || mLyBottomDel.getVisibility() == View.VISIBLE
                    || mActivity.isFinishing())
            {
                dismissStrorageView();
            }
            else
            {
                mStorageWin.setAnimationStyle(R.style.DownloadPopupAnimationUpDown);
                try
                {
                    mStorageWin.showAtLocation(mActivity.getWindow().getDecorView(),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                catch (WindowManager.BadTokenException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showHintDialog(String hint, DialogInterface.OnClickListener listener)
    {
        // The dialog is reused across calls; a null listener keeps whatever listener was set
        // before.
        if (mHintDialog == null)
        {
            mHintDialog = new SingleButtonDialog(getActivity());
        }

        mHintDialog.setContentText(hint);
        if (listener != null)
        {
            mHintDialog.setConfirmListener(listener);
        }
        Drawable drawable = getResources().getDrawable(R.drawable.task_hint_icon_normal);
        mHintDialog.setHintIcon(drawable);
        mHintDialog.show();
    }

    private void dismissRedownProDialog()
    {
        if (mRedownProDialog != null)
        {
            try
            {
                if (mRedownProDialog.isShowing())
                {
                    mRedownProDialog.dismiss();
                }
                mRedownProDialog = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

    }

    final void showRedownProDialog()
    {
        // Any earlier loading dialog is closed first; onCreateTask or a failed delete in
        // onDeleteTask closes this one, and while it exists onDeleteTask treats the deletion as
        // part of a redownload.
        dismissRedownProDialog();
        try
        {
            mRedownProDialog = new CommonLoadingDialog(getActivity());
            mRedownProDialog.setLoadingText(getString(R.string.redownloading));

            mRedownProDialog.setOnKeyListener(new DialogBackKeyListener(this));
            mRedownProDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
