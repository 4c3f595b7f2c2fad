/*
 * Fills the summary part of a remote task row: file type icon, circular progress with a status
 * icon, name, status text, size and a small action icon. bind() works through these in order from
 * the task's fields, setting each view so a recycled row shows only the new task. Status 15 swaps
 * the progress bar for an error container with an open icon, and status 11 pins progress at 100
 * and shows only the file size. The status text width comes from a static cache measured once from
 * a reference string, so every row shares one width. Views are looked up in onFinishInflate, which
 * must run before bind or setClickListeners.
 */
package com.cyvolio.cloud.frame.remotectrl.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.core.FileCategoryResolver;
import com.cyvolio.cloud.frame.remotectrl.task.RemoteTaskInfo;
import com.cyvolio.cloud.task.view.CircleProgressBar;
import com.cyvolio.cloud.util.SizeFormatter;

public class RemoteTaskNormalView extends RelativeLayout {

    private RemoteTaskInfo task;
    private ImageView typeIcon = null;
    private CircleProgressBar progressBar = null;
    private TextView nameText = null;
    private TextView sizeText = null;
    private TextView statusText = null;
    private ImageView actionIcon = null;

    private ImageView errorIcon;
    private TextView errorText;
    private View errorContainer;
    private boolean expanded = false;
    private boolean pendingUpdate = false;

    /**
     * Shared by all instances; 0 means not yet measured.
     */
    private static int cachedNameWidth = 0;

    private View background;

    public RemoteTaskNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The progress bar and the error container share one listener, so a tap works on whichever of
     * the two is visible.
     */
    public void setClickListeners(OnClickListener listener) {
        progressBar.setOnClickListener(listener);
        errorContainer.setOnClickListener(listener);
    }

