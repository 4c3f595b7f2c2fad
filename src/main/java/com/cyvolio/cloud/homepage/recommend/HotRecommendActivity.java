/*
 * Hosts a single recommendation fragment in one container. Each incoming intent, whether at
 * creation or through onNewIntent, becomes the activity's current intent and replaces the hosted
 * fragment with a new one that carries the intent's extras. The back key is offered to that
 * fragment first.
 */
package com.cyvolio.cloud.homepage.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.frame.BaseFragment;

public class HotRecommendActivity extends BaseActivity
{

    public static final String TAG = HotRecommendActivity.class.getSimpleName();

    private int contentId = R.id.activity_content_flay;
    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage_main_entry);
        handleIntent(getIntent());
    }

    private void showFragment(Intent intent)
    {
        if (intent != null)
        {
            fragment = new HotRecommendFragment();
            if (intent.getExtras() != null)
            {
                fragment.setExtras(intent.getExtras());
            }
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.replace(contentId, fragment);
            // onNewIntent can arrive after the activity state has been saved, where a plain commit
            // would throw; this commit goes ahead and accepts that the change may be lost on
            // restore.
            fm.commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent)
    {
        if (intent != null)
        {
            setIntent(intent);
            showFragment(getIntent());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The fragment is asked only for the back key; if it does not consume it, or none
            // exists, the default handling runs, which normally finishes the activity.
            if (fragment != null && fragment.onBackPressed())
            {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void finish()
    {
        super.finish();
    }

}
