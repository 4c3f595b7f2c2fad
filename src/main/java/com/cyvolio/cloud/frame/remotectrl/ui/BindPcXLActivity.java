/*
 * Shows a fixed screen with the bind-device title, an icon and a label, where the back arrow and
 * the action button share one FinishClickListener created when the activity is constructed.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;

public class BindPcXLActivity extends BaseActivity
{
	private ImageView backButton;
	private TextView titleView;
	
	private ImageView iconView;
	private TextView labelView;
	
	private View actionView;
	/**
	 * One listener instance serves both clickable views, so the back arrow and the action button
	 * behave identically.
	 */
	private View.OnClickListener clickListener = new FinishClickListener(this);	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.background_pc_activity);
		
		//初始化标题栏
		titleView = (TextView) findViewById(R.id.base_action_bar_title_text);
		titleView.setText(R.string.bind_device_title);
		backButton = (ImageView) findViewById(R.id.base_action_bar_left_back);
		
		iconView = (ImageView) findViewById(R.id.background_pc_icon);
		labelView = (TextView) findViewById(R.id.background_pc_label);
		
		actionView = findViewById(R.id.background_pc_active_btn);
		actionView.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
	}
}
