package com.fennolor.art.studio.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The spacing the decorations give list and grid items, read from where the items land once a
 * RecyclerView lays them out, set up as the app's screens set it up.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemDecorationTest {

    /** Lays out count items of the given size in a 300 x 400 list and returns the list. */
    private static RecyclerView layOut(RecyclerView.LayoutManager manager, RecyclerView.ItemDecoration decoration,
                                       int count, final int itemWidth, final int itemHeight) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(manager);
        list.addItemDecoration(decoration);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count;
            }
        });
        // An exact 300 x 400 spec and an explicit layout pass place the children without attaching
        // the list to a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 400);
        return list;
    }

    private static void assertBounds(RecyclerView list, int position, int left, int top, int right, int bottom) {
        // Child index equals adapter position here only because the list is unscrolled.
        View item = list.getChildAt(position);
        assertEquals(new Rect(left, top, right, bottom), new Rect(item.getLeft(), item.getTop(), item.getRight(), item.getBottom()));
    }

    @Test
    public void gridSpacingKeepsCellsEqualWithAndWithoutEdges() {
        // Three columns of 100 px, spacing 30: with edges every gap, outer ones included, is 30 px
        // and each cell keeps 60 px; the top gap goes to the first row only.
        RecyclerView withEdges = layOut(new GridLayoutManager(RuntimeEnvironment.getApplication(), 3),
                new GridSpacingItemDecoration(3, 30, true), 5, ViewGroup.LayoutParams.MATCH_PARENT, 50);
        // Column insets (left / right) are 30/10, 20/20, 10/30, so every gap is 30; the middle
        // cell 100 to 200 becomes 120 to 180.
        assertBounds(withEdges, 0, 30, 30, 90, 80);
        assertBounds(withEdges, 1, 120, 30, 180, 80);
        assertBounds(withEdges, 2, 210, 30, 270, 80);
        // Row 0 spans 30 + 50 + 30 = 110 px, so row 1 starts at 110.
        assertBounds(withEdges, 3, 30, 110, 90, 160);

        // Without edges the 30 px gaps lie only between cells (80 px each), and rows after the
        // first get the top gap instead of a bottom one.
        RecyclerView inner = layOut(new GridLayoutManager(RuntimeEnvironment.getApplication(), 3),
                new GridSpacingItemDecoration(3, 30, false), 4, ViewGroup.LayoutParams.MATCH_PARENT, 50);
        // Insets are 0/20, 10/10, 20/0; row 1 gets a top gap of 30 after row 0's 50 px, so it
        // starts at 80.
        assertBounds(inner, 0, 0, 0, 80, 50);
        assertBounds(inner, 1, 110, 0, 190, 50);
        assertBounds(inner, 2, 220, 0, 300, 50);
        assertBounds(inner, 3, 0, 80, 80, 130);
    }

    @Test
    public void listSpacingGivesOnlyTheFirstItemALeadingGap() {
        // Orientation 1, the main screen's horizontal rows: a 10 px gap before the first item and
        // after each item, and 10 px above and below.
        RecyclerView row = layOut(new LinearLayoutManager(RuntimeEnvironment.getApplication(), LinearLayoutManager.HORIZONTAL, false),
                new SpacingItemDecoration(10, 1), 3, 40, 40);
        // The decoration's orientation 1 is its own number, not LinearLayoutManager.HORIZONTAL,
        // which is 0. Item 0 spans 10 + 40 + 10 px; item 1 has no leading gap, so it starts at 60.
        assertBounds(row, 0, 10, 10, 50, 50);
        assertBounds(row, 1, 60, 10, 100, 50);

        // Any other orientation, the shop's vertical list: the first item's top gap comes only
        // with includeEdge, which is on by default.
        RecyclerView column = layOut(new LinearLayoutManager(RuntimeEnvironment.getApplication()),
                new SpacingItemDecoration(10, 2), 2, 40, 40);
        // Item 1 starts at 50 + 10: only item 0 gets a top gap; every item keeps the 10 px bottom
        // gap.
        assertBounds(column, 0, 10, 10, 50, 50);
        assertBounds(column, 1, 10, 60, 50, 100);

        SpacingItemDecoration noEdge = new SpacingItemDecoration(10, 2);
        noEdge.setIncludeEdge(false);
        column = layOut(new LinearLayoutManager(RuntimeEnvironment.getApplication()), noEdge, 2, 40, 40);
        // Without the edge, item 0 sits at top 0 but keeps its side and bottom gaps, so item 1
        // starts at 50.
        assertBounds(column, 0, 10, 0, 50, 40);
        assertBounds(column, 1, 10, 50, 50, 90);
    }
}
