/*
 * Renders one download task row. bind takes a TaskInfo plus selection and edit flags and, in a
 * fixed order, sets the selection and background, the type icon, and the circular progress bar,
 * which serves as a checkbox, a control button, or is swapped for an action area. It then sets the
 * progress value, the name, the fixed-width status text, the size line and the acceleration flag.
 * When fetch_app_info is false it reads the file system and parses APKs through ApkParser, writing
 * results such as mAppInstalledType, mAppName, mAppVersion and mFileSizeString back into the
 * TaskInfo so later binds can reuse them. Child views are looked up in onFinishInflate, which must
 * run before bind. The listener given to setChannelChecker answers isSelectable for the
 * acceleration check.
 */
package com.cyvolio.cloud.task.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.core.FileCategoryResolver;
import com.cyvolio.cloud.device.ApkInfo;
import com.cyvolio.cloud.device.ApkParser;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.DrawableCache;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.task.util.TaskUtils;
import com.cyvolio.cloud.util.SizeFormatter;

import java.io.File;

public class TaskNormalView extends RelativeLayout 
{
    private View rowView; // 整行背景
    private ImageView typeIcon; // 类型图标
    private ImageView.ScaleType typeIconScaleType; // 类型图标的默认缩放方式
    private ImageView statusIcon;
    private TextView statusText;
    private View actionView;  // 完成后的操作按钮区域
    private CircleProgressBar progressBar; // 进度条(编辑模式下作为复选框)
    private TextView nameView; // 名字
    private TextView sizeView; // 文件大小
    private TextView stateView; // 状态
    private ImageView flagIcon; // 加速标志
    /**
     * Queried by isHighSpeedChannelAvailable through isSelectable; while null, a task whose
     * channel is unusable and in state 0 never counts as accelerated.
     */
    private TaskItemListener channelChecker; 

    
    /**
     * Copied from the latest bind call; bind also writes discovered APK details back into
     * taskInfo.
     */
    private TaskInfo taskInfo;
    private boolean isEditing;
    private boolean isChecked;
    /**
     * Filled by bind for tasks outside state 3: index 0 holds the original-channel percentage,
     * index 1 the total downloaded percentage shown on the bar.
     */
    private final int[] progressValues = {0, 0};
    /**
     * When true, bind reuses app details cached in TaskInfo instead of parsing the APK file.
     */
    private boolean muFetchAppInfo;

    /**
     * Static, so it is measured once and shared by every row, giving all status columns one width.
     */
    private static int sTextWidth = 0; // 状态文字的宽度, 首次使用时计算

    /**
     * Only clears fields; the child views are assigned in onFinishInflate, so bind must not run
     * before inflation has finished.
     */
    public TaskNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        typeIcon = null;
        progressBar = null;
        nameView = null;
        sizeView = null;
        stateView = null;
        flagIcon = null;

        channelChecker = null;
        taskInfo = null;
        isEditing = false;
        isChecked = false;

