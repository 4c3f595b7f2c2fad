package com.cyvolio.cloud.member.login.net;

import com.cyvolio.cloud.R;
import android.content.Context;
import android.os.Handler;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.ActivityItem;
import com.cyvolio.cloud.model.CinemaItem;
import com.cyvolio.cloud.model.CinemaStore;
import com.cyvolio.cloud.model.MainListItem;
import com.cyvolio.cloud.model.PayItem;
import com.cyvolio.cloud.movie.cache.MovieCache;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.util.CacheUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Singleton that queues user-center requests on a private worker thread, tracks each queued
 * request as a NetTask until its answer arrives, and forwards results to registered Handlers.
 */
public final class LoginNetManager
{
  static final String TAG = LoginNetManager.class.getSimpleName();
  private static final String TAG_PREFIX = TAG + "-";
  private static final Object LOCK = new Object();
  private static final AtomicLong RUNNER_SEQ = new AtomicLong();
  private static LoginNetManager instance = null;
  private NetHandlerThread thread = null;
  private NetTaskHandler handler = null;
  private boolean started = false;
  /**
   * Set by stop(); the thread is only torn down once tryQuit finds no handlers, no tasks and no
   * cache items left.
   */
  private boolean stopRequested = false;
  private final ArrayList<Handler> handlers = new ArrayList<Handler>();
  private final ArrayList<NetTask> tasks = new ArrayList<NetTask>();
  private final ArrayList<UserCenterHelper.HelperCacheOperateItem> cacheItems = new ArrayList<UserCenterHelper.HelperCacheOperateItem>();
  private final BrothersApplication app = BrothersApplication.getInstance();
  final CinemaStore cinemaStore = CinemaStore.getInstance();

  private LoginNetManager()
  {
  }

  /**
   * The instance is created on first use; taking LOCK and re-checking keeps two concurrent first
   * calls from building two instances.
   */
  public static LoginNetManager getInstance()
  {
    if (instance == null)
    {
      synchronized (LOCK)
      {
        if (instance == null)
          instance = new LoginNetManager();
      }
    }
    return instance;
  }

  /**
   * Removes only the first task whose type and key both match. A null key returns null and leaves
   * the list untouched.
   */
  final NetTask removeTask(int paramInt, String paramString)
  {
    if (paramString == null)
      return null;
    synchronized (this.tasks)
    {
      ArrayList<NetTask> localArrayList = this.tasks;
      int j = localArrayList.size();
      for (int i = 0; i < j; i++)
      {
        NetTask localNetTask = localArrayList.get(i);
        if ((paramInt == localNetTask.type) && (paramString.equals(localNetTask.externalData)))
        {
          localArrayList.remove(i);
          return localNetTask;
        }
      }
      return null;
    }
  }

  /**
   * runnerId is the id RequestQueue returned, and helperData is the runner tag that NetTaskHandler
   * later matches against the result text.
   */
  private NetTask addTask(int paramInt1, String paramString1, int paramInt2, String paramString2)
  {
    NetTask localNetTask = new NetTask();
    localNetTask.externalData = paramString2;
    localNetTask.helperData = paramString1;
    localNetTask.type = paramInt2;
    localNetTask.runnerId = paramInt1;
    synchronized (this.tasks)
    {
      this.tasks.add(localNetTask);
    }
    return localNetTask;
  }

  /**
   * Queues the operation and records its task under the tasks lock: the answer, handled on the
   * worker thread, looks its task up under the same lock, so it cannot come before the task.
   */
  private int queue(UnionLoginOperation paramOperation, String paramString1, int paramInt, String paramString2)
  {
    synchronized (this.tasks)
    {
      int i = RequestQueue.getInstance().add(paramOperation);
      if (-1 != i)
        addTask(i, paramString1, paramInt, paramString2);
      return i;
    }
  }

  /**
   * Each handler gets its own message: what is the event, arg1 the error code (0 on success), arg2
   * always 0, obj the payload. Messages are posted while holding the handlers lock.
   */
  private void notifyHandlers(int paramInt1, Object paramObject, int paramInt2)
  {
    synchronized (this.handlers)
    {
      List<Handler> localList = this.handlers;
      int i = localList.size();
      for (int j = 0; j < i; j++)
      {
        localList.get(j).obtainMessage(paramInt1, paramInt2, 0, paramObject).sendToTarget();
      }
    }
  }

