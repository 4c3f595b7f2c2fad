package com.cyvolio.cloud.platform.crash;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The application installs CrashReporter as the process's handler of uncaught exceptions; its
 * handling ends the process (System.exit), which would end the whole test run at any test's stray
 * background exception. Under the harness an uncaught exception is printed, as the JVM's own
 * handler does; CrashReporterTest runs the reporter's real handling with the exit trapped.
 */
@Implements(CrashReporter.class)
public class ShadowCrashReporter {

    @Implementation
    protected void uncaughtException(Thread thread, Throwable ex) {
        System.err.print("Exception in thread \"" + thread.getName() + "\" ");
        ex.printStackTrace();
    }
}
