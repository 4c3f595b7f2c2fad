/*
 * Keeps one shared manager that sends list and removal requests for sites, cinemas and teleplays,
 * and turns their answers into changes to the in-memory CinemaStore and messages to registered
 * Handlers. Each request method builds an HTTP request, queues it through RequestQueue and records
 * a NetTask under the tasks lock, keyed by type, item key and a unique runner tag. Answers come
 * back on the worker thread through NetTaskHandler, which removes the task by its tag and calls
 * one of the static on...Result methods. Those methods update the store, notify handlers and call
 * tryQuit. start() must run before requests so operations get a live handler, and stop() only
 * quits the thread once no handlers, tasks or cache items remain.
 */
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
 * Request methods pass the current worker handler to each operation; that field is null before
 * start() and again after tryQuit lets the thread go.
 */
public final class LoginNetManager
{
  /**
   * TAG also prefixes the preferences file name and every flag key, so the flags written here and
   * read by the getters must use the same prefix.
   */
  static final String TAG = LoginNetManager.class.getSimpleName();
  private static final String TAG_PREFIX = TAG + "-";
  private static final Object LOCK = new Object();
  /**
   * The sequence number keeps runner tags distinct even when two are made in the same millisecond.
   */
  private static final AtomicLong RUNNER_SEQ = new AtomicLong();
  private static LoginNetManager instance = null;
  private NetHandlerThread thread = null;
  private NetTaskHandler handler = null;
  /**
   * started and stopRequested are read and changed only inside the synchronized start, stop and
   * tryQuit, so the instance monitor guards them together with thread and handler.
   */
  private boolean started = false;
  private boolean stopRequested = false;
  /**
   * Every handler in this list receives each notification; addHandler keeps it free of null and
   * duplicate entries.
   */
  private final ArrayList<Handler> handlers = new ArrayList<Handler>();
  /**
   * Outstanding requests; every read or change takes this list's own monitor, which queue also
   * holds while calling RequestQueue.
   */
  private final ArrayList<NetTask> tasks = new ArrayList<NetTask>();
  /**
   * Only checked for emptiness in tryQuit: the worker thread may quit only while this list is
   * empty.
   */
  private final ArrayList<UserCenterHelper.HelperCacheOperateItem> cacheItems = new ArrayList<UserCenterHelper.HelperCacheOperateItem>();
  private final BrothersApplication app = BrothersApplication.getInstance();
  /**
   * Package-visible so the static result methods can reach the store through the manager they are
   * given.
   */
  final CinemaStore cinemaStore = CinemaStore.getInstance();

  private LoginNetManager()
  {
  }

  /**
   * Double-checked creation under LOCK, so concurrent first calls still build a single instance.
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
   * Removes only the first task whose type and key both match. Returning right after list.remove
   * keeps the loop from using the shrunk size. A null key returns null without searching, so list
   * tasks, which are queued with a null key, are never removed here.
   */
  final NetTask removeTask(int type, String key)
  {
    if (key == null)
      return null;
    synchronized (this.tasks)
    {
      ArrayList<NetTask> list = this.tasks;
      int j = list.size();
      for (int i = 0; i < j; i++)
      {
        NetTask task = list.get(i);
        if ((type == task.type) && (key.equals(task.externalData)))
        {
          list.remove(i);
          return task;
        }
      }
      return null;
    }
  }

  /**
   * The item key goes into externalData and the runner tag into helperData; the tag is what
   * NetTaskHandler later matches. queue calls this while it already holds the tasks lock, and the
   * lock is re-entrant.
   */
  private NetTask addTask(int runnerId, String runnerTag, int type, String key)
  {
    NetTask task = new NetTask();
    task.externalData = key;
    task.helperData = runnerTag;
    task.type = type;
    task.runnerId = runnerId;
    synchronized (this.tasks)
    {
      this.tasks.add(task);
    }
    return task;
  }

