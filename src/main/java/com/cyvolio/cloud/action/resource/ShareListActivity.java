/*
 * Shows a paged list of shared tasks for one user and lets the viewer play, collect, download,
 * report or cancel them, one at a time through a per-row contextual menu or in bulk through a
 * multi-select bar. Pages come from FriendService.loadShares: a time line of 0 asks for a first
 * page and last_time_line asks for the next one. Those replies, and the cancel and collect
 * results, arrive as messages on mHandler and are dispatched by ShareMessageHandler. The code
 * treats the adapter's last row as not a task, so a count of 1 means empty and index checks stop
 * at count minus one.
 */
package com.cyvolio.cloud.action.resource;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.BaseActivity;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.XlShareApplication;
import com.cyvolio.cloud.action.login.LoginActivity;
import com.cyvolio.cloud.action.more.UserinfoActivity;
import com.cyvolio.cloud.action.vodplay.VodErrorHandler;
import com.cyvolio.cloud.manager.CommonOperationHelper;
import com.cyvolio.cloud.manager.DiskDataCache;
import com.cyvolio.cloud.manager.UserTaskReporter;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.manager.VodPlayManager;
import com.cyvolio.cloud.manager.data.RemoteTask.DownloadTaskParams;
import com.cyvolio.cloud.model.MemberInfo;
import com.cyvolio.cloud.model.UserTask;
import com.cyvolio.cloud.model.playrecord.BtPlayRecord;
import com.cyvolio.cloud.model.playrecord.UrlPlayRecord;
import com.cyvolio.cloud.player.launcher.PlayerLauncher;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.service.FriendService;
import com.cyvolio.cloud.task.CloudTaskLauncher;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.MessageHandler;
import com.cyvolio.cloud.util.MultiOperateBar;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.util.UrlBuilder;
import com.cyvolio.cloud.view.CustomDialog;
import com.cyvolio.cloud.view.LoadingDialog;
import com.cyvolio.cloud.view.MyListView;
import com.cyvolio.cloud.widget.undo.ContextualUndoAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Left abstract so a subclass builds mContextualUndoAdapter in initContextualView. mWhichPage and
 * mCurrentModuleId hold defaults that steer the menus, the empty text and the module passed to
 * launchers and reporters.
 */
public abstract class ShareListActivity extends BaseActivity {

    protected static final String TAG = "ShareListActivity";

    private final int mAnimationTime = 150;

    protected ShareListAdapter mListAdapter;

    /**
     * True between enterMultiSelectMode and quitMultiSelectMode. While it is set, row clicks
     * toggle selection, pull refresh only closes its spinner and footer recomputation is skipped.
     */
    public boolean isMultiSelectMode = false;

    protected MyListView mContentList;

    private Logger log = new Logger(ShareListActivity.class);
    private LoadingDialog mProgressDialog;

    /**
     * Only MINE changes behaviour: it offers cancel-share instead of collect and download, picks
     * the MINE no-share text and lets saveUserFile write the cache. FOLLOW and UNFOLLOW are
     * handled alike here.
     */
    protected SharePage mWhichPage = SharePage.UNFOLLOW;

    /**
     * Passed as the module to the download, play, report and collect-result calls below.
     */
    protected StatsReporter.ModuleId mCurrentModuleId = StatsReporter.ModuleId.ShakeUser;

    protected ProgressBar progress;
    protected View RelativeLayout_nofile;
    protected TextView TextView_no_file_toast;
    protected ImageView imageview_nofiletoast;
    protected ContextualUndoAdapter<UserTask> mContextualUndoAdapter;
    protected TextView mUserNameText;
    /**
     * Time line sent on pull refresh; it is reset to 0 there so the request is for a first page.
     */
    protected long time_line = 0;
    /**
     * Cursor taken from the latest reply and sent when loading the next page.
     */
    protected long last_time_line = 0;
    long request_time_line;
    /**
     * Total count from the latest reply; while the adapter holds fewer rows, the footer stays
     * visible for paging.
     */
    int total_size;
    int current_size;
    int total_size_share;
    private PlayerLauncher mPlayUrlHandleAdapter;

