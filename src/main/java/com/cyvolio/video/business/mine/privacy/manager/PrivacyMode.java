/*
 * Holds the form types a PrivacySettingView can show and the callback that reports lock or unlock.
 */
package com.cyvolio.video.business.mine.privacy.manager;

public class PrivacyMode {
	
	public static enum PrivacyViewType {
		UPDATE,
		MINE_LOCK,
		MINE_UNLOCK,
		SETTING_LOCK,
		SETTING_UNLOCK,
		MODIFY_PSW,
		SETTING_PSW;
	}
	
	public static interface IPrivacyModeListener {
		void onUnlocked();
		void onLocked(String keycode);
	}
	
}
