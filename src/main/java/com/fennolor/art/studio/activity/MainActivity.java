/*
 * Home screen where the user picks a sticker, a frame pack, a built-in frame or no selection, then
 * gets a photo from the gallery or camera and opens FrameEditorActivity with that choice. Each
 * entry point calls clearSelection, fills the selection fields and asks for a picture through
 * MainPermissions. The result returns to onActivityResult: gallery data goes through ImagePicker
 * and camera output through a bitmap check, and then startEditor packs the selection into intent
 * extras and clears it again. The downloadable sticker and frame lists depend on
 * AppData.stickerStore; if it is not loaded when the screen is created, a broadcast receiver
 * builds them once a status 1 arrives. Shop screens return a pack name that restarts the same pick
 * flow, and returning from the editor shows an interstitial.
 */
package com.fennolor.art.studio.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cas.woman.traditional.dresses.R;

import com.airbnb.lottie.LottieAnimationView;
import com.fennolor.art.studio.adapter.ItemAdapter;
import com.fennolor.art.studio.common.AppData;
import com.fennolor.art.studio.common.AppUtils;
import com.fennolor.art.studio.data.DefaultFrames;
import com.fennolor.art.studio.data.SelectedFrames;
import com.fennolor.art.studio.collection.CollectionFragment;
import com.fennolor.art.studio.collection.PreviewThumbnailFragment;
import com.fennolor.art.studio.helper.AdConfig;
import com.fennolor.art.studio.helper.FragmentHelper;
import com.fennolor.art.studio.helper.ImageUtils;
import com.fennolor.art.studio.helper.ads.AdDisplay;
import com.fennolor.art.studio.helper.core.ImagePicker;
import com.fennolor.art.studio.l.StickerListener;
import com.fennolor.art.studio.l.StickerPack;
import com.fennolor.art.studio.widget.SpacingItemDecoration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nirhart.parallaxscroll.views.ParallaxScrollView;

import java.io.File;
import java.util.List;

public class MainActivity extends AppCompatActivity implements StickerListener{

    /**
     * Request code for the gallery pick flow; onActivityResult hands RESULT_OK data under this
     * code to ImagePicker.handleResult.
     */
    private int imagePickRequestCode = 123;
    /**
     * Set by showThumbnails and read later by onPackSelected to decide whether a pack chosen from
     * the thumbnail overlay fills the frame fields or the sticker field.
     */
    private boolean isFrameList;

    private ImagePicker imagePicker;

    /**
     * Sticker identifier for the editor; its name and position are put into the intent only when
     * this is non-null.
     */
    private String selectedSticker;
    private int selectedStickerPos = -1;
    private String selectedFramePack;
    /**
     * Sent to the editor on every launch; -1 after clearSelection, 0 for a built-in frame, 2 for a
     * frame pack, -2 from the manual edit button and -3 from the openButton extra or
     * onButtonClick.
     */
    private int selectedFrameType = -1;
    /**
     * List position of the chosen built-in frame, sent as the "selectedFrameRes" extra; -1 when
     * unset.
     */
    private int selectedFramePosition = -1;

    /**
     * Camera output file in the external storage root; openCamera asks the camera to write here
     * and the code 54 branch of onActivityResult reads the same file back.
     */
    private final String photoFileName = "pic.jpg";

    private final boolean sponsoredEnabled = true;
    private final boolean favoritesEnabled = true;

    private InterstitialAd interstitialAd;
    private AdView adView;

    /**
     * True during the two seconds after a back press with no overlay open; a second press inside
     * that window finishes the activity.
     */
    boolean exitPending = false;
    /**
     * Created only when store data is missing in onCreate, which is why onDestroy unregisters it
     * only when non-null.
     */
    private ProcessResponseReceiver responseReceiver;
    private Handler backHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Both sticker and frame packs must be present to build the lists now; otherwise the
        // receiver waits for a status 1 broadcast and calls loadMainLists then.
        if (AppData.stickerStore == null || AppData.stickerStore.getStickerPacks() == null || AppData.stickerStore
                .getFramePacks() == null) {
            IntentFilter filter = new IntentFilter("com.fennolor.art.studio.PROCESS_RESPONSE");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            responseReceiver = new ProcessResponseReceiver();
            registerReceiver(responseReceiver, filter);
        } else {
            loadMainLists();
        }

