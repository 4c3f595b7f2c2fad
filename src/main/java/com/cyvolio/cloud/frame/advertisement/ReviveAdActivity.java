/*
 * Shows a full-screen launch ad. onCreate loads a cached AdInfo and its bitmap, then showAd either
 * shows that in-house ad with a countdown and a scheduled DismissTask, or hands over to the
 * SplashAD SDK or to a ShowSplashRunnable posted on uiHandler. A tap on the image sends the click
 * reports and acts on the ad's jump type, and the skip text reports the skip and closes the
 * screen. The static currentAd carries the shown ad to both click handlers.
 */
package com.cyvolio.cloud.frame.advertisement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.splash.SplashAD;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.TaskEvents;
import com.cyvolio.cloud.frame.advertisement.model.AdInfo;
import com.cyvolio.cloud.frame.advertisement.manager.AdManager;
import com.cyvolio.cloud.loading.CountDownTextView;
import com.cyvolio.cloud.model.protocol.report.StatReporter;
import com.cyvolio.cloud.model.protocol.report.ThunderReporter;
import com.cyvolio.cloud.util.ConfigManager;
import com.cyvolio.cloud.util.UrlUtil;
import com.cyvolio.cloud.web.BrowserUtil;
import com.cyvolio.cloud.web.ReportRequest;
import com.cyvolio.cloud.web.AdClickRecorder;

import java.util.Timer;
import java.util.TimerTask;

public class ReviveAdActivity extends Activity implements View.OnClickListener {
	public static final String TAG = ReviveAdActivity.class.getSimpleName();
	/**
	 * Static, so it is shared by all instances and outlives this one; only showAd sets it, and
	 * onClick and onAdClick read it instead of adInfo.
	 */
	public static AdInfo currentAd;
	private AdInfo adInfo;
	View gdtSplashView;
	View adLayout;
	private ImageView adImage;
	private TextView skipText;
	private CountDownTextView reciprocalText;
	private View skipLayout;
	/**
	 * The same cache key is passed to both AdManager lookups in loadAdData, so the info and the
	 * bitmap come from one entry.
	 */
	private String localPathKey = "key_localpath_for_ad";

	private TimerTask dismissTask;
	/**
	 * One Timer per instance; onDestroy cancels it, which also drops a pending dismiss task.
	 */
	private Timer timer = new Timer();

	private SplashAD splashAd;

	public static void launch(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ReviveAdActivity.class);
		// With NO_HISTORY the activity is kept off the back stack, and the system finishes it once
		// the user navigates away, for example to a page opened from the ad.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initViews, because initViews ends in showAd, which reads adInfo.
		loadAdData();
		setContentView(R.layout.activity_revive_ad);
		initViews();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Does not call super, so the back key never finishes this screen; it closes through closeAd
	 * or by navigating away.
	 */
	@Override
	public void onBackPressed() {
		// 不允许直接返回跳到后台
	}

	private void loadAdData() {
		adInfo = AdManager.getAdInfo(localPathKey);
		if (adInfo != null) {
			// The bitmap is loaded only when info exists; a missing bitmap later sends showAd to
			// the fallback path.
			adInfo.bitmap = AdManager.getAdBitmap(localPathKey);
		}
	}

	private void initViews() {
		gdtSplashView = findViewById(R.id.view_gdt_splash);
		adLayout = findViewById(R.id.ad_layout);
		adImage = (ImageView) findViewById(R.id.ad_image);
		skipText = (TextView) findViewById(R.id.ad_skip_text);
		reciprocalText = (CountDownTextView) findViewById(R.id.ad_reciprocal_text);
		skipText.setOnClickListener(this);

		skipLayout = findViewById(R.id.ad_skip_layout);

		// Hidden until an in-house ad is shown; the fallback paths leave it invisible.
		skipLayout.setVisibility(View.INVISIBLE);

		showAd();
	}

	private void showAd() {
		if (adInfo != null && adInfo.bitmap != null) {

			long duration = 0;

			if (!TextUtils.isEmpty(adInfo.showTime)) {
				// showTime is a string of seconds; null or empty leaves 0, which the clamp below
				// raises to 5.
				duration = Long.valueOf(adInfo.showTime);
			}
			if (duration < 5) {
				duration = 5; // 最小显示5秒
			}

			if (duration > 0) {
				// android 自推的广告
				adLayout.setVisibility(View.VISIBLE);
				gdtSplashView.setVisibility(View.INVISIBLE);

				skipLayout.setVisibility(View.VISIBLE);
				// Set before the click listener is attached, so onAdClick sees this ad.
				currentAd = adInfo;
				adImage.setImageBitmap(adInfo.bitmap);
				adImage.setOnClickListener(this);


				Logger.d(TAG, "showAD: launch_ad_skip --> "
						+ ConfigManager.getInstance().getLaunchConfig().getSkipMode());
				// 是否显示跳过按钮：0 不显示跳过按钮，只显示倒计时；其他值显示跳过按钮
				if (ConfigManager.getInstance().getLaunchConfig().getSkipMode() == 0) {
					// Skip mode 0 hides the skip text and zeroes the countdown's margins; the cast
					// requires the countdown's parent to be a LinearLayout.
					skipText.setVisibility(View.GONE);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) reciprocalText
							.getLayoutParams();
					params.setMargins(0, 0, 0, 0);
					reciprocalText.setLayoutParams(params);
				} else {
					skipText.setVisibility(View.VISIBLE);
				}
				// 设置计时
				reciprocalText.setCountDown(1 + duration);
				// start is skipped when the view is already counting.
				if (!reciprocalText.isRunning()) {
					reciprocalText.start();
				}
				ThunderReporter.Reporter.report(adInfo.id, "acme", "forground");

				dismissTask = new DismissTask(this);
				// Example: showTime "3" is clamped to 5, the countdown starts from 6 and this task
				// runs after 5000 ms; showTime "8" gives a countdown of 9 and 8000 ms.
				timer.schedule(dismissTask, duration * 1000);

				// Returning keeps the fallback below from also running.
				return;
			}
		}

