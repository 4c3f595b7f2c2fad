/*
 * Drives the push service against the stub HTTP server and the MQTT broker that setUp starts
 * before each test. The intent the application sent to PushMsgService is taken from the shadow
 * application and used to build the service, which then connects to the broker. A message
 * published on a topic must then become a notification whose content intent opens the right
 * screen. Other tests cover the intents sent on sign-in and sign-out, staying stopped when
 * always-run is off, and how a group push goes through MainTabActivity. The push field holds the
 * running service so that stopPush can destroy it after each test.
 */
package com.cyvolio.cloud.notification.pushmessage;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.notification.pushmessage.settings.PushSettings;

import com.cyvolio.stub.MqttBroker;
import com.cyvolio.stub.PushEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;


@RunWith(RobolectricTestRunner.class)
public class PushMsgServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MqttBroker.start();
    }

    /** The push service a test ran: it ends after the test, its broker connection closed. */
    private ServiceController<PushMsgService> push;

    @After
    public void stopPush() {
        // Tests that never build the service leave push null, so only a service that was actually
        // built gets destroyed.
        if (push != null) {
            push.destroy();
        }
    }

    /** The last intent the app sent the push service (since the last call), or null. */
    private static Intent sentToPush() {
        Intent sent = null;
        // Drains the whole queue of started-service intents and keeps only the last one aimed at
        // PushMsgService, so a second call sees only intents sent after the first.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (PushMsgService.class.getName().equals(i.getComponent().getClassName())) {
                sent = i;
            }
        }
        return sent;
    }

    @Test
    public void pushedMessageBecomesANotificationOpeningItsScreen() throws Exception {
        // Counting the clients before the service starts means the check does not depend on how
        // many clients were already connected.
        int before = MqttBroker.connectedClients();
        // The application's start asks for the push service: run it with the intent it sent.
        Intent started = sentToPush();
        assertNotNull(started);
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1, as the first start
        // of a service.
        push = Robolectric.buildService(PushMsgService.class, started).create().startCommand(0, 1);
        // The assertion after the wait repeats the same check, so the test fails if the wait ends
        // without a new client.
        await(() -> MqttBroker.connectedClients() > before);
        assertTrue(MqttBroker.connectedClients() > before);
        assertTrue(!PushEndpoints.peers().isEmpty());

        // Published on platform:android; the title must become the ticker text and the url the
        // vod_url extra checked below.
        MqttBroker.publish("platform:android", "{\"messageId\":\"m1\",\"target\":\"VodPlayer\",\"title\":\"New film\","
                + "\"desc\":\"Watch it now\",\"url\":\"http://dl.example/files/film.mp4\",\"resName\":\"film.mp4\"}");
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> !shadowOf(nm).getAllNotifications().isEmpty());

        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New film", n.tickerText.toString());
        // getSavedIntent reads the Intent the notification's PendingIntent was built from, so the
        // screen it opens is checked without firing it.
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LoadingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://dl.example/files/film.mp4", opened.getStringExtra("vod_url"));
    }

    /** Signed in as vip, a push to userid:<his id> shows (the service stayed subscribed as user 0); signed out, as 0 again. */
    @Test
    public void aPushToTheSignedInUserShows() throws Exception {
        // The service first runs with the intent sent at application start; signing in makes the
        // app send a new intent, delivered here with start id 2.
        push = Robolectric.buildService(PushMsgService.class, sentToPush()).create().startCommand(0, 1);
        SignInRule vip = new SignInRule("vip", "vip123");
        vip.signIn();
        push.withIntent(sentToPush()).startCommand(0, 2);
        // Published only on this user's own topic, so a notification appears only if the service
        // subscribed for this user after the second intent.
        MqttBroker.publish("userid:" + vip.getUserId(), "{\"messageId\":\"u1\",\"target\":\"VodPlayer\",\"title\":\"给你的片子\","
                + "\"desc\":\"现在就看\",\"url\":\"http://dl.example/files/film.mp4\",\"resName\":\"film.mp4\"}");
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals("给你的片子", shadowOf(nm).getAllNotifications().get(0).tickerText.toString());

        LoginManager.getInstance().logout();
        // Sign-out is checked through the intent the app sends to the service, not through the
        // broker.
        assertEquals("0", sentToPush().getStringExtra("user_id"));
    }

    /** Always-run turned off, the stop asked for holds: the service, destroyed, starts itself no second time. */
    @Test
    public void theServiceStaysStoppedWhenNotAlwaysRun() {
        int before = MqttBroker.connectedClients();
        ServiceController<PushMsgService> service = Robolectric.buildService(PushMsgService.class, sentToPush()).create();
        // connected once the broker's address came: destroy closes it, so no late connection outlives the test
        await(() -> MqttBroker.connectedClients() > before);
        // Always-run is switched off before the stop is requested; the shadow then records the
        // stop as a stopped-service intent for PushMsgService.
        PushSettings.setAlwaysRun(context, false);
        PushMsgManager.stopPushServiceIfNotAlwaysRun(context);
        assertEquals(PushMsgService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // After destroy, a null from sentToPush shows that no new start intent for the service was
        // sent.
        service.destroy();
        assertNull(sentToPush());
    }

    /**
     * Sends a ThunderPage push with tab 0 straight to PushDispatcher, without the service, then
     * follows the notification through MainTabActivity to ResourceGroupTabActivity; tab 0 must
     * select the addGroup tab, and back must finish the screen.
     */
    @Test
    public void groupPushOpensTheGroupListTab() {
        // the message as the push service hands it on
        PushDispatcher.dispatch(context, "{\"messageId\":\"g1\",\"target\":\"ThunderPage\",\"tab\":\"0\",\"title\":\"新群推荐\"}");
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent opened = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // setup() runs create, start and resume, so the home screen handles the notification's
        // intent and starts the next activity during this call.
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class, opened).setup().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ResourceGroupTabActivity.class.getName(), next.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<ResourceGroupTabActivity> screen =
                Robolectric.buildActivity(ResourceGroupTabActivity.class, next).setup();
        ResourceGroupTabActivity groups = screen.get();
        assertEquals("addGroup", ((TabHost) groups.findViewById(R.id.gp_tabhost)).getCurrentTabTag());
        groups.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(groups.isFinishing());
        // The group screen is taken through pause, stop and destroy so that its lifecycle ends
        // inside the test.
        screen.pause().stop().destroy();
    }

    /** Re-created (a rotation), the home a group push opened opens the group page no second time. */
    @Test
    public void aRecreatedHomeOpensTheGroupPageOnce() {
        // Tab 1 of a ThunderPage push is expected to reach the group screen as the tab extra dyn.
        PushDispatcher.dispatch(context, "{\"messageId\":\"g2\",\"target\":\"ThunderPage\",\"tab\":\"1\",\"title\":\"群动态\"}");
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent opened = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        org.robolectric.android.controller.ActivityController<MainTabActivity> home =
                Robolectric.buildActivity(MainTabActivity.class, opened).setup();
        assertEquals("dyn", shadowOf(home.get()).getNextStartedActivity().getStringExtra("tab"));
        // recreate() destroys the activity and builds a new one, as a configuration change does; a
        // null next started activity shows the push was not forwarded a second time.
        home.recreate();
        assertEquals(null, shadowOf(home.get()).getNextStartedActivity());
    }
}
