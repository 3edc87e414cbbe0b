/*
 * Hosts the sticker or frame shop: a header, a tab strip over a ViewPager of StickerListFragment
 * pages, and a banner ad. setupTabs builds the pages from the "shop_type" flag and
 * AppData.stickerStore, and setupPager wires the tabs so that currentPage tracks the selected page
 * and pages refresh as they are shown. The host calls previewItem, updateCurrentItem and
 * queuePages to act on the selected page or mark other pages stale. onBackPressed closes an open
 * thumbnail preview before passing navigation to the OnBackListener.
 */
package com.fennolor.art.studio.collection;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import cas.woman.traditional.dresses.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import com.fennolor.art.studio.helper.AdConfig;
import com.fennolor.art.studio.helper.FragmentHelper;
import com.fennolor.art.studio.common.AppData;

import java.util.ArrayList;
import java.util.List;

public class StickerShopFragment extends Fragment
{
    private AdView adView;
    private OnBackListener backListener;
    /**
     * The index last reported by onPageSelected; it stays 0, the All page, until the user changes
     * tabs.
     */
    private int currentPage = 0;
    private boolean isFrameShop;
    private FragmentPagerItemAdapter pagerAdapter;
    /**
     * Page indexes to refresh on their next selection; setupTabs creates this list together with
     * pagerAdapter, so a non-null pagerAdapter means the list exists.
     */
    private List<Integer> pendingPages;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;

    public interface OnBackListener
    {
        void onBack();
    }

    /**
     * true builds a frame shop and false a sticker shop; the flag is stored as the "shop_type"
     * argument.
     */
    public static StickerShopFragment newInstance(boolean isFrameShop) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("shop_type", isFrameShop);
        StickerShopFragment stickerShopFragment = new StickerShopFragment();
        stickerShopFragment.setArguments(bundle);
        return stickerShopFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_shop, container, false);
        tabLayout = view.findViewById(R.id.stl_fragment_sticker_shop);
        viewPager = view.findViewById(R.id.vpg_fragment_sticker_shop);
        // Without arguments the shop falls back to stickers, and the header keeps its layout text.
        isFrameShop = false;
        if (getArguments() != null) {
            isFrameShop = getArguments().getBoolean("shop_type");
            TextView header = view.findViewById(R.id.txt_fragment_shop_header);
            if (isFrameShop) {
                header.setText(getString(R.string.frame_shop_header));
            } else {
                header.setText(getString(R.string.sticker_shop_header));
            }
        }
        ImageButton backButton = view.findViewById(R.id.imb_shop_fragment_header_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // setupTabs must run first, because setupPager attaches the pagerAdapter that setupTabs
        // creates.
        setupTabs(isFrameShop);
        setupPager();
        // The banner is created in code, added to the fml_shop_fragment container and loaded at
        // once; onPause, onResume and onDestroy pass the matching lifecycle calls on to it.
        adView = new AdView(getActivity());
        adView.setAdUnitId(AdConfig.getBannerAdUnitId(getActivity()));
        adView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout adContainer = view.findViewById(R.id.fml_shop_fragment);
        adContainer.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        return view;
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.removeAllViews();
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    public void previewItem(int position) {
        showPreview(position);
    }

    // Marks every page except the last one to be refreshed when it is next selected.
    public void queuePages(String message) {
        if (pagerAdapter != null) {
            // Stops at getCount() - 1 because the last page is Downloaded, which reloads on every
            // selection; with five pages, indexes 0 to 3 are queued, and contains keeps each index
            // only once.
            for (int i = 0; i < pagerAdapter.getCount() - 1; i++) {
                if (!pendingPages.contains(i)) {
                    pendingPages.add(i);
                }
            }
        }
    }

    public void updateCurrentItem(int position) {
        if (pagerAdapter != null) {
            // Acts on the last selected page, and position is a row inside that page; when getPage
            // returns null, nothing happens.
            StickerListFragment stickerListFragment = (StickerListFragment) pagerAdapter.getPage(currentPage);
            if (stickerListFragment != null) {
                stickerListFragment.notifyItemChanged(position);
            }
        }
    }

    private void showPreview(int position) {
        if (pagerAdapter != null) {
            StickerListFragment stickerListFragment = (StickerListFragment) pagerAdapter.getPage(currentPage);
            if (stickerListFragment != null) {
                // The preview receives the selected page's item list and the tapped position, so
                // position must index into that page's items.
                FragmentHelper.addThumbnailFragment((FragmentActivity) getActivity(), R.id.fml_preview_thumb_fragment, stickerListFragment.getItems(), position, isFrameShop);
            }
        }
    }

    public void setOnBackListener(OnBackListener onBackListener) {
        backListener = onBackListener;
    }

    /**
     * Pages are ordered All (type 0), New (type 2), one page per online type (type 3), and
     * Downloaded (type 1) last, which queuePages relies on.
     */
    private void setupTabs(boolean isFrameShop) {
        pendingPages = new ArrayList<>();
        FragmentPagerItems pages = new FragmentPagerItems(getActivity());
        Bundler bundler = new Bundler();
        bundler.putInt("type", 0);
        bundler.putBoolean("is_frame", isFrameShop);
        pages.add(FragmentPagerItem.of("All ", StickerListFragment.class, bundler.get()));
        pages.add(FragmentPagerItem.of("New ", StickerListFragment.class, new Bundler().putInt("type", 2).putBoolean("is_frame", isFrameShop).get()));
        // AppData.stickerStore is used without a null check here, so it must be loaded before this shop is
        // shown.
        for (String next : (isFrameShop ? AppData.stickerStore.getFrameTypes() : AppData.stickerStore.getStickerTypes())) {
            pages.add(FragmentPagerItem.of(next, StickerListFragment.class, new Bundler().putInt("type", 3).putString("online_type", next).putBoolean("is_frame", isFrameShop).get()));
        }
        pages.add(FragmentPagerItem.of("Downloaded ", StickerListFragment.class, new Bundler().putInt("type", 1).putBoolean("is_frame", isFrameShop).get()));
        // The pager uses the activity's support fragment manager, not a child fragment manager.
        pagerAdapter = new FragmentPagerItemAdapter(((FragmentActivity) getActivity()).getSupportFragmentManager(), pages);
    }

    private void setupPager() {
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                StickerListFragment stickerListFragment = (StickerListFragment) pagerAdapter.getPage(position);
                if (stickerListFragment != null) {
                    // The Downloaded page rebuilds its list on every selection and never needs
                    // pendingPages.
                    if (stickerListFragment.getType() == 1) {
                        stickerListFragment.reload();
                        return;
                    }
                    if (pendingPages.contains(position)) {
                        // Integer.valueOf makes remove drop the matching index value rather than
                        // the element stored at that position.
                        pendingPages.remove(Integer.valueOf(position));
                        stickerListFragment.refreshAdapter();
                    }
                }
            }
        });
    }

    /**
     * Returns true when the back press is handled, either by closing an open thumbnail preview or
     * by telling the OnBackListener; it returns false when no listener is set, so the caller can
     * handle it. The header back button also calls this and ignores the result.
     */
    public boolean onBackPressed() {
        PreviewThumbnailFragment previewFragment = FragmentHelper.getThumbnailFragment((FragmentActivity) getActivity());
        if (previewFragment != null && previewFragment.isShowing()) {
            previewFragment.close();
            return true;
        } else if (backListener == null) {
            return false;
        } else {
            backListener.onBack();
            return true;
        }
    }
}
