package com.cyvolio.video.business.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvolio.cloud.R;
import com.cyvolio.video.framework.BaseActivity;

/**
 * The movie detail screen: hosts {@link DetailFragment} with the intent's extras (movieid, title,
 * resource_id, fromModuleId ...).
 */
public class DetailActivity extends BaseActivity {

    /** Opens the detail of the movie; extras (may be null) go along to the page. */
    public static void launcherDetailActivity(Context context, String title, String movieId, int moduleId, Bundle extras) {
        Intent intent = new Intent(context, DetailActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("title", title);
        intent.putExtra("movieid", movieId);
        intent.putExtra("fromModuleId", moduleId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.content_frame);
    }

    @Override
    public void initViewProperty() {
        String title = getIntent().getStringExtra("title");
        setTitle(title != null ? title : getString(R.string.detail_title));
    }

    @Override
    public void initData() {
        if (getContentFragment() == null) {
            setContentFragment(DetailFragment.class, getIntent().getExtras());
        }
    }
}
