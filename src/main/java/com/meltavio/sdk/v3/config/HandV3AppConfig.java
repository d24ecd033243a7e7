/*
 * All fields are static and null until the game assigns them; RequestMapUtils and CommonNetworkApi
 * read them each time they build a request.
 */
package com.meltavio.sdk.v3.config;

/**
 * The settings that the game gives before it calls the SDK.
 */
public class HandV3AppConfig {
    public static String sUserId;
    public static String sAppId;
    public static String sQQContent;
    // the privacy consent's two pages
    public static String mpermissionUrl;
    public static String myszcUrl;
    // the SDK server's base address, ending with "/"
    public static String sBaseUrl;
}