  /**
   * Marks all three tables as missing, so getMainList and getCinemaItems return null and
   * getItemCount returns -1 until the matching flag is cleared.
   */
  public static void resetTableFlags(Context paramContext)
  {
    paramContext.getSharedPreferences(TAG + "share_pref", 0).edit().putBoolean(TAG + "key_chtable_nonexist", true).putBoolean(TAG + "key_webtable_nonexist", true).putBoolean(TAG + "key_sttable_nonexist", true).commit();
  }

  /**
   * Runs when the tel site request answers. Dropping the cnc task for the same key makes the first
   * answer decide the outcome; the later cnc answer then finds no task and is ignored by
   * NetTaskHandler.
   */
  static void onTelSiteDeleteResult(LoginNetManager paramManager, int paramInt, NetTask paramNetTask)
  {
    if (paramInt == 0)
    {
      paramManager.removeTask(1716850690, paramNetTask.externalData);
      paramManager.cinemaStore.removePayItem(paramNetTask.externalData);
      paramManager.notifyHandlers(1716850691, paramNetTask.externalData, paramInt);
      CacheUtil.clear();
      CinemaStore.getInstance().onPayItemRemoved(0, paramNetTask.externalData);
    }
    else
    {
      paramManager.removeTask(1716850690, paramNetTask.externalData);
      paramManager.notifyHandlers(1716850692, paramNetTask.externalData, paramInt);
      CinemaStore.getInstance().onPayItemRemoved(1, paramNetTask.externalData);
    }
    // Every result path ends here so a pending stop() can complete once the last task is gone.
    paramManager.tryQuit();
  }

  /**
   * On success the payload must be a List. Any other payload leaves localList null, so handlers
   * still get error code 0 but a null list; an exception from setPayItems is swallowed as well.
   */
  static void onSiteListResult(LoginNetManager paramManager, Object paramObject, int paramInt, NetTask paramNetTask)
  {
    List localList;
    if (paramInt == 0)
    {
      localList = null;
      try
      {
        localList = (List)paramObject;
        paramManager.cinemaStore.setPayItems(localList);
      }
      catch (Exception localException)
      {
      }
    }
    else
    {
      localList = null;
    }
    paramManager.notifyHandlers(paramNetTask.type, localList, paramInt);
    int i = paramNetTask.type;
    paramManager.tryQuit();
  }

  private boolean hasTaskWithType(int paramInt)
  {
    synchronized (this.tasks)
    {
      ArrayList<NetTask> localArrayList = this.tasks;
      int j = localArrayList.size();
      for (int i = 0; i < j; i++)
      {
        if (paramInt == localArrayList.get(i).type)
          return true;
      }
      return false;
    }
  }

  /**
   * Mirror of onTelSiteDeleteResult for the cnc answer: it drops the tel task for the same key, so
   * whichever host answers first wins.
   */
  static void onCncSiteDeleteResult(LoginNetManager paramManager, int paramInt, NetTask paramNetTask)
  {
    if (paramInt == 0)
    {
      paramManager.removeTask(1716850689, paramNetTask.externalData);
      paramManager.cinemaStore.removePayItem(paramNetTask.externalData);
      paramManager.notifyHandlers(1716850691, paramNetTask.externalData, paramInt);
      CacheUtil.clear();
      CinemaStore.getInstance().onPayItemRemoved(0, paramNetTask.externalData);
    }
    else
    {
      paramManager.removeTask(1716850689, paramNetTask.externalData);
      paramManager.notifyHandlers(1716850692, paramNetTask.externalData, paramInt);
      CinemaStore.getInstance().onPayItemRemoved(1, paramNetTask.externalData);
    }
    paramManager.tryQuit();
  }

