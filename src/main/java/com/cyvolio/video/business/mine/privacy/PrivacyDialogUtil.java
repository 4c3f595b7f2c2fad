/*
 * Builds and shows the privacy-space dialogs. Each password dialog wraps a new PrivacySettingView
 * in a dialog from DialogUtil and places it near the top of the screen. The view is set to one
 * PrivacyViewType and handed the caller's listener, and the typed public methods differ only in
 * the type they pass to showPrivacyDialogOfType. The open-privacy prompt is instead a two-button
 * CommonDialog whose answers go to the caller's click listeners.
 */
package com.cyvolio.video.business.mine.privacy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.privacy.manager.PrivacyMode;
import com.cyvolio.video.business.mine.privacy.widget.PrivacySettingView;
import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.util.SystemUtil;
import com.cyvolio.video.support.widget.CommonDialog;

public class PrivacyDialogUtil {
	
	/**
	 * Shows the UPDATE form, repeating the steps of showPrivacyDialogOfType with that type fixed.
	 */
	@SuppressLint("InlinedApi")
	public static void showPrivacyDialog(Context context,PrivacyMode.IPrivacyModeListener listener){
		PrivacySettingView view = new PrivacySettingView(context);
		view.setPrivacyViewType(PrivacyMode.PrivacyViewType.UPDATE);
		view.setPrivacyModeListener(listener);
		Dialog dialog = DialogUtil.createDialog(context, null, null, null, null, null, null, view);
		// Gives the view a reference to the dialog that hosts it.
		view.setCurrentDialog(dialog);
		// Outside taps do not dismiss it; other cancelling is left at the dialog's default.
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
	    window.setGravity(Gravity.TOP);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Falls back to fresh layout params when the window has none, so the offset can still be
		// set.
		if(lp == null) lp = new WindowManager.LayoutParams();
		// Offsets the top-anchored dialog by a quarter of the screen height, e.g. 480 pixels on a
		// display 1920 pixels tall.
		lp.y = SystemUtil.getDisplayMetrics().heightPixels / 4;
	    window.setAttributes(lp);
		dialog.show();
	}
	
	/**
	 * Shared builder for the typed wrappers below; the type decides which form the view presents.
	 */
	@SuppressLint("InlinedApi")
	private static void showPrivacyDialogOfType(Context context,PrivacyMode.PrivacyViewType type,PrivacyMode.IPrivacyModeListener listener){
		PrivacySettingView view = new PrivacySettingView(context);
		view.setPrivacyViewType(type);
		view.setPrivacyModeListener(listener);
		Dialog dialog = DialogUtil.createDialog(context, null, null, null, null, null, null, view);
		view.setCurrentDialog(dialog);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
	    window.setGravity(Gravity.TOP);
		WindowManager.LayoutParams lp = window.getAttributes();
		if(lp == null) lp = new WindowManager.LayoutParams();
		lp.y = SystemUtil.getDisplayMetrics().heightPixels / 4;
	    window.setAttributes(lp);
		dialog.show();
	}
	
	/**
	 * 显示我的解锁
	 * @param context
	 * @param listener
	 */
	public static void showMineUnlock(Context context,PrivacyMode.IPrivacyModeListener listener){
		showPrivacyDialogOfType(context, PrivacyMode.PrivacyViewType.MINE_UNLOCK,listener);
	}
	
	/**
	 * 显示设置锁定
	 * @param context
	 * @param listener
	 */
	public static void showSettingLock(Context context,PrivacyMode.IPrivacyModeListener listener){
		showPrivacyDialogOfType(context, PrivacyMode.PrivacyViewType.SETTING_LOCK,listener);
	}
	
	/**
	 * 显示设置解锁
	 * @param context
	 * @param listener
	 */
	public static void showSettingUnlock(Context context,PrivacyMode.IPrivacyModeListener listener){
		showPrivacyDialogOfType(context, PrivacyMode.PrivacyViewType.SETTING_UNLOCK,listener);
	}
	
	/**
	 * 显示设置修改密码
	 * @param context
	 * @param listener
	 */
	public static void showModifyPassword(Context context,PrivacyMode.IPrivacyModeListener listener){
		showPrivacyDialogOfType(context, PrivacyMode.PrivacyViewType.MODIFY_PSW,listener);
	}
	
	/**
	 * 显示设置隐私空间密码
	 * @param context
	 * @param listener
	 */
	public static void showSettingPassword(Context context,PrivacyMode.IPrivacyModeListener listener){
		showPrivacyDialogOfType(context, PrivacyMode.PrivacyViewType.SETTING_PSW,listener);
	}
	
	public static void showOpenPrivacyDialog(Context context,DialogInterface.OnClickListener quickListener, DialogInterface.OnClickListener laterListener ){
		// The later-open text and listener come before the quick-open pair in this createDialog
		// call.
		CommonDialog dialog = DialogUtil.createDialog(context, R.string.privacy_mode_open_title, R.string.privacy_mode_open_notice, R.string.privacy_mode_btn_text_later_open, laterListener, R.string.privacy_mode_btn_text_quick_open,quickListener);
		// Neither the back key nor an outside tap cancels this prompt.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		dialog.show();
	}
}
