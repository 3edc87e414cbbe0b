/*
 * Hosts a StickerShopFragment and reports the user's outcome back to the caller as an activity
 * result. onCreate reuses the fragment found under "ShopFragmentTag" or creates one from the
 * "is_frame_shop" extra, with a back listener that closes the shop. StickerListener callbacks from
 * the shop record a chosen pack's description or a completed download in fields. returnResult
 * turns those fields into RESULT_OK with "is_use_sticker" and "is_download_completed" extras, and
 * it runs before each exit path shown here.
 */
package com.fennolor.art.studio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.collection.StickerShopFragment;
import com.fennolor.art.studio.l.StickerListener;
import com.fennolor.art.studio.l.StickerPack;

public class ShopActivity extends AppCompatActivity implements StickerListener {

    /**
     * Set in onCreate to the reused or new fragment; the listener methods fall back to a tag
     * lookup when it is null.
     */
    private StickerShopFragment shopFragment;
    private boolean downloadCompleted;
    private String selectedPackName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        boolean isFrameShop = false;
        Intent intent = getIntent();
        if (intent != null) {
            isFrameShop = getIntent().getBooleanExtra("is_frame_shop", false);
        }
        // A fragment found by tag is only shown, not added again, and keeps whatever back listener
        // it already has, since none is set here for it.
        boolean resume = true;
        shopFragment =
                (StickerShopFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTag");
        if (shopFragment == null) {
            shopFragment = StickerShopFragment.newInstance(isFrameShop);
            resume = false;
            shopFragment.setOnBackListener(new StickerShopFragment.OnBackListener() {
                @Override
                public void onBack() {
                    closeShopFragment(shopFragment);
                }
            });
        }

        if (!resume) {
            // commitAllowingStateLoss does not throw if state has already been saved, but the
            // change can then be lost on restore.
            getSupportFragmentManager().beginTransaction().add(R.id.fml_shop_fragment_container, shopFragment, "ShopFragmentTag").commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(shopFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Removal, then result, then finish: setResult has to come before finish for the caller to
     * receive it.
     */
    private void closeShopFragment(StickerShopFragment shopFragment) {
        getSupportFragmentManager().beginTransaction().remove(shopFragment).commitAllowingStateLoss();
        returnResult();
        ShopActivity.this.finish();
    }

    @Override
    public void onBackPressed() {
        StickerShopFragment shopFragment =
                (StickerShopFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTag");
        if (shopFragment != null && shopFragment.isVisible()) {
            // A true return means the fragment handled Back itself and the shop stays open; false
            // falls through to reporting and exit.
            if (!shopFragment.onBackPressed()) {
                returnResult();
                super.onBackPressed();
            }
        } else {
            returnResult();
            super.onBackPressed();
        }
    }

    private void returnResult() {
        // With neither flag set, no result is set and the caller gets the default RESULT_CANCELED.
        // A finished download with no pack chosen returns RESULT_OK, a null "is_use_sticker" and
        // true for "is_download_completed".
        if (downloadCompleted || (selectedPackName != null && !selectedPackName.equals(""))) {
            setResult(Activity.RESULT_OK,
                    new Intent().putExtra("is_use_sticker", selectedPackName)
                            .putExtra("is_download_completed", downloadCompleted));
        }
    }

    /**
     * Pack type 1 is previewed in the shop; any other type is used directly and closes the shop.
     */
    @Override
    public void onPackSelected(StickerPack selectedPack, int position) {
        if (selectedPack.getPackType() == 1) {
            if (shopFragment != null) {
                shopFragment.previewItem(position);
            } else {
                StickerShopFragment fragment = (StickerShopFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTag");
                if (fragment != null) {
                    fragment.previewItem(position);
                }
            }

        } else {
            // The pack's description is what the caller gets under "is_use_sticker".
            selectedPackName = selectedPack.getDescription();
            if (shopFragment != null) {
                closeShopFragment(shopFragment);
            } else {
                StickerShopFragment fragment = (StickerShopFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTag");
                if (fragment != null) {
                    closeShopFragment(fragment);
                }
            }
        }
    }

    @Override
    public void onIndexChanged(int selectedIndex) {
        // Either this or onMessage marks downloadCompleted, so returnResult will then report
        // RESULT_OK.
        downloadCompleted = true;
        if (shopFragment != null) {
            shopFragment.updateCurrentItem(selectedIndex);
        } else {
            StickerShopFragment fragment = (StickerShopFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTag");
            if (fragment != null) {
                fragment.updateCurrentItem(selectedIndex);
            }
        }
    }

    @Override
    public void onMessage(String message) {
        downloadCompleted = true;
        if (shopFragment != null) {
            // The message string is passed to the fragment's queuePages unchanged.
            shopFragment.queuePages(message);
        } else {
            StickerShopFragment fragment = (StickerShopFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTag");
            if (fragment != null) {
                fragment.queuePages(message);
            }
        }
    }
}