  /**
   * The payload is cast to a List as in onSiteListResult; a cast failure sends a null list with
   * error code 0.
   */
  static void onPersonalCinemasResult(LoginNetManager paramManager, Object paramObject, int paramInt, NetTask paramNetTask)
  {
    List localList;
    if (paramInt == 0)
    {
      localList = null;
      try
      {
        localList = (List)paramObject;
        paramManager.cinemaStore.setActivityItems(localList);
      }
      catch (Exception localException)
      {
      }
    }
    else
    {
      localList = null;
    }
    paramManager.notifyHandlers(paramNetTask.type, localList, paramInt);
    int i = paramNetTask.type;
    paramManager.tryQuit();
  }

  /**
   * List requests are de-duplicated by type alone, and per-key requests by type plus key. The tel
   * check also counts a pending cnc task for the key, while the cnc check counts only cnc. Unknown
   * types never count as pending.
   */
  private boolean hasPendingTask(int paramInt, String paramString)
  {
    boolean bool = false;
    switch (paramInt)
    {
    case 1716850688:
    case 1716850693:
    case 1716850698:
      bool = hasTaskWithType(paramInt);
      break;
    case 1716850689:
      bool = hasTaskMatching(paramString, 1716850690, 1716850689);
      break;
    case 1716850690:
      bool = hasTaskMatching(paramString, 1716850690, 1716850690);
      break;
    case 1716850694:
      bool = hasTaskMatching(paramString, 1716850695, 1716850694);
      break;
    case 1716850695:
      bool = hasTaskMatching(paramString, 1716850695, 1716850695);
      break;
    case 1716850699:
      bool = hasTaskMatching(paramString, 1716850700, 1716850699);
      break;
    case 1716850700:
      bool = hasTaskMatching(paramString, 1716850700, 1716850700);
      break;
    default:
      break;
    }
    return bool;
  }

  /**
   * A null key never matches, so per-key requests with a null key are never treated as pending.
   */
  private boolean hasTaskMatching(String paramString, int paramInt1, int paramInt2)
  {
    if (paramString == null)
      return false;
    synchronized (this.tasks)
    {
      ArrayList<NetTask> localArrayList = this.tasks;
      int j = localArrayList.size();
      for (int i = 0; i < j; i++)
      {
        NetTask localNetTask = localArrayList.get(i);
        if (((paramInt1 == localNetTask.type) || (paramInt2 == localNetTask.type)) && (paramString.equals(localNetTask.externalData)))
          return true;
      }
      return false;
    }
  }

  /**
   * Tel answer for a cinema delete. It drops the cnc task for the same cinema, and on success also
   * resets the cached item state to 0.
   */
  static void onTelCinemaDeleteResult(LoginNetManager paramManager, int paramInt, NetTask paramNetTask)
  {
    if (paramInt == 0)
    {
      paramManager.removeTask(1716850695, paramNetTask.externalData);
      paramManager.cinemaStore.removeActivityItem(paramNetTask.externalData);
      paramManager.notifyHandlers(1716850696, paramNetTask.externalData, paramInt);
      MovieCache.getInstance().setItemState(paramNetTask.externalData, 0);
      CinemaStore.getInstance().onActivityItemRemoved(paramNetTask.externalData);
    }
    else
    {
      paramManager.removeTask(1716850695, paramNetTask.externalData);
      paramManager.notifyHandlers(1716850697, paramNetTask.externalData, paramInt);
    }
    paramManager.tryQuit();
  }

  /**
   * The payload must be a TvListResult; otherwise localList stays null and handlers get that
   * null with the original code.
   */
  static void onPersonalTeleplaysResult(LoginNetManager paramManager, Object paramObject, int paramInt, NetTask paramNetTask)
  {
    List<CinemaItem> localList = null;
    if (paramInt == 0)
    {
      try
      {
        localList = ((TvListResult)paramObject).tvs;
        paramManager.cinemaStore.setCinemaItems(localList);
      }
      catch (Exception localException)
      {
      }
    }
    paramManager.notifyHandlers(paramNetTask.type, localList, paramInt);
    int i = paramNetTask.type;
    paramManager.tryQuit();
  }

