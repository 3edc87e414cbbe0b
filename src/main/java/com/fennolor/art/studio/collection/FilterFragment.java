package com.fennolor.art.studio.collection;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.helper.FilterParams;

/**
 * Makes bitmaps from the photo and hands them to a FilterBitmapListener. Added as the child of
 * FullFilterFragment it lists a few colour filters and previews the one picked; kept unadded in
 * frame mode (the editor's overlay engine) it draws a chosen overlay over the photo.
 */
public class FilterFragment extends android.support.v4.app.Fragment
{

    /**
     * Receives each bitmap made. All but showOriginalBitmap's are new bitmaps, so the source stays
     * as loaded.
     */
    public interface FilterBitmapListener
    {
        void onFilterApplied(Bitmap bitmap);
    }

    /** A colour filter of the list; its id is its position in FILTERS and in R.array.filter_titles. */
    public static class Filter
    {
        /**
         * Equals the filter's index in FILTERS; markSelection compares it with the indices of the
         * list's children.
         */
        public final int filterId;
        final float[] matrix;

        Filter(int filterId, float[] matrix)
        {
            this.filterId = filterId;
            this.matrix = matrix;
        }
    }

    /**
     * Order matters. The list shows the filters in this order, titles are looked up by the same
     * index, and FilterParams ids index this array.
     */
    static final Filter[] FILTERS = {
            new Filter(0, scale(1f, 1f, 1f, 0f)),
            new Filter(1, new float[]{
                    0.213f, 0.715f, 0.072f, 0, 0,
                    0.213f, 0.715f, 0.072f, 0, 0,
                    0.213f, 0.715f, 0.072f, 0, 0,
                    0, 0, 0, 1, 0}),
            new Filter(2, new float[]{
                    0.393f, 0.769f, 0.189f, 0, 0,
                    0.349f, 0.686f, 0.168f, 0, 0,
                    0.272f, 0.534f, 0.131f, 0, 0,
                    0, 0, 0, 1, 0}),
            new Filter(3, scale(-1f, -1f, -1f, 255f)),
            new Filter(4, scale(1.2f, 1.05f, 0.85f, 0f)),
            new Filter(5, scale(0.85f, 1f, 1.2f, 0f)),
            new Filter(6, scale(1f, 1f, 1f, 40f))
    };

    /**
     * A 4x5 colour matrix that scales R, G and B and adds offset to each, leaving alpha as is. For
     * scale(-1, -1, -1, 255), a red of 200 becomes 55.
     */
    static float[] scale(float red, float green, float blue, float offset)
    {
        return new float[]{
                red, 0, 0, 0, offset,
                0, green, 0, 0, offset,
                0, 0, blue, 0, offset,
                0, 0, 0, 1, 0};
    }

    Bitmap sourceBitmap;
    FilterBitmapListener bitmapListener;
    FullFilterFragment.PositionListener positionListener;
    Activity activity;

    /** The filter the preview shows, and the one it shows once picks are settled or cancelled. */
    Filter currentFilter = FILTERS[0];
    Filter committedFilter = FILTERS[0];

    boolean overlaySelected;
    int overlayId;
    int overlayAlpha = 255;

