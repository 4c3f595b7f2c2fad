package com.cyvolio.cloud.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.manager.DownloadDirManager;
import com.cyvolio.cloud.manager.EtmManager;
import com.cyvolio.cloud.model.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The download service: owns the DownloadEngine for the life of the process and offers its work
 * to the screens. getInstance() is null until the service is created; listeners and runnables
 * queued before then run once the engine has started and its network is ready.
 */
public class DownloadService extends Service {

    /** Handed out by onBind. */
    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    private static DownloadService sInstance;
    private static final List<DownloadListener> sPendingListeners = new ArrayList<DownloadListener>();
    private static final List<Runnable> sPendingRunnables = new ArrayList<Runnable>();
    private static DownloadListener sDownloadListener;
    private static boolean sNeedRefresh;
    private static boolean sPayPageActive;

    DownloadEngine mEngine;
    private boolean mReady;
    private final IBinder mBinder = new DownloadBinder();
    private final Handler mReadyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onEngineReady();
        }
    };
    /** At each connectivity change the engine learns the network's type (0 mobile, 1 Wi-Fi, -1 none). */
    private final BroadcastReceiver mNetTypeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mEngine != null) {
                mEngine.changeNetType(NetworkUtil.getConnectedNetworkType(context));
            }
        }
    };

    public static DownloadService getInstance() {
        return sInstance;
    }

    /** Starts the service from any context (it is also started by binding). */
    public static void start(Context context) {
        context.startService(new Intent(context, DownloadService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // the engine reports task statistics from its first task on
        com.cyvolio.cloud.model.protocol.playback.StatReporter2.ensureInit(getApplication());
        mEngine = new DownloadEngine(this);
        mEngine.awaitWorkHandler();
        // Message 1000 starts the engine on its own thread; what 0 comes back once its network
        // is ready.
        mEngine.sendAllTasksTo(mReadyHandler);
        registerReceiver(mNetTypeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (sNeedRefresh) {
            sNeedRefresh = false;
            mEngine.refreshDownloadStats();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mNetTypeReceiver);
        if (mEngine != null) {
            mEngine.shutdown();
        }
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    private void onEngineReady() {
        mReady = true;
        // the settings' speed limit and number of downloads at once, as the app last kept them
        EtmManager.getInstance().setSpeedLimit(DownloadDirManager.getInstance().getSpeedLimit());
        mEngine.setMaxTaskCount(DownloadDirManager.getInstance().getMaxTaskCount());
        // the network's type as the app finds it at start
        mEngine.changeNetType(NetworkUtil.getConnectedNetworkType(this));
        List<DownloadListener> listeners;
        List<Runnable> runnables;
        synchronized (sPendingListeners) {
            listeners = new ArrayList<DownloadListener>(sPendingListeners);
            runnables = new ArrayList<Runnable>(sPendingRunnables);
            sPendingListeners.clear();
            sPendingRunnables.clear();
        }
        for (DownloadListener l : listeners) {
            l.onServiceReady(this);
        }
        for (Runnable r : runnables) {
            r.run();
        }
        if (sDownloadListener != null) {
            sDownloadListener.onServiceReady(this);
        }
    }

    public boolean isReady() {
        return mReady;
    }

    public DownloadEngine getEngine() {
        return mEngine;
    }

    /* ---------------------------- waiting for the service ---------------------------- */

    /** Runs listener once the service is ready: at once when it already is. */
    public static void runWhenReady(DownloadListener listener) {
        DownloadService service = sInstance;
        if (service != null && service.mReady) {
            listener.onServiceReady(service);
            return;
        }
        synchronized (sPendingListeners) {
            service = sInstance;
            if (service == null || !service.mReady) {
                sPendingListeners.add(listener);
                return;
            }
        }
        listener.onServiceReady(service);
    }

    public static void addServiceConnectedListener(DownloadListener listener) {
        runWhenReady(listener);
    }

    public static void requestInstance(DownloadListener listener) {
        runWhenReady(listener);
    }

    public static void runAfterStart(Runnable runnable) {
        DownloadService service = sInstance;
        if (service != null && service.mReady) {
            runnable.run();
            return;
        }
        synchronized (sPendingListeners) {
            service = sInstance;
            if (service == null || !service.mReady) {
                sPendingRunnables.add(runnable);
                return;
            }
        }
        runnable.run();
    }

    /** The one listener told each time the service becomes ready; null clears it. */
    public static void setDownloadListener(DownloadListener listener) {
        sDownloadListener = listener;
    }

    /** After a payment the high speed state of the tasks is read again. */
    public static void setNeedRefresh(boolean needRefresh) {
        DownloadService service = sInstance;
        if (needRefresh && service != null && !sPayPageActive) {
            service.mEngine.refreshDownloadStats();
            needRefresh = false;
        }
        sNeedRefresh = needRefresh;
    }

    /** While the pay page shows, a refresh asked for waits until it closes. */
    public static void setPayPageActive(boolean active) {
        sPayPageActive = active;
        if (!active && sNeedRefresh) {
            setNeedRefresh(true);
        }
    }

    public static void shutdown() {
        DownloadService service = sInstance;
        if (service != null) {
            service.stopSelf();
            service.mEngine.shutdown();
            service.mEngine = null;
            sInstance = null;
        }
    }

    /* ---------------------------- task lists ---------------------------- */

    /** The live task list, or null until the engine's network is ready. */
    public List<TaskInfo> getTaskList() {
        return mEngine.getTaskListIfReady();
    }

    /** A copy of every task. */
    public List<TaskInfo> getAllTasks() {
        return new ArrayList<TaskInfo>(mEngine.mTaskList);
    }

    public List<TaskInfo> getTaskInfos() {
        return getAllTasks();
    }

    /** Tasks not finished, newest first. */
    public List<TaskInfo> getUnfinishedTasks() {
        return mEngine.getDoneTaskList();
    }

    /** Finished tasks, newest first. */
    public List<TaskInfo> getFinishedTasks() {
        return mEngine.getPausedTaskList();
    }

    public TaskInfo getTask(int taskId) {
        return mEngine.findTaskById(taskId);
    }

    public TaskInfo findTask(int taskId) {
        return getTask(taskId);
    }

    public TaskInfo getTaskInfo(int taskId) {
        return getTask(taskId);
    }

    public int findTaskId(String url) {
        return mEngine.findTaskIdByUrl(url);
    }

    public int getTaskState(int taskId) {
        return mEngine.getTaskState(taskId);
    }

    public String getTaskUrl(int taskId) {
        return mEngine.getDownloadUrl(taskId);
    }

    public String getDownloadTaskUrl(int taskId) {
        return getTaskUrl(taskId);
    }

    public String getTorrentPath(int taskId) {
        return mEngine.gettorrentpath(taskId);
    }

    /** The info hash of a BT task's torrent. */
    public String getBtInfoHash(int taskId) {
        return mEngine.getTaskInfoIdByTaskId(taskId);
    }

    public TorrentSeedInfo[] getTorrentSeedInfos(String torrentPath) {
        return mEngine.getTorrentSeedInfos2(torrentPath);
    }

    /** The link a thunder:// link stands for. */
    public String decodeThunderUrl(String url) {
        return mEngine.decodeBase64(url);
    }

    public int getRunningTaskCount() {
        return mEngine.countWaitingOrRunningTasks();
    }

    public int getUnfinishedTaskCount() {
        return mEngine.countActiveTasks();
    }

    /** Finished tasks not seen yet. */
    public int getNewTaskCount() {
        return mEngine.countUnseen();
    }

    /** High speed can be asked for a waiting or running task. */
    public boolean canHandle(int taskState) {
        return taskState == 0 || taskState == 1;
    }

    public boolean isChannelPaid(int taskId) {
        return mEngine.isHighSpeedChannelPaid(taskId);
    }

    public String getCrashInfo(String signal) {
        return "signal=" + signal + " et=" + mEngine.getetversion() + " etm=" + mEngine.getetmversion()
                + " tasks=" + mEngine.mTaskList.size();
    }

    /* ---------------------------- seen marks ---------------------------- */

    public void markTasksSeen() {
        mEngine.markTasksSeen();
    }

    public void notifyTasksSeen() {
        markTasksSeen();
    }

    public void clearNewTaskCount() {
        mEngine.markPausedTasksSeen();
    }

    public void clearNewTaskMark() {
        clearNewTaskCount();
    }

    public void clearNewTaskFlag() {
        clearNewTaskCount();
    }

    /** 1: the finished list shows, so every finished task counts as seen. */
    public void setTaskSeenState(int state) {
        mEngine.setMode(state);
        if (state == 1) {
            mEngine.markPausedTasksSeen();
        }
    }

    /** 0 shows the unfinished list, 1 the finished one. */
    public void setCurrentListIndex(int index) {
        setTaskSeenState(index);
    }

    /* ---------------------------- listeners ---------------------------- */

    /** h gets the task events: created (100/101), state changes (108), deletes. */
    public void registerTaskHandler(Handler h) {
        mEngine.addTaskStateHandler(h);
    }

    public void unregisterTaskHandler(Handler h) {
        mEngine.removeTaskStateHandler(h);
    }

    /** h gets the task list (10001) at once and on every refresh. */
    public void registerListHandler(Handler h) {
        mEngine.addTaskListHandler(h);
    }

    public void unregisterListHandler(Handler h) {
        mEngine.removeTaskListHandler(h);
    }

    public void registerUiHandler(Handler h) {
        registerTaskHandler(h);
        registerListHandler(h);
    }

    public void unregisterUiHandler(Handler h) {
        unregisterTaskHandler(h);
        unregisterListHandler(h);
    }

    public void registerStateHandler(Handler h) {
        registerTaskHandler(h);
    }

    public void unregisterStateHandler(Handler h) {
        unregisterTaskHandler(h);
    }

    public void registerHandler(Handler h) {
        registerTaskHandler(h);
    }

    public void addTaskHandler(Handler h) {
        registerTaskHandler(h);
    }

    public void removeTaskHandler(Handler h) {
        unregisterTaskHandler(h);
    }

    public void addListener(Handler h) {
        registerTaskHandler(h);
    }

    public void removeListener(Handler h) {
        unregisterTaskHandler(h);
    }

    public void addTaskListener(Handler h) {
        registerTaskHandler(h);
    }

    public void removeTaskListener(Handler h) {
        unregisterTaskHandler(h);
    }

    public void addBtFileListener(Handler h) {
        registerListHandler(h);
    }

    public void removeBtFileListener(Handler h) {
        unregisterListHandler(h);
    }

    /** h gets the count of unseen finished tasks (114) at once and when it changes. */
    public void registerTaskNumHandler(Handler h) {
        mEngine.addRefreshHandler(h);
    }

    public void unregisterTaskNumHandler(Handler h) {
        mEngine.removeRefreshHandler(h);
    }

    public void addTaskStateListener(TaskProgressListener listener) {
        mEngine.setTaskStatusListener(listener);
    }

    public void addTaskListSizeListener(TaskListListener listener) {
        mEngine.setTaskListListener(listener);
    }

    /** h gets the network judgement (10002); the download stats are read again. */
    public void refreshNetworkState(Handler h) {
        if (h != null) {
            mEngine.setNetworkStateHandler(h);
        }
        mEngine.refreshDownloadStats();
    }

    public void notifyDownloadChanged() {
        DownloadEngine.postTaskListUpdate(mEngine);
    }

    /** While a task screen shows, progress is read every 1.5 s, else every 2 minutes. */
    public void setUiVisible(boolean visible) {
        mEngine.setForeground(visible);
        mEngine.setRefreshEnabled(visible);
    }

    public void setUiActive(boolean active) {
        setUiVisible(active);
    }

    public void setBtDetailShowing(boolean showing) {
        setUiVisible(showing);
    }

    /* ---------------------------- task work ---------------------------- */

    /** Queues the pause; h gets 104 or 105. */
    public boolean pauseTask(int taskId, Handler h) {
        return mEngine.pauseTask(taskId, h) == 0;
    }

    public int pauseTask(int taskId) {
        return mEngine.pauseTaskById(taskId);
    }

    /** Resumes on the engine thread; h gets 106 or 107. */
    public boolean resumeTask(final int taskId, final Handler h) {
        mEngine.mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadEngine.resumeTaskInternal(mEngine, taskId, h);
            }
        });
        return true;
    }

    public int resumeTask(int taskId) {
        return mEngine.resumeTaskById(taskId);
    }

    /** Starts a task again: deletes it (reason 1 with its files); h gets 7, on which the caller makes it anew. */
    public boolean restartTask(int taskId, int reason, Handler h) {
        return deleteTask(taskId, reason, h);
    }

    public boolean pauseTasks(List<Integer> taskIds, Handler h) {
        return mEngine.removeTasks(taskIds, h);
    }

    public boolean startTasks(List<Integer> taskIds, Handler h) {
        return mEngine.startTasks(taskIds, h);
    }

    public boolean pauseAll() {
        return mEngine.removeWaitingOrRunning(null);
    }

    /** deleteFile 1 also deletes the downloaded file. */
    public boolean deleteTask(int taskId, int deleteFile, Handler h) {
        return mEngine.deleteTask(taskId, deleteFile, h);
    }

    public boolean removeTask(int taskId, int deleteFile, Handler h) {
        return deleteTask(taskId, deleteFile, h);
    }

    public boolean deleteTasks(List<Integer> taskIds, boolean deleteFile, Handler h) {
        return mEngine.deleteTasks(taskIds, deleteFile, h);
    }

    public boolean setSelectedFiles(int taskId, int[] fileIndexes) {
        return mEngine.selectBtFiles(taskId, fileIndexes);
    }

    /** h gets 109 with the BT task's chosen files, 110 or 112 when they can't be read. */
    public boolean loadBtTaskFiles(int taskId, Handler h) {
        return mEngine.queryTaskList(taskId, h);
    }

    /** h gets 102 with the task, or 103 for an unknown id. */
    public boolean updateTask(int taskId, Handler h) {
        return mEngine.queryTaskInfo(taskId, h);
    }

    public void setSpeedLimit(int kbPerSecond) {
        mEngine.setDownSpeedLimit(kbPerSecond);
    }

    public void setBackgroundLimit(int kbPerSecond) {
        setSpeedLimit(kbPerSecond);
    }

    public int startHighSpeed(TaskInfo task) {
        return mEngine.enableHighSpeedChannel(task);
    }

    /** Offline (lixian) acceleration of a task, in the signed-in user's offline space; h is told when it is set up. */
    public void startLixianAccelerate(int taskId, Handler h) {
        useSignedInUsersOfflineSpace();
        mEngine.requestTaskRefresh(taskId, h);
    }

    public void accelerateTask(int taskId, Handler h) {
        startLixianAccelerate(taskId, h);
    }

    /* ---------------------------- creating tasks ---------------------------- */

    /** A task from a link (http, ftp, ed2k, thunder, magnet); h gets 100 with the task or 101. */
    public boolean createUrlTask(String name, String url, long fileSize, String referer, String hash,
            boolean manualStart, int sourceType, String cookie, int taskType, String posterUrl, Handler h) {
        return mEngine.addUrlTask(url, name, fileSize, referer, cookie, manualStart, sourceType, hash, taskType,
                posterUrl, h);
    }

    /** A task from a link, known by gcid and cid (hash) as well. */
    public boolean createTaskWithUrl(String gcid, String hash, String url, long fileSize, boolean manualStart,
            int sourceType, String cookie, int taskType, String referer, Handler h) {
        return mEngine.addUrlTask(url, null, fileSize, referer, cookie, manualStart, sourceType, null, taskType, null, h);
    }

    /** A task known only by its ids: by gcid when given, else by cid (hash); name is the file name. */
    public boolean createTaskWithPath(String gcid, String hash, String name, long fileSize, boolean manualStart,
            int sourceType, String cookie, int taskType, String referer, Handler h) {
        if (gcid != null) {
            return mEngine.addGcidTask(name, cookie, gcid, fileSize, manualStart, sourceType, null, taskType, null, h);
        }
        return mEngine.addCidTask(name, cookie, hash, fileSize, manualStart, sourceType, null, taskType, null, h);
    }

    /** A BT task from a torrent with the chosen file indexes. */
    public boolean createBtTask(String torrentPath, String name, int[] fileIndexes, boolean manualStart,
            int from, Handler h) {
        return mEngine.addBtTask(torrentPath, name, fileIndexes, manualStart, from, h);
    }

    /** The engine's offline client works in the signed-in user's offline space (only the 离线空间 screens set it otherwise). */
    private static void useSignedInUsersOfflineSpace() {
        com.cyvolio.cloud.manager.UserManager user = com.cyvolio.cloud.manager.UserManager.getInstance();
        com.cyvolio.common.lixian.XLLixianUtil.getInstance().setUserInfo(user.getUserId(), user.getSessionId());
    }

    /** Offline tasks from the detail page's JSON, in the signed-in user's offline space; h gets 116 or 117. */
    public void createTasksFromJson(String json, Handler h) {
        useSignedInUsersOfflineSpace();
        mEngine.createLixianTaskFromJson(json, h);
    }

    /** The content id (cid) of a local file, or null when it cannot be read. */
    public String getCid(String filePath) {
        return mEngine == null || filePath == null ? null : mEngine.getFileCid(filePath);
    }
}
