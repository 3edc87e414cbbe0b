/*
 * Shows one pager page per sticker pack. Each page holds a 3-column grid of preview thumbnails,
 * the pack title, an action label, and close and full-screen buttons whose clicks go to an
 * OnPreviewActionListener. The constructor fixes one thumbnail cell size for every page. That size
 * comes from AppData.previewGridWidth, which the first grid to lay out fills in, so adapters built
 * afterwards size their cells from the measured grid width. Because getItemPosition reports
 * POSITION_NONE, every notifyDataSetChanged destroys and rebuilds all pages.
 */
package com.fennolor.art.studio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.common.AppData;
import com.fennolor.art.studio.common.FileUtils;
import com.fennolor.art.studio.model.FileNameUtils;
import com.fennolor.art.studio.l.StickerPack;
import com.fennolor.art.studio.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PreviewPagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Held by reference; getCount and instantiateItem read its current size and contents.
     */
    private List<StickerPack> items;
    private OnPreviewActionListener listener;
    private boolean isFrame;
    private float thumbWidth;
    private float thumbHeight;


    public PreviewPagerAdapter(Context context, List<StickerPack> items, boolean isFrame) {

        this.context = context;
        this.items = items;
        this.isFrame = isFrame;

        // Without a measured width, the base is the smaller of the screen width minus four
        // paddings and the configured thumbnail width minus two paddings; with one, it is that
        // width minus two paddings. Four divider widths are then removed and the rest is split
        // over three columns. For example, a measured 1000 px with 10 px padding and 5 px dividers
        // gives (1000 - 20 - 20) / 3 = 320 px.
        thumbWidth = (AppData.previewGridWidth == 0 ? Math.min(
                context.getResources().getDisplayMetrics().widthPixels - 4 * context.getResources().getDimension(R.dimen.preview_thumbnail_padding_recycler_view),
                context.getResources().getDimension(R.dimen.preview_thumbnail_width) - 2 * context.getResources().getDimension(R.dimen.preview_thumbnail_padding_recycler_view)
        ) : AppData.previewGridWidth - 2 * context.getResources().getDimension(R.dimen.preview_thumbnail_padding_recycler_view)) - 4 * context.getResources().getDimension(R.dimen.preview_thumbnail_divider_item);
        thumbWidth /= 3f;

        // Frame packs use 3:4 portrait cells (a 320 px width gives about 427 px height); other
        // packs use square cells.
        if (isFrame) thumbHeight = thumbWidth * 4f / 3f;
        else thumbHeight = thumbWidth;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Every page object is the inflated root.
        return view == object;
    }

    /**
     * Listeners are read when a click happens, so setting one after pages are built still takes
     * effect.
     */
    public void setListener(OnPreviewActionListener listener) {
        this.listener = listener;
    }

    /**
     * Builds one placeholder pack per thumbnail, whose icon URL is the pack's preview URL for
     * index i.
     */
    private List<StickerPack> createPreviewItems(int count, String packName, boolean isFrame) {
        List<StickerPack> list = new ArrayList<StickerPack>();

        // count is the pack's item count, so the grid shows that many thumbnails.
        for (int i = 0; i < count; i++) {
            String previewUrl = FileNameUtils.getPreviewUrl(context, packName, isFrame, i);
            list.add(new StickerPack(previewUrl, "", packName, "", 0));
        }

        return list;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View root = inflater.inflate(R.layout.layout_thumb_preview, container, false);
        // Each page gets its own tag, e.g. "preview2" for position 2.
        root.setTag("preview" + position);

        // For a position past the list, the inflated root is returned without being added to the
        // container.
        if (position < items.size()) {
            final StickerPack pack = items.get(position);

            // The pack's description is its name, from which the preview URLs are built.
            ItemAdapter adapter = new ItemAdapter(createPreviewItems(pack.getCount(), pack.getDescription(), isFrame), context, R.layout.item_thumb_preview);
            adapter.setTitleVisible(false);
            adapter.setSelectable(false);
            adapter.setClickable(false);
            adapter.setItemWidth(thumbWidth);
            adapter.setItemHeight(thumbHeight);

            final RecyclerView thumbList = root.findViewById(R.id.rcv_preview_sticker_thumb);
            thumbList.setHasFixedSize(true);

            // The span of 3 here and in the layout manager matches the divide-by-3 in the
            // constructor, so cells fill the row.
            GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(3, FileUtils.dpToPx(context, 10), true);
            thumbList.addItemDecoration(itemDecoration);

            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);

            thumbList.setLayoutManager(layoutManager);
            thumbList.setAdapter(adapter);

            // Only a bg colour starting with "#" is parsed, so an empty or "0" value leaves
            // the default background.
            if (pack.getBgColor() != null && !pack.getBgColor().equals("") && !pack.getBgColor().equals("0") && pack.getBgColor().startsWith("#")) {
                thumbList.setBackgroundColor(Color.parseColor(pack.getBgColor()));
            }

            // The first laid-out grid records its real width in AppData.previewGridWidth, and adapters built
            // later size thumbnails from it.
            if (AppData.previewGridWidth == 0)
                thumbList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            thumbList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            thumbList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        AppData.previewGridWidth = thumbList.getWidth();
                    }
                });

            ((TextView) root.findViewById(R.id.txt_preview_sticker_title)).setText(pack.getDescription());

            TextView textView = root.findViewById(R.id.txt_preview_download);
            // Pack type 1 is offered for download, with a watch-video label for premium SKUs;
            // every other type is labelled "USE".
            if (pack.getPackType() == 1) {
                if (pack.isPremiumSku()) {
                    textView.setText(context.getString(R.string.download_watch_video));
                } else {
                    textView.setText("DOWNLOAD");
                }
            } else {
                textView.setText("USE");
            }

            root.findViewById(R.id.rtl_preview_sticker_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onCloseClick(v);
                }
            });

            root.findViewById(R.id.ll_full_screen_navigation_bar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the bound pack and page position so the listener knows which preview
                    // was opened.
                    if (listener != null) listener.onFullScreenClick(v, pack, position);
                }
            });

            container.addView(root);
        }
        return root;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of layout_thumb_preview to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as changed, so the pager drops and re-instantiates all pages whenever
        // the data set changes.
        return POSITION_NONE;
    }

    public interface OnPreviewActionListener {
        void onFullScreenClick(View v, StickerPack pack, int position);

        void onCloseClick(View v);
    }

}