  /**
   * Each operation is sent to the tel host and then the cnc host. The cnc request is queued only
   * if the tel request was queued in this call, so a pending tel task for the key blocks both.
   */
  private boolean startOperation(int paramInt, String paramString)
  {
    switch (paramInt)
    {
    case 1716854784:
    {
      boolean bool;
      if (hasPendingTask(1716850689, paramString))
      {
        bool = false;
      }
      else
      {
        String str1 = DeviceInfo.getPeerId();
        String str2 = newRunnerTag();
        UnionLoginOperation localUnionLoginOperation = new UnionLoginOperation(this.handler, str2);
        String str3 = String.format(Locale.US, "http://tel.m.assistant.example/cgi-bin/site_browse?peerid=%1$s&op=%2$d&site=%3$s", new Object[] { str1, Integer.valueOf(2), paramString });
        HttpRequest localHttpRequest = new HttpRequest(str3, "GET", null, new StatusParser());
        localHttpRequest.setCallback(new TelSiteForwardListener(localUnionLoginOperation));
        localUnionLoginOperation.httpRequest = localHttpRequest;
        int i = queue(localUnionLoginOperation, str2, 1716850689, paramString);
        // -1 from RequestQueue.add means the request was not queued, so no task is recorded and no
        // answer is expected.
        if (-1 == i)
        {
          bool = false;
        }
        else
        {
          bool = true;
        }
      }
      if (bool && !hasPendingTask(1716850690, paramString))
      {
        String str1 = DeviceInfo.getPeerId();
        String str2 = newRunnerTag();
        UnionLoginOperation localUnionLoginOperation = new UnionLoginOperation(this.handler, str2);
        String str3 = String.format(Locale.US, "http://cnc.m.assistant.example/cgi-bin/site_browse?peerid=%1$s&op=%2$d&site=%3$s", new Object[] { str1, Integer.valueOf(2), paramString });
        HttpRequest localHttpRequest = new HttpRequest(str3, "GET", null, new StatusParser());
        localHttpRequest.setCallback(new CncSiteForwardListener(localUnionLoginOperation));
        localUnionLoginOperation.httpRequest = localHttpRequest;
        queue(localUnionLoginOperation, str2, 1716850690, paramString);
      }
      return bool;
    }
    case 1716854785:
    {
      boolean bool;
      if (hasPendingTask(1716850694, paramString))
      {
        bool = false;
      }
      else
      {
        String str9 = DeviceInfo.getImei();
        String str10 = DeviceInfo.getPeerId();
        long l = LoginManager.getInstance().getUserId();
        // A user id of 0 is sent as an empty userid parameter.
        String str = 0L != l ? String.valueOf(l) : "";
        String str11 = newRunnerTag();
        UnionLoginOperation localUnionLoginOperation = new UnionLoginOperation(this.handler, str11);
        String str12 = String.format(Locale.US, "http://tel.m.assistant.example/cgi-bin/CinemasDeal?userid=%1$s&peer_id=%2$s&imei=%3$s&cinemas_id=%4$s&op=del", new Object[] { str, str10, str9, paramString });
        HttpRequest localHttpRequest = new HttpRequest(str12, "GET", null, new StatusParser());
        localHttpRequest.setCallback(new TelCinemaForwardListener(localUnionLoginOperation));
        localUnionLoginOperation.httpRequest = localHttpRequest;
        int j = queue(localUnionLoginOperation, str11, 1716850694, paramString);
        if (-1 == j)
        {
          bool = false;
        }
        else
        {
          bool = true;
        }
      }
      if (bool && !hasPendingTask(1716850695, paramString))
      {
        String str9 = DeviceInfo.getImei();
        String str10 = DeviceInfo.getPeerId();
        long l = LoginManager.getInstance().getUserId();
        String str = 0L != l ? String.valueOf(l) : "";
        String str11 = newRunnerTag();
        UnionLoginOperation localUnionLoginOperation = new UnionLoginOperation(this.handler, str11);
        String str12 = String.format(Locale.US, "http://cnc.m.assistant.example/cgi-bin/CinemasDeal?userid=%1$s&peer_id=%2$s&imei=%3$s&cinemas_id=%4$s&op=del", new Object[] { str, str10, str9, paramString });
        HttpRequest localHttpRequest = new HttpRequest(str12, "GET", null, new StatusParser());
        localHttpRequest.setCallback(new CncCinemaForwardListener(localUnionLoginOperation));
        localUnionLoginOperation.httpRequest = localHttpRequest;
        queue(localUnionLoginOperation, str11, 1716850695, paramString);
      }
      return bool;
    }
    case 1716854786:
    {
      boolean bool;
      if (hasPendingTask(1716850699, paramString))
      {
        bool = false;
      }
      else
      {
        String str5 = DeviceInfo.getImei();
        String str6 = DeviceInfo.getPeerId();
        long l2 = LoginManager.getInstance().getUserId();
        String str7 = 0L != l2 ? String.valueOf(l2) : "";
        String str8 = newRunnerTag();
        UnionLoginOperation localUnionLoginOperation = new UnionLoginOperation(this.handler, str8);
        String str9 = String.format(Locale.US, "http://tel.m.assistant.example/cgi-bin/TeleplayDeal?userid=%1$s&peer_id=%2$s&imei=%3$s&op=del&id=%4$s", new Object[] { str7, str6, str5, paramString });
        HttpRequest localHttpRequest = new HttpRequest(str9, "GET", null, new TvParser());
        localHttpRequest.setCallback(new TelTeleplayForwardListener(localUnionLoginOperation));
        localUnionLoginOperation.httpRequest = localHttpRequest;
        int i = queue(localUnionLoginOperation, str8, 1716850699, paramString);
        if (-1 == i)
        {
          bool = false;
        }
        else
        {
          bool = true;
        }
      }
      if (bool && !hasPendingTask(1716850700, paramString))
      {
        String str3 = DeviceInfo.getImei();
        String str4 = DeviceInfo.getPeerId();
        long l1 = LoginManager.getInstance().getUserId();
        String str1 = 0L != l1 ? String.valueOf(l1) : "";
        String str2 = newRunnerTag();
        UnionLoginOperation localUnionLoginOperation = new UnionLoginOperation(this.handler, str2);
        String str5 = String.format(Locale.US, "http://cnc.m.assistant.example/cgi-bin/TeleplayDeal?userid=%1$s&peer_id=%2$s&imei=%3$s&op=del&id=%4$s", new Object[] { str1, str4, str3, paramString });
        HttpRequest localHttpRequest = new HttpRequest(str5, "GET", null, new TvParser());
        localHttpRequest.setCallback(new CncTeleplayForwardListener(localUnionLoginOperation));
        localUnionLoginOperation.httpRequest = localHttpRequest;
        queue(localUnionLoginOperation, str2, 1716850700, paramString);
      }
      return bool;
    }
    default:
      break;
    }
    return false;
  }

