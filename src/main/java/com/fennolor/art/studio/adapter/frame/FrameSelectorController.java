/*
 * Drives frame selection through a strip of tabs (tabAdapter) and a shared RecyclerView. setup
 * must run after construction and before any select call, because it creates tabAdapter and builds
 * one PatternAdapter per tab after tab 0. Tab i maps to adapters.get(i - 1), and choosing a tab
 * swaps that adapter into recyclerView. Picking an item decodes its bitmap and passes it to
 * FrameSelectorListener.onFrameLoaded, while tab 0 reports -1 with no bitmap. Picked photos are
 * decoded through ImageLoadCallback, which recycles the previous bitmap.
 */
package com.fennolor.art.studio.adapter.frame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.fennolor.art.studio.common.FileUtils;
import com.fennolor.art.studio.data.DefaultFrames;
import com.fennolor.art.studio.helper.ads.AdDisplay;
import com.fennolor.art.studio.helper.core.ImagePicker;
import com.fennolor.art.studio.model.FrameItem;
import com.fennolor.art.studio.l.StickerPack;

import java.io.File;
import java.util.ArrayList;

public class FrameSelectorController {

    /**
     * Static, and each constructor replaces it with a new empty list.
     */
    public static ArrayList<String> frameNames = new ArrayList<>();
    public PatternAdapter tabAdapter;
    public Bitmap currentBitmap;
    ArrayList<BaseRecyclerAdapter> adapters = new ArrayList<>();
    LinearLayout subBar, mainBar;
    RecyclerView recyclerView;
    FrameSelectorListener listener;
    Activity activity;
    ImagePicker.ImagePickerListener loadCallback = new ImageLoadCallback();
    ImagePicker imagePicker;

    public FrameSelectorController(FragmentActivity activity, FrameSelectorListener listener, LinearLayout subBar, LinearLayout mainBar, RecyclerView recyclerView, int normalColor, int selectedColor
    ) {
        this.listener = listener;
        this.mainBar = mainBar;
        this.subBar = subBar;
        this.recyclerView = recyclerView;

        frameNames = new ArrayList<>();
        this.activity = activity;
    }

    public void setup(FragmentActivity activity, int normalColor, int selectedColor) {

        // The tab strip reports positions rather than items and does not move its own highlight;
        // reset sets the selection to -1, so no tab starts highlighted.
        tabAdapter = new PatternAdapter(activity, FrameLoader.loadFrames(activity), new PatternSelectCallback(),
                normalColor, selectedColor, false, false);
        tabAdapter.reset();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        buildAdapters(activity, normalColor, selectedColor);
    }

    public void selectFrame(String name) {
        int index = tabAdapter.findPositionByName(name);
        // An unknown or empty name falls back to tab 1. For example, "foo" gives index 1, selects
        // tab 1 and clicks item 0 of adapters.get(0).
        if (index < 0) index = 1;
        selectTab(index);
        index--;
        // Tab 0 (the "none" frame) has no adapter, and a fallback of tab 1 with no adapters makes
        // index 0 equal to the size; both skip the click.
        if (index >= 0 && index < adapters.size()) {
            ((PatternAdapter) adapters.get(index)).onItemClick(0);
        }
    }

    public void selectFrame(String name, int itemIndex) {
        int index = tabAdapter.findPositionByName(name);
        if (index < 0) index = 1;
        selectTab(index);
        index--;
        // itemIndex must be valid in that adapter, because onItemClick reads items.get(itemIndex)
        // and fires the listener.
        if (index >= 0 && index < adapters.size()) {
            ((PatternAdapter) adapters.get(index)).onItemClick(itemIndex);
            recyclerView.getLayoutManager().scrollToPosition(itemIndex);
        }
    }

    public void selectFrame(int tabItem, int itemIndex) {
        int index = tabItem;
        // A negative tab also falls back to tab 1.
        if (index < 0) index = 1;
        selectTab(index);
        index--;
        if (index >= 0 && index < adapters.size()) {
            ((PatternAdapter) adapters.get(index)).onItemClick(itemIndex);
            recyclerView.getLayoutManager().scrollToPosition(itemIndex);
        }
    }

    public void selectTab(int position) {

        if (listener != null) {
            // onBeforeLoad runs on every call, even when no adapter is shown afterwards.
            listener.onBeforeLoad();
            if (position == 0) {
                listener.onFrameLoaded(-1, null);
            } else if (position != 0 && adapters != null && !adapters.isEmpty()) {
                // position must not exceed adapters.size(). A newly set adapter is rebound by the
                // RecyclerView, while the adapter already shown needs notifyDataSetChanged to
                // redraw without its cleared highlight.
                if (adapters.get(position - 1) != recyclerView.getAdapter()) {
                    recyclerView.setAdapter(adapters.get(position - 1));
                    adapters.get(position - 1).reset();
                } else {
                    adapters.get(position - 1).reset();
                    adapters.get(position - 1).notifyDataSetChanged();
                }

                // Item tabs show the main bar and hide the sub bar.
                if (mainBar != null)
                    mainBar.setVisibility(View.VISIBLE);
                if (subBar != null)
                    subBar.setVisibility(View.GONE);
            }

        }
    }

