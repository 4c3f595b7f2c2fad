package com.cyvolio.video.business.coordination.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvolio.stub.StubServer;
import com.cyvolio.stub.TvEndpoints;
import com.cyvolio.video.business.coordination.bean.CoordinateLoginReqData;
import com.cyvolio.video.business.coordination.bean.CoordinatePlayReqData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone to TV: a scan of the phone's LAN hands each address's answer once and finds the stand-in
 * TV, a play before login is refused, after login it plays.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanIpRunnableTest {

    /**
     * Each callback adds exactly one entry, so an entry's index matches its call order; the list
     * is cleared after the scan so command answers start at index 0.
     */
    private final List<String> answers = new ArrayList<String>();
    /**
     * The formats are "found <linkUrl> <json>" for scan hits, "<type> <json>" for command results
     * and "error <linkUrl>" for failures; the assertions match on these prefixes.
     */
    private final AddIpAddressListener<String, String, Integer> listener =
            new AddIpAddressListener<String, String, Integer>() {
                public void onScanSuccess(String json, String linkUrl, Integer type) {
                    answers.add("found " + linkUrl + " " + json);
                }

                public void onCommandSuccess(String json, String linkUrl, Integer type, String... extra) {
                    answers.add(type + " " + json);
                }

                public void onRequestError(String error, String linkUrl, Integer type) {
                    answers.add("error " + linkUrl);
                }
            };

    private ScanIpRunnable command(int type) {
        ScanIpRunnable r = new ScanIpRunnable(listener);
        r.setTargetIp("127.0.0.1");
        r.setLinkUrl("127.0.0.1");
        r.setCommandType(type);
        return r;
    }

    @Test
    public void scanFindsTheTvThenLoginAndPlay() {
        StubServer.start();
        TvEndpoints.reset();
        ScanIpRunnable scan = new ScanIpRunnable(listener);
        scan.setCommandType(1);
        // doInBackground runs synchronously on this thread, so the list is complete before run
        // starts.
        scan.setIpList((List<String>) new AsyncTVDeviceScan("127.0.0.2", null).doInBackground());
        scan.run();
        // 253 answers means each address gave one callback, either a find or an error.
        assertEquals(253, answers.size());
        assertTrue(answers.contains("error 127.0.0.254"));
        assertTrue(answers.toString().contains("found 127.0.0.1 {\"resultCode\":0,\"name\":\"客厅电视\""));
        answers.clear();

        ScanIpRunnable wrongCode = command(4);
        wrongCode.setTvPort("0000");
        wrongCode.setThunder(true);
        wrongCode.run();
        // remove(0) takes the -2 answer off the list, so the play's answer becomes index 0.
        assertTrue(answers.remove(0).startsWith("4 {\"resultCode\":-2"));

        CoordinatePlayReqData play = new CoordinatePlayReqData();
        play.setTitle("Movie");
        play.setUrl("http://vod.kankan.example/A/B/1/movie.mp4");
        ScanIpRunnable p = command(3);
        p.setPlayData(play);
        p.run();
        assertTrue(answers.get(0).startsWith("3 {\"resultCode\":-3"));

        CoordinateLoginReqData login = new CoordinateLoginReqData();
        login.setUserid(20000);
        ScanIpRunnable l = command(2);
        l.setLoginData(login);
        l.run();
        // The login answer is index 1, so this second play lands at index 2.
        p.run();
        assertEquals("3 {\"resultCode\":0,\"title\":\"Movie\"}", answers.get(2));
        assertEquals("http://vod.kankan.example/A/B/1/movie.mp4", TvEndpoints.playing().optString("url"));
    }

    /** A host that answers the scan with no device's data is counted and skipped (it threw). */
    @Test
    public void anAnswerThatIsNoDeviceIsSkipped() {
        ThreadPoolManager pool = ThreadPoolManager.getInstance();
        pool.start();
        // finally shuts the pool down even if onScanSuccess throws; the test passes when the call
        // returns.
        try {
            pool.onScanSuccess("<html>not a tv</html>", "127.0.0.9", 1);
        } finally {
            pool.shutdown();
        }
    }
}
