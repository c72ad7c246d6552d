/*
 * Base for the game's Robolectric tests. Each test starts with the engine shadow reset. Helpers
 * build Fire through its whole lifecycle, run pending main-thread work, wait for results from
 * other threads, and press buttons on the latest dialog.
 */
package com.welnoria;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import com.welnoria.dragon.test.Fire;

import enginestub.ShadowMyPlatform;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the game as Android does and waits for work that other threads hand back. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    protected final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test so that engine calls recorded by earlier tests do not leak into its
     * assertions.
     */
    @Before
    public void clearTheEngine() {
        ShadowMyPlatform.reset();
    }

    protected static Fire startFire() {
        Fire fire = Robolectric.buildActivity(Fire.class).setup().get();
        idle();
        return fire;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks every 20 ms of real time and advances the looper clock 20 ms each round. This
        // lets both delayed posted tasks and work handed back from other threads run. A condition
        // that never holds fails after 10 seconds.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    protected static void click(int button) {
        // Throws a NullPointerException if no dialog has been shown yet.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
