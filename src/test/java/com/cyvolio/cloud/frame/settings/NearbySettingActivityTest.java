/*
 * Drives the nearby setting end to end: the home opens on the user tab, and clicking the settings
 * row is expected to start NearbySettingActivity, which is then built from that very intent. The
 * test waits for the switch to come on, then checks the off state and its label. It checks the
 * name's contrast against its page, then flips the switch and expects the stub discovery service
 * to hold the new value.
 */
package com.cyvolio.cloud.frame.settings;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.ui.SlipNewButton;
import com.cyvolio.cloud.frame.FrameSection;
import com.cyvolio.cloud.frame.HomeScreen;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.DiscoveryEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NearbySettingActivityTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own HomeScreen, and
     * tearDown closes it.
     */
    private final HomeScreen home = new HomeScreen();

    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    @Before
    public void setUp() {
        // The stub discovery state is cleared so the checks below see what a reset leaves, not a
        // value set by an earlier test.
        DiscoveryEndpoints.reset();
    }

    @After
    public void tearDown() {
        home.close();
    }

    @Test
    public void settingLoadsThenFlipIsStoredOnTheServer() {
        // the user tab's settings row opens the nearby setting
        MainTabActivity tabs = home.open(FrameSection.USER.getName());
        // Runs the main looper's queued work so the user page has its view before the row is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        tabs.getCurrentPage().getView().findViewById(R.id.user_center_setting_ly).performClick();
        // The click only records a start here; the activity is built from that same intent so it
        // gets the same extras.
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(NearbySettingActivity.class.getName(), opened.getComponent().getClassName());
        final NearbySettingActivity activity = Robolectric.buildActivity(NearbySettingActivity.class, opened).setup().get();
        final SlipNewButton nearbySwitch = (SlipNewButton) activity.findViewById(R.id.sett_nearby);
        final TextView second = (TextView) activity.findViewById(R.id.sett_nearby_second_txt);
        // The switch being enabled is what the test waits on as the sign that the setting has been
        // loaded.
        await(() -> nearbySwitch.isEnabled());
        assertFalse(nearbySwitch.isChecked());
        assertEquals(activity.getString(R.string.sett_nearby_off), second.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_load_root).getVisibility());
        // the dark setting's name reads on a light page (on the theme's near-black window it could not be read)
        TextView first = (TextView) activity.findViewById(R.id.sett_nearby_first_txt);
        android.graphics.drawable.Drawable page = ((View) first.getParent().getParent()).getBackground();
        // Color.luminance gives 0 to 1; a white page (1.0) behind near-black text (about 0.0)
        // differs by about 1.0 and passes, while a page and text within 0.5 of each other fail.
        assertTrue(page instanceof android.graphics.drawable.ColorDrawable && android.graphics.Color.luminance(
                ((android.graphics.drawable.ColorDrawable) page).getColor()) - android.graphics.Color.luminance(first.getCurrentTextColor()) > 0.5f);

        nearbySwitch.performClick();
        // Waits on both the stub's value and the switch being enabled again, so the label is read
        // after the round trip has ended.
        await(() -> DiscoveryEndpoints.nearbyOf(0) && nearbySwitch.isEnabled());
        assertTrue(DiscoveryEndpoints.nearbyOf(0));
        assertTrue(nearbySwitch.isChecked());
        assertEquals(activity.getString(R.string.sett_nearby_on), second.getText().toString());
    }
}
