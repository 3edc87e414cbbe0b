package com.fennolor.art.studio.adapter.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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

    private final List<Integer> positions = new ArrayList<>();
    private final List<FrameItem> selectedItems = new ArrayList<>();

    private final PatternAdapter.OnPatternSelectListener listener = new PatternAdapter.OnPatternSelectListener() {
        @Override
        public void onPositionSelected(int position) {
            positions.add(position);
        }

        @Override
        public void onItemSelected(FrameItem icon, int position) {
            selectedItems.add(icon);
            positions.add(position);
        }
    };

    private static ArrayList<FrameItem> items(String... names) {
        ArrayList<FrameItem> items = new ArrayList<>();
        for (String name : names) items.add(new FrameItem(1, name, true));
        return items;
    }

    private PatternAdapter adapter(ArrayList<FrameItem> items, boolean hasItemCallback, boolean autoSelect) {
        PatternAdapter adapter = new PatternAdapter(RuntimeEnvironment.getApplication(), items, listener, 1, 2, hasItemCallback, autoSelect);
        adapter.reset();
        return adapter;
    }

    @Test
    public void aTabClickReportsItsPositionAndSelectsIt() {
        PatternAdapter adapter = adapter(items("a", "b", "c"), false, true);
        assertEquals(-1, adapter.selectedPosition);

        adapter.onItemClick(2);

        assertEquals(Arrays.asList(2), positions);
        assertTrue(selectedItems.isEmpty());
        assertEquals(2, adapter.selectedPosition);
    }

    @Test
    public void aFrameClickReportsItsItemAndLeavesSelectionToTheCaller() {
        ArrayList<FrameItem> items = items("a", "b");
        PatternAdapter adapter = adapter(items, true, false);

        adapter.onItemClick(1);

        assertSame(items.get(1), selectedItems.get(0));
        assertEquals(Arrays.asList(1), positions);
        assertEquals(-1, adapter.selectedPosition);
    }

    @Test
    public void findPositionByNameGivesTheFirstMatchOrMinusOne() {
        PatternAdapter adapter = adapter(items("a", "b", "b"), false, true);

        assertEquals(1, adapter.findPositionByName("b"));
        assertEquals(-1, adapter.findPositionByName("z"));
        assertEquals(-1, adapter.findPositionByName(""));
        assertEquals(-1, adapter.findPositionByName(null));
    }
}
