/*
 * On the confirm button, closes the dialog first and then calls the listener set through
 * ConfirmDialog.setListener.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.view.View;

/**
* 点击【确定】事件
**/
final class ConfirmClickListener implements View.OnClickListener
{
  final ConfirmDialog dialog;

  ConfirmClickListener(ConfirmDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    this.dialog.dismiss();
    this.dialog.listener.onConfirm();
  }
}
