/*
 * Base fragment that swaps the host activity's support action bar for a custom view with a
 * back/logo area, a title text and a title image. The view is inflated and installed in
 * onActivityCreated, so setTitle may only be called after that point. Subclasses call setTitle to
 * choose whether the back arrow shows and to set the title text, its background and its click
 * handler.
 */
package com.cyvolio.video.business.channel.content;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.framework.BaseActivity;
import com.cyvolio.video.framework.BaseFragment;

public class CustomActionBarFragment extends BaseFragment {
	protected View actionBarView;
	protected ActionBar actionBar;
	protected View logoLayout;
	protected ImageView backView;
	protected ImageView logoView;
	protected TextView titleView;
	protected ImageView titleImgView;
	private ViewGroup smartArea;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actionBarView = View.inflate(getActivity(), R.layout.home_action_bar_customview, null);

		logoLayout = actionBarView.findViewById(R.id.action_bar_logo_layout);
		backView = (ImageView) actionBarView.findViewById(R.id.action_bar_back);
		logoView = (ImageView) actionBarView.findViewById(R.id.action_bar_logo);
		titleView = (TextView) actionBarView.findViewById(R.id.action_bar_title);
		titleImgView = (ImageView) actionBarView.findViewById(R.id.action_bar_title_img);
		
		smartArea = (ViewGroup) actionBarView.findViewById(R.id.action_bar_smart_area);
		// Tapping the cover over the logo area acts as the system back whether or not the back
		// arrow is visible.
		actionBarView.findViewById(R.id.action_bar_logo_layout_cover).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity) getActivity()).onBackPressed();
			}
		});
		titleImgView.setVisibility(View.GONE);
		// The host must be a BaseActivity with a support action bar, or the cast and the calls
		// below fail.
		actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
		actionBar.setCustomView(actionBarView);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		// setDisplayOptions replaces the whole option mask, so this last call leaves custom view
		// and home shown, overriding the show-home false set just above.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
	}

	@Override
	public void initViewProperty() {
		
	}

	@Override
	public void initData() {
		
	}

	/**
	 * 设置ActionBar标题，并按需显示返回按钮
	 * 
	 * @param title
	 */
	public void setTitle(boolean isBackOnShow , String title , int proImgId , View.OnClickListener titleClick) {
		// Putting the text title back first makes every call start from the same base state.
		resetViews();
		if (isBackOnShow) {
			backView.setVisibility(View.VISIBLE);
		}else {
			backView.setVisibility(View.GONE);
		}
		titleView.setText(title);
		// A proImgId of 0 means no background image; a nonzero id also adds 30 px of horizontal
		// padding, which a later call with 0 does not remove.
		if (proImgId != 0) {
			titleView.setBackgroundResource(proImgId);
			titleView.setPadding(30, 0, 30, 0);
		}else {
			titleView.setBackgroundResource(android.R.color.transparent);
		}
		// A null handler keeps any listener set by an earlier call rather than clearing it.
		if ( titleClick != null) {
			titleView.setOnClickListener(titleClick);
		}
		
		// The custom view is installed again on the activity's current action bar after the
		// changes.
		actionBarView.invalidate();
		((BaseActivity) getActivity()).getSupportActionBar().setCustomView(actionBarView);
	}

	// 隐藏标题图片，显示标题文字
	private void resetViews() {
		titleImgView.setVisibility(View.GONE);
		titleView.setVisibility(View.VISIBLE);
	}
}
