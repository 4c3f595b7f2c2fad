/*
 * Caches the five views of one device row so RemoteDeviceAdapter.getView can rebind a recycled row
 * without searching the layout again.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder
{
  ImageView icon;
  TextView nameText;
  TextView speedText;
  TextView statusText;
  ImageView typeIcon;
  final RemoteDeviceAdapter adapter;

  private ViewHolder(RemoteDeviceAdapter remoteDeviceAdapter)
  {
    this.adapter = remoteDeviceAdapter;
  }

  ViewHolder(RemoteDeviceAdapter remoteDeviceAdapter, byte b)
  {
    this(remoteDeviceAdapter);
  }
}
