/*
 * Builds two PatternAdapters over three FrameItems, one set up as a tab list and one as a frame
 * list. Each listener call is recorded as a string, and the tests check clicks, selection and
 * lookup by name.
 */
package com.fennolor.art.studio.adapter.frame;

import static org.junit.Assert.assertEquals;

import com.fennolor.art.studio.model.FrameItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PatternAdapterTest {

    private final List<String> calls = new ArrayList<>();
    private final ArrayList<FrameItem> items = new ArrayList<>(Arrays.asList(
            new FrameItem(1, "a", true), new FrameItem(2, "b", true), new FrameItem(3, "b", true)));

    private PatternAdapter adapter(boolean hasItemCallback, boolean autoSelect) {
        PatternAdapter adapter = new PatternAdapter(RuntimeEnvironment.getApplication(), items, new PatternAdapter.OnPatternSelectListener() {
            @Override
            public void onPositionSelected(int position) {
                calls.add("tab " + position);
            }

            @Override
            public void onItemSelected(FrameItem item, int position) {
                calls.add(item.getName() + " " + position);
            }
        }, 1, 2, hasItemCallback, autoSelect);
        adapter.reset();
        return adapter;
    }

    /** As FrameSelectorController builds them: the tab list reports positions, a frame list its item and selects it. */
    @Test
    public void tabsReportTheirPositionFramesTheirItemAndSelectionAndNamesFindTheFirstTab() {
        PatternAdapter tabs = adapter(false, false);
        PatternAdapter frames = adapter(true, true);
        tabs.onItemClick(2);
        frames.onItemClick(1);
        assertEquals(Arrays.asList("tab 2", "b 1"), calls);
        assertEquals(-1, tabs.selectedPosition);
        assertEquals(1, frames.selectedPosition);

        // Items 2 and 3 are both named b, at positions 1 and 2. The lookup returns the first of
        // them, and an unknown or null name gives -1.
        assertEquals(1, tabs.findPositionByName("b"));
        assertEquals(-1, tabs.findPositionByName("z"));
        assertEquals(-1, tabs.findPositionByName(null));
    }
}
