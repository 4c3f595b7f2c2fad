/*
 * Receives NearbyLoader results through the activity's message handler and writes them straight
 * into NearbySettingActivity's fields and views. A successful load or save stores the returned
 * NearbyModel as the activity's current model. That stored model is what a later failed save uses
 * to roll the switch back to the last confirmed value. Each of the three result branches hides the
 * progress indicator.
 */
package com.cyvolio.cloud.frame.settings;

import android.os.Message;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.frame.nearby.data.NearbyLoader;
import com.cyvolio.cloud.frame.nearby.data.NearbyModel;
import com.cyvolio.cloud.util.MessageHandler;

/**
 * Shows the nearby server's answers: a loaded setting enables the switch at its value, a saved
 * one keeps it, and a failed save puts the switch back and says so.
 */
final class SettingMessageListener implements MessageHandler.MessageCallback {
    final NearbySettingActivity activity;

    SettingMessageListener(NearbySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Results can arrive after the activity is destroyed, and its views are then left
        // untouched.
        if (activity.destroyed) {
            return;
        }
        switch (msg.what) {
            case NearbyLoader.MSG_LOADED:
            case NearbyLoader.MSG_SAVED:
                activity.hasLoaded = true;
                // msg.obj must be a NearbyModel here: any other type makes the cast throw, and a
                // null obj throws on the next line.
                activity.nearbyModel = (NearbyModel) msg.obj;
                activity.nearbySwitch.setChecked(activity.nearbyModel.enabled);
                activity.nearbySwitch.setEnabled(true);
                activity.secondText.setText(activity.nearbyModel.enabled ? R.string.sett_nearby_on : R.string.sett_nearby_off);
                activity.hideProgress();
                break;
            case NearbyLoader.MSG_LOAD_FAILED:
                activity.secondText.setText(R.string.sett_nearby_load_failed);
                activity.hideProgress();
                break;
            case NearbyLoader.MSG_SAVE_FAILED:
                // With no model yet, because no load has succeeded, the switch keeps whatever
                // state the user flipped it to but is re-enabled.
                if (activity.nearbyModel != null) {
                    // Reverts the flip: if the model says enabled is false and the user switched
                    // on, a failed save shows the switch off again.
                    activity.nearbySwitch.setChecked(activity.nearbyModel.enabled);
                }
                activity.nearbySwitch.setEnabled(true);
                activity.hideProgress();
                ToastUtil.showToast(activity, ToastType.XLTOAST_TYPE_ALARM, activity.getString(R.string.sett_nearby_save_failed));
                break;
            default:
                break;
        }
    }
}
