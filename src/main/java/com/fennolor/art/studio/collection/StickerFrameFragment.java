/*
 * Builds a tabbed sticker picker, each tab a StickerGalleryFragment. Tabs come in this order: one
 * per downloaded sticker folder, then one per built-in frame category, then one per built-in
 * sticker category. items runs in parallel with the tabs, so items.get(i) describes tab i, and
 * tabIndex gives ids in the same order. A title match during building picks the tab shown first.
 * reloadStickers rebuilds the tabs after the content changes and marks every page as stale. It
 * then reloads the current page through markTabViewed; other pages reload when they are next
 * selected.
 */
package com.fennolor.art.studio.collection;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.data.SelectedFrames;
import com.fennolor.art.studio.model.StickerItem;
import com.fennolor.art.studio.l.StickerCategory;
import com.fennolor.art.studio.l.StickerPack;
import com.fennolor.art.studio.l.StickerResources;
import com.fennolor.art.studio.common.AppData;
import com.fennolor.art.studio.common.FileUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerFrameFragment extends android.support.v4.app.Fragment {

    private SmartTabLayout tabLayout;
    private ViewPager pager;
    private FragmentPagerItemAdapter tabAdapter;
    private List<StickerItem> items;
    /**
     * The page last shown. It is updated by setupPager and markTabViewed and restored by
     * reloadStickers after a rebuild.
     */
    int currentPosition;
    /**
     * Indices of pages whose content is stale. reloadStickers fills it with every index, and
     * markTabViewed removes each index as it reloads that page.
     */
    private List<Integer> visitedPages;
    /**
     * Passed as "click_item" only to the built-in category whose title matches the requested
     * sticker. It is -1 when arguments exist without the key, and 0 when there are no arguments.
     */
    private int initialPosition;

    /**
     * -1 means no title matched. setupPager moves the pager only for values above 0, because a
     * match at tab 0 is already the default page.
     */
    private int selectedTab = -1;
    private int tabIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sticker_frame, container, false);

        tabLayout = view.findViewById(R.id.stl_fragment_sticker_frame);
        pager = view.findViewById(R.id.vpg_fragment_sticker_frame);

        String specificSticker = null;

        Bundle bundle = getArguments();
        if (bundle != null) {
            specificSticker = getArguments().getString("selectedSticker", null);
            initialPosition = getArguments().getInt("selectedStickerPos", -1);
        }

        visitedPages = new ArrayList<>();

        loadTabs(specificSticker);

        setupPager();

        return view;
    }

    private void loadTabs(String title) {

        FragmentPagerItems pages = new FragmentPagerItems(getActivity());

        items = new ArrayList<>();
        // Reset so tab ids and items restart from 0 on each rebuild by reloadStickers.
        tabIndex = 0;

        File stickerDir = FileUtils.getDir(getActivity(), "/s/", "");

        final List<String> dirNames = new ArrayList<>();
        File[] fileArray = stickerDir.listFiles();

        for (int index = 0; index < fileArray.length; index++) {
            // A folder becomes a tab only if the store knows it (or no store is loaded) and it has
            // more than one entry.
            if (fileArray[index].isDirectory() && isValidThemeDir(fileArray[index].getName())) {
                File dir = fileArray[index];
                if (dir.listFiles().length > 1) {
                    if (FileUtils.hasValidContent(fileArray[index])) {
                        dirNames.add(fileArray[index].getName());
                        Bundler bundle = new Bundler();
                        bundle.putString("path", fileArray[index].getAbsolutePath());
                        items.add(new StickerItem(fileArray[index].getAbsolutePath()));
                        bundle.putInt("id", tabIndex);

                        // Folder names store spaces as "%20"; the decoded name is the tab title
                        // and the match key for selectStickerPack.
                        String tabTitle = fileArray[index].getName().replaceAll("%20", " ");

                        bundle.putString("title", tabTitle);
                        pages.add(FragmentPagerItem.of(tabTitle, StickerGalleryFragment.class, bundle.get()));

                        if (title != null && title.equals(tabTitle)) {
                            selectedTab = tabIndex;
                        }
                        tabIndex++;
                    } else {
                        // A folder that fails the content check is deleted along with its ".dat"
                        // sibling. Folders with one entry or none are left untouched.
                        FileUtils.deleteRecursive(fileArray[index].getAbsolutePath());
                        File datFile = new File(fileArray[index].getAbsolutePath() + ".dat");
                        if (datFile.exists()) {
                            datFile.delete();
                        }
                    }
                }
            }
        }

        // The frame categories and then the sticker categories are appended after the downloaded
        // folders; this order fixes both tab indices and items positions.
        addStickerTabs(SelectedFrames.getFrameResources(), SelectedFrames.getFrameCategories(getActivity()), pages, title);

        addStickerTabs(StickerResources.getStickerDrawables(), StickerResources.getStickerCategories(getActivity()), pages, title);

        // The adapter uses the activity's support FragmentManager, not this fragment's child
        // manager.
        tabAdapter = new FragmentPagerItemAdapter(((FragmentActivity) getActivity()).getSupportFragmentManager(), pages);
    }

    /**
     * With no store or pack list loaded, every folder is accepted. Otherwise the raw folder name,
     * still containing "%20", must equal a pack description exactly.
     */
    private boolean isValidThemeDir(String dirName) {

        if (AppData.stickerStore == null || AppData.stickerStore.getStickerPacks() == null) {
            return true;
        }

        for (StickerPack pack : AppData.stickerStore.getStickerPacks()) {
            if (pack.getDescription().equals(dirName)) {
                return true;
            }
        }

        return false;
    }

    private void addStickerTabs(int[][] res, StickerCategory[] categories, FragmentPagerItems pages, String title) {

        if (res != null) {
            for (int index = 0; index < res.length; index++) {

                Bundler bundle;

                bundle = new Bundler();
                bundle.putIntArray("sticker_list", res[index]);
                items.add(new StickerItem(res[index]));
                bundle.putInt("id", tabIndex);
                // categories is indexed in parallel with res, so it needs at least as many entries
                // as res.
                if (title != null && title.equals(categories[index].title)) {
                    selectedTab = tabIndex;
                    bundle.putInt("click_item", initialPosition);
                }

                // Only enabled categories get the dark background colour.
                if (categories[index].getEnabled()) {
                    bundle.putInt("bg_color", android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.sticker_background_dark_theme));
                }

                pages.add(FragmentPagerItem.of(categories[index].title, StickerGalleryFragment.class, bundle.get()));
                tabIndex++;
            }
        }
    }

    private void setupPager() {

        pager.setAdapter(tabAdapter);
        tabLayout.setViewPager(pager);

        if (selectedTab > 0) {
            pager.setCurrentItem(selectedTab);
        }
        // The listener below is not there yet to record the tab shown first.
        currentPosition = pager.getCurrentItem();

        //refresh when pager shown
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                markTabViewed(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Reloads a page only if it is still marked stale. A non-empty path means the page shows a
     * downloaded folder; otherwise it is loaded from resource ids.
     */
    private void markTabViewed(int position) {

        if (visitedPages.contains(position)) {
            visitedPages.remove((Integer) position);
            StickerGalleryFragment fragment = (StickerGalleryFragment) tabAdapter.getPage(position);
            if (fragment != null) {
                StickerItem sticker = items.get(position);
                if (sticker.getPath() != null && !sticker.getPath().equals("")) {
                    fragment.loadFromDirectory(sticker.getPath(), "");
                } else {
                    fragment.loadFromResources(sticker.getResources());
                }
                fragment.refresh();
            }
        }
        currentPosition = position;
    }

    public void reloadStickers() {

        int position = pager.getCurrentItem();
        // The current tab's title is passed to loadTabs, so the rebuilt tabs select the same pack
        // even if indices shift.
        CharSequence title = tabAdapter.getPageTitle(position);

        loadTabs(title.toString());

        // The tab strip's scroll offset is saved before the rebuild and restored once layout
        // completes.
        final int scrollY = tabLayout.getScrollY();
        final int scrollX = tabLayout.getScrollX();

        //refresh dynamic loading items to be active tab
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // API 16 renamed the listener-removal method; the old name is used below that
                // level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    tabLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                for (int index = 0; index < tabAdapter.getCount(); index++) {
                    if (!visitedPages.contains(index)) {
                        visitedPages.add(index);
                    }
                }

                // If the pager is already on currentPosition, no page-change event will fire, so
                // the page is reloaded directly. Otherwise setCurrentItem triggers onPageSelected,
                // which reloads it.
                if (pager.getCurrentItem() == currentPosition) {
                    markTabViewed(currentPosition);
                } else {
                    pager.setCurrentItem(currentPosition, false);
                }
                tabLayout.scrollTo(scrollX, scrollY);
            }
        });
        // Runs right away, before the layout callback, installing the new adapter and the selected
        // tab.
        setupPager();
    }

    /**
     * Selects the first tab whose title exactly equals the given one. An empty or null title, or
     * no match, leaves the pager where it is.
     */
    public void selectStickerPack(String title) {

        if (title == null || title.equals("")) {
            return;
        }

        for (int index = 0; index < tabAdapter.getCount(); index++) {
            if (title.equals(tabAdapter.getPageTitle(index).toString())) {
                pager.setCurrentItem(index);
                return;
            }
        }
    }

    public boolean isShowing() {
        return isVisible();
    }

    public void pause() {
    }
}
