/*
 * Binds a list of ResourceEntry rows to resource card views. getView inflates a card or reuses
 * one, caches its child views in a ViewHolder kept in the view's tag, and fills it only for type-3
 * entries whose payload is a ResourceInfo. A filled card gets a title and summary in one of two
 * layouts, images through the optional image loader, the publish time, the like state and count,
 * and up to two comment previews. The click listeners it creates read back its context, handler
 * and likedIds, and the like listener adds to likedIds. setItems, appendItems and clearItems do
 * not notify observers, so callers must call notifyDataSetChanged themselves.
 */
package com.cyvolio.cloud.frame.resourcegroup.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.frame.resourcegroup.data.ResourceEntry;
import com.cyvolio.cloud.model.protocol.comment.Comment;
import com.cyvolio.cloud.model.protocol.group3.GroupUtils;
import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;
import com.cyvolio.cloud.resourcegroup.RecommendedResource;

import java.util.ArrayList;
import java.util.List;

public final class ResourceDynGroupAdapter extends BaseAdapter {
	Context context;
	/**
	 * Ids liked through this adapter. GoodClickListener adds to it and getView reads it, so a
	 * recycled row still shows a like made before the list is reloaded.
	 */
	List<Long> likedIds = new ArrayList<Long>();
	/**
	 * The loader and the display options are both optional; getView requests images only when both
	 * have been set.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	/**
	 * Passed to each MarkCommentRequest that the like listener creates.
	 */
	Handler handler;

	/**
	 * Rows indexed directly by position in getItem and getView, so a position must stay within
	 * 0..size-1.
	 */
	private List<ResourceEntry> items = new ArrayList<ResourceEntry>();
	private ResourceListCallback listener;

	public ResourceDynGroupAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Empties the rows without notifying observers.
	 */
	public final void clearItems() {
		items.clear();
	}

	public final void setDisplayOptions(DisplayImageOptions defaultDisplayImageOptions) {
		displayOptions = defaultDisplayImageOptions;
	}

	public final void setImageLoader(ImageLoader loader) {
		imageLoader = loader;
	}

	public final void setListener(ResourceListCallback resourceListCallbackImpl) {
		listener = resourceListCallbackImpl;
	}

	/**
	 * Copies the given list's elements into the internal list, so later changes to the caller's
	 * list are not seen. The old rows are cleared before addAll runs.
	 */
	public final void setItems(List<ResourceEntry> list) {
		items.clear();
		items.addAll(list);
	}
	
