/*
 * Loads a user's cloud record list into a pull-to-refresh list view and supports paging, filtering
 * by source type, multi-select deletion, playback and download. init reads a per-user stored flag
 * and takes one of two paths: a direct paged list request, or a login request. If the login reply
 * says the list is not ready, an init-list request follows, and each of these replies leads on to
 * the list fetch. Replies reach the handle methods as Messages through taskFetcher; those methods
 * append records to allTasks and call filterShowingTasks, which rebuilds showingTasks for the
 * adapter. obtainState lets only one list request run at a time, and filtering returns it to idle,
 * after which further pages are fetched automatically while the filtered rows do not fill the
 * screen.
 */
package com.cyvolio.cloud.cloudlist;

import com.cyvolio.cloud.R;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.cloudlist.protocol.BatchDeleteRecordListener;
import com.cyvolio.cloud.cloudlist.protocol.DeleteRecordListener;
import com.cyvolio.cloud.cloudlist.protocol.DeleteRecordRequest;
import com.cyvolio.cloud.cloudlist.protocol.DeleteRecordResponse;
import com.cyvolio.cloud.cloudlist.protocol.DeleteResultParser;
import com.cyvolio.cloud.cloudlist.protocol.InitListListener;
import com.cyvolio.cloud.cloudlist.protocol.InitListRequest;
import com.cyvolio.cloud.cloudlist.protocol.InitListResponse;
import com.cyvolio.cloud.cloudlist.protocol.InitResultParser;
import com.cyvolio.cloud.cloudlist.protocol.LoginListener;
import com.cyvolio.cloud.cloudlist.protocol.LoginRequest;
import com.cyvolio.cloud.cloudlist.protocol.LoginResult;
import com.cyvolio.cloud.cloudlist.protocol.LoginResultParser;
import com.cyvolio.cloud.cloudlist.protocol.RecordItem;
import com.cyvolio.cloud.cloudlist.protocol.RecordListRequest;
import com.cyvolio.cloud.cloudlist.protocol.RecordListResult;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.device.SharedPrefs;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.frame.cloud.CloudActionCallbacks;
import com.cyvolio.cloud.frame.cloud.CloudSourceType;
import com.cyvolio.cloud.frame.cloud.InitCallback;
import com.cyvolio.cloud.frame.cloud.RefreshState;
import com.cyvolio.cloud.frame.cloud.SourceSelectCallback;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.url.DownData;
import com.cyvolio.cloud.util.codec.UrlCodec;
import com.cyvolio.cloud.vod.data.VideoFormat;
import com.cyvolio.cloud.vod.data.VideoSourceType;
import com.cyvolio.cloud.vod.data.VodPlayInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 分布式列表
 *
 */
public class CloudThunderList extends RelativeLayout {

    /**
     * Holds the per-user list-opened flag under the key userId + listOpenKey; once it is true,
     * init skips the login step and requests the list directly.
     */
    SharedPrefs settingsStore;

    final String logTag = CloudThunderList.class.getSimpleName();
    
    private final int pageSize = 20;

    /**
     * Token for the pending list, login or init-list request. Each request gets a fresh object,
     * and every handler ignores a reply while this is null and nulls it before working, so reset
     * clearing it makes late replies drop out.
     */
    Object obtainUserData = null;  //请求列表对象
    
    /**
     * Same token scheme for the pending delete; handleDeleteResponseData only processes a reply
     * while it is non-null.
     */
    Object obtainTaskData = null;  //删除任务对象

    public boolean editMode = false;           //是否编辑模式
    /**
     * Set while a delete is in flight; deleteTasks refuses to start another, and the list and
     * error paths clear it and show the operation toast when a delete ends in a list reload.
     */
    public boolean busy = false; //等待Loading view的结束toast
    /**
     * Set when a list reply brings no records; shouldAutoLoadMore then answers false until a user
     * refresh (state refreshing) clears it.
     */
    boolean reachedEnd = false;          //没有更多数据
    public boolean inited = false;     //列表是否初始化完成
    boolean refreshToastShown = false;   //刷新toast已经显示，防止重复显示

    /**
     * Current request phase. requestListData only runs from idle and filterShowingTasks puts it
     * back to idle, so a list reply that neither reaches filtering nor resets it directly, as the
     * auto-load path does, would block all later requests.
     */
    RefreshState obtainState = RefreshState.idle; 
    
    /**
     * Decides which records filterShowingTasks and shouldAutoLoadMore count: all takes every
     * record, and any other value keeps only BT tasks and fileType 1.
     */
    public CloudSourceType filterMode = CloudSourceType.video; //资源过滤类别
    /**
     * Set by setFilterMode when the mode changes during a request; the next filterShowingTasks
     * then rebuilds the shown list from scratch instead of appending.
     */
    private boolean filterDirty = false;