  /**
   * Queues the operation and records its task under the tasks lock: the answer, handled on the
   * worker thread, looks its task up under the same lock, so it cannot come before the task.
   */
  private int queue(UnionLoginOperation operation, String runnerTag, int type, String key)
  {
    synchronized (this.tasks)
    {
      int runnerId = RequestQueue.getInstance().add(operation);
      if (-1 != runnerId)
        addTask(runnerId, runnerTag, type, key);
      return runnerId;
    }
  }

  /**
   * Each handler gets its own Message with what, arg1 set to the error code, arg2 zero and obj set
   * to the payload, delivered on that handler's thread. Holding the lock keeps addHandler and
   * removeHandler from changing the list during the loop.
   */
  private void notifyHandlers(int what, Object payload, int errorCode)
  {
    synchronized (this.handlers)
    {
      List<Handler> list = this.handlers;
      int i = list.size();
      for (int j = 0; j < i; j++)
      {
        list.get(j).obtainMessage(what, errorCode, 0, payload).sendToTarget();
      }
    }
  }

  /**
   * Sets all three table flags to true. While a flag is true, or missing since the getters default
   * to true, getMainList returns null, getItemCount returns -1 and getCinemaItems returns null.
   * commit() writes synchronously before returning.
   */
  public static void resetTableFlags(Context context)
  {
    context.getSharedPreferences(TAG + "share_pref", Context.MODE_PRIVATE).edit().putBoolean(TAG + "key_chtable_nonexist", true).putBoolean(TAG + "key_webtable_nonexist", true).putBoolean(TAG + "key_sttable_nonexist", true).commit();
  }

  /**
   * NetTaskHandler has already removed this answer's own task; removeTask here drops the cnc
   * sibling queued for the same key. Whichever of the pair answers first therefore decides the
   * outcome, and the later answer finds no task and is ignored. On success the pay item leaves the
   * store, handlers get what 1716850691 with the key, CacheUtil is cleared and the store is told
   * with code 0. On failure handlers get 1716850692 and the store gets code 1. tryQuit at the end
   * lets a pending stop finish.
   */
  static void onTelSiteDeleteResult(LoginNetManager manager, int errorCode, NetTask task)
  {
    if (errorCode == 0)
    {
      manager.removeTask(1716850690, task.externalData);
      manager.cinemaStore.removePayItem(task.externalData);
      manager.notifyHandlers(1716850691, task.externalData, errorCode);
      CacheUtil.clear();
      CinemaStore.getInstance().onPayItemRemoved(0, task.externalData);
    }
    else
    {
      manager.removeTask(1716850690, task.externalData);
      manager.notifyHandlers(1716850692, task.externalData, errorCode);
      CinemaStore.getInstance().onPayItemRemoved(1, task.externalData);
    }
    manager.tryQuit();
  }

  /**
   * On success the payload must be a List. Any other payload leaves list null, so handlers
   * still get error code 0 but a null list; an exception from setPayItems is swallowed as well.
   */
  static void onSiteListResult(LoginNetManager manager, Object payload, int errorCode, NetTask task)
  {
    List list;
    if (errorCode == 0)
    {
      list = null;
      try
      {
        list = (List)payload;
        manager.cinemaStore.setPayItems(list);
      }
      catch (Exception e)
      {
      }
    }
    else
    {
      list = null;
    }
    manager.notifyHandlers(task.type, list, errorCode);
    int i = task.type;
    manager.tryQuit();
  }

  /**
   * Matches on type alone, ignoring keys; used for the list requests, whose tasks carry a null
   * key, so only one of each can be outstanding.
   */
  private boolean hasTaskWithType(int type)
  {
    synchronized (this.tasks)
    {
      ArrayList<NetTask> list = this.tasks;
      int j = list.size();
      for (int i = 0; i < j; i++)
      {
        if (type == list.get(i).type)
          return true;
      }
      return false;
    }
  }

