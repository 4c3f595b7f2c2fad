/*
 * Checks a queued HTTP request from start to callback. The run helper wraps a GET to the local
 * stub server in a BaseRequest, adds it to the RequestQueue singleton and blocks until the
 * callback has stored a code, so each assertion reads a finished result. The first test routes
 * three paths on the stub and checks the code and parsed object for each. The second cancels a
 * request, runs it directly and checks that its callback never fires.
 */
package com.cyvolio.cloud.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyvolio.cloud.member.login.LoginManagerTest;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.net.http.JsonParser;
import com.cyvolio.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {

    /**
     * Reads the name field of the response body; org.json's getString throws JSONException when
     * that key is missing.
     */
    static final class NameParser extends JsonParser {
        @Override
        public Object parse(JSONObject json) throws org.json.JSONException {
            return json.getString("name");
        }
    }

    private static int run(String path, AtomicReference<Object> result) {
        // Integer.MIN_VALUE marks that no callback has run yet, so the wait ends once the callback
        // sets any other code, 0 included.
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        BaseRequest request = new BaseRequest(null, null);
        request.httpRequest = new HttpRequest("http://127.0.0.1:9781" + path, "GET", new NameParser(), 5000, 5000);
        // The result is stored before the code, so when the waiting check sees the code, the
        // result is already in place.
        request.httpRequest.setCallback((c, r, headers, http) -> {
            result.set(r);
            code.set(c);
        });
        RequestQueue.getInstance().add(request);
        LoginManagerTest.await(() -> code.get() != Integer.MIN_VALUE);
        return code.get();
    }

    @Test
    public void answersAreParsedAndFailuresGiveTheirCodes() {
        StubServer.start();
        StubServer.route("127.0.0.1", 9781, "/", r -> r.path.equals("/ok")
                ? StubServer.Response.json("{\"name\":\"demo\"}")
                : r.path.equals("/bad") ? StubServer.Response.json("not json") : StubServer.Response.text(404, "none"));
        AtomicReference<Object> result = new AtomicReference<>();

        // Expected codes: 0 with the parsed name for /ok, 1000 with a null result for the
        // unparsable body, and the HTTP status itself, 404, for any other path.
        assertEquals(0, run("/ok", result));
        assertEquals("demo", result.get());
        assertEquals(1000, run("/bad", result));
        assertNull(result.get());
        assertEquals(404, run("/missing", result));
    }

    @Test
    public void aCancelledRequestTellsNoOne() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        BaseRequest request = new BaseRequest(null, null);
        request.httpRequest = new HttpRequest("http://127.0.0.1:9/never", "GET", null, 5000, 5000);
        request.httpRequest.setCallback((c, r, headers, http) -> calls.incrementAndGet());
        // The request is cancelled first and then run on this thread without the queue, so there
        // is nothing to wait for, and the callback count is checked right away.
        request.httpRequest.cancel();
        request.httpRequest.run();
        assertEquals(0, calls.get());
        assertEquals(BaseRequest.STATUS_NEW, request.getStatus());
    }
}