  /**
   * Cnc answer for a cinema delete; it drops the tel task for the same cinema so only the first
   * answer is acted on.
   */
  static void onCncCinemaDeleteResult(LoginNetManager paramManager, int paramInt, NetTask paramNetTask)
  {
    if (paramInt == 0)
    {
      paramManager.removeTask(1716850694, paramNetTask.externalData);
      paramManager.cinemaStore.removeActivityItem(paramNetTask.externalData);
      paramManager.notifyHandlers(1716850696, paramNetTask.externalData, paramInt);
      MovieCache.getInstance().setItemState(paramNetTask.externalData, 0);
      CinemaStore.getInstance().onActivityItemRemoved(paramNetTask.externalData);
    }
    else
    {
      paramManager.removeTask(1716850694, paramNetTask.externalData);
      paramManager.notifyHandlers(1716850697, paramNetTask.externalData, paramInt);
    }
    paramManager.tryQuit();
  }

  static void onTelTeleplayDeleteResult(LoginNetManager paramManager, Object paramObject, int paramInt, NetTask paramNetTask)
  {
    // A returned item carries its own success flag, overriding the transport error code
    if ((paramObject instanceof CinemaItem ? (((CinemaItem)paramObject).isSuccess ? 0 : -1) : paramInt) == 0)
    {
      paramManager.removeTask(1716850700, paramNetTask.externalData);
      paramManager.cinemaStore.removeCinemaItem(paramNetTask.externalData);
      paramManager.notifyHandlers(1716850701, paramNetTask.externalData, paramInt);
      CinemaStore.getInstance().onCinemaItemRemoved(paramNetTask.externalData);
    }
    else
    {
      paramManager.removeTask(1716850700, paramNetTask.externalData);
      paramManager.notifyHandlers(1716850702, paramNetTask.externalData, paramInt);
    }
    paramManager.tryQuit();
  }

