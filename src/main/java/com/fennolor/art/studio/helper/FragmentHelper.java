package com.fennolor.art.studio.helper;

import android.support.v4.a.j;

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

    private static final String PREVIEW_TAG = "PreviewThumbnailFragmentTag";
    private static final String GALLERY_TAG = "CollectionFragmentTag";
    private static final String FULLSCREEN_TAG = "FullscreenPreviewFragmentTag";

    public static PreviewThumbnailFragment addThumbnailFragment(j activity, int containerId, List<StickerPack> items, int position, boolean isFrame) {
        PreviewThumbnailFragment fragment = PreviewThumbnailFragment.newInstance(items, position, isFrame);
        activity.f().a().a(containerId, fragment, PREVIEW_TAG).d();
        return fragment;
    }

    public static PreviewThumbnailFragment getThumbnailFragment(j activity) {
        return (PreviewThumbnailFragment) activity.f().a(PREVIEW_TAG);
    }

    /**
     * The gallery removes itself when done; with showAd the interstitial follows.
     */
    public static CollectionFragment showGallery(final j activity, int containerId, final InterstitialAd interstitialAd, final boolean showAd) {
        final CollectionFragment fragment = new CollectionFragment();
        fragment.setListener(new CollectionFragment.Listener() {
            @Override
            public void onDone() {
                activity.f().a().a(fragment).d();
                if (showAd) {
                    AdDisplay.showInterstitial(null, interstitialAd, activity, "GALLERY_CLOSE");
                }
            }
        });
        activity.f().a().a(containerId, fragment, GALLERY_TAG).d();
        return fragment;
    }

    public static CollectionFragment findGalleryFragment(j activity) {
        return (CollectionFragment) activity.f().a(GALLERY_TAG);
    }

    public static FullscreenPreviewFragment showFullscreen(j activity, int containerId, ArrayList<ImageItem> items, int position) {
        FullscreenPreviewFragment fragment = FullscreenPreviewFragment.newInstance(items, position);
        activity.f().a().a(containerId, fragment, FULLSCREEN_TAG).d();
        return fragment;
    }

    public static FullscreenPreviewFragment findFullscreenFragment(j activity) {
        return (FullscreenPreviewFragment) activity.f().a(FULLSCREEN_TAG);
    }
}
