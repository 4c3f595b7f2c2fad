package com.cyvolio.video.business.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.setting.manager.SettingManager;
import com.cyvolio.video.framework.SharedFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 8: the settings page shows the mobile-data protection as kept, and a tap changes what is kept. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @Test
    public void flowProtectSwitchKeepsTheSetting() {
        boolean before = SettingManager.isFlowProtectEnabled();
        Intent intent = SharedFragmentActivity.createIntent(RuntimeEnvironment.getApplication(),
                SettingFragment.class, null);
        SharedFragmentActivity activity = Robolectric.buildActivity(SharedFragmentActivity.class, intent)
                .setup().get();
        CheckBox flow = (CheckBox) activity.findViewById(R.id.cb_flow_protect_switch);
        assertEquals(before, flow.isChecked());

        flow.performClick();
        assertEquals(!before, SettingManager.isFlowProtectEnabled());
        flow.performClick();
        assertEquals(before, SettingManager.isFlowProtectEnabled());
    }
}
