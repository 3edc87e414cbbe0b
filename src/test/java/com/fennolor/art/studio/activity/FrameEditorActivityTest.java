/*
 * Drives FrameEditorActivity end to end under Robolectric with native drawing. Each test first
 * writes a 200x150 two-colour photo to external storage. open() builds the editor's launch intent
 * from key/value extras and sets the activity up, and the click, tap, touch and slide helpers act
 * on real views. After each action the main looper is run to idle, so posted work has landed
 * before any assertion. Downloaded frame and sticker packs are faked as files in
 * FileUtils.getDirectory folders, and the shop and permission flows are answered through
 * Robolectric shadows. AppData.stickerStore is static and is cleared after every test.
 */
package com.fennolor.art.studio.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.common.AppData;
import com.fennolor.art.studio.common.AppUtils;
import com.fennolor.art.studio.common.FileUtils;
import com.fennolor.art.studio.crop.CropFragment;
import com.fennolor.art.studio.data.SelectedFrames;
import com.fennolor.art.studio.decorate.EditableTextView;
import com.fennolor.art.studio.decorate.StickerHost;
import com.fennolor.art.studio.host.MainLoop;
import com.fennolor.art.studio.l.StickerPack;
import com.fennolor.art.studio.l.StickerView;
import com.fennolor.art.studio.model.FileNameUtils;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The editor as the main screen starts it, on a real photo file, driven by clicks and touches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditorActivityTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Shifting 1 by ACTION_POINTER_INDEX_SHIFT (8) puts pointer index 1 into the action word, so
     * ACTION_POINTER_DOWN | SECOND (5 | 0x100) reports the second finger going down.
     */
    private static final int SECOND = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    private final Context context = RuntimeEnvironment.getApplication();
    private File photo;
    /**
     * Kept so a test can call recreate() on the same activity; open() replaces it, together with
     * editor, each time it is called.
     */
    private ActivityController<FrameEditorActivity> controller;
    private FrameEditorActivity editor;

    @Before
    public void writePhoto() throws Exception {
        // 200x150: red on the left half, green on the right.
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        // Columns 0 to 99 stay red and columns 100 to 199 turn green; the crop and blur tests rely
        // on that boundary at x = 100.
        new Canvas(bitmap).drawRect(100, 0, 200, 150, green);
        // Its path is passed as selectedImagePath by open().
        photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        write(photo, bitmap);
    }

    @After
    public void clearCatalogue() {
        // The shop test sets this static catalogue; clearing it keeps that state from reaching
        // later tests, which expect no catalogue.
        AppData.stickerStore = null;
    }

    @Test
    public void anUnreadablePhotoShowsTheLoadingErrorAndFinishes() {
        // With the file gone the editor has no image to decode; the activity is already finishing
        // by the time setup() returns.
        photo.delete();
        open("selectedFrameType", -1);
        assertTrue(editor.isFinishing());
        assertEquals(context.getString(R.string.save_image_lib_loading_error_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensOnTheBuiltInFrameOrPanelTheMainScreenChose() {
        // Type 0 with selectedFrameRes 2 selects built-in index 2, which is frame_03; the ResN
        // index maps to frame_0(N+1).
        open("selectedFrameType", 0, "selectedPackFrame", "_default_frame", "selectedFrameRes", 2);
        assertFrame(2, decode(R.drawable.frame_03));
        assertEquals(1, editor.panelFlipper.getDisplayedChild());
        // Type -1 falls back to the first built-in frame, frame_01.
        open("selectedFrameType", -1);
        assertFrame(0, decode(R.drawable.frame_01));
        // Type -2 opens with no frame at all and on panel 7, not panel 1.
        open("selectedFrameType", -2);
        assertEquals(-1, editor.selectedFrame);
        assertEquals(7, editor.panelFlipper.getDisplayedChild());
        // The "none" tab, chosen by its name, clears the frame.
        open("selectedFrameType", 2, "selectedPackFrame", "_none_frame");
        assertEquals(-1, editor.selectedFrame);
        // Even with a built-in frame index given, the "_none_frame" name wins and no frame is
        // selected.
        open("selectedFrameType", 0, "selectedPackFrame", "_none_frame", "selectedFrameRes", 1);
        assertEquals(-1, editor.selectedFrame);
    }

    @Test
    public void aDownloadedPackOpensOnItsFirstFrameAndTheTabsChangeOrClearTheFrame() throws Exception {
        // framePack writes 0.png and 1.png into the Golden folder, while the junk folder holds
        // only text files and must be gone once the editor has opened.
        File pack = framePack("Golden");
        File junk = files(FileUtils.getDirectory(context, "/f/", "junk"), "a.txt", "b.txt");
        open("selectedFrameType", 2, "selectedPackFrame", "Golden", "selectedFrameRes", -1);
        // A pack name with selectedFrameRes -1 opens on the pack's first image, 0.png.
        assertFrame(0, BitmapFactory.decodeFile(new File(pack, "0.png").getPath()));
        assertFalse(junk.exists());

        click(R.id.hide_color_container);
        RecyclerView tabs = editor.findViewById(R.id.recyclerView_pattern);
        assertEquals(3, tabs.getChildCount());                      // none, Golden, built-in
        // Only the downloaded pack's tab shows a title; the "none" and built-in tabs show an
        // image.
        assertCellsShow(tabs, "Golden");
        // Tab 2 is the built-in set. Its frame cells all show images, and cell 1 is frame_02.
        tap(tabs.getChildAt(2));
        RecyclerView frames = editor.findViewById(R.id.recyclerView_color);
        assertCellsShow(frames);
        tap(frames.getChildAt(1));
        assertFrame(1, decode(R.drawable.frame_02));
        // Maps the photo's centre through the image matrix; after the frame changes it must sit on
        // the frame window's centre within half a pixel.
        float[] centre = {editor.sourceBitmap.getWidth() / 2f, editor.sourceBitmap.getHeight() / 2f};
        editor.imageMatrix.mapPoints(centre);
        RectF window = editor.editorView.frameRect;
        assertArrayEquals(new float[]{window.centerX(), window.centerY()}, centre, 0.5f);
        click(R.id.hide_color_container);
        // The tab list is opened again first; tab 0, "none", then clears the frame.
        tap(tabs.getChildAt(0));
        assertEquals(-1, editor.selectedFrame);
    }

    @Test
    public void aChosenStickerOpensItsTabWithItsItemAddedAndTheDefaultOverlayTheOverlayPanel() throws Exception {
        File s = FileUtils.getDirectory(context, "/s/", "");
        // Folder names keep spaces as %20 and the tab title shows them decoded ("Summer Hats").
        // Single, with one image, stays on disk yet gets no tab below. Broken, which holds no
        // images, and the stray Broken.dat are both deleted on open.
        files(new File(s, "Summer%20Hats"), "1.png", "2.png");
        File single = files(new File(s, "Single"), "1.png");
        File broken = files(new File(s, "Broken"), "a.txt", "b.txt");
        File brokenDat = new File(s, "Broken.dat");
        assertTrue(brokenDat.createNewFile());
        // The sticker category is named by its display string. Position 2 adds sticker_hat_003 on
        // panel 3; the position is zero-based against the 001-based resource names.
        open("selectedSticker", context.getString(R.string.sticker_navigation_name_list_hat), "selectedStickerPos", 2, "selectedFrameType", -1);
        assertEquals(3, editor.panelFlipper.getDisplayedChild());
        ViewPager pager = editor.findViewById(R.id.vpg_fragment_sticker_frame);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.add(pager.getAdapter().getPageTitle(i).toString());
        assertEquals(Arrays.asList("Summer Hats", SelectedFrames.getFrameCategories(context)[0].title,
                "Cat", "Dog", "Flowers", "Glasses", "Hair", "Hats"), titles);
        // Hats is the eighth title in the list above, hence page 7.
        assertEquals(7, pager.getCurrentItem());
        assertTrue(single.exists());
        assertFalse(broken.exists() || brokenDat.exists());
        assertEquals(R.drawable.sticker_hat_003, ((StickerView) editor.stickerContainer.getChildAt(0)).getStickerData().getStickerId());
        pager.setCurrentItem(0);                                     // away and back: nothing more is added
        pager.setCurrentItem(7);
        assertEquals(1, editor.stickerContainer.getChildCount());
        assertEquals(-1, editor.selectedFrame);
        // A pack is downloaded and the one before the shown tab deleted: the shown tab stays.
        files(new File(s, "Autumn"), "1.png", "2.png");
        // Simulates the shop coming back after a download, so the tab list is rebuilt with Autumn
        // in it.
        stickerShopReturns();
        pager.setCurrentItem(1);
        String shown = pager.getAdapter().getPageTitle(1).toString();
        // The title's spaces are turned back into %20 to find the folder on disk, then that pack
        // is deleted while tab 1 is shown.
        FileUtils.deleteRecursive(new File(s, pager.getAdapter().getPageTitle(0).toString().replace(" ", "%20")).getPath());
        stickerShopReturns();
        // Tab indices shift after the deletion, so the check compares titles rather than
        // positions.
        assertEquals(shown, pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());

        // "_default_overlay" at position 1 opens panel 0 and blends overlay_02 over the whole
        // photo at full alpha, compared pixel for pixel.
        open("selectedSticker", "_default_overlay", "selectedStickerPos", 1, "selectedFrameType", -1);
        assertEquals(0, editor.panelFlipper.getDisplayedChild());
        assertTrue(editor.filteredBitmap.sameAs(overlaid(R.drawable.overlay_02, 255)));
    }

    @Test
    @Config(qualifiers = "w60dp")
    public void aWindowNarrowerThanOneStickerShowsTheStickersInOneColumn() {
        // The qualifier forces a 60dp window; the check is only that the sticker grid still lays
        // out at least one cell.
        open("selectedSticker", context.getString(R.string.sticker_navigation_name_list_hat), "selectedFrameType", -1);
        RecyclerView grid = editor.findViewById(R.id.rcv_fragment_sticker_frame_pager);
        assertTrue(grid.getChildCount() > 0);
    }

    @Test
    public void dragPinchAndTurnMoveScaleAndRotateThePhotoInTheFrame() {
        open("selectedFrameType", -1);
        click(R.id.button_pip);                                      // closes the panel
        RectF frame = editor.editorView.frameRect;
        float x = frame.centerX(), y = frame.centerY();
        // Copied so that later changes to editor.imageMatrix leave this baseline alone.
        Matrix start = new Matrix(editor.imageMatrix);

        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 20, y + 30);
        touch(MotionEvent.ACTION_UP, x + 20, y + 30);
        // A one-finger drag of (20, 30) must add exactly that translation to the matrix and
        // nothing else.
        Matrix moved = new Matrix(start);
        moved.postTranslate(20, 30);
        assertMatrix(moved, editor.imageMatrix);

        // Two fingers 200 px apart turn 30 degrees, then to 88: near a right angle it snaps, with guides.
        touch(MotionEvent.ACTION_DOWN, x - 100, y);
        touch(MotionEvent.ACTION_POINTER_DOWN | SECOND, x - 100, y, x + 100, y);
        turn(x, y, 30);
        // 30 degrees is far from a right angle, so it is applied as given (within half a degree)
        // and no guides appear.
        assertEquals(30, degrees(editor.imageMatrix), 0.5);
        assertFalse(editor.editorView.showGuides);
        turn(x, y, 88);
        assertEquals(90, degrees(editor.imageMatrix), 0.01);
        assertTrue(editor.editorView.showGuides);
        // The snap works both ways: -88 becomes exactly -90.
        turn(x, y, -88);
        assertEquals(-90, degrees(editor.imageMatrix), 0.01);
        touch(MotionEvent.ACTION_POINTER_UP | SECOND, x - 100, y, x + 100, y);
        touch(MotionEvent.ACTION_UP, x - 100, y);

        // Once a pinch is under way, spreading the fingers from 260 to 390 px scales the photo by 1.5.
        touch(MotionEvent.ACTION_DOWN, x - 60, y - 80);
        // Each move places the fingers at (±0.6d, ±0.8d) from the centre, an offset of length d,
        // so they are 2d apart. That is 260 px at d = 130 and 390 px at d = 195, with the
        // direction unchanged, so only the scale moves.
        touch(MotionEvent.ACTION_POINTER_DOWN | SECOND, x - 60, y - 80, x + 60, y + 80);
        double scale = 0;
        for (int d = 100; d <= 195; d += 5) {
            touch(MotionEvent.ACTION_MOVE, x - 0.6f * d, y - 0.8f * d, x + 0.6f * d, y + 0.8f * d);
            // mapRadius(1) gives the matrix's scale factor. It is read at d = 130, so the ratio
            // covers only the stretch from 260 to 390 px.
            if (d == 130) scale = editor.imageMatrix.mapRadius(1);
        }
        assertEquals(1.5, editor.imageMatrix.mapRadius(1) / scale, 0.01);
    }

    @Test
    public void toolsRotateFlipAndResetThePhoto() {
        open("selectedFrameType", -1);
        click(R.id.button_pip_layout);
        Matrix start = new Matrix(editor.imageMatrix);
        // The photo's centre in bitmap coordinates, mapped to the screen. Each tool is expected to
        // turn or flip the photo about this point.
        float[] c = {100, 75};
        start.mapPoints(c);
        Matrix expected = new Matrix(start);
        int[] buttons = {R.id.button_straighten_rotate_right, R.id.button_straighten_rotate_left,
                R.id.button_straighten_flip_horizontal, R.id.button_straighten_flip_vertical};
        // The expected matrix builds up: +90, then -90 back to the start angle, then a horizontal
        // flip (-1, 1), then a vertical flip (1, -1), each checked after its own click.
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            if (i < 2) expected.postRotate(i == 0 ? 90 : -90, c[0], c[1]);
            else expected.postScale(i == 2 ? -1 : 1, i == 2 ? 1 : -1, c[0], c[1]);
            assertMatrix(expected, editor.imageMatrix);
        }
        // The centre button undoes everything and returns to the matrix from before the first
        // tool.
        click(R.id.nocrop_center);
        assertMatrix(start, editor.imageMatrix);
    }

    @Test
    public void cropOpensOverThePhotoCutsTheReportedRectangleAndBackOrCancelCloses() {
        open("selectedFrameType", -2);
        click(R.id.button_pip_crop);
        CropFragment crop = (CropFragment) editor.getSupportFragmentManager().findFragmentByTag("crop_fragment");
        assertTrue(crop.isVisible());
        // The 1:1 square of the 200x150 photo is 150x150 and cuts 25 px from each side. The
        // red/green boundary at x = 100 therefore lands at 75: pixel 74 is red and 75 is green.
        click(crop.getView(), R.id.button2);                               // 1:1, the centred square
        click(crop.getView(), R.id.button_ok);
        // OK only hides the fragment. Cancel and back, below, remove it from the fragment manager
        // altogether.
        assertFalse(crop.isVisible());
        assertEquals(150, editor.sourceBitmap.getWidth());
        assertEquals(150, editor.sourceBitmap.getHeight());
        assertEquals(Color.RED, editor.sourceBitmap.getPixel(74, 75));
        assertEquals(Color.GREEN, editor.sourceBitmap.getPixel(75, 75));

        click(R.id.button_pip_crop);
        crop = (CropFragment) editor.getSupportFragmentManager().findFragmentByTag("crop_fragment");
        click(crop.getView(), R.id.button_cancel_action);
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("crop_fragment"));
        click(R.id.button_pip_crop);
        editor.onBackPressed();
        idle();
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("crop_fragment"));
    }

    @Test
    public void overlayAdjustBlurAndBlendChangeThePhoto() {
        open("selectedFrameType", -2);
        click(R.id.button_frame_overlay);
        // The first overlay cell blends overlay_01 over the whole photo at full alpha; moving the
        // seek bar to 128 redraws it at that alpha.
        tap(((RecyclerView) editor.findViewById(R.id.rcv_frame_overlay_list)).getChildAt(0));
        assertTrue(editor.filteredBitmap.sameAs(overlaid(R.drawable.overlay_01, 255)));
        slide(R.id.skb_frame_overlay_transparent, 128);
        assertTrue(editor.filteredBitmap.sameAs(overlaid(R.drawable.overlay_01, 128)));

        // Held so assertSame can show that previews and cancels never replace the committed
        // bitmap.
        Bitmap before = editor.filteredBitmap;
        click(R.id.button_pip_adj);
        pickFilter(1);
        // Cancel works in two steps: the first restores the preview to the unfiltered photo, the
        // second closes the full filter screen.
        click(R.id.button_lib_cancel);                               // reverts the preview
        assertEquals(editor.sourceBitmap.getPixel(10, 10), preview().getPixel(10, 10));
        click(R.id.button_lib_cancel);                               // closes, handing nothing
        assertFalse(fullFilterShows());
        assertSame(before, editor.filteredBitmap);

        click(R.id.button_pip_adj);
        pickFilter(1);                                               // grey
        // Apply also works in two steps: the first click only ends the preview, and the second
        // commits the filter.
        click(R.id.button_apply_filter);                             // only ends the preview
        assertTrue(fullFilterShows());
        assertSame(before, editor.filteredBitmap);
        click(R.id.button_apply_filter);
        int grey = editor.filteredBitmap.getPixel(10, 10);
        // Equal red and green at (10, 10) on the once-red half show the grey filter was applied;
        // filter id 1 is recorded in filterSettings.
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(1, editor.filterSettings.getFilterId());
        assertFalse(fullFilterShows());

        click(R.id.button_pip_blur);
        slide(R.id.pip_blur_seek_bar, 60);
        assertEquals("15", ((TextView) editor.findViewById(R.id.pip_blur_text_view)).getText().toString());
        // Column 99 is the last red column beside the green half, so after blurring it must hold
        // some green while staying more red than green.
        int edge = editor.filteredBitmap.getPixel(99, 75);            // red and green mix, not grey
        assertTrue(Color.red(edge) > Color.green(edge) && Color.green(edge) > 0);

        click(R.id.button_pip_blender);
        slide(R.id.skb_pip_background, 100);
        slide(R.id.skb_pip_foreground, 50);
        // The two blender seek bars set the alphas of the background and overlay paints directly:
        // 100 and 50.
        assertEquals(100, editor.editorView.backgroundPaint.getAlpha());
        assertEquals(50, editor.editorView.overlayPaint.getAlpha());

        editor = controller.recreate().get();                        // the filter picker is restored
        idle();
        // After recreation, the same two-step apply still shows the full filter screen after its
        // first click.
        click(R.id.button_pip_adj);
        pickFilter(2);
        click(R.id.button_apply_filter);
        assertTrue(fullFilterShows());
    }

    @Test
    public void aTappedStickerFollowsThePhotoAndStickersAndTextSurviveRecreation() {
        open("selectedFrameType", -1);
        click(R.id.button_pip_sticker);
        addFirstSticker();
        click(R.id.button_pip_sticker);
        StickerView sticker = (StickerView) editor.stickerContainer.getChildAt(0);
        float[] at = StickerHost.center(sticker);
        // A tap on the sticker's centre selects it. The drag that follows starts on an empty part
        // of the frame, yet the sticker must move by the same (20, 30).
        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(MotionEvent.ACTION_UP, at[0], at[1]);
        RectF frame = editor.editorView.frameRect;
        touch(MotionEvent.ACTION_DOWN, frame.left + 10, frame.top + 10);
        touch(MotionEvent.ACTION_MOVE, frame.left + 30, frame.top + 40);
        touch(MotionEvent.ACTION_UP, frame.left + 30, frame.top + 40);
        float[] moved = StickerHost.center(sticker);
        assertArrayEquals(new float[]{at[0] + 20, at[1] + 30}, moved, 0.01f);

        click(R.id.button_pip_text);
        // Back closes the text editor without adding anything.
        editor.onBackPressed();
        idle();
        assertNull(editor.findViewById(R.id.edt_text_editor));
        click(R.id.button_pip_text);
        ((EditText) editor.findViewById(R.id.edt_text_editor)).setText("Hello");
        // Done adds the text as a second child of stickerContainer, after the sticker.
        click(R.id.btn_text_editor_done);
        assertEquals(2, editor.stickerContainer.getChildCount());

        editor = controller.recreate().get();
        idle();
        assertEquals(2, editor.stickerContainer.getChildCount());
        // After recreation the sticker keeps its dragged centre and the text keeps its content.
        assertArrayEquals(moved, StickerHost.center((StickerView) editor.stickerContainer.getChildAt(0)), 0.01f);
        assertEquals("Hello", ((EditableTextView) editor.stickerContainer.getChildAt(1)).getTextData().getText());
    }

    @Test
    public void saveAsksForStorageThenWritesTheFramedPhotoAndOpensTheSaveScreen() throws Exception {
        open("selectedFrameType", -1);
        click(R.id.button_pip_sticker);
        ViewPager pager = editor.findViewById(R.id.vpg_fragment_sticker_frame);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);     // Hats: a blue dot first
        idle();
        addFirstSticker();
        // With the rationale flag set, Save shows the rationale dialog first instead of requesting
        // straight away.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        click(R.id.button_save_pip_image);
        assertEquals(context.getString(R.string.permission_write_storage_rationale),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(AlertDialog.BUTTON_POSITIVE, "Yes");
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(request.requestedPermissions));
        // Takes the system permission screen's intent off the queue, so awaitStarted below can
        // only find the save screen.
        shadowOf(editor).getNextStartedActivity();                  // the system's permission screen

        shadowOf(editor.getApplication()).grantPermissions(STORAGE);
        // The grant is delivered by hand with the request's own code and permissions, as the
        // system would report it.
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Waited for, since the save screen is started only after the file has been written.
        Intent save = awaitStarted();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        File file = new File(save.getStringExtra("imagePath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), context.getString(R.string.directory)), file.getParentFile());
        // With both paints at their defaults the file is a JPEG; after the foreground alpha is set
        // to 200, below, the next save is a PNG.
        assertTrue(file.getName().endsWith(".jpg"));
        assertEquals(context.getString(R.string.directory), save.getStringExtra("folder"));
        assertEquals(context.getString(R.string.hashtag_twitter) + " ", save.getStringExtra("twitter_message"));
        assertTrue(save.getBooleanExtra("should_show_ads", false));
        assertTrue(save.getBooleanExtra("show_inter_ad", false));
        // The file is the frame's box: the frame's border, the photo's halves and the sticker where they show.
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        RectF box = editor.editorView.frameRect;
        float[] dot = StickerHost.center((StickerView) editor.stickerContainer.getChildAt(0));
        // Checks a point 2 px inside the frame box's left edge against frame_01's own pixel near
        // its left edge at (3, 200).
        assertColour(decode(R.drawable.frame_01).getPixel(3, 200), saved, box, box.left + 2, box.centerY());
        assertColour(Color.RED, saved, box, box.left + box.width() / 4, box.bottom - 40);
        assertColour(Color.GREEN, saved, box, box.right - box.width() / 4, box.bottom - 40);
        // The sticker's centre on screen, mapped into the file, must carry the sticker image's
        // colour at (16, 16).
        assertColour(decode(R.drawable.sticker_hat_001).getPixel(16, 16), saved, box, dot[0], dot[1]);

        click(R.id.button_pip_blender);
        slide(R.id.skb_pip_foreground, 200);
        click(R.id.button_save_pip_image);
        assertTrue(awaitStarted().getStringExtra("imagePath").endsWith(".png"));
    }

    @Test
    public void backWithNothingOpenAsksToSave() throws Exception {
        open("selectedFrameType", -2);
        editor.onBackPressed();
        // Cancel leaves the editor open, while No finishes it without saving.
        press(AlertDialog.BUTTON_NEGATIVE, "Cancel");
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        press(AlertDialog.BUTTON_NEUTRAL, "No");
        assertTrue(editor.isFinishing());

        // Granted before reopening, so that Yes goes on to the save itself.
        shadowOf(editor.getApplication()).grantPermissions(STORAGE);
        open("selectedFrameType", -2);
        File folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.directory));
        // A plain file occupies the folder's path, so the save cannot create its folder and
        // reports an error toast instead of finishing.
        assertTrue(folder.createNewFile());                          // the folder can't be made
        // Cleared so the await below sees only the toast this save produces.
        ShadowToast.reset();
        editor.onBackPressed();
        press(AlertDialog.BUTTON_POSITIVE, "Yes");
        assertTrue(MainLoop.await(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals(context.getString(R.string.save_image_error_message), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertTrue(folder.delete());
        editor.onBackPressed();
        press(AlertDialog.BUTTON_POSITIVE, "Yes");
        assertTrue(MainLoop.await(editor::isFinishing, 10000));
        assertEquals(String.format(context.getString(R.string.save_image_message), context.getString(R.string.directory)),
                ShadowToast.getTextOfLatestToast());
        // Only the second save wrote anything: the folder holds exactly one file.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), context.getString(R.string.directory)).list().length);
    }

    @Test
    public void shopsOpenOnlineWithACatalogueAndTheirPacksComeBackSelected() throws Exception {
        open("selectedFrameType", -2);
        click(R.id.button_pip);
        // With stickerStore null the download button only shows the connection error and starts
        // nothing.
        click(R.id.button_collage_pattern_download);                 // no catalogue yet
        assertEquals(context.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());

        StickerPack golden = new StickerPack("Golden", "Golden", "Gold");
        StickerPack autumn = new StickerPack("Autumn", "Autumn", "Fun");
        AppData.stickerStore = new FileNameUtils(Collections.singletonList(autumn), Collections.singletonList(golden),
                Collections.singletonList("Fun"), Collections.singletonList("Gold"));
        ConnectivityManager network = context.getSystemService(ConnectivityManager.class);
        // Kept so it can be restored once the offline case has been checked.
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network counts as offline here, even though a catalogue now exists.
        shadowOf(network).setActiveNetworkInfo(null);
        ShadowToast.reset();
        click(R.id.button_collage_pattern_download);                 // offline
        assertEquals(context.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        shadowOf(network).setActiveNetworkInfo(online);

        click(R.id.button_collage_pattern_download);
        ShadowActivity.IntentForResult shop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ShopActivity.class.getName(), shop.intent.getComponent().getClassName());
        assertTrue(shop.intent.getBooleanExtra("is_frame_shop", false));
        // The pack files are written after the shop opens and before its result arrives, as a
        // download would leave them.
        File pack = framePack("Golden");
        shadowOf(editor).receiveResult(shop.intent, Activity.RESULT_OK,
                new Intent().putExtra("is_use_sticker", "Golden").putExtra("is_download_completed", true));
        idle();
        // The frame shop's result names the pack to use, and the editor opens on that pack's first
        // frame, 0.png.
        assertFrame(0, BitmapFactory.decodeFile(new File(pack, "0.png").getPath()));

        click(R.id.button_pip_sticker);
        click(R.id.rlt_fragment_sticker_shop);
        shop = shadowOf(editor).getNextStartedActivityForResult();
        assertFalse(shop.intent.getBooleanExtra("is_frame_shop", true));
        files(FileUtils.getDirectory(context, "/s/", "Autumn"), "0.png", "1.png");
        shadowOf(editor).receiveResult(shop.intent, Activity.RESULT_OK,
                new Intent().putExtra("is_use_sticker", "Autumn").putExtra("is_download_completed", true));
        idle();
        ViewPager pager = editor.findViewById(R.id.vpg_fragment_sticker_frame);
        // The sticker shop's result selects the tab of the named pack.
        assertEquals("Autumn", pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
    }

    /**
     * Extras come as key/value pairs. Integer values are put as int extras and all others are cast
     * to String, so any other value type throws ClassCastException. Each call builds a new
     * activity and replaces controller and editor; setup() takes it to resumed and visible before
     * the looper is idled.
     */
    private void open(Object... extras) {
        Intent intent = new Intent(context, FrameEditorActivity.class)
                .putExtra("selectedImagePath", photo.getPath())
                .putExtra("isSession", false)
                .putExtra("MAX_SIZE", AppUtils.getMaxImageSize(context, 1, 1500f));
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        AppUtils.prepareForEditor(context);
        controller = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup();
        editor = controller.get();
        idle();
    }

    /** The sticker shop comes back after a download. */
    private void stickerShopReturns() {
        // Delivers the result straight to onActivityResult, with download completed and no pack
        // name, then lets the rebuild run.
        editor.onActivityResult(2311, Activity.RESULT_OK, new Intent().putExtra("is_download_completed", true));
        idle();
    }

    private void assertFrame(int position, Bitmap frame) {
        // Checks both the selected index and a pixel-for-pixel match of the overlay bitmap.
        assertEquals(position, editor.selectedFrame);
        assertTrue(editor.overlayBitmap.sameAs(frame));
    }

    /** A downloaded frame pack: two frames, a yellow and a cyan border. */
    private File framePack(String name) throws Exception {
        File dir = FileUtils.getDirectory(context, "/f/", name);
        int[] colours = {Color.YELLOW, Color.CYAN};
        for (int i = 0; i < 2; i++) {
            Bitmap frame = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colours[i]);
            Canvas canvas = new Canvas(frame);
            // Clearing the inner 100x140 area leaves a 10 px solid border around a transparent
            // window; PNG keeps the alpha.
            canvas.clipRect(10, 10, 110, 150);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            write(new File(dir, i + ".png"), frame);
        }
        return dir;
    }

    /** Each cell has a size; the named pack tabs show their title, the others their image (loaded in 200 ms batches). */
    private static void assertCellsShow(RecyclerView list, String... titles) throws Exception {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            ImageView image = cell.findViewById(R.id.image_view_collage_icon);
            TextView title = cell.findViewById(R.id.txt_item_pattern_title);
            assertTrue(cell.getWidth() > 4 && cell.getHeight() > 4);
            // A title counts only when it is visible and laid out with some height. Otherwise the
            // cell must get its image within 200 rounds, each 50 ms of sleep plus 50 ms of looper
            // time (about 10 s). The collected titles must match the given ones in order.
            if (title.getVisibility() == View.VISIBLE && title.getHeight() > 0) shown.add(title.getText().toString());
            else for (int wait = 0; image.getDrawable() == null; wait++) {
                assertTrue(wait < 200);
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        }
        assertEquals(Arrays.asList(titles), shown);
    }

    private void pickFilter(int position) {
        // The tapped cell must open the full filter screen with a preview that differs from the
        // photo at (10, 10).
        tap(((ViewGroup) editor.findViewById(R.id.filter_list)).getChildAt(position));
        assertTrue(fullFilterShows());
        assertNotEquals(editor.sourceBitmap.getPixel(10, 10), preview().getPixel(10, 10));
    }

    private Bitmap preview() {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
    }

    private boolean fullFilterShows() {
        return editor.getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT").isVisible();
    }

    private Bitmap overlaid(int drawable, int alpha) {
        // Builds the expected result itself: a mutable copy of the photo with the drawable
        // stretched over all of it at the given alpha.
        Bitmap expected = editor.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // mutate() gives this drawable its own state, so setAlpha does not change other drawables
        // loaded from the same resource.
        Drawable overlay = context.getDrawable(drawable).mutate();
        overlay.setBounds(0, 0, expected.getWidth(), expected.getHeight());
        overlay.setAlpha(alpha);
        overlay.draw(new Canvas(expected));
        return expected;
    }

    private void addFirstSticker() {
        ViewPager pager = editor.findViewById(R.id.vpg_fragment_sticker_frame);
        // Uses the view of the page now shown in the pager. The check afterwards assumes
        // stickerContainer was empty before the tap.
        View page = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(pager.getCurrentItem()).getView();
        RecyclerView grid = page.findViewById(R.id.rcv_fragment_sticker_frame_pager);
        tap(grid.getChildAt(0).findViewById(R.id.imv_item_sticker_frame));
        assertEquals(1, editor.stickerContainer.getChildCount());
    }

    /** The saved pixel under screen point (x, y) of the frame's box is near colour. */
    private static void assertColour(int colour, Bitmap saved, RectF box, float x, float y) {
        // Scales a screen point in the box into the saved image. For example, box.left +
        // box.width() / 4 becomes saved.getWidth() / 4, whatever the file's resolution.
        int pixel = saved.getPixel((int) ((x - box.left) * saved.getWidth() / box.width()),
                (int) ((y - box.top) * saved.getHeight() / box.height()));
        String message = Integer.toHexString(colour) + " != " + Integer.toHexString(pixel);
        // A per-channel tolerance of 40 allows for JPEG loss and resampling.
        assertTrue(message, Math.abs(Color.red(colour) - Color.red(pixel)) < 40
                && Math.abs(Color.green(colour) - Color.green(pixel)) < 40 && Math.abs(Color.blue(colour) - Color.blue(pixel)) < 40);
    }

    private void turn(float x, float y, double degrees) {
        // Puts the two fingers 100 px either side of (x, y) along the given angle. At 30 degrees
        // that is dx = 86.6 and dy = 50, keeping them 200 px apart.
        float dx = (float) (100 * Math.cos(Math.toRadians(degrees))), dy = (float) (100 * Math.sin(Math.toRadians(degrees)));
        touch(MotionEvent.ACTION_MOVE, x - dx, y - dy, x + dx, y + dy);
    }

    private static void assertMatrix(Matrix expected, Matrix actual) {
        assertArrayEquals(values(expected), values(actual), 0.01f);
    }

    private static double degrees(Matrix matrix) {
        // For rotation with uniform scale, atan2(skewY, scaleX) is the angle. A 90-degree turn has
        // scaleX 0 and a positive skewY, giving 90.
        return Math.toDegrees(Math.atan2(values(matrix)[Matrix.MSKEW_Y], values(matrix)[Matrix.MSCALE_X]));
    }

    private static float[] values(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        return v;
    }

    private void touch(int action, float... xy) {
        // Coordinates are in decor-view space, given as x, y pairs, one pair per finger.
        StickerHost.touch(editor.getWindow().getDecorView(), action, xy);
        idle();
    }

    private void slide(int id, int progress) {
        SeekBar bar = editor.findViewById(id);
        bar.setProgress(progress);
        // setProgress alone calls only onProgressChanged; the stop-tracking callback is invoked by
        // hand for listeners that act when the finger lifts.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
    }

    private void click(int id) {
        click(editor.getWindow().getDecorView(), id);
    }

    private static void click(View root, int id) {
        tap(root.findViewById(id));
    }

    private static void tap(View view) {
        // performClick returns true only if a click listener ran, so tapping a view with no
        // handler fails the test.
        assertTrue(view.performClick());
        idle();
    }

    private Intent awaitStarted() throws InterruptedException {
        // Peeks without consuming, then takes the intent once it is there.
        assertTrue(MainLoop.await(() -> shadowOf(editor).peekNextStartedActivity() != null, 10000));
        return shadowOf(editor).getNextStartedActivity();
    }

    private static void press(int button, String label) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The label is checked first, so a dialog with its buttons in a different order fails
        // instead of pressing the wrong one.
        assertEquals(label, dialog.getButton(button).getText().toString());
        tap(dialog.getButton(button));
    }

    private Bitmap decode(int drawable) {
        return BitmapFactory.decodeResource(context.getResources(), drawable);
    }

    private static void write(File file, Bitmap bitmap) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static File files(File dir, String... names) throws Exception {
        dir.mkdirs();
        // createNewFile must succeed, so every name has to be new in its folder.
        for (String name : names) assertTrue(new File(dir, name).createNewFile());
        return dir;
    }

    private static void idle() {
        // Runs only the main-looper tasks already due, without advancing the clock, so delayed
        // messages stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
