/*
 * Settings screen for the nearby feature: a title bar, a switch that starts disabled, and a
 * progress overlay. On every resume it warns if the network is down and, while hasLoaded is false,
 * starts a NearbyLoader. The loader reports back through a main-looper MessageHandler whose
 * callback is built with this activity. The switch and the back button share one click listener.
 */
package com.cyvolio.cloud.frame.settings;

import com.cyvolio.cloud.commonview.ToastType;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.app.ui.SlipNewButton;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.frame.nearby.data.NearbyLoader;
import com.cyvolio.cloud.frame.nearby.data.NearbyModel;
import com.cyvolio.cloud.util.MessageHandler;
import com.cyvolio.cloud.device.NetworkUtil;

public class NearbySettingActivity extends BaseActivity {
	private TextView titleBarTitle;
	private ImageView titleBarLeft;

	SlipNewButton nearbySwitch;
	private View progressLoadRoot;
	TextView secondText;
	NearbyModel nearbyModel;

	final String simpleName = getClass().getSimpleName();
	/**
	 * onResume starts a load whenever this is false; this class itself only reads it.
	 */
	boolean hasLoaded = false;
	/**
	 * Set true at the start of onDestroy, before the base class teardown.
	 */
	boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view and view lookups run before super.onCreate, so the views already exist
		// when the base class's onCreate runs.
		this.setContentView(R.layout.nearby_sett_activity);
		initViews();
		initData();
		super.onCreate(savedInstanceState);
	}

	private void initViews() {
		titleBarTitle = (TextView) findViewById(R.id.titlebar_title);
		titleBarTitle.setText(R.string.sett_nearby_setting);
		// A single listener instance serves both the back button and the switch.
		TitleBarClickListener listener = new TitleBarClickListener(this);
		titleBarLeft = (ImageView) findViewById(R.id.titlebar_left);
		titleBarLeft.setOnClickListener(listener);
		progressLoadRoot = findViewById(R.id.progress_load_root);
		// setOnClickListener makes the overlay clickable even with a null listener, so while shown
		// it swallows touches meant for the views beneath.
		progressLoadRoot.setOnClickListener(null);
		secondText = (TextView) findViewById(R.id.sett_nearby_second_txt);
		nearbySwitch = (SlipNewButton) findViewById(R.id.sett_nearby);
		nearbySwitch.setEnabled(false);
		nearbySwitch.setOnClickListener(listener);
		nearbySwitch.setOnSwitchListener(new SlipSwitchListener(this));
	}

	private void initData() {

	}

	private void showProgress() {
		progressLoadRoot.setVisibility(View.VISIBLE);
	}

	final void hideProgress() {
		progressLoadRoot.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The offline toast is only a warning; the load below is still attempted.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.showToast(this, ToastType.XLTOAST_TYPE_ALARM,
					this.getString(R.string.sett_nearby_nonet));
		}
		if (!hasLoaded) {
			secondText.setText(R.string.sett_nearby_loading);
			// The loader's result comes back through messageHandler; the second argument is passed
			// as null.
			new NearbyLoader(messageHandler, null).load();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/* 回调监听 */
	private final MessageHandler.MessageCallback messageListener = new SettingMessageListener(this);

	/**
	 * Bound to the main looper, so the callback runs on the UI thread. messageListener is declared
	 * first, so it is non-null when this handler is built.
	 */
	protected MessageHandler messageHandler = new MessageHandler(Looper.getMainLooper(), messageListener);
}
