/*
 * Hosts the offline space. On creation it reads the member info from UserManager and shows a
 * sub-account notice, the SpaceFragment or a non-member notice. A login-state listener, registered
 * in onCreate and removed in onDestroy, closes the screen when the state moves from LOGINED to
 * COMMON. If a SpaceFragment was added, back presses go to it first.
 */
package com.cyvolio.cloud.action.space;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.model.MemberInfo;
import com.cyvolio.cloud.util.Logger;

public class LixianSpaceActivity extends FragmentActivity implements View.OnClickListener {

	Logger log = new Logger(LixianSpaceActivity.class);
	private View emptyView, loadingView;
	private FragmentManager manager;
	private Fragment fragment;
	private UserManager.LoginStateListener loginStateListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.lixian_activity_layout);
		
		// 初始化控件
		initView();

		checkLXLogin();
		
		// The listener is kept in a field so onDestroy can unregister the same instance; only the
		// LOGINED to COMMON change finishes the activity.
		UserManager.getInstance().addLoginStateListener(loginStateListener = new UserManager.LoginStateListener() {
			@Override
			public void onChange(UserManager.LoginState oldState, UserManager.LoginState newState, Object data) {
				if(newState == UserManager.LoginState.COMMON && oldState == UserManager.LoginState.LOGINED){
					finish();
				}
			}
		});

	}

	/**
	 * 
	 * 初始化控件
	 */
	private void initView() {
		findViewById(R.id.lixian_back_img).setOnClickListener(this);
		emptyView = findViewById(R.id.lixian_activity_empty_layout);
		ImageView img = (ImageView) findViewById(R.id.lixian_info_image);
		img.setImageResource(R.drawable.fee_logo);
		loadingView = findViewById(R.id.lx_loading_list);
	}

	/**
	 * 
	 * 添加
	 */
	private void addFragment() {
		// Adds SpaceFragment into lixian_root_layout and hides the loading view; fragment is
		// non-null from here on, which onBackPressed relies on.
		fragment = new SpaceFragment();
		manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.lixian_root_layout, fragment);
		transaction.commit();
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * 
	 * 
	 * 显示非会员提示页
	 */
	private void showNoVipPage() {

		TextView tv = (TextView) findViewById(R.id.lixian_empty_t1);
		TextView tv2 = (TextView) findViewById(R.id.lixian_empty_t2);
		TextView tv3 = (TextView) findViewById(R.id.lixian_empty_t3);
		
		tv.setText(R.string.lixian_novip_tip_one);
		tv2.setText(R.string.lixian_novip_tip_two);
		tv3.setText(R.string.lixian_novip_tip_three);
	
		emptyView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * 
	 * 
	 * 子帐号登录显示
	 */
	private void showSonAccountPage() {

		TextView tv = (TextView) findViewById(R.id.lixian_empty_t1);
		TextView tv2 = (TextView) findViewById(R.id.lixian_empty_t2);
		TextView tv3 = (TextView) findViewById(R.id.lixian_empty_t3);
		// This page uses only two lines of text, so the third tip line is hidden.
		tv3.setVisibility(View.GONE);
		tv.setText("离线空间暂不支持企业子帐号");

		tv2.setText("请尝试使用母帐号或个人会员帐号");

		emptyView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	private boolean isVip() {
		MemberInfo memberInfo = UserManager.getInstance().getMemberInfo();
		return memberInfo != null ? memberInfo.isVip : false;
	}

	private boolean isSonAccount() {
		MemberInfo memberInfo = UserManager.getInstance().getMemberInfo();
		log.debug("isSonAccount = " + memberInfo);
		return memberInfo != null ? memberInfo.isSonAccount : false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lixian_back_img:
			finish();
			break;

		}
	}

	@Override
	protected void onDestroy() {
		UserManager.getInstance().removeLoginStateListener(loginStateListener);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// fragment is null on the sub-account and non-member pages, so back closes the screen
		// directly.
		if(fragment == null){
			super.onBackPressed();
			return ;
		}
		
		// When handleBackPressed returns true, the fragment has consumed the press and the
		// activity stays open.
		if(!((SpaceFragment)fragment).handleBackPressed()){
			super.onBackPressed();
		}
	}

	private boolean isSpaceAvaliable() {
		MemberInfo memberInfo = UserManager.getInstance().getMemberInfo();
		// Needs max_space above 0. Example: max 100 and available 100 gives true, as does max 100
		// and available 40.
		return memberInfo != null && memberInfo.max_space > 0;
	}

	/**
	 * Order matters here. A sub-account sees its notice even when it has space. Otherwise any
	 * positive max_space shows the fragment, and missing member info or zero space shows the
	 * non-member page. Example: a sub-account with max_space 100 gets the sub-account page.
	 */
	private boolean checkLXLogin() {
		if (isSonAccount()) {
			showSonAccountPage();
			return true;
		}

		if (isSpaceAvaliable()) {
			addFragment();
			return true;
		}

		showNoVipPage();
		return true;
	}
}
