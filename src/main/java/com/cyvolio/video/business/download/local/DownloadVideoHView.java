/*
 * Renders one download task as a list row. bindData fills title, poster, progress bar, size and
 * status text from a TaskInfo, then for states 0 to 4 shows one of the retry, pause, play or start
 * buttons. State 1 shows downloaded and total size with a speed; state 3 shows the total size with
 * either the finish time or watch progress and hides the progress bar; any other state shows both
 * sizes and the state name. In multi-choice mode the expand toggle gives way to a checkbox whose
 * image follows the checked state.
 */
package com.cyvolio.video.business.download.local;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.setting.manager.FilenameFilterManager;
import com.cyvolio.video.framework.cache.ImgLoader;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseMultiChoiceHolderView;
import com.cyvolio.video.support.util.FileSizeFormater;
import com.cyvolio.video.support.widget.OperationView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下载任务视图类
 */
public class DownloadVideoHView extends
        BaseMultiChoiceHolderView {

    private TaskInfo mTaskInfo;
    /**
     * Read once when the holder is built; null is treated as non-VIP when the speed text is
     * formatted.
     */
    private UserPo mUser = UserManager.getInstance().getUser();

    ImageView mPosterView;
    TextView mTitleView;
    ProgressBar mProgressView;
    TextView mSizeView;
    TextView mStateView;
    ImageView mCheckedView;
    ImageView mExpandView;
    OperationView mOpDeleteView;
    OperationView mOpRetryView;
    OperationView mOpPauseView;
    OperationView mOpPlayView;
    OperationView mOpStartView;

    private ImageLoader mImgLoader = getImageLoader();

    /**
     * Loading, empty-URI and failed images all show the same placeholder poster.
     */
    private DisplayImageOptions mImgOptions =
            ImgLoader.getOptionsBuilder().showImageOnLoading(R.drawable.bg_poster_nothingsearch).showImageForEmptyUri(R.drawable.bg_poster_nothingsearch)
                    .showImageOnFail(R.drawable.bg_poster_nothingsearch).build();

    public DownloadVideoHView(Context context) {
        super(context, R.layout.holderview_download_video);
    }

    @Override
    protected void bindData(BasePo item, int position) {
        mTaskInfo = (TaskInfo) item;
        mTitleView.setText(FilenameFilterManager.filterName(mTaskInfo.mFileName));

        String poster = mTaskInfo.poster;
        mImgLoader.displayImage(poster, mPosterView, mImgOptions);

        // Progress is a percentage, so the max is fixed at 100.
        mProgressView.setMax(100);

        try {
            // Example: 30 of 120 units downloaded gives 30*100/120 = 25; a zero fileSize throws
            // ArithmeticException and the catch shows 0.
            int progress = (int) ((mTaskInfo.downloadedSize * 100L) / mTaskInfo.fileSize);
            mProgressView.setProgress(progress);
        } catch (Exception e) {
            mProgressView.setProgress(0);
        }

        if (mTaskInfo.mTaskState == 1) {
            mSizeView.setText(FileSizeFormater.formatSize(mTaskInfo.downloadedSize) + "/"
                    + FileSizeFormater.formatSize(mTaskInfo.fileSize));
            mStateView.setText(mTaskInfo.getFormatSpeed(mUser == null ? false : mUser.isVip));
            mStateView.setTextColor(getResources().getColor(R.color.download_video_speed_color));
            mProgressView.setVisibility(View.VISIBLE);
        } else if (mTaskInfo.mTaskState == 3) {
            mSizeView.setText(FileSizeFormater.formatSize(mTaskInfo.fileSize));
            String strState = "";
            // A played_percent of 0 or less counts as not watched, so the finish time is shown
            // instead; taskFinishTime is taken in seconds and scaled to milliseconds for Date.
            if (mTaskInfo.played_percent <= 0) {
                java.text.DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                strState = dateFormat.format(new Date(mTaskInfo.taskFinishTime * 1000L));
            } else {
                strState = "观看至" + mTaskInfo.played_percent + "%";
            }

            mStateView.setText(strState);
            mStateView.setTextColor(getResources().getColor(R.color.download_video_speed_color));
            mProgressView.setVisibility(View.GONE);
        } else {
            mSizeView.setText(FileSizeFormater.formatSize(mTaskInfo.downloadedSize) + "/"
                    + FileSizeFormater.formatSize(mTaskInfo.fileSize));
            mStateView.setText(mTaskInfo.getStateName());
            mStateView.setTextColor(getResources().getColor(R.color.download_video_status_color));
            mProgressView.setVisibility(View.VISIBLE);
        }

        // Delete visibility is never changed here, and a state outside 0 to 4 leaves the four
        // buttons as previously set.
        switch (mTaskInfo.mTaskState) {

            case 4:
                mOpRetryView.setVisibility(View.VISIBLE);
                mOpPauseView.setVisibility(View.GONE);
                mOpPlayView.setVisibility(View.GONE);
                mOpStartView.setVisibility(View.GONE);
                break;

            case 3:
                mOpRetryView.setVisibility(View.GONE);
                mOpPauseView.setVisibility(View.GONE);
                mOpPlayView.setVisibility(View.VISIBLE);
                mOpStartView.setVisibility(View.GONE);
                break;

            case 2:
                mOpRetryView.setVisibility(View.GONE);
                mOpPauseView.setVisibility(View.GONE);
                mOpPlayView.setVisibility(View.GONE);
                mOpStartView.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 0:
                mOpRetryView.setVisibility(View.GONE);
                mOpPauseView.setVisibility(View.VISIBLE);
                mOpPlayView.setVisibility(View.GONE);
                mOpStartView.setVisibility(View.GONE);
                break;
        }
    }

    public TaskInfo getData() {
        return mTaskInfo;
    }

    @Override
    protected void onCheckStateChange(boolean isChecked) {
        // Swaps the checkbox image between its selected and normal drawables.
        mCheckedView.setImageResource(isChecked ? R.drawable.icon_edit_checkbox_selected
                : R.drawable.icon_edit_checkbox_normal);
    }

    @Override
    protected void onCheckModeChange(boolean isCheckMode) {
        // Check mode swaps the expand toggle for the checkbox, and leaving it swaps them back.
        mExpandView.setVisibility(isCheckMode ? View.GONE : View.VISIBLE);
        mCheckedView.setVisibility(isCheckMode ? View.VISIBLE : View.GONE);
    }
}
