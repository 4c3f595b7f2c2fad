/*
 * Shows one remote download task as a row in a multi-select list. bindData casts the item to
 * TaskPo and fills the name. It picks the size or progress line and the status label from the
 * task's state code, then sets the progress bar and the operation views. For waiting and
 * downloading tasks, the label also depends on RemoteDownLoadManager's online and storage-path
 * checks. The two check-mode overrides only switch the check box and the expand arrow, and the
 * widget fields they use come from RemoteTaskListHView$$ViewInjector.
 */
package com.cyvolio.video.business.download.remote;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.download.remote.data.TaskPo;
import com.cyvolio.video.business.download.remote.util.RemoteUtil;
import com.cyvolio.video.business.player.util.UrlUtil;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseMultiChoiceHolderView;
import com.cyvolio.video.support.widget.OperationView;

import java.math.BigDecimal;

public class RemoteTaskListHView extends BaseMultiChoiceHolderView {
    // 以下视图由 RemoteTaskListHView$$ViewInjector 注入
    TextView  textTaskName;
    TextView textTaskSpeed;
    TextView textTaskStatus;
    ImageView imgStatus;
    ImageView buttonArrow;
    CheckBox checkBox;
    ProgressBar taskProgress;
    View operateView;
    OperationView ovResumeOrPause;
    OperationView ovPlay;
    OperationView ovDelelte;

    /**
     * Kept so bindData can load the resume and pause strings from resources.
     */
    private Context mContext;
    public RemoteTaskListHView(Context context) {
        // Passes the row layout to the base holder, which owns the layout's views.
        super(context, R.layout.remote_task_list_item);
        mContext = context;
    }

