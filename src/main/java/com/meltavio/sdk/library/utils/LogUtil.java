/*
 * Writes error messages to Android's log under the fixed tag LogUtil.
 */
package com.meltavio.sdk.library.utils;

import android.util.Log;

public class LogUtil {

    public static void e(String msg) {
        Log.e("LogUtil", msg);
    }
}
