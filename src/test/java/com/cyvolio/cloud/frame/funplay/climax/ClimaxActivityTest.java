/*
 * Tests the climax clips screen, whose tabs and clips come from the stub discovery service; setUp
 * restarts and clears it before every test. Each tab is a ViewPager page. The clip lists are
 * ClimaxListFragments nested as child fragments of the activity's fragments, and firstList finds
 * them. The first test checks the tab count, a first page of clips and that loadMore brings the
 * rest. The second checks that a clip's title reads on the window.
 */
package com.cyvolio.cloud.frame.funplay.climax;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.DiscoveryEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ClimaxActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
        DiscoveryEndpoints.reset();
    }

    @Test
    public void tabsComeFromTheServerAndAPageOfClipsLoadsThenTheNext() {
        // Each clip row is an id, a title and a third number passed through as given. The funny
        // tab has three clips and the sport tab one.
        DiscoveryEndpoints.addClimaxTab("funny", Arrays.asList(new String[] {"1", "Cat jumps", "12"},
                new String[] {"2", "Goal!", "65"}, new String[] {"3", "Oops", "7"}));
        DiscoveryEndpoints.addClimaxTab("sport", Arrays.asList(new String[][] {{"9", "Dunk", "30"}}));
        final ClimaxActivity activity = Robolectric.buildActivity(ClimaxActivity.class).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.relax_tab_pager);
        // Tabs arrive asynchronously, so await polls until the pager has an adapter holding both
        // tabs.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(2, pager.getAdapter().getCount());

        // Only two of the funny tab's three clips come with the first page, so the third is left
        // for the next page.
        await(() -> firstList(activity) != null && firstList(activity).items.size() == 2);
        final ClimaxListFragment list = firstList(activity);
        assertEquals("Cat jumps", list.items.get(0).title);
        // loadMore asks for the next page, whose one remaining clip is appended after the first
        // two, giving three.
        list.loadMore();
        await(() -> list.items.size() == 3);
        assertEquals("Oops", list.items.get(2).title);
    }

    /** A clip's title reads on the page (it was near-black on the dark window). */
    @Test
    public void aClipsTitleReadsOnThePage() {
        DiscoveryEndpoints.addClimaxTab("搞笑", Arrays.asList(new String[][] {{"1", "猫跳", "12"}}));
        ActivityController<ClimaxActivity> controller = Robolectric.buildActivity(ClimaxActivity.class).setup();
        // find searches the decor view for the title text; it stays null until the list shows the
        // clip.
        await(() -> DownloadServiceRule.find(controller.get().getWindow().getDecorView(), "猫跳") != null);
        assertTrue(DownloadServiceRule.readsOnWindow(controller.get(),
                DownloadServiceRule.find(controller.get().getWindow().getDecorView(), "猫跳")));
        // The activity is taken through pause, stop and destroy before the test ends.
        controller.pause().stop().destroy();
    }

    /**
     * Returns the first ClimaxListFragment among the child fragments of the activity's fragments.
     * It returns null while none has been added, which lets the awaits keep polling it.
     */
    private static ClimaxListFragment firstList(ClimaxActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Null fragments and null child lists are skipped, so the search tolerates a partly
            // built pager.
            if (f != null && f.getChildFragmentManager().getFragments() != null) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof ClimaxListFragment) {
                        return (ClimaxListFragment) child;
                    }
                }
            }
        }
        return null;
    }
}
