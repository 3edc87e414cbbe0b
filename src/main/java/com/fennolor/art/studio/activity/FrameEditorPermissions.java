/*
 * Runs FrameEditorActivity.startSave only once write-external-storage permission is held. If the
 * permission is already granted, the save starts at once. Otherwise a callback carrying the
 * caller's requestCode is parked in a static slot, and then either the activity's rationale is
 * shown (its proceed re-requests) or the permission is requested directly with code 0. The
 * activity must pass its permission result to onRequestPermissionsResult. That method runs the
 * parked callback's grant on success and clears the slot for code 0 whether or not the permission
 * was granted.
 */
package com.fennolor.art.studio.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class FrameEditorPermissions {

    private static final String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Holds one request at a time; a second save call before the result arrives replaces the
     * first, and the first requestCode is lost.
     */
    private static GrantableRequest pendingRequest;

    static void saveWithPermissionCheck(FrameEditorActivity activity, int requestCode) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
            activity.startSave(requestCode);
        } else {
            // The callback is stored before branching, so the rationale's proceed and the later
            // result both reach this same object.
            pendingRequest = new FrameEditorPermissionCallback(activity, requestCode);
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
                activity.showStorageRationale(pendingRequest);
            } else {
                ActivityCompat.requestPermissions(activity, storagePermissions, 0);
            }
        }
    }

    static void onRequestPermissionsResult(FrameEditorActivity activity, int requestCode,
                                          int[] grantResults) {
        // Other codes are ignored here and leave pendingRequest untouched.
        if (requestCode != 0) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            if (pendingRequest != null) {
                pendingRequest.grant();
            }
        }
        pendingRequest = null;
    }

    private static final class FrameEditorPermissionCallback implements GrantableRequest {
        /**
         * A weak reference, so a destroyed activity is skipped instead of being kept alive by the
         * static slot.
         */
        private final WeakReference<FrameEditorActivity> activityRef;
        private final int requestCode;

        private FrameEditorPermissionCallback(FrameEditorActivity activity, int requestCode) {
            this.activityRef = new WeakReference<>(activity);
            this.requestCode = requestCode;
        }

        @Override
        public void proceed() {
            FrameEditorActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, storagePermissions, 0);
        }

        @Override
        public void grant() {
            FrameEditorActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            activity.startSave(this.requestCode);
        }

        /**
         * Declining the rationale does nothing; pendingRequest stays set until the next code-0
         * result or save call.
         */
        @Override
        public void cancel() {
        }
    }
}
