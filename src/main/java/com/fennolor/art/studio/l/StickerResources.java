/*
 * Supplies the built-in sticker catalogue as two parallel structures: a table of drawable resource
 * ids grouped into rows, and an array of categories built from localized titles. Both follow the
 * same order: cat face, dog face, flower crown, glasses, hair, hat. Index i of the category array
 * therefore names row i of the drawable table, and callers that pair them by position rely on that
 * order. Each call builds fresh arrays, so a caller may change what it gets back without affecting
 * other callers.
 */
package com.fennolor.art.studio.l;

import android.content.Context;

import cas.woman.traditional.dresses.R;

public class StickerResources {
    /**
     * Returns six rows of different lengths: 37 cat face, 43 dog face, 19 flower crown, 38
     * glasses, 15 hair and 35 hat ids, 187 in all. Because the rows are jagged, a caller must use
     * each row's own length rather than assume a fixed column count. Adding a row here needs a
     * matching category in getStickerCategories at the same index.
     */
    public static int[][] getStickerDrawables() {
        // Java array initializers allow the trailing comma after the last id of each row, and it
        // adds no empty element.
        return new int[][]{
                new int[] {
                        R.drawable.sticker_cat_face_001,
                        R.drawable.sticker_cat_face_002,
                        R.drawable.sticker_cat_face_003,
                        R.drawable.sticker_cat_face_004,
                        R.drawable.sticker_cat_face_005,
                        R.drawable.sticker_cat_face_006,
                        R.drawable.sticker_cat_face_007,
                        R.drawable.sticker_cat_face_008,
                        R.drawable.sticker_cat_face_009,
                        R.drawable.sticker_cat_face_010,
                        R.drawable.sticker_cat_face_011,
                        R.drawable.sticker_cat_face_012,
                        R.drawable.sticker_cat_face_013,
                        R.drawable.sticker_cat_face_014,
                        R.drawable.sticker_cat_face_015,
                        R.drawable.sticker_cat_face_016,
                        R.drawable.sticker_cat_face_017,
                        R.drawable.sticker_cat_face_018,
                        R.drawable.sticker_cat_face_019,
                        R.drawable.sticker_cat_face_020,
                        R.drawable.sticker_cat_face_021,
                        R.drawable.sticker_cat_face_022,
                        R.drawable.sticker_cat_face_023,
                        R.drawable.sticker_cat_face_024,
                        R.drawable.sticker_cat_face_025,
                        R.drawable.sticker_cat_face_026,
                        R.drawable.sticker_cat_face_027,
                        R.drawable.sticker_cat_face_028,
                        R.drawable.sticker_cat_face_029,
                        R.drawable.sticker_cat_face_030,
                        R.drawable.sticker_cat_face_031,
                        R.drawable.sticker_cat_face_032,
                        R.drawable.sticker_cat_face_033,
                        R.drawable.sticker_cat_face_034,
                        R.drawable.sticker_cat_face_035,
                        R.drawable.sticker_cat_face_036,
                        R.drawable.sticker_cat_face_037,
                },

                new int[] {
                        R.drawable.sticker_dog_face_001,
                        R.drawable.sticker_dog_face_002,
                        R.drawable.sticker_dog_face_003,
                        R.drawable.sticker_dog_face_004,
                        R.drawable.sticker_dog_face_005,
                        R.drawable.sticker_dog_face_006,
                        R.drawable.sticker_dog_face_007,
                        R.drawable.sticker_dog_face_008,
                        R.drawable.sticker_dog_face_009,
                        R.drawable.sticker_dog_face_010,
                        R.drawable.sticker_dog_face_011,
                        R.drawable.sticker_dog_face_012,
                        R.drawable.sticker_dog_face_013,
                        R.drawable.sticker_dog_face_014,
                        R.drawable.sticker_dog_face_015,
                        R.drawable.sticker_dog_face_016,
                        R.drawable.sticker_dog_face_017,
                        R.drawable.sticker_dog_face_018,
                        R.drawable.sticker_dog_face_019,
                        R.drawable.sticker_dog_face_020,
                        R.drawable.sticker_dog_face_021,
                        R.drawable.sticker_dog_face_022,
                        R.drawable.sticker_dog_face_023,
                        R.drawable.sticker_dog_face_024,
                        R.drawable.sticker_dog_face_025,
                        R.drawable.sticker_dog_face_026,
                        R.drawable.sticker_dog_face_027,
                        R.drawable.sticker_dog_face_028,
                        R.drawable.sticker_dog_face_029,
                        R.drawable.sticker_dog_face_030,
                        R.drawable.sticker_dog_face_031,
                        R.drawable.sticker_dog_face_032,
                        R.drawable.sticker_dog_face_033,
                        R.drawable.sticker_dog_face_034,
                        R.drawable.sticker_dog_face_035,
                        R.drawable.sticker_dog_face_036,
                        R.drawable.sticker_dog_face_037,
                        R.drawable.sticker_dog_face_038,
                        R.drawable.sticker_dog_face_039,
                        R.drawable.sticker_dog_face_040,
                        R.drawable.sticker_dog_face_041,
                        R.drawable.sticker_dog_face_042,
                        R.drawable.sticker_dog_face_043,
                },

                new int[] {
                        R.drawable.sticker_flower_crown_001,
                        R.drawable.sticker_flower_crown_002,
                        R.drawable.sticker_flower_crown_003,
                        R.drawable.sticker_flower_crown_004,
                        R.drawable.sticker_flower_crown_005,
                        R.drawable.sticker_flower_crown_006,
                        R.drawable.sticker_flower_crown_007,
                        R.drawable.sticker_flower_crown_008,
                        R.drawable.sticker_flower_crown_009,
                        R.drawable.sticker_flower_crown_010,
                        R.drawable.sticker_flower_crown_011,
                        R.drawable.sticker_flower_crown_012,
                        R.drawable.sticker_flower_crown_013,
                        R.drawable.sticker_flower_crown_014,
                        R.drawable.sticker_flower_crown_015,
                        R.drawable.sticker_flower_crown_016,
                        R.drawable.sticker_flower_crown_017,
                        R.drawable.sticker_flower_crown_018,
                        R.drawable.sticker_flower_crown_019,
                },

                new int[] {
                        R.drawable.sticker_glasses_001,
                        R.drawable.sticker_glasses_002,
                        R.drawable.sticker_glasses_003,
                        R.drawable.sticker_glasses_004,
                        R.drawable.sticker_glasses_005,
                        R.drawable.sticker_glasses_006,
                        R.drawable.sticker_glasses_007,
                        R.drawable.sticker_glasses_008,
                        R.drawable.sticker_glasses_009,
                        R.drawable.sticker_glasses_010,
                        R.drawable.sticker_glasses_011,
                        R.drawable.sticker_glasses_012,
                        R.drawable.sticker_glasses_013,
                        R.drawable.sticker_glasses_014,
                        R.drawable.sticker_glasses_015,
                        R.drawable.sticker_glasses_016,
                        R.drawable.sticker_glasses_017,
                        R.drawable.sticker_glasses_018,
                        R.drawable.sticker_glasses_019,
                        R.drawable.sticker_glasses_020,
                        R.drawable.sticker_glasses_021,
                        R.drawable.sticker_glasses_022,
                        R.drawable.sticker_glasses_023,
                        R.drawable.sticker_glasses_024,
                        R.drawable.sticker_glasses_025,
                        R.drawable.sticker_glasses_026,
                        R.drawable.sticker_glasses_027,
                        R.drawable.sticker_glasses_028,
                        R.drawable.sticker_glasses_029,
                        R.drawable.sticker_glasses_030,
                        R.drawable.sticker_glasses_031,
                        R.drawable.sticker_glasses_032,
                        R.drawable.sticker_glasses_033,
                        R.drawable.sticker_glasses_034,
                        R.drawable.sticker_glasses_035,
                        R.drawable.sticker_glasses_036,
                        R.drawable.sticker_glasses_037,
                        R.drawable.sticker_glasses_038,
                },

                new int[] {
                        R.drawable.sticker_hair_001,
                        R.drawable.sticker_hair_002,
                        R.drawable.sticker_hair_003,
                        R.drawable.sticker_hair_004,
                        R.drawable.sticker_hair_005,
                        R.drawable.sticker_hair_006,
                        R.drawable.sticker_hair_007,
                        R.drawable.sticker_hair_008,
                        R.drawable.sticker_hair_009,
                        R.drawable.sticker_hair_010,
                        R.drawable.sticker_hair_011,
                        R.drawable.sticker_hair_012,
                        R.drawable.sticker_hair_013,
                        R.drawable.sticker_hair_014,
                        R.drawable.sticker_hair_015,
                },

                new int[] {
                        R.drawable.sticker_hat_001,
                        R.drawable.sticker_hat_002,
                        R.drawable.sticker_hat_003,
                        R.drawable.sticker_hat_004,
                        R.drawable.sticker_hat_005,
                        R.drawable.sticker_hat_006,
                        R.drawable.sticker_hat_007,
                        R.drawable.sticker_hat_008,
                        R.drawable.sticker_hat_009,
                        R.drawable.sticker_hat_010,
                        R.drawable.sticker_hat_011,
                        R.drawable.sticker_hat_012,
                        R.drawable.sticker_hat_013,
                        R.drawable.sticker_hat_014,
                        R.drawable.sticker_hat_015,
                        R.drawable.sticker_hat_016,
                        R.drawable.sticker_hat_017,
                        R.drawable.sticker_hat_018,
                        R.drawable.sticker_hat_019,
                        R.drawable.sticker_hat_020,
                        R.drawable.sticker_hat_021,
                        R.drawable.sticker_hat_022,
                        R.drawable.sticker_hat_023,
                        R.drawable.sticker_hat_024,
                        R.drawable.sticker_hat_025,
                        R.drawable.sticker_hat_026,
                        R.drawable.sticker_hat_027,
                        R.drawable.sticker_hat_028,
                        R.drawable.sticker_hat_029,
                        R.drawable.sticker_hat_030,
                        R.drawable.sticker_hat_031,
                        R.drawable.sticker_hat_032,
                        R.drawable.sticker_hat_033,
                        R.drawable.sticker_hat_034,
                        R.drawable.sticker_hat_035,
                }
        };
    }

