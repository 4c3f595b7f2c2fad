package com.cyvolio.cloud.frame.remotectrl.ui;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.frame.remotectrl.response.BaseResponse;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;

/**
 * Handles the reply to turning the alarm off. The task list is reloaded for every result code, before the
 * code is checked.
 */
final class AlarmToastCallbackTwo implements ResponseListener
{
  final DeviceListCallback owner;

  AlarmToastCallbackTwo(DeviceListCallback deviceListCallback)
  {
    this.owner = deviceListCallback;
  }

  @Override
  public final void onResult(int rspCode, BaseResponse response) {
    this.owner.activity.loadTaskList();
    // Only a nonzero code shows the alarm-off failure toast; a success stays silent.
    if (rspCode != 0)
    {
      BrothersApplication application = BrothersApplication.getInstance();
      ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
      ToastUtil.showToast(application, BrothersApplication.getInstance().getString(R.string.xunlei_rc_alarm_off_fail));
    }
  }
}
