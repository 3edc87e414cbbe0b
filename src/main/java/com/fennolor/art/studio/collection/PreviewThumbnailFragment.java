/*
 * Pages through sticker or frame packs as large previews, with arrow buttons, and downloads packs
 * that are not yet on the device. Tapping a pack of type 1 either downloads it right away or, for
 * a premium pack while a rewarded ad is loaded, shows that ad first. In that case onRewarded sets
 * adPending, and onRewardedVideoAdClosed then downloads the remembered pack. A successful download
 * sets the pack to type 2, relabels its page, tells the hosting StickerListener and may show an
 * interstitial. Packs of any other type go straight to callback.onPackSelected. onCreateView
 * registers this fragment as the rewarded listener of the shared AdManager.
 */
package com.fennolor.art.studio.collection;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.adapter.PreviewPagerAdapter;
import com.fennolor.art.studio.helper.AdConfig;
import com.fennolor.art.studio.helper.ads.AdDisplay;
import com.fennolor.art.studio.download.Downloader;
import com.fennolor.art.studio.l.StickerListener;
import com.fennolor.art.studio.l.StickerPack;
import com.fennolor.art.studio.util.AdManager;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.Serializable;
import java.util.List;

public class PreviewThumbnailFragment extends android.support.v4.app.Fragment implements RewardedVideoAdListener {

    /**
     * Read from the "items" argument, so a recreated fragment gets the list it was made with.
     */
    private List<StickerPack> items;
    /**
     * Set in onAttach only when the host context implements StickerListener; otherwise it stays
     * null and every notification is skipped.
     */
    private StickerListener callback;
    private PreviewPagerAdapter adapter;
    private ViewPager pager;
    private boolean isFrame;
    private Downloader downloader;
    /**
     * True only between onRewarded and onRewardedVideoAdClosed. Closing a rewarded ad without a
     * reward therefore downloads nothing.
     */
    private boolean adPending;
    /**
     * The pack and page saved before the rewarded ad is shown, so the download can start after the
     * ad closes.
     */
    private StickerPack selectedItem;
    private int selectedPosition;
    private InterstitialAd interstitialAd;

    public static PreviewThumbnailFragment newInstance(List<StickerPack> data, int position, boolean isFrame) {

        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putBoolean("is_frame", isFrame);
        // The cast needs a list implementation that is Serializable; any other kind throws
        // ClassCastException here.
        args.putSerializable("items", (Serializable) data);

        PreviewThumbnailFragment previewThumbnailFragment = new PreviewThumbnailFragment();
        previewThumbnailFragment.setArguments(args);

        return previewThumbnailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_preview_thumbnail, container, false);