  /**
   * Mirror of onTelSiteDeleteResult: this removes the tel sibling task of type 1716850689 for the
   * same key, so the pair settles on the first answer.
   */
  static void onCncSiteDeleteResult(LoginNetManager manager, int errorCode, NetTask task)
  {
    if (errorCode == 0)
    {
      manager.removeTask(1716850689, task.externalData);
      manager.cinemaStore.removePayItem(task.externalData);
      manager.notifyHandlers(1716850691, task.externalData, errorCode);
      CacheUtil.clear();
      CinemaStore.getInstance().onPayItemRemoved(0, task.externalData);
    }
    else
    {
      manager.removeTask(1716850689, task.externalData);
      manager.notifyHandlers(1716850692, task.externalData, errorCode);
      CinemaStore.getInstance().onPayItemRemoved(1, task.externalData);
    }
    manager.tryQuit();
  }

  /**
   * Same flow as onSiteListResult, but fills the activity items. A payload that is not a List is
   * caught, and handlers then get a null list with code 0.
   */
  static void onPersonalCinemasResult(LoginNetManager manager, Object payload, int errorCode, NetTask task)
  {
    List list;
    if (errorCode == 0)
    {
      list = null;
      try
      {
        list = (List)payload;
        manager.cinemaStore.setActivityItems(list);
      }
      catch (Exception e)
      {
      }
    }
    else
    {
      list = null;
    }
    manager.notifyHandlers(task.type, list, errorCode);
    int i = task.type;
    manager.tryQuit();
  }

  /**
   * Decides whether a new request would duplicate one in flight. For example, with type 1716850689
   * and key "k", it returns true if a tel or a cnc task for "k" exists. With type 1716850690 it
   * checks only cnc tasks for "k". List types ignore the key, and any type not listed returns
   * false.
   */
  private boolean hasPendingTask(int type, String key)
  {
    boolean pending = false;
    switch (type)
    {
    case 1716850688:
    case 1716850693:
    case 1716850698:
      pending = hasTaskWithType(type);
      break;
    case 1716850689:
      pending = hasTaskMatching(key, 1716850690, 1716850689);
      break;
    case 1716850690:
      pending = hasTaskMatching(key, 1716850690, 1716850690);
      break;
    case 1716850694:
      pending = hasTaskMatching(key, 1716850695, 1716850694);
      break;
    case 1716850695:
      pending = hasTaskMatching(key, 1716850695, 1716850695);
      break;
    case 1716850699:
      pending = hasTaskMatching(key, 1716850700, 1716850699);
      break;
    case 1716850700:
      pending = hasTaskMatching(key, 1716850700, 1716850700);
      break;
    default:
      break;
    }
    return pending;
  }

  /**
   * A null key never matches, so keyed checks with no key report nothing pending.
   */
  private boolean hasTaskMatching(String key, int firstType, int secondType)
  {
    if (key == null)
      return false;
    synchronized (this.tasks)
    {
      ArrayList<NetTask> list = this.tasks;
      int j = list.size();
      for (int i = 0; i < j; i++)
      {
        NetTask task = list.get(i);
        if (((firstType == task.type) || (secondType == task.type)) && (key.equals(task.externalData)))
          return true;
      }
      return false;
    }
  }

  /**
   * Removes the cnc sibling of type 1716850695 so its later answer is ignored. On success the
   * activity item leaves the store, handlers get what 1716850696, and MovieCache marks the key
   * with state 0. On failure only what 1716850697 is sent and the store is left as it was.
   */
  static void onTelCinemaDeleteResult(LoginNetManager manager, int errorCode, NetTask task)
  {
    if (errorCode == 0)
    {
      manager.removeTask(1716850695, task.externalData);
      manager.cinemaStore.removeActivityItem(task.externalData);
      manager.notifyHandlers(1716850696, task.externalData, errorCode);
      MovieCache.getInstance().setItemState(task.externalData, 0);
      CinemaStore.getInstance().onActivityItemRemoved(task.externalData);
    }
    else
    {
      manager.removeTask(1716850695, task.externalData);
      manager.notifyHandlers(1716850697, task.externalData, errorCode);
    }
    manager.tryQuit();
  }

