/*
 * Runs Robolectric tests of the scratch card and its prize claim against the stub account
 * endpoints. Most tests set a prize text and numeric type and a draw delay, open
 * ScratchCardFragment, and wait for the rubbing area to become enabled as the sign that the draw
 * has answered. They then check the area's text or claim the prize through the options menu.
 * openCard bundles sign-in, reset and prize setup and returns the ActivityController, so tests can
 * tear the activity down in a finally block. Every test signs out through UserManager at the end.
 */
package com.cyvolio.video.business.mine.luckbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.stub.VideoAccountEndpoints;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.support.widget.CommonDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The scratch card draws for the signed-in user and lays the prize under the rubbing area. */
@RunWith(RobolectricTestRunner.class)
public class ScratchCardFragmentTest {

    @Test
    public void theDrawnPrizeLiesUnderTheScratchArea() throws Exception {
        VideoTests.signIn("lucky", "pw123456", false);
        VideoAccountEndpoints.reset();
        // Type 0 is the membership prize type, the same one openCard passes for 白金会员7天.
        VideoAccountEndpoints.setLotteryPrize("7天白金会员", 0);
        // the draw answers once the screen is up (an answer before that is dropped)
        VideoAccountEndpoints.setLotteryDelay(500);
        SharedFragmentActivity activity = VideoTests.open(ScratchCardFragment.class, null);
        final RubblerTextView area = (RubblerTextView) activity.findViewById(R.id.scratch_card_scratch_area_tv);
        // The area is enabled only once the draw has answered, so this waits out the 500 delay set
        // above.
        VideoTests.await(area::isEnabled);
        assertTrue(area.isEnabled());
        // The drawn prize's text is the text laid under the rubbing area.
        assertEquals("7天白金会员", area.getText().toString());
        UserManager.getInstance().logout();
    }

    /** A user's first card of the day is drawn (with no prize set, one without a prize); the next is refused. */
    @Test
    public void theFirstCardIsDrawnAndTheNextRefused() throws Exception {
        VideoTests.signIn("firstcard", "pw123456", false);
        // No prize is set after this reset, so the first draw is expected to come back without
        // one.
        VideoAccountEndpoints.reset();
        VideoAccountEndpoints.setLotteryDelay(500);
        // Both iterations open the card for the same signed-in user: the first expects the
        // no-prize text, the second the refusal for the day.
        for (String text : new String[] {"谢谢参与", "今天的机会已用完"}) {
            SharedFragmentActivity activity = VideoTests.open(ScratchCardFragment.class, null);
            RubblerTextView area = (RubblerTextView) activity.findViewById(R.id.scratch_card_scratch_area_tv);
            VideoTests.await(area::isEnabled);
            assertEquals(text, area.getText().toString());
            // Each screen is finished before the next one opens, so the second draw comes from a
            // fresh fragment.
            activity.finish();
        }
        UserManager.getInstance().logout();
    }

    @Test
    public void theLuckyBoxsScratchCardRowOpensTheCard() throws Exception {
        VideoTests.signIn("lucky", "pw123456", false);
        SharedFragmentActivity box = VideoTests.open(LuckBoxHomeFragment.class, null);
        TextView row = (TextView) box.findViewById(R.id.lucky_home_scratch_card_rl);
        // Both the label and a positive layout height are required, so a row that is collapsed to
        // zero height fails even if its text is right.
        assertTrue("刮刮卡".equals(row.getText().toString()) && row.getLayoutParams().height > 0);
        row.performClick();
        // The card is identified by the fragment class name carried in the started intent's extra.
        assertEquals(ScratchCardFragment.class.getName(),
                shadowOf(box).getNextStartedActivity().getStringExtra(SharedFragmentActivity.EXTRA_FRAGMENT));
        UserManager.getInstance().logout();
    }

