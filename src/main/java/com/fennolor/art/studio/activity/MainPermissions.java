package com.fennolor.art.studio.activity;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import d.a.b_2;
import d.a.c_2;

import java.lang.ref.WeakReference;

/**
 * Permission flows for MainActivity, using request codes 1 (start-up storage), 2 (storage) and 3
 * (storage with camera).
 */
final class MainPermissions {

    private static final String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The same permission as storagePermissions, but used with request code 2 and a saved
     * requestCode, while code 1 goes to showGallery.
     */
    private static final String[] storageOnlyPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Camera use also needs storage, so both must be granted before launchCamera
     * runs.
     */
    private static final String[] cameraPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private static d.a.a_2 pendingStorageRequest;
    private static d.a.a_2 pendingCameraRequest;

    static void showGalleryWithPermissionCheck(MainActivity activity) {
        // The Context overload checks granted permissions, the Activity overload checks for a rationale
        if (c_2.a((Context) activity, storagePermissions)) {
            activity.showGallery();
        } else {
            if (c_2.a(activity, storagePermissions)) {
                // The start-up flow keeps no pending callback; a grant on code 1 calls
                // showGallery directly.
                activity.showStorageRationale(new MainRationaleCallback(activity));
            } else {
                ActivityCompat.requestPermissions(activity, storagePermissions,
                        1);
            }
        }
    }

    static void pickImageWithPermissionCheck(MainActivity activity, int requestCode) {
        if (c_2.a((Context) activity, storageOnlyPermissions)) {
            activity.openGalleryPicker(requestCode);
        } else {
            // Replaces any earlier pending storage request, so only the latest requestCode is
            // resumed.
            pendingStorageRequest = new MainStoragePermissionCallback(activity, requestCode);
            if (c_2.a(activity, storageOnlyPermissions)) {
                activity.showStorageRationale(pendingStorageRequest);
            } else {
                ActivityCompat.requestPermissions(activity,
                        storageOnlyPermissions,
                        2);
            }
        }
    }

    static void openCameraWithPermissionCheck(MainActivity activity, int requestCode) {
        if (c_2.a((Context) activity, cameraPermissions)) {
            activity.launchCamera(requestCode);
        } else {
            pendingCameraRequest = new MainCameraPermissionCallback(activity, requestCode);
            if (c_2.a(activity, cameraPermissions)) {
                activity.showCameraRationale(pendingCameraRequest);
            } else {
                ActivityCompat.requestPermissions(activity,
                        cameraPermissions,
                        3);
            }
        }
    }

    /**
     * Each pending request is cleared once its result arrives, whether granted or denied; unknown
     * codes are ignored.
     */
    static void onRequestPermissionsResult(MainActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (c_2.a(grantResults)) {
                    activity.showGallery();
                }
                break;
            case 2:
                if (c_2.a(grantResults) && pendingStorageRequest != null) {
                    pendingStorageRequest.c();
                }
                pendingStorageRequest = null;
                break;
            case 3:
                if (c_2.a(grantResults) && pendingCameraRequest != null) {
                    pendingCameraRequest.c();
                }
                pendingCameraRequest = null;
                break;
        }
    }

    /**
     * Rationale callback for the start-up request; it re-asks with code 1 so the result reaches
     * case 1.
     */
    private static final class MainRationaleCallback implements b_2 {
        private final WeakReference<MainActivity> activityRef;

        private MainRationaleCallback(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void a() {
            MainActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, storagePermissions, 1);
        }

        @Override
        public void b() {
        }
    }

    private static final class MainStoragePermissionCallback implements d.a.a_2 {
        private final WeakReference<MainActivity> activityRef;
        private final int requestCode;

        private MainStoragePermissionCallback(MainActivity activity, int requestCode) {
            this.activityRef = new WeakReference<>(activity);
            this.requestCode = requestCode;
        }

        @Override
        public void a() {
            MainActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            // Re-asks with code 2 so the result reaches the branch that resumes this callback.
            ActivityCompat.requestPermissions(activity,
                    storageOnlyPermissions, 2);
        }

        @Override
        public void c() {
            MainActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            activity.openGalleryPicker(this.requestCode);
        }

        @Override
        public void b() {
        }
    }

    private static final class MainCameraPermissionCallback implements d.a.a_2 {
        private final WeakReference<MainActivity> activityRef;
        private final int requestCode;

        private MainCameraPermissionCallback(MainActivity activity, int requestCode) {
            this.activityRef = new WeakReference<>(activity);
            this.requestCode = requestCode;
        }

        @Override
        public void a() {
            MainActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            // Re-asks with code 3 and asks for both permissions again.
            ActivityCompat.requestPermissions(activity, cameraPermissions,
                    3);
        }

        @Override
        public void c() {
            MainActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            activity.launchCamera(this.requestCode);
        }

        @Override
        public void b() {
        }
    }
}
