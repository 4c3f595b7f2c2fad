/*
 * Opens the FilterView's popup of options whenever the view it is attached to is clicked.
 */
package com.cyvolio.cloud.frame.channel.filter;

import android.view.View;

/**
 * 点击筛选项显示子项
 * 
 */
final class FilterViewClickListener implements android.view.View.OnClickListener {
    final FilterView view;

    FilterViewClickListener(FilterView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        view.showPopup();
    }
}
