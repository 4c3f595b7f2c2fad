package com.cyvolio.cloud.action.resource;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.cyvolio.cloud.MainView;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.TaskFileInfo;
import com.cyvolio.cloud.service.FriendService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

/** Set-up of the share screens' tests: files shared as the signed-in user, the radar tab's entries. */
public final class RadarScreens {

    private RadarScreens() {
    }

    /** A handler that keeps the answer's code (arg1) in code[0]. */
    public static Handler replies(int[] code) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                code[0] = msg.arg1;
            }
        };
    }

    /** Shares a cloud-play file with followers, as the BT list's share action does; the service's code. */
    public static int share(String name, String gcid, String cid, long size) throws Exception {
        TaskFileInfo file = new TaskFileInfo();
        file.file_name = name;
        file.gcid = gcid;
        file.cid = cid;
        file.file_size = size;
        int[] code = {-2};
        FriendService.shareResources(replies(code), Collections.singletonList(file));
        await(() -> code[0] != -2);
        return code[0];
    }

    /** Opens the home (kept in opened) on its radar tab and taps the entry at position; the screen it starts. */
    public static Intent openRadarEntry(List<ActivityController<?>> opened, int position) {
        ActivityController<FragmentActivity> home = Robolectric.buildActivity(FragmentActivity.class).create();
        opened.add(home);
        home.get().setContentView(new MainView(home.get(), null));
        home.start().resume().visible();
        home.get().findViewById(R.id.radar_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView entries = home.get().getSupportFragmentManager().findFragmentByTag("main_view_tab_2").getView()
                .findViewById(R.id.entries_list);
        entries.performItemClick(null, position, position);
        return shadowOf(home.get()).getNextStartedActivity();
    }
}
