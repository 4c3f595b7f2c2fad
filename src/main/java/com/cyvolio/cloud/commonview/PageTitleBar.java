package com.cyvolio.cloud.commonview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;

/**
 * The title bar of a tab page (layout page_title_bar, included by the page's layout): an image
 * button on each side, the title between, and a dot on the right button that marks something new.
 */
public class PageTitleBar {
    public final View layout;
    public final ImageView leftButton;
    public final TextView titleText;
    public final ImageView rightButton;
    public final View rightDot;

    public PageTitleBar(View root) {
        layout = root.findViewById(R.id.page_title_bar);
        leftButton = (ImageView) layout.findViewById(R.id.titlebar_left);
        titleText = (TextView) layout.findViewById(R.id.titlebar_title);
        rightButton = (ImageView) layout.findViewById(R.id.titlebar_right_iv);
        rightDot = layout.findViewById(R.id.titlebar_right_dot);
    }
}
