package com.cyvolio.video.support.manager;

import android.content.Context;

import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.framework.logging.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches an uncaught exception, writes its stack trace to a file in the application's
 * {@link #CRASH_DIR} folder, then hands it on to the handler that was there before.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String CRASH_DIR = "crash";

    private static CrashHandler instance;

    private Thread.UncaughtExceptionHandler previous;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /** Puts this handler in front of the current default one (once). */
    public void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashLog(thread, ex);
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Thread thread, Throwable ex) {
        Context context = VideoApplication.appContext;
        if (context == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), CRASH_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        File file = new File(dir, "crash-" + time + ".log");
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(file, true));
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } catch (Exception e) {
            Log.e(e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
