/*
 * Shows a grid of stickers for one pack, built either from drawable ids or from image files in a
 * directory, as the fragment arguments choose. onCreateView reads the arguments once and fills
 * items through loadFromResources or loadFromDirectory. It then sets the background colour, fires
 * an initial selection through selectItem, and hands items to a StickerListAdapter laid out by a
 * GridLayoutManager. The host activity gets selections only when it implements StickerListener.
 * loadFromDirectory, loadFromResources and appendResources change items only, and refresh pushes
 * the current list to the adapter, so refresh needs the adapter that onCreateView builds.
 */
package com.fennolor.art.studio.collection;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class StickerGalleryFragment extends Fragment
{
    private StickerListAdapter adapter;
    private StickerFragmentBinding binding;
    private StickerListener listener;
    private List<StickerPack> items;
    /**
     * Read from the "id" argument on every onCreateView call, and -1 when that argument is absent.
     */
    private int tabIndex = -1;

    /**
     * Returns the bg colour of the first sticker pack in AppData whose description equals packName, or null
     * when AppData has no data, no stickers or no match.
     */
    public String findColor(String packName) {
        if (AppData.stickerStore != null && AppData.stickerStore.getStickerPacks() != null) {
            for (StickerPack stickerPack : AppData.stickerStore.getStickerPacks()) {
                if (stickerPack.getDescription().equals(packName)) {
                    return stickerPack.getBgColor();
                }
            }
        }
        return null;
    }

    /**
     * Replaces items with one StickerPack for each directory entry whose name
     * FileUtils.isImageFile accepts, each built from the absolute path, the given title and an
     * empty string. A path that is not a directory, or that lists no entries, leaves items empty.
     */
    public void loadFromDirectory(String dirPath, String title) {
        items = new ArrayList<>();
        File file = new File(dirPath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                // Sorting puts the packs in File's natural pathname order, so the grid order does
                // not depend on the order that listFiles returns.
                Arrays.sort(files);
                for (int i = 0; i < files.length; i++) {
                    if (FileUtils.isImageFile(files[i].getName())) {
                        items.add(new StickerPack(files[i].getAbsolutePath(), title, ""));
                    }
                }
            }
        }
    }

    /**
     * Replaces items with one StickerPack per drawable id, in array order, and a null array gives
     * an empty list; unlike appendResources it discards the previous contents.
     */
    public void loadFromResources(int[] drawableIds) {
        items = new ArrayList<>();
        if (drawableIds != null) {
            for (int i = 0; i < drawableIds.length; i++) {
                items.add(new StickerPack(drawableIds[i]));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the context does not implement StickerListener, the cast fails, the exception is
            // swallowed and listener stays null, so selectItem then reports nothing.
            listener = (StickerListener) context;
        } catch (ClassCastException e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is read before the binding check, so tabIndex is updated even when the cached view
        // is returned.
        if (getArguments() != null) {
            tabIndex = getArguments().getInt("id", -1);
        }
        // The binding is kept when the view is recreated, so a second call returns the same root
        // without reloading items or rebuilding the adapter.
        if (binding == null) {
            binding = (StickerFragmentBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_sticker_frame_pager, container, false);
            items = new ArrayList<>();
            if (getArguments() != null) {
                String path = getArguments().getString("path", null);
                // A null or empty "path" loads drawable ids from "sticker_list"; any other value
                // is treated as a directory of image files.
                if (path == null || path.equals("")) {
                    loadFromResources(getArguments().getIntArray("sticker_list"));
                    // -1 means no colour was given; opaque white is also -1 as an int, so it
                    // cannot be applied through this argument.
                    int bgColor = getArguments().getInt("bg_color", -1);
                    if (bgColor != -1) {
                        binding.getRoot().setBackgroundColor(bgColor);
                    }
                } else {
                    String title = getArguments().getString("title");
                    loadFromDirectory(path, title);
                    // The colour is found by matching the title against pack descriptions in
                    // AppData, so a title with no matching pack keeps the default background.
                    String color = findColor(title);
                    // Only colours starting with "#" are passed to Color.parseColor, which throws
                    // on strings it cannot parse.
                    if (color != null && !color.equals("") && color.startsWith("#")) {
                        binding.getRoot().setBackgroundColor(Color.parseColor(color));
                    }
                }
                // Fires onPackSelected for the "click_item" position before the adapter exists;
                // the default -1, or any index outside items, selects nothing.
                selectItem(getArguments().getInt("click_item", -1));
            } else {
                // Without arguments items stays empty, because appending an empty array adds
                // nothing.
                appendResources(new int[0]);
            }
            adapter = new StickerListAdapter(items, getActivity());
            adapter.setOnItemClickListener(listener);
            binding.framePager.setHasFixedSize(true);
            binding.framePager.setLayoutManager(new GridLayoutManager(getActivity(), computeColumnCount(getActivity())));
            binding.framePager.setAdapter(adapter);
        }
        return binding.getRoot();
    }

    /**
     * Divides the screen width in pixels by the item size in pixels: for example, 1080 / 300 = 3.6
     * gives 3 columns.
     */
    private int computeColumnCount(Context context) {
        // The cast truncates; a screen narrower than one item still gets 1 column.
        return Math.max(1, (int) ((context.getResources().getDisplayMetrics()).widthPixels / getResources().getDimension(R.dimen.sticker_gllery_grid_item_image_size)));
    }

    /**
     * Adds one StickerPack per drawable id after the existing items and ignores a null array;
     * items must already be non-null.
     */
    private void appendResources(int[] drawableIds) {
        if (drawableIds == null) {
            return;
        }
        for (int i = 0; i < drawableIds.length; i++) {
            items.add(new StickerPack(drawableIds[i]));
        }
    }

    /**
     * Gives the adapter the current items list and redraws every row; adapter is set only in
     * onCreateView, so this must be called after the view exists.
     */
    public void refresh() {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    public void selectItem(int position) {
        // The range check turns negative or too-large positions, including the -1 defaults, into a
        // no-op.
        if (items != null && position < items.size() && position >= 0) {
            StickerPack stickerPack = items.get(position);
            if (listener != null) {
                listener.onPackSelected(stickerPack, position);
            }
        }
    }
}
