package com.fennolor.art.studio.helper;

import com.fennolor.art.studio.collection.FilterFragment;

/**
 * The filter a result was made with; the editor keeps it so the filter screen reopens on it.
 * A new instance names the first filter of the list, the plain photo.
 */
public class FilterParams {

    /**
     * It is 0 unless set from a filter or copied from other params.
     */
    private int filterId;

    public FilterParams() {
    }

    /**
     * Only the id is copied, and params must not be null.
     */
    public FilterParams(FilterParams params) {
        this.filterId = params.filterId;
    }

    public FilterParams(FilterFragment.Filter filter) {
        this.filterId = filter.filterId;
    }

    public int getFilterId() {
        return filterId;
    }
}