	/**
	 * Adds a page after the existing rows, so the positions of earlier rows do not change.
	 */
	public final void appendItems(List<ResourceEntry> list) {
		items.addAll(list);
	}
	

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is the position itself, so an id moves with the row whenever rows are inserted or
		// cleared.
		return position;
	}

	/**
	 * Builds or rebinds one card; the position must be below getCount() or items.get throws.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ResourceEntry entry = items.get(position);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewHolder viewHolder = null;
		// A new card is inflated with no parent and its child views are looked up once. A recycled
		// card reuses the holder stored in its tag by the previous bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dyna_resource_card_view,
					null);
			viewHolder = new ViewHolder(this, (byte) 0);
			viewHolder.titleLeft = ((TextView) convertView
					.findViewById(R.id.title_left));
			viewHolder.titleRight = ((TextView) convertView
					.findViewById(R.id.title_right));
			viewHolder.sourceText = ((TextView) convertView
					.findViewById(R.id.source_text));
			viewHolder.countText = ((TextView) convertView
					.findViewById(R.id.count_text));
			// left layout
			viewHolder.leftLayout = convertView.findViewById(R.id.left_layout);
			viewHolder.leftImage = ((ImageView) convertView
					.findViewById(R.id.left_iamge));
			// right layout
			viewHolder.rightLayout = convertView
					.findViewById(R.id.right_layout);
			viewHolder.rightImage = ((ImageView) convertView
					.findViewById(R.id.right_iamge));
			viewHolder.rightTitle = ((TextView) convertView
					.findViewById(R.id.right_title));
			viewHolder.rightSubtitle = ((TextView) convertView
					.findViewById(R.id.right_subtitle));

			viewHolder.commentCount = ((TextView) convertView
					.findViewById(R.id.comment_count));
			viewHolder.commentButton = ((LinearLayout) convertView
					.findViewById(R.id.comment_button));

			viewHolder.likeLayout = ((LinearLayout) convertView
					.findViewById(R.id.like_layout));
			viewHolder.divider = convertView.findViewById(R.id.fucking_view);
			viewHolder.avatarLeft = ((ImageView) convertView
					.findViewById(R.id.avatar_left));
			viewHolder.likeIcon = ((ImageView) convertView
					.findViewById(R.id.like_icon));
			viewHolder.likeArea = convertView.findViewById(R.id.like_area);
			viewHolder.likeCount = ((TextView) convertView
					.findViewById(R.id.like_count));

			viewHolder.firstCommentRow = convertView
					.findViewById(R.id.comment_row1);
			viewHolder.firstCommentText = ((TextView) convertView
					.findViewById(R.id.comment_content1));
			viewHolder.firstCommentDivider = convertView
					.findViewById(R.id.divider1);

			viewHolder.secondCommentRow = convertView
					.findViewById(R.id.comment_row2);
			viewHolder.secondCommentText = ((TextView) convertView
					.findViewById(R.id.comment_content2));
			viewHolder.secondCommentDivider = convertView
					.findViewById(R.id.divider2);
		} else {
			// convertView must be a card produced by this adapter, because its tag is cast to
			// ViewHolder.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Only row 0 shows the top divider. The else branch is needed because a recycled card may
		// have been row 0 before.
		if (position == 0) {
			viewHolder.divider.setVisibility(View.VISIBLE);
		} else {
			viewHolder.divider.setVisibility(View.GONE);
		}
		// Of the entry types, only type 3 with a ResourceInfo payload writes any data into the
		// card.
		switch (entry.type) {
		case 0:
			// RecommendItemType
			if (entry.payload instanceof RecommendedResource) {
				Object resource = entry.payload;
			}
			break;
		case 1:
			// RecommendItemType
			if (entry.payload instanceof RecommendedResource) {
				Object resource = entry.payload;
			}
			break;
		case 2:
			// RecommendItemType
			if (entry.payload instanceof RecommendedResource) {
				Object resource = entry.payload;
			}
			break;
		case 3:
			// ResourceItemType
			if (entry.payload instanceof ResourceInfo) {
				ResourceInfo info = (ResourceInfo) entry.payload;

				// A displayStyle of 1 uses the left-image layout, and any other value uses the
				// right-image layout. Each branch hides the other layout because a recycled card
				// may have shown it.
				if (info.displayStyle == 1) {
					viewHolder.rightLayout.setVisibility(View.GONE);
					viewHolder.leftLayout.setVisibility(View.VISIBLE);
					viewHolder.titleLeft.setText(info.resourceTitle);
					viewHolder.rightTitle.setText(info.resourceIntroduction);
					// The poster is requested only when both the loader and the options are set.
					if (imageLoader != null && displayOptions != null) {
						imageLoader.displayImage(info.posterUrl, viewHolder.leftImage,
								displayOptions);
					}
				} else {
					viewHolder.leftLayout.setVisibility(View.GONE);
					viewHolder.rightLayout.setVisibility(View.VISIBLE);
					viewHolder.titleRight.setText(info.resourceTitle);
					viewHolder.rightSubtitle.setText(info.resourceIntroduction);
					if (imageLoader != null && displayOptions != null) {
						imageLoader.displayImage(info.posterUrl, viewHolder.rightImage,
								displayOptions);
					}
				}

				viewHolder.sourceText.setText(info.groupName);
				// publicTime is shown as relative text produced by GroupUtils.formatTimeAgo.
				viewHolder.countText.setText(GroupUtils.formatTimeAgo(info.publicTime));
				LinearLayout likeLayout = viewHolder.likeLayout;
				// A tap on likeLayout opens the detail page; the like action is attached to
				// likeArea further down.
				likeLayout
						.setOnClickListener(new DetailClickListener(this, info));

				if (imageLoader != null && displayOptions != null) {
					imageLoader.displayImage(info.groupIcon, viewHolder.avatarLeft,
							displayOptions);
				}

				// With no stats the icon is disabled and the placeholder string stands in for the
				// count.
				if (info.stats == null) {
					viewHolder.likeIcon.setEnabled(false);
					viewHolder.likeCount.setText(BrothersApplication.app
							.getString(R.string.string_dynresource_good_null));
				} else {
					viewHolder.likeIcon.setEnabled(true);
					// A row counts as liked if the server flag isGood is 1 or the id is in
					// likedIds, for example after a tap made earlier in this session.
					if ((info.stats.isGood == 1) || likedIds.contains(info.resourceId)) {
						// 点过赞
						viewHolder.likeArea.setClickable(false);
						viewHolder.likeIcon.setSelected(true);
					} else {
						// 没有点过赞
						viewHolder.likeArea.setClickable(true);
						viewHolder.likeIcon.setSelected(false);
					}
					// A new listener is attached on every bind, tied to this row's info and
					// holder, so a recycled card acts on the resource it now shows.
					viewHolder.likeArea.setOnClickListener(new GoodClickListener(this, info, viewHolder));

					// 点赞总数
					if (info.stats.goodNum != 0) {
						// A zero count shows the placeholder string instead of "0".
						viewHolder.likeCount.setText("" + info.stats.goodNum);
					} else {
						viewHolder.likeCount
								.setText(BrothersApplication.app
										.getString(R.string.string_dynresource_good_null));
					}
				}
				// The previews follow comments.size(): zero, one, or two or more. A null stats
				// short-circuits before comments is read, but comments must be non-null whenever
				// stats is set.
				if (info.stats == null || info.stats.comments.size() == 0) {
					viewHolder.firstCommentRow.setVisibility(View.GONE);
					viewHolder.secondCommentRow.setVisibility(View.GONE);
					viewHolder.firstCommentDivider.setVisibility(View.GONE);
					viewHolder.secondCommentDivider.setVisibility(View.GONE);
					// A count of 0 makes bindCommentCount show its label string instead of a
					// number.
					bindCommentCount(viewHolder, 0, info);
				} else {
					// With exactly one comment only the first row and its divider are shown; the
					// count comes from commentNum, which can be larger than the number of
					// previews.
					if (info.stats.comments.size() == 1) {
						viewHolder.firstCommentRow.setVisibility(View.VISIBLE);
						viewHolder.secondCommentRow.setVisibility(View.GONE);
						viewHolder.firstCommentDivider
								.setVisibility(View.VISIBLE);
						viewHolder.secondCommentDivider
								.setVisibility(View.GONE);
						Comment firstComment = info.stats.comments.get(0);
						// Each preview reads "[userName]:content"; for example, user u1 with
						// content "nice" gives "[u1]:nice".
						String firstText = String.format("[%s]:%s",
								firstComment.userName, firstComment.content);
						viewHolder.firstCommentText.setText(firstText);

						bindCommentCount(viewHolder, info.stats.commentNum, info);
					} else if (info.stats.comments.size() > 1) {
						// With more than two comments only the first two are previewed.
						viewHolder.firstCommentRow.setVisibility(View.VISIBLE);
						viewHolder.secondCommentRow.setVisibility(View.VISIBLE);
						viewHolder.firstCommentDivider
								.setVisibility(View.VISIBLE);
						viewHolder.secondCommentDivider
								.setVisibility(View.VISIBLE);
						Comment firstComment = info.stats.comments.get(0);
						String firstText = String.format("[%s]:%s",
								firstComment.userName, firstComment.content);
						viewHolder.firstCommentText.setText(firstText);

						Comment secondComment = info.stats.comments.get(1);
						String secondText = String.format("[%s]:%s",
								secondComment.userName, secondComment.content);
						viewHolder.secondCommentText.setText(secondText);
						bindCommentCount(viewHolder, info.stats.commentNum, info);
					}
				}

			}
			break;
		default:
			break;
		}

		// The holder is stored again on every bind, and this is what the recycled path reads back.
		convertView.setTag(viewHolder);
		return convertView;
	}
	
	/**
	 * Shows the comment count, or the label string when the count is 0, and attaches a listener
	 * that opens this row's detail page on its comment tab. Every comment-preview branch calls it,
	 * so each type-3 bind refreshes the button's target.
	 */
	private void bindCommentCount(ViewHolder viewHolder, int count,
			ResourceInfo info) {
		if (count == 0) {
			viewHolder.commentCount.setText(BrothersApplication.app
					.getString(R.string.string_dynresource_comment));
		} else {
			viewHolder.commentCount.setText(String.valueOf(count));
		}
		viewHolder.commentButton.setOnClickListener(new CommentClickListener(
				this, info));
	}
}
