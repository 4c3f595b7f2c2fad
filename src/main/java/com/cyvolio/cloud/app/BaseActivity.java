package com.cyvolio.cloud.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.cyvolio.cloud.R;

/**
 * The base of the cloud screens: screens it opens slide in from the right, and the application
 * is told whether one of its screens is in front.
 */
public class BaseActivity extends FragmentActivity {

	protected final String tag = getClass().getSimpleName();

	/** The screen's fragment manager, for the screens that host page fragments. */
	protected FragmentManager mFragmentManager;

	/** The image loader and display options the screen's lists load pictures with. */
	public ImageLoader imageLoader;
	public DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragmentManager = getSupportFragmentManager();
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BrothersApplication app = BrothersApplication.getInstance();
		if (app != null) {
			app.setActive(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		BrothersApplication app = BrothersApplication.getInstance();
		if (app != null) {
			app.setActive(false);
		}
	}

	/** Opens the given screen, sliding it in from the right. */
	public void startActivityWithAnimation(Class<?> cls) {
		startActivityWithAnimation(new Intent(this, cls));
	}

	public void startActivityWithAnimation(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.translate_between_interface_right_in, R.anim.translate_between_interface_left_out);
	}

	/** Leaves the program: this screen closes and the application ends. */
	public void exit() {
		finish();
		BrothersApplication.getInstance().exitApp();
	}

	/** Closes this screen, sliding it out to the right. */
	public void finishWithAnimation() {
		finish();
		overridePendingTransition(R.anim.translate_between_interface_left_in, R.anim.translate_between_interface_right_out);
	}
}
