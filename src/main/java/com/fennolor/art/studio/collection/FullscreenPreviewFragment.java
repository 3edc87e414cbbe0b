/*
 * Shows a list of ImageItems in a full-screen ViewPager, starting at a given index, with back,
 * delete and share actions. newInstance packs the list and the start position into arguments;
 * onCreateView reads them, builds the pager adapter and registers ItemActionListener for the
 * per-page actions. A confirmed delete removes the file's MediaStore row, drops the item from the
 * list and refreshes the adapter. closeFragment removes this fragment through the activity's
 * support manager and then notifies an optional DismissListener.
 */
package com.fennolor.art.studio.collection;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.adapter.FullscreenPagerAdapter;
import com.fennolor.art.studio.model.ImageItem;
import com.fennolor.art.studio.common.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FullscreenPreviewFragment extends android.support.v4.app.Fragment {
    /**
     * Created once per view. showDeleteDialog sets a new positive button on it each time, so the
     * dialog acts on the position that was tapped last.
     */
    private android.support.v7.app.AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    /**
     * Read from the "data" argument. Deletions remove entries here and then call
     * notifyDataSetChanged on the adapter built from it.
     */
    private ArrayList<ImageItem> items;
    private FullscreenPagerAdapter adapter;
    private DismissListener listener;

    public static FullscreenPreviewFragment newInstance(ArrayList<ImageItem> items, int position) {

        Bundle args = new Bundle();
        // The keys "data" and "position" must match the reads in onCreateView.
        args.putParcelableArrayList("data", items);
        args.putInt("position", position);
        FullscreenPreviewFragment fullscreenPreviewFragment = new FullscreenPreviewFragment();
        fullscreenPreviewFragment.setArguments(args);
        return fullscreenPreviewFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fullscreen_preview, container, false);

        dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setMessage(R.string.delete_image_message);
        // The negative button needs no action, because an AlertDialog button click already
        // dismisses the dialog.
        dialogBuilder.setNegativeButton(R.string.collage_lib_header_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        final ViewPager viewPager = view.findViewById(R.id.vpg_fullscreen_img);

        ImageButton backButton = view.findViewById(R.id.imb_fullscreen_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment();
            }
        });

        Bundle bundle = getArguments();
        // Without arguments, no adapter is set and items stays null, so the pager stays empty.
        if (bundle != null) {

            int position = bundle.getInt("position");
            items = bundle.getParcelableArrayList("data");

            adapter = new FullscreenPagerAdapter(getActivity(), items);
            adapter.setListener(new ItemActionListener());
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);
        }
        return view;
    }

    public void setDismissListener(DismissListener listener) {

        this.listener = listener;
    }

    /**
     * commitAllowingStateLoss lets the removal run even after the activity has saved its state;
     * the listener is notified right after the commit is scheduled.
     */
    public void closeFragment() {

        ((FragmentActivity) getActivity()).getSupportFragmentManager().beginTransaction()
                .remove(this)
                .commitAllowingStateLoss();

        if (listener != null) {
            listener.onDismiss();
        }
    }

    public interface DismissListener {

        void onDismiss();
    }

    /**
     * Removes the MediaStore Files row whose DATA column equals the file's canonical path. If no
     * row matched and the absolute path spells the file differently, it retries with the absolute
     * path.
     */
    private void deleteMediaFile(ContentResolver resolver, File fileToDelete) {

        String canonicalPath;
        try {
            canonicalPath = fileToDelete.getCanonicalPath();
        } catch (IOException ex) {
            // If canonical resolution fails, the absolute path is used; the retry below is then
            // skipped because both paths are equal.
            canonicalPath = fileToDelete.getAbsolutePath();
        }

        final Uri uri = MediaStore.Files.getContentUri("external");
        int deleted = resolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});

        if (deleted == 0) {
            final String absolutePath = fileToDelete.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                resolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    class ItemActionListener implements FullscreenPagerAdapter.FullscreenItemListener {

        @Override
        public void showDeleteDialog(final View view, final int position) {

            dialogBuilder.setPositiveButton(R.string.collage_lib_context_button_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The position was captured when the dialog was built, so it is checked again
                    // against the current list size.
                    if (position >= 0 && position < items.size()) {
                        ImageItem imageItem = items.get(position);

                        File fileToDelete = new File(imageItem.getPath());
                        // Only a file that still exists leads to removal; an item whose file is
                        // already gone stays in the list.
                        if (fileToDelete.exists()) {
                            deleteMediaFile(getActivity().getContentResolver(), fileToDelete);

                            items.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            dialog = dialogBuilder.create();
            dialog.show();
        }

        @Override
        public void shareItem(View view, int position) {

            if (position >= 0 && position < items.size()) {
                ImageItem imageItem = items.get(position);

                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.setType("image/jpeg");
                    // An item with a null path sends no intent at all.
                    if (imageItem.getPath() != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileUtils.getFileUri(getActivity(), new File(imageItem.getPath()), false));

                        startActivity(shareIntent);
                    }
                } catch (Exception e) {
                    // Any failure while building or starting the share intent, such as no app
                    // accepting it, ends in this toast.
                    Toast.makeText(getActivity(), getString(R.string.no_share_intent), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
