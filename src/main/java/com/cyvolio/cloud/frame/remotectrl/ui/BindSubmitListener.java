package com.cyvolio.cloud.frame.remotectrl.ui;

import android.view.View;

/**
* 【绑定】动作，此类只用【绑定设备通过激活码】Activity
**/
final class BindSubmitListener implements View.OnClickListener
{
  final BindDeviceWithActiveCodeActivity activity;

  BindSubmitListener(BindDeviceWithActiveCodeActivity bindDeviceWithActiveCodeActivity)
  {
    this.activity = bindDeviceWithActiveCodeActivity;
  }

  @Override
  public final void onClick(View view) {
    BindDeviceWithActiveCodeActivity.submitActiveCode(this.activity);
    // Disabled once a request is sent so repeated taps do not resend; BindResultCallback makes it
    // clickable again. An empty code or no network sends none and leaves it clickable.
    if (this.activity.bindRequested)
      this.activity.bindButton.setClickable(false);
  }
}
