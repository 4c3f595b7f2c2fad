/*
 * Opens the folder screen of the cloud-play space, with folder id 0 and a name as extras, over
 * videos seeded on CloudEndpoints. The tests check contrast against the theme background,
 * selection mode entered by a long press, the actions offered by a swipe, playing on a tap, and
 * deleting. The list's adapter counts two rows more than there are videos: two videos give 4 and
 * one gives 3. The video added last sits at position 1. setUp resets the cloud stub and clears the
 * last-operation time. findList and shows search view trees for a list or a text.
 */
package com.cyvolio.cloud.action.vodplay;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.resource.MyShareTest;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.stub.CloudEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A folder of the cloud-play space lists its videos; one plays, one is deleted through its actions. */
@RunWith(RobolectricTestRunner.class)
public class VodFolderTest {

    @Rule
    public final SignInRule signIn = SignInRule.asShareScreens("vip", "vip123");

    @Before
    public void setUp() {
        CloudEndpoints.reset();
        // Called before every test; without it, a list operation could be refused for a time a
        // previous test left in the static field.
        forgetLastOperation();
    }

    /**
     * Forgets the time of the last list operation, which refuses another within half a second: the app's clock starts
     * again with each test, so a time an earlier test left lies ahead and refused every operation.
     */
    public static void forgetLastOperation() {
        // lastOperateTime is a static field of ToastUtil, hence the null target in setLong. Any
        // reflection failure is turned into an AssertionError, so setup fails at once.
        try {
            java.lang.reflect.Field f = com.cyvolio.cloud.util.ToastUtil.class.getDeclaredField("lastOperateTime");
            f.setAccessible(true);
            f.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Same depth-first search as VodBtListTest.findList: the first ListView in the tree, v
     * included, or null.
     */
    private static ListView findList(android.view.View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            ListView found = findList(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * True if any TextView in the tree has text that starts with the given text. Because it is a
     * prefix match, "已选择1项" also matches a longer label, and a dialog line matches whatever
     * follows the expected start.
     */
    private static boolean shows(android.view.View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) {
            return true;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Names read on the screen's background; a long press chooses the row (全选 the rest) and a swipe offers its
     * actions, whose 下载 reads the name as the row does (it read percent-encoded, and the long press offered the
     * actions in place of choosing).
     */
    @Test
    public void aLongPressChoosesRowsAndASwipesDownloadReadsTheName() throws Exception {
        long user = UserManager.getInstance().getUserId();
        CloudEndpoints.addVideo(user, "http://dl.example/files/a.mp4", "a.mp4", 1000);
        // 7000 bytes, which the download dialog is expected to show as "7.00 kB". Added last, this
        // video takes row 1.
        CloudEndpoints.addVideo(user, "http://dl.example/files/sea.mp4", "海边的日落2025.mp4", 7000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodFolderActivity.class)
                .putExtra("ac_folder_id", 0L).putExtra("ac_folder_name", "电影");
        ActivityController<VodFolderActivity> controller = Robolectric.buildActivity(VodFolderActivity.class, intent).setup();
        VodFolderActivity folder = controller.get();
        ListView list = folder.findViewById(R.id.lv_list);
        // Two videos give four adapter rows.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        TextView name = list.getChildAt(1).findViewById(R.id.vod_space_item_name);
        TypedValue window = new TypedValue();
        // Resolves the theme's colorBackground into window.data. The name's luminance must differ
        // from it by more than 0.3: 0.9 against 0.1 passes, 0.5 against 0.3 does not.
        folder.getTheme().resolveAttribute(android.R.attr.colorBackground, window, true);
        assertTrue(Math.abs(Color.luminance(name.getCurrentTextColor()) - Color.luminance(window.data)) > 0.3f);

        // Long-presses row 1, passing its on-screen view, which enters selection mode with that
        // row chosen.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        android.view.View content = folder.findViewById(android.R.id.content);
        assertTrue(shows(content, "已选择1项"));
        // Idles the main looper so the row's check box shows the new selection before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox chosen = list.getChildAt(1).findViewById(R.id.vod_space_item_check);
        assertTrue(chosen.isShown() && chosen.isChecked());
        // Clicks each touchable TextView labelled 全选, which should take the count from one to both
        // videos.
        for (android.view.View b : content.getTouchables()) {
            if (b instanceof TextView && "全选".equals(((TextView) b).getText().toString())) {
                b.performClick();
            }
        }
        assertTrue(shows(content, "已选择2项"));
        // Back leaves selection mode, so the swipe below opens the actions rather than changing
        // the selection.
        folder.onBackPressed();

        MyShareTest.swipe(list, 1);
        ListView actions = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        shadowOf(actions).performItemClick(1); // 下载
        // The download dialog must show the decoded Chinese name followed by the size, read as the
        // row reads it.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "海边的日落2025.mp4 (7.00 kB)"));
        controller.pause().stop().destroy();
    }

    @Test
    public void theFolderListsPlaysAndDeletes() throws Exception {
        long user = UserManager.getInstance().getUserId();
        CloudEndpoints.addVideo(user, "http://dl.example/files/a.mp4", "a.mp4", 1000);
        CloudEndpoints.addVideo(user, "http://dl.example/files/b.mp4", "b.mp4", 2000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodFolderActivity.class)
                .putExtra("ac_folder_id", 0L).putExtra("ac_folder_name", "电影");
        ActivityController<VodFolderActivity> controller = Robolectric.buildActivity(VodFolderActivity.class, intent).setup();
        VodFolderActivity folder = controller.get();
        assertEquals("电影", ((TextView) folder.findViewById(R.id.tv_title)).getText().toString());
        ListView list = folder.findViewById(R.id.lv_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // Row 1 holds b.mp4, the video added last.
        assertEquals("b.mp4", ((TextView) list.getChildAt(1).findViewById(R.id.vod_space_item_name)).getText().toString());

        shadowOf(list).performItemClick(1);
        assertNotNull(shadowOf(folder).getNextStartedActivity());

        MyShareTest.swipe(list, 1);
        ListView actions = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Takes the index of the action labelled with operate_delete; if it appears more than
        // once, the last match wins.
        int delete = -1;
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            if (folder.getString(R.string.operate_delete).equals(actions.getAdapter().getItem(i))) {
                delete = i;
            }
        }
        shadowOf(actions).performItemClick(delete);
        // the screen's answer, not only the service's state: an answer after the screen closed would land in a later test
        await(() -> list.getAdapter().getCount() == 3);
        // One video gone: three rows left, and the stub keeps only one video.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(1, CloudEndpoints.videoCount(user));
        controller.pause().stop().destroy();
    }
}
