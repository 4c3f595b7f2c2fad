/*
 * Hosts a single NovelFragment that receives the launching intent's extras. start and
 * startWithTitle build that intent with FLAG_ACTIVITY_CLEAR_TOP. onCreate and onNewIntent both
 * pass through handleIntent, which stores the intent and swaps in a fresh fragment. The back key
 * is offered to the fragment before default handling.
 */
package com.cyvolio.cloud.frame.novel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.frame.BaseFragment;

public class NovelActivity extends BaseActivity {
    public static final String TAG = NovelActivity.class.getSimpleName();
    private BaseFragment fragment;
    /**
     * Container in homepage_main_entry that showFragment replaces.
     */
    private int containerId = R.id.activity_content_flay;

    public static void start(Context context, String category) {
        // A null context is ignored. The category is stored under the literal key "&category=",
        // and a null category sends no extras.
        if (context != null) {
            Intent i = new Intent(context, NovelActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (category != null) {
                Bundle extras = new Bundle();
                extras.putString("&category=", category);
                i.putExtras(extras);
            }
            context.startActivity(i);
        }
    }

    public static void startWithTitle(Context context, String category, String titleName) {
        if (context != null) {
            Intent i = new Intent(context, NovelActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // titleName is only sent when category is non-null.
            if (category != null) {
                Bundle extras = new Bundle();
                extras.putString("&category=", category);
                extras.putString("titleName", titleName);
                i.putExtras(extras);
            }
            context.startActivity(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage_main_entry);
        this.handleIntent(getIntent());
    }


    /**
     * Each call creates a new NovelFragment and replaces the previous one, so its state is not
     * kept. commitAllowingStateLoss does not throw when called after state has been saved, but
     * such a change can be lost if the activity is restored.
     */
    private void showFragment(Intent intent) {
        if (intent != null) {
            fragment = new NovelFragment();
            Bundle extras = intent.getExtras();

            if (extras != null) {
                fragment.setExtras(extras);
            }

            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(containerId, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        this.handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // setIntent makes later getIntent calls return this intent instead of the one from
            // launch.
            setIntent(intent);
            showFragment(getIntent());
        }
    }

    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The fragment consumes back by returning true; otherwise the default key handling
            // runs.
            if (fragment != null && fragment.onBackPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    public void finish() {
    	super.finish();
   	}
}
