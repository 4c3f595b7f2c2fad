package com.cyvolio.video.business.download.selection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvolio.cloud.R;
import com.cyvolio.video.framework.BaseActivity;

/**
 * The download preparation screen (DownloadSelectionFragment): the episodes of a movie, or the
 * resolutions of one video, with the device to download to. Its data is handed over through
 * DownloadDataTransfer before it starts; the extras go to the fragment as its arguments.
 */
public class DownloadSelectionActivity extends BaseActivity {

    /** Opens the screen from an activity. */
    public static void startSelection(Context context, Bundle arguments) {
        context.startActivity(createIntent(context, arguments));
    }

    /** Opens the screen from outside an activity (in a new task). */
    public static void startSelectionNewTask(Context context, Bundle arguments) {
        Intent intent = createIntent(context, arguments);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static Intent createIntent(Context context, Bundle arguments) {
        Intent intent = new Intent(context, DownloadSelectionActivity.class);
        if (arguments != null) {
            intent.putExtras(arguments);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.content_frame);
    }

    @Override
    public void initViewProperty() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void initData() {
        if (getContentFragment() == null) {
            setContentFragment(DownloadSelectionFragment.class, getIntent().getExtras());
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
