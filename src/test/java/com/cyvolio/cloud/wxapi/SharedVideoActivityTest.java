/*
 * Starts the shared-video list screen directly with the message extras and a one-video list whose
 * creation time is pushed past the share timeout, then checks that the list is hidden and that the
 * info panel shows the refusal text.
 */
package com.cyvolio.cloud.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.cloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The video generation's shared-video list, started with the extras WeChat's entry puts: an expired share is refused. */
@RunWith(RobolectricTestRunner.class)
public class SharedVideoActivityTest {

    @Test
    public void anExpiredShareIsRefused() {
        ArrayList<WXShareVideo> videos = new ArrayList<WXShareVideo>();
        videos.add(new WXShareVideo("http://dl.example/files/a.mp4", "a.mp4", 1024, "GCID1", "CID1", "", 1));
        WXShareVideoList list = new WXShareVideoList(videos);
        // Moving the creation time back by TIMEOUT plus 60000 ms puts the share a full minute past
        // the limit, whatever small time the test itself takes.
        list.wx_msg_created_time -= WXShareBase.TIMEOUT + 60000;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharedVideoActivity.class)
                .putExtra("showmsg_title", "t").putExtra("showmsg_description", "d")
                .putExtra("showmsg_extinfo", list);
        SharedVideoActivity screen = Robolectric.buildActivity(SharedVideoActivity.class, intent).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.shared_show_video_list_lv).getVisibility());
        String info = ((TextView) screen.findViewById(R.id.shared_show_video_info_panel_text_tv)).getText().toString();
        // The panel text is passed as the failure message, so a failed check shows what the screen
        // actually said.
        assertTrue(info, info.contains("自动销毁"));
    }
}
