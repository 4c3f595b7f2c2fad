/*
 * Tests the bookshelf reached from the book stack. The stub novel service holds a newer chapter
 * for one shelved book, and opening the rack should update that book. A long press then selects
 * another book for deletion. The shelf is the process-wide BookshelfManager, emptied before and
 * after each test. The second test shows that an empty shelf offers a link back to the book stack.
 */
package com.cyvolio.cloud.frame.novel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.login.LoginManagerTest;
import com.cyvolio.cloud.reader.Book;
import com.cyvolio.cloud.reader.BookshelfManager;
import com.cyvolio.stub.NovelEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The book stack opens the bookshelf, whose books the service brings up to date; picked books are deleted. */
@RunWith(RobolectricTestRunner.class)
public class NovelDisplayBookRackActivityTest {

    /** The shelf is process-wide: other tests' books are taken off before and this test's after. */
    @Before
    @After
    public void emptyTheShelf() {
        for (Book book : BookshelfManager.getInstance().getBooks()) {
            BookshelfManager.getInstance().removeBook(book.id);
        }
    }

    @Test
    public void theShelfIsUpdatedAndAPickedBookDeleted() {
        StubServer.start();
        NovelEndpoints.reset();
        // The service knows b1 with a later chapter than the shelved copy, so the rack has an
        // update to apply; b2 is not known to the service.
        NovelEndpoints.addBook("b1", "山海经", "第12章", "2026-12-14");
        BookshelfManager shelf = BookshelfManager.getInstance();
        // The shelved b1 is given an older chapter than the service's, and b2 is shelved as a
        // second book that can be selected.
        shelf.updateBook(new Book("", "b1", "山海经", null, "第10章", "2026-12-01", "novel"));
        shelf.updateBook(new Book("", "b2", "西游记", null, "第3章", "2026-11-01", "novel"));

        NovelDisplayStackActivity stack = Robolectric.buildActivity(NovelDisplayStackActivity.class).setup().get();
        // The stack's right title button leads to the rack, and the recorded intent is used to
        // build it.
        stack.findViewById(R.id.titlebar_right_1).performClick();
        Intent next = shadowOf(stack).getNextStartedActivity();
        assertEquals(NovelDisplayBookRackActivity.class.getName(), next.getComponent().getClassName());
        NovelDisplayBookRackActivity rack = Robolectric.buildActivity(NovelDisplayBookRackActivity.class, next).setup().get();
        // Both shelved books are listed at once, before the update arrives.
        assertEquals(2, rack.adapter.getCount());
        // The update lands asynchronously, so await polls until the first row, b1, shows the
        // service's chapter.
        LoginManagerTest.await(() -> "第12章".equals(rack.adapter.getItem(0).latestChapter));
        assertEquals("第12章", rack.adapter.getItem(0).latestChapter);

        ListView list = (ListView) rack.findViewById(R.id.lv_novel_list_bookrack);
        // The position is offset by the header count so that data index 1, b2, is long-pressed;
        // with one header that is position 2. The listener is called directly with a null view and
        // id 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount() + 1, 0);
        // The long press shows the bottom delete bar.
        assertEquals(View.VISIBLE, rack.findViewById(R.id.layout_download_list_delete_bottom).getVisibility());
        rack.findViewById(R.id.layout_download_list_delete_bottom).performClick();
        // The delete bar opens a confirm dialog, and its right button confirms the deletion.
        rack.deleteDialog.getRightButton().performClick();

        // Only the selected b2 leaves the shelf, b1 stays, and the adapter drops to one row.
        assertFalse(shelf.isOnShelf("b2"));
        assertTrue(shelf.isOnShelf("b1"));
        assertEquals(1, rack.adapter.getCount());
    }

    @Test
    public void anEmptyShelfLeadsToTheBookStack() {
        // With the shelf emptied by emptyTheShelf, the rack shows its no-book view.
        NovelDisplayBookRackActivity rack = Robolectric.buildActivity(NovelDisplayBookRackActivity.class).setup().get();
        assertEquals(View.VISIBLE, rack.findViewById(R.id.novel_bookrack_no_book).getVisibility());
        // The no-book link starts the book stack activity.
        rack.findViewById(R.id.novel_tv_no_book_to_load_more).performClick();
        assertEquals(NovelDisplayStackActivity.class.getName(),
                shadowOf(rack).getNextStartedActivity().getComponent().getClassName());
    }
}
