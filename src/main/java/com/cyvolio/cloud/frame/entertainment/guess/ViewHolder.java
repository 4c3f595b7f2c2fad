/*
 * Keeps one grid row's image and title views, stored as that row's tag.
 */
package com.cyvolio.cloud.frame.entertainment.guess;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    public ImageView image;
    public TextView title;
    final GuessAdapter adapter;

    ViewHolder(GuessAdapter adapter) {
        this.adapter = adapter;
    }
}
