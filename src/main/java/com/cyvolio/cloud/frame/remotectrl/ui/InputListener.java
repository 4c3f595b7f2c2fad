/*
 * Callback run by OkClickListener when the input dialog's OK button is tapped.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

public abstract interface InputListener
{
  public abstract void onConfirm();
}
