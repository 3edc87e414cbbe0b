/*
 * Edits one photo inside a decorative frame: the image path from the launch intent is decoded into
 * sourceBitmap and drawn by the inner ImageEditorView together with a frame's black background
 * mask, the frame art on top, and any filter, blur or crop result. Frame choices come back through
 * FrameSelectorController and PatternCallback into setFrameBitmaps, which rebuilds imageMatrix
 * (photo), baseMatrix (mask) and overlayMatrix (frame art) so all three line up on screen. Drag,
 * pinch and rotate gestures change imageMatrix, and each change is pushed to the sticker and text
 * views through getCombinedMatrix and updateStickerMatrices. A ViewFlipper shows one tool panel at
 * a time, and SaveTask renders the same drawing code plus the stickers into an off-screen bitmap
 * and writes it to external storage. sourceBitmap and the screen size must be set in onCreate
 * before ImageEditorView is built, because its constructor reads both.
 */
package com.fennolor.art.studio.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.adapter.ItemAdapter;
import com.fennolor.art.studio.adapter.frame.FrameSelectorController;
import com.fennolor.art.studio.common.AppData;
import com.fennolor.art.studio.common.FileUtils;
import com.fennolor.art.studio.common.PremiumChecker;
import com.fennolor.art.studio.task.AsyncTaskBase;
import com.fennolor.art.studio.collection.FilterFragment;
import com.fennolor.art.studio.collection.FullFilterFragment;
import com.fennolor.art.studio.collection.StickerFrameFragment;
import com.fennolor.art.studio.crop.CropFragment;
import com.fennolor.art.studio.data.DefaultFrames;
import com.fennolor.art.studio.helper.AdConfig;
import com.fennolor.art.studio.helper.FilterParams;
import com.fennolor.art.studio.helper.ads.AdDisplay;
import com.fennolor.art.studio.l.StickerItem;
import com.fennolor.art.studio.l.StickerListener;
import com.fennolor.art.studio.l.StickerOverlayHelper;
import com.fennolor.art.studio.l.StickerPack;
import com.fennolor.art.studio.l.StickerView;
import com.fennolor.art.studio.decorate.DecorateView;
import com.fennolor.art.studio.decorate.EditableTextView;
import com.fennolor.art.studio.decorate.StickerModel;
import com.fennolor.art.studio.decorate.StickerStateStore;
import com.fennolor.art.studio.decorate.TextStickerData;
import com.fennolor.art.studio.decorate.TransformMatrix;
import com.fennolor.art.studio.widget.RotationGestureDetector;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jp.wasabeef.blurry.internal.Blur;
import jp.wasabeef.blurry.internal.BlurFactor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implements StickerListener so that picks in the sticker shop fragment reach onPackSelected; the
 * other overridden callbacks, onMessage and onIndexChanged, do nothing.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class FrameEditorActivity extends FragmentActivity implements
        StickerListener {
    protected static final String TAG = "FrameEditorActivity";

    /**
     * Root layout; onCreate adds the editor view to it, centred, and the tool panels and footer
     * are brought in front of it.
     */
    RelativeLayout pipMainLayout;
    /**
     * Replaced in onCreate by the MAX_SIZE extra, which becomes 0 if the extra is missing, and
     * passed with the image path to AdDisplay.decodeBitmap.
     */
    int maxSize = 600;

    ImageEditorView editorView;

    /**
     * The photo being edited; cropImage replaces it with a cut-out copy, and onDestroy recycles
     * it.
     */
    Bitmap sourceBitmap;
    /**
     * Mask the photo is clipped to: an opaque black bitmap the size of the frame art, made by
     * createBlackBitmap, drawn through baseMatrix.
     */
    Bitmap backgroundBitmap;
    /**
     * Frame art drawn over the photo through overlayMatrix; while it is null the view works in
     * frameless mode.
     */
    Bitmap overlayBitmap;

    /**
     * Latest processed version of the photo, written by the overlay fragment, the full filter
     * fragment or the blur slider; drawImage and showCropFragment prefer it to sourceBitmap while
     * it is non-null, not recycled and bitmapMode is 0 or 2.
     */
    Bitmap filteredBitmap;

    final int defaultMode = 1;
    /**
     * No method in this class assigns bitmapMode, so with its value of 2 the filtered image is
     * always preferred when one is usable.
     */
    int bitmapMode = 2;

    /**
     * Filter parameters handed to the full filter fragment by showFullEffect; setFilterSettings
     * replaces them with a copy when the fragment applies.
     */
    FilterParams filterSettings;

    /**
     * Its child indexes are the panel id constants below, so showPanel can pass an id straight to
     * setDisplayedChild.
     */
    ViewFlipper panelFlipper;

    /**
     * View id of the footer button whose panel is open, or -1; myClickHandler closes the panel
     * when the same button is tapped again.
     */
    private int selectedButtonId;

    /**
     * Panel ids 0 to 5 double as indexes into modeButtons, iconPink and iconWhite, so the three
     * must stay in the same order.
     */
    private final int overlayPanelId = 0;
    private final int pipPanelId = 1;
    private final int layoutPanelId = 2;

    private final int stickerPanelId = 3;

    private final int blenderPanelId = 4;
    private final int blurPanelId = 5;

    /**
     * Has the same value as blurPanelId; setActiveButton uses it to fill the blur slot of
     * modeButtons.
     */
    private final int blurPanelAltId = 5;

    /**
     * Selects the empty flipper child; it has no button, so showPanel clears the highlight with -1
     * instead.
     */
    private final int nonePanelId = 7;

    /**
     * Index into modeButtons of the highlighted button, or -1; setActiveButton reads it to restore
     * that button's idle look before highlighting another.
     */
    private int activeButtonIndex = -1;

    /**
     * Built only when DefaultFrames.overlayList has entries, so the preselection in onCreate
     * checks it for null.
     */
    private ItemAdapter overlayAdapter = null;

    /**
     * Tag used to find the shop fragment again after the activity is recreated, so a second copy
     * is not added.
     */
    private final String shopFragmentTag = "ShopFragmentTab";
    /**
     * The two request codes let onActivityResult tell a sticker-shop result from a frame-shop
     * result.
     */
    private final int shopRequestCode = 2311;
    private final int downloadRequestCode = 2312;

    /**
     * hostActivity and context both point at this activity and are used from anonymous and inner
     * classes.
     */
    FragmentActivity hostActivity = this;

    Context context = this;
    // Define slide effects
    private Animation slideInLeft;
    private Animation slideOutLeft;
    private Animation slideInRight;
    private Animation slideOutRight;

    /**
     * Shows the frame pack tabs from frameSelector.tabAdapter; reassigned after a frame download
     * rebuilds the controller.
     */
    private RecyclerView patternRecycler;
    private RecyclerView colorRecycler;

    /**
     * Loads frame packs and colours and reports the chosen frame bitmap to PatternCallback.
     */
    private FrameSelectorController frameSelector;

    /**
     * showPatternPanel hides colorContainer and shows patternContainer; onCreate and onBackPressed
     * call it while colours are on screen.
     */
    private LinearLayout colorContainer;
    private LinearLayout patternContainer;

    private final int saveRequestCode = 357;
    /**
     * Stays null for premium users, so the lifecycle methods check it before forwarding pause,
     * resume and destroy.
     */
    private AdView adView;
    /**
     * Loaded in onCreate and later handed to AdDisplay.showInterstitial before the save screen
     * opens; null for premium users.
     */
    private InterstitialAd interstitialAd;
    /**
     * Smart banner height in pixels, subtracted from the usable height and added into the vertical
     * centring in resetImageMatrix and exportToFile.
     */
    private float adHeight;

    /**
     * Idle icons, indexed by panel id; setActiveButton puts one back when a button loses the
     * highlight.
     */
    private static final int[] iconPink = {
            R.drawable.ic_overlay,
            R.drawable.ic_frame_pink,
            R.drawable.ic_tool_pink, R.drawable.ic_sticker_pink,
            R.drawable.ic_blend_pink,
            R.drawable.ic_blur_pink };

    /**
     * Selected icons shown on the red background, indexed the same way as iconPink.
     */
    private static final int[] iconWhite = {
            R.drawable.ic_overlay_white,
            R.drawable.ic_frame_white,
            R.drawable.ic_tool_white,
            R.drawable.ic_sticker_white,
            R.drawable.ic_blend_white,
            R.drawable.ic_blur_white };

    /**
     * Called once from onCreate right after the photo decodes successfully; the body is empty.
     */
    public void onBitmapReady(Bitmap bitmap) {
    }

    /**
     * Action codes passed to SaveTask: shareType 5 opens a share intent, saveAndExitType 3 opens
     * the save screen, and saveToGalleryType 4 finishes after saving.
     */
    int shareType = 5;
    int saveAndExitType = 3;

    /**
     * Holds DecorateView children (image stickers and text); exportToFile draws them on top of the
     * photo and updateStickerMatrices moves them with it.
     */
    FrameLayout stickerContainer;
    StickerOverlayHelper stickerManager;
    StickerStateStore stickerStateStore;
    /**
     * 140 dp in pixels, set in onCreate; updateViewBounds subtracts it from the screen height to
     * get viewHeight. At density 2.0 it is 280 px.
     */
    float bottomOffset;

    /**
     * Each branch highlights its button first, so a repeated request still refreshes the footer,
     * then returns early when that child is already displayed so the slide animation is not
     * replayed. The animation pair depends on the current child: for example, moving from the
     * overlay panel to the frame panel uses slideInRight with slideOutLeft, while moving to the
     * frame panel from any other child uses slideInLeft with slideOutRight.
     */
    void showPanel(int panelId) {
        // Returns without effect if the flipper has not been looked up yet.
        if (panelFlipper == null)
            return;

        // Determine current panel
        int currentId = panelFlipper.getDisplayedChild();

        if (panelId == overlayPanelId) {
            setActiveButton(overlayPanelId);

            if (currentId == overlayPanelId) {
                return;
            }

            panelFlipper.setInAnimation(slideInLeft);
            panelFlipper.setOutAnimation(slideOutRight);

            panelFlipper.setDisplayedChild(overlayPanelId);
        } else if (panelId == pipPanelId) {
            setActiveButton(pipPanelId);

            if (currentId == pipPanelId) {
                return;
            }

            if (currentId == overlayPanelId) {
                panelFlipper.setInAnimation(slideInRight);
                panelFlipper.setOutAnimation(slideOutLeft);

            } else {
                panelFlipper.setInAnimation(slideInLeft);
                panelFlipper.setOutAnimation(slideOutRight);
            }

            panelFlipper.setDisplayedChild(pipPanelId);

        } else if (panelId == layoutPanelId) {
            setActiveButton(layoutPanelId);

            if (currentId == layoutPanelId) {
                return;
            }

            // Leaving the empty panel slides the other way from leaving a tool panel; the sticker,
            // blender and blur branches below repeat the same rule.
            if (currentId == nonePanelId) {
                panelFlipper.setInAnimation(slideInLeft);
                panelFlipper.setOutAnimation(slideOutRight);

            } else {
                panelFlipper.setInAnimation(slideInRight);
                panelFlipper.setOutAnimation(slideOutLeft);
            }

            panelFlipper.setDisplayedChild(layoutPanelId);

        } else if (panelId == stickerPanelId) {
            setActiveButton(stickerPanelId);

            if (currentId == stickerPanelId) {
                return;
            }

            if (currentId == nonePanelId) {
                panelFlipper.setInAnimation(slideInLeft);
                panelFlipper.setOutAnimation(slideOutRight);

            } else {
                panelFlipper.setInAnimation(slideInRight);
                panelFlipper.setOutAnimation(slideOutLeft);
            }
            panelFlipper.setDisplayedChild(stickerPanelId);

        } else if (panelId == blenderPanelId) {
            setActiveButton(blenderPanelId);

            if (currentId == blenderPanelId) {
                return;
            }

            if (currentId == nonePanelId) {
                panelFlipper.setInAnimation(slideInLeft);
                panelFlipper.setOutAnimation(slideOutRight);

            } else {
                panelFlipper.setInAnimation(slideInRight);
                panelFlipper.setOutAnimation(slideOutLeft);
            }
            panelFlipper.setDisplayedChild(blenderPanelId);
        } else if (panelId == blurPanelId) {
            setActiveButton(blurPanelId);

            if (currentId == blurPanelId) {
                return;
            }

            if (currentId == nonePanelId) {
                panelFlipper.setInAnimation(slideInLeft);
                panelFlipper.setOutAnimation(slideOutRight);

            } else {
                panelFlipper.setInAnimation(slideInRight);
                panelFlipper.setOutAnimation(slideOutLeft);
            }
            panelFlipper.setDisplayedChild(blurPanelId);
        } else if (panelId == nonePanelId) {
            // The empty panel has no slot in modeButtons, so -1 only clears the current highlight.
            setActiveButton(-1);

            if (currentId == nonePanelId) {
                return;
            }

            panelFlipper.setInAnimation(slideInRight);
            panelFlipper.setOutAnimation(slideOutLeft);
            panelFlipper.setDisplayedChild(nonePanelId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds any content, so these two
        // lines come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        // Stored before the editor view is built, because updateViewBounds reads it from the
        // view's constructor.
        bottomOffset = getResources().getDisplayMetrics().density * 140;

        // Get bundle values
        Bundle extras = getIntent().getExtras();

        // Get selected image path
        String selectedImagePath = extras.getString("selectedImagePath");
        maxSize = extras.getInt("MAX_SIZE");

        // If decoding fails the activity shows an error and closes; the return is needed because
        // the rest of onCreate and the ImageEditorView constructor read the bitmap's size.
        sourceBitmap = AdDisplay.decodeBitmap(selectedImagePath, maxSize);
        if (sourceBitmap == null) {
            Toast toast = Toast.makeText(context, getString(R.string.save_image_lib_loading_error_message), Toast.LENGTH_LONG);
            // Halving both toast offsets moves it nearer to the exact centre than the default
            // offsets.
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            finish();
            return;
        }
        onBitmapReady(sourceBitmap);

        // screenWidth and screenHeight must be known before the editor view is created, since its
        // constructor copies screenWidth and resetImageMatrix reads both.
        WindowManager wm = getWindowManager();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        }
        else
        {
            // Fallback for platforms older than HONEYCOMB_MR2, where Display.getSize is not
            // available.
            Display display = wm.getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }

        pipMainLayout = findViewById(R.id.layout_pip_main);

        // Needed before the view is created: resetImageMatrix subtracts it from the available
        // height.
        adHeight = AdSize.SMART_BANNER.getHeightInPixels(this);

        // Built only after the bitmap, the screen size, bottomOffset and adHeight are set, which
        // its constructor relies on.
        editorView = new ImageEditorView(this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        pipMainLayout.addView(editorView, params);

        // Initialize layouts
        panelFlipper = findViewById(R.id.pip_view_flipper);

        // Initialize slide animations
        slideInLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        slideOutLeft = AnimationUtils
                .loadAnimation(this, R.anim.slide_out_left);
        slideInRight = AnimationUtils
                .loadAnimation(this, R.anim.slide_in_right);
        slideOutRight = AnimationUtils.loadAnimation(this,
                R.anim.slide_out_right);

        // Creates the overlay helper before the overlay list's click listener and the launch
        // preselection below use overlayFragment.
        initOverlayFragment();
        // Premium users get no sponsor area; everyone else gets a banner in that container and a
        // preloaded interstitial.
        if (PremiumChecker.isPremium(context)) {
            FrameLayout container = findViewById(R.id.fml_frame_sponsored);
            container.setVisibility(View.GONE);
        } else {
            adView = new AdView(this);
            adView.setAdUnitId(AdConfig.getBannerUnitId(this));
            adView.setAdSize(AdSize.SMART_BANNER);
            ((FrameLayout) findViewById(R.id.fml_frame_sponsored)).addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(AdConfig.getInterstitialUnitId(this));
            AdRequest adRequestIn = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequestIn);
        }

        // Init colors and patterns
        patternRecycler = findViewById(R.id.recyclerView_pattern);
        // The same LinearLayoutManager instance cannot be shared between two RecyclerViews, so
        // each list gets its own horizontal manager.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        colorContainer = findViewById(R.id.color_container);
        patternRecycler.setLayoutManager(linearLayoutManager);

        // colorRecycler is still null at this point, so initPatternList looks it up itself; the
        // lines after it then replace its layout manager with an equal horizontal one.
        initPatternList();

        // Must follow initPatternList, which creates frameSelector and its tabAdapter.
        patternRecycler.setAdapter(frameSelector.tabAdapter);
        patternRecycler.setItemAnimator(new DefaultItemAnimator());

        colorRecycler = findViewById(R.id.recyclerView_color);
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(context);
        colorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorRecycler.setLayoutManager(colorLayoutManager);

        // The sticker layer is brought to the front so stickers sit above the editor view.
        stickerContainer = findViewById(R.id.sticker_view_container);
        stickerContainer.bringToFront();

        // Every view later added to the container gets a touch-up callback from
        // StickerHierarchyListener, so each child must be a DecorateView.
        stickerContainer.setOnHierarchyChangeListener(new StickerHierarchyListener());

        // Also decides later which footer child width the delayed scroll uses.
        boolean hasOverlay = DefaultFrames.overlayList != null && DefaultFrames.overlayList.size() > 0;
        LinearLayoutManager overLayoutManager = null;

        if (hasOverlay) {
            findViewById(R.id.button_frame_overlay).setVisibility(View.VISIBLE);
            overlayAdapter = new ItemAdapter(DefaultFrames.overlayList, this, R.layout.item_overlay_pattern);
            overlayAdapter.setTitleVisible(false);

            overlayAdapter.setSelectable(true);
            // A tap on the already selected overlay is ignored; otherwise the overlay drawable is
            // applied to the photo and that position is marked selected.
            overlayAdapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(StickerPack stickerPack, int position) {
                    if (overlayAdapter.getSelectedPosition() != position) {
                        overlayFragment.selectOverlay(true, stickerPack.drawableId);
                        overlayFragment.applyOverlay();
                        overlayAdapter.setSelectedPosition(position);
                    }
                }
            });

            overLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

            RecyclerView overlayRcv = findViewById(R.id.rcv_frame_overlay_list);
            overlayRcv.setLayoutManager(overLayoutManager);
            overlayRcv.setAdapter(overlayAdapter);
            SeekBar transparentBar = findViewById(R.id.skb_frame_overlay_transparent);
            // Tints the bar with the app's red; thumb tinting is limited to JELLY_BEAN and later,
            // where getThumb is available.
            transparentBar.getProgressDrawable().setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.red_main), android.graphics.PorterDuff.Mode.SRC_IN);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                transparentBar.getThumb().setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.red_main), android.graphics.PorterDuff.Mode.SRC_IN);
            }
            transparentBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                // Alpha is applied only when the finger lifts, so the overlay is recomputed once
                // per drag rather than on every progress step.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int alpha = seekBar.getProgress();
                    overlayFragment.setOverlayAlpha(alpha);
                }
            });
        }

        // The shop panel height is two and a half grid items plus the header and the footer
        // offset; with items of 100 px, a 50 px header and no offset it is 100*2 + 50 + 50 = 300
        // px.
        FrameLayout container = findViewById(R.id.fml_sticker_shop_container);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        Resources res = getResources();
        float itemSize = res.getDimension(R.dimen.sticker_gllery_grid_item_image_size);
        int footerOffset = FileUtils.getFooterOffset(this);
        layoutParams.height = (int) (itemSize * 2 + itemSize / 2 + res.getDimension(R.dimen.height_header_sticker_frame) + footerOffset);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        container.setLayoutParams(layoutParams);
        // Each bringToFront moves a view above the ones raised before it, so this sequence sets
        // the final stacking order, ending with the text fragment container on top.
        panelFlipper.bringToFront();

        findViewById(R.id.rlt_pip_decoration_line).bringToFront();
        final HorizontalScrollView footer = findViewById(R.id.pip_footer);
        // Runs once after the footer is laid out to record its height, then removes itself; until
        // then footerHeight stays 0 and resetImageMatrix falls back to the header height.
        footer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    footer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    footer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                footerHeight = footer.getHeight();
            }
        });
        footer.bringToFront();

        findViewById(R.id.pip_header).bringToFront();
        findViewById(R.id.rlt_collage_decoration).bringToFront();
        findViewById(pipContainerId).bringToFront();

        // Both helpers are created before the restore calls below and before any click or back
        // handling touches them.
        stickerStateStore = new StickerStateStore();
        stickerManager = new StickerOverlayHelper();

        // On recreation the stores put saved text fragments and stickers back into the sticker
        // container.
        if (savedInstanceState != null) {
            if (stickerStateStore != null)
                stickerStateStore.restoreFragment(hostActivity, stickerContainer, pipContainerId);
            if (stickerManager != null) stickerManager.restoreState(hostActivity, stickerContainer);
        }

        // The foreground, background and blur bars all share seekListener, which tells them apart
        // by view id.
        SeekBar overlayBar = findViewById(R.id.skb_pip_foreground);
        overlayBar.setOnSeekBarChangeListener(seekListener);
        overlayBar.getProgressDrawable().setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.red_main), android.graphics.PorterDuff.Mode.SRC_IN);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            overlayBar.getThumb().setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.red_main), android.graphics.PorterDuff.Mode.SRC_IN);

        SeekBar bgBar = findViewById(R.id.skb_pip_background);
        bgBar.setOnSeekBarChangeListener(seekListener);
        bgBar.getProgressDrawable().setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.red_main), android.graphics.PorterDuff.Mode.SRC_IN);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            bgBar.getThumb().setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.red_main), android.graphics.PorterDuff.Mode.SRC_IN);

        SeekBar blurBar = findViewById(R.id.pip_blur_seek_bar);
        blurBar.setOnSeekBarChangeListener(seekListener);
        blurBar.getProgressDrawable().setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.red_main), android.graphics.PorterDuff.Mode.SRC_IN);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            blurBar.getThumb().setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.red_main), android.graphics.PorterDuff.Mode.SRC_IN);

        filterText = findViewById(R.id.pip_blur_text_view);

        // Initialize filter settings
        filterSettings = new FilterParams();

        // Adds the sticker shop fragment and creates the full filter fragment hidden, ready for
        // showFullEffect.
        initShopFragment();
        initFullFragment();

        // A non-empty selectedSticker opens a sticker panel: "_default_overlay" opens the overlay
        // list and preselects the position from selectedStickerPos, any other value opens the
        // sticker panel. Without it, selectedFrameType chooses the frame: 0 loads a pack at a
        // position, 2 loads a pack, -2 opens no panel, and anything else passes the selectedFrame
        // field with position 0.
        String selectedSticker = extras.getString("selectedSticker", null);
        if (selectedSticker != null && !selectedSticker.equals("")) {
            if (selectedSticker.equals("_default_overlay")) {
                showPanel(overlayPanelId);

                if (overlayAdapter != null) {
                    int selectedStickerPosition = extras.getInt("selectedStickerPos", -1);

                    // Position is checked against the list size, so a stale or missing position
                    // (-1) is skipped.
                    if (selectedStickerPosition >= 0 && DefaultFrames.overlayList != null && DefaultFrames.overlayList.size() > selectedStickerPosition) {
                        StickerPack stickerPack = DefaultFrames.overlayList.get(selectedStickerPosition);
                        overlayFragment.selectOverlay(true, stickerPack.drawableId);
                        overlayFragment.applyOverlay();
                        overlayAdapter.setSelectedPosition(selectedStickerPosition);
                        if (overLayoutManager != null) {
                            overLayoutManager.scrollToPosition(selectedStickerPosition);
                        }
                    }
                }
            } else {
                showPanel(stickerPanelId);
            }
            // If the colour list is showing, it is swapped for the pattern list.
            if (colorContainer.getVisibility() == View.VISIBLE) {
                showPatternPanel();
            }
        } else {
            int selectedFrameType = extras.getInt("selectedFrameType", -1);
            String framePack = extras.getString("selectedPackFrame", null);
            if (selectedFrameType == 0) {
                int selectedPosition = extras.getInt("selectedFrameRes", 0);
                // selectPipTab runs after each frame selection so the frame panel is open and its
                // button highlighted.
                frameSelector.selectFrame(framePack, selectedPosition);
                selectPipTab();
            } else if (selectedFrameType == 2) {
                frameSelector.selectFrame(framePack);
                selectPipTab();
            } else if (selectedFrameType == -2) {
                showPanel(nonePanelId);
                if (colorContainer.getVisibility() == View.VISIBLE) {
                    showPatternPanel();
                }
            } else {
                frameSelector.selectFrame(selectedFrame, 0);
                selectPipTab();
            }
        }

        // After 0.5 s the footer scrolls right by the width of its first shown button (index 0
        // with the overlay button, else 1), and after 1.5 s it scrolls back to the left edge.
        final LinearLayout content = findViewById(R.id.square_footer_inner_container);
        footer.postDelayed(new Runnable() {
            @Override
            public void run() {
                footer.scrollTo(content.getChildAt(hasOverlay ? 0 : 1).getMeasuredWidth(), 0);
            }
        }, 500);
        footer.postDelayed(new Runnable() {
            @Override
            public void run() {
                footer.fullScroll(HorizontalScrollView.FOCUS_LEFT);
            }
        }, 1500);
    }

    /**
     * Created in initOverlayFragment and used as a helper that applies overlays to the photo;
     * cropImage feeds it the cut photo.
     */
    private FilterFragment overlayFragment;

    /**
     * The callback stores each overlay result as filteredBitmap and redraws, so an overlay
     * replaces any earlier filter or blur result.
     */
    private void initOverlayFragment() {
        if (overlayFragment == null) {
            overlayFragment = new FilterFragment();
            overlayFragment.setBitmap(sourceBitmap);
            overlayFragment.setFrameMode(true);
            overlayFragment.attachActivity(this);
            overlayFragment.setBitmapListener(new FilterFragment.FilterBitmapListener() {
                @Override
                public void onFilterApplied(Bitmap bitmap) {
                    filteredBitmap = bitmap;
                    editorView.postInvalidate();
                }
            });
        }
    }

    /**
     * Recording the button id lets a second tap on the frame button close the panel through
     * myClickHandler.
     */
    private void selectPipTab() {
        selectedButtonId = R.id.button_pip;
        showPanel(pipPanelId);
    }

    /**
     * After recreation the fragment is found by tag and given the current photo and settings;
     * otherwise a new one is added with the intent extras. Either way it is then hidden, and
     * commitAllowingStateLoss with swallowed exceptions keeps a late commit from stopping
     * onCreate.
     */
    void initFullFragment() {
        if (fullFragment == null) {
            fullFragment = (FullFilterFragment) getSupportFragmentManager()
                    .findFragmentByTag("FULL_FRAGMENT");
            if (fullFragment == null) {
                fullFragment = new FullFilterFragment();
                fullFragment.setArguments(getIntent().getExtras());
                try {
                    getSupportFragmentManager().beginTransaction().add(R.id.pip_effect_fragment_container, fullFragment, "FULL_FRAGMENT")
                            .commitAllowingStateLoss();
                } catch (Exception e) {
                }

            } else {
                fullFragment.setSource(sourceBitmap,
                        filterSettings);

            }
            try {
                getSupportFragmentManager().beginTransaction().hide(fullFragment)
                        .commitAllowingStateLoss();
            } catch (Exception e) {
            }

            // onApply stores the filtered result, keeps a copy of its parameters for the next
            // showFullEffect and hides the fragment; onCancel only hides it.
            fullFragment.setHost(new FullFilterFragment.FilterHost() {
                @Override
                public void onApply(Bitmap bitmap, FilterParams params) {
                    filteredBitmap = bitmap;
                    editorView.setFilterSettings(params);
                    editorView.postInvalidate();

                    getSupportFragmentManager().beginTransaction().hide(fullFragment)
                            .commitAllowingStateLoss();
                    editorView.postInvalidate();
                }

                @Override
                public void onCancel() {
                    setEffectFragmentVisible(false);
                    editorView.postInvalidate();
                }
            });
            findViewById(R.id.pip_effect_fragment_container).bringToFront();
        }

    }

    /**
     * Called in onCreate and again after frames are downloaded; each call builds a new
     * FrameSelectorController, so callers must reattach frameSelector.tabAdapter afterwards.
     */
    void initPatternList() {
        if (colorRecycler == null) {
            colorRecycler = findViewById(R.id.recyclerView_color);
            LinearLayoutManager colorLayoutManager = new LinearLayoutManager(context);
            colorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            colorRecycler.setLayoutManager(colorLayoutManager);
        }

        // Normal and selected colours are passed to the controller for its tab and colour items.
        int normalColor = getResources().getColor(R.color.white_fa);
        int selectedColor = (getResources()
                .getColor(R.color.red_main));

        patternContainer = findViewById(R.id.pattern_container);

        frameSelector = new FrameSelectorController(this,
                new PatternCallback(), patternContainer,
                colorContainer, colorRecycler, normalColor, selectedColor);

        frameSelector.setup(this, normalColor, selectedColor);
    }

    /**
     * Measured footer height in pixels; 0 until the global layout listener in onCreate fires.
     */
    int footerHeight;
    /**
     * Screen size from onCreate; the editor view, resetImageMatrix and the drawing code read
     * these.
     */
    int screenHeight;
    int screenWidth;

    private FullFilterFragment fullFragment;

    private StickerFrameFragment shopFragment;

    /**
     * Looks up colorContainer if needed, then swaps it for the pattern list.
     */
    private void showPatternPanel() {
        if (colorContainer == null) {
            colorContainer = findViewById(R.id.color_container);
        }
        colorContainer.setVisibility(View.INVISIBLE);
        patternContainer.setVisibility(View.VISIBLE);
    }


    /**
     * Reuses a shop fragment that survived recreation by its tag and adds one only if none exists.
     */
    void initShopFragment() {
        if (shopFragment == null) {
            shopFragment = (StickerFrameFragment) getSupportFragmentManager().findFragmentByTag(shopFragmentTag);
            if (shopFragment == null) {
                shopFragment = new StickerFrameFragment();
                shopFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().add(R.id.fml_sticker_shop_container, shopFragment, shopFragmentTag).commit();
            }
        }
    }

    @Override
    protected void onPause() {
        // Banner ads are paused and resumed with the activity; adView is null for premium users.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Recycles the bitmaps this activity holds and nulls the fields so drawing code, which checks
     * for null and recycled bitmaps, skips them.
     */
    @Override
    public void onDestroy() {
        if (backgroundBitmap != null)
            backgroundBitmap.recycle();

        backgroundBitmap = null;

        if (overlayBitmap != null)
            overlayBitmap.recycle();

        overlayBitmap = null;

        if (sourceBitmap != null)
            sourceBitmap.recycle();

        sourceBitmap = null;

        if (frameSelector != null && frameSelector.currentBitmap != null) {
            frameSelector.currentBitmap.recycle();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Shows the interstitial through AdDisplay and starts SaveActivity only in its completion
     * callback, passing the file path, the folder name, the share text and the ad flags; nothing
     * is started when the path is null.
     */
    void openSaveActivity(final String imagePath) {
        AdDisplay.showInterstitial(new AdDisplay.AdCallback() {
            @Override
            public void onComplete() {
                Intent saveIntent = new Intent(context, SaveActivity.class);
                if (imagePath != null) {
                    saveIntent.putExtra("imagePath", imagePath);
                    saveIntent.putExtra("folder", getString(R.string.directory));
                    saveIntent.putExtra("twitter_message", getString(R.string.hashtag_twitter) + " ");
                    saveIntent.putExtra("should_show_ads", !PremiumChecker.isPremium(context));
                    saveIntent.putExtra("show_inter_ad", true);
                    startActivity(saveIntent);
                }
            }
        }, interstitialAd, this, "");
    }

    /**
     * The type must be saveToGalleryType, shareType or saveAndExitType; it decides what SaveTask
     * does with the written file.
     */
    public void startSave(int type) {
        SaveTask saveTask = new SaveTask();

        saveTask.execute(type);
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so the request always ends through
     * proceed or cancel.
     */
    public void showStorageRationale(final permissions.dispatcher.PermissionRequest request) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setPositiveButton(R.string.positive_dialog_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.negative_dialog_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setTitle(R.string.permission_education_title)
                .setCancelable(false)
                .setMessage(R.string.permission_write_storage_rationale)
                .show();
    }

    /**
     * Writes the edited image to a file in doInBackground and then acts on it in onPostExecute
     * according to the action code.
     */
    private class SaveTask extends AsyncTaskBase<Object, Object, Object> {
        int action = 0;

        ProgressDialog progressDialog;

        String imagePath = null;

        @Override
        protected Object doInBackground(Object... params) {
            // The first parameter must be an Integer action code; with no parameters action stays
            // 0, which matches none of the branches in onPostExecute.
            if (params != null) {
                action = (Integer) params[0];
            }

            // exportToFile returns null when writing fails, and onPostExecute treats null as an
            // error.
            imagePath = editorView.exportToFile();
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog != null)
                progressDialog = null;

            // Shows a progress dialog for the whole save; onPostExecute cancels it before acting
            // on the result.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Saving image ...");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Object result) {
            // Any exception while cancelling the dialog is ignored so the result is still handled.
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            } catch (Exception e) {
            }
            // A null path means the file was not written: an error toast is shown and no action
            // runs.
            if (imagePath == null) {
                Toast.makeText(context, getString(R.string.save_image_error_message), Toast.LENGTH_LONG).show();
                return;
            }

            // Gallery save: confirms with the folder name, asks the media scanner to index the
            // file, and closes the editor.
            if (action == saveToGalleryType) {
                super.onPostExecute(result);

                String message = String.format(getString(R.string.save_image_message), getString(R.string.directory));
                Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();

                // Scan file
                new FrameEditorActivity.MediaScanner(getApplicationContext(), new File(imagePath), null);

                finish();
            } else if (action == shareType) {

                // Builds an image share intent aimed at one fixed app package; if starting it
                // throws, a message is shown and the save screen opens instead.
                try {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("image/*");

                    // From Android N on, the content URI from FileUtils.getFileUri needs read
                    // permission granted to the receiving app.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileUtils.getFileUri(FrameEditorActivity.this, new File(imagePath), false));

                    String shareMessage = getString(R.string.hashtag_twitter) + " ";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    String message = getString(R.string.no_instagram_app_install);
                    Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                    openSaveActivity(imagePath);
                }
            } else if (action == saveAndExitType) {
                openSaveActivity(imagePath);
            }

            // This scan runs for every action that reaches it, including the gallery branch above,
            // which has already started one.
            new FrameEditorActivity.MediaScanner(getApplicationContext(),
                    new File(imagePath), null);
        }
    }

    /**
     * Connects to the media scanner when constructed, scans the file once connected, and
     * disconnects when the scan completes; the object lives on through these callbacks.
     */
    final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection scanner;

        private String filePath;

        private String mimeType;

        public MediaScanner(Context context, File file, String mimeType) {
            super();

            // The constructor's mimeType argument is not stored, so scanFile receives the null
            // field and the platform infers the type from the file extension.
            this.filePath = file.getAbsolutePath();

            this.scanner = new MediaScannerConnection(context, this);
            this.scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {

            this.scanner.scanFile(this.filePath, this.mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            this.scanner.disconnect();
        }
    }

    // done from xml onClick event
    public void myClickHandler(View v) {
        int id = v.getId();

        if (selectedButtonId == id) {
            showPanel(nonePanelId);
            selectedButtonId = -1;

        } else if (id == R.id.button_frame_overlay) {
            showPanel(overlayPanelId);
            selectedButtonId = id;
        } else if (id == R.id.button_pip_sticker) {
            showPanel(stickerPanelId);
            selectedButtonId = id;
        } else if (id == R.id.button_pip_text) {
            showPanel(nonePanelId);

            if (stickerStateStore != null) {
                stickerStateStore.openTextEditor(hostActivity, stickerContainer, pipContainerId);
            }
            selectedButtonId = -1;
        } else if (id == R.id.button_pip_adj) {
            showPanel(nonePanelId);
            showFullEffect();
            selectedButtonId = -1;
        } else if (id == R.id.button_pip) {
            showPanel(pipPanelId);
            selectedButtonId = id;
        } else if (id == R.id.button_save_pip_image) {
            // Saving goes through the permission helper with the save-and-exit action code.
            FrameEditorPermissions.saveWithPermissionCheck(this, saveAndExitType);
        } else if (id == R.id.button_cancel_pip_image) {
            showCancelDialog();
        } else if (id == R.id.button_pip_layout) {
            showPanel(layoutPanelId);
            selectedButtonId = id;
        } else if (id == R.id.button_straighten_rotate_left) {
            editorView.applyTransform(3);
        } else if (id == R.id.button_straighten_rotate_right) {
            editorView.applyTransform(2);
        } else if (id == R.id.button_straighten_flip_horizontal) {
            editorView.applyTransform(4);
        } else if (id == R.id.button_straighten_flip_vertical) {
            editorView.applyTransform(5);
        } else  if (id == R.id.nocrop_center) {
            editorView.applyTransform(0);
        } else if (id == R.id.button_pip_crop) {
            showPanel(nonePanelId);
            showCropFragment();
            selectedButtonId = -1;
        } else if (id == R.id.button_pip_blur) {
            showPanel(blurPanelId);
            selectedButtonId = id;
        } else if (id == R.id.button_pip_blender) {
            showPanel(blenderPanelId);
            selectedButtonId = id;
        } else if (id == R.id.button_collage_pattern_download) {
            // Open the frame shop
            if (!FileUtils.isNetworkAvailable(this)
                    || AppData.stickerStore == null
                    || AppData.stickerStore.getFramePacks() == null) {
                Toast.makeText(this, getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                return;
            }
            Intent downloadIntent = new Intent(this, ShopActivity.class);

            downloadIntent.putExtra("is_frame_shop", true);

            // The result comes back to onActivityResult under downloadRequestCode.
            startActivityForResult(downloadIntent, downloadRequestCode);
        } else if (id == R.id.rlt_fragment_sticker_shop) {
            // Open the sticker shop
            if (!FileUtils.isNetworkAvailable(this)
                    || AppData.stickerStore == null
                    || AppData.stickerStore.getStickerPacks() == null) {
                Toast.makeText(this, getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                return;
            }
        Intent downloadIntent = new Intent(this, ShopActivity.class);

        downloadIntent.putExtra("is_frame_shop", false);

        startActivityForResult(downloadIntent, shopRequestCode);
    } else if (id == R.id.hide_color_container) {
        showPatternPanel();
        } else {
            // Remaining ids belong to controls inside the full filter fragment, so clicks are
            // forwarded to it only while it is visible.
            if (fullFragment != null && fullFragment.isVisible()) {
                fullFragment.myClickHandler(v);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the generated permission helper, which may then run the pending
        // save.
        FrameEditorPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private CropFragment cropFragment;

    /**
     * Reuses a crop fragment found by tag or adds a new one, always rebinding the listener and the
     * bitmap. The fragment receives filteredBitmap when it is usable and sourceBitmap otherwise;
     * the rectangle it returns is applied to sourceBitmap by cropImage.
     */
    void showCropFragment() {
        FrameLayout container = findViewById(R.id.crop_fragment_container);
        container.bringToFront();
        cropFragment = (CropFragment) getSupportFragmentManager().findFragmentByTag(
                "crop_fragment");
        if (cropFragment == null) {
            cropFragment = new CropFragment();
            cropFragment.setCropListener(cropListener);
            if (filteredBitmap != null && !filteredBitmap.isRecycled() &&
                    (bitmapMode == 0 || bitmapMode == 2)) {
                cropFragment.setBitmap(filteredBitmap);
            } else {
                cropFragment.setBitmap(sourceBitmap);
            }
            cropFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.crop_fragment_container, cropFragment, "crop_fragment").commitAllowingStateLoss();
        } else {
            cropFragment.setCropListener(cropListener);
            if (filteredBitmap != null && !filteredBitmap.isRecycled() &&
                    (bitmapMode == 0 || bitmapMode == 2)) {
                cropFragment.setBitmap(filteredBitmap);
            } else {
                cropFragment.setBitmap(sourceBitmap);
            }
        }
    }

    /**
     * Cancel only removes the crop fragment; confirm crops the photo first, then clears the
     * fragment's bitmap reference and removes it.
     */
    CropFragment.CropListener cropListener = new CropFragment.CropListener() {

        @Override
        public void onCropCancelled() {
            getSupportFragmentManager().beginTransaction().remove(cropFragment)
                    .commit();
        }

        @Override
        public void onCropConfirmed(int left, int top, int right, int bottom) {
            editorView.cropImage(left, top, right, bottom);
            cropFragment.setBitmap(null);
            getSupportFragmentManager().beginTransaction().remove(cropFragment)
                    .commit();
        }

    };

    /**
     * From the sticker shop, a completed download reloads the sticker lists and a returned pack
     * name selects that pack. From the frame shop, a download rebuilds the frame controller and
     * reattaches its adapter, and a returned pack name is loaded after selectedFrame is reset to
     * -1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == shopRequestCode && resultCode == RESULT_OK) {
            if (data != null) {
                if (data.getBooleanExtra("is_download_completed", false) && shopFragment != null) {
                    shopFragment.reloadStickers();
                }
                String packName = data.getStringExtra("is_use_sticker");
                if (packName != null && !packName.equals("") && shopFragment != null) {
                    shopFragment.selectStickerPack(packName);
                }
            }
        } else if (requestCode == downloadRequestCode && resultCode == RESULT_OK && data != null) {
            if (data.getBooleanExtra("is_download_completed", false)) {
                initPatternList();
                patternRecycler.setAdapter(frameSelector.tabAdapter);
                frameSelector.tabAdapter.notifyDataSetChanged();
            }
            String packName = data.getStringExtra("is_use_sticker");
            if (packName != null && !packName.equals("")) {
                selectedFrame = -1;
                frameSelector.selectFrame(packName);
            }
        }
    }

    /**
     * Looks up the six footer buttons on first use. The previously active button gets its idle
     * background, pink icon and grey text; the new one gets the red background, white icon and
     * light text. For example, going from index 1 to 3 resets the frame button and highlights the
     * sticker button. A negative index only clears.
     */
    private void setActiveButton(int buttonIndex) {

        if (modeButtons == null) {
            modeButtons = new Button[6];
            modeButtons[overlayPanelId] = findViewById(R.id.button_frame_overlay);
            modeButtons[pipPanelId] = findViewById(R.id.button_pip);
            modeButtons[layoutPanelId] = findViewById(R.id.button_pip_layout);
            modeButtons[stickerPanelId] = findViewById(R.id.button_pip_sticker);
            modeButtons[blenderPanelId] = findViewById(R.id.button_pip_blender);
            modeButtons[blurPanelAltId] = findViewById(R.id.button_pip_blur);
        }

        // buttonIndex and activeButtonIndex must be -1 or 0 to 5, since modeButtons and both icon
        // arrays hold six entries.
        if (activeButtonIndex >= 0) {
            Button button = modeButtons[activeButtonIndex];
            button.setBackgroundResource(R.drawable.collage_footer_button);
            button.setCompoundDrawablesWithIntrinsicBounds(null, android.support.v4.content.ContextCompat.getDrawable(this, iconPink[activeButtonIndex]), null, null);
            button.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.black_30));
        }

        if (buttonIndex >= 0) {
            modeButtons[buttonIndex].setBackgroundResource(R.color.red_main);
            modeButtons[buttonIndex].setCompoundDrawablesWithIntrinsicBounds(null, android.support.v4.content.ContextCompat.getDrawable(this, iconWhite[buttonIndex]), null, null);
            modeButtons[buttonIndex].setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white_fa));
        }

        activeButtonIndex = buttonIndex;
    }

    /**
     * Created lazily by setActiveButton, in panel id order.
     */
    Button[] modeButtons;

    /**
     * -1 means no frame: the photo is drawn alone and onTouchEvent lets touches pass through;
     * otherwise it is the position of the loaded frame.
     */
    int selectedFrame = -1;

    private int pendingFrame = -1;

    /**
     * Returns an opaque black bitmap with the same size as the given one; it serves as the mask
     * the photo is clipped to with SRC_IN.
     */
    public Bitmap createBlackBitmap(Bitmap sourceBitmap) {
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawColor(Color.BLACK);
        return resultBitmap;
    }

    private int saveToGalleryType = 4;

    /**
     * The fragment gets the current photo and settings each time, so it starts from the original
     * photo rather than an earlier result.
     */
    public void showFullEffect() {
        fullFragment.setSource(sourceBitmap, filterSettings);
        setEffectFragmentVisible(true);
    }

    /**
     * Shows or hides only when the fragment's state differs, and raises the container either way
     * so it sits above the other panels.
     */
    void setEffectFragmentVisible(boolean visible) {
        if (visible && fullFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(fullFragment).commitAllowingStateLoss();
        }
        if (!visible && fullFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(fullFragment).commitAllowingStateLoss();
        }
        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    /**
     * A negative position becomes 0. If either bitmap is null the editor switches to frameless
     * mode and keeps the previous bitmaps. Otherwise the old overlay and mask are recycled and
     * replaced, so the caller hands these bitmaps over to this activity; the matrices are rebuilt
     * only after the fields are set because resetImageMatrix reads them.
     */
    private void setFrameBitmaps(int position, Bitmap frameOverlay, Bitmap frameBackground) {
        if (position < 0) position = 0;
        if (frameOverlay == null || frameBackground == null) {
            selectedFrame = -1;
            if (editorView != null) {
                editorView.resetImageMatrix();
                editorView.invalidate();
            }
            return;
        }
        selectedFrame = position;
        if (overlayBitmap != null) {
            overlayBitmap.recycle();
        }
        overlayBitmap = frameOverlay;
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
        }
        backgroundBitmap = frameBackground;
        if (editorView != null) {
            editorView.resetImageMatrix();
            editorView.invalidate();
        }
        FileUtils.onFrameApplied(context);
    }

    /**
     * Maps the photo to screen pixels; gestures and transform buttons change it, and the stickers
     * follow it.
     */
    Matrix imageMatrix;

    /**
     * Maps the frame art to the screen; overlayMatrix and baseMatrix use the same scale and
     * offset, so frame art and mask line up.
     */
    Matrix overlayMatrix;

    Matrix baseMatrix;

    /**
     * Acts only when the finger lifts. The background and foreground bars set paint alpha directly
     * from progress. The blur bar divides progress by 4 and clamps to 0..25, so progress 60 gives
     * radius 15 and progress 120 gives 30, clamped to 25.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int seekId = seekBar.getId();
            // get the seekbar current progress
            int progress = seekBar.getProgress();
            if (seekId == R.id.skb_pip_background) {
                editorView.backgroundPaint.setAlpha(progress);
                editorView.postInvalidate();
            } else if (seekId == R.id.skb_pip_foreground) {
                editorView.overlayPaint.setAlpha(progress);
                editorView.postInvalidate();
            } else if (seekId == R.id.pip_blur_seek_bar) {
                float filterValue = progress / 4.0F;
                if (filterValue > 25.0F) {
                    filterValue = 25.0F;
                }
                if (filterValue < 0.0F) {
                    filterValue = 0.0F;
                }
                // The label shows the whole-number radius that is actually applied.
                filterText.setText("" + (int) filterValue);
                editorView.setFilterStrength((int) filterValue);
            }

        }

    };
    private TextView filterText;

    /**
     * A null overlay switches to frameless mode; otherwise a black mask the same size as the frame
     * art is created, so the photo fills the whole frame rectangle.
     */
    private class PatternCallback implements FrameSelectorController.FrameSelectorListener {
        @Override
        public void onFrameLoaded(int position, Bitmap overlay) {
            if (overlay == null) {
                setFrameBitmaps(position, null, null);
            } else {
                setFrameBitmaps(position, overlay, createBlackBitmap(overlay));
            }
        }

        @Override
        public void onBeforeLoad() {

        }

        @Override
        public void onImageLoaded(Bitmap bitmap) {

        }
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onIndexChanged(int newIndex) {
    }

    /**
     * Draws the photo, mask, frame art and guide lines, turns drag, pinch and rotate gestures into
     * changes of imageMatrix, and renders the same picture into a file for saving.
     */
    class ImageEditorView extends View {
        /**
         * Rotation snaps to 0, ±90 or ±180 degrees when it would end within this many degrees of
         * one.
         */
        float snapTolerance = 4.0F;

        /**
         * Copy of the activity's screen width, refreshed by resetImageMatrix; fitsHeight and the
         * guide dash size read it.
         */
        float screenWidth;

        /**
         * Passed to FileUtils.getMaxImageSize to get the long side of the saved image.
         */
        int exportSize = 1280;

        /**
         * Current photo size in pixels, updated after a crop; the guide lines and getCenter use
         * it.
         */
        float imageWidth;

        float imageHeight;

        /**
         * viewWidth is the screen width and viewHeight the screen height minus bottomOffset, both
         * set by updateViewBounds.
         */
        float viewWidth;

        float viewHeight;

        /**
         * Screen position of the frame's top-left corner, set in resetImageMatrix; exportToFile
         * also uses it as the crop origin of the saved image in frame mode.
         */
        float offsetX;

        float offsetY;

        private int rotationDegrees = 0;

        /**
         * Screen pixels per frame-art pixel (or per photo pixel without a frame), chosen in
         * resetImageMatrix.
         */
        private float fitScale;

        private ScaleGestureDetector scaleDetector;

        /**
         * Pointer id that drives dragging; updated when that finger lifts while another stays
         * down.
         */
        private int activePointerId = MotionEvent.INVALID_POINTER_ID;

        /**
         * On-screen rectangle of the mask; only a touch that starts inside it drags the photo.
         */
        RectF frameRect = new RectF();

        float minZoom = 0.15f;

        /**
         * Screen height left after padding, the banner, the header and the footer; fitsHeight
         * compares scaled bitmap heights against it.
         */
        private float availableHeight;

        /**
         * Scale and offset that place the photo on screen when no frame is selected.
         */
        private float baseScale;

        private float baseOffsetX;

        private float baseOffsetY;

        /**
         * Last pointer position; each move translates the photo by the difference from it.
         */
        float lastX;

        float lastY;

        /**
         * Draws the frame art with the foreground bar's alpha, and also draws the photo in
         * frameless mode.
         */
        Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);

        /**
         * SRC_IN keeps the photo only where the mask already drawn in the layer has alpha.
         */
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);

        float[] frameCenter = new float[2];

        /**
         * Draws the mask with the background bar's alpha; an alpha below 255 here or on
         * overlayPaint makes exportToFile write PNG.
         */
        Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);

        /**
         * Screen-sized bounds of the layer that drawImage composites the mask and photo into.
         */
        RectF saveRect = new RectF();

        /**
         * Starts true so moves are ignored until an ACTION_DOWN lands inside frameRect.
         */
        boolean ignoreTouch = true;

        float[] matrixValues = new float[9];

        /**
         * Last blur radius applied; starting at 0 means a radius of 0 is not recomputed.
         */
        public int filterStrength = 0;

        private RectF baseRect = new RectF();

        /**
         * Reads the activity's sourceBitmap and screen size, so it must run after onCreate has set
         * them. updateGuides runs again at the end because imageWidth and imageHeight are still 0
         * when resetImageMatrix first calls it. The guide dash is a fortieth of the screen width
         * and the stroke a sixth of that: on a 1080 px screen, 27 px dashes with a 4.5 px stroke.
         */
        public ImageEditorView(Context context) {
            super(context);

            maskPaint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.SRC_IN));

            screenWidth = FrameEditorActivity.this.screenWidth;
            updateViewBounds();

            resetImageMatrix();

            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

            imageWidth = FrameEditorActivity.this.sourceBitmap.getWidth();
            imageHeight = FrameEditorActivity.this.sourceBitmap.getHeight();

            rotationDetector = new RotationGestureDetector(rotationCallback);

            baseRect.set(0, 0, imageWidth, imageHeight);

            float dashLength = screenWidth / 40;
            if (dashLength <= 0) dashLength = 5;
            float strokeWidth = dashLength / 6;
            if (strokeWidth <= 0) strokeWidth = 5;
            guidePaint.setStrokeWidth(strokeWidth);
            guidePaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 0));
            guidePaint.setStyle(Paint.Style.STROKE);
            updateGuides();
        }

        private RotationGestureDetector rotationDetector;

        /**
         * Stores a copy, so later changes to the fragment's object do not alter the activity's
         * settings.
         */
        void setFilterSettings(FilterParams params) {
            FrameEditorActivity.this.filterSettings = new FilterParams(params);
        }

        /**
         * rotationAngle holds the angle last reported in this gesture, and the photo turns by the
         * difference about its centre. getRotationDegrees reports the negative of angles passed to
         * postRotate, so after postRotate(rotationAngle - newAngle) the reading becomes current -
         * rotationAngle + newAngle. If that lands within snapTolerance of 0, ±90 or ±180, newAngle
         * is adjusted to land exactly: with current 10, rotationAngle 20 and newAngle 12 the
         * result would be 2, so newAngle becomes 10, the turn is 10 degrees, and the reading
         * becomes 0.
         */
        RotationGestureDetector.OnRotateListener rotationCallback = new RotationGestureDetector.OnRotateListener() {
            @Override
            public void onRotate(RotationGestureDetector rotationDetector) {
                float newAngle = rotationDetector.getAngle();
                float current = getRotationDegrees(imageMatrix);
                // Near a right angle: only show the guides
                if ((current == 0 || current == 90 || current == 180 || current == -180 || current == -90) && (Math.abs(rotationAngle - newAngle) < snapTolerance)) {
                    showGuides = true;
                    return;
                }
                if (Math.abs((current - rotationAngle + newAngle)) < snapTolerance) {
                    newAngle = rotationAngle - current;
                    showGuides = true;
                } else if (Math.abs((90 - (current - rotationAngle + newAngle))) < snapTolerance) {
                    newAngle = rotationAngle + 90 - current;
                    showGuides = true;
                } else if (Math.abs((180 - (current - rotationAngle + newAngle))) < snapTolerance) {
                    newAngle = rotationAngle + 180 - current;
                    showGuides = true;
                } else if (Math.abs((-180 - (current - rotationAngle + newAngle))) < snapTolerance) {
                    newAngle = -180 + rotationAngle - current;
                    showGuides = true;
                } else if (Math.abs((-90 - (current - rotationAngle + newAngle))) < snapTolerance) {
                    newAngle = -90 + rotationAngle - current;
                    showGuides = true;
                } else {
                    showGuides = false;
                }
                PointF center = getCenter();
                FrameEditorActivity.this.imageMatrix.postRotate(rotationAngle - newAngle, center.x, center.y);
                rotationAngle = newAngle;
                invalidate();
            }
        };

        /**
         * Reads atan2(MSKEW_X, MSCALE_X) and rounds it to whole degrees in -180..180. A matrix
         * turned by postRotate(30) has MSKEW_X = -sin 30° and MSCALE_X = cos 30°, so this returns
         * -30.
         */
        float getRotationDegrees(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            double rad = Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]);
            return (float) Math.round(rad * (180 / Math.PI));
        }

        /**
         * Each pinch step is clamped to a factor between 0.1 and 5 and applied about the centre of
         * the mask on screen; both branches do the same thing. Stickers are then resynced through
         * updateImageBounds.
         */
        private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();
                float[] pivot = null;
                if (detector.isInProgress()) {
                    pivot = getFrameCenter();
                    scale = Math.max(0.1f, Math.min(scale, 5.0f));
                    imageMatrix.postScale(scale, scale, pivot[0], pivot[1]);
                } else {
                    pivot = getFrameCenter();
                    scale = Math.max(0.1f, Math.min(scale, 5.0f));
                    imageMatrix.postScale(scale, scale, pivot[0], pivot[1]);
                }
                updateImageBounds();
                invalidate();
                return true;
            }
        }

        /**
         * Negative radii become 0, and nothing happens when the radius has not changed. Otherwise
         * the blurred sourceBitmap at full size replaces filteredBitmap, which discards any
         * earlier filter or overlay result.
         */
        public void setFilterStrength(int filterStrength) {
            if (filterStrength < 0)
                filterStrength = 0;

            if (this.filterStrength != filterStrength) {

                BlurFactor filterOptions = new BlurFactor();
                filterOptions.width = sourceBitmap.getWidth();
                filterOptions.height = sourceBitmap.getHeight();
                filterOptions.radius = filterStrength;
                filteredBitmap = Blur.of(context, sourceBitmap, filterOptions);

                this.filterStrength = filterStrength;
                postInvalidate();

            }
        }

        /**
         * Resets the matrix to a cover fit of a w x h rectangle in the view, centred on the frame
         * offset. With a 1080 x 1640 view and a 500 x 500 rectangle, scale = max(2.16, 3.28) =
         * 3.28 and the x offset is offsetX + (1080 - 1640) / 2 = offsetX - 280.
         */
        void fitToBounds(Matrix matrix, float viewWidth, float viewHeight) {
            matrix.reset();
            float scale = Math.max(this.viewWidth / viewWidth, this.viewHeight / viewHeight);
            float offsetX = this.offsetX + (this.viewWidth - viewWidth * scale) / 2;
            float offsetY = this.offsetY + (this.viewHeight - viewHeight * scale) / 2;
            matrix.postScale(scale, scale);
            matrix.postTranslate(offsetX, offsetY);
        }

        /**
         * Only right and bottom are clamped to the photo size; a rectangle with no positive width
         * or height is ignored. The new photo is handed to the overlay fragment, whose callback
         * replaces filteredBitmap, then sizes, guides and the matrix are reset.
         */
        public void cropImage(int left, int top, int right, int bottom) {
            Bitmap src = sourceBitmap;
            if (right > imageWidth)
                right = (int) imageWidth;
            if (bottom > imageHeight)
                bottom = (int) imageHeight;
            int width = (right - left);
            if (width > 0) {
                int height = (bottom - top);
                if (height > 0) {
                    sourceBitmap = Bitmap.createBitmap(src, left, top, width, height);
                    overlayFragment.setBitmap(sourceBitmap);
                    overlayFragment.applyOverlay();
                    // Bitmap.createBitmap can return the source itself when the region is the
                    // whole bitmap, so it is recycled only when a new bitmap was made.
                    if (src != sourceBitmap) {
                        src.recycle();
                    }
                    imageHeight = sourceBitmap.getHeight();
                    imageWidth = sourceBitmap.getWidth();
                    baseRect.set(0, 0, imageWidth, imageHeight);
                    updateViewBounds();
                    updateGuides();
                    applyTransform(0);
                }
            }
        }

        /**
         * Guide paths are kept in photo pixel coordinates and mapped through imageMatrix only when
         * drawn.
         */
        Path verticalLine = new Path();
        Path horizontalLine = new Path();
        boolean showGuides = false;

        /**
         * Builds a vertical and a horizontal line through the photo's centre, each reaching a
         * fifth of the size beyond both edges. For a 1000 x 500 photo, the vertical line runs at x
         * = 500 from y = -100 to 600, and the horizontal line at y = 250 from x = -200 to 1200.
         */
        private void updateGuides() {
            float centerX = imageWidth / 2;
            float centerY = imageHeight / 2;
            float topY = -imageHeight / 5;
            float bottomY = imageHeight * 6 / 5;

            float left = -imageWidth / 5;
            float right = imageWidth * 6 / 5;

            verticalLine.reset();
            horizontalLine.reset();
            verticalLine.moveTo(centerX, topY);
            verticalLine.lineTo(centerX, bottomY);

            horizontalLine.moveTo(left, centerY);
            horizontalLine.lineTo(right, centerY);
        }

        /**
         * Reused by getCenter on every call, so callers must read the returned point before
         * calling it again.
         */
        PointF centerPoint = new PointF();

        float[] mapPoint = new float[2];

        /**
         * This maps the bitmap's centre through imageMatrix to screen coordinates. The point is
         * (imageWidth/2, imageHeight/2). Rotations and flips pivot here.
         */
        PointF getCenter() {
            if (centerPoint == null) {
                centerPoint = new PointF();
            }
            if (mapPoint == null) {
                mapPoint = new float[2];
            }
            float halfHeight = imageHeight / 2;
            float halfWidth = imageWidth / 2;
            mapPoint[0] = halfWidth;
            mapPoint[1] = halfHeight;
            imageMatrix.mapPoints(mapPoint);
            centerPoint.set(mapPoint[0], mapPoint[1]);
            return centerPoint;
        }

        // 0: reset, 1: fit to background, 2/3: rotate right/left, 4/5: flip horizontal/vertical
        public void applyTransform(int transformType) {
            // The pivot is taken from the matrix before it changes, so rotations and flips turn
            // about the photo's current centre.
            PointF point = getCenter();
            if (transformType == 0) {
                resetImageMatrix();
            } else if (transformType == 1) {

                // Type 1 needs a frame, since it reads backgroundBitmap's size.
                fitToBounds(imageMatrix, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
            } else if (transformType == 3) {
                // rotationDegrees only tracks the button turns and is cleared by resetImageMatrix.
                rotationDegrees -= 90;
                imageMatrix.postRotate(-90, point.x, point.y);
            } else if (transformType == 2) {

                rotationDegrees += 90;
                imageMatrix.postRotate(90, point.x, point.y);
            } else if (transformType == 4) {
                imageMatrix.postScale(-1, 1, point.x, point.y);
            } else if (transformType == 5) {
                imageMatrix.postScale(1, -1, point.x, point.y);
            }

            // After any transform the stickers are moved with the photo.
            FrameEditorActivity.this.updateStickerMatrices(FrameEditorActivity.this.getCombinedMatrix());
            postInvalidate();
        }

        /**
         * Also rebuilds the guides, so it is called whenever the photo size may have changed.
         */
        void updateViewBounds() {
            viewWidth = FrameEditorActivity.this.screenWidth;
            viewHeight = FrameEditorActivity.this.screenHeight - FrameEditorActivity.this.bottomOffset;
            updateGuides();
        }

        /**
         * True when the bitmap, scaled to the screen width, is no taller than availableHeight. On
         * a 1080 px screen a 1000 x 2000 bitmap scales by 1.08 to 2160 px high, which does not fit
         * an availableHeight of 1500.
         */
        public boolean fitsHeight(Bitmap bitmap) {
            float scale = screenWidth / bitmap.getWidth();

            return availableHeight >= (bitmap.getHeight() * scale);
        }

        /**
         * Rebuilds all three matrices from the current bitmaps. fitScale fits the frame art, or
         * the photo without a frame, to the screen width when it fits, else to availableHeight,
         * and centres it vertically. In frame mode the photo is first cover-scaled to the mask,
         * then scaled by fitScale and offset with the frame; without a frame it uses its own base
         * scale and offset. Stickers are synced at the end.
         */
        public void resetImageMatrix() {
            if (sourceBitmap == null)
                return;
            updateViewBounds();
            rotationDegrees = 0;
            screenWidth = FrameEditorActivity.this.screenWidth;
            float frameWidth = 0;
            float frameHeight = 0;
            if (backgroundBitmap == null) {
                frameWidth = sourceBitmap.getWidth();
                frameHeight = sourceBitmap.getHeight();
            } else {
                frameWidth = backgroundBitmap.getWidth();
                frameHeight = backgroundBitmap.getHeight();
            }
            float imageWidth = sourceBitmap.getWidth();
            float imageHeight = sourceBitmap.getHeight();
            // Cover scale: the larger of the two ratios makes the photo fill the mask in both
            // directions, overflowing one of them.
            float scaleFactor = Math.max(frameWidth / imageWidth, frameHeight / imageHeight);

            // Before the footer is measured its height is 0, so the header height is used in its
            // place.
            float footerHeight = FrameEditorActivity.this.footerHeight == 0 ? getResources().getDimension(R.dimen.header_height) : FrameEditorActivity.this.footerHeight;

            // For example, 1920 - 40 padding - 150 ad - 120 header - 200 footer leaves 1410 px.
            availableHeight = FrameEditorActivity.this.screenHeight
                    - getResources().getDimension(R.dimen.frame_editor_padding_bitmap)
                    - adHeight
                    - getResources().getDimension(R.dimen.header_height)
                    - footerHeight;

            boolean fits;
            int mainWidth;
            int mainHeight;

            if (overlayBitmap == null) {
                fits = fitsHeight(sourceBitmap);
                mainWidth = sourceBitmap.getWidth();
                mainHeight = sourceBitmap.getHeight();
            } else {
                fits = fitsHeight(overlayBitmap);
                mainWidth = overlayBitmap.getWidth();
                mainHeight = overlayBitmap.getHeight();
            }

            if (fits) {
                fitScale = screenWidth / mainWidth;

                // viewWidth equals the screen width, so this offset is 0 and the width-fitted
                // bitmap starts at the left edge.
                offsetX = (int) ((FrameEditorActivity.this.screenWidth - viewWidth) / 2);
            } else {
                fitScale = availableHeight / mainHeight;
                offsetX = FrameEditorActivity.this.screenWidth / 2.0F - (mainWidth * fitScale) / 2;
            }
            // Centres the bitmap vertically in the screen height plus the banner height: with 1920
            // + 150 and a 600 px bitmap at fitScale 1.35, offsetY = 1035 - 405 = 630.
            offsetY = (FrameEditorActivity.this.screenHeight + adHeight) / 2 - (mainHeight * fitScale) / 2;
            // Without a frame the photo alone is placed, using the same fit rule as the frame art
            // above but applied to the photo's own size.
            if (selectedFrame == -1) {
                if (imageMatrix == null) {
                    imageMatrix = new Matrix();
                }
                imageMatrix.reset();
                if (fitsHeight(sourceBitmap)) {
                    baseScale = screenWidth / sourceBitmap.getWidth();
                    baseOffsetX = (int) ((FrameEditorActivity.this.screenWidth - viewWidth) / 2);
                } else {
                    baseScale = availableHeight / sourceBitmap.getHeight();
                    baseOffsetX = FrameEditorActivity.this.screenWidth / 2.0F - (sourceBitmap.getWidth() * baseScale) / 2;
                }
                baseOffsetY = (FrameEditorActivity.this.screenHeight + adHeight) / 2 - (sourceBitmap.getHeight() * baseScale) / 2;

                imageMatrix.postScale(baseScale, baseScale);
                imageMatrix.postTranslate(baseOffsetX, baseOffsetY);
            } else {
                if (imageMatrix == null) {
                    imageMatrix = new Matrix();
                }
                // In frame mode the matrix starts with the cover scale; fitScale and the centring
                // translation are appended below, in that order.
                imageMatrix.reset();
                imageMatrix.postScale(scaleFactor, scaleFactor);
            }

            // These deltas centre the cover-scaled photo on the background. In the 800x600 /
            // 400x400 example, deltaX = 0 and deltaY = -(800 - 600) / 2 = -100 background pixels;
            // they are scaled by fitScale where they are added.
            float deltaX = -(scaleFactor * imageWidth - frameWidth) / 2;
            float deltaY = -(scaleFactor * imageHeight - frameHeight) / 2;
            float baseX = 0;
            float baseY = 0;

            // Fresh matrices each time, so nothing from a previous frame carries over.
            overlayMatrix = new Matrix();
            overlayMatrix.reset();
            overlayMatrix.postScale(fitScale, fitScale);
            overlayMatrix.postTranslate(offsetX, offsetY);

            baseMatrix = new Matrix();
            baseMatrix.reset();
            baseMatrix.postScale(fitScale, fitScale);

            // Only frame mode needs fitScale here; the frameless base scale already maps the photo
            // to screen pixels.
            if (selectedFrame != -1) {
                imageMatrix.postScale(fitScale, fitScale);
            }
            baseX = offsetX;
            baseY = offsetY;
            baseMatrix.postTranslate(baseX, baseY);

            if (selectedFrame != -1) {
                imageMatrix.postTranslate(baseX + deltaX * fitScale, baseY + deltaY * fitScale);
                // frameRect is the on-screen rectangle of the background. Only an ACTION_DOWN
                // inside it starts a drag of the photo.
                frameRect.set(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
                // Maps the mask's pixel rectangle through baseMatrix into screen coordinates.
                baseMatrix.mapRect(frameRect);
            }

            FrameEditorActivity.this.updateStickerMatrices(FrameEditorActivity.this.getCombinedMatrix());
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawImage(canvas);
        }

        /**
         * With a frame, the mask and photo are drawn into a separate layer so SRC_IN clips the
         * photo against the mask alone rather than whatever lies under the view; the frame art is
         * then drawn on top. Without a frame the photo is drawn directly. exportToFile calls this
         * with a canvas whose matrix shifts and scales, so the saved image matches the screen.
         */
        private void drawImage(Canvas canvas) {
            if (selectedFrame != -1) {
                saveRect.set(0, 0, FrameEditorActivity.this.screenWidth, FrameEditorActivity.this.screenHeight);
                if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                    // draw background

                    int saved = canvas.saveLayer(saveRect, null,
                            Canvas.MATRIX_SAVE_FLAG
                                    | Canvas.CLIP_SAVE_FLAG
                                    | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                                    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                                    | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

                    canvas.drawBitmap(backgroundBitmap, baseMatrix, backgroundPaint);
                    if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                        if (FrameEditorActivity.this.filteredBitmap != null && !FrameEditorActivity.this.filteredBitmap.isRecycled() &&
                                (bitmapMode == 0 || bitmapMode == 2)) {
                            canvas.drawBitmap(FrameEditorActivity.this.filteredBitmap, FrameEditorActivity.this.imageMatrix, maskPaint);
                        } else {
                            // draw image inside the background
                            canvas.drawBitmap(sourceBitmap, FrameEditorActivity.this.imageMatrix, maskPaint);
                        }
                    }
                    canvas.restoreToCount(saved);
                }
                if (overlayBitmap != null && !overlayBitmap.isRecycled())
                    canvas.drawBitmap(overlayBitmap, overlayMatrix, overlayPaint);
            } else {
                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    if (FrameEditorActivity.this.filteredBitmap != null && !FrameEditorActivity.this.filteredBitmap.isRecycled() &&
                            (bitmapMode == 0 || bitmapMode == 2)) {
                        canvas.drawBitmap(FrameEditorActivity.this.filteredBitmap, FrameEditorActivity.this.imageMatrix, overlayPaint);
                    } else {
                        canvas.drawBitmap(sourceBitmap, FrameEditorActivity.this.imageMatrix, overlayPaint);
                    }

                }
            }
            // The guides are mapped with the same matrix as the photo, so they turn and move with
            // it.
            if (showGuides) {
                verticalLine.transform(imageMatrix, verticalLineMapped);
                horizontalLine.transform(imageMatrix, horizontalLineMapped);
                canvas.drawPath(verticalLineMapped, guidePaint);
                canvas.drawPath(horizontalLineMapped, guidePaint);

            }
        }

        Paint guidePaint = new Paint();

        Path verticalLineMapped = new Path();

        Path horizontalLineMapped = new Path();

        /**
         * Both gesture detectors see every event before the frame check; without a frame the
         * method then returns false so touches pass to views below. ACTION_DOWN inside frameRect
         * enables dragging, moves translate the photo by the finger's travel, and lifting the
         * active finger hands tracking to the remaining one. Events that are handled end by
         * syncing stickers and redrawing.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            rotationDetector.onTouchEvent(event);
            int action = event.getAction();
            if (selectedFrame == -1)
                return false;
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Remember where we started
                    final float x = event.getX();
                    final float y = event.getY();
                    lastX = x;
                    lastY = y;
                    activePointerId = event.getPointerId(0);

                    if (x >= frameRect.left && x <= frameRect.right
                            && y >= frameRect.top && y <= frameRect.bottom) {
                        ignoreTouch = false;
                    } else {
                        ignoreTouch = true;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    showGuides = false;
                    break;
                // Lifting any finger resets rotationAngle, so the next rotation gesture starts
                // measuring from 0.
                case MotionEvent.ACTION_POINTER_UP: {
                    rotationAngle = 0f;
                    showGuides = false;
                    // Extracts which pointer lifted; if it was the active one, tracking moves to
                    // the other of the first two pointers, so lifting index 0 continues with index
                    // 1.
                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId == activePointerId) {
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        lastX = event.getX(newPointerIndex);
                        lastY = event.getY(newPointerIndex);
                        activePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
                }

                // A move that did not start inside the frame returns false before the sticker sync
                // below.
                case MotionEvent.ACTION_MOVE:
                    // Find the index of the active pointer and fetch its
                    // position
                    if (!ignoreTouch) {
                        final int pointerIndex = event.findPointerIndex(activePointerId);
                        final float x1 = event.getX(pointerIndex);
                        final float y1 = event.getY(pointerIndex);
                        float dx = x1 - lastX;
                        float dy = y1 - lastY;
                        imageMatrix.postTranslate(dx, dy);
                        updateImageBounds();
                        lastX = x1;
                        lastY = y1;
                        invalidate();
                    }
                    else
                        return false;
            }
            updateStickerMatrices(getCombinedMatrix());
            postInvalidate();
            return true;
        }

        float rotationAngle = 0;

        /**
         * Maps the mask's centre through baseMatrix to screen coordinates; the returned array is
         * reused on each call.
         */
        float[] getFrameCenter() {
            frameCenter[0] = backgroundBitmap.getWidth() / 2.0F;
            frameCenter[1] = backgroundBitmap.getHeight() / 2.0F;
            FrameEditorActivity.this.baseMatrix.mapPoints(frameCenter);
            return frameCenter;
        }

        RectF imageBounds = new RectF();

        RectF baseBounds = new RectF();

        /**
         * imageBounds becomes the photo's on-screen rectangle, baseBounds its unmapped size, and
         * the stickers are moved with the photo.
         */
        private void updateImageBounds() {
            imageBounds.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            imageMatrix.mapRect(imageBounds);
            baseBounds.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            updateStickerMatrices(getCombinedMatrix());
        }

        /**
         * Creates a bitmap whose long side is exportMaxSize and sets the canvas matrix to shift
         * the on-screen picture's top-left to 0,0 and scale it by ratio, then draws the photo and
         * each sticker through the same mapping. With a frame, an 800 x 600 frame art shown at
         * scale 1.35 is 1080 x 810 on screen; with exportMaxSize 1280, ratio is about 1.185 and
         * the file is 1280 x 960.
         */
        private String exportToFile() {
            int exportMaxSize = FileUtils.getMaxImageSize(context, exportSize);
            String savePath = null;
            Bitmap bitmap = null;
            Canvas canvas = null;

            float offsetSx = 0;
            float offsetSy = 0;
            float ratio = 0;
            if (selectedFrame == -1) {
                float baseScale = 0;
                float sourceWidth = sourceBitmap.getWidth();
                float sourceHeight = sourceBitmap.getHeight();

                if (fitsHeight(sourceBitmap)) {
                    baseScale = screenWidth / sourceBitmap.getWidth();
                    offsetSx = (int) ((FrameEditorActivity.this.screenWidth - viewWidth) / 2);
                } else {
                    baseScale = availableHeight / sourceBitmap.getHeight();
                    offsetSx = FrameEditorActivity.this.screenWidth / 2.0F - (sourceBitmap.getWidth() * baseScale) / 2;
                }
                offsetSy = (FrameEditorActivity.this.screenHeight + adHeight) / 2 - (sourceBitmap.getHeight() * baseScale) / 2;

                int bitmapWidth = (int) (sourceWidth * baseScale);
                int bitmapHeight = (int) (sourceHeight * baseScale);
                ratio = (float) exportMaxSize / Math.max(bitmapHeight, bitmapWidth);
                int destWidth = (int) (bitmapWidth * ratio);
                int destHeight = (int) (bitmapHeight * ratio);
                // If rounding makes a scaled side 0, the on-screen size is used for that side
                // instead.
                bitmap = Bitmap.createBitmap(destWidth > 0 ? destWidth : bitmapWidth, destHeight > 0 ? destHeight : bitmapHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                Matrix tempTransform = new Matrix();
                tempTransform.reset();
                tempTransform.postTranslate(-offsetSx, -offsetSy);
                tempTransform.postScale(ratio, ratio);
                canvas.setMatrix(tempTransform);
            } else {
                // In frame mode the crop origin is the frame offset, and the output size comes
                // from the frame art's displayed size.
                offsetSx = offsetX;
                offsetSy = offsetY;
                float baseScale = 0;

                float baseWidth = 0;
                float baseHeight = 0;
                baseWidth = overlayBitmap.getWidth();
                baseHeight = overlayBitmap.getHeight();
                if (fitsHeight(overlayBitmap)) {
                    baseScale = Math.min(viewWidth / baseWidth, viewHeight / baseHeight);
                } else {
                    baseScale = fitScale;
                }
                int bitmapWidth = (int) (baseWidth * baseScale);
                int bitmapHeight = (int) (baseHeight * baseScale);
                ratio = (float) exportMaxSize / Math.max(bitmapHeight, bitmapWidth);
                int destWidth = (int) (bitmapWidth * ratio);
                int destHeight = (int) (bitmapHeight * ratio);
                bitmap = Bitmap.createBitmap(destWidth > 0 ? destWidth : bitmapWidth, destHeight > 0 ? destHeight : bitmapHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                Matrix tempTransform = new Matrix();
                tempTransform.reset();
                tempTransform.postTranslate(-offsetSx, -offsetSy);
                tempTransform.postScale(ratio, ratio);
                canvas.setMatrix(tempTransform);
            }

            // Draws photo, mask and frame art in screen coordinates; the canvas matrix turns them
            // into file pixels.
            drawImage(canvas);

            // Each sticker is drawn with its own screen matrix followed by the same shift and
            // scale, so it lands where it appears on screen. Image stickers draw their bitmap at
            // their stored position; text stickers use their matrix when it is not empty and are
            // drawn by StickerStateStore.drawText.
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                Matrix nextTransform = new Matrix();
                View child = stickerContainer.getChildAt(i);

                if (child instanceof StickerView) {
                    StickerView sticker = (StickerView) child;
                    StickerItem stickerData = sticker.getStickerData();

                    nextTransform.set(stickerData.getMatrix());
                    nextTransform.postTranslate(-offsetSx, -offsetSy);
                    nextTransform.postScale(ratio, ratio);
                    canvas.setMatrix(nextTransform);
                    if (sticker.stickerBitmap != null && !sticker.stickerBitmap.isRecycled()) {
                        canvas.drawBitmap(sticker.stickerBitmap, stickerData.positionX, stickerData.positionY, sticker.stickerPaint);
                    }
                } else   if (child instanceof EditableTextView) {
                    EditableTextView text = (EditableTextView) child;
                    TextStickerData textData = text.getTextData();

                    if (!textData.isMatrixEmpty()) {
                        nextTransform.set(textData.getMatrix());
                    }
                    nextTransform.postTranslate(-offsetSx, -offsetSy);
                    nextTransform.postScale(ratio, ratio);

                    canvas.setMatrix(nextTransform);

                    StickerStateStore.drawText(canvas, textData, FrameEditorActivity.this.screenWidth);
                }
            }

            // Any alpha below 255 on the frame art or the mask makes the output PNG so
            // transparency is kept; otherwise JPEG at quality 90.
            boolean isTransparent = false;

            isTransparent = editorView.overlayPaint.getAlpha() < 255
                    || editorView.backgroundPaint.getAlpha() < 255;
            String folderPath = Environment.getExternalStorageDirectory().toString() + getString(R.string.directory);

            String fileExt = isTransparent ? ".png" : ".jpg";
            // The file name is the current time in milliseconds, inside the app folder under
            // external storage.
            String filePath = folderPath + String.valueOf(System.currentTimeMillis()) + fileExt;
            File file = new File(filePath);
            savePath = filePath;

            // If the write fails the path is null, so callers report the failure instead of a file.
            file.getParentFile().mkdirs();

            // try-with-resources closes the stream on every path; a compress call that returns
            // false also clears the path.
            try (FileOutputStream out = new FileOutputStream(file.getAbsolutePath())) {
                boolean written;
                if (isTransparent)
                    written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                else {
                    written = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                out.flush();
                if (!written) savePath = null;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                savePath = null;
            } catch (IOException e) {
                e.printStackTrace();
                savePath = null;
            }
            // The export bitmap is recycled whether or not the write succeeded.
            bitmap.recycle();
            return savePath;
        }
    }

    /**
     * The negative button does nothing beyond the dialog's own dismissal.
     */
    class DismissClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    }

    /**
     * Closes the editor without saving.
     */
    class FinishClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }

    /**
     * Back is handled by the first match: an open crop is cancelled, then the text editor store,
     * then the full filter fragment, then an open colour list is swapped for patterns, then any
     * open panel is closed. After that the text editor, sticker helper and sticker selection each
     * get a chance, and only when none consumes it does the cancel dialog appear.
     */
    @Override
    public void onBackPressed() {
        if (stickerManager == null) stickerManager = new StickerOverlayHelper();
        if (stickerStateStore == null) stickerStateStore = new StickerStateStore();
        if (cropFragment != null && cropFragment.isVisible()) {
            cropFragment.cancelCrop();
        } else if (stickerStateStore != null && stickerStateStore.handleBackPressed(hostActivity)) {
        } else if (fullFragment != null && fullFragment.isVisible()) {
            // The filter fragment may consume back itself, for example to leave a sub-view; it is
            // hidden only if it does not.
            if (!fullFragment.handleBack()) {
                setEffectFragmentVisible(false);
            }
        } else {
            if (panelFlipper.getDisplayedChild() == overlayPanelId && colorContainer.getVisibility() == View.VISIBLE) {
                showPatternPanel();
            } else if (panelFlipper.getDisplayedChild() != nonePanelId) {
                showPanel(nonePanelId);
                selectedButtonId = -1;
            } else if (stickerStateStore != null && stickerStateStore.closeEditor(hostActivity)) {
            } else if (stickerManager != null && stickerManager.handleBackPressed()) {
            } else if (stickerStateStore != null && stickerContainer != null && StickerStateStore.clearSelection(stickerContainer)) {
            } else {
                showCancelDialog();
            }
        }
    }

    /**
     * Offers save-and-close (saving to the gallery through the permission helper), stay, or close
     * without saving.
     */
    private void showCancelDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setMessage(getString(R.string.save_image_lib_save_image_message))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.positive_dialog_button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                FrameEditorPermissions.saveWithPermissionCheck(FrameEditorActivity.this, saveToGalleryType);
                            }
                        })
                .setNegativeButton(getString(R.string.negative_dialog_button),
                        new DismissClickListener()).setNeutralButton(
                getString(R.string.save_image_lib_save_no),
                new FinishClickListener());
        dialog = builder.create();
        dialog.show();
    }

    android.support.v7.app.AlertDialog dialog;

    /**
     * Shared result object of getCombinedMatrix; callers must read it before the next call
     * overwrites it.
     */
    Matrix combinedMatrix = new Matrix();

    Matrix scratchMatrix = new Matrix();

    /**
     * Copies imageMatrix and concatenates scratchMatrix, which was just reset to identity, so the
     * result equals imageMatrix; the shared combinedMatrix instance is returned.
     */
    Matrix getCombinedMatrix() {
        combinedMatrix.reset();
        scratchMatrix.reset();
        combinedMatrix.set(imageMatrix);
        combinedMatrix.postConcat(scratchMatrix);
        return combinedMatrix;
    }

    /**
     * Stops on a null matrix or an empty container. Each child must be a DecorateView. Children
     * without a canvas matrix are skipped; for the others the stored transform is followed by the
     * combinedMatrix field, which every caller here has just filled through getCombinedMatrix.
     */
    void updateStickerMatrices(Matrix matrix) {
        if (matrix == null)
            return;
        if (stickerContainer == null)
            return;
        if (stickerContainer.getChildCount() <= 0)
            return;

        int count = stickerContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            DecorateView child = (DecorateView) stickerContainer.getChildAt(i);
            StickerModel data = child.getData();

            TransformMatrix canvasMatrix = data.getCanvasMatrix();
            if (canvasMatrix != null) {
                child.setMatrix(canvasMatrix);

                TransformMatrix parent = new TransformMatrix(data.getTransformMatrix());
                parent.postConcat(combinedMatrix);
                child.setMatrix(parent);
                child.postInvalidate();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Sticker and text state is written before super saves the view hierarchy.
        if (stickerStateStore != null) stickerStateStore.saveState(outState, stickerContainer, null);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Helpers and the container are recreated if missing before the store restores text
        // fragments into pipContainerId.
        super.onRestoreInstanceState(savedInstanceState);

        if (stickerStateStore == null)
            stickerStateStore = new StickerStateStore();
        if (stickerManager == null)
            stickerManager = new StickerOverlayHelper();
        if (stickerContainer == null) {
            stickerContainer = findViewById(R.id.sticker_view_container);
            stickerContainer.bringToFront();
        }
        if (stickerStateStore != null)
            stickerStateStore.restoreState(hostActivity, savedInstanceState, stickerContainer, pipContainerId, null);
    }

    /**
     * Container id for text editor fragments; as a field initializer it is set before onCreate
     * uses it.
     */
    int pipContainerId = R.id.pip_text_view_fragment_container;

    /**
     * The remove and scale icons are decoded once and shared by all stickers. Type 0 packs use a
     * drawable resource; type 2 packs load from a file and are skipped if it does not decode;
     * other types are ignored. Adding the view triggers StickerHierarchyListener, which attaches
     * the touch-up callback.
     */
    @Override
    public void onPackSelected(StickerPack stickerPack, int position) {
        if (removeIcon == null)
            removeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.remove_text);
        if (scaleIcon == null) scaleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.scale_text);

        if (stickerPack.getPackType() == 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), stickerPack.drawableId);
            StickerView view = new StickerView(this, bitmap, null, removeIcon, scaleIcon, stickerPack.drawableId, null);
            view.setTextAndStickerSelectedListener(StickerOverlayHelper.createLayoutListener(stickerContainer));
            stickerContainer.addView(view);
        } else if (stickerPack.getPackType() == 2) {
            Bitmap bitmap = BitmapFactory.decodeFile(stickerPack.path);
            if (bitmap != null) {
                StickerView view = new StickerView(this, bitmap, null, removeIcon, scaleIcon, stickerPack.drawableId, stickerPack.path);
                view.setTextAndStickerSelectedListener(StickerOverlayHelper.createLayoutListener(stickerContainer));
                stickerContainer.addView(view);
            }
        }
    }

    Bitmap removeIcon;
    Bitmap scaleIcon;

    /**
     * Casts every added child to DecorateView; when a sticker is released it stores the current
     * combined matrix as its canvas matrix, which updateStickerMatrices later checks and applies.
     */
    class StickerHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            DecorateView decorateView = (DecorateView) child;
            decorateView.setOnDecorateViewTouchUp(new StickerTouchUpListener());
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {

        }

        class StickerTouchUpListener implements DecorateView.DecorateTouchUpListener {
            @Override
            public void onTouchUp(StickerModel data) {
                data.setCanvasMatrix(getCombinedMatrix());
            }

        }
    }
}
