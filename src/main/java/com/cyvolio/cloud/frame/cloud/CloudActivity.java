/*
 * Hosts a CloudFragment in activity_content_flay. Both onCreate and onNewIntent go through
 * handleIntent, which stores the intent and replaces the content with a fresh fragment carrying
 * the intent's extras. The back key is offered to the current fragment first and reaches the
 * activity only when the fragment returns false.
 */
package com.cyvolio.cloud.frame.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.task.ThunderTask;

public class CloudActivity extends ThunderTask {
	
	public static final String TAG = CloudActivity.class.getSimpleName();
	
	private BaseFragment fragment;
	private int contentViewId = R.id.activity_content_flay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.homepage_main_entry);
		handleIntent(getIntent());
	}
	
	private void showFragment(Intent intent) {
		if(intent == null) {
			return;
		}
		// A new fragment every time, so a repeated intent discards the previous fragment's state.
		fragment = new CloudFragment();
		if(intent.getExtras() != null) {
			fragment.setExtras(intent.getExtras());
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(contentViewId, fragment);
		// commitAllowingStateLoss lets the replace run even after state was saved, as when
		// onNewIntent arrives while stopped, at the cost that the change may not be restored.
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
			// setIntent makes later getIntent calls return the newest intent rather than the
			// launching one.
			setIntent(intent);
			
			showFragment(getIntent());
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(fragment != null && fragment.onBackPressed()){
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
