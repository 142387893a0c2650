/*
 * Supplies two fixed User-Agent header values, one mobile and one desktop, each returned unchanged
 * on every call.
 */
package com.belviza.util;

public class UserAgentUtils {

    // An Android phone browser
    public static String getUserAgent() {
        return "Mozilla/5.0 (Linux; Android 14; Pixel 8) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36";
    }

    // A desktop browser
    public static String getBrowserUserAgent() {
        return "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
    }
}
