/*
 * Checks that an exception thrown on a background thread is reported to the server's app_debug.php
 * and then ends the process with status 10. A SecurityManager installed before each test records
 * the status handed to System.exit and throws instead, so the JVM stays up; the manager in place
 * before is put back after each test. The report's app_uid is checked, and so is its crash text,
 * which starts with the versions, the thread name and the exception and then holds a stack trace.
 */
package com.app.nizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.Permission;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class CrashReportTest extends AppHost {

    private SecurityManager previous;
    /**
     * -1 means that no exit has been asked for yet. The field is volatile because checkExit can
     * run on a thread other than the test's.
     */
    private volatile int exitStatus = -1;

    /** Ending the process is the host's part: here it is recorded instead. */
    @Before
    @SuppressWarnings("removal")
    public void recordTheEnd() {
        previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission leaves the test's own work unaffected.
            @Override public void checkPermission(Permission permission) {}
            @Override public void checkExit(int status) {
                exitStatus = status;
                // Throwing stops System.exit, so the status is recorded and the JVM keeps running.
                throw new SecurityException("the process ends here");
            }
        });
    }

    @After
    @SuppressWarnings("removal")
    public void restore() {
        System.setSecurityManager(previous);
    }

    @Test
    public void anUncaughtExceptionIsReportedAndEndsTheProcess() throws Exception {
        MainActivity main = started();
        // Reports are counted before the crash, so the new report is the one at that index.
        int reports = server.received("app_debug.php").size();

        Thread worker = new Thread(() -> { throw new IllegalStateException("broken basket"); }, "basket-worker");
        worker.start();
        worker.join();
        try {
            // The exit can be asked for on the test thread while it loops, and the
            // SecurityException then surfaces here.
            runUntil(() -> exitStatus != -1);
        } catch (SecurityException ended) {
            // The report's answer ended the process.
        }
        assertEquals(10, exitStatus);
        Map<String, String> report = server.received("app_debug.php").get(reports);
        assertEquals("a1b2c3d4e5f60718", report.get("app_uid"));
        String crash = report.get("crash");
        assertTrue(crash.startsWith("1.0.0(6.2) - basket-worker - java.lang.IllegalStateException: broken basket"));
        assertTrue(crash.contains("\n    at "));
    }
}
