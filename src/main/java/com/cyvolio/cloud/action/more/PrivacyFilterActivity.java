/*
 * Acts as a gate in front of the task screens. When privacy mode is on, it shows a password view
 * and forwards the launching intent only after that view reports success. Otherwise it forwards at
 * once. Forwarding retargets the same intent to one of two screens chosen by its action, then
 * finishes this activity.
 */
package com.cyvolio.cloud.action.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cyvolio.cloud.action.space.LocalFragmentActivity;
import com.cyvolio.cloud.manager.PrivacyModeManager;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.view.PrivacyView;

public class PrivacyFilterActivity extends Activity {
	
	private Logger log = new Logger(PrivacyFilterActivity.class);
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		log.print("PrivacyFilterActivity onCreate=" + PrivacyModeManager.isPrivacyModeOn());
		// Declared final so the callbacks below can forward this same launching intent.
		final Intent intent = getIntent();
		
		if(PrivacyModeManager.isPrivacyModeOn()){
			PrivacyView privacyView = new PrivacyView(PrivacyFilterActivity.this, 2);
			privacyView.setCallBack(new PrivacyView.PrivacyViewCallback() {
				@Override
				public void onResult(String password, int type) {
					// Only a result of type 2, the same type the view was built with, forwards.
					// Other types do nothing and leave the view showing.
					if(type == 2){
						startNextActivity(intent);
					}
				}
				
				@Override
				public void onCancel() {
					finish();
				}

				@Override
				public void onSuccess() {
					startNextActivity(intent);
				}
			});
			
			setContentView(privacyView);
		}else{
			startNextActivity(intent);
		}
	}
	
	private void startNextActivity(Intent intent){

		// A null action becomes the text "null", which matches no action and so falls through to
		// the local screen.
		String action = intent.getAction() == null ? "null" : intent.getAction();
		Log.d("startNextActivity", "intent.action = " + intent.getAction());
		
		if ("com.cyvolio.cloud.NOTIFY_REMOTE_TASK_LIST".equals(action)) {
			intent.setClass(this, RemoteTaskActivity.class);
		} else {
			intent.setClass(this, LocalFragmentActivity.class);
		}

		// The intent is reused with only its target class changed, so its action, data and extras
		// reach the next screen.
		startActivity(intent);
		finish();
	}
	
}
