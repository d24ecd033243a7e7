/*
 * Holds the game's result callback in one static field shared across the SDK.
 */
package com.meltavio.sdk.v3.common;

import android.os.Bundle;

import com.meltavio.sdk.v3.result.ICallBack;

public class HandV3Sdk {
    // set by the game: the SDK reports its results here
    public static ICallBack<Bundle> sCallback;
}
