/*
 * Tests PromotionManager's reaction to a connectivity broadcast: the stub list service announces
 * one promotion, the manager starts ImageButtonDialogActivity, and that activity shows a
 * ConfirmDialog with the promotion text. The dialog's button then opens PromotionListActivity,
 * whose web view loads the announced URL. listenAfresh must run before the broadcast, because
 * ReceiverHelper and the manager keep their state across tests in one process.
 */
package com.cyvolio.cloud.promotion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.dialog.ConfirmDialog;
import com.cyvolio.cloud.member.login.LoginManagerTest;
import com.cyvolio.cloud.util.ImageButtonDialogActivity;
import com.cyvolio.cloud.util.ReceiverHelper;
import com.cyvolio.cloud.web.core.ThunderWebView;
import com.cyvolio.stub.PromotionEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** On reconnect a promotion from the list service is offered; its button opens the promotion page. */
@RunWith(RobolectricTestRunner.class)
public class PromotionListTest {

    /**
     * The manager and the broadcast helper are process-wide: earlier tests' applications (and
     * attempts) are forgotten, and the manager listens on this test's application.
     */
    private static void listenAfresh(PromotionManager manager) throws Exception {
        // The static system receiver is set to null so the next register call binds again, this
        // time to this test's application and not an earlier one.
        Field system = ReceiverHelper.class.getDeclaredField("systemReceiver");
        system.setAccessible(true);
        system.set(null, null);
        Field receivers = ReceiverHelper.class.getDeclaredField("receivers");
        // Receivers registered by earlier tests are cleared, so only this manager handles the
        // broadcast.
        receivers.setAccessible(true);
        ((List<?>) receivers.get(null)).clear();
        Field attempts = PromotionManager.class.getDeclaredField("attemptCount");
        attempts.setAccessible(true);
        // The attempt count is reset to zero, so attempts made in earlier tests do not affect
        // whether the manager requests again.
        attempts.setInt(manager, 0);
        PromotionManager.stopped = false;
        manager.requesting = false;
        // Registering happens last, after every flag is reset, so the receiver starts from the
        // cleared state.
        ReceiverHelper.register(manager.receiver);
    }

    @Test
    public void anAnnouncedPromotionIsOfferedAndOpensItsPage() throws Exception {
        StubServer.start();
        PromotionEndpoints.reset();
        // The stub list service will answer with this one promotion, carrying its text and page
        // URL.
        PromotionEndpoints.announce("会员五折", "http://m.assistant.example/promo/vip.html", "", "2");
        // The success flag is cleared, so the list request still counts as not done when the
        // broadcast arrives.
        PromotionUtil.setPromotionListRequestSuccessed(false);
        listenAfresh(PromotionManager.getInstance());
        Application app = RuntimeEnvironment.getApplication();
        // A connectivity broadcast on this application is what sets off the manager's request
        // here.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        Intent[] offer = new Intent[1];
        // The assignment inside the lambda keeps the first intent the application starts, whatever
        // its type, and the next assertion checks its type.
        LoginManagerTest.await(() -> (offer[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ImageButtonDialogActivity.class.getName(), offer[0].getComponent().getClassName());
        ImageButtonDialogActivity host = Robolectric.buildActivity(ImageButtonDialogActivity.class, offer[0]).setup().get();
        // The host activity shows the offer as a ConfirmDialog, and getLatestDialog returns the
        // last dialog shown.
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("会员五折", dialog.getContentText().toString());

        ArrayList<View> buttons = new ArrayList<View>();
        // The button is found by its label text inside the dialog's window, not by an id.
        dialog.getWindow().getDecorView().findViewsWithText(buttons, host.getString(R.string.promotion_btn_text),
                View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        // The promotion page is started from the host activity, so its queue is checked, not the
        // application's.
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(PromotionListActivity.class.getName(), page.getComponent().getClassName());
        PromotionListActivity list = Robolectric.buildActivity(PromotionListActivity.class, page).setup().get();
        ThunderWebView web = (ThunderWebView) list.findViewById(R.id.activity_web_view);
        // The web view is expected to request the exact URL that was announced.
        assertEquals("http://m.assistant.example/promo/vip.html", web.getRequestUrl());
    }
}