  static void onCncTeleplayDeleteResult(LoginNetManager paramManager, Object paramObject, int paramInt, NetTask paramNetTask)
  {
    // A returned item carries its own success flag, overriding the transport error code
    if ((paramObject instanceof CinemaItem ? (((CinemaItem)paramObject).isSuccess ? 0 : -1) : paramInt) == 0)
    {
      paramManager.removeTask(1716850699, paramNetTask.externalData);
      paramManager.cinemaStore.removeCinemaItem(paramNetTask.externalData);
      paramManager.notifyHandlers(1716850701, paramNetTask.externalData, paramInt);
      CinemaStore.getInstance().onCinemaItemRemoved(paramNetTask.externalData);
    }
    else
    {
      paramManager.removeTask(1716850699, paramNetTask.externalData);
      paramManager.notifyHandlers(1716850702, paramNetTask.externalData, paramInt);
    }
    paramManager.tryQuit();
  }

  /**
   * Tasks with a null helperData never match. Only the first task carrying the tag is removed.
   */
  final NetTask removeTaskByHelperData(String paramString)
  {
    synchronized (this.tasks)
    {
      List<NetTask> localList = this.tasks;
      int j = localList.size();
      for (int i = 0; i < j; i++)
      {
        NetTask localNetTask = localList.get(i);
        if ((localNetTask.helperData != null) && (localNetTask.helperData.equals(paramString)))
        {
          localList.remove(i);
          return localNetTask;
        }
      }
      return null;
    }
  }

  /**
   * Synchronized with start() and stop() so the thread cannot be torn down while a restart is in
   * progress. The handler is cleared before the looper quits.
   */
  final synchronized void tryQuit()
  {
    if ((this.stopRequested) && (noHandlers()) && (noTasks()) && (noCacheItems()))
    {
      this.stopRequested = false;
      this.started = false;
      this.handler = null;
      this.thread.quit();
      this.thread = null;
    }
  }

  private boolean noHandlers()
  {
    boolean bool;
    synchronized (this.handlers)
    {
      bool = this.handlers.isEmpty();
    }
    return bool;
  }

  /**
   * Tag is TAG_PREFIX followed by the current time in milliseconds and a sequence number; a result
   * is routed back to its task by this tag.
   */
  private static String newRunnerTag()
  {
    return TAG_PREFIX + String.valueOf(System.currentTimeMillis()) + "-" + RUNNER_SEQ.incrementAndGet();
  }

  /**
   * Requests sent and not answered yet; a list answer is shown only when none is left, so a
   * delete in flight is not undone on screen by an older list.
   */
  public final int getPendingCount()
  {
    synchronized (this.tasks)
    {
      return this.tasks.size();
    }
  }

  private boolean noTasks()
  {
    boolean bool;
    synchronized (this.tasks)
    {
      bool = this.tasks.isEmpty();
    }
    return bool;
  }

  private boolean noCacheItems()
  {
    boolean bool;
    synchronized (this.cacheItems)
    {
      bool = this.cacheItems.isEmpty();
    }
    return bool;
  }

  /**
   * Null is ignored, and a handler already registered is not added twice, so it receives each
   * event once.
   */
  public final void addHandler(Handler paramHandler)
  {
    if (paramHandler == null)
      return;
    synchronized (this.handlers)
    {
      if (!this.handlers.contains(paramHandler))
        this.handlers.add(paramHandler);
    }
  }

  /**
   * Handlers are notified only when the store accepted the item.
   */
  public final boolean addCinema(CinemaItem paramCinemaItem)
  {
    boolean bool = this.cinemaStore.addCinemaItem(paramCinemaItem);
    if (bool)
      notifyHandlers(1716858880, null, 0);
    return bool;
  }

  public final boolean addActivity(ActivityItem paramActivityItem)
  {
    return this.cinemaStore.addActivityItem(paramActivityItem);
  }

