/*
 * Exercises ActivityMyRecord against the process-wide bookshelf, the play-record store and a stub
 * hot-site service. The first test fills all three and builds the activity. It then clicks a row
 * of each section through its adapter, checking the intent each starts: the reader with the book
 * id, a media item with the play URL, the site list, and a browser URL. The second builds the page
 * with the stores empty and checks each section's notice or hidden row.
 */
package com.cyvolio.cloud.frame.user;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.reader.Book;
import com.cyvolio.cloud.reader.BookshelfManager;
import com.cyvolio.cloud.reader.ui.XLReaderActivity;
import com.cyvolio.cloud.search.HotDownloadUrlsActivity;
import com.cyvolio.cloud.search.ui.HotDownloadUrlView;
import com.cyvolio.cloud.vod.MediaItem;
import com.cyvolio.cloud.vod.VodManager;
import com.cyvolio.cloud.vod.data.EpisodeInfo;
import com.cyvolio.cloud.vod.data.VideoSourceType;
import com.cyvolio.cloud.vod.playrecord.RecordManager;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.stub.HotSiteEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The records page: recent books open in the reader, play records play again, the user's sites lead to the site list. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMyRecordTest {

    /** The shelf and the play records are process-wide: emptied before and after. */
    @Before
    @After
    public void emptyTheStores() {
        // Each book on the shelf is removed by its id.
        for (Book book : BookshelfManager.getInstance().getBooks()) {
            BookshelfManager.getInstance().removeBook(book.id);
        }
        // Play records are deleted straight through the record DAO.
        RecordManager.getInstance().recordDao.deleteAll();
        // showingHistory is a static flag of HotDownloadUrlView; resetting it keeps a value set in
        // one test from reaching the next.
        HotDownloadUrlView.showingHistory = false;
    }

    @Test
    public void booksRecordsAndSitesOpenTheirScreens() {
        // The stub server is started in this test only.
        StubServer.start();
        HotSiteEndpoints.reset();
        // The site is registered under this device's peer id.
        HotSiteEndpoints.addSite(DeviceInfo.getPeerId(), "http://movies.example/", "电影站", 9);
        BookshelfManager.getInstance().updateBook(new Book("", "b7", "山海经", null, "第10章", "2026-12-01", "novel"));
        EpisodeInfo played = new EpisodeInfo();
        played.title = "show.mp4";
        played.playUrl = "http://dl.example/files/show.mp4";
        played.lastPlayPos = 5000;
        // One play record is saved, so the video grid later holds exactly one row.
        VodManager.savePlayRecord(played, VideoSourceType.normal);

        ActivityController<ActivityMyRecord> controller = Robolectric.buildActivity(ActivityMyRecord.class).setup();
        ActivityMyRecord page = controller.get();
        GridView books = (GridView) page.findViewById(R.id.myrecord_book_gv);
        assertEquals(View.VISIBLE, books.getVisibility());
        // The row is made through the adapter and clicked directly, which needs no layout pass of
        // the grid.
        books.getAdapter().getView(0, null, books).performClick();
        Intent reader = shadowOf(page).getNextStartedActivity();
        assertEquals(XLReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("b7", reader.getStringExtra("bookid"));

        GridView videos = (GridView) page.findViewById(R.id.myrecord_video_gv);
        // The video adapter is set some time after setup, so the test waits for it before
        // counting.
        waitFor(() -> videos.getAdapter() != null);
        assertEquals(1, videos.getAdapter().getCount());
        videos.getAdapter().getView(0, null, videos).performClick();
        // The started intent carries the MediaItem as a serializable extra; its current episode
        // must keep the saved play URL.
        MediaItem item = (MediaItem) shadowOf(page).getNextStartedActivity().getSerializableExtra(VodManager.EXTRA_MEDIA_ITEM);
        assertEquals("http://dl.example/files/show.mp4", item.getCurEpisode().playUrl);

        HotDownloadUrlView sites = (HotDownloadUrlView) page.findViewById(R.id.myrecord_site_list);
        // historyAdapter must be set before the page is paused and resumed and the site row is
        // checked.
        waitFor(() -> sites.historyAdapter != null);
        controller.pause().resume();
        assertEquals(View.VISIBLE, page.findViewById(R.id.myrecord_site_rl).getVisibility());
        page.findViewById(R.id.c3).performClick();
        assertEquals(HotDownloadUrlsActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // the page's form of the site list: a site opens in the browser
        sites.historyAdapter.getView(0, null, sites.urlList).performClick();
        assertEquals("http://movies.example/", shadowOf(page).getNextStartedActivity().getStringExtra(WebLauncher.EXTRA_URL));
    }

    @Test
    public void emptyStoresShowTheirNotices() {
        ActivityMyRecord page = Robolectric.buildActivity(ActivityMyRecord.class).setup().get();
        TextView books = (TextView) page.findViewById(R.id.myrecord_book_tv);
        // The book notice is compared as literal text, the video notice below through its string
        // resource.
        assertEquals("书架里还没有书，快去搬些回来吧！", books.getText().toString());
        TextView videos = (TextView) page.findViewById(R.id.myrecord_video_tv);
        // The video notice becomes visible later than setup, so the test waits for it before
        // reading it.
        waitFor(() -> videos.getVisibility() == View.VISIBLE);
        assertEquals(page.getString(R.string.my_record_video_empty), videos.getText().toString());
        // With no site stored for the device, the site row stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.myrecord_site_rl).getVisibility());
    }
}