    private LinearLayout filterList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        filterList = view.findViewById(R.id.filter_list);
        String[] titles = getResources().getStringArray(R.array.filter_titles);
        // 12 dp in px, which is 36 px at density 3.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        // R.array.filter_titles must hold at least FILTERS.length titles.
        for (int i = 0; i < FILTERS.length; i++) {
            final int position = i;
            TextView item = new TextView(inflater.getContext());
            item.setText(titles[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, 0, padding, 0);
            item.setTextColor(Color.BLACK);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    selectFilter(position);
                }
            });
            filterList.addView(item, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Shows a selection made before the view existed, such as one from setFilterParams.
        markSelection();
        return view;
    }

    public void setBitmap(Bitmap bitmap)
    {
        sourceBitmap = bitmap;
    }

    /** The list and the overlay work the same in every mode, so the mode is not kept. */
    public void setFrameMode(boolean frameMode)
    {
    }

    /** Frame mode runs without being added, so it takes the activity whose resources it draws. */
    public void attachActivity(Activity activity)
    {
        this.activity = activity;
    }

    /** Like the mode, interactive and fullscreen change nothing, so they are not kept. */
    public void setInteractive(boolean interactive)
    {
    }

    public void setFullscreen(boolean fullscreen)
    {
    }

    public void setBitmapListener(FilterBitmapListener bitmapListener)
    {
        this.bitmapListener = bitmapListener;
    }

    public void setPositionListener(FullFilterFragment.PositionListener positionListener)
    {
        this.positionListener = positionListener;
    }

    /** Callback declares no method, so it is not kept. */
    public void setCallback(FullFilterFragment.Callback callback)
    {
    }

    /** Chooses the overlay drawable drawn by applyOverlay, or none when selected is false. */
    public void selectOverlay(boolean selected, int drawableId)
    {
        overlaySelected = selected;
        overlayId = drawableId;
    }

    /** Alpha 0..255 of the overlay; an overlay already chosen is drawn again with it. */
    public void setOverlayAlpha(int alpha)
    {
        overlayAlpha = alpha;
        if (overlaySelected) {
            applyOverlay();
        }
    }

    /**
     * Hands on a copy of the photo with the chosen overlay stretched over it at the set alpha;
     * with no overlay chosen the copy is the plain photo.
     */
    public void applyOverlay()
    {
        // The copy is mutable, which Canvas requires, and the source stays unchanged for later
        // redraws.
        Bitmap result = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (overlaySelected) {
            // mutate keeps setAlpha from changing the drawable shared by other users of the same
            // resource. attachActivity must have been called first.
            Drawable overlay = activity.getDrawable(overlayId).mutate();
            overlay.setBounds(0, 0, result.getWidth(), result.getHeight());
            overlay.setAlpha(overlayAlpha);
            overlay.draw(new Canvas(result));
        }
        // A bitmap listener must be set before any bitmap is handed on.
        bitmapListener.onFilterApplied(result);
    }

    public String getFilterTitle(int position)
    {
        return getResources().getStringArray(R.array.filter_titles)[position];
    }

    /** Previews the filter at position and tells the position listener. */
    void selectFilter(int position)
    {
        // position must be an index into FILTERS.
        currentFilter = FILTERS[position];
        markSelection();
        showFilteredBitmap(sourceBitmap);
        if (positionListener != null) {
            positionListener.onPositionChanged(position);
        }
    }

    /** Takes bitmap as the photo and hands it on unfiltered. */
    public void showOriginalBitmap(Bitmap bitmap)
    {
        sourceBitmap = bitmap;
        bitmapListener.onFilterApplied(bitmap);
    }

    /** Takes bitmap as the photo and hands it on through the current filter. */
    public void showFilteredBitmap(Bitmap bitmap)
    {
        sourceBitmap = bitmap;
        // Each pick draws the unfiltered source into a new bitmap, so filters never stack.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(currentFilter.matrix)));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        bitmapListener.onFilterApplied(result);
    }

    /** Marks the filter params name as the current and settled one; the caller shows the bitmap. */
    public void setFilterParams(FilterParams params)
    {
        // The id must be an index into FILTERS, 0 to 6.
        currentFilter = FILTERS[params.getFilterId()];
        committedFilter = currentFilter;
        markSelection();
    }

    /** Ends a preview keeping the filter picked: cancelChanges returns to it from now on. */
    public void resetPreview()
    {
        committedFilter = currentFilter;
    }

    /** Settles on the filter shown as the host closes the screen. */
    public void commitSelection()
    {
        committedFilter = currentFilter;
    }

    /** Drops the picks since the last settled filter and shows that one again. */
    public void cancelChanges()
    {
        currentFilter = committedFilter;
        markSelection();
        // Needs the photo set; it redraws from the source.
        showFilteredBitmap(sourceBitmap);
    }

    /** The reset button previews the photo unfiltered, as picking the first filter does. */
    public void myClickHandler(int id)
    {
        if (id == R.id.button_filter_reset) {
            selectFilter(0);
        }
    }

    public boolean isReady()
    {
        return filterList != null && sourceBitmap != null;
    }

    public boolean hasPendingChanges()
    {
        // Identity is enough, since filters are only ever taken from FILTERS.
        return currentFilter != committedFilter;
    }

    private void markSelection()
    {
        // There is no list before onCreateView, which marks the selection itself.
        if (filterList == null) {
            return;
        }
        int selectedColor = android.support.v4.content.ContextCompat.getColor(filterList.getContext(), R.color.red_main);
        for (int i = 0; i < filterList.getChildCount(); i++) {
            filterList.getChildAt(i).setBackgroundColor(i == currentFilter.filterId ? selectedColor : Color.TRANSPARENT);
        }
    }
}
