/*
 * Persists privacy-space password state in the private "privacy_password" preferences file. It
 * holds a legacy global password key, a per-user password hash and lock status keyed by appending
 * the user ID, a one-time flag for the open prompt, and a flag for where the password came from. A
 * single lazily created instance is shared; each setter commits synchronously and returns the
 * commit result.
 */
package com.cyvolio.video.business.mine.privacy.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.cyvolio.common.encrypt.MD5;
import com.cyvolio.video.VideoApplication;

public class PrivacyPreferenceManager {

	private SharedPreferences preferences;
	private static PrivacyPreferenceManager instance;
	
	private PrivacyPreferenceManager() {
		preferences = VideoApplication.appContext.getSharedPreferences("privacy_password", Context.MODE_PRIVATE);
	}
	
	public static PrivacyPreferenceManager getInstance() {
		if (instance == null) {
			instance = new PrivacyPreferenceManager();
		}
		return instance;
	}
	
	/**
	 * Checks only the legacy key, regardless of user; savePassword removes it, so after any save
	 * this returns false.
	 */
	public boolean hasPassword() {
		String passwordText = preferences.getString("setted_privacy_password", null);
		return passwordText != null; 
	}
	
	/**
	 * 存密码不是再对密码进行md5，而是传进来时已经是md5
	 * @param userId
	 * @param passwordText 已经过Md5
	 * @return
	 */
	
	public boolean savePassword(long userId, String passwordText) {
		// Stores the hash under the user's key and clears the legacy global password; the remove
		// on the same key supersedes the put in this editor, so the key is absent after commit.
		Editor mEditor = preferences.edit();
		mEditor.putString("new_setted_privacy_count_passwrod" + userId, passwordText);
		mEditor.putString("setted_privacy_password", "");
		mEditor.remove("setted_privacy_password");
		return mEditor.commit();
	}
	
	/**
	 * 获取密码，取出来是已经进行过md5
	 * @param userId
	 */
	
	public String getPassword(long userId) {
		return preferences.getString("new_setted_privacy_count_passwrod" + userId, null);
	}
	
	public boolean hasUserPassword(long userId) {
		return getPassword(userId) != null;
	}
	
	/**
	 * 与本地已存密码比较，存储的密码是已经用MD5进行加密过的
	 * @param userId
	 * @param inputPassword
	 * @return
	 */
	public boolean checkPassword(long userId, String inputPassword) {
		// Hashes the input and compares it with the stored hash; with nothing stored, getPassword
		// returns null and the comparison is false.
		String in_md5 = MD5.encrypt(inputPassword);
		String online_md5 = getPassword(userId);
		
		return in_md5.equals(online_md5);
	}
	

	public boolean isPasswordStatusOn(long userId) {
		return preferences.getBoolean("new_setted_privacy_count_password_status" + userId, false);
	}

	public boolean setPasswordStatus(long userId, boolean isOn) {
		Editor mEditor = preferences.edit();
		mEditor.putBoolean("new_setted_privacy_count_password_status" + userId, isOn);
		return mEditor.commit();
	}
	
	/**
	 * 验证是否显示开启对话框，true——已经显示；false——没有显示
	 * @return
	 */
	public boolean hasShownOpenDialog(){

		// Reading also marks the prompt as shown: the first call returns false, and every later
		// call true.
		boolean result = preferences.getBoolean("has_shown_open_privacy_dialog", false);
		Editor editor = preferences.edit();
		editor.putBoolean("has_shown_open_privacy_dialog", true);
		editor.commit();
		return result;
	}
	
	/**
	 * 获取原始密码存储位置
	 * @return true：服务器密码；false：旧密码
	 */
	public boolean isFromServer() {
		return preferences.getBoolean("is_from_servers_setted_privacy_count_password", false);
	}
	
	/**
	 * 保存密码标志
	 * @return
	 */
	public boolean setFromServer(boolean isFromServer) {
		Editor editor = preferences.edit();
		editor.putBoolean("is_from_servers_setted_privacy_count_password", isFromServer);
		return editor.commit();
	}
	
	/**
	 * 输入密码与本地已设密码对比
	 * @param userId
	 * @param inputPassword {@code inputPassword} not encrypt by MD5
	 * @return
	 */
	public boolean matchesPassword(long userId, String inputPassword) {
		// Compares the raw input with the stored value without hashing, so callers pass a value
		// already in stored form.
		return inputPassword.equals(getPassword(userId));
	}
}