  public final boolean addPay(PayItem paramPayItem)
  {
    boolean bool = this.cinemaStore.addPayItem(paramPayItem);
    if (bool)
      notifyHandlers(1716858882, null, 0);
    return bool;
  }

  public final boolean removeItem(String paramString)
  {
    boolean bool = this.cinemaStore.removePayItem(paramString);
    if (bool)
      notifyHandlers(1716858882, null, 0);
    return bool;
  }

  public final boolean isTaskPending(String paramString, int paramInt1, int paramInt2)
  {
    return hasTaskMatching(paramString, paramInt1, paramInt2);
  }

  public final void removeHandler(Handler paramHandler)
  {
    if (paramHandler == null)
      return;
    synchronized (this.handlers)
    {
      this.handlers.remove(paramHandler);
    }
  }

  /**
   * Returns false if already started. getLooper is called after thread.start(), so the worker
   * thread exists when the handler binds to its looper.
   */
  public final synchronized boolean start()
  {
    if (!this.started)
    {
      this.stopRequested = false;
      this.started = true;
      this.thread = new NetHandlerThread(TAG);
      this.thread.start();
      this.handler = new NetTaskHandler(this.thread.getLooper(), this);
      return true;
    }
    return false;
  }

  public final boolean removeItemByKey(String paramString)
  {
    boolean bool = this.cinemaStore.removePayItem(paramString);
    if (bool)
      notifyHandlers(1716858882, null, 0);
    return bool;
  }

  /**
   * Only requests shutdown. If work remains, teardown waits until a later result callback calls
   * tryQuit and finds everything empty.
   */
  public final synchronized boolean stop()
  {
    if (this.started)
    {
      this.stopRequested = true;
      tryQuit();
      return true;
    }
    return false;
  }

  public final boolean addItemByKey(String paramString)
  {
    boolean bool = this.cinemaStore.removeActivityItem(paramString);
    if (bool)
      notifyHandlers(1716858883, null, 0);
    return bool;
  }

  /**
   * Clears key_cinemas_table_nonexist, a key that none of the getters here read.
   */
  public final void clearCinemasTableFlag()
  {
    app.getSharedPreferences(TAG + "share_pref", 0).edit().putBoolean(TAG + "key_cinemas_table_nonexist", false).commit();
  }

  public final boolean addCinemaByName(String paramString)
  {
    boolean bool = this.cinemaStore.removeCinemaItem(paramString);
    if (bool)
      notifyHandlers(1716858880, null, 0);
    return bool;
  }

  /**
   * Clears key_webtable_nonexist, the flag getItemCount checks.
   */
  public final void clearChannelTableFlag()
  {
    app.getSharedPreferences(TAG + "share_pref", 0).edit().putBoolean(TAG + "key_webtable_nonexist", false).commit();
  }

  public final boolean deleteCinema(String paramString)
  {
    return startOperation(1716854785, paramString);
  }

  /**
   * Clears key_sttable_nonexist, the flag getCinemaItems checks.
   */
  public final void clearWebTableFlag()
  {
    app.getSharedPreferences(TAG + "share_pref", 0).edit().putBoolean(TAG + "key_sttable_nonexist", false).commit();
  }

  public final boolean addChannel(String paramString)
  {
    return startOperation(1716854784, paramString);
  }

  public final List<MainListItem> getMainList()
  {
    // A missing key reads as true, so the list is hidden until the flag has been cleared.
    if (app.getSharedPreferences(TAG + "share_pref", 0).getBoolean(TAG + "key_chtable_nonexist", true))
      return null;
    return this.cinemaStore.getMainListItems();
  }

  public final boolean deleteTeleplay(String paramString)
  {
    return startOperation(1716854786, paramString);
  }

  public final List<PayItem> getPayItems()
  {
    return this.cinemaStore.getPayItems();
  }

  public final int getItemCount()
  {
    // -1 means the table is marked missing, not that it is empty.
    if (app.getSharedPreferences(TAG + "share_pref", 0).getBoolean(TAG + "key_webtable_nonexist", true))
      return -1;
    return this.cinemaStore.getItemCount();
  }

  public final List<ActivityItem> getActivityItems()
  {
    return this.cinemaStore.getActivityItems();
  }

