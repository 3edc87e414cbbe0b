/*
 * Supplies empty defaults, with zero items, null holders, no binding and a no-op reset(), for
 * frame adapters to override; callers invoke reset() when showing an adapter.
 */
package com.fennolor.art.studio.adapter.frame;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {

    }

    public void reset() {

    }
}