  /**
   * The payload must be a TvListResult; otherwise list stays null and handlers get that
   * null with the original code.
   */
  static void onPersonalTeleplaysResult(LoginNetManager manager, Object payload, int errorCode, NetTask task)
  {
    // Stays null unless the payload casts to TvListResult; a failed cast is caught, so handlers
    // get null even when the code is 0.
    List<CinemaItem> list = null;
    if (errorCode == 0)
    {
      try
      {
        list = ((TvListResult)payload).tvs;
        manager.cinemaStore.setCinemaItems(list);
      }
      catch (Exception e)
      {
      }
    }
    manager.notifyHandlers(task.type, list, errorCode);
    int i = task.type;
    manager.tryQuit();
  }

  /**
   * Each op code sends the same removal to a tel host and then to a cnc host with the same key.
   * 1716854784 covers sites, 1716854785 cinemas and 1716854786 teleplays. The return value reports
   * only whether the tel request was queued; the cnc one is not checked. Unknown codes return
   * false.
   */
  private boolean startOperation(int op, String key)
  {
    switch (op)
    {
    case 1716854784:
    {
      boolean queued;
      // Blocks a repeat while either the tel or the cnc request for this key is still pending, so
      // one key never has two removals of a kind in flight.
      if (hasPendingTask(1716850689, key))
      {
        queued = false;
      }
      else
      {
        String peerId = DeviceInfo.getPeerId();
        String runnerTag = newRunnerTag();
        UnionLoginOperation operation = new UnionLoginOperation(this.handler, runnerTag);
        // Locale.US keeps the %2$d digits in ASCII whatever the device locale is.
        String url = String.format(Locale.US, "http://tel.m.assistant.example/cgi-bin/site_browse?peerid=%1$s&op=%2$d&site=%3$s", new Object[] { peerId, Integer.valueOf(2), key });
        HttpRequest request = new HttpRequest(url, "GET", null, new StatusParser());
        request.setCallback(new TelSiteForwardListener(operation));
        operation.httpRequest = request;
        // RequestQueue returns -1 when it does not take the operation; queue then records no task,
        // so nothing waits for an answer.
        int runnerId = queue(operation, runnerTag, 1716850689, key);
        if (-1 == runnerId)
        {
          queued = false;
        }
        else
        {
          queued = true;
        }
      }
      // The cnc request goes out only after the tel one was queued. This check looks only at cnc
      // tasks, so the tel task just added does not block it.
      if (queued && !hasPendingTask(1716850690, key))
      {
        String peerId = DeviceInfo.getPeerId();
        String runnerTag = newRunnerTag();
        UnionLoginOperation operation = new UnionLoginOperation(this.handler, runnerTag);
        String url = String.format(Locale.US, "http://cnc.m.assistant.example/cgi-bin/site_browse?peerid=%1$s&op=%2$d&site=%3$s", new Object[] { peerId, Integer.valueOf(2), key });
        HttpRequest request = new HttpRequest(url, "GET", null, new StatusParser());
        request.setCallback(new CncSiteForwardListener(operation));
        operation.httpRequest = request;
        queue(operation, runnerTag, 1716850690, key);
      }
      return queued;
    }
    case 1716854785:
    {
      boolean queued;
      if (hasPendingTask(1716850694, key))
      {
        queued = false;
      }
      else
      {
        String imei = DeviceInfo.getImei();
        String peerId = DeviceInfo.getPeerId();
        long userId = LoginManager.getInstance().getUserId();
        // A user id of 0 is sent as an empty value, for example "userid=&peer_id=...".
        String userIdParam = 0L != userId ? String.valueOf(userId) : "";
        String runnerTag = newRunnerTag();
        UnionLoginOperation operation = new UnionLoginOperation(this.handler, runnerTag);
        String url = String.format(Locale.US, "http://tel.m.assistant.example/cgi-bin/CinemasDeal?userid=%1$s&peer_id=%2$s&imei=%3$s&cinemas_id=%4$s&op=del", new Object[] { userIdParam, peerId, imei, key });
        HttpRequest request = new HttpRequest(url, "GET", null, new StatusParser());
        request.setCallback(new TelCinemaForwardListener(operation));
        operation.httpRequest = request;
        int runnerId = queue(operation, runnerTag, 1716850694, key);
        if (-1 == runnerId)
        {
          queued = false;
        }
        else
        {
          queued = true;
        }
      }
      // Same pairing as the site case: the cnc cinema request follows only a queued tel request
      // and only when no cnc cinema task exists for the key.
      if (queued && !hasPendingTask(1716850695, key))
      {
        String imei = DeviceInfo.getImei();
        String peerId = DeviceInfo.getPeerId();
        long userId = LoginManager.getInstance().getUserId();
        String userIdParam = 0L != userId ? String.valueOf(userId) : "";
        String runnerTag = newRunnerTag();
        UnionLoginOperation operation = new UnionLoginOperation(this.handler, runnerTag);
        String url = String.format(Locale.US, "http://cnc.m.assistant.example/cgi-bin/CinemasDeal?userid=%1$s&peer_id=%2$s&imei=%3$s&cinemas_id=%4$s&op=del", new Object[] { userIdParam, peerId, imei, key });
        HttpRequest request = new HttpRequest(url, "GET", null, new StatusParser());
        request.setCallback(new CncCinemaForwardListener(operation));
        operation.httpRequest = request;
        queue(operation, runnerTag, 1716850695, key);
      }
      return queued;
    }
    case 1716854786:
    {
      boolean queued;
      if (hasPendingTask(1716850699, key))
      {
        queued = false;
      }
      else
      {
        String imei = DeviceInfo.getImei();
        String peerId = DeviceInfo.getPeerId();
        long userId = LoginManager.getInstance().getUserId();
        String userIdParam = 0L != userId ? String.valueOf(userId) : "";
        String runnerTag = newRunnerTag();
        UnionLoginOperation operation = new UnionLoginOperation(this.handler, runnerTag);
        String url = String.format(Locale.US, "http://tel.m.assistant.example/cgi-bin/TeleplayDeal?userid=%1$s&peer_id=%2$s&imei=%3$s&op=del&id=%4$s", new Object[] { userIdParam, peerId, imei, key });
        // TvParser may return a CinemaItem; its isSuccess flag decides success in the teleplay
        // result methods.
        HttpRequest request = new HttpRequest(url, "GET", null, new TvParser());
        request.setCallback(new TelTeleplayForwardListener(operation));
        operation.httpRequest = request;
        int runnerId = queue(operation, runnerTag, 1716850699, key);
        if (-1 == runnerId)
        {
          queued = false;
        }
        else
        {
          queued = true;
        }
      }
      // Pairs the cnc teleplay request with the tel one queued above, under the same conditions as
      // the other two cases.
      if (queued && !hasPendingTask(1716850700, key))
      {
        String imei = DeviceInfo.getImei();
        String peerId = DeviceInfo.getPeerId();
        long userId = LoginManager.getInstance().getUserId();
        String userIdParam = 0L != userId ? String.valueOf(userId) : "";
        String runnerTag = newRunnerTag();
        UnionLoginOperation operation = new UnionLoginOperation(this.handler, runnerTag);
        String url = String.format(Locale.US, "http://cnc.m.assistant.example/cgi-bin/TeleplayDeal?userid=%1$s&peer_id=%2$s&imei=%3$s&op=del&id=%4$s", new Object[] { userIdParam, peerId, imei, key });
        HttpRequest request = new HttpRequest(url, "GET", null, new TvParser());
        request.setCallback(new CncTeleplayForwardListener(operation));
        operation.httpRequest = request;
        queue(operation, runnerTag, 1716850700, key);
      }
      return queued;
    }
    default:
      break;
    }
    return false;
  }

