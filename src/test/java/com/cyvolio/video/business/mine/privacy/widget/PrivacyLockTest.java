package com.cyvolio.video.business.mine.privacy.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.common.encrypt.MD5;
import com.cyvolio.stub.VideoAccountEndpoints;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.mine.MineFragment;
import com.cyvolio.video.business.mine.privacy.manager.PrivacyManager;
import com.cyvolio.video.business.mine.privacy.manager.PrivacyRequestManager;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.support.widget.CommonDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The mine page's private mode sets a 4-digit lock (typed twice, its MD5 kept here and on
 * the service); a locked page then asks for it: a wrong one is refused, the right one opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyLockTest {

    // the download service runs, as the application starts it (the grid counts its tasks)
    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    private static void type(String digits) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText psw = (EditText) dialog.findViewById(R.id.privacy_psw_view_et);
        psw.setText(digits);
        VideoTests.await(() -> psw.getText().length() == 0 || !dialog.isShowing());
    }

    @Test
    public void setLockRefuseWrongPasswordOpenWithTheRightOne() throws Exception {
        SharedFragmentActivity activity = tapPrivateMode("private");
        long userId = UserManager.getInstance().getUser().userID;
        CheckBox privateMode = (CheckBox) activity.findViewById(R.id.mine_cb_private_mode);
        ((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        type("1234");
        type("1234");
        VideoTests.await(() -> privateMode.isSelected());
        assertTrue(privateMode.isSelected());
        assertEquals(MD5.encrypt("1234"), VideoAccountEndpoints.privacyPassword(userId));
        assertTrue(PrivacyManager.getInstance().checkPassword("1234"));

        Dialog lock = openFirstEntry(activity);
        type("9999");
        assertTrue(lock.isShowing());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        type("1234");
        assertFalse(lock.isShowing());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharedFragmentActivity.class.getName(), opened.getComponent().getClassName());
        UserManager.getInstance().logout();
    }

    @Test
    public void theOpenPromptClosesAfterItsButton() throws Exception {
        SharedFragmentActivity activity = tapPrivateMode("private2");
        CommonDialog prompt = (CommonDialog) ShadowDialog.getLatestDialog();
        prompt.getNegativeButton().performClick();
        assertFalse(prompt.isShowing());
        UserManager.getInstance().logout();
    }

    /** 忘记密码: the signed-in account's login password (no auto login) lets a new lock be set, which opens the entry. */
    @Test
    public void forgottenLockTakesTheLoginPasswordAndOpens() throws Exception {
        SharedFragmentActivity activity = tapPrivateMode("private3");
        ((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        type("1234");
        type("1234");
        VideoTests.await(() -> PrivacyManager.getInstance().checkPassword("1234"));
        Dialog lock = openFirstEntry(activity);
        lock.findViewById(R.id.privacy_setting_dialog_tv_forget_psw).performClick();
        ((EditText) lock.findViewById(R.id.privacy_setting_dialog_et_login_psw)).setText("pw123456");
        lock.findViewById(R.id.privacy_setting_dialog_btn_login).performClick();
        assertEquals("请设置4位数字密码", ((TextView) lock.findViewById(R.id.privacy_setting_dialog_tv_title)).getText().toString());
        type("4321");
        type("4321");
        VideoTests.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(PrivacyManager.getInstance().checkPassword("4321"));
        UserManager.getInstance().logout();
    }

    /** A lock set on another phone (the privacy service holds it) is asked for after signing in here; a new one was offered. */
    @Test
    public void aLockSetOnAnotherPhoneIsAskedForAfterSignIn() throws Exception {
        VideoTests.signIn("private4", "pw123456", false);
        long userId = UserManager.getInstance().getUser().userID;
        new PrivacyRequestManager().setPassword("1234", null); // as the other phone did
        VideoTests.await(() -> VideoAccountEndpoints.privacyPassword(userId) != null);
        UserManager.getInstance().logout();
        UserManager.getInstance().login("private4", "pw123456", false);
        VideoTests.await(() -> PrivacyManager.getInstance().isUserPasswordSet());
        SharedFragmentActivity activity = VideoTests.open(MineFragment.class, null);
        activity.findViewById(R.id.mine_cb_private_mode).performClick();
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.privacy_setting_dialog_tv_title);
        assertEquals("该帐号已设置过隐私密码，请输入密码", title.getText().toString());
        UserManager.getInstance().logout();
    }

    /** Signs the user in (no auto login) and taps 我的's privacy switch. */
    private static SharedFragmentActivity tapPrivateMode(String user) throws Exception {
        VideoTests.signIn(user, "pw123456", false);
        VideoAccountEndpoints.reset();
        SharedFragmentActivity activity = VideoTests.open(MineFragment.class, null);
        activity.findViewById(R.id.mine_cb_private_mode).performClick();
        return activity;
    }

    /** Taps 我的's first entry once the entries are listed; the dialog it shows. */
    private static Dialog openFirstEntry(SharedFragmentActivity activity) throws Exception {
        GridView grid = (GridView) activity.findViewById(R.id.mine_gridview);
        VideoTests.await(() -> grid.getAdapter().getCount() > 0);
        grid.performItemClick(null, 0, 0);
        return ShadowDialog.getLatestDialog();
    }
}
