/*
 * Checks UnicomControll's gate against the network Robolectric reports as active: network sets a
 * connected network of the given type on the shadow ConnectivityManager before each check. Wi-Fi
 * passes at once. Mobile data without an order shows a warning dialog before play and refuses
 * downloads. The listener records each dialog answer in order, so an empty list means no answer
 * was given.
 */
package com.cyvolio.video.business.unicom.bin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The carrier data-plan gate: mobile data without the carrier's order warns or refuses. */
@RunWith(RobolectricTestRunner.class)
public class UnicomControllTest {

    private Activity activity;
    /**
     * Filled only through the listener; each test reads it to see whether the gate answered and
     * how.
     */
    private final List<String> answers = new ArrayList<String>();
    private final OnNetWarnDialogClickLisener listener = new OnNetWarnDialogClickLisener() {
        public void onConfirm() {
            answers.add("confirm");
        }

        public void onCancel() {
            answers.add("cancel");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the network as connected and available, so only its type differs between the
        // tests.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void wifiGoesAtOnce() {
        network(ConnectivityManager.TYPE_WIFI);
        UnicomControll.getInstance().checkOrderPlay(activity, listener);
        // On Wi-Fi the gate answers confirm at once, with no dialog.
        assertEquals("confirm", answers.get(0));
        assertTrue(UnicomControll.getInstance().canDownload(activity, "http://a/b.mp4", true));
    }

    @Test
    public void mobileDataWithoutOrderWarnsBeforePlayAndRefusesDownload() {
        network(ConnectivityManager.TYPE_MOBILE);
        assertFalse(UnicomControll.getInstance().isOrdered(activity));
        assertFalse(UnicomControll.getInstance().canDownload(activity, "http://a/b.mp4", true));

        UnicomControll.getInstance().checkOrderPlay(activity, listener);
        // No answer yet: the gate waits on the dialog instead.
        assertTrue(answers.isEmpty());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // With no order the play URL comes back unchanged.
        assertEquals("http://a/b.mp4",
                UnicomControll.getInstance().resolvePlayUrl(activity, "http://a/b.mp4", null));
    }
}