  /**
   * Mirror of onTelCinemaDeleteResult: this removes the tel sibling of type 1716850694 so the pair
   * settles on the first answer.
   */
  static void onCncCinemaDeleteResult(LoginNetManager manager, int errorCode, NetTask task)
  {
    if (errorCode == 0)
    {
      manager.removeTask(1716850694, task.externalData);
      manager.cinemaStore.removeActivityItem(task.externalData);
      manager.notifyHandlers(1716850696, task.externalData, errorCode);
      MovieCache.getInstance().setItemState(task.externalData, 0);
      CinemaStore.getInstance().onActivityItemRemoved(task.externalData);
    }
    else
    {
      manager.removeTask(1716850694, task.externalData);
      manager.notifyHandlers(1716850697, task.externalData, errorCode);
    }
    manager.tryQuit();
  }

  /**
   * Removes the cnc sibling of type 1716850700. For example, a CinemaItem payload with isSuccess
   * false and code 0 counts as -1 and takes the failure path, yet handlers still receive arg1 0,
   * since both notifications pass the transport code.
   */
  static void onTelTeleplayDeleteResult(LoginNetManager manager, Object payload, int errorCode, NetTask task)
  {
    // A returned item carries its own success flag, overriding the transport error code
    if ((payload instanceof CinemaItem ? (((CinemaItem)payload).isSuccess ? 0 : -1) : errorCode) == 0)
    {
      manager.removeTask(1716850700, task.externalData);
      manager.cinemaStore.removeCinemaItem(task.externalData);
      manager.notifyHandlers(1716850701, task.externalData, errorCode);
      CinemaStore.getInstance().onCinemaItemRemoved(task.externalData);
    }
    else
    {
      manager.removeTask(1716850700, task.externalData);
      manager.notifyHandlers(1716850702, task.externalData, errorCode);
    }
    manager.tryQuit();
  }

