/*
 * Drives the detail screen of one download task for TaskDetailActivity. init takes the task from
 * the activity, binds the views and creates the TaskDetailHandler, which it registers with
 * DownloadService and a TaskObserver. From then on, updateViews repaints the title, poster, action
 * button, progress, speeds and statistics from a TaskInfo, and ends by starting QR-code encoding,
 * clip thumbnails and the VOD request while they are still needed. The package-private static
 * methods take the panel as their first argument and reach its private members for callers holding
 * a panel reference. Background work is gated by isQrEncoding, isClipLoading and loadedBitmap, and
 * each dialog lives in one field that is replaced before a new one is shown. onDestroy stops
 * threads, drops bitmaps and clears activity, so it must be the last call.
 */
package com.cyvolio.cloud.task;

import com.cyvolio.cloud.R;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.commonview.dialog.ConfirmDialog;
import com.cyvolio.cloud.commonview.dialog.SingleButtonDialog;
import com.cyvolio.cloud.commonview.dialog.CommonLoadingDialog;
import com.cyvolio.cloud.core.AppContext;
import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.core.FileCategoryResolver;
import com.cyvolio.cloud.device.ApkInfo;
import com.cyvolio.cloud.device.ApkParser;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.device.DrawableConverter;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.device.StorageUtil;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.pay.price.PayManager;
import com.cyvolio.cloud.model.CountController;
import com.cyvolio.cloud.model.CountController.TaskCountInfo;
import com.cyvolio.cloud.model.TaskHistory;
import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.model.protocol.DrawableCache;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.notification.NotificationHelper;
import com.cyvolio.cloud.openwith.FileOpener;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.share.ScreenshotPaths;
import com.cyvolio.cloud.share.ShareHelper;
import com.cyvolio.cloud.share.ShareParams;
import com.cyvolio.cloud.share.ShareStatistics;
import com.cyvolio.cloud.share.wechat.WechatShareHelper;
import com.cyvolio.cloud.task.create.BtFileExplorerActivity;
import com.cyvolio.cloud.task.util.RelatedItem;
import com.cyvolio.cloud.task.util.RelatedMoreLink;
import com.cyvolio.cloud.task.util.ShareTargetDialog;
import com.cyvolio.cloud.task.util.TaskObserver;
import com.cyvolio.cloud.task.util.TaskRelatedInfo;
import com.cyvolio.cloud.task.util.TaskUtils;
import com.cyvolio.cloud.task.view.AcceleratePanelView;
import com.cyvolio.cloud.task.view.KeyLinearLayout;
import com.cyvolio.cloud.task.view.LiXianPanelView;
import com.cyvolio.cloud.task.view.NonBgLinearLayout;
import com.cyvolio.cloud.task.view.TaskActionCallback;
import com.cyvolio.cloud.tools.ByteEncoder;
import com.cyvolio.cloud.util.FileUtil;
import com.cyvolio.cloud.util.HashUtil;
import com.cyvolio.cloud.util.SizeFormatter;
import com.cyvolio.cloud.util.UrlCodec;
import com.cyvolio.cloud.util.AdvertiseInfo;
import com.cyvolio.cloud.util.BitmapUtils;
import com.cyvolio.cloud.util.CachedImageLoader;
import com.cyvolio.cloud.util.TorrentUtil;
import com.cyvolio.cloud.util.codec.StringDecoder;
import com.cyvolio.cloud.util.system.SystemInfoUtil;
import com.cyvolio.cloud.vod.data.CanVodListener;
import com.cyvolio.cloud.vod.data.VideoFormat;
import com.cyvolio.cloud.vod.data.VodRequestManager;
import com.cyvolio.cloud.web.WebLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** 任务详情页面板 */
public class TaskDetailPanel
{
    /**
     * Simple class name; init passes it as the TaskObserver tag and buildShareParams uses it as
     * the value of the "good" entry.
     */
    static final String TAG = TaskDetailPanel.class.getSimpleName();

    /**
     * buildQrCodeBitmap compares this against the lower-cased URL. A URL with this prefix has one
     * trailing slash dropped and is passed to DownloadService.decodeThunderUrl, and the decoded
     * result replaces it only when non-null.
     */
    private static final String REQUEST_PREFIX_THUNDER = "thunder://";

    /** 底部按钮 */
    private View bottomViewA;
    /**
     * Like bottomViewA and bottomViewC, bound in init to a share button id and wired to
     * clickListener; none of the three is read after that.
     */
    private View bottomViewB;
    private View bottomViewC;
    /**
     * Counts VOD requests sent by updateVodInfo; it is only ever incremented, so once it reaches 3
     * this panel sends no further request.
     */
    private int vodRetryCount = 0;
    /** "获取点播地址" 按钮 */
    Button actionButton = null;
    /** 点播地址提示内容视图 */
    TextView hintText = null;
    /**
     * Shown in init only for video-category files, and hidden by updateVodInfo for type 1 and type
     * 7 tasks and for states 3, 4 and 5.
     */
    private LinearLayout vodLayout = null;
    /**
     * A new Object is created for every VOD request and handed to VodRequestManager together with
     * vodCallback.
     */
    Object vodRequestToken = null;
    /**
     * Set in init from the file category of taskInfo.mFileName; updateVodInfo requests an address
     * only while it is true.
     */
    private boolean isVideoTask = false;
    /** 获取点播地址的状态 */
    UrlObtainState vodState = UrlObtainState.unknow;
    /** 获取点播地址的回调接口 */
    CanVodListener vodCallback = new VodUrlObserver(this);
    /**
     * Its height plus 10dp sets the height of the background image built in startPosterLoad, and
     * init and updateViews adjust its padding; init attaches a ViewHeightChangeListener to it.
     */
    private NonBgLinearLayout contentLayout = null;
    /**
     * posterImage and posterBgImage are the back and front background images;
     * startPosterBgAnimation runs its animation on posterBgImage.
     */
    ImageView posterImage = null;
    ImageView posterBgImage = null;
    /** 当前使用的封面 View */
    private ImageView currentPosterView = null;
    /**
     * Default icon view that loadPoster fills with a type icon while there is no poster bitmap;
     * once a bitmap exists it is hidden and currentPosterView switches to posterPlaceholderAlt.
     */
    private ImageView posterPlaceholder = null;
    private ImageView posterPlaceholderAlt = null;
    /**
     * Hidden in init and made visible by loadPoster only when a poster bitmap is available.
     */
    private View posterContainer = null;
    /**
     * Gets a 7dp bottom padding once a poster is shown.
     */
    private View posterPaddingView = null;
    /** 任务操作面板 */
    private View actionPanel = null;
    /**
     * Icon and label of the action panel, chosen per task state in updateViews.
     */
    private ImageView actionIcon = null;
    private TextView actionLabel = null;
    /** 底部进度条 */
    private SeekBar progressBar = null;
    /** 底部加速动画 */
    private ImageView speedupIcon = null;
    /** 任务标题面板 */
    private View titleRow = null;
    /** 任务标题 */
    TextView nameText = null;
    /**
     * Arrow beside the title: arrow_up while expanded, arrow_down while collapsed, invisible after
     * a rename leaves two lines or fewer.
     */
    private ImageView expandIcon = null;
    /**
     * Shows "downloaded/total" before completion and only the total for state 3.
     */
    private TextView sizeText = null;
    /** 估计剩余时间 */
    private TextView timeLeftText = null;
    /** 当前速度面板 */
    private View speedRow = null;
    private TextView speedText = null;
    /**
     * Replaces the action panel with a message when the download directory, the file or a folder
     * is missing, or on failure code 15361.
     */
    private TextView statusText = null;
    /** 剧照 */
    private LinearLayout clipLayout = null;
    /**
     * Made visible together with clipLayout by addClipView once the gallery has at least one
     * child.
     */
    private ImageView clipMoreIcon = null;
    /** 优质资源 */
    private TextView relatedTitle = null;
    /**
     * Holds one inflated item per shown related resource; each item and its cover view carry the
     * resource index as a String tag, which findChildIndexByTag parses back.
     */
    private LinearLayout relatedLayout = null;
    private ImageView relatedIcon = null;
    /**
     * Both are made visible by onRelatedInfoLoaded only when the more-link has type 1, the only
     * type openRelatedMore acts on.
     */
    View relatedMoreView = null;
    ImageView relatedMoreArrow = null;
    /** 最大速度 */
    private TextView maxSpeedText = null;
    /** 平均速度 */
    private TextView avgSpeedText = null;
    /** 加速量 */
    private TextView accelerateText = null;
    /** 节省时间 */
    private TextView saveTimeText = null;
    /** 开始下载时间 */
    private TextView startTimeText = null;
    /** 完成下载时间 */
    private TextView endTimeText = null;
    /** 连接资源数 / 最大速度 */
    private TextView connectionText = null;
    /**
     * Visible only while downloading (state 1), together with the connection count.
     */
    private ImageView connectionIcon = null;
    /** 高速通道面板 */
    private AcceleratePanelView accelPanel = null;
    /** 离线空间面板 */
    LiXianPanelView offlinePanel = null;
    /**
     * Share buttons bound in init and only wired to clickListener.
     */
    private View footerViewA = null;
    private View footerViewB = null;
    /** 弹出菜单的锚点 */
    View anchorView = null;
    private ConfirmDialog pendingDialog = null;
    private SingleButtonDialog confirmDialog3 = null;
    /**
     * Built by showDeleteConfirm, which asks before resuming over a mobile network; each call
     * dismisses and replaces the previous one.
     */
    ConfirmDialog deleteConfirmDialog = null;
    /**
     * Built by showOpenVipDialog; an existing instance is dismissed and dropped before a new one
     * is built.
     */
    ConfirmDialog vipDialog = null;
    /**
     * Offers a new download when a finished single-file task's file is gone; rebuilt on each such
     * click in onActionPanelClick.
     */
    ConfirmDialog redownloadDialog = null;
    /**
     * Written by buildQrCodeBitmap from DownloadService.getDownloadTaskUrl and may be null;
     * onTaskDeleted prefers it over info.mUrl when it recreates the task.
     */
    String downloadUrl = null;
    /**
     * Set by showLoadingDialog; onTaskDeleted treats a non-null value as meaning the delete
     * belongs to a redownload and recreates the task.
     */
    CommonLoadingDialog loadingDialog = null;
    /**
     * Gallery dialog built by showClipGallery with the keys of the filled clip slots.
     */
    ShareTargetDialog shareDialog = null;
    /**
     * Square image view inside the QR dialog, sized by showQrCodeDialog.
     */
    private ImageView previewImage = null;
    /** 二维码对话框 */
    private Dialog qrDialog = null;
    private View qrView = null;
    /**
     * Copied from the activity in init. Most methods dereference it without a check, so the
     * activity must supply a task. buildQrCodeBitmap overwrites its mUrl.
     */
    TaskInfo taskInfo = null;
    /**
     * Passed to accelPanel as its channel checker in init.
     */
    private final TaskActionCallback actionCallback = new HighSpeedListener(this);
    /**
     * Created in init and registered as a DownloadService listener, as the UI handler in onResume
     * and as the TaskObserver target. The panel posts message 512 for the title animation, 513
     * from onResume and 514 from scheduleRefresh.
     */
    TaskDetailHandler handler = null;
    /**
     * Statistics record from CountController. Its speed field holds the highest download speed
     * seen by formatSpeed, and getStartTime/setStartTime carry the value that updateViews shows as
     * the finish time. It is created empty when missing.
     */
    TaskCountInfo taskCountInfo = null;
    /**
     * Start time in milliseconds once the start label is written; 0 means the label is still to be
     * set, which is why onTaskDeleted resets it for the recreated task.
     */
    long lastRefreshTime = 0L;
    /**
     * Set by buildQrCodeBitmap once the task had a size or a URL. While true, updateViews starts
     * no TaskRefreshThread and encodeQrCode returns without encoding. onTaskDeleted clears it so
     * the recreated task gets a fresh code.
     */
    boolean isClipLoading = false;
    /**
     * One listener shared by the title row, title, action panel, share buttons, popup items,
     * related covers, clip views and offline panel.
     */
    final View.OnClickListener clickListener = new ViewClickHandler(this);
    private Paint textPaint = new Paint();
    /**
     * Set after shareWeibo sends a share and cleared in onResume, so at most one share goes out
     * per resume.
     */
    private boolean shareSent = false;
    /**
     * QR bitmap from encodeQrCode. It is null when encoding failed or has not finished; then
     * showQrCodeDialog and shareWeibo use the qrcode_fail_icon image, and shareWeibo reports that
     * no QR image is attached.
     */
    Bitmap taskBitmap = null;
    /**
     * True for a finished task that had no CountController record at init; speed, acceleration and
     * saved-time values then show "--". onTaskDeleted clears it.
     */
    boolean hideStats = false;
    /**
     * Screen width minus 20dp, computed once by showQrCodeDialog and reused as the QR image side.
     */
    private int dialogWidth = 0;
    /**
     * Encoding thread started by updateViews; interrupted in onDestroy.
     */
    private TaskRefreshThread refreshThread = null;
    /** 二维码是否正在编码中 */
    boolean isQrEncoding = false;
    /**
     * Set after onTaskDeleted recreates the task, with the new size kept in createdFileSize;
     * resetTaskCreated clears it.
     */
    boolean taskCreated = false;
    long createdFileSize = 0L;
    /**
     * Owning activity; onDestroy sets it to null, after which any method that uses it fails.
     */
    TaskDetailActivity activity = null;
    /**
     * Lazily set to 49dp + 15dp, the side of the rounded app icon that loadPoster draws for
     * software files.
     */
    private int posterSize = 0;
    /**
     * Set by onTaskChanged; while set, each applyPosterBitmap call with a bitmap also calls
     * startPosterLoad, which itself starts at most once.
     */
    private boolean pendingPosterLoad = false;
    /** 是否展开任务标题 */
    boolean expanded = false;
    /**
     * Measured once by measureSummary. Example: height 90px, line height 40px and 5 lines give
     * expandedHeight 5*40 + (90 - 80) = 210 and lineStep 20, so the animation grows the title in
     * six 20px steps.
     */
    int collapsedHeight = 0;
    int expandedHeight = 0;
    /** 标题展开/收起动画的步长 */
    int lineStep = 0;
    /**
     * The title split into the lines nameText laid out; filled by updateExpandButton and joined
     * back by updateSummaryText.
     */
    private ArrayList<String> summaryLines = new ArrayList<String>();
    /**
     * Reused for every rebuild of the title text: it is cleared instead of reallocated.
     */
    private StringBuilder summaryBuilder = null;
    /**
     * Name last written into nameText (app name when present, else file name). updateViews
     * compares against it to detect a rename, and it is sent as "filename" when sharing.
     */
    private String currentFileName = null;
    LoginManager loginManager = null;
    /**
     * Created on first use with the shareParams object current at that time; fillShareInfo later
     * refills that same object.
     */
    private WechatShareHelper wechatHelper = null;
    private ShareParams shareParams = null;
    /** 分享弹出菜单 */
    PopupWindow popupMenu = null;
    /** 二维码编码对象 */
    private MultiFormatWriter qrEncoder = null;
    /**
     * Empty placeholder set when startPosterLoad starts its thread; while non-null, no further
     * load starts. onDestroy recycles its bitmap if one is present.
     */
    AdvertiseInfo loadedBitmap = null;
    /**
     * Thread running ClipImageLoadTask for the background image; interrupted in onDestroy.
     */
    private Thread clipLoadThread = null;
    /** 海报 */
    AdvertiseInfo posterInfo = null;
    /**
     * Id returned by TaskObserver.register in init. It is -1 until then, and onDestroy cancels it
     * through RequestQueue only when it was set.
     */
    private int refreshHandle = -1;
    /**
     * Set only by onRelatedInfoLoaded with a non-empty item list; openRelatedMore, openRelatedItem
     * and addRelatedView read it without a null check.
     */
    TaskRelatedInfo relatedResources = null;
    /** 剧照 */
    CachedImageInfo[] clipSlots = { new CachedImageInfo((byte) 0), new CachedImageInfo((byte) 0),
            new CachedImageInfo((byte) 0), new CachedImageInfo((byte) 0) };
    /**
     * Two progress values in units of 1/10000 of the file size: index 0 for the original channel,
     * index 1 for the total. Only index 1 reaches the progress bar.
     */
    private int[] progressValues = null;

