// Stands in for the async HTTP library's JsonHttpResponseHandler (obfuscated as com.b.a.a.f), for
// responses holding a JSON array.
package com.b.a.a;

import a.a.a.a.e_2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Parses the response body as a JSON array.
 */
public abstract class f extends c_2 {

    /** The body parsed as a JSON array. */
    public abstract void a(int statusCode, e_2[] headers, JSONArray response);

    /**
     * The request failed: an HTTP error status, status 0 for an I/O error (no body), or a body that
     * is not a JSON array (the throwable is the JSONException).
     */
    public abstract void a(int statusCode, e_2[] headers, String responseString, Throwable throwable);

    @Override
    void handle(final int statusCode, final e_2[] headers, InputStream body, long totalSize,
                AtomicBoolean cancelled) throws IOException {
        final String text = new String(a_2.readAll(body), StandardCharsets.UTF_8);
        try {
            final JSONArray array = new JSONArray(text);
            post(cancelled, new Runnable() {
                @Override
                public void run() {
                    a(statusCode, headers, array);
                }
            });
        } catch (final JSONException e) {
            post(cancelled, new Runnable() {
                @Override
                public void run() {
                    a(statusCode, headers, text, e);
                }
            });
        }
    }

    @Override
    void failure(final int statusCode, final e_2[] headers, byte[] body, final Throwable error,
                 AtomicBoolean cancelled) {
        final String text = body == null ? null : new String(body, StandardCharsets.UTF_8);
        post(cancelled, new Runnable() {
            @Override
            public void run() {
                a(statusCode, headers, text, error);
            }
        });
    }
}
