/*
 * Logs a step and a message as one info line under the tag UserApkVersion.
 */
package com.meltavio.sdk.v3.upvsersion;

import android.util.Log;

public class UserApkVersion {

    public static void gameLogNew(String step, String msg) {
        Log.i("UserApkVersion", step + ": " + msg);
    }
}
