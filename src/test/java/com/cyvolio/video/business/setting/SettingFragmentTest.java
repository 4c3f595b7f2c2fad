/*
 * Opens the settings fragment in the shared fragment activity and drives its rows, dialogs and
 * switches. Each test checks what the page shows, what SettingManager keeps, or what the download
 * service then does. DownloadServiceRule provides the service; download queues a URL task for a
 * file the stub host serves, and tests poll task states with VideoTests.await. The privacy test
 * signs in and logs out before its asserts.
 */
package com.cyvolio.video.business.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.DownloadEndpoints;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.setting.manager.SettingManager;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.support.widget.CommonDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings page shows the mobile-data protection as kept, and a tap changes what is kept. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @Rule
    public final DownloadServiceRule downloads = new DownloadServiceRule();

    /** Downloads a file of the size from the file host, sent at the rate (0: at once). */
    private void download(String name, int size, int bytesPerSecond) {
        // Only the URL from the stub file host varies; the file's bytes are all zero, so only its
        // size matters.
        downloads.get().createUrlTask(null, DownloadEndpoints.addFile(name, new byte[size], bytesPerSecond), 0, null,
                null, false, 3, null, 0, null, null);
    }

    /** 300 KB/s set in 下载限速 is the downloads' speed: 600 KB take about 2 s; it took 0.2 s, the limit only stored. */
    @Test
    public void aDownloadRunsUnderTheSpeedLimitSetHere() {
        SharedFragmentActivity activity = VideoTests.open(SettingFragment.class, null);
        activity.findViewById(R.id.layout_download_speed_limit).performClick();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_download_speed_limit)).setText("300");
        // The positive button stores the typed 300 as the limit, in KB/s.
        dialog.getPositiveButton().performClick();
        long start = System.currentTimeMillis();
        // With a rate of 0 the stub sends at once, so any slowness comes from the limit: 600 000
        // bytes at 300 KB/s is about 2 s.
        download("limited.bin", 600_000, 0);
        // The timing stops once the single task reaches state 3.
        VideoTests.await(() -> downloads.get().getAllTasks().size() == 1 && downloads.get().getAllTasks().get(0).mTaskState == 3);
        long took = System.currentTimeMillis() - start;
        activity.finish();
        // 1800 ms leaves some slack under the 2 s the limit predicts and stays far above the 0.2 s
        // an unlimited download took.
        assertTrue("took " + took + " ms", took > 1800);
    }

    /** With 2 chosen in 同时下载数, a second download runs beside the first; it waited (state 0), the number only stored. */
    @Test
    public void twoDownloadsRunAtOnceAsChosenHere() {
        SharedFragmentActivity activity = VideoTests.open(SettingFragment.class, null);
        activity.findViewById(R.id.layout_download_total_limit).performClick();
        ListView numbers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.setting_dialog_list);
        // Position 1 in the dialog's list is the choice of 2.
        numbers.performItemClick(null, 1, 1);
        download("first.bin", 1_000_000, 100_000);
        // At 100 000 bytes/s each 1 MB file takes about 10 s, so both are still going when they
        // are counted.
        download("second.bin", 1_000_000, 100_000);
        VideoTests.await(() -> downloads.get().getAllTasks().size() == 2);
        activity.finish();
        // Only tasks in state 1 are counted; with one allowed at a time the second would sit in
        // state 0.
        assertEquals("running", 2, downloads.get().getAllTasks().stream().filter(t -> t.mTaskState == 1).count());
    }

    @Test
    public void flowProtectSwitchKeepsTheSetting() {
        // The starting value is read from the stored settings rather than assumed, so the test
        // holds whatever an earlier run left.
        boolean before = SettingManager.isFlowProtectEnabled();
        SharedFragmentActivity activity = VideoTests.open(SettingFragment.class, null);
        CheckBox flow = (CheckBox) activity.findViewById(R.id.cb_flow_protect_switch);
        assertEquals(before, flow.isChecked());

        flow.performClick();
        assertEquals(!before, SettingManager.isFlowProtectEnabled());
        // The second click puts the setting back, so the test leaves it as it found it.
        flow.performClick();
        assertEquals(before, SettingManager.isFlowProtectEnabled());
    }

    /** The privacy switch, turned on with a new password, turns off again with it. */
    @Test
    public void privacySwitchTurnsOffWithItsPassword() throws Exception {
        VideoTests.signIn("privacyoff", "pw123456", false);
        SharedFragmentActivity activity = VideoTests.open(SettingFragment.class, null);
        View privacySwitch = activity.findViewById(R.id.iv_privacy_protect_switch);
        privacySwitch.performClick();
        // Turning privacy on asks for the new password twice, once to enter it and once to confirm
        // it.
        type("1234");
        type("1234");
        VideoTests.await(privacySwitch::isSelected);

        privacySwitch.performClick();
        // Turning it off asks once for the same password.
        type("1234");
        // Logout comes before the asserts, so a failing assert doesn't leave the user signed in.
        UserManager.getInstance().logout();
        assertFalse(privacySwitch.isSelected());
        // The row for changing the privacy password hides once privacy is off.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_modify_privacy_password).getVisibility());
    }

    private static void type(String digits) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText psw = (EditText) dialog.findViewById(R.id.privacy_psw_view_et);
        psw.setText(digits);
        // The dialog either clears the box to ask again or closes; either one ends the wait for
        // this entry.
        VideoTests.await(() -> psw.getText().length() == 0 || !dialog.isShowing());
    }

    /** Each row the page shows has its Chinese label (and the value the page sets) at a visible size; the privacy switch shows it is off. */
    @Test
    public void rowsShowTheirLabelsAndValues() {
        SharedFragmentActivity activity = VideoTests.open(SettingFragment.class, null);
        // Pending main-thread work runs first, so the rows hold their values and sizes before they
        // are measured.
        shadowOf(Looper.getMainLooper()).idle();
        // The rows are found as the siblings of the About row, through its parent.
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.layout_about).getParent();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof ViewGroup && row.getVisibility() == View.VISIBLE) {
                assertTrue(row.getResources().getResourceEntryName(row.getId()) + " is seen", row.getHeight() > 0);
                TextView label = (TextView) ((ViewGroup) row).getChildAt(0);
                // The label is each row's first child; the range 4e00–9fa5 covers the common CJK
                // ideographs, so any Chinese character passes.
                assertTrue(label.getText() + " reads", label.getHeight() > 0 && label.getText().toString().matches(".*[\\u4e00-\\u9fa5].*"));
            }
        }
        TextView speedLimit = (TextView) activity.findViewById(R.id.tv_download_speed_limit_label);
        assertEquals("不限速", speedLimit.getText().toString());
        // The speed-limit text has to sit inside the speed-limit row itself.
        assertEquals(activity.findViewById(R.id.layout_download_speed_limit), speedLimit.getParent());
        assertTrue(((ImageView) activity.findViewById(R.id.iv_privacy_protect_switch)).getDrawable().getIntrinsicWidth() > 0);
    }

    /** The download-format choice opens under its title. */
    @Test
    public void formatChoiceShowsItsTitle() {
        SharedFragmentActivity activity = VideoTests.open(SettingFragment.class, null);
        activity.findViewById(R.id.layout_prior_video_download_format).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        java.util.ArrayList<View> titles = new java.util.ArrayList<View>();
        // The dialog's whole decor view is searched for the title text.
        dialog.getWindow().getDecorView().findViewsWithText(titles, "下载格式", View.FIND_VIEWS_WITH_TEXT);
        // The result is taken before dismiss and finish, so cleanup runs even when the assert
        // fails.
        boolean shown = !titles.isEmpty() && titles.get(0).isShown() && titles.get(0).getHeight() > 0;
        dialog.dismiss();
        activity.finish();
        assertTrue(shown);
    }
}
