/*
 * Checks that StickerResources' drawable groups and categories line up by index. The two arrays
 * have the same length, each category's title is the matching string resource and the ids count up
 * from 112. Every drawable in group i has a name starting with category i's prefix.
 */
package com.fennolor.art.studio.l;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cas.woman.traditional.dresses.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerResourcesTest {

    @Test
    public void eachDrawableGroupBelongsToTheCategoryAtItsIndex() {
        Context context = RuntimeEnvironment.getApplication();
        int[][] groups = StickerResources.getStickerDrawables();
        StickerCategory[] categories = StickerResources.getStickerCategories(context);
        // Prefixes and titles are listed in category order: cat face, dog face, flower crown,
        // glasses, hair, hat.
        String[] prefixes = {"sticker_cat_face_", "sticker_dog_face_", "sticker_flower_crown_",
                "sticker_glasses_", "sticker_hair_", "sticker_hat_"};
        int[] titles = {R.string.sticker_navigation_name_list_cat_face, R.string.sticker_navigation_name_list_dog_face,
                R.string.sticker_navigation_name_list_flower_crown, R.string.sticker_navigation_name_list_glasses,
                R.string.sticker_navigation_name_list_hair, R.string.sticker_navigation_name_list_hat};
        assertEquals(categories.length, groups.length);
        for (int i = 0; i < groups.length; i++) {
            assertEquals(context.getString(titles[i]), categories[i].title);
            // The ids are consecutive: cat face is 112, dog face 113, and so on.
            assertEquals(112 + i, categories[i].categoryId);
            for (int id : groups[i])
                assertTrue(context.getResources().getResourceEntryName(id).startsWith(prefixes[i]));
        }
    }
}
