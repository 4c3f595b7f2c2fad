/*
 * Runs Robolectric tests of the mine page against the stub account endpoints. Each test signs a
 * user in through VideoTests, opens MineFragment in a SharedFragmentActivity and waits on view
 * state. It ends with a UserManager logout so the signed-in user does not carry into the next
 * test. The privilege test follows the header click into the activity it starts, then feeds that
 * page's WebView a load error.
 */
package com.cyvolio.video.business.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.VideoAccountEndpoints;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.SharedFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** A user without VIP sees the trial-days banner on the mine page and claims the days once. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Test
    public void trialDaysBannerClaimsTheDays() throws Exception {
        // The third argument is false for this non-VIP user and true for the member tests below.
        VideoTests.signIn("trialuser", "pw123456", false);
        // Resets the stub after signing in and before the page opens, so the claim below runs
        // against the stub's reset state.
        VideoAccountEndpoints.reset();
        SharedFragmentActivity activity = VideoTests.open(MineFragment.class, null);
        final View banner = activity.findViewById(R.id.mine_bottom_experience_rlayout);
        // The assertion after each await makes a failure name the banner's visibility itself.
        VideoTests.await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Tapping the banner's claim button is what should hide the banner.
        activity.findViewById(R.id.mine_bottom_exp_tv_get).performClick();
        VideoTests.await(() -> banner.getVisibility() == View.GONE);
        assertEquals(View.GONE, banner.getVisibility());
        // The claimed total is read from UserManager's cached user, so the claim's answer must
        // have been written into that user object.
        assertEquals(VideoAccountEndpoints.CLAIM_DAYS,
                UserManager.getInstance().getUser().expDaysPo.total_days);
        // The latest dialog is expected to be the one the claim opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        UserManager.getInstance().logout();
    }

    /** A member's header reads the end of his membership as a date (it read the service's 20270512). */
    @Test
    public void aMembersHeaderReadsTheEndOfHisMembershipAsADate() throws Exception {
        VideoTests.signIn("member", "pw123456", true);
        SharedFragmentActivity activity = VideoTests.open(MineFragment.class, null);
        // The member is expected to stay a member until one year from today, formatted with the
        // year, month and day characters the header uses.
        String end = LocalDate.now().plusYears(1).format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"));
        assertEquals("有效期至：" + end, ((TextView) activity.findViewById(R.id.mine_top_logined_tv_vip)).getText().toString());
        activity.finish();
        UserManager.getInstance().logout();
    }

    /** The member's header opens 会员特权; a page that fails to load says why (it showed only 刷新). */
    @Test
    public void thePrivilegePageSaysWhenItFailsToLoad() throws Exception {
        VideoTests.signIn("member", "pw123456", true);
        SharedFragmentActivity mine = VideoTests.open(MineFragment.class, null);
        ((View) mine.findViewById(R.id.mine_top_logined_tv_vip).getParent()).performClick();
        // Robolectric only records the started intent, so the test builds and sets up the page
        // from it.
        SharedFragmentActivity page = Robolectric.buildActivity(SharedFragmentActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        WebView web = (WebView) page.findViewById(R.id.vip_privilege_fragment_webview);
        // The code -2 matches WebViewClient's host-lookup error, passed with an empty description.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "", "http://vip.example/vip/");
        // The check searches the page's whole decor view for the failure text.
        assertTrue(DownloadServiceRule.shows(page.getWindow().getDecorView(), "网络不给力"));
        page.finish();
        mine.finish();
        UserManager.getInstance().logout();
    }
}
