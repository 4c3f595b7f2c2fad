/*
 * Shows one shared resource with its details header and comment thread, and lets a logged-in user
 * post or delete comments and start a download or playback of the resource. onCreate wires the
 * views and, once DownloadService exists, loadResource either takes the ResourceInfo from the
 * intent or queries it by id; loadComments then pages through comments using the lastCommentId and
 * lastTimestamp cursor. List, post and delete requests carry the callback objects held in fields,
 * and the results reach onCommentListResult, onCommitResult and onDeleteResult, which edit the
 * shared comments list and refresh the adapter. While the list has no real entries it holds a
 * placeholder comment whose id is "-1". Many steps are static methods that take the activity
 * explicitly and work on its package-visible fields.
 */
package com.cyvolio.cloud.frame.comment;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastType;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.DownloadEntranceView;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.commonview.dialog.ConfirmDialog;
import com.cyvolio.cloud.commonview.dialog.CommonLoadingDialog;
import com.cyvolio.cloud.util.HashUtil;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.frame.download.DownloadEntranceController;
import com.cyvolio.cloud.frame.resourcegroup.ui.ResourceListCallback;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.model.protocol.group3.GroupUtils;
import com.cyvolio.cloud.model.protocol.comment.AddCommentRequest;
import com.cyvolio.cloud.model.protocol.comment.CommentDetail;
import com.cyvolio.cloud.model.protocol.comment.CommentDetailListener;
import com.cyvolio.cloud.model.protocol.comment.CommentDetailParser;
import com.cyvolio.cloud.model.protocol.comment.CommentList;
import com.cyvolio.cloud.model.protocol.comment.SubmitCommentListener;
import com.cyvolio.cloud.model.protocol.comment.SubmitCommentParser;
import com.cyvolio.cloud.model.protocol.comment.SubmitCommentRequest;
import com.cyvolio.cloud.model.protocol.comment.SubmitCommentResult;
import com.cyvolio.cloud.model.protocol.group3.AdEntry;
import com.cyvolio.cloud.model.protocol.group3.AdManager;
import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;
import com.cyvolio.cloud.model.protocol.comment.Comment;
import com.cyvolio.cloud.model.protocol.comment.CommentDetailCallback;
import com.cyvolio.cloud.model.protocol.comment.CommentListCallback;
import com.cyvolio.cloud.model.protocol.comment.CommentListRequest;
import com.cyvolio.cloud.model.protocol.comment.SubmitCommentCallback;
import com.cyvolio.cloud.model.protocol.i.group.PendingRequest;
import com.cyvolio.cloud.model.protocol.i.group.PendingRequestListener;
import com.cyvolio.cloud.model.protocol.i.group.ResourceInfoParser;
import com.cyvolio.cloud.model.protocol.i.group.ResourceReportRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.resourcegroup.ResourceGroupActivity;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.task.ThunderTask;
import com.cyvolio.cloud.util.codec.UrlCodec;
import com.cyvolio.cloud.util.launch.AppLauncher;
import com.cyvolio.cloud.util.launch.LaunchInfo;
import com.cyvolio.cloud.vod.VodManager;
import com.cyvolio.cloud.vod.data.VideoFormat;
import com.cyvolio.cloud.vod.player.VideoQuality;
import com.cyvolio.cloud.vod.player.VodPlayParams;
import com.cyvolio.cloud.web.core.LinkParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * Builds on ThunderTask, which supplies the task helpers used here (createLocalTask, createTasks,
 * handleTaskOperator, isBatch, updateBatchDialog) and the imageLoader.
 */
public class CommentActivity extends ThunderTask {
  boolean headerAdded = false;
  // set while an app launch is pending under launchSource; dropped when the loading dialog closes
  boolean hasPendingAction = false;
  String launchSource = null;
  boolean fromNotification = false;
  View lengthTipView = null;
  ConfirmDialog noticeDialog = null;
  /**
   * publicTime of the last comment in the latest received page; sent as oldestTimestamp together
   * with lastCommentId to ask for the next page.
   */
  long lastTimestamp = 0L;
  // marker for requesting the first page
  String lastCommentId = "0xffffffff";
  /**
   * Prevents a second list request while one is outstanding; loadComments sets it and
   * onCommentListResult clears it as its first step.
   */
  boolean loadingComments = false;
  boolean editing = false;
  boolean groupPromptShown = false;
  boolean lengthTipShown = false;
  /**
   * Number of successful list responses so far; 0 means the first page has not arrived, which
   * decides when the placeholder is added and when the "no more" toast appears.
   */
  int loadCount = 0;
  /**
   * Copied from the server's isEnd flag; once true, loadComments stops sending requests.
   */
  boolean noMoreComments = false;
  /**
   * Backing data for the adapter; comments posted here are inserted at index 0, later pages are
   * appended at the end.
   */
  ArrayList<Comment> comments = new ArrayList<Comment>();
  /**
   * Ids of comments posted from this screen; later pages drop these ids because the same comments
   * were already inserted locally at the top.
   */
  HashSet<String> postedIds = new HashSet<String>();
  ResourceListCallback resourceCallback = new CommentResourceGroupListener(this);
  DialogInterface.OnDismissListener dismissListener = new CommentDismissListener(this);
  /**
   * commitCallback is the listener on post requests, deleteCallback on delete requests, and
   * listCallback on list requests.
   */
  CommentDetailCallback commitCallback = new CommentPageForwarder(this);
  SubmitCommentCallback deleteCallback = new CommentListForwarder(this);
  private CommentListCallback listCallback = new CommentDetailForwarder(this);
  CommentListAdapter adapter;
  ResourceInfo resourceInfo;
  PullToRefreshListView listView;
  EditText commentInput;
  ProgressBar submitProgress;
  ProgressDialog progressDialog;
  View inputCancelView;
  View headerView;
  ImageButton submitButton;
  private TextView titleText;
  DisplayImageOptions imageOptions;
  ConfirmDialog groupDialog;
  CommonLoadingDialog loadingDialog;
  LayoutInflater inflater;
  ImageView posterImage;
  private View bottomBar;
  View loadingIndicator;
  View errorLayout;
  View loadingLayout;
  DownloadEntranceView downloadEntranceView;
  private MessageListener messageListener = new CommentMessageHandler(this);
  /**
   * Wraps messageListener; this class posts messages 3 and 5 to it and hands it to resource
   * queries and task creation.
   */
  WeakListenerHandler messageHandler = new WeakListenerHandler(this.messageListener);
  private TextWatcher textWatcher = new CommentTextWatcher(this);
  int descLineCount = 0;
  boolean descMeasured = false;
  boolean descExpanded = false;
  View.OnClickListener resourceClickListener = new CommentActionClickListener(this);
  ConfirmDialog deleteDialog = null;
  ConfirmDialog retryDialog = null;
  private Resources resources;
  private DownloadEntranceController downloadEntranceController;

