/*
 * Drives the PC transfer screen under Robolectric through the same helper the app uses to launch
 * it, checking what each transfer state shows. The helper call only records a started intent on
 * the application, so each test reads that intent back and builds the activity from it, which
 * means the helper must be called before the next started activity is taken. One test checks a
 * lost connection and a finished file. The other runs the receiving steps' fades by hand, then
 * delivers the next state to the same instance as a new intent.
 */
package com.cyvolio.cloud.tmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.cyvolio.cloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PCTransferActivityTest {
    /**
     * The Robolectric application, whose shadow records every activity the helper starts; each
     * getNextStartedActivity call takes the oldest start not yet read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Launches the screen in a state through the helper and checks that the recorded intent names
     * PCTransferActivity. It then builds the activity from that intent with setup(), so create,
     * start and resume have run before the views are read. The helper's last two arguments are
     * null in every call here.
     */
    private PCTransferActivity open(short state, String path) {
        TransferFileHelper.startPCTransferActivity(state, path, null, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PCTransferActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PCTransferActivity.class, started).setup().get();
    }

    /**
     * The 60-second limit fails the test if a looper or an animation never settles, instead of
     * stalling the run.
     */
    @Test(timeout = 60000)
    public void transferScreenShowsAFailureAndHandsAFinishedFileToTheList() {
        // State 4 with no path shows the disconnected text and the general spinner, and hides the
        // third step spinner.
        PCTransferActivity lost = open((short) 4, null);
        assertEquals(app.getString(R.string.pc_transfer_disconnected),
                ((TextView) lost.findViewById(R.id.tv_pc_transfer_status)).getText().toString());
        assertEquals(View.VISIBLE, lost.findViewById(R.id.iv_pc_transfer_spinner).getVisibility());
        assertEquals(View.GONE, lost.findViewById(R.id.spinner_transfer_step_03).getVisibility());

        // State 5 with a path finishes the screen at once and starts the file list. The list
        // intent is the next start after the one open consumed, and it carries the path in
        // extra_file_path.
        PCTransferActivity done = open((short) 5, "/sdcard/pctransfer/report.txt");
        assertTrue(done.isFinishing());
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(PCTransferFileListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("/sdcard/pctransfer/report.txt", list.getStringExtra("extra_file_path"));
    }

    /** Runs an animation of a view the way a frame would: at its start, then past its end. */
    private static void play(Animation animation) {
        // Asking for a transformation at time 1000 starts the animation there. Asking again one
        // millisecond past its duration ends it, which runs its end listener as a drawn frame
        // would.
        animation.getTransformation(1000, new Transformation());
        animation.getTransformation(1000 + animation.getDuration() + 1, new Transformation());
    }

    @Test(timeout = 60000)
    public void receivingStepsFadeInTurnThenTheNextStateResetsThem() {
        // State 1 is the receiving state; its intent is then built with create() only.
        TransferFileHelper.startPCTransferActivity((short) 1, null, null, null);
        // created only: no frames are drawn, the test runs the fades itself
        ActivityController<PCTransferActivity> c = Robolectric.buildActivity(PCTransferActivity.class,
                shadowOf(app).getNextStartedActivity()).create();
        PCTransferActivity a = c.get();
        assertEquals(app.getString(R.string.pc_transfer_receiving),
                ((TextView) a.findViewById(R.id.tv_pc_transfer_status)).getText().toString());
        // All five step views are visible while receiving. ivStep2 to ivStep5 are read as fields,
        // so they must stay reachable from this package.
        for (View step : new View[] {a.findViewById(R.id.spinner_transfer_step_01), a.ivStep2, a.ivStep3, a.ivStep4, a.ivStep5}) {
            assertEquals(View.VISIBLE, step.getVisibility());
        }
        assertEquals(View.GONE, a.findViewById(R.id.iv_pc_transfer_spinner).getVisibility());

        // step 2 fades in; as it fades out again, step 3 fades in, and so on to step 5, then step 2 again
        Animation step2 = a.ivStep2.getAnimation();
        // Each step is played twice: once for the animation read from it and once for the
        // animation that then replaces it on the same view. Only after both plays is the next
        // step's animation read.
        play(step2);
        play(a.ivStep2.getAnimation());
        Animation step3 = a.ivStep3.getAnimation();
        // The next step's fade lasts 500 ms; its length is checked before it is played.
        assertEquals(500, step3.getDuration());
        play(step3);
        play(a.ivStep3.getAnimation());
        play(a.ivStep4.getAnimation());
        play(a.ivStep4.getAnimation());
        play(a.ivStep5.getAnimation());
        play(a.ivStep5.getAnimation());
        // After step 5's two plays the cycle is back at step 2, which now holds a new animation
        // object, not the one read at the start, again of 500 ms.
        assertTrue(a.ivStep2.getAnimation() != step2);
        assertEquals(500, a.ivStep2.getAnimation().getDuration());

        // the PC's next state comes to the same screen: the fading steps go
        TransferFileHelper.startPCTransferActivity((short) 2, null, null, null);
        // newIntent hands state 2 to the existing instance, so the same views are checked. Step 3
        // is hidden with no animation left, the spinner is back and the status reads the failed
        // text.
        c.newIntent(shadowOf(app).getNextStartedActivity());
        assertEquals(View.GONE, a.ivStep3.getVisibility());
        assertNull(a.ivStep3.getAnimation());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_pc_transfer_spinner).getVisibility());
        assertEquals(app.getString(R.string.pc_transfer_failed),
                ((TextView) a.findViewById(R.id.tv_pc_transfer_status)).getText().toString());
    }
}
