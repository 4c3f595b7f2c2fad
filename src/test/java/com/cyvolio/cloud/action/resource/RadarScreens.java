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

/** Set-up of the XlShare screens' tests: files shared as the signed-in user, the home's tabs and their entries. */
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

    /**
     * Opens the home's content (XlCloudPlayActivity's MainView) in a bare host, kept in opened, and taps the tab
     * button; the host.
     */
    public static FragmentActivity openHomeTab(List<ActivityController<?>> opened, int tabButton) {
        ActivityController<FragmentActivity> home = Robolectric.buildActivity(FragmentActivity.class).create();
        opened.add(home);
        home.get().setContentView(new MainView(home.get(), null));
        home.start().resume().visible();
        home.get().findViewById(tabButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home.get();
    }

    /** The entries list of the home's tab at index (0 home, 1 channel, 2 radar, 3 mine). */
    public static ListView tabEntries(FragmentActivity home, int index) {
        return home.getSupportFragmentManager().findFragmentByTag("main_view_tab_" + index).getView()
                .findViewById(R.id.entries_list);
    }

    /** Opens the home (kept in opened) on its radar tab and taps the entry at position; the screen it starts. */
    public static Intent openRadarEntry(List<ActivityController<?>> opened, int position) {
        FragmentActivity home = openHomeTab(opened, R.id.radar_layout);
        tabEntries(home, 2).performItemClick(null, position, position);
        return shadowOf(home).getNextStartedActivity();
    }
}
