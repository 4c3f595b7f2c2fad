/*
 * Connects the app to the native download engine through messages. Most public methods pack a
 * request into a Message for mWorkHandler and return at once. Static helpers that take the engine
 * as their first argument carry the requests out against the native methods, and callbacks such as
 * onTaskStateChangedNotify feed engine events back into the Java task records. mTaskList holds the
 * known tasks, mOperatingTasks holds those last seen entering state 1 (under its own lock), and
 * two more lists split tasks by whether they reached state 3. Results leave through Handler
 * messages and listeners, mainly notifyTaskStateChanged and notifyTaskList, while a timer polls
 * running tasks through refreshRunningTasks. The class also sniffs web pages for download links
 * and gives a video module direct calls to create, read and delete tasks.
 */
package com.cyvolio.cloud.service;

import com.cyvolio.cloud.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.core.AppContext;
import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.core.FileCategoryResolver;
import com.cyvolio.cloud.core.StoragePaths;
import com.cyvolio.cloud.createtask.RunningTaskInfo;
import com.cyvolio.cloud.createtask.TorrentSeed;
import com.cyvolio.cloud.device.ActivityChecker;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.filemanager.scan.FileScanner;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.SquareCache;
import com.cyvolio.cloud.model.TaskAdditionInfo;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.model.TaskAdditionStore;
import com.cyvolio.cloud.model.TaskStateDispatcher;
import com.cyvolio.cloud.model.protocol.DrawableCache;
import com.cyvolio.cloud.model.protocol.IconDownloader;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.model.protocol.i.group.RecommendRequest;
import com.cyvolio.cloud.openwith.FileOpener;
import com.cyvolio.cloud.platform.crash.SignalHandler;
import com.cyvolio.cloud.space.model.SpaceQueryTask;
import com.cyvolio.cloud.util.FileUtil;
import com.cyvolio.cloud.task.bt.BtTaskInfo;
import com.cyvolio.cloud.task.bt.BtTaskItemFileInfo;
import com.cyvolio.cloud.task.create.BtFileExplorerActivity;
import com.cyvolio.cloud.task.util.StorageTipActivity;
import com.cyvolio.cloud.task.util.TaskUtils;
import com.cyvolio.cloud.url.DownData;
import com.cyvolio.cloud.util.ImageCache;
import com.cyvolio.cloud.util.PosterLoader;
import com.cyvolio.cloud.util.TorrentUtil;
import com.cyvolio.cloud.util.UrlUtils;
import com.cyvolio.common.lixian.XLLX_NEWTASK;
import com.cyvolio.common.lixian.XLLixianUtil;
import com.cyvolio.mediaserver.MediaServer;
import com.cyvolio.video.business.browser.sniff.ISniffListener;
import com.cyvolio.video.business.download.manager.IDownloadTasksListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class DownloadEngine
{
  /**
   * Static, so every engine instance shares them. nextCreateTaskDelay keeps the times of the last
   * two create calls here, together with the delay it last handed out, which grows by 800 ms for
   * each call that comes quickly after the one before.
   */
  private static long mLastCreateDelay = 0L;
  private static long mPrevCreateTime = 0L;
  private static long mLastCreateTime = 0L;
  /**
   * The EngineTimer that notifyTaskStateChanged posts on mWorkHandler while a task waits or runs.
   * It is null again once no task is in state 0 or 1.
   */
  Runnable mRefreshRunnable;
  Looper mLooper;
  /**
   * Volatile because EngineThread installs it from its own thread. Most methods that queue work
   * use it without a null check, so they need awaitWorkHandler to have returned first.
   */
  volatile Handler mWorkHandler;
  Context mContext;
  private Handler mUpdateHandler;
  Handler mEngineHandler;
  /**
   * These handlers get task list snapshots as what 10001, or an empty list as 10000 from
   * notifyTaskListCleared. addTaskListHandler keeps duplicates out.
   */
  List<Handler> mTaskListHandlers;
  /**
   * notifyTaskStateChanged tells these handlers of state changes, and onTaskCreated passes them
   * every create result.
   */
  List<Handler> mTaskStateHandlers;
  long mTotalSpeed;
  String mConfigDir;
  String mDownloadPath;
  /**
   * Downloaded bytes over total bytes for the tasks refreshRunningTasks last polled. It is 0.0
   * when their total size is 0.
   */
  double mProgressRatio;
  Handler mErrorHandler;
  private EngineThread mMonitorThread;
  private VodCallback mCallback;
  private long mLastNotifyTime;
  TaskListListener mTaskListListener;
  private TaskProgressListener mTaskStatusListener;
  /**
   * Set by onNetworkChangedNotify and cleared by stopEngine. setNetType, changeNetType,
   * getTaskListIfReady and checkAndAutoAccelerate behave differently until it is true.
   */
  boolean mIsNetworkReady;
  long mTotalDownloadedSize;
  long mTotalSize;
  /** The id of the task the last create call made. */
  public int mTaskId = 0;
  /**
   * A record that gettaskinfo and gettaskrunningstatus leave the engine's data in. Code reads it
   * only right after one of them returns 0, and synchronizes on it so that another lookup cannot
   * overwrite it between the call and the reads.
   */
  public TaskInfo mTaskInfo = new TaskInfo();
  /**
   * loadBtTaskFiles reads this record right after getbttaskfileinfo returns 0 for a file index. It
   * then copies the record into a fresh BtTaskItemFileInfo.
   */
  public BtTaskItemFileInfo mBtTaskItemFileInfo = new BtTaskItemFileInfo();
  /**
   * The last value changeNetType received, or -1 before the first call. checkLinkedResRare is told
   * whether it has been set.
   */
  int mNetType = -1;
  /**
   * gettaskstatinfo fills this record, and fetchTaskStat deep-copies it out straight away.
   */
  public TaskDownStatInfo mTaskDownStatInfo = new TaskDownStatInfo();
  /**
   * Holds tasks in state 3; see addToLists and moveToPausedList. countUnseen and
   * markPausedTasksSeen work on this list.
   */
  private ArrayList<TaskInfo> mPausedTaskList = new ArrayList();
  /**
   * Holds tasks in any state other than 3. moveToDoneList and moveToPausedList move tasks between
   * the two lists, inserting at the front.
   */
  private ArrayList<TaskInfo> mDoneTaskList = new ArrayList();
  private final ArrayList<Handler> mRefreshHandlers = new ArrayList();
  Handler mNetworkStateHandler;
  private Handler mTaskNotifyHandler;
  /**
   * Set by setMode. When it is 1, a task that reaches state 3 is marked seen at once, so it never
   * adds to the unseen count.
   */
  private int mMode = 0;
  boolean mHasCreatedTask = false;
  private boolean mIsForeground;
  final VodTaskManager mTaskStore = VodTaskManager.getInstance();
  Handler mNetworkChangeHandler;
  int mNetworkChangeWhat;
  BadNetworkChecker mBadNetworkChecker;
  /**
   * Exists only while startEngine runs getAllTasks. addTaskItem appends to it, and startEngine
   * then sends the list on as what 1000 and sets the field back to null.
   */
  List<TaskInfo> mAllTaskList;
  private Handler mCallbackHandler;
  List<TaskInfo> mTaskList;
  /**
   * Tasks last seen entering state 1. Code locks on the list itself, and refreshRunningTasks polls
   * a copy made under that lock.
   */
  List<TaskInfo> mOperatingTasks;
  /**
   * Set before MediaServer is started, so that a second request does not start it again.
   * startMediaServer clears it when the start fails.
   */
  boolean mIsMediaServerStarted;
  private WifiManager.WifiLock mWifiLock;
  boolean mIsRefreshing;
  /**
   * loadBtTaskFiles builds this list and sendBtTaskFiles hands it to the task's listener.
   */
  List<BtTaskItemFileInfo> mBtTaskItemFiles;
  private boolean mIsFluxQuerying;
  private Handler mPauseErrorHandler;
  /**
   * Created on the first addUrlToList call. It gathers links with their names, sizes and source
   * types.
   */
  private List<DownData> mDownDataList;
  private IconDownloader mProtocolClient;
  private SignalHandler mSignalHandler;
  String mFileName;
  
  static
  {
    // The native methods in this class rely on these libraries. initIDs runs only after all five
    // are loaded.
    System.loadLibrary("xl_common");
    System.loadLibrary("embed_thunder");
    System.loadLibrary("embed_thunder_manager");
    System.loadLibrary("mediaserver");
    System.loadLibrary("xldpbrothers");
    initIDs();
  }
  
  /**
   * Sets the fields, then starts EngineThread and the signal handler. mWorkHandler is installed
   * later by EngineThread, so callers that queue work must wait on awaitWorkHandler.
   */
  DownloadEngine(DownloadService service)
  {
    this.mCallback = null;
    
    this.mLastNotifyTime = 0L;
    
    this.mIsNetworkReady = false;
    
    this.mTotalDownloadedSize = 0L;
    this.mTotalSize = 0L;
    
    this.mIsMediaServerStarted = false;
    
    this.mWifiLock = null;
    
    this.mIsRefreshing = false;
    

    this.mIsFluxQuerying = false;
    
    this.mContext = service;
    TaskAdditionStore.getInstance();
    this.mBadNetworkChecker = new BadNetworkChecker();
    
    // A stored limit outside 10 to 1024 falls back to 512. For example, 0 and 2000 both become
    // 512, while 10 and 1024 stay as they are.
    int i = AppContext.getInstance().getSpeedLimit();
    if ((i < 10) || (i > 1024)) {
      i = 512;
    }
    this.mBadNetworkChecker.setSpeedLimit(i);
    
    this.mTaskList = new ArrayList();
    this.mOperatingTasks = new ArrayList();
    this.mTaskListHandlers = new ArrayList();
    this.mTaskStateHandlers = new ArrayList();
    this.mConfigDir = StoragePaths.getConfigDir(service);
    // setDownloadPath adds a trailing slash and creates the folder, so mDownloadPath can be joined
    // with a file name directly.
    setDownloadPath(StoragePaths.getDownloadPath());
    
    this.mEngineHandler = new EngineMessageHandler(this);
    this.mCallbackHandler = new EngineTickHandler(this);
    
    this.mMonitorThread = new EngineThread(this);
    this.mMonitorThread.start();
    
    String iconCacheDir = StoragePaths.getIconCacheDir();
    // IconDownloader reports back through mCallbackHandler, the tick handler created above, so
    // that handler must exist before this line.
    this.mProtocolClient = new IconDownloader(service, service, iconCacheDir, this.mCallbackHandler);
    
    this.mSignalHandler = new SignalHandler();
    this.mSignalHandler.start();
    
    if (this.mCallback == null) {
      this.mCallback = new VodResultHandler(this);
    }
    this.mTaskStore.setCallback(this.mCallback);
  }
  
  /**
   * Applies a state change to a listed task and returns -1 for an id that is not in mTaskList,
   * else 0. The steps run in this order: mOperatingTasks, the state field, the work for the state,
   * the list moves, the stats report, and finally notifyTaskStateChanged. The last step counts
   * waiting and running tasks, so it must see the new state.
   */
  private int updateTaskState(int taskId, int taskState, long taskFailedCode)
  {
    new StringBuilder().append("<TaskId, TaskState, ErrCode>--><").append(taskId).append(", ").append(taskState).append(", ").append(taskFailedCode).append(">");
    int taskIndex = findTaskIndex(taskId);
    if (-1 == taskIndex) {
      return -1;
    }
    TaskInfo taskInfo = this.mTaskList.get(taskIndex);
    if (taskInfo == null) {
      return 0;
    }
        // Entering state 1 adds the task once and resets its speed flags, and it asks for auto
        // acceleration. Any other state removes the task, so refreshRunningTasks stops polling it.
        synchronized (this.mOperatingTasks) {
            if (taskState == 1) {
                if (!this.mOperatingTasks.contains(taskInfo)) {
                    this.mOperatingTasks.add(taskInfo);
                    taskInfo.mHasSpeed = false;
                    taskInfo.mHasOrigionalSpeed = false;
                    taskInfo.mNeedAutoAccelerate = true;
                }
            } else {
                this.mOperatingTasks.remove(taskInfo);
                taskInfo.mHasSpeed = false;
                taskInfo.mHasOrigionalSpeed = false;
            }
        }
    String stateName = "";
    // Read before the overwrite, so that notifyTaskStateChanged can pass the old state in arg1.
    int oldTaskState = taskInfo.mTaskState;
    taskInfo.mTaskState = taskState;
    IDownloadTasksListener tasksListener = this.mTasksListener;
    // The volatile field is read once into a local, so a listener cleared by another thread
    // between the check and the call cannot cause a null call.
    if (tasksListener != null) {
      // the video generation's DownloadManager hears every state a listed task enters
      tasksListener.onTaskStateChanged(taskId, taskState, (int) taskFailedCode, taskInfo.mFileName, taskInfo.mFilePath);
    }
    Message tempMessage = null;
    switch (taskState)
    {
    default: 

      stateName = "UNKNOWN";
      break;
    // Paused: timing stops and the addition info is saved. The original-channel count is capped at
    // the downloaded size, so 900 downloaded against 1000 recorded becomes 900.
    // mLastTimeTmpOriginSize then carries that count into the next run's totals.
    case 2: 
      stateName = "PAUSED";
      taskInfo.exitTaskTiming();
      taskInfo.syncAdditionInfo();
      if (taskInfo.mDownloadedSize < taskInfo.mOriginalChannelDownloadedSize) {
        taskInfo.mOriginalChannelDownloadedSize = taskInfo.mDownloadedSize;
      }
      TaskAdditionStore.getInstance().save(taskInfo.mAdditionInfo);
      taskInfo.mLastTimeTmpOriginSize = taskInfo.mOriginalChannelDownloadedSize;
      taskInfo.mHighSpeedChannelState = 0;
      taskInfo.mHighSpeedChannelUseable = false;
      break;
    case 4: 
      stateName = "FAILED";
      taskInfo.exitTaskTiming();
      taskInfo.syncAdditionInfo();
      TaskAdditionStore.getInstance().save(taskInfo.mAdditionInfo);
      taskInfo.mHighSpeedChannelState = 0;
      taskInfo.mHighSpeedChannelUseable = false;
      
      // Code 130 while the device has no connection is stored as 40000. changeNetType later
      // restarts tasks holding 40000 once the net type becomes 1.
      taskInfo.mTaskFailedCode = taskFailedCode;
      if ((taskInfo.mTaskFailedCode == 130L) && (!NetworkUtil.isNetworkConnected(this.mContext))) {
        taskInfo.mTaskFailedCode = 40000L;
      }
      if (this.mTaskNotifyHandler != null)
      {
        // A failure goes to the notify handler with the state in arg1 and the task in obj. The
        // success branch below also puts the task id in arg2.
        tempMessage = this.mTaskNotifyHandler.obtainMessage();
        tempMessage.what = TaskInfo.TASK_STATE_CHANGED_NOTIFY;
        tempMessage.arg1 = taskState;
        tempMessage.obj = taskInfo;
        tempMessage.sendToTarget();
      }
      StatReporter2.reportErrorLog(this.mContext.getString(R.string.product_name), DeviceInfo.getPeerId(), this.mContext.getString(R.string.product_version), this.mContext.getString(R.string.product_version_code), taskInfo.mTaskFailedCode);
      
      break;
    case 1: 
      stateName = "RUNNING";
      // Running: timing starts and setOriginalMode sets the task's mode to 0. This branch can
      // raise the high speed usable flag but does not lower it.
      taskInfo.enterTaskTiming();
      setOriginalMode(taskId, 0);
      boolean bool1 = isHighSpeedChannelUsable2(taskId);
      if (bool1) {
        taskInfo.mHighSpeedChannelUseable = true;
      }
      break;
    case 5: 
      stateName = "DELETED";
      break;
    case 3: 
      stateName = "SUCCESS";
      // Success: a software file's icon is uploaded first. Timing and addition info are then saved
      // before the engine's final name and sizes are copied in.
      if (FileCategory.E_SOFTWARE_CATEGORY == FileCategoryResolver.getCategory(taskInfo.mFileName))
      {
        this.mProtocolClient.uploadIcon(taskId, taskInfo.mFilePath + taskInfo.mFileName, DrawableCache.getIconPath(taskInfo));
      }
      new StringBuilder().append(taskInfo.mFileName).append("   downloaded");
      taskInfo.exitTaskTiming();
      taskInfo.syncAdditionInfo();
      TaskAdditionStore.getInstance().save(taskInfo.mAdditionInfo);
      // The lock keeps another lookup from overwriting mTaskInfo between gettaskinfo and the three
      // reads.
      synchronized (this.mTaskInfo) {
        if (gettaskinfo(taskId) == 0)
        {
          taskInfo.mFileName = this.mTaskInfo.mFileName;
          taskInfo.mFileSize = this.mTaskInfo.mFileSize;
          taskInfo.mDownloadedSize = this.mTaskInfo.mDownloadedSize;
        }
      }
      if (this.mTaskNotifyHandler != null)
      {
        tempMessage = this.mTaskNotifyHandler.obtainMessage();
        tempMessage.what = TaskInfo.TASK_STATE_CHANGED_NOTIFY;
        tempMessage.arg1 = taskState;
        tempMessage.arg2 = taskInfo.mTaskId;
        tempMessage.obj = taskInfo;
        tempMessage.sendToTarget();
      }
      String fileName = taskInfo.mFileName;
      StatReporter2.reportDetailed(taskInfo.mTaskType, fileName, taskInfo.mAcceleratedChannelDownloadedSize, taskInfo.mHighSpeedChannelDownloadedSize, taskInfo.mAdditionInfo.downloadDuration, taskInfo.mIsHighSpeedDone, taskInfo.mHighSpeedChannelUseable);
      
      taskInfo.mHighSpeedChannelState = 0;
      taskInfo.mHighSpeedChannelUseable = false;
      
      // Auto-open happens only while an activity is visible. A video file of known size, with auto
      // open enabled, goes to FileOpener. A torrent opens BtFileExplorerActivity with its path and
      // report type 10. In both cases the task is first marked opened in SquareCache.
      boolean activityVisible = ActivityChecker.isActivityVisible(this.mContext);
      if (activityVisible)
      {
        if ((TorrentUtil.isVideoFile(taskInfo.mFileName)) && (taskInfo.mFileSize != 0L) && (AppContext.getInstance().isAutoOpenEnabled()))
        {
          SquareCache squareCache = SquareCache.getInstance();
          squareCache.markTaskOpened(taskInfo.mTaskId);
          squareCache.close();
          
          String videoPlayFile = TaskUtils.getTaskFilePath(taskInfo);
          FileOpener.open(videoPlayFile);
        }
        else if (TorrentUtil.isTorrentFile(taskInfo.mFileName))
        {
          SquareCache squareCache = SquareCache.getInstance();
          squareCache.markTaskOpened(taskInfo.mTaskId);
          squareCache.close();
          
          String torrentPath = TaskUtils.getTaskFilePath(taskInfo);
          Intent intent = new Intent();
          intent.setClass(this.mContext, BtFileExplorerActivity.class);
          intent.putExtra("torrentPath", torrentPath);
          intent.putExtra("reportType", 10);
          // FLAG_ACTIVITY_NEW_TASK is needed because mContext is the
          // service, not an activity.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          this.mContext.startActivity(intent);
        }
        
      }
      
      // The finished task leaves VodTaskManager's records.
      this.mTaskStore.cancelTaskInfo(taskInfo);
    }
    // Runs for every state. It tells the task whether it is now running and whether changeNetType
    // has set a net type.
    taskInfo.checkLinkedResRare(taskState == 1, this.mNetType != -1);
    
    // State 3 moves the task from mDoneTaskList to mPausedTaskList and gives its path to the media
    // scanner. Any other state moves the task back, and if it did move, reports it to the list
    // listener as a one-item list.
    if (3 == taskState) {
      moveToPausedList(taskInfo);
      String filePath = taskInfo.mFilePath + taskInfo.mFileName;
      if (filePath != null)
      {
        ArrayList paths = new ArrayList(1);
        paths.add(filePath);
        FileScanner.scanFiles(paths);
      }
      // In mode 1 a finished task counts as seen at once, so the unseen count sent next leaves it
      // out.
      if (this.mMode == 1)
      {
        taskInfo.mSeen = 1;
        taskInfo.syncAdditionInfo();
        TaskAdditionStore.getInstance().save(taskInfo.mAdditionInfo);
      }
      notifyUnseenCount(countUnseen());
    }
    else if (moveToDoneList(taskInfo))
    {
      if (this.mTaskListListener != null)
      {
        ArrayList tasks = new ArrayList(1);
        tasks.add(taskInfo);
        this.mTaskListListener.onTasks(tasks, true);
      }
    }
    new StringBuilder().append("taskId = ").append(taskId).append(",taskState = ").append(stateName);
    
    new StringBuilder().append("mIsOperating = ").append(taskInfo.mIsOperating);
    // State 5 is left out here. The delete paths report their own stats, captured before
    // destroying the task. The copy keeps the report apart from later changes to the listed task.
    if (taskState != 5)
    {
      TaskInfo stateTaskInfo = new TaskInfo(taskInfo);
      TaskDownStatInfo stateDownStatInfo = new TaskDownStatInfo();
      stateTaskInfo.mTaskState = taskState;
      fetchTaskStat(stateTaskInfo.mTaskId, stateDownStatInfo);
      reportDownloadStat(stateTaskInfo, stateDownStatInfo);
    }
    
    notifyTaskStateChanged(taskState, taskFailedCode, taskInfo, oldTaskState);
    
    return 0;
  }
  
  /**
   * Destroys the task in the engine and returns the engine's code, 0 on success. Code 102419 also
   * sends message 1 to the error handler when one is set.
   */
  private int destroyTaskAndNotify(int taskId, boolean deleteFiles)
  {
    int i = destroytask(taskId, deleteFiles);
    if ((102419 == i) && (this.mErrorHandler != null)) {
      this.mErrorHandler.obtainMessage(1).sendToTarget();
    }
    return i;
  }
  
  /**
   * Returns 0 whatever the engine answers, because setBtDownloadFiles ignores the native result.
   */
  static int applyBtFileSelection(DownloadEngine engine, int taskId, int[] fileIndexes)
  {
    return engine.setBtDownloadFiles(taskId, fileIndexes);
  }
  
  /**
   * Creates a BT task in the engine and posts the outcome to mEngineHandler. On success it posts
   * ADD_TASK_SUCCESS with the new id in arg1; on failure, ADD_TASK_FAILED with the engine's code.
   * The caller's arg2 is passed through in both cases, and the method itself returns 0 either way.
   */
  static int createBtTaskFromInfo(DownloadEngine engine, BtTaskInfo btTaskInfo, int arg2)
  {
    String torrentPath = btTaskInfo.mTorrentPath;
    String downloadPath = engine.mDownloadPath;
    String fileName = btTaskInfo.mFileName;
    int result = engine.createBtTask(torrentPath, downloadPath, fileName, btTaskInfo.mCookie, btTaskInfo.mFileSelected, false, btTaskInfo.mIsManualStart);
    if ((102419 == result) && (engine.mErrorHandler != null)) {
      engine.mErrorHandler.obtainMessage(1).sendToTarget();
    }
    // Built whatever the result. On failure it still carries the name, path, listener, selection
    // and torrent path, with mTaskId as the last create call left it.
    TaskInfo createdTaskInfo = new TaskInfo();
    createdTaskInfo.mFileName = fileName;
    createdTaskInfo.mFilePath = engine.mDownloadPath;
    createdTaskInfo.mListener = btTaskInfo.mListener;
    createdTaskInfo.mTaskId = engine.mTaskId;
    createdTaskInfo.mFileSelected = btTaskInfo.mFileSelected;
    createdTaskInfo.mTorrentPath = btTaskInfo.mTorrentPath;
    // High speed is marked done in advance only for VIP users who have auto high speed enabled.
    // For such tasks refreshRunningTasks later opens the channel.
    if ((AppContext.getInstance().isAutoHighSpeedEnabled()) && (LoginManager.getInstance().isVip()))
    {
      createdTaskInfo.mIsHighSpeedDone = true;
      StatReporter2.reportVipFlag();
    }
    else
    {
      createdTaskInfo.mIsHighSpeedDone = false;
    }
    int what;
    if (result != 0)
    {
      what = TaskInfo.ADD_TASK_FAILED;
    }
    else
    {
      createdTaskInfo.mIsOperating = false;
      createdTaskInfo.mTaskId = engine.mTaskId;
      // When the lookup works, the engine's own name, size and start time replace the request's
      // values. A start time that is still 0 falls back to the current time in seconds.
      if (engine.gettaskinfo(engine.mTaskId) == 0)
      {
        createdTaskInfo.mFileName = engine.mTaskInfo.mFileName;
        createdTaskInfo.mFileSize = engine.mTaskInfo.mFileSize;
        createdTaskInfo.mStartTime = engine.mTaskInfo.mStartTime;
      }
      if (0L == createdTaskInfo.mStartTime) {
        createdTaskInfo.mStartTime = System.currentTimeMillis() / 1000L;
      }
      createdTaskInfo.mTaskId = engine.mTaskId;
      createdTaskInfo.mTaskType = 1;
      what = TaskInfo.ADD_TASK_SUCCESS;
      result = createdTaskInfo.mTaskId;
    }
    engine.mEngineHandler.obtainMessage(what, result, arg2, createdTaskInfo).sendToTarget();
    return 0;
  }
  
  /**
   * Sends a state change to the state handlers, the status listener, the list handlers and
   * TaskStateDispatcher. It then turns the refresh timer and Wi-Fi lock on or off, depending on
   * whether any task is still waiting (0) or running (1).
   */
  final void notifyTaskStateChanged(int newState, long errorCode, TaskInfo taskInfo, int oldState)
  {
    for (int i = 0; i < this.mTaskStateHandlers.size(); i++)
    {
      new StringBuilder().append("taskStateChangedNotify:").append(this.mTaskStateHandlers).append(", ").append(newState).append(": ").append(errorCode);
      this.mTaskStateHandlers.get(i).obtainMessage(TaskInfo.TASK_STATE_CHANGED_NOTIFY, oldState, newState, taskInfo).sendToTarget();
      // The old state goes in arg1 and the new state in arg2, with the hasBeforeState extra set.
      // onTaskCreated and the delete paths pass -1 as the old state.
      Message message = this.mTaskStateHandlers.get(i).obtainMessage(TaskInfo.TASK_STATE_CHANGED_NOTIFY, oldState, newState, taskInfo);
      Bundle bundle = new Bundle();
      bundle.putBoolean("hasBeforeState", true);
      message.setData(bundle);
      message.sendToTarget();
    }
    if (this.mTaskStatusListener != null) {
      this.mTaskStatusListener.onProgress(taskInfo, newState, errorCode);
    }
    new StringBuilder().append("fe---:").append(oldState).append("new---:").append(newState).append("name---:").append(taskInfo.mFileName);
    // Passing null makes notifyTaskList build its list from the current mOperatingTasks.
    notifyTaskList((List)null);
    TaskStateDispatcher.getInstance().dispatchStateChanged(taskInfo, newState);
    // With nothing waiting or running, this clears the application's downloading flag, removes the
    // timer, zeroes the bad-network clock and the totals, and releases the Wi-Fi lock.
    if (countWaitingOrRunningTasks() == 0) {
      BrothersApplication.getInstance().setDownloading(false);
    }
    if (countWaitingOrRunningTasks() == 0)
    {
      this.mWorkHandler.removeCallbacks(this.mRefreshRunnable);
      this.mRefreshRunnable = null;
      this.mBadNetworkChecker.firstBadTime = 0L;
      this.mTotalDownloadedSize = 0L;
      this.mTotalSize = 0L;
      this.mProgressRatio = 0.0;
      this.mTotalSpeed = 0L;
      if (this.mWifiLock != null)
      {
        this.mWifiLock.release();
        this.mWifiLock = null;
      }
    }
    else
    {
      // Otherwise the timer starts once and the Wi-Fi lock is acquired. The lock is not reference
      // counted, so repeated acquire calls need only the single release above.
      if (this.mRefreshRunnable == null)
      {
        this.mRefreshRunnable = new EngineTimer(this);
        this.mWorkHandler.post(this.mRefreshRunnable);
        this.mBadNetworkChecker.firstBadTime = 0L;
      }
      if (this.mWifiLock == null)
      {
        this.mWifiLock = ((WifiManager)BrothersApplication.getInstance().getSystemService(Context.WIFI_SERVICE)).createWifiLock("wifilock");
        this.mWifiLock.setReferenceCounted(false);
      }
      this.mWifiLock.acquire();
    }
  }
  
  static void postTaskListUpdate(DownloadEngine engine)
  {
    engine.notifyTaskList((List)null);
  }
  
  /**
   * Pauses one task and answers handler with PAUSE_TASK_SUCCESS or PAUSE_TASK_FAILED, with the
   * code in arg1 and the caller's arg2 kept. Only a waiting (0) or running (1) task reaches the
   * engine; any other state fails with -1. A null handler gets no reply.
   */
  static void pauseTaskInternal(DownloadEngine engine, int taskId, int arg2, Handler handler)
  {
    int result = -1;
    // The message is taken from mWorkHandler only as a container, and it is retargeted to the
    // caller's handler before it is sent.
    Message message = engine.mWorkHandler.obtainMessage();
    message.arg2 = arg2;
    int index = engine.findTaskIndex(taskId);
    if (-1 == index)
    {
      message.what = TaskInfo.PAUSE_TASK_FAILED;
      message.arg1 = -1;
      if (handler != null)
      {
        message.setTarget(handler);
        message.sendToTarget();
      }
    }
    else
    {
      TaskInfo taskInfo = engine.mTaskList.get(index);
      new StringBuilder().append("pauseDownloadTaskByTaskId Task State = ").append(taskInfo.mTaskState);
      if ((taskInfo.mTaskState == 0) || (taskInfo.mTaskState == 1)) {
        result = engine.pauseTaskAndNotify(taskId);
      }
      if (result != 0) {
        message.what = TaskInfo.PAUSE_TASK_FAILED;
      } else {
        message.what = TaskInfo.PAUSE_TASK_SUCCESS;
      }
      message.obj = taskInfo;
      message.arg1 = result;
      if (handler != null)
      {
        message.setTarget(handler);
        message.sendToTarget();
      }
    }
  }
  
  /**
   * Deletes one task and posts DELETE_TASK to mEngineHandler with the engine's code in arg1. The
   * stats are read before the destroy call, while the engine still knows the task, and are
   * reported only on success. An id not in mTaskList gets DELETE_TASK with -1 in arg1, sent
   * straight to the caller's listener.
   */
  static void deleteTaskInternal(DownloadEngine engine, int taskId, int deleteFiles, TaskInfo taskInfo)
  {
    TaskInfo statTaskInfo = new TaskInfo(taskInfo);
    statTaskInfo.mTaskState = 5;
    TaskDownStatInfo statInfo = new TaskDownStatInfo();
    engine.fetchTaskStat(statTaskInfo.mTaskId, statInfo);
    if (engine.findTaskIndex(taskId) == -1)
    {
      if (taskInfo.mListener != null) {
        taskInfo.mListener.obtainMessage(TaskInfo.DELETE_TASK, -1, taskId, null).sendToTarget();
      }
    }
    else
    {
      // Only a deleteFiles value of exactly 1 removes the downloaded files; any other value keeps
      // them.
      int result = engine.destroyTaskAndNotify(taskId, deleteFiles == 1);
      engine.mEngineHandler.obtainMessage(TaskInfo.DELETE_TASK, result, -1, taskInfo).sendToTarget();
      if (result == 0) {
        reportDownloadStat(statTaskInfo, statInfo);
      }
    }
  }
  
  /**
   * Resumes one paused (2) or failed (4) task and answers handler with RESUME_TASK_SUCCESS or
   * RESUME_TASK_FAILED, with the code in arg1. A task in any other state is not sent to the engine
   * and fails with -1.
   */
  static void resumeTaskInternal(DownloadEngine engine, int taskId, Handler handler)
  {
    int result = -1;
    Message message = engine.mWorkHandler.obtainMessage();
    int index = engine.findTaskIndex(taskId);
    if (-1 == index)
    {
      message.what = TaskInfo.RESUME_TASK_FAILED;
      message.arg1 = -1;
      message.obj = null;
      if (handler != null)
      {
        message.setTarget(handler);
        message.sendToTarget();
      }
    }
    else
    {
      TaskInfo taskInfo = engine.mTaskList.get(index);
      // The download folder is created first, so the engine has a folder to write to even if it
      // was removed while the task was stopped.
      if (engine.mDownloadPath != null) {
        FileUtil.createDirectory(engine.mDownloadPath);
      }
      if ((taskInfo.mTaskState == 2) || (taskInfo.mTaskState == 4))
      {
        // For task types other than 1 and 7, a nonzero istaskfilesexist result zeroes the two
        // counters that carry earlier runs' sizes into refreshRunningTasks' totals.
        if ((1 != taskInfo.mTaskType) && (7 != taskInfo.mTaskType) && (engine.istaskfilesexist(taskInfo.mTaskId) != 0))
        {
          taskInfo.mLastHighSpeedChannelDownloadedSize = 0L;
          taskInfo.mLastTimeTmpOriginSize = 0L;
        }
        result = engine.resumeTaskAndNotify(taskId);
      }
      if (result != 0) {
        message.what = TaskInfo.RESUME_TASK_FAILED;
      } else {
        message.what = TaskInfo.RESUME_TASK_SUCCESS;
      }
      message.arg1 = result;
      message.obj = taskInfo;
      if (handler != null)
      {
        message.setTarget(handler);
        message.sendToTarget();
      }
    }
  }
  
  /**
   * Brings up the native engine. It copies the config assets, sets the backup parameters, calls
   * init, sets the net type and download path, loads every stored task, and sets the high speed
   * business flag. handler and what are kept for onNetworkChangedNotify, which sends what to
   * handler once.
   */
  static void startEngine(DownloadEngine engine, Handler handler, int what)
  {
    engine.mNetworkChangeHandler = handler;
    engine.mNetworkChangeWhat = what;
    // A 0x prefix selects base 16. Here "0x1234" becomes "1234" parsed in base 16, which is 4660;
    // a string without the prefix would parse in base 10.
    String productId = "0x1234";
    int radix;
    if (productId.startsWith("0x"))
    {
      productId = productId.substring(2);
      radix = 16;
    }
    else
    {
      radix = 10;
    }
    String versionCode = engine.mContext.getString(R.string.product_version_code);
    // copy the bundled engine config files into the config dir if they are missing
    String[] configFiles = { "server.met", "dht.cfg", "kad.cfg" };
    for (int i = 0; i < configFiles.length; i++)
    {
      File file = new File(engine.mConfigDir + configFiles[i]);
      BufferedInputStream inputStream = null;
      BufferedOutputStream outputStream = null;
      try
      {
        File dir = new File(engine.mConfigDir);
        // A file is copied only when the folder exists or can be made, the file is absent, and it
        // is created here. Files already in place are not overwritten. An IOException on one file
        // is printed, and the loop goes on to the next.
        if (((dir.exists()) || (dir.mkdirs())) && (!file.exists()) && (file.createNewFile()))
        {
          AssetManager assets = engine.mContext.getAssets();
          inputStream = new BufferedInputStream(assets.open(configFiles[i]));
          outputStream = new BufferedOutputStream(new FileOutputStream(file));
          byte[] buffer = new byte[1024];
          while (true)
          {
            int read = inputStream.read(buffer);
            if (-1 == read) {
              break;
            }
            outputStream.write(buffer, 0, read);
          }
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      finally
      {
        if (inputStream != null) {
          try
          {
            inputStream.close();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }
        if (outputStream != null) {
          try
          {
            outputStream.close();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }
      }
    }
    int setBackupParam = engine.setBackupParam(Integer.valueOf(versionCode), true, null);
    new StringBuilder().append("func engineStart : result = ").append(setBackupParam);
    engine.init(engine.mContext, engine, engine.mConfigDir, DeviceInfo.getDeviceId(), Integer.valueOf(productId, radix), Integer.valueOf(versionCode));
    // Right after init the network is usually not ready, so setNetType queues message 116 to try
    // again rather than calling the engine.
    engine.setNetType(1);
    engine.setdownloadpath(engine.mDownloadPath);
    // getAllTasks fills mAllTaskList through addTaskItem. The full list goes to mEngineHandler as
    // what 1000, and the field is then cleared, which closes the window in which addTaskItem can
    // be used.
    engine.mAllTaskList = new ArrayList();
    engine.getAllTasks();
    engine.mEngineHandler.obtainMessage(1000, engine.mAllTaskList).sendToTarget();
    engine.mAllTaskList = null;
    new StringBuilder().append(engine.mIsNetworkReady);
    // The version needs at least three numeric parts, or parsing throws. For example "3.2.1" gives
    // (3 << 24) + (2 << 16) + (1 << 8) = 50462976.
    String[] versionParts = engine.mContext.getResources().getString(R.string.product_version).trim().split("\\.");
    new StringBuilder().append(versionParts.length);
    int businessFlag = (Integer.parseInt(versionParts[0]) << 24) + (Integer.parseInt(versionParts[1]) << 16);
    engine.setHighSpeedChannelBusinessFlag(16, (Integer.parseInt(versionParts[2]) << 8) + businessFlag);
  }
  
  /**
   * Resumes a batch of ids in order and replies what 97 to the pending handler, with the failure
   * count in arg1 and the ids split into success and failure lists. Ids not in mTaskList count as
   * failures without reaching the engine. No state check is made, so every listed task is handed
   * to resumeTaskAndNotify.
   */
  static void resumeTasksInternal(DownloadEngine engine, Message message)
  {
    PendingCallback pending = (PendingCallback)message.obj;
    ArrayList<Integer> taskIds = pending.taskIds;
    TaskIdLists operationResult = new TaskIdLists();
    operationResult.failedTaskIds = new ArrayList();
    operationResult.taskIds = new ArrayList();
    int failedCount = 0;
    for (int i = 0; i < taskIds.size(); i++)
    {
      int taskId = taskIds.get(i);
      TaskInfo taskInfo = null;
      for (int j = 0; j < engine.mTaskList.size(); j++)
      {
        TaskInfo candidate = engine.mTaskList.get(j);
        if (taskId == candidate.mTaskId)
        {
          taskInfo = candidate;
          break;
        }
      }
      if (taskInfo == null)
      {
        operationResult.failedTaskIds.add(taskId);
        failedCount++;
      }
      else if (engine.resumeTaskAndNotify(taskId) != 0)
      {
        failedCount++;
        operationResult.failedTaskIds.add(taskId);
      }
      else
      {
        operationResult.taskIds.add(taskId);
      }
    }
    if (pending.handler != null) {
      pending.handler.obtainMessage(97, failedCount, -1, operationResult).sendToTarget();
    }
  }
  
  /**
   * Collects the chosen files of a BT task and answers mEngineHandler. It sends 109 when the list
   * in mBtTaskItemFiles is ready, and 112 when the torrent file is gone from disk. It sends 110
   * when the engine knows no torrent path, the torrent yields no seed entries, or no file index
   * comes back.
   */
  static void loadBtTaskFiles(DownloadEngine engine, TaskInfo taskInfo)
  {
    int taskId = taskInfo.mTaskId;
    int fileCount = engine.getbttaskfilescount(taskId);
    String torrentPath = engine.gettorrentpath(taskId);
    if (torrentPath == null)
    {
      engine.mEngineHandler.obtainMessage(110, taskInfo).sendToTarget();
    }
    else if (!new File(torrentPath).exists())
    {
      engine.mEngineHandler.obtainMessage(112, taskInfo).sendToTarget();
    }
    else
    {
      TorrentSeedInfo[] seedInfos = engine.getTorrentSeedInfos2(torrentPath);
      if (seedInfos == null)
      {
        engine.mEngineHandler.obtainMessage(110, taskInfo).sendToTarget();
      }
      else
      {
        int[] fileIndexes = engine.getbttaskfileindexes(taskId, fileCount);
        if ((fileIndexes != null) && (fileIndexes.length != 0))
        {
          engine.mBtTaskItemFiles = new ArrayList();
          for (int fileIndex : fileIndexes) {
            // Only files that getbttaskfileinfo accepts and marks for download are kept. Their
            // name, path and size come from the seed entry with the same index.
            if (engine.getbttaskfileinfo(taskId, fileIndex) == 0)
            {
              BtTaskItemFileInfo itemFileInfo = new BtTaskItemFileInfo();
              itemFileInfo.sync(engine.mBtTaskItemFileInfo);
              for (TorrentSeedInfo seedInfo : seedInfos) {
                if (seedInfo.mFileIndex == fileIndex)
                {
                  itemFileInfo.mFileName = seedInfo.mFileName;
                  itemFileInfo.mFilePath = seedInfo.mFilePath;
                  itemFileInfo.mFileSize = seedInfo.mFileSize;
                }
              }
              if (engine.mBtTaskItemFileInfo.mNeedDonwload) {
                engine.mBtTaskItemFiles.add(itemFileInfo);
              }
            }
          }
          engine.mEngineHandler.obtainMessage(109, taskInfo).sendToTarget();
        }
        else
        {
          engine.mEngineHandler.obtainMessage(110, taskInfo).sendToTarget();
        }
      }
    }
  }
  
  /**
   * Creates a task from a url, a gcid or a cid. The url is used when byUrl is set; otherwise the
   * gcid is used when no cid is set, and the cid in every other case. The outcome goes to
   * mEngineHandler: ADD_TASK_SUCCESS with the new id in arg1, or ADD_TASK_FAILED with the engine's
   * code. The caller's arg2 is passed through either way.
   */
  static void createTaskInternal(DownloadEngine engine, TaskInfo taskInfo, boolean byUrl, int arg2)
  {
    int taskType = 0;
    if ((AppContext.getInstance().isAutoHighSpeedEnabled()) && (LoginManager.getInstance().isVip()))
    {
      taskInfo.mIsHighSpeedDone = true;
      StatReporter2.reportVipFlag();
    }
    else
    {
      taskInfo.mIsHighSpeedDone = false;
    }
    int result;
    if (byUrl)
    {
      // The url is trimmed and its spaces become %20, so " a b " turns into "a%20b". The
      // noFileName flag tells the engine the caller gave no name of its own.
      taskInfo.mUrl = taskInfo.mUrl.trim();
      String url = taskInfo.mUrl.replace(" ", "%20");
      boolean noFileName = false;
      if ((taskInfo.mFileName == null) || (taskInfo.mFileName.equals(""))) {
        noFileName = true;
      }
      if (url.startsWith("thunder://"))
      {
        // A trailing slash is dropped before decoding. When decodeBase64 returns null, the thunder
        // link goes on unchanged.
        if (url.endsWith("/")) {
          url = (String)url.subSequence(0, url.length() - 1);
        }
        String decodedUrl = engine.decodeBase64(url);
        if (decodedUrl != null) {
          url = decodedUrl;
        }
      }
      if (url.startsWith("ed2k://"))
      {
        // ed2k links get task type 4; magnet links and every other link get type 0.
        taskType = 4;
      }
      else if (url.startsWith("magnet:?"))
      {
        taskType = 0;
        // long magnet links are cut at the first parameter
        if (url.length() >= 512)
        {
          int indexOf = url.indexOf("&");
          if (-1 != indexOf) {
            url = url.substring(0, indexOf);
          }
        }
        // A magnet link is passed on as the query of a fixed http address, so the engine receives
        // an ordinary http url.
        url = "http://magnet.example/downloadmagnet.asp?" + url;
      }
      else
      {
        taskType = 0;
      }
      String downloadPath = engine.mDownloadPath;
      String fileName = taskInfo.mFileName;
      String refUrl = taskInfo.mRefUrl;
      String cookie = taskInfo.cookie;
      boolean isManualStart = taskInfo.mIsManualStart;
      // filterFileName turns characters that are not allowed in file names into spaces. The
      // request's own name in taskInfo stays as given.
      result = engine.createtaskbyurl(url, downloadPath, filterFileName(fileName), refUrl, cookie, false, noFileName, taskType, isManualStart);
      if ((102419 == result) && (engine.mErrorHandler != null)) {
        engine.mErrorHandler.obtainMessage(1).sendToTarget();
      }
    }
    else if ((taskInfo.cid == null) && (taskInfo.gcid != null))
    {
      String gcid = taskInfo.gcid;
      String downloadPath = engine.mDownloadPath;
      String fileName = taskInfo.mFileName;
      String cookie = taskInfo.cookie;
      String url = taskInfo.mUrl;
      boolean isManualStart = taskInfo.mIsManualStart;
      result = engine.createtaskbygcid(gcid, downloadPath, filterFileName(fileName), cookie, url, false, isManualStart);
      if ((102419 == result) && (engine.mErrorHandler != null)) {
        engine.mErrorHandler.obtainMessage(1).sendToTarget();
      }
    }
    else
    {
      String cid = taskInfo.cid;
      String downloadPath = engine.mDownloadPath;
      String fileName = taskInfo.mFileName;
      String cookie = taskInfo.cookie;
      String url = taskInfo.mUrl;
      boolean isManualStart = taskInfo.mIsManualStart;
      result = engine.createtaskbycid(cid, downloadPath, filterFileName(fileName), cookie, url, false, isManualStart);
      if ((102419 == result) && (engine.mErrorHandler != null)) {
        engine.mErrorHandler.obtainMessage(1).sendToTarget();
      }
    }
    TaskInfo createdTaskInfo = new TaskInfo();
    createdTaskInfo.mListener = taskInfo.mListener;
    createdTaskInfo.mTaskType = taskType;
    createdTaskInfo.mFileName = engine.mFileName;
    createdTaskInfo.mTempFileSize = taskInfo.mTempFileSize;
    createdTaskInfo.mUrl = taskInfo.mUrl;
    createdTaskInfo.mRefUrl = taskInfo.mRefUrl;
    createdTaskInfo.cookie = taskInfo.cookie;
    createdTaskInfo.cid = taskInfo.cid;
    createdTaskInfo.mFilePath = engine.mDownloadPath;
    createdTaskInfo.mHighSpeedChannelState = 0;
    createdTaskInfo.mIsHighSpeedDone = taskInfo.mIsHighSpeedDone;
    createdTaskInfo.mTaskReportType = taskInfo.mTaskReportType;
    createdTaskInfo.mXlTwoDimensionCodeFrom = taskInfo.mXlTwoDimensionCodeFrom;
    createdTaskInfo.mPosterUrl = taskInfo.mPosterUrl;
    int what;
    if (result != 0)
    {
      // When the task already exists, the reply carries mTaskId and, if the engine can look that
      // task up, its file name.
      if (TaskInfo.TASK_ALREADY_EXIST == result)
      {
        createdTaskInfo.mTaskId = engine.mTaskId;
        if (engine.gettaskinfo(engine.mTaskId) == 0) {
          createdTaskInfo.mFileName = engine.mTaskInfo.mFileName;
        }
      }
      what = TaskInfo.ADD_TASK_FAILED;
    }
    else
    {
      // The poster starts loading as soon as the task exists.
      if ((createdTaskInfo.mPosterUrl != null) && (createdTaskInfo.mPosterUrl.length() > 0)) {
        PosterLoader.getInstance().load(createdTaskInfo.mPosterUrl, null, "detail_poster", 0);
      }
      result = engine.mTaskId;
      createdTaskInfo.mTaskId = engine.mTaskId;
      createdTaskInfo.mIsOperating = false;
      if (engine.gettaskinfo(engine.mTaskId) == 0)
      {
        createdTaskInfo.mStartTime = engine.mTaskInfo.mStartTime;
        createdTaskInfo.mFileName = engine.mTaskInfo.mFileName;
        createdTaskInfo.mFileSize = engine.mTaskInfo.mFileSize;
        new StringBuilder().append("Id: ").append(createdTaskInfo.mTaskId).append(" ").append(createdTaskInfo.mFileName);
      }
      if (0L == createdTaskInfo.mStartTime) {
        createdTaskInfo.mStartTime = System.currentTimeMillis() / 1000L;
      }
      what = TaskInfo.ADD_TASK_SUCCESS;
    }
    engine.mEngineHandler.obtainMessage(what, result, arg2, createdTaskInfo).sendToTarget();
  }
  
  /**
   * Clears mIsOperating on every listed task named in either the failed or the succeeded list, so
   * tasks marked busy before a batch call can be operated on again.
   */
  static void clearOperatingFlags(DownloadEngine engine, TaskIdLists operationResult)
  {
    List<Integer> failed = operationResult.failedTaskIds;
    List<TaskInfo> taskList = engine.mTaskList;
    for (Integer taskId : failed) {
      for (int i = 0; i < taskList.size(); i++)
      {
        TaskInfo taskInfo = taskList.get(i);
        if (taskInfo.mTaskId == taskId.intValue()) {
          taskInfo.mIsOperating = false;
        }
      }
    }
    List<Integer> succeeded = operationResult.taskIds;
    List<TaskInfo> taskList2 = engine.mTaskList;
    for (Integer taskId : succeeded) {
      for (int i = 0; i < taskList2.size(); i++)
      {
        TaskInfo taskInfo = taskList2.get(i);
        if (taskInfo.mTaskId == taskId.intValue()) {
          taskInfo.mIsOperating = false;
        }
      }
    }
  }
  
  /**
   * Starts MediaServer at most once while it stays up. A successful start answers 701, with the
   * request carrying the listen port in mRequestCode. A failed start answers 702 and clears
   * mIsMediaServerStarted, so a later request tries again. When the server is already up, no reply
   * is sent.
   */
  static void startMediaServer(DownloadEngine engine, CallbackHolder request)
  {
    boolean started = true;
    if ((!engine.mIsMediaServerStarted) && (request instanceof CallbackHolder) && (request.mHandler instanceof Handler))
    {
      engine.mIsMediaServerStarted = true;
      if ((MediaServer.getInstance(BrothersApplication.getInstance().getApplicationContext(), 11, DeviceInfo.getPeerId()) == null) || (MediaServer.getHttpListenPort() <= 0)) {
        started = false;
      }
      if (!started)
      {
        Message message = request.mHandler.obtainMessage();
        message.what = 702;
        message.sendToTarget();
      }
      else
      {
        request.mRequestCode = MediaServer.getHttpListenPort();
        Message message = request.mHandler.obtainMessage();
        message.what = 701;
        message.obj = request;
        message.sendToTarget();
      }
    }
    else
    {
      started = engine.mIsMediaServerStarted;
    }
    if (!started) {
      engine.mIsMediaServerStarted = false;
    }
  }
  
  /**
   * Skips the report when either argument is null.
   */
  private static void reportDownloadStat(TaskInfo taskInfo, TaskDownStatInfo downStatInfo)
  {
    if ((taskInfo != null) && (downStatInfo != null)) {
      StatReporter2.reportDownloadStat(taskInfo, downStatInfo);
    }
  }
  
  /**
   * Sends a task list to every list handler at once, and to the update handler at most once per
   * 3.8 s. When called with null, the list is a fresh copy of mOperatingTasks.
   */
  private void notifyTaskList(List<TaskInfo> list)
  {
    if (list == null)
    {
      list = new ArrayList();
      for (int i = 0; i < this.mOperatingTasks.size(); i++) {
        list.add(this.mOperatingTasks.get(i));
      }
    }
    Message message = this.mWorkHandler.obtainMessage();
    message.obj = list;
    message.what = 10001;
    for (int i = 0; i < this.mTaskListHandlers.size(); i++) {
      this.mTaskListHandlers.get(i).obtainMessage(message.what, message.arg1, message.arg2, message.obj).sendToTarget();
    }
    if (this.mUpdateHandler != null)
    {
      int what = message.what;
      int arg1 = message.arg1;
      int arg2 = message.arg2;
      Object obj = message.obj;
      int size = list.size();
      if (what == 10001)
      {
        // list updates are throttled unless the list became empty
        long currentTimeMillis = System.currentTimeMillis();
        // For example, lists sent at 0 ms, 1000 ms and 4000 ms reach mUpdateHandler only at 0 and
        // 4000. An empty list passes whatever the time.
        if ((currentTimeMillis - this.mLastNotifyTime >= 3800L) || (size == 0))
        {
          this.mUpdateHandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
          this.mLastNotifyTime = currentTimeMillis;
        }
      }
      else
      {
        this.mUpdateHandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
      }
    }
  }
  
  /**
   * Copies the engine's statistics for the task into downStatInfo and adds the two engine version
   * strings. It returns false and leaves downStatInfo untouched when downStatInfo is null or
   * gettaskstatinfo fails.
   */
  private boolean fetchTaskStat(int taskId, TaskDownStatInfo downStatInfo)
  {
    boolean copied = false;
    if ((downStatInfo != null) && (gettaskstatinfo(taskId, 0) == 0))
    {
      downStatInfo.deepCopy(this.mTaskDownStatInfo);
      downStatInfo.etmVersion = getetmversion();
      downStatInfo.etVersion = getetversion();
      copied = true;
    }
    return copied;
  }
  
  /**
   * Removes the first entry with the same task id. It matches by id, not by object, so a copied
   * TaskInfo still finds the listed one. Null entries are skipped.
   */
  private static boolean removeTaskFromList(List<TaskInfo> list, TaskInfo taskInfo)
  {
    boolean removed = false;
    for (int i = 0; i < list.size(); i++)
    {
      TaskInfo listed = list.get(i);
      if ((listed != null) && (listed.mTaskId == taskInfo.mTaskId))
      {
        list.remove(i);
        removed = true;
        break;
      }
    }
    return removed;
  }
  
  final native int addLixianServerResourceForBttask(int paramInt1, long paramLong, int[] paramArrayOfInt, long[] paramArrayOfLong, String[] paramArrayOfString1, String[] paramArrayOfString2, String[] paramArrayOfString3);
  
  final native int addLixianServerResourceForNormaltask(int paramInt, long paramLong, String paramString1, String paramString2, String paramString3);
  
  /**
   * Passes the selection to the engine and returns 0 whatever the engine answers.
   */
  private int setBtDownloadFiles(int taskId, int[] fileIndexes)
  {
    setBtDownLoadFile(taskId, fileIndexes);
    return 0;
  }
  
  /**
   * Records per user and task whether the high speed channel was paid, under the key userId_taskId
   * in the UsersHighSpeedTasks preferences; user 42 with task 7 gives "42_7".
   * isHighSpeedChannelPaid reads the same key. Nothing is written while the user id is 0.
   */
  private void markUserPayForHighSpeedChannel(int taskId, boolean enable)
  {
    long userId = LoginManager.getInstance().getUserId();
    if (userId == 0L)
    {
      new StringBuilder().append("markUserPayForHighSpeedChannel userid=0 paid=").append(enable);
      return;
    }
    SharedPreferences.Editor editor = this.mContext.getSharedPreferences("UsersHighSpeedTasks", 0).edit();
    
    new StringBuilder().append("markUserPayForHighSpeedChannel userid").append(userId).append(" paid=").append(enable);
    if (enable) {
      editor.putBoolean(userId + "_" + taskId, enable);
    } else {
      editor.remove(userId + "_" + taskId);
    }
    // commit writes synchronously, so the key is on disk before the method returns.
    editor.commit();
  }
  
  /**
   * Marks high speed as done on tasks that are not finished (3), not deleted (5), not in channel
   * state 3, and not already marked. Each change is saved through TaskAdditionStore.
   */
  static void markAllHighSpeedDone(DownloadEngine engine)
  {
    for (int i = 0; i < engine.mTaskList.size(); i++)
    {
      TaskInfo taskInfo = engine.mTaskList.get(i);
      if ((taskInfo != null) && (taskInfo.mHighSpeedChannelState != 3) && (5 != taskInfo.mTaskState) && (3 != taskInfo.mTaskState) && (!taskInfo.mIsHighSpeedDone))
      {
        taskInfo.mIsHighSpeedDone = true;
        taskInfo.syncAdditionInfo();
        TaskAdditionStore.getInstance().save(taskInfo.mAdditionInfo);
      }
    }
  }
  
  /**
   * Mode 1 turns refreshing off; any other mode turns it on. Going from on to off removes the
   * refresh runnable and posts it again 1.5 s later.
   */
  static void onRefreshModeChanged(DownloadEngine engine, int mode)
  {
    boolean refreshing = true;
    if (mode == 1) {
      refreshing = false;
    }
    if ((engine.mIsRefreshing) && (!refreshing))
    {
      engine.mWorkHandler.removeCallbacks(engine.mRefreshRunnable);
      engine.mWorkHandler.postDelayed(engine.mRefreshRunnable, 1500L);
    }
    engine.mIsRefreshing = refreshing;
  }
  
  /**
   * Resumes each id in the ArrayList of Integer carried in obj. A successful resume reads the
   * state back from the engine, and the busy flag is cleared whether or not the resume worked.
   * Unknown ids are skipped, and no reply is sent.
   */
  static void resumeTasksFromMessage(DownloadEngine engine, Message message)
  {
    ArrayList taskIds = (ArrayList)message.obj;
    for (int i = 0; i < taskIds.size(); i++)
    {
      int taskId = ((Integer)taskIds.get(i)).intValue();
      int j = 0;
      TaskInfo taskInfo;
      while (true)
      {
        if (j >= engine.mTaskList.size())
        {
          taskInfo = null;
          break;
        }
        taskInfo = engine.mTaskList.get(j);
        if (taskId == taskInfo.mTaskId) {
          break;
        }
        j++;
      }
      if (taskInfo != null)
      {
        if (engine.resumeTaskAndNotify(taskId) == 0) {
          taskInfo.mTaskState = engine.gettaskstate(taskId);
        }
        taskInfo.mIsOperating = false;
      }
    }
  }
  
  /**
   * Takes the task out of whichever state list holds it, checking mPausedTaskList first, and
   * returns whether a removal happened.
   */
  private boolean removeFromLists(TaskInfo taskInfo)
  {
    boolean removed = false;
    if (taskInfo != null)
    {
      removed = removeTaskFromList(this.mPausedTaskList, taskInfo);
      if (!removed) {
        removed = removeTaskFromList(this.mDoneTaskList, taskInfo);
      }
    }
    return removed;
  }
  
  /**
   * Asks the offline service to fetch a task. BT tasks (type 1) go by torrent and file selection;
   * others go by url, cookie, referrer, cid, gcid, name and size, copying only the fields that are
   * set. The id must belong to a listed task. Returns 0 once the request is made; the outcome
   * arrives through the listener.
   */
  static int createLixianTaskFor(DownloadEngine engine, int taskId)
  {
    TaskInfo taskInfo = engine.findTaskById(taskId);
    if (taskInfo.mTaskType == 1)
    {
      XLLixianUtil.getInstance().createLixianBtTask(taskInfo.mTorrentPath, "", "", taskInfo.mFileSelected, null, new BtTaskCreateListener(engine, taskId));
    }
    else
    {
      XLLX_NEWTASK newTask = new XLLX_NEWTASK();
      if (taskInfo.mUrl != null) {
        newTask.url = taskInfo.mUrl;
      }
      if (taskInfo.cookie != null) {
        newTask.cookies = taskInfo.cookie;
      }
      if (taskInfo.mRefUrl != null) {
        newTask.ref_url = taskInfo.mRefUrl;
      }
      if (taskInfo.cid != null) {
        newTask.cid = taskInfo.cid;
      }
      if (taskInfo.gcid != null) {
        newTask.gcid = taskInfo.gcid;
      }
      if (taskInfo.mFileName != null) {
        newTask.taskname = taskInfo.mFileName;
      }
      newTask.filesize = taskInfo.mFileSize;
      XLLixianUtil.getInstance().createLixianTask(newTask, null, new NormalTaskCreateListener(engine, taskId));
    }
    return 0;
  }
  
  /**
   * Marks the network not ready first, so that setNetType queues rather than calls during
   * shutdown. It then stops the refresh timer and calls uninit.
   */
  static void stopEngine(DownloadEngine engine)
  {
    engine.mIsNetworkReady = false;
    new StringBuilder().append(engine.mIsNetworkReady);
    engine.mWorkHandler.removeCallbacks(engine.mRefreshRunnable);
    engine.uninit();
  }
  
  /**
   * Pauses a batch in two passes and replies what 98 to the registration handler, with the failure
   * count in arg1 and the ids split into success and failure lists. A listed task in any state
   * other than 0 or 1 is neither paused nor counted.
   */
  static void pauseTasksInternal(DownloadEngine engine, Message message)
  {
    CallbackRegistration registration = (CallbackRegistration)message.obj;
    ArrayList<Integer> taskIds = registration.taskIds;
    TaskIdLists operationResult = new TaskIdLists();
    operationResult.failedTaskIds = new ArrayList();
    operationResult.taskIds = new ArrayList();
    int failedCount = 0;
    // waiting tasks are paused first so they cannot start while running ones are paused
    for (int i = 0; i < taskIds.size(); i++)
    {
      int taskId = taskIds.get(i);
      int j = 0;
      TaskInfo taskInfo;
      while (true)
      {
        if (j >= engine.mTaskList.size())
        {
          taskInfo = null;
          break;
        }
        taskInfo = engine.mTaskList.get(j);
        if (taskId == taskInfo.mTaskId) {
          break;
        }
        j++;
      }
      if (taskInfo == null)
      {
        operationResult.failedTaskIds.add(taskId);
        failedCount++;
      }
      else if (taskInfo.mTaskState == 0)
      {
        if (engine.pauseTaskAndNotify(taskId) != 0)
        {
          failedCount++;
          operationResult.failedTaskIds.add(taskId);
        }
        else
        {
          operationResult.taskIds.add(taskId);
        }
      }
    }
    for (int i = 0; i < taskIds.size(); i++)
    {
      int taskId = taskIds.get(i);
      int j = 0;
      TaskInfo taskInfo;
      while (true)
      {
        if (j >= engine.mTaskList.size())
        {
          taskInfo = null;
          break;
        }
        taskInfo = engine.mTaskList.get(j);
        if (taskId == taskInfo.mTaskId) {
          break;
        }
        j++;
      }
      if (taskInfo == null)
      {
        // already counted as failed by the first pass
        continue;
      }
      else if (1 == taskInfo.mTaskState)
      {
        if (engine.pauseTaskAndNotify(taskId) != 0)
        {
          operationResult.failedTaskIds.add(taskId);
          failedCount++;
        }
        else
        {
          // Running tasks that paused are inserted at the front of the success list. They end up
          // ahead of the waiting ones from the first pass, in reverse of their request order.
          operationResult.taskIds.add(0, taskId);
        }
      }
    }
    if (registration.handler != null) {
      registration.handler.obtainMessage(98, failedCount, -1, operationResult).sendToTarget();
    }
  }
  
  /**
   * Puts a task in state 3 at the front of mPausedTaskList, and a task in any other state at the
   * front of mDoneTaskList. A null task is ignored.
   */
  private boolean addToLists(TaskInfo taskInfo)
  {
    if (taskInfo != null) {
      if (3 == taskInfo.mTaskState) {
        this.mPausedTaskList.add(0, taskInfo);
      } else {
        this.mDoneTaskList.add(0, taskInfo);
      }
    }
    return false;
  }
  
  final native int createBtTask(String torrentPath, String downloadPath, String fileName, String cookie, int[] fileSelected, boolean paramBoolean1, boolean isManualStart);
  
  final native int createtaskbycid(String cid, String downloadPath, String fileName, String cookie, String url, boolean paramBoolean1, boolean isManualStart);
  
  final native int createtaskbygcid(String gcid, String downloadPath, String fileName, String cookie, String url, boolean paramBoolean1, boolean isManualStart);
  
  final native int createtaskbyurl(String url, String downloadPath, String fileName, String refUrl, String cookie, boolean paramBoolean1, boolean noFileName, int taskType, boolean isManualStart);
  
  /**
   * Uninitialises MediaServer when startMediaServer has set the started flag.
   */
  static void stopMediaServer(DownloadEngine engine)
  {
    if (engine.mIsMediaServerStarted) {
      MediaServer.getInstance(BrothersApplication.getInstance().getApplicationContext(), 11, DeviceInfo.getPeerId()).UninitMediaServer();
    }
  }
  
  /**
   * Deletes a batch. For each listed id, the handler first gets 113 with the index in arg1 and the
   * total in arg2. The task is then destroyed, its stats are reported and, for a BT task, its
   * torrent file is removed. Unknown ids are skipped without counting as failures. At the end
   * mEngineHandler gets 99, with the failure count in arg1, 1 or 0 for file deletion in arg2, and
   * the request, whose tasks list holds the deleted tasks.
   */
  static void deleteTasksInternal(DownloadEngine engine, Message message)
  {
    PendingRequest request = (PendingRequest)message.obj;
    ArrayList<Integer> taskIds = request.taskIds;
    ArrayList<TaskInfo> deletedTasks = new ArrayList();
    request.tasks = deletedTasks;
    boolean deleteFiles = request.cancelled;
    // One stat pair serves the whole batch; deepCopy refills the task part for every listed id.
    TaskInfo statTaskInfo = new TaskInfo();
    TaskDownStatInfo statInfo = new TaskDownStatInfo();
    int failedCount = 0;
    for (int i = 0; i < taskIds.size(); i++)
    {
      int taskId = taskIds.get(i);
      TaskInfo taskInfo = null;
      for (int j = 0; j < engine.mTaskList.size(); j++)
      {
        TaskInfo candidate = engine.mTaskList.get(j);
        if (taskId == candidate.mTaskId)
        {
          taskInfo = candidate;
          break;
        }
      }
      if (taskInfo != null)
      {
        statTaskInfo.deepCopy(taskInfo);
        statTaskInfo.mTaskState = 5;
        engine.fetchTaskStat(statTaskInfo.mTaskId, statInfo);
        String torrentPath = null;
        if (taskInfo.mTaskType == 1) {
          // The torrent path is read before the destroy call, while the engine still knows the
          // task.
          torrentPath = engine.gettorrentpath(taskId);
        }
        new StringBuilder().append("deleting fileName = ").append(taskInfo.mFileName);
        if (request.handler != null) {
          request.handler.obtainMessage(113, i, taskIds.size(), taskInfo).sendToTarget();
        }
        if (engine.destroyTaskAndNotify(taskId, deleteFiles) != 0)
        {
          failedCount++;
        }
        else
        {
          deletedTasks.add(taskInfo);
          if ((taskInfo.mTaskType == 1) && (torrentPath != null))
          {
            // only torrents stored in the app's own torrent dir are removed
            if (torrentPath.contains(StoragePaths.getTorrentDir())) {
              try
              {
                File file = new File(torrentPath);
                if ((file.exists()) && (file.isFile())) {
                  file.delete();
                }
              }
              catch (Exception e) {}
            }
          }
          reportDownloadStat(statTaskInfo, statInfo);
        }
      }
    }
    engine.mEngineHandler.obtainMessage(99, failedCount, deleteFiles ? 1 : 0, request).sendToTarget();
  }
  
  /**
   * Moves a task in state 3 from mDoneTaskList to the front of mPausedTaskList. It returns false
   * and changes nothing when the task was not in mDoneTaskList.
   */
  private boolean moveToPausedList(TaskInfo taskInfo)
  {
    boolean moved = false;
    if ((taskInfo != null) && (3 == taskInfo.mTaskState))
    {
      moved = removeTaskFromList(this.mDoneTaskList, taskInfo);
      if (moved) {
        this.mPausedTaskList.add(0, taskInfo);
      }
    }
    return moved;
  }
  
  private native int destroytask(int taskId, boolean deleteFiles);
  
  /**
   * Turns < > / | : " * ? tab, CR and LF into spaces, so "a:b?.mp4" becomes "a b .mp4". Null or
   * empty input returns null, which tells the engine to use its own name.
   */
  private static String filterFileName(String text)
  {
    new StringBuilder().append("func filterCharactersInFileName : text = ").append(text);
    String filtered = null;
    if (!TextUtils.isEmpty(text)) {
      filtered = Pattern.compile("[<>/\\|:\"*?\t\r\n]").matcher(text).replaceAll(" ");
    }
    new StringBuilder().append("func filterCharactersInFileName : result = ").append(filtered);
    
    return filtered;
  }
  
  /**
   * Handles a create result. For what 100 it puts the task at the front of mTaskList, reads its
   * state from the engine, reports an immediate failure, files the task in a state list, stores
   * fresh addition info and tells the list listener. In every case the task's own listener hears
   * the result once and is then cleared, and the state handlers hear it too.
   */
  static void onTaskCreated(DownloadEngine engine, Message message)
  {
    TaskInfo taskInfo = (TaskInfo)message.obj;
    if (100 == message.what)
    {
      engine.mTaskList.add(0, taskInfo);
      taskInfo.mTaskState = engine.gettaskstate(taskInfo.mTaskId);
      synchronized (engine.mTaskInfo) {
        if ((taskInfo.mTaskState == 4) && (engine.gettaskinfo(taskInfo.mTaskId) == 0))
        {
          taskInfo.mTaskFailedCode = engine.mTaskInfo.mTaskFailedCode;
          engine.notifyTaskStateChanged(taskInfo.mTaskState, taskInfo.mTaskFailedCode, taskInfo, -1);
        }
      }
      engine.addToLists(taskInfo);
      TaskAdditionInfo additionInfo = new TaskAdditionInfo(taskInfo.mTaskId, taskInfo.mOriginalChannelDownloadedSize, 0, taskInfo.mCanVodFlag);
      additionInfo.setHighSpeedInfo(0L, taskInfo.mIsHighSpeedDone);
      additionInfo.posterUrl = taskInfo.mPosterUrl;
      TaskAdditionStore.getInstance().save(additionInfo);
      taskInfo.mAdditionInfo = additionInfo;
      if (engine.mTaskListListener != null) {
        engine.mTaskListListener.onTasks(engine.mTaskList, true);
      }
      if ((1 == taskInfo.mTaskState) || (3 == taskInfo.mTaskState)) {
        // updateTaskState looks the task up in mTaskList, so this call must come after the insert
        // above.
        engine.updateTaskState(taskInfo.mTaskId, taskInfo.mTaskState, 0L);
      }
    }
    if (taskInfo.mListener != null)
    {
      taskInfo.mListener.obtainMessage(message.what, message.arg1, -1, taskInfo).sendToTarget();
      taskInfo.mListener = null;
    }
    if (engine.mTaskStateHandlers != null) {
      for (Handler handler : engine.mTaskStateHandlers) {
        handler.obtainMessage(message.what, message.arg1, message.arg2, taskInfo).sendToTarget();
      }
    }
    if (100 == message.what)
    {
      // The first create while the settingstate flag is still true, with no task made yet in this
      // session, clears the flag and posts 1002 after 50 ms.
      if ((AppContext.getInstance().context.getSharedPreferences("settingstate", 0).getBoolean("name_first_create_task", true)) && (!engine.mHasCreatedTask))
      {
        AppContext.getInstance().clearFirstCreateTask();
        engine.mEngineHandler.sendEmptyMessageDelayed(1002, 50L);
      }
      engine.mTaskStore.addTaskInfo(taskInfo);
      if (taskInfo.isLiXianSpeedDone == 0) {
        engine.autoAccelerateTask(taskInfo.mTaskId);
      }
    }
  }
  
  /**
   * Moves a task not in state 3 from mPausedTaskList to the front of mDoneTaskList. It returns
   * false and changes nothing when the task was not in mPausedTaskList.
   */
  private boolean moveToDoneList(TaskInfo taskInfo)
  {
    boolean moved = false;
    if ((taskInfo != null) && (3 != taskInfo.mTaskState))
    {
      moved = removeTaskFromList(this.mPausedTaskList, taskInfo);
      if (moved) {
        this.mDoneTaskList.add(0, taskInfo);
      }
    }
    return moved;
  }
  
  private native int etmSetNetType(int netType);
  
  /**
   * Finishes a single delete. When arg1 is 0, it clears the task's addition info, poster cache,
   * scan entry, list places, store record, operating place and paid mark, then tells the
   * listeners. State handlers hear state 5 with the code in either case, even for an id that is no
   * longer listed.
   */
  static void onTaskDeleted(DownloadEngine engine, Message message)
  {
    int result = message.arg1;
    TaskInfo requestInfo = (TaskInfo)message.obj;
    int index = engine.findTaskIndex(requestInfo.mTaskId);
    if (index == -1)
    {
      engine.notifyTaskStateChanged(5, result, requestInfo, -1);
    }
    else
    {
      TaskInfo taskInfo = engine.mTaskList.get(index);
      if (result == 0)
      {
        TaskAdditionStore.getInstance().remove(taskInfo.mTaskId);
        ImageCache.getInstance(engine.mContext).remove(taskInfo.mPosterUrl);
        ArrayList paths = new ArrayList(1);
        paths.add(taskInfo.mFilePath + taskInfo.mFileName);
        FileScanner.removeScannedFiles(paths);
        try
        {
          // The catch lets the remaining cleanup run even if the removal throws.
          engine.mTaskList.remove(taskInfo);
        }
        catch (Exception e) {}
        engine.removeFromLists(taskInfo);
        engine.mTaskStore.cancelTaskInfo(taskInfo);
        synchronized (engine.mOperatingTasks)
        {
          engine.mOperatingTasks.remove(taskInfo);
        }
        taskInfo.mTaskState = 5;
        if (engine.mTaskListListener != null) {
          engine.mTaskListListener.onTasks(engine.mTaskList, false);
        }
        if (requestInfo.mListener != null) {
          requestInfo.mListener.obtainMessage(TaskInfo.DELETE_TASK, result, requestInfo.mTaskId, taskInfo).sendToTarget();
        }
        engine.markUserPayForHighSpeedChannel(taskInfo.mTaskId, false);
      }
      engine.notifyTaskStateChanged(5, result, requestInfo, -1);
    }
  }
  
  /**
   * Finishes a batch delete for the tasks in request.tasks. It does the same cleanup as
   * onTaskDeleted for each task and reports state 5 with code -1. Paths leave the scanner index
   * only when arg2 is not 0, in one call at the end. The request handler then gets 99, with arg1
   * passed through and the deleted tasks in obj.
   */
  static void onTasksDeleted(DownloadEngine engine, Message message)
  {
    PendingRequest request = (PendingRequest)message.obj;
    ArrayList list = new ArrayList();
    for (TaskInfo taskInfo : request.tasks)
    {
      TaskAdditionStore.getInstance().remove(taskInfo.mTaskId);
      ImageCache.getInstance(engine.mContext).remove(taskInfo.mPosterUrl);
      if (message.arg2 != 0) {
        list.add(taskInfo.mFilePath + taskInfo.mFileName);
      }
      try
      {
        engine.mTaskList.remove(taskInfo);
      }
      catch (Exception e) {}
      engine.removeFromLists(taskInfo);
      engine.mTaskStore.cancelTaskInfo(taskInfo);
      synchronized (engine.mOperatingTasks)
      {
        engine.mOperatingTasks.remove(taskInfo);
      }
      taskInfo.mTaskState = 5;
      if (engine.mTaskListListener != null) {
        engine.mTaskListListener.onTasks(engine.mTaskList, false);
      }
      engine.markUserPayForHighSpeedChannel(taskInfo.mTaskId, false);
      engine.notifyTaskStateChanged(5, -1L, taskInfo, -1);
    }
    if (!list.isEmpty()) {
      FileScanner.removeScannedFiles(list);
    }
    if (request.handler != null) {
      request.handler.obtainMessage(99, message.arg1, -1, request.tasks).sendToTarget();
    }
  }
  
  final native int getAllTasks();
  
  private native String getTaskInfoId(String torrentPath, int mode);
  
  private native String getTaskTcid(int taskId);
  
  private native TorrentSeedInfo[] getTorrentSeedInfos(String torrentPath, int mode);
  
  final native int[] getbttaskfileindexes(int taskId, int fileCount);
  
  final native int getbttaskfileinfo(int taskId, int fileIndex);
  
  final native int getbttaskfilescount(int taskId);
  
  private native String getdownloadurl(int taskId);
  
  private native String getfilecid(String filePath);
  
  private native String gettaskgcid(int taskId);
  
  final native int gettaskrunningstatus(int taskId);
  
  final native int gettaskstate(int taskId);
  
  private native int gettaskstatinfo(int taskId, int paramInt2);
  
  /**
   * Sends an empty list as what 10000 to every list handler, then sends the current unseen count.
   */
  static void notifyTaskListCleared(DownloadEngine engine)
  {
    ArrayList list = new ArrayList();
    Message message = engine.mWorkHandler.obtainMessage();
    message.obj = list;
    message.what = 10000;
    for (int i = 0; i < engine.mTaskListHandlers.size(); i++) {
      engine.mTaskListHandlers.get(i).obtainMessage(message.what, message.arg1, message.arg2, message.obj).sendToTarget();
    }
    engine.notifyUnseenCount(engine.countUnseen());
  }
  
  /**
   * Gives the task's listener the list loadBtTaskFiles built, under the same what.
   */
  static void sendBtTaskFiles(DownloadEngine engine, Message message)
  {
    TaskInfo taskInfo = (TaskInfo)message.obj;
    if (taskInfo.mListener != null) {
      taskInfo.mListener.obtainMessage(message.what, engine.mBtTaskItemFiles).sendToTarget();
    }
  }
  
  final native int init(Context context, DownloadEngine engine, String configDir, String deviceId, int productId, int versionCode);
  
  private static native void initIDs();
  
  private native int isHighSpeedChannelUsable(int paramInt1, int paramInt2);
  
  /**
   * Opens StorageTipActivity as a new task. The intent carries no extras.
   */
  static void showStorageTip(DownloadEngine engine)
  {
    Intent intent = new Intent(engine.mContext, StorageTipActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    engine.mContext.startActivity(intent);
  }
  
  /**
   * Takes log lines and discards them.
   */
  public static void javaLog(String INFO, String msg) {}
  
  /**
   * Shows the network tip for type 0 if it has not been shown yet. It clears the application's
   * downloading flag when no task is operating or when the type is 1.
   */
  static void updateNetworkState(DownloadEngine engine)
  {
    int networkType = NetworkUtil.getConnectedNetworkType(engine.mContext);
    BrothersApplication application = BrothersApplication.getInstance();
    boolean tipShown = application.isNetworkTipShown();
    if ((networkType == 0) && (!tipShown)) {
      application.showNetworkTip();
    }
    if ((engine.mOperatingTasks == null) || (engine.mOperatingTasks.size() == 0)) {
      application.setDownloading(false);
    }
    if (networkType == 1) {
      application.setDownloading(false);
    }
  }
  
  /**
   * Linear search by id; returns -1 when the id is not listed.
   */
  private int findTaskIndex(int taskId)
  {
    for (int i = 0; i < this.mTaskList.size(); i++) {
      if (this.mTaskList.get(i).mTaskId == taskId) {
        return i;
      }
    }
    return -1;
  }
  
  /**
   * Polls the engine for each task in a copy of mOperatingTasks, updating speeds, sizes and high
   * speed state, and sums the totals. It then feeds the bad-network check and sends the polled
   * list on. A task with no engine info is left out of the totals but still appears in the list.
   */
  static void refreshRunningTasks(DownloadEngine engine)
  {
    List<TaskInfo> list = new ArrayList();
    engine.mTotalDownloadedSize = 0L;
    engine.mTotalSize = 0L;
    long totalSpeed = 0L;
    List<TaskInfo> operating;
    synchronized (engine.mOperatingTasks)
    {
      // The copy is made under the lock, so updateTaskState can change mOperatingTasks while the
      // slower native calls below run.
      operating = new ArrayList<TaskInfo>(engine.mOperatingTasks);
    }
    for (int i = 0; i < operating.size(); i++)
    {
      TaskInfo info = operating.get(i);
      list.add(info);
      TaskDownloadingInfo downloadingInfo = engine.getAllTaskDownloadingInfo(info.mTaskId);
      if (downloadingInfo != null)
      {
        // The engine counts only the current run, so the size saved from earlier runs is added
        // back: 400 bytes now plus 600 saved gives 1000.
        info.mOriginalChannelDownloadedSize = downloadingInfo.mOriginResDlBytes + info.mLastTimeTmpOriginSize;
        info.mOriginalChannelSpeed = downloadingInfo.mOriginResSpeed;
        info.mDownloadSpeed = downloadingInfo.mDownloadSpeed;
        info.mConnectedResourceCount = downloadingInfo.mConnectedResourceCount;
        info.mAllResourceCount = downloadingInfo.mAllResourceCount;
        info.mDownloadedSize = downloadingInfo.mDownloadedDlBytes;
        // The downloaded count is capped at the file size.
        if (info.mDownloadedSize > info.mFileSize) {
          info.mDownloadedSize = info.mFileSize;
        }
        info.mHighSpeedChannelErrorCode = downloadingInfo.mVipAccelerateChannelErrorCode;
        info.mHighSpeedChannelSpeed = downloadingInfo.mVipAccelerateChannelSpeed;
        info.mHighSpeedChannelDownloadedSize = downloadingInfo.mVipAccelerateChannelDownloadedSize + info.mLastHighSpeedChannelDownloadedSize;
        info.mHighSpeedChannelResNum = downloadingInfo.mVipAccelerateChannelResNum;
        // When the original channel accounts for every downloaded byte, the high speed share is
        // set to 0.
        if (info.mOriginalChannelDownloadedSize >= info.mDownloadedSize)
        {
          info.mOriginalChannelDownloadedSize = info.mDownloadedSize;
          info.mHighSpeedChannelDownloadedSize = 0L;
        }
        // A logged-out user sees no high speed state or speed.
        if (!LoginManager.getInstance().isLoggedIn())
        {
          info.mHighSpeedChannelState = 0;
          info.mHighSpeedChannelSpeed = 0;
        }
        if ((!info.mHighSpeedChannelUseable) && (engine.isHighSpeedChannelUsable2(info.mTaskId))) {
          info.mHighSpeedChannelUseable = true;
        }
        if (info.mHighSpeedChannelUseable)
        {
          if (!info.mIsHighSpeedDone)
          {
            info.mIsHighSpeedDone = ((AppContext.getInstance().isAutoHighSpeedEnabled()) && (LoginManager.getInstance().isVip()));
            if (info.mIsHighSpeedDone) {
              StatReporter2.reportVipFlag();
            }
          }
          // The channel is opened automatically only while its state is still 0.
          // enableHighSpeedChannel moves it to 1, so it is not opened again on the next poll.
          if ((info.mHighSpeedChannelState == 0) && (info.mIsHighSpeedDone) && (LoginManager.getInstance().isVip())) {
            engine.enableHighSpeedChannel(info);
          }
        }
        // State 2 from the engine is saved as paid for this user and task.
        if ((downloadingInfo.mVipAccelerateChannelState == 2) && (info.mHighSpeedChannelState != 2))
        {
          engine.markUserPayForHighSpeedChannel(info.mTaskId, true);
          info.mHighSpeedChannelState = 2;
        }
        if (downloadingInfo.mVipAccelerateChannelState == 3) {
          if (!LoginManager.getInstance().isLoggedIn()) {
            info.mHighSpeedChannelState = 0;
          } else {
            info.mHighSpeedChannelState = 3;
          }
        }
        if (downloadingInfo.mVipAccelerateChannelState == 5) {
          if (!LoginManager.getInstance().isLoggedIn()) {
            info.mHighSpeedChannelState = 0;
          } else {
            info.mHighSpeedChannelState = 5;
          }
        }
        info.mAcceleratedChannelSpeed = (info.mDownloadSpeed - info.mOriginalChannelSpeed);
        info.mAcceleratedChannelDownloadedSize = (info.mDownloadedSize - info.mOriginalChannelDownloadedSize);
        if (downloadingInfo != null)
        {
          info.mVipLiXianAccelerateDownloadedSize = downloadingInfo.mVipLiXianAccelerateDownloadedSize;
          info.mVipLiXianAccelerateResNum = downloadingInfo.mVipLiXianAccelerateResNum;
          info.mVipLiXianAccelerateSpeed = downloadingInfo.mVipLiXianAccelerateSpeed;
          info.mVipLiXianAccelerateState = downloadingInfo.mVipLiXianAccelerateState;
        }
        // the accelerated speed excludes the high speed and lixian channels
        int speed = info.mAcceleratedChannelSpeed - info.mHighSpeedChannelSpeed;
        // For example, a total of 1000 with 300 original leaves 700. Minus 500 high speed leaves
        // 200. Minus 250 offline gives -50, so the offline speed is cut to 200 and the accelerated
        // speed becomes 0. The shares then add back up to 1000.
        if (speed < 0)
        {
          speed = 0;
          info.mHighSpeedChannelSpeed = info.mAcceleratedChannelSpeed;
        }
        info.mAcceleratedChannelSpeed = speed;
        int remainingSpeed = info.mAcceleratedChannelSpeed - info.mVipLiXianAccelerateSpeed;
        if (remainingSpeed < 0)
        {
          remainingSpeed = 0;
          info.mVipLiXianAccelerateSpeed = info.mAcceleratedChannelSpeed;
        }
        info.mAcceleratedChannelSpeed = remainingSpeed;
        // A positive accelerated speed implies at least one connected resource, and the total
        // resource count is kept at no less than the connected count.
        if ((info.mAcceleratedChannelSpeed > 0) && (info.mConnectedResourceCount == 0)) {
          info.mConnectedResourceCount = 1;
        }
        if (info.mAllResourceCount < info.mConnectedResourceCount) {
          info.mAllResourceCount = info.mConnectedResourceCount;
        }
        info.mAcceleratedChannelSpeed = (info.mAcceleratedChannelSpeed > 0 ? info.mAcceleratedChannelSpeed : 0);
        info.mAcceleratedChannelDownloadedSize = (info.mAcceleratedChannelDownloadedSize > 0L ? info.mAcceleratedChannelDownloadedSize : 0L);
        if ((!info.mHasSpeed) && (info.mDownloadSpeed > 0)) {
          info.mHasSpeed = true;
        }
        if ((!info.mHasOrigionalSpeed) && (info.mOriginalChannelSpeed > 0)) {
          info.mHasOrigionalSpeed = true;
        }
        // gettaskrunningstatus refreshes mTaskInfo. A nonzero size there replaces the task's size
        // before progress is dispatched.
        synchronized (engine.mTaskInfo) {
          if (engine.gettaskrunningstatus(info.mTaskId) == 0)
          {
            if (0L != engine.mTaskInfo.mFileSize) {
              info.mFileSize = engine.mTaskInfo.mFileSize;
            }
            TaskStateDispatcher.getInstance().dispatchProgress(info);
            info.updateHighestSpeed(info.mDownloadSpeed);
          }
        }
        totalSpeed = info.mDownloadSpeed + totalSpeed;
        engine.mTotalSize += info.mFileSize;
        engine.mTotalDownloadedSize += info.mDownloadedSize;
        info.checkLinkedResRare(true, engine.mNetType != -1);
      }
    }
    engine.mTotalSpeed = totalSpeed;
    // For example, 250 of 1000 bytes gives a ratio of 0.25.
    engine.mProgressRatio = (engine.mTotalSize == 0L ? 0.0 : engine.mTotalDownloadedSize * 1.0 / engine.mTotalSize);
    TaskStateDispatcher.getInstance().dispatchRunningTasks(list);
    if (engine.mNetworkStateHandler != null)
    {
      BadNetworkChecker checker = engine.mBadNetworkChecker;
      int netType = engine.mNetType;
      int networkState = 0;
      new StringBuilder().append("isBadNetwork start:").append(netType);
      int checkResult = checker.check(list, netType);
      if (-1 == checkResult)
      {
        // the network counts as bad only after a minute of bad checks
        long uptimeMillis = SystemClock.uptimeMillis();
        if (0L == checker.firstBadTime) {
          checker.firstBadTime = uptimeMillis;
        } else if (uptimeMillis - checker.firstBadTime >= 60000L) {
          networkState = -1;
          // Moving firstBadTime 10 s into the future spaces out repeat reports: the next one needs
          // 70 s from now.
          checker.firstBadTime = uptimeMillis + 10000L;
        }
      }
      else if (1 == checkResult)
      {
        checker.firstBadTime = 0L;
        networkState = 1;
      }
      new StringBuilder().append("isBadNetwork end:").append(networkState);
      if (engine.mNetworkStateHandler != null) {
        // A bad network is reported as 10002 with 1 in arg1, a good one with 0. A result that is
        // neither sends nothing.
        if (-1 == networkState) {
          engine.mNetworkStateHandler.obtainMessage(10002, 1, 0).sendToTarget();
        } else if (1 == networkState) {
          engine.mNetworkStateHandler.obtainMessage(10002, 0, 0).sendToTarget();
        }
      }
    }
    engine.notifyTaskList(list);
  }
  
  /**
   * Pauses in the engine and returns its code. Code 102419 also sends message 1 to the error
   * handler, and any nonzero code goes to the pause error handler with the code in arg1.
   */
  private int pauseTaskAndNotify(int taskId)
  {
    int i = pausetask(taskId);
    if ((102419 == i) && (this.mErrorHandler != null)) {
      this.mErrorHandler.obtainMessage(1).sendToTarget();
    }
    if ((i != 0) && (this.mPauseErrorHandler != null)) {
      this.mPauseErrorHandler.obtainMessage(1, i, 0).sendToTarget();
    }
    return i;
  }
  
  /**
   * Resumes in the engine and returns its code. Code 102419 also sends message 1 to the error
   * handler.
   */
  final int resumeTaskAndNotify(int taskId)
  {
    int i = resumetask(taskId);
    if ((102419 == i) && (this.mErrorHandler != null)) {
      this.mErrorHandler.obtainMessage(1).sendToTarget();
    }
    return i;
  }
  
  /**
   * True when the engine's check for the task returns anything other than 0.
   */
  final boolean isHighSpeedChannelUsable2(int taskId)
  {
    return isHighSpeedChannelUsable(taskId, 0) != 0;
  }
  
  /**
   * Before the network is ready, the request is queued again as message 116 after 1 s, with
   * netType in arg1, and only one such message is kept waiting. Once the network is ready, 1 maps
   * to 524288, 0 to 262144 and anything else to 0 for etmSetNetType. Returns 0 either way.
   */
  final int setNetType(int netType)
  {
    if (this.mIsNetworkReady)
    {
      int i = 0;
      if (netType == 1) {
        i = 524288;
      } else if (netType == 0) {
        i = 262144;
      } else {
        i = 0;
      }
      etmSetNetType(i);
      new StringBuilder().append("setEtmNetType deNetType[").append(netType).append("]");
    }
    else if (!this.mWorkHandler.hasMessages(116))
    {
      Message msg = this.mWorkHandler.obtainMessage(116, netType, 0);
      this.mWorkHandler.sendMessageDelayed(msg, 1000L);
    }
    return 0;
  }
  
  // spaces out task creations that come in quick succession
  private static long nextCreateTaskDelay()
  {
    // For example, calls at t, t+300 and t+600 ms get delays of 0, 800 and 1600 ms. The first call
    // sees a gap from time 0 and gets 0, and a call 1 s or more after the previous one resets the
    // delay to 0.
    mPrevCreateTime = mLastCreateTime;
    mLastCreateTime = System.currentTimeMillis();
    long gap = mLastCreateTime - mPrevCreateTime;
    new StringBuilder().append("------------------curCreateTaskTime - lastCreateTaskTime").append(gap);
    if (gap < 1000L) {
      mLastCreateDelay += 800L;
    } else {
      mLastCreateDelay = 0L;
    }
    return mLastCreateDelay;
  }
  
  private native int pausetask(int taskId);
  
  /**
   * Sends what 114 with the count in arg1 to every refresh handler.
   */
  final void notifyUnseenCount(int unseenCount)
  {
    for (int i = 0; i < this.mRefreshHandlers.size(); i++) {
      this.mRefreshHandlers.get(i).obtainMessage(114, unseenCount, 0, null).sendToTarget();
    }
  }
  
  /**
   * Queues refresh request 124 for the task, but only for VIP users who have automatic offline
   * speed-up enabled.
   */
  final void autoAccelerateTask(int taskId)
  {
    if ((!LoginManager.getInstance().isVip()) || (!AppContext.getInstance().isAutoLixianEnabled())) {
      return;
    }
    requestTaskRefresh(taskId, null);
  }
  
  private native int resumetask(int taskId);
  
  static native void sendMessageHandler(int callBack, int userData);
  
  final native int setBackupParam(int versionCode, boolean paramBoolean, String paramString);
  
  private native int setDownSpeed(int speedLimit);
  
  private native int setOriginalMode(int taskId, int mode);
  
  private native int setTaskNum(int taskNum);
  
  final native int setdownloadpath(String path);
  
  final native int uninit();
  
  /**
   * Queues the pause as message 105, carrying a TaskInfo with just the id and the reply handler.
   * Returns 0 before the pause happens.
   */
  public final int pauseTask(int taskId, Handler handler)
  {
    TaskInfo taskInfo = new TaskInfo();
    taskInfo.mTaskId = taskId;
    taskInfo.mListener = handler;
    this.mWorkHandler.obtainMessage(105, taskInfo).sendToTarget();
    
    return 0;
  }
  
  /**
   * Marks high speed as done. When the channel is usable, it sets state 1 and opens the channel,
   * telling the engine whether this user paid for the task. Returns -1 without opening when the
   * channel is not usable.
   */
  public final int enableHighSpeedChannel(TaskInfo taskInfo)
  {
    int result = -1;
    taskInfo.mIsHighSpeedDone = true;
    if (taskInfo.mHighSpeedChannelUseable) {
      taskInfo.mHighSpeedChannelState = 1;
      boolean isUserPaid = isHighSpeedChannelPaid(taskInfo.mTaskId);
      if (isUserPaid) {
        result = openHighSpeedChannel(taskInfo.mTaskId, 0, true);
      } else {
        result = openHighSpeedChannel(taskInfo.mTaskId, 0, false);
      }
    }
    return result;
  }
  
  /**
   * Returns the id of the first listed task whose url equals url exactly, or -1 for an empty url
   * or no match.
   */
  public final int findTaskIdByUrl(String url)
  {
    if (TextUtils.isEmpty(url)) {
      return -1;
    }
    Iterator<TaskInfo> iterator = this.mTaskList.iterator();
    TaskInfo taskInfo;
    do
    {
      if (!iterator.hasNext()) {
        return -1;
      }
      taskInfo = iterator.next();
    } while ((taskInfo == null) || (!url.equals(taskInfo.mUrl)));
    return taskInfo.mTaskId;
  }
  
  /**
   * Returns null for an unknown id. The catch also returns null if the list changes while it is
   * being walked.
   */
  final TaskInfo findTaskById(int taskId)
  {
    try
    {
      Iterator<TaskInfo> iterator = this.mTaskList.iterator();
      while (iterator.hasNext())
      {
        TaskInfo taskInfo = iterator.next();
        if (taskId == taskInfo.mTaskId) {
          return taskInfo;
        }
      }
    }
    catch (Exception e) {}
    return null;
  }
  
  /**
   * Returns the live list, not a copy, and null while the network is not ready.
   */
  final List<TaskInfo> getTaskListIfReady()
  {
    if (this.mIsNetworkReady)
    {
        return this.mTaskList;
    }
    else
    {
        return null;
    }
  }
  
  public final void setErrorHandler(Handler errorHandler)
  {
    this.mErrorHandler = errorHandler;
  }
  
  final void setTaskListListener(TaskListListener listener)
  {
    this.mTaskListListener = listener;
  }
  
  /**
   * The listener is replaced only when it is a different object.
   */
  final void setTaskStatusListener(TaskProgressListener listener)
  {
    if (this.mTaskStatusListener != listener) {
      this.mTaskStatusListener = listener;
    }
  }
  
  /**
   * Builds an offline task from a JSON object's url, cookie, refUrl, cid, gcid, taskName and
   * filesize. optString returns an empty string rather than null for a missing key, so each field
   * gets set, and a missing filesize becomes 0. Bad JSON is printed and no request is made.
   */
  public final void createLixianTaskFromJson(String json, Handler handler)
  {
    if (TextUtils.isEmpty(json)) {
      return;
    }
    try
    {
      JSONObject jsonObject = new JSONObject(json);
      String url = jsonObject.optString("url");
      String cookie = jsonObject.optString("cookie");
      String refUrl = jsonObject.optString("refUrl");
      String cid = jsonObject.optString("cid");
      String gcid = jsonObject.optString("gcid");
      String taskName = jsonObject.optString("taskName");
      long fileSize = jsonObject.optLong("filesize");
      
      XLLX_NEWTASK newTask = new XLLX_NEWTASK();
      if (url != null) {
        newTask.url = url;
      }
      if (cookie != null) {
        newTask.cookies = cookie;
      }
      if (refUrl != null) {
        newTask.ref_url = refUrl;
      }
      if (cid != null) {
        newTask.cid = cid;
      }
      if (gcid != null) {
        newTask.gcid = gcid;
      }
      if (taskName != null) {
        newTask.taskname = taskName;
      }
      newTask.filesize = fileSize;
      XLLixianUtil.getInstance().createLixianTask(newTask, null, new TaskCreateResultListener(this, handler));
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
  
  final void setForeground(boolean foreground)
  {
    this.mIsForeground = foreground;
  }
  
  /**
   * Queues message 103 with the id in arg1 and the file flag in arg2. Returns true before anything
   * is deleted.
   */
  final boolean deleteTask(int taskId, int deleteFiles, Handler handler)
  {
    Message message = this.mWorkHandler.obtainMessage(103);
    TaskInfo taskInfo = new TaskInfo();
    taskInfo.mTaskId = taskId;
    taskInfo.mListener = handler;
    message.arg1 = taskId;
    message.arg2 = deleteFiles;
    message.obj = taskInfo;
    message.sendToTarget();
    return true;
  }
  
  /**
   * Returns true whatever the engine answers.
   */
  final boolean selectBtFiles(int taskId, int[] fileIndexes)
  {
    setBtDownloadFiles(taskId, fileIndexes);
    
    return true;
  }
  
  /**
   * Queues message 106 after nextCreateTaskDelay, so quick successive adds are spaced apart. The
   * referrer also goes into RecommendRequest.referrerUrl. Returns true before the task exists; the
   * result reaches mListener later.
   */
  final boolean addUrlTask(String mUrl, String mFileName, long mTempFileSize, String mRefUrl, String cookie, boolean mIsManualStart, int mTaskReportType, String mXlTwoDimensionCodeFrom, int arg2, String mPosterUrl, Handler mListener)
  {
    new StringBuilder().append(mUrl).append("start download  ").append(mFileName);
    
    TaskInfo taskInfo = new TaskInfo();
    
    taskInfo.mTempFileSize = mTempFileSize;
    
    taskInfo.mUrl = mUrl;
    taskInfo.mRefUrl = mRefUrl;
    taskInfo.mFileName = mFileName;
    taskInfo.cookie = cookie;
    taskInfo.mIsManualStart = mIsManualStart;
    taskInfo.mTaskReportType = mTaskReportType;
    taskInfo.mXlTwoDimensionCodeFrom = mXlTwoDimensionCodeFrom;
    taskInfo.mListener = mListener;
    taskInfo.mPosterUrl = mPosterUrl;
    Message msg = this.mWorkHandler.obtainMessage(106, taskInfo);
    msg.arg2 = arg2;
    long delay = nextCreateTaskDelay();
    
    this.mWorkHandler.sendMessageDelayed(msg, delay);
    RecommendRequest.referrerUrl = taskInfo.mRefUrl;
    
    return true;
  }
  
  /**
   * Queues message 100 after the same create delay as addUrlTask, carrying the cid and the known
   * size.
   */
  final boolean addCidTask(String mFileName, String cookie, String cid, long mFileSize, boolean mIsManualStart, int mTaskReportType, String mXlTwoDimensionCodeFrom, int arg2, String mPosterUrl, Handler mListener)
  {
    TaskInfo taskInfo = new TaskInfo();
    
    taskInfo.mUrl = null;
    taskInfo.mFileName = mFileName;
    taskInfo.cookie = cookie;
    taskInfo.cid = cid;
    taskInfo.mFileSize = mFileSize;
    taskInfo.mTaskReportType = mTaskReportType;
    taskInfo.mXlTwoDimensionCodeFrom = mXlTwoDimensionCodeFrom;
    taskInfo.mListener = mListener;
    taskInfo.mIsManualStart = mIsManualStart;
    taskInfo.mPosterUrl = mPosterUrl;
    Message message = this.mWorkHandler.obtainMessage(100, taskInfo);
    message.arg2 = arg2;
    long delay = nextCreateTaskDelay();
    this.mWorkHandler.sendMessageDelayed(message, delay);
    
    return true;
  }
  
  /**
   * Queues message 109 at once; BT adds skip nextCreateTaskDelay.
   */
  final boolean addBtTask(String mTorrentPath, String mFileName, int[] mFileSelected, boolean mIsManualStart, int arg2, Handler mListener)
  {
    BtTaskInfo btTaskInfo = new BtTaskInfo();
    
    btTaskInfo.mTorrentPath = mTorrentPath;
    btTaskInfo.mFileName = mFileName;
    btTaskInfo.mCookie = null;
    btTaskInfo.mFileSelected = mFileSelected;
    btTaskInfo.mIsManualStart = mIsManualStart;
    btTaskInfo.mListener = mListener;
    Message message = this.mWorkHandler.obtainMessage(109, btTaskInfo);
    message.arg2 = arg2;
    message.sendToTarget();
    
    return true;
  }
  
  /**
   * Queues message 112 with a copy of the ids and the reply handler in a PendingCallback. taskIds
   * must not be null, because its size is read first.
   */
  final boolean startTasks(List<Integer> taskIds, Handler listener)
  {
    new StringBuilder().append("startTasks size = ").append(taskIds.size());

    if (taskIds != null) {
      for (int i = 0; i < taskIds.size(); i++)
      {
        int taskId = taskIds.get(i);
        for (int j = 0; (j < this.mTaskList.size()) && (taskId != this.mTaskList.get(j).mTaskId); j++) {}
      }
    }

    Message message = this.mWorkHandler.obtainMessage(112);
    PendingCallback pending = new PendingCallback(this);
    pending.taskIds = new ArrayList<>(taskIds);
    pending.handler = listener;
    message.obj = pending;
    message.sendToTarget();
    
    return true;
  }
  
  /**
   * Queues message 107 with a copy of the ids, the reply handler and the cancelled flag. Returns
   * true at once.
   */
  public final boolean deleteTasks(List<Integer> taskIds, boolean cancelled, Handler listener)
  {
    Message message = this.mWorkHandler.obtainMessage(107);
    PendingRequest request = new PendingRequest(this);
    request.taskIds = new ArrayList<>(taskIds);
    request.handler = listener;
    request.cancelled = cancelled;
    message.obj = request;
    message.sendToTarget();
    
    return true;
  }
  
  /**
   * Builds a TaskInfo from a stored engine record and adds it to mAllTaskList and a state list, so
   * it only works while startEngine holds mAllTaskList. Saved addition info, when present,
   * supplies sizes from earlier runs, the high speed and seen flags, ids, the poster and the
   * referrer. Otherwise a new record starts from the downloaded size, with finished tasks counted
   * as seen.
   */
  int addTaskItem(int mTaskId, int mTaskState, String mFileName, String filePath, String mUrl, long mDownloadedSize, long mFileSize, String cid, String cookie, boolean flag, boolean flag2, int mTaskType, long extraSize, long mTaskFailedCode, long mStartTime)
  {
    TaskInfo taskInfo = new TaskInfo();
    
    taskInfo.mTaskId = mTaskId;
    taskInfo.mFileName = mFileName;
    
    // A trailing slash is added so the path can be joined with the file name.
    if (!filePath.endsWith("/")) {
      filePath = new StringBuilder().append(filePath).append("/").toString();
    }
    taskInfo.mFilePath = filePath;
    
    taskInfo.mDownloadedSize = mDownloadedSize;
    taskInfo.mOriginalChannelDownloadedSize = mDownloadedSize;
    taskInfo.mFileSize = mFileSize;
    taskInfo.mTaskState = mTaskState;
    taskInfo.mUrl = mUrl;
    taskInfo.cid = cid;
    taskInfo.cookie = cookie;
    taskInfo.mTaskType = mTaskType;
    taskInfo.mTaskFailedCode = mTaskFailedCode;
    taskInfo.mStartTime = mStartTime;
    
    new StringBuilder().append("taskurl[").append(mUrl).append("]").append("cid[").append(cid).append("]");
    
    TaskAdditionInfo localb = TaskAdditionStore.getInstance().get(mTaskId);
    if (localb != null)
    {
      taskInfo.mOriginalChannelDownloadedSize = localb.originalDownloadedSize;
      taskInfo.mLastTimeTmpOriginSize = localb.originalDownloadedSize;
      
      taskInfo.mIsHighSpeedDone = (localb.highSpeedDone == 1);
      taskInfo.mLastHighSpeedChannelDownloadedSize = localb.lastHighSpeedDownloadedSize;
      // The stored cid replaces the engine's only when the engine reported one.
      if (taskInfo.cid != null) {
        taskInfo.cid = localb.cid;
      }
      taskInfo.gcid = localb.gcid;
      taskInfo.mPosterUrl = localb.posterUrl;
      taskInfo.mSeen = localb.seen;
      taskInfo.isLiXianSpeedDone = localb.lixianSpeedDone;
      
      // canVodFlag is set to 256 on load, whatever value was stored.
      localb.canVodFlag = 256;
      taskInfo.mCanVodFlag = localb.canVodFlag;
      taskInfo.mRefUrl = localb.refUrl;
    }
    else
    {
      taskInfo.mOriginalChannelDownloadedSize = mDownloadedSize;
      taskInfo.mLastTimeTmpOriginSize = mDownloadedSize;
      
      int i = 0;
      if (3 == mTaskState)
      {
        i = 1;
        taskInfo.mSeen = 1;
      }
      localb = new TaskAdditionInfo(mTaskId, mDownloadedSize, i, 256);
      
      localb.setHighSpeedInfo(0L, (AppContext.getInstance().isAutoHighSpeedEnabled()) && (LoginManager.getInstance().isVip()));
    }
    taskInfo.mAdditionInfo = localb;
    
    taskInfo.mIsOperating = false;
    this.mAllTaskList.add(0, taskInfo);
    addToLists(taskInfo);
    
    return 0;
  }
  
  /**
   * Returns 1 for every link it is given.
   */
  int addUrlToList(int paramInt1, int paramInt2, int paramInt3, int sourceType, long fileSize, String name, String url)
  {
    if (this.mDownDataList == null) {
      this.mDownDataList = new ArrayList();
    }
    this.mDownDataList.add(new DownData(name, url, fileSize, sourceType));
    return 1;
  }
  
  final List<TaskInfo> getPausedTaskList()
  {
    return this.mPausedTaskList;
  }
  
  /**
   * Stores the net type, maps 0 to 1 for the engine, and queues message 116, replacing any queued
   * one: at once when the network is ready, after 1 s otherwise. With type 1 and a ready network,
   * tasks that failed with code 40000 are marked busy and restarted through startTasks.
   */
  public final void changeNetType(int netType)
  {
      this.mNetType = netType;
      if (netType == 0) {
          netType = 1;
      }
      new StringBuilder().append("here to deNetType[").append(netType).append("]");
      mWorkHandler.removeMessages(116);
      Message msg = mWorkHandler.obtainMessage(116, netType, 0);
      if (this.mIsNetworkReady) {
          msg.sendToTarget();
      } else {
          mWorkHandler.sendMessageDelayed(msg, 1000L);
      }
      if (1 == mNetType) {
          List<Integer> taskIds = new ArrayList();
          for (TaskInfo taskInfo : this.mTaskList){
              if (taskInfo.mTaskFailedCode == 40000L) {
                  taskIds.add(taskInfo.mTaskId);
                  taskInfo.mIsOperating = true;
              }
          }
          if (this.mIsNetworkReady)
              if (!taskIds.isEmpty()) {
                  startTasks(taskIds, new LixianResourceHandler(this));
              }
      }

      // Gives the tasks in mDoneTaskList to VodTaskManager on every call.
      this.mTaskStore.addTaskInfos(this.mDoneTaskList);
      return;

  }
  
  public final void setPauseErrorHandler(Handler handler)
  {
    this.mPauseErrorHandler = handler;
  }
  
  /**
   * For example "a/b" becomes "a/b/", and the folder is created. path must not be null.
   */
  final void setDownloadPath(String path)
  {
    if (!path.endsWith("/")) {
      path = new StringBuilder().append(path).append("/").toString();
    }
    this.mDownloadPath = path;
    FileUtil.createDirectory(path);
  }
  
  /**
   * Queues message 121 with 1 in arg1 when enabled and 0 otherwise. Nothing is sent before
   * mWorkHandler exists.
   */
  public final void setRefreshEnabled(boolean enabled)
  {
    if (this.mWorkHandler != null)
    {
      int i = !enabled ? 0 : 1;this.mWorkHandler.obtainMessage(121, i, 0).sendToTarget();
    }
  }
  
  /**
   * Queues message 101 with arg1 and the reply handler in obj.
   */
  final boolean queryTaskList(int arg1, Handler handler)
  {
    Message message = this.mWorkHandler.obtainMessage(101);
    message.arg1 = arg1;
    message.obj = handler;
    message.sendToTarget();
    return true;
  }
  
  /**
   * Queues message 115 after the create delay, carrying the gcid and the known size.
   */
  final boolean addGcidTask(String mFileName, String cookie, String gcid, long mFileSize, boolean mIsManualStart, int mTaskReportType, String mXlTwoDimensionCodeFrom, int arg2, String mPosterUrl, Handler mListener)
  {
    TaskInfo taskInfo = new TaskInfo();
    
    taskInfo.mUrl = null;
    taskInfo.mFileName = mFileName;
    taskInfo.cookie = cookie;
    taskInfo.gcid = gcid;
    taskInfo.mFileSize = mFileSize;
    taskInfo.mTaskReportType = mTaskReportType;
    taskInfo.mXlTwoDimensionCodeFrom = mXlTwoDimensionCodeFrom;
    taskInfo.mListener = mListener;
    taskInfo.mIsManualStart = mIsManualStart;
    taskInfo.mPosterUrl = mPosterUrl;
    Message message = this.mWorkHandler.obtainMessage(115, taskInfo);
    message.arg2 = arg2;
    long delay = nextCreateTaskDelay();
    this.mWorkHandler.sendMessageDelayed(message, delay);
    
    return true;
  }
  
  /**
   * Queues message 111 with a copy of the ids and the reply handler in a CallbackRegistration.
   * taskIds must not be null, because its size is read first.
   */
  public final boolean removeTasks(List<Integer> taskIds, Handler listener)
  {
    new StringBuilder().append("taskIdList size = ").append(taskIds.size());
    
    if (taskIds != null) {
      for (int i = 0; i < taskIds.size(); i++)
      {
        int taskId = taskIds.get(i);
        for (int j = 0; (j < this.mTaskList.size()) && (taskId != this.mTaskList.get(j).mTaskId); j++) {}
      }
    }
    Message message = this.mWorkHandler.obtainMessage(111);
    CallbackRegistration registration = new CallbackRegistration(this);
    registration.taskIds = new ArrayList(taskIds);
    registration.handler = listener;
    message.obj = registration;
    message.sendToTarget();
    
    return true;
  }
  
  final int getTaskState(int taskId)
  {
    return gettaskstate(taskId);
  }
  
  final String getFileCid(String filePath)
  {
    return getfilecid(filePath);
  }
  
  final List<TaskInfo> getDoneTaskList()
  {
    return this.mDoneTaskList;
  }
  
  final void setNetworkStateHandler(Handler handler)
  {
    this.mNetworkStateHandler = handler;
  }
  
  final void setHasCreatedTask(boolean hasCreatedTask)
  {
    this.mHasCreatedTask = hasCreatedTask;
  }
  
  /**
   * Queues message 102 with arg1 and the reply handler in obj.
   */
  final boolean queryTaskInfo(int arg1, Handler handler)
  {
    Message message = this.mWorkHandler.obtainMessage(102);
    message.arg1 = arg1;
    message.obj = handler;
    message.sendToTarget();
    return true;
  }
  
  final String getDownloadUrl(int taskId)
  {
    return getdownloadurl(taskId);
  }
  
  /**
   * Saves timing for running tasks, queues 1001, then posts a quit of the looper. Both go through
   * the same handler in order, so 1001 is handled before the loop stops. The signal handler stops
   * last.
   */
  final void shutdown()
  {
    this.mTaskStore.clearCallback();
    
    synchronized (this.mOperatingTasks)
    {
      Iterator check = this.mOperatingTasks.iterator();
      while (check.hasNext())
      {
        TaskInfo taskInfo = (TaskInfo)check.next();
        if ((taskInfo != null) && 
               (taskInfo.mTaskState == 1))
        {
          taskInfo.exitTaskTiming();

          taskInfo.syncAdditionInfo();

          TaskAdditionStore.getInstance().save(taskInfo.mAdditionInfo);
        }
      }
    }

    if (this.mWorkHandler != null)
    {
      Message message = this.mWorkHandler.obtainMessage(1001, 0, 0, null);
      message.sendToTarget();
      
      final Looper looper = this.mLooper;
      this.mWorkHandler.post(new Runnable()
      {
        public void run()
        {
          looper.quit();
        }
      });
    }
    if (this.mSignalHandler != null) {
      this.mSignalHandler.stop();
    }
  }
  
  /**
   * Queues message 124 with the task id in arg1 and the optional reply handler in obj.
   */
  final void requestTaskRefresh(int taskId, Handler handler)
  {
    Message message = this.mWorkHandler.obtainMessage();
    message.what = 124;
    message.arg1 = taskId;
    message.obj = handler;
    message.sendToTarget();
  }
  
  /**
   * A newly added handler at once receives a copy of the whole mTaskList as what 10001, not only
   * the operating tasks that notifyTaskList sends later.
   */
  final void addTaskListHandler(Handler handler)
  {
    if ((handler != null) && (!this.mTaskListHandlers.contains(handler)))
    {
      this.mTaskListHandlers.add(handler);
      
      List copy = new ArrayList();
      for (int i = 0; i < this.mTaskList.size(); i++) {
        copy.add(this.mTaskList.get(i));
      }
      Message message = handler.obtainMessage();
      message.obj = copy;
      message.what = 10001;
      message.sendToTarget();
    }
  }
  
  /**
   * Returns null for an empty path and otherwise reads the seeds with mode 5.
   */
  final TorrentSeedInfo[] getTorrentSeedInfos2(String torrentPath)
  {
    if (!TextUtils.isEmpty(torrentPath)) {
      return getTorrentSeedInfos(torrentPath, 5);
    }
    return null;
  }
  
  public native String decodeBase64(String encoded);
  
  /**
   * Counts tasks in states 0, 1, 2 and 4, leaving out finished (3) and deleted (5) ones.
   */
  final int countActiveTasks()
  {
    int i = 0;
    for (int j = 0; j < this.mTaskList.size(); j++)
    {
      TaskInfo taskInfo = this.mTaskList.get(j);
      if ((taskInfo.mTaskState == 0) || (1 == taskInfo.mTaskState) || (2 == taskInfo.mTaskState) || (4 == taskInfo.mTaskState)) {
        i++;
      }
    }
    return i;
  }
  
  public final int pauseTaskById(int taskId)
  {
    return pauseTaskAndNotify(taskId);
  }
  
  final void removeTaskListHandler(Handler handler)
  {
    if ((handler != null) && (this.mTaskListHandlers.contains(handler)))
    {
      this.mTaskListHandlers.remove(handler);
    }
  }
  
  /**
   * notifyTaskStateChanged and updateTaskState rely on this count of states 0 and 1 to decide
   * whether the timer and Wi-Fi lock stay on.
   */
  final int countWaitingOrRunningTasks()
  {
    int i = 0;
    for (int j = 0; j < this.mTaskList.size(); j++)
    {
      TaskInfo taskInfo = this.mTaskList.get(j);
      if ((taskInfo.mTaskState == 0) || (1 == taskInfo.mTaskState)) {
        i++;
      }
    }
    return i;
  }
  
  public final int resumeTaskById(int taskId)
  {
    return resumeTaskAndNotify(taskId);
  }
  
  public final void addTaskStateHandler(Handler handler)
  {
    if (!this.mTaskStateHandlers.contains(handler)) {
      this.mTaskStateHandlers.add(handler);
    }
  }
  
  /**
   * Returns null when the engine has no torrent path for the task; otherwise asks for the
   * torrent's info id with mode 5.
   */
  public final String getTaskInfoIdByTaskId(int taskId)
  {
    String torrentPath = gettorrentpath(taskId);
    String infoId = null;
    if (torrentPath != null) {
      infoId = getTaskInfoId(torrentPath, 5);
    }
    return infoId;
  }
  
  /**
   * Returns copies of the running tasks, so callers cannot change the listed records.
   */
  public final List<TaskInfo> getRunningTasks()
  {
    ArrayList list = new ArrayList();
    for (int i = 0; i < this.mTaskList.size(); i++)
    {
      TaskInfo taskInfo = this.mTaskList.get(i);
      if (1 == taskInfo.mTaskState) {
        list.add(new TaskInfo(taskInfo));
      }
    }
    return list;
  }
  
  public final void removeTaskStateHandler(Handler handler)
  {
    if (this.mTaskStateHandlers.contains(handler)) {
      this.mTaskStateHandlers.remove(handler);
    }
  }
  
  public native TaskDownloadingInfo getAllTaskDownloadingInfo(int taskId);
  
  public native String getetmversion();
  
  public native String getetversion();
  
  public native int gettaskinfo(int taskId);
  
  public native String gettorrentpath(int taskId);
  
  public final void setUpdateHandler(Handler handler)
  {
    this.mUpdateHandler = handler;
  }
  
  /**
   * Queues message 114 and returns true before the count is known.
   */
  public final boolean requestUnseenCount()
  {
    this.mWorkHandler.obtainMessage(114).sendToTarget();
    return true;
  }
  
  /**
   * Reads the key markUserPayForHighSpeedChannel writes, and returns false while no user is logged
   * in.
   */
  public final boolean isHighSpeedChannelPaid(int taskId)
  {
    boolean bool1 = false;
    long userId = LoginManager.getInstance().getUserId();
    if (userId != 0L)
    {
      SharedPreferences prefs = this.mContext.getSharedPreferences("UsersHighSpeedTasks", 0);

      bool1 = prefs.getBoolean(userId + "_" + taskId, false);
      new StringBuilder().append("isUserPayForHighSpeedChannel=").append(bool1).append(" userid=").append(userId);
    }
    return bool1;
  }
  
  /**
   * Passes the count to the engine and returns the engine's code.
   */
  public final int setMaxTaskCount(int taskNum)
  {
    int ret = setTaskNum(taskNum);
    
    new StringBuilder().append("set global task num:").append(taskNum).append(" ret:").append(ret);
    
    return ret;
  }
  
  /**
   * Queues message 1000 with the target handler in obj, once mWorkHandler exists.
   */
  final void sendAllTasksTo(Handler handler)
  {
    if (this.mWorkHandler != null) {
      this.mWorkHandler.obtainMessage(1000, 0, 0, handler).sendToTarget();
    }
  }
  
  public final boolean hasOperatingTasks()
  {
    return (this.mOperatingTasks != null) && (this.mOperatingTasks.size() > 0);
  }
  
  public native int istaskfilesexist(int taskId);
  
  /**
   * Zero or a negative value is passed as -1 to both the engine and the bad-network checker.
   * Positive values go through unchanged, without the constructor's 10 to 1024 range.
   */
  public final int setDownSpeedLimit(int speedLimit)
  {
    if (speedLimit <= 0) {
      speedLimit = -1;
    }
    int i = setDownSpeed(speedLimit);
    this.mBadNetworkChecker.setSpeedLimit(speedLimit);
    new StringBuilder().append("set global task speed:").append(speedLimit).append(" ret:").append(i);
    
    return i;
  }
  
  public final void refreshDownloadStats()
  {
    Message message = this.mWorkHandler.obtainMessage();
    message.what = 123;
    message.sendToTarget();
  }
  
  /**
   * Collects the ids of tasks in state 0 or 1 and hands them to removeTasks with the same handler.
   */
  final boolean removeWaitingOrRunning(Handler handler)
  {
    ArrayList list = new ArrayList();
    Iterator iterator = this.mTaskList.iterator();
    while (iterator.hasNext())
    {
      TaskInfo taskInfo = (TaskInfo)iterator.next();
      if ((1 == taskInfo.mTaskState) || (taskInfo.mTaskState == 0)) {
        list.add(taskInfo.mTaskId);
      }
    }
    boolean removed = removeTasks(list, handler);
    
    return removed;
  }
  
  /**
   * Marks finished unseen tasks as seen and saves each one. It sends an unseen count of 0 only
   * when mTaskList is not empty.
   */
  public final void markTasksSeen()
  {
    if ((this.mTaskList != null) && (this.mTaskList.size() > 0))
    {
      Iterator iterator = this.mTaskList.iterator();
      while (iterator.hasNext())
      {
        TaskInfo taskInfo = (TaskInfo)iterator.next();
        if ((taskInfo.mTaskState == 3) && (taskInfo.mSeen == 0))
        {
          taskInfo.mSeen = 1;
          taskInfo.syncAdditionInfo();
          TaskAdditionStore.getInstance().save(taskInfo.mAdditionInfo);
        }
      }
      notifyUnseenCount(0);
    }
  }
  
  final void setMode(int mode)
  {
    this.mMode = mode;
  }
  
  /**
   * Queues a CallbackHolder as what 122. It returns false only for a null handler, since
   * instanceof fails for null.
   */
  public final boolean registerCallback(Handler handler)
  {
    boolean registered = false;
    if ((handler instanceof Handler))
    {
      CallbackHolder holder = new CallbackHolder();
      holder.mHandler = handler;
      Message message = this.mWorkHandler.obtainMessage();
      message.what = 122;
      message.obj = holder;
      message.sendToTarget();
      registered = true;
    }
    return registered;
  }
  
  /**
   * Marks every unseen task in mPausedTaskList as seen, saves it, then sends an unseen count of 0.
   */
  public final void markPausedTasksSeen()
  {
    if ((this.mPausedTaskList == null) || (this.mPausedTaskList.isEmpty())) {
      return;
    }
    for (int i = 0; i < this.mPausedTaskList.size(); i++)
    {
      TaskInfo taskInfo = this.mPausedTaskList.get(i);
      if (taskInfo.mSeen == 0)
      {
        taskInfo.mSeen = 1;
        taskInfo.syncAdditionInfo();
        TaskAdditionStore.getInstance().save(taskInfo.mAdditionInfo);
      }
    }
    notifyUnseenCount(0);
  }
  
  /**
   * A newly added handler gets the current unseen count as what 114 straight away. The result is
   * true for a null or already registered handler.
   */
  final boolean addRefreshHandler(Handler handler)
  {
    boolean added = true;
    if ((handler != null) && (!this.mRefreshHandlers.contains(handler)))
    {
      added = this.mRefreshHandlers.add(handler);
      handler.obtainMessage(114, countUnseen(), 0, null).sendToTarget();
    }
    return added;
  }
  
  /**
   * Passes the login result on to LoginManager with picUrl and -1 appended, and returns 0.
   */
  public int loginCallBackNotify(int event, int errCode, int level, int paid_id, int member_type, int is_year_vip, String userId, String sess, String port, String nickName, String expierDate, String picUrl)
  {
    System.out.println("login event=" + event + ",errCode=" + errCode);
    
    new StringBuilder().append("loginCallBackNotify,event=").append(event).append(",errCode=").append(errCode).append(",level=").append(level).append(",paid_id=").append(paid_id).append(",member_type=").append(member_type).append(",userId=").append(userId).append(",sess=").append(sess).append(",port=").append(port).append(",nickName=").append(nickName).append(",expierDate=").append(expierDate);
    
    LoginManager.getInstance().onLogin(event, errCode, level, paid_id, member_type, userId, sess, port, nickName, expierDate, is_year_vip, picUrl, -1);
    
    return 0;
  }
  
  /**
   * Passes the logout event on to LoginManager and returns 0.
   */
  public int logoutCallBackNotify(int event, int errCode)
  {
    new StringBuilder().append("logout event=").append(event).append(",errCode=").append(errCode);
    LoginManager.getInstance().onLogout(event, errCode);
    return 0;
  }
  
  /**
   * Counts non-null tasks in mPausedTaskList whose seen flag is still 0.
   */
  final int countUnseen()
  {
    int i = 0;
    for (int j = 0; j < this.mPausedTaskList.size(); j++)
    {
      TaskInfo taskInfo = this.mPausedTaskList.get(j);
      if ((taskInfo != null) && (taskInfo.mSeen == 0)) {
        i++;
      }
    }
    new StringBuilder().append("here unseen [").append(i).append("]");
    return i;
  }
  
  /**
   * Returns true for null, and otherwise whether the handler was registered.
   */
  final boolean removeRefreshHandler(Handler handler)
  {
    boolean removed = true;
    if (handler != null) {
      removed = this.mRefreshHandlers.remove(handler);
    }
    return removed;
  }
  
  /**
   * Runs a SpaceQueryTask on the work thread.
   */
  public final void requestRefresh()
  {
    this.mWorkHandler.post(new SpaceQueryTask());
  }
  
  public native int native_setHighSpeedChannelUserInfo(long paramLong, String paramString);
  
  /**
   * Does nothing for non-VIP users, when automatic offline speed-up is off, or while the network
   * is not ready. Otherwise it asks for acceleration of each listed task that is not finished or
   * deleted and has not been sped up yet.
   */
  final void checkAndAutoAccelerate()
  {
    if ((!LoginManager.getInstance().isVip()) || (!AppContext.getInstance().isAutoLixianEnabled())) {
      return;
    }
    List list = getTaskListIfReady();
    
    if (list != null)
    {
      Iterator iterator = list.iterator();
      while (iterator.hasNext())
      {
        TaskInfo taskInfo = (TaskInfo)iterator.next();
        if ((5 == taskInfo.mTaskState) || (3 == taskInfo.mTaskState)) {
          continue;
        }
        if (taskInfo.isLiXianSpeedDone == 0) {
          autoAccelerateTask(taskInfo.mTaskId);
        }
      }
    }
  }
  
  /**
   * For an unlisted id, it falls back to the engine's record in mTaskInfo when gettaskinfo returns
   * 0, and otherwise returns -1. Event 1 reads the task's cid and gcid, saves them, fetches a
   * software file's icon and registers the task with VodTaskManager. Other events change nothing
   * and return 0.
   */
  public int onEventNotify(int taskId, int eventType)
  {
    new StringBuilder().append("onEventNotify, eventType = ").append(eventType);
    
    int i = findTaskIndex(taskId);
    TaskInfo taskInfo = null;
    if (-1 == i)
    {
      int j = gettaskinfo(taskId);
      if ((j != 0) || (this.mTaskInfo == null)) {
        return -1;
      }
      taskInfo = this.mTaskInfo;
    }
    else
    {
      taskInfo = this.mTaskList.get(i);
    }
    if (eventType == 1)
    {
      String tcid = getTaskTcid(taskId);
      
      taskInfo.gcid = gettaskgcid(taskId);
      taskInfo.cid = tcid;
      taskInfo.syncAdditionInfo();
      
      TaskAdditionStore.getInstance().save(taskInfo.mAdditionInfo);
      // The ids are saved even when no cid came back; only the icon and store steps are skipped
      // then.
      if (tcid == null) {
        return -1;
      }
      if ((taskInfo != null) && (FileCategory.E_SOFTWARE_CATEGORY == FileCategoryResolver.getCategory(taskInfo.mFileName)))
      {
        mProtocolClient.downloadIcon(taskId, tcid, "", DrawableCache.getIconPath(taskInfo));
      }
      this.mTaskStore.addTaskInfo(taskInfo);
    }
    return 0;
  }
  
  /**
   * Sends the what given to startEngine to its handler once and clears the handler, so startEngine
   * has to set it again before another notice. It also marks the network ready.
   */
  public int onNetworkChangedNotify(int oldnet, int newnet)
  {
    this.mNetworkChangeHandler.obtainMessage(this.mNetworkChangeWhat).sendToTarget();
    this.mNetworkChangeHandler = null;
    this.mIsNetworkReady = true;
    
    return 0;
  }
  
  /**
   * Renames the listed task and sends the operating list. Returns -1 for an unknown id.
   */
  public int onTaskFileNameChangedNotify(int taskId, String fileName)
  {
    int i = -1;
    int j = findTaskIndex(taskId);
    if (-1 != j)
    {
      TaskInfo taskInfo = this.mTaskList.get(j);
      if (taskInfo == null) {
        return -1;
      }
      new StringBuilder().append("fileName = ").append(fileName);
      
      taskInfo.mFileName = fileName;
      i = 0;
      notifyTaskList((List)null);
    }
    return i;
  }
  
  /**
   * Passes the engine's state change to updateTaskState and returns its result.
   */
  public int onTaskStateChangedNotify(int taskId, int taskState, long error)
  {
    return updateTaskState(taskId, taskState, error);
  }
  
  public native int openHighSpeedChannel(int paramInt1, int paramInt2, boolean paramBoolean);
  
  /**
   * Passes member type and flag on to LoginManager and returns 0.
   */
  public int pingCallBackNotify(int member_type, int paid_disFlag)
  {
    System.out.println("ping event=" + member_type + ",errCode=" + paid_disFlag);
    
    LoginManager.getInstance().onPing(member_type, paid_disFlag);
    return 0;
  }
  
  /**
   * Passes the flux figures on to LoginManager and clears mIsFluxQuerying, so another query can
   * start.
   */
  public int queryHighSpeedChannelFluxCallBack(int status, long userid, long capacity, long remain)
  {
    new StringBuilder().append("on queryHighSpeedChannelFluxCallBack status:").append(status).append(",userid:").append(userid).append(",capacity:").append(capacity).append(",remain:").append(remain);
    
    LoginManager.getInstance().onFluxQueried(status, capacity, remain);
    this.mIsFluxQuerying = false;
    
    return 0;
  }
  
  /**
   * Only state 6 is passed on to LoginManager; other states are ignored. Returns 0.
   */
  public int refreshCallBackNotify(int state, int userId, int errCode, int memberType, int level, int paidId, String expireDate)
  {
    new StringBuilder().append("refreshCallBackNotify-event=").append(state).append(",errCode=").append(userId).append(",member_type=").append(errCode).append(",level=").append(memberType).append(",paidId=").append(level).append(",expireDate=").append(expireDate);
    if (6 == state) {
      LoginManager.getInstance().onRefresh(userId, errCode, memberType, level, paidId, expireDate);
    }
    return 0;
  }
  
  /**
   * Packs callBack and userData into a Bundle as what 20110809. It sends to mWorkHandler when arg3
   * is 1 and to mEngineHandler when arg3 is 0. Other arg3 values, or a missing target handler,
   * send nothing.
   */
  void sendMessage(int arg1, int arg2, int arg3)
  {
    Message msg;
    if (1 == arg3)
    {
      if (this.mWorkHandler == null) {
        return;
      }
      msg = this.mWorkHandler.obtainMessage(20110809);
      Bundle data = new Bundle();
      data.putInt("callBack", arg1);
      data.putInt("userData", arg2);
      msg.setData(data);
      msg.sendToTarget();
    }
    else if (0 == arg3)
    {
      if (this.mEngineHandler == null) {
        return;
      }
      msg = this.mEngineHandler.obtainMessage(20110809);
      Bundle data = new Bundle();
      data.putInt("callBack", arg1);
      data.putInt("userData", arg2);
      msg.setData(data);
      msg.sendToTarget();
    }
  }
  
  public native int setBtDownLoadFile(int taskId, int[] fileIndexes);
  
  public native int setHighSpeedChannelBusinessFlag(int paramInt1, int paramInt2);

  /** Waits until EngineThread has installed mWorkHandler, so work can be queued. */
  final void awaitWorkHandler()
  {
    // Polls every 2 ms. An interrupt restores the interrupt flag and returns early, possibly with
    // mWorkHandler still null.
    while (this.mWorkHandler == null) {
      try
      {
        Thread.sleep(2L);
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
        return;
      }
    }
  }

  /* The other generations reach the engine through these members. */

  /** The running service's engine, or null before the download service is created. */
  public static DownloadEngine getInstance()
  {
    // Reads the engine from the running DownloadService.
    DownloadService service = DownloadService.getInstance();
    return service == null ? null : service.mEngine;
  }

  /** Starts the download service, which creates and starts the engine. */
  public static void init(Context context)
  {
    DownloadService.start(context);
  }

  /**
   * Passes through to DeviceInfo.
   */
  public static String getPeerId()
  {
    return DeviceInfo.getPeerId();
  }

  public final String getDownloadPath()
  {
    return this.mDownloadPath;
  }

  public final int pauseTask(int taskId)
  {
    return pauseTaskById(taskId);
  }

  public final int resumeTask(int taskId)
  {
    return resumeTaskById(taskId);
  }

  /** The running tasks with their gcids. */
  public final RunningTaskInfo[] getRunningInfos()
  {
    // Built from getRunningTasks' copies, in mTaskList order.
    List<TaskInfo> running = getRunningTasks();
    RunningTaskInfo[] infos = new RunningTaskInfo[running.size()];
    for (int i = 0; i < infos.length; i++) {
      TaskInfo task = running.get(i);
      infos[i] = new RunningTaskInfo(task.mTaskId, task.gcid);
    }
    return infos;
  }

  /** A torrent's name and info hash, or null when the file is no torrent. */
  public final TorrentSeed getTorrentSeedInfohash(String torrentPath, int mode)
  {
    if (TextUtils.isEmpty(torrentPath)) {
      return null;
    }
    String infoHash = getTaskInfoId(torrentPath, mode);
    if (infoHash == null) {
      return null;
    }
    // The title is the first segment of the first file's path when there is one, so "Show/ep1.mkv"
    // gives "Show". Failing that, a single file's name is used, and otherwise the torrent's file
    // name.
    String title = new File(torrentPath).getName();
    TorrentSeedInfo[] files = getTorrentSeedInfos(torrentPath, mode);
    if ((files != null) && (files.length > 0) && (files[0].mFilePath != null) && (files[0].mFilePath.length() > 0)) {
      title = files[0].mFilePath.split("/")[0];
    } else if ((files != null) && (files.length == 1)) {
      title = files[0].mFileName;
    }
    return new TorrentSeed(title, infoHash);
  }

  /* Page sniffing for the browser: the engine reads a page and reports the download links on it. */

  private static final Pattern SNIFF_LINK = Pattern.compile(
      "(?:(?:https?|ftp)://[^\\s\"'<>()]+|thunder://[A-Za-z0-9+/=]+|ed2k://\\|file\\|[^\"'<>]+?\\|/|magnet:\\?[^\\s\"'<>]+)",
      Pattern.CASE_INSENSITIVE);

  /**
   * A link counts as a file when its path ends in one of these extensions, optionally followed by
   * a query or fragment. For example, "movie.mp4?x=1" matches while "movie.mp4.html" does not.
   */
  private static final Pattern SNIFF_FILE = Pattern.compile(
      "\\.(mp4|flv|f4v|mkv|avi|rmvb|rm|wmv|mov|3gp|mpg|mpeg|ts|m3u8|webm|asf|vob|m4v|mp3|torrent|apk|zip|rar|7z|exe)(?:$|[?#])",
      Pattern.CASE_INSENSITIVE);

  /**
   * Volatile because sniffPage reads it on the sniff thread while setSniffListener may change it
   * from another thread.
   */
  private volatile ISniffListener mSniffListener;

  public final void setSniffListener(ISniffListener listener)
  {
    this.mSniffListener = listener;
  }

  /**
   * Whether the engine can make a task of the url: http, https and ftp links, thunder links,
   * ed2k file links and magnet links.
   */
  public static boolean isUrlDownloadable(String url)
  {
    if (TextUtils.isEmpty(url)) {
      return false;
    }
    String lower = url.trim().toLowerCase(Locale.US);
    if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("ftp://")) {
      return lower.indexOf("://") + 3 < lower.length();
    }
    if (lower.startsWith("thunder://")) {
      return lower.length() > "thunder://".length();
    }
    if (lower.startsWith("ed2k://|file|")) {
      return true;
    }
    return lower.startsWith("magnet:?") && lower.contains("xt=urn:btih:");
  }

  /**
   * Starts sniffing the page at url on a thread of its own; the links found and the end come to
   * the listener set with setSniffListener. Returns 0 when the sniff started, -1 for a bad url.
   */
  public final int getDownloadUrlFormWebpage(final String url)
  {
    // Accepts any url starting with http, which includes https. The daemon thread does not keep
    // the process alive.
    if (TextUtils.isEmpty(url) || !url.toLowerCase(Locale.US).startsWith("http")) {
      return -1;
    }
    Thread sniffThread = new Thread("engine-sniff") {
      @Override
      public void run() {
        sniffPage(url);
      }
    };
    sniffThread.setDaemon(true);
    sniffThread.start();
    return 0;
  }

  /**
   * The page at pageUrl as text (read up to 4 MB, redirects followed), or null when it can't be
   * read.
   */
  public static String readSniffPage(String pageUrl)
  {
    // Accepts only 2xx answers, waits up to 10 s each to connect and to read, and disconnects in
    // every case. IOException returns null.
    String page = null;
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(pageUrl).openConnection();
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(10000);
      connection.setInstanceFollowRedirects(true);
      if (connection.getResponseCode() / 100 == 2) {
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // The size is checked before each write, so reading stops once 4 MB is reached, and the
        // last 8 KB chunk can take the total slightly past that.
        while ((n = in.read(buffer)) != -1 && out.size() < 4 * 1024 * 1024) {
          out.write(buffer, 0, n);
        }
        in.close();
        // Decoded as UTF-8, whatever charset the server names.
        page = out.toString("UTF-8");
      }
    } catch (IOException e) {
      page = null;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
    return page;
  }

  /** The download links in the page's text (files, thunder, ed2k and magnet links), each once, in page order. */
  public static Set<String> findSniffLinks(String page)
  {
    Set<String> links = new LinkedHashSet<String>();
    Matcher matcher = SNIFF_LINK.matcher(page);
    while (matcher.find()) {
      // &amp; is undone before the set adds the link, so escaped and plain copies of a link count
      // once.
      String link = matcher.group().replace("&amp;", "&");
      String lower = link.toLowerCase(Locale.US);
      boolean isFile = SNIFF_FILE.matcher(lower).find();
      // http, https and ftp links are kept only when SNIFF_FILE finds a file extension. Thunder,
      // ed2k and magnet links are kept as found.
      if (isFile || lower.startsWith("thunder://") || lower.startsWith("ed2k://") || lower.startsWith("magnet:")) {
        links.add(link);
      }
    }
    return links;
  }

  /** A sniffed link's scheme kind: 0 http/https/ftp, 1 thunder, 2 ed2k, 3 magnet. */
  public static int sniffedUrlType(String link)
  {
    // Matching ignores case, so "MAGNET:?x" gives 3.
    String lower = link.toLowerCase(Locale.US);
    return lower.startsWith("thunder://") ? 1 : lower.startsWith("ed2k://") ? 2 : lower.startsWith("magnet:") ? 3 : 0;
  }

  /** The size an ed2k link announces, else -1. */
  public static long sniffedSize(String link)
  {
    long size = -1L;
    if (sniffedUrlType(link) == 2) {
      String[] parts = link.split("\\|");
      if (parts.length > 3) {
        try {
          size = Long.parseLong(parts[3]);
        } catch (NumberFormatException e) {
          size = -1L;
        }
      }
    }
    return size;
  }

  /**
   * Reads the page, reports each found link in order, then reports the finish. The listener is
   * read again before each report, so clearing it ends the loop, and only a listener present at
   * the end hears the finish. An unreadable page is reported as -1 and false.
   */
  private void sniffPage(String pageUrl)
  {
    String page = readSniffPage(pageUrl);
    ISniffListener listener = this.mSniffListener;
    if (page == null) {
      if (listener != null) {
        listener.onSniffFinished(-1, false, pageUrl);
      }
      return;
    }
    Set<String> links = findSniffLinks(page);
    int index = 0;
    for (String link : links) {
      listener = this.mSniffListener;
      if (listener == null) {
        break;
      }
      int urlType = sniffedUrlType(link);
      long size = sniffedSize(link);
      String name = sniffedName(link, urlType);
      FileCategory category = FileCategoryResolver.resolve(name);
      // The arguments are the category's ordinal (0 when none), the scheme kind, the link's
      // 0-based position, that position plus 1, the ed2k size or -1, the name, and the link.
      listener.onSniffVideoFound(category == null ? 0 : category.ordinal(), urlType, index, index + 1, size, name, link);
      index++;
    }
    listener = this.mSniffListener;
    if (listener != null) {
      listener.onSniffFinished(0, true, pageUrl);
    }
  }

  /** The file name a sniffed link gives (an ed2k or magnet link's own name, a thunder link's address's, else the path's last part). */
  public static String sniffedName(String link, int urlType)
  {
    try {
      if (urlType == 2) {
        String[] parts = link.split("\\|");
        return parts.length > 2 ? URLDecoder.decode(parts[2], "UTF-8") : link;
      }
      if (urlType == 3) {
        Matcher dn = Pattern.compile("[?&]dn=([^&]+)").matcher(link);
        return dn.find() ? URLDecoder.decode(dn.group(1), "UTF-8") : link;
      }
      if (urlType == 1) {
        String inner = UrlUtils.decodeThunderUrl(link);
        // A thunder link is decoded and then named by the kind of link inside it. One that cannot
        // be decoded is named by itself.
        return inner == null ? link : sniffedName(inner, sniffedUrlType(inner));
      }
      String path = new URL(link).getPath();
      String name = path.substring(path.lastIndexOf('/') + 1);
      return name.length() == 0 ? link : URLDecoder.decode(name, "UTF-8");
    } catch (Exception e) {
      return link;
    }
  }

  /* The video generation's DownloadManager drives the engine through the members below: it
     creates link tasks itself (createTaskByUrl, then reads mTaskId), looks tasks up by id into
     mSystemPlayTaskInfo, lists them through its IDownloadTasksListener and hears their state
     changes there. */

  private volatile IDownloadTasksListener mTasksListener;

  /** Tasks createTaskByUrl made that the engine thread has not put in mTaskList yet. */
  private final java.util.Map<Integer, TaskInfo> mCreatedByUrl = new java.util.concurrent.ConcurrentHashMap<Integer, TaskInfo>();

  /** The task getTaskInfoByTaskId looked up last; its mTaskId is -1 until a lookup succeeds. */
  public volatile TaskInfo mSystemPlayTaskInfo = unknownTask();

  /**
   * setUserInfo fills these six fields. createLxTaskByCid passes the user id and session on to
   * XLLixianUtil.
   */
  private long mVideoUserId;
  private String mVideoUserName;
  private String mVideoNickName;
  private int mVideoVipLevel;
  private String mVideoSessionId;
  private String mVideoJumpKey;

  /**
   * Gives mSystemPlayTaskInfo an id of -1 until getTaskInfoByTaskId succeeds.
   */
  private static TaskInfo unknownTask()
  {
    TaskInfo task = new TaskInfo();
    task.mTaskId = -1;
    return task;
  }

  /**
   * updateTaskState and getAllLocalTasks read this listener.
   */
  public final void setTasksListener(IDownloadTasksListener listener)
  {
    this.mTasksListener = listener;
  }

  /** A copy of the engine's record of the task, with the video generation's fields filled. */
  private TaskInfo readTask(int taskId)
  {
    // Held across the lookup and every read of mTaskInfo, so no other lookup can overwrite the
    // record midway. Returns null when gettaskinfo fails.
    synchronized (this.mTaskInfo) {
      if (gettaskinfo(taskId) != 0) {
        return null;
      }
      // Once the task is in mTaskList, its mCreatedByUrl entry is dropped. Until then, that entry
      // supplies the fields the engine's record lacks, such as the referrer and cookie.
      TaskInfo known = findTaskById(taskId);
      if (known == null) {
        known = this.mCreatedByUrl.get(Integer.valueOf(taskId));
      } else {
        this.mCreatedByUrl.remove(Integer.valueOf(taskId));
      }
      TaskInfo task = known == null ? new TaskInfo() : new TaskInfo(known);
      TaskInfo engineTask = this.mTaskInfo;
      task.mTaskId = engineTask.mTaskId;
      task.mTaskState = engineTask.mTaskState;
      task.mTaskType = engineTask.mTaskType;
      task.mFileName = engineTask.mFileName;
      task.mFilePath = engineTask.mFilePath;
      task.mfilePath = engineTask.mFilePath;
      task.mUrl = engineTask.mUrl;
      // The engine's cid and gcid win only when they are non-empty; otherwise the Java-side values
      // stay.
      task.cid = engineTask.cid != null && engineTask.cid.length() > 0 ? engineTask.cid : task.cid;
      task.gcid = engineTask.gcid != null && engineTask.gcid.length() > 0 ? engineTask.gcid : task.gcid;
      // the size the task was created with (createTaskByUrl) stands until the engine learns it
      task.mFileSize = engineTask.mFileSize > 0L ? engineTask.mFileSize : task.mFileSize;
      task.mDownloadedSize = engineTask.mDownloadedSize;
      task.mStartTime = engineTask.mStartTime;
      task.taskFinishTime = engineTask.taskFinishTime;
      task.mTaskFailedCode = engineTask.mTaskFailedCode;
      task.fileSize = task.mFileSize;
      task.downloadedSize = task.mDownloadedSize;
      // For example, 250 of 1000 bytes gives 25, and an unknown size gives 0.
      task.progress = task.mFileSize > 0L ? (int) (task.mDownloadedSize * 100L / task.mFileSize) : 0;
      task.task_type = task.mTaskType;
      // The suffix is what follows the last dot, so "a.b.mp4" gives "mp4". A name without a dot
      // leaves file_suffix as it was.
      if (task.mFileName != null && task.mFileName.lastIndexOf('.') >= 0) {
        task.file_suffix = task.mFileName.substring(task.mFileName.lastIndexOf('.') + 1);
      }
      // The speed comes from the Java-side record, which refreshRunningTasks updates.
      if (known != null) {
        task.mDownloadSpeed = known.mDownloadSpeed;
      }
      return task;
    }
  }

  /** Looks the task up into mSystemPlayTaskInfo; 0, or the engine's error for an unknown id. */
  public final int getTaskInfoByTaskId(int taskId)
  {
    // Returns 102407 when the engine cannot look the id up, and leaves mSystemPlayTaskInfo
    // unchanged in that case.
    TaskInfo task = readTask(taskId);
    if (task == null) {
      return 102407;
    }
    this.mSystemPlayTaskInfo = task;
    return 0;
  }

  /** The offline-acceleration side of a running task: its speed from the offline server, or null. */
  public final TaskInfo getLxTaskInfoByLxId(int taskId)
  {
    TaskInfo known = findTaskById(taskId);
    // Returns null for an unlisted task, and for one whose offline state is 0 and whose offline
    // speed is not above 0.
    if (known == null || known.mVipLiXianAccelerateState == 0 && known.mVipLiXianAccelerateSpeed <= 0) {
      return null;
    }
    TaskInfo lx = readTask(taskId);
    if (lx == null) {
      return null;
    }
    lx.isFromLX = true;
    lx.mDownloadSpeedFromLX = known.mVipLiXianAccelerateSpeed;
    lx.mDownloadSpeed = known.mDownloadSpeed;
    return lx;
  }

  /** Gives every task of the engine's table to the tasks listener; 0, or -1 without a listener. */
  public final int getAllLocalTasks()
  {
    IDownloadTasksListener listener = this.mTasksListener;
    if (listener == null) {
      return -1;
    }
    // The loop walks a copy, so updates to mTaskList during the callbacks do not disturb it.
    List<TaskInfo> known = new ArrayList<TaskInfo>(this.mTaskList);
    for (TaskInfo task : known) {
      TaskInfo copy = readTask(task.mTaskId);
      if (copy != null) {
        listener.onTaskLoaded(copy);
      }
    }
    return 0;
  }

  /**
   * Creates a link task now, on the caller's thread; 0 with its id in mTaskId, else the engine's
   * error. The task joins the lists through the engine thread like the app's own tasks.
   */
  public final int createTaskByUrl(String url, String downloadPath, String fileName, String cookie, boolean isBackground,
      boolean isManualStart, long fileSize, String refUrl, int taskType, String cid, String originUrl, String gcid)
  {
    // Returns 102401 for an empty url. An empty downloadPath means the engine's own download
    // folder.
    if (TextUtils.isEmpty(url)) {
      return 102401;
    }
    String path = TextUtils.isEmpty(downloadPath) ? this.mDownloadPath : downloadPath;
    boolean noFileName = TextUtils.isEmpty(fileName);
    int result;
    int taskId;
    // The lock keeps another create or lookup from changing mTaskId between the create call and
    // reading the new id.
    synchronized (this.mTaskInfo) {
      result = createtaskbyurl(url.trim().replace(" ", "%20"), path, filterFileName(fileName), refUrl, cookie,
          isBackground, noFileName, url.startsWith("ed2k://") ? 4 : 0, isManualStart);
      taskId = this.mTaskId;
    }
    if (result != 0) {
      return result;
    }
    TaskInfo created = readTask(taskId);
    if (created == null) {
      return 102407;
    }
    created.mUrl = url;
    created.orinUrl = originUrl;
    created.mRefUrl = refUrl;
    created.cookie = cookie;
    if (!TextUtils.isEmpty(cid)) {
      created.cid = cid;
    }
    if (!TextUtils.isEmpty(gcid)) {
      created.gcid = gcid;
    }
    if (created.mFileSize <= 0L && fileSize > 0L) {
      created.mFileSize = fileSize;
      created.fileSize = fileSize;
    }
    created.mIsOperating = false;
    if (created.mStartTime == 0L) {
      created.mStartTime = System.currentTimeMillis() / 1000L;
    }
    // A separate copy is stored, so later edits to the object sent below do not change what
    // readTask merges in.
    this.mCreatedByUrl.put(Integer.valueOf(taskId), new TaskInfo(created));
    // Sent as ADD_TASK_SUCCESS with the id in arg1 and 0 in arg2, the form createTaskInternal uses
    // for the app's own adds.
    this.mEngineHandler.obtainMessage(TaskInfo.ADD_TASK_SUCCESS, taskId, 0, created).sendToTarget();
    return 0;
  }

  /** Deletes one task, its file too when deleteFile; 0 once asked, -1 for an unknown id. */
  public final int deleteTask(int taskId, boolean deleteFile)
  {
    // Returns -1 when the engine cannot look the id up. The mCreatedByUrl entry is dropped before
    // the delete is queued, and deleteTasks' true becomes 0.
    if (readTask(taskId) == null) {
      return -1;
    }
    this.mCreatedByUrl.remove(Integer.valueOf(taskId));
    List<Integer> ids = new ArrayList<Integer>();
    ids.add(taskId);
    return deleteTasks(ids, deleteFile, null) ? 0 : -1;
  }

  /** Points a paused or failed task at a new link and resumes it. */
  public final int resumeTaskByUrl(String url, int taskId)
  {
    // Returns -1 for an unlisted id or an empty url. Otherwise it stores the url on the listed
    // record and returns the engine's resume code.
    TaskInfo known = findTaskById(taskId);
    if (known == null || TextUtils.isEmpty(url)) {
      return -1;
    }
    known.mUrl = url;
    return resumeTaskById(taskId);
  }

  /** The video generation's account, used for the offline tasks it asks for. */
  public final void setUserInfo(long userId, String userName, String nickName, int vipLevel, String sessionId, String jumpKey)
  {
    this.mVideoUserId = userId;
    this.mVideoUserName = userName;
    this.mVideoNickName = nickName;
    this.mVideoVipLevel = vipLevel;
    this.mVideoSessionId = sessionId;
    this.mVideoJumpKey = jumpKey;
  }

  /** Asks the offline server for the task's file (its address, cid), in the video account's offline space, for the original-quality downloads. */
  public final int createLxTaskByCid(String cid, String gcid, String fileName, long fileSize, int taskId)
  {
    // The url comes from the engine's record of the task; cid, gcid, name and size come from the
    // arguments. Returns -1 when the engine cannot look the id up, else 0 once the request is
    // made.
    TaskInfo known = readTask(taskId);
    if (known == null) {
      return -1;
    }
    XLLX_NEWTASK task = new XLLX_NEWTASK();
    task.url = known.mUrl;
    task.cid = cid;
    task.gcid = gcid;
    task.taskname = fileName;
    task.filesize = fileSize;
    XLLixianUtil.getInstance().setUserInfo(this.mVideoUserId, this.mVideoSessionId);
    XLLixianUtil.getInstance().createLixianTask(task, null, new NormalTaskCreateListener(this, taskId));
    return 0;
  }
}
