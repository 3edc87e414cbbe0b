// Stands in for the support library's ViewPager (android.support.v4.view). Pages lie side by side,
// one pager width apart, and the pager scrolls to the current one; the current page and one on each
// side are kept. A page's view is any child the adapter's isViewFromObject matches, so views added
// by the adapter and fragment views a FragmentManager adds into the pager (by its id) both work. A
// horizontal drag changes the page.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewPager extends ViewGroup {
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;

    private PagerAdapter adapter;
    private int currentItem;
    private final List<ItemInfo> items = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private boolean populated;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };
    private final int touchSlop;
    private float downX, downY, lastX;
    private boolean dragging;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
            this.adapter.startUpdate(this);
            for (ItemInfo ii : items) this.adapter.destroyItem(this, ii.position, ii.object);
            this.adapter.finishUpdate(this);
            items.clear();
            scrollTo(0, 0);
        }
        this.adapter = adapter;
        currentItem = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            // Before the first measure pass the pages wait for it, as the pager may not be attached yet.
            if (populated) populate();
            else requestLayout();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /** The page is shown at once, smoothScroll or not. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() <= 0) return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == currentItem && !items.isEmpty()) return;
        boolean changed = item != currentItem;
        currentItem = item;
        if (populated) {
            populate();
            scrollTo(item * getWidth(), 0);
        }
        if (changed) {
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) listener.onPageSelected(item);
        }
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) listener.onPageScrolled(item, 0f, 0);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    /** Keeps pages current - 1 to current + 1, destroying the rest. */
    private void populate() {
        populated = true;
        if (adapter == null) return;
        int first = Math.max(0, currentItem - 1);
        // No check here that the adapter's count changed without notifyDataSetChanged; the
        // library's ViewPager throws an IllegalStateException in that case.
        int last = Math.min(adapter.getCount() - 1, currentItem + 1);
        adapter.startUpdate(this);
        for (Iterator<ItemInfo> it = items.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            if (ii.position < first || ii.position > last) {
                it.remove();
                adapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int position = first; position <= last; position++) {
            if (infoForPosition(position) == null) {
                items.add(new ItemInfo(adapter.instantiateItem(this, position), position));
            }
        }
        adapter.finishUpdate(this);
        requestLayout();
    }

    /** Asks the adapter where each page went; POSITION_NONE pages are destroyed and made again. */
    private void dataSetChanged() {
        int count = adapter.getCount();
        int newCurrent = currentItem;
        boolean updating = false;
        for (Iterator<ItemInfo> it = items.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            int newPosition = adapter.getItemPosition(ii.object);
            if (newPosition == PagerAdapter.POSITION_UNCHANGED) continue;
            if (newPosition == PagerAdapter.POSITION_NONE) {
                it.remove();
                if (!updating) {
                    adapter.startUpdate(this);
                    updating = true;
                }
                adapter.destroyItem(this, ii.position, ii.object);
            } else {
                if (ii.position == currentItem) newCurrent = newPosition;
                ii.position = newPosition;
            }
        }
        if (updating) adapter.finishUpdate(this);
        newCurrent = Math.max(0, Math.min(newCurrent, count - 1));
        boolean changed = newCurrent != currentItem;
        currentItem = newCurrent;
        if (populated) {
            populate();
            scrollTo(currentItem * getWidth(), 0);
        }
        if (changed) {
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) listener.onPageSelected(currentItem);
        }
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : items) if (ii.position == position) return ii;
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : items) if (adapter.isViewFromObject(child, ii.object)) return ii;
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        if (!populated) populate();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = adapter == null ? null : infoForChild(child);
            if (ii == null) {
                // A child that matches no page gets zero size here, including a decor view such as
                // a title strip, which the library's ViewPager lays out along an edge.
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = getPaddingLeft() + ii.position * width;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        if (!dragging) scrollTo(currentItem * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the first pointer's coordinates are read; the library's ViewPager tracks
                // the active pointer across secondary pointer downs and ups.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfSwiped(ev);
                break;
        }
        return dragging;
    }

    private void startDragIfSwiped(MotionEvent ev) {
        float dx = ev.getX() - downX;
        // A drag starts once |dx| passes the plain touch slop and exceeds |dy|; the library's
        // ViewPager uses the larger paging touch slop and first lets a horizontally scrollable
        // child take the drag.
        if (!dragging && adapter != null && adapter.getCount() > 1
                && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            dragging = true;
            lastX = ev.getX();
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) listener.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int width = getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // With an adapter of zero pages the down is still consumed here; the library's
                // ViewPager returns false when the adapter is null or empty.
                return adapter != null;
            case MotionEvent.ACTION_MOVE:
                startDragIfSwiped(ev);
                if (dragging && width > 0) {
                    // Only the neighbouring pages exist, so the drag stops at them.
                    int min = Math.max(0, currentItem - 1) * width;
                    int max = Math.min(adapter.getCount() - 1, currentItem + 1) * width;
                    int x = Math.max(min, Math.min(max, getScrollX() + (int) (lastX - ev.getX())));
                    scrollTo(x, 0);
                    lastX = ev.getX();
                    for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                        listener.onPageScrolled(x / width, (x % width) / (float) width, x % width);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A drag past a third of the width moves one page that way.
                    int delta = width > 0 ? getScrollX() - currentItem * width : 0;
                    int target = currentItem;
                    if (delta > width / 3) target++;
                    else if (delta < -width / 3) target--;
                    setCurrentItem(target, true);
                    scrollTo(currentItem * width, 0);
                    // The state goes straight from dragging to idle; the library's ViewPager
                    // reports a settling state (2) while it animates to the target page.
                    for (OnPageChangeListener listener : new ArrayList<>(listeners)) listener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
                }
                return true;
        }
        return true;
    }

    private static class ItemInfo {
        final Object object;
        int position;

        ItemInfo(Object object, int position) {
            this.object = object;
            this.position = position;
        }
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
