/*
 * Hosts a child FilterFragment that previews filters on a bitmap, and reports the result to a
 * FilterHost. The source bitmap comes in through setSource, which may run before or after the view
 * exists; onActivityCreated shows whatever bitmap is held at that point. The child reports two
 * things back: position changes, which set hasChanges and retitle the header, and filtered
 * previews, which become appliedBitmap. myClickHandler turns apply and cancel clicks into either a
 * reset of the pending preview or a final onApply/onCancel to the host, and forwards every other
 * click to the child. host is used without a null check, so setHost must run before apply or
 * cancel can reach the host branches.
 */
package com.fennolor.art.studio.collection;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.helper.FilterParams;

import java.lang.reflect.Field;

public class FullFilterFragment extends android.support.v4.app.Fragment
{

    // ===========================================================
    // Class - Types
    // ===========================================================

    public interface FilterHost
    {
        void onApply(Bitmap bitmap, FilterParams filterParams);

        void onCancel();
    }

    public interface Callback {

    }

    Activity activity;
    Context context;

    /**
     * Last bitmap delivered by PreviewBitmapListener, and null until the child first delivers one.
     * Whether it is null decides between onCancel and onApply.
     */
    Bitmap appliedBitmap;
    Bitmap bitmap;

    View headerView;

    ImageView imageView;

    FilterFragment filterFragment;

    FilterHost host;

    private TextView titleView;

    /**
     * Set to true by any position change in the child and cleared by the apply and cancel buttons.
     * While it is true, those buttons undo the preview instead of reporting to the host.
     */
    private boolean hasChanges;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_full_filter, container, false);

        imageView = view.findViewById(R.id.imageView1);

        headerView = view.findViewById(R.id.full_fragment_apply_filter_header);

        titleView = view.findViewById(R.id.txt_fragment_effect_title);

        // The child is set up here, so filterFragment exists for any setSource call made after the
        // view is built.
        initFilterFragment(true);

        return view;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.context = this.getActivity();
        // context and activity hold the same object returned by getActivity().
        this.activity = this.getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Relies on the view already being created; bitmap may still be null here if setSource
        // was never called.
        imageView.setImageBitmap(bitmap);
    }

    /**
     * May be called before the view exists, so the view and child are checked for null and the
     * bitmap is kept for onActivityCreated().
     */
    public void setSource(Bitmap bitmap, FilterParams filterParams)
    {
        this.bitmap = bitmap;

        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
        if (filterFragment != null) {
            // The filtered preview is shown only when the incoming params name the filter the
            // child already has selected. For example, params with id 3 and a child on filter 3
            // show the filtered bitmap; params with id 3 and a child on filter 5 show the
            // original.
            if (filterParams != null && filterFragment.currentFilter != null && filterParams.getFilterId() == filterFragment.currentFilter.filterId) {
                filterFragment.showFilteredBitmap(this.bitmap);
            } else {
                filterFragment.showOriginalBitmap(this.bitmap);
            }
            if (filterParams != null) {
                filterFragment.setFilterParams(filterParams);
            }
        }
    }

    void initFilterFragment(boolean fullScreen)
    {
        if (filterFragment == null) {
            // The tag is looked up first, so a child already held by the child manager (for
            // example after recreation) is reused instead of a second one being added.
            filterFragment = (FilterFragment) getChildFragmentManager().findFragmentByTag("MY_FRAGMENT");

            if (filterFragment == null) {
                filterFragment = new FilterFragment();

                // Only a newly created child gets these settings; a reused child keeps its own and
                // only has fullscreen updated.
                filterFragment.setInteractive(false);
                filterFragment.setFullscreen(fullScreen);
                filterFragment.setArguments(getArguments());

                getChildFragmentManager().beginTransaction().add(R.id.fragment_container, filterFragment, "MY_FRAGMENT").commit();
            } else {
                filterFragment.setFullscreen(fullScreen);
            }

            // A show transaction is committed on both paths, so a reused child that had been
            // hidden becomes visible again.
            getChildFragmentManager().beginTransaction().show(filterFragment).commit();

            // Listeners and callback are set on both the new and the reused path, so the child
            // reports to this instance.
            filterFragment.setPositionListener(new PositionListener() {
                public void onPositionChanged(int position)
                {
                    hasChanges = true;
                    titleView.setText(filterFragment.getFilterTitle(position));
                }
            });
            filterFragment.setBitmapListener(new PreviewBitmapListener());
            filterFragment.setCallback(new FilterCallbackImpl());
        }
    }

    public void setHost(FilterHost host)
    {
        this.host = host;
    }

    class FilterCallbackImpl implements Callback {

    }

    /**
     * Handles clicks in three groups: apply, cancel, and everything else, which goes to the child
     * by view id.
     */
    public void myClickHandler(View view)
    {

        if (view.getId() == R.id.button_apply_filter) {
            // With pending changes, apply only resets the preview and restores the default title;
            // a second press then reports to the host.
            if (hasChanges) {
                titleView.setText(getString(R.string.fragment_effect_filter_title));
                filterFragment.resetPreview();
                hasChanges = false;
            } else if (appliedBitmap == null) {
                filterFragment.commitSelection();
                host.onCancel();
            } else {
                // The params are built from currentFilter before commitSelection, so they capture
                // the filter selected when the button was clicked.
                FilterParams filterParams = new FilterParams(filterFragment.currentFilter);
                filterFragment.commitSelection();
                host.onApply(appliedBitmap, filterParams);
            }
        } else if (view.getId() == R.id.button_lib_cancel) {
            // Cancel works like apply: the first press discards pending changes, and only a press
            // with no changes reports onCancel.
            if (hasChanges) {
                titleView.setText(getString(R.string.fragment_effect_filter_title));
                filterFragment.cancelChanges();
                hasChanges = false;
            } else {
                filterFragment.commitSelection();
                host.onCancel();
            }
        } else {
            // headerView is looked up again from the current view if it is null, because the reset
            // button makes it visible below.
            if (headerView == null) {
                headerView = getView().findViewById(R.id.full_fragment_apply_filter_header);
            }

            int id = view.getId();

            if (id == R.id.button_filter_reset) {
                headerView.setVisibility(View.VISIBLE);
            }

            filterFragment.myClickHandler(id);
        }
    }

    /**
     * Shows each filtered bitmap from the child and keeps it as the bitmap to return on apply.
     */
    class PreviewBitmapListener implements FilterFragment.FilterBitmapListener
    {
        public void onFilterApplied(Bitmap bitmap)
        {
            imageView.setImageBitmap(bitmap);
            appliedBitmap = bitmap;
        }
    }

    /**
     * Returns true only when the child exists, is ready and has pending changes; in that case the
     * header is made visible again.
     */
    public boolean handleBack()
    {
        boolean result = filterFragment != null && filterFragment.isReady() && filterFragment.hasPendingChanges();

        if (result) {
            headerView.setVisibility(View.VISIBLE);
        }

        return result;
    }

    public interface PositionListener {
        void onPositionChanged(int position);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // clear the child fragment manager so it is not reused after detach
        try {
            // Clears the framework Fragment's field "mChildFragmentManager" by reflection on
            // detach; a missing field or denied access is rethrown as RuntimeException, so a base
            // class without this field fails here.
            Field childFragmentManager = android.app.Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
