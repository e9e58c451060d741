/*
 * Robolectric tests for SignatureChecker.enforceSignature. Each test installs a fake package
 * record for the test app with chosen signatures, runs the check, then reads the main looper's
 * next scheduled task time to see whether a delayed exit was posted.
 */
package com.ixrenix.iiv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignatureCheckerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * installPackage replaces the app's package record, so the check sees exactly these
     * signatures.
     */
    private void install(Signature... signatures) {
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        info.signatures = signatures;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Gives the uptime in milliseconds of the earliest pending main-looper task, or 0 when none is
     * queued.
     */
    private long nextExit() {
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
    }

    @Test
    public void foreignSignerPostsExitTwoToSixSecondsAhead() {
        install(new Signature("0a1b2c"));
        // This is read before the call, so a delay posted at, say, 3000 ms gives ahead of about
        // 3000.
        long before = SystemClock.uptimeMillis();
        SignatureChecker.enforceSignature(app);
        long ahead = nextExit() - before;
        assertTrue("exit in " + ahead + " ms", ahead >= 2000 && ahead <= 6000);
    }

    @Test
    public void unreadableSignerPostsNothing() {
        install((Signature[]) null);
        SignatureChecker.enforceSignature(app);
        // The second call covers a package lookup that finds nothing at all, not just a null
        // signature array.
        shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
        SignatureChecker.enforceSignature(app);
        assertEquals(0, nextExit());
    }
}
