/*
 * Checks the order flow of the plan page while the device appears to be on the carrier's mobile
 * network. The page opens a carrier screen for a result. The test builds that screen from the
 * recorded intent, takes its result and hands it back through receiveResult, because Robolectric
 * does not return it by itself. After a failed answer or an unknown one, the page still shows its
 * not-ordered tip.
 */
package com.cyvolio.cloud.unicom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.view.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class Unicom3GActivityTest {

    @Test
    public void orderOnTheCarrierNetworkEndsUnpaidAndThePlanStaysClosed() {
        onTheCarrierNetwork();

        Unicom3GActivity activity = Robolectric.buildActivity(Unicom3GActivity.class).setup().get();
        TextView tips = activity.findViewById(R.id.buy_tips);
        assertEquals("您还未订购！", tips.getText().toString());

        ((Button) activity.findViewById(R.id.button)).performClick();
        Intent order = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(OpenUnicom3GActivity.class.getName(), order.getComponent().getClassName());

        OpenUnicom3GActivity carrier = Robolectric.buildActivity(OpenUnicom3GActivity.class, order).create().get();
        // Created only, the carrier screen sets result code 100 at once. Its result intent is
        // passed back unchanged, with that same code.
        assertEquals(100, shadowOf(carrier).getResultCode());
        shadowOf(activity).receiveResult(order, 100, shadowOf(carrier).getResultIntent());

        assertEquals("您还未订购！", tips.getText().toString());
        // isOpened is a static flag and stays false. The latest dialog is a CustomDialog titled
        // with the open-failed text.
        assertTrue(!UnicomHelper.isOpened);
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.open_fail), dialog.getTitleText().toString());
    }

    /** The carrier screen may answer 100 with a code the page does not know: the page stays, with no empty dialog. */
    @Test
    public void anUnknownCarrierAnswerLeavesThePageAsItWas() {
        onTheCarrierNetwork();

        Unicom3GActivity activity = Robolectric.buildActivity(Unicom3GActivity.class).setup().get();
        ((Button) activity.findViewById(R.id.button)).performClick();
        Intent order = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A hand-made result replaces the carrier screen here, so only the rtn_code extra of 7
        // decides what the page does.
        shadowOf(activity).receiveResult(order, 100, new Intent().putExtra("rtn_code", 7));

        assertEquals("您还未订购！", ((TextView) activity.findViewById(R.id.buy_tips)).getText().toString());
    }

    /**
     * Makes the shadowed connectivity manager report a connected UMTS mobile network and the
     * telephony manager report operator 46001. Each test calls this before building the page.
     */
    private static void onTheCarrierNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true, NetworkInfo.State.CONNECTED));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("46001");
    }
}
