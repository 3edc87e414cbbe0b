/*
 * Puts three MainActivity actions behind runtime permission checks: showing the gallery (code 1),
 * picking an image (code 2) and launching the camera (code 3). Each entry point runs its action at
 * once when every listed permission is held. Otherwise it shows the activity's rationale or
 * requests the permissions directly. Codes 2 and 3 park a GrantableRequest holding the caller's
 * requestCode in a static slot, while code 1 keeps nothing and the result handler calls
 * showGallery itself. MainActivity must forward results to onRequestPermissionsResult, which
 * dispatches on the code and clears the matching slot. Every callback holds the activity weakly
 * and does nothing once it is gone.
 */
package com.fennolor.art.studio.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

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
    /**
     * Separate slots let a pick and a camera request be pending together; a second call of the
     * same kind overwrites the earlier callback.
     */
    private static GrantableRequest pendingStorageRequest;
    private static GrantableRequest pendingCameraRequest;

    static void showGalleryWithPermissionCheck(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
            activity.showGallery();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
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
        if (PermissionUtils.hasSelfPermissions(activity, storageOnlyPermissions)) {
            activity.openGalleryPicker(requestCode);
        } else {
            // Stored before branching so the rationale path and the code-2 result share one
            // callback. For example, pickImageWithPermissionCheck(activity, 7) without permission
            // leads to a code-2 request, and a grant runs openGalleryPicker(7).
            pendingStorageRequest = new MainStoragePermissionCallback(activity, requestCode);
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, storageOnlyPermissions)) {
                activity.showStorageRationale(pendingStorageRequest);
            } else {
                ActivityCompat.requestPermissions(activity,
                        storageOnlyPermissions,
                        2);
            }
        }
    }

    static void openCameraWithPermissionCheck(MainActivity activity, int requestCode) {
        // hasSelfPermissions needs both storage and camera, so holding only one still goes down
        // the request path.
        if (PermissionUtils.hasSelfPermissions(activity, cameraPermissions)) {
            activity.launchCamera(requestCode);
        } else {
            // Same parking as the pick flow; a grant on code 3 later calls launchCamera with this
            // requestCode.
            pendingCameraRequest = new MainCameraPermissionCallback(activity, requestCode);
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraPermissions)) {
                activity.showCameraRationale(pendingCameraRequest);
            } else {
                ActivityCompat.requestPermissions(activity,
                        cameraPermissions,
                        3);
            }
        }
    }

    static void onRequestPermissionsResult(MainActivity activity, int requestCode, int[] grantResults) {
        // Unknown codes match no case and change nothing; code 1 has no slot to clear.
        switch (requestCode) {
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.showGallery();
                }
                break;
            case 2:
                // A denial skips grant, but the slot is still cleared below so a later unrelated
                // grant cannot run a stale callback.
                if (PermissionUtils.verifyPermissions(grantResults) && pendingStorageRequest != null) {
                    pendingStorageRequest.grant();
                }
                pendingStorageRequest = null;
                break;
            case 3:
                if (PermissionUtils.verifyPermissions(grantResults) && pendingCameraRequest != null) {
                    pendingCameraRequest.grant();
                }
                pendingCameraRequest = null;
                break;
        }
    }

    /**
     * Implements only PermissionRequest because the code-1 grant is handled directly in
     * onRequestPermissionsResult.
     */
    private static final class MainRationaleCallback implements PermissionRequest {
        private final WeakReference<MainActivity> activityRef;

        private MainRationaleCallback(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            MainActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, storagePermissions, 1);
        }

        @Override
        public void cancel() {
        }
    }

    private static final class MainStoragePermissionCallback implements GrantableRequest {
        private final WeakReference<MainActivity> activityRef;
        private final int requestCode;

        private MainStoragePermissionCallback(MainActivity activity, int requestCode) {
            this.activityRef = new WeakReference<>(activity);
            this.requestCode = requestCode;
        }

        @Override
        public void proceed() {
            MainActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            // Re-requests with code 2 so the result is routed back to pendingStorageRequest.
            ActivityCompat.requestPermissions(activity,
                    storageOnlyPermissions, 2);
        }

        @Override
        public void grant() {
            MainActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            activity.openGalleryPicker(this.requestCode);
        }

        @Override
        public void cancel() {
        }
    }

    private static final class MainCameraPermissionCallback implements GrantableRequest {
        private final WeakReference<MainActivity> activityRef;
        private final int requestCode;

        private MainCameraPermissionCallback(MainActivity activity, int requestCode) {
            this.activityRef = new WeakReference<>(activity);
            this.requestCode = requestCode;
        }

        @Override
        public void proceed() {
            MainActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            // Asks for both permissions again under code 3, matching the case that grants
            // pendingCameraRequest.
            ActivityCompat.requestPermissions(activity, cameraPermissions,
                    3);
        }

        @Override
        public void grant() {
            MainActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            activity.launchCamera(this.requestCode);
        }

        @Override
        public void cancel() {
        }
    }
}
