/*
 * Checks which packs count as premium, and that Collections.sort orders packs by their description
 * through StickerPack's own ordering.
 */
package com.fennolor.art.studio.l;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerPackTest {

    @Test
    public void aPackIsPremiumWhenItsTypeNamesPremiumAndPacksSortByDescription() {
        assertTrue(new StickerPack("icon", "archive", "b", "Love Premium", 3).isPremiumSku());
        // The lower-case "premium" given to the three-argument constructor does not make this pack
        // premium.
        assertFalse(new StickerPack("/s/d.dat", "d", "premium").isPremiumSku());

        List<StickerPack> packs = new ArrayList<>(Arrays.asList(new StickerPack("/s/x.dat", "Roses", "Free"),
                new StickerPack("/s/y.dat", "Hearts", "Free"), new StickerPack("/s/z.dat", "Love", "Free")));
        // Roses, Hearts, Love sort to Hearts, Love, Roses; sorting by path (x, y, z) would have
        // kept Roses first, so the order shows the description is used.
        Collections.sort(packs);
        List<String> order = new ArrayList<>();
        for (StickerPack pack : packs) order.add(pack.getDescription());
        assertEquals(Arrays.asList("Hearts", "Love", "Roses"), order);
    }
}
