/*
 * Forwards OK taps to the dialog's InputListener without dismissing; setListener must be called
 * first.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.view.View;

final class OkClickListener
  implements View.OnClickListener
{
  final InputDialog dialog;

  OkClickListener(InputDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    this.dialog.listener.onConfirm();
  }
}
