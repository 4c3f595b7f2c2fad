package com.cyvolio.cloud.frame.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.member.login.FlagListener;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.NetworkListener;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.model.protocol.friendresource.FriendResources;
import com.cyvolio.cloud.model.protocol.friendresource.ResourceCallback;
import com.cyvolio.cloud.model.protocol.friendresource.ResourceListPage;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.task.ThunderTask;

import java.util.List;

/**
 * Friends tab. It shows one of these at a time: the login prompt, the invite state, loading, the
 * network error or the pull-to-refresh list.
 */
public class FriendFragment extends BaseFragment {

    /** 调试标签 */
    private final String logTag = "friend-FriendFragment";

    /** 好友资源：请求时间 */
    long requestTime;
    /** 好友资源分页页码 */
    int pageNo = 0;
    /** 好友资源：返回结果 */
    ResourceListPage listData;
    /** 重试 */
    private final int codeRetry = 3;
    /** 删除 */
    private final int codeDelete = 5;
    /** 接受申请 */
    private final int codeAccept = 6;
    /** 拒绝申请 */
    private final int codeReject = 7;
    /** 请求添加好友 */
    private final int codeAdd = 8;
    /** 请求解除好友 */
    private final int codeRemove = 9;

    //通知登陆监听器
    private NetworkListener loginListener;
    //通知登出监听器
    private FlagListener logoutListener;

    /** 点击监听 */
    private View.OnClickListener clickListener = new FriendClickListener(this);

    View loginPromptView;
    private View actionButton;
    private View actionHint;
    private View loginButton;
    private CheckBox agreeCheckBox;
    TextView tosLink;
    private View hintView;
    private TextView hintText;
    private View titleBar;
    View loadingView;
    View errorView;
    PullToRefreshListView friendListView;

    FriendGridAdapter adapter;

    boolean isPending = false;

    long lastRefreshTime;

    boolean isRefreshing = false;

    LoadMoreCallback adapterCallback = new FriendLoadMoreListener(this);

    private MessageListener contactObserver = new FriendMessageHandler(this);
    WeakListenerHandler contactSyncer = new WeakListenerHandler(contactObserver);

    /**
     * Always restarts from page 0 with load-more off. The spinner appears only when nothing was
     * loaded yet, so a pull-to-refresh keeps the old list visible. listData is cleared so the next
     * page appended becomes the whole list.
     */
    final void loadFriendList() {
        pageNo = 0;
        adapter.setHasMore(false);
        if (!NetworkUtil.isNetworkConnected(BrothersApplication.getInstance()
                .getApplicationContext())) {
            // Offline clears the data too, so the next onResume treats the list as never loaded.
            listData = null;
            showNetworkError();
        } else {
            if (listData == null) {
                showLoading();
            }
            listData = null;
            requestTime = System.currentTimeMillis();
            new StringBuilder("getFRList time=").append(requestTime).append(",pageNo=").append(pageNo);
            FriendResources.getFriendResourceList(pageNo, requestCallback);
        }
    }

