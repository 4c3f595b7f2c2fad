/*
 * Shows one resource group: a header with the group's name, icon, counts and join buttons, drawn
 * in both a list header and a fixed top panel, above a sortable, paged list of resources. Data
 * comes from a chain of HTTP requests queued on RequestQueue, each posting its result to
 * uiHandler. First the group info is fetched, unless the Intent already carries it. Then a page of
 * resources is fetched, then the marks for that page's ids, and handleMarkListResult merges those
 * marks into the rows and releases the isLoadingPage guard. Joining and quitting go through
 * GroupOperaRequest, and whether AdManager holds groupId decides which join button each panel
 * shows.
 */
package com.cyvolio.cloud.resourcegroup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.DownloadEntranceView;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.commonview.dialog.ConfirmDialog;
import com.cyvolio.cloud.util.HashUtil;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.frame.download.DownloadEntranceController;
import com.cyvolio.cloud.member.login.FlagListener;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.StatusListener;
import com.cyvolio.cloud.model.protocol.group3.AdChangeListener;
import com.cyvolio.cloud.model.protocol.group3.AdManager;
import com.cyvolio.cloud.model.protocol.group3.GroupInfo;
import com.cyvolio.cloud.model.protocol.group3.GroupUtils;
import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;
import com.cyvolio.cloud.model.protocol.group3.ResourceStats;
import com.cyvolio.cloud.model.protocol.group2.GroupOperaRequest;
import com.cyvolio.cloud.model.protocol.group2.GroupOperaResult;
import com.cyvolio.cloud.model.protocol.group.GroupActionListener;
import com.cyvolio.cloud.model.protocol.group.GroupActionRequest;
import com.cyvolio.cloud.model.protocol.group.GroupInfoParser;
import com.cyvolio.cloud.model.protocol.group.GroupInfoResult;
import com.cyvolio.cloud.model.protocol.group.MarkCommentRequest;
import com.cyvolio.cloud.model.protocol.group.query.MarkRequest;
import com.cyvolio.cloud.model.protocol.group.query.MarkResponseListener;
import com.cyvolio.cloud.model.protocol.group.resource.DeleteResourceListener;
import com.cyvolio.cloud.model.protocol.group.resource.DeleteResourceParser;
import com.cyvolio.cloud.model.protocol.group.resource.DeleteResourceRequest;
import com.cyvolio.cloud.model.protocol.group.resource.DeleteResourceResponse;
import com.cyvolio.cloud.model.protocol.i.group.GroupResourceListParser;
import com.cyvolio.cloud.model.protocol.i.group.GroupResourceListResult;
import com.cyvolio.cloud.model.protocol.group.resource.MarkParser;
import com.cyvolio.cloud.model.protocol.group.resource.MarkResponse;
import com.cyvolio.cloud.model.protocol.i.group.PendingRequest;
import com.cyvolio.cloud.model.protocol.i.group.PendingRequestResponseListener;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.task.ThunderTask;
import com.cyvolio.cloud.task.view.KeyLinearLayout;
import com.cyvolio.cloud.util.task.ActionManager;
import com.cyvolio.cloud.web.SearchResultBrowserActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源群Activity<br>
 * 包含资源群头部信息，以及可排序、分页加载的资源列表
 */
