/*
 * Shows one picture full-screen, either as a GIF played into a WebView or as a still image in a
 * zoomable PhotoView. launch passes the picture info and image loader through static fields, and
 * onCreate reads them back, so launch must run before the activity starts. Media type 1 goes
 * through GifPlaybackManager; any other type goes to the image loader. Loading, tap, mask and
 * WebView callbacks are field objects built with this activity, and finish removes and destroys
 * the WebView on the way out.
 */
package com.cyvolio.cloud.frame.relax;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.app.NightModeManager;
import com.cyvolio.cloud.frame.relax.gif.GifPlaybackManager;
import com.cyvolio.cloud.model.protocol.relax.BrowsePicInfo;
import com.cyvolio.thunderutils.HandlerUtil;

import uk.co.senab.photoview.PhotoView;

public class RelaxPicBrowseActivity extends Activity {

	/**
	 * Set by launch and read in onCreate. If it is null when onCreate runs, the activity finishes
	 * at once.
	 */
	private static BrowsePicInfo browseInfo;
	private static com.nostra13.universalimageloader.core.ImageLoader imageLoader;

	private RelativeLayout photoBrowseLayout;
	PhotoView photoView;
	WebView gifWebView;
	View loadingView;
	View gifMask;

	// ========================================
	private final int firstCode = 1000;
	private final int secondCode = 10001;
	private final int thirdCode = 10002;

	/**
	 * The static fields are assigned before startActivity, so they are already in place when
	 * onCreate reads them. FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start
	 * this screen.
	 */
	public static void launch(Context context, BrowsePicInfo browseInfo, com.nostra13.universalimageloader.core.ImageLoader imageLoader) {
		RelaxPicBrowseActivity.browseInfo = browseInfo;
		RelaxPicBrowseActivity.imageLoader = imageLoader;

		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(BrothersApplication.getInstance(), RelaxPicBrowseActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, or the window rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(android.R.anim.fade_in, 0);

		setContentView(R.layout.relax_pic_browse_ly);
		photoBrowseLayout = (RelativeLayout) findViewById(R.id.photo_browse_ly);

		// ----------------------------------------

		loadingView = findViewById(R.id.unified_loading_view_circle);
		photoView = (PhotoView) findViewById(R.id.photo_browse);
		gifMask = findViewById(R.id.gif_mask);

		// ----------------------------------------

		gifWebView = (WebView) findViewById(R.id.gif_browse);
		// Field initializers run at construction, before onCreate, so webViewClient and the other
		// listener fields are already non-null here.
		gifWebView.setWebViewClient(webViewClient);
		gifWebView.setBackgroundColor(Color.TRANSPARENT);
		gifWebView.setFocusable(false);

		// ----------------------------------------

		loadingView.setVisibility(View.VISIBLE);
		// The mask is shown and made clickable before any content loads, so taps are handled
		// during loading too.
		gifMask.setVisibility(View.VISIBLE);
		gifMask.setOnClickListener(maskClickListener);

		// The null check comes after the views are looked up, so the teardown in finish has a
		// WebView and layout to work on.
		if (browseInfo == null) {
			finish();
			return;
		}
		// Only the still-image branch installs the photo tap listener; GIF taps reach the activity
		// only through the mask.
		if (browseInfo.getMediaType() == 1) {
			GifPlaybackManager.getInstance().load(browseInfo.url, playbackListener);
		} else {
			photoView.setOnPhotoTapListener(new PhotoTapListener(this));
			imageLoader.displayImage(browseInfo.url, photoView, imageLoadListener);
		}

		// Night mode is applied only when the stored theme type is exactly 1; a missing key reads
		// as 0 and leaves the default theme.
		SharedPreferences sharedPreferences = getSharedPreferences("thundernightday", Context.MODE_PRIVATE);
		long themetype = sharedPreferences.getLong("thundernighttype", 0L);
		if (themetype == 1) {
			NightModeManager.getInstance().setActivity(this);
			NightModeManager.getInstance().applyNightMode();
		}
	}

	/**
	 * The WebView is removed from its parent before destroy() is called. The fade-out override
	 * must follow super.finish() to replace the default exit animation.
	 */
	@Override
	public void finish() {
		super.finish();
		photoBrowseLayout.removeView(gifWebView);
		gifWebView.removeAllViews();
		gifWebView.destroy();

		overridePendingTransition(0, android.R.anim.fade_out);
	}

	// ========================================

	private HandlerUtil.MessageCallback messageCallback = new BrowseMessageCallback(this);
	/**
	 * Fields initialize in declaration order, so messageCallback is already built when the handler
	 * wraps it.
	 */
	HandlerUtil.MessageHandler messageHandler = new HandlerUtil.MessageHandler(messageCallback);

	private View.OnClickListener maskClickListener = new MaskClickListener(this);

	// ----------------------------------------

	private com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageLoadListener = new PicLoadingListener(this);

	// ========================================

	private GifPlaybackManager.PlaybackListener playbackListener = new GifPlaybackListener(this);

	private WebViewClient webViewClient = new GifWebViewClient(this);

	// ========================================

}
