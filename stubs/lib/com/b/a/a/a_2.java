// Stands in for the async HTTP library's AsyncHttpClient (obfuscated as com.b.a.a.a_2), over the
// framework's HttpURLConnection.
package com.b.a.a;

import a.a.a.a.e_2;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs GET requests on background threads and hands each outcome to its handler, which calls back
 * on the main looper. Requests are kept by the context that started them so they can be cancelled
 * together.
 */
public class a_2 {

    private static final int TIMEOUT_MS = 20000;

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "http-request");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Map<Context, List<Request>> requests = new HashMap<>();

    /** GET url; params may be null (there are none to send). */
    public void a(Context context, String url, l params, c_2 handler) {
        Request request = new Request(context, url, handler);
        synchronized (requests) {
            List<Request> list = requests.get(context);
            if (list == null) {
                list = new ArrayList<>();
                requests.put(context, list);
            }
            list.add(request);
            request.future = executor.submit(request);
        }
    }

    /**
     * Cancels every running request started with this context: no callback of theirs runs from
     * now on. mayInterrupt also breaks off transfers under way.
     */
    public void a(Context context, boolean mayInterrupt) {
        List<Request> list;
        synchronized (requests) {
            list = requests.remove(context);
        }
        if (list == null) {
            return;
        }
        for (Request request : list) {
            request.cancelled.set(true);
            request.future.cancel(mayInterrupt);
            HttpURLConnection connection = request.connection;
            if (mayInterrupt && connection != null) {
                connection.disconnect();
            }
        }
    }

    private void finished(Request request) {
        synchronized (requests) {
            List<Request> list = requests.get(request.context);
            if (list != null) {
                list.remove(request);
                if (list.isEmpty()) {
                    requests.remove(request.context);
                }
            }
        }
    }

    private final class Request implements Runnable {
        final Context context;
        final String url;
        final c_2 handler;
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        volatile Future<?> future;
        volatile HttpURLConnection connection;

        Request(Context context, String url, c_2 handler) {
            this.context = context;
            this.url = url;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                int status = connection.getResponseCode();
                e_2[] headers = headers(connection);
                if (status >= 200 && status < 300) {
                    InputStream body = connection.getInputStream();
                    try {
                        handler.handle(status, headers, body, connection.getContentLengthLong(),
                                cancelled);
                    } finally {
                        body.close();
                    }
                } else {
                    handler.failure(status, headers, readAll(connection.getErrorStream()),
                            new IOException("HTTP " + status + " " + connection.getResponseMessage()),
                            cancelled);
                }
            } catch (IOException | RuntimeException e) {
                handler.failure(0, null, null, e, cancelled);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                finished(this);
            }
        }
    }

    private static e_2[] headers(HttpURLConnection connection) {
        List<e_2> headers = new ArrayList<>();
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            if (field.getKey() == null) {
                continue;
            }
            for (String value : field.getValue()) {
                headers.add(new e_2(field.getKey(), value));
            }
        }
        return headers.toArray(new e_2[0]);
    }

    /** The whole stream, which is closed; null for no stream. */
    static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }
}
