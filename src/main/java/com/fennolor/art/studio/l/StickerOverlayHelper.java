/*
 * Tracks the sticker fragment registered under the tag "myStickerFragmentTag" and supplies a
 * selection callback for decorate views. removeStickerFragment or restoreState must run first to
 * fill stickerFragment, and until then handleBackPressed returns false. Both lookups do nothing
 * when the activity or the container is null.
 */
package com.fennolor.art.studio.l;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.fennolor.art.studio.collection.StickerFrameFragment;
import com.fennolor.art.studio.decorate.DecorateView;
import com.fennolor.art.studio.decorate.EditableTextView;
import com.fennolor.art.studio.decorate.StickerModel;

public class StickerOverlayHelper {

    StickerFrameFragment stickerFragment;

    public static EditableTextView.Callback createLayoutListener(final ViewGroup container) {
        return new EditableTextView.Callback() {
            @Override
            public void onSelected(DecorateView src) {
                src.bringToFront();
                // Before KitKat, bringToFront does not relayout the parent. The container is
                // therefore asked to lay out again, or the raised view would keep its old drawing
                // order.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    container.requestLayout();
                }
            }

            @Override
            public void onDeselected(StickerModel data) {
            }
        };
    }

    /**
     * Looks the fragment up by its tag and removes it in a transaction, keeping the reference for
     * handleBackPressed.
     */
    public void removeStickerFragment(FragmentActivity activity, ViewGroup container) {
        if (activity != null && container != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            stickerFragment = (StickerFrameFragment) fm.findFragmentByTag("myStickerFragmentTag");
            if (stickerFragment != null) {
                // The fragment is hidden, not removed, so it stays in the manager and later
                // lookups by tag still find it. commitAllowingStateLoss lets this run even after
                // the activity has saved its state.
                fm.beginTransaction().hide(stickerFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * After recreation the fragment is looked up again by its tag.
     */
    public void restoreState(FragmentActivity activity, ViewGroup container) {
        if (activity != null && container != null) {
            stickerFragment = (StickerFrameFragment) activity.getSupportFragmentManager().findFragmentByTag("myStickerFragmentTag");
        }
    }

    /**
     * Returns true to consume the back press when the fragment is showing, pausing it instead.
     */
    public boolean handleBackPressed() {
        if (stickerFragment != null && stickerFragment.isShowing()) {
            stickerFragment.pause();
            return true;
        }

        return false;
    }
}
