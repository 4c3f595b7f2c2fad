package com.cyvolio.cloud.cloudlist;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.vod.MediaItem;
import com.cyvolio.cloud.vod.VodManager;
import com.cyvolio.stub.CloudEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudListBTFileActivityTest {

    @Rule
    public final SignInRule signIn = new SignInRule("demo", "demo123");

    @Before
    public void setUp() throws Exception {
        CloudEndpoints.reset();
    }

    @Test
    public void btEntryOfTheCloudListShowsItsFilesAndPlaysAVideo() throws Exception {
        long user = LoginManager.getInstance().getUserId();
        String bt = "bt://0123456789abcdef0123456789abcdef01234567";
        CloudEndpoints.addBtFile(user, bt, 0, "part1.mkv", 700);
        CloudEndpoints.addBtFile(user, bt, 1, "readme.txt", 1);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CloudListBTFileActivity.class)
                .putExtra(CloudVodList.EXTRA_BT_SOURCE, CloudVodList.BT_SOURCE_VOD)
                .putExtra(CloudVodList.EXTRA_BT_URL, bt).putExtra(CloudVodList.EXTRA_BT_TITLE, "season");
        CloudListBTFileActivity a = Robolectric.buildActivity(CloudListBTFileActivity.class, open).setup().get();
        await(() -> a.adapter.getCount() == 2 && !a.isLoading);
        assertEquals(2, a.adapter.getCount());

        ListView rows = a.listView.getRefreshableView();
        a.adapter.getView(0, null, rows).findViewById(R.id.cloud_item_empty_view).performClick();
        Intent played = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MediaItem item = (MediaItem) played.getSerializableExtra(VodManager.EXTRA_MEDIA_ITEM);
        assertEquals("part1.mkv", item.getCurEpisode().title);
    }
}
