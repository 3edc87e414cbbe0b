/*
 * Shows one sticker pack image per RecyclerView cell and reports clicks to a StickerListener.
 * Packs of type 0 decode a bundled drawable resource at half resolution on a background task. The
 * cell meanwhile shows an AsyncDrawable placeholder that weakly references its task, so a rebind
 * cancels outdated work and a late result is dropped unless the view still carries that task.
 * Packs of type 2 load a file through Picasso.
 */
package com.fennolor.art.studio.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cas.woman.traditional.dresses.R;

import com.squareup.picasso.Picasso;
import com.fennolor.art.studio.task.AsyncTaskBase;
import com.fennolor.art.studio.l.StickerListener;
import com.fennolor.art.studio.l.StickerPack;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class StickerListAdapter extends RecyclerView.Adapter {
    /**
     * Shared by every worker task; an inSampleSize of 2 halves each dimension, so a 400x400
     * resource decodes to 200x200.
     */
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private List<StickerPack> items;
    private Context context;
    private StickerListener itemClickListener;

    /**
     * Decoded once and shared by every AsyncDrawable as the image shown while a decode runs.
     */
    private final Bitmap placeholderBitmap;

    public StickerListAdapter(List<StickerPack> items, Context context) {
        this.items = items;
        this.context = context;

        placeholderBitmap =
                BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_photo);

        decodeOptions.inSampleSize = 2;

    }

    /**
     * Replaces the list without notifying the RecyclerView.
     */
    public void setItems(List<StickerPack> items) {
        this.items = items;
    }

    public StickerViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_sticker_frame, parent, false);
        return new StickerViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindViewHolder(StickerViewHolder holder, final int position) {

        final StickerPack pack = items.get(position);

        if (pack.getPackType() == 0) {
            // Cancels any Picasso request left on a recycled holder so it cannot overwrite the
            // resource image decoded below.
            Picasso.with(context).cancelRequest(holder.imageView);
            loadImage(pack.drawableId, holder.imageView, pack.drawableId);
        } else if (pack.getPackType() == 2) {
            File file = new File(pack.getPath());
            // When the file is absent, no request is made and the view is left as it was.
            if (file.exists())
                Picasso.with(context)
                        .load(Uri.fromFile(file))
                        .placeholder(R.drawable.place_holder_item_even)
                        .tag(context)
                        .error(R.drawable.place_holder_item_even)
                        .into(holder.imageView);
        }

        // The listener is captured at bind time, so a listener set later only reaches rows bound
        // after it.
        if (itemClickListener != null) {

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onPackSelected(pack, position);
                }
            });
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((StickerViewHolder) holder, position);

    }

    public void setOnItemClickListener(StickerListener listener) {
        itemClickListener = listener;
    }

    /**
     * The resource id serves as the task id, and the placeholder drawable carries the task until
     * the decode finishes.
     */
    public void loadImage(long id, ImageView imageView, int resId) {

        if (cancelPotentialWork(id, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(imageView, context.getResources(), resId);
            final AsyncDrawable asyncDrawable =
                    new AsyncDrawable(context.getResources(), placeholderBitmap, task);
            imageView.setImageDrawable(asyncDrawable);
            // The id handed to execute becomes the task's loadedId once doInBackground starts.
            task.execute(id);
        }
    }

    /**
     * Returns false only when the view's current task already has this id. loadedId stays 0 until
     * the task starts running, so a task still queued is always cancelled and replaced. Example: a
     * view whose task carries id 5 returns false for id 5, but for id 7 that task is cancelled and
     * true is returned.
     */
    public static boolean cancelPotentialWork(long id, ImageView imageView) {

        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final long loadedId = bitmapWorkerTask.loadedId;
            if (loadedId == 0 || loadedId != id) {
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress.
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled.
        return true;
    }

    /**
     * Yields null when the view shows anything other than an AsyncDrawable, e.g. after a decoded
     * bitmap replaced it, or when the task has been collected.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imv_item_sticker_frame);
        }

    }

    class BitmapWorkerTask extends AsyncTaskBase<Long, Void, Bitmap> {
        /**
         * The view is held weakly so a pending decode does not keep a scrolled-away view alive.
         */
        private final WeakReference<ImageView> imageViewRef;
        private long loadedId = 0;
        private int resId;
        private Resources resources;


        public BitmapWorkerTask(ImageView imageView, Resources resources, Integer resId) {
            imageViewRef = new WeakReference<ImageView>(imageView);
            this.resId = resId;
            this.resources = resources;
        }


        @Override
        protected Bitmap doInBackground(Long... params) {

            loadedId = params[0];
            return
                    BitmapFactory.decodeResource(
                            resources, resId, decodeOptions
                    );
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {

            // A cancelled task never sets its bitmap.
            if (isCancelled()) {
                bitmap = null;
            }
            if (imageViewRef != null) {
                if (bitmap != null) {
                    final ImageView imageView = imageViewRef.get();
                    final BitmapWorkerTask bitmapWorkerTask =
                            getBitmapWorkerTask(imageView);
                    // Sets the bitmap only if the view still carries this task; after a rebind to
                    // other work, the result is dropped.
                    if (this == bitmapWorkerTask) {
                        if (imageView != null) imageView.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }

    /**
     * Placeholder drawable that links an ImageView to its running decode task without keeping the
     * task alive.
     */
    static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> taskReference;

        public AsyncDrawable(
                Resources res,
                Bitmap bitmap,
                BitmapWorkerTask bitmapWorkerTask

        ) {
            super(res, bitmap);
            taskReference = new WeakReference<>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return taskReference.get();
        }
    }

}
