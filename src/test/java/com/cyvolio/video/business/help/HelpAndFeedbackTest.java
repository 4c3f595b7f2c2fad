/*
 * Checks the help and feedback pages against StubServer, with VideoPlayEndpoints publishing help
 * entries and keeping the feedback posts it receives. Pages are opened directly with
 * VideoTests.open or reached through Mine's help row by following started intents with next, which
 * builds each recorded intent into a running activity. Menu choices are made by passing a
 * RoboMenuItem to the content fragment's onOptionsItemSelected, so no menu has to be inflated.
 */
package com.cyvolio.video.business.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.stub.StubServer;
import com.cyvolio.stub.VideoPlayEndpoints;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.mine.MineFragment;
import com.cyvolio.video.framework.SharedFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The help page shows the service's questions; feedback sent from its page reaches the service. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndFeedbackTest {

    @Test
    public void helpShowsQuestionsAndFeedbackIsSent() throws Exception {
        StubServer.start();
        // One published question and answer pair, which the help text must show in full.
        VideoPlayEndpoints.addHelp("如何添加字幕？", "播放时点字幕按钮。");
        SharedFragmentActivity help = VideoTests.open(HelpFragment.class, null);
        TextView content = (TextView) help.findViewById(R.id.help_text_content);
        VideoTests.await(() -> content.getText().toString().contains("如何添加字幕"));
        assertTrue(content.getText().toString().contains("播放时点字幕按钮。"));

        SharedFragmentActivity feedback = VideoTests.open(FeedBackFragment.class, null);
        ((EditText) feedback.findViewById(R.id.feedback_msg_edit)).setText("字幕太小");
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText("user@mail.example");
        // The commit entry is invoked directly on the hosted fragment, the same way a menu tap
        // would reach it.
        feedback.getContentFragment().onOptionsItemSelected(new RoboMenuItem(R.id.action_help_feedback_commit));
        // The feedback page finishes once the service has taken the post, so this wait precedes
        // reading what it received.
        VideoTests.await(feedback::isFinishing);
        assertTrue(feedback.isFinishing());
        // Index 0 is the first feedback the endpoint recorded in this run.
        assertEquals("字幕太小", VideoPlayEndpoints.feedbacks().get(0).get("content"));
        assertEquals("user@mail.example", VideoPlayEndpoints.feedbacks().get(0).get("contact"));
    }

    /** The Mine tab's 帮助与反馈 row opens the help page; with no help published it shows the bundled questions (it was blank). */
    @Test
    public void helpRowShowsTheBundledQuestionsWhenNonePublished() throws Exception {
        StubServer.start();
        SharedFragmentActivity mine = VideoTests.open(MineFragment.class, null);
        mine.findViewById(R.id.mine_rl_help_feedback).performClick();
        // With nothing published through addHelp, the questions shown come from what the app
        // bundles.
        TextView content = (TextView) next(mine).findViewById(R.id.help_text_content);
        VideoTests.await(() -> content.getText().toString().contains("如何添加远程下载设备？"));
        assertTrue(content.getText().toString().contains("如何提交意见反馈？"));
    }

    /** The feedback page (Mine, 帮助与反馈, its menu entry) starts empty, so sent untouched it is refused. */
    @Test
    public void untouchedFeedbackIsRefused() throws Exception {
        StubServer.start();
        // Feedback recorded before this test is counted, so the check compares counts instead of
        // expecting none.
        int sent = VideoPlayEndpoints.feedbacks().size();
        SharedFragmentActivity mine = VideoTests.open(MineFragment.class, null);
        mine.findViewById(R.id.mine_rl_help_feedback).performClick();
        SharedFragmentActivity help = next(mine);
        help.getContentFragment().onOptionsItemSelected(new RoboMenuItem(R.id.action_help_feedback));
        SharedFragmentActivity feedback = next(help);
        feedback.getContentFragment().onOptionsItemSelected(new RoboMenuItem(R.id.action_help_feedback_commit));
        // Idling the main looper lets the refusal toast be posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先输入您的建议！", ShadowToast.getTextOfLatestToast());
        // An unchanged count shows that nothing was sent.
        assertEquals(sent, VideoPlayEndpoints.feedbacks().size());
    }

    /** A tapped QQ group number on the feedback page is copied (it was a plain View: ClassCastException). */
    @Test
    public void qqNumberIsCopied() {
        SharedFragmentActivity feedback = VideoTests.open(FeedBackFragment.class, null);
        // The tap copies the view's own text, so the expected value is read from the view rather
        // than written into the test.
        feedback.findViewById(R.id.qq_link_text_1).performClick();
        ClipboardManager clip = (ClipboardManager) feedback.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(((TextView) feedback.findViewById(R.id.qq_link_text_1)).getText().toString(), clip.getText().toString());
    }

    /**
     * Robolectric only records the intent a tap starts; this builds that intent into a running
     * SharedFragmentActivity so the next page can be driven.
     */
    private static SharedFragmentActivity next(SharedFragmentActivity from) {
        return Robolectric.buildActivity(SharedFragmentActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }
}
