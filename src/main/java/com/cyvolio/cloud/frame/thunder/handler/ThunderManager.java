/*
 * Keeps one process-wide ThunderManager that merges recommendation nodes into a local list and a
 * store, and reports downloads to the recommendation service. A HandlerThread named thunder runs
 * workHandler, which receives new-download messages and the replies to the requests that
 * reportTasks sends. onRecomDataReceived marks each request type done in doneFlags. Once no flag
 * is false, it either dispatches the collected nodes (top) or queues them in bottomTasks (bottom),
 * then posts the running count to handler. listLock guards pendingRequests and doneFlags, while
 * localTasks and bottomTasks lock on themselves.
 */
package com.cyvolio.cloud.frame.thunder.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.util.FileUtil;
import com.cyvolio.cloud.frame.thunder.LinkInfo;
import com.cyvolio.cloud.frame.thunder.ListPage;
import com.cyvolio.cloud.frame.thunder.Node;
import com.cyvolio.cloud.frame.thunder.NodeList;
import com.cyvolio.cloud.frame.thunder.Placement;
import com.cyvolio.cloud.frame.thunder.Segment;
import com.cyvolio.cloud.frame.thunder.HomeSiteInfo;
import com.cyvolio.cloud.model.CinemaStore;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.model.TaskInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ThunderManager {
    public static ThunderManager instance = null;
    
    private static final String PREF_NAME = "thunder_tab_pre";
    private static final String PREF_LAST_REPORT = "ch_lastreport";
    
    private Handler handler;
    /**
     * lastReport is loaded from preferences at startup and overwritten by every saveLong call,
     * whatever key is saved.
     */
    private long lastSyncTime, lastReport;
    /**
     * A null here is sent as an empty refurl, since TaskRecord replaces null with an empty string.
     */
    private String refUrl;
    
    private Handler workHandler;
    private HandlerThread workThread;
    
    /**
     * topRecomTime is recomData.baseTime in milliseconds and becomes the timeout of each
     * dispatched top node; bottomRecomTime copies bottomTime unscaled.
     */
    long topRecomTime, bottomRecomTime;
    /**
     * Cleared when a top round completes.
     */
    boolean paused;
    
    /**
     * Holds the current nodes, which the replace methods swap in and out; id-4 nodes are sent as
     * the site list of each report.
     */
    private List<Node> localTasks;
    List<Node> bottomTasks;
    
    /**
     * Guards pendingRequests and doneFlags.
     */
    Object listLock;
    /**
     * Collects one round's nodes and times; onRecomDataReceived consumes and resets it under
     * dataLock.
     */
    NodeList recomData;
    Object dataLock;
    
    ArrayList<BaseRequest> pendingRequests;
    /**
     * Maps each request type to false while it is still pending; any false value makes
     * hasPendingRequests true.
     */
    HashMap<String, Boolean> doneFlags;
    /**
     * Running total of nodes delivered, sent as arg1 of the notify message; cancelPendingRequests
     * resets it to 0.
     */
    int pendingCount;
    /**
     * Must be set before onRecomDataReceived runs, because that method calls matches on it to pick
     * the top or bottom path.
     */
    Placement recomPosition;
    
    private ThunderManager() {
        lastReport = 0;
        lastSyncTime = 0;
        paused = false;
        
        listLock = new Object();
        pendingRequests = new ArrayList<BaseRequest>();
        doneFlags = new HashMap<String, Boolean>();
        dataLock = new Object();
        
        // The thread is started before its looper is taken for workHandler, since getLooper needs
        // a started thread.
        workThread = new HandlerThread("thunder");
        workThread.start();
        localTasks = new ArrayList<Node>();
        bottomTasks = new ArrayList<Node>();
        workHandler = new ThunderMessageHandler(this, workThread.getLooper());
        recomData = new NodeList();
        recomData.nodes = new ArrayList<Node>();
        // New downloads (message 100) reach workHandler, which reports them for recommendations.
        DownloadService service = DownloadService.getInstance();
        if (service != null) {
            service.registerTaskHandler(workHandler);
        }
        
        lastReport = readLong(PREF_LAST_REPORT);
    }
    
    /**
     * synchronized so that concurrent first calls create only one instance, and with it one work
     * thread.
     */
    public synchronized static ThunderManager getInstance() {
        if (instance == null) {
            instance = new ThunderManager();
        }
        return instance;
    }

    // Cancels every pending request that has not finished yet, then forgets them all.
    static void cancelPendingRequests(ThunderManager manager) {
        // Status 2, 3 and 4 count as finished; the callbacks in this package set 3 or 4. Requests
        // in other states are cancelled by requestId. When no flag is pending, the cancel pass is
        // skipped but the list is still cleared.
        if (manager.hasPendingRequests()) {
            synchronized (manager.listLock) {
                for (BaseRequest request : manager.pendingRequests) {
                    int state = request.getStatus();
                    if (state != 3 && state != 4 && state != 2) {
                        RequestQueue.getInstance().cancel(request.requestId);
                    }
                }
            }
        }
        synchronized (manager.listLock) {
            manager.pendingRequests.clear();
        }
        manager.pendingCount = 0;
    }

    // Marks one request type as done; once none is pending, publishes the collected data.
    static void onRecomDataReceived(ThunderManager manager, String type) {
        boolean hasData = true;
        synchronized (manager.listLock) {
            manager.doneFlags.put(type, true);
        }
        if (!manager.hasPendingRequests()) {
            if (manager.recomPosition.matches(Placement.TOP) && manager.paused) {
                manager.paused = false;
            }
            synchronized (manager.dataLock) {
                NodeList data = manager.recomData;
                if (manager.recomPosition.matches(Placement.TOP)) {
                    // A round with no positive time for its position is treated as empty: nothing
                    // is dispatched or stored, but the count is still posted.
                    if (data.topTime <= 0L) {
                        hasData = false;
                    }
                } else if (data.bottomTime <= 0L) {
                    hasData = false;
                }
                if (hasData) {
                    if (manager.recomPosition.matches(Placement.TOP)) {
                        // Example: baseTime 60 gives topRecomTime 60000, which is set as every top
                        // node's timeout; bottom nodes get -60000 instead.
                        manager.topRecomTime = manager.recomData.baseTime * 1000L;
                        manager.saveLong("operation_recomtime", manager.recomData.topTime);
                        // The bottom time is saved only once; later rounds keep the first stored
                        // value while readLong returns a positive number.
                        if (readLong("operation_recomtime_b_first") <= 0L) {
                            manager.saveLong("operation_recomtime_b_first", manager.recomData.bottomTime);
                        }
                    } else {
                        manager.bottomRecomTime = manager.recomData.bottomTime;
                    }
                    ArrayList<Node> nodes = manager.recomData.nodes;
                    if (manager.recomPosition.matches(Placement.TOP)) {
                        for (Node node : nodes) {
                            node.timeout = manager.topRecomTime;
                            manager.dispatchTask(node);
                        }
                    } else {
                        for (Node node : nodes) {
                            node.timeout = -manager.recomData.baseTime * 1000L;
                        }
                        synchronized (manager.bottomTasks) {
                            manager.bottomTasks.addAll(nodes);
                        }
                    }
                    // Counts both paths, so the posted total includes bottom nodes that were only
                    // queued.
                    manager.pendingCount += nodes.size();
                }
                // The reset runs whether or not the data was used, so the next round starts from
                // zero times and no nodes.
                NodeList cleared = manager.recomData;
                cleared.baseTime = 0L;
                cleared.topTime = 0L;
                cleared.bottomTime = 0L;
                cleared.nodes.clear();
            }
            manager.notifyRecom(manager.recomPosition, manager.pendingCount);
        }
    }
    
    /**
     * Writes under the version-suffixed key and commits synchronously on the calling thread.
     */
    public final void saveLong(String key, long value) {
        lastReport = value;
        SharedPreferences preferences = BrothersApplication.getInstance().getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(prefKey(key), value);
        editor.commit();
    }

    private static long readLong(String key) {
        SharedPreferences preferences = BrothersApplication.getInstance().getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        // A missing key reads as 0, which callers treat as nothing saved.
        return preferences.getLong(prefKey(key), 0);
    }    
    
    private static String prefKey(String key) {
        // Appending the app version string gives each version its own keys, so values saved by
        // another version read as 0.
        return key + BrothersApplication.getInstance().getString(R.string.app_ver);
    }
    

    public final void reportTasks(TaskInfo task) {
        if (task == null) { 
            return;
        }
        List<TaskRecord> taskList = new ArrayList<TaskRecord>();
        // Status 0 is sent for task states 0 and 1, and status 1 for any other state.
        int status = 1;
        if (task.mTaskState == 1 ||
                task.mTaskState == 0) {
            status = 0;
        }
        TaskRecord rec = new TaskRecord(task.mUrl, refUrl, task.cid, task.gcid, 
                String.valueOf(task.mFileSize), task.mFileName, 
                FileUtil.getExtensionOrDefault(task.mFileName, ""), status);
        taskList.add(rec);
        List<Node> siteList = new ArrayList<Node>();
        synchronized (localTasks) {
            for(Node node : localTasks) {
                if (node.id == 4) {
                    siteList.add(node);
                }
            }
        }
        List<Segment> delList = CinemaStore.getInstance().getDeleted();
        // getmore is 15 when the extension lowercases to apk, for example APK, otherwise 11.
        int mode = 11;
        if (rec.suffix.toLowerCase().equals("apk")) {
            mode = 15;
        }
        // The reply goes to workHandler, so it is handled on the thunder thread.
        new RecomRequest(this.workHandler).sendPersonalRecom(taskList, siteList, delList, mode);
    }
    

    /**
     * Matches by id only: the first node with newNode's id is removed and newNode is appended at
     * the end; with no match, newNode is just appended. A null newNode is ignored.
     */
    private void replaceTask(Node newNode) {
        Node oldNode = null;
        if (newNode != null) { 
            synchronized (localTasks) {
                for (Node node : localTasks) {
                    if (node.id == newNode.id) {
                        oldNode = node;
                        break;
                    }
                }
                localTasks.remove(oldNode);
                localTasks.add(newNode);
            }
        }
    }
    
    /**
     * A match needs the same id plus an equal key: TaskRecord id, LinkInfo url or ListPage name.
     * newNode's payload is cast to the matched node's payload type, so a different type throws
     * ClassCastException. Unmatched nodes are only appended.
     */
    private void replaceByKind(Node newNode) {
        Node oldNode = null;
        if (newNode != null) { 
            synchronized (localTasks) {
                for (Node node : localTasks) {
                    if (node.id == newNode.id) {
                        // This is the frame.thunder TaskRecord, not the upload record in this
                        // package.
                        if (node.payload instanceof com.cyvolio.cloud.frame.thunder.TaskRecord) {
                            if (((com.cyvolio.cloud.frame.thunder.TaskRecord) node.payload).id.equals(
                                    ((com.cyvolio.cloud.frame.thunder.TaskRecord) newNode.payload).id)){
                                oldNode = node;
                                break; 
                            } else {
                                continue;
                            }
                        } if (node.payload instanceof LinkInfo) {
                            if (((LinkInfo) node.payload).url.equals(((LinkInfo) newNode.payload).url)){
                                oldNode = node;
                                break; 
                            } else {
                                continue;
                            }
                        } else if (node.payload instanceof ListPage) {
                            if (((ListPage) node.payload).name.equals(((ListPage) newNode.payload).name)){
                                oldNode = node;
                                break; 
                            }
                        }
                    } else {
                        continue;
                    }
                }
                localTasks.remove(oldNode);
                localTasks.add(newNode);
            }
        }
    }

    /**
     * Matches nodes with the same id whose HomeSiteInfo titles are equal. Nodes without a HomeSiteInfo
     * payload never match.
     */
    private void replaceUrlTask(Node newNode) {
        Node oldNode = null;
        if (newNode != null) { 
            synchronized (localTasks) {
                for (Node node : localTasks) {
                    if (node.payload instanceof HomeSiteInfo) {
                        HomeSiteInfo site = (HomeSiteInfo) node.payload;
                        if (node.id == newNode.id && newNode.payload instanceof HomeSiteInfo
                                && site.title.equals(((HomeSiteInfo) newNode.payload).title)) {
                            oldNode = node;
                            break; 
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                }
                localTasks.remove(oldNode);
                // Whether or not a node matched, newNode ends up last in the list.
                localTasks.add(newNode);
            }
        }
    }

    /**
     * Returns the first id-4 node whose HomeSiteInfo title equals title, or null.
     */
    final Node findSiteTask(String title) {
        Node found = null;
        synchronized (localTasks) {
            if (localTasks != null && localTasks.size() > 0) {
                for (Node node : localTasks) {
                    if (node.payload instanceof HomeSiteInfo) {
                        HomeSiteInfo info = (HomeSiteInfo) node.payload;
                        if (node.id == 4 && info != null && info.title != null && info.title.equals(title)) {
                            found = node;
                            break;
                        }
                    }
                }
            }
        }
        return found;
    }
    
    /**
     * Ids 2 and 3 replace by id, 4 and 5 by HomeSiteInfo title, and 11, 12, 14 and 15 by payload
     * key; each is then saved to CinemaStore, and any other id is dropped. For id 3 the store save
     * happens before the local replace.
     */
    final void dispatchTask(Node node) {
        if (node == null) {
            return;
        }
        switch(node.id) {
            case 3:
                CinemaStore.getInstance().save(node);
                replaceTask(node);
                break;
            case 2:
                replaceTask(node);
                CinemaStore.getInstance().save(node);
                break;
            case 4:
                replaceUrlTask(node);
                CinemaStore.getInstance().save(node);
                break;
            case 5:
                replaceUrlTask(node);
                CinemaStore.getInstance().save(node);
                break;
            case 11:
                replaceByKind(node);
                CinemaStore.getInstance().save(node);
                break;
            case 14:
                replaceByKind(node);
                CinemaStore.getInstance().save(node);
                if (node.id != 14) {
                    StatReporter2.reportResId(((ListPage) node.payload).name);
                }
                break;
            case 12:
                replaceByKind(node);
                CinemaStore.getInstance().save(node);
                // Id 12 payloads must be LinkInfo; the url is also marked in the store.
                CinemaStore.getInstance().markUrl(((LinkInfo) node.payload).url);
                break;
            case 15:
                replaceByKind(node);
                CinemaStore.getInstance().save(node);
                // Id 15 payloads must be ListPage, whose name is reported; the cast throws
                // otherwise, after the node has already been saved.
                if (node.id != 14) {
                    StatReporter2.reportResId(((ListPage) node.payload).name);
                }
                break;
            default:
                break;
        }
    }    
    
    /**
     * An empty map counts as nothing pending. Holding listLock while iterating keeps
     * onRecomDataReceived from changing the map mid-loop.
     */
    public final boolean hasPendingRequests() {
        synchronized (listLock) {
            for(String type : doneFlags.keySet()) {
                Boolean flag = doneFlags.get(type);
                if (flag.booleanValue() == false) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Posts a message with arg1 total and obj placement to handler; when handler is null, nothing
     * is sent.
     */
    final void notifyRecom(Placement placement, int total) {
        if (handler != null) {
            handler.obtainMessage(
                    942903, total, 
                    -1, placement).sendToTarget();        
        }
    }
    
}
