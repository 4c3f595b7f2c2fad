/*
 * Runs the real uncaught-exception handling of the CrashReporter the application installs, whose
 * shadowed handler only prints. RealHandler reaches the unshadowed method through Robolectric's
 * reflector, and a temporary SecurityManager turns System.exit into an exception so the test keeps
 * running. The test then reads the last ErrorDatabase record to check its header and saved log,
 * and deletes that record.
 */
package com.cyvolio.cloud.platform.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.util.reflector.Reflector.reflector;

import com.cyvolio.cloud.platform.stat.ErrorDatabase;
import com.cyvolio.cloud.platform.stat.ErrorRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.List;

/** The application's start installs the crash reporter; a crash is logged, kept as an error report, and ends the process. */
@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    @ForType(CrashReporter.class)
    interface RealHandler {
        @Direct
        void uncaughtException(Thread thread, Throwable ex);
    }

    @Test
    @SuppressWarnings("removal")
    public void aCrashIsLoggedAndReportedThenTheProcessEnds() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashReporter);

        // The current manager is kept and restored in finally, so later tests run without the exit
        // trap.
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every permission check is allowed so that installing the manager and the reporter's
            // work can proceed; only checkExit refuses.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // The exit status goes into the message, so the catch can check that the reporter
                // exits with 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            reflector(RealHandler.class, handler).uncaughtException(Thread.currentThread(),
                    new IllegalStateException("boom"));
            fail("the reporter ends the process");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(none);
        }

        List<ErrorRecord> errors = ErrorDatabase.getInstance().queryErrors();
        // The last record is taken to be the one this crash added.
        ErrorRecord report = errors.get(errors.size() - 1);
        assertTrue(report.header, report.header.contains("exceptionType=JavaCrash&cid=java.lang.IllegalStateException"));
        String log = new String(Files.readAllBytes(Paths.get(report.contentFilePath)), StandardCharsets.UTF_8);
        assertTrue(log.contains("java.lang.IllegalStateException: boom"));
        // the kept report would be uploaded in later tests of the same run
        ErrorDatabase.getInstance().deleteError(report.recordId);
    }
}
