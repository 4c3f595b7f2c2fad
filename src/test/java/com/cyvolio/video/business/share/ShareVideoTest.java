/*
 * Signs in a user, gives the stub account one cloud file and opens the vod-and-offline fragment.
 * It waits until the cloud-play list shows that one row. Each test then passes a view with the
 * share button's id to the fragment's onClick and picks an option in the share dialog that opens.
 * The first test checks that the stub recorded the share and a success dialog shows; the second
 * checks the toast when WeChat is missing.
 */
package com.cyvolio.video.business.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.stub.VideoAccountEndpoints;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.mine.vodplay.VodAndOfflineFragment;
import com.cyvolio.video.business.mine.vodplay.VodplayFragment;
import com.cyvolio.video.framework.SharedFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** A cloud-play row's share button, then the radar option, shares the video with the share service. */
@RunWith(RobolectricTestRunner.class)
public class ShareVideoTest {

    private static int count(VodplayFragment f) {
        ListView l = f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.record_lst);
        // Gives -1 while the fragment, its view, the list or its adapter is not there yet, so the
        // wait goes on instead of failing on null.
        return l == null || l.getAdapter() == null ? -1 : l.getAdapter().getCount();
    }

    @Test
    public void theRowShareButtonSharesTheVideo() throws Exception {
        VideoTests.signIn("shareuser", "pw123456", true);
        long userId = UserManager.getInstance().getUser().userID;
        // The account's stub data is reset after sign-in, so the list holds only the file added
        // next.
        VideoAccountEndpoints.reset();
        VideoAccountEndpoints.addCloudFile(userId, "movie.mp4", "URLHASH1", null, 0);
        Bundle args = new Bundle();
        // The fragment reads this index; 0 opens on the cloud-play list the test waits for.
        args.putInt("index", 0);
        SharedFragmentActivity activity = VideoTests.open(VodAndOfflineFragment.class, args);
        VideoTests.await(() -> count(VideoTests.find(activity, VodplayFragment.class)) == 1);
        VodplayFragment list = VideoTests.find(activity, VodplayFragment.class);

        View share = new View(activity);
        share.setId(R.id.operate_left);
        // A bare view with the share button's id takes the place of a tap on the button; the last
        // argument, 0, is the list's only row.
        list.onClick(share, share, 0);
        TextView radar = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.vod_share_radar_ll);
        // The radar option has to read 雷达 and have a positive height, so an empty or collapsed
        // option fails.
        assertTrue("雷达".equals(radar.getText().toString()) && radar.getLayoutParams().height > 0);
        radar.performClick();
        String title = activity.getString(R.string.share_success_title);
        // The share goes through the stub; the wait ends once the latest alert dialog carries the
        // success title.
        VideoTests.await(() -> title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals(Collections.singletonList("movie.mp4"), VideoAccountEndpoints.sharedVideoNames(userId));
        // the success dialog
        assertEquals(title, String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        UserManager.getInstance().logout();
    }

    /** The row's share, then 朋友圈 without WeChat, says so (the app stopped: the placeholder icon was no bitmap). */
    @Test
    public void theWechatShareWithoutWechatSaysItIsNotInstalled() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a phone: what is no picture decodes to none
        VideoTests.signIn("shareuser", "pw123456", true);
        VideoAccountEndpoints.reset();
        VideoAccountEndpoints.addCloudFile(UserManager.getInstance().getUser().userID, "movie.mp4", "URLHASH1", null, 0);
        Bundle args = new Bundle();
        args.putInt("index", 0);
        SharedFragmentActivity activity = VideoTests.open(VodAndOfflineFragment.class, args);
        VideoTests.await(() -> count(VideoTests.find(activity, VodplayFragment.class)) == 1);

        View share = new View(activity);
        share.setId(R.id.operate_left);
        VideoTests.find(activity, VodplayFragment.class).onClick(share, share, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.vod_share_wexin_ll).performClick();
        assertEquals("分享失败：本机没有安装微信", ShadowToast.getTextOfLatestToast());
        UserManager.getInstance().logout();
        activity.finish();
    }
}