        // Must run before any pick result arrives, because onActivityResult and startEditor read
        // imagePicker.
        setupImagePicker();

        // The interstitial is loaded here so the same instance can be handed to the gallery
        // fragment and shown after the editor returns under request code 404.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AdConfig.getInterstitialAdUnitId(this));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // The banner is added in code to the sponsored container; onPause, onResume and onDestroy
        // forward the lifecycle to it.
        adView = new AdView(this);
        adView.setAdUnitId(AdConfig.getBannerAdUnitId(this));
        adView.setAdSize(AdSize.BANNER);
        FrameLayout adLayout = findViewById(R.id.fml_main_sponsored);
        adLayout.addView(adView);
        AdRequest bannerRequest = new AdRequest.Builder().build();
        adView.loadAd(bannerRequest);

        int itemPadding = (int)getResources().getDimension(R.dimen.padding_main_frame_list);

        //favorite frame
        ItemAdapter adapterFavorite = new ItemAdapter(DefaultFrames.packs, this, R.layout.item_frame_main);
        // The favorites row is built from DefaultFrames.packs, so it appears whether or not the
        // downloaded store data is available.
        adapterFavorite.setMainMode(true);
        adapterFavorite.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StickerPack stickerPack, int position) {
                clearSelection();
                // When SelectedFrames holds at least as many items as there are default frames,
                // the tapped position indexes it directly; for example, a tap at position 2 sends
                // the category and stored position of item 2. selectedFrameType stays at -1 from
                // clearSelection.
                if (SelectedFrames.items != null && SelectedFrames.items.size() >= DefaultFrames.packs.size()) {
                    selectedSticker = SelectedFrames.items.get(position).getCategory();
                    selectedStickerPos = SelectedFrames.items.get(position).getPosition();
                    requestStorage(imagePickRequestCode);
                } else if (SelectedFrames.items != null && SelectedFrames.items.size() == 1) {
                    selectedSticker = SelectedFrames.items.get(0).getCategory();
                    if (SelectedFrames.usesFramePosition) {
                        selectedStickerPos = position;
                    }
                    requestStorage(imagePickRequestCode);
                }else {
                    selectedFramePosition = position;
                    selectedFrameType = 0;
                    selectedFramePack = "_default_frame";
                    requestStorage(imagePickRequestCode);
                }
            }
        });

        LinearLayoutManager favoritesLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView framesListView = findViewById(R.id.rcv_main_favorite_list);
        framesListView.setLayoutManager(favoritesLayoutManager);
        framesListView.addItemDecoration(new SpacingItemDecoration(itemPadding, 1));
        framesListView.setAdapter(adapterFavorite);

        findViewById(R.id.rlt_main_btn_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore();
            }
        });

        findViewById(R.id.rlt_main_btn_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShop(false);
            }
        });


        ImageButton cameraBtn = findViewById(R.id.imb_main_camera_editor);
        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permissions start at Android M, so older versions open the camera
                // directly; 54 is the request code the camera branch of onActivityResult expects.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    MainPermissions.openCameraWithPermissionCheck(MainActivity.this, 54);
                } else {
                    openCamera(54);
                }
            }
        });

        //collection gallery
        ImageView galleryBtn = findViewById(R.id.imv_main_btn_collection);
        galleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPermissions.showGalleryWithPermissionCheck(MainActivity.this);
            }
        });

        LinearLayout manualEditButton = findViewById(R.id.ll_main_edit_button);
        manualEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                // Manual editing starts the pick flow with no sticker or frame, marked only by
                // frame type -2.
                selectedFrameType = -2;
                requestStorage(imagePickRequestCode);
            }
        });

        // Offline, the sponsored label and banner container are hidden and a looping no-connection
        // animation and message are shown in their place.
        if (!AppUtils.isNetworkAvailable(this)) {
            TextView sponsoredLabel = findViewById(R.id.txt_main_sponsored);
            sponsoredLabel.setVisibility(View.GONE);

            adLayout.setVisibility(View.GONE);

            LottieAnimationView lottieAnimationView = findViewById(R.id.lav_main_no_internet_connect);
            lottieAnimationView.setVisibility(View.VISIBLE);
            lottieAnimationView.setAnimation("no.json");
            lottieAnimationView.loop(true);
            lottieAnimationView.playAnimation();

            TextView noConnectionText = findViewById(R.id.txt_main_no_internet_connect);
            noConnectionText.setVisibility(View.VISIBLE);

            // Runs 600 ms later on the main thread and resets the parallax scroll view to the top;
            // loadMainLists posts the same reset.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
                @Override
                public void run(){
                    ParallaxScrollView scrollView = findViewById(R.id.psv_main_scroll);
                    if(scrollView != null) {
                        scrollView.scrollTo(0, 0);
                    }
                }
            }, 600);
        }

        // A launch intent with openButton set skips the menu and goes straight to picking a photo
        // with frame type -3, the same as onButtonClick.
        if(getIntent() != null && getIntent().getBooleanExtra("openButton", false)){
            clearSelection();
            selectedFrameType = -3;
            requestStorage(imagePickRequestCode);
        }

        // Status 2 shows a dialog that can't be dismissed without updating. Status 1 is reset to 0
        // before its optional dialog, so the next creation of this screen does not show it again.
        if (AppData.updateStatus == 2) {
            showUpdateDialog(true);
        } else if (AppData.updateStatus == 1) {
            AppData.updateStatus = 0;
            showUpdateDialog(false);
        }
    }

    private void loadMainLists() {
        // With a forced update pending, the lists are not built; the forced dialog covers the
        // screen instead.
        if(AppData.updateStatus == 2){
            return;
        }

        RecyclerView stickersListView = findViewById(R.id.rcv_main_sticker_list);
        RecyclerView framesListView = findViewById(R.id.rcv_main_frame_list);

        // Lists are shown only with a network connection and loaded sticker and frame packs;
        // otherwise only the sponsored label is hidden and the lists keep their layout visibility.
        if(AppUtils.isNetworkAvailable(MainActivity.this) && AppData.stickerStore != null && AppData.stickerStore
                .getStickerPacks() != null && AppData.stickerStore.getFramePacks() != null) {

            TextView stickersTitle = findViewById(R.id.txt_main_sticker_pack_title);
            stickersTitle.setVisibility(View.VISIBLE);

            TextView framesTitle = findViewById(R.id.txt_main_frame_title);
            framesTitle.setVisibility(View.VISIBLE);

            stickersListView.setVisibility(View.VISIBLE);
            framesListView.setVisibility(View.VISIBLE);

            //CustomStickers
            final List<StickerPack> stickers = AppUtils.toPackList(AppData.stickerStore
                    .getStickerPacks());

            LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                    false);
            // Each call adds a new SpacingItemDecoration to the same RecyclerView, so the
            // decoration count grows with the number of times this method runs.
            int stickerItemPadding = (int) getResources().getDimension(R.dimen.sticker_gllery_grid_item_layout_padding);
            stickersListView.setLayoutManager(manager);
            stickersListView.addItemDecoration(new SpacingItemDecoration(stickerItemPadding, 1));

            ItemAdapter adapter = new ItemAdapter(stickers, this, R.layout.item_sticker_main);
            adapter.setMainMode(true);
            adapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(StickerPack stickerPack, int position) {
                    clearSelection();
                    // Pack type 1 opens the thumbnail overlay for that pack, and a choice made
                    // there comes back through onPackSelected. Any other type uses its description
                    // as the sticker and goes straight to picking a photo.
                    if(stickerPack.getPackType() == 1) {
                        showThumbnails(stickers, position, false);
                    } else {
                        selectedSticker = stickerPack.getDescription();
                        requestStorage(imagePickRequestCode);
                    }
                }
            });
            adapter.setShopEnabled(true);
            adapter.setOnShopClickListener(new ItemAdapter.OnShopClickListener() {
                @Override
                public void onShopClick(StickerPack stickerPack) {
                    openShop(false);
                }
            });
            stickersListView.setAdapter(adapter);

            ///CustomFrames
            final List<StickerPack> frames = AppUtils.toPackList(AppData.stickerStore.getFramePacks());

            int framesItemPadding = (int)getResources().getDimension(R.dimen.padding_main_frame_list);

            LinearLayoutManager framesLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            framesListView.setLayoutManager(framesLayoutManager);
            framesListView.addItemDecoration(new SpacingItemDecoration(framesItemPadding, 1));

            ItemAdapter adapterFrames = new ItemAdapter(frames, this, R.layout.item_frame_main);
            adapterFrames.setMainMode(true);
            adapterFrames.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(StickerPack stickerPack, int position) {
                    clearSelection();
                    // Same split as the sticker row, except that a direct choice sets frame type 2
                    // and the description as the frame pack; showThumbnails gets true so a later
                    // onPackSelected fills the frame fields.
                    if(stickerPack.getPackType() == 1) {
                        showThumbnails(frames, position, true);
                    } else {
                        selectedFrameType = 2;
                        selectedFramePack = stickerPack.getDescription();
                        requestStorage(imagePickRequestCode);
                    }
                }
            });

            adapterFrames.setShopEnabled(true);
            adapterFrames.setOnShopClickListener(new ItemAdapter.OnShopClickListener() {
                @Override
                public void onShopClick(StickerPack stickerPack) {
                    // The frame row opens the shop in frame mode, so its result comes back under
                    // code 3011 instead of 2911.
                    openShop(true);
                }
            });
            framesListView.setAdapter(adapterFrames);
        } else {
            TextView sponsoredLabel = findViewById(R.id.txt_main_sponsored);
            sponsoredLabel.setVisibility(View.GONE);
        }

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
            @Override
            public void run(){
                ParallaxScrollView scrollView = findViewById(R.id.psv_main_scroll);
                if(scrollView != null) {
                    scrollView.scrollTo(0, 0);
                }
            }
        }, 600);
    }

    /**
     * Adapts ImagePicker's callback so that a finished gallery pick starts the editor through
     * onEditorReady.
     */
    class EditorReadyListener implements ImagePicker.ImagePickerListener {
        @Override
        public void onImageReady() {
            onEditorReady();
        }
    }

    /**
     * Rebuilds the picker with a fresh listener; onActivityResult calls it again if the picker is
     * null so that handleResult and imagePath have an instance.
     */
    public void setupImagePicker() {
        imagePicker = new ImagePicker(this);
        imagePicker.setListener(new EditorReadyListener());
    }

    @Override
    public void onMessage(String text) {
        //message ignored
    }

    @Override
    public void onIndexChanged(int index) {
    }

    /**
     * StickerListener callback used after the thumbnail overlay. Packs of type 1 are ignored.
     * Others become a frame pack with type 2 or a sticker, depending on isFrameList from the last
     * showThumbnails call, and then the pick flow starts.
     */
    @Override
    public void onPackSelected(StickerPack model, int position) {
        clearSelection();
        if(model.getPackType() != 1) {
            if (isFrameList) {
                selectedFrameType = 2;
                selectedFramePack = model.getDescription();
            } else {
                selectedSticker = model.getDescription();
            }
            requestStorage(imagePickRequestCode);
        }
    }

    private void onEditorReady() {
        startEditor();
    }

    /**
     * Container that showGallery passes to FragmentHelper for the collection fragment.
     */
    protected int getGalleryContainerId() {
        return R.id.fml_main_gallery_fragment_container;
    }

    /**
     * The interstitial is passed along with the container so the gallery flow can show it.
     */
    public void showGallery() {
        FragmentHelper.showGallery(this, getGalleryContainerId(), interstitialAd,
                true);
    }

    /**
     * Goes through MainPermissions instead of opening the picker directly, so the storage
     * permission is checked first; the result returns under the given request code.
     */
    public void requestStorage(int requestCode) {
        MainPermissions.pickImageWithPermissionCheck(this, requestCode);
    }

    /**
     * Opens a chooser for any image content; if no app can handle the intent, a toast is shown and
     * no result arrives.
     */
    public void openGalleryPicker(int requestCode) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        try {
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The camera writes a full-size image to the shared temp file instead of returning a
     * thumbnail. Any failure, including a missing camera app or a URI error, ends in a long toast.
     */
    public void openCamera(int requestCode) {
        try {
            File tempFile = new File(Environment.getExternalStorageDirectory(), photoFileName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // From Android N, file URIs given to another app need a granted read permission on the
            // content URI, so the flag is added there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtils.getFileUri(this, tempFile, false));
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.photo_activity_no_camera),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Forwards to openCamera with the same request code.
     */
    public void launchCamera(int requestCode) {
        openCamera(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded to MainPermissions, which matches the request code and runs the
        // pending action or drops it.
        MainPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public void showStorageRationale(permissions.dispatcher.PermissionRequest request) {
        showPermissionDialog(request);
    }

    public void showCameraRationale(permissions.dispatcher.PermissionRequest request) {
        showPermissionDialog(request);
    }

    /**
     * Shared rationale dialog for storage and camera. It can't be cancelled by tapping outside, so
     * the request always ends with proceed or cancel.
     */
    private void showPermissionDialog(final permissions.dispatcher.PermissionRequest request) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setPositiveButton(R.string.positive_dialog_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                request.proceed();
                            }
                        }).setNegativeButton(R.string.negative_dialog_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        request.cancel();
                    }
                }).setTitle(R.string.permission_education_title)
                .setCancelable(false)
                .setMessage(R.string.permission_education_message)
                .show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the thumbnail overlay, then the collection overlay, and only then runs
        // the double-press exit.
        PreviewThumbnailFragment frag = FragmentHelper.getThumbnailFragment(this);
        CollectionFragment collectionFrag = FragmentHelper.findGalleryFragment(this);
        if (frag != null && frag.isShowing()) {
            frag.close();
        } else if (collectionFrag != null && collectionFrag.isShowing()) {
            collectionFrag.close();
        } else {
            // Example: a first press at 0 ms sets exitPending and shows the hint, a second press
            // at 1500 ms finishes, and a press at 2500 ms starts over because the handler has
            // already reset the flag.
            if (exitPending) {
                finish();
            }
            else {
                exitPending = true;
                Toast.makeText(this, R.string.save_image_lib_press_back, Toast.LENGTH_SHORT).show();
                backHandler = new Handler();
                backHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Remembers which list the overlay came from before adding the fragment, because a selection
     * returns later through onPackSelected without that information.
     */
    private void showThumbnails(final List<StickerPack> items, final int position, final boolean framesList) {
        isFrameList = framesList;
        FragmentHelper.addThumbnailFragment(this, R.id.fml_main_thumb_fragment, items, position, isFrameList);
    }

    /**
     * Needs a connection and loaded sticker packs; otherwise a toast explains why the shop did not
     * open.
     */
    private void openShop(final boolean frameList) {
        if(!AppUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            return;
        }

        if (AppData.stickerStore != null && AppData.stickerStore
                .getStickerPacks() != null) {
            Intent  intent = new Intent(this, ShopActivity.class);
            if(frameList) {
                intent.putExtra("is_frame_shop", true);
            } else {
                intent.putExtra("is_frame_shop", false);
            }
            // onActivityResult takes the returned "is_use_sticker" value as a sticker (2911) or,
            // from the frame shop, as a frame pack (3011).
            startActivityForResult(intent, frameList ? 3011 : 2911);
        } else {
            Toast.makeText(this, getString(R.string.wait_for_data), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tries the store app's market URI first; if no activity handles it, falls back to the web
     * store page, and if that also fails, shows a toast.
     */
    void openStore() {
        try {
            Intent rateIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id="
                            + getPackageName()));
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + getPackageName())));
            } catch (Exception e1) {
                Toast.makeText(this,
                        "Can't open browser to go to store",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Not cancelable, so the user must use a button. In forced mode there is no negative button
     * and pressing update also finishes this activity.
     */
    private void showUpdateDialog(final boolean forced) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //set title
        builder.setTitle(getString(R.string.update_app_title));
        //set message
        builder.setMessage(getString(R.string.update_app_message));
        //set cancelable
        builder.setCancelable(false);
        //set listeners
        //yes
        builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The store opens before the dialog is cancelled and the activity finished, so the
                // user lands on the update page.
                openStore();
                dialog.cancel();
                //if forced then app shoud finish
                if (forced)
                    finish();
            }
        });
        //no
        if (!forced)
            builder.setNegativeButton(R.string.negative_dialog_button, new DialogInterface.OnClickListener() {
                // Empty listener: tapping the button only dismisses the dialog and leaves the app
                // usable.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        builder.show();
    }

    /**
     * Click handler that starts the photo pick with frame type -3 and no sticker or frame, like
     * the openButton launch extra.
     */
    public void onButtonClick(View v) {
        clearSelection();
        selectedFrameType = -3;
        requestStorage(imagePickRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (imagePicker == null) {
            setupImagePicker();
        }

        if (requestCode == imagePickRequestCode) {
            if (resultCode == RESULT_OK) {
                imagePicker.handleResult(data);
            }
        } else if (requestCode == 54) {
            if (resultCode == RESULT_OK) {
                File tempFile = new File(Environment.getExternalStorageDirectory(), photoFileName);
                Uri resultUri = AppUtils.getFileUri(this, tempFile, true);
                imagePicker.imagePath = resultUri.getPath();
                if(imagePicker.imagePath != null && ImageUtils
                        .loadScaledBitmap(new File(imagePicker.imagePath), AppUtils.getMaxImageSize(this, TypedValue.COMPLEX_UNIT_DIP, 1500f)) != null) {
                    startEditor();
                }
            }
        } else if (requestCode == 2911) {
            if (resultCode == RESULT_OK) {
                if(data != null) {
                    String sticker = data.getStringExtra("is_use_sticker");
                    if(sticker != null && !sticker.equals("")) {
                        clearSelection();
                        selectedSticker = sticker;
                        requestStorage(imagePickRequestCode);
                    }
                }
            }
        } else if (requestCode == 3011) {
            if (resultCode == RESULT_OK) {
                if(data != null) {
                    String frame = data.getStringExtra("is_use_sticker");
                    if(frame != null && !frame.equals("")) {
                        clearSelection();
                        selectedFrameType = 2;
                        selectedFramePack = frame;
                        requestStorage(imagePickRequestCode);
                    }
                }
            }
        } else if (requestCode == 404) {
            AdDisplay.showInterstitial(null, interstitialAd, this, "");
        }
    }

    /**
     * Maximum image size is 1500 dp converted for this device and is sent as MAX_SIZE together
     * with the picked path and isSession false.
     */
    protected void startEditor(){
        int maxPicSize = AppUtils.getMaxImageSize(this, TypedValue.COMPLEX_UNIT_DIP, 1500f);
       Intent intent = new  Intent(getApplicationContext(), FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", imagePicker.imagePath);
        intent.putExtra("isSession", false);
        intent.putExtra("MAX_SIZE", maxPicSize);
        // Sticker and frame extras are optional. Frame type is always sent, so the editor can tell
        // a manual edit (-2) or a button launch (-3) from a plain pick (-1).
        if(selectedSticker != null) {
            intent.putExtra("selectedSticker", selectedSticker);
            intent.putExtra("selectedStickerPos", selectedStickerPos);
        }
        if(selectedFramePack != null) {
            intent.putExtra("selectedPackFrame", selectedFramePack);
            intent.putExtra("selectedFrameRes", selectedFramePosition);
        }
        intent.putExtra("selectedFrameType", selectedFrameType);
        // Selection is cleared after the editor is launched, because its values are already copied
        // into the intent and later picks must start clean.
        AppUtils.prepareForEditor(this);
        startActivityForResult(intent, 404);
        clearSelection();
    }

    /**
     * Resets every selection field to its no-choice value; each entry point calls this first so
     * that values from an earlier choice can't leak into the next editor launch.
     */
    private void clearSelection() {
        selectedSticker = null;
        selectedFramePosition = -1;
        selectedFramePack = null;
        selectedStickerPos = -1;
        selectedFrameType = -1;
    }

    /**
     * The banner is paused before super.onPause and resumed after super.onResume.
     */
    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * The banner is destroyed and the receiver unregistered before super.onDestroy; the null check
     * matters because the receiver exists only when data was missing at creation.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if(responseReceiver != null)
            unregisterReceiver(responseReceiver);
        super.onDestroy();
    }

    /**
     * Listens for the process response action. Status 1 builds the lists now that the store data
     * exists, status 2 goes to onProcessError, and a missing status reads as -1 and is ignored.
     */
    public class ProcessResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra("status", -1);

            if(status == 1){
                loadMainLists();
            } else if(status == 2){
                MainActivity.this.onProcessError();
            }
        }
    }

    /**
     * Reached from ProcessResponseReceiver for status 2; the screen keeps its current state.
     */
    private void onProcessError() {
    }
}
