/*
 * Hosts one ClimaxFragment in the activity's content container and rebuilds it from each delivered
 * intent. onCreate and onNewIntent both pass through handleIntent, which stores the intent and
 * replaces the fragment, so relaunching an existing instance swaps in a fresh fragment. The back
 * key goes to the fragment first; if the fragment declines it, the activity finishes.
 */
package com.cyvolio.cloud.frame.funplay.climax;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.model.protocol.report.StatReporter;

public class ClimaxActivity extends BaseActivity {

	public static final String TAG = ClimaxActivity.class.getSimpleName();
	
	private BaseFragment fragment;
	/**
	 * Target of the fragment replace, so the homepage_main_entry layout set in onCreate must
	 * contain a view with this id.
	 */
	private int contentId = R.id.activity_content_flay;
	
	public static void start(Context context) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent(context, ClimaxActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);	
	}
	
	private void checkExtras() {
		if(getIntent().getExtras() == null) {
			
		} else {
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.homepage_main_entry);
		handleIntent(getIntent());
		
		StatReporter.reportClimaxStart();
	}

	private void showFragment(Intent intent) {
		if (intent != null) {
			
			fragment = new ClimaxFragment();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				fragment.setExtras(intent.getExtras());
			}

			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.replace(contentId, fragment);
			// Allowing state loss lets a replace issued from onNewIntent go ahead even after the
			// instance state was saved, at the cost of that change being absent from a later
			// restore.
			transaction.commitAllowingStateLoss();
		}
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
		if(intent != null) {
			// Stored first so that checkExtras and showFragment, which read getIntent, see the new
			// intent rather than the one that started the activity.
			setIntent(intent);
			checkExtras();
			showFragment(getIntent());
		}
	}
	
	public void exit() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    
	    boolean handled = false;
	    // The do/while(false) block runs once, and each break skips the later checks, so the
	    // fragment is asked before the activity's own back handling.
	    do {
        	if (keyCode == KeyEvent.KEYCODE_BACK 
        			&& null != fragment && fragment.onBackPressed()) {
        		handled = true;
        		break;
        	}
        	
        	// A back press the fragment did not consume ends the activity and is reported as
        	// handled.
        	if (keyCode == KeyEvent.KEYCODE_BACK) {
        		handled = true;
        		exit();
        		break;
        	}
        	
        	handled = super.onKeyDown(keyCode, event);
	    } while(false);
	    return handled;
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
