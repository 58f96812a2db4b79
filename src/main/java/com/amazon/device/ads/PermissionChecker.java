/*
 * Checks whether the calling process or this app holds a permission by comparing
 * Context.checkCallingOrSelfPermission with PERMISSION_GRANTED. The two helpers pass the INTERNET
 * and WRITE_EXTERNAL_STORAGE permission names.
 */
package com.amazon.device.ads;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

class PermissionChecker {
    public boolean hasInternetPermission(final Context context) {
        return hasPermission(context, Manifest.permission.INTERNET);
    }

    public boolean hasWriteExternalStoragePermission(final Context context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean hasPermission(final Context context, final String permission) {
        int res = context.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }
}
