/*
 * List header asking a signed-out user to log in. Each bind reads the login state from UserManager
 * and hides the header when the user is logged in. A click on the header, wired by its injector,
 * opens LoginFragment through SharedFragmentActivity.
 */
package com.cyvolio.video.business.radar.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.mine.user.ui.LoginFragment;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseHolderView;

public class RadarNeedLoginHeaderHView extends BaseHolderView {

	public TextView radarLoginTips;
	public TextView radarLogin;
	public ViewGroup headGroup;
	
	/**
	 * Kept for onClick, which receives no view to take a context from.
	 */
	private Context context;

	public RadarNeedLoginHeaderHView(Context context) {
		super(context, R.layout.radar_result_head_view);
		this.context = context;
	}
	
	public void onClick() {
		SharedFragmentActivity.startFragmentActivity(context, LoginFragment.class, null);
	}

	@Override
	protected void bindData(BasePo po, int index) {
		// po and index are ignored; visibility is recomputed from the current login state on every
		// bind, and a hidden header is also made unclickable.
		if(UserManager.getInstance().isLoggedIn()) {
			headGroup.setVisibility(View.GONE);
			headGroup.setClickable(false);
		} else {
			headGroup.setVisibility(View.VISIBLE);
			headGroup.setClickable(true);
		}
	}
	

}
