/*
 * Checks PrivacyFilterActivity, which takes a notification's action and either forwards it at once
 * or first shows a PrivacyView lock. With privacy mode off, each action maps to its screen and the
 * gate finishes itself. With privacy mode on, nothing starts until the lock's confirm button is
 * pressed with the set password. PrivacyModeManager holds global state, so tearDown resets it
 * after each test.
 */
package com.cyvolio.cloud.action.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.cyvolio.cloud.action.space.LocalFragmentActivity;
import com.cyvolio.cloud.manager.PrivacyModeManager;
import com.cyvolio.cloud.view.PrivacyView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The privacy gate sends a notification's intent on to the remote task list or the downloads. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyFilterTest {

    @After
    public void tearDown() {
        // Without this reset, privacy mode set in one test would lock the gate in the next.
        PrivacyModeManager.reset();
    }

    private static PrivacyFilterActivity open(String action) {
        // The action is the gate's only input; no extras are set.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyFilterActivity.class).setAction(action);
        return Robolectric.buildActivity(PrivacyFilterActivity.class, intent).setup().get();
    }

    @Test
    public void withoutPrivacyTheIntentGoesOnByItsAction() {
        PrivacyFilterActivity gate = open("com.cyvolio.cloud.NOTIFY_REMOTE_TASK_LIST");
        // The remote task list action leads to RemoteTaskActivity, and the gate closes itself.
        assertEquals(RemoteTaskActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());

        gate = open("com.cyvolio.cloud.NOTIFY_DOWNLOADED_LIST");
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(LocalFragmentActivity.class.getName(), next.getComponent().getClassName());
        // The downloads action leads to LocalFragmentActivity with the action passed on unchanged.
        assertEquals("com.cyvolio.cloud.NOTIFY_DOWNLOADED_LIST", next.getAction());
    }

    @Test
    public void withPrivacyOnThePasswordIsAskedFirst() {
        // Turns privacy on with 2468 as the password that later opens the gate.
        PrivacyModeManager.setPrivacyMode(0, RuntimeEnvironment.getApplication(), null, "2468");
        PrivacyFilterActivity gate = open("com.cyvolio.cloud.NOTIFY_REMOTE_TASK_LIST");
        // No intent has started yet; instead the lock is the first child of the content frame.
        assertNull(shadowOf(gate).getNextStartedActivity());
        ViewGroup content = gate.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof PrivacyView);
    }

    @Test
    public void onlyTheRightPasswordOpensTheGate() {
        PrivacyModeManager.setPrivacyMode(0, RuntimeEnvironment.getApplication(), null, "2468");
        PrivacyFilterActivity gate = open("com.cyvolio.cloud.NOTIFY_REMOTE_TASK_LIST");
        // The lock is navigated by index: child 1 is the password field, and child 3 is a group
        // whose child 1 is the confirm button. A change to PrivacyView's layout breaks these
        // casts.
        PrivacyView lock = (PrivacyView) ((ViewGroup) gate.findViewById(android.R.id.content)).getChildAt(0);
        android.widget.EditText input = (android.widget.EditText) lock.getChildAt(1);
        android.view.View confirm = ((ViewGroup) lock.getChildAt(3)).getChildAt(1);
        // A wrong password starts nothing; the right one then forwards to the task list and
        // finishes the gate.
        input.setText("1111");
        confirm.performClick();
        assertNull(shadowOf(gate).getNextStartedActivity());
        input.setText("2468");
        confirm.performClick();
        assertEquals(RemoteTaskActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void theLockTheUserInfoSwitchTurnsOnOpensWithoutAPassword() {
        // With a null password, confirm opens the gate while the field is left empty.
        PrivacyModeManager.setPrivacyMode(0, RuntimeEnvironment.getApplication(), null, null);
        PrivacyFilterActivity gate = open("com.cyvolio.cloud.NOTIFY_REMOTE_TASK_LIST");
        PrivacyView lock = (PrivacyView) ((ViewGroup) gate.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) lock.getChildAt(3)).getChildAt(1).performClick();
        assertEquals(RemoteTaskActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }
}