    /**
     * Only stores the activity; init must run next, since handler, loginManager, taskInfo and
     * every view are assigned there.
     */
    public TaskDetailPanel(TaskDetailActivity a)
    {
        activity = a;
    }

    /**
     * Always returns false.
     */
    public static boolean isFeatureEnabled()
    {
        return false;
    }

    /**
     * Order matters: the network check comes first, then fillShareInfo creates or refills
     * shareParams before getWechatHelper may build the helper from it. The install check follows,
     * and only then helper.share with first argument 0 for the current user and a share stat.
     */
    static void shareToWechatFriend(TaskDetailPanel panel)
    {
        if(!NetworkUtil.isNetworkConnected(panel.activity))
        {
            ToastUtil.show(panel.activity.getApplicationContext(), panel.getStringById(R.string.task_detail_network_unavailable));
        }
        else
        {
            panel.fillShareInfo();
            WechatShareHelper helper = panel.getWechatHelper();
            if(!helper.wxApi.isInstalled())
            {
                ToastUtil.show(panel.activity.getApplicationContext(), panel.getStringById(R.string.wechat_not_installed));
            }
            else
            {
                helper.share(0, LoginManager.getInstance().getUserId());
                StatReporter2.reportShare("11001", "friend");
            }
        }
    }

    /**
     * Same path as shareToWechatFriend with an extra supportsTimeline check; it shares with first
     * argument 1 and reports a different stat label.
     */
    static void shareToWechatTimeline(TaskDetailPanel panel)
    {
        if(!NetworkUtil.isNetworkConnected(panel.activity))
        {
            ToastUtil.show(panel.activity.getApplicationContext(), panel.getStringById(R.string.task_detail_network_unavailable));
        }
        else
        {
            panel.fillShareInfo();
            WechatShareHelper helper = panel.getWechatHelper();
            if(!helper.wxApi.isInstalled())
            {
                ToastUtil.show(panel.activity.getApplicationContext(), panel.getStringById(R.string.wechat_not_installed));
            }
            else if(!helper.wxApi.supportsTimeline())
            {
                ToastUtil.show(panel.activity.getApplicationContext(), panel.getStringById(R.string.wechat_version_too_old));
            }
            else
            {
                helper.share(1, LoginManager.getInstance().getUserId());
                StatReporter2.reportShare("11001", "firendcicle");
            }
        }
    }

    static void showPopupMenu(TaskDetailPanel panel)
    {
        // The popup is inflated once and kept; later calls only show it again. It is 150dp wide,
        // -2 (WRAP_CONTENT) high and focusable, and the back-key and outside-touch listeners sit
        // on its root layout.
        if(panel.popupMenu == null)
        {
            KeyLinearLayout layout = (KeyLinearLayout) LayoutInflater.from(panel.activity).inflate(R.layout.task_detail_share_popup, null);
            layout.findViewById(R.id.task_detail_share_tencent_weibo).setOnClickListener(panel.clickListener);
            layout.findViewById(R.id.task_detail_share_sina_weibo).setOnClickListener(panel.clickListener);
            layout.findViewById(R.id.task_detail_share_qrcode).setOnClickListener(panel.clickListener);
            panel.popupMenu = new PopupWindow(layout, DensityUtil.dipToPx(panel.activity, 150.0F), -2, true);
            panel.popupMenu.setAnimationStyle(R.style.PopupBottomAnim);
            layout.setOnKeyDispatchListener(new BackKeyUpListener(panel));
            layout.setOnTouchListener(new OutsideTouchListener(panel));
            panel.popupMenu.setOutsideTouchable(true);
        }
        if(!panel.popupMenu.isShowing())
        {
            // Offsets for the bottom-right placement are 10dp from the right and 51dp from the
            // bottom, e.g. 20px and 102px at density 2.
            int right = DensityUtil.dipToPx(panel.activity, 10.0F);
            int bottom = DensityUtil.dipToPx(panel.activity, 51.0F);
            // 85 = Gravity.BOTTOM | Gravity.RIGHT
            panel.popupMenu.showAtLocation(panel.anchorView, 85, right, bottom);
        }
    }

    static boolean dismissPopupMenu(TaskDetailPanel panel)
    {
        // Returns true only when a popup existed and was showing, so the caller can tell whether
        // anything was closed.
        boolean dismissed = false;
        if(panel.popupMenu != null && panel.popupMenu.isShowing())
        {
            panel.popupMenu.dismiss();
            dismissed = true;
        }
        return dismissed;
    }

    static void openRelatedMore(TaskDetailPanel panel)
    {
        // Only a link of type 1 is opened in the web view; relatedResources must already have been
        // set by onRelatedInfoLoaded.
        RelatedMoreLink link = panel.relatedResources.moreLink;
        if(link != null && link.type == 1)
        {
            StatReporter2.reportClick(4017, null, null);
            WebLauncher.getInstance();
            WebLauncher.open(panel.activity, link.url, link.title);
        }
    }

    static ConfirmDialog clearVipDialog(TaskDetailPanel panel)
    {
        // Clears the field and always returns null; clearRedownloadDialog and
        // clearDeleteConfirmDialog do the same for their dialogs.
        panel.vipDialog = null;
        return null;
    }

    static ConfirmDialog clearRedownloadDialog(TaskDetailPanel panel)
    {
        panel.redownloadDialog = null;
        return null;
    }