    final CloudThunderListAdapter adapter = new CloudThunderListAdapter(this);
    /**
     * Every record fetched so far, in page order; its size is the paging offset for the next
     * request.
     */
    final List<RecordItem> allTasks = new ArrayList<RecordItem>(); //全部任务
    /**
     * Subset of allTasks that passes the filter and feeds the adapter; showingTaskIds mirrors it
     * by recordId so a record is shown at most once.
     */
    final List<RecordItem> showingTasks = new ArrayList<RecordItem>(); //正在显示的任务(经过滤的)
    final Set<String> showingTaskIds = new HashSet<String>();    //正在显示的任务ID
    /**
     * recordIds picked in edit mode; deleteTasks sends them, and selectAll and toggleEditMode
     * reset them.
     */
    final Set<String> selectedTaskIds = new HashSet<String>(); //已被用户选择的任务ids

    /**
     * Used to label the pull header with the time of the last user refresh.
     */
    private long lastRefreshTime = 0; //上次刷新时间
    

    /**
     * Queue id of the last request sent, which clearList uses to cancel it.
     */
    int requestId = -1;   //标记请求ID
    String listOpenKey = "user_cloud_list_open"; //用于打开列表方式的存储标记
    /**
     * The same value is passed to fetchList with each page request.
     */
    int listType = 2;    //1: 直接请求列表, 2: 先登录
    PullToRefreshListView listView = null; //分布式任务列表
    View loadingView = null;       //loading视图

    private ImageView emptyImage = null; //emptyview图标
    private TextView emptyTitle = null;  //emptyview title
    private TextView emptySubtitle = null;  //emptyview sub title
    private TextView emptyButton = null;    //emptyview button
    
    /**
     * Fired once with (0, 0) after the first login, init-list or list reply, whether it succeeded
     * or failed, and then cleared.
     */
    InitCallback obtainCallback = null;   //列表初始化任务读取的回调
    CloudActionCallbacks vodListener = null;   //列表状态及手势事件控制的回调
    private SourceSelectCallback filterCallback = null; //外部选择过滤模式
    /**
     * Guards the automatic switch from video to all when the video filter shows nothing; nothing
     * here clears it, so the switch happens at most once per view instance.
     */
    private boolean filterAutoSwitched = false; //记录是否已经自动切换分类 

    /**
     * Registered in initView as the list view's pull listener.
     */
    private final PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullRefreshCallback(this);
    
    /**
     * Registered in initView to react when the last row becomes visible.
     */
    private final PullToRefreshBase.OnLastItemVisibleListener scrollListener = new ScrollCallback(this);

    private MessageListener mInnerCallback = new InnerMessageCallback(this);
    
    /**
     * Handed to every request as its reply target; replies are delivered to mInnerCallback, which
     * is built with this view.
     */
    WeakListenerHandler taskFetcher = new WeakListenerHandler(mInnerCallback);

    /**
     * Both constructors run initView, so listView, loadingView and settingsStore exist before any
     * public method is called.
     */
    public CloudThunderList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    public CloudThunderList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 处理列表请求的返回
     */
    void handleResponseData(Message msg) {
        // Consuming the token first means a duplicate reply, or one arriving after reset, is
        // dropped.
        if(obtainUserData != null){
            obtainUserData = null;
            // Success needs arg1 0 and a RecordListResult payload; anything else is treated as a
            // failure.
            if(msg.arg1 == 0 && msg.obj instanceof RecordListResult){
                RecordListResult response = (RecordListResult) msg.obj;
                if(response.returnCode == 0){
                    if(response.records != null && response.records.size() > 0){
                        // A refresh replaces the list, so the old records are dropped only once
                        // the new page has arrived; loads and auto loads append.
                        if(obtainState == RefreshState.refreshing){
                            allTasks.clear();
                        }
                        for(RecordItem task : response.records){
                            allTasks.add(task);
                        }
                        // Fewer rows than a screen holds: the next page is fetched at once and
                        // filtering waits for that reply.
                        if(shouldAutoLoadMore()){
                            // Shows the pull indicator for the chained fetch unless the full
                            // loading view already covers the list.
                            if(!listView.isRefreshing() && loadingView.getVisibility() != View.VISIBLE){
                                listView.setRefreshing();
                            }
                            // requestListData ignores calls unless the state is idle, so it is
                            // reset here before chaining.
                            obtainState = RefreshState.idle;
                            // auto_refreshing is not refreshing, so getRequestOffset returns
                            // allTasks.size() and the next page is appended.
                            requestListData(RefreshState.auto_refreshing);
                        }else{
                            // A delete that chained into this reload finishes here: the loading
                            // view is hidden, busy is cleared and the operation toast is shown.
                            if(busy){
                                loadingView.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                busy = false;
                                ToastUtil.show(getContext(), BrothersApplication.getInstance().getString(R.string.pre_operation_success));
                            }else if(!refreshToastShown && (obtainState == RefreshState.refreshing
                                    || obtainState == RefreshState.auto_refreshing) && vodListener != null){
                                // refreshToastShown limits the refresh title to once per user
                                // refresh, even across the chained auto loads.
                                refreshToastShown = true;
                                vodListener.onTitleChanged(0, BrothersApplication.getInstance().getString(R.string.pre_refresh_success));
                            }
                            // Passing false lets filterShowingTasks check again whether another
                            // page is needed.
                            filterShowingTasks(false);
                        }
                    }else{
                        // An empty page means the server has no more records.
                        if(busy){
                            busy = false;
                            ToastUtil.show(getContext(), BrothersApplication.getInstance().getString(R.string.pre_operation_success));
                        }else{
                            // Explicit loads report that there is no more data; refreshes only
                            // report success, once.
                            switch (obtainState) {
                            case auto_obtaining:
                            case obtaining:
                                ToastUtil.show(getContext(), BrothersApplication.getInstance().getString(R.string.pre_no_more_data));
                                break;
                            case refreshing:
                            case auto_refreshing:
                                if(!refreshToastShown && vodListener != null){
                                    refreshToastShown = true;
                                    vodListener.onTitleChanged(0, BrothersApplication.getInstance().getString(R.string.pre_refresh_success));
                                }
                                break;
                            default:
                                break;
                            }
                        }
                        // Marks the end and filters with skipLoadMoreJudge true, so no further
                        // page is requested automatically.
                        reachedEnd = true;
                        filterShowingTasks(true);
                    }
                }else{
                    // Return code 1001 marks the user as logged out before the error is shown;
                    // other codes only show the error.
                    if(response.returnCode == 1001){
                        LoginManager.getInstance().setLoggedIn(false);
                    }
                    showErrorToast();
                }
            }else{
                showErrorToast();
            }
            // The callback fires with (0, 0) on success and failure alike and is then dropped.
            if(obtainCallback != null){
                obtainCallback.onInited(0, 0);
                obtainCallback = null;
            }
        }
    }

