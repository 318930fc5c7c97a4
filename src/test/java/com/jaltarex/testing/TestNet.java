package com.jaltarex.testing;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubs.portal.PortalServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: start the portal stand-in, and idle the main looper while OkHttp's threads answer.
 */
public class TestNet {

    public static void startPortal() {
        PortalServer.ensureStarted();
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("condition not met within 10 s");
                }
                idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
