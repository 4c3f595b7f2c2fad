/*
 * Callback handed a tab's tag when that tab should be selected.
 */
package com.cyvolio.cloud.frame.resource;

public abstract interface OnTabSelectListener
{
  public abstract void onTabSelect(String tag);
}
