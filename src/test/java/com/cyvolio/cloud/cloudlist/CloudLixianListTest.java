package com.cyvolio.cloud.cloudlist;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.frame.cloud.RefreshState;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.common.lixian.XLLX_NEWTASK;
import com.cyvolio.common.lixian.XLLixianListener;
import com.cyvolio.common.lixian.XLLixianTask;
import com.cyvolio.common.lixian.XLLixianUtil;
import com.cyvolio.stub.CloudEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudLixianListTest {

    @Rule
    public final SignInRule signIn = new SignInRule("demo", "demo123");

    private Activity host;
    private long user;

    @Before
    public void setUp() throws Exception {
        CloudEndpoints.reset();
        user = LoginManager.getInstance().getUserId();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void create(String name) throws Exception {
        XLLX_NEWTASK t = new XLLX_NEWTASK();
        t.url = "http://dl.example/files/" + name;
        t.taskname = name;
        t.filesize = 100;
        final boolean[] done = {false};
        XLLixianUtil.getInstance().setUserInfo(user, LoginManager.getInstance().getSessionId());
        XLLixianUtil.getInstance().createLixianTask(t, null, new XLLixianListener() {
            @Override
            public boolean OnCreateLixianTask(int errorCode, String msg, int type, XLLixianTask task, Object arg) {
                done[0] = errorCode == 0;
                return true;
            }
        });
        await(() -> done[0]);
    }

    @Test
    public void offlineSpaceListsTellsNonVipToPayAndDeletesOneThenABatch() throws Exception {
        create("a.mp4");
        create("b.mp4");
        create("c.mp4");
        CloudLixianList list = new CloudLixianList(host, null);
        host.setContentView(list);
        list.init(null);
        await(() -> list.showingTasks.size() == 3 && list.refreshState == RefreshState.idle);
        assertEquals(View.VISIBLE, list.findViewById(R.id.cloud_lixian_pay_tip_view).getVisibility());
        list.findViewById(R.id.cloud_lixian_pay_tip_view).performClick();
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(2, pay.getIntExtra("paystyle", 0));

        list.toggleEditMode();
        list.selectedTaskIds.add(list.showingTasks.get(0).getTaskId());
        list.deleteTasks(false);
        await(() -> !list.busy && list.showingTasks.size() == 2);
        assertEquals(2, CloudEndpoints.taskCount(user));

        list.toggleEditMode();
        list.selectAll();
        list.deleteTasks(false);
        await(() -> !list.busy && list.showingTasks.isEmpty());
        assertEquals(0, CloudEndpoints.taskCount(user));
    }
}
