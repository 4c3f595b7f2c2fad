/*
 * Lets the user share a list of video records of one of five record types, through a chooser
 * dialog that offers two routes. share() stores the type, records, callback, module and play
 * listener in fields and shows the chooser. The wexin option turns each record into a
 * WXShareVideo, keeps the valid ones and passes them with a poster or launcher-icon bitmap to
 * WXUtils.shareVideos. The radar option builds a ShareInfoPo request, sends it through
 * ShareRequestManager and finishes in onShareResponse. Both routes end by calling
 * OnShareCallBack.onShareFinished, and any dismissal of the chooser calls the
 * OnPlayControlListener, if set, with state 1.
 */
package com.cyvolio.video.business.share.inner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.util.FileUtil;
import com.cyvolio.cloud.wxapi.WXException;
import com.cyvolio.cloud.wxapi.WXShareVideo;
import com.cyvolio.cloud.wxapi.WXShareVideoList;
import com.cyvolio.cloud.wxapi.WXUtils;
import com.cyvolio.video.business.favorite.FavoriteRecordPo;
import com.cyvolio.video.business.mine.offine.po.OfflinePo;
import com.cyvolio.video.business.mine.record.po.PlayRecordPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.mine.vodplay.po.VodplayPo;
import com.cyvolio.video.business.share.data.ShareInfoPo;
import com.cyvolio.video.business.share.data.ShareRequestManager;
import com.cyvolio.video.business.share.data.ShareResponsePo;
import com.cyvolio.video.business.share.util.GenerateKankanUrl;
import com.cyvolio.video.business.share.util.ShareUtil;
import com.cyvolio.video.framework.cache.ImgLoader;
import com.cyvolio.video.support.manager.PreferenceManager;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.util.ToastUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareTaskManager {
    /**
     * Upper bound for the radar route, checked in startShare: 100 records pass, while 101 are
     * refused with tooManyCode before any request is sent.
     */
    private final int maxShareCount = 100;
    /**
     * Local negative status codes that showShareError matches before it falls back to the generic
     * formatted failure message.
     */
    private final int notPlayingCode = -1;
    private final int tooManyCode = -2;
    private Dialog shareDialog;
    private Context context;
    /**
     * Record count sent as the statistic in reportFenxiang. Only shareTasks sets it, so the other
     * record types report whatever an earlier task share left, or 0 on a fresh instance.
     */
    private int taskCount;
    private OnShareCallBack callback;
    private ProgressDialog progressDialog;
    private ImageLoader imageLoader;
    /**
     * Module reported with radar shares; it stays CloudSpace until share() or startShare()
     * replaces it.
     */
    private StatisticalReport.ModuleId moduleId = StatisticalReport.ModuleId.CloudSpace;

    /**
     * Selects which element class records holds, and so which collect or build method reads it.
     * The list is cast unchecked, so a mismatched list fails with ClassCastException only when the
     * loop reads an element.
     */
    public static enum CreateType {
        TaskInfo, VodInfo, OffLineInfo, PlayRecordInfo, FavoriteRecordInfo
    }

    /**
     * share() writes createType and records, and the chooser's click handler reads them later, so
     * they must be set before the dialog is clicked.
     */
    private CreateType createType = CreateType.TaskInfo;
    private List<?> records;
    private OnPlayControlListener playControlListener;

    /**
     * Builds the progress dialog and the chooser eagerly. optionClickListener is a field
     * initializer, which Java runs before this constructor body, so it is already non-null when
     * createShareDialog attaches it.
     */
    public ShareTaskManager(Context context) {
        this.context = context;

        progressDialog = new ProgressDialog(this.context);
        progressDialog.setMessage("正在分享...");

        // Used only for its memory cache, when looking up VOD posters.
        imageLoader = ImgLoader.getInstance();

        createShareDialog();
    }

    /**
     * Recreates the progress dialog through DialogUtil if the field is null, then shows it.
     * startShare calls this before the radar request, and onShareResponse hides the dialog again.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = DialogUtil.createProgressDialog(context, "", "正在分享...",
                    (DialogInterface.OnCancelListener) null);
        }
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Inflates the chooser with a null parent and attaches the same click listener to both
     * options, so onClick must tell them apart by view id.
     */
    private void createShareDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("分享到");
        View shareLayout = LayoutInflater.from(context).inflate(R.layout.vod_share_video_dialog, null);
        builder.setView(shareLayout);
        shareDialog = builder.create();
        // Any dismissal, whether by back press, outside touch or the dismiss in onClick, resumes
        // playback through the listener with state 1.
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (playControlListener != null) {
                    playControlListener.onPlayControl(1);
                }
            }

        });

        shareLayout.findViewById(R.id.vod_share_wexin_ll).setOnClickListener(optionClickListener);
        shareLayout.findViewById(R.id.vod_share_radar_ll).setOnClickListener(optionClickListener);
    }

    /**
     * Recreates the chooser if the field is null, then shows it.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            createShareDialog();
        }

        shareDialog.show();
    }

    /**
     * The isShowing guard lets this run after sendShareVideos has already dismissed the chooser,
     * without a second dismiss.
     */
    private void dismissShareDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    /**
     * The share action runs first and the chooser is dismissed afterwards. The play-control resume
     * from the dismiss listener therefore fires after the WX share call or after the radar request
     * is queued. An unknown id only dismisses.
     */
    View.OnClickListener optionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.vod_share_wexin_ll:
                    shareSelected();
                    break;
                case R.id.vod_share_radar_ll:
                    // Passes the fields stored by share(), so startShare sees the same records the
                    // chooser was opened for.
                    startShare(createType, records, callback, moduleId);
                    break;
            }
            dismissShareDialog();
        }

    };

    /**
     * Entry point for the chooser flow. It stores all arguments for the later click and only shows
     * the dialog; nothing is shared until the user picks an option.
     */
    public void share(CreateType createType, List<?> records, OnShareCallBack callback,
            StatisticalReport.ModuleId moduleId, OnPlayControlListener playControlListener) {
        this.createType = createType;
        this.records = records;
        this.callback = callback;
        this.playControlListener = playControlListener;
        this.moduleId = moduleId;

        showShareDialog();
    }

    /**
     * Dispatches on the createType stored by share(); each collect method ends in sendShareVideos.
     */
    protected void shareSelected() {
        switch (createType) {
            case VodInfo:
                collectVodVideos();
                break;
            case TaskInfo:
                collectTaskVideos();
                break;
            case OffLineInfo:
                collectOfflineVideos();
                break;
            case PlayRecordInfo:
                collectPlayRecordVideos();
                break;
            case FavoriteRecordInfo:
                collectFavoriteVideos();
                break;
        }
    }

    /**
     * A play record of type "bt" becomes a type-6 entry with empty cid and gcid and the hashid as
     * url_hash. Any other type becomes a type-1 entry whose url, when empty, is generated from
     * gcid, cid, name and size.
     */
    private void collectPlayRecordVideos() {
        List<?> officialRecords = records;
        ArrayList<WXShareVideo> videos = new ArrayList<WXShareVideo>();
        for (PlayRecordPo record : (List<PlayRecordPo>) officialRecords) {
            String url;
            String gcid = null;
            String cid = null;
            String url_hash = null;
            int type = 1;
            String fileName = "";

            // record.type must be non-null, since equals is called on it.
            if (record.type.equals("bt")) {
                url = record.url;
                if (TextUtils.isEmpty(url)) {
                    url = "bt://" + record.hashid;
                }
                cid = "";
                gcid = "";
                url_hash = record.hashid;
                type = 6;
                fileName = record.btname;
            } else {
                url = record.url;
                cid = record.moviecid;
                gcid = record.moviegcid;
                url_hash = "";
                type = 1;
                fileName = record.moviename;

                if (url == null || url.length() == 0) {
                    url = GenerateKankanUrl.generate(gcid, cid, record.moviename, record.filesize);
                }
            }
            // fileName is percent-decoded with Uri.decode before it goes into the entry; an entry
            // that fails validateField is dropped without notice.
            WXShareVideo ptr = new WXShareVideo(url, Uri.decode(fileName), record.filesize, gcid, cid, url_hash, type);
            if (ptr.validateField()) {
                videos.add(ptr);
            }
        }
        // Passes the unfiltered record count, so statistics count every selected record, not only
        // the valid ones.
        sendShareVideos(officialRecords.size(), null, videos);
    }

    /**
     * Same mapping as collectPlayRecordVideos, except that filesize is a String here and must be
     * parsed.
     */
    private void collectFavoriteVideos() {
        List<?> officialRecords = records;
        ArrayList<WXShareVideo> videos = new ArrayList<WXShareVideo>();
        for (FavoriteRecordPo record : (List<FavoriteRecordPo>) officialRecords) {
            String url;
            String gcid = null;
            String cid = null;
            String url_hash = null;
            int type = 1;
            long longfilesize = 0;
            String fileName = "";
            // A non-numeric or null filesize leaves longfilesize at 0; for example "1024" gives
            // 1024 but "abc" gives 0. The entry is still built and may then fail validateField.
            try {
                longfilesize = Long.parseLong(record.filesize);
            } catch (Exception e) {
            }
            if (record.type.equals("bt")) {
                url = record.url;
                if (TextUtils.isEmpty(url)) {
                    url = "bt://" + record.hashid;
                }
                cid = "";
                gcid = "";
                url_hash = record.hashid;
                type = 6;
                fileName = record.btname;
            } else {
                url = record.url;
                cid = record.moviecid;
                gcid = record.moviegcid;
                url_hash = "";
                type = 1;
                fileName = record.moviename;

                if (url == null || url.length() == 0) {
                    url = GenerateKankanUrl.generate(gcid, cid, record.moviename, longfilesize);
                }
            }
            WXShareVideo ptr = new WXShareVideo(url, Uri.decode(fileName), longfilesize, gcid, cid, url_hash, type);
            if (ptr.validateField()) {
                videos.add(ptr);
            }
        }
        sendShareVideos(officialRecords.size(), null, videos);
    }

    /**
     * Offline records take the bt branch by isBt(). The initial taskType is overwritten in both
     * branches, to 6 for bt and 1 otherwise, so the stored task type never reaches the WX entry.
     */
    private void collectOfflineVideos() {
        List<?> officialRecords = records;
        ArrayList<WXShareVideo> videos = new ArrayList<WXShareVideo>();
        for (OfflinePo record : (List<OfflinePo>) officialRecords) {
            int type = record.taskType;
            String url;
            String gcid = null;
            String cid = null;
            String url_hash = null;
            if (record.isBt()) {
                url = record.orinUrl;
                if (TextUtils.isEmpty(url)) {
                    // For bt offline records cid holds the hash, used both for the fallback url
                    // and as url_hash.
                    url = "bt://" + record.cid;
                }
                cid = "";
                gcid = "";
                url_hash = record.cid;
                type = 6;
            } else {
                url = record.orinUrl;
                cid = record.cid;
                gcid = record.gcid;
                url_hash = "";
                type = 1;

                if (url == null || url.length() == 0) {
                    url = GenerateKankanUrl.generate(gcid, cid, record.fileName, record.fileSize);
                }
            }
            // fileName is used as stored, without the Uri.decode applied to play and favorite
            // records.
            WXShareVideo ptr = new WXShareVideo(url, record.fileName, record.fileSize, gcid, cid, url_hash, type);
            if (ptr.validateField()) {
                videos.add(ptr);
            }
        }
        sendShareVideos(officialRecords.size(), null, videos);
    }

    /**
     * Task type 5 marks a bt task and becomes type 6 with cid as the hash; every other task type
     * is sent as 1.
     */
    private void collectTaskVideos() {
        List<?> officialRecords = records;
        ArrayList<WXShareVideo> videos = new ArrayList<WXShareVideo>();
        for (TaskInfo ti : (List<TaskInfo>) officialRecords) {
            int task_type = ti.task_type;
            String url;
            String gcid = null;
            String cid = null;
            String url_hash = null;
            if (task_type == 5) {
                url = ti.orinUrl;
                if (TextUtils.isEmpty(url)) {
                    url = "bt://" + ti.cid;
                }
                cid = "";
                gcid = "";
                url_hash = ti.cid;
                task_type = 6;
            } else {
                url = ti.orinUrl;
                cid = ti.cid;
                gcid = ti.gcid;
                url_hash = "";
                task_type = 1;

                if (url == null || url.length() == 0) {
                    url = GenerateKankanUrl.generate(gcid, cid, ti.mFileName, ti.fileSize);
                }
            }
            WXShareVideo ptr = new WXShareVideo(url, ti.mFileName, ti.fileSize, gcid, cid, url_hash, task_type);
            if (ptr.validateField()) {
                videos.add(ptr);
            }
        }
        sendShareVideos(officialRecords.size(), null, videos);
    }

    /**
     * Besides the entries, picks one thumbnail bitmap for the whole batch. A bt record draws the
     * bt poster drawable; otherwise the first cached poster found for a record's gcid is used.
     */
    private void collectVodVideos() {
        List<?> officialRecords = records;
        Bitmap bitmap = null;
        ArrayList<WXShareVideo> videos = new ArrayList<WXShareVideo>();
        for (VodplayPo vp : (List<VodplayPo>) officialRecords) {
            String url;
            String cid = null;
            String gcid = null;
            String url_hash = null;
            int type = 1;
            if (vp.isBt()) {
                url = vp.src_url;
                cid = "";
                gcid = "";
                url_hash = vp.info_hash();
                type = 6;
                // Each bt record overwrites bitmap with a freshly drawn poster, so when bt records
                // are present the last one decides the thumbnail.
                bitmap = drawableToBitmap(this.context.getResources().getDrawable(R.drawable.search_resource_btdigg_bt_poster_contain_video));
            } else {
                url = vp.src_url;
                cid = vp.cid;
                gcid = vp.gcid;
                url_hash = "";
                type = 1;
                if (url == null || url.length() == 0) {
                    url = GenerateKankanUrl.generate(gcid, cid, vp.file_name, vp.file_size);
                }
            }
            WXShareVideo ptr = new WXShareVideo(url, vp.file_name, vp.file_size, gcid, cid, url_hash, type);
            if (ptr.validateField()) {
                videos.add(ptr);
            }
            // The lookup returns null when the poster is not in memory, so the loop keeps trying
            // later records until one hits. Once bitmap is set, no further lookups happen.
            if (bitmap == null && !TextUtils.isEmpty(gcid)) {
                String str = ShareUtil.getPosterUrl(gcid, ShareUtil.getInstance().getPosterWidth(),
                        ShareUtil.getInstance().getPosterHeight());
                // Reuse the poster if it is already in the memory cache
                bitmap = imageLoader.getMemoryCache().get(str);
            }
        }

        // If no bitmap was found, sendShareVideos falls back to the launcher icon.
        sendShareVideos(officialRecords.size(), bitmap, videos);
    }

    /**
     * @param videosSize
     *            没有过滤之前的url数量，按照总url数量上稍
     */
    private void sendShareVideos(int videosSize, Bitmap bitmap, ArrayList<WXShareVideo> videos) {
        // isFromNet becomes true whenever a bitmap was passed in, including the locally drawn bt
        // poster, and it is also forwarded to WXUtils.shareVideos.
        boolean isFromNet = false;
        int statusCode = 0;
        Bitmap launcherIcon = null;
        // With nothing valid to share, the user gets a failure toast, the chooser is closed and
        // the callback gets (0, 0); no statistic is reported.
        if (videos == null || videos.size() == 0) {
            ToastUtil.showToast(context, "分享失败，请尝试分享其他视频");
            shareDialog.dismiss();
            if (callback != null) {
                callback.onShareFinished(0, 0);
            }
            return;
        } else if (bitmap == null) {
            // Decodes the launcher icon from raw resources and closes the stream in finally, even
            // if decoding throws.
            InputStream in = this.context.getResources().openRawResource(R.drawable.ic_launcher);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                FileUtil.closeQuietly(in);
            }
            launcherIcon = bitmap;
        } else {
            isFromNet = true;
        }
        // The valid entries are serialized to JSON and sent as the share description;
        // list.wx_msg_id and list.version are read afterwards for the report.
        WXShareVideoList list = new WXShareVideoList(videos);
        String description = WXShareVideoList.toJSONString(list);
        try {
            // On WXException its code becomes the reported status and a toast names the failure;
            // other exceptions propagate after the finally block.
            WXUtils.shareVideos("好片限时分享", "保质期1小时，过期不候哟！", bitmap, 1, description, isFromNet);
        } catch (WXException e) {
            statusCode = e.code;
            showWxError(e);
        } finally {
            // Only the locally decoded launcher icon is owned here
            if (!isFromNet) {
                // launcherIcon is non-null exactly when isFromNet is false, because both are set in the
                // same branch above. Keep them paired, or this recycle throws a
                // NullPointerException.
                launcherIcon.recycle();
            }
        }
        // Reports success (status 0) and failure alike, using the unfiltered count videosSize.
        StatisticalReport.getInstance().reportWeixinShare(statusCode, StatisticalReport.VALUE_ZERO, list.wx_msg_id,
                "wx_shared_video", videosSize, list.version);
        if (callback != null) {
            // Example: 5 selected records of which 2 fail validation report 5 to statistics but
            // give the callback a shareCount of 3.
            callback.onShareFinished(statusCode, videos.size());
        }
    }

    /**
     * Maps WXException codes to toast text: 1, 2 and 5 share the environment-init message, 3 means
     * no app installed, 4 an unsupported version, 51 an encryption failure, 52 too many at once
     * and 53 a call failure. Code 50 and unlisted codes keep the empty message, and the toast is
     * shown in every case.
     */
    private void showWxError(WXException e) {
        String message = "";
        Integer result = e.code;
        switch (e.code) {
            case 1:
            case 2:
            case 5:
                message = "分享失败：初始化微信环境失败";
                break;
            case 3:
                message = "分享失败：本机没有安装微信";
                break;
            case 4:
                message = "分享失败：本机上的微信版本不支持";
                break;
            case 53:
                message = "分享失败：调用微信失败";
                break;
            case 51:
                message = "分享失败：加密失败";
                break;
            case 52:
                message = "您一次分享的有点多，建议逐个分享";
                break;
            case 50:
                break;
            default:
                result = 1;
        }
        ToastUtil.showToast(context, message);
    }

    /**
     * Radar route, which may be called directly or from the chooser. It updates callback and
     * moduleId but not createType or records, which it takes only as arguments.
     */
    public void startShare(CreateType createType, List<?> records, OnShareCallBack callback,
            StatisticalReport.ModuleId moduleId) {
        this.callback = callback;
        this.moduleId = moduleId;
        // A null list is not rejected here; every share method below reads list.size(), which
        // throws on null after the progress dialog is shown.
        if (records != null && records.size() > maxShareCount) {
            showShareError(tooManyCode);
        } else {
            showProgressDialog();
            switch (createType) {
                case VodInfo:
                    shareVodPlays((List<VodplayPo>) records);
                    break;
                case TaskInfo:
                    shareTasks((List<TaskInfo>) records);
                    break;
                case OffLineInfo:
                    shareOfflineTasks((List<OfflinePo>) records);
                    break;
                case PlayRecordInfo:
                    sharePlayRecords((List<PlayRecordPo>) records);
                    break;
                case FavoriteRecordInfo:
                    shareFavoriteRecords((List<FavoriteRecordPo>) records);
                    break;
            }
        }
    }

    private void shareVodPlays(List<VodplayPo> list) {
        ShareInfoPo shareinfo = buildVodShareInfo(list);
        requestShare(shareinfo);
    }

    /**
     * Only the task route records taskCount for reportFenxiang.
     */
    private void shareTasks(List<TaskInfo> list) {
        taskCount = list.size();
        ShareInfoPo shareinfo = buildTaskShareInfo(list);
        requestShare(shareinfo);
    }

    private void shareOfflineTasks(List<OfflinePo> list) {
        ShareInfoPo shareinfo = buildOfflineShareInfo(list);
        requestShare(shareinfo);
    }

    private void sharePlayRecords(List<PlayRecordPo> list) {
        ShareInfoPo shareinfo = buildPlayRecordShareInfo(list);
        requestShare(shareinfo);
    }

    private void shareFavoriteRecords(List<FavoriteRecordPo> list) {
        ShareInfoPo shareinfo = buildFavoriteShareInfo(list);
        requestShare(shareinfo);
    }

    /**
     * The response arrives through the listener, and onShareResponse is the only place that hides
     * the progress dialog.
     */
    private void requestShare(ShareInfoPo shareinfo) {
        ShareRequestManager.getInstance().requestShare(new ShareRequestManager.ShareResultListener() {

            @Override
            public void onShareResult(ShareResponsePo responseObj) {
                onShareResponse(responseObj);
            }
        }, shareinfo);
    }

    /**
     * rtn_code and total_share must be decimal integer strings. Integer.valueOf throws
     * NumberFormatException otherwise, before the callback and the report run.
     */
    protected void onShareResponse(ShareResponsePo responseObj) {
        dismissProgressDialog();
        int rt = Integer.valueOf(responseObj.rtn_code);
        if (rt == 0) {
            // The success dialog keeps appearing until the user presses its OK button, which
            // stores true; after that, successes show only a toast. Dismissing the dialog any
            // other way does not store the flag.
            if (!PreferenceManager.getBoolean("is_show_sharedialog", false)) {
                showShareSuccessDialog();
            } else {
                ToastUtil.showToast(context, context.getString(R.string.rader_share_success));
            }
        } else {
            showShareError(Integer.valueOf(responseObj.rtn_code));
        }
        if (callback != null) {
            // The callback gets the server's total_share rather than the local record count.
            callback.onShareFinished(Integer.valueOf(responseObj.rtn_code), Integer.valueOf(responseObj.total_share));
        }
        StatisticalReport.getInstance().reportFenxiang(Integer.valueOf(responseObj.rtn_code), taskCount, moduleId);
    }

    /**
     * Builds the user_share_req request for play records from the current user's userID.
     * share_list is assigned only inside the loop, so with an empty list it keeps whatever
     * ShareInfoPo initializes it to, while total_num is "0".
     */
    private ShareInfoPo buildPlayRecordShareInfo(List<PlayRecordPo> list) {
        ShareInfoPo shareinfo = new ShareInfoPo();
        shareinfo.Command_id = "user_share_req";
        shareinfo.XL_LocationProtocol = "2.0";
        shareinfo.user_id = String.valueOf(UserManager.getInstance().getUser().userID);
        ShareInfoPo.ShareListPo shareListPo = new ShareInfoPo.ShareListPo();
        shareListPo.total_num = String.valueOf(list.size());
        shareListPo.task = new ArrayList<ShareInfoPo.ShareTaskPo>();
        long len;
        String gcid;
        String cid;
        String title;
        for (PlayRecordPo item : list) {
            len = item.filesize;
            gcid = item.moviegcid;
            cid = item.moviecid;
            if (item.type.equals("bt")) {
                title = item.btname;
                ShareInfoPo.ShareTaskPo taskPo = new ShareInfoPo.ShareTaskPo();
                taskPo.fileName = Uri.decode(title);
                taskPo.fileSize = Long.toString(len);
                taskPo.cid = item.moviecid;
                taskPo.gcid = "bt://" + gcid;
                taskPo.task_type = Integer.toString(6);

                shareListPo.task.add(taskPo);
                shareinfo.share_list = shareListPo;
            } else {
                title = item.moviename;
                ShareInfoPo.ShareTaskPo taskPo = new ShareInfoPo.ShareTaskPo();
                taskPo.fileName = Uri.decode(title);
                taskPo.fileSize = Long.toString(len);
                taskPo.cid = cid;
                taskPo.gcid = gcid;
                taskPo.task_type = Integer.toString(1);

                shareListPo.task.add(taskPo);
                shareinfo.share_list = shareListPo;
            }
        }
        return shareinfo;
    }

    /**
     * Favorite filesize is forwarded as its raw string, unparsed. bt names come from moviename
     * rather than btname, and no name is Uri-decoded here. share_list is left unassigned for an
     * empty list.
     */
    private ShareInfoPo buildFavoriteShareInfo(List<FavoriteRecordPo> list) {
        ShareInfoPo shareinfo = new ShareInfoPo();
        shareinfo.Command_id = "user_share_req";
        shareinfo.XL_LocationProtocol = "2.0";
        shareinfo.user_id = String.valueOf(UserManager.getInstance().getUser().userID);
        ShareInfoPo.ShareListPo shareListPo = new ShareInfoPo.ShareListPo();
        shareListPo.total_num = String.valueOf(list.size());
        shareListPo.task = new ArrayList<ShareInfoPo.ShareTaskPo>();
        String gcid;
        String cid;
        String title;
        for (FavoriteRecordPo item : list) {
            gcid = item.moviegcid;
            cid = item.moviecid;
            if (item.type.equals("bt")) {
                title = item.moviename;
                ShareInfoPo.ShareTaskPo taskPo = new ShareInfoPo.ShareTaskPo();
                taskPo.fileName = title;
                taskPo.fileSize = item.filesize;
                taskPo.cid = item.moviecid;
                taskPo.gcid = "bt://" + gcid;
                taskPo.task_type = Integer.toString(6);

                shareListPo.task.add(taskPo);
                shareinfo.share_list = shareListPo;
            } else {
                title = item.moviename;
                ShareInfoPo.ShareTaskPo taskPo = new ShareInfoPo.ShareTaskPo();
                taskPo.fileName = title;
                taskPo.fileSize = item.filesize;
                taskPo.cid = cid;
                taskPo.gcid = gcid;
                taskPo.task_type = Integer.toString(1);

                shareListPo.task.add(taskPo);
                shareinfo.share_list = shareListPo;
            }
        }
        return shareinfo;
    }

    private ShareInfoPo buildOfflineShareInfo(List<OfflinePo> list) {
        ShareInfoPo shareinfo = new ShareInfoPo();
        shareinfo.Command_id = "user_share_req";
        shareinfo.XL_LocationProtocol = "2.0";
        shareinfo.user_id = String.valueOf(UserManager.getInstance().getUser().userID);
        ShareInfoPo.ShareListPo shareListPo = new ShareInfoPo.ShareListPo();
        shareListPo.total_num = String.valueOf(list.size());
        shareListPo.task = new ArrayList<ShareInfoPo.ShareTaskPo>();
        long len;
        String gcid;
        String cid;
        String title;
        for (OfflinePo byInfo : list) {
            title = byInfo.fileName;
            len = byInfo.fileSize;
            gcid = byInfo.gcid;
            cid = byInfo.cid;
            ShareInfoPo.ShareTaskPo taskPo = new ShareInfoPo.ShareTaskPo();
            taskPo.fileName = title;
            taskPo.fileSize = Long.toString(len);
            if (byInfo.isBt()) {
                taskPo.cid = byInfo.cid;
                taskPo.gcid = "bt://" + byInfo.cid;
                taskPo.task_type = Integer.toString(6);

                shareListPo.task.add(taskPo);
                shareinfo.share_list = shareListPo;
            } else {
                taskPo.cid = cid;
                taskPo.gcid = gcid;
                taskPo.task_type = Integer.toString(byInfo.taskType);

                shareListPo.task.add(taskPo);
                shareinfo.share_list = shareListPo;
            }
        }
        return shareinfo;
    }

    private ShareInfoPo buildTaskShareInfo(List<TaskInfo> list) {
        ShareInfoPo shareinfo = new ShareInfoPo();
        shareinfo.Command_id = "user_share_req";
        shareinfo.XL_LocationProtocol = "2.0";
        shareinfo.user_id = String.valueOf(UserManager.getInstance().getUser().userID);
        ShareInfoPo.ShareListPo shareListPo = new ShareInfoPo.ShareListPo();
        shareListPo.total_num = String.valueOf(list.size());
        shareListPo.task = new ArrayList<ShareInfoPo.ShareTaskPo>();
        long len;
        String gcid;
        String cid;
        String title;
        for (TaskInfo task : list) {
            title = task.mFileName;
            len = task.fileSize;
            gcid = task.gcid;
            cid = task.cid;

            ShareInfoPo.ShareTaskPo taskPo = new ShareInfoPo.ShareTaskPo();
            taskPo.fileName = title;
            taskPo.fileSize = Long.toString(len);
            if (task.task_type == 5) {
                taskPo.cid = cid;
                taskPo.gcid = "bt://" + gcid;
                taskPo.task_type = Integer.toString(6);

                shareListPo.task.add(taskPo);
                shareinfo.share_list = shareListPo;
            } else {
                taskPo.cid = cid;
                taskPo.gcid = gcid;
                taskPo.task_type = Integer.toString(task.task_type);

                shareListPo.task.add(taskPo);
                shareinfo.share_list = shareListPo;
            }
        }
        return shareinfo;
    }

    /**
     * Defaults every entry to type 1 with its own cid and gcid; the bt branch then replaces cid
     * with url_hash and gcid with src_url and sets type 6. share_list is assigned after the loop,
     * so it is set even for an empty list, which reports total_num "0".
     */
    private ShareInfoPo buildVodShareInfo(List<VodplayPo> list) {
        ShareInfoPo shareinfo = new ShareInfoPo();
        shareinfo.Command_id = "user_share_req";
        shareinfo.XL_LocationProtocol = "2.0";
        shareinfo.user_id = String.valueOf(UserManager.getInstance().getUser().userID);
        ShareInfoPo.ShareListPo shareListPo = new ShareInfoPo.ShareListPo();
        shareListPo.total_num = String.valueOf(list.size());
        shareListPo.task = new ArrayList<ShareInfoPo.ShareTaskPo>();
        for (VodplayPo vp : list) {
            String title = vp.file_name;
            long len = vp.file_size;
            String gcid = vp.gcid;
            String cid = vp.cid;
            ShareInfoPo.ShareTaskPo taskPo = new ShareInfoPo.ShareTaskPo();
            taskPo.fileName = title;
            taskPo.fileSize = Long.toString(len);
            taskPo.cid = cid;
            taskPo.gcid = gcid;
            taskPo.task_type = Integer.toString(1);
            if (vp.isBt()) {
                taskPo.cid = vp.url_hash;
                taskPo.gcid = vp.src_url;
                taskPo.task_type = Integer.toString(6);
            } else {
                taskPo.cid = cid;
                taskPo.gcid = gcid;
                taskPo.task_type = Integer.toString(1);
            }
            shareListPo.task.add(taskPo);
        }
        shareinfo.share_list = shareListPo;
        return shareinfo;
    }

    /**
     * A code of 0 shows nothing. -1 and -2 get their own toasts, and any other code is formatted
     * into the rader_share_fail string resource.
     */
    private void showShareError(int rt) {
        if (rt != 0) {
            switch (rt) {
                case notPlayingCode:
                    ToastUtil.showToast(context, "分享失败，请播放后再进行分享");
                    break;
                case tooManyCode:
                    ToastUtil.showToast(context, "抱歉，一次性分享不能超过100个，错误码：" + rt);
                    break;
                default:
                    ToastUtil.showToast(context, String.format(context.getString(R.string.rader_share_fail), rt));
            }
        }
    }

    /**
     * statusCode is 0 on success. On the WX route shareCount is the number of valid entries (0
     * when there are none); on the radar route it is the server's total_share.
     */
    public static interface OnShareCallBack {
        public void onShareFinished(int statusCode, int shareCount);
    }

    /**
     * Receives state 1 whenever the share chooser is dismissed.
     */
    public static interface OnPlayControlListener {
        public void onPlayControl(int state);
    }

    /**
     * A new dialog is built on each success, and only its positive button sets the preference that
     * suppresses it.
     */
    private void showShareSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.share_success_title);
        builder.setMessage(R.string.share_success_message);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceManager.putBoolean("is_show_sharedialog", true);
            }
        });
        builder.create().show();
    }

    /**
     * Draws the drawable at its intrinsic size into a new bitmap, using RGB_565 when the drawable
     * reports OPAQUE and ARGB_8888 otherwise. A drawable without an intrinsic size returns -1, and
     * createBitmap throws IllegalArgumentException for non-positive sizes.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable
                .getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
