package com.cyvolio.video.business.download;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.MainActivity;
import com.cyvolio.video.business.download.local.DownloadGroupFragment;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.SharedFragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's download menu opens the download screen on its local folder list. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadFragmentTest {

    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    @Test
    public void menuOpensTheLocalFolderList() throws Exception {
        UserManager.getInstance().logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_download));
        Intent opened = shadowOf(main).getNextStartedActivity();
        SharedFragmentActivity screen = Robolectric.buildActivity(SharedFragmentActivity.class, opened).setup().get();
        VideoTests.await(() -> VideoTests.find(screen, DownloadGroupFragment.class) != null
                && VideoTests.find(screen, DownloadGroupFragment.class).getView() != null);
        assertSame(screen.findViewById(R.id.fl_container),
                VideoTests.find(screen, DownloadGroupFragment.class).getView().getParent());
        assertTrue(((TextView) screen.findViewById(R.id.tv_storage_info)).getText().toString().startsWith("存储空间剩余:"));
    }
}
