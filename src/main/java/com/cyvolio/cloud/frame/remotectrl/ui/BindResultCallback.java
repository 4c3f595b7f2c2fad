/*
 * Handles the reply to a bind request: makes the bind button tappable again, closes the progress
 * dialog, and forwards the response and code to the activity as message 0 on success or message 1
 * on any nonzero code.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import com.cyvolio.cloud.frame.remotectrl.response.BaseResponse;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;

final class BindResultCallback
  implements ResponseListener
{
  final BindDeviceWithActiveCodeActivity activity;

  BindResultCallback(BindDeviceWithActiveCodeActivity bindDeviceWithActiveCodeActivity)
  {
    this.activity = bindDeviceWithActiveCodeActivity;
  }

  @Override
  public final void onResult(int code, BaseResponse response)
  {
    // Re-enabled for every outcome, since BindSubmitListener disabled it when the request was
    // sent.
    this.activity.bindButton.setClickable(true);
    BindDeviceWithActiveCodeActivity.dismissProgressDialog(this.activity);

    if (code == 0)
      BindDeviceWithActiveCodeActivity.sendMessage(this.activity, 0, response, code);
    else
      BindDeviceWithActiveCodeActivity.sendMessage(this.activity, 1, response, code);
  }
}
