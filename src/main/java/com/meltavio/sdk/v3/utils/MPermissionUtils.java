/*
 * All permission requests share one pending slot in static fields. requestPermissionsResult fills
 * the slot when it asks. The activity must forward its own callback to onRequestPermissionsResult,
 * which empties the slot and answers the listener once. A second request made before the first is
 * answered replaces the pending code and listener.
 */
package com.meltavio.sdk.v3.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class MPermissionUtils {

    private static int mRequestCode;
    private static OnPermissionListener mOnPermissionListener;

    /**
     * Answers at once when every permission is granted; else asks for them and keeps the listener
     * for onRequestPermissionsResult.
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, OnPermissionListener listener) {
        // An empty permissions array skips the loop, so the listener is granted at once.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                mRequestCode = requestCode;
                mOnPermissionListener = listener;
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        listener.onPermissionGranted();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result for another request code, or one already answered, is ignored.
        if (requestCode != mRequestCode || mOnPermissionListener == null) {
            return;
        }
        OnPermissionListener listener = mOnPermissionListener;
        mOnPermissionListener = null;
        // an empty result means the request was cancelled
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // PERMISSION_GRANTED is 0, so results {0, -1} end as false: one denial denies the
            // whole request.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }
}
