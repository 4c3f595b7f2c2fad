/*
 * Checks that the box-info JSON parses and that malformed input sets a parse-error flag instead of
 * throwing. It then binds boxes through the manager against stub login and boot endpoints: a bind
 * with no session is refused, the same bind after signing in succeeds and lists the box as a
 * remote device, and a bind by MAC of a box bound to another user is refused. Each result arrives
 * as a message on a main-looper handler, and the test reads them in arrival order.
 */
package com.cyvolio.cloud.manager;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.stub.BootEndpoints;
import com.cyvolio.stub.LoginEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceBindManagerTest {

    /**
     * Messages in arrival order; await(n) returns the n-th, so each manager call must have
     * produced its message before the next await.
     */
    private final List<Message> answers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A copy is kept because a dispatched Message is recycled by the looper once
            // handleMessage returns.
            answers.add(Message.obtain(msg));
        }
    };

    private Message await(int count) {
        waitFor(() -> answers.size() >= count);
        return answers.get(count - 1);
    }

    @Test
    public void boxInfoIsReadAndBindNeedsASessionAndAFreeBox() throws Exception {
        DeviceBindManager.XlBoxInfo info = DeviceBindManager.XlBoxInfo
                .parse("{\"name\":\"盒子\",\"deviceid\":\"b9\",\"bound\":true,\"userid\":7}");
        assertEquals("b9", info.deviceId);
        assertTrue(info.bound);
        assertEquals(7L, info.userId);
        // A truncated array sets parseError instead of throwing.
        assertTrue(DeviceBindManager.XlBoxInfo.parse("[1,2").parseError);

        StubServer.start();
        LoginEndpoints.reset();
        BootEndpoints.reset();
        LoginManager login = LoginManager.getInstance();
        login.init(RuntimeEnvironment.getApplication());
        // Signed out first, so the first bind runs with no session.
        login.setLoggedIn(false);
        DeviceBindManager manager = DeviceBindManager.getInstance();

        manager.bindDevice("b9", "盒子", "k", "c", handler);
        Message refused = await(1);
        assertEquals(DeviceBindManager.MSG_BIND, refused.what);
        // -20001 is the refusal when no one is signed in.
        assertEquals(-20001, refused.arg1);

        new SignInRule("demo", "demo123").signIn();
        manager.bindDevice("b9", "盒子", "k", "c", handler);
        assertEquals(0, await(2).arg1);
        assertEquals("b9", manager.getRemoteDevices().get(0).pid);

        // The stub marks box b10 as bound to user 999, not the signed-in demo user.
        BootEndpoints.bindTo("b10", "别人的盒子", 999L);
        manager.bindDeviceByMac("b10", 0, 2, "别人的盒子", handler);
        Message taken = await(3);
        assertEquals(DeviceBindManager.MSG_BIND_GIFT, taken.what);
        // A bind by MAC answers under MSG_BIND_GIFT; -20004 is the refusal for a box held by
        // someone else.
        assertEquals(-20004, taken.arg1);
        // The shared LoginManager session would otherwise carry into later tests.
        login.logout();
    }
}
