/*
 * A single shared instance holding one flag, which stays true until setEnabled(false) is called.
 */
package com.meltavio.sdk.v3.suspension;

/**
 * Keeps whether the SDK's floating window may show.
 */
public class SuspensionWindowUtil {
    private static final SuspensionWindowUtil instance = new SuspensionWindowUtil();
    private boolean mEnabled = true;

    public static SuspensionWindowUtil getInstance() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
