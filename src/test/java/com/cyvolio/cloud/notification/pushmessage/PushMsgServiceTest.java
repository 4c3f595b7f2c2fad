package com.cyvolio.cloud.notification.pushmessage;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.cyvolio.cloud.LoadingActivity;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.frame.resource.ResourceGroupTabActivity;

import com.cyvolio.stub.MqttBroker;
import com.cyvolio.stub.PushEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class PushMsgServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MqttBroker.start();
    }

    @Test
    public void pushedMessageBecomesANotificationOpeningItsScreen() throws Exception {
        int before = MqttBroker.connectedClients();
        // The application's start asks for the push service: run it with the intent it sent.
        Intent started = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (PushMsgService.class.getName().equals(i.getComponent().getClassName())) {
                started = i;
            }
        }
        assertNotNull(started);
        Robolectric.buildService(PushMsgService.class, started).create().startCommand(0, 1);
        await(() -> MqttBroker.connectedClients() > before);
        assertTrue(MqttBroker.connectedClients() > before);
        assertTrue(!PushEndpoints.peers().isEmpty());

        MqttBroker.publish("platform:android", "{\"messageId\":\"m1\",\"target\":\"VodPlayer\",\"title\":\"New film\","
                + "\"desc\":\"Watch it now\",\"url\":\"http://dl.example/files/film.mp4\",\"resName\":\"film.mp4\"}");
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> !shadowOf(nm).getAllNotifications().isEmpty());

        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New film", n.tickerText.toString());
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LoadingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://dl.example/files/film.mp4", opened.getStringExtra("vod_url"));
    }

    @Test
    public void groupPushOpensTheGroupListTab() {
        // the message as the push service hands it on
        PushDispatcher.dispatch(context, "{\"messageId\":\"g1\",\"target\":\"ThunderPage\",\"tab\":\"0\",\"title\":\"新群推荐\"}");
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent opened = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class, opened).setup().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ResourceGroupTabActivity.class.getName(), next.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<ResourceGroupTabActivity> screen =
                Robolectric.buildActivity(ResourceGroupTabActivity.class, next).setup();
        ResourceGroupTabActivity groups = screen.get();
        assertEquals("addGroup", ((TabHost) groups.findViewById(R.id.gp_tabhost)).getCurrentTabTag());
        groups.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(groups.isFinishing());
        screen.pause().stop().destroy();
    }

    /** Re-created (a rotation), the home a group push opened opens the group page no second time. */
    @Test
    public void aRecreatedHomeOpensTheGroupPageOnce() {
        PushDispatcher.dispatch(context, "{\"messageId\":\"g2\",\"target\":\"ThunderPage\",\"tab\":\"1\",\"title\":\"群动态\"}");
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent opened = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        org.robolectric.android.controller.ActivityController<MainTabActivity> home =
                Robolectric.buildActivity(MainTabActivity.class, opened).setup();
        assertEquals("dyn", shadowOf(home.get()).getNextStartedActivity().getStringExtra("tab"));
        home.recreate();
        assertEquals(null, shadowOf(home.get()).getNextStartedActivity());
    }
}
