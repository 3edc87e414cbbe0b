/*
 * Runs a full app start under Robolectric with native drawing and saves what ends up on screen. A
 * local PackServer is filled with a one-pack catalogue and two thumbnails under URLs that
 * FileNameUtils builds after setBaseUrl has been given the server's address. The main looper is
 * then advanced by hand: first past the splash, then in short rounds while the catalogue and
 * images load. Finally the shown activity's window is drawn into a bitmap and written as a PNG
 * named after that activity.
 */
package com.fennolor.art.studio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.fennolor.art.studio.common.AppData;
import com.fennolor.art.studio.host.AppHost;
import com.fennolor.art.studio.host.MainLoop;
import com.fennolor.art.studio.host.PackServer;
import com.fennolor.art.studio.model.FileNameUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The start: does the host's part and nothing more. Starts the server stand-in with a small
 * catalogue, points the base URL at it, launches SplashActivity, lets the splash run and the
 * catalogue arrive, saves a screenshot of the screen it reaches to target/screens/ and prints
 * which activity shows. Run with `mvn -q test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /**
     * A one-element JSON array whose "common" object declares one sticker type and one frame type,
     * each with a single pack; the pack names "Hearts" and "Golden" are the ones whose thumbnails
     * start() serves.
     */
    private static final String CONFIG = "[{\"common\": {\"sticker_type\": [\"Love\"], \"frame_type\": [\"Gold\"],"
            + " \"sticker\": [{\"name\": \"Hearts\", \"type\": \"Love\", \"is_new\": true, \"thumb\": 2}],"
            + " \"frame\": [{\"name\": \"Golden\", \"type\": \"Gold\", \"is_new\": false, \"thumb\": 2}]}}]";

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each run gets a fresh temporary directory, so files from an earlier run are never
        // served.
        PackServer server = new PackServer(Files.createTempDirectory("server").toFile());
        // The base URL is set before any URL is asked of FileNameUtils, so the config and
        // thumbnail URLs below are built after it.
        FileNameUtils.setBaseUrl(server.start());
        server.put(FileNameUtils.getConfigUrl(context), CONFIG.getBytes());
        // Solid magenta and yellow images, so the two thumbnails can be told apart in the
        // screenshot.
        server.put(FileNameUtils.getThumbUrl(context, "Hearts", false), png(Color.MAGENTA));
        server.put(FileNameUtils.getThumbUrl(context, "Golden", true), png(Color.YELLOW));

        AppHost.launch();
        // Robolectric's main looper does not run delayed messages until its clock is advanced;
        // 2000 ms of looper time lets the splash's delayed steps fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Activity shown = AppHost.next();
        MainLoop.await(() -> AppData.stickerStore != null, 10000);
        // Ten rounds of 250 ms looper time plus 50 ms of real sleep, 2.5 s of looper time in all,
        // so main-thread callbacks and work on other threads can both progress.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }

        View root = shown.getWindow().getDecorView();
        // The decor view must already be laid out; Bitmap.createBitmap throws
        // IllegalArgumentException for a zero width or height.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // Named after the activity's simple class name, so each screen reached gets its own file
        // and a rerun overwrites it.
        File file = new File("target/screens/" + shown.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing " + shown.getClass().getName() + " (screenshot: " + file + ")");
        server.stop();
    }

    /**
     * Encodes a 48x48 image of one solid colour as PNG bytes; PNG is lossless, so the quality
     * argument of 100 has no effect.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
