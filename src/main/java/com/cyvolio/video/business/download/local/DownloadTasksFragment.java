/*
 * Shows the download tasks of one group and lets the user act on them. onCreate resolves the group
 * from the group_id argument and registers for EventBus events. refreshData rebuilds taskInfos
 * from the group's task records and the download manager's cached infos, and list positions from
 * taps and action buttons index into that list. Row taps and slide-out buttons pause, resume,
 * delete or play a task depending on its state. The add button runs two requests in turn, movie
 * detail and then episode list, whose results return through onEvent and, on success, go to the
 * selection screen.
 */
package com.cyvolio.video.business.download.local;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.video.business.detail.DetailFragment;
import com.cyvolio.video.business.detail.EpisodeListDTask;
import com.cyvolio.video.business.detail.MovieDetailDTask;
import com.cyvolio.video.business.detail.data.EpisodeListPo;
import com.cyvolio.video.business.detail.data.MovieDetailPo;
import com.cyvolio.video.business.download.manager.DownloadGroupManager;
import com.cyvolio.video.business.download.manager.DownloadGroupPo;
import com.cyvolio.video.business.download.manager.DownloadManager;
import com.cyvolio.video.business.download.manager.DownloadTaskPo;
import com.cyvolio.video.business.download.selection.DownloadDataTransfer;
import com.cyvolio.video.business.download.selection.DownloadSelectionActivity;
import com.cyvolio.video.business.player.PlayerLauncherHelper;
import com.cyvolio.video.business.unicom.bin.UnicomControll;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.framework.view.MultiChoiceHolderViewAdapter;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.util.ToastUtil;
import com.cyvolio.video.support.widget.slideexpandable.AbstractSlideExpandableListAdapter;
import com.cyvolio.video.support.widget.slideexpandable.ActionSlideExpandableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DownloadTasksFragment extends BaseDownloadTaskFragment {

    /**
     * Resolved in onCreate and read by refreshData, the add-button logic and both data requests.
     */
    private DownloadGroupPo group;
    private MovieDetailPo movieDetail;
    private EpisodeListPo episodeList;
    private DataTask movieDetailTask;
    private DataTask episodeListTask;
    private ProgressDialog loadingDialog;
    /**
     * Snapshot from the last refreshData; clicked positions are looked up here, so it has to line
     * up with what showData was given.
     */
    private List<TaskInfo> taskInfos = new ArrayList<TaskInfo>();
    private List<DownloadTaskPo> groupTasks = new ArrayList<DownloadTaskPo>();
    /**
     * Drops a second action click until 500 ms after the previous one; set on click and cleared by
     * a delayed post.
     */
    private boolean isOperating = false;

    @Override
    public void onCreate(Bundle savedIncetanceState) {
        super.onCreate(savedIncetanceState);
        downloadManager = DownloadManager.getInstance();
        downloadGroupManager = DownloadGroupManager.getInstance();
        String groupId = getArguments().getString("group_id");
        // With no group id the host activity is closed, group stays null and EventBus is not
        // registered.
        if(TextUtils.isEmpty(groupId)){
            getActivity().finish();
        }else{
            group = downloadGroupManager.getGroup(groupId);
            setTitle(group.getGroupName());
            // Registration is what lets the onEvent methods below receive detail, episode-list and
            // error results; onDestroy unregisters.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initViewProperty() {
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onViewReady() {
        setListAdapter(new TaskAdapter(getActivity()));
    }

    @Override
    public void onStart() {
        super.onStart();
        updateAddButtonVisibility();
        // The add button is looked up in this fragment's view each onStart; a click opens the
        // loading dialog, which starts the request chain.
        getView().findViewById(R.id.bt_add_new).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showLoadingDialog();
            }
        });
    }


    @Override
    public void onResume() {
        // Expanding or collapsing a row toggles the selected state of the title found through
        // itemView's parent, then schedules a refresh 10 seconds later.
        listView.setItemExpandCollapseListener(new AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener() {
            @Override
            public void onExpand(View itemView, int position) {
                TextView tv = (TextView) ((View) itemView.getParent()).findViewById(R.id.tv_title);
                if (tv != null) {
                    tv.setSelected(true);
                }
                refreshDelayed(10000L);
            }

            @Override
            public void onCollapse(View itemView, int position) {
                TextView tv = (TextView) ((View) itemView.getParent()).findViewById(R.id.tv_title);
                if (tv != null) {
                    tv.setSelected(false);
                }
                refreshDelayed(10000L);
            }

        });
        super.onResume();
        // These five ids are the slide-out buttons whose clicks arrive here with the row position.
        listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
            @Override
            public void onClick(final View itemView, View clickedView, int position) {
                if (isOperating)
                    return;
                isOperating = true;
                TaskInfo info = null;
                // A position outside taskInfos throws; the catch releases the guard and ignores
                // the click.
                try {
                    info = taskInfos.get(position);
                    if (info == null) {
                        isOperating = false;
                        return;
                    }
                } catch (Exception e) {
                    isOperating = false;
                    return;
                }

                switch (clickedView.getId()) {
                    case R.id.operate_retry:
                        // Retry and download both resume the task, only when UnicomControll's
                        // canDownload check passes for its URL; a failed resume is reported
                        // through resumeListener.
                        if (UnicomControll.getInstance().canDownload(getActivity(),info.mUrl, true)) {
                            downloadManager.resumeTask(getActivity(), info , resumeListener);
                        }
                        break;

                    case R.id.operate_pause:
                        downloadManager.pauseTask(info.mTaskId);
                        break;

                    case R.id.operate_delete:
                        downloadManager.deleteTask(info.mTaskId , true);
                        break;

                    case R.id.operate_download:
                        if (UnicomControll.getInstance().canDownload(getActivity(),info.mUrl, true)) {
                            downloadManager.resumeTask(getActivity(), info , resumeListener);
                        }
                        break;

                    case R.id.operate_play:
                        playTask(info);
                        break;
                }

                // Whatever the action, the row collapses and the list refreshes at once, while the
                // guard stays set for another 500 ms.
                listView.collapse();
                refresh(false);
                // 防止短时间内重复操作
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isOperating = false;
                    }
                }, 500);
            }
        }, R.id.operate_retry, R.id.operate_delete, R.id.operate_download, R.id.operate_play,R.id.operate_pause);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_download_tasks, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both pending requests are cancelled before this fragment stops receiving their events.
        cancelLoadTasks();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The add area is shown only for groups of type 1 outside multi-choice mode and is hidden in
     * multi-choice mode; other group types outside multi-choice keep their current visibility.
     */
    private void updateAddButtonVisibility() {
        if (getAdapter() == null || !getAdapter().isMultiChoiceMode()) {
            if(group.type == 1){
                extrasArea.setVisibility(View.VISIBLE);
            }
        } else {
            extrasArea.setVisibility(View.GONE);
        }
    }

    /**
     * Synchronized so overlapping refreshes run one after another. Tasks with no cached TaskInfo
     * are skipped, so the list can be shorter than the group's task records.
     */
    @Override
    protected synchronized void refreshData() {
        super.refreshData();
        List<TaskInfo> infos = new ArrayList<TaskInfo>();
        groupTasks = downloadGroupManager.getGroupTasks(group.group_id);
        for(DownloadTaskPo task:groupTasks){
            TaskInfo taskInfo = downloadManager.getCachedTaskInfo(task.task_id);
            if(taskInfo != null){
                // Example: last_play_time 300 and total_time 1200 give 300*100/1200 = 25; a
                // total_time of 0 gives 0 instead of dividing by zero, and the multiply is done in
                // long before the int cast.
                taskInfo.played_percent = task.total_time == 0L ? 0 : (int)((task.last_play_time * 100L)/task.total_time);
                infos.add(taskInfo);
            }
        }
        // A new list replaces the old one rather than being mutated, so click handlers see one
        // whole snapshot.
        taskInfos = infos;
        showData(infos);
    }

    @Override
    void deleteSelected() {
        for (BasePo task : getAdapter().getSelectedItems()) {
            downloadManager.deleteTask(((TaskInfo) task).mTaskId , true);
        }
        onSelectionChanged();
    }

    private void showLoadingDialog(){
        // Cancelling the dialog cancels both requests, so a late result does not go on to the
        // selection screen.
        loadingDialog = DialogUtil.createProgressDialog(getActivity(), null, "正在加载中",
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelLoadTasks();
                    }
                });
        loadingDialog.setCancelable(true);
        loadingDialog.show();

        // 请求详情数据
        requestMovieDetail();
    }

    /**
     * Runs from EventBus handlers too, so the toast is posted to the UI thread while the dismiss
     * runs on the calling thread.
     */
    private void onLoadFailed(){
        dismissLoadingDialog();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(getActivity(), "加载失败");
            }
        });
    }

    /**
     * The loaded detail and episode list are stored first so they are in place when the selection
     * activity starts.
     */
    private void onDataLoaded(){
        DownloadDataTransfer.setMovieDetail(movieDetail);
        DownloadDataTransfer.setEpisodeList(episodeList);
        DownloadSelectionActivity.startSelection(getActivity(),null);
        dismissLoadingDialog();
    }

    private void dismissLoadingDialog(){
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * First step of the add chain: a non-null detail starts the episode-list request with no movie
     * id, and null ends with a failure toast.
     */
    public void onEvent(MovieDetailPo movieDetailPo) {
        movieDetail = movieDetailPo;
        if(movieDetail == null){
            onLoadFailed();
        }else{
            // 请求选集数据
            requestEpisodeList((String)null);
        }
    }

    /**
     * Second step: a non-null episode list completes loading and opens selection, and null reports
     * failure.
     */
    public void onEvent(EpisodeListPo episodeListPo) {
        episodeList = episodeListPo;
        if(episodeList == null){
            onLoadFailed();
        }else{
            onDataLoaded();
        }
    }

    /**
     * An HTTP interface error event ends the loading with the failure toast.
     */
    public void onEvent(DetailFragment.HttpInterfaceErrorType httpInterfaceErrorType) {
        onLoadFailed();
    }

    private void requestMovieDetail() {
        MovieDetailDTask task = new MovieDetailDTask();
        // Detail is requested by group id, with LocalSpace as the statistics module id; the false
        // flag and trailing 0 go to MovieDetailDTask as given.
        task.configure(group.group_id, false, StatisticalReport.ModuleId.LocalSpace.getValue(), 0);
        movieDetailTask = createDataTask(task);
        movieDetailTask.execute();
    }

    private void requestEpisodeList(String cateStr) {
        EpisodeListDTask task = new EpisodeListDTask();
        task.setGroupId(group.group_id);
        task.setMovieId(cateStr);
        episodeListTask = createDataTask(task);
        episodeListTask.execute();
    }

    /**
     * The null checks let this run before either request has been created.
     */
    private void cancelLoadTasks() {
        if (movieDetailTask != null) {
            movieDetailTask.cancel();
        }
        if (episodeListTask != null) {
            episodeListTask.cancel();
        }
    }

    /**
     * Only a non-zero errno is shown, using the manager's error string as the toast text.
     */
    private DownloadManager.ResumeTaskListener resumeListener = new DownloadManager.ResumeTaskListener() {
        @Override
        public void onResumeResult(int errno, String errstr) {
            if(errno != 0)
                ToastUtil.showToast(getActivity(),errstr);
        }
    };

    @Override
    protected void onListItemClick(int position) {
        super.onListItemClick(position);
        TaskInfo info = taskInfos.get(position);
        switch (info.mTaskState) {
            case 0:
                downloadManager.pauseTask(info.mTaskId);
                break;
            case 1:
                downloadManager.pauseTask(info.mTaskId);
                break;
            case 2:
                if (UnicomControll.getInstance().canDownload(getActivity(),info.mUrl, true)) {
                    downloadManager.resumeTask(getActivity(), info, resumeListener);
                }
                break;
            case 3:
                playTask(info);
                break;
            case 4:
                if (UnicomControll.getInstance().canDownload(getActivity(),info.mUrl, true)) {
                    downloadManager.resumeTask(getActivity(), info, resumeListener);
                }
                break;

        }
        refresh(false);
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        updateAddButtonVisibility();
    }

    @Override
    protected void onSelectionChanged() {
        super.onSelectionChanged();
        updateAddButtonVisibility();
    }

    @Override
    protected void onEditModeExit() {
        super.onEditModeExit();
        try{
            getActivity().finish();
        }catch (Exception e){
        }
    }

    private void playTask(final TaskInfo info) {
        PlayerLauncherHelper.playLocalDownload(getActivity(), info);
    }

    /**
     * Multi-choice adapter whose rows are DownloadVideoHView holders.
     */
    private class TaskAdapter extends MultiChoiceHolderViewAdapter {

        public TaskAdapter(Context context) {
            super(context);
            setHolderViewClass(DownloadVideoHView.class);
        }
    }

}
