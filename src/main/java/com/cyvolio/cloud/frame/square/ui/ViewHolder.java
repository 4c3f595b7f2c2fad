/*
 * Caches one list row's child views and bound group, so SquareAdapter avoids repeated findViewById
 * lookups on recycled rows.
 */
package com.cyvolio.cloud.frame.square.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.model.protocol.group3.GroupInfo;

final class ViewHolder {

    View itemView;
    ImageView icon;
    TextView titleText;
    TextView subtitleText;
    TextView countText;
    View divider;
    /**
     * Matches the GroupInfo set as itemView's tag.
     */
    GroupInfo group;

    ViewHolder(SquareView view){
        this.owner = view;
    }

    final SquareView owner;
}
