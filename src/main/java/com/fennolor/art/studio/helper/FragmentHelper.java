/*
 * Puts the overlay fragments (pack preview, gallery and fullscreen image) over a container of an
 * activity, and finds them later through the fragment manager by one fixed tag per kind. Each add
 * uses commitAllowingStateLoss, so it does not throw after the activity's state has been saved,
 * but the transaction may then be lost on restore. The add methods return the new fragment at
 * once, while the commit runs later on the main thread, so a find call made straight after an add
 * can still return null.
 */
package com.fennolor.art.studio.helper;

import android.support.v4.app.FragmentActivity;

import com.fennolor.art.studio.collection.CollectionFragment;
import com.fennolor.art.studio.collection.FullscreenPreviewFragment;
import com.fennolor.art.studio.collection.PreviewThumbnailFragment;
import com.fennolor.art.studio.helper.ads.AdDisplay;
import com.fennolor.art.studio.l.StickerPack;
import com.fennolor.art.studio.model.ImageItem;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the overlay fragments (pack preview, gallery, fullscreen preview) to a container of an
 * activity, each under its own tag, and finds them again by that tag.
 */
public class FragmentHelper {

    /**
     * Each kind has one tag. Adding the same kind twice without a removal leaves two fragments
     * under one tag, and the find method returns only one of them.
     */
    private static final String PREVIEW_TAG = "PreviewThumbnailFragmentTag";
    private static final String GALLERY_TAG = "CollectionFragmentTag";
    private static final String FULLSCREEN_TAG = "FullscreenPreviewFragmentTag";

    public static PreviewThumbnailFragment addThumbnailFragment(FragmentActivity activity, int containerId, List<StickerPack> items, int position, boolean isFrame) {
        PreviewThumbnailFragment fragment = PreviewThumbnailFragment.newInstance(items, position, isFrame);
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment, PREVIEW_TAG).commitAllowingStateLoss();
        return fragment;
    }

    public static PreviewThumbnailFragment getThumbnailFragment(FragmentActivity activity) {
        // Returns null when no fragment with this tag is added, or when its add transaction has
        // not run yet.
        return (PreviewThumbnailFragment) activity.getSupportFragmentManager().findFragmentByTag(PREVIEW_TAG);
    }

    /**
     * The gallery removes itself when done; with showAd the interstitial follows.
     */
    public static CollectionFragment showGallery(final FragmentActivity activity, int containerId, final InterstitialAd interstitialAd, final boolean showAd) {
        final CollectionFragment fragment = new CollectionFragment();
        // The listener captures this very fragment, so onDone removes exactly this instance even
        // if another gallery was added after it.
        fragment.setListener(new CollectionFragment.Listener() {
            @Override
            public void onDone() {
                activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                if (showAd) {
                    // No callback is passed, so nothing waits for the ad to close. The ad is shown
                    // only when interstitialAd is non-null and already loaded.
                    AdDisplay.showInterstitial(null, interstitialAd, activity, "GALLERY_CLOSE");
                }
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment, GALLERY_TAG).commitAllowingStateLoss();
        return fragment;
    }

    public static CollectionFragment findGalleryFragment(FragmentActivity activity) {
        return (CollectionFragment) activity.getSupportFragmentManager().findFragmentByTag(GALLERY_TAG);
    }

    public static FullscreenPreviewFragment showFullscreen(FragmentActivity activity, int containerId, ArrayList<ImageItem> items, int position) {
        FullscreenPreviewFragment fragment = FullscreenPreviewFragment.newInstance(items, position);
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment, FULLSCREEN_TAG).commitAllowingStateLoss();
        return fragment;
    }

    public static FullscreenPreviewFragment findFullscreenFragment(FragmentActivity activity) {
        return (FullscreenPreviewFragment) activity.getSupportFragmentManager().findFragmentByTag(FULLSCREEN_TAG);
    }
}
