package com.fennolor.art.studio.adapter.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.a.j;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.fennolor.art.studio.common.AppData;
import com.fennolor.art.studio.common.FileUtils;
import com.fennolor.art.studio.model.FrameItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameSelectorControllerTest {

    private final List<Integer> tags = new ArrayList<>();
    private final List<Bitmap> frames = new ArrayList<>();
    private j activity;
    private RecyclerView recyclerView;

    private final FrameSelectorController.FrameSelectorListener listener = new FrameSelectorController.FrameSelectorListener() {
        @Override
        public void onImageLoaded(Bitmap bitmap) {
        }

        @Override
        public void onFrameLoaded(int tag, Bitmap frame) {
            tags.add(tag);
            frames.add(frame);
        }

        @Override
        public void onBeforeLoad() {
        }
    };

    @Before
    public void setUp() {
        AppData.stickerStore = null;
        activity = Robolectric.buildActivity(j.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    private FrameSelectorController controller() {
        FrameSelectorController controller = new FrameSelectorController(activity, listener, null, null, recyclerView, 1, 2);
        controller.setup(activity, 1, 2);
        return controller;
    }

    private static List<String> names(List<FrameItem> items) {
        List<String> names = new ArrayList<>();
        for (FrameItem item : items) names.add(item.getName());
        return names;
    }

    private static void png(File file, int width, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        Files.write(file.toPath(), out.toByteArray());
    }

    @Test
    public void tabZeroClearsTheFrame() {
        controller().selectTab(0);

        assertEquals(Arrays.asList(-1), tags);
        assertNull(frames.get(0));
    }

    @Test
    public void theBuiltInTabShowsTheBuiltInFramesAndLoadsTheChosenDrawable() {
        FrameSelectorController controller = controller();

        controller.selectFrame("_default_frame", 1);

        assertSame(controller.adapters.get(0), recyclerView.getAdapter());
        assertEquals(Arrays.asList(1), tags);
        // frame_02: a blue border around a transparent middle.
        Bitmap frame = frames.get(0);
        assertEquals(0xFF1E88E5, frame.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
    }

    @Test
    public void aDownloadedTabMapsToItsFolderAndAFolderWithoutImagesIsRemoved() throws IOException {
        File framesDir = FileUtils.getDirectory(activity, "/f/", "");
        File pack = new File(framesDir, "pack");
        pack.mkdirs();
        png(new File(pack, "1.png"), 12, Color.RED);
        png(new File(pack, "2.png"), 20, Color.GREEN);
        File junk = new File(framesDir, "junk");
        junk.mkdirs();
        new File(junk, "a.txt").createNewFile();
        new File(junk, "b.txt").createNewFile();
        new File(framesDir, "junk.dat").createNewFile();

        FrameSelectorController controller = controller();

        assertFalse(junk.exists());
        assertFalse(new File(framesDir, "junk.dat").exists());
        assertEquals(Arrays.asList("_none_frame", "pack", "_default_frame"), names(controller.patternAdapter.items));
        assertEquals(2, controller.adapters.size());

        controller.selectFrame("pack", 1);

        assertSame(controller.adapters.get(0), recyclerView.getAdapter());
        assertEquals(Arrays.asList(1), tags);
        assertEquals(20, frames.get(0).getWidth());
    }
}