    /**
     * A phone won says 正在提交信息... while its winner's details are sent (nothing showed), and the prize service takes the
     * claim with the name, ID number and phone typed (none of them was sent); the test ends once the answer is in.
     */
    @Test
    public void sendingTheDetailsForAPhoneWonSaysSo() throws Exception {
        // Type 2 is passed for the phone prize, which leads to the details form.
        ActivityController<SharedFragmentActivity> card = openCard("phonewin", "小米手机", 2);
        SharedFragmentActivity activity = card.get();
        try {
            RubblerTextView area = (RubblerTextView) activity.findViewById(R.id.scratch_card_scratch_area_tv);
            VideoTests.await(area::isEnabled);
            // The obtain-prize menu item opens the winner's details form as the latest dialog.
            shadowOf(activity).clickMenuItem(R.id.action_luckbox_obtain_prize);
            Dialog form = ShadowDialog.getLatestDialog();
            ((EditText) form.findViewById(R.id.editText1_personname)).setText("张三");
            ((EditText) form.findViewById(R.id.editText2_personid)).setText("11010519491231002X");
            ((EditText) form.findViewById(R.id.editText3_personphone)).setText("13800138000");
            // Submitting must immediately replace the form with a showing progress dialog, checked
            // before any answer arrives.
            form.findViewById(R.id.button_submit).performClick();
            Dialog sending = ShadowDialog.getLatestDialog();
            assertTrue(sending instanceof ProgressDialog && sending.isShowing());
            assertEquals("正在提交信息...", shadowOf((ProgressDialog) sending).getMessage().toString());
            // The success toast marks the claim's answer, so the stub's record can be read after
            // it.
            VideoTests.await(() -> ShadowToast.showedToast("提交成功，我们将尽快与您联系！"));
            // The claim is looked up by the user's ID and can be null if nothing was sent.
            JSONObject claim = VideoAccountEndpoints.prizeClaim(UserManager.getInstance().getUser().userID);
            // A null claim compares as null against the expected string, so a missing claim fails
            // here as a mismatch rather than as a NullPointerException.
            assertEquals("张三 11010519491231002X 13800138000", claim == null ? null : claim.getString("person_name") + " "
                    + claim.getString("person_id") + " " + claim.getString("person_phone"));
        } finally {
            // The finally block tears the activity down through its lifecycle and signs out even
            // when an assertion fails.
            card.pause().stop().destroy();
            UserManager.getInstance().logout();
        }
    }

    /** A won 白金会员 (type 0) asks no details: 领取奖品 claims it and says it is open (the prize service refused it: 开通失败). */
    @Test
    public void aWonMembershipIsClaimedWithNoDetails() throws Exception {
        ActivityController<SharedFragmentActivity> card = openCard("vipwin", "白金会员7天", 0);
        try {
            RubblerTextView area = (RubblerTextView) card.get().findViewById(R.id.scratch_card_scratch_area_tv);
            VideoTests.await(area::isEnabled);
            shadowOf(card.get()).clickMenuItem(R.id.action_luckbox_obtain_prize);
            // Waits until the newest dialog is a showing CommonDialog, which is how the claim's
            // answer is surfaced.
            VideoTests.await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
            String message = ((CommonDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
            // The message is passed as the assertion text, so a failure prints what the dialog
            // actually said.
            assertTrue(message, message.contains("已成功开通白金会员7天"));
        } finally {
            card.pause().stop().destroy();
            UserManager.getInstance().logout();
        }
    }

    /** A claim answered while the network is down says 开通失败; its 重试, back online, says the prize is open (it did nothing). */
    @Test
    public void retryingAClaimAnsweredOfflineShowsThePrize() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be put back after going offline.
        NetworkInfo online = network.getActiveNetworkInfo();
        ActivityController<SharedFragmentActivity> card = openCard("retrywin", "白金会员7天", 0);
        try {
            RubblerTextView area = (RubblerTextView) card.get().findViewById(R.id.scratch_card_scratch_area_tv);
            VideoTests.await(area::isEnabled);
            shadowOf(card.get()).clickMenuItem(R.id.action_luckbox_obtain_prize);
            // The network drops right after the claim is sent, so its answer arrives while
            // offline.
            shadowOf(network).setActiveNetworkInfo(null);
            VideoTests.await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
            CommonDialog failed = (CommonDialog) ShadowDialog.getLatestDialog();
            // The network is restored before retrying, so only the first attempt sees it down.
            shadowOf(network).setActiveNetworkInfo(online);
            // The failure dialog's negative button is its retry.
            failed.getNegativeButton().performClick();
            // Waits for a dialog other than the failure one, so the retry's own answer is what
            // gets checked.
            VideoTests.await(() -> ShadowDialog.getLatestDialog() != failed && ShadowDialog.getLatestDialog().isShowing());
            String message = ((CommonDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
            assertTrue(message, message.contains("已成功开通白金会员7天"));
        } finally {
            // Restored again in finally, so later tests keep a network even if this one fails
            // midway.
            shadowOf(network).setActiveNetworkInfo(online);
            card.pause().stop().destroy();
            UserManager.getInstance().logout();
        }
    }

    /** Signs the user in with the prize (of its type) set to be drawn, and opens the scratch card. */
    private static ActivityController<SharedFragmentActivity> openCard(String user, String prize, int type) throws Exception {
        VideoTests.signIn(user, "pw123456", false);
        VideoAccountEndpoints.reset();
        VideoAccountEndpoints.setLotteryPrize(prize, type);
        VideoAccountEndpoints.setLotteryDelay(500);
        // setup() takes the activity through create, start and resume, so the draw starts before
        // the controller is returned.
        return Robolectric.buildActivity(SharedFragmentActivity.class,
                SharedFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), ScratchCardFragment.class, null)).setup();
    }
}
