package com.fennolor.art.studio.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.common.FileUtils;
import com.fennolor.art.studio.data.SelectedFrames;
import com.fennolor.art.studio.decorate.StickerHost;
import com.fennolor.art.studio.l.StickerView;
import com.ogaclejapan.smarttablayout.a.a.c_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerFrameFragmentTest {

    private static File folder(File parent, String name, String... files) throws Exception {
        File dir = new File(parent, name);
        dir.mkdirs();
        for (String file : files) {
            assertTrue(new File(dir, file).createNewFile());
        }
        return dir;
    }

    @Test
    public void listsDownloadsThenFramesThenBuiltInsAndOpensTheNamedTabWithItsItemClicked() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File stickers = FileUtils.getDir(context, "/s/", "");
        folder(stickers, "Summer%20Hats", "1.png", "2.png");
        File single = folder(stickers, "Single", "1.png");
        File broken = folder(stickers, "Broken", "a.txt", "b.txt");
        File brokenDat = new File(stickers, "Broken.dat");
        assertTrue(brokenDat.createNewFile());

        StickerHost host = Robolectric.buildActivity(StickerHost.class).setup().get();
        StickerFrameFragment fragment = new StickerFrameFragment();
        Bundle args = new Bundle();
        args.putString("selectedSticker", context.getString(R.string.sticker_navigation_name_list_hat));
        args.putInt("selectedStickerPos", 2);
        fragment.g(args);
        host.f().a().a(StickerHost.PANEL_ID, fragment, "stickers").c();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) host.findViewById(R.id.vpg_fragment_sticker_frame);
        c_2 tabs = (c_2) pager.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.b(); i++) {
            titles.add(tabs.c(i).toString());
        }
        assertEquals(Arrays.asList("Summer Hats", SelectedFrames.getFrameCategories(context)[0].title,
                "Cat", "Dog", "Flowers", "Glasses", "Hair", "Hats"), titles);
        // A folder with one entry is left alone; one without images goes, with its ".dat" file.
        assertTrue(single.exists());
        assertFalse(broken.exists() || brokenDat.exists());

        assertEquals(7, pager.getCurrentItem());
        assertEquals(1, host.stickers.getChildCount());
        assertEquals(R.drawable.sticker_hat_003, ((StickerView) host.stickers.getChildAt(0)).getStickerData().getStickerType());

        // A tapped sticker of the grid goes onto the photo.
        RecyclerView grid = (RecyclerView) tabs.e(7).s().findViewById(R.id.rcv_fragment_sticker_frame_pager);
        grid.getChildAt(0).findViewById(R.id.imv_item_sticker_frame).performClick();
        assertEquals(2, host.stickers.getChildCount());
        assertEquals(R.drawable.sticker_hat_001, ((StickerView) host.stickers.getChildAt(1)).getStickerData().getStickerType());

        // After a download the shop reloads and opens the new pack.
        folder(stickers, "Autumn", "1.png", "2.png");
        fragment.reloadStickers();
        fragment.selectStickerPack("Autumn");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Autumn", ((c_2) pager.getAdapter()).c(pager.getCurrentItem()).toString());
        assertEquals(9, ((c_2) pager.getAdapter()).b());
    }
}
