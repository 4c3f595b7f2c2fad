/*
 * Submits the activation code when the keyboard action is 6, the IME_ACTION_DONE value, and
 * returns true for every action, so the event always counts as handled.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.view.KeyEvent;
import android.widget.TextView;

/**
* 绑定中编辑事件监听器，此类只用【绑定设备通过激活码】Activity
**/
final class EditorActionListener implements TextView.OnEditorActionListener
{
  final BindDeviceWithActiveCodeActivity activity;

  EditorActionListener(BindDeviceWithActiveCodeActivity bindDeviceWithActiveCodeActivity)
  {
    this.activity = bindDeviceWithActiveCodeActivity;
  }

  @Override
  public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
    if (6 == actionId)
    {
      BindDeviceWithActiveCodeActivity.submitActiveCode(this.activity);
    }

    return true;
  }
}
