package com.fennolor.art.studio.collection;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.a.i;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.adapter.StickerListAdapter;
import com.fennolor.art.studio.l.StickerListener;
import com.fennolor.art.studio.l.StickerPack;
import com.fennolor.art.studio.sticker.StickerFragmentBinding;
import com.fennolor.art.studio.common.AppData;
import com.fennolor.art.studio.common.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Grid of stickers built either from a directory of image files or from an int array of resource
 * ids, as chosen by the "path" argument.
 */
public class StickerGalleryFragment extends i
{
    private StickerListAdapter adapter;
    private StickerFragmentBinding binding;
    private StickerListener listener;
    private List<StickerPack> items;
    private int stickerId = -1;

    /**
     * Returns the label of the first sticker pack in AppData whose description equals str, or null
     * when AppData has no data, no stickers or no match.
     */
    public String findColor(String str) {
        if (AppData.stickerStore != null && AppData.stickerStore.getStickerPacks() != null) {
            for (StickerPack stickerPack : AppData.stickerStore.getStickerPacks()) {
                if (stickerPack.getDescription().equals(str)) {
                    return stickerPack.getLabel();
                }
            }
        }
        return null;
    }

    /**
     * Always replaces items, so a missing directory or an empty one leaves an empty list instead
     * of the previous contents.
     */
    public void loadFromDirectory(String str, String str2) {
        items = new ArrayList<>();
        File file = new File(str);
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                // Sorting keeps the grid order stable by file name, since listFiles gives no
                // guaranteed order.
                Arrays.sort(listFiles);
                for (int i = 0; i < listFiles.length; i++) {
                    if (FileUtils.isImageFile(listFiles[i].getName())) {
                        StickerPack stickerPack = new StickerPack(listFiles[i].getAbsolutePath(), str2, "");
                        items.add(stickerPack);
                    }
                }
            }
        }
    }

    /**
     * A null array gives an empty list; every id becomes its own StickerPack.
     */
    public void loadFromResources(int[] iArr) {
        items = new ArrayList<>();
        if (iArr != null) {
            for (int i = 0; i < iArr.length; i++) {
                items.add(new StickerPack(iArr[i]));
            }
        }
    }

    @Override
    public void a(Context context) {
        super.a(context);
        try {
            // A host that does not implement StickerListener leaves listener null; selection
            // callbacks are then skipped.
            listener = (StickerListener) context;
        } catch (ClassCastException e) {

        }
    }

    @Override
    public View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (h() != null) {
            stickerId = h().getInt("id", -1);
        }
        // The binding is kept across view recreation, so the list and adapter are built once and
        // later calls just return the same root view.
        if (binding == null) {
            binding = (StickerFragmentBinding) android.databinding.DataBindingUtil.inflate(layoutInflater, R.layout.fragment_sticker_frame_pager, viewGroup, false);
            items = new ArrayList<>();
            if (h() != null) {
                String string = h().getString("path", null);
                // An empty "path" is treated like a missing one and falls back to the resource id
                // array.
                if (string == null || string.equals("")) {
                    loadFromResources(h().getIntArray("sticker_list"));
                    int i = h().getInt("bg_color", -1);
                    // -1 is the "no colour" value here, so an argument of exactly -1 (opaque white
                    // in ARGB) is never applied.
                    if (i != -1) {
                        binding.getRoot().setBackgroundColor(i);
                    }
                } else {
                    String string2 = h().getString("title");
                    loadFromDirectory(string, string2);
                    String findColor = findColor(string2);
                    // Only labels starting with "#" are passed to Color.parseColor, which throws
                    // on strings it cannot parse.
                    if (findColor != null && !findColor.equals("") && findColor.startsWith("#")) {
                        binding.getRoot().setBackgroundColor(Color.parseColor(findColor));
                    }
                }
                // Out-of-range or -1 indices are ignored by selectItem, so this only fires for a
                // valid preselected item.
                selectItem(h().getInt("click_item", -1));
            } else {
                appendResources(new int[0]);
            }
            adapter = new StickerListAdapter(items, j());
            adapter.setOnItemClickListener(listener);
            binding.framePager.setHasFixedSize(true);
            // Column count comes from screen width divided by item size, e.g. 1080 px / 300 px
            // gives 3.
            binding.framePager.setLayoutManager(new GridLayoutManager(j(), computeColumnCount(j())));
            binding.framePager.setAdapter(adapter);
        }
        return binding.getRoot();
    }

    private int computeColumnCount(Context context) {
        // The cast truncates; a screen narrower than one item still gets 1 column.
        return Math.max(1, (int) ((context.getResources().getDisplayMetrics()).widthPixels / k().getDimension(R.dimen.sticker_gllery_grid_item_image_size)));
    }

    private void appendResources(int[] iArr) {
        if (iArr == null) {
            return;
        }
        for (int i = 0; i < iArr.length; i++) {
            items.add(new StickerPack(iArr[i]));
        }
    }

    public void refresh() {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    public void selectItem(int i) {
        if (items != null && i < items.size() && i >= 0) {
            StickerPack stickerPack = items.get(i);
            if (listener != null) {
                listener.onPackSelected(stickerPack, i);
            }
        }
    }
}
