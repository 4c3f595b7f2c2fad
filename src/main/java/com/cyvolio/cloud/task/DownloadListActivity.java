/*
 * Hosts one download-list fragment in R.id.content and forwards back presses, menu-key presses and
 * task-creation results to it. The static openers start this activity with CLEAR_TOP and put focus
 * task id, switch choice and finish flag as extras. onCreate wraps those extras under
 * "from_bundle" in the fragment's arguments, and onNewIntent replaces that entry when an existing
 * instance receives a new intent. onResume clears the download service's listener whenever the
 * service exists.
 */
package com.cyvolio.cloud.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.service.DownloadListener;
import com.cyvolio.cloud.service.DownloadService;

public class DownloadListActivity extends ThunderTask {

	public static void openDownloadList(Activity activity) {
		// Defaults to 0 and becomes 1 only when the service exists, no task is running, and the
		// task list is non-empty. For example, three finished tasks with zero running give 1; one
		// running task gives 0.
		int switchWhich = 0;
		if (DownloadService.getInstance() != null
				&& DownloadService.getInstance().getRunningTaskCount() == 0
				&& DownloadService.getInstance().getTaskList() != null
				&& !DownloadService.getInstance().getTaskList().isEmpty()) {
			switchWhich = 1;
		}

		Intent intent = new Intent(activity, DownloadListActivity.class);
		// CLEAR_TOP closes any activities stacked above an existing instance of this page instead
		// of adding another copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("focus_taskid", -1);
		intent.putExtra("switch_which", switchWhich);
		intent.putExtra("finish_or", false);
		activity.startActivity(intent);
	}
	
	/**
	 * Unlike the other two openers, this one puts no switch_which extra, so the fragment sees
	 * whatever default it reads for a missing key.
	 */
	public static void openDownloadListFocused(Activity activity, int taskId) {
		Intent intent = new Intent(activity, DownloadListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("focus_taskid", taskId);
		intent.putExtra("finish_or", false);
		activity.startActivity(intent);
	}
	
	public static void openDownloadListFocusedNoSwitch(Activity activity, int taskId) {
		Intent intent = new Intent(activity, DownloadListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("focus_taskid", taskId);
		// -1 is passed where openDownloadList passes 0 or 1.
		intent.putExtra("switch_which", -1);
		intent.putExtra("finish_or", false);
		activity.startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
	    // Relies on the BaseFragment that onCreate adds at R.id.content. The fragment gets the
	    // back key first, and the activity finishes only when it returns false.
	    BaseFragment fragment = (BaseFragment) mFragmentManager.findFragmentById(R.id.content);
	    boolean handled = fragment.onBackPressed();
	    if (!handled) {
	      finish();
	    }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.ui_download_list_activity);
	  
	  Bundle arguments = new Bundle();
	  arguments.putBoolean("from_which_activity", true);
	  if (getIntent() != null) {
	    arguments.putBundle("from_bundle",
	        getIntent().getExtras());
	  }
	  
	  // Only on a fresh start. After recreation, the fragment manager restores the earlier
	  // fragment with its saved arguments, so this intent's extras are not applied here.
	  if (savedInstanceState == null) {
	    DownloadListFragment details = DownloadListFragment.newInstance();
	    details.setArguments(arguments);
	    FragmentTransaction ft = mFragmentManager.beginTransaction();
	    ft.add(R.id.content, details, "from_seperate");
	    ft.commitAllowingStateLoss();
	  }
	  // Runs the add at once, so findFragmentById in later callbacks finds the fragment instead of
	  // null.
	  mFragmentManager.executePendingTransactions();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
	  super.onNewIntent(intent);
	  // Updates the fragment's existing arguments in place. If it has none, a new bundle is made
	  // with the same from_which_activity flag that onCreate sets.
	  BaseFragment fragment = (BaseFragment) mFragmentManager.findFragmentById(R.id.content);
	  Bundle arguments = fragment.getArguments();
	  if (arguments == null) {
	    arguments = new Bundle();
	    arguments.putBoolean("from_which_activity", true);
	    fragment.setArguments(arguments);
	  }
	  arguments.putBundle("from_bundle", intent.getExtras());
	}

	@Override
	protected void onStop() {
		super.onStop(); 
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Passes the task-creation result straight to the hosted fragment.
	 */
	@Override
	protected void onCreateTask(boolean success, int msg) {
	  ((BaseFragment) mFragmentManager.findFragmentById(R.id.content))
	      .onCreateTask(success, msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
	    // Held-key repeats are consumed, so one press acts only once.
	    if(event.getRepeatCount() != 0){
	        return true;
	    }
		
	    switch(keyCode){
		    case KeyEvent.KEYCODE_MENU:{
		      BaseFragment fragment = (BaseFragment) mFragmentManager.findFragmentById(R.id.content);
		      // The menu key's result is whatever the fragment returns; every other key goes to
		      // the default handling below.
		      return fragment.onMenuPressed();
		    }
	    }
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(DownloadService.getInstance() != null) {
			// Clears any listener registered earlier on the service while this list is in front;
			// nothing happens when the service is absent.
			DownloadService.setDownloadListener((DownloadListener) null);
		}
	}
}
