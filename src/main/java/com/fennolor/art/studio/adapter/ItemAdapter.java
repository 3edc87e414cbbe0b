/*
 * Binds each StickerPack to a holder built from one item layout. The boolean flags decide which
 * optional parts show and which taps are wired, and they are read only at bind time. The flag
 * setters, setItems and the size setters do not notify, so a change appears only on rows bound
 * afterwards. Taps go to four optional listeners, and bindListener runs last so it can override
 * any of this adapter's settings. Selection is a single index that setSelectedPosition moves and
 * redraws.
 */
package com.fennolor.art.studio.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cas.woman.traditional.dresses.R;

import com.squareup.picasso.Picasso;
import com.fennolor.art.studio.l.StickerPack;

import java.io.File;
import java.util.List;

/**
 * Pack list shown by the shop tabs, the preview grid, the main screen's lists and the editor's
 * overlay list, each in its own item layout. The image comes from the pack type: 0 a drawable
 * (the pack's drawableId), 1 the icon URL, 2 the preview file (the pack's path).
 */
public class ItemAdapter extends RecyclerView.Adapter {

    public interface OnItemClickListener {
        void onItemClick(StickerPack pack, int position);
    }

    public interface OnItemDeleteListener {
        void onItemDelete(StickerPack pack, int position);
    }

    public interface OnShopClickListener {
        void onShopClick(StickerPack pack);
    }

    public interface OnItemBindListener {
        void onItemBind(StickerPack pack, ItemViewHolder holder);
    }

    /**
     * Replaced by setItems and may be null, in which case getItemCount reports 0.
     */
    private List<StickerPack> items;
    private final Context context;
    private final int layoutRes;

    private OnItemClickListener clickListener;
    private OnItemDeleteListener deleteListener;
    private OnShopClickListener shopListener;
    private OnItemBindListener bindListener;

    private boolean titleVisible = true;
    private boolean selectable = false;
    private boolean clickable = true;
    private boolean deleteEnabled = false;
    private boolean shopEnabled = false;
    private boolean badgeEnabled = true;
    private boolean mainMode = false;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;
    /**
     * Sizes in px for the image view; 0 or less keeps the layout's own size for that side.
     */
    private float itemWidth;
    private float itemHeight;