    static void showLoadingDialog(TaskDetailPanel panel)
    {
        // An earlier loading dialog is dismissed first so only one exists. An exception from
        // building or showing is only printed; if show() throws, loadingDialog stays set, and
        // onTaskDeleted will still read it as a redownload in progress.
        panel.dismissEditDialog();
        try
        {
            panel.loadingDialog = new CommonLoadingDialog(panel.activity);
            panel.loadingDialog.setMessage(panel.getStringById(R.string.task_detail_loading));
            panel.loadingDialog.setOnKeyListener(new LoadingDialogKeyListener(panel));
            panel.loadingDialog.show();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    static ConfirmDialog clearDeleteConfirmDialog(TaskDetailPanel panel)
    {
        panel.deleteConfirmDialog = null;
        return null;
    }

    /**
     * 剧照加载完成，返回其展示位置（未放入时返回 -1）
     */
    static int onClipLoaded(TaskDetailPanel panel, AdvertiseInfo imageInfo, int slotPos)
    {
        // The result is stored only into a slot without a bitmap, so a callback for a filled slot
        // returns -1 and adds nothing. Example: slots 0 and 2 hold bitmaps and slot 3 arrives;
        // countLoadedClips(3) finds three filled slots and returns 2, the third place in the
        // gallery.
        int index = -1;
        if(imageInfo != null && imageInfo.bitmap != null)
        {
            CachedImageInfo slot = panel.clipSlots[slotPos];
            if(slot.imageInfo == null || slot.imageInfo.bitmap == null)
            {
                slot.imageInfo = imageInfo;
                index = panel.countLoadedClips(slotPos);
            }
        }
        return index;
    }

    static void showClipGallery(TaskDetailPanel panel, int slotPos)
    {
        // position counts filled slots up to slotPos, and urls lists only filled slots in slot
        // order, so position indexes that list. Example: with slots 1 and 3 filled, tapping slot 3
        // gives position 1 and urls [key1, key3].
        int position = panel.countLoadedClips(slotPos);
        panel.shareDialog = new ShareTargetDialog(panel.activity);
        panel.shareDialog.init();
        ShareTargetDialog dialog = panel.shareDialog;
        ArrayList<String> urls = new ArrayList<String>(4);
        CachedImageInfo[] slots = panel.clipSlots;
        int length = slots.length;
        for(int i = 0; i < length; i++)
        {
            AdvertiseInfo imageInfo = slots[i].imageInfo;
            if(imageInfo != null && imageInfo.bitmap != null)
            {
                urls.add(slots[i].imageKey);
            }
        }
        dialog.setImageUrls(urls);
        panel.shareDialog.setSelection(position);
        panel.shareDialog.show();
    }

    static void onTaskDeleted(TaskDetailPanel panel, int result, TaskInfo info)
    {
        // Result 0 means the delete succeeded; only then is the task removed from TaskHistory.
        if(result == 0)
        {
            panel.activity.getApplicationContext();
            TaskHistory.remove(info.mTaskId);
        }
        // A non-null loadingDialog marks this delete as the first half of a redownload; without
        // one, the result is only reported with a toast.
        if(panel.loadingDialog != null)
        {
            if(result != 0)
            {
                panel.dismissEditDialog();
                ToastUtil.show(panel.activity.getApplicationContext(), "重下失败");
            }
            else
            {
                // 删除成功后重新创建任务
                TaskParams params = new TaskParams(2, panel.downloadUrl, info.mRefUrl);
                // The source is chosen in order: downloadUrl from the last QR build, then
                // info.mUrl, then cid/gcid with a fresh TaskParams that carries no URLs.
                if(panel.downloadUrl != null)
                {
                    panel.activity.createLocalTask(panel.downloadUrl, info.mFileName, info.mFileSize, info.mRefUrl,
                            null, info.mPosterUrl, 0, params, panel.handler, false);
                }
                else if(info.mUrl != null)
                {
                    panel.activity.createLocalTask(info.mUrl, info.mFileName, info.mFileSize, info.mRefUrl, null,
                            info.mPosterUrl, 0, params, panel.handler, false);
                }
                else
                {
                    TaskParams cidParams = new TaskParams(2, null, null);
                    panel.activity.createLocalTaskByCid(info.mFileName, info.mFileSize, info.cid, info.gcid,
                            info.mPosterUrl, 0, cidParams, panel.handler, false);
                }
                // The recreated task starts with a new statistics record, visible statistics, a
                // start label to be written again and a QR code to be rebuilt, since each of these
                // fields gates work in updateViews.
                panel.taskCreated = true;
                panel.createdFileSize = info.mFileSize;
                panel.taskCountInfo = new TaskCountInfo();
                panel.hideStats = false;
                panel.lastRefreshTime = 0L;
                panel.isClipLoading = false;
            }
        }
        else if(result == 0)
        {
            ToastUtil.show(panel.activity.getApplicationContext(), "删除成功");
        }
        else
        {
            ToastUtil.show(panel.activity.getApplicationContext(), "删除失败");
        }
    }

    static void encodeQrCode(TaskDetailPanel panel, TaskInfo info)
    {
        // Once isClipLoading is set, the code counts as built and nothing is encoded. Otherwise
        // the new bitmap, or null after a WriterException, replaces taskBitmap, and isQrEncoding
        // is cleared so updateViews can start another attempt.
        if(panel.isClipLoading)
        {
            panel.isQrEncoding = false;
        }
        else
        {
            panel.isQrEncoding = true;
            Bitmap bitmap;
            try
            {
                bitmap = panel.buildQrCodeBitmap(info);
            }
            catch(WriterException e)
            {
                e.printStackTrace();
                bitmap = null;
            }
            if(bitmap != null)
            {
                panel.taskBitmap = bitmap;
            }
            else
            {
                panel.taskBitmap = null;
            }
            panel.isQrEncoding = false;
        }
    }

    static void onTaskOperated(TaskDetailPanel panel, TaskInfo info, int operation, long errorCode)
    {
        // Callbacks for other tasks are ignored. Every operation code ends with mIsOperating
        // false, which re-enables the action panel on the following repaint.
        if(info != null && info.mTaskId == panel.taskInfo.mTaskId)
        {
            switch(operation)
            {
                case 0:
                    if(info.mIsOperating)
                    {
                        info.mIsOperating = false;
                    }
                    break;
                case 1:
                    if(info.mIsOperating)
                    {
                        info.mIsOperating = false;
                    }
                    break;
                case 2:
                    if(info.mIsOperating)
                    {
                        info.mIsOperating = false;
                    }
                    break;
                case 3:
                    info.mIsOperating = false;
                    break;
                // Operation 4 also reports storage problems, but only while the activity is in the
                // foreground: unavailable storage first, otherwise an error code equal to
                // TaskInfo.SPACE_NOT_ENOUGH.
                case 4:
                    info.mIsOperating = false;
                    try
                    {
                        if(StorageUtil.isStorageUnavailable())
                        {
                            if(panel.activity.isForeground())
                            {
                                ToastUtil.show(panel.activity.getApplicationContext(),
                                        panel.getStringById(R.string.task_detail_storage_unavailable));
                            }
                        }
                        else if(errorCode == TaskInfo.SPACE_NOT_ENOUGH && panel.activity.isForeground())
                        {
                            ToastUtil.show(panel.activity.getApplicationContext(), panel.getStringById(R.string.task_detail_storage_full));
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                default:
                    info.mIsOperating = false;
                    break;
            }
            // Repaints with fr true, which lets updateViews store the current time as the finish
            // time of a task that has just finished.
            if(panel.activity.isForeground())
            {
                panel.updateViews(info, true);
            }
        }
    }

    static void requestHighSpeed(TaskDetailPanel panel, TaskInfo info, boolean playVideo)
    {
        panel.startHighSpeedAccelerate(info, playVideo);
    }

    static void onRelatedInfoLoaded(TaskDetailPanel panel, TaskRelatedInfo related)
    {
        // A null or empty result leaves relatedResources and the views as they were.
        if(related != null && related.items != null && !related.items.isEmpty())
        {
            panel.relatedResources = related;
            RelatedMoreLink link = related.moreLink;
            if(link != null && link.type == 1)
            {
                panel.relatedMoreView.setVisibility(View.VISIBLE);
                panel.relatedMoreArrow.setVisibility(View.VISIBLE);
            }
            List items = related.items;
            // Items are walked from the last one backwards and at most six are shown; with ten
            // items, indices 9 down to 4 are added. Each image load is tagged "detail_relres#"
            // plus the index. A missing bitmap leaves the item without an image until
            // addRelatedView runs again for that index.
            int index = items.size() - 1;
            int count = 0;
            // 最多展示 6 个优质资源
            for(; index >= 0 && count < 6; index--, count++)
            {
                String tag = "detail_relres#" + String.valueOf(index);
                RelatedItem item = (RelatedItem) items.get(index);
                panel.addRelatedView(CachedImageLoader.getInstance().load(item.imageUrl, panel.handler, tag, index).bitmap,
                        index);
            }
        }
    }

    static void openRelatedItem(TaskDetailPanel panel, int index)
    {
        // Out-of-range indexes are ignored. The stat records the current task's file extension, or
        // "" when there is none.
        List items = panel.relatedResources.items;
        if(index >= 0 && index < items.size())
        {
            RelatedItem item = (RelatedItem) items.get(index);
            StatReporter2.reportRelatedClick(FileUtil.getExtensionOrDefault(panel.taskInfo.mFileName, ""));
            WebLauncher.getInstance();
            WebLauncher.open(panel.activity, item.url, item.title);
        }
    }

    static void applyPoster(TaskDetailPanel panel, AdvertiseInfo imageInfo)
    {
        panel.applyPosterBitmap(imageInfo);
    }

    static Context getAppContext(TaskDetailPanel panel)
    {
        return panel.activity.getApplicationContext();
    }

    static void dispatchTaskAction(TaskDetailPanel panel, TaskInfo info)
    {
        panel.activity.handleTaskAction(info);
    }

    static void loadPosterBackground(TaskDetailPanel panel, AdvertiseInfo imageInfo)
    {
        panel.startPosterLoad(imageInfo);
    }

    static boolean isActivityForeground(TaskDetailPanel panel)
    {
        return panel.activity.isForeground();
    }

    static void onActionPanelClick(TaskDetailPanel panel, TaskInfo info)
    {
        // Action panel click by task state: 0 goes to onRetryClick, 1 to onPauseClick, and 2 and 4
        // to onOpenClick, which checks storage and network and then resumes. State 3 opens the
        // finished download.
        switch(info.mTaskState)
        {
            case 0:
                panel.onRetryClick(info);
                break;
            case 1:
                panel.onPauseClick(info);
                break;
            case 2:
                panel.onOpenClick(info);
                break;
            case 3:
            {
                String fileName = info.mFileName;
                // Full path of the finished download; for types 1 and 7 it may be a folder.
                String path = TaskUtils.getTaskFullPath(info);
                File file = new File(path);
                // Single-file tasks: a missing file leads to a redownload offer once the download
                // directory checks out (result 1), an empty file to a toast, and any other file is
                // opened.
                if(info.mTaskType != 1 && info.mTaskType != 7)
                {
                    if(!file.exists())
                    {
                        if(TaskUtils.ensureDownloadDir(info) != 1)
                        {
                            ToastUtil.show(panel.activity.getApplicationContext(), panel.getStringById(R.string.task_detail_dir_failed));
                        }
                        else
                        {
                            // 文件已被删除，询问是否重新下载
                            if(panel.redownloadDialog != null)
                            {
                                // The previous dialog is dismissed and dropped before a new one is
                                // built; a failure while dismissing is only printed.
                                try
                                {
                                    if(panel.redownloadDialog.isShowing())
                                    {
                                        panel.redownloadDialog.dismiss();
                                    }
                                    panel.redownloadDialog = null;
                                }
                                catch(Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            panel.redownloadDialog = new ConfirmDialog(panel.activity);
                            panel.redownloadDialog.setContentText(panel.getStringById(R.string.task_detail_redownload_tip));
                            panel.redownloadDialog.setRightButtonText(panel.getStringById(R.string.task_detail_download));
                            panel.redownloadDialog.setLeftButtonText(panel.getStringById(R.string.task_detail_cancel));
                            panel.redownloadDialog.setOnCancelListener(new DialogCancelListener(panel));
                            // Confirming goes through TaskRemoveClickListener with this task;
                            // cancelling goes through DialogCancelListener.
                            panel.redownloadDialog.setRightButtonListener(new TaskRemoveClickListener(panel, info));
                            panel.redownloadDialog.show();
                        }
                    }
                    else if(info.mFileSize == 0L)
                    {
                        ToastUtil.show(panel.activity.getApplicationContext(), panel.getStringById(R.string.task_detail_file_empty));
                    }
                    else
                    {
                        panel.openFile(fileName, path);
                    }
                }
                else if(file.exists())
                {
                    // A folder holding exactly one file opens that file directly; zero or several
                    // files show the BT file list instead.
                    if(file.isDirectory())
                    {
                        List<String> paths = panel.getLocalFilePaths(panel.taskInfo);
                        if(paths != null && paths.size() == 1)
                        {
                            panel.openWith(paths.get(0), "openwith");
                        }
                        else
                        {
                            panel.activity.showBtFileList();
                        }
                    }
                    else
                    {
                        panel.openFile(fileName, path);
                    }
                }
                else
                {
                    ToastUtil.show(panel.activity.getApplicationContext(), panel.getStringById(R.string.task_detail_file_missing));
                }
                // The notification is cancelled for every finished file except APKs. The open is
                // reported with the path even when the file was missing.
                if(!TorrentUtil.isApkFile(fileName))
                {
                    NotificationHelper.getInstance(panel.activity).cancelTaskNotification(info);
                }
                StatReporter2.reportOpenFile(path);
                break;
            }
            case 4:
                panel.onOpenClick(info);
                break;
            default:
                break;
        }
    }

    static boolean deleteTask(TaskDetailPanel panel, TaskInfo info)
    {
        // The notification is cancelled before the delete request, so it goes even if the request
        // fails. The service's return value is passed back, and handler is given as the target for
        // the reply.
        NotificationHelper.getInstance(panel.activity.getApplicationContext()).cancelTaskNotification(info);
        return DownloadService.getInstance().deleteTask(info.mTaskId, 1, panel.handler);
    }

    static boolean resetTaskCreated(TaskDetailPanel panel)
    {
        // Clears taskCreated and always returns false.
        panel.taskCreated = false;
        return false;
    }

    static void notifyActivity(TaskDetailPanel panel)
    {
        panel.activity.refresh(false);
    }

    /**
     * 标题展开/收起动画的一步
     */
    static void animateSummary(TaskDetailPanel panel)
    {
        // One animation frame, repeated through message 512 every 25 ms. Expanding adds lineStep
        // until expandedHeight is reached, then writes all lines. Collapsing subtracts lineStep
        // while the height is at least lineStep above collapsedHeight, then writes two lines with
        // the second cut. Example: collapsed 90, expanded 210 and step 20 take six frames, 110 to
        // 210.
        if(panel.expanded)
        {
            if(panel.nameText.getHeight() < panel.expandedHeight)
            {
                panel.setExpandVisible(true, true);
                panel.nameText.setHeight(panel.nameText.getHeight() + panel.lineStep);
                panel.handler.sendEmptyMessageDelayed(512, 25L);
            }
            else
            {
                panel.updateSummaryText(-1, true, true);
            }
        }
        else if(panel.nameText.getHeight() >= panel.collapsedHeight + panel.lineStep)
        {
            panel.nameText.setHeight(panel.nameText.getHeight() - panel.lineStep);
            panel.setExpandVisible(true, false);
            panel.handler.sendEmptyMessageDelayed(512, 25L);
        }
        else
        {
            panel.updateSummaryText(2, false, true);
        }
    }

    static void refreshSummaryLines(TaskDetailPanel panel)
    {
        // Passes false, so lines are split only if summaryLines is still empty, for instance when
        // nameText had no Layout on the first try.
        panel.updateExpandButton(false);
    }

    static Resources getResources(TaskDetailPanel panel)
    {
        return panel.activity.getResources();
    }

    static void startPosterBgAnimation(TaskDetailPanel panel)
    {
        // The listener is attached before starting, so its callbacks cover this run.
        Animation animation = AnimationUtils.loadAnimation(panel.activity, R.anim.task_detail_bg_anim);
        animation.setAnimationListener(new AnimationListenerAdapter(panel));
        panel.posterBgImage.startAnimation(animation);
    }

    static void onOfflineAccelerateClick(TaskDetailPanel panel)
    {
        // While a login is in progress, the offline panel is only reset. When logged in, offline
        // acceleration is tried and the panel is reset if handlePlayClick refused. Otherwise a
        // login starts with argument 7 and LoginResultListener.
        if(panel.loginManager.isLoggingIn())
        {
            ToastUtil.show(panel.activity.getApplicationContext(), "正在登录中，请稍候...");
            panel.offlinePanel.reset();
        }
        else if(panel.loginManager.isLoggedIn())
        {
            if(!panel.handlePlayClick())
            {
                panel.offlinePanel.reset();
            }
        }
        else
        {
            panel.loginManager.login(panel.activity, new LoginResultListener(panel), 7);
        }
    }

    static boolean measureSummary(TaskDetailPanel panel)
    {
        // Heights are measured only while collapsedHeight is 0, which needs nameText laid out; a
        // zero height leaves the next call to measure again. expandedHeight keeps the non-text
        // part of the collapsed height and adds every line, and lineStep is half a line. The
        // result tells whether the title has more than two lines.
        if(panel.collapsedHeight == 0)
        {
            panel.collapsedHeight = panel.nameText.getHeight();
            int lineCount = panel.nameText.getLineCount();
            int lineHeight = panel.nameText.getLineHeight();
            panel.expandedHeight = lineCount * lineHeight + (panel.collapsedHeight - lineHeight * 2);
            panel.lineStep = lineHeight / 2;
        }
        return panel.nameText.getLineCount() > 2;
    }

    static void expandSummary(TaskDetailPanel panel)
    {
        // Writes all lines at once, without the height animation.
        panel.updateSummaryText(-1, true, true);
    }

    /**
     * 打开文件
     * 
     * @param fileName
     * @param filePath
     * @return
     */
    private int openFile(String fileName, String filePath)
    {
        // Stays 0 unless openWith runs and returns FileOpener's result.
        int openType = 0;
        // APKs in install state 4, the state updateViews labels Open, are launched; an APK of this
        // app opens the main tab instead. Any other install state goes to openWith without a stat
        // label. Torrents start a BT task creation screen with argument 9, and everything else
        // goes to openWith labelled "openwith".
        if(TorrentUtil.isApkFile(fileName))
        {
            // APK文件
            ApkInfo apkInfo = ApkParser.parseApk(activity.getBaseContext(), filePath);
            if(ApkParser.getInstallState(activity.getBaseContext(), apkInfo) == 4)
            {
                String packName = apkInfo.getPackageName();
                if(packName != null && packName.equals(activity.getPackageName()))
                {
                    // 打开的是自身的APK时，直接跳转到首页
                    MainTabActivity.start(activity, "thunder", null);
                }
                else
                {
                    ApkParser.launchApp(activity.getBaseContext(), packName);
                }
            }
            else
            {
                openType = openWith(filePath, null);
            }
        }
        else if(TorrentUtil.isTorrentFile(fileName))
        {
            // 种子文件
            BtFileExplorerActivity.StartCreateBtTask(activity, filePath, 9);
        }
        else
        {
            openType = openWith(filePath, "openwith");
        }
        return openType;
    }

    /**
     * 取得彩色文字
     * 
     * @param id
     * @param sizeString
     * @return
     */
    private SpannableString buildColoredSizeText(int id, String sizeString)
    {
        // Colors the formatted text in two parts: everything before the value in
        // task_detail_size_a, and the last sizeString.length() characters in task_detail_size_b.
        // This needs the format resource to end with its argument. Example: "Peak: " plus
        // "1.2MB/s" gives spans [0,6) and [6,13).
        int clrA = activity.getResources().getColor(R.color.task_detail_size_a);
        int clrB = activity.getResources().getColor(R.color.task_detail_size_b);
        String sizeStr = getFormattedString(id, new Object[] { sizeString });
        SpannableString ss = new SpannableString(sizeStr);
        ss.setSpan(new ForegroundColorSpan(clrA), 0, sizeStr.length() - sizeString.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(clrB), sizeStr.length() - sizeString.length(), sizeStr.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return ss;
    }

    private String getFormattedString(int resId, Object... formatArgs)
    {
        return activity.getString(resId, formatArgs);
    }

    // 格式化时间
    private static String formatTime(long time)
    {
        // Converts epoch milliseconds to a local yyyy-MM-dd HH:mm:ss string; zero or negative time
        // gives "--". A new formatter is created on each call.
        return time > 0L ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time))
                : "--";
    }

    private HashMap<String, String> buildShareParams(int type, String maxSpeed, String average,
            String save)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        // Type 9 selects one head text; any other type selects the other.
        if(9 == type)
        {
            params.put("head", "@示例应用");
        }
        else
        {
            params.put("head", "@exampleapp");
        }
        params.put("filename", currentFileName);
        // isGood becomes true when at least one of peak speed, average or saved time holds a real
        // value. The empty forms checked are "--", "0B/s", "0B" and "0" followed by the seconds
        // unit. Example: "--", "1.5MB", "0s" adds only "accelerate" and sets "good".
        boolean isGood;
        if(!"--".equals(maxSpeed) && !"0B/s".equals(maxSpeed))
        {
            params.put("taskhispeed", maxSpeed);// 任务峰值速度
            isGood = true;
        }
        else
        {
            isGood = false;
        }
        if(!"--".equals(average) && !"0B".equals(average))
        {
            params.put("accelerate", average);
            isGood = true;
        }
        // Same text updateViews writes for a saved time of zero seconds.
        String tmp = String.valueOf(0) + getStringById(R.string.task_detail_unit_second);
        if(!"--".equals(save) && !tmp.equals(save))
        {
            params.put("save", save);// 节省时间
            isGood = true;
        }
        if(isGood)
        {
            params.put("good", TAG);
        }
        return params;
    }

    final List<String> getLocalFilePaths(TaskInfo task)
    {
        // A null task gives null. Otherwise the result lists every regular file under the task
        // path, the path itself when it is a file, or nothing when it does not exist.
        return task != null ? listFilePaths(TaskUtils.getTaskFullPath(task)) : null;
    }

    private List<String> listFilePaths(String dir)
    {
        // Recursive: folders are descended, regular files are added by absolute path, and other
        // entries are skipped. Order follows File.listFiles, which guarantees none, and a null
        // listing adds nothing.
        List<String> results = new ArrayList<String>();
        if(dir != null)
        {
            File path = new File(dir);
            if(path.exists())
            {
                if(path.isDirectory())
                {
                    final File[] list = path.listFiles();
                    if(null != list)
                    {
                        for(final File f : list)
                        {
                            if(f.isDirectory())
                            {
                                results.addAll(listFilePaths(f.getAbsolutePath()));
                            }
                            else if(f.isFile())
                            {
                                results.add(f.getAbsolutePath());
                            }
                        }
                    }
                }
                else if(path.isFile())
                {
                    results.add(dir);
                }
            }
        }
        return results;
    }

    private void shareToWeibo(int type, String filePath, String recordFrom,
            HashMap<String, String> params, boolean hasImage)
    {
        // Hands type, image path, parameters, origin label and whether a real QR image is attached
        // to ShareHelper, together with the current user id.
        ShareHelper.sendWeiboShare(activity, type, filePath, params, recordFrom, hasImage,
                LoginManager.getInstance().getUserId());
        new StringBuilder("shareToWeibo weiboType=").append(type).append(",filePath=")
                .append(filePath).append(",shareFrom=").append(recordFrom).append(",hasQrcode=")
                .append(hasImage);
    }

    private void updateSummaryText(int lineNum, boolean isExpanded, boolean needExpander)
    {
        TextView view = nameText;
        ArrayList<String> lines = summaryLines;
        // The builder is cleared rather than reallocated between calls.
        if(null == summaryBuilder)
        {
            summaryBuilder = new StringBuilder();
        }
        else
        {
            summaryBuilder.delete(0, summaryBuilder.length());
        }
        // With no split lines, the title becomes an empty string.
        if(null != lines && !lines.isEmpty())
        {
            int count = lines.size();
            // Expanded joins all lines with "\n". Collapsed still writes every line, but line
            // lineNum (1-based) is shortened by truncateText and followed by an ellipsis; lineNum
            // -1 or past the end truncates nothing.
            if(isExpanded)
            {
                for(int index = 0; index < count; index++)
                {
                    summaryBuilder.append(lines.get(index));
                    if(index < count - 1)
                    {
                        summaryBuilder.append("\n");
                    }
                }
            }
            else
            {
                for(int index = 0; index < count; index++)
                {
                    if(lineNum - 1 == index)
                    {
                        // 收起时末行截断并加省略号
                        summaryBuilder.append(truncateText(lines.get(index))).append('\u2026');
                    }
                    else
                    {
                        summaryBuilder.append(lines.get(index));
                    }
                    if(index < count - 1)
                    {
                        summaryBuilder.append("\n");
                    }
                }
            }
        }
        view.setText(summaryBuilder.toString());
        // The arrow is set from isExpanded only on request; updateExpandButton passes false
        // because it sets the arrow itself.
        if(needExpander)
        {
            setExpandVisible(true, isExpanded);
        }
    }

    private void startPosterLoad(AdvertiseInfo imageInfo)
    {
        // Runs at most once per panel: loadedBitmap becomes a placeholder before the thread
        // starts, so later calls see it non-null. The target size is screen width by content
        // height plus 10dp; e.g. 1080px wide and 600px content at density 3 gives 1080x630. Before
        // layout, only the 10dp counts.
        if(null != imageInfo && imageInfo.bitmap != null && null == loadedBitmap)
        {
            loadedBitmap = new AdvertiseInfo(null, null);
            final int widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
            final int heightPixels = contentLayout.getHeight() + DensityUtil.dipToPx(activity, 10.0F);
            clipLoadThread = new Thread(new ClipImageLoadTask(this, imageInfo, widthPixels, heightPixels));
            clipLoadThread.start();
        }
    }

    private void updateExpandButton(boolean useDefSize)
    {
        // true discards the old split; updateViews passes it after the displayed name changed.
        if(useDefSize)
        {
            summaryLines.clear();
        }
        if(summaryLines.isEmpty())
        {
            // Without a Layout (view not laid out yet), nothing is split and the list stays empty,
            // so a later call tries again.
            Layout layout = nameText.getLayout();
            if(null != layout)
            {
                int lineCount = layout.getLineCount();
                String langStr = layout.getText().toString();
                for(int index = 0; index < lineCount; index++)
                {
                    int start = layout.getLineStart(index);
                    int end = layout.getLineEnd(index);
                    // Each line uses the layout's own start and end offsets, so it keeps any
                    // trailing newline or space the layout placed there.
                    summaryLines.add(index, langStr.substring(start, end));
                }
                // More than two lines: the arrow is shown and the title is collapsed to two lines
                // with the second cut. Two or fewer after a rename: the arrow is hidden and, if
                // expanded, the height returns to collapsedHeight; expanded itself is left
                // unchanged.
                if(lineCount > 2)
                {
                    expandIcon.setVisibility(View.VISIBLE);
                    updateSummaryText(2, false, false);
                }
                else if(useDefSize)
                {
                    setExpandVisible(false, false);
                    if(collapsedHeight > 0 && expanded)
                    {
                        nameText.setHeight(collapsedHeight);
                    }
                }
            }
        }
    }

    private void setExpandVisible(boolean bVisible, boolean shrink)
    {
        // shrink true shows arrow_up and false shows arrow_down; updateSummaryText passes
        // isExpanded here, so an expanded title shows the up arrow.
        if(bVisible)
        {
            if(shrink)
            {
                expandIcon.setVisibility(View.VISIBLE);
                expandIcon.setImageResource(R.drawable.arrow_up);
            }
            else
            {
                expandIcon.setVisibility(View.VISIBLE);
                expandIcon.setImageResource(R.drawable.arrow_down);
            }
        }
        else
        {
            expandIcon.setVisibility(View.INVISIBLE);
        }
    }

    private int findChildIndexByTag(int resourceNum)
    {
        // Linear scan of relatedLayout. A null or non-numeric tag counts as -1. The return value
        // is the child position, not the resource index.
        int count = relatedLayout.getChildCount();
        for(int index = 0; index < count; index++)
        {
            String tag = (String) relatedLayout.getChildAt(index).getTag();
            int src;
            if(null != tag)
            {
                try
                {
                    src = Integer.parseInt(tag);
                }
                catch(NumberFormatException e)
                {
                    src = -1;
                }
            }
            else
            {
                src = -1;
            }
            if(resourceNum == src)
            {
                return index;
            }
        }
        return -1;
    }

    private int openWith(String filePath, String recordFrom)
    {
        // A null recordFrom skips the stat report; FileOpener's result is returned either way.
        int openType = FileOpener.open(filePath);
        if(null != recordFrom)
        {
            StatReporter2.reportOpenWith(DeviceInfo.getDeviceId(), activity.getResources().getString(R.string.product_version),
                    activity.getResources().getString(R.string.product_name), activity.getResources().getString(R.string.product_version_code),
                    recordFrom, openType, filePath);
        }
        return openType;
    }

    private void startHighSpeedAccelerate(TaskInfo task, boolean playVideo)
    {
        // While a login is running, only a toast is shown and the view is not refreshed.
        if(loginManager.isLoggingIn())
        {
            ToastUtil.show(activity.getApplicationContext(), "正在登录中，请稍候...");
        }
        else
        {
            if(loginManager.isLoggedIn())
            {
                boolean isVip = loginManager.isVip();
                // Without trial time and without VIP: order state 1 gets a wait toast, and 2
                // re-checks VIP and repeats this method if it is now set. Any other state offers
                // the VIP dialog with the high-speed text.
                if(!(loginManager.getTrialTime() > 0L) && !isVip)
                {
                    int orderState = loginManager.getOrderState();
                    if(orderState == 1)
                    {
                        ToastUtil.show(activity.getApplicationContext(),
                                "订单处理有网络延迟，请稍后重试。若有疑问请致电示例客服555-0100", 3);
                    }
                    else if(orderState == 2)
                    {
                        if(loginManager.isVip())
                        {
                            startHighSpeedAccelerate(task, playVideo);
                        }
                        else
                        {
                            ToastUtil.show(activity.getApplicationContext(),
                                    "订单处理有网络延迟，请稍后重试。若有疑问请致电示例客服555-0100", 3);
                        }
                    }
                    else
                    {
                        showOpenVipDialog(buildVipPriceText(1));
                    }
                }
                else if(DownloadService.getInstance() != null)
                {
                    // 启动加速动画
                    speedupIcon.setVisibility(View.VISIBLE);
                    // The icon slides from 120dp left of the screen to 120dp past its right edge
                    // in 2 seconds, played twice (repeat count 1). Example at density 2 on a
                    // 1080px screen: from -240px to 1320px. The high-speed request is sent right
                    // after the animation starts.
                    ImageView ivSpeedup = speedupIcon;
                    int trWidth = DensityUtil.dipToPx(activity, 120.0F);
                    float toXDelta = trWidth + SystemInfoUtil.getScreenWidth(activity);
                    TranslateAnimation ani = new TranslateAnimation(0 - trWidth, toXDelta, 0.0F, 0.0F);
                    ani.setDuration(2000L);
                    ani.setInterpolator(new AccelerateDecelerateInterpolator());
                    ani.setFillAfter(true);
                    ani.setFillEnabled(false);
                    ani.setRepeatCount(1);
                    ani.setRepeatMode(Animation.RESTART);
                    ivSpeedup.startAnimation(ani);
                    DownloadService.getInstance().startHighSpeed(task);
                }
            }
            else
            {
                // Not logged in: a login starts with argument 3 and a listener holding task and
                // playVideo.
                loginManager.login(activity, new LoginThenOperateListener(this, task, playVideo), 3);
            }
            // Every path except the logging-in toast ends with a repaint.
            updateViews(task, false);
        }
    }

    /**
     * 将封面以圆角处理
     * 
     * @param imageInfo
     */
    private void applyPosterBitmap(AdvertiseInfo imageInfo)
    {
        // Null input or a missing bitmap is ignored. When pendingPosterLoad is set, the background
        // load is requested with this object before its bitmap is swapped for a rounded copy
        // (radius 8, 90x125dp). The copy is written into the shared AdvertiseInfo, so every holder
        // of that object gets the rounded bitmap.
        if(imageInfo != null && imageInfo.bitmap != null)
        {
            if(this.pendingPosterLoad)
            {
                startPosterLoad(imageInfo);
            }
            imageInfo.bitmap = BitmapUtils.toRoundCorner(imageInfo.bitmap, 8, DensityUtil.dipToPx(activity, 90.0F),
                    DensityUtil.dipToPx(activity, 125.0F));
        }
    }

    private void showOpenVipDialog(String content)
    {
        // Keeps a single VIP dialog. A failure while dismissing the old one is printed, and the
        // field is overwritten right after in any case.
        if(null != vipDialog)
        {
            try
            {
                if(vipDialog.isShowing())
                {
                    vipDialog.dismiss();
                }
                vipDialog = null;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        vipDialog = new ConfirmDialog(activity);
        vipDialog.setRightButtonText("立即开通");
        vipDialog.setLeftButtonText("取消");
        vipDialog.setContentText(content);
        vipDialog.setContentPadding(DensityUtil.dipToPx(activity.getApplicationContext(), 6.0F));
        vipDialog.alignContentLeft();
        // The right button goes to PaymentDialogClickListener and the left to
        // ConfirmDialogClickListener; a touch outside cancels.
        vipDialog.setRightButtonListener(new PaymentDialogClickListener(this));
        vipDialog.setLeftButtonListener(new ConfirmDialogClickListener(this));
        vipDialog.setCanceledOnTouchOutside(true);
        vipDialog.show();
    }

    /**
     * 取得刚加入的剧照所处的位置
     * 
     * @param loadedOrder
     * @return
     */
    private int countLoadedClips(int loadedOrder)
    {
        // Counts filled slots from 0 through loadedOrder and subtracts one. When slot loadedOrder
        // is filled, this is its zero-based place among filled slots; with no filled slot it is
        // -1. Example: filled slots 0, 2 and 3 with loadedOrder 3 give 3 - 1 = 2.
        CachedImageInfo[] slots = clipSlots;
        int clipCount = slots.length;
        int pos = -1;
        for(int index = 0; index < clipCount && index < loadedOrder + 1; index++)
        {
            CachedImageInfo ci = slots[index];
            if(ci != null && ci.imageInfo != null && ci.imageInfo.bitmap != null)
            {
                pos++;
            }
        }
        return pos;
    }

    private static String truncateText(String text)
    {
        // A null or empty text is returned as is.
        if(null == text || text.length() <= 0)
        {
            return text;
        }
        int count = text.length() - 1;
        int len = 0;
        for(; count >= 0; count--)
        {
            // 非 ASCII 字符按两个宽度计
            if(text.charAt(count) > '\u0080')
            {
                len += 2;
            }
            else
            {
                len++;
            }
            if(3 <= len)
            {
                break;
            }
        }
        if(count > 0)
        {
            text = text.substring(0, count);
        }
        return text;
    }

    /**
     * 获取QRCode图片
     * 
     * @param task
     * @return
     */
    private Bitmap buildQrCodeBitmap(TaskInfo task) throws WriterException
    {
        // Builds the QR payload and bitmap. Its side effects on downloadUrl, taskInfo.mUrl and
        // isClipLoading matter to other methods. Returns null whenever no URL is found or encoding
        // fails.
        Bitmap bitmap = null;
        new StringBuilder("encodeQrCode taskId=").append(task.mTaskId);
        if(null == qrEncoder)
        {
            // The writer is created once and reused.
            qrEncoder = new MultiFormatWriter();
        }
        // QR side of 200dp, e.g. 400px at density 2.
        int qrSize = DensityUtil.dipToPx(activity, 200.0F);
        String finalUrl;
        // Non-BT tasks try three sources in turn: the service's download URL, the task's own URL,
        // then buildDownloadUrl on taskInfo.
        if(1 != task.mTaskType && 7 != task.mTaskType)
        {
            downloadUrl = DownloadService.getInstance().getDownloadTaskUrl(task.mTaskId);
            new StringBuilder("getDownloadTaskUrl url = ").append(downloadUrl);
            String url = downloadUrl;
            if(url == null)
            {
                url = task.mUrl;
            }
            if(url == null)
            {
                url = buildDownloadUrl(taskInfo);
            }
            if(url != null)
            {
                if(url.toLowerCase(Locale.getDefault()).startsWith(REQUEST_PREFIX_THUNDER))
                {
                    // 解码取真实地址
                    String trimmed = url.endsWith("/") ? (String) url.subSequence(0, url.length() - 1) : url;
                    String realUrl = DownloadService.getInstance().decodeThunderUrl(trimmed);
                    if(realUrl != null)
                    {
                        url = realUrl;
                    }
                }
                // The URL is rebuilt from its UTF-8 bytes; an exception leaves finalUrl null, so
                // no code is built.
                try
                {
                    finalUrl = new String(url.getBytes("UTF-8"), "UTF-8");
                }
                catch(Exception e)
                {
                    finalUrl = null;
                }
            }
            else
            {
                finalUrl = null;
            }
        }
        else
        {
            // Types 1 and 7 use a magnet URI from the service's info hash; without a hash there is
            // no code.
            String magnetHash = DownloadService.getInstance().getBtInfoHash(task.mTaskId);
            if(magnetHash != null)
            {
                finalUrl = "magnet:?xt=urn:btih:" + magnetHash;
                new StringBuilder("share url = ").append(finalUrl);
            }
            else
            {
                finalUrl = null;
            }
        }

        new StringBuilder("qrcode encode url[").append(finalUrl).append("]");
        if(null != finalUrl)
        {
            StringBuilder sb = new StringBuilder();
            // The chosen URL is written back into taskInfo.mUrl, so later share and VOD calls read
            // it.
            taskInfo.mUrl = finalUrl;
            // 文件名
            if(!TextUtils.isEmpty(task.mFileName))
            {
                // The payload is the URL-encoded "fileName=<name>;" followed by the URL-encoded,
                // StringDecoder-decoded address. A task without a file name gets only the address.
                String resFileName = "fileName=" + task.mFileName + ";";
                try
                {
                    resFileName = URLEncoder.encode(resFileName, "UTF-8");
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    resFileName = null;
                }
                sb.append(resFileName);
            }
            // 资源地址
            String resUrl;
            try
            {
                resUrl = URLEncoder.encode(StringDecoder.decode(taskInfo.mUrl), "UTF-8");
            }
            catch(UnsupportedEncodingException e)
            {
                e.printStackTrace();
                resUrl = null;
            }
            if(!TextUtils.isEmpty(resUrl))
            {
                sb.append(resUrl);
            }
            finalUrl = sb.toString();
            new StringBuilder("func encodeQrCode : encode url = ").append(finalUrl);
            try
            {
                // Any exception from encoding is caught at the end of this block and leaves bitmap
                // null.
                BitMatrix matrix = qrEncoder.encode(finalUrl, BarcodeFormat.QR_CODE, qrSize, qrSize);
                int matrixWidth = matrix.getWidth();
                int matrixHeight = matrix.getHeight();
                if(matrixWidth > 0 && matrixHeight > 0)
                {
                    // Set modules become opaque black, and unset entries stay 0, which in
                    // ARGB_8888 is fully transparent; showQrCodeDialog therefore adds a white
                    // background. Example: a 400x400 matrix needs 160,000 ints.
                    int[] pixels = new int[matrixWidth * matrixHeight];
                    for(int y = 0; y < matrixHeight; y++)
                    {
                        for(int x = 0; x < matrixWidth; x++)
                        {
                            if(matrix.get(x, y))
                            {
                                pixels[y * matrixWidth + x] = Color.BLACK;
                            }
                        }
                    }
                    bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
                    try
                    {
                        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
                    }
                    catch(Exception e)
                    {
                        // A setPixels failure becomes a WriterException, which the outer catch
                        // then swallows.
                        throw new WriterException("Bitmap#setPixels() error!");
                    }
                }
            }
            catch(Exception e)
            {
            }
        }
        // Marks the code as done once the task has a size or a URL was found, whether or not a
        // bitmap came out, so updateViews stops starting encoding threads.
        if(task.mFileSize > 0L || null != finalUrl)
        {
            isClipLoading = true;
        }
        return bitmap;
    }

    private View findViewById(int id)
    {
        return activity.findViewById(id);
    }

    private String getStringById(int resId)
    {
        return activity.getString(resId);
    }

    /**
     * 构造下载URL
     * 
     * @param task
     * @return
     */
    private static String buildDownloadUrl(TaskInfo task)
    {
        // Stays "" for a type 1 or 7 task without an info hash until the name is appended.
        String url = "";
        String originalUrl = task.mUrl;
        String fileName = task.mFileName;
        new StringBuilder("OrignalUrl == ").append(originalUrl);

        String taskUrl = task.mUrl;
        String cid = task.cid;
        String gcid = task.gcid;
        // With no task URL but a cid or gcid, an address is built from the ids. Otherwise the
        // original URL (non-BT) or a magnet URI (types 1 and 7) is used.
        if((taskUrl == null || "".equals(taskUrl))
                && (cid != null && !"".equals(cid) || gcid != null && !"".equals(gcid)))
        {
            // 拼装 P2SP 下载地址
            String taskCid = task.cid;
            // fid joins cid, size and gcid with "|", using "" for a missing gcid. tid is
            // HashUtil.hash of fid, and srcid and verno are both 1. Example: cid "C1", size 1024
            // and gcid "G1" give fid "C1|1024|G1". The result goes through
            // UrlCodec.encodeThunderUrl and is not URL-encoded afterwards.
            String taskGcid = task.gcid;
            long fileSize = task.mFileSize;
            StringBuilder p2spUrl = new StringBuilder("http://task.example/").append(fileName + "?");
            String fileSizeStr = String.valueOf(fileSize);
            String fidValue;
            if(taskCid == null && !"".equals(taskCid))
            {
                fidValue = "";
            }
            else
            {
                String gcidStr = taskGcid == null ? "" : taskGcid;
                fidValue = taskCid.concat("|").concat(fileSizeStr).concat("|").concat(gcidStr);
            }
            url = UrlCodec.encodeThunderUrl(p2spUrl.append("fid=" + fidValue + "&")
                    .append("tid=" + HashUtil.hash(fidValue) + "&").append("srcid=" + String.valueOf(1) + "&")
                    .append("verno=" + String.valueOf(1)).toString());
        }
        else
        {
            if(1 != task.mTaskType && 7 != task.mTaskType)
            {
                url = UrlCodec.encodeThunderUrl(originalUrl);
                new StringBuilder("Thunder== ").append(url);
            }
            else
            {
                String magnetHash = DownloadService.getInstance().getBtInfoHash(task.mTaskId);
                if(magnetHash != null)
                {
                    url = "magnet:?xt=urn:btih:" + magnetHash;
                    new StringBuilder("ManagetUrl== ").append(url);
                }
            }
            // A non-empty file name is appended as "#name=" plus ByteEncoder over its bytes in the
            // default charset, and then the whole string is URL-encoded.
            if(!"".equals(fileName))
            {
                String encodedName = ByteEncoder.encode(fileName.getBytes());
                url = url.concat("#name=").concat(encodedName);
            }
            try
            {
                url = URLEncoder.encode(url, "UTF-8");
            }
            catch(UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * 开通白金会员的提示文字（含价格）
     * 
     * @param type 1: 高速通道；2: 离线空间
     * @return
     */
    private static String buildVipPriceText(int type)
    {
        StringBuilder vipSB = new StringBuilder();
        PayManager pm = PayManager.getInstance();
        // A zero price from PayManager is shown as "--".
        int disMonthPrice = pm.disMonthPrice;
        String disPrice = disMonthPrice == 0 ? "--" : String.valueOf(disMonthPrice);
        int monthPrice = pm.monthPrice;
        String noDisPrice;
        if(monthPrice == 0)
        {
            noDisPrice = "--";
        }
        else
        {
            noDisPrice = String.valueOf(monthPrice);
        }
        boolean isAvailable = pm.flagOn;
        switch(type)
        {
            case 1:
                vipSB.append("你未开通白金会员\n开通即享受高速通道加速及1000G高速流量。");
                break;
            case 2:
                vipSB.append("你未开通白金会员\n开通即享受离线空间加速。");
                break;
            default:
                break;
        }
        // With flagOn, the text shows discount and original price, e.g. 10 and 15 give "...10元/月
        // (原价15元/月)"; otherwise it shows only the regular price.
        if(isAvailable)
        {
            vipSB.append("\n促销期间折扣优惠：");
            vipSB.append(disPrice);
            vipSB.append("元/月 (原价");
            vipSB.append(noDisPrice);
            vipSB.append("元/月)");
        }
        else
        {
            vipSB.append("\n会员价格:");
            vipSB.append(noDisPrice);
            vipSB.append(" 元/月");
        }
        return vipSB.toString();
    }

    // 取下载峰值速度的字符串
    private String formatSpeed(TaskInfo task)
    {
        String speedStr;
        // With hideStats, the peak is always "--". While downloading, the highest mDownloadSpeed
        // seen is kept in taskCountInfo.speed, which is created if missing. "--" appears only for
        // a zero peak on a task that is not downloading, so a running task at zero still shows a
        // speed.
        if(hideStats)
        {
            speedStr = "--";
        }
        else
        {
            if(task.mTaskState == 1)
            {
                if(taskCountInfo == null)
                {
                    taskCountInfo = new TaskCountInfo();
                    taskCountInfo.speed = task.mDownloadSpeed;
                }
                else if(task.mDownloadSpeed > taskCountInfo.speed)
                {
                    taskCountInfo.speed = task.mDownloadSpeed;
                }
            }
            if(taskCountInfo == null)
            {
                taskCountInfo = new TaskCountInfo();
                taskCountInfo.speed = 0L;
            }
            speedStr = taskCountInfo.speed == 0L && 1 != task.mTaskState ? "--"
                    : SizeFormatter.formatSizeShort(taskCountInfo.speed, true) + "/s";
        }
        return speedStr;
    }

    private static String formatFileSize(TaskInfo task)
    {
        // Prefers the task's preformatted size text; otherwise mFileSize is formatted.
        return task.mFileSizeString == null ? SizeFormatter.formatSizeShort(task.mFileSize, false)
                : task.mFileSizeString;
    }

    final boolean handlePlayClick()
    {
        // Returns true only when an offline acceleration request was sent. VIP members with a task
        // and a running service get one, order states 1 and 2 get a wait toast, and other states
        // get the VIP dialog with the offline-space text.
        boolean result = true;
        if(loginManager.isVip())
        {
            if(null != taskInfo && DownloadService.getInstance() != null)
            {
                DownloadService.getInstance().startLixianAccelerate(taskInfo.mTaskId, handler);
            }
            else
            {
                ToastUtil.show(activity.getApplicationContext(), "操作失败，请稍后再试");
                result = false;
            }
        }
        else if(loginManager.getOrderState() != 1 && loginManager.getOrderState() != 2)
        {
            showOpenVipDialog(buildVipPriceText(2));
            result = false;
        }
        else
        {
            ToastUtil.show(activity.getApplicationContext(),
                    "订单处理有网络延迟，请稍后重试。若有疑问请致电示例客服555-0100", 3);
            result = false;
        }
        return result;
    }

    final void fillShareInfo()
    {
        // shareParams is created once and refilled on every call, so getWechatHelper always
        // receives the same object.
        if(null == shareParams)
        {
            shareParams = new ShareParams();
        }
        TaskInfo task = this.taskInfo;
        shareParams.fileName = task.mFileName;
        shareParams.fileSize = task.mFileSize;
        shareParams.url = task.mUrl;
        shareParams.taskId = task.mTaskId;
        shareParams.appName = task.mAppName;
        shareParams.cid = task.cid;
        shareParams.gcid = task.gcid;
        shareParams.posterUrl = task.mPosterUrl;
        // downloadUrl is rebuilt from the task on each call.
        shareParams.downloadUrl = buildDownloadUrl(task);
    }

    final void dismissEditDialog()
    {
        // The field is cleared only when dismissing did not throw.
        if(null != loadingDialog)
        {
            try
            {
                if(loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    final WechatShareHelper getWechatHelper()
    {
        // Built on the first call from the current shareParams; the share methods run
        // fillShareInfo first so that object exists.
        if(wechatHelper == null)
        {
            wechatHelper = new WechatShareHelper(activity.getApplicationContext(), shareParams);
        }
        return wechatHelper;
    }

    private void updateProgressBar(TaskInfo task)
    {
        // 完成态不显示进度条
        if(3 != task.mTaskState)
        {
            // Values come from taskInfo in steps of 10000. Long arithmetic overflows only for
            // files above about 922 TB, and equal sizes give exactly 10000. Example: 50MB of 200MB
            // gives 2500. A zero or negative size gives 0.
            if(null == this.progressValues)
            {
                this.progressValues = new int[] { 0, 0 };
            }
            int[] values = this.progressValues;
            // 原始通道进度
            values[0] = taskInfo.mFileSize > 0L ? (taskInfo.mOriginalChannelDownloadedSize == taskInfo.mFileSize
                    ? 10000 : (int) (taskInfo.mOriginalChannelDownloadedSize * 10000L / taskInfo.mFileSize)) : 0;
            // 总进度
            values[1] = taskInfo.mFileSize > 0L ? (taskInfo.mDownloadedSize == taskInfo.mFileSize ? 10000
                    : (int) (taskInfo.mDownloadedSize * 10000L / taskInfo.mFileSize)) : 0;
            progressBar.setMax(10000);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(values[1]);
            // The thumb is placed at the larger of primary and secondary progress scaled to the
            // bar's measured width: 2500 of 10000 on an 800px bar puts its left edge at 200px. Its
            // offset is 85% of its width.
            Drawable thumb = activity.getResources().getDrawable(R.drawable.task_detail_thumb);
            int width = thumb.getIntrinsicWidth();
            int height = thumb.getIntrinsicHeight();
            int barWidth = progressBar.getMeasuredWidth();
            int max = progressBar.getMax();
            int left;
            if(max == 0)
            {
                left = 0;
            }
            else
            {
                int progress = progressBar.getProgress() > progressBar.getSecondaryProgress()
                        ? progressBar.getProgress() : progressBar.getSecondaryProgress();
                left = (int) (progress * 1.0F * barWidth / max);
            }
            thumb.setBounds(left, 0, left + width, height);
            progressBar.setThumb(thumb);
            progressBar.setThumbOffset((int) (width * 0.85F));
        }
        else
        {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 加载视频剧照
     */
    private void loadClipImages()
    {
        // Clips load only for video files, only while no slot holds anything and only with a gcid.
        // After one pass every slot holds the loader's result, so later repaints skip this.
        FileCategory category = FileCategoryResolver.getCategory(taskInfo.mFileName);
        if(FileCategory.E_VIDEO_CATEGORY == category)
        {
            // 已有剧照时不再加载
            boolean needLoad = true;
            for(CachedImageInfo info : clipSlots)
            {
                if(info.imageInfo != null)
                {
                    needLoad = false;
                    break;
                }
            }
            if(needLoad && taskInfo.gcid != null)
            {
                TaskInfo task = taskInfo;
                // 文件后缀名
                int extPos = task.mFileName.lastIndexOf(".");
                // The extension is the text after the last dot, or the whole name when there is no
                // dot.
                String ext = task.mFileName;
                if(extPos != -1)
                {
                    ext = ext.substring(extPos + 1);
                }
                // Thumbnail size 122x73dp in pixels and page value resOrder + 2 (2 to 5 for four
                // slots) go into the URL with the gcid and extension; Locale.US keeps the digits
                // ASCII.
                int width = DensityUtil.dipToPx(activity, 122.0F);
                int height = DensityUtil.dipToPx(activity, 73.0F);
                String gcidHashStr = task.gcid;
                CachedImageInfo[] slots = this.clipSlots;
                for(int resOrder = 0; resOrder < slots.length; resOrder++)
                {
                    String url = String.format(Locale.US,
                            "http://img.example/rimg?g=%1$s&scn=t9&st=4&si=%2$s&ss=1&s=%3$dX%4$d&p=%5$d",
                            gcidHashStr, ext, width, height,
                            resOrder + 2);
                    new StringBuilder("clip_url[").append(url).append("]");
                    // Each slot keeps the loader's result and its URL as imageKey, which
                    // showClipGallery later passes to the gallery.
                    String tag = "detail_clip#" + String.valueOf(resOrder);
                    slots[resOrder].imageInfo = CachedImageLoader.getInstance().load(url, handler, tag, resOrder);
                    slots[resOrder].imageKey = url;
                    // A bitmap the loader already has is shown at once, at its place among filled
                    // slots.
                    if(slots[resOrder].imageInfo.bitmap != null)
                    {
                        int index = countLoadedClips(resOrder);
                        if(-1 != index)
                        {
                            addClipView(taskInfo, resOrder, index);
                        }
                    }
                }
            }
        }
    }

    /**
     * 加载海报
     */
    final void loadPoster(TaskInfo task)
    {
        Bitmap scaledImage = null;
        FileCategory category = FileCategoryResolver.getCategory(this.taskInfo.mFileName);
        // The poster is requested once, only for video files with a poster URL, and rounded as
        // soon as its bitmap exists.
        if(posterInfo == null && task.mPosterUrl != null
                && category.ordinal() == FileCategory.E_VIDEO_CATEGORY.ordinal())
        {
            posterInfo = CachedImageLoader.getInstance().load(task.mPosterUrl, handler, "detail_poster", 0);
            applyPosterBitmap(posterInfo);
        }
        if(posterInfo != null && posterInfo.bitmap != null)
        {
            // 存在海报图片
            currentPosterView = posterPlaceholderAlt;
            // With a poster, the video icon view becomes the target and the default icon is
            // hidden.
            posterPlaceholder.setVisibility(View.GONE);
            posterContainer.setVisibility(View.VISIBLE);
            posterPaddingView.setPadding(0, 0, 0, DensityUtil.dipToPx(activity, 7.0F));
            currentPosterView.setImageBitmap(posterInfo.bitmap);
        }
        else
        {
            // 取类型图标
            int image;
            Drawable previewImg;
            // Without a poster, types 1 and 7 get their own icons. Otherwise the file category
            // picks the icon, and software files use the icon from DrawableCache when there is
            // one.
            if(taskInfo.mTaskType == 1)
            {
                image = R.drawable.big_download_manager_bt;
                previewImg = null;
            }
            else if(taskInfo.mTaskType == 7)
            {
                image = R.drawable.big_download_manager_magnet;
                previewImg = null;
            }
            else
            {
                switch(category)
                {
                    case E_VIDEO_CATEGORY:
                        image = R.drawable.big_download_manager_video;
                        previewImg = null;
                        break;
                    case E_MUSIC_CATEGORY:
                        image = R.drawable.big_download_manager_music;
                        previewImg = null;
                        break;
                    case E_BOOK_CATEGORY:
                        image = R.drawable.big_download_manager_text;
                        previewImg = null;
                        break;
                    case E_SOFTWARE_CATEGORY:
                        image = R.drawable.big_download_manager_apk;
                        previewImg = DrawableCache.getInstance().getIcon(task);
                        break;
                    case E_PICTURE_CATEGORY:
                        image = R.drawable.big_download_manager_image;
                        previewImg = null;
                        break;
                    case E_ZIP_CATEGORY:
                        image = R.drawable.big_download_manager_zip;
                        previewImg = null;
                        break;
                    case E_TORRENT_CATEGORY:
                        image = R.drawable.big_download_manager_torrent;
                        previewImg = null;
                        break;
                    case E_OTHER_CATEGORY:
                        image = R.drawable.big_download_manager_other;
                        previewImg = null;
                        break;
                    default:
                        image = R.drawable.big_download_manager_other;
                        previewImg = null;
                        break;
                }
            }
            if(image != 0)
            {
                if(previewImg == null)
                {
                    previewImg = activity.getResources().getDrawable(image);
                }
                else
                {
                    // 应用图标做圆角处理
                    if(posterSize == 0)
                    {
                        // The app icon is rounded (radius 8) into a square of 49dp + 15dp, e.g.
                        // 128px at density 2.
                        posterSize = DensityUtil.dipToPx(activity, 49.0F) + DensityUtil.dipToPx(activity, 15.0F);
                    }
                    scaledImage = BitmapUtils.toRoundCorner(DrawableConverter.toBitmap(previewImg, 0, 0), 8,
                            posterSize, posterSize);
                }
                // A rounded app icon wins; otherwise the drawable is set directly.
                if(scaledImage != null)
                {
                    currentPosterView.setImageBitmap(scaledImage);
                }
                else
                {
                    currentPosterView.setImageDrawable(previewImg);
                }
            }
        }
    }

    public final void scheduleRefresh()
    {
        // Posts message 514 to the handler after 500 ms.
        handler.sendEmptyMessageDelayed(514, 500L);
    }

    /**
     * 分享按钮响应
     * 
     * @param type
     */
    final void shareWeibo(int type)
    {
        new StringBuilder("shareWeibo type=").append(type);
        // Nothing happens until onResume clears shareSent again.
        if(!shareSent)
        {
            if(!NetworkUtil.isNetworkConnected(activity))
            {
                ToastUtil.show(activity.getApplicationContext(), getStringById(R.string.task_detail_network_unavailable));
                // Without network, types 9 and 11 each report a failed share with their own code
                // pair.
                if(type == 9)
                {
                    ShareStatistics.getInstance(activity).reportShareResult(2, 1);
                }
                else if(type == 11)
                {
                    ShareStatistics.getInstance(activity).reportShareResult(1, 1);
                }
            }
            else
            {
                // The QR bitmap, or the failure icon when there is none, is written as PNG to the
                // screenshot path; PNG ignores the quality value 60. Any exception ends the method
                // without sharing.
                Bitmap bmp = taskBitmap;
                String bmpPath = ScreenshotPaths.getScreenshotFilePath();
                new StringBuilder("saveBmpToFile bmp=").append(bmp).append(",path=").append(bmpPath);
                if(null == bmp)
                {
                    bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.qrcode_fail_icon);
                }
                FileOutputStream fos = null;
                try
                {
                    // 保存截图到文件
                    File file = new File(bmpPath);
                    File dir = file.getParentFile();
                    if(!dir.exists())
                    {
                        dir.mkdirs();
                    }
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    bmp.compress(Bitmap.CompressFormat.PNG, 60, fos);
                    fos.flush();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    return;
                }
                finally
                {
                    if(fos != null)
                    {
                        try
                        {
                            fos.close();
                        }
                        catch(IOException e)
                        {
                        }
                    }
                }
                // The share goes out only when the file exists and is not empty. substring(5)
                // drops the first five characters of each statistic text, which are taken as the
                // label written by buildColoredSizeText, leaving the value.
                File file = new File(ScreenshotPaths.getScreenshotFilePath());
                if(file.exists() && file.length() > 0L)
                {
                    final String maxSpeedStr = maxSpeedText.getText().toString().substring(5);
                    final String accelerateStr = accelerateText.getText().toString().substring(5);
                    final String saveTimeStr = saveTimeText.getText().toString().substring(5);
                    new StringBuilder("maxSpeed=").append(maxSpeedStr).append(",accelerate=")
                            .append(accelerateStr).append(",strSaveTime=").append(saveTimeStr);
                    // hasImage tells shareToWeibo whether the saved picture is a real QR code or
                    // the failure icon.
                    if(null != taskBitmap)
                    {
                        shareToWeibo(type, ScreenshotPaths.getScreenshotFilePath(), "sharetask",
                                buildShareParams(type, maxSpeedStr, accelerateStr, saveTimeStr), true);
                    }
                    else
                    {
                        shareToWeibo(type, ScreenshotPaths.getScreenshotFilePath(), "sharetask",
                                buildShareParams(type, maxSpeedStr, accelerateStr, saveTimeStr), false);
                    }
                    shareSent = true;
                }
            }
        }
    }

    public final void onOpenClick(TaskInfo task)
    {
        // Any result but 1 from ensureDownloadDir stops with the storage toast. On a mobile
        // network with the prompt enabled, a confirmation comes first; with it disabled, a toast
        // warns and the task resumes.
        if(null != task && TaskUtils.ensureDownloadDir(task) != 1)
        {
            // 存储配置错误
            ToastUtil.show(activity.getApplicationContext(), getStringById(R.string.task_detail_storage_unavailable));
        }
        else if(NetworkUtil.isNetworkConnected(activity))
        {
            if(NetworkUtil.isMobileConnected(activity))
            {
                // 移动网络下是否需要提示
                if(AppContext.getInstance().isMobileNetworkPromptOn())
                {
                    showDeleteConfirm(task);
                }
                else
                {
                    ToastUtil.show(activity.getApplicationContext(),
                            activity.getResources().getString(R.string.task_detail_mobile_download));
                    // mIsOperating blocks a second request while one is pending. updateViews runs
                    // first so the panel is disabled before the request goes out.
                    if(null != DownloadService.getInstance() && !task.mIsOperating)
                    {
                        task.mIsOperating = true;
                        updateViews(task, false);
                        resumeTask(task);
                    }
                }
            }
            else if(null != DownloadService.getInstance() && !task.mIsOperating)
            {
                task.mIsOperating = true;
                updateViews(task, false);
                resumeTask(task);
            }
        }
        else
        {
            ToastUtil.show(activity.getApplicationContext(), getStringById(R.string.task_detail_no_network));
        }
    }

    final boolean startTask(TaskInfo task)
    {
        // Sends DownloadService.pauseTask for this task id with handler for the reply;
        // onPauseClick and onRetryClick both call it.
        return DownloadService.getInstance().pauseTask(task.mTaskId, handler);
    }

    final boolean resumeTask(TaskInfo task)
    {
        // Sends DownloadService.resumeTask for this task id with handler for the reply.
        return DownloadService.getInstance().resumeTask(task.mTaskId, handler);
    }

    final void showDeleteConfirm(TaskInfo task)
    {
        // Replaces any earlier dialog. The left button continues through TaskResumeClickListener
        // with this task, and the right uses DialogCloseClickListener.
        if(null != deleteConfirmDialog)
        {
            deleteConfirmDialog.dismiss();
            deleteConfirmDialog = null;
        }
        deleteConfirmDialog = new ConfirmDialog(activity);
        deleteConfirmDialog.setContentText(getStringById(R.string.task_detail_mobile_confirm));
        deleteConfirmDialog.setLeftButtonText(getStringById(R.string.task_detail_continue));
        deleteConfirmDialog.setRightButtonText(getStringById(R.string.task_detail_not_now));
        deleteConfirmDialog.setLeftButtonListener(new TaskResumeClickListener(this, task));
        deleteConfirmDialog.setRightButtonListener(new DialogCloseClickListener(this));
        deleteConfirmDialog.show();
    }

    /**
     * 获取视频点播地址
     * 
     * @param task
     */
    private void updateVodInfo(TaskInfo task)
    {
        // BT(1)、M3U8(7) 类型以及完成、失败状态不获取
        new StringBuilder("func updateVodInfo : taskType = ").append(task.mTaskType);
        // Requests need a state other than 3, 4 and 5 and a type other than 1 and 7; every other
        // case hides the VOD area.
        if(4 != task.mTaskState && 5 != task.mTaskState && 3 != task.mTaskState && 1 != task.mTaskType
                && 7 != task.mTaskType)
        {
            // Only for video tasks, and never while a request is running or after an address was
            // obtained.
            if(isVideoTask && this.vodState != UrlObtainState.url_obtaining
                    && this.vodState != UrlObtainState.url_obtained)
            {
                new StringBuilder("func updateVodInfo : start update , task = ").append(task);
                if(task instanceof TaskInfo)
                {
                    // Missing cid, gcid or URL of taskInfo are filled from task before the
                    // request.
                    if(TextUtils.isEmpty(taskInfo.cid))
                    {
                        taskInfo.cid = task.cid;
                    }
                    if(TextUtils.isEmpty(taskInfo.gcid))
                    {
                        taskInfo.gcid = task.gcid;
                    }
                    if(TextUtils.isEmpty(taskInfo.mUrl))
                    {
                        taskInfo.mUrl = task.mUrl;
                    }
                    // 最多请求 3 次
                    if(!TextUtils.isEmpty(taskInfo.mUrl) && vodRetryCount < 3)
                    {
                        // The state is set to obtaining and the counter increased before the
                        // asynchronous request, so a repaint meanwhile starts no second one. At
                        // most three requests go out, always for the flv format.
                        vodState = UrlObtainState.url_obtaining;
                        vodRetryCount++;
                        vodRequestToken = new Object();
                        VodRequestManager.getInstance().getVodInfo(taskInfo.mFileName, taskInfo.cid, taskInfo.gcid,
                                taskInfo.mFileSize, taskInfo.mUrl, VideoFormat.flv, vodRequestToken, vodCallback);
                    }
                }
            }
        }
        else
        {
            vodLayout.setVisibility(View.GONE);
        }
    }

    public final void init()
    {
        // taskInfo must be non-null: the type checks below read it without a guard.
        taskInfo = activity.getTaskInfo();
        if(null != taskInfo)
        {
            activity.getApplicationContext();
            int id = taskInfo.mTaskId;
            taskCountInfo = CountController.getInstance().getTaskCountInfo(id);
        }
        // A finished task without a stored record hides the statistics.
        if(null == taskCountInfo && null != taskInfo && 3 == taskInfo.mTaskState)
        {
            // 已完成且无统计记录时不显示统计值
            hideStats = true;
        }
        loginManager = LoginManager.getInstance();
        // The handler is created before it is registered with DownloadService and before the views
        // that use it are wired.
        handler = new TaskDetailHandler(this);
        textPaint.setColor(activity.getResources().getColor(R.color.cloud_filter_text_normal));
        int textSize = DensityUtil.dipToPx(activity, 14.0F);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        if(DownloadService.getInstance() != null)
        {
            DownloadService.getInstance().addListener(handler);
        }
        contentLayout = (NonBgLinearLayout) findViewById(R.id.task_detail_new_bg_ly);
        posterImage = (ImageView) findViewById(R.id.task_detail_new_bg_behind_img);
        posterBgImage = (ImageView) findViewById(R.id.task_detail_new_bg_front_img);
        contentLayout.setOnSizeChangedListener(new ViewHeightChangeListener(this));
        posterPaddingView = findViewById(R.id.task_detail_new_common_info);
        sizeText = (TextView) findViewById(R.id.task_detail_new_video_progress);
        timeLeftText = (TextView) findViewById(R.id.task_detail_new_video_lefttime);
        speedRow = findViewById(R.id.task_detail_new_speed_ly);
        speedText = (TextView) findViewById(R.id.task_detail_new_video_speed);
        statusText = (TextView) findViewById(R.id.task_detail_new_video_state);
        progressBar = (SeekBar) findViewById(R.id.task_detail_new_seekbar);
        progressBar.setEnabled(false);
        speedupIcon = (ImageView) findViewById(R.id.task_detail_accelerate_bar_img);
        // Non-BT tasks get 16dp of top padding on the content layout.
        if(1 != taskInfo.mTaskType && 7 != taskInfo.mTaskType)
        {
            contentLayout.setPadding(contentLayout.getPaddingLeft(), DensityUtil.dipToPx(activity, 16.0F),
                    contentLayout.getPaddingRight(), contentLayout.getPaddingBottom());
        }
        titleRow = findViewById(R.id.task_detail_new_task_name_ly);
        nameText = (TextView) findViewById(R.id.task_detail_new_task_name);
        expandIcon = (ImageView) findViewById(R.id.task_detail_new_name_expand_img);
        FileCategory category = FileCategoryResolver.getCategory(taskInfo.mFileName);
        actionButton = (Button) findViewById(R.id.task_detail_vod_btn_start);
        vodLayout = (LinearLayout) findViewById(R.id.task_detail_vod_layout);
        hintText = (TextView) findViewById(R.id.task_detail_vod_text_detail);
        if(category == FileCategory.E_VIDEO_CATEGORY)
        {
            // 视频类型可以点播
            isVideoTask = true;
            // Only video files show the VOD area.
            vodLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            isVideoTask = false;
            vodLayout.setVisibility(View.GONE);
        }
        posterPlaceholder = (ImageView) findViewById(R.id.task_detail_new_default_icon);
        posterPlaceholderAlt = (ImageView) findViewById(R.id.task_detail_new_video_icon);
        // Until a poster arrives, type icons go into the default icon view.
        currentPosterView = posterPlaceholder;
        posterContainer = findViewById(R.id.task_detail_new_video_icon_ly);
        posterContainer.setVisibility(View.GONE);
        actionPanel = findViewById(R.id.task_detail_new_operate_ly);
        actionIcon = (ImageView) findViewById(R.id.task_detail_new_state_img);
        actionLabel = (TextView) findViewById(R.id.task_detail_new_state_tv);
        accelPanel = (AcceleratePanelView) findViewById(R.id.task_detail_new_accelerate_panel);
        offlinePanel = (LiXianPanelView) findViewById(R.id.task_detail_lixian_panel);
        clipLayout = (LinearLayout) findViewById(R.id.task_detail_new_gallery_content);
        clipMoreIcon = (ImageView) findViewById(R.id.task_detail_new_gallery_divider);
        relatedMoreView = findViewById(R.id.task_detail_new_resource_src_more_btn);
        relatedMoreArrow = (ImageView) findViewById(R.id.task_detail_resource_src_divider);
        relatedTitle = (TextView) findViewById(R.id.task_detail_new_resource_title);
        relatedLayout = (LinearLayout) findViewById(R.id.task_detail_new_resource_content);
        relatedIcon = (ImageView) findViewById(R.id.task_detail_new_resource_divider);
        relatedMoreView.setOnClickListener(clickListener);
        maxSpeedText = (TextView) findViewById(R.id.task_detail_info_first);
        avgSpeedText = (TextView) findViewById(R.id.task_detail_info_second);
        accelerateText = (TextView) findViewById(R.id.task_detail_info_third);
        saveTimeText = (TextView) findViewById(R.id.task_detail_info_forth);
        startTimeText = (TextView) findViewById(R.id.task_detail_info_fifth);
        endTimeText = (TextView) findViewById(R.id.task_detail_info_sixth);
        connectionText = (TextView) findViewById(R.id.task_detail_info_seventh);
        connectionIcon = (ImageView) findViewById(R.id.task_detail_info_first_divider);
        footerViewA = findViewById(R.id.task_detail_new_weixin_share);
        footerViewB = findViewById(R.id.task_detail_new_weixin_friend_share);
        anchorView = findViewById(R.id.task_detail_new_more_share);
        bottomViewA = findViewById(R.id.task_detail_new_txwb_share);
        bottomViewB = findViewById(R.id.task_detail_new_snwb_share);
        bottomViewC = findViewById(R.id.task_detail_new_qrcode_share);
        titleRow.setOnClickListener(clickListener);
        actionPanel.setOnClickListener(clickListener);
        nameText.setOnClickListener(clickListener);
        footerViewA.setOnClickListener(clickListener);
        footerViewB.setOnClickListener(clickListener);
        anchorView.setOnClickListener(clickListener);
        bottomViewA.setOnClickListener(clickListener);
        bottomViewB.setOnClickListener(clickListener);
        bottomViewC.setOnClickListener(clickListener);
        accelPanel.setChannelChecker(actionCallback);
        offlinePanel.setOnActionClickListener(clickListener);
        // Registered last, once the handler and views exist; onDestroy cancels the returned id.
        refreshHandle = new TaskObserver(handler, TAG).register(taskInfo);
    }

    public final void onPauseClick(TaskInfo task)
    {
        // Ignored while an operation is pending or without the service; the panel is disabled
        // before the request.
        if(DownloadService.getInstance() != null && !task.mIsOperating)
        {
            task.mIsOperating = true;
            updateViews(task, false);
            startTask(task);
        }
    }

    public final void onDestroy()
    {
        // Unregisters first, then interrupts the encoding and background threads, recycles the QR
        // and background bitmaps, drops poster and clip slots, cancels the observer and clears
        // activity. Afterwards clipSlots holds nulls and activity is null, so no other method may
        // run.
        DownloadService.getInstance().removeListener(handler);
        if(refreshThread != null && !refreshThread.isInterrupted())
        {
            try
            {
                refreshThread.interrupt();
            }
            catch(Exception e)
            {
            }
        }
        refreshThread = null;
        isQrEncoding = false;
        if(clipLoadThread != null && !clipLoadThread.isInterrupted())
        {
            try
            {
                clipLoadThread.interrupt();
            }
            catch(Exception e)
            {
            }
        }
        clipLoadThread = null;
        if(taskBitmap != null && !taskBitmap.isRecycled())
        {
            taskBitmap.recycle();
        }
        taskBitmap = null;
        if(posterInfo != null && posterInfo.bitmap != null)
        {
            posterInfo.bitmap = null;
            posterInfo = null;
        }
        for(int i = 0; i < clipSlots.length; i++)
        {
            clipSlots[i] = null;
        }
        if(loadedBitmap != null && loadedBitmap.bitmap != null && !loadedBitmap.bitmap.isRecycled())
        {
            loadedBitmap.bitmap.recycle();
        }
        loadedBitmap = null;
        if(-1 != this.refreshHandle)
        {
            RequestQueue.getInstance().cancel(this.refreshHandle);
        }
        activity = null;
    }

    /**
     * 任务重试开始点击事件
     * 
     * @param task
     */
    public final void onRetryClick(TaskInfo task)
    {
        // Same guard and order as onPauseClick, and it also calls startTask.
        if(DownloadService.getInstance() != null && !task.mIsOperating)
        {
            task.mIsOperating = true;
            updateViews(task, false);
            startTask(task);
        }
    }

    public final void onPause()
    {
        // Stops UI callbacks and marks the UI inactive in the service.
        if(DownloadService.getInstance() != null && taskInfo != null)
        {
            DownloadService.getInstance().unregisterUiHandler(handler);
            DownloadService.getInstance().setUiActive(false);
        }
    }

    public final void onResume()
    {
        if(DownloadService.getInstance() != null && taskInfo != null)
        {
            // Registers again, repaints and posts message 513 after 100 ms. shareSent is cleared
            // so a new share is allowed, and the VOD request is tried again.
            DownloadService.getInstance().registerUiHandler(handler);
            DownloadService.getInstance().setUiActive(true);
            updateViews(taskInfo, false);
            handler.sendEmptyMessageDelayed(513, 100L);
        }
        shareSent = false;
        updateVodInfo(taskInfo);
    }

    public final void updateViews(TaskInfo task, boolean fr)
    {
        String displayName;
        // App name wins over file name when present.
        if(task.mAppName != null && task.mAppName.length() != 0)
        {
            displayName = task.mAppName;
        }
        else
        {
            displayName = task.mFileName;
        }
        // On a rename the lines are split again; the first call only sets the text.
        if(currentFileName != null && currentFileName.length() != 0)
        {
            if(!currentFileName.equals(displayName))
            {
                // 文件名发生变更
                currentFileName = displayName;
                nameText.setText(displayName);
                updateExpandButton(true);
            }
        }
        else
        {
            currentFileName = displayName;
            nameText.setText(displayName);
        }
        // 文件类型缩略图片
        loadPoster(task);
        View actionPanel = this.actionPanel;
        TextView statusText = this.statusText;
        // A result of 0 from ensureDownloadDir hides the panel behind the missing-directory
        // message. Other results show the action panel, disabled while an operation is pending.
        if(TaskUtils.ensureDownloadDir(task) != 0)
        {
            ImageView actionIcon = this.actionIcon;
            TextView actionLabel = this.actionLabel;
            statusText.setVisibility(View.GONE);
            actionPanel.setVisibility(View.VISIBLE);
            if(task.mIsOperating)
            {
                actionPanel.setEnabled(false);
            }
            else
            {
                actionPanel.setEnabled(true);
            }
            int actionLabelRes;
            int actionIconRes;
            // Label and icon per state: 0 and 1 pause, 2 download, 3 depends on the finished file,
            // 4 start, 5 open, anything else resource 0.
            switch(task.mTaskState)
            {
                case 0:
                    actionIconRes = R.drawable.big_pause_btn_selector;
                    actionLabelRes = R.string.task_detail_pause;
                    break;
                case 1:
                    actionIconRes = R.drawable.big_pause_btn_selector;
                    actionLabelRes = R.string.task_detail_pause;
                    break;
                case 2:
                    actionIconRes = R.drawable.big_download_btn_selector;
                    actionLabelRes = R.string.task_detail_download;
                    // Type 1 and 7 tasks whose folder is missing show the missing-file message
                    // instead of the panel.
                    if(!TaskUtils.isTaskDirExists(task) && (1 == task.mTaskType || 7 == task.mTaskType))
                    {
                        actionPanel.setVisibility(View.GONE);
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText(R.string.task_row_file_missing);
                    }
                    break;
                case 3:
                {
                    // 完成态时需要校验文件是否存在
                    String filePath = task.mFilePath;
                    // The folder and name are joined with exactly one slash between them.
                    String fn = new StringBuilder().append(!filePath.endsWith("/") ? filePath + "/" : filePath)
                            .append(task.mFileName).toString();
                    File file = new File(fn);
                    if(file.exists())
                    {
                        if(!file.isDirectory())
                        {
                            FileCategory fc = FileCategoryResolver.getCategory(task.mFileName);
                            // APKs: the install state is parsed and stored in mAppInstalledType.
                            // States 1, 2 and 5 or an unparsable APK show Install, 3 shows Update,
                            // 4 shows Open, and other values give resource 0. Video and music show
                            // Play; other files and folders show Open.
                            if(fc == FileCategory.E_SOFTWARE_CATEGORY)
                            {
                                ApkInfo apk = ApkParser.parseApk(activity.getApplicationContext(), fn);
                                if(null != apk)
                                {
                                    int result = ApkParser.getInstallState(activity.getApplicationContext(), apk);
                                    task.mAppInstalledType = result;
                                    if(result != 1 && result != 2)
                                    {
                                        if(result == 3)
                                        {
                                            actionIconRes = R.drawable.big_update_btn_normal;
                                            actionLabelRes = R.string.task_detail_update;
                                        }
                                        else if(result == 4)
                                        {
                                            actionIconRes = R.drawable.big_open_btn_normal;
                                            actionLabelRes = R.string.task_detail_open;
                                        }
                                        else if(result == 5)
                                        {
                                            actionIconRes = R.drawable.big_install_apk_normal;
                                            actionLabelRes = R.string.task_detail_install;
                                        }
                                        else
                                        {
                                            actionLabelRes = 0;
                                            actionIconRes = 0;
                                        }
                                    }
                                    else
                                    {
                                        actionIconRes = R.drawable.big_install_apk_normal;
                                        actionLabelRes = R.string.task_detail_install;
                                    }
                                }
                                else
                                {
                                    actionIconRes = R.drawable.big_install_apk_normal;
                                    actionLabelRes = R.string.task_detail_install;
                                }
                            }
                            else if(fc != FileCategory.E_VIDEO_CATEGORY && fc != FileCategory.E_MUSIC_CATEGORY)
                            {
                                actionIconRes = R.drawable.big_open_btn_normal;
                                actionLabelRes = R.string.task_detail_open;
                            }
                            else
                            {
                                actionIconRes = R.drawable.big_play_btn_normal;
                                actionLabelRes = R.string.task_detail_play;
                            }
                        }
                        else
                        {
                            actionIconRes = R.drawable.big_open_btn_normal;
                            actionLabelRes = R.string.task_detail_open;
                        }
                    }
                    else if(task.mTaskType != 0 && task.mTaskType != 4)
                    {
                        // File gone: types other than 0 and 4 show the missing-file message, while
                        // types 0 and 4 offer Start.
                        actionIconRes = R.drawable.big_open_btn_normal;
                        actionLabelRes = R.string.task_detail_open;
                        actionPanel.setVisibility(View.GONE);
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText(R.string.task_row_file_missing);
                    }
                    else
                    {
                        actionIconRes = R.drawable.big_download_btn_selector;
                        actionLabelRes = R.string.task_detail_start;
                    }
                    // A zero size always ends in the missing-file message, whatever was chosen
                    // above.
                    if(task.mFileSize == 0L)
                    {
                        actionPanel.setVisibility(View.GONE);
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText(R.string.task_row_file_missing);
                    }
                    break;
                }
                case 4:
                    actionIconRes = R.drawable.big_download_btn_selector;
                    actionLabelRes = R.string.task_detail_start;
                    if(!TaskUtils.isTaskDirExists(task) && (1 == task.mTaskType || 7 == task.mTaskType))
                    {
                        actionPanel.setVisibility(View.GONE);
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText(R.string.task_row_file_missing);
                        break;
                    }
                    // Failure code 15361 gets its own message in place of the panel.
                    if(task.mTaskFailedCode == 15361L)
                    {
                        actionPanel.setVisibility(View.GONE);
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText(R.string.task_row_failed_15361);
                    }
                    break;
                case 5:
                    actionIconRes = R.drawable.big_open_btn_normal;
                    actionLabelRes = R.string.task_detail_open;
                    break;
                default:
                    actionLabelRes = 0;
                    actionIconRes = 0;
                    break;
            }
            actionIcon.setImageResource(actionIconRes);
            actionLabel.setText(actionLabelRes);
        }
        else
        {
            actionPanel.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.task_row_dir_missing);
        }

        // 无海报的已完成任务加大内边距
        if((posterInfo == null || posterInfo.bitmap == null) && 3 == task.mTaskState)
        {
            // Finished tasks without a poster get 15dp more top and bottom padding on each call
            // until the bottom reaches twice that. Example at density 2 (30px): bottom 0 becomes
            // 30, then 60, then stops, and the top grows by 60px in total.
            int paddingBottomValue = DensityUtil.dipToPx(activity, 15.0F);
            int oldPadding = contentLayout.getPaddingBottom();
            if(oldPadding < paddingBottomValue * 2)
            {
                contentLayout.setPadding(contentLayout.getPaddingLeft(),
                        contentLayout.getPaddingTop() + paddingBottomValue, contentLayout.getPaddingRight(),
                        paddingBottomValue + oldPadding);
            }
        }

        // 任务文件大小
        String sizeStr;
        if(3 == task.mTaskState)
        {
            sizeStr = formatFileSize(task);
        }
        else
        {
            // The downloaded size is clamped to the file size, giving e.g. "50MB/200MB".
            long downloadSize = task.mDownloadedSize;
            sizeStr = new StringBuilder()
                    .append(SizeFormatter.formatSizeShort(downloadSize > task.mFileSize ? task.mFileSize
                            : downloadSize, false)).append("/").append(formatFileSize(task)).toString();
        }
        this.sizeText.setText(sizeStr);

        // 任务剩余时间
        if(3 != task.mTaskState)
        {
            String timeLeft;
            if(1 == task.mTaskState)
            {
                // Remaining seconds are remaining bytes divided by speed; no speed or more than
                // 360000 s (100 h) shows the unknown text. Example: 150,000,000 bytes left at
                // 500,000 B/s is 300 s, shown as "00:05:00".
                long timeLeftSec = -1L;
                if(task.mDownloadSpeed > 0)
                {
                    timeLeftSec = (task.mFileSize - task.mDownloadedSize) / task.mDownloadSpeed;
                }
                // 超过 100 小时不显示具体时间
                if(timeLeftSec != -1L && timeLeftSec <= 360000L)
                {
                    // Hours are not limited to two digits: 360000 s prints "100:00:00".
                    int timeLeftInt = (int) timeLeftSec;
                    StringBuilder tmp = new StringBuilder();
                    int hour = timeLeftInt / 3600;
                    int rest = timeLeftInt - hour * 3600;
                    int min = rest / 60;
                    int sec = rest - min * 60;
                    timeLeft = tmp.append(hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour)).append(":")
                            .append(min < 10 ? "0" + String.valueOf(min) : String.valueOf(min)).append(":")
                            .append(sec < 10 ? "0" + String.valueOf(sec) : String.valueOf(sec)).toString();
                }
                else
                {
                    timeLeft = getStringById(R.string.task_detail_time_unknown);
                }
            }
            else
            {
                timeLeft = "--";
            }
            timeLeftText.setVisibility(View.VISIBLE);
            timeLeftText.setText(getFormattedString(R.string.task_detail_time_left, new Object[] { timeLeft }));
        }
        else
        {
            timeLeftText.setVisibility(View.GONE);
        }

        // 任务速度
        if(3 != task.mTaskState)
        {
            // The speed is read from taskInfo and shown only while downloading.
            String speedStr = 1 == task.mTaskState
                    ? SizeFormatter.formatSizeShort(taskInfo.mDownloadSpeed, false) + "/s" : "--";
            speedRow.setVisibility(View.VISIBLE);
            speedText.setText(speedStr);
        }
        else
        {
            speedRow.setVisibility(View.GONE);
        }

        // 底部进度条
        updateProgressBar(task);

        // 最大速度
        String maxSpeedStr = formatSpeed(task);
        // formatSpeed also updates the stored peak, so it must run before the average below, which
        // is capped by that peak.
        maxSpeedText.setText(buildColoredSizeText(R.string.task_detail_max_speed, maxSpeedStr));

        // 平均速度（下载量/总时间）
        String avgSpeedStr;
        if(hideStats)
        {
            avgSpeedStr = "--";
        }
        else
        {
            // Average = min(downloaded, size) / total time. With no elapsed time, a running task
            // over 2048 bytes starts from 1 MiB/s. A value not below the peak becomes 80% of the
            // peak: 2,000,000 B/s against a 1,500,000 B/s peak shows 1,200,000 B/s, and a zero
            // peak shows zero.
            int totalTime = task.getTaskTotalTime();
            long averageSpeed;
            if(totalTime == 0)
            {
                if(task.mDownloadedSize > 2048L && 1 == task.mTaskState)
                {
                    averageSpeed = 1048576L;
                }
                else
                {
                    averageSpeed = 0L;
                }
            }
            else
            {
                // 下载量不能大于文件大小
                averageSpeed = (task.mDownloadedSize > task.mFileSize ? task.mFileSize : task.mDownloadedSize)
                        / totalTime;
            }
            if(taskCountInfo == null)
            {
                taskCountInfo = new TaskCountInfo();
                taskCountInfo.speed = 0L;
            }
            // 平均速度不能大于峰值速度，取峰值的 80%
            if(averageSpeed >= taskCountInfo.speed)
            {
                averageSpeed = taskCountInfo.speed * 80L / 100L;
            }
            avgSpeedStr = 0L == averageSpeed && 1 != task.mTaskState ? "--"
                    : SizeFormatter.formatSizeShort(averageSpeed, true) + "/s";
        }
        avgSpeedText.setText(buildColoredSizeText(R.string.task_detail_avg_speed, avgSpeedStr));

        // 加速量（已下载量-原始通道下载量）
        String accelerateStr;
        if(hideStats)
        {
            accelerateStr = "--";
        }
        else
        {
            // Bytes not from the original channel, never negative; "--" when zero for a task that
            // is not downloading.
            long accelerateByte = task.mDownloadedSize - task.mOriginalChannelDownloadedSize;
            if(accelerateByte < 0L)
            {
                accelerateByte = 0L;
            }
            accelerateStr = 0L == accelerateByte && 1 != task.mTaskState ? "--"
                    : SizeFormatter.formatSizeShort(accelerateByte, false);
        }
        accelerateText.setText(buildColoredSizeText(R.string.task_detail_accelerated, accelerateStr));

        // 节省时间（用时 * 加速比例）
        String saveTimeStr;
        // Saved time is shown only with visible statistics and for a task that is not downloading.
        if(hideStats)
        {
            saveTimeStr = "--";
        }
        else if(1 == task.mTaskState)
        {
            saveTimeStr = "--";
        }
        else
        {
            int totalTime = 0;
            if(task.mDownloadedSize != 0L)
            {
                // The share of bytes not from the original channel times the total time, computed
                // in float. Example: 1000MB downloaded, 400MB of it from the original channel and
                // 500 s total give 0.6 x 500 = 300 s, shown as 5 minutes 0 seconds.
                totalTime = (int) ((float) (task.mDownloadedSize - task.mOriginalChannelDownloadedSize)
                        * task.getTaskTotalTime() / task.mDownloadedSize);
            }
            if(totalTime == 0 && 1 != task.mTaskState)
            {
                saveTimeStr = "--";
            }
            else
            {
                StringBuilder strTime = new StringBuilder();
                // Split into 360-day years, 30-day months, days, hours, minutes and seconds. Zero
                // parts are left out, except seconds, which always end the text.
                int year = totalTime / 31104000; // 年（按 360 天计）
                int sec = totalTime - 31104000 * year;
                int month = sec / 2592000; // 月
                sec -= 2592000 * month;
                int day = sec / 86400; // 天
                sec -= 86400 * day;
                int hour = sec / 3600; // 时
                sec -= hour * 3600;
                int min = sec / 60; // 分
                sec -= min * 60; // 秒
                if(year > 0)
                {
                    strTime.append(String.valueOf(year) + getStringById(R.string.task_detail_unit_year));
                }
                if(month > 0)
                {
                    strTime.append(String.valueOf(month) + getStringById(R.string.task_detail_unit_month));
                }
                if(day > 0)
                {
                    strTime.append(String.valueOf(day) + getStringById(R.string.task_detail_unit_day));
                }
                if(hour > 0)
                {
                    strTime.append(String.valueOf(hour) + getStringById(R.string.task_detail_unit_hour));
                }
                if(min > 0)
                {
                    strTime.append(String.valueOf(min) + getStringById(R.string.task_detail_unit_minute));
                }
                saveTimeStr = strTime.append(String.valueOf(sec) + getStringById(R.string.task_detail_unit_second)).toString();
            }
        }
        saveTimeText.setText(buildColoredSizeText(R.string.task_detail_time_saved, saveTimeStr));

        // 开始下载时间
        if(lastRefreshTime == 0L)
        {
            // mStartTime is in seconds; the label is written only while lastRefreshTime is still
            // 0.
            lastRefreshTime = task.mStartTime * 1000L;
            String startTime = formatTime(lastRefreshTime);
            startTimeText.setText(buildColoredSizeText(R.string.task_detail_start_time, startTime));
        }

        // 完成下载时间
        String finishTimeStr;
        // The finish time comes from taskCountInfo.getStartTime(). When that is 0 and fr is true,
        // as in calls from onTaskOperated, the current time is stored and shown.
        if(!hideStats && 3 == task.mTaskState)
        {
            long endTime = 0L;
            if(taskCountInfo != null)
            {
                endTime = taskCountInfo.getStartTime();
            }
            if(endTime == 0L && fr)
            {
                endTime = System.currentTimeMillis();
                if(taskCountInfo == null)
                {
                    taskCountInfo = new TaskCountInfo();
                }
                taskCountInfo.setStartTime(endTime);
            }
            finishTimeStr = formatTime(endTime);
        }
        else
        {
            finishTimeStr = "--";
        }
        endTimeText.setText(buildColoredSizeText(R.string.task_detail_end_time, finishTimeStr));

        if(1 == task.mTaskState)
        {
            // 下载中显示连接资源数
            maxSpeedText.setVisibility(View.VISIBLE);
            // While downloading, the first row shows the peak and this row shows connected/all
            // resources, e.g. "3/12"; otherwise the first row is hidden and this row shows the
            // peak instead.
            String connectionStr = String.valueOf(task.mConnectedResourceCount) + "/"
                    + String.valueOf(task.mAllResourceCount);
            connectionText.setText(buildColoredSizeText(R.string.task_detail_connections, connectionStr));
            connectionIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            // 非下载中在此位置显示最大速度
            maxSpeedText.setVisibility(View.GONE);
            connectionIcon.setVisibility(View.GONE);
            String speedStr = formatSpeed(task);
            connectionText.setText(buildColoredSizeText(R.string.task_detail_max_speed, speedStr));
        }

        // The acceleration and offline panels appear only for states other than 3, 4 and 5.
        if(4 != task.mTaskState && 5 != task.mTaskState && task.mTaskState != 3)
        {
            accelPanel.setVisibility(View.VISIBLE);
            offlinePanel.setVisibility(View.VISIBLE);
            accelPanel.updateTaskInfo(task);
            offlinePanel.updateTaskInfo(task);
        }
        else
        {
            accelPanel.setVisibility(View.GONE);
            offlinePanel.setVisibility(View.GONE);
        }
        // Share style 1 is always shown and style 2 always hidden.
        findViewById(R.id.task_detail_share_style_1).setVisibility(View.VISIBLE);
        findViewById(R.id.task_detail_share_style_2).setVisibility(View.GONE);

        // 二维码未生成且不在生成中时启动生成线程
        if(!isClipLoading && !isQrEncoding)
        {
            // A new encoding thread starts only when no code is done and none is running.
            // isQrEncoding is set before start() so a failed start can clear it.
            refreshThread = new TaskRefreshThread(this, (byte) 0);
            try
            {
                isQrEncoding = true;
                refreshThread.start();
            }
            catch(Exception e)
            {
                isQrEncoding = false;
            }
        }
        // Clip thumbnails and the VOD request are checked on every repaint; both return early once
        // their work is done.
        loadClipImages();
        updateVodInfo(task);
    }

    protected final View addRelatedView(Bitmap relatedBmp, final int resourceNum)
    {
        // The current child count only feeds the view id, a base constant plus the count.
        int index = relatedLayout.getChildCount();
        // An item already present for resourceNum only gets its bitmap replaced, even with null.
        int childIndex = findChildIndexByTag(resourceNum);
        View relatedItem;
        // "相关资源"组件不存在则新建
        if(-1 == childIndex)
        {
            relatedItem = LayoutInflater.from(activity).inflate(R.layout.task_detail_related_item, null);
            ImageView iv = (ImageView) relatedItem.findViewById(R.id.task_detail_resource_img);
            ImageView coverView = (ImageView) relatedItem.findViewById(R.id.task_detail_resource_img_layer);
            TextView itemTitle = (TextView) relatedItem.findViewById(R.id.task_detail_resource_name);
            // Related images are 61dp square, or 90x126dp when the current task is a video or
            // book.
            int width = DensityUtil.dipToPx(activity, 61.0F);
            int height = DensityUtil.dipToPx(activity, 61.0F);
            FileCategory fc = FileCategoryResolver.getCategory(taskInfo.mFileName);
            switch(fc)
            {
                case E_VIDEO_CATEGORY:
                case E_BOOK_CATEGORY:
                    width = DensityUtil.dipToPx(activity, 90.0F);
                    height = DensityUtil.dipToPx(activity, 126.0F);
                    break;
                default:
                    break;
            }
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            if(null == imageParams)
            {
                imageParams = new RelativeLayout.LayoutParams(width, height);
            }
            else
            {
                imageParams.width = width;
                imageParams.height = height;
            }
            iv.setLayoutParams(imageParams);
            if(relatedBmp != null)
            {
                iv.setImageBitmap(relatedBmp);
            }
            RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
            if(null == coverParams)
            {
                coverParams = new RelativeLayout.LayoutParams(width, height);
            }
            else
            {
                coverParams.width = width;
                coverParams.height = height;
            }
            coverView.setLayoutParams(coverParams);
            coverView.setOnClickListener(clickListener);
            // The cover's tag carries the resource index for the click listener; the item's own
            // tag lets findChildIndexByTag find it again.
            coverView.setTag(String.valueOf(resourceNum));
            coverView.setId(1118208 + index);
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) itemTitle.getLayoutParams();
            if(null == titleParams)
            {
                titleParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            else
            {
                titleParams.width = width;
                titleParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }
            itemTitle.setLayoutParams(titleParams);
            // relatedResources.items must contain index resourceNum.
            itemTitle.setText(relatedResources.items.get(resourceNum).title);
            relatedItem.setTag(String.valueOf(resourceNum));
            relatedLayout.addView(relatedItem);
            // The exposure stat is sent when the first item makes the hidden layout visible.
            if(relatedLayout.getVisibility() == View.GONE)
            {
                // 优质资源面板曝光
                StatReporter2.reportRelatedShow(FileUtil.getExtensionOrDefault(taskInfo.mFileName, ""));
            }
            relatedTitle.setVisibility(View.VISIBLE);
            relatedLayout.setVisibility(View.VISIBLE);
            relatedIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            relatedItem = relatedLayout.getChildAt(childIndex);
            ((ImageView) relatedItem.findViewById(R.id.task_detail_resource_img)).setImageBitmap(relatedBmp);
        }
        return relatedItem;
    }

    protected final ImageView addClipView(TaskInfo task, int slotPos, int clipPos)
    {
        ImageView clipChild = null;
        // clipPos is clamped to the child count so addView gets a valid index: place 3 with one
        // child becomes 1.
        int displayCount = clipLayout.getChildCount();
        if(clipPos > displayCount)
        {
            clipPos = displayCount;
        }
        AdvertiseInfo imageInfo = clipSlots[slotPos].imageInfo;
        // No view is made for an empty slot, and null is returned in that case.
        if(imageInfo != null && imageInfo.bitmap != null)
        {
            clipChild = (ImageView) LayoutInflater.from(activity).inflate(R.layout.task_detail_clip, null);
            // Clips default to 183x110dp; software files of non-BT tasks use 85x125dp.
            int clipWidth = DensityUtil.dipToPx(activity, 183.0F);
            int clipHeight = DensityUtil.dipToPx(activity, 110.0F);
            if(task.mTaskType != 1 && task.mTaskType != 7)
            {
                FileCategory fc = FileCategoryResolver.getCategory(task.mFileName);
                switch(fc)
                {
                    case E_VIDEO_CATEGORY:
                        clipWidth = DensityUtil.dipToPx(activity, 183.0F);
                        clipHeight = DensityUtil.dipToPx(activity, 110.0F);
                        break;
                    case E_MUSIC_CATEGORY:
                        break;
                    case E_BOOK_CATEGORY:
                        break;
                    case E_SOFTWARE_CATEGORY:
                        clipWidth = DensityUtil.dipToPx(activity, 85.0F);
                        clipHeight = DensityUtil.dipToPx(activity, 125.0F);
                        break;
                    default:
                        break;
                }
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) clipChild.getLayoutParams();
            if(null == params)
            {
                params = new LinearLayout.LayoutParams(clipWidth, clipHeight);
            }
            else
            {
                params.width = clipWidth;
                params.height = clipHeight;
            }
            clipChild.setLayoutParams(params);
            clipChild.setImageBitmap(clipSlots[slotPos].imageInfo.bitmap);
            // The id is a base constant plus slotPos, so each slot's view has its own id.
            clipChild.setId(1114112 + slotPos);
            clipChild.setOnClickListener(clickListener);
            clipLayout.addView(clipChild, clipPos);
        }
        // The gallery becomes visible once it has any child.
        if(clipLayout.getChildCount() > 0)
        {
            clipLayout.setVisibility(View.VISIBLE);
            clipMoreIcon.setVisibility(View.VISIBLE);
        }
        return clipChild;
    }

    public final void onTaskChanged()
    {
        // pendingPosterLoad is set first so that applyPosterBitmap below also starts the
        // background image load; the progress bar is refreshed in between.
        pendingPosterLoad = true;
        if(null != taskInfo)
        {
            updateProgressBar(taskInfo);
        }
        applyPosterBitmap(posterInfo);
    }

    /**
     * 显示二维码对话框
     */
    final void showQrCodeDialog()
    {
        // The dialog is rebuilt on every call, so it always shows the current taskBitmap.
        if(null != qrDialog)
        {
            try
            {
                if(qrDialog.isShowing())
                {
                    qrDialog.dismiss();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            qrDialog = null;
        }
        if(null == qrDialog)
        {
            qrDialog = new Dialog(activity, R.style.bt_dialog);
            qrView = activity.getLayoutInflater().inflate(R.layout.task_detail_qrcode, null);
            previewImage = (ImageView) qrView.findViewById(R.id.task_detail_qrcode_img);
            if(0 == dialogWidth)
            {
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Screen width minus 20dp, e.g. 1080px at density 3 gives 1020px, used for both
                // sides of the QR image.
                dialogWidth = dm.widthPixels - DensityUtil.dipToPx(activity, 20.0F);
            }
            int size = dialogWidth;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) previewImage.getLayoutParams();
            params.height = size;
            params.width = size;
            previewImage.setLayoutParams(params);
            previewImage.setAdjustViewBounds(true);
            // The white background shows through the transparent parts of the QR bitmap; the
            // failure icon is used when no bitmap exists.
            previewImage.setBackgroundColor(Color.WHITE);
            if(null == taskBitmap)
            {
                previewImage.setImageResource(R.drawable.qrcode_fail_icon);
            }
            else
            {
                previewImage.setImageBitmap(taskBitmap);
            }
            qrDialog.setContentView(qrView);
            qrDialog.setCancelable(true);
            qrDialog.setCanceledOnTouchOutside(true);
            // The dialog closes on back or on a touch outside, and DialogDismissListener is
            // attached for its dismissal.
            qrDialog.setOnDismissListener(new DialogDismissListener(this));
        }
        qrDialog.show();
    }
}
