package com.cyvolio.video.business.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.stub.VideoAccountEndpoints;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.SharedFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 6: a user without VIP sees the trial-days banner on the mine page and claims the days once. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Test
    public void trialDaysBannerClaimsTheDays() throws Exception {
        VideoTests.signIn("trialuser", "pw123456", false);
        VideoAccountEndpoints.reset();
        SharedFragmentActivity activity = VideoTests.open(MineFragment.class, null);
        final View banner = activity.findViewById(R.id.mine_bottom_experience_rlayout);
        VideoTests.await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, banner.getVisibility());

        activity.findViewById(R.id.mine_bottom_exp_tv_get).performClick();
        VideoTests.await(() -> banner.getVisibility() == View.GONE);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(VideoAccountEndpoints.CLAIM_DAYS,
                UserManager.getInstance().getUser().expDaysPo.total_days);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        UserManager.getInstance().logout();
    }
}