    /**
     * Builds the six categories in the same order as the drawable rows. Every one gets parentId -1
     * and a categoryId from 112 to 117 in steps of one, so the first row maps to 112 and the sixth
     * to 117. Titles come from string resources, so the context must be able to resolve them, and
     * the result follows the current locale.
     */
    public static StickerCategory[] getStickerCategories(Context context) {
        // The size is fixed at six. If a row is added to getStickerDrawables without growing this
        // array, the two no longer line up by index, and the extra row has no category.
        StickerCategory[] result = new StickerCategory[6];
        result[0] = new StickerCategory(context.getString(R.string.sticker_navigation_name_list_cat_face),
                -1, 112);
        // Every category is marked selected right after construction, since the constructor leaves
        // selected false. expanded and loading stay false, and enabled is never set, so getEnabled
        // returns false for all six.
        result[0].setSelected(true);

        result[1] = new StickerCategory(context.getString(R.string.sticker_navigation_name_list_dog_face),
                -1, 113);
        result[1].setSelected(true);

        result[2] = new StickerCategory(context.getString(R.string.sticker_navigation_name_list_flower_crown),
                -1, 114);
        result[2].setSelected(true);

        result[3] = new StickerCategory(context.getString(R.string.sticker_navigation_name_list_glasses),
                -1, 115);
        result[3].setSelected(true);

        result[4] = new StickerCategory(context.getString(R.string.sticker_navigation_name_list_hair),
                -1, 116);
        result[4].setSelected(true);

        result[5] = new StickerCategory(context.getString(R.string.sticker_navigation_name_list_hat),
                -1, 117);
        result[5].setSelected(true);

        // All six slots are filled before return, so callers can index 0 to 5 without null checks.
        return result;
    }
}
