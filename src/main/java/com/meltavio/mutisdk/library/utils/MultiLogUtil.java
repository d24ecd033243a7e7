/*
 * Static wrappers that pass a tag and message straight to Android's Log at error or info level.
 */
package com.meltavio.mutisdk.library.utils;

import android.util.Log;

public class MultiLogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
