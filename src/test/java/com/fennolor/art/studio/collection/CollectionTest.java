/*
 * Opens the gallery in a bare FragmentActivity over a media store provider that keeps each cursor
 * it returns, with three image files in two folders. It then checks the grid order, the fullscreen
 * pager, the back order, delete and share. Store.cursors is static, so setUp clears it. The
 * provider is registered under the authority "media" before the activity starts, so the gallery's
 * queries reach it. After opening or closing, the main looper is idled so fragment transactions
 * have run before anything is looked up.
 */
package com.fennolor.art.studio.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.common.FileUtils;
import com.fennolor.art.studio.helper.FragmentHelper;
import com.fennolor.art.studio.host.MediaStoreProvider;
import com.fennolor.art.studio.model.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    private FragmentActivity activity;
    private File newest, older;
    private CollectionFragment gallery;
    private RecyclerView grid;

    /** Three saved images: two in the app's folder, one (in between by date) in another folder holding it. */
    @Before
    public void setUp() throws IOException {
        Store.cursors.clear();
        Robolectric.buildContentProvider(Store.class).create("media");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(View.generateViewId());
        activity.setContentView(root);
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The directory string is used as a path segment: older and newest share storage plus dir,
        // while other.jpg sits under storage plus /Pictures plus dir.
        String dir = activity.getString(R.string.directory);
        older = image(storage + dir + "older.jpg", 1000);
        image(storage + "/Pictures" + dir + "other.jpg", 2000);
        newest = image(storage + dir + "newest.jpg", 3000);

        FragmentHelper.showGallery(activity, root.getId(), null, false);
        idle();
        gallery = FragmentHelper.findGalleryFragment(activity);
        grid = gallery.getView().findViewById(R.id.rcv_collection);
    }

    @Test
    public void gridListsNewestFolderNewestFirstTapOpensPagerThereAndBackReturns() {
        // The first album is the app folder, which holds newest at 3000 s and older at 1000 s,
        // listed newest first. other.jpg at 2000 s is in a separate album and is not in this grid.
        List<ImageItem> listed = gallery.albums.get(0).getImages();
        assertEquals(2, grid.getChildCount());
        assertEquals(newest.getPath(), listed.get(0).getPath());
        assertEquals(older.getPath(), listed.get(1).getPath());

        // Position 1 is older, so the pager opens on page 1, and the data argument holds that same
        // image at that index.
        FullscreenPreviewFragment preview = open(1);
        ViewPager pager = preview.getView().findViewById(R.id.vpg_fullscreen_img);
        assertEquals(1, pager.getCurrentItem());
        List<ImageItem> shown = preview.getArguments().getParcelableArrayList("data");
        assertEquals(older.getPath(), shown.get(pager.getCurrentItem()).getPath());

        // Back (what the main screen's back press calls) closes the preview first, then the grid.
        assertTrue(gallery.isShowing());
        gallery.close();
        idle();
        assertNull(FragmentHelper.findFullscreenFragment(activity));
        assertTrue(gallery.isShowing());
        assertEquals(2, grid.getChildCount());
        gallery.close();
        idle();
        assertNull(FragmentHelper.findGalleryFragment(activity));
        // Every cursor the provider handed out, including those from rows(), must be closed once
        // the gallery is gone.
        for (Cursor cursor : Store.cursors) assertTrue(cursor.isClosed());
    }

    @Test
    public void deleteAfterConfirmingRemovesRowAndPageAndShareSendsContentUri() {
        FullscreenPreviewFragment preview = open(0);
        ViewPager pager = preview.getView().findViewById(R.id.vpg_fullscreen_img);

        // Delete only raises the confirmation dialog; the page and the media row stay until the
        // positive button is clicked.
        currentPage(pager).findViewById(R.id.btn_fullscreen_delete).performClick();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, rows(newest));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, rows(newest));
        assertEquals(1, pager.getAdapter().getCount());
        // One adapter page and one child view remain, so the page on screen is older's.
        assertEquals(1, pager.getChildCount());

        currentPage(pager).findViewById(R.id.btn_fullscreen_share).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // Share sends the file URI of older, built with false, since older is the image left after
        // newest was deleted.
        assertEquals(FileUtils.getFileUri(activity, older, false), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The media store, keeping each cursor it hands out. */
    public static class Store extends MediaStoreProvider {
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            // Each cursor is recorded before it is returned, so a test can later check that all of
            // them were closed.
            cursors.add(cursor);
            return cursor;
        }
    }

    private FullscreenPreviewFragment open(int position) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only laid-out children are searched, and the one whose adapter position matches is
            // clicked.
            if (grid.getChildAdapterPosition(grid.getChildAt(i)) == position) grid.getChildAt(i).performClick();
        }
        idle();
        return FragmentHelper.findFullscreenFragment(activity);
    }

    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the pager's scroll offset is the one on screen.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    private int rows(File file) {
        // Counts rows whose _data column equals the path. The try block closes the cursor, which
        // Store has also recorded.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, "_data=?", new String[]{file.getPath()}, null)) {
            return cursor.getCount();
        }
    }

    private static File image(String path, long modifiedSeconds) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // setLastModified takes milliseconds, so 3000 seconds becomes 3,000,000.
        file.setLastModified(modifiedSeconds * 1000);
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
