/*
 * Shows a fixed "ADA" text under a title bar whose title comes from the "title" intent extra. The
 * title bar's back button gets an AdCloseListener bound to this activity, and close() ends the
 * activity.
 */
package com.cyvolio.cloud.frame.funplay;

import android.os.Bundle;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.TitleBarView;
import com.cyvolio.cloud.task.ThunderTask;

public class ActivityAdA extends ThunderTask {
    private TitleBarView titleBar = null;
    private TextView adText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.activity_ad_a);
        initTitleBar();
        adText = (TextView) findViewById(R.id.ada_txt);
        adText.setText("ADA");
    }

    private void initTitleBar() {
        titleBar = new TitleBarView(this);
        titleBar.titleText.setText(getIntent().getStringExtra("title").toString());
        titleBar.backButton.setOnClickListener(new AdCloseListener(this));
    }

    /**
     * Package-private, so classes in the same package can end the activity through it.
     */
    final void close() {
        finish();
    }
}
