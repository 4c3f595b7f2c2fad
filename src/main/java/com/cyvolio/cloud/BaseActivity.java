package com.cyvolio.cloud;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cyvolio.cloud.action.login.LoginActivity;
import com.cyvolio.cloud.action.vodplay.VodBtListActivity;
import com.cyvolio.cloud.image.ImageLoader;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.provider.stats.StatsReporter.ModuleId;
import com.cyvolio.cloud.util.PreferenceHelper;
import com.cyvolio.cloud.util.ToastUtil;

/**
 * The base of the screens at the top of the app (start, binding, guides, action/): they share the
 * app's settings file and record when the user was last active.
 */
public class BaseActivity extends FragmentActivity {

	/** The app's settings ("xlshare" preferences). */
	protected PreferenceHelper mXLSharePrefence;

	/** When a screen of the app was last in front, in milliseconds. */
	public static long lastResumeTime;

	/** Loads the screens' pictures (avatars, posters). */
	protected final ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mXLSharePrefence = PreferenceHelper.getInstance(this);
	}

	/** Opens the screen, sliding it in from the right. */
	public void startAnimateActivity(android.content.Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.translate_between_interface_right_in, R.anim.translate_between_interface_left_out);
	}

	/** True when someone is signed in; else opens the sign-in screen and answers false. */
	public boolean loginFilter() {
		if (UserManager.getInstance().isLoggedIn()) {
			return true;
		}
		startActivity(new android.content.Intent(this, LoginActivity.class));
		return false;
	}

	/** True when a network is up; else tells the user there is none and answers false. */
	public boolean netWorkFilter() {
		if (ToastUtil.isNetworkAvailable()) {
			return true;
		}
		ToastUtil.showToast(this, "当前无可用的网络", 0);
		return false;
	}

	/** Opens the files of the BT task infoHash (name, the link it came from) from the module given. */
	protected void showBtContent(String name, String infoHash, String originUrl, ModuleId fromModuleId) {
		android.content.Intent i = new android.content.Intent(this, VodBtListActivity.class);
		if (originUrl != null) {
			i.putExtra("ac_bt_orin_url", originUrl);
		}
		i.putExtra("ac_bt_infohash", infoHash);
		i.putExtra("ac_bt_name", name);
		i.putExtra("ac_bt_from_ui", fromModuleId.getId());
		startActivity(i);
	}

	@Override
	protected void onResume() {
		super.onResume();
		lastResumeTime = System.currentTimeMillis();
	}
}
