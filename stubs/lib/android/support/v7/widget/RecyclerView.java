// Stands in for the support library's RecyclerView (android.support.v7.widget.RecyclerView), with the
// members the app calls: addItemDecoration, getChildAdapterPosition/getChildLayoutPosition give a child's
// position, ItemDecoration, State. A small list view: one view holder per item, all items laid
// out by the layout manager, item decoration offsets applied, drag scrolling along the list's axis.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;

    private Adapter adapter;
    private LayoutManager layout;
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<ViewHolder> holders = new ArrayList<>();
    private final State state = new State();
    private final Rect tmpRect = new Rect();
    private boolean dataChanged;
    private final BitSet changedItems = new BitSet();
    /** Size of the laid-out items plus padding, along x and y. */
    int contentWidth, contentHeight;
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.observers.remove(this);
        removeAllViews();
        holders.clear();
        scrollTo(0, 0);
        this.adapter = adapter;
        if (adapter != null) {
            adapter.observers.add(this);
            adapter.onAttachedToRecyclerView(this);
        }
        dataChanged = true;
        requestLayout();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        if (layout != null) layout.recyclerView = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    /**
     * The flag is ignored in this stub, while the library keeps it as a hint that adapter changes
     * do not alter the list's own size.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /**
     * The animator is ignored here, so item changes are never animated, while the library runs the
     * animator it is given.
     */
    public void setItemAnimator(ItemAnimator animator) {
    }

    /** Adds an item decoration. */
    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    /** Adapter position of an item view, or NO_POSITION. */
    public int getChildAdapterPosition(View child) {
        ViewHolder holder = holderOf(child);
        return holder == null ? NO_POSITION : holder.position;
    }

    /** Layout position of an item view; every item is laid out, so it is the adapter position. */
    public int getChildLayoutPosition(View child) {
        return getChildAdapterPosition(child);
    }

    private ViewHolder holderOf(View child) {
        if (child == null || child.getParent() != this) return null;
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return lp.holder;
    }

    void onDataSetChanged() {
        dataChanged = true;
        requestLayout();
    }

    void onItemChanged(int position) {
        if (position < 0) return;
        changedItems.set(position);
        requestLayout();
    }

    /** Makes one holder per item, in position order, and binds those new or changed. */
    @SuppressWarnings("unchecked")
    private void updateHolders() {
        int count = adapter == null ? 0 : adapter.getItemCount();
        // Flags are taken first, so a notify made while binding asks for another pass.
        boolean all = dataChanged;
        BitSet changed = (BitSet) changedItems.clone();
        dataChanged = false;
        changedItems.clear();
        while (holders.size() > count) {
            ViewHolder holder = holders.remove(holders.size() - 1);
            removeViewInLayout(holder.itemView);
        }
        // Every item gets its own holder and stays a child view, with no recycling, while the
        // library creates views only for items near the visible area and reuses them.
        for (int position = 0; position < count; position++) {
            ViewHolder holder = position < holders.size() ? holders.get(position) : null;
            boolean bind = all || changed.get(position);
            if (holder == null) {
                // The view type is always 0 in this stub, whereas the library passes the adapter's
                // getItemViewType for the position.
                holder = adapter.onCreateViewHolder(this, 0);
                View view = holder.itemView;
                if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
                addViewInLayout(view, position, view.getLayoutParams() == null ? generateDefaultLayoutParams() : view.getLayoutParams(), true);
                ((LayoutParams) view.getLayoutParams()).holder = holder;
                holders.add(holder);
                bind = true;
            }
            if (bind) {
                holder.position = position;
                adapter.onBindViewHolder(holder, position);
            }
        }
    }

    /** Sums the offsets the decorations give an item view. */
    void itemOffsets(View child, Rect out) {
        out.setEmpty();
        for (ItemDecoration decoration : decorations) {
            tmpRect.setEmpty();
            decoration.getItemOffsets(tmpRect, child, this, state);
            out.left += tmpRect.left;
            out.top += tmpRect.top;
            out.right += tmpRect.right;
            out.bottom += tmpRect.bottom;
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (layout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        updateHolders();
        layout.measureItems(this, widthSpec, heightSpec);
        setMeasuredDimension(resolveSize(contentWidth, widthSpec), resolveSize(contentHeight, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layout == null) return;
        // A change made after measuring (or a new size) is measured again before placing.
        if (dataChanged || !changedItems.isEmpty()) {
            updateHolders();
            layout.measureItems(this, MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
        }
        layout.onLaidOut(this);
        scrollTo(getScrollX(), getScrollY());
    }

    @Override
    public void scrollTo(int x, int y) {
        // Absolute scrolling is clamped to the content and applied here, while the library's
        // scrollTo does nothing but log that it is unsupported.
        super.scrollTo(Math.max(0, Math.min(x, contentWidth - getWidth())),
                Math.max(0, Math.min(y, contentHeight - getHeight())));
    }

    private boolean horizontal() {
        return layout instanceof LinearLayoutManager && ((LinearLayoutManager) layout).orientation == LinearLayoutManager.HORIZONTAL;
    }

    private boolean canScroll() {
        return layout != null && (horizontal() ? contentWidth > getWidth() : contentHeight > getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float d = horizontal() ? ev.getX() - downX : ev.getY() - downY;
                if (!dragging && canScroll() && Math.abs(d) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                    lastY = ev.getY();
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                return canScroll();
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return onInterceptTouchEvent(ev) || canScroll();
                if (horizontal()) scrollBy((int) (lastX - ev.getX()), 0);
                else scrollBy(0, (int) (lastY - ev.getY()));
                lastX = ev.getX();
                lastY = ev.getY();
                return true;
            // Lifting the finger only ends the drag, because this stub has no fling, unlike the
            // library.
            default:
                dragging = false;
                return true;
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /** Item view layout params; they carry the item's holder and its place within the list. */
    public static class LayoutParams extends MarginLayoutParams {
        ViewHolder holder;
        final Rect offsets = new Rect();
        int x, y;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView rv : observers) rv.onDataSetChanged();
        }

        public final void notifyItemChanged(int position) {
            for (RecyclerView rv : observers) rv.onItemChanged(position);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public int getAdapterPosition() {
            return position;
        }
    }

    /** Places the items. */
    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        public abstract void scrollToPosition(int position);

        /** Measures every item view and sets its place (LayoutParams x, y) and the content size. */
        abstract void measureItems(RecyclerView rv, int widthSpec, int heightSpec);

        /** Called once the item views are placed. */
        abstract void onLaidOut(RecyclerView rv);
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public static class State {
    }

    /** ItemAnimator: item changes here are not animated. */
    public static class ItemAnimator {
    }
}