  /**
   * Flags the description as measured and always returns true.
   */
  static boolean markDescMeasured(CommentActivity activity) {
    activity.descMeasured = true;
    return true;
  }

  /**
   * The login prompt is built once and reused on later calls until dismissNoticeDialog drops it.
   */
  static void showNoticeDialog(CommentActivity activity) {
    if (activity.noticeDialog == null) {
      activity.noticeDialog = new ConfirmDialog(activity);
      activity.noticeDialog.setMessage(activity.getString(R.string.comment_login_needed));
      activity.noticeDialog.setConfirmText(activity.getString(R.string.comment_login));
      activity.noticeDialog.setCancelText(activity.getString(R.string.task_detail_cancel));
      activity.noticeDialog.setOnCancelListener(new CommentLoginCancelListener(activity));
      activity.noticeDialog.setOnConfirmListener(new CommentLoginResultClickListener(activity));
    }
    activity.noticeDialog.show();
  }

  static void dismissNoticeDialog(CommentActivity activity) {
    if (activity.noticeDialog != null) {
      try {
        if (activity.noticeDialog.isShowing())
          activity.noticeDialog.dismiss();
        // Nulling the field makes the next showNoticeDialog build a fresh dialog; if dismiss
        // throws, the exception is printed and the old instance stays in the field.
        activity.noticeDialog = null;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  // builds the description text with an expand/collapse icon at its end
  static Spanned buildDescription(CommentActivity activity, boolean expanded, int length) {
    StringBuilder builder = new StringBuilder();
    if (expanded) {
      builder.append(TextUtils.htmlEncode(activity.resourceInfo.resourceIntroduction).replaceAll("\\n", "<br/>").replaceAll("\\r\\n", "<br/>")
          .replaceAll(" ", "&nbsp;"));
      builder.append("&nbsp;&nbsp;");
      // The img source string is handed to CommentImageGetter, which supplies the drawable for it.
      builder.append("<img src='2130837692'/>");
    } else {
      builder.append(TextUtils.htmlEncode(activity.resourceInfo.resourceIntroduction.substring(0, length - 4)).replaceAll("\\n", "<br/>")
          .replaceAll("\\r\\n", "<br/>").replaceAll(" ", "&nbsp;"));
      builder.append('\u2026');
      builder.append("&nbsp;&nbsp;");
      builder.append("<img src='2130837691'/>");
    }
    Spanned spanned = Html.fromHtml(builder.toString(), new CommentImageGetter(activity), null);
    // Spans can only be replaced when fromHtml returns a mutable SpannableStringBuilder; otherwise
    // the default ImageSpans are left in place.
    if (spanned instanceof SpannableStringBuilder) {
      for (ImageSpan imageSpan : spanned.getSpans(0, spanned.length(), ImageSpan.class)) {
        int spanStart = spanned.getSpanStart(imageSpan);
        int spanEnd = spanned.getSpanEnd(imageSpan);
        Drawable drawable = imageSpan.getDrawable();
        // Each ImageSpan is swapped for a VerticalCenteredImageSpan over the same range, so the
        // icon lines up with the text instead of sitting on the baseline.
        VerticalCenteredImageSpan centeredSpan = new VerticalCenteredImageSpan(activity, activity, drawable);
        ((SpannableStringBuilder)spanned).setSpan(centeredSpan, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ((SpannableStringBuilder)spanned).removeSpan(imageSpan);
      }
    }
    return spanned;
  }

  /**
   * The pattern matches any run of whitespace (including empty runs), so all whitespace is
   * removed; for example "a b\n" becomes "ab". A null input is returned as null.
   */
  static String stripWhitespace(String text) {
    return text != null ? Pattern.compile("\\s*|\n|\t|\r").matcher(text).replaceAll("") : text;
  }

  /**
   * With a serialized ResourceInfo the comments load at once; otherwise the resource is queried by
   * ResourceId, and when that extra is absent (default -1) nothing is loaded. fromNotification is
   * read only on this query path.
   */
  void loadResource(Intent intent) {
    this.resourceInfo = ((ResourceInfo)intent.getSerializableExtra("ResourceInfo"));
    if (this.resourceInfo == null) {
      long resourceId = intent.getLongExtra("ResourceId", -1L);
      this.fromNotification = intent.getBooleanExtra("key_is_from_notification", false);
      if (this.fromNotification) {
        StatReporter2.reportStringCode("GroupResourcePage", intent.getIntExtra("key_push_type", -1));
      }
      if (resourceId != -1L)
        queryResourceInfo(resourceId);
    } else {
      loadComments();
    }
  }

  /**
   * Asks the resource-group service for the resource's info with GET and the common parameters;
   * ResourceInfoParser parses the reply, and the request is tied to messageHandler through the
   * PendingRequest.
   */
  private void queryResourceInfo(long resourceId) {
    PendingRequest pendingRequest = new PendingRequest(this.messageHandler, null);
    StringBuilder builder = new StringBuilder("http://resgroup.example/cgi-bin/queryGroupResourceInfo?");
    builder.append(GroupUtils.buildCommonParams());
    builder.append("&resourceID=").append(resourceId);
    HttpRequest httpRequest = new HttpRequest(builder.toString(), "GET", new ResourceInfoParser(), 10000, 10000);
    httpRequest.setCallback(new PendingRequestListener(pendingRequest));
    pendingRequest.httpRequest = httpRequest;
    RequestQueue.getInstance().add(pendingRequest);
  }

  /**
   * The loading dialog is created once with dismissListener attached, and show is skipped when it
   * is already on screen.
   */
  static void showLoadingDialog(CommentActivity activity) {
    if (activity.loadingDialog == null) {
      activity.loadingDialog = new CommonLoadingDialog(activity);
      activity.loadingDialog.setMessage(activity.getString(R.string.dyn_loading));
      activity.loadingDialog.setOnDismissListener(activity.dismissListener);
    }
    if (!activity.loadingDialog.isShowing())
      activity.loadingDialog.show();
  }

  /**
   * Status 0 with returnCode 0 removes the first comment whose id matches the server's commentId;
   * if none matches, only the dialogs are closed. Removing the last real comment puts the
   * placeholder back. On failure, status 1 shows the network toast and a non-zero returnCode shows
   * the server's reason; both can appear.
   */
  static void onDeleteResult(CommentActivity activity, int status, SubmitCommentResult result) {
    if (status == 0 && result.returnCode == 0) {
      Comment deletedComment = null;
      for (Comment comment : activity.comments) {
        if (comment.commentId.equals(result.commentId)) {
          deletedComment = comment;
          break;
        }
      }
      if (deletedComment == null) {
        activity.dismissDialogs();
        return;
      }
      activity.comments.remove(deletedComment);
      if (activity.comments.size() == 0)
        activity.addEmptyPlaceholder();
      activity.adapter.notifyDataSetChanged();
    } else {
      if (status == 1)
        activity.showNetworkError();
      if (result != null && result.returnCode != 0)
        activity.showLongToast(result.errorReason);
    }
    activity.dismissDialogs();
  }

  /**
   * Success needs status 0, a non-null result and returnCode 0. On failure keepInput stays true so
   * the typed text remains for another try, and resetInput runs in both cases.
   */
  static void onCommitResult(CommentActivity activity, int status, CommentDetail result) {
    boolean keepInput = false;
    if (status == 0 && result != null && result.returnCode == 0) {
      activity.removeEmptyPlaceholder();
      activity.postedIds.add(result.commentId);
      // The posted text is still in the edit box here; it must be read before resetInput, which
      // clears the box.
      String content = activity.commentInput.getEditableText().toString();
      Comment comment = new Comment();
      comment.userId = LoginManager.getInstance().getUserId();
      comment.userName = getDisplayName();
      comment.content = content;
      comment.publicTime = result.commentTime;
      comment.commentId = result.commentId;
      // Inserted at the top and its id recorded in postedIds, so the same comment arriving in a
      // later page is skipped.
      activity.comments.add(0, comment);
      activity.adapter.notifyDataSetChanged();
      activity.showLongToast(activity.getString(R.string.comment_posted));
    } else {
      if (status == 1)
        activity.showLongToast(activity.getString(R.string.comment_post_failed));
      if (result != null && result.returnCode != 0)
        activity.showLongToast(result.errorReason);
      keepInput = true;
    }
    activity.resetInput(keepInput);
  }

  /**
   * Example: the first page returns 3 comments, one of whose ids is in postedIds; 2 are appended,
   * the cursor moves to the third received comment, loadCount becomes 1 and notifyFirstLoad runs.
   * The placeholder is added only on the first load with nothing new and removed whenever a page
   * brings anything new.
   */
  static void onCommentListResult(CommentActivity activity, int status, CommentList result) {
    activity.loadingComments = false;
    if (status == 0 && result.returnCode == 0) {
      ArrayList<Comment> newComments = new ArrayList<Comment>();
      if (result.comments != null && result.comments.size() > 0) {
        ArrayList<Comment> receivedComments = result.comments;
        for (Comment comment : receivedComments) {
          if (!activity.postedIds.contains(comment.commentId))
            newComments.add(comment);
        }
        activity.comments.addAll(newComments);
        // The cursor is taken from the last received comment even if it was filtered out, so
        // paging still moves past it.
        Comment lastComment = receivedComments.get(receivedComments.size() - 1);
        activity.lastCommentId = lastComment.commentId;
        activity.lastTimestamp = lastComment.publicTime;
      }
      // loadCount above 0 keeps this toast from appearing on the initial load; afterwards it shows
      // when the server reports the end or the page adds nothing.
      if (activity.loadCount > 0 && (result.isEnd || newComments.size() == 0)) {
        Context context = activity.getApplicationContext();
        ToastType toastType = ToastType.XLTOAST_TYPE_NORMAL;
        ToastUtil.show(context, activity.getString(R.string.comment_no_more));
      }
      if (activity.loadCount == 0 && newComments.size() == 0)
        activity.addEmptyPlaceholder();
      if (newComments.size() > 0)
        activity.removeEmptyPlaceholder();
      activity.loadCount++;
      activity.adapter.notifyDataSetChanged();
      activity.listView.onRefreshComplete();
      // After the increment, loadCount equals 1 only on the first successful response, so this
      // runs once on the success path.
      if (activity.loadCount == 1)
        activity.notifyFirstLoad();
      activity.noMoreComments = result.isEnd;
      // Pulling is turned off only when the server reports the end and the page itself is empty; a
      // final page with items still leaves the pull enabled, and later pulls go through the
      // noMoreComments path in loadComments.
      if (activity.noMoreComments && (result.comments == null || result.comments.size() == 0))
        activity.listView.setMode(PullToRefreshBase.Mode.DISABLED);
    } else {
      activity.listView.onRefreshComplete();
      if (activity.comments.size() == 0)
        activity.addEmptyPlaceholder();
      if (activity.loadCount == 0)
        activity.notifyFirstLoad();
      if (status == 1)
        activity.showNetworkError();
      else if (result != null && result.returnCode != 0)
        activity.showLongToast(result.errorReason);
    }
  }

  static void openResourceGroup(CommentActivity activity, long groupId, String groupName) {
    ResourceGroupActivity.startWithGroupId(activity, groupId, groupName);
  }

  /**
   * message.obj must hold a TaskInfo; in batch mode the batch dialog gets the success flag,
   * otherwise what and arg1 go to handleTaskOperator.
   */
  static void handleTaskMessage(CommentActivity activity, Message message, boolean success) {
    TaskInfo taskInfo = (TaskInfo)message.obj;
    if (activity.isBatch())
      activity.updateBatchDialog(success, message.arg1, taskInfo.mTaskId, taskInfo.mFileName);
    else
      activity.handleTaskOperator(message.what, message.arg1, taskInfo.mTaskId, taskInfo);
  }

  /**
   * An empty download URL or no network only shows a toast. sourceType 0 downloads locally,
   * sourceType 1 hands off to an external app through AppLauncher, and "download" is reported for
   * any source type once the network check passes, except when the decoded URL is empty.
   */
  static void downloadResource(CommentActivity activity, ResourceInfo info) {
    if (TextUtils.isEmpty(info.downloadUrl)) {
      ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
      ToastUtil.show(activity, activity.getString(R.string.comment_bad_url));
    } else if (NetworkUtil.isNetworkAvailable(activity.getApplicationContext())) {
      if (info.sourceType == 0) {
        String url;
        try {
          // An encoding failure leaves url null, which the emptiness check below treats like a bad
          // URL.
          url = UrlCodec.decode(info.downloadUrl);
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
          url = null;
        }
        if (TextUtils.isEmpty(url)) {
          ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
          ToastUtil.show(activity, activity.getString(R.string.comment_bad_url));
          return;
        }
        // fileType 4 turns the decoded value into a magnet link; for example "abc" becomes
        // "magnet:?xt=urn:btih:abc".
        if (info.fileType == 4)
          url = "magnet:?xt=urn:btih:" + url;
        int taskId;
        if (DownloadService.getInstance() != null) {
          taskId = DownloadService.getInstance().findTaskId(url);
          // For fileType 4 a second lookup tries the wrapped form of the link, and only when the
          // plain link matched no task.
          if (taskId == -1 && info.fileType == 4)
            taskId = DownloadService.getInstance().findTaskId("http://www.etm.example/downloadmagnet.asp?" + url);
        } else {
          taskId = -1;
        }
        // A found task is passed on to handleTaskOperator instead of creating a duplicate; without
        // DownloadService taskId stays -1 and a new task is always created.
        if (taskId != -1) {
          activity.handleTaskOperator(101, 102409, taskId, DownloadService.getInstance().getTaskInfo(taskId));
        } else {
          TaskParams taskParams = new TaskParams(30, url, null);
          activity.createLocalTask(url, info.resourceTitle, info.resourceSize, info.downloadExtra, null, null, 0, taskParams,
              activity.messageHandler, false);
        }
      } else if (info.sourceType == 1) {
        if (activity.resourceCallback != null)
          activity.resourceCallback.onRefresh();
        LaunchInfo launchInfo = new LaunchInfo();
        launchInfo.type = String.valueOf(info.sourceType);
        launchInfo.autoStart = true;
        launchInfo.url = info.playUrl;
        launchInfo.source = info.sourceName;
        launchInfo.title = info.resourceTitle;
        AppLauncher.getInstance().download(activity.launchSource, activity, launchInfo, new DownloadLaunchCallback(activity));
      }
      activity.reportAction("download");
    } else {
      ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
      ToastUtil.show(activity, activity.getString(R.string.task_detail_no_network));
    }
  }

  /**
   * keepInput true keeps the text, focus and keyboard; in every case the length tip is hidden
   * (when it was ever shown), the submit button returns, the progress spinner goes away and
   * editing ends.
   */
  void resetInput(boolean keepInput) {
    if (this.lengthTipView != null) {
      this.lengthTipShown = false;
      this.lengthTipView.setVisibility(View.INVISIBLE);
    }
    if (!keepInput) {
      this.commentInput.setText("");
      this.inputCancelView.setVisibility(View.INVISIBLE);
      this.commentInput.clearFocus();
      DeviceInfo.hideSoftInput(this, this.commentInput);
    }
    this.submitButton.setVisibility(View.VISIBLE);
    this.submitProgress.setVisibility(View.GONE);
    this.editing = false;
  }

  static boolean isLoggedIn() {
    return LoginManager.getInstance().isLoggedIn();
  }

  /**
   * Needs resourceInfo and listView to be set. After the server reported the end, no request is
   * sent: the refresh indicator shows and message 3 is posted after 500 ms. While a request is
   * outstanding the indicator shows but no second request goes out. The first call sends the
   * initial marker id with timestamp 0.
   */
  final void loadComments() {
    if (!this.noMoreComments) {
      this.listView.setRefreshing();
      long groupId = this.resourceInfo.groupId;
      long resourceId = this.resourceInfo.resourceId;
      long timestamp = this.lastTimestamp;
      String commentId = this.lastCommentId;
      if (!this.loadingComments) {
        this.loadingComments = true;
        CommentListRequest listRequest = new CommentListRequest();
        listRequest.userId = LoginManager.getInstance().getUserId();
        listRequest.groupId = groupId;
        listRequest.resourceId = resourceId;
        listRequest.oldestRecordId = commentId;
        listRequest.oldestTimestamp = timestamp;
        listRequest.listener = this.listCallback;
        listRequest.loadComments();
      }
    } else {
      this.listView.setRefreshing();
      this.messageHandler.sendEmptyMessageDelayed(3, 500L);
    }
  }

  /**
   * The instance is kept for reuse; dismissing it triggers dismissListener.
   */
  static void dismissLoadingDialog(CommentActivity activity) {
    if (activity.loadingDialog != null)
      activity.loadingDialog.dismiss();
  }

  /**
   * Does nothing without resourceInfo. Otherwise fills the header from it, loads the poster only
   * for a non-empty URL, and routes the group name, report, download and play views to
   * resourceClickListener.
   */
  static void bindHeader(CommentActivity activity, View view) {
    if (activity.resourceInfo != null) {
      ((TextView)view.findViewById(R.id.public_time)).setText(GroupUtils.formatTimeAgo(activity.resourceInfo.publicTime));
      ((TextView)view.findViewById(R.id.resource_name)).setText(activity.resourceInfo.resourceTitle);
      TextView descriptionView = (TextView)view.findViewById(R.id.resource_introduction);
      descriptionView.setText(activity.resourceInfo.resourceIntroduction);
      TextView nameView = (TextView)view.findViewById(R.id.group_name);
      nameView.setText(activity.resourceInfo.groupName);
      TextView linkView = (TextView)view.findViewById(R.id.resource_report);
      activity.posterImage = ((ImageView)view.findViewById(R.id.poster));
      ImageView posterView = activity.posterImage;
      String imageUrl = activity.resourceInfo.posterUrl;
      if (imageUrl != null && imageUrl.length() > 0)
        activity.imageLoader.displayImage(imageUrl, posterView, activity.imageOptions);
      TextView labelView = (TextView)view.findViewById(R.id.publicer_name);
      labelView.setText(activity.resourceInfo.publicerName);
      Context appContext = BrothersApplication.context;
      // Converts the screen width to dp with rounding; example: 1080 px at density 3.0 gives 360
      // dp, which is over 320, so the publisher name is capped at 65 dp. At 320 dp or less no cap
      // is set.
      if ((int)(DeviceInfo.getScreenWidth() / appContext.getResources().getDisplayMetrics().density + 0.5F) > 320)
        labelView.setMaxWidth(DensityUtil.dipToPx(appContext, 65.0F));
      View downloadView = view.findViewById(R.id.download);
      View playDivider = view.findViewById(R.id.split);
      View playView = view.findViewById(R.id.play);
      nameView.setOnClickListener(activity.resourceClickListener);
      linkView.setOnClickListener(activity.resourceClickListener);
      downloadView.setOnClickListener(activity.resourceClickListener);
      // Play is offered only when playEnable is 1 and playUrl is non-empty; otherwise the play
      // view and its divider are hidden.
      if (activity.resourceInfo.playEnable == 1 && activity.resourceInfo.playUrl != null
          && activity.resourceInfo.playUrl.length() > 0) {
        playView.setOnClickListener(activity.resourceClickListener);
      } else {
        playDivider.setVisibility(View.GONE);
        playView.setVisibility(View.GONE);
      }
      descriptionView.getViewTreeObserver().addOnPreDrawListener(new CommentTextPreDrawListener(activity, descriptionView));
    }
  }

  /**
   * sourceType 0 plays through VodManager as flv at normal quality, mapping playType 0 to 1 and 1
   * to 2; any other playType leaves title and url unset. sourceType 1 launches an external app and
   * reports "play"; other source types do nothing.
   */
  static void playResource(CommentActivity activity, ResourceInfo info) {
    if (NetworkUtil.isNetworkAvailable(activity.getApplicationContext())) {
      if (info.sourceType == 0) {
        VodPlayParams playParams = new VodPlayParams();
        playParams.format = VideoFormat.flv;
        playParams.quality = VideoQuality.normal;
        if (info.playType == 0) {
          playParams.title = info.resourceTitle;
          playParams.url = info.playUrl;
          playParams.playType = 1;
        } else if (info.playType == 1) {
          playParams.title = info.resourceTitle;
          playParams.url = info.playUrl;
          playParams.playType = 2;
        }
        VodManager.getInstance().play(activity, playParams);
      } else if (info.sourceType == 1) {
        if (activity.resourceCallback != null)
          activity.resourceCallback.onRefresh();
        LaunchInfo launchInfo = new LaunchInfo();
        launchInfo.type = String.valueOf(info.sourceType);
        launchInfo.autoStart = true;
        launchInfo.url = info.playUrl;
        launchInfo.source = info.sourceName;
        launchInfo.title = info.resourceTitle;
        AppLauncher.getInstance().play(activity.launchSource, activity, launchInfo, new PlayLaunchCallback(activity));
        activity.reportAction("play");
      }
    } else {
      ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
      ToastUtil.show(activity, activity.getString(R.string.task_detail_no_network));
    }
  }

  /**
   * Posts a comment; gagState becomes 1 when any ad entry for this group id has isGag set to 1.
   * The params string is both the POST body and, with a fixed key suffix appended, the input of
   * the hash sent as sign, so its field order and encoding must not change independently. Only
   * userName and content are URL-encoded, using URLEncoder's one-argument form.
   */
  static void commitComment(CommentActivity activity, String content) {
    AddCommentRequest request = new AddCommentRequest();
    request.groupId = activity.resourceInfo.groupId;
    request.resourceId = activity.resourceInfo.resourceId;
    request.userId = LoginManager.getInstance().getUserId();
    request.userName = getDisplayName();
    request.sessionId = LoginManager.getInstance().getSessionId();
    // 1 when the user is gagged in this group
    int gagState = 0;
    if (activity.resourceInfo != null) {
      AdManager adManager = AdManager.getInstance();
      long groupId = activity.resourceInfo.groupId;
      if (adManager.adList != null && adManager.adList.size() > 0) {
        Iterator<AdEntry> iterator = adManager.adList.iterator();
        while (iterator.hasNext()) {
          AdEntry adEntry = iterator.next();
          if (adEntry.adId == groupId && adEntry.isGag == 1) {
            gagState = 1;
            break;
          }
        }
      }
    }
    request.isGag = gagState == 1 ? 1 : 0;
    request.content = content;
    request.timeStamp = System.currentTimeMillis();
    request.listener = activity.commitCallback;
    String params = "versionCode=" + DeviceInfo.getVersionCode() + "&productID=" + DeviceInfo.getProductId() + "&peerID="
        + DeviceInfo.getPeerId() + "&partnerID=" + DeviceInfo.getPartnerId() + "&versionName="
        + DeviceInfo.getVersionName() + "&clientOperationID=40&groupID=" + request.groupId + "&resourceID="
        + request.resourceId + "&userID=" + request.userId + "&userName=" + URLEncoder.encode(request.userName)
        + "&sessionID=" + request.sessionId + "&isGag=" + request.isGag + "&content="
        + URLEncoder.encode(request.content) + "&timeStamp=" + request.timeStamp;
    // The sign is computed over the exact body string, so it must come from the same params value
    // that is sent.
    String url = "http://comment.example/cgi-bin/commitComment?sign=" + HashUtil.hash(params + "&YOUR_SIGN_KEY");
    HttpRequest httpRequest = new HttpRequest(url, "POST", params, null, null, new CommentDetailParser(), 10000, 10000);
    httpRequest.setCallback(new CommentDetailListener(request));
    request.httpRequest = httpRequest;
    RequestQueue.getInstance().add(request);
  }

  final void showLongToast(String message) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
  }

  /**
   * Clears groupPromptShown and closes the group and progress dialogs; their instances are kept.
   */
  final void dismissDialogs() {
    this.groupPromptShown = false;
    if (this.groupDialog != null)
      this.groupDialog.dismiss();
    if (this.progressDialog != null)
      this.progressDialog.dismiss();
  }

  /**
   * Does nothing until resourceInfo is known.
   */
  final void reportAction(String action) {
    if (this.resourceInfo != null)
      StatReporter2.reportResourceClick(action, this.resourceInfo.groupId, this.resourceInfo.groupName, this.resourceInfo.resourceId, this.resourceInfo.resourceTitle);
  }

  /**
   * The dialog is built once, but its confirm listener is replaced on every call so that
   * confirming deletes the most recently chosen commentId. Always returns true.
   */
  static boolean showDeleteDialog(CommentActivity activity, String commentId) {
    if (activity.deleteDialog == null) {
      activity.deleteDialog = new ConfirmDialog(activity);
      activity.deleteDialog.setMessage(activity.getString(R.string.comment_delete_confirm));
      activity.deleteDialog.setConfirmText(activity.getString(R.string.comment_delete));
      activity.deleteDialog.setCancelText(activity.getString(R.string.task_detail_cancel));
      activity.deleteDialog.setOnCancelListener(new CommentDialogCancelListener(activity));
    }
    activity.deleteDialog.setOnConfirmListener(new CommentDeleteClickListener(activity, commentId));
    if (activity.deleteDialog != null && !activity.deleteDialog.isShowing())
      activity.deleteDialog.show();
    return true;
  }

  /**
   * Posts message 5 to messageHandler after 100 ms.
   */
  final void notifyFirstLoad() {
    this.messageHandler.sendEmptyMessageDelayed(5, 100L);
  }

  /**
   * The "reported" toast appears as soon as the report request is issued, without waiting for its
   * result.
   */
  static void reportResource(CommentActivity activity, ResourceInfo info) {
    if (!NetworkUtil.isNetworkAvailable(activity.getApplicationContext())) {
      ToastType toastType = ToastType.XLTOAST_TYPE_NORMAL;
      ToastUtil.showShort(activity, activity.getString(R.string.task_detail_no_network));
    } else {
      new ResourceReportRequest().reportResource(info.groupId, info.groupName, info.resourceId, info.resourceTitle);
      ToastType toastType = ToastType.XLTOAST_TYPE_NORMAL;
      ToastUtil.showShort(activity, activity.getString(R.string.comment_reported));
    }
  }

  /**
   * Deletes with GET: the params go into the query string, followed by a sign hashed from the same
   * params plus the key suffix. Values here are not URL-encoded, and the current time is sent as
   * timeStamp.
   */
  static void deleteComment(CommentActivity activity, String commentId) {
    SubmitCommentRequest request = new SubmitCommentRequest();
    request.groupId = activity.resourceInfo.groupId;
    request.resourceId = activity.resourceInfo.resourceId;
    request.commentId = commentId;
    request.userId = LoginManager.getInstance().getUserId();
    request.sessionId = LoginManager.getInstance().getSessionId();
    request.commentTime = System.currentTimeMillis();
    request.listener = activity.deleteCallback;
    String params = "versionCode=" + DeviceInfo.getVersionCode() + "&productID=" + DeviceInfo.getProductId() + "&peerID="
        + DeviceInfo.getPeerId() + "&partnerID=" + DeviceInfo.getPartnerId() + "&versionName="
        + DeviceInfo.getVersionName() + "&groupID=" + request.groupId + "&resourceID=" + request.resourceId
        + "&commentID=" + request.commentId + "&userID=" + request.userId + "&sessionID="
        + request.sessionId + "&timeStamp=" + request.commentTime;
    String url = "http://back.example/api/external/DelComment?" + params + "&sign="
        + HashUtil.hash(params + "&YOUR_SIGN_KEY");
    HttpRequest httpRequest = new HttpRequest(url, "GET", null, null, null, new SubmitCommentParser(), 10000, 10000);
    httpRequest.setCallback(new SubmitCommentListener(request));
    request.httpRequest = httpRequest;
    RequestQueue.getInstance().add(request);
  }

  final void showNetworkError() {
    showLongToast(getString(R.string.comment_network_failed));
  }

  /**
   * The join-group prompt appears only when AdManager does not contain this group; the return
   * value says whether it was shown. The text is bound to the confirm listener only when the
   * dialog is created, and clearGroupDialog drops the instance so the next prompt binds new text.
   */
  static boolean promptGroupDialog(CommentActivity activity, String text) {
    boolean shown = false;
    if (activity.resourceInfo != null && !AdManager.getInstance().containsAd(activity.resourceInfo.groupId)) {
      activity.groupPromptShown = true;
      if (activity.groupDialog == null) {
        activity.groupDialog = new ConfirmDialog(activity);
        activity.groupDialog.setMessage(activity.getString(R.string.comment_join_group));
        activity.groupDialog.setConfirmText(activity.getString(R.string.delete_confirm));
        activity.groupDialog.setCancelText(activity.getString(R.string.task_detail_cancel));
        activity.groupDialog.setOnCancelListener(new GroupDialogCancelListener(activity));
        activity.groupDialog.setOnConfirmListener(new GroupDialogConfirmListener(activity, text));
      }
      if (activity.groupDialog != null && !activity.groupDialog.isShowing())
        activity.groupDialog.show();
      shown = true;
    }
    return shown;
  }

  // placeholder entry with id "-1" shown while the list is empty
  final void addEmptyPlaceholder() {
    Comment comment = new Comment();
    comment.userId = -1L;
    comment.userName = getString(R.string.comment_empty_name);
    comment.content = getString(R.string.comment_empty_content);
    comment.publicTime = -1L;
    comment.commentId = "-1";
    this.comments.add(0, comment);
  }

  /**
   * Parses the URLs found in the text into tasks sent to messageHandler, then notifies
   * resourceCallback.
   */
  static void createTasksFromText(CommentActivity activity, String text) {
    activity.createTasks(LinkParser.parseUrls(text), activity.messageHandler, 30, null);
    if (activity.resourceCallback != null)
      activity.resourceCallback.onLoadMore();
  }

  /**
   * Removes only the first entry whose id is "-1" and returns at once, so the list change never
   * meets the iterator's next step.
   */
  final void removeEmptyPlaceholder() {
    Iterator iterator = this.comments.iterator();
    while (true) {
      if (!iterator.hasNext())
        return;
      Comment comment = (Comment)iterator.next();
      if (comment.commentId.equals("-1")) {
        this.comments.remove(comment);
        return;
      }
    }
  }

  /**
   * Uses the nickname and falls back to the user name when the nickname is null or empty.
   */
  static String getDisplayName() {
    String name = LoginManager.getInstance().getNickName();
    if ((name == null) || (name.isEmpty()))
      name = LoginManager.getInstance().getUserName();
    return name;
  }

  /**
   * While editing is set, the back key clears the input instead of leaving the screen.
   */
  static void startEditing(CommentActivity activity) {
    activity.editing = true;
    activity.inputCancelView.setVisibility(View.VISIBLE);
  }

  /**
   * Unlike noticeDialog, this dialog is rebuilt on every call, after any visible previous one is
   * dismissed.
   */
  static void showRetryDialog(CommentActivity activity) {
    if (activity.retryDialog != null && activity.retryDialog.isShowing())
      activity.retryDialog.dismiss();
    activity.retryDialog = new ConfirmDialog(activity);
    activity.retryDialog.setMessage(activity.getString(R.string.comment_login_needed));
    activity.retryDialog.setConfirmText(activity.getString(R.string.comment_login));
    activity.retryDialog.setCancelText(activity.getString(R.string.task_detail_cancel));
    activity.retryDialog.setOnCancelListener(new CommentPayCancelListener(activity));
    activity.retryDialog.setOnConfirmListener(new CommentLoginClickListener(activity));
    activity.retryDialog.show();
  }

  /**
   * True only when the list holds exactly one entry and that entry is the placeholder.
   */
  static boolean isOnlyPlaceholder(CommentActivity activity) {
    return activity.comments.size() == 1 && activity.comments.get(0).commentId.equals("-1");
  }

  /**
   * Runs its setup only while the error layout is not visible, and then shows only the "resource
   * gone" message, with the refresh button and detail text hidden.
   */
  static void showErrorLayout(CommentActivity activity) {
    if (activity.errorLayout.getVisibility() != 0) {
      activity.errorLayout.setVisibility(View.VISIBLE);
      Button refreshButton = (Button)activity.findViewById(R.id.refreshBtn);
      TextView messageView = (TextView)activity.findViewById(R.id.thunder_browser_error_page_title);
      TextView detailView = (TextView)activity.findViewById(R.id.common_error_text_detail);
      refreshButton.setVisibility(View.GONE);
      detailView.setVisibility(View.GONE);
      messageView.setText(R.string.comment_resource_gone);
    }
  }

  /**
   * The tip view is looked up on first use and cached; the limit 1000 is formatted into the
   * message. lengthTipShown is not changed here.
   */
  static void showLengthTip(CommentActivity activity) {
    if (activity.lengthTipView == null)
      activity.lengthTipView = activity.findViewById(R.id.longtermToast);
    activity.lengthTipView.setVisibility(View.VISIBLE);
    String message = String.format(activity.getString(R.string.comment_too_long), Integer.valueOf(1000));
    ((TextView)activity.findViewById(R.id.msg)).setText(message);
  }

  /**
   * Drops the group dialog so the next prompt builds a new one; always returns null.
   */
  static ConfirmDialog clearGroupDialog(CommentActivity activity) {
    activity.groupDialog = null;
    return null;
  }

  /**
   * Order matters: views and the list must exist before loadResource, since loadComments uses
   * listView. The list pulls from the end, so older pages load from the bottom. If DownloadService
   * is not up yet, loading is deferred to runWhenReady with the launching intent.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.resourceInfo = ((ResourceInfo)getIntent().getSerializableExtra("ResourceInfo"));
    DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
    optionsBuilder.considerExifParams(true);
    optionsBuilder.cacheInMemory(true);
    optionsBuilder.cacheOnDisc(true);
    this.imageOptions = optionsBuilder.build();
    setContentView(R.layout.comment_page);
    this.inflater = getLayoutInflater();
    this.resources = getResources();
    this.titleText = ((TextView)findViewById(R.id.titlebar_title));
    this.titleText.setText(getString(R.string.comment_title));
    findViewById(R.id.titlebar_left).setOnClickListener(new TitleBackClickListener(this));
    this.inputCancelView = findViewById(R.id.shadow);
    this.inputCancelView.setOnClickListener(new InputCancelClickListener(this));
    this.inputCancelView.setVisibility(View.INVISIBLE);
    this.bottomBar = findViewById(R.id.bottom);
    this.commentInput = ((EditText)findViewById(R.id.commentEditText));
    this.commentInput.setOnFocusChangeListener(new CommentInputFocusListener(this));
    this.commentInput.addTextChangedListener(this.textWatcher);
    this.submitProgress = ((ProgressBar)findViewById(R.id.postCommentProgress));
    this.submitButton = ((ImageButton)findViewById(R.id.postComment));
    this.submitButton.setEnabled(false);
    this.submitButton.setOnClickListener(new CommentSubmitClickListener(this));
    this.adapter = new CommentListAdapter(this);
    this.listView = ((PullToRefreshListView)findViewById(R.id.commentListView));
    this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    this.listView.setGravity(Gravity.TOP);
    this.listView.setAdapter(this.adapter);
    this.listView.setOnRefreshListener(new CommentRefreshListener(this));
    this.listView.setOnLastItemVisibleListener(new CommentPullUpListener(this));
    this.adapter.notifyDataSetChanged();
    this.loadingLayout = findViewById(R.id.comment_loading_hider_view);
    this.loadingIndicator = findViewById(R.id.comment_loading_view);
    this.errorLayout = findViewById(R.id.resource_empty_view);
    this.downloadEntranceView = ((DownloadEntranceView)findViewById(R.id.titlebar_download_entrance));
    this.downloadEntranceView.setVisibility(View.VISIBLE);
    this.downloadEntranceView.setOnClickListener(new OpenDownloadListClickListener(this));
    this.downloadEntranceController = new DownloadEntranceController(this.downloadEntranceView);
    if (DownloadService.getInstance() == null) {
      DownloadService.runWhenReady(new CommentDownloadServiceAction(this, getIntent()));
      return;
    }
    loadResource(getIntent());
  }

  /**
   * Resets the shared CommentListRequest counter and removes pending messages 4 and 3 so they are
   * not handled after the screen is gone.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    CommentListRequest.requestCounter = 0;
    this.messageHandler.removeMessages(4);
    this.messageHandler.removeMessages(3);
  }

  /**
   * Back always counts as handled: while editing it clears the input; after a group prompt it
   * closes the dialog if showing, otherwise finishes; a screen opened from a notification opens
   * the main tab; otherwise it finishes. Other keys go to the superclass.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = true;
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      if (this.editing) {
        resetInput(false);
      } else {
        if (this.groupPromptShown) {
          if (this.groupDialog != null && this.groupDialog.isShowing())
            dismissDialogs();
          else
            finish();
        } else if (this.fromNotification)
          MainTabActivity.start(this, "thunder", null);
        else
          finish();
      }
    } else {
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The download entrance controller runs only while the screen is in the foreground; onResume
    // starts it again.
    this.downloadEntranceController.stop();
  }

  @Override
  protected void onResume() {
    super.onResume();
    this.downloadEntranceController.start();
  }
}
