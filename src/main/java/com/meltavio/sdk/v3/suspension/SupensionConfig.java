/*
 * Holds the web-page base address in one static field, null until assigned.
 */
package com.meltavio.sdk.v3.suspension;

public class SupensionConfig {
    // the base address of the SDK's web pages, ending with "/"
    public static String FLOATURL;
}
