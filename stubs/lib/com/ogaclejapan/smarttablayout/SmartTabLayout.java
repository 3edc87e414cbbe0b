// Stands in for the SmartTabLayout library's SmartTabLayout: a scrolling strip of tabs, one per page
// title of the pager's adapter.
package com.ogaclejapan.smarttablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tap on a tab selects its page; the selected tab follows the pager and a newly selected one is
 * scrolled into view.
 * The page events of the pager are passed on to the listener set with setOnPageChangeListener.
 */
public class SmartTabLayout extends HorizontalScrollView {

    /**
     * Fixed colours. The library takes its tab text and indicator colours from XML attributes,
     * which this stub ignores.
     */
    private static final int SELECTED_TEXT = Color.WHITE;
    private static final int SELECTED_BACKGROUND = Color.parseColor("#E91E63");
    private static final int TEXT = Color.parseColor("#757575");

    private final LinearLayout tabStrip;
    private final PageListener pageListener = new PageListener();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener onPageChangeListener;

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Builds one tab per page of the pager's adapter and follows the pager from now on. */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        tabStrip.removeAllViews();
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int position = 0; position < count; position++) {
            tabStrip.addView(createTab(adapter.getPageTitle(position), position));
        }
        selectTab(viewPager.getCurrentItem(), false);
    }

    /** The listener the pager's page events are passed on to. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    private TextView createTab(CharSequence title, final int position) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        tab.setPadding(padding, 0, padding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
            }
        });
        tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return tab;
    }

    /** Marks the tab at position selected, and scrolls it to the middle of the strip if asked. */
    private void selectTab(int position, boolean scroll) {
        for (int index = 0; index < tabStrip.getChildCount(); index++) {
            TextView tab = (TextView) tabStrip.getChildAt(index);
            boolean selected = index == position;
            tab.setSelected(selected);
            tab.setTextColor(selected ? SELECTED_TEXT : TEXT);
            tab.setBackgroundColor(selected ? SELECTED_BACKGROUND : Color.TRANSPARENT);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
        final View tab = tabStrip.getChildAt(position);
        if (scroll && tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    scrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position, true);
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
