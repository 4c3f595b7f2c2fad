package com.cyvolio.cloud.resourcegroup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached child views of one group row, kept as the row's tag. mode is the list the row belongs to
 * (1 main list, 2 hot-groups header).
 */
final class GroupViewHolder {
    View panel;
    ImageView thumbnail;
    View joinButton;
    View quitButton;
    ImageView joinIcon;
    View progressView;
    TextView title;
    TextView countText;
    TextView memberCountText;
    TextView description;
    View divider;
    int mode;

    final GroupListFragment fragment;

    GroupViewHolder(GroupListFragment fragment) {
        this.fragment = fragment;
    }
}
