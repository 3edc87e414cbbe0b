/*
 * Drives ShopActivity under Robolectric against a PackServer that serves a three-pack sticker
 * catalogue, and checks tab titles, row labels, the preview download, the result handed back and
 * deletion. Setup serves CONFIG, writes two images for Stars, starts StatusService and waits,
 * bounded by 10000, for AppData.stickerStore before opening the shop, so each test starts with the
 * catalogue loaded. After each test the server stops and the base URL goes back to null, so later
 * tests do not use this address.
 */
package com.fennolor.art.studio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.common.AppData;
import com.fennolor.art.studio.common.FileUtils;
import com.fennolor.art.studio.host.Installer;
import com.fennolor.art.studio.host.MainLoop;
import com.fennolor.art.studio.host.PackServer;
import com.fennolor.art.studio.k.SignatureVerifier;
import com.fennolor.art.studio.model.FileNameUtils;
import com.fennolor.art.studio.service.StatusService;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sticker shop as the main screen opens it, over a catalogue served by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    /**
     * Two sticker types and three packs. Only Hearts is new. Roses has the type "Love Premium",
     * which is not in sticker_type, so the Love tab shows whether the filter matches whole type
     * names.
     */
    private static final String CONFIG = "[{\"common\": {\"sticker_type\": [\"Love\", \"Fun\"], \"frame_type\": [],"
            + " \"frame\": [], \"sticker\": ["
            + "{\"name\": \"Hearts\", \"type\": \"Love\", \"is_new\": true, \"thumb\": 2},"
            + "{\"name\": \"Roses\", \"type\": \"Love Premium\", \"is_new\": false, \"thumb\": 2},"
            + "{\"name\": \"Stars\", \"type\": \"Fun\", \"is_new\": false, \"thumb\": 2}]}}]";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private PackServer server;
    private ShopActivity shop;

    @Before
    public void loadCatalogue() throws Exception {
        server = new PackServer(tmp.newFolder("server"));
        // The base URL is set from what start returns before getConfigUrl is called, so the
        // catalogue is registered under the address built from this server.
        FileNameUtils.setBaseUrl(server.start());
        server.put(FileNameUtils.getConfigUrl(context), CONFIG.getBytes());
        // Stars was downloaded before.
        File stars = FileUtils.getDirectory(context, "/s/", "Stars");
        // These two images in the Stars folder are written before the service runs, and they make
        // Stars show USE and appear in the Downloaded tab.
        Files.write(new File(stars, "0.png").toPath(), new byte[]{1});
        Files.write(new File(stars, "1.png").toPath(), new byte[]{1});
        Robolectric.buildService(StatusService.class).create().startCommand(0, 0);
        // The shop opens only after the catalogue has loaded; a timed-out wait fails setUp.
        assertTrue(MainLoop.await(() -> AppData.stickerStore != null, 10000));
        openShop();
    }

    private void openShop() {
        // Opens the sticker shop rather than the frame shop, and setup() runs it through to
        // resumed. Tests call this again after an earlier shop has finished.
        shop = Robolectric.buildActivity(ShopActivity.class, new Intent().putExtra("is_frame_shop", false)).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
        FileNameUtils.setBaseUrl(null);
    }

    @Test
    public void tabsFollowTheCatalogueAndFilterItsPacks() {
        ViewGroup strip = tabStrip();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) titles.add(text(strip.getChildAt(i)).trim());
        // All and New come first, then each sticker_type in catalogue order, then Downloaded, so
        // the indexes 0 to 4 used below name these five tabs.
        assertEquals(Arrays.asList("All", "New", "Love", "Fun", "Downloaded"), titles);

        // Each row reads title then action. Hearts is not on disk, so it shows GET. Roses has a
        // Premium type, so it shows Watch video. Stars is downloaded, so it shows USE.
        assertEquals(Arrays.asList("Hearts GET", "Roses Watch video", "Stars USE"), rows(tab(0)));
        assertEquals(Arrays.asList("Hearts GET"), rows(tab(1)));           // New: the is_new packs
        assertEquals(Arrays.asList("Hearts GET"), rows(tab(2)));           // "Love" matches no "Love Premium"
        assertEquals(Arrays.asList("Stars USE"), rows(tab(4)));            // Downloaded
    }

    @Test
    public void downloadInThePreviewThenUseReturnsThePack() throws Exception {
        // The certificate is installed before the digest is read, so the digest given to putPack
        // comes from it.
        Installer.installSigningCertificate(context);
        File pack = tmp.newFolder("Hearts");
        Files.write(new File(pack, "0.png").toPath(), new byte[]{1, 2, 3});
        server.putPack(FileNameUtils.getBaseUrl(context) + "/libs/codes/Hearts.io", pack,
                SignatureVerifier.getInstance().getSignatureDigest(context));

        // Selecting Downloaded now builds its page with Stars alone, so selecting it later shows
        // whether the list was refreshed after the download.
        tab(4);                                                      // Downloaded: Stars
        tap(row(tab(0), "Hearts"));
        View page = shop.findViewById(R.id.vpg_preview_img).findViewWithTag("preview0");
        TextView label = page.findViewById(R.id.txt_preview_download);
        assertEquals("DOWNLOAD", text(label));

        // Clicking the bar while the label reads DOWNLOAD starts the download. The wait ends when
        // the label turns to USE, and the extracted image must then be on disk.
        page.findViewById(R.id.ll_full_screen_navigation_bar).performClick();
        assertTrue(MainLoop.await(() -> text(label).equals("USE"), 10000));
        assertTrue(new File(FileUtils.getDirectory(context, "/s/", "Hearts"), "0.png").isFile());

        // Selected again, Downloaded lists Hearts first; deleted there, Hearts is previewed again.
        shop.onBackPressed();
        ViewGroup downloaded = tab(4);
        tap(row(downloaded, "Hearts").findViewById(R.id.txt_item_pack_delete));
        tap(row(downloaded, "Hearts"));
        View again = shop.findViewById(R.id.vpg_preview_img).findViewWithTag("preview0");
        assertEquals("Hearts", text(again.findViewById(R.id.txt_preview_sticker_title)));
        // The first click downloads Hearts again; once the label reads USE, the second click
        // returns it.
        again.findViewById(R.id.ll_full_screen_navigation_bar).performClick();
        assertTrue(MainLoop.await(() -> text(again.findViewById(R.id.txt_preview_download)).equals("USE"), 10000));
        again.findViewById(R.id.ll_full_screen_navigation_bar).performClick();
        // The flag is true because Hearts was fetched while the shop was open, unlike Stars, which
        // was already on disk.
        assertResult("Hearts", true);
    }

    @Test
    public void tappingADownloadedPackReturnsIt() {
        // No looper idle follows this click, so finishing and the result must already be set when
        // it returns.
        row(tab(0), "Stars").performClick();
        assertResult("Stars", false);
    }

    @Test
    public void backClosesAnOpenPreviewBeforeTheShop() {
        tap(row(tab(0), "Hearts"));
        // After idling, the first back removes the preview pager and keeps the shop open. Only the
        // second back finishes it, with RESULT_CANCELED.
        shop.onBackPressed();
        idle();
        assertNull(shop.findViewById(R.id.vpg_preview_img));
        assertFalse(shop.isFinishing());

        shop.onBackPressed();
        assertTrue(shop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(shop).getResultCode());
    }

    @Test
    public void inTheDownloadedTabUseReturnsThePackAndDeleteRemovesIt() throws Exception {
        ViewGroup downloaded = tab(4);
        // USE in the Downloaded tab returns Stars with the flag false and finishes the shop, so
        // openShop builds a fresh one for the delete half.
        tap(row(downloaded, "Stars").findViewById(R.id.txt_item_pack_action));
        assertResult("Stars", false);

        openShop();
        downloaded = tab(4);
        File stars = FileUtils.getDirectory(context, "/s/", "Stars");
        // The preview file sits beside the pack folder, at the folder path plus .dat, and the
        // delete must remove both.
        File preview = new File(stars.getPath() + ".dat");
        assertTrue(preview.createNewFile());
        tap(row(downloaded, "Stars").findViewById(R.id.txt_item_pack_delete));
        assertFalse(stars.exists() || preview.exists());
        assertEquals(Arrays.asList("Hearts GET", "Roses Watch video", "Stars GET"), rows(tab(0)));
    }

    private void assertResult(String sticker, boolean downloaded) {
        assertTrue(shop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
        Intent result = shadowOf(shop).getResultIntent();
        assertEquals(sticker, result.getStringExtra("is_use_sticker"));
        // The default passed is the opposite of the expected value, so a missing extra fails in
        // either case.
        assertEquals(downloaded, result.getBooleanExtra("is_download_completed", !downloaded));
    }

    private ViewGroup tabStrip() {
        return (ViewGroup) ((ViewGroup) shop.findViewById(R.id.stl_fragment_sticker_shop)).getChildAt(0);
    }

    /** Taps a tab and returns its list. */
    private ViewGroup tab(int index) {
        tap(tabStrip().getChildAt(index));
        ViewPager pager = shop.findViewById(R.id.vpg_fragment_sticker_shop);
        // The tap has been idled, so the page fragment's view exists, and this list inside it
        // holds the pack rows.
        return ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(index).getView().findViewById(R.id.rcv_fragment_sticker_frame_pager);
    }

    /** Each row as its title and action label. */
    private static List<String> rows(ViewGroup list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row.findViewById(R.id.txt_item_pack_title)) + " " + text(row.findViewById(R.id.txt_item_pack_action)));
        }
        return rows;
    }

    private static View row(ViewGroup list, String title) {
        int i = 0;
        while (!text(list.getChildAt(i).findViewById(R.id.txt_item_pack_title)).equals(title)) i++;
        return list.getChildAt(i);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void tap(View view) {
        view.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