    @Override
    protected void bindData(BasePo data, int position) {
        // The cast throws ClassCastException if the adapter supplies any BasePo that is not a
        // TaskPo.
        TaskPo remoteTaskInfo = (TaskPo) data;
        // Each clickable view carries the bound TaskPo as its tag, so code holding only the view
        // can recover the task it belongs to.
        imgStatus.setTag(remoteTaskInfo);
        checkBox.setTag(remoteTaskInfo);
        textTaskName.setText(remoteTaskInfo.name);
        // Both views are reset on every bind, so no visibility from an earlier binding of this
        // holder carries over.
        checkBox.setVisibility(View.INVISIBLE);
        imgStatus.setVisibility(View.GONE);
        /**等待中**/
        if (remoteTaskInfo.state == TaskPo.STATE_CODE_WAITING) {
            textTaskSpeed.setText(RemoteUtil.formatSize(remoteTaskInfo.size, 2));
            textTaskStatus.setText("等待中");
            // When the manager reports the downloader offline, the generic waiting label is
            // replaced by an offline label.
            if (!RemoteDownLoadManager.getInstance().isOnline()){
                textTaskStatus.setText("下载器不在线");
            }
        } else if (remoteTaskInfo.state == TaskPo.STATE_CODE_PAUSING
                || remoteTaskInfo.state == TaskPo.STATE_CODE_STOP) {
            /**暂停中**/
            String currentFileSize=RemoteUtil.formatSize((int)( remoteTaskInfo.size*(remoteTaskInfo.progress / 10000f)),2);
            String totalFileSize= RemoteUtil.formatSize(remoteTaskInfo.size, 2);
            // Scaling by 100 turns ten-thousandths into a percentage, so progress 5000 gives the
            // string "50.0".
            String remoteProgress = String.valueOf(remoteTaskInfo.progress/10000f *100);
            // Building the BigDecimal from the float's printed string keeps its visible digits,
            // and ROUND_FLOOR to two places turns "50.0" into 50.00 without rounding up.
            BigDecimal bigDecimalProgress = (new BigDecimal(remoteProgress)).setScale(2, BigDecimal.ROUND_FLOOR);
            textTaskSpeed.setText(currentFileSize+"/"+totalFileSize+"， "+bigDecimalProgress+"%");
            textTaskStatus.setText("暂停中");
        } else if (remoteTaskInfo.state == TaskPo.STATE_CODE_DOWNLOADING) {
            String currentFileSize= RemoteUtil.formatSize((int)( remoteTaskInfo.size*(remoteTaskInfo.progress / 10000f)),2);
            String totalFileSize= RemoteUtil.formatSize(remoteTaskInfo.size, 2);
            String remoteProgress = String.valueOf(remoteTaskInfo.progress/10000f *100);
            BigDecimal bigDecimalProgress = (new BigDecimal(remoteProgress)).setScale(2, BigDecimal.ROUND_FLOOR);
            textTaskSpeed.setText(currentFileSize+"/"+totalFileSize+"， "+bigDecimalProgress+"%");
            // speed is formatted with the same helper as sizes, and "/S" is appended to it as a
            // per-second rate.
            String speed = RemoteUtil.formatSize(remoteTaskInfo.speed, 2);
            textTaskStatus.setText(speed+"/S");
            // A downloading task that has no speed while the manager has no storage paths is
            // labelled as waiting for external storage instead of showing a zero rate.
            if (!RemoteDownLoadManager.getInstance().hasPaths()&&remoteTaskInfo.speed==0){
                textTaskStatus.setText("等待插入外接存储设备");
            }


        } else if (remoteTaskInfo.state == TaskPo.STATE_CODE_DOWNLOADCOMPLETE) {
            textTaskSpeed.setText(RemoteUtil.formatSize(remoteTaskInfo.size, 2));
            textTaskStatus.setText("下载完成");
        } else if (remoteTaskInfo.state == TaskPo.STATE_CODE_WAITING_DOWN_OFFLINE) {
            textTaskSpeed.setText(RemoteUtil.formatSize(remoteTaskInfo.size, 2));
            textTaskStatus.setText("待下载");
        } else if (remoteTaskInfo.state == TaskPo.STATE_CODE_FAIL_TO_CONNECT_SERVER) {
            textTaskSpeed.setText("服务器端未能成功创建到设备");
            textTaskStatus.setText("失败");
        } else if (remoteTaskInfo.state == TaskPo.STATE_CODE_FAIL) {
            textTaskSpeed.setText("");
            textTaskStatus.setText("下载失败");
        } else if (remoteTaskInfo.state == TaskPo.STATE_CODE_FAIL_TO_SEND_SERVER) {
            textTaskSpeed.setText("服务器端等待发往设备");
            textTaskStatus.setText("失败");
        } else if (remoteTaskInfo.state == TaskPo.STATE_CODE_UPLOAD){
            textTaskSpeed.setText("正在上传");
            textTaskStatus.setText("失败");
        } else if (remoteTaskInfo.state == TaskPo.STATE_CODE_WAITING_DOWN_DELETE) {
            textTaskSpeed.setText("任务将被删除");
            textTaskStatus.setText("失败");
        } else if (remoteTaskInfo.state == TaskPo.STATE_CODE_FAIL_NOT_SPACE){
            textTaskSpeed.setText("磁盘空间不足");
            textTaskStatus.setText("失败");
        }else if (remoteTaskInfo.state == TaskPo.STATE_CODE_FAIL_STORAGE_PATH_ERROR){
            textTaskSpeed.setText("存储路径错误");
            textTaskStatus.setText("失败");
        } else {
            // Any state code not matched above is shown raw in the row, next to an "unknown"
            // status.
            textTaskSpeed.setText("task.state=" + remoteTaskInfo.state);
            textTaskStatus.setText("未知");
        }


        // The raw ten-thousandths value goes straight to the bar, so a finished task fills the bar
        // only if the bar's max is 10000.
        taskProgress.setProgress(remoteTaskInfo.progress);
        // The play and resume/pause views follow UrlUtil.isPlayableUrl for the task's url.
        if (!UrlUtil.isPlayableUrl(remoteTaskInfo.url)){
            ovResumeOrPause.setVisibility(View.GONE);
            ovPlay.setVisibility(View.GONE);
        }else {
            ovResumeOrPause.setVisibility(View.VISIBLE);
            ovPlay.setVisibility(View.VISIBLE);
        }
        ovResumeOrPause.setVisibility(View.VISIBLE);
        /**状态是暂停还是开始**/
        if (remoteTaskInfo.state == TaskPo.STATE_CODE_PAUSING
                || remoteTaskInfo.state == TaskPo.STATE_CODE_STOP){
            // Paused and stopped tasks get the resume text and icon, and downloading tasks get
            // pause. A completed task hides the button, and any other state leaves the text and
            // icon as they were.
            ovResumeOrPause.setOperateText(mContext.getString(R.string.remote_operate_resume));
            ovResumeOrPause.setOperateDrawable(R.drawable.ic_my_minioption_continue);
        }else if (remoteTaskInfo.state == TaskPo.STATE_CODE_DOWNLOADING){
            ovResumeOrPause.setOperateText(mContext.getString(R.string.remote_operate_pause));
            ovResumeOrPause.setOperateDrawable(R.drawable.ic_my_minioption_pause);
        }else if (remoteTaskInfo.state == TaskPo.STATE_CODE_DOWNLOADCOMPLETE){
            ovResumeOrPause.setVisibility(View.GONE);
        }
        ovResumeOrPause.setTag(remoteTaskInfo);
        ovPlay.setTag(remoteTaskInfo);
        ovDelelte.setTag(remoteTaskInfo);

    }

    @Override
    protected void onCheckStateChange(boolean isChecked) {
        // Keeps the visible check box in step with the checked state passed in by the base holder.
        checkBox.setChecked(isChecked);
    }

    @Override
    protected void onCheckModeChange(boolean isCheckMode) {
        // In check mode, the arrow becomes INVISIBLE so it still holds its space and the check box
        // appears. Outside check mode, the check box is GONE.
        buttonArrow.setVisibility(isCheckMode ? View.INVISIBLE : View.VISIBLE);
        checkBox.setVisibility(isCheckMode ? View.VISIBLE : View.GONE);
    }

}
