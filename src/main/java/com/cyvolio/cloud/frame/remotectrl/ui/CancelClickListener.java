/*
 * Closes the input dialog when its cancel button is tapped; the InputListener is not told.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.view.View;

final class CancelClickListener
  implements View.OnClickListener
{
  final InputDialog dialog;

  CancelClickListener(InputDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    this.dialog.dismiss();
  }
}
