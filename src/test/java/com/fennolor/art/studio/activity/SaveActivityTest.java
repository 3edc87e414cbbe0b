/*
 * Drives SaveActivity under Robolectric over a 60x40 JPEG, written to external storage under the
 * app's directory string and started with the editor's extras. The tests check the displayed
 * image, the share intents with their content URIs and read grants, and the toast each button
 * gives when its app is missing. They also check the return to MainActivity, and the freestyle and
 * gallery fragments closing on back. The media provider is registered first, and premium state is
 * cleared after each test.
 */
package com.fennolor.art.studio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.common.FileUtils;
import com.fennolor.art.studio.common.PremiumChecker;
import com.fennolor.art.studio.helper.FragmentHelper;
import com.fennolor.art.studio.host.MediaStoreProvider;
import com.fennolor.art.studio.model.ImageItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The save screen as FrameEditorActivity.openSaveActivity starts it, over a JPEG saved as the editor saves it. */
@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {

    /**
     * The JPEG every test starts from; share intents must point at its content uri.
     */
    private File saved;
    private SaveActivity save;

    @Before
    public void setUp() throws Exception {
        // Registered before any screen starts, so the gallery has a provider that can list the
        // saved image.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        String dir = RuntimeEnvironment.getApplication().getString(R.string.directory);
        // The path is external storage plus the directory string, which is also passed as the
        // folder extra.
        saved = new File(Environment.getExternalStorageDirectory() + dir + "1700000000000.jpg");
        saved.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        save = start(new Intent().putExtra("imagePath", saved.getPath()).putExtra("folder", dir)
                .putExtra("twitter_message", "#tag ").putExtra("should_show_ads", true).putExtra("show_inter_ad", true));
    }

    @After
    public void unpaid() {
        // Premium is global state, so it is reset to keep a premium test from leaking into the
        // next.
        PremiumChecker.setPremium(false);
    }

    @Test
    public void showsSavedImageOrLauncherIconAndFinishesWithoutPath() {
        // Width 60 means the saved file itself is shown. With no extras a drawable is still shown,
        // and a folder without a path finishes the screen.
        assertEquals(60, shown(save).getWidth());
        assertNotNull(shown(start(new Intent())));
        assertTrue(start(new Intent().putExtra("folder", "/x/")).isFinishing());
    }

    @Test
    public void shareButtonsSendContentUriWithReadGrantToTheirApp() throws Exception {
        // Each row pairs a share button with the package its intent must target. The last row
        // sends with no package, so any app taking image shares receives it.
        Object[][] buttons = {{R.id.share_image_whatsapp, "com.whatsapp"}, {R.id.share_image_instagram, "com.instagram.android"},
                {R.id.share_image_facebook, "com.facebook.katana"}, {R.id.share_image_twitter, "com.twitter.android"},
                {R.id.share_image_more, null}};
        // With checkActivities on, a share starts only once its target app has been installed just
        // before the click.
        shadowOf(save.getApplication()).checkActivities(true);
        for (Object[] button : buttons) {
            install(button[1] == null ? "com.example.mail" : (String) button[1]);
            save.findViewById((Integer) button[0]).performClick();
            ShadowActivity.IntentForResult started = shadowOf(save).getNextStartedActivityForResult();
            Intent sent = started.intent;
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(button[1], sent.getPackage());
            assertEquals(FileUtils.getFileUri(save, saved, false), sent.getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // share_image_instagram starts for a result with the screen's instagramRequestCode,
            // and that result is delivered before the next button is tried.
            if ((Integer) button[0] == R.id.share_image_instagram) {
                assertEquals(save.instagramRequestCode, started.requestCode);
                shadowOf(save).receiveResult(sent, Activity.RESULT_OK, null);
            }
        }
        // A premium user's WhatsApp share goes at once, without the interstitial.
        PremiumChecker.setPremium(true);
        save.findViewById(R.id.share_image_whatsapp).performClick();
        assertEquals("com.whatsapp", shadowOf(save).getNextStartedActivityForResult().intent.getPackage());
    }

    @Test
    public void missingAppShowsItsToast() {
        // No target apps are installed, so each button starts nothing and shows its own toast.
        shadowOf(save.getApplication()).checkActivities(true);
        int[][] buttons = {{R.id.share_image_whatsapp, R.string.no_whatsapp_app},
                {R.id.share_image_instagram, R.string.no_instagram_app_install}, {R.id.share_image_facebook, R.string.no_face_app},
                {R.id.share_image_twitter, R.string.save_image_no_twitter_app}, {R.id.share_image_more, R.string.no_email_intent}};
        for (int[] button : buttons) {
            save.findViewById(button[0]).performClick();
            assertNull(shadowOf(save).getNextStartedActivity());
            assertEquals(save.getString(button[1]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void homeAndEditMoreReopenMainOnTopAndBackCloses() {
        // Home acts on the set-up screen and edit-more on a fresh one, since home finished the
        // first. Both reopen MainActivity with CLEAR_TOP, and only edit-more sets openButton.
        for (int id : new int[]{R.id.menu_home, R.id.imb_save_edit_more}) {
            SaveActivity screen = id == R.id.menu_home ? save : start(save.getIntent());
            screen.findViewById(id).performClick();
            assertTrue(screen.isFinishing());
            Intent main = shadowOf(screen).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertEquals(id == R.id.imb_save_edit_more, main.getBooleanExtra("openButton", false));
        }
        SaveActivity screen = start(save.getIntent());
        screen.findViewById(R.id.menu_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void freestylePreviewsSavedImageGalleryListsItAndBackClosesEachInTurn() {
        // Freestyle opens a fullscreen fragment whose data list starts with the saved image, and
        // back removes it.
        save.findViewById(R.id.btn_freestyle).performClick();
        idle();
        List<ImageItem> shown = FragmentHelper.findFullscreenFragment(save).getArguments().getParcelableArrayList("data");
        assertEquals(saved.getPath(), shown.get(0).getPath());
        save.onBackPressed();
        idle();
        assertNull(FragmentHelper.findFullscreenFragment(save));

        // Idling lets the gallery's list lay out before its children are counted.
        save.findViewById(R.id.imb_save_gallery).performClick();
        idle();
        // The saved image is the only one on the device: the grid shows one cell.
        assertEquals(1, ((RecyclerView) FragmentHelper.findGalleryFragment(save).getView().findViewById(R.id.rcv_collection)).getChildCount());
        // Each back removes the top fragment; only with none left does back finish the screen.
        save.onBackPressed();
        idle();
        assertNull(FragmentHelper.findGalleryFragment(save));
        assertFalse(save.isFinishing());
        save.onBackPressed();
        assertTrue(save.isFinishing());
    }

    /**
     * Runs the full lifecycle without draining the looper; tests idle themselves where fragments
     * are involved.
     */
    private static SaveActivity start(Intent intent) {
        return Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
    }

    /**
     * Returns the bitmap held by the save image view, which must be a BitmapDrawable or the cast
     * fails.
     */
    private static Bitmap shown(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imvSaveImage)).getDrawable()).getBitmap();
    }

    /** Makes an app present: its package with an activity that takes image shares. */
    private void install(String pkg) throws Exception {
        ComponentName share = new ComponentName(pkg, pkg + ".Share");
        shadowOf(save.getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(save.getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
