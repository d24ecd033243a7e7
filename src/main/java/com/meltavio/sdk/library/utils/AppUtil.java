/*
 * Static helpers that ask the given Context for three things: a resource id by name, the device's
 * Android ID, and the channel id from the manifest's meta-data.
 */
package com.meltavio.sdk.library.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class AppUtil {

    /**
     * Returns 0 when packageName has no resource of that name and type, as Resources.getIdentifier
     * does.
     */
    public static int getIdByName(String name, String type, String packageName, Context context) {
        return context.getResources().getIdentifier(name, type, packageName);
    }

    public static String getNewDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The channel id that the game's manifest gives as the meta-data "channelId".
     */
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // If meta-data exists but has no channelId key, String.valueOf turns the missing value
            // into the text "null" rather than null. A numeric meta-data value comes back as its
            // decimal text.
            return info.metaData == null ? null : String.valueOf(info.metaData.get("channelId"));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