    public ItemAdapter(List<StickerPack> items, Context context, int layoutRes) {
        this.items = items;
        this.context = context;
        this.layoutRes = layoutRes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ItemViewHolder holder = (ItemViewHolder) viewHolder;
        final StickerPack pack = items.get(position);

        // Only the image view is resized, each side on its own, and the float is truncated: 120.7
        // becomes 120.
        if (itemWidth > 0 || itemHeight > 0) {
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            if (itemWidth > 0) params.width = (int) itemWidth;
            if (itemHeight > 0) params.height = (int) itemHeight;
            holder.imageView.setLayoutParams(params);
        }

        // A pack type other than 0, 1 or 2 loads nothing into the image view.
        if (pack.getPackType() == 0) {
            // drawableId is a resource id. It loads without a placeholder or error image, unlike
            // the other two sources.
            Picasso.with(context).load(pack.drawableId).into(holder.imageView);
        } else if (pack.getPackType() == 1) {
            Picasso.with(context).load(Uri.parse(pack.getIconUrl()))
                    .placeholder(R.drawable.place_holder_item_even)
                    .error(R.drawable.place_holder_item_even)
                    .into(holder.imageView);
        } else if (pack.getPackType() == 2) {
            Picasso.with(context).load(Uri.fromFile(new File(pack.getPath())))
                    .placeholder(R.drawable.place_holder_item_even)
                    .error(R.drawable.place_holder_item_even)
                    .into(holder.imageView);
        }

        // Views the layout lacks are null, and their step is skipped.
        if (holder.titleText != null) {
            holder.titleText.setText(pack.getDescription());
            holder.titleText.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        }
        if (holder.badgeText != null) {
            holder.badgeText.setVisibility(badgeEnabled && pack.isNew() ? View.VISIBLE : View.GONE);
        }
        // When selectable, every bound row gets its selected state and background set: red_main
        // for the selected position, transparent for the rest. When not selectable, both stay as
        // the layout set them.
        if (selectable) {
            holder.itemView.setSelected(position == selectedPosition);
            holder.itemView.setBackgroundResource(position == selectedPosition ? R.color.red_main : android.R.color.transparent);
        }

        // With clickable false, this method attaches no row click listener.
        if (clickable) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one from this bind, captured in the closure. It stays
                    // current until the row is bound again.
                    if (clickListener != null) clickListener.onItemClick(pack, position);
                }
            });
        }

        // Outside main mode the label keeps its layout text and visibility; only its click handler
        // is set.
        if (holder.actionText != null) {
            // On the main screen the label marks the packs still to get, and opens the shop.
            if (mainMode) {
                holder.actionText.setText("GET");
                holder.actionText.setVisibility(shopEnabled && pack.getPackType() == 1 ? View.VISIBLE : View.GONE);
            }
            holder.actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shop wins when it is enabled and has a listener. Otherwise the tap falls
                    // back to the item click, but only when rows are clickable.
                    if (shopEnabled && shopListener != null) {
                        shopListener.onShopClick(pack);
                    } else if (clickable && clickListener != null) {
                        clickListener.onItemClick(pack, position);
                    }
                }
            });
        }

        if (holder.deleteText != null) {
            // The delete handler is wired even while the label is hidden; deleteEnabled only
            // controls its visibility.
            holder.deleteText.setVisibility(deleteEnabled ? View.VISIBLE : View.GONE);
            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) deleteListener.onItemDelete(pack, position);
                }
            });
        }

        // Runs after all default setup, so changes it makes to the holder are the ones shown.
        if (bindListener != null) {
            bindListener.onItemBind(pack, holder);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<StickerPack> items) {
        this.items = items;
    }

    /**
     * Asks the RecyclerView to rebind just that row, for example after the pack at that position
     * changed.
     */
    public void updateItem(int position) {
        notifyItemChanged(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Redraws the row that loses the selection and the row that gets it.
     */
    public void setSelectedPosition(int position) {
        // Moving the selection from 2 to 5 redraws rows 2 and 5. Passing -1 clears it and redraws
        // only the old row. Picking the row already selected notifies that row twice.
        int old = selectedPosition;
        selectedPosition = position;
        if (old >= 0) notifyItemChanged(old);
        if (position >= 0) notifyItemChanged(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        deleteListener = listener;
    }

    public void setOnShopClickListener(OnShopClickListener listener) {
        shopListener = listener;
    }

    public void setOnItemBindListener(OnItemBindListener listener) {
        bindListener = listener;
    }

    public void setTitleVisible(boolean visible) {
        titleVisible = visible;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setDeleteEnabled(boolean enabled) {
        deleteEnabled = enabled;
    }

    public void setShopEnabled(boolean enabled) {
        shopEnabled = enabled;
    }

    public void setBadgeEnabled(boolean enabled) {
        badgeEnabled = enabled;
    }

    public void setMainMode(boolean mainMode) {
        this.mainMode = mainMode;
    }

    public void setItemWidth(float width) {
        itemWidth = width;
    }

    public void setItemHeight(float height) {
        itemHeight = height;
    }

    /**
     * Views of the item layout; all but the image are optional, as each layout holds what its list
     * shows.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * findViewById yields null for ids the layout lacks. The image view has no null check in
         * onBindViewHolder, so every layout must contain it.
         */
        final ImageView imageView;
        final TextView titleText;
        final TextView actionText;
        final TextView badgeText;
        final TextView deleteText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imv_item_pack);
            titleText = itemView.findViewById(R.id.txt_item_pack_title);
            actionText = itemView.findViewById(R.id.txt_item_pack_action);
            badgeText = itemView.findViewById(R.id.txt_item_pack_badge);
            deleteText = itemView.findViewById(R.id.txt_item_pack_delete);
        }

        /**
         * The fields are package-private, so this getter lets an OnItemBindListener outside the
         * package reach the action label.
         */
        public TextView getActionText() {
            return actionText;
        }
    }
}
