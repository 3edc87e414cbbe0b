/*
 * Robolectric tests of app start-up against a local PackServer that serves a catalogue with one
 * pack of each kind. Before each test, the server starts in a temporary folder, its address
 * becomes the base URL, and the catalogue JSON is placed at the config URL. After each test, the
 * server stops and the base URL goes back to the string resource. The first test checks that
 * launching fills AppData.stickerStore and then opens MainActivity. The second checks that the
 * main screen's two lists appear once StatusService has run.
 */
package com.fennolor.art.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.activity.MainActivity;
import com.fennolor.art.studio.common.AppData;
import com.fennolor.art.studio.host.AppHost;
import com.fennolor.art.studio.host.MainLoop;
import com.fennolor.art.studio.host.PackServer;
import com.fennolor.art.studio.model.FileNameUtils;
import com.fennolor.art.studio.service.StatusService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * There is one sticker pack and one frame pack, which is why both tests expect lists of size
     * 1.
     */
    private static final String CONFIG = "[{\"common\": {\"sticker_type\": [\"Love\"], \"frame_type\": [\"Gold\"],"
            + " \"sticker\": [{\"name\": \"Hearts\", \"type\": \"Love\", \"is_new\": true, \"thumb\": 2}],"
            + " \"frame\": [{\"name\": \"Golden\", \"type\": \"Gold\", \"is_new\": false, \"thumb\": 2}]}}]";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private PackServer server;

    @Before
    public void serveCatalogue() throws Exception {
        server = new PackServer(tmp.newFolder());
        // start returns the base address, and it must be set before put, because getConfigUrl
        // builds the key from the current base URL.
        FileNameUtils.setBaseUrl(server.start());
        server.put(FileNameUtils.getConfigUrl(context), CONFIG.getBytes());
    }

    @After
    public void stopServer() {
        server.stop();
        // baseUrl is static and outlives the test, so resetting it to null sends later tests back
        // to the base_url resource.
        FileNameUtils.setBaseUrl(null);
    }

    @Test
    public void splashStartsTheServiceThenTheMainScreen() throws Exception {
        Activity splash = AppHost.launch();
        // Waits, with a limit of 10000, until the catalogue has been stored in AppData.
        MainLoop.await(() -> AppData.stickerStore != null, 10000);
        assertEquals(1, AppData.stickerStore.getStickerPacks().size());

        // After 1900 ms of main-looper time no activity may have started, and after 100 ms more
        // the splash must be finishing. This places its hand-off after 1900 ms and no later than
        // 2000 ms on the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        assertTrue(AppHost.next() instanceof MainActivity);
    }

    @Test
    public void theMainScreenFillsItsListsWhenTheCatalogueArrives() throws Exception {
        // Clearing the static store makes the main screen start without a catalogue, so its
        // sticker list begins GONE.
        AppData.stickerStore = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView stickers = main.findViewById(R.id.rcv_main_sticker_list);
        RecyclerView frames = main.findViewById(R.id.rcv_main_frame_list);
        assertEquals(View.GONE, stickers.getVisibility());

        // Starting the service by hand, with flags 0 and start id 1, is what the wait below
        // expects to make the sticker list visible.
        Robolectric.buildService(StatusService.class).create().startCommand(0, 1);
        MainLoop.await(() -> stickers.getVisibility() == View.VISIBLE, 10000);
        // Each adapter holds one item, matching the single pack of each kind in CONFIG.
        assertEquals(1, stickers.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, frames.getVisibility());
        assertEquals(1, frames.getAdapter().getItemCount());
    }
}
