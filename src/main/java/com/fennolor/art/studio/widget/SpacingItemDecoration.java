/*
 * RecyclerView decoration that puts a fixed gap around items. With orientation 1, every item gets
 * top, right and bottom spacing and only the first gets left spacing. With any other value, every
 * item gets left, right and bottom spacing and only the first gets top spacing, when includeEdge
 * is on.
 */
package com.fennolor.art.studio.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private boolean includeEdge = true;
    private int orientation;

    public SpacingItemDecoration(int spacing, int orientation) {
        this.spacing = spacing;
        this.orientation = orientation;
    }

    /**
     * Only the branch for values other than 1 reads this flag.
     */
    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 1) {
            outRect.bottom = spacing; // item bottom
            outRect.right = spacing; // item right
            outRect.top = spacing; // item top
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = spacing; // item left
            }
        } else {
            outRect.left = spacing; // item left
            outRect.bottom = spacing; // item bottom
            outRect.right = spacing; // item right
            if (includeEdge && parent.getChildLayoutPosition(view) == 0) {
                outRect.top = spacing; // item top
            }
        }
    }
}
