/*
 * Tests XLReaderActivity and its XLReaderFragment against a stub book service holding three
 * chapters. openBook opens the reader for each test and waits until the first chapter is paged.
 * The tests cover jumping through XLReaderCatalogActivity, the font-size and night-mode buttons,
 * paging across a chapter boundary and the read record saved on destroy, and reading a chapter
 * from a mirror site the fragment lists when the service refuses it. Some tests read the
 * fragment's fields directly (pageLoader, chapterId, isLoading, titleView) rather than going
 * through its views.
 */
package com.cyvolio.cloud.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.NightModeManager;
import com.cyvolio.cloud.commonview.dialog.XLAlarmDialog;
import com.cyvolio.cloud.member.login.LoginManagerTest;
import com.cyvolio.cloud.reader.BookshelfManager;
import com.cyvolio.cloud.reader.core.ReaderSettings;
import com.cyvolio.stub.ReaderEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The novel reader: a chapter from the book service, the catalog, font size, night mode, turning
 * past a chapter, another source for a chapter the service lacks.
 */
@RunWith(RobolectricTestRunner.class)
public class XLReaderTest {
    private ActivityController<XLReaderActivity> controller;
    private XLReaderActivity reader;
    private XLReaderFragment page;

    private static String text(String name, int lines) {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= lines; i++) {
            text.append(name).append(" line ").append(i).append('\n');
        }
        return text.toString();
    }

    @Before
    public void openBook() {
        StubServer.start();
        ReaderEndpoints.reset();
        // The book is removed from the shelf so no read record left by an earlier test sets where
        // reading starts.
        BookshelfManager.getInstance().removeBook("b1");
        ReaderEndpoints.addChapter("b1", 1, "Chapter One", text("one", 40));
        ReaderEndpoints.addChapter("b1", 2, "Chapter Two", text("two", 40));
        ReaderEndpoints.addChapter("b1", 3, "Chapter Three", text("three", 40));
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        // The reader is opened from a plain activity, and the intent it starts is then built by
        // hand, since Robolectric does not launch it.
        XLReaderActivity.startReader(shelf, "http://book.reader.example/cover.png", "b1", "A Book", "Chapter Three",
                null, "novel", null, "Author");
        Intent intent = shadowOf(shelf).getNextStartedActivity();
        controller = Robolectric.buildActivity(XLReaderActivity.class, intent).setup();
        reader = controller.get();
        page = (XLReaderFragment) reader.getSupportFragmentManager().findFragmentById(R.id.bookreader_content_flay);
        // The wait needs both a paged chapter and no load in progress before any test reads pages.
        LoginManagerTest.await(() -> page.pageLoader.getPageCount() > 0 && !page.isLoading);
        // Idling the main looper runs any UI updates still posted, such as the title.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String firstLine() {
        return page.pageLoader.getPageLines().get(0);
    }

    @Test
    public void readsAChapterAndJumpsThroughTheCatalog() {
        assertEquals("one line 1", firstLine());
        // The title shows the host of the site that served the chapter. After a switch to the
        // mirror it changes to the mirror's host.
        assertEquals("book.reader.example", page.titleView.getText().toString());

        page.findViewById(R.id.bookshelf_btn).performClick();
        Intent open = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals("b1", open.getStringExtra("bookid"));
        XLReaderCatalogActivity catalog = Robolectric.buildActivity(XLReaderCatalogActivity.class, open).setup().get();
        // The catalog loads its chapter list from the stub, so the wait ends when all three
        // chapters are in the adapter.
        LoginManagerTest.await(() -> catalog.adapter.getCount() == 3);
        ListView list = (ListView) catalog.findViewById(R.id.bookreader_chapters_listview);
        // The row is built straight from the adapter, not taken from the list's laid-out children.
        View third = catalog.adapter.getView(2, null, list);
        assertEquals("Chapter Three", ((TextView) third.findViewById(R.id.xlreader_catalog_title)).getText().toString());
        third.performClick();
        assertTrue(catalog.isFinishing());

        // Robolectric does not pass results between activities, so the catalog's result code and
        // intent are handed to the reader by hand.
        shadowOf(reader).receiveResult(open, shadowOf(catalog).getResultCode(), shadowOf(catalog).getResultIntent());
        LoginManagerTest.await(() -> firstLine().startsWith("three"));
        assertEquals(3, page.chapterId);
    }

    @Test
    public void fontSizeStaysInItsRangeAndNightModeTogglesBack() {
        int pages = page.pageLoader.getPageCount();
        page.findViewById(R.id.booktypeface_btn).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.bookreader_typeface).getVisibility());
        page.findViewById(R.id.book_aplus_btn).performClick();
        // One tap is expected to move the index to 3, so the index here starts at 2.
        assertEquals(3, ReaderSettings.getFontSizeIndex(reader));
        // Larger text fits fewer lines on a page, so the same chapter needs more pages.
        assertTrue(page.pageLoader.getPageCount() > pages);
        // Five more taps go past the largest size, and the index must stop at the last entry of
        // FONT_SIZES.
        for (int i = 0; i < 5; i++) {
            page.findViewById(R.id.book_aplus_btn).performClick();
        }
        assertEquals(ReaderSettings.FONT_SIZES.length - 1, ReaderSettings.getFontSizeIndex(reader));

        page.findViewById(R.id.bookshelf_night).performClick();
        // Night mode is saved as 1 under "xreaderdaytype" in the "xreadernight" preferences.
        assertEquals(1, reader.getSharedPreferences("xreadernight", 0).getInt("xreaderdaytype", 0));
        assertEquals(1, page.scanView.getReadMode());
        ViewGroup content = (ViewGroup) reader.findViewById(android.R.id.content);
        // Night mode adds an overlay view tagged with the NightModeManager class to the content
        // view, and the second tap removes it.
        assertNotNull(content.findViewWithTag(NightModeManager.class));
        page.findViewById(R.id.bookshelf_night).performClick();
        assertEquals(0, page.scanView.getReadMode());
        assertNull(content.findViewWithTag(NightModeManager.class));
    }

    @Test
    public void turningPastTheLastPageOpensTheNextChapterAndTheRecordKeepsThePlace() {
        // nextPage returns false at the last page, and in this test that is also what starts
        // loading the next chapter.
        while (page.pageLoader.nextPage()) {
            // to the last page of chapter one
        }
        LoginManagerTest.await(() -> page.chapterId == 2 && !page.isLoading && firstLine().startsWith("two"));
        assertEquals("two line 1", firstLine());
        // Going back from chapter two's first page reloads chapter one at its last page, not its
        // first.
        page.pageLoader.prevPage();
        LoginManagerTest.await(() -> firstLine().startsWith("one"));
        assertEquals(page.pageLoader.getPageCount() - 1, page.pageLoader.getPageIndex());

        // Destroying the reader saves the read record. The place is back in chapter one, so the
        // record holds chapter 1.
        controller.pause().stop().destroy();
        assertEquals(1, BookshelfManager.getInstance().getReadRecord("b1").chapterId);
    }

    @Test
    public void aChapterTheServiceLacksIsReadFromAnotherSource() {
        // From here on, chapter 2 is refused by the stub service.
        ReaderEndpoints.makeUnavailable("b1", 2);
        while (page.pageLoader.nextPage()) {
            // to chapter two, which the book service no longer gives
        }
        LoginManagerTest.await(() -> ShadowDialog.getLatestDialog() instanceof XLAlarmDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The alarm dialog's OK button is found by its label, and click must find a match.
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), reader.getString(R.string.ok)));

        ListView sites = (ListView) page.findViewById(R.id.bookreader_source_list);
        // The source list fills in asynchronously, with the one mirror the stub offers.
        LoginManagerTest.await(() -> sites.getAdapter().getCount() == 1);
        assertEquals("mirror.reader.example", sites.getAdapter().getItem(0).toString());
        // A null view and id 0 are enough for performItemClick, which only needs the position.
        sites.performItemClick(null, 0, 0);
        LoginManagerTest.await(() -> page.pageLoader.getPageCount() > 0 && firstLine().startsWith("two"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mirror.reader.example", page.titleView.getText().toString());
    }

    /**
     * Searches the view tree depth first and clicks the first TextView whose text matches exactly.
     * Buttons are TextViews too, so they match. It returns performClick's result, or false if
     * nothing matches.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
