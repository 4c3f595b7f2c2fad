package com.cyvolio.cloud.web;

import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.web.core.CurrentPage;

/**
 * The browser's buttons: leave (top back), reload, go to the typed address, clear it, page back and
 * forward, keep or drop the page as a favourite, open or close the menu.
 */
final class ToolbarClickListener implements View.OnClickListener {
	final ThunderBrowserActivity activity;

	ToolbarClickListener(ThunderBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.browser_web_top_back_btn:
			activity.finish();
			break;
		case R.id.browser_top_refresh_btn:
			activity.webView.reload();
			break;
		case R.id.browser_cancel_enter_button:
			activity.submitUrl();
			break;
		case R.id.bt_addressinput_btn_cancel:
			activity.urlEditText.setText("");
			break;
		case R.id.browser_bottom_btn_back:
			activity.onBackPressed();
			break;
		case R.id.browser_bottom_btn_forward:
			activity.webView.goForward();
			activity.updateNavButtons();
			break;
		case R.id.browser_bottom_btn_favorite:
			activity.toggleFavorite(activity.webView.getCurrentUrl(), CurrentPage.getTitle());
			break;
		case R.id.browser_bottom_btn_switch:
			if (activity.isMenuPanelVisible()) {
				activity.hideMenuPanel();
			} else {
				activity.showMenuPanel();
			}
			break;
		default:
			break;
		}
	}
}
