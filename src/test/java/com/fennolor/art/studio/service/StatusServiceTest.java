/*
 * Runs StatusService against a local PackServer that serves a config file. It checks the broadcast
 * sent, the status and catalogue left in AppData, and which cached pack folders are kept. Each
 * test writes the config, starts the service and pumps the main looper until the broadcast comes,
 * since the HTTP work runs on real threads. A rejected or missing config yields status 2; with no
 * network nothing is sent.
 */
package com.fennolor.art.studio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.fennolor.art.studio.common.AppData;
import com.fennolor.art.studio.common.FileUtils;
import com.fennolor.art.studio.host.MainLoop;
import com.fennolor.art.studio.host.PackServer;
import com.fennolor.art.studio.l.StickerPack;
import com.fennolor.art.studio.model.FileNameUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatusServiceTest {

    /**
     * Written with single quotes for readability; serveConfig turns them into double quotes. The
     * second sticker name has spaces around it, yet it is found below as apack.
     */
    private static final String COMMON = "{'common':{'sticker':["
            + "{'name':'cpack','type':'Free','is_new':true,'thumb':3,'bg':'#ff0000'},"
            + "{'name':' apack ','type':'Premium','is_new':false,'thumb':2}],"
            + "'frame':[{'name':'fpack','type':'Free','is_new':false,'thumb':4}],"
            + "'sticker_type':['Free','Premium'],'frame_type':['Free']}}";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private PackServer server;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // server.start returns the base URL; handing it to FileNameUtils points every URL the app
        // builds at this server.
        server = new PackServer(tmp.newFolder("server"));
        FileNameUtils.setBaseUrl(server.start());
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the base URL so that no later test reaches a stopped server.
        FileNameUtils.setBaseUrl(null);
    }

    private void serveConfig(int status, int versionCode, String common) throws IOException {
        // The config is a JSON array: first an entry keyed by the package name with status and
        // version_code, then the common block.
        String json = "[{'" + app.getPackageName() + "':{'status':" + status + ",'version_code':" + versionCode + "}},"
                + common + "]";
        server.put(FileNameUtils.getConfigUrl(app), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the service as the splash screen does; returns its broadcast, or null if none came. */
    private Intent runService(long timeoutMs) throws InterruptedException {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The shadow keeps earlier broadcasts too, so only those past this count belong to this
        // run.
        int before = sent.size();
        Robolectric.buildService(StatusService.class).create().startCommand(0, 1);
        // The service's requests run on background threads, so the looper is pumped until a new
        // broadcast appears or the timeout passes.
        MainLoop.await(() -> sent.size() > before, timeoutMs);
        return sent.size() > before ? sent.get(sent.size() - 1) : null;
    }

    private static File pack(File parent, String name, String... files) throws IOException {
        File dir = new File(parent, name);
        dir.mkdirs();
        // createNewFile returns false for a file that already exists, so every name must be new;
        // each pack also gets a sibling name.dat file.
        for (String file : files) assertTrue(new File(dir, file).createNewFile());
        assertTrue(new File(parent, name + ".dat").createNewFile());
        return dir;
    }

    private static void assertResult(Intent intent, int status, int updateApp) {
        assertEquals("com.fennolor.art.studio.PROCESS_RESPONSE", intent.getAction());
        // The default of -1 tells a missing extra apart from 0.
        assertEquals(status, intent.getIntExtra("status", -1));
        assertEquals(updateApp, intent.getIntExtra("update_app", -1));
    }

    @Test
    public void buildsCatalogueFromConfigAndCachedPacks() throws Exception {
        File s = FileUtils.getDirectory(app, "/s/", "");
        // apack has two images and is named in the config, broken holds a .io file, and half has
        // one image. After the run only apack is kept; the other two lose both folder and .dat
        // file.
        File cached = pack(s, "apack", "1.png", "2.png");
        File unfinished = pack(s, "broken", "1.png", "broken.io");
        File single = pack(s, "half", "1.png");
        serveConfig(1, 2, COMMON);

        // Status 1 with version_code 2 gives a broadcast with status 1 and update_app 1.
        assertResult(runService(5000), 1, 1);
        assertEquals(1, AppData.updateStatus);
        assertTrue(cached.isDirectory());
        assertFalse(unfinished.exists() || new File(s, "broken.dat").exists());
        assertFalse(single.exists() || new File(s, "half.dat").exists());

        List<StickerPack> stickers = AppData.stickerStore.getStickerPacks();
        // apack, found in the cache, comes before cpack, though the config lists cpack first.
        assertEquals(Arrays.asList("apack", "cpack"), Arrays.asList(stickers.get(0).getDescription(), stickers.get(1).getDescription()));
        StickerPack downloaded = stickers.get(0);
        // Here the cached pack has type 2 and the server-only pack type 1.
        assertEquals(2, downloaded.getPackType());
        assertEquals(new File(s, "apack.dat").getAbsolutePath(), downloaded.getPath());
        assertEquals(FileNameUtils.getThumbUrl(app, "apack", false), downloaded.getIconUrl());
        assertEquals(2, downloaded.getCount());
        StickerPack remote = stickers.get(1);
        assertEquals(1, remote.getPackType());
        // This sticker pack downloads from the base URL plus /libs/codes/cpack.io, while the
        // frame's URL comes from getFrameUrl.
        assertEquals(server.getBaseUrl() + "/libs/codes/cpack.io", remote.getDownloadUrl());
        assertEquals(FileNameUtils.getThumbUrl(app, "cpack", false), remote.getIconUrl());
        // The remote pack's path already names cpack.dat in the pack folder, a file the test never
        // creates.
        assertEquals(new File(s, "cpack.dat").getAbsolutePath(), remote.getPath());
        assertTrue(remote.isNew());
        assertEquals("#ff0000", remote.getBgColor());
        // 3 is cpack's thumb value in the config.
        assertEquals(3, remote.getCount());
        StickerPack frame = AppData.stickerStore.getFramePacks().get(0);
        assertEquals(FileNameUtils.getFrameUrl(app, "fpack"), frame.getDownloadUrl());
        assertEquals(Arrays.asList("Free", "Premium"), AppData.stickerStore.getStickerTypes());
        assertEquals(Arrays.asList("Free"), AppData.stickerStore.getFrameTypes());
    }

    @Test
    public void packageEntryGivesAppStatus() throws Exception {
        // Status 2 in the package entry gives update_app 2, and no catalogue is built.
        serveConfig(2, 2, COMMON);
        assertResult(runService(5000), 1, 2);
        assertNull(AppData.stickerStore);

        // version_code 1 gives update_app 0 and leaves updateStatus at 0.
        serveConfig(1, 1, COMMON);
        assertResult(runService(5000), 1, 0);
        assertEquals(0, AppData.updateStatus);
        assertEquals(2, AppData.stickerStore.getStickerPacks().size());
    }

    @Test
    public void failuresBroadcastStatusTwo() throws Exception {
        // Without frame_type the config is rejected with status 2, while update_app 1 from the
        // package entry still comes through.
        serveConfig(1, 2, COMMON.replace(",'frame_type':['Free']", ""));
        assertResult(runService(5000), 2, 1);
        assertNull(AppData.stickerStore);

        // With the config gone from the server, the broadcast has status 2 and update_app 0.
        assertTrue(server.fileFor(FileNameUtils.getConfigUrl(app)).delete());
        assertResult(runService(5000), 2, 0);
    }

    @Test
    public void noNetworkNoBroadcast() throws Exception {
        serveConfig(1, 2, COMMON);
        // With no active network the service sends nothing, so the 500 ms wait ends with no
        // broadcast and no catalogue.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(runService(500));
        assertNull(AppData.stickerStore);
    }
}