    private void buildAdapters(final Activity activity, final int normalColor, final int selectedColor) {

        adapters.clear();

        final int size = tabAdapter.items.size();
        ArrayList<FrameItem> items;

        for (int i = 0; i < size; i++) {

            // A local tab reads the images in its folder. A folder with no image files is handed
            // to FileUtils.cleanUp and gets no adapter, which leaves tabs and adapters out of
            // step.
            if (tabAdapter.items.get(i).local) {
                items = FrameLoader.loadFramesFromDir(tabAdapter.items.get(i).path, tabAdapter.items.get(i).getTitle());

                if (items == null || items.isEmpty()) {
                    File dir = new File(tabAdapter.items.get(i).getPath());
                    FileUtils.cleanUp(dir, tabAdapter.items.get(i).path);

                } else
                    adapters.add(new PatternAdapter(
                            activity,
                            items,
                            new PatternAdapter.OnPatternSelectListener() {
                                @Override
                                public void onPositionSelected(int position) {

                                }

                                @Override
                                public void onItemSelected(FrameItem item, int position) {
                                    if (listener != null) {
                                        Bitmap frame;
                                        // Local items decode from their file path, others from
                                        // their drawable resource, at full size on the calling
                                        // thread.
                                        if (item.local) {
                                            frame = BitmapFactory.decodeFile(item.path);
                                        } else {
                                            frame = BitmapFactory.decodeResource(activity.getResources(), item.resId);
                                        }
                                        listener.onFrameLoaded(position, frame);
                                    }
                                }
                            },
                            normalColor,
                            selectedColor,
                            true,
                            true
                    ));
            }
        }

        // Built-in packs form one last adapter of resource-backed items.
        if (DefaultFrames.packs != null) {
            items = new ArrayList<>();
            for (StickerPack pack : DefaultFrames.packs)
                items.add(new FrameItem(pack.drawableId, "_default_frame", false));

            adapters.add(new PatternAdapter(
                    activity,
                    items,
                    new PatternAdapter.OnPatternSelectListener() {
                        @Override
                        public void onPositionSelected(int position) {

                        }

                        @Override
                        public void onItemSelected(FrameItem item, int position) {
                            if (listener != null) {
                                Bitmap frame;
                                if (item.local) {
                                    frame = BitmapFactory.decodeFile(item.path);
                                } else {
                                    frame = BitmapFactory.decodeResource(activity.getResources(), item.resId);
                                }
                                listener.onFrameLoaded(position, frame);
                            }
                        }
                    },
                    normalColor,
                    selectedColor,
                    true,
                    true
            ));

        }

        // Tabs must number adapters + 1 (tab 0 has none). For example, 4 tabs with one empty
        // folder skipped give 2 adapters, and 3 ≠ 4, so the tab list is reloaded from disk.
        if (tabAdapter.items.size() != adapters.size() + 1)
            tabAdapter.setItems(FrameLoader.loadFrames(activity));
    }

    /**
     * The previous bitmap is recycled once a new one is decoded, so any holder of it must stop
     * using it.
     */
    private Bitmap loadBitmap(String imagePath, int maxSize) {
        // Passes half of maxSize; e.g. 800 dp at density 2 is 1600 px, so 800 is passed.
        Bitmap selectedBitmap = AdDisplay.decodeBitmap(imagePath, maxSize / 2);

        // A failed decode returns null and keeps currentBitmap, which the listener still shows.
        if (selectedBitmap == null) return null;
        if (currentBitmap != null) {
            currentBitmap.recycle();
        }
        currentBitmap = selectedBitmap;
        return currentBitmap;
    }

    public interface FrameSelectorListener {
        void onImageLoaded(Bitmap bitmap);

        /**
         * tag is the item position, or -1 for the "none" tab.
         */
        void onFrameLoaded(int tag, Bitmap frame);

        void onBeforeLoad();
    }

    /**
     * Tab clicks arrive as positions and go straight to selectTab.
     */
    class PatternSelectCallback implements PatternAdapter.OnPatternSelectListener {

        @Override
        public void onPositionSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onItemSelected(FrameItem item, int position) {
        }
    }

    class ImageLoadCallback implements ImagePicker.ImagePickerListener {

        @Override
        public void onImageReady() {
            // 800 dp converted to pixels, or 800 raw pixels when no activity is set.
            int size = 800;
            if (activity != null)
                size = FileUtils.toPixels(activity, TypedValue.COMPLEX_UNIT_DIP, 800f);

            // Reads the picked path from imagePicker; a null result leaves the listener untouched.
            Bitmap loadedBitmap = loadBitmap(imagePicker.imagePath, size);
            if (loadedBitmap != null) {
                listener.onImageLoaded(loadedBitmap);
            }
        }
    }

}
