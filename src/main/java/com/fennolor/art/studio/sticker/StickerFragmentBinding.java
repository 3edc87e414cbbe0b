/*
 * Holds references to the sticker screen's views: a RecyclerView, a no-data layout and its Lottie
 * animation, found once in the constructor by mapBindings. The dirty-flag methods track whether a
 * rebind is pending, but executeBindings only reads and clears the flags, because no variables are
 * bound to views.
 */
package com.fennolor.art.studio.sticker;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import cas.woman.traditional.dresses.R;

import com.airbnb.lottie.LottieAnimationView;

public class StickerFragmentBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    public final LottieAnimationView noDataAnimation;
    public final RecyclerView framePager;
    public final RelativeLayout noDataLayout;
    private final RelativeLayout rootLayout;

    public StickerFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The array has four slots: the root at index 0, and the views whose ids the static table
        // maps to 1, 2 and 3; the casts below rely on that mapping.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.noDataAnimation = (LottieAnimationView) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.framePager = (RecyclerView) bindings[1];
        this.noDataLayout = (RelativeLayout) bindings[2];
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    public void invalidateAll() {
        // The flags are set under the lock, matching the locked read in hasPendingBindings and the
        // locked read-and-clear in executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    static {
        // The values are the slot indexes used in the constructor's bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rcv_fragment_sticker_frame_pager, 1);
        sViewsWithIds.put(R.id.rlt_fragment_sticker_no_data, 2);
        sViewsWithIds.put(R.id.lav_fragment_sticker_frame_no_data, 3);
    }
}
