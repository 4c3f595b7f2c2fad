/*
 * Shows a paged list of groups under a header list of hot groups, and lets the user join or quit
 * each one. onCreateView builds the views once and calls refreshGroups; its reply, handled in
 * onHotGroupsLoaded, always chains into loadGroupList(0), and later pages come from loadMore using
 * the current list size as the offset. Join and quit go through sendGroupAction, with the item
 * kept in pendingHolder and pendingGroup so that onGroupOperated and onStatusChanged can finish
 * the step. The loading flag is shared by both fetches, so only one list or hot-group fetch runs
 * at a time. AdManager membership decides which of the join and quit buttons refreshItemStates
 * shows.
 */
package com.cyvolio.cloud.resourcegroup;

import android.os.Bundle;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.ListItemViews;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.commonview.dialog.ConfirmDialog;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.StatusListener;
import com.cyvolio.cloud.model.protocol.group3.AdChangeListener;
import com.cyvolio.cloud.model.protocol.group3.AdManager;
import com.cyvolio.cloud.model.protocol.group3.GroupInfo;
import com.cyvolio.cloud.model.protocol.group3.GroupUtils;
import com.cyvolio.cloud.model.protocol.group.CreateGroupListener;
import com.cyvolio.cloud.model.protocol.group.CreateGroupRequest;
import com.cyvolio.cloud.model.protocol.group.GroupListParser;
import com.cyvolio.cloud.model.protocol.group.GroupListResult;
import com.cyvolio.cloud.model.protocol.group.HotGroupRequest;
import com.cyvolio.cloud.model.protocol.group2.GroupOperaRequest;
import com.cyvolio.cloud.model.protocol.group2.GroupOperaResult;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupListFragment extends BaseFragment implements StatusListener, AdChangeListener {
    private DisplayImageOptions displayOptions;
    ImageLoader imageLoader;

    private String sessionId;

    View emptyView;

    View errorView;
    private View retryButton;

    private View titleBar;

    private View loadingView;

    // 主体列表, 头部为 headerLayout
    ListView groupListView;
    GroupListAdapter groupAdapter;
    View footerView;
    TextView footerText;
    View footerProgress;

    // 头部列表view
    LinearLayout headerLayout;
    private ListView headerList;
    GroupListAdapter headerAdapter;

    SparseIntArray positionStates = new SparseIntArray();

    // 头部列表数据集
    List<GroupInfo> headerGroups = new ArrayList<GroupInfo>();
    // 主体列表数据集
    List<GroupInfo> groups = new ArrayList<GroupInfo>();
    // toggle on/off view集合
    List<View> toggleViews = new ArrayList<View>();
    // groupId: viewHolder
    Map<Long, GroupViewHolder> holderById = new HashMap<Long, GroupViewHolder>();

    // 主体列表 adapter 类型
    private static final int TYPE_GROUP_LIST = 1;
    // 头部列表 adapter 类型
    private static final int TYPE_HEADER_LIST = 2;

    // 当前操作的条目及群组, 登录完成后据此继续操作
    GroupViewHolder pendingHolder;
    /**
     * Read by sendGroupAction, onGroupOperated and onStatusChanged, so both must be set to the
     * tapped item before a join or quit is sent; onGroupOperated uses them when the reply arrives.
     */
    GroupInfo pendingGroup;
    // 最近一次成功操作: 1 加入, 2 退出
    int pendingAction = 0;

    ConfirmDialog progressDialog = null;

    // 是否尚未给主体列表设置 adapter
    boolean adapterPending = true;
    // 加载状态
    boolean loading = false;

    /**
     * Set from response.isEnd == 1; loadMore treats true as the end of the list. With isEnd 1, the
     * next scroll to the bottom shows the "no more" toast instead of fetching.
     */
    boolean hasMore;

    /**
     * Makes loadMore remove the footer and show the "no more" toast only once.
     */
    boolean noMoreShown = false;
    /**
     * True between onResume and onPause; onAdChanged only shows its join toast while this is true.
     */
    private boolean resumed = true;

    private View.OnClickListener clickListener = new GroupListClickListener(this);
    private MessageListener requestListener = new GroupListMessageHandler(this);
    /**
     * Every request this fragment sends is given responseHandler, which is built around
     * requestListener.
     */
    private WeakListenerHandler responseHandler = new WeakListenerHandler(requestListener);


    /**
     * 为条目绑定点击事件
     */
    private void bindItemClicks(final GroupViewHolder holder, final GroupInfo group) {
        // New listener objects are made on each call and replace the old ones, so a reused holder
        // always acts on the group passed in; refreshItemStates calls this on every refresh.
        holder.panel.setOnClickListener(new GroupItemClickListener(this, group));
        holder.joinButton.setOnClickListener(new JoinClickListener(this, holder, group));
        holder.quitButton.setOnClickListener(new QuitClickListener(this, holder, group));
    }

    /**
     * Static entry point that lets other classes in the package rebind an item's clicks.
     */
    static void applyItemClicks(GroupListFragment fragment, GroupViewHolder holder, GroupInfo group) {
        fragment.bindItemClicks(holder, group);
    }

    static void displayImage(GroupListFragment fragment, String url, ImageView view) {
        // Options are read from the host activity on each call; the call fails if the fragment is
        // not attached to a BaseActivity.
        DisplayImageOptions options = ((BaseActivity) fragment.getActivity()).options;
        fragment.imageLoader.displayImage(url, view, options);
    }


    /**
     * 发出 加入/退出 群组的请求.
     */
    final boolean sendGroupAction(long id, int operation, GroupViewHolder holder) {
        // When offline, the user gets a toast and false, and no button or progress state changes.
        if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
            ToastType toastType = ToastType.XLTOAST_TYPE_NORMAL;
            ToastUtil.showNormal(BrothersApplication.instance, BrothersApplication.getInstance()
                    .getString(R.string.no_network));
            return false;
        }

        // 群主不能退出自己的群
        if (LoginManager.getInstance().isLoggedIn() && LoginManager.getInstance().getUserId() == pendingGroup.groupHostId
                && operation == 2) {
            // A logged-in user whose id equals pendingGroup.groupHostId gets false for operation 2
            // (quit), with no toast and no UI change.
            return false;
        }

        // The progress view replaces both buttons until onGroupOperated hides it and
        // refreshItemStates sets the buttons again.
        holder.progressView.setVisibility(View.VISIBLE);
        holder.joinButton.setVisibility(View.INVISIBLE);
        holder.quitButton.setVisibility(View.INVISIBLE);

        // The reply is posted to responseHandler; the int that operate returns is not used here.
        new GroupOperaRequest(responseHandler, sessionId).operate(id, operation);

        return true;
    }

    final void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    final void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Only hides the error view; it does not touch emptyView or the loading view.
     */
    static void hideErrorView(GroupListFragment fragment) {
        if (fragment.errorView.getVisibility() == View.VISIBLE) {
            fragment.errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses errorView with the empty-list image and text. The visibility check keeps a network
     * error that is already shown, so its image and message are not replaced.
     */
    final void showEmptyState() {
        // 不要覆盖出错状态及相关提示
        if (errorView.getVisibility() != View.VISIBLE) {
            errorView.setVisibility(View.VISIBLE);

            ImageView imageView = (ImageView) findViewById(R.id.error_image);
            TextView textView = (TextView) findViewById(R.id.error_text);
            imageView.setImageResource(R.drawable.groups_default_image);
            textView.setText(R.string.group_fragment_empty_error_msg);
        }
    }

    /**
     * Same view as showEmptyState but with the network-error image and text; an error that is
     * already visible is left unchanged.
     */
    private void showNetworkError() {
        // 不要覆盖已出错状态
        if (errorView.getVisibility() != View.VISIBLE) {
            // 显示出错界面
            errorView.setVisibility(View.VISIBLE);

            ImageView imageView = (ImageView) findViewById(R.id.error_image);
            TextView textView = (TextView) findViewById(R.id.error_text);
            imageView.setImageResource(R.drawable.groups_network_error_image);
            textView.setText(R.string.group_fragment_net_error_msg);
        }
    }

    /**
     * 发起刷新头部群组数据的请求, 完成后再加载主体列表.
     */
    final void refreshGroups() {
        // The offline path returns before loading is set, so a later retry can still start a
        // fetch.
        if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
            hideLoading();
            showNetworkError();

            return;
        }

        // 加载中不再执行
        if (loading) {
            return;
        }
        // Set before sending and cleared only in onHotGroupsLoaded, which blocks repeated
        // refreshes while the request is pending.
        loading = true;

        new HotGroupRequest(responseHandler, sessionId).fetchHotGroups();
    }

    // 头部群组数据返回
    static void onHotGroupsLoaded(GroupListFragment fragment, Message message) {
        // The header list is replaced only when arg1 is 0, obj is present, returnCode is 0 or 1000
        // and the list is non-empty; otherwise the previous header groups stay.
        if (message.arg1 == 0 && message.obj != null) {
            GroupListResult response = (GroupListResult) message.obj;
            boolean empty = response.groupList == null || response.groupList.size() == 0;
            if ((response.returnCode == 0 || response.returnCode == 1000) && !empty) {
                fragment.headerGroups.clear();
                fragment.headerGroups.addAll(response.groupList);
            }
        }
        // loading must be cleared first, because loadGroupList returns at once while it is true.
        // The main list is requested even when the hot-group fetch failed.
        fragment.loading = false;
        fragment.loadGroupList(0);
    }


    private void loadGroupList(final int offset) {
        if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
            // Offline with nothing loaded shows the full-screen network error. With items already
            // shown, the footer spinner is removed and a toast is shown instead; loading is left
            // false in both cases.
            if (groups.size() == 0) {
                hideLoading();
                showNetworkError();
            } else {
                if (groupListView.getFooterViewsCount() > 0) {
                    groupListView.removeFooterView(footerView);
                }

                ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
                ToastUtil.showAlarm(BrothersApplication.instance,
                        BrothersApplication.getInstance().getString(R.string.group_no_net));
            }

            return;
        }

        // 加载中不再执行
        if (loading) {
            return;
        }

        loading = true;

        CreateGroupRequest request = new CreateGroupRequest(responseHandler, sessionId);
        StringBuilder sb = new StringBuilder();
        // The query asks for a page of 20 groups starting at offset. For example, offset 40 sends
        // indexFrom=40&num=20 for items 40 to 59.
        sb.append("http://resgroup.m.vendor.example/cgi-bin/queryGroupList?")
                        .append(GroupUtils.buildCommonParams())
                        .append("&userID=").append(LoginManager.getInstance().getUserId())
                        .append("&indexFrom=").append(offset)
                        .append("&num=").append(20);
        String uri = sb.toString();
        HttpRequest httpRequest = new HttpRequest(uri, "GET",
                new GroupListParser(), 10000,
                10000);
        // The CreateGroupRequest carries the HTTP request and is what RequestQueue receives, so
        // the callback and the queued request are wired to each other before the add.
        httpRequest.setCallback(new CreateGroupListener(request));
        request.httpRequest = httpRequest;
        RequestQueue.getInstance().add(request);
    }

    // 主体列表数据返回
    static void onGroupListLoaded(GroupListFragment fragment, Message message) {
        // The footer is hidden whatever the outcome; hideLoading and clearing loading at the end
        // run on every path.
        fragment.footerView.setVisibility(View.GONE);
        if (message.arg1 == 0 && message.obj != null) {
            GroupListResult response = (GroupListResult) message.obj;
            if (response.returnCode == 0) {
                fragment.hasMore = response.isEnd == 1;
                boolean empty = response.groupList == null || response.groupList.size() == 0;
                // An empty first page shows emptyView. An empty later page falls through to the
                // else branch and only refreshes the adapters.
                if (fragment.groups.size() == 0 && empty) {
                    if (fragment.emptyView.getVisibility() != View.VISIBLE) {
                        fragment.emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The adapter is attached on the first page with data. The header is added
                    // before setAdapter, which older ListView versions require, and only if hot
                    // groups are already loaded at that point.
                    if (fragment.adapterPending) {
                        if (!fragment.headerGroups.isEmpty()) {
                            fragment.groupListView.addHeaderView(fragment.headerLayout);
                        }
                        fragment.adapterPending = false;
                        fragment.groupListView.setAdapter(fragment.groupAdapter);
                    }
                    List<GroupInfo> newGroups = response.groupList;
                    if (newGroups != null && newGroups.size() > 0) {
                        // Groups already present by groupId are skipped. For example, if groups
                        // holds ids 1 and 2 and the page returns 2 and 3, groups becomes 1, 2, 3.
                        for (GroupInfo group : newGroups) {
                            // 跳过已存在的群组
                            boolean exists = false;
                            if (fragment.groups != null && fragment.groups.size() > 0) {
                                for (GroupInfo existing : fragment.groups) {
                                    if (existing.groupId == group.groupId) {
                                        exists = true;
                                        break;
                                    }
                                }
                            }
                            if (!exists) {
                                fragment.groups.add(group);
                            }
                        }
                    }
                    // Both adapters are notified, since onHotGroupsLoaded may have changed
                    // headerGroups before this page.
                    fragment.groupAdapter.notifyDataSetChanged();
                    fragment.headerAdapter.notifyDataSetChanged();
                }
            } else if (fragment.groups.size() > 0) {
                // A failure code with items already shown keeps the list and shows a toast; with
                // nothing shown, the empty state appears.
                ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
                ToastUtil.showAlarm(BrothersApplication.instance,
                        BrothersApplication.getInstance().getString(R.string.group_list_load_failed));
            } else {
                fragment.showEmptyState();
            }
        } else if (fragment.groups.size() > 0) {
            ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
            ToastUtil.showAlarm(BrothersApplication.instance,
                    BrothersApplication.getInstance().getString(R.string.group_list_load_failed));
        } else {
            fragment.showEmptyState();
        }
        fragment.hideLoading();
        fragment.loading = false;
    }

    // 滚动到底部: 加载下一页或提示没有更多
    static void loadMore(GroupListFragment fragment) {
        // hasMore true means the server reported the end of the list, so the footer goes away and
        // the toast is shown once.
        if (fragment.hasMore) {
            if (!fragment.noMoreShown) {
                fragment.noMoreShown = true;
                fragment.groupListView.removeFooterView(fragment.footerView);
                ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
                ToastUtil.showAlarm(BrothersApplication.instance,
                        BrothersApplication.getInstance().getString(R.string.group_list_no_more));
            }
        } else {
            // The footer is added again if the offline path removed it, shown with its spinner,
            // and the next page starts at groups.size(); with 20 groups loaded, the next offset is
            // 20.
            if (fragment.groupListView.getFooterViewsCount() == 0) {
                fragment.groupListView.addFooterView(fragment.footerView);
            }
            fragment.footerView.setVisibility(View.VISIBLE);
            fragment.footerProgress.setVisibility(View.VISIBLE);
            fragment.footerText.setText(R.string.group_list_loading_more);
            fragment.loadGroupList(fragment.groups.size());
        }
    }

    // 加入/退出 群组请求返回
    static void onGroupOperated(GroupListFragment fragment, Message message) {
        // A failed transport (arg1 not 0 or no obj) and any unknown returnCode both end in the
        // generic failure toast.
        if (message.arg1 == 0 && message.obj != null) {
            GroupOperaResult response = (GroupOperaResult) message.obj;
            if (response.returnCode == 0) {
                // For operaType 1 (join), memberStatus 1 means success and 0 means failure. For
                // operaType 2 (quit), memberStatus 0 means success and 1 means failure.
                if (response.operaType == 1) {
                    if (response.memberStatus == 0) {
                        ToastType toastType = ToastType.XLTOAST_TYPE_NORMAL;
                        ToastUtil.showNormal(BrothersApplication.instance,
                                BrothersApplication.getInstance().getString(R.string.group_operate_failed));
                    } else if (response.memberStatus == 1) {
                        fragment.pendingAction = 1;
                        // AdManager records the membership that refreshItemStates and
                        // onStatusChanged read to choose the join or quit button.
                        AdManager.getInstance().addAd(fragment.pendingGroup.groupId);
                        ToastType toastType = ToastType.XLTOAST_TYPE_NORMAL;
                        ToastUtil.showNormal(BrothersApplication.instance,
                                BrothersApplication.getInstance().getString(R.string.group_join_succeed));
                        StatReporter2.reportGroupJoin(true, fragment.pendingGroup.groupId, System.currentTimeMillis());
                    }
                } else if (response.operaType == 2) {
                    if (response.memberStatus == 0) {
                        fragment.pendingAction = 2;
                        AdManager.getInstance().removeAd(fragment.pendingGroup.groupId);
                        ToastType toastType = ToastType.XLTOAST_TYPE_NORMAL;
                        ToastUtil.showNormal(BrothersApplication.instance,
                                BrothersApplication.getInstance().getString(R.string.group_quit_succeed));
                        StatReporter2.reportGroupJoin(false, fragment.pendingGroup.groupId, System.currentTimeMillis());
                    } else if (response.memberStatus == 1) {
                        ToastType toastType = ToastType.XLTOAST_TYPE_NORMAL;
                        ToastUtil.showNormal(BrothersApplication.instance,
                                BrothersApplication.getInstance().getString(R.string.group_operate_failed));
                    }
                }
            } else if (response.returnCode == 1002) {
                // returnCode 1002 is treated as already joined: the membership is recorded if
                // missing, so the item switches to its quit button.
                if (AdManager.getInstance().findAd(fragment.pendingGroup.groupId) == null) {
                    AdManager.getInstance().addAd(fragment.pendingGroup.groupId);
                }
                ToastType toastType = ToastType.XLTOAST_TYPE_NORMAL;
                ToastUtil.showNormal(BrothersApplication.instance,
                        BrothersApplication.getInstance().getString(R.string.group_already_joined));
            } else {
                ToastType toastType = ToastType.XLTOAST_TYPE_NORMAL;
                ToastUtil.showNormal(BrothersApplication.instance,
                        BrothersApplication.getInstance().getString(R.string.group_operate_failed));
            }
        } else {
            ToastType toastType = ToastType.XLTOAST_TYPE_NORMAL;
            ToastUtil.showNormal(BrothersApplication.instance,
                    BrothersApplication.getInstance().getString(R.string.group_operate_failed));
        }
        // Runs on every path and needs pendingHolder to be set. It hides that item's progress view
        // and redraws the list; refreshItemStates then sets join or quit for each tracked holder,
        // and toggles are enabled again.
        fragment.pendingHolder.progressView.setVisibility(View.INVISIBLE);
        fragment.groupAdapter.notifyDataSetChanged();
        fragment.refreshItemStates();
        fragment.setTogglesEnabled(true);
    }

    /**
     * Static setter that clears progressDialog and returns the cleared value.
     */
    static ConfirmDialog clearProgressDialog(GroupListFragment fragment) {
        fragment.progressDialog = null;
        return null;
    }

    /**
     * Static setter that resets pendingAction to 0 and returns the new value.
     */
    static int resetPendingAction(GroupListFragment fragment) {
        fragment.pendingAction = 0;
        return 0;
    }

    // 关闭旧对话框后显示新的确认对话框
    static void showConfirmDialog(GroupListFragment fragment) {
        // The existing dialog is closed before a new one is made; an exception while dismissing is
        // printed and ignored so the new dialog still appears.
        if (fragment.progressDialog != null) {
            try {
                if (fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.dismiss();
                }
                fragment.progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cancelling goes to GroupListCancelListener and the right button goes to
        // GroupListLoginDialogListener, both given this fragment.
        fragment.progressDialog = new ConfirmDialog(fragment.mActivity);
        fragment.progressDialog.setContent(BrothersApplication.getInstance().getString(R.string.group_dialog_message));
        fragment.progressDialog.setRightButtonText(BrothersApplication.getInstance().getString(R.string.group_dialog_confirm));
        fragment.progressDialog.setLeftButtonText(BrothersApplication.getInstance().getString(R.string.group_dialog_cancel));
        fragment.progressDialog.setOnCancelListener(new GroupListCancelListener(fragment));
        fragment.progressDialog.setRightButtonListener(new GroupListLoginDialogListener(fragment));
        fragment.progressDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 是否使用 独立单页面形式
        final boolean sigle = getArguments() != null && getArguments().getBoolean("single");

        // The views are built, and the first refresh started, only once per fragment instance;
        // later calls reuse mPageRoot with its loaded data.
        if (mPageRoot == null) {
            // new root ViewGroup
            mPageRoot = (ViewGroup) inflater.inflate(R.layout.group_list_fragment, container, false);

            // 独立使用自带 titlebar
            if (sigle) {
                // In single mode the fragment shows its own title bar, whose back button shares
                // clickListener with the retry button.
                titleBar = findViewById(R.id.top_bar);
                ListItemViews views = new ListItemViews(mPageRoot);
                views.backButton.setVisibility(View.VISIBLE);
                views.backButton.setImageResource(R.drawable.navigator_icon_back_selector);
                views.backButton.setOnClickListener(clickListener);
                views.titleText.setVisibility(View.VISIBLE);
                views.titleText.setText(R.string.group_fragment_title);
                titleBar.setVisibility(View.VISIBLE);
            }

            loadingView = findViewById(R.id.loading_view);

            emptyView = findViewById(R.id.group_list_empty);
            errorView = findViewById(R.id.group_list_error_parent);
            retryButton = errorView.findViewById(R.id.error_retry_button);
            retryButton.setOnClickListener(clickListener);

            // group list
            groupListView = (ListView) findViewById(R.id.group_list_view);
            // The scroll listener is the path to loadMore when the list reaches its end.
            groupListView.setOnScrollListener(new GroupListScrollListener(this));


            // 滚动到最后的提示View
            footerView = LayoutInflater.from(mActivity).inflate(R.layout.list_footer_progress, null);
            footerView.setVisibility(View.GONE);
            footerProgress = footerView.findViewById(R.id.load_more_progress);
            footerText = (TextView) footerView.findViewById(R.id.load_more_text);
            groupListView.addFooterView(footerView);
            groupAdapter = new GroupListAdapter(this, groups, TYPE_GROUP_LIST);

            // 头部列表
            headerLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.group_list_header, null);
            headerList = (ListView) headerLayout.findViewById(R.id.header_group);
            headerAdapter = new GroupListAdapter(this, headerGroups, TYPE_HEADER_LIST);
            headerList.setAdapter(headerAdapter);

            // The first fetch runs hot groups, then page 0 of the main list.
            showLoading();
            refreshGroups();
        }

        // The image loader and options come from the host BaseActivity and are fetched only while
        // either is missing.
        if (imageLoader == null || displayOptions == null) {
            imageLoader = ((BaseActivity) getActivity()).imageLoader;
            displayOptions = ((BaseActivity) getActivity()).options;
        }

        // Rebuilt on each view creation; every later hot-group, list and join/quit request uses
        // this value.
        sessionId = HotGroupRequest.buildSessionCookie();

        // A reused root may still be in its old container, and a view that has a parent cannot be
        // added again, so it is detached first.
        ViewParent parent = mPageRoot.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mPageRoot);
        }
        return mPageRoot;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onStart() {
        // Registered in onStart but removed only in onDestroy, so changes still arrive while the
        // fragment is stopped; resumed limits the toast to when it is resumed.
        AdManager.getInstance().addListener(this);
        super.onStart();
    }

    @Override
    public void onDestroy() {
        AdManager.getInstance().removeListener(this);
        super.onDestroy();
    }


    /**
     * 根据现有数据调整每项群组显示的 "加入-退出" 状态
     */
    final void refreshItemStates() {
        // 调整每项群组显示的 "加入"-"退出" 状态按钮.
        for (Long groupId : holderById.keySet()) {
            // Membership comes from AdManager for each tracked holder. The holder's group is
            // looked up in headerGroups by id, and its click listeners are rebound along with the
            // button state.
            final boolean joined = AdManager.getInstance().containsAd(groupId);

            GroupViewHolder holder = holderById.get(groupId);
            long id = groupId;
            GroupInfo group = null;

            for (GroupInfo i : headerGroups) {
                if (i.groupId == id) {
                    group = i;
                    break;
                }
            }

            // 加入
            if (joined) {
                showJoinedState(holder);
                bindItemClicks(holder, group);

            } else {
                showNotJoinedState(holder);
                bindItemClicks(holder, group);
            }
        }
    }

    /**
     * 显示处于 "加入" 的显示状态, 即 "退出" 按钮.
     */
    static void showJoinedState(final GroupViewHolder holder) {
        holder.joinButton.setVisibility(View.INVISIBLE);
        holder.quitButton.setVisibility(View.VISIBLE);
    }

    /**
     * 显示处于 "未加入" 的显示状态, 即 "加入" 按钮.
     */
    static void showNotJoinedState(final GroupViewHolder holder) {
        holder.joinButton.setVisibility(View.VISIBLE);
        holder.quitButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onStatusChanged(int status, int errorCode) {
        // 登录成功后继续处理之前点击的条目
        if (errorCode == 0 && pendingHolder != null && pendingGroup != null) {
            // 已加入
            if (AdManager.getInstance().containsAd(pendingGroup.groupId)) {
                // After a successful login, a group that is already a member just switches to the
                // quit button with a toast; otherwise a join (operation 1) is sent for the pending
                // item.
                showJoinedState(pendingHolder);
                ToastType toastType = ToastType.XLTOAST_TYPE_NORMAL;
                ToastUtil.showNormal(BrothersApplication.instance, BrothersApplication.getInstance()
                        .getString(R.string.group_already_joined));
            } else {
                // 尚未加入, 发起加入请求
                final long id = pendingGroup.groupId;
                LoginManager.getInstance().getUserId();
                sendGroupAction(id, 1, pendingHolder);
            }
        }
    }

    @Override
    public final void onAdChanged(int operation, long groupId) {
        // Only operation 1 shows a toast, and only while resumed; the list and button states are
        // refreshed for every change.
        if (resumed) {
            if (operation == 1) {
                ToastType toastType = ToastType.XLTOAST_TYPE_NORMAL;
                ToastUtil.showNormal(BrothersApplication.instance, BrothersApplication.getInstance().getString(
                        R.string.commonview_join_group_succeed));
            }
        }
        groupAdapter.notifyDataSetChanged();
        refreshItemStates();
    }

    public final void setTogglesEnabled(boolean enabled) {
        // Enables or disables every view in toggleViews; onGroupOperated calls this with true once
        // a join or quit reply has been handled.
        if (toggleViews.size() > 0) {
            for (View i : toggleViews) {
                i.setEnabled(enabled);
            }
        }
    }


}
