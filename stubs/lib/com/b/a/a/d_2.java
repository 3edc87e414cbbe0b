// Stands in for the async HTTP library's FileAsyncHttpResponseHandler (obfuscated as
// com.b.a.a.d_2).
package com.b.a.a;

import a.a.a.a.e_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Writes the response body to the given file, reporting progress as it goes.
 */
public abstract class d_2 extends c_2 {

    private final File file;

    public d_2(File file) {
        this.file = file;
    }

    /** Progress: bytes written so far of totalSize (-1 when the size is not known). */
    public void a(long bytesWritten, long totalSize) {
    }

    /** The whole body is in the file. */
    public abstract void a(int statusCode, e_2[] headers, File file);

    /** The request failed: an HTTP error status, or status 0 for an I/O error. */
    public abstract void a(int statusCode, e_2[] headers, Throwable throwable, File file);

    @Override
    void handle(final int statusCode, final e_2[] headers, InputStream body, final long totalSize,
                AtomicBoolean cancelled) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long written = 0;
            int count;
            while ((count = body.read(buffer)) != -1) {
                if (cancelled.get()) {
                    return;
                }
                out.write(buffer, 0, count);
                written += count;
                final long bytesWritten = written;
                post(cancelled, new Runnable() {
                    @Override
                    public void run() {
                        a(bytesWritten, totalSize);
                    }
                });
            }
        } finally {
            out.close();
        }
        post(cancelled, new Runnable() {
            @Override
            public void run() {
                a(statusCode, headers, file);
            }
        });
    }

    @Override
    void failure(final int statusCode, final e_2[] headers, byte[] body, final Throwable error,
                 AtomicBoolean cancelled) {
        post(cancelled, new Runnable() {
            @Override
            public void run() {
                a(statusCode, headers, error, file);
            }
        });
    }
}
