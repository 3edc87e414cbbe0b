// Stands in for the async HTTP library's response handler base (obfuscated as com.b.a.a.c_2).
package com.b.a.a;

import a.a.a.a.e_2;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Receives one request's outcome. The client calls handle or failure on its background thread;
 * the subclasses pass the outcome on to their callbacks on the main looper, and drop every
 * callback once the request is cancelled.
 */
public abstract class c_2 {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** A 2xx response: reads the body (background thread). */
    abstract void handle(int statusCode, e_2[] headers, InputStream body, long totalSize,
                         AtomicBoolean cancelled) throws IOException;

    /**
     * A non-2xx response (its status, headers and body, which may be null) or an I/O error (status
     * 0, no headers, no body), on the background thread.
     */
    abstract void failure(int statusCode, e_2[] headers, byte[] body, Throwable error,
                          AtomicBoolean cancelled);

    /** Runs the callback on the main looper unless the request has been cancelled by then. */
    void post(final AtomicBoolean cancelled, final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled.get()) {
                    callback.run();
                }
            }
        });
    }
}
