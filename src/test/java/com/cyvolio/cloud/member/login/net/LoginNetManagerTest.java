package com.cyvolio.cloud.member.login.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.member.login.LoginManagerTest;
import com.cyvolio.cloud.model.CinemaStore;
import com.cyvolio.stub.StubServer;
import com.cyvolio.stub.UserCenterEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginNetManagerTest {

    @Test
    public void favouriteSitesAreListedKeptAndDeletedOnTheServer() throws Exception {
        StubServer.start();
        UserCenterEndpoints.reset();
        UserCenterEndpoints.addSite(DeviceInfo.getPeerId(), "Films", "http://films.example/");
        UserCenterEndpoints.addSite(DeviceInfo.getPeerId(), "News", "http://news.example/");
        List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        LoginNetManager manager = LoginNetManager.getInstance();
        manager.start();
        // an answer routes to its request by a tag made of the app's clock, which starts again with each test: an
        // earlier test's request still unanswered could take this test's answers, so they go first, and this test's
        // clock moves a day on, past the times of earlier tests' tags whose late answers may still come
        LoginManagerTest.await(() -> manager.getPendingCount() == 0);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofDays(1));
        manager.addHandler(handler);

        assertTrue(manager.requestSites());
        LoginManagerTest.await(() -> !got.isEmpty() && manager.getPendingCount() == 0);
        assertEquals(1716850688, got.get(0).what);
        assertEquals(2, ((List<?>) got.get(0).obj).size());
        CinemaStore.getInstance().refresh();
        assertEquals(2, manager.getPayItems().size());

        got.clear();
        manager.addChannel("http://films.example/");
        LoginManagerTest.await(() -> !got.isEmpty() && manager.getPendingCount() == 0);
        assertEquals(1716850691, got.get(0).what);
        assertEquals(1, UserCenterEndpoints.siteCount(DeviceInfo.getPeerId()));
        CinemaStore.getInstance().refresh();
        assertEquals("News", manager.getPayItems().get(0).name);
        assertEquals(1, manager.getPayItems().size());

        got.clear();
        // the other mirror's late answer to the first delete carries that delete's tag: the next request takes another
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1));
        manager.addChannel("http://unknown.example/");
        // the first delete is told again when a mirror answered before the other's request was sent (that request's
        // task then takes the other's answer): the answer awaited is the one about this site
        LoginManagerTest.await(() -> got.stream().anyMatch(m -> "http://unknown.example/".equals(m.obj)));
        got.removeIf(m -> !"http://unknown.example/".equals(m.obj));
        assertEquals("a site the server never held is refused", 1716850692, got.get(0).what);
        manager.removeHandler(handler);
        manager.stop();
    }
}
