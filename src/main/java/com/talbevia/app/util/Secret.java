/*
 * Computes message digests. hash runs any algorithm MessageDigest offers, and md5 of a string
 * encodes it as UTF-8, digests it and returns the 16-byte result as 32 uppercase hex characters.
 */
package com.talbevia.app.util;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Secret {
    private static final String TAG = "Secret";

    /**
     * Returns null for null input, or after logging when the algorithm name is unknown.
     */
    public static byte[] hash(byte[] bytes, String algorithm) {
        if (bytes == null) {
            return null;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(bytes);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, e.toString());
        }

        return null;
    }

    public static byte[] md5(byte[] bytes) {
        return hash(bytes, "MD5");
    }

    public static String md5(String s) {
        byte[] bytes = Utils.stringToBytes(s);
        bytes = md5(bytes);
        return Utils.bytesToHex(bytes);
    }
}
