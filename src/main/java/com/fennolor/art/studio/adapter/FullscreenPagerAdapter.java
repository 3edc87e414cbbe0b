/*
 * Inflates a page for each image in the caller's list and loads the file through Picasso, scaled
 * down to the screen width. Each page's delete and share taps go to one FullscreenItemListener,
 * along with the position the page was built for. The page view itself serves as the page's key
 * object, so isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.fennolor.art.studio.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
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
 * One page per image, the image shown whole, with delete and share buttons that report the page's
 * position. The list is the caller's: after it removes an item, notifyDataSetChanged() rebuilds the pages.
 */
public class FullscreenPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<ImageItem> items;
    private final int maxWidth;
    private FullscreenItemListener listener;

    public FullscreenPagerAdapter(Context context, List<ImageItem> items) {
        this.context = context;
        this.items = items;
        // Screen width in px, read once in the constructor; it is the resize target, so no page
        // decodes wider than the display.
        this.maxWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public void setListener(FullscreenItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.item_fullscreen_image, container, false);
        // With resize(maxWidth, 0) the height follows the aspect ratio, and onlyScaleDown leaves
        // smaller images alone. On a 1080 px screen a 4000 px wide photo decodes 1080 px wide,
        // while an 800 px one stays 800. The placeholder also stands in when the file fails to
        // load.
        Picasso.with(context).load(Uri.fromFile(new File(items.get(position).getPath())))
                .placeholder(R.drawable.place_holder_item_even)
                .error(R.drawable.place_holder_item_even)
                .resize(maxWidth, 0)
                .onlyScaleDown()
                .into((ImageView) page.findViewById(R.id.imv_fullscreen_image));
        page.findViewById(R.id.btn_fullscreen_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when the page was built. Until setListener is
                // called the tap does nothing.
                if (listener != null) listener.showDeleteDialog(v, position);
            }
        });
        page.findViewById(R.id.btn_fullscreen_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.shareItem(v, position);
            }
        });
        // The page has to be in the container before it is returned as the key that
        // isViewFromObject and destroyItem receive.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages hold their position for the buttons, so every page is rebuilt after a change.
        return POSITION_NONE;
    }

    public interface FullscreenItemListener {
        void showDeleteDialog(View view, int position);

        void shareItem(View view, int position);
    }
}
