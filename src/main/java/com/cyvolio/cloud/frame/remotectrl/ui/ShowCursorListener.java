/*
 * Turns the code field's cursor back on when the field is tapped, undoing the cursor hiding done
 * by HideKeyboardListener.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.view.View;

/**
* 绑定中显示输入游标事件监听器，此类只用【绑定设备通过激活码】Activity
**/
final class ShowCursorListener implements View.OnClickListener
{
  final BindDeviceWithActiveCodeActivity activity;

  ShowCursorListener(BindDeviceWithActiveCodeActivity bindDeviceWithActiveCodeActivity)
  {
    this.activity = bindDeviceWithActiveCodeActivity;
  }

  @Override
  public final void onClick(View view) {
    this.activity.codeInput.setCursorVisible(true);
  }
}
