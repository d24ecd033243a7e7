/*
 * Writes and removes long values in the private preferences file hand_v3_sdk. It reaches the file
 * through GameApplication's context, which must already be set.
 */
package com.meltavio.sdk.v3.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltavio.sdk.library.app.GameApplication;

public class SharedPrefUtils {

    private static SharedPreferences prefs() {
        return GameApplication.getContext().getSharedPreferences("hand_v3_sdk", Context.MODE_PRIVATE);
    }

    public static void put(String key, long value) {
        // apply updates the in-memory values at once and writes the file in the background.
        prefs().edit().putLong(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
