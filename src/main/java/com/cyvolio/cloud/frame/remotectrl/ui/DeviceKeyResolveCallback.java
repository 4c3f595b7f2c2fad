/*
 * Handles a LongMapResponse for the remote download list. It finds the entry whose key matches the
 * current device's first address. If one is found, its value becomes the activity's selected task
 * id and the popup progress is refreshed for it.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.text.TextUtils;

import com.cyvolio.cloud.frame.remotectrl.device.RemoteDevice;
import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;
import com.cyvolio.cloud.frame.remotectrl.response.BaseResponse;
import com.cyvolio.cloud.frame.remotectrl.response.LongMapResponse;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;

/**
* 【远程下载】回调
**/
final class DeviceKeyResolveCallback implements ResponseListener
{
  final RemoteDownloadListActivity activity;

  DeviceKeyResolveCallback(RemoteDownloadListActivity remoteDownloadListActivity)
  {
    this.activity = remoteDownloadListActivity;
  }

  @Override
  public final void onResult(int rspCode, BaseResponse response) {
    // Nonzero codes and other response types are ignored.
    if ((rspCode == 0) && ((response instanceof LongMapResponse)))
    {
      RemoteDevice device = RemoteControlManager.getInstance().getDevice(this.activity.peerId);
      if (device != null) { LongMapResponse rsp = (LongMapResponse)response;
        long taskId = -1L;

        // 取第一个作为设备地址前缀的键（不区分大小写）
        String deviceName = device.getFirstAddress();
        if ((!TextUtils.isEmpty(deviceName)) && (rsp.taskSizes != null)) {
          // The first key, in the map's iteration order, that is a case-insensitive prefix of the
          // address wins; for address ABC123, keys abc and AB both match, and whichever comes
          // first is used.
          for (String deviceAddr : rsp.taskSizes.keySet()) { 
            if (!deviceName.toLowerCase().startsWith(deviceAddr.toLowerCase())) {
              continue;
            }
            taskId = rsp.taskSizes.get(deviceAddr).longValue();
            break;
          }
        }
        
        // -1 marks no match (empty address, no map or no prefix key), leaving the selection and
        // popup unchanged.
        if (taskId != -1L) {
          this.activity.selectedTaskId = taskId;
          this.activity.updatePopupProgress(taskId);
        } 
      }
    }
  }
}