  public final List<CinemaItem> getCinemaItems()
  {
    if (app.getSharedPreferences(TAG + "share_pref", 0).getBoolean(TAG + "key_sttable_nonexist", true))
      return null;
    return this.cinemaStore.getCinemaItems();
  }

  public final void refreshCinemas()
  {
    this.cinemaStore.refresh();
  }

  /**
   * The user id is always concatenated here, so an id of 0 is sent as "0", unlike the requests
   * that send an empty userid.
   */
  public final boolean requestPersonalCinemas()
  {
    boolean bool = false;
    if (!hasPendingTask(1716850693, null))
    {
      String str1 = DeviceInfo.getPeerId();
      String l = "" + LoginManager.getInstance().getUserId();
      String str2 = DeviceInfo.getImei();
      String str3 = newRunnerTag();
      UnionLoginOperation localUnionLoginOperation = new UnionLoginOperation(this.handler, str3);
      String str4 = String.format(Locale.US, "http://m.assistant.example/cgi-bin/CinemasDeal?userid=%1$s&peer_id=%2$s&imei=%3$s&op=personal", new Object[] { l, str1, str2 });
      HttpRequest localHttpRequest = new HttpRequest(str4, "GET", null, new MovieListParser());
      localHttpRequest.setCallback(new PersonalCinemasForwardListener(localUnionLoginOperation));
      localUnionLoginOperation.httpRequest = localHttpRequest;
      int i = queue(localUnionLoginOperation, str3, 1716850693, null);
      if (-1 != i)
      {
        bool = true;
      }
    }
    return bool;
  }

  /**
   * List request without a key. A second call while one is pending returns false without sending
   * anything.
   */
  public final boolean requestSites()
  {
    boolean bool = false;
    if (!hasPendingTask(1716850688, null))
    {
      String str1 = DeviceInfo.getPeerId();
      String str2 = newRunnerTag();
      UnionLoginOperation localUnionLoginOperation = new UnionLoginOperation(this.handler, str2);
      String str3 = String.format(Locale.US, "http://m.assistant.example/cgi-bin/site_browse?peerid=%1$s&op=%2$d", new Object[] { str1, Integer.valueOf(3) });
      HttpRequest localHttpRequest = new HttpRequest(str3, "GET", null, new SiteListParser());
      localHttpRequest.setCallback(new SiteListForwardListener(localUnionLoginOperation));
      localUnionLoginOperation.httpRequest = localHttpRequest;
      int i = queue(localUnionLoginOperation, str2, 1716850688, null);
      if (-1 != i)
      {
        bool = true;
      }
    }
    return bool;
  }

  public final boolean requestTeleplays()
  {
    boolean bool;
    if (hasPendingTask(1716850698, null))
    {
      bool = false;
    }
    else
    {
      String str1 = DeviceInfo.getImei();
      String str2 = DeviceInfo.getPeerId();
      long str3 = LoginManager.getInstance().getUserId();
      String l = 0L != str3 ? String.valueOf(str3) : "";
      String str4 = newRunnerTag();
      UnionLoginOperation localUnionLoginOperation = new UnionLoginOperation(this.handler, str4);
      // The app version sent as appver comes from a string resource; recom_time is always "0" and
      // ver always 3.
      String str5 = BrothersApplication.getInstance().getString(R.string.product_version);
      String str6 = String.format(Locale.US, "http://m.assistant.example/cgi-bin/TeleplayDeal?userid=%1$s&peer_id=%2$s&imei=%3$s&op=%4$s&recom_time=%5$s&ver=3&appver=%6$s", new Object[] { l, str2, str1, "personal", "0", str5 });
      new StringBuilder("Url=").append(str6);
      HttpRequest localHttpRequest = new HttpRequest(str6, "GET", null, new TvListParser());
      localHttpRequest.setCallback(new PersonalTeleplaysForwardListener(localUnionLoginOperation));
      localUnionLoginOperation.httpRequest = localHttpRequest;
      int i = queue(localUnionLoginOperation, str4, 1716850698, null);
      if (-1 == i)
      {
        bool = false;
      }
      else
      {
        bool = true;
      }
    }
    return bool;
  }
}
