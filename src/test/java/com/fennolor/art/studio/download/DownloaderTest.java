/*
 * Runs Downloader.startDownload against a PackServer that serves a thumbnail and an archive of two
 * images packed with the signing certificate's digest, adding each callback to results. setUp
 * installs the certificate before reading that digest. download() waits until a callback has fired
 * and the thumbnail file is written. The tests cover a full download and extraction, an archive
 * missing from the server, and a cancel while extraction is held back.
 */
package com.fennolor.art.studio.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.fennolor.art.studio.common.FileUtils;
import com.fennolor.art.studio.host.Installer;
import com.fennolor.art.studio.host.MainLoop;
import com.fennolor.art.studio.host.PackServer;
import com.fennolor.art.studio.k.SignatureVerifier;
import com.fennolor.art.studio.model.FileNameUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Pack downloads against the server stand-in. The signing key here is a test key, so the integrity
 * check posts a crash one second on: every result is read before the clock moves.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;
    private PackServer server;
    /**
     * The directory getDirectory returns for "/s/" with an empty name. The thumbnail lands there
     * as love.dat, and the pack goes into the folder love.
     */
    private File s;
    private final byte[] thumb = {1, 2, 3};
    /**
     * Filled from Random(1), so the extracted file is compared against the same bytes on every
     * run.
     */
    private final byte[] image = new byte[20_000];
    /**
     * Holds one list of extracted paths per success, or the string "failure".
     */
    private final List<Object> results = new ArrayList<>();
    private final Downloader.DownloadCallback callback = new Downloader.DownloadCallback() {
        @Override
        public void onSuccess(List<String> paths) { results.add(paths); }

        @Override
        public void onFailure() { results.add("failure"); }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Installer.installSigningCertificate(activity);
        server = new PackServer(tmp.newFolder("server"));
        FileNameUtils.setBaseUrl(server.start());
        s = FileUtils.getDirectory(activity, "/s/", "");
        File plain = tmp.newFolder("love");
        new Random(1).nextBytes(image);
        Files.write(new File(plain, "1.png").toPath(), image);
        Files.write(new File(plain, "2.png").toPath(), thumb);
        server.put(FileNameUtils.getThumbUrl(activity, "love", false), thumb);
        server.putPack(archiveUrl(), plain, SignatureVerifier.getInstance().getSignatureDigest(activity));
    }

    @After
    public void tearDown() {
        server.stop();
        FileNameUtils.setBaseUrl(null);
        // The app keeps one HTTP client for its process; each test here starts with a new one, as
        // a new process would, so the cancel test's aborted requests stay out of the next test.
        ReflectionHelpers.setStaticField(DownloadHelper.class, "client", null);
    }

    private String archiveUrl() {
        return FileNameUtils.getBaseUrl(activity) + "/libs/codes/love.io";
    }

    private ProgressDialog download(String archiveUrl) throws InterruptedException {
        new Downloader(activity).startDownload(activity, FileNameUtils.getThumbUrl(activity, "love", false), archiveUrl, "Love", "love", callback, false);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        File preview = new File(s, "love.dat");
        // Both conditions must hold: a callback has fired, and love.dat holds the 3 thumbnail
        // bytes.
        assertTrue(MainLoop.await(() -> !results.isEmpty() && preview.length() == thumb.length, 10000));
        return dialog;
    }

    @Test
    public void downloadsAndExtractsPack() throws Exception {
        ProgressDialog dialog = download(archiveUrl());

        long size = server.fileFor(archiveUrl()).length();
        assertEquals(100, dialog.getProgress());
        // size is the archive's length on the server, so a finished download reads as
        // formatProgress(size, size) with progress at 100.
        assertEquals(FileUtils.formatProgress(size, size), shadowOf((AlertDialog) dialog).getMessage().toString());
        assertFalse(dialog.isShowing());
        File folder = new File(s, "love");
        // Expects exactly one success, listing 1.png then 2.png from the extracted folder.
        assertEquals(Arrays.asList(Arrays.asList(new File(folder, "1.png").getAbsolutePath(), new File(folder, "2.png").getAbsolutePath())), results);
        assertArrayEquals(image, Files.readAllBytes(new File(folder, "1.png").toPath()));
        // The archive file itself is not left in the pack folder after extraction.
        assertFalse(new File(folder, "love.io").exists());
        assertArrayEquals(thumb, Files.readAllBytes(new File(s, "love.dat").toPath()));
        assertEquals("Download completed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingArchiveFails() throws Exception {
        // none.io is not on the server, yet download() still waits for love.dat, so the thumbnail
        // is saved even though the archive fails.
        ProgressDialog dialog = download(server.getBaseUrl() + "/libs/codes/none.io");

        assertEquals(Arrays.asList("failure"), results);
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelRemovesPartialFiles() throws Exception {
        List<Runnable> extractions = new ArrayList<>();
        // AsyncTask work is collected instead of run, so extraction waits until the test runs it
        // by hand after the cancel.
        ShadowPausedAsyncTask.overrideExecutor(extractions::add);
        new Downloader(activity).startDownload(activity, FileNameUtils.getThumbUrl(activity, "love", false), archiveUrl(), "Love", "love", callback, false);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(MainLoop.await(() -> !extractions.isEmpty() && new File(s, "love.dat").length() == thumb.length, 10000));

        // The negative button cancels. The dialog must close before the held extraction runs, and
        // the callback comes only after that.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(MainLoop.await(() -> !dialog.isShowing(), 1000));
        extractions.get(0).run();
        assertTrue(MainLoop.await(() -> !results.isEmpty(), 1000));

        assertEquals(Arrays.asList("failure"), results);
        // Neither the pack folder nor love.dat is left, and no toast is shown for the cancelled
        // download.
        assertFalse(new File(s, "love").exists());
        assertFalse(new File(s, "love.dat").exists());
        assertNull(ShadowToast.getLatestToast());
    }
}
