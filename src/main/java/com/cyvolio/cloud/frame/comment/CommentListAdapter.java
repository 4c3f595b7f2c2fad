/*
 * Adapts the activity's comments to a ListView, with a header at position 0 and one row per
 * comment after it. Position p shows comments.get(p - 1). Rows for a positive userId get
 * long-press delete handlers. Tapping the text of a row whose userId is -1 focuses the input.
 */
package com.cyvolio.cloud.frame.comment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.protocol.group3.GroupUtils;
import com.cyvolio.cloud.model.protocol.comment.Comment;

/** @description 评论列表适配器 */
final class CommentListAdapter extends BaseAdapter {
	final CommentActivity activity;

	CommentListAdapter(CommentActivity target) {
		this.activity = target;
	}

	@Override
	public final int getCount() {
		// An empty list yields no rows at all, header included. For example, 3 comments give 4
		// rows.
		return activity.comments.isEmpty() ? 0
				: activity.comments.size() + 1;
	}

	@Override
	public final Object getItem(int position) {
		// Position 0 is the header and has no item.
		return position > 0 ? activity.comments.get(position - 1) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getItemViewType(int position) {
		// Separate types stop the ListView from passing a comment row to the header slot or the
		// reverse. getViewTypeCount must keep returning 2 to match.
		return position == 0 ? 0 : 1;
	}

	@Override
	public final View getView(int pos, View convertView, ViewGroup parent) {
		if (pos == 0) {
			if (convertView == null) {
				// The header is inflated and set up once, then reused from activity.headerView.
				if (activity.headerView == null) {
					convertView = activity.inflater.inflate(
							R.layout.comment_list_empty, null);
					activity.headerView = convertView;

					// bindHeader runs only on the first inflation. Later calls reuse the bound
					// header view as is.
					CommentActivity.bindHeader(activity, activity.headerView);
				} else {
					convertView = activity.headerView;
				}
			}
		} else {
			Comment originComment = (Comment) getItem(pos);
			CommentItemHolder itemHolder;

			if (convertView == null) {
				convertView = activity.inflater.inflate(
						R.layout.comment_item, null);
				itemHolder = new CommentItemHolder(activity);
				itemHolder.contentView = (TextView) convertView
						.findViewById(R.id.tv_content);
				itemHolder.nicknameView = (TextView) convertView
						.findViewById(R.id.tv_nick_name);
				itemHolder.timeView = (TextView) convertView
						.findViewById(R.id.tv_publicTime);
				// The holder rides on the view's tag, which the else branch below reads back when
				// the row is recycled.
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (CommentItemHolder) convertView.getTag();
			}

			// Both branches set or clear the long-click listeners, because a recycled convertView
			// may still hold handlers for another comment.
			if (originComment.userId > 0) {
				View.OnLongClickListener itemLongClick = new CommentItemLongClickListener(this, originComment);
				convertView.setOnLongClickListener(itemLongClick);
				
				View.OnLongClickListener contentLongClick = new ReplyLongClickListener(this, originComment);
				itemHolder.contentView.setOnLongClickListener(contentLongClick);
			} else {
				convertView.setOnLongClickListener(null);
				itemHolder.contentView.setOnLongClickListener(null);
			}

			itemHolder.contentView.setText(originComment.content);
			itemHolder.nicknameView.setText(originComment.userName);
			itemHolder.timeView.setText(GroupUtils
					.formatTimeAgo(originComment.publicTime));
			// The click listener is also cleared for other users, so a recycled row does not keep
			// focusing the input.
			if (originComment.userId == -1) {
				itemHolder.contentView
						.setOnClickListener(new InputFocusClickListener(this));
			} else {
				itemHolder.contentView.setOnClickListener(null);
			}
		}
		return convertView;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}
}
