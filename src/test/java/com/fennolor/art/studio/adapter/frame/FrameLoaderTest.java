/*
 * Builds frame pack folders under the directory returned for "/f/", then checks FrameLoader's tab
 * list and the images it lists for one pack. AppData.stickerStore is set to null before and after
 * each test, so loadFrames runs without a catalogue unless a test installs one. The second test
 * does install one, to show that only listed packs then count.
 */
package com.fennolor.art.studio.adapter.frame;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fennolor.art.studio.common.AppData;
import com.fennolor.art.studio.common.FileUtils;
import com.fennolor.art.studio.l.StickerPack;
import com.fennolor.art.studio.model.FileNameUtils;
import com.fennolor.art.studio.model.FrameItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameLoaderTest {

    private Context context;
    private File framesDir;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        framesDir = FileUtils.getDirectory(context, "/f/", "");
        AppData.stickerStore = null;
    }

    @After
    public void tearDown() {
        AppData.stickerStore = null;
    }

    private File pack(String name, long modified, String... files) throws IOException {
        File dir = new File(framesDir, name);
        dir.mkdirs();
        for (String file : files) new File(dir, file).createNewFile();
        // The time is set after the files are created, because adding entries to a folder updates
        // its modified time.
        dir.setLastModified(modified);
        return dir;
    }

    private static List<String> names(List<FrameItem> items) {
        List<String> names = new ArrayList<>();
        for (FrameItem item : items) names.add(item.getName());
        return names;
    }

    @Test
    public void tabsAreNoneThenDownloadedPacksNewestFirstThenBuiltInAndAPackListsItsImagesInPathOrder() throws IOException {
        // By time, new is at 3,000,000, single at 2,000,000 and old at 1,000,000. single drops
        // out, which leaves new before old between the two fixed tabs.
        pack("old", 1_000_000L, "1.png", "2.png");
        File newest = pack("new", 3_000_000L, "b.png", "a.JPG", "notes.txt");
        // A folder with a single entry and a plain file are no packs.
        pack("single", 2_000_000L, "1.png");
        new File(framesDir, "new.dat").createNewFile();

        ArrayList<FrameItem> tabs = FrameLoader.loadFrames(context);
        assertEquals(Arrays.asList("_none_frame", "new", "old", "_default_frame"), names(tabs));
        assertEquals(newest.getAbsolutePath(), tabs.get(1).getPath());

        List<String> frames = new ArrayList<>();
        for (FrameItem frame : FrameLoader.loadFramesFromDir(newest.getPath(), "new")) frames.add(frame.path);
        // a.JPG sorts before b.png by path, the upper-case extension still counts as an image, and
        // notes.txt is left out.
        assertEquals(Arrays.asList(new File(newest, "a.JPG").getAbsolutePath(), new File(newest, "b.png").getAbsolutePath()), frames);
    }

    @Test
    public void withACatalogueOnlyItsFramePacksCount() throws IOException {
        pack("listed", 1_000_000L, "1.png", "2.png");
        pack("unlisted", 2_000_000L, "1.png", "2.png");
        List<StickerPack> frames = Collections.singletonList(new StickerPack("/x/listed.dat", "listed", "Free"));
        AppData.stickerStore = new FileNameUtils(new ArrayList<StickerPack>(), frames, new ArrayList<String>(), new ArrayList<String>());

        // unlisted is newer than listed and also holds two images, yet the catalogue leaves it
        // out.
        assertEquals(Arrays.asList("_none_frame", "listed", "_default_frame"), names(FrameLoader.loadFrames(context)));
    }
}
