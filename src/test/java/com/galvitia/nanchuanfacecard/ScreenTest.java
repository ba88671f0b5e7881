/*
 * Base of the screen tests: it runs them under Robolectric, starts a fresh StandInServer before
 * each test and stops it after, and gives subclasses helpers that drive the main looper. waitFor
 * alternates 20 ms of looper time with 20 ms of real sleep until a condition holds, giving work
 * off the main thread real time to post its results. click, drag and idle run only the tasks
 * already due. Subclasses reach the server field to stop it midway and exercise failure paths.
 */
package com.galvitia.nanchuanfacecard;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galvitia.nanchuanfacecard.util.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs a screen against the stand-in server, reached through the HTTP proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    /**
     * Replaced before each test. A test may stop it early, in which case stopServer calls stop on
     * it a second time.
     */
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected void login(String memberId) {
        // Stores memberId under member_id in the app's default preferences.
        PreferencesUtils.putString(app(), "member_id", memberId);
    }

    /** Runs the main looper (its clock too) until the condition holds, failing after ten seconds. */
    protected void waitFor(String what, BooleanSupplier condition) {
        // The ten-second deadline is wall-clock time. It is separate from the looper clock, which
        // each round moves forward by 20 ms so that delayed posts also come due.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The real sleep lets other threads finish work and post it to the main looper
                // before the next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected void idle() {
        // Runs only the tasks due now and leaves the looper clock where it is.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(View view) {
        view.performClick();
        idle();
    }

    protected String toast() {
        // Text of the most recent toast, or null if none has been shown; earlier toasts are not
        // seen.
        return ShadowToast.getTextOfLatestToast();
    }

    /** A finger drag on the view from one height to another. */
    protected void drag(View view, float fromY, float toY) {
        // Every event shares down time t, with event times 10 ms apart and the up at t + 60. The
        // five moves step evenly toward toY along the view's horizontal centre; for example, 300
        // to 100 passes 260, 220, 180, 140 and 100.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, toY, 0));
        idle();
    }
}
