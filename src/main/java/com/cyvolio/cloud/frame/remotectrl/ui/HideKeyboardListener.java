/*
 * Hides the cursor in the code field and closes the soft keyboard for the tapped view's window;
 * ShowCursorListener turns the cursor back on.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.view.View;

/**
* 隐藏键盘事件监听器，此类只用【绑定设备通过激活码】Activity
**/
final class HideKeyboardListener implements View.OnClickListener
{
  final BindDeviceWithActiveCodeActivity activity;

  HideKeyboardListener(BindDeviceWithActiveCodeActivity bindDeviceWithActiveCodeActivity)
  {
    this.activity = bindDeviceWithActiveCodeActivity;
  }

  @Override
  public final void onClick(View view) {
    this.activity.codeInput.setCursorVisible(false);
    this.activity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }
}