    ResourceCallback requestCallback = new FriendListRequestCallback(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The root is inflated and wired only once. Later calls reuse it and only detach it; the
        // login listeners are added once and removed in onDestroy.
        if (mPageRoot == null) {
            mPageRoot = (ViewGroup) inflater.inflate(R.layout.app_fragment_friend, container, false);

            loadingView = findViewById(R.id.app_progress);

            View titleContainer = findViewById(R.id.app_friend_empty_titlebar);
            titleBar = titleContainer.findViewById(R.id.app_title);
            loginPromptView = findViewById(R.id.app_empty_title_container);

            actionButton = loginPromptView.findViewById(R.id.app_empty_hint2);
            actionHint = loginPromptView.findViewById(R.id.app_empty_hint1);
            agreeCheckBox = (CheckBox) loginPromptView.findViewById(R.id.app_empty_tos1);
            tosLink = (TextView) loginPromptView.findViewById(R.id.app_empty_tos2);
            loginButton = loginPromptView.findViewById(R.id.app_empty_login);

            hintView = findViewById(R.id.app_empty_text);
            hintText = (TextView) hintView.findViewById(R.id.app_empty_tag);

            SpannableStringBuilder builder = new SpannableStringBuilder(BrothersApplication
                    .getInstance().getString(R.string.app_friend_hint));
            int color = BrothersApplication.getInstance().getResources()
                    .getColor(R.color.app_invite_state_1);
            // Offsets 5 to 9 and 11 to 14 are character positions in app_friend_hint. Editing that
            // string means updating them, and a string shorter than 14 characters makes setSpan
            // throw.
            builder.setSpan(new ForegroundColorSpan(color), 5, 9,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(color), 11, 14,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hintText.setText(builder);

            titleBar.setOnClickListener(clickListener);
            titleBar.setVisibility(View.GONE);
            ((TextView) titleContainer.findViewById(R.id.app_text)).setText(R.string.app_friend);
            loginButton.setOnClickListener(clickListener);
            actionButton.setOnClickListener(clickListener);
            tosLink.setOnClickListener(clickListener);
            agreeCheckBox.setOnCheckedChangeListener(new CheckedColorListener(this));
            loadingView.setOnClickListener(clickListener);

            friendListView = (PullToRefreshListView) findViewById(R.id.app_common_listView);
            errorView = findViewById(R.id.app_common_error);
            findViewById(R.id.app_common_error_retry).setOnClickListener(clickListener);
            adapter = new FriendGridAdapter((BaseActivity) getActivity());
            adapter.setLoadMoreListener(adapterCallback);
            friendListView.setAdapter(adapter);
            friendListView.setOnScrollListener(adapter.dataObserver);

            friendListView.setOnRefreshListener(new PullRefreshListener(this));
            // 设置只支持向下拉
            friendListView.setMode(Mode.PULL_FROM_START);
            // 设置下拉刷新提示文字
            ILoadingLayout loadingLabels = friendListView.getLoadingLayoutProxy();
            loadingLabels.setPullLabel(getString(R.string.app_pull_to_refresh_pull_label));
            loadingLabels.setRefreshingLabel(getString(R.string.app_pull_to_refresh_refresh_label));
            loadingLabels.setReleaseLabel(getString(R.string.app_pull_to_refresh_release_label));
        }
        // 从原父布局中移除，以便重新添加
        ViewParent parent = mPageRoot.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mPageRoot);
        }
        if (loginListener == null) {
            loginListener = new FriendLoginListener(this);
            LoginManager.getInstance().addNetworkListener(loginListener);
        }
        if (logoutListener == null) {
            logoutListener = new FriendLoginDoneListener(this);
            LoginManager.getInstance().addFlagListener(logoutListener);
        }
        return mPageRoot;
    }

    @Override
    public void onDestroy() {
        LoginManager.getInstance().removeNetworkListener(loginListener);
        LoginManager.getInstance().removeFlagListener(logoutListener);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * With the friend switch on and logged in, the friend state is read from cache or network.
     * With the switch on and logged out, the list is loaded only if none is held. With the switch
     * off, the invite state or the login prompt is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean friendSwitch = FriendListHelper.getInstance().getFriendSwitch(getApplicationContext());
        if (friendSwitch) {
            boolean isLogin = LoginManager.getInstance().isLoggedIn();
            new StringBuilder("refreshView friendSwith=").append(friendSwitch).append(",isLogged=").append(isLogin);
            // 已登录时获取好友状态：本地缓存有效则直接使用，否则从网络获取
            if (isLogin) {
                String userId = FriendListHelper.getInstance().getSelfUserId();
                // An empty self user id skips the state lookup entirely.
                if (!userId.equals("")) {
                    FriendListHelper helper = FriendListHelper.getInstance();
                    Context context = mActivity;
                    FriendStateListener stateListener = new FriendStateDisplayListener(this);
                    new StringBuilder("getFriendState userId=").append(userId);
                    boolean savedState = context.getSharedPreferences("friend", 0).getBoolean("friend_state", false);
                    new StringBuilder("getFriendStateFromSP state=").append(savedState);
                    String savedUserId = context.getSharedPreferences("friend", 0).getString("friend_user_id", "-1");
                    new StringBuilder("getFriendUserIdFromSP userId=").append(savedUserId);
                    // The cached state is used only when it belongs to the current user, the
                    // stored id is not a placeholder ("0", the default "-1" or empty), and the
                    // state is true. A false cached state always goes to the network.
                    if (savedUserId.equals(userId) && !savedUserId.equals("0") && !savedUserId.equals("-1")
                            && !savedUserId.equals("") && savedState) {
                        // Code 0 marks success, the same code the network path passes.
                        stateListener.onFriendState(0, savedState);
                    } else {
                        new StringBuilder("getFriendSateFromNet userId=").append(userId);
                        FriendResources.getFriendState(new FriendStateCallback(helper, stateListener, context, userId));
                    }
                }
            } else if (listData == null) {
                loadFriendList();
                FriendListHelper.getInstance();
                // 本地没有 peer id 时上传通讯录
                if (getApplicationContext().getSharedPreferences("friend", 0).getString("friend_peer_id", "")
                        .equals("")) {
                    if (NetworkUtil.isNetworkConnected(BrothersApplication
                            .getInstance().getApplicationContext())) {
                        new ContactSyncThread(this).start();
                    } else {
                        FriendListHelper.getInstance().saveNeedPostContactListAgain(getApplicationContext());
                    }
                }
            }
        } else {
            boolean isLogin = LoginManager.getInstance().isLoggedIn();
            if (isLogin) {
                showInviteState();
            } else {
                loginPromptView.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                friendListView.setVisibility(View.GONE);
            }
        }
    }

    final void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        friendListView.setVisibility(View.GONE);
        loginPromptView.setVisibility(View.GONE);
    }

    /**
     * isPending swaps the prompt for the spinner. The login button is always hidden because this
     * state is shown only to logged-in users.
     */
    final void showInviteState() {
        if (isPending) {
            loadingView.setVisibility(View.VISIBLE);
            loginPromptView.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            actionHint.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            loginPromptView.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            actionHint.setVisibility(View.VISIBLE);
        }
        loginButton.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        friendListView.setVisibility(View.GONE);
    }

    /**
     * Leaves errorView and the list at their current visibility.
     */
    final void showEmptyHint() {
        hintView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        loginPromptView.setVisibility(View.GONE);
    }

    /**
     * Connectivity is checked again here: when connected, the error means no resources came back,
     * and a different text and image are shown.
     */
    final void showNetworkError() {
        errorView.setVisibility(View.VISIBLE);
        if (NetworkUtil.isNetworkConnected(BrothersApplication.getInstance()
                .getApplicationContext())) {
            ((TextView) errorView.findViewById(R.id.app_common_error_text))
                    .setText(R.string.app_network_open);
            ((ImageView) errorView.findViewById(R.id.app_common_error_img))
                    .setImageResource(R.drawable.app_common_tips_no_resource);
        } else {
            ((TextView) errorView.findViewById(R.id.app_common_error_text))
                    .setText(R.string.app_network_unopen);
            ((ImageView) errorView.findViewById(R.id.app_common_error_img))
                    .setImageResource(R.drawable.app_common_tips_no_network);
        }
        loadingView.setVisibility(View.GONE);
        friendListView.setVisibility(View.GONE);
        loginPromptView.setVisibility(View.GONE);
    }

    static void showList(FriendFragment fragment) {
        fragment.friendListView.setVisibility(View.VISIBLE);
        fragment.loadingView.setVisibility(View.GONE);
        fragment.errorView.setVisibility(View.GONE);
        fragment.loginPromptView.setVisibility(View.GONE);
    }

    /**
     * message.obj must be a TaskInfo, and it must be non-null when the activity is a ThunderTask,
     * because its task id is read.
     */
    static void handleTaskMessage(FriendFragment fragment, Message message) {
        TaskInfo info = (TaskInfo) message.obj;
        if (fragment.mActivity instanceof ThunderTask) {
            ((ThunderTask) fragment.mActivity).handleTaskOperator(message.what, message.arg1, info.mTaskId, info);
        }
    }

    /** 合并新一页的好友资源 */
    static void appendListData(FriendFragment fragment, ResourceListPage page) {
        // A null page is ignored. The first page is kept as the list object itself. Once a list is
        // held, later pages must have non-null resources, or addAll throws.
        if (page != null) {
            if (fragment.listData == null) {
                fragment.listData = page;
            } else if (fragment.listData.items == null) {
                fragment.listData.items = page.items;
            } else {
                fragment.listData.items.addAll(page.items);
            }
        }
    }

    static void onContactListLoaded(FriendFragment fragment, List<?> list) {
        // Acts only while the host is an active MainTabActivity. A non-empty list opens
        // FriendListActivity; a null or empty one shows the empty hint. Each branch reports its
        // own stat.
        if (fragment.mActivity instanceof MainTabActivity && ((MainTabActivity) fragment.mActivity).isActive()) {
            if (list != null && !list.isEmpty()) {
                new StringBuilder("contact list size=").append(list.size());
                StatReporter2.reportContactListFound(LoginManager.getInstance().getUserId());
                Intent intent = new Intent();
                intent.setClass(BrothersApplication.getInstance(), FriendListActivity.class);
                fragment.startActivity(intent);
            } else {
                fragment.showEmptyHint();
                StatReporter2.reportContactListEmpty(LoginManager.getInstance().getUserId());
            }
        }
    }

    /**
     * After this, the next logged-out onResume fetches page 0 again.
     */
    static void resetListData(FriendFragment fragment) {
        fragment.listData = null;
        fragment.pageNo = 0;
    }

    static void postContactListIfNeeded(FriendFragment fragment) {
        FriendListHelper.getInstance();
        boolean needPostAgain = fragment.getApplicationContext().getSharedPreferences("friend", 0)
                .getBoolean("friend_need_post_again", false);
        new StringBuilder("needPostContactListAgain again=").append(needPostAgain);
        // The upload is retried only when the flag is set and the network is up; otherwise the
        // flag stays for a later call.
        if (needPostAgain && NetworkUtil.isNetworkConnected(BrothersApplication.getInstance().getApplicationContext())) {
            new ContactRepostThread(fragment).start();
        }
    }

    static void showRefreshedList(FriendFragment fragment) {
        fragment.friendListView.setVisibility(View.VISIBLE);
        fragment.loadingView.setVisibility(View.GONE);
        fragment.errorView.setVisibility(View.GONE);
        fragment.loginPromptView.setVisibility(View.GONE);
    }

}
