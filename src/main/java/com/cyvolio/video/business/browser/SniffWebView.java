/*
 * WebView set up by both constructors to run JavaScript, open pages zoomed out to fit their width,
 * and allow pinch zoom without on-screen zoom buttons. A touch listener requests focus on each
 * touch, and clearContent stops loading and drops history, the memory cache and child views.
 */
package com.cyvolio.video.business.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.cyvolio.video.framework.logging.Logger;

import java.lang.reflect.Field;

public class SniffWebView extends WebView {
	private Logger logger = Logger.getLogger(SniffWebView.class);

	public SniffWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initSettings();

	}

	public SniffWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initSettings();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initSettings() {
		WebSettings webSettings = getSettings();
		webSettings.setSupportZoom(true); // 设置缩放工具
		webSettings.setJavaScriptEnabled(true); // 支持js
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先使用缓存
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setLoadsImagesAutomatically(true);

		// 隐藏缩放工具
		hideZoomControls();

		logger.info("init SniffWebView");

		// Requesting focus on touch lets fields in the page take keyboard input; returning false
		// leaves the touch to the WebView for scrolling and clicks.
		this.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				requestFocus();
				return false;
			}
		});

	}

	/**
	 * 隐藏缩放工具
	 */
	private void hideZoomControls() {
		// From API 11 a public setting hides the buttons. Older versions have no such setting, so
		// the private mZoomButtonsController field is replaced by a controller whose zoom controls
		// are GONE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getSettings().setDisplayZoomControls(false);
		} else {
			try {
				Field[] fields = WebView.class.getDeclaredFields();

				String tempStr = "";
				for (Field field : fields) {
					tempStr += field.getName() + "\r\n";
				}

				// 通过反射替换"mZoomButtonsController"，并隐藏其缩放按钮
				Field field = WebView.class.getDeclaredField("mZoomButtonsController");
				// getDeclaredField throws NoSuchFieldException where the field is absent. That
				// failure, and any failure to set the field, is only printed, and the default zoom
				// buttons remain.
				field.setAccessible(true);
				ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(this);
				mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
				try {
					field.set(this, mZoomButtonsController);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 清除webView缓存数据
	 */
	void clearContent() {
		stopLoading();
		clearHistory();
		// clearCache(false) clears only the in-memory cache and keeps cache files on disk.
		clearCache(false);
		destroyDrawingCache();

		this.removeAllViews();
	}

}
