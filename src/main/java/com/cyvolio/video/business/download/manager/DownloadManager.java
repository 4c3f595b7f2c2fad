/*
 * Keeps the app's download tasks in step with the download engine and creates new ones, either in
 * the local engine or on a remote device through RemoteDownLoadManager. Task data flows from the
 * engine into the taskInfos cache through the IDownloadTasksListener callbacks; loadLocalTasks
 * clears that cache before asking the engine for its tasks, and callers receive list snapshots of
 * it. Creation runs in one CreateDownloadTask at a time: it fetches or takes a download URL,
 * applies the VIP rule for original-quality video, then calls createEngineTask or sends a remote
 * request, and reports through CreateDownloadTaskListener. Every network change pauses all tasks,
 * and a main-thread Handler debounces notification refreshes.
 */
package com.cyvolio.video.business.download.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.service.DownloadEngine;
import com.cyvolio.video.business.download.remote.RemoteDownLoadManager;
import com.cyvolio.video.business.download.remote.RemoteDownLoadManager.LoadCreateTaskListener;
import com.cyvolio.video.business.download.remote.data.CreateReqTasksPo;
import com.cyvolio.video.business.download.remote.data.CreateReqTasksPo.ReqTaskPo;
import com.cyvolio.video.business.download.remote.data.CreateResTasksPo;
import com.cyvolio.video.business.download.remote.data.DevicePo;
import com.cyvolio.video.business.download.request.BaseDownloadUrlResponsePo;
import com.cyvolio.video.business.download.request.BaseDownloadUrlResponsePo.DownloadUrlPo;
import com.cyvolio.video.business.download.request.DownloadUrlRequestUtils;
import com.cyvolio.video.business.download.selection.DownloadDataTransfer;
import com.cyvolio.video.business.download.selection.DownloadSelectionActivity;
import com.cyvolio.video.business.download.selection.RemoteDevicePartPo;
import com.cyvolio.video.business.mine.pay.ui.VipPrivilegeFragment;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.share.util.GenerateKankanUrl;
import com.cyvolio.video.business.unicom.bin.NetChangeFilter;
import com.cyvolio.video.business.unicom.bin.NetChangeFilter.OnNetChangeLinstener;
import com.cyvolio.video.business.unicom.bin.OnNetWarnDialogClickLisener;
import com.cyvolio.video.business.unicom.bin.UnicomControll;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.framework.logging.Logger;
import com.cyvolio.video.support.manager.PreferenceManager;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.statistics.StatisticalReport.ModuleId;
import com.cyvolio.video.support.util.DbUtil;
import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理：本地下载与远程下载
 */
public class DownloadManager {
	Logger logger = Logger.getLogger(DownloadManager.class);
    /**
     * Set once by initInstance; getInstance returns null until then.
     */
    private static DownloadManager instance;
    /**
     * Used to register the connectivity receiver, resolve play URLs and start the selection
     * activity.
     */
    private Context context;
    
    /**
     * The creation in flight; while non-null, new createDownloadTask calls are turned away.
     * onPostExecute or cancelCreateTask clears it.
     */
    private CreateDownloadTask createTask;
    
    /**
     * Cached engine; read it through engine(), which swaps in a newer instance and attaches
     * taskListener to it.
     */
    private DownloadEngine engine;
    private DownloadGroupManager groupManager;
    
