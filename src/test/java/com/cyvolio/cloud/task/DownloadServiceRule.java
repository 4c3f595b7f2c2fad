package com.cyvolio.cloud.task;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.graphics.ColorUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.stub.StubServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** Set-up of the tests that download: the stub server and the download service, with no task before the test or after it. */
public class DownloadServiceRule extends ExternalResource {

    private ServiceController<DownloadService> service;

    @Override
    protected void before() {
        StubServer.start();
        forgetCreateSpacing();
        service = Robolectric.buildService(DownloadService.class).create();
        waitFor(() -> service.get().isReady());
        // the engine's task table is process-wide: a task an earlier test left goes first
        deleteAllTasks();
    }

    @Override
    protected void after() {
        deleteAllTasks();
        service.destroy();
    }

    private void deleteAllTasks() {
        for (TaskInfo task : service.get().getAllTasks()) {
            service.get().deleteTask(task.mTaskId, 1, null);
        }
        waitFor(() -> service.get().getAllTasks().isEmpty());
    }

    /**
     * The engine spaces out task creations that come less than a second apart (process-wide). The app's clock starts
     * again with each test, so an earlier test's creation lies ahead and delayed each new task further: forgotten.
     */
    public static void forgetCreateSpacing() {
        try {
            for (String name : new String[] {"mLastCreateTime", "mLastCreateDelay"}) {
                java.lang.reflect.Field f = com.cyvolio.cloud.service.DownloadEngine.class.getDeclaredField(name);
                f.setAccessible(true);
                f.setLong(null, 0L);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public DownloadService get() {
        return service.get();
    }

    /** Waits until the engine thread has handled what it was sent, its state notices to the screens included. */
    public void idleEngine() {
        shadowOf(engineLooper()).idle();
    }

    /** The engine thread's looper. */
    public Looper engineLooper() {
        try {
            java.lang.reflect.Field looper = com.cyvolio.cloud.service.DownloadEngine.class.getDeclaredField("mLooper");
            looper.setAccessible(true);
            return (Looper) looper.get(service.get().getEngine());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Ends the download service and starts it again, as when the app starts again. */
    public void restart() {
        service.destroy();
        service = Robolectric.buildService(DownloadService.class).create();
        waitFor(() -> service.get().isReady());
    }

    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first text view under the view (depth first) whose text is the text, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether a text view under the view shows the text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view.isShown() || view.getVisibility() == View.VISIBLE;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the text's colour differs in brightness from the background colour of the screen's theme (its window) by over 0.3. */
    public static boolean readsOnWindow(Context screen, TextView text) {
        TypedValue window = new TypedValue();
        screen.getTheme().resolveAttribute(android.R.attr.colorBackground, window, true);
        return readsOn(text.getCurrentTextColor(), window.data);
    }

    /** Whether a text colour, as seen over an opaque background colour, differs from it in brightness by over 0.3. */
    public static boolean readsOn(int text, int behind) {
        return Math.abs(Color.luminance(ColorUtils.compositeColors(text, behind)) - Color.luminance(behind)) > 0.3f;
    }

    /** The width the view's picture is drawn at (its bounds through the view's image matrix), not its slot's. */
    public static float drawnWidth(ImageView view) {
        RectF drawn = new RectF(view.getDrawable().getBounds());
        view.getImageMatrix().mapRect(drawn);
        return drawn.width();
    }
}