  /**
   * Mirror of onTelTeleplayDeleteResult, removing the tel sibling of type 1716850699 instead.
   */
  static void onCncTeleplayDeleteResult(LoginNetManager manager, Object payload, int errorCode, NetTask task)
  {
    // A returned item carries its own success flag, overriding the transport error code
    if ((payload instanceof CinemaItem ? (((CinemaItem)payload).isSuccess ? 0 : -1) : errorCode) == 0)
    {
      manager.removeTask(1716850699, task.externalData);
      manager.cinemaStore.removeCinemaItem(task.externalData);
      manager.notifyHandlers(1716850701, task.externalData, errorCode);
      CinemaStore.getInstance().onCinemaItemRemoved(task.externalData);
    }
    else
    {
      manager.removeTask(1716850699, task.externalData);
      manager.notifyHandlers(1716850702, task.externalData, errorCode);
    }
    manager.tryQuit();
  }

  /**
   * Finds a task by its runner tag. Tasks with a null tag are skipped, and a null tag matches
   * nothing.
   */
  final NetTask removeTaskByHelperData(String tag)
  {
    synchronized (this.tasks)
    {
      List<NetTask> list = this.tasks;
      int j = list.size();
      for (int i = 0; i < j; i++)
      {
        NetTask task = list.get(i);
        if ((task.helperData != null) && (task.helperData.equals(tag)))
        {
          list.remove(i);
          return task;
        }
      }
      return null;
    }
  }

  /**
   * Quits only when a stop was requested and the handler, task and cache-item lists are all empty.
   * Every result method calls this, so a stop made during requests takes effect after the last
   * answer. Resetting started and stopRequested lets a later start() build a new thread.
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
    boolean empty;
    synchronized (this.handlers)
    {
      empty = this.handlers.isEmpty();
    }
    return empty;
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
    boolean empty;
    synchronized (this.tasks)
    {
      empty = this.tasks.isEmpty();
    }
    return empty;
  }

  private boolean noCacheItems()
  {
    boolean empty;
    synchronized (this.cacheItems)
    {
      empty = this.cacheItems.isEmpty();
    }
    return empty;
  }

  /**
   * Null handlers and handlers already registered are ignored, so a handler never gets the same
   * message twice.
   */
  public final void addHandler(Handler handler)
  {
    if (handler == null)
      return;
    synchronized (this.handlers)
    {
      if (!this.handlers.contains(handler))
        this.handlers.add(handler);
    }
  }

  /**
   * Handlers hear what 1716858880, with a null payload and code 0, only when the store reports a
   * change.
   */
  public final boolean addCinema(CinemaItem item)
  {
    boolean changed = this.cinemaStore.addCinemaItem(item);
    if (changed)
      notifyHandlers(1716858880, null, 0);
    return changed;
  }

  /**
   * Unlike the other add methods, this sends no notification.
   */
  public final boolean addActivity(ActivityItem item)
  {
    return this.cinemaStore.addActivityItem(item);
  }

