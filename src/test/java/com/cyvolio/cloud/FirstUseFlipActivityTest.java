/*
 * Checks how the first-use guide ends, which depends on how it was opened. With the install-state
 * extra set to false, the guide has four pages, and the start button on the last page opens the
 * home screen and finishes the guide. Without that extra, the same button only finishes it and
 * starts nothing.
 */
package com.cyvolio.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstUseFlipActivityTest {

    @Test
    public void guideFromTheStartEndsOnTheHomeWhileFromAboutItOnlyCloses() {
        // False is the value the start screen passes on a first run, as LoadingActivityTest checks
        // with a default of true.
        Intent fromStart = new Intent(RuntimeEnvironment.getApplication(), FirstUseFlipActivity.class)
                .putExtra(FirstUseFlipActivity.EXTRA_INSTALL_STATE, false);
        FirstUseFlipActivity guide = Robolectric.buildActivity(FirstUseFlipActivity.class, fromStart).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vPager);
        assertEquals(4, pager.getAdapter().getCount());
        // Page index 3 is the last of the four, where the start button is used.
        pager.setCurrentItem(3);
        guide.findViewById(R.id.start_experience).performClick();
        assertEquals(XlCloudPlayActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // No extras here, so the guide takes the other branch, which the test name ties to the
        // About screen.
        FirstUseFlipActivity fromAbout = Robolectric.buildActivity(FirstUseFlipActivity.class).setup().get();
        ((ViewPager) fromAbout.findViewById(R.id.vPager)).setCurrentItem(3);
        fromAbout.findViewById(R.id.start_experience).performClick();
        assertNull(shadowOf(fromAbout).getNextStartedActivity());
        assertTrue(fromAbout.isFinishing());
    }
}
