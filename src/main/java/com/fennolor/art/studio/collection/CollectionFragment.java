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
    Parcelable savedLayoutState;
    Listener listener;
    private AdView adView;

    public void setListener(Listener listener) {
        this.listener = listener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection_view, container, false);

        this.dialogBuilder = new AlertDialog.Builder(j());
        this.dialogBuilder.b(R.string.delete_image_message);
        this.dialogBuilder.b(R.string.collage_lib_header_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        this.backButton = view.findViewById(R.id.gallery_header_back_button);
        this.backButton.setOnClickListener(this.backClickListener);

        this.recyclerView = ((RecyclerView) view.findViewById(R.id.rcv_collection));
        this.layoutManager = new GridLayoutManager(j(), 2);

        // The column count 2 must match the GridLayoutManager span count. Spacing is 10dp,
        // converted to pixels for this device.
        this.recyclerView.a(new GridSpacingItemDecoration(2, FileUtils.dpToPx(j(), 10), true));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setLayoutManager(layoutManager);

        this.adView = new AdView(j());
        this.adView.setAdUnitId(AdConfig.getBannerAdUnitId(j()));
        this.adView.setAdSize(AdSize.SMART_BANNER);

        FrameLayout adContainer = ((FrameLayout) view.findViewById(R.id.adv_collection_fragment));
        adContainer.addView(this.adView);
        // The ad view is always added to the container. For premium users the whole container is
        // hidden and no ad request is made.
        if (PremiumChecker.isPremium(j())) {
            adContainer.setVisibility(View.GONE);
        } else {
            adView.loadAd(new AdRequest.Builder().build());
        }

        return view;
    }

    @Override
    public void f() {
        // The ad view's children are released before the superclass call while the view is still
        // reachable.
        if (this.adView != null) {
            this.adView.removeAllViews();
            this.adView.destroy();
        }
        super.f();
    }

    class ItemClickHandler implements PhotoGridAdapter.ItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            showImageFullscreen(position);
        }
    }

    private void showImageFullscreen(int position) {
        // Opens the images of albums.get(0), the same list the grid adapter shows, so the grid
        // position indexes it directly.
        FullscreenPreviewFragment fragment = FragmentHelper.showFullscreen(j(), R.id.fml_collection_fullscreen, ((ArrayList<ImageItem>) this.albums.get(0).getImages()), position);
        fragment.setDismissListener(new FullscreenPreviewFragment.DismissListener() {
            @Override
            public void onDismiss() {
                // On dismiss, the list is reloaded from the media store and the adapter is
                // rebuilt, so the grid reflects any changes made in the preview.
                CollectionFragment.this.t();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = j();
    }

    @Override
    public void t() {
        super.t();
        int position = layoutManager.l();
        if (this.layoutManager != null) {
            try {
                // The layout state is saved before the adapter is replaced, because setting a new
                // adapter loses the scroll position.
                this.savedLayoutState = layoutManager.c();
            } catch (Exception e) {

            }
        }
        this.loadAlbums();
        this.setupAdapter();

        if (this.albums != null && position > 0 && this.recyclerView != null) {
            // The restore is posted so it runs after the new adapter has been attached and laid
            // out. Run immediately, it would be applied to the old layout.
            this.recyclerView.post(new RestoreScrollRunnable());
        }

        this.adapter.notifyDataSetChanged();
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    @Override
    public void u() {

        if (this.adView != null) {
            this.adView.pause();
        }
        super.u();
    }

    private void setupAdapter() {
        // After loadAlbums, albums is never empty. With no matching images, index 0 is the summary
        // Album and its list is empty, so this branch is only a fallback.
        if (albums.size() <= 0) {
            this.adapter = new PhotoGridAdapter(j(), new ArrayList<ImageItem>());
        } else {
            this.adapter = new PhotoGridAdapter(j(), this.albums.get(0).getImages());
        }

        this.adapter.setOnItemClickListener(new ItemClickHandler());
        this.recyclerView.setAdapter(this.adapter);
    }

    private List<ImageItem> buildAlbumItems(int index) {
        List<ImageItem> items = new ArrayList<>();
        Album album = this.albums.get(index);
        List<Long> imageIds = album.getImageIds();
        List<Integer> orientations = album.getOrientations();
        List<String> paths = album.getPaths();
        // imageIds, orientations and paths are parallel lists of equal length, since loadAlbums
        // appends to all three together.
        for (int i = 0; i < imageIds.size(); i++) {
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
        // Rebuilt on every call. albumGroupIds runs parallel to albums: both are appended together
        // only when a new bucket appears, so index i in one matches index i in the other.
        this.albums = new ArrayList<Album>();
        List<Integer> albumGroupIds = new ArrayList<Integer>();
        ContentResolver contentResolver = this.activity.getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] strArr = new String[]{"_id", "bucket_display_name", "bucket_id", "_id", "orientation", "_data"};
        // The directory string is wrapped in % so any path containing it matches. Rows come newest
        // first, so the first row seen for a bucket is its newest image.
        Cursor cursor = contentResolver.query(uri, strArr, "_data like ? ", new String[]{"%" + a(R.string.directory) + "%"}, "date_modified DESC");

        // With no rows, albums is still empty here, so the summary list is empty and albums ends
        // up holding only the summary Album. Callers can rely on albums never being empty after
        // this method.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) cursor.close();
            List<ImageItem> largestGroups = new ArrayList();
            for (int i = 0; i < this.albums.size(); i++) {
                largestGroups.add(new ImageItem(this.activity, this.albums.get(i).getName(), this.albums.get(i).getImageIds().size(), true, this.albums.get(i).getCoverImageId(), ((Integer) this.albums.get(i).getOrientations().get(0)).intValue()));
            }
            this.albums.add(new Album());
            this.albums.get(this.albums.size() - 1).setImages(largestGroups);
            for (int i = 0; i < this.albums.size() - 1; i++) {
                this.albums.get(i).setImages(buildAlbumItems(i));
            }
            return true;
        }
        int bucketNameCol = cursor.getColumnIndex("bucket_display_name");
        int albumIdCol = cursor.getColumnIndex("bucket_id");
        int thumbCol = cursor.getColumnIndex("_id");
        int orientationCol = cursor.getColumnIndex("orientation");
        int pathCol = cursor.getColumnIndex("_data");
        do {
            Album album = new Album();
            int groupId = cursor.getInt(albumIdCol);
            album.setBucketId(groupId);
            // For a bucket already seen, the row is appended to that bucket's album. The three
            // lists stay the same length.
            if (albumGroupIds.contains(Integer.valueOf(groupId))) {
                Album tmp = this.albums.get(albumGroupIds.indexOf(album.getBucketId()));
                tmp.getImageIds().add(Long.valueOf(cursor.getLong(thumbCol)));
                tmp.getOrientations().add(Integer.valueOf(cursor.getInt(orientationCol)));
                tmp.getPaths().add(cursor.getString(pathCol));
            } else {
                String title = cursor.getString(bucketNameCol);
                albumGroupIds.add(Integer.valueOf(groupId));
                album.setName(title);
                // The cover is the first row of the bucket, which is the newest image because of
                // the sort order.
                album.setCoverImageId(cursor.getLong(thumbCol));
                album.getImageIds().add(Long.valueOf(album.getCoverImageId()));
                this.albums.add(album);
                album.getOrientations().add(Integer.valueOf(cursor.getInt(orientationCol)));
                album.getPaths().add(cursor.getString(pathCol));
            }
        } while (cursor.moveToNext());
        cursor.close();
        // This builds one summary item per bucket, using its name, image count, cover id and the
        // cover's orientation (index 0). For example, bucket A with 3 rows and bucket B with 1
        // give albums of size 3, and the last entry holds two items with counts 3 and 1.
        List<ImageItem> largestGroups = new ArrayList();
        for (int i = 0; i < this.albums.size(); i++) {
            largestGroups.add(new ImageItem(this.activity, this.albums.get(i).getName(), this.albums.get(i).getImageIds().size(), true, this.albums.get(i).getCoverImageId(), ((Integer) this.albums.get(i).getOrientations().get(0)).intValue()));
        }
        this.albums.add(new Album());
        this.albums.get(this.albums.size() - 1).setImages(largestGroups);
        // The loop stops before the last entry, so the summary Album keeps its summary items
        // instead of being rebuilt from its empty id lists.
        for (int i = 0; i < this.albums.size() - 1; i++) {
            this.albums.get(i).setImages(buildAlbumItems(i));
        }
        return true;

    }

    public boolean onBackPressed() {
        return handleBackPress();
    }

    public boolean isShowing() {
        return q();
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
            if (id == R.id.gallery_header_back_button) {
                handleBackPress();
            }
        }
    }

    boolean handleBackPress() {
        FullscreenPreviewFragment fragment = FragmentHelper.findFullscreenFragment(j());
        // Back closes an open fullscreen preview first. Only when no preview is showing is the
        // listener told the fragment is done.
        if (fragment != null && fragment.q()) {
            fragment.closeFragment();
        } else if(this.listener != null){
            this.listener.onDone();
        }

        // Always true, so the back press is consumed even when there is no listener.
        return true;
    }

    public interface Listener {
        public void onDone();
    }
}
