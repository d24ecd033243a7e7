/*
 * Each public method names an event and formats its properties as comma-separated key=value text.
 * track then writes the event and its properties as one info line.
 */
package com.meltavio.sdk.v3.utils;

import android.util.Log;

/**
 * Stand-in for the ThinkingData analytics SDK, which the registries here don't serve: each event
 * is written to the log with its name and properties instead of being sent.
 */
public class ThinkingAnalyticsUtils {
    private static final ThinkingAnalyticsUtils instance = new ThinkingAnalyticsUtils();

    public static ThinkingAnalyticsUtils getInstance() {
        return instance;
    }

    public void sdk_real_name(String result, String idCard, String reason) {
        track("sdk_real_name", "result=" + result + ", id_card=" + idCard + ", reason=" + reason);
    }

    public void sdk_real_name_show() {
        track("sdk_real_name_show", "");
    }

    public void sdk_real_name_click() {
        track("sdk_real_name_click", "");
    }

    public void sdk_real_name_confirm_show() {
        track("sdk_real_name_confirm_show", "");
    }

    public void sdk_real_name_confirm_click(String button) {
        track("sdk_real_name_confirm_click", "button=" + button);
    }

    /**
     * sdk_real_name_confirm_click("ok") logs sdk_real_name_confirm_click {button=ok}. A null
     * argument is written as the text null.
     */
    private void track(String event, String properties) {
        Log.i("ThinkingAnalytics", event + " {" + properties + "}");
    }
}
