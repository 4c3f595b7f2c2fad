/*
 * Moves the category pager to the page whose index is stored as an Integer tag on the clicked tab
 * view.
 */
package com.cyvolio.cloud.frame.channel.category;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
    final ChannelCategoryFragment fragment;

    TabClickListener(ChannelCategoryFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        // A view without an Integer tag is ignored.
        if (view.getTag() instanceof Integer) {
            Integer index = (Integer) view.getTag();
            fragment.viewPager.setCurrentItem(index);
            new StringBuilder("onClick setCurrentItem ").append(index);
        }
    }
}