public class ResourceGroupActivity extends ThunderTask implements StatusListener, FlagListener,
		AdChangeListener {
	private static final String classTag = ResourceGroupActivity.class
			.getSimpleName();

	/**
	 * Sent as num on every resource query. Score order also uses it as the step between page
	 * offsets, so the second page asks for indexFrom 20.
	 */
	private static final int LOAD_SIZE = 20;

	static int SORT_COUNT = 4;

	/**
	 * These values are sent unchanged as the sortType query parameter. changeSortType starts a
	 * load only for SORT_TIME and SORT_SCORE, and showSortPopup highlights an item only for 0 and
	 * 1.
	 */
	static int SORT_TIME = 0;

	static int SORT_SCORE = 1;

	static int SORT_ALL = 2;

	static int SORT_NONE = 3;

	private View loadingView;
	private ImageView backButton;
	/**
	 * The sort popup is dropped below this view, and its size feeds the popup offsets in
	 * showSortPopup.
	 */
	View anchorView;
	private TextView titleView;

	/**
	 * Shared error panel. showLoadError, showNetworkError and the login branch of
	 * handleGroupInfoResult fill it only when it is not yet visible, so the first message shown
	 * stays until hideErrorView hides it.
	 */
	View errorView;
	private View retryButton;

	/**
	 * The header and top panels repeat the same fields. headerView is inflated and later added as
	 * a list header, while the top panel's views come from the activity layout under the same ids;
	 * bindGroupInfo and handleOperationResult write both.
	 */
	View headerView;
	private ImageView headerImage;
	TextView headerResourceCount;
	private TextView headerMemberCount;
	View headerJoinedView;
	View headerJoinedButton;
	ImageView headerJoinButton;
	View headerLoadingView;
	private TextView headerGroupName;
	private TextView headerGroupDesc;

	View contentView;
	private ImageView topImage;
	TextView topResourceCount;
	private TextView topMemberCount;
	View topJoinedView;
	View topJoinedButton;
	ImageView topJoinButton;
	View topLoadingView;
	private TextView topGroupName;
	private TextView topGroupDesc;

	View moreView;
	View placeholderView;

	ListView listView;

	View footerView;
	View footerContent;
	TextView footerText;

	Animation showAnimation;
	private Animation hideAnimation;

	/** 动画是否已开始 */
	boolean animationEnabled;

	float scrollOffset = 0.0F;

	/** 排序悬浮框 */
	PopupWindow popupWindow = null;
	/**
	 * Both are created together with the popup on its first show and reused afterwards.
	 */
	View sortDefaultItem = null;
	View sortOtherItem = null;

	List<Long> pendingIds = new ArrayList<>();

	/** 提示框 */
	ConfirmDialog confirmDialog = null;

	/**
	 * Started in onResume and stopped in onPause, so it only runs while the screen is in front.
	 */
	private DownloadEntranceController downloadEntranceHelper;
	DownloadEntranceView downloadEntranceView;

	/** 资源群数据 */
	GroupInfo groupInfo = null;

	/** 资源列表adapter */
	ResourceGroupAdapter adapter;
	/** 资源列表数据 */
	List<ResourceInfo> resourceList = new ArrayList<>();

	/** 是否第一次加载资源列表 */
	boolean isFirstLoad = true;

	/** 群id */
	long groupId;

	/**
	 * Set by markPendingAdd; onStatusChanged sends a join for it once and then clears it.
	 */
	boolean pendingAdd = false;

	/**
	 * Copied from groupInfo.resourceNum in bindGroupInfo before it is formatted for both panels.
	 */
	int resourceCount = 0;

	/**
	 * Set when the first page comes back empty with code 0, or when deleting removes the last row.
	 */
	boolean isListEmpty = false;
	/** 是否加载完毕 */
	boolean isAllLoaded = false;
	/** 是否已显示已加载完毕提示 */
	boolean noMoreShown = false;
	/**
	 * Set when a group info or resource list reply carries code 1000.
	 */
	boolean needLogin = false;

	/** 当前选择的资源 */
	ResourceInfo selectedResource = null;

	/**
	 * Guard for one page load at a time. It is set in loadResources and released in
	 * handleMarkListResult, or in handleResourceListResult when no mark query follows.
	 */
	boolean isLoadingPage = false;

	/**
	 * When set, the back key cancels the action stored under pendingRequestKey through
	 * ActionManager instead of leaving the page.
	 */
	private boolean isPendingRequest = false;

	boolean needsRefresh = true;

	long lastSyncTime;

	long lastLoadTime;

	/** 排序类型 */
	int sortType = SORT_TIME;

	/**
	 * Page counter for score order; loadMore turns it into the offset pageIndex * LOAD_SIZE.
	 */
	int pageIndex = 0;

	/** 是否为重新加载，结果需替换现有列表 */
	boolean isRefreshing;

	/**
	 * handleMarkViewResult selects this view when a mark reply reports 0.
	 */
	View markView;

	/**
	 * Cookie-style session string built once in onCreate and passed to every request object.
	 */
	String sessionParams;

	private View.OnClickListener clickListener = new ResourceGroupClickListener(this);

	/**
	 * Requests post their results to uiHandler, which passes each message on to this callback.
	 */
	private MessageListener requestCallback = new ResourceGroupMessageHandler(this);

	WeakListenerHandler uiHandler = new WeakListenerHandler(requestCallback);

	private String pendingRequestKey = null;

	/** 未登录时提示登录，否则弹出群操作确认框 */
	static void showGroupConfirmDialog(ResourceGroupActivity activity) {
		// Joining needs a login, so a guest gets the login dialog instead. Otherwise any open
		// dialog is dismissed first, so that confirmDialog only ever holds the dialog on screen.
		if (!LoginManager.getInstance().isLoggedIn()) {
			activity.showLoginDialog();
		} else {
			activity.dismissDialog();
			activity.confirmDialog = new ConfirmDialog(activity);
			activity.confirmDialog.setMessage(activity.getString(R.string.group_join_message));
			activity.confirmDialog.setConfirmText(activity.getString(R.string.group_join_confirm));
			activity.confirmDialog.setCancelText(activity.getString(R.string.btn_txt_cancel));
			activity.confirmDialog.setOnCancelListener(new JoinGroupCancelListener(activity));
			activity.confirmDialog.setOnConfirmListener(new JoinGroupConfirmListener(activity));
			activity.confirmDialog.show();
		}
	}

	/**
	 * 修改排序类型
	 * 
	 * @param type
	 */
	private void changeSortType(int type) {
		// The spinner goes up before the request, and sortType has to be stored before
		// loadResources reads it into the query.
		showLoading();
		sortType = type;
		if (sortType == SORT_TIME) {
			// Time order pages by cursor: -1 asks for the first page, and later pages pass the
			// last loaded resourceId (see loadMore).
			loadResources(-1);
		} else if (sortType == SORT_SCORE) {
			// Score order pages by offset, so the page counter restarts at 0.
			pageIndex = 0;
			loadResources(pageIndex);
		}
		// The reply is handled later on uiHandler, so setting the flag after the call still makes
		// handleResourceListResult clear the old rows instead of appending, and makes
		// handleMarkListResult scroll back to the top. For SORT_ALL or SORT_NONE no load starts,
		// but the flag is still set.
		isRefreshing = true;
	}

	/**
	 * 请求群信息
	 * 
	 * @param groupId
	 */
	private void requestGroupInfo(long groupId) {
		// Offline, no request is made: the spinner is hidden and the network error panel is shown.
		if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
			hideLoading();
			showNetworkError();
		} else {
			// The parsed GroupInfoResult is what handleGroupInfoResult expects in msg.obj.
			GroupActionRequest request = new GroupActionRequest(uiHandler,
					sessionParams);
			String url = null;
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("http://resgroup.host.example/cgi-bin/queryGroup?")
					.append(GroupUtils.buildCommonParams())
					.append("&groupID=").append(groupId);
			url = sBuilder.toString();
			// Connect and read timeouts are both 10 seconds (10 * 1000 ms), as on every request
			// built in this class.
			HttpRequest httpReq = new HttpRequest(url, "GET", null, null, null,
					new GroupInfoParser(), 10 * 1000, 10 * 1000);
			httpReq.setCallback(new GroupActionListener(request));
			request.httpRequest = httpReq;
			RequestQueue.getInstance().add(request);
		}
	}

	/**
	 * 根据id加载资源群
	 * 
	 * @param context
	 * @param groupId
	 * @param groupName
	 */
	public static void startWithGroupId(Context context, long groupId,
			String groupName) {
		// These keys, groupId and groupName, are the ones onCreate reads when no groupInfo extra
		// is present.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putLong("groupId", groupId);
		bundle.putString("groupName", groupName);
		intent.setClass(context, ResourceGroupActivity.class);

		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 根据群信息加载资源群
	 * 
	 * @param context
	 * @param groupInfo
	 */
	public static void startWithGroupInfo(Context context, GroupInfo groupInfo) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The whole GroupInfo travels serialized, so onCreate can draw the header at once and skip
		// the group info request.
		bundle.putSerializable("groupInfo", groupInfo);
		intent.setClass(context, ResourceGroupActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 处理新Intent
	 * 
	 * @param intent
	 */
	private void handleNewIntent(Intent intent) {
		// setIntent makes later getIntent calls, including the one in exitPage, see the newest
		// Intent.
		setIntent(intent);
		// Launches from a notification are reported with the tag and push type carried as extras;
		// the push type defaults to -1 when it is absent.
		if (getIntent().getBooleanExtra("key_is_from_notification", false)) {
			StatReporter2.reportStringCode(
					getIntent().getStringExtra("key_notification_tag"),
					getIntent().getIntExtra("key_push_type", -1));
		}
	}

	/**
	 * 填充群信息
	 * 
	 * @param groupInfo
	 */
	private void bindGroupInfo(GroupInfo groupInfo) {
		// A null group leaves every view as it is.
		if (groupInfo != null) {
			titleView.setText(groupInfo.groupName);
			loadImage(groupInfo.iconUrl, headerImage);
			// The resource count goes through GroupInfo.formatCount for both panels, while member
			// counts are shown as raw numbers.
			resourceCount = groupInfo.resourceNum;
			headerResourceCount.setText(GroupInfo
					.formatCount(resourceCount) + getString(R.string.resource));
			headerMemberCount.setText(groupInfo.memberNum + getString(R.string.person));
			headerGroupName.setText(groupInfo.groupHostName);
			headerGroupDesc.setText(groupInfo.groupIntroduction);
			
			loadImage(groupInfo.iconUrl, topImage);
			topResourceCount.setText(GroupInfo
					.formatCount(resourceCount) + getString(R.string.resource));
			topMemberCount.setText(groupInfo.memberNum + getString(R.string.person));
			topGroupName.setText(groupInfo.groupHostName);
			topGroupDesc.setText(groupInfo.groupIntroduction);
		}

	}

	/**
	 * Package-visible wrapper so same-package code can reach the private changeSortType.
	 */
	static void performChangeSortType(ResourceGroupActivity activity, int type) {
		activity.changeSortType(type);
	}

	/**
	 * Package-visible wrapper around the private requestGroupInfo.
	 */
	static void performRequestGroupInfo(ResourceGroupActivity activity, long groupId) {
		activity.requestGroupInfo(groupId);
	}

	/** 处理群信息请求结果 */
	static void handleGroupInfoResult(ResourceGroupActivity activity, Message msg) {
		boolean failed;
		// arg1 0 with a non-null obj means a parsed reply arrived; anything else shows the generic
		// load error.
		if (msg.arg1 == 0 && msg.obj != null) {
			GroupInfoResult response = (GroupInfoResult) msg.obj;
			// On code 0 the info is stored and bound, and then the first resource page is loaded
			// with the current sort. The spinner stays up for that load to hide.
			if (response.returnCode == 0) {
				activity.groupInfo = response.groupInfo;
				activity.bindGroupInfo(activity.groupInfo);
				activity.changeSortType(activity.sortType);
				activity.needsRefresh = true;
				failed = false;
			} else if (response.returnCode == 1000) {
				activity.needLogin = true;
				if (activity.errorView.getVisibility() != View.VISIBLE) {
					activity.errorView.setVisibility(View.VISIBLE);
					Button errorButton = (Button) activity.findViewById(R.id.layout_error_button);
					TextView errorRetry = (TextView) activity.findViewById(R.id.layout_error_retry);
					TextView errorDetail = (TextView) activity.findViewById(R.id.common_error_text_detail);
					errorButton.setVisibility(View.GONE);
					errorDetail.setTextSize(16.0F);
					errorDetail.setTextColor(activity.getResources().getColor(R.color.error_detail_text));
					errorRetry.setText(R.string.group_need_login);
					errorDetail.setText(R.string.group_need_login_detail);
				}
				failed = true;
			} else {
				activity.showLoadError();
				failed = true;
			}
		} else {
			activity.showLoadError();
			failed = true;
		}
		// Only failures hide the spinner here; on success it stays until the list or marks reply
		// arrives.
		if (failed) {
			activity.hideLoading();
		}
	}

	/** 处理任务操作消息 */
	static void handleTaskMessage(ResourceGroupActivity activity, Message msg, boolean success) {
		// msg.obj has to be a TaskInfo. In batch mode the outcome updates the batch dialog;
		// otherwise handleTaskOperator gets the message's what and arg1.
		TaskInfo taskInfo = (TaskInfo) msg.obj;
		if (activity.isBatch()) {
			activity.updateBatchDialog(success, msg.arg1, taskInfo.mTaskId, taskInfo.mFileName);
		} else {
			activity.handleTaskOperator(msg.what, msg.arg1, taskInfo.mTaskId, taskInfo);
		}
	}

	/** 请求删除群资源 */
	static void requestDeleteResource(ResourceGroupActivity activity, ResourceInfo resource) {
		// Offline, the only effect is a toast; the list and the spinner stay as they are.
		if (!NetworkUtil.isNetworkConnected(activity.getApplicationContext())) {
			ToastUtil.show(activity, activity.getString(R.string.toast_no_network_message));
		} else {
			activity.showLoading();
			DeleteResourceRequest request = new DeleteResourceRequest(activity.uiHandler,
					activity.sessionParams);
			long id = activity.groupId;
			long resourceId = resource.resourceId;
			StringBuilder sBuilder = new StringBuilder();
			// paramsBuilder and sBuilder are the same builder, so appending the sign below extends
			// the URL already built. The timeStamp makes each signed query differ.
			StringBuilder paramsBuilder = sBuilder.append("http://resgroup.host.example/cgi-bin/delResource?")
					.append(GroupUtils.buildCommonParams()).append("&userID=")
					.append(LoginManager.getInstance().getUserId()).append("&groupID=").append(id)
					.append("&resourceID=").append(resourceId).append("&sessionID=")
					.append(LoginManager.getInstance().getSessionId()).append("&clientOperationID=40&timeStamp=")
					.append(System.currentTimeMillis());
			String unsignedUrl = sBuilder.toString();
			// 以问号后的参数串加密钥生成签名
			paramsBuilder.append("&sign=" + HashUtil.hash(unsignedUrl.substring(unsignedUrl.indexOf("?") + 1) + "&SIGN_SECRET_PLACEHOLDER"));
			// url is taken only after the sign has been appended, so the sent query carries it.
			String url = sBuilder.toString();
			HttpRequest httpReq = new HttpRequest(url, "GET", null, null, null,
					new DeleteResourceParser(), 10 * 1000, 10 * 1000);
			httpReq.setCallback(new DeleteResourceListener(request));
			request.httpRequest = httpReq;
			RequestQueue.getInstance().add(request);
		}
	}

	/**
	 * 加载资源列表
	 * 
	 * @param indexFrom
	 *            资源索引
	 */
	final void loadResources(long indexFrom) {
		// Offline with nothing loaded, the full-screen network error is shown. With rows already
		// on screen, only the loading footer is hidden and a toast raised, which keeps the list
		// usable.
		if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
			if (resourceList.size() == 0) {
				hideLoading();
				showNetworkError();
			} else {
				footerView.setVisibility(View.GONE);
				ToastUtil.showAlarm(this,
						getString(R.string.toast_no_network_message));
			}
		} else if(!isLoadingPage){
			// While a page request is in flight, further calls are dropped. The flag is cleared
			// in handleMarkListResult after the follow-up mark request returns, or earlier when
			// no mark request is sent.
			isLoadingPage = true;
			
			PendingRequest request = new PendingRequest(uiHandler, sessionParams);
			String url = null;
			StringBuilder sBuilder = new StringBuilder();
			long id = groupId;

			// sortType is read at send time, so callers must assign it before calling here.
			int type = sortType;
			sBuilder.append(
					"http://resgroup.host.example/cgi-bin/queryGroupResource?")
					.append(GroupUtils.buildCommonParams());
			sBuilder.append("&groupID=").append(id);
			// indexFrom is a cursor or an offset depending on the sort: -1 or the last resourceId
			// for time order, and pageIndex * LOAD_SIZE for score order.
			sBuilder.append("&indexFrom=").append(indexFrom);
			sBuilder.append("&num=").append(LOAD_SIZE);
			sBuilder.append("&sortType=").append(type);
			url = sBuilder.toString();
			HttpRequest httpReq = new HttpRequest(url, "GET", new GroupResourceListParser(), 10 * 1000, 10 * 1000);
			httpReq.setCallback(new PendingRequestResponseListener(request));
			request.httpRequest = httpReq;
			
			RequestQueue.getInstance().add(request);
		}
	}

	/** 显示缩略图 */
	private void loadImage(String url, ImageView imageView) {
		// imageLoader and options are not declared in this class, so they come from the
		// ThunderTask parent.
		imageLoader.displayImage(url, imageView, options);
	}

	/**
	 * 请求群操作
	 * 
	 * @param id
	 *            群id
	 * @param operaType
	 *            操作类型
	 * @return
	 */
	private boolean requestResourceOperation(long id, final int operaType) {
		// Returns true only when a request was actually sent.
		boolean valid = false;
		if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
			ToastUtil.show(this, getString(R.string.toast_no_network_message));
		} else if (LoginManager.getInstance().isLoggedIn()
				&& LoginManager.getInstance().getUserId() == groupInfo.groupHostId
				&& operaType == 2) {
			// A logged-in group host asking for operaType 2 gets false, with no request, toast or
			// spinner.
			return false;
		} else {
			// Both panels swap their join area for a spinner until handleOperationResult restores
			// it.
			headerLoadingView.setVisibility(View.VISIBLE);
			headerJoinedView.setVisibility(View.INVISIBLE);
			topLoadingView.setVisibility(View.VISIBLE);
			topJoinedView.setVisibility(View.INVISIBLE);
			valid = true;
			GroupOperaRequest request = new GroupOperaRequest(
					uiHandler, sessionParams);
			// The HTTP call itself is made inside GroupOperaRequest.operate; its outcome is read
			// as a GroupOperaResult in handleOperationResult.
			request.operate(id, operaType);
		}
		return valid;
	}

	/**
	 * Package-visible wrapper that passes on requestResourceOperation's result.
	 */
	static boolean performResourceOperation(ResourceGroupActivity activity, long id, int operaType) {
		return activity.requestResourceOperation(id, operaType);
	}

	/** 显示排序悬浮框 */
	static void showSortPopup(ResourceGroupActivity activity) {
		// The popup is built on the first call and reused; later calls only show it again and
		// update which item is selected.
		if (activity.popupWindow == null) {
			KeyLinearLayout layout = (KeyLinearLayout) LayoutInflater.from(activity).inflate(R.layout.group_sort_popup, null);
			activity.sortDefaultItem = (TextView) layout.findViewById(R.id.group_res_sort_new);
			activity.sortOtherItem = (TextView) layout.findViewById(R.id.group_res_sort_hort);
			activity.sortDefaultItem.setOnClickListener(new FirstTabClickListener(activity));
			activity.sortOtherItem.setOnClickListener(new SecondTabClickListener(activity));
			// Width is 100dp and height is -2, the layout value for wrap content. The last
			// argument makes the popup focusable, so its layout can receive the back key.
			activity.popupWindow = new PopupWindow(layout, DensityUtil.dip2px(activity, 100.0F), -2, true);
			activity.popupWindow.setAnimationStyle(R.style.PopupTopAnim);
			layout.setOnKeyDispatchListener(new BackKeyListener(activity));
			layout.setOnTouchListener(new OutsideTouchListener(activity));
			activity.popupWindow.setOutsideTouchable(true);
		}
		if (!activity.popupWindow.isShowing()) {
			// The popup sits below anchorView, shifted left. For example, at density 2 with a
			// 96px-wide anchor, offsetX is 240 - 96 = 144, so x is -144.
			int offsetX = DensityUtil.dip2px(activity, 120.0F) - activity.anchorView.getWidth();
			// offsetY centres the popup against a 48dp bar and adds 2dp: a 96px-high anchor at
			// density 2 gives (96 - 96) / 2 + 4 = 4.
			int offsetY = (DensityUtil.dip2px(activity, 48.0F) - activity.anchorView.getHeight()) / 2
					+ DensityUtil.dip2px(activity, 2.0F);
			if (activity != null && !activity.isFinishing()) {
				// Showing while the window is being torn down can throw; these errors are printed
				// and the popup simply stays hidden.
				try {
					activity.popupWindow.showAsDropDown(activity.anchorView, 0 - offsetX, offsetY);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
		// Only sort values 0 and 1 mark an item; any other value leaves the earlier selection.
		if (activity.sortType == 0) {
			activity.sortDefaultItem.setSelected(true);
			activity.sortOtherItem.setSelected(false);
		} else if (activity.sortType == 1) {
			activity.sortOtherItem.setSelected(true);
			activity.sortDefaultItem.setSelected(false);
		}
	}

	/** 加载下一页资源 */
	static void loadMore(ResourceGroupActivity activity, int type) {
		// Once a reply has marked the end, further calls only show the one-time end toast.
		if (activity.isAllLoaded) {
			activity.showNoMoreFooter();
		} else {
			System.out.println(activity.listView.getFooterViewsCount() + "===");
			activity.footerView.setVisibility(View.VISIBLE);
			activity.footerContent.setVisibility(View.VISIBLE);
			activity.footerText.setText(R.string.group_loading_more);
			// type selects the paging mode: 0 uses the time cursor and 1 the score offset. Any
			// other value only shows the footer.
			if (type == 0) {
				// Cursor paging continues from the last loaded resource; a single item is enough.
				int lastIndex = activity.resourceList.size() - 1;
				// With no loaded rows, no request is sent.
				if (lastIndex >= 0 && activity.resourceList.get(lastIndex) != null) {
					activity.loadResources(activity.resourceList.get(lastIndex).resourceId);
				}
			} else if (type == 1) {
				// The counter advances before the call, so from page 0 the next request asks for
				// indexFrom 1 * 20 = 20.
				activity.pageIndex++;
				activity.loadResources(activity.pageIndex * LOAD_SIZE);
			}
		}
		// Any load started here appends to the list rather than replacing it.
		activity.isRefreshing = false;
	}

	/** 处理资源列表请求结果，成功后再拉取资源的标记信息 */
	static void handleResourceListResult(ResourceGroupActivity activity, Message msg) {
		// markRequested means the mark query now owns the end of the load, so the spinner and
		// isLoadingPage are left for handleMarkListResult.
		boolean markRequested = false;
		if (msg.arg1 == 0 && msg.obj != null) {
			GroupResourceListResult response = (GroupResourceListResult) msg.obj;
			// Codes other than 0 and 1000 count as failures: a toast if rows exist, the error
			// panel if not.
			if (response.code != 0 && response.code != 1000) {
				if (activity.resourceList.size() > 0) {
					ToastUtil.showAlarm(activity, activity.getString(R.string.group_load_failed));
				} else {
					activity.showLoadError();
				}
			} else {
				// isEnd 1 sets isAllLoaded, which makes loadMore stop requesting pages.
				activity.isAllLoaded = response.isEnd == 1;
				// The first successful reply adds the header before setAdapter, the order older
				// ListView versions require for headers, and does it only once.
				if (activity.isFirstLoad) {
					activity.listView.addHeaderView(activity.headerView);
					activity.listView.setAdapter(activity.adapter);
					activity.isFirstLoad = false;
				}
				boolean empty = response.resources == null || response.resources.size() == 0;
				// An empty first page records why it is empty: code 0 means no resources, code
				// 1000 means a login is needed. No mark query follows.
				if (activity.resourceList.size() == 0 && empty) {
					if (response.code == 0) {
						activity.isListEmpty = true;
					} else if (response.code == 1000) {
						activity.needLogin = true;
					}
				} else {
					// A refresh, such as a new sort, replaces the old rows instead of appending.
					if (activity.isRefreshing) {
						activity.resourceList.clear();
					}
					StringBuffer buffer = new StringBuffer("");
					// New rows are appended and their ids joined with commas for the mark query.
					// For example, ids 101 and 102 give 101,102, including the trailing comma.
					for (ResourceInfo resource : empty ? new ArrayList<ResourceInfo>() : response.resources) {
						activity.resourceList.add(resource);
						buffer.append(resource.resourceId + ",");
					}
					String resourceIds = buffer.toString();
					// If the network dropped in the meantime, the rows stay in the list but the
					// adapter is not told here. The page guard is released because no mark reply
					// will come.
					if (!NetworkUtil.isNetworkConnected(activity.getApplicationContext())) {
						activity.hideLoading();
						activity.showNetworkError();
						activity.isLoadingPage = false;
					} else {
						MarkRequest markRequest = new MarkRequest(activity.uiHandler,
								activity.sessionParams);
						// One query asks for good, play, down, comment and commentNum for all of
						// the page's ids at once, with maxNum=2.
						StringBuilder sBuilder = new StringBuilder("http://comment.host.example/cgi-bin/queryMark?");
						sBuilder.append(GroupUtils.buildCommonParams());
						sBuilder.append("&resourceID=").append(resourceIds);
						sBuilder.append("&from=").append("group");
						StringBuilder urlBuilder = sBuilder.append("&type=good,play,down,comment,commentNum")
								.append("&maxNum=2");
						HttpRequest httpReq = new HttpRequest(urlBuilder.toString(), "GET",
								new MarkParser(), 10 * 1000, 10 * 1000);
						httpReq.setCallback(new MarkResponseListener(markRequest));
						markRequest.httpRequest = httpReq;
						RequestQueue.getInstance().add(markRequest);
					}
					// The rows now live in resourceList, so the reply's own list is dropped.
					response.resources = null;
					markRequested = true;
				}
			}
		} else if (activity.resourceList.size() > 0) {
			// A failed or unparsed reply shows a toast over existing rows, or the error panel when
			// there are none.
			ToastUtil.showAlarm(activity, activity.getString(R.string.group_load_failed));
		} else {
			activity.showLoadError();
		}
		if (!markRequested) {
			activity.hideLoading();
			activity.isLoadingPage = false;
		}
	}

	/** 处理群操作结果并刷新加入状态 */
	static void handleOperationResult(ResourceGroupActivity activity, Message msg) {
		if (msg.arg1 == 0 && msg.obj != null) {
			GroupOperaResult response = (GroupOperaResult) msg.obj;
			if (response.returnCode == 0) {
				// Any code-0 reply flags the search browser for a refresh.
				SearchResultBrowserActivity.sNeedRefresh = true;
				// operaType 1 is a join. memberStatus 1 adds the id, raises the member count by
				// one in both panels and reports the join; memberStatus 0 counts as a failed join.
				if (response.operaType == 1) {
					if (response.memberStatus == 0) {
						ToastUtil.show(activity, activity.getString(R.string.group_operate_failed));
						SearchResultBrowserActivity.setGroupStatus(0);
					} else if (response.memberStatus == 1) {
						AdManager.getInstance().addAd(activity.groupId);
						activity.groupInfo.memberNum++;
						activity.headerMemberCount.setText(activity.groupInfo.memberNum
								+ activity.getString(R.string.person));
						activity.topMemberCount.setText(activity.groupInfo.memberNum
								+ activity.getString(R.string.person));
						ToastUtil.show(activity, activity.getString(R.string.group_joined_toast));
						StatReporter2.reportGroupJoin(true, activity.groupInfo.groupId, System.currentTimeMillis());
						SearchResultBrowserActivity.setGroupStatus(1);
					}
				} else if (response.operaType == 2) {
					// operaType 2 is a quit. memberStatus 0 removes the id and lowers the count in
					// both panels; memberStatus 1 counts as a failed quit.
					if (response.memberStatus == 0) {
						AdManager.getInstance().removeAd(activity.groupId);
						activity.groupInfo.memberNum--;
						activity.headerMemberCount.setText(activity.groupInfo.memberNum
								+ activity.getString(R.string.person));
						activity.topMemberCount.setText(activity.groupInfo.memberNum
								+ activity.getString(R.string.person));
						ToastUtil.show(activity, activity.getString(R.string.group_quit_toast));
						StatReporter2.reportGroupJoin(false, activity.groupInfo.groupId, System.currentTimeMillis());
						SearchResultBrowserActivity.setGroupStatus(0);
					} else if (response.memberStatus == 1) {
						ToastUtil.show(activity, activity.getString(R.string.group_operate_failed));
						SearchResultBrowserActivity.setGroupStatus(1);
					}
				}
			} else if (response.returnCode == 1002) {
				// Code 1002 is shown as a successful join. The id is added only if absent, which
				// avoids a duplicate entry, and the member count is left unchanged.
				if (AdManager.getInstance().findAd(activity.groupId) == null) {
					AdManager.getInstance().addAd(activity.groupId);
				}
				ToastUtil.show(activity, BrothersApplication.getInstance().getString(R.string.toast_join_group_success));
				SearchResultBrowserActivity.setGroupStatus(1);
			} else {
				ToastUtil.show(activity, activity.getString(R.string.group_operate_failed));
				// Status -1 is passed for any failed or unparsed reply.
				SearchResultBrowserActivity.setGroupStatus(-1);
			}
		} else {
			ToastUtil.show(activity, activity.getString(R.string.group_operate_failed));
			SearchResultBrowserActivity.setGroupStatus(-1);
		}
		// Whatever the outcome, the spinners go away and the join area comes back.
		activity.headerLoadingView.setVisibility(View.GONE);
		activity.topLoadingView.setVisibility(View.GONE);
		activity.headerJoinedView.setVisibility(View.VISIBLE);
		activity.topJoinedView.setVisibility(View.VISIBLE);
		// The button shown follows AdManager's stored ids rather than the reply alone; unlike
		// refreshJoinState, this choice does not check the login state.
		if (AdManager.getInstance().containsAd(activity.groupId)) {
			activity.headerJoinButton.setVisibility(View.GONE);
			activity.headerJoinedButton.setVisibility(View.VISIBLE);
			activity.topJoinButton.setVisibility(View.GONE);
			activity.topJoinedButton.setVisibility(View.VISIBLE);
		} else {
			activity.headerJoinButton.setVisibility(View.VISIBLE);
			activity.headerJoinedButton.setVisibility(View.GONE);
			activity.topJoinButton.setVisibility(View.VISIBLE);
			activity.topJoinedButton.setVisibility(View.GONE);
		}
	}

	/** 显示删除资源确认框 */
	static void showDeleteDialog(ResourceGroupActivity activity, ResourceInfo resource) {
		// Any earlier dialog is closed first. The confirm listener receives the resource that is
		// to be deleted.
		activity.dismissDialog();
		activity.confirmDialog = new ConfirmDialog(activity);
		activity.confirmDialog.setMessage(activity.getString(R.string.resource_delete_message));
		activity.confirmDialog.setConfirmText(activity.getString(R.string.delete_confirm));
		activity.confirmDialog.setCancelText(activity.getString(R.string.btn_txt_cancel));
		activity.confirmDialog.setOnCancelListener(new ResourceGroupDialogCancelListener(activity));
		activity.confirmDialog.setOnConfirmListener(new ConfirmDialogListener(activity, resource));
		activity.confirmDialog.show();
	}

	/** 上报资源"good"标记 */
	static void requestMarkGood(ResourceGroupActivity activity, long resourceId) {
		// Offline, the full network error panel is shown rather than a toast.
		if (!NetworkUtil.isNetworkConnected(activity.getApplicationContext())) {
			activity.hideLoading();
			activity.showNetworkError();
		} else {
			// The mark is sent with the source group and type good. handleMarkViewResult expects
			// an Integer result code in msg.obj.
			new MarkCommentRequest(activity.uiHandler, activity.sessionParams).markComment(resourceId, "group", "good");
		}
	}

	/** 处理删除资源结果 */
	static void handleDeleteResult(ResourceGroupActivity activity, Message msg) {
		if (msg.arg1 == 0 && msg.obj != null) {
			// result 0 means the resource was deleted. selectedResource is removed by equals, and
			// an emptied list sets isListEmpty before the adapter redraws.
			if (((DeleteResourceResponse) msg.obj).result == 0) {
				ToastUtil.showAlarm(activity, activity.getString(R.string.resource_deleted));
				activity.resourceList.remove(activity.selectedResource);
				if (activity.resourceList.size() == 0) {
					activity.isListEmpty = true;
				}
				activity.adapter.notifyDataSetChanged();
			} else {
				ToastUtil.showAlarm(activity, activity.getString(R.string.resource_delete_failed));
			}
		} else {
			ToastUtil.showAlarm(activity, activity.getString(R.string.resource_delete_failed));
		}
		// Pairs with showLoading in requestDeleteResource, on both success and failure.
		activity.hideLoading();
	}

	static void hideErrorView(ResourceGroupActivity activity) {
		// Hiding the panel lets the next showLoadError or showNetworkError fill it again, since
		// both skip an already visible panel.
		if (activity.errorView.getVisibility() == View.VISIBLE) {
			activity.errorView.setVisibility(View.GONE);
		}
	}

	/** 将标记信息合并到对应资源并刷新列表 */
	static void handleMarkListResult(ResourceGroupActivity activity, Message msg) {
		if (msg.arg1 == 0 && msg.obj != null) {
			MarkResponse response = (MarkResponse) msg.obj;
			// Marks are merged only from a code-0 reply that has entries; otherwise the rows keep
			// their current stats.
			if (response.result == 0 && response.marks != null && response.marks.size() != 0) {
				for (ResourceStats stats : response.marks) {
					// Each stat goes to the first row with the same resourceId. The scan costs
					// marks times rows, so 20 marks over 60 rows take at most 1200 checks.
					for (ResourceInfo resource : activity.resourceList) {
						if (stats.resourceId == resource.resourceId) {
							resource.stats = stats;
							break;
						}
					}
				}
			}
		}
		// This runs even when the reply failed, so the rows added by handleResourceListResult
		// still appear, just without marks.
		activity.adapter.notifyDataSetChanged();
		if (activity.isRefreshing) {
			// After a re-sort, the list jumps back to its first row.
			activity.listView.setSelection(0);
		}
		activity.hideLoading();
		activity.startHideAnimation();
		// Releases the guard set in loadResources, which ends the page load started there.
		activity.isLoadingPage = false;
	}
	
	/** 初始化视图 */
	private void initViews() {
		loadingView = findViewById(R.id.layout_loading);
		backButton = (ImageView) findViewById(R.id.header_back_button);
		anchorView = findViewById(R.id.header_anchor);
		titleView = (TextView) findViewById(R.id.header_title);

		// The header is inflated on its own and attached to the list only on the first successful
		// page, in handleResourceListResult.
		headerView = LayoutInflater.from(this).inflate(
				R.layout.resource_group_header, null);
		headerImage = (ImageView) headerView
				.findViewById(R.id.resource_group_image);
		headerResourceCount = (TextView) headerView.findViewById(R.id.resource_group_resource_count);
		headerMemberCount = (TextView) headerView.findViewById(R.id.resource_group_member_count);
		headerJoinedView = headerView.findViewById(R.id.resource_group_joined_view);
		headerJoinedButton = headerView.findViewById(R.id.resource_group_joined_layout);
		headerJoinButton = (ImageView) headerView.findViewById(R.id.resource_group_join_button);
		headerLoadingView = headerView.findViewById(R.id.resource_group_loading_view);
		headerGroupName = (TextView) headerView.findViewById(R.id.resource_group_name);
		headerGroupDesc = (TextView) headerView.findViewById(R.id.resource_group_description);

		
		moreView = LayoutInflater.from(this).inflate(
				R.layout.resource_group_more, null);
		placeholderView = LayoutInflater.from(this).inflate(
				R.layout.resource_group_empty, null);
		errorView = findViewById(R.id.layout_side_error);
		retryButton = errorView
				.findViewById(R.id.layout_error_button);

		// The top panel uses the same ids as the header layout, but it is looked up in the
		// activity layout, so these views are separate from the header's.
		contentView = findViewById(R.id.resource_group_content);
		topImage = (ImageView) findViewById(R.id.resource_group_image);
		topResourceCount = (TextView) findViewById(R.id.resource_group_resource_count);
		topMemberCount = (TextView) findViewById(R.id.resource_group_member_count);
		topJoinedView = findViewById(R.id.resource_group_joined_view);
		topJoinedButton = findViewById(R.id.resource_group_joined_layout);
		topJoinButton = (ImageView) findViewById(R.id.resource_group_join_button);
		topLoadingView = findViewById(R.id.resource_group_loading_view);
		topGroupName= (TextView) findViewById(R.id.resource_group_name);
		topGroupDesc = (TextView) findViewById(R.id.resource_group_description);

		showAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.hide_task_detail);
		showAnimation.setAnimationListener(new ShowAnimationListener(this));
		hideAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.show_task_detail);
		hideAnimation.setAnimationListener(new HideAnimationListener(this));

		listView = (ListView) findViewById(R.id.resource_group_list);
		// Scrolls and touches on the list go to helper listeners that are given this activity.
		listView.setOnScrollListener(new ResourceGroupScrollListener(this));
		listView.setOnTouchListener(new ResourceGroupTouchListener(this));

		// Inflated here; loadMore, loadResources and showNoMoreFooter switch its visibility.
		footerView = LayoutInflater.from(this).inflate(
				R.layout.resource_group_footer, null);
		footerContent = footerView
				.findViewById(R.id.layout_footer_content);
		footerText = (TextView) footerView
				.findViewById(R.id.loading_text_footer);
		
		adapter = new ResourceGroupAdapter(this);

		// This reads groupId, so groupId has to be set before initViews runs; onCreate does so on
		// both of its paths.
		refreshJoinState();
	}

	static void handleMarkViewResult(ResourceGroupActivity activity, Message msg) {
		// Only an Integer 0 selects the view; the cast needs msg.obj to be an Integer.
		if (msg.arg1 == 0 && msg.obj != null && ((Integer) msg.obj).intValue() == 0) {
			activity.markView.setSelected(true);
		}
	}
	
	private void bindClickListeners(){
		// The back, sort, join, joined and retry buttons and the loading overlay all share one
		// click listener.
		backButton.setOnClickListener(clickListener);
		anchorView.setOnClickListener(clickListener);
		headerJoinButton.setOnClickListener(clickListener);
		headerJoinedButton.setOnClickListener(clickListener);
		topJoinButton.setOnClickListener(clickListener);
		topJoinedButton.setOnClickListener(clickListener);
		retryButton.setOnClickListener(clickListener);
		loadingView.setOnClickListener(clickListener);
	}

	private void refreshJoinState(){
		// The joined button shows only when the user is logged in and AdManager holds groupId;
		// both panels switch together.
		if (LoginManager.getInstance().isLoggedIn()
				&& AdManager.getInstance().containsAd(groupId)) {
			headerJoinButton.setVisibility(View.GONE);
			headerJoinedButton.setVisibility(View.VISIBLE);
			topJoinButton.setVisibility(View.GONE);
			topJoinedButton.setVisibility(View.VISIBLE);
		} else {
			headerJoinButton.setVisibility(View.VISIBLE);
			headerJoinedButton.setVisibility(View.GONE);
			topJoinButton.setVisibility(View.VISIBLE);
			topJoinedButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 隐藏弹出框
	 * 
	 * @return
	 */
	final boolean dismissPopup() {
		// Returns true whenever the popup was showing, even if the dismiss was skipped because the
		// activity is finishing or because it threw.
		boolean showed = false;
		if (popupWindow != null && popupWindow.isShowing()) {
			try {
				if (this != null && !isFinishing()) {
					popupWindow.dismiss();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			showed = true;
		}
		return showed;
	}

	/** 显示"全部加载完毕"提示 */
	final void showNoMoreFooter() {
		// The end toast appears once per screen, since nothing in this class sets noMoreShown back
		// to false.
		if (!noMoreShown) {
			noMoreShown = true;
			footerView.setVisibility(View.GONE);
			ToastUtil.showAlarm(this,getString(R.string.all_load_success));
		}
	}

	/** 显示登录提示框 */
	final void showLoginDialog() {
		// Closes any open dialog first, so only this one stays referenced.
		dismissDialog();
		confirmDialog = new ConfirmDialog(this);

		confirmDialog.setMessage(getString(R.string.need_login_for_favorite));
		confirmDialog.setConfirmText(getString(R.string.btn_txt_ok));
		confirmDialog.setCancelText(getString(R.string.btn_txt_cancel));
		confirmDialog.setOnCancelListener(new ResourceGroupCancelListener(this));
		confirmDialog
				.setOnConfirmListener(new LoginDialogListener(this));

		confirmDialog.show();
	}

	/** 隐藏提示框 */
	final void dismissDialog() {
		// The reference is cleared after dismissing, so a second call does nothing. If dismiss
		// throws, the clearing is skipped and the exception is only printed.
		if (confirmDialog != null) {
			try {
				if (confirmDialog.isShowing()) {
					confirmDialog.dismiss();
				}
				confirmDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 显示加载进度 */
	final void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	/** 隐藏加载进度 */
	final void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	/** 显示加载错误提示 */
	final void showLoadError() {
		// The panel is filled only when it first shows, so an earlier login or network message is
		// kept until the panel is hidden.
		if (errorView.getVisibility() != View.VISIBLE) {
			errorView.setVisibility(View.VISIBLE);

			ImageView errorImage = (ImageView) findViewById(R.id.layout_error_image);
			TextView errorRetry = (TextView) findViewById(R.id.layout_error_retry);

			errorImage.setImageResource(R.drawable.biz_plugin_download_list_fail);
			errorRetry.setText(R.string.net_load_failed_retry);
		}
	}

	/** 显示网络错误提示 */
	final void showNetworkError() {
		// Same rule as showLoadError, with the no-network image and retry text instead.
		if (errorView.getVisibility() != View.VISIBLE) {
			errorView.setVisibility(View.VISIBLE);

			ImageView errorImage = (ImageView) findViewById(R.id.layout_error_image);
			TextView errorRetry = (TextView) findViewById(R.id.layout_error_retry);

			errorImage
					.setImageResource(R.drawable.biz_plugin_download_list_no_network);
			errorRetry.setText(R.string.net_fail_retry);
		}
	}

	/** 显示隐藏动画 */
	final void startHideAnimation() {
		// This runs only while animationEnabled is set, and startShowAnimation only while it is
		// clear, so each one starts from the other's state.
		if (animationEnabled) {
			contentView.clearAnimation();
			contentView.startAnimation(hideAnimation);
		}
	}

	final void exitPage() {
		// A launch from a notification opens MainTabActivity instead of just finishing this
		// screen.
		if (getIntent().getBooleanExtra("key_is_from_notification", false)) {
			MainTabActivity.start(this);
		} else {
			this.finish();
		}
	}

	/** 显示出现动画 */
	static void startShowAnimation(ResourceGroupActivity activity) {
		if (!activity.animationEnabled) {
			activity.contentView.clearAnimation();
			activity.contentView.startAnimation(activity.showAnimation);
			// The content becomes visible together with the start of the animation.
			activity.contentView.setVisibility(View.VISIBLE);
		}
	}

	static boolean markPendingAdd(ResourceGroupActivity activity) {
		// Always returns true; onStatusChanged reads the flag to send the join after a successful
		// status change.
		activity.pendingAdd = true;
		return true;
	}

	/** 状态回调成功后刷新加入按钮，必要时重新发起加入请求 */
	@Override
	public final void onStatusChanged(int status, int errCode) {
		// Only errCode 0 is acted on.
		if (errCode == 0) {
			// If the group is already held, the joined buttons show with a success toast, and no
			// request is sent.
			if (AdManager.getInstance().containsAd(groupId)) {
				headerJoinButton.setVisibility(View.GONE);
				headerJoinedButton.setVisibility(View.VISIBLE);
				topJoinButton.setVisibility(View.GONE);
				topJoinedButton.setVisibility(View.VISIBLE);
				
				ToastUtil.show(this, getString(R.string.toast_join_group_success));
			} else if (pendingAdd) {
				// A join deferred through markPendingAdd is sent now with operaType 1, and the
				// flag is cleared so it goes out once.
				long adId = groupId;
				LoginManager.getInstance().getUserId();
				requestResourceOperation(adId, 1);
				pendingAdd = false;
			}
		}
	}

	/** 群集合更新后刷新加入按钮状态 */
	@Override
	public final void onAdChanged(int status, long adId) {
		// Any change in AdManager redraws both panels' buttons, taking the login state into
		// account.
		refreshJoinState();
	}

	@Override
	public final void onFlagChanged(boolean flag) {
		// The flag value is ignored; the screen finishes one second later through a runnable
		// posted on uiHandler.
		uiHandler.postDelayed(new FinishActivityRunnable(this), 1000L);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_group_layout);

		// Registered here and removed in onDestroy, so onAdChanged calls stop with the activity.
		AdManager.getInstance().addListener(this);
		if (LoginManager.getInstance().isLoggedIn()) {
			AdManager adManager = AdManager.getInstance();
			// A null adList counts as size 0, so a logged-in user with no stored groups triggers
			// requestJoinGroup.
			if ((adManager.adList == null ? 0
					: adManager.adList.size()) == 0) {
				AdManager.getInstance().requestJoinGroup();
			}
		}

		StringBuilder sBuilder = new StringBuilder();
		// Built once from the login state at creation, giving
		// sessionid=...;session_type=2;userid=...;clientoperationid=40. Every later request reuses
		// this string, even if the login changes.
		sBuilder.append("sessionid=").append(LoginManager.getInstance().getSessionId())
				.append(";session_type=").append(2).append(";userid=")
				.append(LoginManager.getInstance().getUserId())
				.append(";clientoperationid=").append(40);
		sessionParams = sBuilder.toString();

		Intent intent = getIntent();
		groupInfo = (GroupInfo) intent
				.getSerializableExtra("groupInfo");
		// A passed GroupInfo draws the header and starts the list at once. A bare id costs an
		// extra round trip through requestGroupInfo first.
		if (groupInfo != null) {
			groupId = groupInfo.groupId;

			initViews();
			
			bindClickListeners();
			
			bindGroupInfo(groupInfo);
			changeSortType(sortType);
		} else {
			needsRefresh = false;
			groupId = intent.getLongExtra("groupId", 0L);
			String groupName = intent.getStringExtra("groupName");

			initViews();
			
			bindClickListeners();
			
			// 群名立即显示
			titleView.setText(groupName);

			// An id of 0, which is the default when the extra is absent, or any negative id cannot
			// be queried, so the error panel shows instead.
			if (groupId > 0L) {
				showLoading();
				requestGroupInfo(groupId);
			} else {
				showLoadError();
			}
		}

		downloadEntranceView = (DownloadEntranceView) this
				.findViewById(R.id.v_download_entrance);
		// The download entrance is always shown; its controller starts in onResume.
		downloadEntranceView.setVisibility(View.VISIBLE);
		downloadEntranceView
				.setOnClickListener(new OpenDownloadListClickListener(this));
		downloadEntranceHelper = new DownloadEntranceController(
				downloadEntranceView);

		// Notification reporting also runs for the launching Intent, not only for later ones from
		// onNewIntent.
		handleNewIntent(intent);
	}

	/** 监听back键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first back press is handled here; repeats and other keys go straight to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// A flagged pending action is cancelled, and the method returns false without calling
			// exitPage or super, so the screen stays.
			if (isPendingRequest) {
				hideLoading();
				ActionManager.getInstance().cancel(pendingRequestKey);
				pendingRequestKey = null;
				isPendingRequest = false;
				return result;
			}
			exitPage();
		}

		// After exitPage, the back key still reaches super.
		result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		handleNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with start in onResume.
		downloadEntranceHelper.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		downloadEntranceHelper.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops onAdChanged from being called on a destroyed activity.
		AdManager.getInstance().removeListener(this);
	}

}
