package com.cyvolio.cloud.commonview;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;

/**
 * The views of the common title bar (layout common_title_bar, included by a screen's layout),
 * looked up in an activity or a page root. With an activity, the left area finishes it until a
 * caller sets another listener.
 */
public class TitleBarView {
    public final View layout;
    public final View leftLayout;
    public final View leftView;
    public final View backButton;
    public final TextView titleText;
    public final TextView titleView;
    public final View rightView;
    public final TextView rightText;
    public final ImageView rightButton;
    public final DownloadEntranceView downloadEntranceView;

    public TitleBarView(final Activity activity) {
        this(activity.findViewById(R.id.common_title_bar));
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public TitleBarView(View root) {
        layout = root.findViewById(R.id.common_title_bar) != null ? root.findViewById(R.id.common_title_bar) : root;
        leftLayout = layout.findViewById(R.id.titlebar_left);
        leftView = leftLayout;
        backButton = leftLayout;
        titleText = (TextView) layout.findViewById(R.id.titlebar_title);
        titleView = titleText;
        rightView = layout.findViewById(R.id.titlebar_right);
        rightText = (TextView) layout.findViewById(R.id.titlebar_right_1);
        rightButton = (ImageView) layout.findViewById(R.id.titlebar_right_iv);
        downloadEntranceView = (DownloadEntranceView) layout.findViewById(R.id.titlebar_download_entrance);
    }
}
