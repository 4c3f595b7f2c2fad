/*
 * Tests the comment page of a group resource while signed in as "vip". The page is opened with a
 * ResourceId extra and loads the resource and its comments from GroupEndpoints and
 * CommentEndpoints. The tests post and delete comments and check that deleting another user's
 * comment shows the service's refusal. They also check the page's focus and dimming when opened by
 * touch, the contrast of the input against its bottom bar, and that a cancelled delete dialog does
 * not change which comment the next dialog deletes.
 */
package com.cyvolio.cloud.frame.comment;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.CommentEndpoints;
import com.cyvolio.stub.GroupEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    /**
     * Order 0 makes the download-service rule wrap the sign-in rule, so the service is set up
     * before signing in and torn down after.
     */
    @Rule(order = 0)
    public final DownloadServiceRule service = new DownloadServiceRule();
    @Rule(order = 1)
    public final SignInRule signIn = new SignInRule("vip", "vip123");

    @Before
    public void setUp() {
        GroupEndpoints.reset();
        // Groups and comments are cleared so resource ids and comment lists start empty in each
        // test.
        CommentEndpoints.reset();
    }

    @Test
    public void readsPostsAndDeletesComments() {
        GroupEndpoints.addGroup(21, "电影资源群", 7, false);
        long resource = GroupEndpoints.addResource(21, "星际穿越", System.currentTimeMillis());
        // A comment by another user (id 99), one minute old.
        CommentEndpoints.add(resource, 99, "路人", "画质很好", System.currentTimeMillis() - 60_000);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("ResourceId", resource);
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        // Both the resource and its one comment must load before the page is checked.
        await(() -> activity.comments.size() == 1 && activity.resourceInfo != null);
        assertEquals("星际穿越", activity.resourceInfo.resourceTitle);
        assertEquals("画质很好", activity.comments.get(0).content);

        activity.commentInput.setText("谢谢分享");
        activity.submitButton.performClick();
        await(() -> activity.comments.size() == 2);
        assertTrue(CommentEndpoints.contents(resource).contains("谢谢分享"));
        // The posted comment is listed first, ahead of the older one.
        assertEquals("谢谢分享", activity.comments.get(0).content);

        String mine = activity.comments.get(0).commentId;
        // The listener is called directly with a null view; its constructor carries the comment id
        // to delete.
        new CommentDeleteClickListener(activity, mine).onClick(null, 0);
        await(() -> activity.comments.size() == 1);
        // The service is left with only the other user's comment.
        assertEquals(1, CommentEndpoints.contents(resource).size());

        // another's comment stays; the service's refusal shows
        String posted = ShadowToast.getTextOfLatestToast();
        new CommentDeleteClickListener(activity, activity.comments.get(0).commentId).onClick(null, 0);
        // The latest toast before this delete is captured, so the wait ends only when a new toast
        // shows.
        await(() -> !posted.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("只能删除自己的评论", ShadowToast.getTextOfLatestToast());
    }

    /** Opened by a finger, the page is not dimmed as for typing (the input took the window's first focus). */
    @Test
    public void thePageOpensUndimmed() {
        // In touch mode the input should not take the first focus and dim the page.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        GroupEndpoints.addGroup(22, "电影资源群", 7, false);
        long resource = GroupEndpoints.addResource(22, "星际穿越", System.currentTimeMillis());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("ResourceId", resource);
        ActivityController<CommentActivity> screen = Robolectric.buildActivity(CommentActivity.class, intent).setup();
        await(() -> screen.get().resourceInfo != null);
        // The cancel overlay used while typing must not be visible.
        assertNotEquals(View.VISIBLE, screen.get().inputCancelView.getVisibility());
        screen.pause().stop().destroy();
    }

    /** The typed comment and the hint 说点什么吧 read on the page's white bottom bar (both were near-white on it). */
    @Test
    public void theCommentFieldReadsOnItsBar() {
        GroupEndpoints.addGroup(23, "电影资源群", 7, false);
        long resource = GroupEndpoints.addResource(23, "星际穿越", System.currentTimeMillis());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("ResourceId", resource);
        ActivityController<CommentActivity> screen = Robolectric.buildActivity(CommentActivity.class, intent).setup();
        // The bar's background is expected to be a ColorDrawable; its colour is the reference for
        // both text checks.
        int bar = ((ColorDrawable) screen.get().findViewById(R.id.bottom).getBackground()).getColor();
        assertTrue(DownloadServiceRule.readsOn(screen.get().commentInput.getCurrentTextColor(), bar));
        // The hint colour is checked as well as the typed-text colour.
        assertTrue(DownloadServiceRule.readsOn(screen.get().commentInput.getCurrentHintTextColor(), bar));
        screen.pause().stop().destroy();
    }

    /** Cancelling the delete of one comment, then deleting another, deletes the other one. */
    @Test
    public void deletesTheCommentPickedAfterACancelledDelete() {
        GroupEndpoints.addGroup(24, "电影资源群", 7, false);
        long resource = GroupEndpoints.addResource(24, "星际穿越", System.currentTimeMillis());
        long me = LoginManager.getInstance().getUserId();
        // Both comments belong to the signed-in user, so either can be deleted; the second is the
        // newer one.
        String first = CommentEndpoints.add(resource, me, "vip", "第一条", System.currentTimeMillis() - 120_000);
        String second = CommentEndpoints.add(resource, me, "vip", "第二条", System.currentTimeMillis() - 60_000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("ResourceId", resource);
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        await(() -> activity.comments.size() == 2);

        CommentActivity.showDeleteDialog(activity, first);
        // The first dialog is dismissed through its cancel button.
        DownloadServiceRule.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.task_detail_cancel)).performClick();
        CommentActivity.showDeleteDialog(activity, second);
        // The second dialog is confirmed, so only the second comment may be deleted.
        DownloadServiceRule.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.comment_delete)).performClick();
        await(() -> CommentEndpoints.contents(resource).size() == 1);
        // The first comment must be the one left.
        assertEquals("第一条", CommentEndpoints.contents(resource).get(0));
    }
}
