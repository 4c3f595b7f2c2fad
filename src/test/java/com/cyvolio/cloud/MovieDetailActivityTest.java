/*
 * Opens the detail page of shared videos served by the media-library stub. A series lists three
 * episodes, and tapping one queues a download whose size comes from the file server. A movie shows
 * quality buttons, and the one tapped is downloaded. A decimal rating is shown as its nearest
 * grade, and an episode size above the int range is kept. The download service rule supplies the
 * service whose tasks are inspected, and before each test the SD card is mounted with free space
 * and the stub videos are set up again. Private widgets and data are read by reflection, and a
 * destination prompt, when shown, is answered with its first row.
 */
package com.cyvolio.cloud;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvolio.cloud.model.ResourceInfo;
import com.cyvolio.cloud.model.VideoDetailInfo;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.MediaLibEndpoints;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** A shared video's detail page shows it and downloads an episode, or a movie at a quality. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailActivityTest {

    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();
    private ActivityController<MovieDetailActivity> controller;

    @Before
    public void start() {
        // the phone's SD card, where downloads go
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers block count, free blocks and available blocks for external storage, so
        // free-space checks see room for the downloads.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        MediaLibEndpoints.reset();
        // Series s1 gets three sizes, which become three episodes; m1 gets one size.
        MediaLibEndpoints.addSharedVideo("s1", "山海.mp4", "甲, 乙", "2015", "剧情/古装", 8, 100_000, 120_000, 90_000);
        MediaLibEndpoints.addSharedVideo("m1", "长城.mkv", "丙", "2016", "动作", 7, 200_000);
    }

    @After
    public void stop() {
        if (controller != null) {
            // Takes the activity through pause, stop and destroy so it does not outlive its test.
            controller.pause().stop().destroy();
        }
    }

    private MovieDetailActivity open(String id, String name) {
        ResourceInfo info = new ResourceInfo();
        info.resourceId = id;
        info.resourceType = "1";
        info.fileName = name;
        // The ResourceInfo goes in under the "ResourceInfo" extra, which is how the page learns
        // the id to fetch.
        controller = Robolectric.buildActivity(MovieDetailActivity.class, new Intent().putExtra("ResourceInfo", info))
                .setup();
        return controller.get();
    }

    /**
     * Looks only at fields declared on the object's own class, not its superclasses; a missing or
     * inaccessible field fails the test with an AssertionError.
     */
    private static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** With remote devices bound (by an earlier screen), the download asks where: this phone. */
    private static void onThisPhone() {
        android.app.Dialog where = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Acts only when the latest dialog is a showing CustomDialog with the destination title,
        // so callers may use it whether or not the prompt appeared.
        if (where instanceof com.cyvolio.cloud.view.CustomDialog && where.isShowing()
                && "下载到".equals(String.valueOf(((com.cyvolio.cloud.view.CustomDialog) where).getTitleText()))) {
            android.widget.ListView list = find(where.getWindow().getDecorView());
            // Clicking position 0 picks the first row, which the javadoc calls this phone.
            list.performItemClick(null, 0, 0);
        }
    }

    /**
     * Depth-first search that returns the first ListView in the view tree, or null if there is
     * none.
     */
    private static android.widget.ListView find(View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aSeriesShowsAndDownloadsTheEpisodeTapped() {
        MovieDetailActivity activity = open("s1", "山海.mp4");
        // The main_role text arrives with the detail after the page opens; it must hold the actors
        // given to the stub.
        waitFor(() -> ((TextView) activity.findViewById(R.id.main_role)).getText().toString().contains("甲, 乙"));
        // The title shows the file name without its extension: 山海.mp4 becomes 山海.
        assertEquals("山海", ((TextView) activity.findViewById(R.id.fileName)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvs_layout).getVisibility());

        activity.findViewById(R.id.downlaod_layout).performClick();
        // The download grid is reached only through its private field.
        GridView downloads = (GridView) field(activity, "downloadGridView");
        assertEquals(3, downloads.getAdapter().getCount());
        // Position 1 is the second episode, so the expected size is the second size given for s1:
        // 120_000, not 100_000 or 90_000.
        downloads.performItemClick(null, 1, 1);
        onThisPhone();
        // the task is listed at once; its size comes with the first answer of the file's server
        waitFor(() -> !service.get().getAllTasks().isEmpty() && service.get().getAllTasks().get(0).mFileSize > 0);
        assertEquals(120_000, service.get().getAllTasks().get(0).mFileSize);
    }

    /** A detail whose rating has decimals shows its nearest grade (the page once stopped on it). */
    @Test
    public void aDecimalRatingShowsItsNearestGrade() {
        MovieDetailActivity activity = open("m1", "长城.mkv");
        // Waits for the detail to arrive so it can be changed and handed back to the page.
        waitFor(() -> field(activity, "videoDetailInfo") != null);
        VideoDetailInfo detail = (VideoDetailInfo) field(activity, "videoDetailInfo");
        detail.rating = "7.8";
        ((android.os.Handler) field(activity, "mHandler")).obtainMessage(com.cyvolio.cloud.service.DataEngine.MSG_VIDEO_DETAIL, 0, 0, detail).sendToTarget();
        waitFor(() -> ((com.cyvolio.cloud.view.GradeView) field(activity, "gradeView")).getGrade() == 8);
    }

    /** An episode past 2 GB keeps its size, which its play address and download ask by. */
    @Test
    public void anEpisodeOverTwoGigabytesKeepsItsSize() throws Exception {
        VideoDetailInfo detail = VideoDetailInfo.fromJson(new JSONObject(
                "{\"filename\":\"长城.mkv\",\"episodes\":[{\"gcid\":\"g\",\"cid\":\"c\",\"filesize\":3000000000}]}"));
        // 3,000,000,000 is above Integer.MAX_VALUE (2,147,483,647), so this equality holds only if
        // the size is kept as a long.
        assertEquals(3_000_000_000L, detail.episodes.get(0).fileSize);
    }

    @Test
    public void aMovieOffersItsQualitiesAndDownloadsTheOneTapped() {
        MovieDetailActivity activity = open("m1", "长城.mkv");
        // the quality buttons are made when the movie's detail comes, on a thread of its own
        waitFor(() -> field(activity, "button2") != null);
        // The same Button object is then polled, since it becomes visible only after being
        // created.
        Button standard = (Button) field(activity, "button2");
        waitFor(() -> standard.getVisibility() == View.VISIBLE);
        assertTrue(standard.getText().toString().startsWith("标清("));
        // A movie shows no episode layout, unlike the series.
        assertEquals(View.GONE, activity.findViewById(R.id.tvs_layout).getVisibility());

        standard.performClick();
        onThisPhone();
        // the task is listed at once; its size comes with the first answer of the file's server
        waitFor(() -> !service.get().getAllTasks().isEmpty() && service.get().getAllTasks().get(0).mFileSize > 0);
        // 200_000 is the only size given for m1.
        assertEquals(200_000, service.get().getAllTasks().get(0).mFileSize);
    }
}
