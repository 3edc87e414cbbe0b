// Stands in for the support library's LinearLayoutManager (android.support.v7.widget). Lays every
// item out in one row or column; GridLayoutManager reuses it with several items per row.
package android.support.v7.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    private static final int NO_OFFSET = Integer.MIN_VALUE;

    int orientation;
    private int pendingPosition = RecyclerView.NO_POSITION;
    private int pendingOffset = NO_OFFSET;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /** Reverse layout is not supported; every caller passes false. */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (recyclerView != null) recyclerView.requestLayout();
    }

    /** Items per row across the list's axis. */
    int spanCount() {
        return 1;
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        pendingOffset = NO_OFFSET;
        if (recyclerView != null) recyclerView.requestLayout();
    }

    /** The first item any part of which shows, or -1. */
    public int findFirstVisibleItemPosition() {
        if (recyclerView == null) return RecyclerView.NO_POSITION;
        int start = scroll() + padStart(), end = scroll() + extent() - padEnd();
        // Every item is a child view here, so the scan covers the whole list, while the library
        // keeps views only for items near the visible area.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (itemEnd(child) > start && itemStart(child) < end) return recyclerView.getChildAdapterPosition(child);
        }
        return RecyclerView.NO_POSITION;
    }

    /** Saves the first visible item and how far the list is scrolled past its start. */
    public Parcelable onSaveInstanceState() {
        // The state is a Bundle under "position" and "offset" keys, while the library saves its
        // own SavedState parcelable; a list with nothing visible saves only a position of -1.
        Bundle state = new Bundle();
        int first = findFirstVisibleItemPosition();
        state.putInt("position", first);
        if (first >= 0) {
            // The child index is taken as the adapter position, which holds here because every
            // item is a child in position order.
            state.putInt("offset", scroll() + padStart() - itemStart(recyclerView.getChildAt(first)));
        }
        return state;
    }

    public void onRestoreInstanceState(Parcelable state) {
        // Anything that is not a Bundle with a position of 0 or more is ignored, unlike the
        // library, which reads its own SavedState.
        if (state instanceof Bundle && ((Bundle) state).getInt("position", -1) >= 0) {
            pendingPosition = ((Bundle) state).getInt("position");
            pendingOffset = ((Bundle) state).getInt("offset");
            if (recyclerView != null) recyclerView.requestLayout();
        }
    }

    @Override
    void measureItems(RecyclerView rv, int widthSpec, int heightSpec) {
        boolean vertical = orientation == VERTICAL;
        int spans = spanCount();
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossPad = vertical ? rv.getPaddingLeft() + rv.getPaddingRight() : rv.getPaddingTop() + rv.getPaddingBottom();
        int crossStart = vertical ? rv.getPaddingLeft() : rv.getPaddingTop();
        int crossSpace = space(crossSpec, crossPad);
        int mainSpace = space(mainSpec, padStart() + padEnd());
        int main = padStart();
        int crossUsed = 0;
        int count = rv.getChildCount();
        for (int row = 0; row < count; row += spans) {
            int rowSize = 0;
            int cellStart = 0;
            for (int i = row; i < Math.min(count, row + spans); i++) {
                View child = rv.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                rv.itemOffsets(child, lp.offsets);
                int insetLeft = lp.offsets.left + lp.leftMargin;
                int insetTop = lp.offsets.top + lp.topMargin;
                int insetsH = insetLeft + lp.offsets.right + lp.rightMargin;
                int insetsV = insetTop + lp.offsets.bottom + lp.bottomMargin;
                int cell = -1;
                if (crossSpace >= 0) {
                    // Cell borders split the space as evenly as whole pixels allow.
                    int span = i - row;
                    cellStart = span * crossSpace / spans;
                    cell = (span + 1) * crossSpace / spans - cellStart;
                }
                int crossChild = childSpec(cell, vertical ? insetsH : insetsV, vertical ? lp.width : lp.height, false);
                int mainChild = childSpec(mainSpace, vertical ? insetsV : insetsH, vertical ? lp.height : lp.width, true);
                child.measure(vertical ? crossChild : mainChild, vertical ? mainChild : crossChild);
                int w = child.getMeasuredWidth() + insetsH;
                int h = child.getMeasuredHeight() + insetsV;
                lp.x = (vertical ? crossStart + cellStart : main) + insetLeft;
                lp.y = (vertical ? main : crossStart + cellStart) + insetTop;
                rowSize = Math.max(rowSize, vertical ? h : w);
                crossUsed = Math.max(crossUsed, cellStart + (vertical ? w : h));
                if (crossSpace < 0) cellStart += vertical ? w : h;
            }
            main += rowSize;
        }
        main += padEnd();
        int cross = crossPad + (crossSpace >= 0 && spans > 1 ? crossSpace : crossUsed);
        rv.contentWidth = vertical ? cross : main;
        rv.contentHeight = vertical ? main : cross;
    }

    private static int space(int spec, int padding) {
        if (MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED) return -1;
        return Math.max(0, MeasureSpec.getSize(spec) - padding);
    }

    private static int childSpec(int space, int insets, int dimension, boolean alongList) {
        if (dimension >= 0) return MeasureSpec.makeMeasureSpec(dimension, MeasureSpec.EXACTLY);
        if (space < 0 || (alongList && dimension == ViewGroup.LayoutParams.WRAP_CONTENT)) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        return MeasureSpec.makeMeasureSpec(Math.max(0, space - insets),
                dimension == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
    }

    /** Scrolls to a pending position: an item before the shown part aligns to the start, one after it to the end. */
    @Override
    void onLaidOut(RecyclerView rv) {
        int position = pendingPosition;
        pendingPosition = RecyclerView.NO_POSITION;
        if (position < 0 || position >= rv.getChildCount()) return;
        View child = rv.getChildAt(position);
        int start = itemStart(child) - padStart();
        int end = itemEnd(child) + padEnd() - extent();
        int target = scroll();
        if (pendingOffset != NO_OFFSET) target = start + pendingOffset;
        else if (start < scroll()) target = start;
        else if (end > scroll()) target = end;
        if (orientation == VERTICAL) rv.scrollTo(rv.getScrollX(), target);
        else rv.scrollTo(target, rv.getScrollY());
    }

    private int itemStart(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return orientation == VERTICAL ? child.getTop() - lp.offsets.top - lp.topMargin
                : child.getLeft() - lp.offsets.left - lp.leftMargin;
    }

    private int itemEnd(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return orientation == VERTICAL ? child.getBottom() + lp.offsets.bottom + lp.bottomMargin
                : child.getRight() + lp.offsets.right + lp.rightMargin;
    }

    private int scroll() {
        return orientation == VERTICAL ? recyclerView.getScrollY() : recyclerView.getScrollX();
    }

    private int extent() {
        return orientation == VERTICAL ? recyclerView.getHeight() : recyclerView.getWidth();
    }

    private int padStart() {
        return orientation == VERTICAL ? recyclerView.getPaddingTop() : recyclerView.getPaddingLeft();
    }

    private int padEnd() {
        return orientation == VERTICAL ? recyclerView.getPaddingBottom() : recyclerView.getPaddingRight();
    }
}
