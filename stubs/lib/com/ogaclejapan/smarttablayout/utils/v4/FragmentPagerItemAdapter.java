// Stands in for the SmartTabLayout utils' FragmentPagerItemAdapter: a fragment pager adapter over a
// page list.
package com.ogaclejapan.smarttablayout.utils.v4;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Each page's fragment, of its item's class and arguments, is made once and added into the pager
 * through the fragment manager under a tag of the pager and position; when the pager drops the page
 * it is detached (its view taken out) and when the pager makes the page again it is found by its
 * tag and attached. Each batch of changes runs at once, so a page's fragment has its view as soon
 * as the pager holds the page.
 */
public class FragmentPagerItemAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private final FragmentPagerItems pages;
    /**
     * Holds fragments strongly; the library holds weak references.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private FragmentTransaction transaction;
    /** A fragment of the open transaction; its fragment manager runs the transaction. */
    private Fragment transactionFragment;

    public FragmentPagerItemAdapter(FragmentManager fragmentManager, FragmentPagerItems pages) {
        this.fragmentManager = fragmentManager;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title();
    }

    /** The fragment at a position, or null while the pager holds no page there. */
    public Fragment getPage(int position) {
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction(fragment).attach(fragment);
        } else {
            fragment = pages.get(position).instantiate(pages.context());
            transaction(fragment).add(container.getId(), fragment, tag);
        }
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (fragments.get(position) == object) {
            fragments.remove(position);
        }
        transaction((Fragment) object).detach((Fragment) object);
    }

    /**
     * No setPrimaryItem override, so the current page gets no menu visibility or user-visible
     * hint, which the library's FragmentPagerAdapter sets.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
            android.app.FragmentManager manager = transactionFragment.getFragmentManager();
            transactionFragment = null;
            if (manager != null) {
                manager.executePendingTransactions();
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    private FragmentTransaction transaction(Fragment fragment) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transactionFragment = fragment;
        return transaction;
    }
}
