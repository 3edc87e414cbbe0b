// Stands in for the device's main thread while tests wait on background HTTP threads.
package com.fennolor.art.studio.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * The host's main thread for tests whose work runs on real background threads (HTTP requests):
 * runs what is due on the main looper until a condition holds, without moving the clock, so a
 * callback posted for later (SignatureVerifier's integrity check, one second on) never runs.
 */
public class MainLoop {

    /** Returns whether done held within timeoutMs of real time. */
    public static boolean await(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(10);
        }
    }
}
