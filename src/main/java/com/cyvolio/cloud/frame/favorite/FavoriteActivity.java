/*
 * Hosts a FavoriteFragment in favorite_activity_content_flay and is opened through start, which
 * packs url, zoom and start source into the extras. Each delivered intent, at creation or through
 * onNewIntent, replaces the content with a new fragment holding those extras. Back is offered to
 * the fragment first, and finishing plays the exit transition.
 */
package com.cyvolio.cloud.frame.favorite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.commonview.anim.ActivityTransition;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.web.BrowserUtil;

public class FavoriteActivity extends BaseActivity {
	
	public static final String TAG = FavoriteActivity.class.getSimpleName();
	public static final String KEY_URL = "url";
	public static final String KEY_ZOOM = "zoom";
	public static final String KEY_START_FROM = "start_from";
	public static final String DEFAULT_URL = "http://m.portal.example/v2/site/site_index_3.4.html?tab=search";
	
	private BaseFragment contentFragment;
	private int contentViewId = R.id.favorite_activity_content_flay;
	
	/**
	 * Does nothing for a null activity. CLEAR_TOP removes any activities above an existing
	 * instance of this one; with closeActivity the caller finishes right after starting it.
	 */
	public static void start(Activity activity, String url, boolean zoom, BrowserUtil.StartFromType startFrom, boolean closeActivity) {
		if (activity != null) {
			Intent intent = new Intent(activity, FavoriteActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			Bundle bundle = new Bundle();
			bundle.putString(KEY_URL, url);
			bundle.putBoolean(KEY_ZOOM, zoom);
			// startFrom travels as a Serializable; FavoriteFragment reads it back with a type
			// check.
			bundle.putSerializable(KEY_START_FROM, startFrom);
			intent.putExtras(bundle);

			activity.startActivity(intent);
			if(closeActivity) {
				activity.finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.favorite_main_activity);
		handleIntent(getIntent());
	}
	
	private void showFragment(Intent intent) {
		if(intent == null){
			return;
		}
		
		contentFragment = new FavoriteFragment();
		if(intent.getExtras() != null){
			contentFragment.setExtras(intent.getExtras());
		}
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(contentViewId, contentFragment);
		// Allows the replace after state is saved, for example when called from onNewIntent.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (intent != null) {
			setIntent(intent);
			showFragment(getIntent());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// True from the fragment means the web view went back a page, so the key stops here
			// and super is not called.
			if (contentFragment != null) {
				if (contentFragment.onBackPressed()) {
					return true;
				}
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
		// The exit transition runs after super.finish on every finish of this activity.
		super.finish();
		ActivityTransition.exit(this);
	}

}
