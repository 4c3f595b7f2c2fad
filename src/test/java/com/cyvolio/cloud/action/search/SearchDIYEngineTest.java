/*
 * Drives SearchDIYEngineActivity against the stub server. The engine list loads asynchronously,
 * and open() waits for it. A typed site added through the add button or the keyboard's done key
 * finishes the screen with RESULT_OK and a custom selected engine. A reopened screen lists that
 * engine in a second section, and its delete mark removes it. Text that is not a web address
 * raises a toast and leaves the screen open.
 */
package com.cyvolio.cloud.action.search;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.stub.StubServer;
import com.cyvolio.stub.XlShareEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Custom engine: the engine editor lists the engines, adds the user's site and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class SearchDIYEngineTest {

    @Before
    public void setUp() {
        StubServer.start();
        // Resetting the XlShare endpoints before each test makes every test start from the same
        // configured engines.
        XlShareEndpoints.reset();
    }

    /**
     * Every test starts here, because the engines reach the list only after setup and the list
     * adapter is empty until then.
     */
    private static SearchDIYEngineActivity open() throws InterruptedException {
        SearchDIYEngineActivity a = Robolectric.buildActivity(SearchDIYEngineActivity.class, new Intent()).setup().get();
        ListView list = a.findViewById(R.id.search_diy_recommand_body_lv);
        await(() -> list.getAdapter().getCount() > 0);
        return a;
    }

    /**
     * Inflates a new row for the position instead of reading a laid-out child, so header text can
     * be checked without a layout pass.
     */
    private static String text(ListAdapter adapter, ListView list, int position, int id) {
        return ((TextView) adapter.getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void aSiteTypedInBecomesTheChosenEngineAndItsDeleteRemovesIt() throws Exception {
        SearchDIYEngineActivity a = open();
        ListView list = a.findViewById(R.id.search_diy_recommand_body_lv);
        // Before anything is added there are four rows, and row 0 is the 推荐引擎 section header.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("推荐引擎", text(list.getAdapter(), list, 0, R.id.search_diy_list_item_header_tv));

        ((EditText) a.findViewById(R.id.search_diy_input_box_keyword_et)).setText("find.example.com/s?k=1");
        a.findViewById(R.id.search_diy_input_box_add_tv).performClick();
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        SearchEngineListTotal back = shadowOf(a).getResultIntent().getParcelableExtra(SearchEngineListTotal.class.getName());
        // The returned list's selected engine is the new custom one, so adding a site also selects
        // it.
        assertTrue(back.getSelectedEngine().isCustom());

        SearchDIYEngineActivity again = open();
        ListView rows = again.findViewById(R.id.search_diy_recommand_body_lv);
        ListAdapter adapter = rows.getAdapter();
        // One added site turns four rows into six. The two extra rows are the 我的引擎 header at
        // position 4 and the site's own row at 5, whose delete mark is tapped next.
        assertEquals(6, adapter.getCount());
        assertEquals("我的引擎", text(adapter, rows, 4, R.id.search_diy_list_item_header_tv));
        adapter.getView(5, null, rows).findViewById(R.id.search_diy_list_item_delete_iv).performClick();
        // Deleting brings the count back to the four rows seen before the add. Unlike an add, a
        // delete leaves the screen open.
        await(() -> rows.getAdapter().getCount() == 4);
        assertEquals(4, rows.getAdapter().getCount());
        assertFalse(again.isFinishing());
    }

    /** The keyboard's done key adds the site typed in, as the add button does (it did nothing). */
    @Test
    public void theKeyboardsDoneKeyAddsTheSite() throws Exception {
        SearchDIYEngineActivity a = open();
        EditText box = a.findViewById(R.id.search_diy_input_box_keyword_et);
        box.setText("find.example.com/s?k=1");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // This test does not delete the site it added, so the manager's static instance is cleared
        // by reflection instead.
        java.lang.reflect.Field instance = SearchEngineManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // the next start reads its engines anew, without this one
    }

    @Test
    public void anAddressThatIsNoWebAddressIsRefused() throws Exception {
        SearchDIYEngineActivity a = open();
        ((EditText) a.findViewById(R.id.search_diy_input_box_keyword_et)).setText("no address");
        a.findViewById(R.id.search_diy_input_box_add_tv).performClick();
        // No await comes first: the toast is expected to be shown within the click itself, and the
        // screen must not finish.
        assertEquals("请正确输入网址，例如baidu.com", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
