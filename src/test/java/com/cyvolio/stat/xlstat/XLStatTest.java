/*
 * Starts the stub server, makes a connected Wi-Fi network the active one, and creates the
 * statistics engine again for this test's application. It then traces one share event and waits
 * until the stub statistics endpoint has received a record holding it. Stopping the reporter
 * afterwards must make traceEvent return false.
 */
package com.cyvolio.stat.xlstat;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvolio.stat.report.StatisticsReporter;
import com.cyvolio.stub.StatEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XLStatTest {

    @Test
    public void tracedEventIsStoredThenUploadedOverWifi() throws Exception {
        StubServer.start();
        StatEndpoints.reset();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow connectivity manager reports this connected Wi-Fi network both by type and as
        // the active network, the condition the test ties the upload to.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);

        assertTrue("the application's start starts the engine", StatisticsReporter.getInstance().isRunning());
        // the engine is process-wide, bound to the application of the test that first started it: start it for this one
        for (String[] c : new String[][] {{"com.cyvolio.stat.EventReporter", "instance_"}, {"com.cyvolio.stat.StatAgent", "instance"}}) {
            // The class and field names must match the code exactly, or forName and
            // getDeclaredField throw and the test fails before it traces anything.
            java.lang.reflect.Field f = Class.forName(c[0]).getDeclaredField(c[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        StatisticsReporter reporter = StatisticsReporter.getInstance();
        // init gets the running reporter's own channel, version and client id, so only the bound
        // application changes.
        reporter.init(app, reporter.getChannel(), reporter.getVersion(), reporter.getClientId());
        // This id must come back in the uploaded record as "userId":"42".
        XLStat.setUserId("42");
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "weixin");
        assertTrue(XLStat.traceEvent(0, "share", params));

        // this event's record: the application's own start-up events may be uploaded before it
        waitFor(() -> StatEndpoints.records().stream().anyMatch(record -> record.contains("weixin")));
        String got = StatEndpoints.records().stream().filter(record -> record.contains("weixin")).findFirst().get();
        // The record must hold the event name, its parameter value, the user id and the literal
        // 0x10800001.
        assertTrue("uploaded: " + got, got != null && got.contains("share") && got.contains("weixin")
                && got.contains("\"userId\":\"42\"") && got.contains("0x10800001"));

        StatisticsReporter.getInstance().stop();
        // Once the reporter is stopped, the same trace is refused and returns false.
        assertFalse(XLStat.traceEvent(0, "share", params));
    }
}
