/*
 * Adapter over the activity's resourceList plus one trailing row. The trailing row's view depends
 * on activity state: moreView when the list is empty, placeholderView when login is needed, a
 * blank LinearLayout after showNoMoreFooter once everything is loaded, and footerView otherwise.
 * Every other row binds a ResourceInfo into an ItemViewHolder: left or right layout, poster,
 * author and relative time, like state and count, up to two comment previews, and the detail,
 * long-press, like and comment listeners. View types from ResourceGroupActivity keep trailing
 * views and item rows in separate recycling pools.
 */
package com.cyvolio.cloud.resourcegroup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.model.protocol.group3.GroupUtils;
import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;
import com.cyvolio.cloud.model.protocol.comment.Comment;

final class ResourceGroupAdapter extends BaseAdapter {
    ResourceGroupAdapter(ResourceGroupActivity activity) {
        this.activity = activity;
    }

    // One extra row for the footer view
    @Override
    public final int getCount() {
        // An empty list still gives a count of 1, and that single row is the trailing one.
        return this.activity.resourceList.size() + 1;
    }

    @Override
    public final Object getItem(int index) {
        // Valid only for indexes below resourceList.size(); the trailing row has no element in the
        // list.
        return this.activity.resourceList.get(index);
    }

    @Override
    public final long getItemId(int index) {
        return index;
    }

    @Override
    public final int getItemViewType(int index) {
        // The trailing row's type follows the same checks as getView, in the same order: empty
        // list first, then needLogin, then a third type shared by the all-loaded and loading
        // cases. Every item row is SORT_TIME.
        if (index == this.getCount() - 1) {
            if (this.activity.isListEmpty) {
                return ResourceGroupActivity.SORT_ALL;
            } else {
                return this.activity.needLogin ? ResourceGroupActivity.SORT_NONE
                        : ResourceGroupActivity.SORT_SCORE;
            }
        }
        return ResourceGroupActivity.SORT_TIME;
    }

    @Override
    public final int getViewTypeCount() {
        // SORT_COUNT must be larger than every type returned above, because BaseAdapter requires
        // view types from 0 to count minus 1.
        return ResourceGroupActivity.SORT_COUNT;
    }

