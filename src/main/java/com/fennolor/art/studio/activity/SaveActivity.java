/*
 * Shows a finished image, named by the "imagePath" extra, and offers sharing, a gallery, a
 * full-screen preview and a return to MainActivity. onCreate decodes the file into the preview and
 * reads its EXIF orientation into a one-item ImageItem list for the full-screen viewer. When
 * adsEnabled is set, it also loads an interstitial and a banner. myClickHandler dispatches on the
 * clicked view's id. Several share and navigation branches run their work inside
 * AdDisplay.showInterstitial's onComplete, so the target opens after the ad; premium users or
 * disabled ads skip the ad for WhatsApp, home and edit-more. Instagram is started for a result,
 * and its ad is shown on return. Lifecycle methods pause, resume and destroy the banner.
 */
package com.fennolor.art.studio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.collection.CollectionFragment;
import com.fennolor.art.studio.collection.FullscreenPreviewFragment;
import com.fennolor.art.studio.helper.AdConfig;
import com.fennolor.art.studio.helper.FragmentHelper;
import com.fennolor.art.studio.helper.ads.AdDisplay;
import com.fennolor.art.studio.model.ImageItem;
import com.fennolor.art.studio.common.FileUtils;
import com.fennolor.art.studio.helper.ImageUtils;
import com.fennolor.art.studio.common.PremiumChecker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SaveActivity extends AppCompatActivity {
    private InterstitialAd interstitialAd;
    /**
     * Gates all ad loading here and is checked together with PremiumChecker.isPremium before each
     * ad-or-direct choice.
     */
    boolean adsEnabled = true;
    String imagePath, twitterMessage;
    private AdView adView;
    /**
     * Matched in onActivityResult to show an interstitial after the Instagram share returns.
     */
    int instagramRequestCode = 335;

    /**
     * Stays null when the activity starts with no extras, which makes the slideshow button do
     * nothing.
     */
    private ArrayList<ImageItem> imageItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);

        ImageView imvSaveImage = findViewById(R.id.imvSaveImage);

        Bundle bundle = getIntent().getExtras();
        // With no extras at all, imagePath stays null and a launcher-icon placeholder is shown
        // instead of a saved image.
        if (bundle != null) {

            imagePath = bundle.getString("imagePath");
            // Finishing here and returning skips ad setup and the click listener, so adView stays
            // null for the lifecycle methods below.
            if (imagePath == null) {
                finish();
                return;
            }
            twitterMessage = bundle.getString("twitter_message");

            int orientation = 0;
            File file = new File(imagePath);
            if (file.exists()) {
                // The file goes through ImageUtils.prepareImage before decoding, so the preview
                // shows the file as that call leaves it.
                ImageUtils.prepareImage(file.getAbsolutePath());
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                imvSaveImage.setImageBitmap(bitmap);
            }

            // Orientation stays 0 when EXIF can't be read, including when the file does not exist;
            // getAttributeInt also returns 0 if the tag is absent.
            try {
                ExifInterface exif = new ExifInterface(imagePath);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            } catch (IOException e) {
                e.printStackTrace();
            }

            imageItems = new ArrayList<>();
            ImageItem imageItem = new ImageItem(this, orientation, imagePath);
            imageItems.add(imageItem);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 4 decodes at a quarter of the width and height, so a 192×192 icon
            // becomes 48×48.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher, options);
            if (bitmap != null)
                imvSaveImage.setImageBitmap(bitmap);
        }


        if (adsEnabled) {
            // Loading the interstitial now gives it time to be ready before a share or home click
            // passes it to showInterstitial.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(AdConfig.getInterstitialId(this));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

            // The banner is built in code and added to the fml_save_sponsored container rather
            // than declared in the layout.
            adView = new AdView(this);
            adView.setAdUnitId(AdConfig.getBannerId(this));
            adView.setAdSize(AdSize.BANNER);
            FrameLayout adContainerView = findViewById(R.id.fml_save_sponsored);
            adContainerView.addView(adView);

            AdRequest bannerRequest = new AdRequest.Builder().build();
            adView.loadAd(bannerRequest);
        }

        findViewById(R.id.btn_freestyle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFullscreenSlideshow();
            }
        });
    }

    private void showFullscreenSlideshow() {
        if (imageItems != null) {
            // Opens the preview at index 0 of the single-item list in the fml_save_fullscreen
            // container.
            FragmentHelper.showFullscreen(this, R.id.fml_save_fullscreen, imageItems, 0);
        }
    }

    public void myClickHandler(View view) {
        // Built on every click, but only the WhatsApp branches attach it as EXTRA_TEXT.
        String shareBody = "\n\n" + getString(R.string.save_image_created) +
                " " + getAppLabel(this) + ".\n\n" +
                " https://play.google.com/store/apps/details?id=" +
                getPackageName();

        int viewId = view.getId();

        if (viewId == R.id.share_image_whatsapp) {
            try {
                // Without an ad the intent is sent at once; otherwise the same intent is built
                // inside onComplete. The inner catch is needed because onComplete runs later,
                // outside this outer try.
                if (PremiumChecker.isPremium(this) || !adsEnabled) {
                    Intent intent = new Intent();
                    File media = new File(imagePath);
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_SEND);
                    // From API 24 (N) the URI from FileUtils.getShareUri needs an explicit read
                    // grant for the receiving app; setFlags replaces any earlier flags.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getShareUri(this, media, false));
                    intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    // Pinning the package means startActivity throws when WhatsApp is absent, and
                    // the catch turns that into the toast.
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                } else {
                    AdDisplay.showInterstitial(new AdDisplay.AdCallback() {
                        @Override
                        public void onComplete() {
                            try {
                                Intent intent = new Intent();
                                File media = new File(imagePath);
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_SEND);
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getShareUri(SaveActivity.this, media, false));
                                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                intent.setPackage("com.whatsapp");
                                startActivity(intent);
                            } catch (Exception e) {
                                Toast toast = Toast.makeText(SaveActivity.this, getString(R.string.no_whatsapp_app), Toast.LENGTH_LONG);
                                // Centres the toast and halves its default offsets.
                                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                                toast.show();
                            }
                        }
                    }, interstitialAd, this, "SAVED_IMAGE_WHATSAPP");
                }
            } catch (Exception e) {
                Toast toast = Toast.makeText(this, getString(R.string.no_whatsapp_app), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
            }
        } else if (viewId == R.id.share_image_instagram) {
            try {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                share.putExtra(Intent.EXTRA_STREAM,
                        FileUtils.getShareUri(this, new File(imagePath), false));
                // Instagram receives twitterMessage as its text, not shareBody.
                share.putExtra(Intent.EXTRA_TEXT, twitterMessage);
                share.setPackage("com.instagram.android");
                // Started for a result so onActivityResult can show the interstitial after the
                // user comes back; no ad is shown before.
                startActivityForResult(share, instagramRequestCode);
            } catch (Exception e) {
                Toast toast = Toast.makeText(this, getString(R.string.no_instagram_app_install), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
            }
        } else if (viewId == R.id.share_image_facebook) {
            // Unlike the WhatsApp branch, no premium check is made here before showInterstitial is
            // called.
            AdDisplay.showInterstitial(new AdDisplay.AdCallback() {
                @Override
                public void onComplete() {
                    try {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                        share.putExtra(Intent.EXTRA_STREAM,
                                FileUtils.getShareUri(SaveActivity.this, new File(imagePath), false));

                        share.setPackage("com.facebook.katana");
                        startActivity(share);
                    } catch (Exception e) {
                        Toast toast = Toast.makeText(SaveActivity.this, getString(R.string.no_face_app), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                        toast.show();
                    }
                }
            }, interstitialAd, this, "SAVED_IMAGE_WHATSAPP");
        } else if (viewId == R.id.share_image_more) {
            try {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // No package is set, so any app that accepts an image/jpeg send can be picked.
                share.setType("image/jpeg");
                // A null imagePath makes this branch do nothing, with no toast.
                if (imagePath != null) {
                    File media = new File(imagePath);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    share.putExtra(Intent.EXTRA_STREAM, FileUtils.getShareUri(this, media, false));
                    startActivity(share);
                }

            } catch (Exception e) {
                Toast toast = Toast.makeText(this, getString(R.string.no_email_intent), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
            }
        } else if (viewId == R.id.share_image_twitter) {
            AdDisplay.showInterstitial(new AdDisplay.AdCallback() {
                @Override
                public void onComplete() {
                    // Installation is checked only after the ad finishes; a missing app gives the
                    // toast instead of a share.
                    if (isPackageInstalled(getString(R.string.twitter_package), SaveActivity.this)) {
                        AdDisplay.shareOnTwitter(SaveActivity.this, twitterMessage, imagePath);
                    } else {
                        Toast toast = Toast.makeText(SaveActivity.this, getString(R.string.save_image_no_twitter_app), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                        toast.show();
                    }
                }
            }, interstitialAd, this, "SAVED_IMAGE_TW");


        } else if (viewId == R.id.menu_back) {
            finish();
        } else if (viewId == R.id.menu_home) {
            if (PremiumChecker.isPremium(this) || !adsEnabled) {
                // finish() is called before startActivity.
                SaveActivity.this.finish();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // CLEAR_TOP reuses an existing MainActivity in the task and drops the activities
                // above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                AdDisplay.showInterstitial(new AdDisplay.AdCallback() {
                    @Override
                    public void onComplete() {
                        SaveActivity.this.finish();
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }, interstitialAd, this, "SAVED_IMAGE_HOME_BUTTON");
            }

        } else if (viewId == R.id.imb_save_gallery) {
            // Opens the gallery fragment in its own container and hands it the loaded
            // interstitial.
            FragmentHelper.showGallery(this, R.id.fml_save_gallery_fragment_container, interstitialAd, true);
        } else if (viewId == R.id.imb_save_edit_more) {
            if (PremiumChecker.isPremium(this) || !adsEnabled) {
                SaveActivity.this.finish();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Differs from the home branch only by this extra, which MainActivity receives on
                // start.
                intent.putExtra("openButton", true);
                startActivity(intent);
            } else {
                AdDisplay.showInterstitial(new AdDisplay.AdCallback() {
                    @Override
                    public void onComplete() {
                        SaveActivity.this.finish();
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("openButton", true);
                        startActivity(intent);
                    }
                }, interstitialAd, this, "SAVED_IMAGE_HOME_BUTTON");

            }
        }
    }

    /**
     * Requires the application label to be a string resource; labelRes is 0 otherwise, and
     * getString(0) throws.
     */
    public static String getAppLabel(Context context) {
        return context.getString(context.getApplicationInfo().labelRes);
    }

    public static boolean isPackageInstalled(String packageName, Activity activity) {
        // Any NameNotFoundException means not installed; GET_ACTIVITIES only sets which details
        // the lookup returns.
        PackageManager pm = activity.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the top overlay first: the full-screen preview, then the gallery fragment,
        // and only then the activity.
        FullscreenPreviewFragment fragment = FragmentHelper.findFullscreenFragment(this);
        if (fragment != null && fragment.isVisible()) {
            fragment.closeFragment();
        } else {
            CollectionFragment collectionFragment = FragmentHelper.findGalleryFragment(this);
            if (collectionFragment != null && collectionFragment.isVisible()) {
                collectionFragment.onBackPressed();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == instagramRequestCode) {
            // Runs whatever the resultCode is; the null callback means nothing follows the ad.
            if (!PremiumChecker.isPremium(this) && adsEnabled) {
                AdDisplay.showInterstitial(null, interstitialAd, this, "SAVED_IMAGE_INSTAGRAM");
            }
        }
    }

    @Override
    protected void onPause() {
        // adView is null when ads are off or onCreate returned early, so every banner call is
        // guarded.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            // Child views are removed before destroy, after super.onDestroy has run.
            adView.removeAllViews();
            adView.destroy();
        }
    }
}
