/*
 * Shows either the play history or the favorites in one screen, chosen by the integer "type"
 * extra: 0 adds a PlayHistoryFragment, 1 adds a FavoriteFragment, and any other value closes the
 * activity before a layout is set. While open, it listens for login changes and closes when the
 * user goes from logged in back to the common state. Back presses are handed to the hosted
 * fragment.
 */
package com.cyvolio.cloud.action.vodplay;

import android.os.Bundle;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentActivity;
import com.cyvolio.cloud.manager.PrivacyModeManager;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.manager.UserManager.LoginState;
import com.cyvolio.cloud.util.ToastUtil;

public class PlayRecordActivity extends FragmentActivity {

	private UserManager.LoginStateListener mLoginStateChange = new UserManager.LoginStateListener() {
		
		@Override
		public void onChange(LoginState oldState, LoginState newState,
				Object content) {
			// Only the logged-in to common transition closes the screen; every other transition is
			// ignored.
			if(newState == LoginState.COMMON && oldState == LoginState.LOGINED){
				finish();
			}			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlayRecordFragment fragment = null;
		int type = getIntent().getIntExtra("type", -1);
		if(type == 0){
			fragment = new PlayHistoryFragment();
		}
		else if(type == 1){
			fragment = new FavoriteFragment();
		}
		else{
			finish();
			return;
		}
		setContentView(R.layout.play_record_activity);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.father_layout, fragment);
		transaction.commit();
		
		// Registered only after the fragment is added, and paired with the removal in onDestroy.
		UserManager.getInstance().addLoginStateListener(mLoginStateChange);
		if(PrivacyModeManager.isPrivacyModeOn()){
			if(type == 0){
				ToastUtil.show(this, "您开启了隐私模式，" + "播放记录不显示云播视频。", Toast.LENGTH_LONG);
			}
			else{
				ToastUtil.show(this, "您开启了隐私模式，" + "收藏中不显示云播视频。", Toast.LENGTH_LONG);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UserManager.getInstance().removeLoginStateListener(mLoginStateChange);
	}
	
	@Override
	public void onBackPressed() {
		PlayRecordFragment fragment = (PlayRecordFragment)getSupportFragmentManager().findFragmentById(R.id.father_layout);
		// super is not called, so the fragment alone decides whether pressing back leaves the
		// activity.
		fragment.handleBackPressed();
	}
}
