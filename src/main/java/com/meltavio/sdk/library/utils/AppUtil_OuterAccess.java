package com.meltavio.sdk.library.utils;

/**
 * The name under which outer callers reach AppUtil's lookups.
 */
public class AppUtil_OuterAccess extends AppUtil {
}