    /**
     * 下载任务
     */
    void downloadTask(RecordItem task) {
        // Stays null if decoding throws, and the empty-url check below then skips the task.
        String url = null;
        // Nothing happens without a listener or a task.
        if(vodListener != null && task != null){
            try {
                url = UrlCodec.decode(task.url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // BT records are rewritten with UrlCodec.toBtUrl after decoding.
            if(isBtTask(task)){
                url = UrlCodec.toBtUrl(url);
            }
            if(!TextUtils.isEmpty(url)){
                // The decoded url serves as both the download url and the origin url; refUrl keeps
                // whatever a new DownData starts with.
                DownData data = new DownData();
                data.fileName = task.name;
                data.fileSize = task.size;
                data.downloadUrl = url;
                data.originUrl = url;
                TaskParams params = new TaskParams(26, data.downloadUrl, data.refUrl);
                vodListener.onCreateTask(data, params, false);
            }
        }
    }
    
    /**
     * Starts a list load in the given phase, or does nothing while another request is running.
     */
    final void requestListData(RefreshState state) { 
        if(obtainState != RefreshState.idle){  //正在请求时不重复请求
            return;
        }
        obtainState = state;
        
        // A user refresh resets the end marker, the refresh toast and any selection, and stamps
        // the top pull header with the refresh time.
        if(obtainState == RefreshState.refreshing){
            reachedEnd = false;  //清除没有更多数据标记
            refreshToastShown = false;  //刷新toast状态
            
            selectedTaskIds.clear();  //清空已选择的id
            adapter.selectedPosition = -1;  //清空选中
            
            //设置刷新时间
            lastRefreshTime = System.currentTimeMillis();
            ILoadingLayout loadingLayout = listView.getLoadingLayoutProxy(true, false);
            String pullLabel = DateUtils.formatDateTime(getContext(), lastRefreshTime,
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            loadingLayout.setLastUpdatedLabel(BrothersApplication.getInstance().getString(R.string.cloud_list_last_updated, pullLabel));
        }
        
        // Fresh token for this request; the handlers test it only against null, so it just marks
        // that a list-side request is pending.
        obtainUserData = new Object();        
        // Type 1 fetches a page directly at getRequestOffset(): 0 for a refresh, otherwise the
        // number of records held, such as 40 once 40 have arrived.
        if(listType == 1){
            RecordListRequest request = new RecordListRequest(taskFetcher, obtainUserData, buildCookieString());
            requestId = request.fetchList(getRequestOffset(), listType);
        }else{
            // Type 2 logs in first; handleLoginResponseData consumes the LoginResult reply and
            // goes on with either the list or the init-list request.
            LoginRequest request = new LoginRequest(taskFetcher, obtainUserData, buildCookieString());
            HashMap<String, String> headers;
            // The Cookie header is sent only when the request's cookie is non-empty; otherwise
            // headers stay null.
            if(request.cookie != null && request.cookie.length() > 0){
                headers = new HashMap<String, String>();
                headers.put("Cookie", request.cookie);
            }else{
                headers = null;
            }
            StringBuilder urlBuilder = new StringBuilder();
            // The URL carries the current user id and a fixed device_type parameter.
            urlBuilder.append("http://api.cloudlist.example:8060/login?uid=").append(LoginManager.getInstance().getUserId())
                    .append("&device_type=3");
            String url = urlBuilder.toString();
            HttpRequest httpRequest = new HttpRequest(url, "GET", null, null, headers,
                    new LoginResultParser(request.cookie), 10000, 10000);
            httpRequest.setCallback(new LoginListener(request));
            request.httpRequest = httpRequest;
            // Keeping the queue id lets clearList cancel this login.
            requestId = RequestQueue.getInstance().add(request);
        }
    }

    /**
     * 处理删除任务请求的返回
     */
    void handleDeleteResponseData(Message msg) {
        // The delete token is consumed before anything else, so only one reply per delete is
        // processed.
        if(obtainTaskData != null){
            obtainTaskData = null;
            if(msg.arg1 == 0 && msg.obj instanceof DeleteRecordResponse){
                DeleteRecordResponse response = (DeleteRecordResponse) msg.obj;
                // rtn 0 means success; the ids actually deleted come back as a comma list, so
                // "a,b" removes the records with recordId a and b from allTasks, showingTasks and
                // showingTaskIds.
                if(response.rtn == 0){
                    if(!TextUtils.isEmpty(response.recordIds)){
                        Set<String> deletedIds = new HashSet<String>();
                        Set<RecordItem> deletedTasks = new HashSet<RecordItem>();
                        String[] ids = response.recordIds.split(",");
                        for(String id : ids){
                            deletedIds.add(id);
                        }
                        // Matching records are gathered first and removed afterwards, because
                        // removing from allTasks inside this for-each loop would throw
                        // ConcurrentModificationException.
                        for(RecordItem task : allTasks){
                            if(deletedIds.contains(task.recordId)){
                                deletedTasks.add(task);
                            }
                        }
                        showingTaskIds.removeAll(deletedIds);
                        allTasks.removeAll(deletedTasks);
                        showingTasks.removeAll(deletedTasks);
                    }
                    // Clears the highlighted row, whose position may no longer match after
                    // removal.
                    adapter.selectedPosition = -1;
                    // If the deletions leave less than a screen of rows, loading continues with
                    // auto_obtaining; busy then stays set until a list reply clears it and shows
                    // the operation toast.
                    if(shouldAutoLoadMore()){
                        requestListData(RefreshState.auto_obtaining);
                    }else{
                        refreshEmptyView();
                        loadingView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        busy = false;
                        ToastUtil.show(getContext(), BrothersApplication.getInstance().getString(R.string.pre_operation_success));
                    }
                    // A successful delete leaves edit mode and reports the new state to the
                    // listener.
                    if(editMode){
                        toggleEditMode();
                        if(vodListener != null){
                            vodListener.onStateChanged(editMode, 0);
                        }
                    }
                }else{
                    // A server refusal or a failed transport restores the list and shows a toast
                    // chosen by whether the network is connected.
                    loadingView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    busy = false;
                    if(NetworkUtil.isNetworkConnected(BrothersApplication.getInstance().getApplicationContext())){
                        ToastUtil.show(getContext(), BrothersApplication.getInstance().getString(R.string.pre_not_complete));
                    }else{
                        ToastUtil.show(getContext(), BrothersApplication.getInstance().getString(R.string.pre_network_unavailable));
                    }
                }
            }else{
                loadingView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                busy = false;
                if(NetworkUtil.isNetworkConnected(BrothersApplication.getInstance().getApplicationContext())){
                    ToastUtil.show(getContext(), BrothersApplication.getInstance().getString(R.string.pre_not_complete));
                }else{
                    ToastUtil.show(getContext(), BrothersApplication.getInstance().getString(R.string.pre_network_unavailable));
                }
            }
        }else{
            // With no pending delete token the reply is ignored, but the list is still made
            // visible again.
            loadingView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 播放任务
     */
    void playTask(RecordItem task) {
        // Builds play info from the record, always as flv with the cloudlist source type, and
        // hands it to vodListener.
        if(vodListener != null && task != null){
            VodPlayInfo playData = new VodPlayInfo();
            playData.title = task.name;
            playData.fileSize = task.size;
            playData.cid = task.categoryId;
            playData.url = task.url;
            playData.subtitle = VideoSourceType.cloudlist;
            playData.format = VideoFormat.flv;
            vodListener.onPlayVod(playData);
        }
    }

    /**
     * 处理登录请求的返回
     */
    void handleLoginResponseData(Message msg) {
        // Same token check as the list reply; the login reply consumes the list-side token.
        if(obtainUserData != null){
            obtainUserData = null;
            if(msg.arg1 == 0 && msg.obj instanceof LoginResult){
                LoginResult response = (LoginResult) msg.obj;
                if(response.returnCode == 0){
                    // A new token is taken at once because the login goes straight on to another
                    // request that uses the same pending slot.
                    obtainUserData = new Object();
                    // listReady means the server already has the list: the flag is stored for this
                    // user so later inits use listType 1, and the first page is fetched.
                    if(response.listReady){
                        settingsStore.putBoolean(String.valueOf(LoginManager.getInstance().getUserId()) + listOpenKey, true);
                        listType = 1;
                        RecordListRequest request = new RecordListRequest(taskFetcher, obtainUserData, buildCookieString());
                        // obtainState still holds the phase set in requestListData, so an init
                        // refresh asks for offset 0.
                        requestId = request.fetchList(getRequestOffset(), listType);
                    }else{
                        // Otherwise the server is asked to initialise the list, and
                        // handleInitResponseData continues from its reply.
                        InitListRequest request = new InitListRequest(taskFetcher, obtainUserData, buildCookieString());
                        HashMap<String, String> headers;
                        if(request.cookie != null && request.cookie.length() > 0){
                            headers = new HashMap<String, String>();
                            headers.put("Cookie", request.cookie);
                        }else{
                            headers = null;
                        }
                        StringBuilder urlBuilder = new StringBuilder();
                        urlBuilder.append("http://api.cloudlist.example:8060/init_list?uid=").append(LoginManager.getInstance().getUserId())
                                .append("&device_type=3");
                        String url = urlBuilder.toString();
                        HttpRequest httpRequest = new HttpRequest(url, "GET", null, null, headers,
                                new InitResultParser(), 10000, 10000);
                        httpRequest.setCallback(new InitListListener(request));
                        request.httpRequest = httpRequest;
                        requestId = RequestQueue.getInstance().add(request);
                    }
                }else{
                    // Return code 1001 marks the user as logged out; any failure shows the error
                    // and filters again, which returns the state to idle.
                    if(response.returnCode == 1001){
                        LoginManager.getInstance().setLoggedIn(false);
                    }
                    showErrorToast();
                }
            }else{
                showErrorToast();
            }
            // The callback fires after the login reply, so the later list reply finds it null and
            // does not call it again.
            if(obtainCallback != null){
                obtainCallback.onInited(0, 0);
                obtainCallback = null;
            }
        }
    }

    /**
     * 处理初始化列表请求的返回
     */
    void handleInitResponseData(Message msg) {
        if(obtainUserData != null){
            obtainUserData = null;
            if(msg.arg1 == 0 && msg.obj instanceof InitListResponse){
                InitListResponse response = (InitListResponse) msg.obj;
                // On success the per-user flag is stored and listType becomes 1, so later inits
                // skip login and init, and the first page is fetched with a new token.
                if(response.rtn == 0){
                    obtainUserData = new Object();
                    settingsStore.putBoolean(String.valueOf(LoginManager.getInstance().getUserId()) + listOpenKey, true);
                    listType = 1;
                    RecordListRequest request = new RecordListRequest(taskFetcher, obtainUserData, buildCookieString());
                    requestId = request.fetchList(getRequestOffset(), listType);
                }else{
                    if(response.rtn == 1001){
                        LoginManager.getInstance().setLoggedIn(false);
                    }
                    showErrorToast();
                }
            }else{
                showErrorToast();
            }
            if(obtainCallback != null){
                obtainCallback.onInited(0, 0);
                obtainCallback = null;
            }
        }
    }
    
    /**
     * 清空列表
     */
    public final void clearList(){   
        // Drops all records and selections and marks the list as not initialised.
        selectedTaskIds.clear();
        
        showingTaskIds.clear();
        allTasks.clear();
        showingTasks.clear();
        
        inited = false;
        
        // A queued request is cancelled and the state forced to idle so that a following
        // requestListData is not rejected; the tokens are left as they are.
        if(requestId != -1){
            RequestQueue.getInstance().cancel(requestId);
            obtainState = RefreshState.idle;
        }
        
        // Reconfigures the empty view and notifies the adapter of the emptied lists.
        refreshEmptyView();
    }
    
    /**
     * 设置分布式任务刷新模式
     */
    public final void setRefreshMode(Mode pTRFlag) {
		// A null mode is ignored and the current mode kept.
		if(pTRFlag != null) {
			listView.setMode(pTRFlag);
		}
	}

    /**
     * 设置过滤模式
     */
    public final void setFilterMode(CloudSourceType pMode){
        //空闲状态立即重新过滤，其他状态只更新过滤状态，等到请求完成再做过滤操作
        if(obtainState == RefreshState.idle){
            // When idle the mode applies at once and showingTasks is rebuilt from all records;
            // with no records the mode is only stored.
            filterMode = pMode;
            
            if(allTasks.size() > 0){
                //清空已显示，重新过滤
                showingTasks.clear();
                showingTaskIds.clear();
                // false lets the rebuild start automatic paging if the new filter leaves too few
                // rows.
                filterShowingTasks(false);
            }
        }else if(pMode != null){
            // During a request only the mode is stored. Each change to a different mode flips
            // filterDirty and a repeat of the current mode leaves it alone, so video to all sets
            // it and all back to video clears it again.
            if(filterDirty){
                if(pMode.ordinal() != filterMode.ordinal()){
                    filterDirty = false;
                }else{
                    filterDirty = true;
                }
            }else{
                if(pMode.ordinal() != filterMode.ordinal()){
                    filterDirty = true;
                }else{
                    filterDirty = false;
                }
            }
            
            filterMode = pMode;
        }
    }  
    
    /**
     * set filter type callback
     * @param pCallback	set filter type callback
     */
    public final void setFilterCallback(SourceSelectCallback pCallback)
    {
    	// filterShowingTasks calls this to switch to all when the video filter first comes up
    	// empty, so it must be set before that pass.
    	filterCallback = pCallback;
    }
     
    /**
     * 初始化列表状态
     */
    public final void init(InitCallback lis){
        // Starts from an empty list and cancels any pending request so the requestListData call
        // below is not rejected.
        clearList();
        
        obtainCallback = lis;
                   
        //根据存储获取列表打开方式
        boolean listOpened = settingsStore.getBoolean(String.valueOf(LoginManager.getInstance().getUserId()) + listOpenKey, false);
        if(listOpened){
            listType = 1;
        }else{
            listType = 2;
        }
                
        // The full loading view covers the first load until filterShowingTasks hides it.
        loadingView.setVisibility(View.VISIBLE); //首次显示loading
        listView.setVisibility(View.GONE);  
        
        // refreshing means offset 0 and a reset of the end marker and selection.
        requestListData(RefreshState.refreshing);
        
        // inited is set once the request is queued, not when its reply arrives.
        inited = true;
    }
   
    /**
     * 注销后回到未初始化状态：清空列表，下次初始化重新登录列表服务
     */
    public final void reset(){
        // Dropping both tokens makes replies still in flight be ignored; busy, edit and end flags
        // go back to their initial values.
        clearList();
        obtainUserData = null;
        obtainTaskData = null;
        obtainState = RefreshState.idle;
        busy = false;
        editMode = false;
        reachedEnd = false;
        listType = 2;
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    //绑定云点播事件监听器
    public final void setVodListener(CloudActionCallbacks lis){
        vodListener = lis;
    }
    
    public final void deleteTasks(boolean finishEdit){        
        // Only one delete runs at a time.
        if(busy){
            return;
        }
        
        // The token is replaced even when nothing is selected, and in that case no request is
        // sent.
        obtainTaskData = new Object();

        if(!selectedTaskIds.isEmpty()){
            loadingView.setVisibility(View.VISIBLE);
            busy = true;
            
            //generate "," separated ids
            StringBuilder taskIdsBuilder = new StringBuilder(); 
            // Joins the ids with commas, so {a, b, c} gives "a,b,c" in HashSet iteration order.
            for(String taskId : selectedTaskIds){
                if(taskIdsBuilder.length() != 0){
                    taskIdsBuilder.append(",");
                }
                taskIdsBuilder.append(taskId);
            }
            String taskIds = taskIdsBuilder.toString();
            
            //发起删除任务请求(只有一个时使用GET，多个时使用POST)
            if(selectedTaskIds.size() == 1){
                DeleteRecordRequest request = new DeleteRecordRequest(taskFetcher, obtainTaskData, buildCookieString());
                HashMap<String, String> headers = null;
                if(request.cookie != null && request.cookie.length() > 0){
                    headers = new HashMap<String, String>();
                    headers.put("Cookie", request.cookie);
                }
                // The single id is built into the URL, and the parser gets the same id string.
                String url = DeleteRecordRequest.buildDeleteUrl(taskIds);
                HttpRequest httpRequest = new HttpRequest(url, "GET", null, null, headers,
                        new DeleteResultParser(taskIds), 10000, 10000);
                httpRequest.setCallback(new DeleteRecordListener(request));
                request.httpRequest = httpRequest;
                requestId = RequestQueue.getInstance().add(request);
            }else{
                DeleteRecordRequest request = new DeleteRecordRequest(taskFetcher, obtainTaskData, buildCookieString());
                HashMap<String, String> headers = null;
                if(request.cookie != null && request.cookie.length() > 0){
                    headers = new HashMap<String, String>();
                    headers.put("Cookie", request.cookie);
                }
                // Batch form: buildDeleteUrl gets null and the joined ids travel as the POST body.
                String url = DeleteRecordRequest.buildDeleteUrl(null);
                HttpRequest httpRequest = new HttpRequest(url, "POST", taskIds, null, headers,
                        new DeleteResultParser(taskIds), 10000, 10000);
                httpRequest.setCallback(new BatchDeleteRecordListener(request));
                request.httpRequest = httpRequest;
                requestId = RequestQueue.getInstance().add(request);
            }
        }
        // Clearing now is fine because the id string is already in the request and the reply names
        // the deleted ids itself.
        if(finishEdit){
            selectedTaskIds.clear();
        }
    }
           
    //切换编辑模式
    public final void toggleEditMode(){
        // Entering or leaving edit mode always drops the selection.
        editMode = !editMode;
        selectedTaskIds.clear();
    }
    
    public final int getSelectedCount(){
        return selectedTaskIds.size();
    }
    
    public final void selectAll(){
        if(editMode){
            // Works as a toggle: with 3 of 5 shown rows picked it selects all 5 ids, with 5 of 5
            // it clears them; outside edit mode it does nothing.
            if(selectedTaskIds.size() < showingTasks.size()){
                selectedTaskIds.clear();
                for(RecordItem task : showingTasks){
                    selectedTaskIds.add(task.recordId);
                }
            }else{
                selectedTaskIds.clear();
            }
            // Used here to notify the adapter so the rows redraw with the new selection.
            refreshEmptyView();
        }
    }
    
    //初始化View
    private final void initView(){

               
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the layout into this view; it supplies the loading view and the list view.
        inflater.inflate(R.layout.cloud_thunder_list, this);

        loadingView = findViewById(R.id.progress_load_root);
        listView = (PullToRefreshListView) findViewById(R.id.thunder_list_view);
        
        // The empty view is inflated separately and attached with setEmptyView, so the list view
        // shows it whenever the adapter has no rows.
        View emptyView = inflater.inflate(R.layout.cloud_list_empty, null);
        emptyImage = (ImageView) emptyView.findViewById(R.id.cloud_list_empty_icon);
        emptyTitle = (TextView) emptyView.findViewById(R.id.cloud_list_empty_title);
        emptySubtitle = (TextView) emptyView.findViewById(R.id.cloud_list_empty_detail);
        emptyButton = (TextView) emptyView.findViewById(R.id.cloud_list_empty_help);
        emptyTitle.setText(R.string.cloud_thunder_empty_title);
        emptySubtitle.setText(R.string.cloud_thunder_empty_detail);
        emptyButton.setText(R.string.cloud_thunder_empty_button);
        emptyButton.setOnClickListener(new EmptyButtonClickListener(this));
        
        loadingView.setOnClickListener(new LoadingClickListener(this));
        
        // Starts with pull-down refresh only; filterShowingTasks later switches between start, end
        // and disabled.
        listView.setMode(Mode.PULL_FROM_START);
        listView.setOnRefreshListener(refreshListener);
        listView.setAdapter(adapter);		
        listView.setOnLastItemVisibleListener(scrollListener);
        listView.setEmptyView(emptyView);                
        listView.setGravity(Gravity.TOP);                 
        
        // The prefs store is named with listOpenKey, the same string used as the key suffix.
        settingsStore = new SharedPrefs(getContext(), listOpenKey);
        
        // Sets the release labels for the top header and the bottom footer.
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setReleaseLabel(BrothersApplication.getInstance().getString(R.string.cloud_list_release_to_refresh));
		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setReleaseLabel(BrothersApplication.getInstance().getString(R.string.cloud_list_release_to_load_more));
    }
        
    /**
     * 获取请求的起始页的偏移量
     * @return
     */
    final int getRequestOffset() {
        // The offset counts records, not pages: 0 for a refresh, otherwise allTasks.size(), such
        // as 20 after one page of 20.
        return obtainState == RefreshState.refreshing ? 0 : allTasks.size();
    }
        
    //构造cookiestring
    static String buildCookieString(){
        // Cookie of semicolon-separated pairs: session id and user id from LoginManager plus fixed
        // session_type and clientoperationid values; every request here builds its cookie from it.
        StringBuilder cookie = new StringBuilder();
        cookie.append("sessionid=").append(LoginManager.getInstance().getSessionId()).append(
                ";session_type=").append(2).append(
                ";userid=").append(LoginManager.getInstance().getUserId()).append(
                ";clientoperationid=").append("40"); 
        return cookie.toString();
    }
    
    /**
     * show error toast according to the current state
     */
    final void showErrorToast() {
        // While a delete is pending, busy is cleared and the operation toast is shown instead of
        // an error message.
        if (busy) {
            busy = false;
            ToastUtil.show(getContext(),
                    BrothersApplication.getInstance().getString(R.string.pre_operation_success));
        } else {
            // A user load or refresh reports missing network through the title and other failures
            // by toast; an auto refresh stays quiet unless rows are already shown, and then it
            // shows the refresh-success title once.
            switch (obtainState) {
            case obtaining:
            case refreshing:                
                if (!NetworkUtil.isNetworkConnected(getContext())) {
                    if (vodListener != null) {
                        vodListener.onTitleChanged(0,
                                BrothersApplication.getInstance().getString(R.string.pre_refresh_no_network));
                    }
                } else {
                    ToastUtil.show(getContext(),
                            BrothersApplication.getInstance().getString(R.string.pre_refresh_failure));
                }

                break;
            case auto_refreshing:
                if (!refreshToastShown && showingTasks.size() > 0) {
                    if (vodListener != null) {
                        refreshToastShown = true;
                        vodListener.onTitleChanged(0, BrothersApplication.getInstance().getString(R.string.pre_refresh_success));
                    }
                }
                break;
            default:
                break;
            }
        }
        //重新过滤显示(过滤会将obtainState重置为idle)
        filterShowingTasks(true);
    }

    /**
     * 是否应该触发自动加载更多
     * @return
     */
    final boolean shouldAutoLoadMore() {
        boolean loadMore = false;

        // After the end of the data nothing more is loaded.
        if (!reachedEnd) {
            //计算按当前过滤模式可显示的任务数量
            int filterAllCount = 0;
            // Counts the rows the current filter would show, using the same rule as
            // filterShowingTasks.
            for (RecordItem task : allTasks) {
                switch (filterMode) {
                //显示所有任务
                case all:{
                    filterAllCount++;
                    break;
                }
                //只显示视频及BT任务
                default:{
                    if(isBtTask(task) || (task.fileType == 1)){
                        filterAllCount++;
                    }
                    break;
                }
                }
            }

            // Compares rows times 80 dp with the screen height less 92 dp. With totalSpace 1644 px
            // and taskHeight 240 px, six rows (1440) still ask for more and seven (1680) do not.
            int totalSpace = DeviceInfo.getScreenHeight() - DensityUtil.dpToPx(BrothersApplication.getInstance()
                    .getApplicationContext(), 92.0F);
            int taskHeight = DensityUtil
                    .dpToPx(BrothersApplication.getInstance().getApplicationContext(), 80.0F);
            int filterAllSpace = filterAllCount * taskHeight;

            loadMore = filterAllSpace < totalSpace;            
        }

        return loadMore;
    }
    
    /**
     * 设置emptyview样式
     */
    final void refreshEmptyView() {
        // The empty view changes only when no row is shown: with no records at all it gets the
        // empty-content image with subtitle and help button, and with records hidden by the filter
        // it gets the no-video image without them.
        if(showingTasks.size() == 0){
	        if(allTasks.size() == 0){
	            emptyImage.setImageResource(R.drawable.res_content_empty); 
	            emptyTitle.setText(R.string.cloud_thunder_empty_title);
	            
	            emptySubtitle.setVisibility(View.VISIBLE);
	            emptyButton.setVisibility(View.VISIBLE);
	            emptyTitle.setVisibility(View.VISIBLE);
	        }else{
	            emptyImage.setImageResource(R.drawable.video_empty_icon); 
	            emptyTitle.setText(R.string.cloud_thunder_no_video);
	            
	            emptySubtitle.setVisibility(View.INVISIBLE);
	            emptyButton.setVisibility(View.INVISIBLE);
	            emptyTitle.setVisibility(View.VISIBLE);
	        }
        }
        
            
        // The adapter is notified in every case, so this is also the common redraw after list
        // changes.
        adapter.notifyDataSetChanged();
    }
    
    /**
     * 过滤任务
     * 在非load more模式，根据全部任务刷新显示结果
     */
    private void filterShowingTasks(boolean skipLoadMoreJudge) {
        // After a filter change or any refresh the list is rebuilt in full; otherwise only records
        // not yet shown are appended, so existing rows keep their places.
        if(filterDirty || (obtainState == RefreshState.refreshing) || (obtainState == RefreshState.auto_refreshing)){
            //非load more直接过滤全部，追加才会接着已显示
            showingTasks.clear();
            showingTaskIds.clear();
            filterDirty = false;
        }

        for (RecordItem task : allTasks) {
            // Both the object and its recordId are checked, so a record whose id is already shown
            // is skipped even when it arrives again.
            if(!showingTasks.contains(task) && !showingTaskIds.contains(task.recordId)){
                switch (filterMode) {
                //显示所有任务
                case all:{
                    showingTaskIds.add(task.recordId);
                    showingTasks.add(task);
                    break;
                }
                //只显示视频及BT任务
                default:{
                    if(isBtTask(task) || (task.fileType == 1)){
                        showingTaskIds.add(task.recordId);
                        showingTasks.add(task);
                    }
                    break;
                }
                }
            }
        }
        
        //如果当前是视频且没有内容，自动切换到全部模式，只触发一次
        //且切换过滤后，obtainState必然为idle
        obtainState = RefreshState.idle;
        // Only a video filter with no matching rows triggers the switch, and refreshEmptyView is
        // not called on that path.
        if(filterMode == CloudSourceType.video && showingTasks.isEmpty() && !filterAutoSwitched){
            filterCallback.onSourceSelected(CloudSourceType.all);
            filterAutoSwitched = true;
        }else{
            refreshEmptyView();
        }
        
        // Ends any pull animation before the mode is changed.
        listView.onRefreshComplete();
                
        //可显示任务不足一屏时，自动加载更多
        if (skipLoadMoreJudge || !shouldAutoLoadMore()) {
            // Edit mode disables pulling, so no gesture starts a load while rows are being picked.
            if(editMode){
                listView.setMode(Mode.DISABLED);
            }else{
                listView.setMode(Mode.PULL_FROM_START);
            }
        } else {
            // Too few rows: the list switches to pull-from-end, shows the footer indicator and
            // requests the next page, which appends to allTasks; the state is already idle, so
            // requestListData accepts the request.
            listView.setMode(Mode.PULL_FROM_END);
            listView.setRefreshing(false);
            requestListData(RefreshState.auto_refreshing);
        }
        
        // Every filter pass removes the first-load cover and shows the list.
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);              
    }
    
    static boolean isBtTask(RecordItem task){
        boolean isBt = false;
        // A null record is never BT.
        if (task != null) {
            if(!TextUtils.isEmpty(task.url)){
                isBt = (task.url.trim().toLowerCase()).startsWith("bt://");
            }
            //fileType = 4 && resourceType = 1 也视为BT任务
            isBt = isBt || (task.fileType == 4) && (task.resourceType == 1);
        }
        return isBt;
    }
}
