/*
 * Process-wide holder that keeps at most one of its own AutoDismissPopups showing. showDialog
 * closes any popup still showing, ignoring errors from dismiss. It opens a new popup, built with
 * the device name, only if the id resolves to a known device.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.app.Activity;

import com.cyvolio.cloud.frame.remotectrl.device.RemoteDevice;
import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;
import com.cyvolio.cloud.frame.remotectrl.view.AutoDismissPopup;

public final class RemoteDialogManager
{
  private static RemoteDialogManager instance = null;
  private AutoDismissPopup dialog = null;

  private RemoteDialogManager()
  {
  }

  /**
   * Synchronized so concurrent first calls create only one instance.
   */
  public static synchronized RemoteDialogManager getInstance() { if (instance == null) {
      instance = new RemoteDialogManager();
    }
    return instance;
  }

  public final void showDialog(Activity activity, String remoteId)
  {
    if ((this.dialog != null) && (this.dialog.isShowing())) {
      try {
        this.dialog.dismiss();
      }
      catch (Exception e)
      {
      }
    }

    RemoteDevice device = RemoteControlManager.getInstance().getDevice(remoteId);
    if (device != null)
    {
      this.dialog = new AutoDismissPopup(activity, remoteId, device.deviceName);
      this.dialog.show();
    }
  }
}
