package com.cyvolio.video.business.setting;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;

import com.cyvolio.cloud.R;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.setting.manager.SettingManager;
import com.cyvolio.video.framework.SharedFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: the settings page shows the mobile-data protection as kept, and a tap changes what is kept. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @Test
    public void flowProtectSwitchKeepsTheSetting() {
        boolean before = SettingManager.isFlowProtectEnabled();
        SharedFragmentActivity activity = VideoTests.open(SettingFragment.class, null);
        CheckBox flow = (CheckBox) activity.findViewById(R.id.cb_flow_protect_switch);
        assertEquals(before, flow.isChecked());

        flow.performClick();
        assertEquals(!before, SettingManager.isFlowProtectEnabled());
        flow.performClick();
        assertEquals(before, SettingManager.isFlowProtectEnabled());
    }
}
