/*
 * Holds the application context in a static field set in onCreate, so code without an Activity can
 * reach resources and preferences; the field is null until onCreate has run.
 */
package com.meltavio.sdk.library.app;

import android.app.Application;
import android.content.Context;

public class GameApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