        muFetchAppInfo = false;
    }

    /**
     * Rows are recycled, so bind resets the bar, the action area, the icon scale type and the
     * icon's enabled state before setting them for this task. index only chooses the background,
     * and only when need_update_bg is true.
     */
    public final void bind(TaskInfo task_info, boolean is_checked, boolean is_editing, 
            boolean fetch_app_info, int index, boolean need_update_bg)
    {
        new StringBuilder("update begin ").append(System.currentTimeMillis());
        
        taskInfo = task_info;
        isEditing = is_editing;
        muFetchAppInfo = fetch_app_info;
        isChecked = is_checked;
        
        // 编辑模式下不显示选中状态
        if (!is_editing)
            setSelected(is_checked);
        else
            setSelected(false);

        if (need_update_bg)
        {
            // Alternating stripes by index: 0, 2, 4 get the light selector and 1, 3, 5 the dark
            // one.
            if (index % 2 == 0)
            {
                rowView.setBackgroundResource(R.drawable.cloud_list_item_bg_selector);
            }
            else
            {
                rowView.setBackgroundResource(R.drawable.cloud_list_item_bg_dark_selector);
            }
        }

        Drawable appIcon = null;
        int typeRes = 0;
        
        // Flag 257 together with any state other than 3 or 5 switches to the playable icon. Any
        // other combination falls through to the type or category icon.
        boolean isNewVodFinish = 257 == taskInfo.mCanVodFlag && 3 != taskInfo.mTaskState 
                    && 5 != taskInfo.mTaskState;
        if (isNewVodFinish)
        { // 可点播, 使用点播图标
            typeRes = R.drawable.bt_vod_btn_selector;
            typeIcon.setEnabled(true); // 为了支持点击
        }
        else
        { // 不可点播, 普通图标
            // Disabled, so a listener set with setTypeIconClickListener only reacts in the
            // playable case.
            typeIcon.setEnabled(false);
        
            // Task types 1 and 7 get fixed icons whatever the file name.
            if (taskInfo.mTaskType == 1)
            {
                typeRes = R.drawable.bt_download_manager_bt_icon;
            }
            else if (taskInfo.mTaskType == 7) 
            {
                typeRes = R.drawable.bt_download_manager_bt_magnet_icon;
            }
            else
            { // 普通任务, 根据文件的后缀名显示不同图标
                FileCategory type = FileCategoryResolver.resolve(taskInfo.mFileName);
                switch (type) {
                case E_SOFTWARE_CATEGORY:
                {
                    typeRes = R.drawable.bt_download_manager_apk;
                    // A cached icon for this task; when it is non-null it replaces typeRes below.
                    appIcon = DrawableCache.getInstance().getIcon(taskInfo);
                }
                    break;
                case E_MUSIC_CATEGORY:
                    typeRes = R.drawable.bt_download_manager_music;
                    break;
                case E_VIDEO_CATEGORY:
                    typeRes = R.drawable.bt_download_manager_video;
                    break;
                case E_BOOK_CATEGORY:
                    typeRes = R.drawable.bt_download_manager_text;
                    break;
                case E_PICTURE_CATEGORY:
                    typeRes = R.drawable.bt_download_manager_image;
                    break;
                case E_TORRENT_CATEGORY:
                    typeRes = R.drawable.bt_nhpa_torrent;
                    break;
                case E_ZIP_CATEGORY:
                    typeRes = R.drawable.bt_download_manager_zip;
                    break;
                default:
                    typeRes = R.drawable.bt_download_manager_other;
                    break;
                }
            }
        }
        
        // CENTER_CROP suits the app icon. Otherwise the scale type captured in onFinishInflate is
        // restored, since a recycled row may still carry CENTER_CROP from an earlier APK task.
        if (null != appIcon) {
            typeIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            typeIcon.setImageDrawable(appIcon);
        } else {
            typeIcon.setScaleType(typeIconScaleType);
            typeIcon.setImageResource(typeRes);
        }
        
        // On every bind the bar is made visible and reset and the action area hidden; the branches
        // below then hide the bar or show the action area as the state requires.
        CircleProgressBar bar = progressBar;
        bar.setVisibility(View.VISIBLE);
        bar.reset();
        actionView.setVisibility(View.GONE);
        
        int res = 0; // 中间图标
        // In edit mode the bar acts as a checkbox: it is disabled while the task is operating, and
        // its center icon follows isChecked.
        if (isEditing)
        {
            if (taskInfo.mIsOperating) 
            { // 正在操作时不能进行
                bar.setEnabled(false);
            }
            else
            { 
                bar.setEnabled(true);
            }
            
            // 设置进度条的中间图标
            bar.setIndeterminate(false);
            if (isChecked)
            {
                res = R.drawable.big_selected;
            }
            else
            {
                res = R.drawable.big_unselected;
            }
            bar.setCenterIcon(res);
        }
        else
        {            
            // doable is true only when ensureDownloadDir returns 1; the bar is enabled only when
            // doable and the task is not operating.
            boolean doable = 1 == TaskUtils.ensureDownloadDir(taskInfo);
            
            // For types 1 and 7 whose task directory is missing, only state 1 keeps the bar, with
            // a pause icon; any other state hides it while keeping its space.
            if (!TaskUtils.isTaskDirExists(taskInfo) && (1 == taskInfo.mTaskType
                    || 7 == taskInfo.mTaskType))
            {
                if (1 == taskInfo.mTaskState)
                {
                    if (doable && !taskInfo.mIsOperating)
                    { 
                        bar.setEnabled(true);
                    }
                    else
                    {
                        bar.setEnabled(false);
                    }
                    bar.setProgressColor(R.color.remote_progress);                
                    bar.setCenterIcon(R.drawable.bt_pause_task_btn_selector);
                }
                else
                {
                    bar.setVisibility(View.INVISIBLE);
                }
            }
            else
            {
                // 设置进度条的状态
                bar.setIndeterminate(true);
                bar.setProgressColor(R.color.remote_progress_paused);
                if (doable && !taskInfo.mIsOperating)
                { // 禁止重复操作
                    bar.setEnabled(true);
                }
                else
                {
                    bar.setEnabled(false);
                }
    
                // Chooses the center icon by state. The color was set to the paused color above,
                // and only state 1 switches it to the active color.
                switch (taskInfo.mTaskState)
                {
                case 0:
                    res = R.drawable.bt_pause_task_btn_selector;
                    break;
                    
                case 2:
                    res = R.drawable.bt_resume_task_btn_selector;
                    break;
                    
                case 1:
                    res = R.drawable.bt_pause_task_btn_selector;
                    bar.setProgressColor(R.color.remote_progress);
                    break;
    
                case 4:
                    // 该错误码不显示进度条
                    if (taskInfo.mTaskFailedCode == 15361L) {
                        bar.setVisibility(View.INVISIBLE);
                    }
                    res = R.drawable.bt_resume_task_btn_selector;
                    break;
                    
                case 3:
                    {
                        // In state 3 the action area replaces the bar, with an icon chosen from
                        // whether the file exists and what category it is.
                        progressBar.setIndeterminate(false);                        
                        
                        String fullPath = TaskUtils.getTaskFullPath(taskInfo);                        
                        File file = new File(fullPath);
                        if (file.exists())
                        {
                            if (!file.isDirectory())
                            {
                                FileCategory type = FileCategoryResolver.resolve(taskInfo.mFileName);
                                if (type == FileCategory.E_SOFTWARE_CATEGORY)
                                {
                                    // Without cached info the APK is parsed now and its install
                                    // type stored in mAppInstalledType, so a later bind with
                                    // fetch_app_info true can pass that type to
                                    // getInstalledAppIcon without parsing again.
                                    if (!fetch_app_info)
                                    {
                                        Context context = getContext();
                                        ApkInfo apkInfo = ApkParser.parseApkInfo(context, fullPath);
                                        if (null != apkInfo)
                                        {
                                            int installType = ApkParser.getInstalledType(context, apkInfo);                                        
                                            taskInfo.mAppInstalledType = installType;        
                                            res = getInstalledAppIcon(installType);
                                        }
                                        else // 该APK无法解析或不是APK
                                        {
                                            res = R.drawable.bt_install_apk_selector;
                                        }
                                    }
                                    else
                                    {
                                        res = getInstalledAppIcon(taskInfo.mAppInstalledType);
                                    }
                                }
                                else if (type == FileCategory.E_VIDEO_CATEGORY
                                        || type == FileCategory.E_MUSIC_CATEGORY)
                                    res = R.drawable.bt_play_btn_selector;
                                else
                                    res = R.drawable.bt_open_btn_selector;
                            }
                            else
                            {
                                res = R.drawable.bt_open_btn_selector;
                            }
                        }
                        else
                        {
                            // A missing file offers open, with the bar hidden, for task types
                            // other than 0 and 4, and offers resume for those two types.
                            if (taskInfo.mTaskType != 0
                                    && taskInfo.mTaskType != 4)
                            {
                                res = R.drawable.bt_open_btn_selector;
                                bar.setVisibility(View.INVISIBLE);
                            }
                            else
                            {
                                res = R.drawable.bt_resume_task_btn_selector;
                            }
                        }
                        
                        if (0 == taskInfo.mFileSize)
                        { // 空文件
                            bar.setVisibility(View.INVISIBLE);
                        }
                        // Set after the choice above, so the action area always replaces the bar
                        // in state 3. Every icon this case can pick has a label in
                        // getStatusTextRes.
                        actionView.setVisibility(View.VISIBLE);
                        bar.setVisibility(View.GONE);
                        statusIcon.setImageResource(res);
                        statusText.setText(getStatusTextRes(res));
                    }
                    break;
                    
                case 5:
                    // State 5 shows the open action in the action area, as state 3 does.
                    res = R.drawable.bt_open_btn_selector;
                    actionView.setVisibility(View.VISIBLE);
                    bar.setVisibility(View.GONE);
                    statusIcon.setImageResource(R.drawable.bt_open_btn_selector);
                    statusText.setText(getStatusTextRes(R.drawable.bt_open_btn_selector));
                    break;
                }
                // For a state with no case above, res is still 0.
                bar.setCenterIcon(res);
            }
        }
        
        // State 3 is drawn full regardless of sizes; every other state derives percentages from
        // byte counts.
        if (3 == taskInfo.mTaskState)
        {
            progressBar.setProgress(100);
        }
        else
        {
        	TaskInfo task = taskInfo;
        	long originalChannelDownloadedSize = task.mOriginalChannelDownloadedSize;
        	long fileSize = task.mFileSize;
            // Long arithmetic multiplies before dividing, so 250 of 1000 bytes gives 25000 / 1000
            // = 25 rather than 0. A non-positive size gives 0, and an exact match gives 100.
            progressValues[0] = fileSize > 0 ? (originalChannelDownloadedSize == fileSize ? 
            		100 : (int) (100 * originalChannelDownloadedSize / fileSize)) : 0;
            long downloadedSize = task.mDownloadedSize;
            // Same formula for the total downloaded size, but any value at or beyond the file size
            // gives 100, so the bar never goes past 100.
            progressValues[1] = fileSize > 0 ? ((downloadedSize >= fileSize) ? 100 : (int)(100 * downloadedSize
                            / fileSize)) : 0;
        
            progressBar.setProgress(progressValues[1]); // 下载进度
        }
        
        String name = null;
        // The name defaults to the file name; an APK may show its app label instead.
        FileCategory type = FileCategoryResolver.resolve(taskInfo.mFileName);
        name = taskInfo.mFileName;
        if (type == FileCategory.E_SOFTWARE_CATEGORY)
        {
            // With cached info, only a non-empty mAppName replaces the file name.
            if (fetch_app_info)
            {
                if (taskInfo.mAppName != null && taskInfo.mAppName.length() != 0)
                {
                    name = taskInfo.mAppName;
                }
            }
            else
            {
                // Without cached info, the label is read from the APK only in state 3 and saved to
                // mAppName with ".apk" appended, so later binds reuse it without parsing.
                if (3 == taskInfo.mTaskState)
                {
                    if (taskInfo.mAppName != null && taskInfo.mAppName.length() != 0)
                    {
                        name = taskInfo.mAppName;
                    }
                    else // 获得正确的app名字
                    {
                        Context context = getContext();
                        String path = TaskUtils.getTaskFullPath(taskInfo);
                        ApkInfo apkInfo = ApkParser.parseApkInfo(context, path);
                        if (null != apkInfo) // APK依然存在
                        {
                            CharSequence appName = apkInfo.getLabel();
                            if (null != appName)
                            {
                                taskInfo.mAppName = appName.toString() + ".apk";
                                name = taskInfo.mAppName;
                            }
                        }
                    }
                }
            }
        }
        // A null file name shows as empty text.
        nameView.setText(null == name ? "" : name);

        // 状态文字
        String speed = "";
        int color = 0xff94969f; // 文字默认颜色
        Context context = getContext();
        // The status text depends first on the task directory: if it exists, the task state
        // decides; if not, the result of ensureDownloadDir decides.
        boolean taskDirExist = TaskUtils.isTaskDirExists(taskInfo);
        if (taskDirExist)
        { // 任务目录存在
            switch (taskInfo.mTaskState)
            {
            case 0:
                 speed = taskInfo.mIsOperating ? context.getString(R.string.task_row_operating) 
                     : context.getString(R.string.remote_waiting);
                 break;
                 
            case 1:
                 // An operating task shows the operating text in place of the speed.
                 if (taskInfo.mIsOperating)
                 {
                     speed = context.getString(R.string.task_row_operating);
                 }
                 else
                 {
                     long fileSize = taskInfo.mFileSize;
					// A downloaded size that reaches a nonzero file size shows the checking text
					// before the resource or speed checks. A zero size skips this test.
					if (fileSize != 0 && taskInfo.mDownloadedSize >= fileSize) 
					{
                         speed = context.getString(R.string.task_row_checking);
                     }
                     else if (taskInfo.isQueryResources())
                     { // 正在查询资源
                         speed = context.getString(R.string.task_row_querying);
                     } 
                     else if (taskInfo.isLinkedResRare()) // 资源不足
                     {
                         speed = context.getString(R.string.task_row_rare);
                         color = context.getResources().getColor(R.color.remote_progress_text);
                     }
                     else
                     {
                         if (isHighSpeedChannelAvailable(task_info) || isLiXianDownloading(task_info))
                         { // 有加速或离线下载, 状态以高亮颜色显示
                             color = context.getResources().getColor(R.color.remote_progress);
                         }
                         // The speed is formatted by SizeFormatter with "/s" appended.
                         long downloadSpeed = taskInfo.mDownloadSpeed;
						speed = SizeFormatter.formatSize(downloadSpeed) + "/s";
                     }
                 }
                 break;
                 
            case 2:
                 speed = taskInfo.mIsOperating ? context.getString(R.string.task_row_starting)
                     : context.getString(R.string.remote_paused);
                 break;
                 
            case 4:
                {
					if (taskInfo.mIsOperating)
                     {
                         speed = context.getString(R.string.task_row_starting);
                     }
                	 else
                     {
                         int stringId = R.string.remote_failed;
                    	 long errCode = taskInfo.mTaskFailedCode;
                    	 // Failure codes are tested in order and each maps to a string resource;
                    	 // the first match wins. A code not matched below keeps the generic
                    	 // remote_failed text, and any code at or above 2^31 gets the unknown
                    	 // text.
                    	 if (102 == errCode || 103 == errCode || 104 == errCode || 105 == errCode
                    			 || 106 == errCode || 107 == errCode || 108 == errCode || 109 == errCode)
                         {
                             stringId = R.string.task_row_failed_resource;
                         }
                         else if (TaskInfo.SPACE_NOT_ENOUGH == errCode || TaskInfo.INSUFFICIENT_DISK_SPACE == errCode)
                         {
                             stringId = R.string.remote_no_space;
                         }
                         else if (113 == errCode)
                         {
                             stringId = R.string.task_row_failed_resource;
                         }
                         else if (130 == errCode)
                         {
                             stringId = R.string.task_row_failed_network;
                         }
                         else if (15400 == errCode)
                         {
                             stringId = R.string.task_row_failed_resource;
                         }
                         else if (20482 == errCode) 
                         {
                         	stringId = R.string.task_row_failed_network;
                         }
                         else if (15361 == errCode) 
                         {
                         	stringId = R.string.task_row_failed_15361;
                         }
                         else if (40000 == errCode) 
                         {
                         	stringId = R.string.task_row_failed_offline;
                         }
                         else if (10247 == errCode) 
                         {
                         	stringId = R.string.task_row_failed_10247;
                         }
                         else if (3674 == errCode) 
                         {
                         	stringId = R.string.task_row_failed_3674;
                         }
                         else if (4200 == errCode) 
                         {
                         	stringId = R.string.task_row_failed_4200;
                         }
                         else if (4201 == errCode) 
                         {
                         	stringId = R.string.task_row_failed_4201;
                         }
                         else if (4202 == errCode) {
                        	 stringId = R.string.task_row_failed_4202;
                         }
                         else if (4216 == errCode) {
                        	 stringId = R.string.task_row_failed_4216;
                         }
                         else if (4222 == errCode) {
                        	 stringId = R.string.task_row_failed_4222;
                         }
                         else if (115 == errCode) {
                        	 stringId = R.string.task_row_failed_115;
                         }
                         else if (errCode >= 2147483648L) {
                        	 stringId = R.string.task_row_failed_unknown;
                         }
                         speed = getContext().getString(stringId);
                         color = context.getResources().getColor(R.color.remote_progress_text);
                    }
                }
                break;
                
            case 3:
                {
                    // A zero-size file in state 3 gets the empty-file text and leaves the switch
                    // at once through the break.
                    if (0 == taskInfo.mFileSize)
                    { // 空文件
                        speed = context.getString(R.string.task_row_empty_file);
                        color = context.getResources().getColor(R.color.remote_progress_text);
                        break;
                    }
                    FileCategory category = FileCategoryResolver.resolve(taskInfo.mFileName);
                    String path = TaskUtils.getTaskFullPath(taskInfo);
                    File file = new File(path);
                    // A path that does not exist is not a directory, so a missing file is handled
                    // in this branch. An existing APK is parsed only without cached info, and
                    // install type 1 selects the not-installed text.
                    if (!file.isDirectory())
                    {
                        if (file.exists())
                        {
                            if (category == FileCategory.E_SOFTWARE_CATEGORY && !fetch_app_info)
                            {
                                ApkInfo apkInfo = ApkParser.parseApkInfo(context, path);
                                if (null != apkInfo && 1 == ApkParser.getInstalledType(context, apkInfo))
                                {
                                    speed = context.getString(R.string.task_row_not_installed);
                                    color = context.getResources().getColor(R.color.remote_progress_text);
                                }
                            }
                        }
                        else if (!taskInfo.mIsOperating)
                        { // 文件不存在
                            speed = context.getString(R.string.task_row_file_missing);
                            color = context.getResources().getColor(R.color.remote_progress_text);
                        }
                    }
                    else if (!file.exists())
                    {
                        speed = context.getString(R.string.task_row_file_missing);
                        color = context.getResources().getColor(R.color.remote_progress_text);
                    }
                }
                break;
                
            case 5:
            	 speed = context.getString(R.string.remote_uploading);
            	 
                 break;
            }
        }
        else
        { // 任务目录不存在
            color = context.getResources().getColor(R.color.remote_progress_text);
            // With the task directory missing, the text says whether the download directory itself
            // is missing (ensureDownloadDir does not return 1) or only the file.
            boolean doable = 1 == TaskUtils.ensureDownloadDir(taskInfo);
            if (!doable)
            {
                speed = context.getString(R.string.task_row_dir_missing);
            }
            else
            {
                speed = context.getString(R.string.task_row_file_missing);
            }
        }
        
        boolean highlight = isChecked;
        stateView.setTextColor(color);
        stateView.setText(speed);
        Paint pt = stateView.getPaint();
        // Measured once from the task_row_failed_3674 string and rounded to the nearest pixel,
        // e.g. 83.4 gives 83 and 83.5 gives 84; later binds reuse the value.
        if (null != pt && 0 == sTextWidth)
        {
            sTextWidth = (int)Math.floor(pt.measureText(getContext().getResources().getString(R.string.task_row_failed_3674)) + 0.5f);
        }
        
        int width = sTextWidth;
        
        // 固定状态文字的宽度
        ViewGroup.LayoutParams params = stateView.getLayoutParams();
        // Every row gets the same fixed width, so the status column lines up whatever text it
        // shows.
        params.width = width;
        stateView.setLayoutParams(params);

        // 大小信息
        String size = "";
        TaskInfo task = taskInfo;
        long fileSize = task.mFileSize;
        // A zero size reads as empty in state 3 and as unknown in any other state.
        if (0 == fileSize)
        { 
            if (3 == task.mTaskState)
            { // 空文件
                size = context.getString(R.string.task_size_empty);
            }
            else
            { // 大小未知
                size = context.getString(R.string.task_size_unknown);
            }            
        }
        else
        {
            // Types 7 and 1 always refresh the cached size string, so the version text below uses
            // the current size.
            if (7 == task.mTaskType
                    || 1 == task.mTaskType)
            {
                task.mFileSizeString = SizeFormatter.formatSize(taskInfo.mFileSize);
            }
            if (3 == task.mTaskState)
            {
                type = FileCategoryResolver.resolve(task.mFileName);
                if (type == FileCategory.E_SOFTWARE_CATEGORY)
                {
                    // A cached version and size string produce the APK label without touching the
                    // file.
                    if (task.mFileSizeString != null && task.mAppVersion != null) // 版本和文件大小
                    {
                        size = context.getString(R.string.task_size_apk, task.mAppVersion, task.mFileSizeString);
                    }
                    else
                    {
                        task.mFileSizeString = SizeFormatter.formatSize(task.mFileSize);
                        size = task.mFileSizeString;
                        if (!fetch_app_info) // 获取并更新真实的version
                        {
							String file = TaskUtils.getTaskFullPath(task);
                            
                            File f = new File(file);
                            if (f.exists())
                            {
                                 ApkInfo apk = ApkParser.parseApkInfo(context, file);
                                 if (null != apk)
                                 {
                                     int type_installed = ApkParser.getInstalledType(context, apk);
                                     String app_version = null;
                                     // Install types 3 and 5 also read the installed version, but
                                     // only whether it is present decides if the version is shown.
                                     // Types 2 and 4 use the APK's own version, and any other type
                                     // leaves the plain size.
                                     switch (type_installed)
                                     {
                                     case 3:
                                     case 5:
                                         app_version = ApkParser.getInstalledVersionName(context, apk.getPackageName());
                                         task.mAppVersion = apk.getVersionName();
                                         if (null != app_version && null != task.mAppVersion)
                                         {
                                             size = context.getString(R.string.task_size_apk, task.mAppVersion, size);
                                         }
                                         break;
                                     
                                     case 2:
                                         app_version = apk.getVersionName();
                                         task.mAppVersion = app_version;
                                         if (null != app_version)
                                         {
                                             size = context.getString(R.string.task_size_apk, app_version, size);
                                         }
                                         break;
                                         
                                     case 4:
                                         app_version = apk.getVersionName();
                                         task.mAppVersion = app_version;
                                         if (null != app_version)
                                         {
                                             size = context.getString(R.string.task_size_apk, app_version, size);
                                         }
                                         break;
                                         
                                     }
                                 }
                            }
                        }
                    }
                }
                else
                {
                    task.mFileSizeString = SizeFormatter.formatSize(task.mFileSize);
                    size = task.mFileSizeString;
                }
            }
            else
            { // 未完成时显示 当前大小/总大小
            	long downloadedSize = task.mDownloadedSize;
                String downloadedSizeStr = SizeFormatter.formatSize(downloadedSize);
                task.mFileSizeString = SizeFormatter.formatSize(task.mFileSize);
                // Downloaded size, a slash, then the total size, both formatted by SizeFormatter.
                size = downloadedSizeStr + "/" + task.mFileSizeString;
            }
        }        
        sizeView.setText(size);
        
        // The flag shows when either the high-speed channel check or the LiXian check passes, the
        // same test that colors the speed text.
        boolean accelerated = isHighSpeedChannelAvailable(task_info) || isLiXianDownloading(task_info);
        if (accelerated) // 使用加速为TRUE
        {
            flagIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            flagIcon.setVisibility(View.GONE);
        }
        new StringBuilder("update end ").append(System.currentTimeMillis());
    }

    /**
     * One listener serves both the bar and the action area, since states 3 and 5 swap the bar for
     * the action area.
     */
    public final void setActionClickListener(View.OnClickListener listener)
    {
        progressBar.setOnClickListener(listener);
        actionView.setOnClickListener(listener);
    }

    /**
     * The type icon only reacts in the playable case, where bind enables it.
     */
    public final void setTypeIconClickListener(View.OnClickListener listener)
    {
        typeIcon.setOnClickListener(listener);
    }
    
    /**
     * Read by isHighSpeedChannelAvailable during bind, so it only affects binds made after it is
     * set.
     */
    public final void setChannelChecker(TaskItemListener listener)
    {
        channelChecker = listener;
    }
        
    /**
     * Returns false unless the task directory exists, the state is 1, the task is neither
     * operating nor querying, and mIsHighSpeedDone is set. Past that, a usable channel counts only
     * in channel state 2; an unusable one in state 0 asks channelChecker.isSelectable and also
     * needs error code 0; anything else is false. The do-while(false) lets break jump to the
     * single return.
     */
    private boolean isHighSpeedChannelAvailable(TaskInfo info)
    {
        boolean ret = false;
        do {
            if (!TaskUtils.isTaskDirExists(info)
                    || 1 != info.mTaskState
                    || info.mIsOperating
                    || info.isQueryResources()
                    || !info.mIsHighSpeedDone)
            { // 只有下载中且不在操作或查询资源的任务才能使用加速
                ret = false;
                break;
            }
            
            if (info.mHighSpeedChannelUseable)
            {
                ret = 2 == info.mHighSpeedChannelState;
            }
            else if (0 == info.mHighSpeedChannelState)
            {
                int taskId = info.mTaskId;
                ret = channelChecker != null ? channelChecker.isSelectable(taskId) : false;
                ret = ret && 0 == info.mHighSpeedChannelErrorCode;
            }
            else
            {
                ret = false;
            }
        } while (false);
        
        return ret;
    }
    
    /**
     * Needs a non-null info, a logged-in user, state 1, isLiXianSpeedDone equal to 1 and a
     * positive download speed.
     */
    private static boolean isLiXianDownloading(TaskInfo info)
    {
        return null != info && LoginManager.getInstance().isLoggedIn()
                && 1 == info.mTaskState
                && 1 == info.isLiXianSpeedDone
                && info.mDownloadSpeed > 0;
    }
    
    /**
     * Maps an install type to an action icon: 3 gives update, 4 gives launch, and 1, 2 or any
     * other value give install.
     */
    private static int getInstalledAppIcon(int type) {
        int rc = 0;
        switch (type) {
            case 1:
            case 2:
                rc = R.drawable.bt_install_apk_selector;
                break;
            case 3:
                rc = R.drawable.bt_update_apk_selector;
                break;
            case 4:
                rc = R.drawable.bt_luanch_btn_selector;
                break;
            default:
                rc = R.drawable.bt_install_apk_selector;
                break;
        }

        return rc;
    }
    
    /**
     * Maps an action icon to its label; icons not listed, such as the pause icon, give 0.
     */
    private static int getStatusTextRes(int res) {
        int rc = 0;
        switch (res) {
        case R.drawable.bt_install_apk_selector:
            rc = R.string.task_action_install;
            break;
        case R.drawable.bt_luanch_btn_selector:
        case R.drawable.bt_open_btn_selector:
            rc = R.string.task_action_open;
            break;
        case R.drawable.bt_play_btn_selector:
            rc = R.string.task_action_play;
            break;
        case R.drawable.bt_resume_task_btn_selector:
            rc = R.string.task_action_resume;
            break;
        case R.drawable.bt_update_apk_selector:
            rc = R.string.task_action_update;
            break;
         default:
                break;
        }
        return rc;
    }

    /**
     * Looks up every child view bind uses and captures the type icon's initial scale type so bind
     * can restore it.
     */
    @Override
    protected void onFinishInflate() 
    {
        rowView = findViewById(R.id.layout_container);
        typeIcon = (ImageView)findViewById(R.id.normal_type_image);              
        typeIconScaleType = typeIcon.getScaleType();
        progressBar = (CircleProgressBar)findViewById(R.id.normal_progress);
        nameView = (TextView)findViewById(R.id.normal_name);        
        sizeView = (TextView)findViewById(R.id.normal_total_size);   
        stateView = (TextView)findViewById(R.id.normal_speed);
        flagIcon = (ImageView)findViewById(R.id.normal_speed_flag);
        statusIcon = (ImageView) findViewById(R.id.task_progress_center_icon);
        statusText = (TextView) findViewById(R.id.task_progress_center_text);
        actionView = findViewById(R.id.task_progress_center_container);
    }

}
