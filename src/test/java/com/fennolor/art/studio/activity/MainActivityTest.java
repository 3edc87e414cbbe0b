/*
 * Drives MainActivity under Robolectric with native graphics, against a catalogue JSON served from
 * a local PackServer in a temporary folder. Before each test, the catalogue is published at the
 * config URL and two packs are written to app storage as already present. StatusService is then
 * started so that AppData.stickerStore gets filled. Each test builds the screen through start,
 * clicks views and checks the intents, permission requests, dialogs and toasts that result. The
 * helpers pick and answerPermissions play the user's side of the picker and permission flows, and
 * assertEditor checks the extras handed to FrameEditorActivity.
 */
package com.fennolor.art.studio.activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.common.AppData;
import com.fennolor.art.studio.common.FileUtils;
import com.fennolor.art.studio.data.SelectedFrames;
import com.fennolor.art.studio.helper.FragmentHelper;
import com.fennolor.art.studio.host.Installer;
import com.fennolor.art.studio.host.MainLoop;
import com.fennolor.art.studio.host.MediaStoreProvider;
import com.fennolor.art.studio.host.PackServer;
import com.fennolor.art.studio.k.SignatureVerifier;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The main screen as the app starts it, over a catalogue from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    // Hearts and Golden are still to get; Stars and Silver were downloaded before.
    private static final String CONFIG = "[{\"common\": {\"sticker_type\": [\"Love\"], \"frame_type\": [\"Gold\"],"
            + " \"sticker\": [{\"name\": \"Hearts\", \"type\": \"Love\", \"is_new\": true, \"thumb\": 1},"
            + " {\"name\": \"Stars\", \"type\": \"Love\", \"is_new\": false, \"thumb\": 2}],"
            + " \"frame\": [{\"name\": \"Golden\", \"type\": \"Gold\", \"is_new\": false, \"thumb\": 1},"
            + " {\"name\": \"Silver\", \"type\": \"Gold\", \"is_new\": false, \"thumb\": 2}]}}]";

    // PackageManager's extras of a permission request and its answer.
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /**
     * Holds the server's files and the photo handed back by the picker; JUnit deletes it after
     * each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started in loadCatalogue and stopped in stopServer; the value its start returns becomes
     * FileNameUtils's base URL.
     */
    private PackServer server;
    /**
     * A 40x30 PNG returned by the picker in pick; its path must reach the editor as
     * selectedImagePath.
     */
    private File photo;

    @Before
    public void loadCatalogue() throws Exception {
        server = new PackServer(tmp.newFolder("server"));
        // The base URL is pointed at this server first, then the catalogue is put under whatever
        // config URL FileNameUtils gives for the app.
        FileNameUtils.setBaseUrl(server.start());
        server.put(FileNameUtils.getConfigUrl(app), CONFIG.getBytes());
        // Stars and Silver get two images each, in their sticker (/s/) and frame (/f/)
        // directories; Hearts and Golden get no files.
        image(new File(FileUtils.getDirectory(app, "/s/", "Stars"), "0.png"));
        image(new File(FileUtils.getDirectory(app, "/s/", "Stars"), "1.png"));
        image(new File(FileUtils.getDirectory(app, "/f/", "Silver"), "0.png"));
        image(new File(FileUtils.getDirectory(app, "/f/", "Silver"), "1.png"));
        // Starting the status service is what fills AppData.stickerStore; the assertion fails if
        // MainLoop.await gives up with the 10000 passed to it.
        Robolectric.buildService(StatusService.class).create().startCommand(0, 0);
        assertTrue(MainLoop.await(() -> AppData.stickerStore != null, 10000));
        // Reset after the service ran so no update dialog shows at start; the update test sets 1
        // or 2 itself.
        AppData.updateStatus = 0;
        photo = image(tmp.newFile("photo.png"));
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so later tests do not build URLs on this stopped server.
        FileNameUtils.setBaseUrl(null);
    }

    @Test
    public void listsShowBuiltInFramesAlwaysAndThePacksOnlyOnline() {
        MainActivity main = start(new Intent());
        // Favourites hold 3 built-in frames, while the sticker and frame lists hold the two packs
        // of each kind in CONFIG.
        assertEquals(3, count(main, R.id.rcv_main_favorite_list));
        assertEquals(2, count(main, R.id.rcv_main_sticker_list));
        assertEquals(2, count(main, R.id.rcv_main_frame_list));
        assertShown(main, true, R.id.txt_main_sticker_pack_title, R.id.txt_main_frame_title, R.id.txt_main_sponsored, R.id.fml_main_sponsored);
        assertShown(main, false, R.id.lav_main_no_internet_connect, R.id.txt_main_no_internet_connect);

        // With no active network, the built-in list still fills. Both pack lists and the sponsored
        // area are hidden, and the no-connection animation and text show instead.
        offline();
        main = start(new Intent());
        assertEquals(3, count(main, R.id.rcv_main_favorite_list));
        assertShown(main, false, R.id.rcv_main_sticker_list, R.id.rcv_main_frame_list, R.id.txt_main_sponsored, R.id.fml_main_sponsored);
        assertShown(main, true, R.id.lav_main_no_internet_connect, R.id.txt_main_no_internet_connect);
    }

    @Test
    public void eachChoiceGoesThroughThePickerToTheEditorWithItsExtras() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        MainActivity main = start(new Intent());
        // Every choice goes through pick before the editor starts. Favourite 1 gives type -1 with
        // sticker "Frames" at position 1. The second sticker pack, Stars, gives type -1. The
        // second frame pack, Silver, gives type 2 as the pack frame.
        item(main, R.id.rcv_main_favorite_list, 1).performClick();
        assertEditor(pick(main), -1, "Frames", 1, null, -1);
        item(main, R.id.rcv_main_sticker_list, 1).performClick();
        assertEditor(pick(main), -1, "Stars", -1, null, -1);
        item(main, R.id.rcv_main_frame_list, 1).performClick();
        assertEditor(pick(main), 2, null, -1, "Silver", -1);
        // The edit button gives type -2. A screen started with openButton true opens the picker by
        // itself and gives type -3.
        main.findViewById(R.id.ll_main_edit_button).performClick();
        assertEditor(pick(main), -2, null, -1, null, -1);
        assertEditor(pick(start(new Intent().putExtra("openButton", true))), -3, null, -1, null, -1);

        // SelectedFrames.items is global, so it is put back in finally even when an assertion
        // fails.
        List<SelectedFrames.Item> frameStickers = SelectedFrames.items;
        SelectedFrames.items = null;    // built-in frames with no sticker each: the frame itself
        try {
            item(main, R.id.rcv_main_favorite_list, 2).performClick();
            // With no items, favourite 2 yields type 0, _default_frame as the pack frame and frame
            // resource 2.
            assertEditor(pick(main), 0, null, -1, "_default_frame", 2);
        } finally {
            SelectedFrames.items = frameStickers;
        }
    }

    @Test
    public void storagePermissionIsAskedWithCode2AndTheRationaleAsksAgainOrCancels() {
        MainActivity main = start(new Intent());
        View edit = main.findViewById(R.id.ll_main_edit_button);
        // With a rationale due, clicking edit shows a dialog before anything else. Its negative
        // button leaves no permission asked and no picker open. Its positive button asks for write
        // storage alone, under request code 2.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        edit.performClick();
        answer(BUTTON_NEGATIVE);
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertFalse(pickerOpen(main));
        edit.performClick();
        answer(BUTTON_POSITIVE);
        PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);

        // A denial leaves the picker closed.
        answerPermissions(main, false);
        assertFalse(pickerOpen(main));

        // With no rationale due, the click asks at once with a new request. Granting that request
        // opens the picker chooser.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false);
        edit.performClick();
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
        answerPermissions(main, true);
        assertTrue(pickerOpen(main));
    }

    @Test
    public void cameraAsksWithCode3ThenCapturesTo54AndTheTakenPhotoOpensTheEditor() throws Exception {
        MainActivity main = start(new Intent());
        main.findViewById(R.id.imb_main_camera_editor).performClick();
        PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(3, asked.requestCode);
        // Write storage and camera are asked together in one request.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, CAMERA}, asked.requestedPermissions);
        answerPermissions(main, true);

        // Once granted, the capture intent is started for result with code 54, carrying an
        // EXTRA_OUTPUT uri for the photo.
        IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(54, capture.requestCode);
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);    // nothing taken
        // With the output still empty, no editor is started after the OK result, so the capture
        // intent is still the latest started activity.
        assertSame(capture.intent, shadowOf(main).peekNextStartedActivity());

        // Writing a JPEG to the output uri makes the second OK result count as a taken photo. The
        // editor then gets pic.jpg under external storage and frame type -1.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = main.getContentResolver().openOutputStream(output)) {
            bitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(new File(Environment.getExternalStorageDirectory(), "pic.jpg").getPath(), editor.getStringExtra("selectedImagePath"));
        assertEquals(-1, editor.getIntExtra("selectedFrameType", 0));
    }

    @Test
    public void aPackToGetOpensItsPreviewWhereUseSelectsIt() throws Exception {
        // The Golden pack is served with the signature digest SignatureVerifier reports for the
        // app, once the signing certificate is installed.
        Installer.installSigningCertificate(app);
        File pack = tmp.newFolder("Golden");
        image(new File(pack, "0.png"));
        server.putPack(FileNameUtils.getFrameUrl(app, "Golden"), pack, SignatureVerifier.getInstance().getSignatureDigest(app));
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The controller is kept so this same screen can be recreated at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle();

        // Golden is the frame pack without local files. Clicking it opens the thumbnail fragment,
        // whose first page carries the tag preview0.
        item(main, R.id.rcv_main_frame_list, 0).performClick();
        idle();
        View page = FragmentHelper.getThumbnailFragment(main).getView().findViewWithTag("preview0");
        TextView label = page.findViewById(R.id.txt_preview_download);
        // The first click on the bar starts the download, and the label turns to USE within the
        // await. A second click selects the pack, which reaches the editor through the picker as
        // type 2 with Golden.
        page.findViewById(R.id.ll_full_screen_navigation_bar).performClick();
        assertTrue(MainLoop.await(() -> label.getText().toString().equals("USE"), 10000));
        page.findViewById(R.id.ll_full_screen_navigation_bar).performClick();
        assertEditor(pick(main), 2, null, -1, "Golden", -1);

        // The shop previews stickers; the main screen, made again, still previews its frame.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, new Intent().putExtra("is_frame_shop", false)).setup().get();
        ((RecyclerView) shop.findViewById(R.id.rcv_fragment_sticker_frame_pager)).getChildAt(0).performClick();
        idle();
        // After recreation, the rebuilt preview page must still show Golden and not the sticker
        // opened in the shop.
        main = controller.recreate().get();
        idle();
        page = FragmentHelper.getThumbnailFragment(main).getView().findViewWithTag("preview0");
        assertEquals("Golden", ((TextView) page.findViewById(R.id.txt_preview_sticker_title)).getText().toString());
    }

    @Test
    public void theShopsChoiceComesBackAsAStickerOrAFrame() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        MainActivity main = start(new Intent());
        // The shop button opens the sticker shop for a result. An is_use_sticker name coming back
        // is sent to the picker as a sticker of type -1.
        main.findViewById(R.id.rlt_main_btn_shop).performClick();
        IntentForResult shop = shadowOf(main).getNextStartedActivityForResult();
        assertFalse(shop.intent.getBooleanExtra("is_frame_shop", true));
        shadowOf(main).receiveResult(shop.intent, Activity.RESULT_OK, new Intent().putExtra("is_use_sticker", "Stars"));
        assertEditor(pick(main), -1, "Stars", -1, null, -1);

        // The action text of a frame pack item opens the frame shop. Its returned name is used as
        // a pack frame of type 2.
        item(main, R.id.rcv_main_frame_list, 0).findViewById(R.id.txt_item_pack_action).performClick();
        shop = shadowOf(main).getNextStartedActivityForResult();
        assertTrue(shop.intent.getBooleanExtra("is_frame_shop", false));
        shadowOf(main).receiveResult(shop.intent, Activity.RESULT_OK, new Intent().putExtra("is_use_sticker", "Silver"));
        assertEditor(pick(main), 2, null, -1, "Silver", -1);
    }

    @Test
    public void theShopWaitsForTheCatalogueAndNeedsTheNetwork() {
        // A null store means the catalogue is not loaded, so the shop button only toasts
        // wait_for_data.
        AppData.stickerStore = null;
        MainActivity main = start(new Intent());
        main.findViewById(R.id.rlt_main_btn_shop).performClick();
        assertEquals(main.getString(R.string.wait_for_data), ShadowToast.getTextOfLatestToast());
        // Offline, the toast is connection_error even though the store is still null, so the
        // network is checked first; neither click starts an activity.
        offline();
        main.findViewById(R.id.rlt_main_btn_shop).performClick();
        assertEquals(main.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void statusOneOffersTheUpdateOnceAndStatusTwoSendsToTheStoreAndFinishes() {
        // Status 1 shows an update dialog at start. After it is declined, a second start shows no
        // new one, so the latest dialog is the same object.
        AppData.updateStatus = 1;
        start(new Intent());
        AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(optional.isShowing());
        answer(BUTTON_NEGATIVE);
        start(new Intent());
        assertSame(optional, ShadowAlertDialog.getLatestAlertDialog());

        // Status 2 shows a dialog that cannot be cancelled and whose negative button is gone. Its
        // positive button opens the market page for this package and finishes the screen.
        AppData.updateStatus = 2;
        MainActivity main = start(new Intent());
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(View.GONE, forced.getButton(BUTTON_NEGATIVE).getVisibility());
        answer(BUTTON_POSITIVE);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateOpensTheMarketOrElseTheWebPage() {
        MainActivity main = start(new Intent());
        // With checkActivities on, startActivity fails for intents no activity resolves, so only
        // registered URLs can open.
        shadowOf(app).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        // While only the web URL resolves, rate falls back to it. Once the market URL also
        // resolves, rate opens the market URL.
        resolvable(web);
        main.findViewById(R.id.rlt_main_btn_rate).performClick();
        assertEquals(web, shadowOf(main).getNextStartedActivity().getDataString());
        resolvable("market://details?id=" + app.getPackageName());
        main.findViewById(R.id.rlt_main_btn_rate).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backClosesThePreviewThenTheCollectionThenLeavesOnASecondPressWithin2s() {
        // Registered under the media authority so the collection has a provider to query.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        MainActivity main = start(new Intent());
        // The collection opens the gallery fragment, and a sticker pack then opens the preview
        // over it. Back closes the preview first, then the gallery.
        main.findViewById(R.id.imv_main_btn_collection).performClick();
        item(main, R.id.rcv_main_sticker_list, 0).performClick();
        idle();
        main.onBackPressed();
        idle();
        assertNull(FragmentHelper.getThumbnailFragment(main));
        assertNotNull(FragmentHelper.findGalleryFragment(main));
        main.onBackPressed();
        idle();
        assertNull(FragmentHelper.findGalleryFragment(main));

        // At the top level, the first back only toasts. After 2000 ms have passed, the next back
        // counts as a new first press, so only the third press finishes.
        main.onBackPressed();
        assertEquals(main.getString(R.string.save_image_lib_press_back), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Runs the full lifecycle, then drains the main looper so posted work is done before any
     * assertion.
     */
    private MainActivity start(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    /** Checks the picker the app opened, picks the photo there and returns the editor's intent. */
    private Intent pick(MainActivity main) {
        // getNextStartedActivityForResult consumes the chooser, so each call handles one pick. The
        // chooser must wrap an image GET_CONTENT in EXTRA_INTENT.
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        Intent get = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.getPath(), editor.getStringExtra("selectedImagePath"));
        return editor;
    }

    /** The user answers the permission request the screen made last. */
    private void answerPermissions(MainActivity main, boolean grant) {
        // The request appears as a started activity and peeking leaves it in place. Grants are
        // applied before the result so the screen's callback sees them, and the result carries one
        // code per requested name.
        Intent request = shadowOf(main).peekNextStartedActivity();
        String[] names = request.getStringArrayExtra(PERMISSION_NAMES);
        if (grant) shadowOf(app).grantPermissions(names);
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results));
    }

    /**
     * True when the latest started activity is a chooser, which is how the screen opens the
     * picker.
     */
    private static boolean pickerOpen(MainActivity main) {
        Intent last = shadowOf(main).peekNextStartedActivity();
        return last != null && Intent.ACTION_CHOOSER.equals(last.getAction());
    }

    /**
     * A missing frame type reads as 9, so it cannot match an expected value, and missing positions
     * and resources read as -1. MAX_SIZE must lie in 1..1500.
     */
    private static void assertEditor(Intent editor, int type, String sticker, int stickerPos, String packFrame, int frameRes) {
        assertEquals(type, editor.getIntExtra("selectedFrameType", 9));
        assertEquals(sticker, editor.getStringExtra("selectedSticker"));
        assertEquals(stickerPos, editor.getIntExtra("selectedStickerPos", -1));
        assertEquals(packFrame, editor.getStringExtra("selectedPackFrame"));
        assertEquals(frameRes, editor.getIntExtra("selectedFrameRes", -1));
        int maxSize = editor.getIntExtra("MAX_SIZE", 0);
        assertTrue(maxSize > 0 && maxSize <= 1500);
    }

    /**
     * Reads a laid-out child, so the position counts only the items the list has drawn.
     */
    private static View item(MainActivity main, int listId, int position) {
        return ((ViewGroup) main.findViewById(listId)).getChildAt(position);
    }

    /**
     * Clicks a button of the newest dialog, then idles so the work its handler posts runs.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /**
     * Counts the adapter's items, whether drawn or not.
     */
    private static int count(MainActivity main, int listId) {
        return ((RecyclerView) main.findViewById(listId)).getAdapter().getItemCount();
    }

    private static void assertShown(MainActivity main, boolean shown, int... ids) {
        for (int id : ids) assertEquals(shown, main.findViewById(id).getVisibility() == View.VISIBLE);
    }

    private void offline() {
        // A null active network is what the screen reads as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Registers an activity for a VIEW of this URL, so checkActivities lets it start.
     */
    private void resolvable(String url) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    /**
     * A 40x30 ARGB bitmap filled with one solid colour.
     */
    private static Bitmap bitmap() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG into the file and returns it; the file's folder must already
     * exist.
     */
    private static File image(File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