  public final boolean addPay(PayItem item)
  {
    boolean changed = this.cinemaStore.addPayItem(item);
    if (changed)
      notifyHandlers(1716858882, null, 0);
    return changed;
  }

  /**
   * Handlers get what 1716858882 only when the store actually removed the item; removeItemByKey
   * does the same.
   */
  public final boolean removeItem(String key)
  {
    boolean changed = this.cinemaStore.removePayItem(key);
    if (changed)
      notifyHandlers(1716858882, null, 0);
    return changed;
  }

  public final boolean isTaskPending(String key, int firstType, int secondType)
  {
    return hasTaskMatching(key, firstType, secondType);
  }

  public final void removeHandler(Handler handler)
  {
    if (handler == null)
      return;
    synchronized (this.handlers)
    {
      this.handlers.remove(handler);
    }
  }

  /**
   * Builds the worker thread and binds a NetTaskHandler to its looper, so answers are handled on
   * that thread. While still started, including after stop() was called but the thread is still
   * waiting to quit, this returns false and leaves the stop request in place.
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

  public final boolean removeItemByKey(String key)
  {
    boolean changed = this.cinemaStore.removePayItem(key);
    if (changed)
      notifyHandlers(1716858882, null, 0);
    return changed;
  }

  /**
   * Returns true as soon as the stop is requested, even if the thread stays alive until handlers,
   * tasks and cache items are gone.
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

  /**
   * Removes the activity item with this key from the store and sends what 1716858883 only when
   * something was removed.
   */
  public final boolean addItemByKey(String key)
  {
    boolean changed = this.cinemaStore.removeActivityItem(key);
    if (changed)
      notifyHandlers(1716858883, null, 0);
    return changed;
  }

  public final void clearCinemasTableFlag()
  {
    app.getSharedPreferences(TAG + "share_pref", Context.MODE_PRIVATE).edit().putBoolean(TAG + "key_cinemas_table_nonexist", false).commit();
  }

  /**
   * Removes the cinema item with this key from the store and sends what 1716858880 only when
   * something was removed.
   */
  public final boolean addCinemaByName(String key)
  {
    boolean changed = this.cinemaStore.removeCinemaItem(key);
    if (changed)
      notifyHandlers(1716858880, null, 0);
    return changed;
  }

  /**
   * Sets key_webtable_nonexist to false, which is the flag getItemCount checks.
   */
  public final void clearChannelTableFlag()
  {
    app.getSharedPreferences(TAG + "share_pref", Context.MODE_PRIVATE).edit().putBoolean(TAG + "key_webtable_nonexist", false).commit();
  }

  public final boolean deleteCinema(String key)
  {
    return startOperation(1716854785, key);
  }

  /**
   * Sets key_sttable_nonexist to false, which is the flag getCinemaItems checks.
   */
  public final void clearWebTableFlag()
  {
    app.getSharedPreferences(TAG + "share_pref", Context.MODE_PRIVATE).edit().putBoolean(TAG + "key_sttable_nonexist", false).commit();
  }

  public final boolean addChannel(String key)
  {
    return startOperation(1716854784, key);
  }

  /**
   * Returns null while key_chtable_nonexist is true or absent.
   */
  public final List<MainListItem> getMainList()
  {
    if (app.getSharedPreferences(TAG + "share_pref", Context.MODE_PRIVATE).getBoolean(TAG + "key_chtable_nonexist", true))
      return null;
    return this.cinemaStore.getMainListItems();
  }

  public final boolean deleteTeleplay(String key)
  {
    return startOperation(1716854786, key);
  }

  public final List<PayItem> getPayItems()
  {
    return this.cinemaStore.getPayItems();
  }

  /**
   * -1 means the key_webtable_nonexist flag is still true or absent, so it is not a count.
   */
  public final int getItemCount()
  {
    if (app.getSharedPreferences(TAG + "share_pref", Context.MODE_PRIVATE).getBoolean(TAG + "key_webtable_nonexist", true))
      return -1;
    return this.cinemaStore.getItemCount();
  }

