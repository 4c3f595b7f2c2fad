/*
 * Drives the video app's start-up under Robolectric, with a stub server started before each test.
 * One test checks the objects made at application start, then the splash screen's version label
 * and its delayed hand-off to MainActivity. Another starts the splash with a box description in
 * its intent and expects the bind screen to be started. A third expects a report at the stub
 * statistics endpoint. The last replaces the process-wide download manager, broadcasts a Wi-Fi
 * change and collects any exception thrown in the manager's threads.
 */
package com.cyvolio.video.business;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.service.DownloadEngine;
import com.cyvolio.stub.StatEndpoints;
import com.cyvolio.stub.StubServer;
import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.download.manager.DownloadManager;
import com.cyvolio.video.business.download.remote.BindRemoteDeviceFragment;
import com.cyvolio.video.business.download.remote.data.XlBoxInfoPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.mine.record.po.PlayRecordPo;
import com.cyvolio.video.framework.SharedFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import se.emilsjolander.sprinkles.Query;

/** The video start: the application's set-up, the splash (a first start reported), then the main screen or the box binding. */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @Test
    public void splashShowsTheVersionThenOpensTheMainScreen() {
        // the application's set-up ran: its context, database, downloads and account
        assertNotNull(VideoApplication.appContext);
        assertNotNull(DownloadManager.getInstance());
        assertNotNull(UserManager.getInstance());
        // Expects zero rows from a raw select, which also needs the playRecord table to exist,
        // since SQLite rejects a select on a missing table.
        assertEquals(0, Query.many(PlayRecordPo.class, "select * from playRecord").get().asList().size());

        // setup() takes the activity through create, start and resume, so the layout and its
        // version label exist before the lookup.
        StartupActivity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertEquals("V1.0", ((TextView) splash.findViewById(R.id.version_code_textView1)).getText().toString());
        // The hand-off has not run yet; it only comes once the main looper's clock is advanced
        // below.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        // Advancing the main looper by 2100 ms runs the delayed messages due in that window, and
        // the splash's hand-off must be one of them; with too short an advance
        // getNextStartedActivity stays null and next.getComponent() throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anUnboundBoxOpensTheBindScreen() {
        // devicename is URL-encoded as "Box%20one", and the final assertion expects it decoded to
        // "Box one"; isbind false is the case that leads to binding.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("xlboxinfo",
                "{\"devicename\":\"Box%20one\",\"isbind\":false,\"peerid\":\"PEER1\",\"activationcode\":\"A1\"}");
        intent.setClassName("com.cyvolio.cloud", StartupActivity.class.getName());
        StartupActivity splash = Robolectric.buildActivity(StartupActivity.class, intent).setup().get();
        // No looper advance is needed here, so the bind screen is started during setup itself,
        // unlike the main screen.
        Intent bind = shadowOf(splash).getNextStartedActivity();
        assertEquals(BindRemoteDeviceFragment.class.getName(),
                bind.getStringExtra(SharedFragmentActivity.EXTRA_FRAGMENT));
        // The box travels as a Serializable inside the EXTRA_ARGUMENTS bundle, under the same
        // "xlboxinfo" key the intent used.
        XlBoxInfoPo box = (XlBoxInfoPo) bind.getBundleExtra(SharedFragmentActivity.EXTRA_ARGUMENTS)
                .getSerializable("xlboxinfo");
        assertEquals("Box one", box.devicename);
    }

    @Test
    public void aFirstStartReachesTheStatisticsCollector() {
        Robolectric.buildActivity(StartupActivity.class).setup();
        // Passes once any recorded report has "xl_cloudplay_az" under "u"; calling equals on the
        // literal tolerates reports without a "u" value.
        waitFor(() -> StatEndpoints.videoReports().stream().anyMatch(r -> "xl_cloudplay_az".equals(r.get("u"))));
    }

    /** Wi-Fi coming on as the app opens, before the download service's engine is up: the downloads' pause-all has no task to pause (it threw in its thread, which ends the app on a device). */
    @Test
    public void aNetworkChangeBeforeTheDownloadEngineIsUpEndsNothing() throws Exception {
        // Precondition: no engine exists yet, which is the state the pause-all must cope with.
        assertNull(DownloadEngine.getInstance());
        // the manager the application makes at start (made once per process, and the tests share one)
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the private static field lets initInstance build a fresh manager on this test's
        // application.
        instance.set(null, null);
        DownloadManager.initInstance(RuntimeEnvironment.getApplication());
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Records exceptions from any thread that has no handler of its own, so a failure off the
        // test thread is seen instead of lost.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> uncaught.add(ex));
        try {
            ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            // Joins each thread whose class name starts with DownloadManager's, which covers its
            // nested and anonymous thread classes (named like DownloadManager$1), so their
            // exceptions are recorded before the old handler returns.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getClass().getName().startsWith(DownloadManager.class.getName())) {
                    thread.join();
                }
            }
        } finally {
            // Restored in finally, so a failed step cannot leave the collecting handler in place
            // for later tests.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Comparing with List.of() puts any caught throwables into the failure message.
        assertEquals(List.of(), uncaught);
    }
}
