/*
 * Tests StatsReporter's upload: events recorded while the upload URL points at a path the stub
 * does not serve stay pending, and after the URL is restored one report sends them all, in the
 * order they were recorded.
 */
package com.cyvolio.cloud.provider.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvolio.stub.StatEndpoints;
import com.cyvolio.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {

    @Test
    public void recordedEventsAreUploadedOnceAndKeptWhileTheServerRefuses() throws Exception {
        StubServer.start();
        StatsReporter reporter = StatsReporter.getInstance();
        // the application's start-up reports too: let what it recorded go first
        assertTrue(reporter.report());
        // Endpoint records are reset only after the start-up events have been sent, so the count
        // below covers only this test's two events.
        StatEndpoints.reset();
        String url = StatsReporter.uploadUrl;
        // uploadUrl is static, so pointing it at a path the stub does not serve makes the next
        // report fail.
        StatsReporter.uploadUrl = "http://hubstat.example/xlshare/none";
        reporter.reportInstall();
        reporter.reportSearch("movie", StatsReporter.ModuleId.Search);

        assertFalse(reporter.report());
        // Both events stay queued after the refusal, not dropped.
        assertEquals(2, reporter.getPendingEvents().size());

        // The original URL is restored before the retry, and the same pending events go out.
        StatsReporter.uploadUrl = url;
        assertTrue(reporter.report());
        assertTrue(reporter.getPendingEvents().isEmpty());
        List<JSONObject> events = StatEndpoints.events();
        assertEquals(2, events.size());
        assertEquals("install", events.get(0).getString("name"));
        assertEquals("search", events.get(1).getString("name"));
        // Index 1 of the search event's values array is expected to be 16.
        assertEquals(16, events.get(1).getJSONArray("values").getInt(1));
    }
}
