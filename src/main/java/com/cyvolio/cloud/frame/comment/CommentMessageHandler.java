/*
 * Dispatches the comment activity's messages by what. 100 and 101 go to handleTaskMessage with
 * true and false. 0 to 2 carry the results posted by the forwarders. 3 ends a failed load, 3107
 * delivers resource info, 4 finishes the activity and 5 hides the loading views.
 */
package com.cyvolio.cloud.frame.comment;

import android.os.Message;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.model.protocol.comment.CommentDetail;
import com.cyvolio.cloud.model.protocol.comment.CommentList;
import com.cyvolio.cloud.model.protocol.comment.SubmitCommentResult;
import com.cyvolio.cloud.model.protocol.i.group.ResourceInfoResult;

final class CommentMessageHandler implements MessageListener {
	final CommentActivity activity;

	CommentMessageHandler(CommentActivity target) {
		this.activity = target;
	}

	@Override
	public final void onMessage(Message msg) {
		switch (msg.what) {
		case 100:
			CommentActivity.handleTaskMessage(activity, msg, true);
			break;
		case 101:
			CommentActivity.handleTaskMessage(activity, msg, false);
			break;
		case 0:
			// obj is cast directly here, so a sender of 0, 1 or 2 must put the matching result
			// type in obj. arg1 holds the forwarded code.
			CommentActivity.onCommentListResult(activity, msg.arg1, (CommentList) msg.obj);
			break;
		case 1:
			CommentActivity.onDeleteResult(activity, msg.arg1,
					(SubmitCommentResult) msg.obj);
			break;
		case 2:
			CommentActivity.onCommitResult(activity, msg.arg1, (CommentDetail) msg.obj);
			break;
		case 3:
			activity.listView.onRefreshComplete();
			// Setting the mode to DISABLED after a load error also stops CommentPullUpListener
			// from loading more, since it checks for that mode.
			activity.listView.setMode(PullToRefreshBase.Mode.DISABLED);
			ToastType toastType = ToastType.XLTOAST_TYPE_NORMAL;
			ToastUtil.showToast(activity.getApplicationContext(), activity.getString(R.string.cloud_vod_loaderror));
			break;
		case 3107:
			// An obj that is missing or of another type takes the same error path as a non-zero
			// code: the error layout is shown and the loading views are hidden.
			if (!(msg.obj instanceof ResourceInfoResult)) {
				CommentActivity.showErrorLayout(activity);
				activity.loadingLayout.setVisibility(View.GONE);
				activity.loadingIndicator.setVisibility(View.GONE);
			} else {
				ResourceInfoResult result = (ResourceInfoResult) msg.obj;
				if (result.code == 0) {
					// On code 0, the resource info is stored on the activity before loadComments
					// starts fetching.
					activity.resourceInfo = result.resourceInfo;
					activity.loadComments();
				} else {
					CommentActivity.showErrorLayout(activity);
					activity.loadingLayout.setVisibility(View.GONE);
					activity.loadingIndicator.setVisibility(View.GONE);
				}
			}
			break;
		case 4:
			activity.finish();
			break;
		case 5:
			activity.loadingLayout.setVisibility(View.GONE);
			activity.loadingIndicator.setVisibility(View.GONE);
			break;
		}
	}
}
