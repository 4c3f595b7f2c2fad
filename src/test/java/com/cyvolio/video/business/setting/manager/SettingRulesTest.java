/*
 * Calls FilenameFilterManager.filterName and SettingManager's setters directly, with no screen.
 * The name filter strips a bracketed site tag while the auto-optimize setting is on and returns
 * the name unchanged once it is off. Each setter given an out-of-range value returns false and
 * leaves the getter's value as it was.
 */
package com.cyvolio.video.business.setting.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings' rules: names are cleaned only while the setting is on; out-of-range values are refused. */
@RunWith(RobolectricTestRunner.class)
public class SettingRulesTest {

    @Test
    public void namesLoseSiteTagsOnlyWhileTheSettingIsOn() {
        String name = "[www.movies-site.com]The.Movie.2014.mp4";
        // Runs before the setting is switched off, so it relies on the setting starting on.
        assertEquals("The.Movie.2014.mp4", FilenameFilterManager.filterName(name));
        SettingManager.setAutoOptimizeFilenameEnabled(false);
        assertEquals(name, FilenameFilterManager.filterName(name));
    }

    @Test
    public void valuesOutOfRangeAreRefusedAndTheOldOnesKept() {
        assertFalse(SettingManager.setDownloadTotalLimit(4));
        assertFalse(SettingManager.setDownloadSpeedLimit(-1));
        assertFalse(SettingManager.setDownloadPath("/proc/no-such-folder"));
        // Each getter still gives the value it started with, so the refused values were not
        // stored.
        assertEquals(1, SettingManager.getDownloadTotalLimit());
        assertEquals(0, SettingManager.getDownloadSpeedLimit());
        assertEquals("", SettingManager.getDownloadPath());
    }
}
