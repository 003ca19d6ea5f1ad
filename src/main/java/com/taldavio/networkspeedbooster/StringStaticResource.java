/*
 * Static strings for the ad SDK identifiers and the application package name.
 */
package com.taldavio.networkspeedbooster;

public class StringStaticResource {
    public static String saDevID = "YOUR_STARTAPP_DEV_ID";
    public static String saAppID = "YOUR_STARTAPP_APP_ID";

    public static String packageName = "com.taldavio.networkspeedbooster";
}
