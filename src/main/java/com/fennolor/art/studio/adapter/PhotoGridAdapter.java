/*
 * Loads each ImageItem's file through Picasso, scaled to half the screen width. Taps are reported
 * to one ItemClickListener through a click handler each holder sets on itself. The list is the
 * caller's own reference, not a copy, so the caller must notify the adapter after changing it.
 */
package com.fennolor.art.studio.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cas.woman.traditional.dresses.R;

import com.squareup.picasso.Picasso;
import com.fennolor.art.studio.model.ImageItem;

import java.io.File;
import java.util.List;

/**
 * The collection's grid: one square thumbnail per saved image; a tap reports the cell's position.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoHolder> {

    private final Context context;
    private final List<ImageItem> items;
    /**
     * On a 1080 px screen thumbnails decode at most 540 px wide. The height follows the aspect
     * ratio, and smaller images keep their size because of onlyScaleDown.
     */
    private final int thumbSize;
    private ItemClickListener listener;

    public PhotoGridAdapter(Context context, List<ImageItem> items) {
        this.context = context;
        this.items = items;
        // Two columns share the screen width.
        this.thumbSize = context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        // Loading into a recycled image view replaces Picasso's earlier request for that view, so
        // a fast scroll does not show the wrong photo.
        Picasso.with(context).load(Uri.fromFile(new File(items.get(position).getPath())))
                .placeholder(R.drawable.place_holder_item_even)
                .error(R.drawable.place_holder_item_even)
                .resize(thumbSize, 0)
                .onlyScaleDown()
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView imageView;

        PhotoHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imv_collection_photo);
            // The holder is its own click listener, set once at creation rather than on every
            // bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at tap time, so it stays correct after inserts or
            // removals without a rebind. While a change is pending it can be
            // RecyclerView.NO_POSITION (-1), which is passed on as is.
            if (listener != null) listener.onItemClick(view, getAdapterPosition());
        }
    }
}
