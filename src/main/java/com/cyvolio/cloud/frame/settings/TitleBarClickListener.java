package com.cyvolio.cloud.frame.settings;

import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.NetworkUtil;

/** The back button closes the screen; a tap on the switch without network says it can't save. */
final class TitleBarClickListener implements View.OnClickListener {
    final NearbySettingActivity activity;

    TitleBarClickListener(NearbySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.titlebar_left) {
            activity.finish();
        } else if (view.getId() == R.id.sett_nearby && !NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.showToast(activity, ToastType.XLTOAST_TYPE_ALARM, activity.getString(R.string.sett_nearby_nonet));
        }
    }
}
