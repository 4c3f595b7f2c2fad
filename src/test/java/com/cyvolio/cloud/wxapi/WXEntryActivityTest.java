package com.cyvolio.cloud.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.tencent.mm.sdk.openapi.WXApiStandIn;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Issue 10 job 2: a video share tapped in WeChat opens the shared video list; an expired share is refused. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** What WeChat starts the app with for a share of one video created {@code age} ms ago; the list the app opens. */
    private static SharedVideoActivity open(long age) {
        ArrayList<WXShareVideo> videos = new ArrayList<WXShareVideo>();
        videos.add(new WXShareVideo("http://dl.example/files/a.mp4", "a.mp4", 1024, "GCID1", "CID1", "", 1));
        WXShareVideoList list = new WXShareVideoList(videos);
        list.wx_msg_created_time -= age;
        WXMediaMessage message = new WXMediaMessage(new WXAppExtendObject(WXShareVideoList.toJSONString(list), null));
        message.title = "t";
        message.description = "d";
        Intent fromWeChat = WXApiStandIn.showMessageIntent(message)
                .setClass(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
        assertTrue(entry.isFinishing());
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(SharedVideoActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SharedVideoActivity.class, next).setup().get();
    }

    @Test
    public void aFreshShareListsItsVideos() {
        SharedVideoActivity screen = open(0);
        ListView videos = (ListView) screen.findViewById(R.id.shared_show_video_list_lv);
        assertEquals(View.VISIBLE, videos.getVisibility());
        assertEquals(1, videos.getAdapter().getCount());
    }

    @Test
    public void anExpiredShareIsRefused() {
        SharedVideoActivity screen = open(WXShareBase.TIMEOUT + 60000);
        assertEquals(View.GONE, screen.findViewById(R.id.shared_show_video_list_lv).getVisibility());
        String info = ((TextView) screen.findViewById(R.id.shared_show_video_info_panel_text_tv)).getText().toString();
        assertTrue(info, info.contains("自动销毁"));
    }
}
