/*
 * Ends the activation-code bind screen on a tap by calling finishWithResult, so the activity, not
 * this listener, decides what result it returns.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.view.View;

final class BindClickListener implements View.OnClickListener
{
  final BindDeviceWithActiveCodeActivity activity;

  BindClickListener(BindDeviceWithActiveCodeActivity bindDeviceWithActiveCodeActivity)
  {
    this.activity = bindDeviceWithActiveCodeActivity;
  }

  @Override
  public final void onClick(View view) {
    this.activity.finishWithResult();
  }
}
