/*
 * Lists frame items in a RecyclerView and serves both as the tab strip and as each tab's item
 * grid. A click on any item view goes through onClick to onItemClick. onItemClick reports either
 * the item (hasItemCallback) or only its position, and with autoSelect moves the highlight.
 * selectedPosition decides which row gets the selected background colour, and reset clears it to
 * -1.
 */
package com.fennolor.art.studio.adapter.frame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cas.woman.traditional.dresses.R;

import com.squareup.picasso.Picasso;
import com.fennolor.art.studio.common.FileUtils;
import com.fennolor.art.studio.model.FrameItem;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public class PatternAdapter extends BaseRecyclerAdapter implements View.OnClickListener {
    public ArrayList<FrameItem> items;
    /**
     * Decides which listener method onItemClick calls, and whether item images keep their scale
     * type or are center-cropped.
     */
    boolean hasItemCallback = false;
    boolean autoSelect = true;
    int normalColor;
    int selectedColor;
    RecyclerView recyclerView;
    /**
     * Starts at 0, so the first row is highlighted until reset sets -1 (no row).
     */
    int selectedPosition;
    int itemSize;
    OnPatternSelectListener listener;
    private Context context;

    public PatternAdapter(Context context, ArrayList<FrameItem> items, OnPatternSelectListener listener, int normalColor, int selectedColor, boolean hasItemCallback, boolean autoSelect) {
        this.items = items;
        this.listener = listener;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.hasItemCallback = hasItemCallback;
        this.autoSelect = autoSelect;
        this.context = context;
        itemSize = FileUtils.toPixels(context, TypedValue.COMPLEX_UNIT_DIP, 500f);
    }


    public void setItems(ArrayList<FrameItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public PatternViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_frame_pattern, null);
        PatternViewHolder vh = new PatternViewHolder(itemView, hasItemCallback);
        // The adapter is the one click listener for every item view; the position is looked up
        // when the click happens.
        itemView.setOnClickListener(this);

        return vh;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindViewHolder(PatternViewHolder holder, int position) {

        FrameItem item = items.get(position);
        bindItem(holder, item, position);

        // Rebinding is what moves the highlight, so selection changes must notify both rows.
        if (selectedPosition == position) {
            holder.itemView.setBackgroundColor(selectedColor);
        } else {
            holder.itemView.setBackgroundColor(normalColor);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PatternViewHolder) holder, position);
    }

    public void bindItem(PatternViewHolder holder, FrameItem item, int position) {
        if (item.hasTitle()) {
            holder.titleView.setText(item.getTitle());
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        // Local items load from a file path and are cleared when the file is missing; other items
        // load from a resource id.
        if (item.local) {
            File file = new File(item.getPath());
            if (file.exists()) {

                Picasso.with(context).
                        load(Uri.fromFile(file))
                        .resize(400, 0)
                        .onlyScaleDown()
                        .into(holder.imageView);
            } else {
                Picasso.with(context).cancelRequest(holder.imageView);
                holder.imageView.setImageDrawable(null);
            }
        } else {
            Picasso.with(context).load(item.resId)
                    .resize(400, 0)
                    .onlyScaleDown()
                    .into(holder.imageView);
        }

        // Even and odd rows get different placeholder backgrounds behind the image.
        if (position % 2 == 0)
            holder.imageView.setBackgroundResource(R.color.place_holder_even);
        else
            holder.imageView.setBackgroundResource(R.color.place_holder_odd);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        // Needed by onClick to turn a clicked view into an adapter position.
        this.recyclerView = recyclerView;
    }

    @Override
    public void reset() {
        selectedPosition = -1;
    }

    @Override
    public void onClick(View v) {
        onItemClick(recyclerView.getChildAdapterPosition(v));
    }


    public void setSelectedPosition(int index) {

        // Both the old and the new rows are notified so the old one loses its highlight and the
        // new one gains it.
        notifyItemChanged(selectedPosition);
        selectedPosition = index;
        notifyItemChanged(selectedPosition);

    }

    public void onItemClick(int position) {
        if (hasItemCallback) {
            // listener must be non-null here; items.get also requires a valid position.
            listener.onItemSelected(items.get(position), position);
        } else {
            listener.onPositionSelected(position);
        }
        if (autoSelect) {
            setSelectedPosition(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnPatternSelectListener {
        void onPositionSelected(int position);

        void onItemSelected(FrameItem item, int position);
    }

    public static class PatternViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        private TextView titleView;

        public PatternViewHolder(View itemView, boolean hasItemListener) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view_collage_icon);
            titleView = itemView.findViewById(R.id.txt_item_pattern_title);

            // Without an item callback (the tab strip), images are center-cropped.
            if (!hasItemListener) imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        }

    }

    /**
     * Returns the first item whose name matches, or -1 for a null, empty or unmatched name.
     */
    public int findPositionByName(String name) {
        if (name == null || name.equals("")) return -1;
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).getName().equals(name)) {
                return i;
            }
        return -1;
    }

}
