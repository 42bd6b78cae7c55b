/*
 * Detects, adds and removes a URI's scheme prefix. ofUri matches the start of the lowercased
 * string against the known schemes, wrap joins a scheme and content with "://", and crop strips
 * that prefix again.
 */
package com.talbevia.app.util;

import java.util.Locale;

public class Scheme {
    public static final String HTTP = "http";
    public static final String HTTPS = "https";
    public static final String FILE = "file";
    public static final String UNKNOWN = "";

    // HTTPS comes before HTTP, whose prefix it shares.
    private static final String[] SCHEMES = {HTTPS, HTTP, FILE, UNKNOWN};

    public static String ofUri(String uri) {
        for (String scheme : SCHEMES) {
            if (uri.toLowerCase(Locale.getDefault()).startsWith(scheme)) {
                return scheme;
            }
        }
        return UNKNOWN;
    }

    public static String wrap(String scheme, String content) {
        return scheme + "://" + content;
    }

    public static String crop(String scheme, String uri) {
        String schemePrefix = scheme + "://";
        int prefixLength = schemePrefix.length();
        return uri.substring(prefixLength);
    }
}
