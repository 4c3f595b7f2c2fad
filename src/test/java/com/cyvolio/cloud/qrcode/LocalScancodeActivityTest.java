/*
 * Tests LocalScancodeActivity: on start it asks for a gallery picture, decodes the QR code in the
 * chosen file, looks the code up through the stub scan service, and shows a title with an open
 * action. Scanning a second picture replaces the first result, and a plain-text code clears the
 * title and hides the open button. A scan record is also expected in StatDatabase, and the title
 * bar's back button is checked pixel by pixel.
 */
package com.cyvolio.cloud.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.login.LoginManagerTest;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.ScanEndpoints;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.platform.stat.StatDatabase;
import com.cyvolio.stub.StubServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode gives real Bitmap pixels, PNG compression and drawing, which the decoding
 * and the back-button test depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalScancodeActivityTest {

    /** A picture of a QR code holding text, as a phone's gallery would have it. */
    static File qrPicture(String text) throws Exception {
        // The code is encoded at 300x300 and copied pixel for pixel, black on white, so the bitmap
        // has no scaling.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bmp.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        // Every call writes to the same cache file, so a second picture overwrites the first.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the 100 quality value has no effect on the pixels and the code
            // decodes exactly.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void codeInAGalleryPictureIsReadLookedUpAndOpened() throws Exception {
        StubServer.start();
        // the download service, running from the app's start, has set up the stats reporter
        StatReporter2.ensureInit(RuntimeEnvironment.getApplication());
        ScanEndpoints.reset();
        // The stub scan service resolves this short URL to a movie titled "电影42" at the
        // video.example page checked at the end.
        File picture = qrPicture("http://s.example/m42");

        LocalScancodeActivity activity = Robolectric.buildActivity(LocalScancodeActivity.class).setup().get();
        // The activity starts the picker as soon as it opens, so the pick intent is already
        // queued.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // receiveResult hands the file URI back as the picker's result, and decoding of that file
        // starts from it.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        View result = activity.findViewById(R.id.qrcode_local_result);
        // The wait checks both that the result panel is visible and that the looked-up title has
        // arrived.
        LoginManagerTest.await(() -> result.getVisibility() == View.VISIBLE
                && "电影42".contentEquals(((TextView) activity.findViewById(R.id.qrcode_local_result_title)).getText()));
        assertEquals("电影42", ((TextView) activity.findViewById(R.id.qrcode_local_result_title)).getText().toString());
        // the decode worker's scan report is queued through the scheduler the app started on the main thread
        java.util.function.BooleanSupplier reported = () -> StatDatabase.getInstance() != null
                && StatDatabase.getInstance().queryStats().stream().anyMatch(s -> s.content.contains("u5=QR&u6=0"));
        LoginManagerTest.await(reported);
        // The condition is checked again after the wait, so the test fails here if it still does
        // not hold.
        assertTrue(reported.getAsBoolean());

        activity.findViewById(R.id.qrcode_local_open).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Open uses the looked-up page URL, not the short URL held in the code.
        assertEquals("http://video.example/movie/42", open.getDataString());
    }

    /** A second picture holding plain text shows that text alone: the first picture's page, its title and 打开, go. */
    @Test
    public void aSecondPicturesTextDropsTheFirstPicturesPage() throws Exception {
        StubServer.start();
        StatReporter2.ensureInit(RuntimeEnvironment.getApplication());
        ScanEndpoints.reset();
        org.robolectric.android.controller.ActivityController<LocalScancodeActivity> controller =
                Robolectric.buildActivity(LocalScancodeActivity.class).setup();
        LocalScancodeActivity activity = controller.get();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The first pick goes through the same picker flow as in the first test.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qrPicture("http://s.example/m42"))));
        TextView title = activity.findViewById(R.id.qrcode_local_result_title);
        LoginManagerTest.await(() -> "电影42".contentEquals(title.getText()));

        // The pick button starts a new picker request, which is read from the queue again.
        activity.findViewById(R.id.qrcode_local_pick).performClick();
        pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qrPicture("room 8866"))));
        TextView text = activity.findViewById(R.id.qrcode_local_result_text);
        LoginManagerTest.await(() -> "room 8866".contentEquals(text.getText()));
        // Plain text has no lookup, so the first picture's title is cleared and not left behind.
        assertEquals("", title.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.qrcode_local_open).getVisibility());
        controller.pause().stop().destroy();
    }

    /** The title bar's back button is a light mark in the middle of its slot, over the bar's blue. */
    @Test
    public void theBackButtonIsAMarkThatReadsOnTheBar() {
        org.robolectric.android.controller.ActivityController<LocalScancodeActivity> controller =
                Robolectric.buildActivity(LocalScancodeActivity.class).setup();
        View back = controller.get().findViewById(R.id.qrcode_local_back);
        // The bitmap uses the laid-out size of the view, which setup() has already measured.
        Bitmap drawn = Bitmap.createBitmap(back.getWidth(), back.getHeight(), Bitmap.Config.ARGB_8888);
        back.draw(new android.graphics.Canvas(drawn));
        // The bar's color is read from its background, which must be a ColorDrawable or this cast
        // fails.
        int bar = ((android.graphics.drawable.ColorDrawable) ((View) back.getParent()).getBackground()).getColor();
        // The centre pixel must contrast with the bar color, as judged by
        // DownloadServiceRule.readsOn.
        assertTrue(DownloadServiceRule.readsOn(drawn.getPixel(back.getWidth() / 2, back.getHeight() / 2), bar));
        // A pixel an eighth of the way in from the left edge must be fully transparent, so the
        // mark does not fill its slot.
        assertEquals(0, drawn.getPixel(back.getWidth() / 8, back.getHeight() / 2)); // nothing drawn near its edge
        controller.pause().stop().destroy();
    }
}