        int position = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("position");
        }

        downloader = new Downloader(getActivity());

        // Unlike the position read above, this calls getArguments() without a null check, so a
        // fragment created without arguments throws here.
        isFrame = getArguments().getBoolean("is_frame", false);
        items = (List<StickerPack>) getArguments().getSerializable("items");

        AdManager.getInstance(getActivity()).setRewardedListener(this);

        adapter = new PreviewPagerAdapter(getActivity(), items, isFrame);
        adapter.setListener(new ThumbnailClickListener());

        // Loaded ahead of time so it can be shown once a download finishes.
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(AdConfig.getInterstitialId(getActivity()));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        final View leftArrow = view.findViewById(R.id.imv_preview_arrow_left);
        // The arrow listeners read pager, which is assigned a few lines below; clicks can only
        // arrive after onCreateView returns, when pager is set.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager.getCurrentItem() > 0) {
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                }
            }
        });
        final View rightArrow = view.findViewById(R.id.imv_preview_arrow_right);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager.getCurrentItem() < adapter.getCount() - 1) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
            }
        });
        pager = view.findViewById(R.id.vpg_preview_img);
        pager.setAdapter(adapter);
        pager.setCurrentItem(position);

        // The page-change listener is added only after setCurrentItem, so the arrows for the first
        // page are set here directly.
        updateArrows(position, leftArrow, rightArrow);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateArrows(position, leftArrow, rightArrow);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    /**
     * Hides the left arrow on the first page and the right arrow on the last one. With 3 pages:
     * position 0 hides left, position 1 shows both, position 2 hides right; a single page hides
     * both arrows.
     */
    private void updateArrows(int position, View leftArrow, View rightArrow) {
        if (position == 0) {
            leftArrow.setVisibility(View.INVISIBLE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
        }

        if (position == adapter.getCount() - 1) {
            rightArrow.setVisibility(View.INVISIBLE);
        } else {
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    public boolean isShowing() {
        return isVisible();
    }

    public void close() {

        ((FragmentActivity) getActivity()).getSupportFragmentManager().beginTransaction()
                .remove(this)
                .commitAllowingStateLoss();
    }

    private void applyPreview(final StickerPack pack, final int position, final boolean showAd) {

        Downloader.DownloadCallback downloadCallback = new Downloader.DownloadCallback() {
            @Override
            public void onSuccess(List<String> paths) {

                // After this, getPackType() is no longer 1, so a later tap on the pack takes the
                // onPackSelected branch instead of downloading it again.
                pack.setPackType(2);

                // The page view is found by its "preview"+position tag; if that page is not
                // currently built, only the label change is skipped.
                View view = pager.findViewWithTag("preview" + position);
                if (view != null) {
                    TextView downloadText = view.findViewById(R.id.txt_preview_download);
                    if (downloadText != null) {
                        downloadText.setText("USE");
                    }
                }

                if (callback != null) {
                    callback.onIndexChanged(position);
                }

                // The rewarded path passes false, so a pack unlocked through a rewarded ad is not
                // followed by an interstitial.
                if (showAd) {
                    AdDisplay.show(new AdDisplay.AdCallback() {
                        @Override
                        public void onComplete() {

                        }
                    }, interstitialAd, getActivity(), "PREVIEW_THUMB");
                }
            }

            @Override
            public void onFailure() {

            }
        };

        // The two calls differ only in the last argument, which carries isFrame.
        if (isFrame) {
            downloader.startDownload(getActivity(), pack.getIconUrl(), pack.getDownloadUrl(), pack.getDescription(), pack.getDescription(), downloadCallback, true);
        } else {
            downloader.startDownload(getActivity(), pack.getIconUrl(), pack.getDownloadUrl(), pack.getDescription(), pack.getDescription(), downloadCallback, false);
        }
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        try {
            callback = (StickerListener) context;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {

        // The next rewarded ad is requested on every close, whether or not a reward was granted.
        AdManager.getInstance(getActivity()).loadAd();

        if (adPending) {
            adPending = false;

            if (selectedItem != null) {
                applyPreview(selectedItem, selectedPosition, false);
            }
        }
    }

    class ThumbnailClickListener implements PreviewPagerAdapter.OnPreviewActionListener {

        @Override
        public void onCloseClick(View view) {

            close();
        }

        @Override
        public void onFullScreenClick(View view, StickerPack pack, int position) {

            if (pack.getPackType() == 1) {
                // A premium pack goes through the rewarded ad only when AdManager has a rewarded
                // ad object; otherwise it downloads right away.
                if (pack.isPremiumSku() && AdManager.getInstance(getActivity()).getRewardedAd() != null) {
                    if (AdManager.getInstance(getActivity()).isLoaded()) {
                        selectedItem = pack;
                        selectedPosition = position;
                        adPending = false;
                        AdManager.getInstance(getActivity()).showAd();
                    } else {
                        // No ad is ready, so a load is started and the pack downloads at once,
                        // with the interstitial afterward.
                        AdManager.getInstance(getActivity()).loadAd();
                        applyPreview(pack, position, true);
                    }
                } else {
                    applyPreview(pack, position, true);
                }
            } else {
                if (callback != null) {
                    callback.onPackSelected(pack, position);
                }
            }
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

        adPending = true;
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * Counts rewarded-ad load failures. Reloads stop once 20 failures have been counted; for
     * example, the 21st failure does not trigger another load.
     */
    int adShowCount = 0;

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        if (adShowCount < 20) {
            AdManager.getInstance(getActivity()).loadAd();
        }
        adShowCount++;
    }
}