    protected MessageHandler mHandler;
    private ShareMessageHandler msgListener = new ShareMessageHandler();

    protected DiskDataCache mDiskDataCache;
    VodPlayManager mVodPlayManager;

    protected MemberInfo userInfo;

    private int currentVipState = -1;

    protected int from = 0;

    protected ImageView attentionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_or_friend_layout);
        // The handler and loading dialog are built before initView because the listeners wired
        // there post to mHandler and show the dialog.
        mHandler = new MessageHandler(msgListener);
        mProgressDialog = new LoadingDialog(this);
        mVodPlayManager = VodPlayManager.getInstance();
        initView();
        mPlayUrlHandleAdapter = new PlayerLauncher(this);
    }

    /**
     * Posted through mHandler, so it runs later from that handler's queue rather than inside the
     * caller. It ends any pull refresh, replaces all rows, shows the paging footer while fewer
     * rows than total_size are held, then shows the empty view if nothing is left.
     */
    protected void invalidateList(final List<UserTask> list) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mContentList.onRefreshComplete();
                mListAdapter.replaceData(list);
                if (mListAdapter.getCount() < total_size) {
                    // 显示为底部拉出view
                    mContentList.setFootviewState(MyListView.FooterState.VISIBLE);
                } else {
                    // 不显示底部拉出，
                    mContentList.setFootviewState(MyListView.FooterState.INVISIBLE);
                }
                checkEmpty();
            }
        });
    }

    /**
     * Writes str to a disk cache named by TAG, only on the MINE page; the cache is created on
     * first use and reused afterwards.
     */
    private void saveUserFile(final String str) {
        if (mWhichPage == SharePage.MINE) {
            if (mDiskDataCache == null) {
                mDiskDataCache = new DiskDataCache(this, TAG);
            }
            mDiskDataCache.save(str);
        }
    }

    /**
     * Acts only when the adapter count is 1, which this class treats as having no task rows; a
     * larger count leaves the views untouched. errorCode 0 shows the empty picture and the
     * no-share text (the MINE variant on MINE). Any other code shows the load-failure picture and
     * text. In both cases the list itself is hidden.
     */
    private void checkEmpty(int errorCode) {
        if (mListAdapter.getCount() == 1) {
            progress.setVisibility(View.GONE);
            RelativeLayout_nofile.setVisibility(View.VISIBLE);

            int toast = R.string.user_no_share;
            if (errorCode == 0) {
                if (mWhichPage == SharePage.MINE) {
                    toast = R.string.current_user_no_share;
                }
                imageview_nofiletoast.setImageResource(R.drawable.vod_list_empty_bkg);
            } else {
                imageview_nofiletoast.setImageResource(R.drawable.img_channel_renovate_lose);
                toast = R.string.loading_fail_2;
            }
            TextView_no_file_toast.setText(toast);
            mContentList.setVisibility(View.GONE);
        }
    }

    /**
     * Shorthand for the no-error case, used after local changes to the rows.
     */
    private void checkEmpty() {
        checkEmpty(0);
    }

    /**
     * Called from initView before the item action listener is attached, so an implementation must
     * assign mContextualUndoAdapter here or initView throws a NullPointerException.
     */
    protected abstract void initContextualView();

    /**
     * Binds the views, then wires the contextual menu actions and the list's click, refresh,
     * scroll and long-press listeners.
     */
    private void initView() {
        TextView_no_file_toast = (TextView) findViewById(R.id.TextView_no_file_toast);
        progress = (ProgressBar) findViewById(R.id.progress);
        RelativeLayout_nofile = (RelativeLayout) findViewById(R.id.list_empty_view);
        imageview_nofiletoast = (ImageView) findViewById(R.id.imageview_nofiletoast);
        attentionText = (ImageView) findViewById(R.id.head_add_or_delete_friend);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the subclass hook before finishing, in the same order onBackPressed uses
                // outside multi-select.
                beforeFinish();
                finish();
            }
        });
        mUserNameText = (TextView) findViewById(R.id.head_user_name);
        mContentList = (MyListView) findViewById(R.id.list);
        mContentList.setEmptyView(RelativeLayout_nofile);
        mListAdapter = new ShareListAdapter(this);

        initContextualView();

        mContextualUndoAdapter
                .setItemActionListener(new ContextualUndoAdapter.ItemActionListener() {
                    // One array is shared by every row and rewritten on each filter call, so a
                    // returned array holds only until the next call. Slot 2 keeps its report entry
                    // unless the MINE branch replaces it.
                    int[] operateMenuIds = new int[] { R.string.operate_collect,
                            R.string.operate_download, R.string.operate_report };

                    @Override
                    public void onClick(int position, int operatemenu, Object obj) {
                        performOperate(position, operatemenu, (UserTask)obj);
                    }

                    @Override
                    public int[] onFilterView(int position, Object obj) {
                        return filterOperateMenu(position, (UserTask)obj);
                    }

                    public int[] filterOperateMenu(int position, final UserTask task) {
                        log.d("onFilterView=" + position);
                        // On other users' pages, type 6 keeps collect but drops download, types
                        // 101 and 102 get neither, and every other type gets both. On MINE only
                        // cancel-share is offered. A 0 stands in a slot that carries no string id.
                        if (mWhichPage != SharePage.MINE) {
                            if (task.taskType == 6) {
                                operateMenuIds[0] = R.string.operate_collect;
                                operateMenuIds[1] = 0;
                            } else if (task.taskType == 101
                                    || task.taskType == 102) {
                                operateMenuIds[0] = 0;
                                operateMenuIds[1] = 0;
                            } else {
                                operateMenuIds[0] = R.string.operate_collect;
                                operateMenuIds[1] = R.string.operate_download;
                            }
                        } else {
                            operateMenuIds[0] = 0;
                            operateMenuIds[1] = 0;
                            operateMenuIds[2] = R.string.operate_cancel_share;
                        }
                        return operateMenuIds;
                    }

                    public void performOperate(int position, int operatemenu, final UserTask task) {
                        // State 1 sends the user to log in, and states 2 and 3 open
                        // UserinfoActivity instead of acting. Any other state runs the chosen
                        // operation. These three values are the only ones the adapter state is
                        // compared against here.
                        int state = mListAdapter.getState();
                        if (state == 1) {
                            requestLogin();
                        } else {
                            if (state != 2
                                    && state != 3) {
                                log.d("position=" + position + ",task=" + task);
                                switch (operatemenu) {
                                    case R.string.operate_collect: {
                                        markImpl(Collections.singletonList(task));
                                        break;
                                    }
                                    case R.string.operate_download: {
                                        // Download needs both a network and a login; if either
                                        // filter fails, the action ends.
                                        if (!netWorkFilter() || !loginFilter())
                                            return;

                                        // Builds the download request from the task's ids, name
                                        // and size plus the current module id value.
                                        DownloadTaskParams params = new DownloadTaskParams(
                                                task.cid, task.gcid, task.mFileName,
                                                task.fileSize,mCurrentModuleId.getValue());
                                        new CommonOperationHelper().execute(ShareListActivity.this,
                                                params, null, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Types 100 and 103 are launched as XvTask with the
                                                        // task itself; every other type is converted with
                                                        // toVodInfo and launched as CloudTask.
                                                        if (task.taskType == 100
                                                                || task.taskType == 103) {
                                                            new CloudTaskLauncher(ShareListActivity.this)
                                                                    .launch(
                                                                            CloudTaskLauncher.TaskType.XvTask,
                                                                            task, mCurrentModuleId);
                                                        } else {
                                                            new CloudTaskLauncher(ShareListActivity.this)
                                                                    .launch(
                                                                            CloudTaskLauncher.TaskType.CloudTask,
                                                                            task.toVodInfo(),
                                                                            mCurrentModuleId);
                                                        }
                                                    }
                                                });
                                        break;
                                    }

                                    case R.string.operate_report: {
                                        if (netWorkFilter()) {
                                            // Reports this single task under the viewed user's id,
                                            // so userInfo must be set by this point.
                                            new UserTaskReporter(ShareListActivity.this, mCurrentModuleId).report(Collections.singletonList(task), userInfo.userid);
                                        }
                                        break;
                                    }
                                    case R.string.operate_cancel_share: {
                                        if (netWorkFilter()) {
                                            // The confirm dialog sends the cancel request, and its
                                            // result comes back as MSG_CANCEL_SHARE.
                                            showDeleteDialog(Collections.singletonList(task));
                                        }
                                        break;
                                    }
                                }
                            } else {
                                Intent mIntent = new Intent(ShareListActivity.this,
                                        UserinfoActivity.class);
                                startActivity(mIntent);
                            }
                        }
                    }
                });

        mContentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same state gate as the contextual menu, except that states 2 and 3 open
                // UserinfoActivity only off the MINE page. On MINE they fall through to normal
                // click handling.
                int state = mListAdapter.getState();
                if (state == 1) {
                    requestLogin();
                } else {
                    if ((state == 2
                            || state == 3)
                            && mWhichPage != SharePage.MINE) {
                        Intent mIntent = new Intent(ShareListActivity.this, UserinfoActivity.class);
                        startActivity(mIntent);
                        return;
                    }
                    // Maps the list position to an adapter index by subtracting the header views,
                    // then one more row before the tasks. Example: with one header, position 2
                    // becomes index 0. Indexes below 0 or at or past count minus one (the non-task
                    // last row) are ignored.
                    position = position - mContentList.getHeaderViewsCount();
                    position = position - 1;
                    if (position < 0 || position >= mListAdapter.getCount() - 1) {
                        return;
                    }
                    if (position >= mListAdapter.getCount()) {
                        FriendService.loadShares(mHandler, last_time_line, userInfo.userid, 0,
                                40);
                    } else {
                        if (isMultiSelectMode) {
                            // The 40-item cap reads selectedTasks, which is refilled by
                            // getSelectedTasks inside showOperateMenu, so it reflects the
                            // selection as of the last menu update. Deselecting an already
                            // selected task is always allowed.
                            final UserTask task = mListAdapter.getItem(position);
                            if (selectedTasks.size() >= 40 && task.selected == false) {
                                ToastUtil.showToast(ShareListActivity.this, "抱歉，最多选择40项",
                                        Toast.LENGTH_SHORT);
                                return;
                            }
                            if (task != null) {
                                task.selected = !task.selected;
                            }
                            // Recounts the selection and updates the bar; toggling down to zero
                            // selected leaves multi-select mode.
                            showOperateMenu();
                        } else {
                            UserTask task = mListAdapter.getItem(position);
                            if (task != null) {

                                // Type 6 opens its content view, and types 101 and 102 do nothing.
                                // Every other type needs a login, then plays from a URL built from
                                // the task's ids, name and size, and reports one more play to the
                                // server.
                                if (task.taskType == 6) {
                                    showBtContent(task.mFileName, task.cid, task.gcid,
                                            mCurrentModuleId);
                                } else if (task.taskType == 101
                                        || task.taskType == 102)
                                    return;
                                else {
                                    if (!LoginActivity.checkOperateLoginState(ShareListActivity.this)) {
                                        return;
                                    }
                                    String url = UrlBuilder.build(task.gcid, task.cid,
                                            task.mFileName, task.fileSize);
                                    mPlayUrlHandleAdapter
                                            .launch(task.toTaskInfo(url),  mCurrentModuleId.getValue());
                                    // The play count sent is the task's stored count plus one; the
                                    // local field itself is left unchanged.
                                    FriendService.reportPlay(null, userInfo.userid,
                                            task.gcid, task.playCount + 1);
                                }
                            }
                        }
                    }
                }
            }
        });
        mContentList.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 asks for a first page, so a successful reply with a 0 request
                // time line clears the rows before appending.
                time_line = 0;
                if (!isMultiSelectMode) {
                    // With no network, the spinner is still closed after a 100 ms delay. A refresh
                    // while userInfo is null sends no request.
                    if (!ToastUtil.isNetworkAvailable()) {
                        ToastUtil.showToast(XlShareApplication.instance,
                                "无网络连接，请检查网络后重试", Toast.LENGTH_LONG);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mContentList.onRefreshComplete();
                            }
                        }, 100);
                    } else if (userInfo != null) {
                        FriendService.loadShares(mHandler, time_line, userInfo.userid, 0,
                                40);
                    }
                } else {
                    // In multi-select a refresh sends nothing; only the spinner is closed.
                    mContentList.onRefreshComplete();
                }
            }
        });

        mContentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // False while every item fits on screen, so settling on the last row without any
            // scrolling does not start paging.
            boolean canLoadMore = true;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:// 停止滚动
                        int count = view.getCount();
                        // Loads the next page only when the list settles on its last row and the
                        // footer shows there is more. Switching the footer to REFRESHING first
                        // blocks a second request from later idle events until a reply recomputes
                        // the footer.
                        if (view.getLastVisiblePosition() == (count - 1) && canLoadMore) {
                            if (mContentList.footviewState == MyListView.FooterState.VISIBLE) {
                                mContentList.setFootviewState(MyListView.FooterState.REFRESHING);
                                FriendService.loadShares(mHandler, last_time_line, userInfo.userid,
                                        0, 40);
                            }
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        // 拖动滚动
                        mContextualUndoAdapter.dismiss();
                        if (mContentList.footviewState != MyListView.FooterState.REFRESHING) {
                            changeFootViewState();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

                if (visibleItemCount == totalItemCount) {
                    canLoadMore = false;
                } else {
                    canLoadMore = true;
                }
            }
        });
        mContentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Uses the same index mapping as row clicks. A task row marks itself selected and
                // opens multi-select, returning true so the press is consumed. Long presses in
                // multi-select or on non-task rows return false.
                if (!isMultiSelectMode) {
                    position = position - mContentList.getHeaderViewsCount();
                    position--;
                    if (position >= 0 && position < mListAdapter.getCount() - 1) {
                        final UserTask task = mListAdapter.getItem(position);
                        task.selected = true;
                        enterMultiSelectMode();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * The footer is VISIBLE while the adapter holds fewer rows than total_size, else INVISIBLE.
     * Skipped in multi-select, where enterMultiSelectMode has hidden it.
     */
    private void changeFootViewState() {
        if (!isMultiSelectMode) {
            if (mListAdapter.getCount() < total_size) {
                mContentList.setFootviewState(MyListView.FooterState.VISIBLE);
            } else {
                mContentList.setFootviewState(MyListView.FooterState.INVISIBLE);
            }
        }
    }

    /**
     * Handles a loadShares reply, where arg1 0 means success and the bundle carries the page and
     * its counters. When the reply's request_time_line is 0 the rows are cleared first; otherwise
     * the page is appended after the rows already shown. On failure the old rows stay, and only
     * the footer and the empty or failure view are updated.
     */
    private void handleGetResReturn(Message msg) {
        mContentList.onRefreshComplete();

        int err_code = msg.arg1;
        if (err_code == 0) {
            Bundle data = msg.getData();
            current_size = data.getInt("current_size");
            total_size = data.getInt("total_size");
            last_time_line = data.getLong("last_time_line");
            request_time_line = data.getLong("request_time_line");

            List<UserTask> list = data.getParcelableArrayList("share_list");

            if(request_time_line==0){
                mListAdapter.clear();
            }
            mListAdapter.append(list);

        }
        changeFootViewState();
        // Passes the error code on, so a failed load that leaves no task rows shows the failure
        // picture instead of the empty one.
        checkEmpty(err_code);

    }

    /**
     * True when the server reported more items than the last page held, yet the adapter is down to
     * its non-task row. Example: total_size 60 and current_size 40, after every shown share was
     * cancelled.
     */
    private boolean isNeedReload() {
        return total_size > current_size && mListAdapter.getCount() <= 1;
    }

    /**
     * Dispatches messages posted to mHandler: share pages, cancel-share results and collect
     * results.
     */
    private class ShareMessageHandler implements MessageHandler.MessageCallback {

        @Override
        public void handleMessage(Message msg) {
            List<UserTask> taskList;
            String taskGcid = null;
            switch (msg.what) {
                case FriendService.MSG_SHARES:
                    handleGetResReturn(msg);
                    break;
                case FriendService.MSG_CANCEL_SHARE:
                    ToastUtil.dismissLoading(mProgressDialog);
                    taskList = (List<UserTask>)msg.obj;
                    // arg1 0 means the cancel succeeded. With arg2 0, only the first task of the
                    // list is used and the first row with its gcid is removed. Otherwise every
                    // cancelled gcid is removed row by row and the list is reloaded.
                    if (msg.arg1 == 0) {
                        if (msg.arg2 == 0) {
                            taskGcid = taskList.get(0).gcid;
                            Iterator<UserTask> it = mListAdapter.getData().iterator();
                            while(it.hasNext()){
                                if(it.next().gcid.equals(taskGcid)){
                                    it.remove();
                                    // Removal went through the raw data list rather than an
                                    // adapter method, so the adapter is told to redraw here.
                                    mListAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        } else {
                            int len = taskList.size();
                            for (int i = 0; i < len; i++) {
                                taskGcid = taskList.get(i).gcid;
                                int count = mListAdapter.getCount();
                                // count is read afresh for each cancelled task because removeAt
                                // shrinks the adapter.
                                for (int j = 0; j < count; j++) {
                                    UserTask task = mListAdapter.getItem(j);
                                    if (task.gcid.equals(taskGcid)) {
                                        mListAdapter.removeAt(j);
                                        break;
                                    }
                                }
                            }
                            mContentList.startRefresh();
                        }
                        // A list emptied while the server still has more items is reloaded;
                        // otherwise the empty view is shown if no task rows remain.
                        if(isNeedReload()) mContentList.startRefresh();
                        else checkEmpty();
                    } else {
                        ToastUtil.showToast(ShareListActivity.this,
                                "取消分享失败，请稍后重试！，错误码：" + msg.arg1, Toast.LENGTH_LONG);
                    }
                    break;
                case VodPlayManager.MSG_COLLECT:
                    // Collect replies close the loading dialog and hand arg1 to VodErrorHandler,
                    // which reports the outcome.
                    ToastUtil.dismissLoading(mProgressDialog);
                    VodErrorHandler.handle(ShareListActivity.this,
                            VodErrorHandler.MSG_COLLECT, msg.arg1, mCurrentModuleId);
                    break;
            }
        }
    }

    /**
     * Builds one collect record per task and sends them all in one addRecords call, whose result
     * returns as MSG_COLLECT; nothing is sent without network and login. Type 6 gives a
     * BtPlayRecord from gcid and name, and other types give a UrlPlayRecord from a built URL. Null
     * tasks and tasks whose URL builds to null are skipped, so the list sent may be shorter than
     * tasks, or empty.
     */
    private void markImpl(final List<UserTask> tasks) {
        if (netWorkFilter() && loginFilter()) {
            ToastUtil.showLoading(mProgressDialog, "正在收藏");
            List infos = new ArrayList();
            UserTask task;
            UrlPlayRecord urlPlayRecord;
            BtPlayRecord btPlayRecord;
            Object collectVodInfo;
            for (int i = 0, size = tasks.size(); i < size; i++) {
                task = tasks.get(i);
                collectVodInfo = null;
                if (task != null) {
                    if (task.taskType == 6) {
                        btPlayRecord = BtPlayRecord.newCollectInstance(task.gcid, task.mFileName);
                        collectVodInfo = btPlayRecord;
                    } else {
                        String url = UrlBuilder
                                .build(task.gcid, task.cid, task.mFileName, task.fileSize);
                        if(url!=null){
                            urlPlayRecord = UrlPlayRecord.newCollectInstance(task.mFileName, url,
                                    task.gcid, task.cid, task.fileSize);
                            collectVodInfo = urlPlayRecord;
                        }
                    }
                    if (collectVodInfo != null) {
                        infos.add(collectVodInfo);
                    }
                }
            }
            mVodPlayManager.addRecords(mHandler, infos);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter after the base teardown.
        mListAdapter.release();
    }

    /**
     * Clears every task's selected flag and redraws. The bar callbacks run it right after
     * quitMultiSelectMode, which has already cleared the flags.
     */
    private void clearSelectArray() {
        ArrayList<UserTask> list = mListAdapter.getData();
        int len = list.size();
        for (int i = 0; i < len; i++) {
            list.get(i).selected = false;
        }
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * A null or empty list opens no dialog. On OK it shows the loading dialog and sends
     * cancelShare with this same list, whose reply is handled as MSG_CANCEL_SHARE; Cancel does
     * nothing.
     */
    private void showDeleteDialog(final List<UserTask> tasks) {
        if (tasks == null || tasks.size() == 0)
            return;
        CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(this);
        builder.setMessage(R.string.cancel_share_comfire);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mProgressDialog != null) {
                    ToastUtil.showLoading(mProgressDialog, "正在取消分享...");
                }
                FriendService.cancelShare(mHandler, tasks);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Each operation copies the selected tasks into a new list first, so the flags cleared by
     * quitting multi-select afterwards do not change what the pending dialog or request uses.
     */
    private MultiOperateBar.OperateCallBack mMultiOperateCallBack = new MultiOperateBar.OperateCallBack() {

        @Override
        public void onOperate(int flag) {
            // With no login, every bar operation is ignored and multi-select stays open.
            if (!UserManager.getInstance().isLoggedIn()) {
                return;
            }
            ArrayList<UserTask> list = mListAdapter.getData();
            ArrayList<UserTask> selectedFile = new ArrayList<UserTask>(list.size());
            UserTask task;
            for (int i = 0, size = list.size(); i < size; i++) {
                task = list.get(i);
                if (task.selected == true) {
                    selectedFile.add(task);
                }
            }
            switch (flag) {
                case R.string.operate_collect: {
                    markImpl(selectedFile);
                    quitMultiSelectMode();
                    clearSelectArray();
                    break;
                }
                case R.string.operate_report: {
                    if (netWorkFilter()) {
                        new UserTaskReporter(ShareListActivity.this, mCurrentModuleId).report(selectedFile, userInfo.userid);
                    }
                    quitMultiSelectMode();
                    clearSelectArray();
                    break;
                }
                case R.string.operate_cancel_share: {
                    showDeleteDialog(selectedFile);
                    quitMultiSelectMode();
                    clearSelectArray();
                    break;
                }
            }
        }

        @Override
        public void onCancel() {
            quitMultiSelectMode();
            clearSelectArray();
        }

        @Override
        public void onSelectAll(boolean isSelectAll) {
            int len = mListAdapter.getCount() - 1;
            int max = 40;
            max = Math.min(len, max);
            List<UserTask> listTask = mListAdapter.getData();
            for (int i = 0; i < len; i++) {
                if (i < max) {
                    listTask.get(i).selected = true;
                } else {
                    listTask.get(i).selected = false;
                }
            }
            showOperateMenu();
            mListAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Reused by getSelectedTasks and holds the selection as of its last call.
     */
    private ArrayList<UserTask> selectedTasks = new ArrayList<UserTask>();
    /**
     * Menu ids for the bar. showOperateMenu overwrites all three slots before every show, so these
     * initial values are never shown.
     */
    int[] operate_menu_ids = new int[] { R.string.operate_collect, R.string.operate_report,
            R.string.operate_delete };

    /**
     * Refills and returns the shared selectedTasks list, so a caller keeping the result sees it
     * change on the next call.
     */
    public ArrayList<UserTask> getSelectedTasks() {
        selectedTasks.clear();
        List<UserTask> list = mListAdapter.getData();
        for (UserTask task : list) {
            if (task.selected) {
                selectedTasks.add(task);
            }
        }
        return selectedTasks;
    }

    /**
     * Counts the selected tasks and leaves multi-select when none remain; otherwise it sets the
     * bar mode and menu ids. CANCEL applies when all tasks or exactly 40 are selected; otherwise
     * MAX applies with more than 40 tasks, else ALL. Example: 50 tasks with 10 selected give MAX,
     * 50 with 40 give CANCEL, 30 with 10 give ALL.
     */
    private void showOperateMenu() {
        ArrayList<UserTask> list = mListAdapter.getData();

        int selectedCount = getSelectedTasks().size();
        int totalCount = list.size();

        int count = 0;
        int len = list.size();
        int playableCount = 0;
        for (int i = 0; i < len; i++) {
            if (list.get(i).selected == true) {
                count++;
                // On other users' pages, any selected task with a type above 100 empties the whole
                // menu.
                if (list.get(i).taskType > 100) {
                    playableCount = 1;
                }
            }
        }
        if (count == 0) {
            quitMultiSelectMode();
        } else {
            if (selectedCount != totalCount && selectedCount != 40) {
                if (totalCount > 40) {
                    mMultiOperate.setMode(MultiOperateBar.OperateMode.MAX);
                } else {
                    mMultiOperate.setMode(MultiOperateBar.OperateMode.ALL);
                }
            } else {
                mMultiOperate.setMode(MultiOperateBar.OperateMode.CANCEL);
            }
            if (mWhichPage != SharePage.MINE) {
                if (playableCount != 0) {
                    operate_menu_ids[0] = 0;
                    operate_menu_ids[1] = 0;
                    operate_menu_ids[2] = 0;
                } else {
                    operate_menu_ids[0] = R.string.operate_collect;
                    operate_menu_ids[1] = R.string.operate_report;
                    operate_menu_ids[2] = 0;
                }
            } else {
                operate_menu_ids[0] = 0;
                operate_menu_ids[1] = 0;
                operate_menu_ids[2] = R.string.operate_cancel_share;
            }
            // The bar receives the menu ids and the selected count, and the rows are redrawn to
            // show the selection.
            mMultiOperate.show(operate_menu_ids, count);
            mListAdapter.notifyDataSetChanged();
        }
    }

    private MultiOperateBar mMultiOperate;

    /**
     * Creates the bar on first use. Hiding the footer and turning off pull refresh keep paging and
     * refresh from running while selecting, and any open contextual menu is closed before the bar
     * is shown.
     */
    private void enterMultiSelectMode() {
        if (mMultiOperate == null) {
            mMultiOperate = new MultiOperateBar(this, mMultiOperateCallBack);
        }
        mContentList.setFootviewState(MyListView.FooterState.INVISIBLE);

        isMultiSelectMode = true;
        mListAdapter.setMultiSelectMode(true);
        if (mContextualUndoAdapter.isShowing()) {
            mContextualUndoAdapter.dismiss();
        }
        mContentList.setRefreshable(false);

        showOperateMenu();
        mContextualUndoAdapter.notifyDataSetChanged();
    }

    /**
     * Needs a prior enterMultiSelectMode, since only that creates mMultiOperate. It clears all
     * flags, restores pull refresh and the list's bottom margin, then shows the empty view if no
     * task rows remain. The footer is not restored here; the next touch scroll recomputes it.
     */
    public void quitMultiSelectMode() {
        Iterator<UserTask> iter = mListAdapter.getData().iterator();
        while (iter.hasNext()) {
            iter.next().selected = false;
        }

        mListAdapter.setMultiSelectMode(false);
        mContentList.setRefreshable(true);
        mMultiOperate.hide();

        setListViewBottomMargin(0);

        isMultiSelectMode = false;
        mContextualUndoAdapter.notifyDataSetChanged();

        checkEmpty();
    }

    /**
     * Reapplies the layout params after setting bottomMargin so the list picks up the new margin.
     */
    private void setListViewBottomMargin(int dp) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mContentList
                .getLayoutParams();
        params.bottomMargin = dp;
        mContentList.setLayoutParams(params);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves multi-select; only outside multi-select does the activity run
        // beforeFinish and close.
        if (isMultiSelectMode) {
            quitMultiSelectMode();
        } else {
            beforeFinish();
            finish();
        }
    }

    /**
     * Hook run before finish from both the header back button and system back; empty by default.
     */
    protected void beforeFinish() {

    }

    public enum SharePage {

        MINE, FOLLOW, UNFOLLOW;
    }

    /**
     * Opens LoginActivity with a top slide-in and slide-out transition; reached when the adapter
     * state is 1.
     */
    private void requestLogin() {
        Intent intent = new Intent(ShareListActivity.this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.translate_between_interface_top_in,
                R.anim.translate_between_interface_top_out);
    }

    @Override
    public boolean netWorkFilter() {
        boolean ok = true;
        if (!ToastUtil.isNetworkAvailable()) {
            ToastUtil.showToast(this, getString(R.string.has_no_using_network), Toast.LENGTH_LONG);
            ok = false;
        }
        return ok;
    }
}
