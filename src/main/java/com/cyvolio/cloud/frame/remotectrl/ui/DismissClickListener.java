/*
 * Cancel button handler for ConfirmDialog: closes the dialog without calling its ConfirmListener.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.view.View;

/**
* 点击【取消】事件
**/
final class DismissClickListener implements View.OnClickListener
{
  final ConfirmDialog dialog;

  DismissClickListener(ConfirmDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    this.dialog.dismiss();
  }
}
