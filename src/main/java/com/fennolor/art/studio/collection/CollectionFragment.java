/*
 * Shows, in a two-column grid, the MediaStore images whose path contains a configured directory
 * name, with a banner ad that is hidden and never requested for premium users. Every onResume
 * rebuilds the albums through loadAlbums, binds the first album's images through setupAdapter, and
 * posts a runnable that restores the scroll state captured just before. Tapping an image opens a
 * fullscreen preview, and dismissing it runs onResume again to reload the grid. The back key, the
 * header button and close() all go through handleBackPress, which closes an open preview first and
 * otherwise tells the Listener.
 */
package com.fennolor.art.studio.collection;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cas.woman.traditional.dresses.R;
import com.fennolor.art.studio.adapter.PhotoGridAdapter;
import com.fennolor.art.studio.helper.AdConfig;
import com.fennolor.art.studio.helper.FragmentHelper;
import com.fennolor.art.studio.model.Album;
import com.fennolor.art.studio.model.ImageItem;
import com.fennolor.art.studio.common.FileUtils;
import com.fennolor.art.studio.common.PremiumChecker;
import com.fennolor.art.studio.widget.GridSpacingItemDecoration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class CollectionFragment extends Fragment {

    private RecyclerView recyclerView;
    PhotoGridAdapter adapter;
    Activity activity;
    private GridLayoutManager layoutManager;

    List<Album> albums;
    private AlertDialog.Builder dialogBuilder;
    /**
     * Grid layout state captured in onResume before the adapter is replaced, then reapplied by
     * RestoreScrollRunnable.
     */
    Parcelable savedLayoutState;
    /**
     * May be null, in which case handleBackPress does nothing beyond returning true.
     */
    Listener listener;
    private AdView adView;

    public void setListener(Listener listener) {
        this.listener = listener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection_view, container, false);

        this.dialogBuilder = new AlertDialog.Builder(getActivity());
        this.dialogBuilder.setMessage(R.string.delete_image_message);
        // The cancel handler is empty, so that button only dismisses the dialog, which AlertDialog
        // does by default.
        this.dialogBuilder.setNegativeButton(R.string.collage_lib_header_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        this.backButton = view.findViewById(R.id.gallery_header_back_button);
        this.backButton.setOnClickListener(this.backClickListener);

        this.recyclerView = view.findViewById(R.id.rcv_collection);
        // The span count of 2 matches the column count given to GridSpacingItemDecoration below,
        // so spacing lands at column edges; 10dp is converted to pixels for the screen density.
        this.layoutManager = new GridLayoutManager(getActivity(), 2);

        this.recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, FileUtils.dpToPx(getActivity(), 10), true));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setLayoutManager(layoutManager);

        // The AdView is created and attached even for premium users, so the pause, resume and
        // destroy calls in the lifecycle methods always have an object to act on.
        this.adView = new AdView(getActivity());
        this.adView.setAdUnitId(AdConfig.getBannerAdUnitId(getActivity()));
        this.adView.setAdSize(AdSize.SMART_BANNER);

        FrameLayout adContainer = view.findViewById(R.id.adv_collection_fragment);
        adContainer.addView(this.adView);
        if (PremiumChecker.isPremium(getActivity())) {
            adContainer.setVisibility(View.GONE);
        } else {
            adView.loadAd(new AdRequest.Builder().build());
        }

        return view;
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.removeAllViews();
            this.adView.destroy();
        }
        super.onDestroy();
    }

    class ItemClickHandler implements PhotoGridAdapter.ItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            showImageFullscreen(position);
        }
    }

    private void showImageFullscreen(int position) {
        // The preview gets the same list the adapter shows (album 0) plus the tapped index, so the
        // positions line up; the cast requires getImages to return an ArrayList.
        FullscreenPreviewFragment fragment = FragmentHelper.showFullscreen((FragmentActivity) getActivity(), R.id.fml_collection_fullscreen, ((ArrayList<ImageItem>) this.albums.get(0).getImages()), position);
        fragment.setDismissListener(new FullscreenPreviewFragment.DismissListener() {
            @Override
            public void onDismiss() {
                // Calling onResume directly reloads albums from MediaStore and rebuilds the
                // adapter, so changes made while previewing appear in the grid.
                CollectionFragment.this.onResume();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the content resolver and ImageItem construction in loadAlbums and
        // buildAlbumItems.
        this.activity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read before the adapter is rebuilt; on the first resume the grid has no children yet, so
        // this is NO_POSITION (-1) and no restore is posted.
        int position = layoutManager.findFirstVisibleItemPosition();
        if (this.layoutManager != null) {
            try {
                // Any exception is swallowed, leaving the previously saved state in place.
                this.savedLayoutState = layoutManager.onSaveInstanceState();
            } catch (Exception e) {

            }
        }
        this.loadAlbums();
        this.setupAdapter();

        if (this.albums != null && position > 0 && this.recyclerView != null) {
            // Posted so the restore runs on a later pass, after the new adapter is attached; for
            // example, with item 6 at the top, position is 6 and the saved offset is reapplied.
            this.recyclerView.post(new RestoreScrollRunnable());
        }

        this.adapter.notifyDataSetChanged();
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    @Override
    public void onPause() {

        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    private void setupAdapter() {
        // Index 0 is the bucket of the most recently modified image, because the query sorts
        // newest first; when no row matches, index 0 is the summary album with an empty list.
        if (albums.size() <= 0) {
            this.adapter = new PhotoGridAdapter(getActivity(), new ArrayList<ImageItem>());
        } else {
            this.adapter = new PhotoGridAdapter(getActivity(), this.albums.get(0).getImages());
        }

        this.adapter.setOnItemClickListener(new ItemClickHandler());
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Reads the album's id, orientation and path lists at the same index; loadAlbums appends to
     * all three for every row, so they stay the same length.
     */
    private List<ImageItem> buildAlbumItems(int index) {
        List<ImageItem> items = new ArrayList<>();
        Album album = this.albums.get(index);
        List<Long> imageIds = album.getImageIds();
        List<Integer> orientations = album.getOrientations();
        List<String> paths = album.getPaths();
        for (int i = 0; i < imageIds.size(); i++) {
            // Blank name, zero count and false mark a single image, as opposed to the summary
            // items built with true.
            items.add(new ImageItem(this.activity, "", 0, false, imageIds.get(i), orientations.get(i), paths.get(i)));
        }
        return items;
    }

    class RestoreScrollRunnable implements Runnable {

        @Override
        public void run() {
            if (savedLayoutState != null) {
                layoutManager.onRestoreInstanceState(savedLayoutState);
            }
        }
    }

    // Groups the images of the app directory by bucket; a last entry holds one summary item per bucket.
    private boolean loadAlbums() {
        // Rebuilt on every call. bucketIds runs parallel to albums: both are appended together
        // only when a new bucket appears, so index i in one matches index i in the other.
        this.albums = new ArrayList<Album>();
        List<Integer> bucketIds = new ArrayList<Integer>();
        ContentResolver contentResolver = this.activity.getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATA};
        // The LIKE pattern matches the directory string anywhere in the path, and the descending
        // date order makes each bucket's first row its newest image.
        Cursor cursor = contentResolver.query(uri, projection, "_data like ? ", new String[]{"%" + getString(R.string.directory) + "%"}, "date_modified DESC");

        // With no cursor or no rows, albums stays empty, so the loops add nothing and the result
        // is one album holding an empty summary list.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) cursor.close();
            List<ImageItem> summaries = new ArrayList();
            for (int i = 0; i < this.albums.size(); i++) {
                summaries.add(new ImageItem(this.activity, this.albums.get(i).getName(), this.albums.get(i).getImageIds().size(), true, this.albums.get(i).getCoverImageId(), this.albums.get(i).getOrientations().get(0)));
            }
            this.albums.add(new Album());
            this.albums.get(this.albums.size() - 1).setImages(summaries);
            for (int i = 0; i < this.albums.size() - 1; i++) {
                this.albums.get(i).setImages(buildAlbumItems(i));
            }
            return true;
        }
        int bucketNameCol = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        int bucketIdCol = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
        int idCol = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        int orientationCol = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
        int pathCol = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        do {
            // A new Album is made for every row but kept only for a new bucket; for a known bucket
            // it just carries the id used for the lookup.
            Album album = new Album();
            int bucketId = cursor.getInt(bucketIdCol);
            album.setBucketId(bucketId);
            // Example: rows in buckets A, B, A give bucketIds [A, B]; the third row finds A at
            // index 0 and adds its image to that album, giving A two images.
            if (bucketIds.contains(bucketId)) {
                Album existing = this.albums.get(bucketIds.indexOf(album.getBucketId()));
                existing.getImageIds().add(cursor.getLong(idCol));
                existing.getOrientations().add(cursor.getInt(orientationCol));
                existing.getPaths().add(cursor.getString(pathCol));
            } else {
                String title = cursor.getString(bucketNameCol);
                bucketIds.add(bucketId);
                album.setName(title);
                // The first row seen for a bucket becomes its cover, which under the sort order is
                // its newest image.
                album.setCoverImageId(cursor.getLong(idCol));
                album.getImageIds().add(album.getCoverImageId());
                this.albums.add(album);
                album.getOrientations().add(cursor.getInt(orientationCol));
                album.getPaths().add(cursor.getString(pathCol));
            }
        } while (cursor.moveToNext());
        cursor.close();
        // One summary per bucket: its name, image count, cover id and first orientation, which
        // always exists because each album starts with one entry. In the A, B example A's summary
        // carries count 2.
        List<ImageItem> summaries = new ArrayList();
        for (int i = 0; i < this.albums.size(); i++) {
            summaries.add(new ImageItem(this.activity, this.albums.get(i).getName(), this.albums.get(i).getImageIds().size(), true, this.albums.get(i).getCoverImageId(), this.albums.get(i).getOrientations().get(0)));
        }
        // Appended last, so the bucket albums keep indices 0 to size-2 and the next loop stops
        // before the summary album.
        this.albums.add(new Album());
        this.albums.get(this.albums.size() - 1).setImages(summaries);
        for (int i = 0; i < this.albums.size() - 1; i++) {
            this.albums.get(i).setImages(buildAlbumItems(i));
        }
        return true;

    }

    /**
     * Always returns true, so the caller treats every back press as handled.
     */
    public boolean onBackPressed() {
        return handleBackPress();
    }

    public boolean isShowing() {
        return isVisible();
    }

    public void close() {
        handleBackPress();
    }

    View backButton;
    View.OnClickListener backClickListener = new BackButtonClickListener();

    class BackButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // The listener is only attached to the header back button, but the id check keeps
            // other views from triggering it.
            if (id == R.id.gallery_header_back_button) {
                handleBackPress();
            }
        }
    }

    boolean handleBackPress() {
        // An open preview is closed first, so back leaves the preview before leaving the
        // collection.
        FullscreenPreviewFragment fragment = FragmentHelper.findFullscreenFragment((FragmentActivity) getActivity());
        if (fragment != null && fragment.isVisible()) {
            fragment.closeFragment();
        } else if(this.listener != null){
            this.listener.onDone();
        }

        return true;
    }

    /**
     * Implemented by the host to be told when the user backs out of the collection.
     */
    public interface Listener {
        public void onDone();
    }
}