    public void bind(RemoteTaskInfo task, int position) {
        new StringBuilder("update begin ").append(System.currentTimeMillis());
        this.task = task;
        pendingUpdate = false;

        // Even positions use the light selector and odd ones the dark one, e.g. row 0 light, row 1
        // dark.
        if (position % 2 == 0) {
            background.setBackgroundResource(R.drawable.cloud_list_item_bg_selector);
        } else {
            background.setBackgroundResource(R.drawable.cloud_list_item_bg_dark_selector);
        }

        // 文件类型图标
        typeIcon.setEnabled(false);
        int icon;
        // A progress value of 2 picks bt_download_manager_bt_icon without consulting the category.
        if (this.task.progress == 2) {
            icon = R.drawable.bt_download_manager_bt_icon;
        } else {
            // Otherwise the category is resolved from gcid, and unknown categories fall back to
            // the other icon.
            FileCategory category = FileCategoryResolver.getCategory(task.gcid);
            switch (category) {
                case E_VIDEO_CATEGORY: // 视频
                    icon = R.drawable.bt_download_manager_video;
                    break;
                case E_MUSIC_CATEGORY: // 音乐
                    icon = R.drawable.bt_download_manager_music;
                    break;
                case E_BOOK_CATEGORY: // 电子图书
                    icon = R.drawable.bt_download_manager_text;
                    break;
                case E_ZIP_CATEGORY: // 压缩文件
                    icon = R.drawable.bt_download_manager_zip;
                    break;
                case E_PICTURE_CATEGORY: // 图片
                    icon = R.drawable.bt_download_manager_image;
                    break;
                case E_SOFTWARE_CATEGORY: // 安装包
                    icon = R.drawable.bt_download_manager_apk;
                    break;
                case E_TORRENT_CATEGORY: // 种子文件
                    icon = R.drawable.bt_nhpa_torrent;
                    break;
                case E_OTHER_CATEGORY: // 其他
                    icon = R.drawable.bt_download_manager_other;
                    break;
                default:
                    icon = R.drawable.bt_download_manager_other;
                    break;
            }
        }
        typeIcon.setImageResource(icon);

        // The bar is shown and reset and the error container hidden before the switch, which may
        // reverse both for status 15.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.reset();
        errorContainer.setVisibility(View.GONE);

        progressBar.setIndeterminate(false);
        // The paused color is the default; only status 0 switches to the active progress color.
        progressBar.setProgressColor(R.color.remote_progress_paused);
        // 设置进度条图
        int progressResource;
        switch (task.status) {
            case 0:
                progressBar.setProgressColor(R.color.remote_progress);
                progressResource = R.drawable.bt_pause_task_btn_selector;
                break;
            // Statuses 8 and 0 share the pause icon; 10, 12 and unlisted statuses such as 9 get
            // the resume icon.
            case 8:
                progressResource = R.drawable.bt_pause_task_btn_selector;
                break;
            case 10:
                progressResource = R.drawable.bt_resume_task_btn_selector;
                break;
            case 11:
                progressResource = R.drawable.remote_task_opt_btn_suc;
                break;
            case 12:
                progressResource = R.drawable.bt_resume_task_btn_selector;
                break;
            // Status 15 hides the progress bar and shows the error container with an open label
            // instead.
            case 15:
                progressResource = R.drawable.bt_open_btn_selector;
                errorContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                errorIcon.setImageResource(R.drawable.bt_open_btn_selector);
                errorText.setText(R.string.task_action_open);
                break;
            default:
                progressResource = R.drawable.bt_resume_task_btn_selector;
                break;
        }
        progressBar.setCenterIcon(progressResource);
        // 设置进度
        if (11 == task.status) {
            int progress = 100;
            progressBar.setProgress(progress);
        } else {
            // Progress is task.type over 100 with integer division, e.g. 4567 gives 45.
            progressBar.setProgress(this.task.type / 100);
        }
        // 文件名
        nameText.setText(this.task.gcid);

        String statusString = "";
        // 下载状态
        int color = -7039329;
        Context context = getContext();
        switch (this.task.status) {
            // Status 0 shows errorCode formatted as a size per second.
            case 0:
                statusString = SizeFormatter.formatSize(this.task.errorCode)
                        + "/s";
                break;
            case 8:
                statusString = context.getString(R.string.remote_waiting);
                break;
            case 9:
            case 10:
                statusString = context.getString(R.string.remote_paused);
                break;
            case 11:
                statusString = context.getString(R.string.remote_done);
                break;
            case 12:
            // For statuses 12 and 38, index 112 or 204 shows the no-space text and any other index
            // the generic failure; with no application instance the text is empty.
            case 38: {
                int index = this.task.index;
                Context appContext = BrothersApplication.getInstance();
                if (appContext == null) {
                    statusString = "";
                } else {
                    int textId;
                    switch (index) {
                        case 112:
                        case 204:
                            textId = R.string.remote_no_space;
                            break;
                        default:
                            textId = R.string.remote_failed;
                            break;
                    }
                    statusString = appContext.getString(textId);
                }
                color = context.getResources().getColor(R.color.remote_progress_text);
                break;
            }
            case 14:
                statusString = context.getString(R.string.remote_checking);
                break;
            case 15:
                statusString = context.getString(R.string.remote_uploading);
                break;
            // Unlisted statuses, such as 13, leave the text empty.
            default:
                break;
        }
        statusText.setTextColor(color);// 设置颜色
        statusText.setText(statusString);// 设置文字
        // 宽度
        int width = cachedNameWidth;
        Paint nameTextPaint = statusText.getPaint();
        // Measured only on the first bind: floor(width + 0.5) rounds to the nearest pixel, so 83.6
        // becomes 84. If the paint is null on that bind, this row gets width 0 and a later bind
        // retries.
        if (nameTextPaint != null && cachedNameWidth == 0) {
            final float DELTA = 0.5f; // will guarantee correct rounding
            String defaultText = getContext().getResources().getString(
                    R.string.task_row_failed_3674);
            cachedNameWidth = (int) Math.floor(nameTextPaint
                    .measureText(defaultText) + DELTA);
            width = cachedNameWidth;
        }
        // The same width goes to every row, so the status column has one width throughout the
        // list.
        ViewGroup.LayoutParams layoutParams = statusText.getLayoutParams();
        layoutParams.width = width;
        statusText.setLayoutParams(layoutParams);

        // 文件大小
        String sizeStr = "";
        // Finished tasks show only fileSize; others show createTime over fileSize, both formatted.
        if (this.task.status == 11) {
            sizeStr = SizeFormatter.formatSize(this.task.fileSize);
        } else {
            sizeStr = SizeFormatter.formatSize(this.task.createTime) + "/"
                    + SizeFormatter.formatSize(this.task.fileSize);
        }
        sizeText.setText(sizeStr);

        // The action icon shows only for statuses 12 and 38, and then only when the channel is
        // active or the status info is completed.
        if ((task.status != 12 && task.status != 38)) {
            actionIcon.setVisibility(GONE);
        } else {
            boolean isDoing = task.channel.isActive() || task.statusInfo.isCompleted();
            if (isDoing) {
                actionIcon.setVisibility(VISIBLE);
            } else {
                actionIcon.setVisibility(GONE);
            }
        }
        new StringBuilder("update end ").append(System.currentTimeMillis());
    }

    @Override
    protected void onFinishInflate() {
        // Child views are looked up by id; a missing id leaves the field null and bind would then
        // throw.
        background = findViewById(R.id.mg_download_task_item_bg);

        typeIcon = (ImageView) findViewById(R.id.download_type_icon);
        progressBar = (CircleProgressBar) findViewById(R.id.mg_progress_bar);
        nameText = (TextView) findViewById(R.id.download_name_text);
        sizeText = (TextView) findViewById(R.id.download_size_text);
        statusText = (TextView) findViewById(R.id.download_status_text);
        actionIcon = (ImageView) findViewById(R.id.download_action_image);
        errorIcon = (ImageView) findViewById(R.id.mg_task_error_icon);
        errorText = (TextView) findViewById(R.id.mg_task_error_text);
        errorContainer = findViewById(R.id.mg_tasks_error_container);
    }

}