    @Override
    public final View getView(int index, View view, ViewGroup parent) {
        View retView = view;
        // The order decides ties: an empty list wins over needLogin, and needLogin wins over the
        // all-loaded footer.
        if (index == this.getCount() - 1) {
            if (this.activity.isListEmpty) {
                retView = this.activity.moreView;
            } else if (this.activity.needLogin) {
                retView = this.activity.placeholderView;
            } else if (this.activity.isAllLoaded && this.activity.resourceList.size() > 0) {
                // Each bind in this state calls showNoMoreFooter again and returns a new empty
                // LinearLayout.
                this.activity.showNoMoreFooter();
                retView = new LinearLayout(this.activity);
            } else {
                retView = this.activity.footerView;
            }
        } else {
            final ResourceInfo item = this.activity.resourceList.get(index);
            ItemViewHolder holder = null;
            // A recycled view without a tag does not carry a bound item holder, so a fresh row is
            // inflated. The holder is attached as the tag at the end of this branch.
            if (retView == null || (retView != null && retView.getTag() == null)) {
                retView = LayoutInflater.from(this.activity).inflate(
                                R.layout.res_group_list_item, null);

                holder = new ItemViewHolder(this.activity);
                holder.leftTitle = (TextView) retView
                                .findViewById(R.id.res_group_item_title_left);
                holder.rightTitle = (TextView) retView
                                .findViewById(R.id.res_group_item_title_right);
                holder.author = (TextView) retView
                                .findViewById(R.id.res_group_item_tag2);
                holder.size = (TextView) retView.findViewById(R.id.res_group_item_tag3);
                holder.leftPanel = retView.findViewById(R.id.res_group_item_img_panel_left);
                holder.leftIcon = (ImageView) retView
                                .findViewById(R.id.res_group_item_img_left);
                holder.rightPanel = retView
                                .findViewById(R.id.res_group_item_img_panel_right);
                holder.rightIcon = (ImageView) retView
                                .findViewById(R.id.res_group_item_img_right);
                holder.leftSubtitle = (TextView) retView
                                .findViewById(R.id.res_group_item_subtitle_left);
                holder.rightSubtitle = (TextView) retView
                                .findViewById(R.id.res_group_item_subtitle_right);
                holder.countText = (TextView) retView
                                .findViewById(R.id.res_group_item_comment_num);
                holder.detailButton = (LinearLayout) retView
                                .findViewById(R.id.res_group_item_detail);
                holder.itemContainer = (LinearLayout) retView
                                .findViewById(R.id.resource_item_container);
                holder.divider = retView.findViewById(R.id.res_group_item_divider);
                holder.badgeIcon = (ImageView) retView
                                .findViewById(R.id.res_group_item_hot_flag);
                holder.likeIcon = (ImageView) retView
                                .findViewById(R.id.res_group_item_praise_num_icon);
                holder.likeButton = retView.findViewById(R.id.res_group_item_praise);
                holder.likeCount = (TextView) retView
                                .findViewById(R.id.res_group_item_praise_num);
                holder.commentPanel = retView
                                .findViewById(R.id.res_group_item_comment_panel);
                holder.comment1 = (TextView) retView
                                .findViewById(R.id.res_group_item_comment_content1);
                holder.commentDivider1 = retView
                                .findViewById(R.id.res_group_item_comment_divider1);
                holder.commentDivider2 = retView
                                .findViewById(R.id.res_group_item_comment_divider2);
                holder.comment2 = (TextView) retView
                                .findViewById(R.id.res_group_item_comment_content2);
                holder.commentPanelDivider = retView
                                .findViewById(R.id.res_group_item_comment_panel_divider);
            }

            // The holder is still null only when a tagged view is reused, and it is then read back
            // from that tag.
            if (holder == null) {
                holder = (ItemViewHolder) retView.getTag();
            }

            // Only the first item shows its divider.
            if (index == 0) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }

            // The badge is hidden on every bind, so a recycled row never keeps it.
            holder.badgeIcon.setVisibility(View.GONE);
            // layoutType 1 uses the left panel; every other value uses the right panel. The unused
            // panel is hidden on each bind.
            if (item.layoutType == 1) {
                holder.rightPanel.setVisibility(View.GONE);
                holder.leftPanel.setVisibility(View.VISIBLE);
                holder.leftTitle.setText(item.resourceTitle);
                holder.leftSubtitle.setText(item.resourceIntroduction);
                // Posters load only when both imageLoader and options are set.
                if (this.activity.imageLoader != null && this.activity.options != null) {
                    this.activity.imageLoader.displayImage(item.posterUrl, holder.leftIcon,
                                    this.activity.options);
                }
            } else {
                holder.leftPanel.setVisibility(View.GONE);
                holder.rightPanel.setVisibility(View.VISIBLE);
                holder.rightTitle.setText(item.resourceTitle);
                holder.rightSubtitle.setText(item.resourceIntroduction);
                if (this.activity.imageLoader != null && this.activity.options != null) {
                    this.activity.imageLoader.displayImage(item.posterUrl, holder.rightIcon,
                                    this.activity.options);
                }
            }

            holder.author.setText(item.publicerName);
            // The size view shows the publish time as formatted by formatTimeAgo.
            holder.size.setText(GroupUtils.formatTimeAgo(item.publicTime));
            // New listeners are made on each bind so they hold this row's item rather than the
            // item a recycled row showed before.
            holder.itemContainer.setOnClickListener(new ItemDetailClickListener(this, item));
            holder.itemContainer.setOnLongClickListener(new ItemLongClickListener(this, item));
            
            // With no stats, the like control is disabled, its listener removed and the default
            // count text shown.
            if (item.stats == null) {
                holder.likeIcon.setEnabled(false);
                holder.likeButton.setOnClickListener(null);
                holder.likeButton.setClickable(false);
                holder.likeCount.setText(BrothersApplication.instance
                                .getString(R.string.default_praise_count));
            } else {
                holder.likeIcon.setEnabled(true);
                // A row counts as liked when the server reports isGood 1 or when this session's
                // like is still in pendingIds. It is then unclickable and drawn selected.
                if (item.stats.isGood == 1 || this.activity.pendingIds.contains(item.resourceId)) {
                    holder.likeButton.setClickable(false);
                    holder.likeIcon.setSelected(true);
                } else {
                    holder.likeButton.setClickable(true);
                    holder.likeIcon.setSelected(false);
                }

                // PraiseClickListener checks the same two conditions itself, so a repeated like is
                // still blocked inside the handler.
                holder.likeButton.setOnClickListener(new PraiseClickListener(this, item, holder));
                // A zero count shows the default text instead of "0".
                if (item.stats.goodNum == 0) {
                    holder.likeCount.setText(BrothersApplication.instance
                                    .getString(R.string.default_praise_count));
                } else {
                    holder.likeCount.setText(item.stats.goodNum + "");
                }
            }

            // The three branches cover every case: no stats, a null list or an empty list, then
            // one comment, then two or more. The number shown comes from commentNum, not from the
            // list size.
            if (item.stats == null || item.stats.comments == null
                            || item.stats.comments.size() == 0) {
                holder.commentPanel.setVisibility(View.GONE);
                holder.commentDivider2.setVisibility(View.GONE);
                holder.commentDivider1.setVisibility(View.GONE);
                holder.commentPanelDivider.setVisibility(View.GONE);
                bindCount(holder, 0, item);
            } else if (item.stats.comments.size() == 1) {
                // With one comment, only the first line and its divider show. A comment is drawn
                // as "[userName]:content", for example "[name]:text".
                holder.commentPanel.setVisibility(View.VISIBLE);
                holder.commentDivider2.setVisibility(View.GONE);
                holder.commentDivider1.setVisibility(View.VISIBLE);
                holder.commentPanelDivider.setVisibility(View.GONE);
                Comment comment1 = item.stats.comments.get(0);
                String comment1Name = String.format("[%s]:%s", comment1.userName, comment1.content);
                holder.comment1.setText(comment1Name);

                bindCount(holder, item.stats.commentNum, item);
            } else if (item.stats.comments.size() > 1) {
                // With two or more comments, both lines and all dividers show. Only the first two
                // are drawn, so with 5 in the list, items 2 to 4 are not shown, while the count
                // still shows commentNum, for example 15.
                holder.commentPanel.setVisibility(View.VISIBLE);
                holder.commentDivider2.setVisibility(View.VISIBLE);
                holder.commentDivider1.setVisibility(View.VISIBLE);
                holder.commentPanelDivider.setVisibility(View.VISIBLE);
                Comment comment1 = item.stats.comments.get(0);
                String comment1Name = String.format("[%s]:%s", comment1.userName, comment1.content);
                holder.comment1.setText(comment1Name);

                Comment comment2 = item.stats.comments.get(1);
                String comment2Name = String.format("[%s]:%s", comment2.userName, comment2.content);
                holder.comment2.setText(comment2Name);
                bindCount(holder, item.stats.commentNum, item);
            }

            // Tagging after binding lets the next reuse of a new row find its holder.
            retView.setTag(holder);
        }

        return retView;
    }

    /**
     * A count of 0 shows the default comment text, and any other value is shown as a number. The
     * CommentClickListener is attached in every case, including rows with no comments.
     */
    private void bindCount(ItemViewHolder holder, int count, ResourceInfo item) {
        if (count == 0) {
            holder.countText.setText(BrothersApplication.instance.getString(
                            R.string.default_comment_count));
        } else {
            holder.countText.setText(String.valueOf(count));
        }

        holder.detailButton.setOnClickListener(new CommentClickListener(this, item));
    }

    final ResourceGroupActivity activity;
}
