package com.cyvolio.cloud.homepage.banner;

import android.os.Message;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.frame.advertisement.AdRequest;
import com.cyvolio.cloud.homepage.module.AdModule;
import com.cyvolio.thunderutils.HandlerUtil;

/** The banner at the top of the home: the ads of the banner slot, fetched when the module is made. */
public class BannerModule extends AdModule implements HandlerUtil.MessageCallback {
	public static final String SLOT = "android_home_banner";
	static final int MSG_BANNER_ADS = 900003;

	public BannerModule(BaseActivity activity, boolean divider) {
		super(activity, divider, R.string.homepage_title_banner, SLOT);
		new AdRequest(new HandlerUtil.MessageHandler(this), null).request(SLOT, MSG_BANNER_ADS);
	}

	@Override
	public void handleMsg(Message msg) {
		if (msg.what == MSG_BANNER_ADS) {
			showAds();
		}
	}
}