    /**
     * Field initializers such as taskListener, taskInfos and handler run before this body, so
     * engine() can attach the listener here. If the engine isn't up yet the field stays null and
     * the next engine() call retries.
     */
    private DownloadManager(Context context) {
    	this.context = context;
        engine();
        
        //下载任务分组
        groupManager = DownloadGroupManager.getInstance();

        // 网络变化时在后台暂停所有任务
        netChangeFilter = new NetChangeFilter(this.context);
        // All four callbacks do the same thing: pause every task, whatever the new network is.
        netChangeFilter.setOnNetChangeListener(new OnNetChangeLinstener() {
            @Override
            public void onWifi() {
                pauseAllInBackground();
            }

            @Override
            public void onMobile() {
                pauseAllInBackground();
            }

            @Override
            public void onDisconnected() {
                pauseAllInBackground();
            }

            @Override
            public void onUnicomProvince() {
                pauseAllInBackground();
            }

            private void pauseAllInBackground() {
                // pauseAllTasks reloads the whole task list from the engine, so it runs on its own
                // thread rather than the caller's.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        pauseAllTasks();
                    }
                }.start();
            }
        });
        
        // Connectivity broadcasts only prompt netChangeFilter to re-check the network; the
        // callbacks above fire from that check.
        networkReceiver = new NetworkReceiver();
        this.context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The download service's engine. The application starts the service and the engine comes up
     * with it a little later, so it is looked up on use; this manager listens to it once it is.
     */
    private DownloadEngine engine() {
        // When getInstance gives null, the earlier engine is returned, which is null before the
        // first successful lookup.
        DownloadEngine current = DownloadEngine.getInstance();
        // The listener is attached once per new engine instance, not on every lookup.
        if (current != null && current != engine) {
            engine = current;
            engine.setTasksListener(taskListener);
        }
        return engine;
    }

    public static DownloadManager initInstance(Context context) {
        // Later calls ignore their context and return the first instance.
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }
    
    public static DownloadManager getInstance() {
        return instance;
    }

    //查询一个任务的信息
    public synchronized TaskInfo queryTaskInfo(int taskId) {
        // The return value is unused; the task is read back from the engine's mSystemPlayTaskInfo
        // field, and the id check returns null when that field doesn't hold this task.
        engine().getTaskInfoByTaskId(taskId);
        TaskInfo sysTaskInfo = engine().mSystemPlayTaskInfo;
        if (sysTaskInfo.mTaskId == taskId) {
            refreshTaskInfo(sysTaskInfo);
            // The engine's own field object is handed back, not a copy made here.
            return sysTaskInfo;
        } else {
        	return null;
        }
    }
    
    public synchronized TaskInfo getCachedTaskInfo(int taskId) {
    	// Reads only the cache filled by the listener callbacks, so an id not reported since the
    	// last load gives null.
    	TaskInfo info = taskInfos.get(taskId);
    	refreshTaskInfo(info);
    	return info;
    }
    
    // 下载中的任务从离线任务中补充速度和已下载大小
    private void refreshTaskInfo(TaskInfo info) {
        // State 1 is the running state (getSortedTasks treats it as downloading); tasks in other
        // states keep the values they came with.
        if (info != null && info.mTaskState == 1) {
            // The offline task is looked up with the task's own id, the same id createEngineTask
            // passes to createLxTaskByCid.
            TaskInfo lxTaskInfo = engine().getLxTaskInfoByLxId(info.mTaskId);
            if (lxTaskInfo != null) {
                info.mDownloadSpeedFromLX = lxTaskInfo.mDownloadSpeedFromLX;
                info.mDownloadSpeed = lxTaskInfo.mDownloadSpeed;
                info.downloadedSize = lxTaskInfo.downloadedSize;
            }
        }
    }
    
    /**
     * 加载所有本地任务
     */
    public synchronized List<TaskInfo> loadLocalTasks() {
    	// Clearing first drops tasks the engine no longer reports; onTaskLoaded puts each reported
    	// task back.
    	taskInfos.clear();
        // Without an engine nothing is loaded and an empty list comes back; res is only logged.
        int res = engine() == null ? -1 : engine().getAllLocalTasks();
        logger.info("getAllLocalTasks res:" + res);
        return snapshotTasks();
    }
    
    /**
     * True only inside refreshLocalTasks; it tells onTaskLoaded to compare each loaded task with
     * dbTasks.
     */
    private boolean loadingFromDb;
    private List<DownloadTaskPo> dbTasks;
    
    /**
     * 加载本地任务，并为数据库中没有记录的任务补充分组
     */
    public synchronized void refreshLocalTasks() {
    	// Both fields are set before loading and reset after, so the group fill-in applies only to
    	// tasks reported during this call.
    	loadingFromDb = true;
    	dbTasks = DbUtil.queryAll(DownloadTaskPo.class);
    	loadLocalTasks();
    	dbTasks = null;
    	loadingFromDb = false;
    }
    
    /**
     * Task cache keyed by engine task id; written by loadLocalTasks and both listener callbacks.
     */
    private SparseArray<TaskInfo> taskInfos = new SparseArray<TaskInfo>();
    
    /**
     * 给内容层提供快照
     */
    private List<TaskInfo> snapshotTasks() {
    	// SparseArray keeps keys sorted, so the list comes out in ascending task-id order. Later
    	// cache changes don't alter the list, though the TaskInfo objects in it are the cached
    	// ones.
    	List<TaskInfo> taskInfos = new ArrayList<TaskInfo>();
    	for(int i=0; i<this.taskInfos.size(); i++) {
    		taskInfos.add(this.taskInfos.valueAt(i));
    	}
    	return taskInfos;
    }
    
    // 暂停任务
    public int pauseTask(int taskId) {
        return engine().pauseTask(taskId);
    }

    public interface ResumeTaskListener {
    	void onResumeResult(int resultCode, String msg);
    }
    
    /**
     * Without an activity the resume skips the Unicom order check; with one, it starts only after
     * the user confirms, and a cancel leaves the listener uncalled.
     */
    public void resumeTask(final Activity activity, final TaskInfo taskInfo, final ResumeTaskListener listener) {
        if (activity == null) {
            new ResumeTask(taskInfo, listener).execute();
        } else {
            UnicomControll.getInstance().checkOrderPlay(activity, new OnNetWarnDialogClickLisener() {
                @Override
                public void onConfirm() {
                    new ResumeTask(taskInfo, listener).execute();
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * 删除任务
     */
    public int deleteTask(int taskId, boolean deleteFlie) {
        // 删除引擎中的任务，成功后删除分组记录
        TaskInfo taskInfo = queryTaskInfo(taskId);
        // taskInfo was read before the engine delete. The notification refresh is scheduled
        // whatever the result, and the group record is removed only when the engine returns 0.
        int ret = engine().deleteTask(taskId, deleteFlie);
        scheduleNotifyUpdate();

        if (ret == 0) {
            groupManager.removeTask(taskInfo);
        }
        return ret;
    }
    
    /**
     * 创建下载任务
     */
    public void createDownloadTask(DownloadVideoInfoPo videoInfo, CreateDownloadTaskListener listener) {
        // Only one creation runs at a time; a second call gets code 1 at once and starts nothing.
        if (createTask != null) {
        	if(listener != null)
        		listener.onCreateResult(1, "正在创建下载任务");
        	return;
        }
        // Null device data sends doInBackground down the local engine path.
        createTask = new CreateDownloadTask(videoInfo, listener,null, null);
        createTask.execute();
    }
    /**
     * 远程创建下载任务
     * @param videoInfo 视频信息
     * @param devicePo 远程设备信息
     * @param remoteDevice 远程下载信息
     * @param listener
     */
    public void createDownloadTaskOnDevice(DownloadVideoInfoPo videoInfo, DevicePo devicePo, RemoteDevicePartPo remoteDevice,CreateDownloadTaskListener listener) {
        if (createTask != null) {
        	if(listener != null)
        		listener.onCreateResult(1, "正在创建下载任务");
        	return;
        }
        // A device whose pid is empty still falls back to the local path.
        createTask = new CreateDownloadTask(videoInfo, listener, devicePo, remoteDevice);
        createTask.execute();
    }
    /**
     * 显示迅雷会员特权的dialog
     * @param activity
     */
    private void showVipDialog(final Activity activity){
    	// Called from doInBackground, so the dialog is built on the main looper through handler.
    	handler.post(new Runnable(){

			@Override
			public void run() {
				DialogUtil.createDialog(activity, "迅雷会员特权",
						"开通迅雷会员，即可下载原始视频。更多会员特权，请点击了解详情。", "以后再说",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				},
				"了解详情",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						Bundle toVipPriBundle = new Bundle();
						toVipPriBundle.putString("referfrom",
							"YBA-019");
						SharedFragmentActivity.startFragmentActivity(
							activity, VipPrivilegeFragment.class,
							toVipPriBundle);
					}
				}).show();
			}
		});
    }
    
    /**
     * Returns 0 on success, -100 when the play URL can't be resolved (before any engine call and
     * without a report here), or the engine's error code, which getErrorMessage turns into text.
     */
    private int createEngineTask(DownloadUrlPo urlPo, DownloadVideoInfoPo videoInfo) {
        // isXv is false here, so the name becomes the base name plus the resolution's short name,
        // ending in .mp4 when initVideoType is 1 and .flv otherwise.
        String fileName = buildDownloadFileName(videoInfo.fileName, urlPo, false, videoInfo.initVideoType == 1);
        // 路径获取
        String downloadPath = engine().getDownloadPath();
        int downloadEngineRes;
        DownloadGroupPo groupPo = videoInfo.group;
        String url = UnicomControll.getInstance().resolvePlayUrl(context, urlPo.vod_url, null);
        if (TextUtils.isEmpty(url)) {
            return -100;
        } else {
            int taskId;
            // the engine thread also writes mTaskId: the id is read under the engine's lock
            synchronized (engine().mTaskInfo) {
                downloadEngineRes = engine().createTaskByUrl(url, downloadPath, fileName, "", false, false, urlPo.file_size, videoInfo.postUrl, 1, urlPo.cid,
                        urlPo.vod_url, urlPo.gcid);
                taskId = engine().mTaskId;
            }
            logger.info("downloadEngineRes:" + downloadEngineRes);
            
            // 统计报错码
            StatisticalReport.getInstance().reportXzdsj(downloadEngineRes, videoInfo.moduleId, urlPo.gcid, urlPo.cid, urlPo.file_size,fileName, urlPo.getResolutionType().getValue(), 0);
            
            if (downloadEngineRes == 0) {
                // The group from videoInfo.group is created before the new task is added to it
                // below.
                groupManager.createGroup(groupPo.group_id, groupPo.title, groupPo.poster, groupPo.type);

                // taskId is the id of the task that createTaskByUrl just made.
                TaskInfo taskInfo = queryTaskInfo(taskId);
                
                // 原始视频下载
                if(downloadEngineRes == 0 
            		&& urlPo.resolution_type == ResolutionType.PN.getValue()){
                	// Original-quality downloads also get an offline (Lx) task, made with the
                	// user's session when logged in and keyed by the new task's id.
                	UserPo user = UserManager.getInstance().getUser();
                	if(user != null){
                		engine().setUserInfo(user.userID, user.userName, user.userName, user.vipLevel, user.sessionID, user.jumpKey);
                	}
                    engine().createLxTaskByCid(taskInfo.cid, taskInfo.gcid, taskInfo.mFileName, taskInfo.fileSize,taskInfo.mTaskId);
                }
                
                // The notification refresh is scheduled before the task joins its group.
                scheduleNotifyUpdate();
                groupManager.addTask(taskInfo, groupPo.group_id, videoInfo.extraInfo);
            }
        }
        return downloadEngineRes;
    }

    public String getErrorMessage(int error) {

        String msg;
        // -100 comes from createEngineTask; the other cases match codes returned by the engine.
        switch (error) {
        case 102409:
        case 102416:
        	msg = "该视频已存在！";
            break;
        case 3173: // 磁盘空间不足
            msg = "创建任务失败,磁盘空间不足";
            break;
        case 13:
            // Code 13 reads differently by SD state: mounted means an SD error, unmounted means no
            // card.
            if (isSdCardMounted())
                msg = "创建任务失败,SD卡错误,无法下载！";
            else
                msg = "SD卡不存在，无法下载！";
            break;
        case -100:
            msg = "网络环境较差，获取免流量套餐信息失败，建议您稍后重试。";
            break;

        case 1928:
            msg = "创建任务失败,不支持文件大于4G";
            break;
        case 23233:
            msg = "抱歉，该视频暂不支持下载，请尝试其他视频";
            break;
        default:
            msg = "创建任务失败！";
            break;
        }
        return msg;
    }

    /**
     * 获取活动任务数量
     */
    public int getActiveTaskCount() {
    	// Counts running and waiting tasks only. Each call reloads the whole task list from the
    	// engine, clearing and refilling the cache.
    	List<TaskInfo> tasks = getSortedTasks();
    	return tasks.size();
    }
    
    // 下载中的任务在前，等待中的任务在后
    private List<TaskInfo> getSortedTasks(){
    	// Tasks in states other than 0 and 1, such as 3 and 4 seen in taskListener, are left out.
    	List<TaskInfo> tempList = loadLocalTasks();
        List<TaskInfo> runingTask = new ArrayList<TaskInfo>(); // 下载中的任务
        List<TaskInfo> waitingTask = new ArrayList<TaskInfo>();// 等待中的任务
        for (TaskInfo info : tempList) {
        	switch (info.mTaskState) {
        	case 0:  waitingTask.add(info); break;
        	case 1:  runingTask.add(info); break;
        	}
        }
        
        // Within each group the order stays ascending by task id, as the snapshot gives it.
        runingTask.addAll(waitingTask);
        
        return runingTask;
    }

    /**
     * 取消正在创建的下载任务
     */
    public void cancelCreateTask(CreateDownloadTaskListener listener) {
        // Marking the listener cancelled silences the running task's notifyListener; clearing
        // createTask lets a new creation start while the old AsyncTask finishes in the background.
        if (listener != null) {
        	listener.cancel();
        }
        createTask = null;
    }
    /**
     * 暂停所有任务
     */
    public void pauseAllTasks() {
        // Every reported task is paused, whatever its state.
        for (TaskInfo taskInfo : loadLocalTasks()) {
            pauseTask(taskInfo.mTaskId);
        }
    }
    // 暂存正在下载的任务
    public void stashRunningTasks() {
    	//获取正在下载任务
        List<TaskInfo> taskInfos = getSortedTasks();
        // Ids are space-separated with a trailing space; tasks 12 and 15 give "12 15 ".
        StringBuilder ids = new StringBuilder();
        // With no running or waiting task nothing is written, so a stash saved earlier stays.
        if (taskInfos != null && taskInfos.size() > 0) {
            for (TaskInfo taskInfo : taskInfos) {
                pauseTask(taskInfo.mTaskId);
                ids.append(taskInfo.mTaskId + " ");
            }
            
            PreferenceManager.putString("stash_download_task", ids.toString());
        }
    }

    // 是否有暂存的任务
    public boolean hasStashedTasks() {
        // Any non-empty stored string counts; clearStashedTasks stores null.
        String task = PreferenceManager.getString("stash_download_task", null);
        if (TextUtils.isEmpty(task)) {
            return false;
        } else {
            return true;
        }
    }
    // 设置为空
    public void clearStashedTasks() {
        PreferenceManager.putString("stash_download_task", null);
    }
    
    // 继续下载所有暂存的任务
    public void resumeStashedTasks(Activity activity) {
        String stashId = PreferenceManager.getString("stash_download_task", null);
        if (!TextUtils.isEmpty(stashId)) {
            // String.split drops trailing empty strings, so "12 15 " yields ["12", "15"]; a part
            // that isn't a number makes parseInt throw.
            String[] taskIds = stashId.split(" ");
            List<TaskInfo> loadLocalTasks = new ArrayList<TaskInfo>();
            for (String taskId : taskIds) {
                TaskInfo taskInfo = queryTaskInfo(Integer.parseInt(taskId));
                // Ids the engine no longer knows give null and are skipped.
                if (taskInfo != null) {
                    loadLocalTasks.add(taskInfo);
                }
            }

            for (TaskInfo taskInfo : loadLocalTasks) {
                // A task is resumed only when UnicomControll allows its URL; with a non-null
                // activity resumeTask may still ask the user to confirm.
                if (UnicomControll.getInstance().canDownload(activity, taskInfo.mUrl, false)) {
                	resumeTask(activity, taskInfo, null);
                }
            }
            // The stash is cleared even when tasks were skipped.
            PreferenceManager.putString("stash_download_task", null);
        }
    }
    
    /**
     * 本地任务状态变化回调
     */
    private IDownloadTasksListener taskListener = new IDownloadTasksListener() {
    	
    	@Override
        public void onTaskStateChanged(int taskId, int taskState, int errorCode, String fileName, String savePath) {
    		logger.info("onTaskStateChanged  task_id:" + taskId + ", task_state:" + taskState 
        				+ ", fail_code:" + errorCode + ", file_name:" + fileName + ", file_path:" + savePath);
    		
    		// queryTaskInfo takes the manager lock itself; the cache is then updated under that
    		// lock, and a task the engine no longer finds is removed from it.
    		TaskInfo taskInfo = queryTaskInfo(taskId);
    		synchronized (DownloadManager.this) {
    			if(taskInfo != null){
    				taskInfos.put(taskId, taskInfo);
    			} else {
    				taskInfos.remove(taskId);
    			}
    		}
    		
            // State 3 is completion: when it leaves no running or waiting task, the notification
            // is removed; any other change schedules a refresh. getActiveTaskCount reloads every
            // task here.
            if (taskInfo != null && taskInfo.mTaskState == 3 && getActiveTaskCount() == 0) {
                // 没有正在下载任务，取消任务栏下载通知
                DownloadNotificationManager.getInstance().cancelNotification();
            } else {
                // 延迟刷新下载通知
                scheduleNotifyUpdate();
            }

    		if(taskInfo != null){
    			// Completions are reported with result 0 and resolution -1; failures with the
    			// engine's error code and a resolution value parsed from the file name.
    			switch(taskInfo.mTaskState){
    			case 3: // 下载完成
    				StatisticalReport.getInstance().reportXzdsj(0, ModuleId.Default, taskInfo.gcid,
    						taskInfo.cid, taskInfo.fileSize, taskInfo.mFileName, -1, 1);
    		        break;
    			case 4: // 下载失败
    				StatisticalReport.getInstance().reportXzdsj(errorCode, ModuleId.Default, taskInfo.gcid,
    						taskInfo.cid, taskInfo.fileSize, taskInfo.mFileName,parseResolutionValue(taskInfo.mFileName), 2);
    				break;
    			}
    		}
        }

		@Override
		public void onTaskLoaded(TaskInfo taskinfo) {
			//任务状态为下载中的 获取任务下载速率
			refreshTaskInfo(taskinfo);
			// Keyed by task id, so a task reported twice keeps the last object.
			taskInfos.put(taskinfo.mTaskId, taskinfo);
			// Only during refreshLocalTasks: a task with no DownloadTaskPo row of the same id is
			// added to the type-5 group with no extra info.
			if(loadingFromDb && dbTasks != null){
				boolean find = false;
				for(DownloadTaskPo po : dbTasks){
					if(po.task_id == taskinfo.mTaskId){
						find = true;
						break;
					}
				}
				// 数据库中没有记录的任务补充分组记录
				if(!find){
					DownloadGroupPo groupPo = groupManager.getGroupByType(5);
					groupManager.addTask(taskinfo, groupPo.group_id, null);
				}
			}
		}
    	
    };
    
    private void scheduleNotifyUpdate() {
        // Debounce: each call drops the pending update and restarts the 500 ms wait, so calls at
        // 0, 200 and 400 ms give one update at about 900 ms.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 500);
    }

    // 延迟刷新下载通知
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper whatever thread sent the message; what 1 is the only message
        // handled.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                DownloadNotificationManager.getInstance().updateNotification();
                break;
            }
        }
    };

    /**
     * Code 0 means success, 1 failure with a message, 2 handed off to the selection screen.
     * CreateDownloadTask checks the cancelled flag before each callback; activity is used only for
     * the VIP dialog and may be null.
     */
    public abstract static class CreateDownloadTaskListener {
    	private boolean cancelled = false;
    	private Activity activity;
    	public CreateDownloadTaskListener(Activity activity){
    		this.activity = activity;
    	}
        /**
         * 
         * @param code
         *            0 成功 1 失败 2 选择分辨率
         * @param message
         */
        public abstract void onCreateResult(int code, String message);
        /**
         * Private, yet reachable from DownloadManager since this is a nested class; onPostExecute
         * resets the field directly.
         */
        private void cancel(){
        	cancelled = true;
        }
        boolean isCancelled(){
        	return cancelled;
        }
    }



    private NetChangeFilter netChangeFilter;

    private NetworkReceiver networkReceiver;

    private class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent is ignored; checkNetwork reads the current state through the manager's
            // context.
            netChangeFilter.checkNetwork(DownloadManager.this.context);
        }
    }
    
    /**
     * Resumes on a background thread and hands the engine result to the listener on the main
     * thread.
     */
    private class ResumeTask extends AsyncTask<Void, Void, Integer> {

    	private TaskInfo taskInfo;
    	private ResumeTaskListener listener;

        ResumeTask(TaskInfo taskInfo, ResumeTaskListener listener) {
            this.taskInfo = taskInfo;
            this.listener = listener;
        }
        
        @Override
        protected Integer doInBackground(Void... params) {
        	int result = resumeInBackground(params);
        	return result;
        }
        
        @Override
        protected void onPostExecute(Integer result) {
        	notifyResult(result);
        }

        protected Integer resumeInBackground(Void... params) {
            // On a non-zero result a Thunder URL is rebuilt from unicom_o_url and retried with
            // resumeTaskByUrl; the task's URL is replaced only when that retry returns 0. Other
            // URLs keep the first result.
            int ret = engine().resumeTask(taskInfo.mTaskId);
            if (ret != 0) {
                // 恢复失败时用联通原始地址重新生成链接再试
                if (UnicomControll.getInstance().isThunderUrl(taskInfo.mUrl)) {
                    String newUrl = "";
                    String oldUrl = taskInfo.unicom_o_url;
                    if (!TextUtils.isEmpty(oldUrl)) {
                        newUrl = UnicomControll.getInstance().resolvePlayUrl(context, oldUrl, taskInfo.mFileName);
                        if (!TextUtils.isEmpty(newUrl)) {
                            ret = engine().resumeTaskByUrl(newUrl, taskInfo.mTaskId);
                            if (ret == 0) {
                                taskInfo.mUrl = newUrl;
                            }
                        }
                    }
                }
            }
            // Each attempt is reported once, with the final result.
            StatisticalReport.getInstance().reportXzdsj(ret, ModuleId.LocalSpace, taskInfo.gcid,
            		taskInfo.cid, taskInfo.fileSize, taskInfo.mFileName, -1, 3);
            return ret;
        }
        
        protected void notifyResult(Integer result){
        	if(listener != null){
        		// The message is looked up for every result; 0 has no case in getErrorMessage and
        		// gets the default text, so listeners must go by the code.
        		listener.onResumeResult(result, getErrorMessage(result));
        	}
        }
    }
    
    /**
     * Runs the creation flow in doInBackground; results reach the listener from that background
     * thread, or from RemoteDownLoadManager's callback for remote tasks.
     */
    private class CreateDownloadTask extends AsyncTask<Void, Void, Void>{
    	private DownloadVideoInfoPo videoInfo;
    	
    	private CreateDownloadTaskListener listener;
        private DevicePo devicePo;
        private RemoteDevicePartPo devicePart;
    	CreateDownloadTask(DownloadVideoInfoPo videoInfo, CreateDownloadTaskListener listener, DevicePo devicePo, RemoteDevicePartPo devicePart){
    		this.videoInfo = videoInfo;
    		this.listener = listener;
    		this.devicePo = devicePo;
    		this.devicePart = devicePart;
    	}
    	
    	@Override
    	protected Void doInBackground(Void... params) {
            DownloadUrlPo urlPo = null;
            // With from 3 the URL comes with videoInfo and no request is made.
            if(videoInfo.from == 3){
            	urlPo = videoInfo.downloadUrl;
            } else {
                BaseDownloadUrlResponsePo requestPo = DownloadUrlRequestUtils.requestDownloadUrl(videoInfo);
                // A cancel during the request ends the task with no callback.
                if(listener != null && listener.isCancelled()){
                	return null;
                }

                // 请求失败
                if (requestPo == null) {
                	notifyListener(
                    		1, "下载链接请求失败");
                	return null;
                }

                if (requestPo.isSuccess()) {
                    // 未指定清晰度时跳转到下载选择界面
                    if (videoInfo.from == 2 
                    		&& videoInfo.type == null) {
                        // With from 2 and no chosen resolution, the response and videoInfo are
                        // parked in DownloadDataTransfer for DownloadSelectionActivity, and the
                        // listener gets code 2 instead of a task.
                        DownloadDataTransfer.setDownloadResponse(requestPo);
                        DownloadDataTransfer.setVideoInfo(videoInfo);

                        DownloadSelectionActivity.startSelectionNewTask(DownloadManager.this.context, null);

                        notifyListener(
                        		2,"选择下载");
                        
                        return null;
                    }

                    // 获取对应清晰度的下载地址
                    urlPo = DownloadUrlRequestUtils.selectDownloadUrl(requestPo, videoInfo.type);

                    // No URL for the requested type ends with failure code 1.
                    if (urlPo == null) {
                    	notifyListener(
                        		1, "获取下载地址失败");

                        return null;
                    }
                } else {
                    // 返回码处理
                	notifyListener(
                    		1, requestPo.getRetDescription());
                    return null;
                }
            }
            
            // 原画下载可以提前进行原画地址的生成
            if(urlPo.getResolutionType()==ResolutionType.PN){
            	// Original quality needs a VIP user; otherwise the dialog is shown when the
            	// listener has an activity, and no result is sent.
            	UserPo user = UserManager.getInstance().getUser();
            	// 非会员不能下载原画
            	if(user == null || !user.isVip){
                	if(listener != null && listener.activity != null)
                		showVipDialog(listener.activity);
                	return null;
            	}
            	urlPo.vod_url = Uri.decode(urlPo.vod_url);
                if(TextUtils.isEmpty(urlPo.vod_url) || urlPo.vod_url.startsWith("bt://")){
                	urlPo.vod_url = GenerateKankanUrl.generate(urlPo.gcid, urlPo.cid, videoInfo.fileName, urlPo.file_size);
                }
                if(urlPo.vod_url==null){
                    urlPo.vod_url = "null";
                }
            }
            // A device with a pid gets the task; otherwise it is created in the local engine.
            if(devicePo == null || TextUtils.isEmpty(devicePo.pid)) {
            	int engineResult = createEngineTask(urlPo,videoInfo);
            	if(engineResult == 0) {
            		if(videoInfo.type == null) {
            			notifyListener(
                    		0, "下载成功");
            		}else{
            			// A fallback format is announced from the two video types: lastVideoType 0
            			// and initVideoType 1 give "FLV格式不存在，自动转为MP4格式下载".
            			if(videoInfo.lastVideoType!=-1){
            				notifyListener(
                    		0, 
                    		(videoInfo.lastVideoType==1?"MP4":"FLV")
                    		+"格式不存在，自动转为"+(videoInfo.initVideoType==1?"MP4":"FLV")+"格式下载");
            			}else{
	            			// When the URL's resolution differs from the requested type, the
	            			// message names both, still with code 0.
	            			if(urlPo.getResolutionType().equals(videoInfo.type))
	                    		notifyListener(
	                        		0, "下载成功");
	                    	else
	                    		notifyListener(
	                        		0, "暂无" + 
	                        		videoInfo.type.getDisplayName() + "版本，已添加" + urlPo.getResolutionType().getDisplayName() + "版本");
            			}
            		}
            		
            	} else {
            		notifyListener(
            				1, getErrorMessage(engineResult));
            	}
            	// createEngineTask reports every result from the engine. -100 never reached the
            	// engine, so it is reported here.
            	if(engineResult == -100) {
            		StatisticalReport.getInstance().reportXzdsj(engineResult, videoInfo.moduleId, videoInfo.gcid, videoInfo.cid, 
            			videoInfo.fileSize, videoInfo.fileName, urlPo.getResolutionType().getValue(),0);
            	}
            } else {
                String title = devicePart.name;
                String fileName = buildDownloadFileName(videoInfo.fileName, urlPo, false, videoInfo.initVideoType == 1);

                // 未指定下载目录时使用默认目录
                if(title==null||title.trim().equals("")){
                	// An empty folder name defaults to C:/.
                	title = "C:/";
                }
                
                // TDDOWNLOAD is appended with one slash: "C:/" gives "C:/TDDOWNLOAD", "D:/movies"
                // gives "D:/movies/TDDOWNLOAD".
                if(title != null && title.endsWith("/")){
                	title = title +"TDDOWNLOAD";
                }else{
                	title = title +"/TDDOWNLOAD";
                }
                          
                final CreateReqTasksPo reqTasksPo = new CreateReqTasksPo();
                reqTasksPo.path = title;
                
                List<ReqTaskPo> reqTasks = new ArrayList<ReqTaskPo>();
                ReqTaskPo urlTasks = new ReqTaskPo();
                urlTasks.name = fileName;
                urlTasks.url  = urlPo.vod_url;
                // Only name and URL describe the remote task; gcid and cid are sent empty.
                urlTasks.gcid = "";
                urlTasks.cid  = "";
                reqTasks.add(urlTasks);
                
                reqTasksPo.tasks = reqTasks;
                final String oid = devicePo.pid;
                
                DataTask task = new DataTask(null);
                // The result arrives in onLoaded, possibly after onPostExecute has cleared
                // createTask; it still passes notifyListener's cancel check.
                RemoteDownLoadManager.getInstance().createTasks(task, new LoadCreateTaskListener() {
                    @Override
                    public void onLoaded(final CreateResTasksPo createResTasksPo) {
                    	if(createResTasksPo != null && createResTasksPo.rtn == 0) {
                    		notifyListener(
                            		0, "已添加到下载列表");
                        } else {
                        	notifyListener(
                            		1, "添加失败");
                        }
                    }
                }, oid, reqTasksPo);
            }

    		return null;
    	}
    	
    	@Override
    	protected void onPostExecute(Void result) {
    		super.onPostExecute(result);
    		// After a cancel, a newer creation may own createTask; this one then leaves it and its
    		// listener alone.
    		if(createTask != null && createTask != this){
    			return;
    		}
    		try{
    			// Resets the cancel flag so the listener can be reused; a null listener throws
    			// here and the catch lets createTask still be cleared.
    			listener.cancelled = false;
    		}catch(Exception e){
    		}
    		createTask = null;
    	}
    	
    	private void notifyListener(int code, String msg){
    		// Null or cancelled listeners get nothing.
    		if(listener == null || listener.isCancelled()){
    			return;
    		}
    		listener.onCreateResult(code, msg);
    	}
    }
    
    private boolean isSdCardMounted(){
    	// Case-insensitive compare against the mounted state.
    	return Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState());
    }
    
    private String buildFileName(String fileName, String resolution, boolean isMp4) {
		// With no dot, or a dot at index 0, the whole name is kept; otherwise the extension is
		// removed only when UrlUtil.hasMediaExtension accepts the name. With resolution R and
		// isMp4 true, "clip.flv" becomes "clip(R).mp4" when that check accepts it.
		int index = fileName.lastIndexOf(".");
		if (index > 0) {
			if (UrlUtil.hasMediaExtension(fileName)) {
				fileName = fileName.substring(0, index);
			}
		}
		if (isMp4) {
			return fileName + "(" + resolution + ").mp4";
		} else {
			return fileName + "(" + resolution + ").flv";
		}
	}
	
	private String buildDownloadFileName(String fileName, DownloadUrlPo urlPo, boolean isXv, boolean isMp4){
		String resolution = urlPo.getResolutionType().getShortName();
		// The .xv branch needs a dot in the name; the shown callers pass false.
		if(isXv){
			return fileName.substring(0, fileName.lastIndexOf(".")) + "(" + resolution + ").xv";
		} else {
			return buildFileName(fileName, resolution, isMp4);
		}
	}
	
	public static ResolutionType parseResolutionType(String resolution){
		// Defaults to PN for null or no match; checks go from 1080 down, so a string holding both
		// 1080P and 720P maps to P1080.
		ResolutionType resolutionType = ResolutionType.PN;
		if(resolution != null){
			if(resolution.indexOf("1080P") != -1 || resolution.indexOf("P1080") != -1) {
				resolutionType = ResolutionType.P1080;
			} else if(resolution.indexOf("720P") != -1 || resolution.indexOf("P720") != -1) {
				resolutionType = ResolutionType.P720;
			} else if(resolution.indexOf("480P") != -1 || resolution.indexOf("P480") != -1) {
				resolutionType = ResolutionType.P480;
			} else if(resolution.indexOf("P320") != -1 || resolution.indexOf("320P") != -1) {
				resolutionType = ResolutionType.P320;
			} else if(resolution.indexOf("P240") != -1 || resolution.indexOf("240P") != -1) {
				resolutionType = ResolutionType.P240;
			}
		}
		
		return resolutionType;
	}
	
    // 从文件名解析统计用的分辨率值
    private int parseResolutionValue(String resolution){
        // Same matching order as parseResolutionType, but returns plain values for the statistics
        // report; P320 and P240 both give 4, and no match keeps PN's value.
        int resolutionValue = ResolutionType.PN.getValue();
        if(resolution != null){
            if(resolution.indexOf("1080P") != -1 || resolution.indexOf("P1080") != -1) {
                resolutionValue = 3;
            } else if(resolution.indexOf("720P") != -1 || resolution.indexOf("P720") != -1) {
                resolutionValue = 2;
            } else if(resolution.indexOf("480P") != -1 || resolution.indexOf("P480") != -1) {
                resolutionValue = 1;
            } else if(resolution.indexOf("P320") != -1 || resolution.indexOf("320P") != -1) {
                resolutionValue = 4;
            } else if(resolution.indexOf("P240") != -1 || resolution.indexOf("240P") != -1) {
                resolutionValue = 4;
            }
        }
        
        return resolutionValue;
    }
}
