/*
 * Checks the resource tab of the home screen: its entries, its title bar, and its download button.
 * Every test opens MainTabActivity directly on the RESOURCE section. Started activities are read
 * from the shadow one at a time, so each click is checked against its own intent. The
 * download-button test starts a real task on the service rule first and waits for it to reach
 * state 1 before the screen opens.
 */
package com.cyvolio.cloud.frame.resource;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.frame.FrameSection;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.frame.channel.filter.ChannelFilterActivity;
import com.cyvolio.cloud.movie.ui.MovieActivity;
import com.cyvolio.cloud.resourcegroup.GroupListActivity;
import com.cyvolio.cloud.search.SearchHintTest;
import com.cyvolio.cloud.task.DownloadListActivity;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.DownloadEndpoints;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The home's resource tab: its four entries open the group list, the films, the channels; the last one is not ready. */
@RunWith(RobolectricTestRunner.class)
public class ResourceFragmentTest {

    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    @After
    public void tearDown() throws Exception {
        // Runs SearchHintTest.forgetHotWords after every test, so what it clears does not carry
        // into the next test.
        SearchHintTest.forgetHotWords();
    }

    @Test
    public void entriesOpenTheirPages() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
                .putExtra(MainTabActivity.EXTRA_TAB, FrameSection.RESOURCE.getName());
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        assertTrue(home.getCurrentPage() instanceof ResourceFragment);
        ResourceFragment page = (ResourceFragment) home.getCurrentPage();
        assertEquals(home.getString(R.string.res_index_entry_btn_1_title), ((TextView) page.getView()
                .findViewById(R.id.res_enter_btn_1).findViewById(R.id.entry_title)).getText().toString());

        // Parallel arrays: entry i must start pages[i]. getNextStartedActivity removes each intent
        // as it reads it, so every pass sees only its own click.
        int[] entries = {R.id.res_enter_btn_1, R.id.res_enter_btn_2, R.id.res_enter_btn_3};
        Class<?>[] pages = {GroupListActivity.class, MovieActivity.class, ChannelFilterActivity.class};
        for (int i = 0; i < entries.length; i++) {
            page.getView().findViewById(entries[i]).performClick();
            assertEquals(pages[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The fourth entry starts nothing. idleMainLooper runs the posted work so the toast exists
        // before its text is read.
        page.getView().findViewById(R.id.res_enter_btn_4).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(home.getString(R.string.tip_wait_update_more), ShadowToast.getTextOfLatestToast());
    }

    /** The title bar shows no empty slot between the search box and the download button (title_bar_menu, unused here). */
    @Test
    public void theTitleBarHasNoEmptySlot() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
                .putExtra(MainTabActivity.EXTRA_TAB, FrameSection.RESOURCE.getName());
        ActivityController<MainTabActivity> home = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
        // isShown is false if the view or any ancestor is not visible, so the slot fails the test
        // only if it is actually on screen.
        assertFalse(home.get().findViewById(R.id.title_bar_menu).isShown());
        home.pause().stop().destroy();
    }

    /** The title bar's download button opens the list and leaves a running download running (it paused them all). */
    @Test
    public void theDownloadButtonLeavesRunningDownloadsRunning() {
        // Starts a URL task for a 600,000-byte file served by DownloadEndpoints, with the
        // remaining arguments as given.
        service.get().createUrlTask(null, DownloadEndpoints.addFile("slow.mp4", new byte[600_000], 100_000), 0, null, null,
                false, 3, null, 0, null, null);
        // State 1 is the state the final assert expects to remain after the click.
        DownloadServiceRule.waitFor(() -> !service.get().getAllTasks().isEmpty() && service.get().getAllTasks().get(0).mTaskState == 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
                .putExtra(MainTabActivity.EXTRA_TAB, FrameSection.RESOURCE.getName());
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        ResourceFragment page = (ResourceFragment) home.getCurrentPage();
        assertTrue(page.titleBar.isDownloading());
        page.getView().findViewById(R.id.title_bar_download).performClick();
        assertEquals(DownloadListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Lets the engine process whatever the click queued before the task's state is read again.
        service.idleEngine();
        assertEquals(1, service.get().getAllTasks().get(0).mTaskState);
    }
}
