/*
 * Checks that the stat and error schedulers upload what is queued in their databases to the stub
 * platform endpoints and then delete it. setUp resets what the endpoints have recorded and reports
 * an active Wi-Fi connection. Each test clears its scheduler's static instance, starts it again
 * and queues rows. It then advances the main looper by a minute and waits until the table is empty
 * before it checks what the server received.
 */
package com.cyvolio.cloud.platform.stat;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cyvolio.stub.PlatformEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReportUploadTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.start();
        PlatformEndpoints.reset();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active network as connected Wi-Fi, the network the crash-log upload is tested
        // on.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void queuedStatsGoOutInOneBatchAndAreRemoved() throws Exception {
        // Clearing the static instance first means start() does not find a scheduler left by an
        // earlier test.
        StatReportScheduler.instance = null;
        StatReportScheduler.start();
        // the stat table is process-wide: what earlier tests queued goes first, so the batch holds this test's two
        StatDatabase.getInstance().deleteRange(0, Integer.MAX_VALUE);
        StatDatabase.getInstance().insertStat("u1=play&u2=1");
        StatDatabase.getInstance().insertStat("u1=pause&u2=2");

        // Sixty seconds of main-looper time lets delayed work posted in that span run; the upload
        // may finish later, so the test waits for the table to empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> StatDatabase.getInstance().queryStats().isEmpty());

        // List equality checks both rows and the order in which they were inserted.
        assertEquals(java.util.List.of("u1=play&u2=1", "u1=pause&u2=2"), PlatformEndpoints.stats());
        assertTrue(StatDatabase.getInstance().queryStats().isEmpty());
    }

    /** A stat naming an app in Chinese reaches the server as written (it went out as question marks). */
    @Test
    public void aStatInChineseGoesOutAsWritten() throws Exception {
        StatReportScheduler.instance = null;
        StatReportScheduler.start();
        StatDatabase.getInstance().deleteRange(0, Integer.MAX_VALUE);
        // Matching the exact string checks that the Chinese text reaches the server unchanged.
        StatDatabase.getInstance().insertStat("u=other_cooperation&u6=视频播放器");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> StatDatabase.getInstance().queryStats().isEmpty());

        assertEquals(java.util.List.of("u=other_cooperation&u6=视频播放器"), PlatformEndpoints.stats());
    }

    @Test
    public void crashLogIsUploadedWithItsFieldsOnWifiThenForgotten() throws Exception {
        ErrorReportScheduler.instance = null;
        ErrorReportScheduler.start(context);
        // The log is written as UTF-8 into the cache directory, so the body check can match its
        // text.
        File log = new File(context.getCacheDir(), "crash-1.log");
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("stack:\njava.lang.IllegalStateException: boom".getBytes("UTF-8"));
        }
        // insert takes a report URL, the header fields and the log path; the server must then get
        // the log as the body and the exceptionType field, read back under the lower-case key
        // exceptiontype.
        ErrorReportScheduler.getInstance().insert("http://bugreport.example/cgi-bin/error_report?",
                "channel=Cloud&type=1&exceptionType=NativeJniCrash", log.getPath());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> ErrorDatabase.getInstance().queryErrors().isEmpty());

        assertEquals(1, PlatformEndpoints.reports().size());
        PlatformEndpoints.Report report = PlatformEndpoints.reports().get(0);
        assertTrue(report.body.contains("IllegalStateException: boom"));
        assertEquals("NativeJniCrash", report.fields.get("exceptiontype"));
        assertTrue(ErrorDatabase.getInstance().queryErrors().isEmpty());
    }
}
