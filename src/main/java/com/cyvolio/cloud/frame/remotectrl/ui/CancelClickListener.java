package com.cyvolio.cloud.frame.remotectrl.ui;

import android.view.View;

final class CancelClickListener
  implements View.OnClickListener
{
  final InputDialog dialog;

  CancelClickListener(InputDialog paramInputDialog)
  {
    this.dialog = paramInputDialog;
  }

  /**
   * Cancel only dismisses the dialog; the InputListener is not called.
   */
  @Override
  public final void onClick(View paramView)
  {
    this.dialog.dismiss();
  }
}
