package com.cyvolio.cloud.frame.settings;

import com.cyvolio.cloud.app.ui.SlipNewButton;
import com.cyvolio.cloud.frame.nearby.data.NearbyLoader;
import com.cyvolio.cloud.frame.nearby.data.NearbyModel;
import com.cyvolio.cloud.member.login.LoginManager;

/** A flip of the nearby switch stores the new setting; the switch waits for the answer. */
final class SlipSwitchListener implements SlipNewButton.OnSwitchListener {
    final NearbySettingActivity activity;

    SlipSwitchListener(NearbySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitched(boolean on) {
        long userId = activity.nearbyModel != null ? activity.nearbyModel.userId : LoginManager.getInstance().getUserId();
        activity.nearbySwitch.setEnabled(false);
        new NearbyLoader(activity.messageHandler, new NearbyModel(userId, on)).save();
    }
}
