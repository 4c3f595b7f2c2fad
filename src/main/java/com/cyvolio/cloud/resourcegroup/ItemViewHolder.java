/*
 * Caches the views of one resource row so ResourceGroupAdapter can rebind a recycled row without
 * looking them up again; the adapter stores it as the row's tag. The left and right fields are
 * alternative layouts chosen by the item's layoutType. The comment fields and dividers show up to
 * two preview comments.
 */
package com.cyvolio.cloud.resourcegroup;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ItemViewHolder {
    public TextView leftTitle;
    public TextView rightTitle;
    public TextView author;
    public TextView size;
    public View leftPanel;
    public ImageView leftIcon;
    public View rightPanel;
    public ImageView rightIcon;
    public TextView leftSubtitle;
    public TextView rightSubtitle;
    public TextView countText;
    public LinearLayout detailButton;
    public LinearLayout itemContainer;
    public View divider;
    public ImageView badgeIcon;
    public ImageView likeIcon;
    public View likeButton;
    public TextView likeCount;
    public View commentPanel;
    public TextView comment1;
    public View commentDivider1;
    public View commentDivider2;
    public TextView comment2;
    public View commentPanelDivider;
    
    ItemViewHolder(ResourceGroupActivity activity) {
        this.activity = activity;
    }

    final ResourceGroupActivity activity;
}