  public final List<ActivityItem> getActivityItems()
  {
    return this.cinemaStore.getActivityItems();
  }

  public final List<CinemaItem> getCinemaItems()
  {
    if (app.getSharedPreferences(TAG + "share_pref", Context.MODE_PRIVATE).getBoolean(TAG + "key_sttable_nonexist", true))
      return null;
    return this.cinemaStore.getCinemaItems();
  }

  public final void refreshCinemas()
  {
    this.cinemaStore.refresh();
  }

  /**
   * Only one such request may be outstanding. The user id is concatenated directly here, so 0 is
   * sent as "0", not as the empty value the other requests use.
   */
  public final boolean requestPersonalCinemas()
  {
    boolean queued = false;
    if (!hasPendingTask(1716850693, null))
    {
      String peerId = DeviceInfo.getPeerId();
      String userId = "" + LoginManager.getInstance().getUserId();
      String imei = DeviceInfo.getImei();
      String runnerTag = newRunnerTag();
      UnionLoginOperation operation = new UnionLoginOperation(this.handler, runnerTag);
      String url = String.format(Locale.US, "http://m.assistant.example/cgi-bin/CinemasDeal?userid=%1$s&peer_id=%2$s&imei=%3$s&op=personal", new Object[] { userId, peerId, imei });
      HttpRequest request = new HttpRequest(url, "GET", null, new MovieListParser());
      request.setCallback(new PersonalCinemasForwardListener(operation));
      operation.httpRequest = request;
      int runnerId = queue(operation, runnerTag, 1716850693, null);
      if (-1 != runnerId)
      {
        queued = true;
      }
    }
    return queued;
  }

  /**
   * Asks for the site list with op 3 and no site; the answer goes through onSiteListResult.
   */
  public final boolean requestSites()
  {
    boolean queued = false;
    if (!hasPendingTask(1716850688, null))
    {
      String peerId = DeviceInfo.getPeerId();
      String runnerTag = newRunnerTag();
      UnionLoginOperation operation = new UnionLoginOperation(this.handler, runnerTag);
      String url = String.format(Locale.US, "http://m.assistant.example/cgi-bin/site_browse?peerid=%1$s&op=%2$d", new Object[] { peerId, Integer.valueOf(3) });
      HttpRequest request = new HttpRequest(url, "GET", null, new SiteListParser());
      request.setCallback(new SiteListForwardListener(operation));
      operation.httpRequest = request;
      int runnerId = queue(operation, runnerTag, 1716850688, null);
      if (-1 != runnerId)
      {
        queued = true;
      }
    }
    return queued;
  }

  /**
   * Only one at a time. The request always sends recom_time 0 and ver 3, with appver read from the
   * product_version string resource.
   */
  public final boolean requestTeleplays()
  {
    boolean queued;
    if (hasPendingTask(1716850698, null))
    {
      queued = false;
    }
    else
    {
      String imei = DeviceInfo.getImei();
      String peerId = DeviceInfo.getPeerId();
      long userId = LoginManager.getInstance().getUserId();
      String userIdParam = 0L != userId ? String.valueOf(userId) : "";
      String runnerTag = newRunnerTag();
      UnionLoginOperation operation = new UnionLoginOperation(this.handler, runnerTag);
      String appVersion = BrothersApplication.getInstance().getString(R.string.product_version);
      String url = String.format(Locale.US, "http://m.assistant.example/cgi-bin/TeleplayDeal?userid=%1$s&peer_id=%2$s&imei=%3$s&op=%4$s&recom_time=%5$s&ver=3&appver=%6$s", new Object[] { userIdParam, peerId, imei, "personal", "0", appVersion });
      new StringBuilder("Url=").append(url);
      HttpRequest request = new HttpRequest(url, "GET", null, new TvListParser());
      request.setCallback(new PersonalTeleplaysForwardListener(operation));
      operation.httpRequest = request;
      int runnerId = queue(operation, runnerTag, 1716850698, null);
      if (-1 == runnerId)
      {
        queued = false;
      }
      else
      {
        queued = true;
      }
    }
    return queued;
  }
}
