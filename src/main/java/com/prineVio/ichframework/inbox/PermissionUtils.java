package com.prineVio.ichframework.inbox;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions of the inbox attachments: each check asks the user for the permission when
 * it is missing and answers whether it is granted now, so the tap that needed it does nothing
 * until the user allows it and taps again.
 */
public final class PermissionUtils {

    /**
     * Each permission asks under its own code, so the activity's result callback can tell which
     * one was answered.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_STORAGE = 2;
    private static final int REQUEST_DOCUMENTS = 3;

    private PermissionUtils() {
    }

    public static boolean hasCameraPermission(Activity activity) {
        return hasPermission(activity, Manifest.permission.CAMERA, REQUEST_CAMERA);
    }

    public static boolean hasExternalSDPermission(Activity activity) {
        return hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_STORAGE);
    }

    public static boolean hasExternalManageDocumentPermission(Activity activity) {
        return hasPermission(activity, Manifest.permission.MANAGE_DOCUMENTS, REQUEST_DOCUMENTS);
    }

    /** Asks for reading and writing the shared storage, answered under the request code. */
    public static void requestPermissions(Activity activity, int requestCode) {
        // This asks every time, even when both are already granted.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    private static boolean hasPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request only starts the system dialog; the answer comes later to the activity, so
        // false is returned here.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