		ConfigManager.LaunchConfig launchConfig = ConfigManager.getInstance().getLaunchConfig();

		// Only splash type 1 with a nonzero interval, both read for index 0, goes to the SDK
		// splash; any other setting posts ShowSplashRunnable on uiHandler.
		if (launchConfig.getSplashType(0) == 1 && launchConfig.getSplashInterval(0) != 0) {
			// 广点通的开屏广告
			showSplashAd();
		} else {
			uiHandler.post(new ShowSplashRunnable(this));
		}

	}

	private void showSplashAd() {
		// The multi-process flag is set before the SplashAD is built; the SDK gets gdtSplashView
		// as its container and reports through SplashAdListener.
		MultiProcessFlag.setMultiProcess(true);
		splashAd = new SplashAD(this, (ViewGroup) gdtSplashView,
				"GDT_APP_ID", "GDT_SPLASH_POS_ID",
				new SplashAdListener(this));
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ad_image) {
			onAdClick();
		} else if (view.getId() == R.id.ad_skip_text) {
			// The skip is reported only when an ad was recorded in currentAd; the screen closes
			// either way.
			if (currentAd != null) {
				ThunderReporter.Reporter.reportClick(currentAd.id, "acme",
						"forground");
			}
			closeAd();
		}
	};

	private void closeAd() {
		// Cancelling keeps the pending dismiss task from running after finish; it is null when no
		// in-house ad was shown.
		if (dismissTask != null) {
			dismissTask.cancel();
		}
		finish();
	};

	/**
	 * Sends the click reports, then acts on jumpWay: "0" only reports and stays, "1" opens url in
	 * the in-app browser with from_key and ad_id extras, "2" opens url through another BrowserUtil
	 * overload, "3" opens jumpUrl and closes, and an empty target or any other value closes. Any
	 * exception is caught and ignored, leaving the screen as it is.
	 */
	public void onAdClick() {
		try {
			if (currentAd != null) {

				String monitorUCstatURL = AdManager.buildReportUrl(
						"click", currentAd.id);
				// The monitor report is sent only when AdManager builds a non-empty URL.
				if (!TextUtils.isEmpty(monitorUCstatURL)) {
					new ReportRequest(null, null).send(monitorUCstatURL);
				}

				// 上报
				StatReporter.reportSplashAdPageShowAndClick(
						19002, currentAd.id);
				String url = AdClickRecorder.getInstance().buildClickUrl(
						"click", currentAd.id);
				AdClickRecorder.getInstance().report(url);
				// 跳转类型（type）：
				// 0: 无动作 1: 跳转新webview 2: 跳转浏览器 3: 跳转到 app

				String actionType = currentAd.jumpWay;
				if(actionType.equals("0")) { // 无动作
					ThunderReporter.Reporter.report(currentAd.id, "acme", "forground", actionType, "", "");
				} else if(actionType.equals("1")) { // 跳转新webview
					if(!TextUtils.isEmpty(currentAd.url)) {
						// The dismiss task is cancelled but the activity is not finished here; it
						// stays until it is closed or navigated away from.
						if (dismissTask != null) {
							dismissTask.cancel();
						}
						Bundle extras = new Bundle();
						extras.putString("from_key", "adv_launch");
						extras.putString("ad_id", currentAd.id);
						BrowserUtil.getInstance().open(this, currentAd.url, currentAd.title, 0, extras);
						// The last report field is "1" for a URL that UrlUtil recognizes and "2"
						// otherwise.
						ThunderReporter.Reporter.report(currentAd.id, "acme", "forground", actionType, "",
								(UrlUtil.isThunderUrl(currentAd.url) ? "1" : "2"));
					} else {
						closeAd();
					}
				} else if(actionType.equals("2")) { // 跳转浏览器
					if(!TextUtils.isEmpty(currentAd.url)) {
						if (dismissTask != null) {
							dismissTask.cancel();
						}
						BrowserUtil.getInstance().open(this, 0, currentAd.url,
								true, null, false, null);
						ThunderReporter.Reporter.report(currentAd.id, "acme", "forground", actionType, "",
								(UrlUtil.isThunderUrl(currentAd.url) ? "1" : "2"));
					} else {
						closeAd();
					}
				} else if(actionType.equals("3")) { // 跳转app
					if(!TextUtils.isEmpty(currentAd.jumpUrl)) {
						if (dismissTask != null) {
							dismissTask.cancel();
						}
						BrowserUtil.getInstance().open((Context) this, currentAd.jumpUrl, (BrowserUtil.StartFromType) null);
						ThunderReporter.Reporter.report(currentAd.id, "acme", "forground", actionType, "1", "");
						// Only the app-jump branch closes right after opening its target.
						closeAd();
					} else {
						closeAd();
					}
				} else {
					closeAd();
				}
			}
		} catch (Exception e) {
			
		}
		
		
	}

    /**
     * Field initializers run in textual order, so loadListener is set before uiHandler is built
     * from it, and both exist before onCreate reaches showAd.
     */
    private TaskEvents.MessageCallback loadListener = new AdLoadCallback(this);

    TaskEvents.MessageHandler uiHandler = new TaskEvents.MessageHandler(loadListener);
}
