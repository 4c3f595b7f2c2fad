/*
 * Callback that ConfirmDialog runs after its confirm button has closed it.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

public abstract interface ConfirmListener
{
  public abstract void onConfirm();
}
