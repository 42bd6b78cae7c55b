/*
 * Converts between times, strings, bytes, hex and numbers, and sizes or deletes files.
 * stringToTime, stringToInt and stringToDouble return 0 instead of throwing on null or malformed
 * input. getTime takes seconds while stringToTime returns milliseconds, so the two are not direct
 * inverses.
 */
package com.talbevia.app.util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Utils {
    private static final String DEFAULT_CHARSET = "utf-8";

    /**
     * time is in seconds since the epoch and is multiplied by 1000 for Date.
     */
    public static String getTime(long time, String format) {
        Date date = new Date(time * 1000);
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * Formats as mm:ss with zero padding: 125 gives "02:05"; minutes are not capped, so 6000 gives
     * "100:00".
     */
    public static String secondsToString(int seconds) {
        StringBuilder sb = new StringBuilder();
        int minute = seconds / 60;
        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute);
        sb.append(":");
        int second = seconds % 60;
        if (second < 10) {
            sb.append("0");
        }
        sb.append(second);
        return sb.toString();
    }

    public static long stringToTime(String s, String format) {
        long time = 0;
        if (s == null || s.length() == 0) {
            return time;
        }
        try {
            // Gives milliseconds since the epoch; a parse failure leaves the result at 0.
            time = new SimpleDateFormat(format, Locale.getDefault()).parse(s).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String bytesToString(byte[] bytes) {
        return bytesToString(bytes, DEFAULT_CHARSET);
    }

    /**
     * Falls back to the platform default charset when the named one is unsupported.
     */
    public static String bytesToString(byte[] bytes, String charsetName) {
        try {
            return new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }

    public static byte[] stringToBytes(String s) {
        return stringToBytes(s, DEFAULT_CHARSET);
    }

    public static byte[] stringToBytes(String s, String charsetName) {
        try {
            return s.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    public static String bytesToHex(byte[] bytes) {
        String hex = new String();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" and not "ffffffff";
            // a single digit such as "a" is padded to "0A".
            String s = Integer.toHexString(bytes[i] & 0xFF);
            if (s.length() == 1) {
                hex += "0";
            }
            hex += s.toUpperCase(Locale.CHINA);
        }
        return hex;
    }

    public static byte[] hexToBytes(String s) {
        if (s.length() % 2 == 1) {
            // An odd-length string gets a leading zero, so "ABC" becomes {0x0A, 0xBC}. Each pair
            // is the high digit times 16 plus the low one, and values above 127 wrap negative:
            // "FF" gives -1. Non-hex characters throw NumberFormatException.
            s = "0" + s;
        }
        int byteCount = s.length() / 2;
        byte[] bytes = new byte[byteCount];
        for (int i = 0; i < byteCount; i++) {
            int begin = i * 2;
            int end = begin + 1;
            bytes[i] = (byte) (Integer.parseInt(s.substring(begin, end), 16) * 16
                    + Integer.parseInt(s.substring(end, end + 1), 16));
        }
        return bytes;
    }

    /**
     * Sums file lengths recursively through directories; a null or missing file counts as 0.
     */
    public static long getFileSize(File file) {
        long size = 0;
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File f : files) {
                    size += getFileSize(f);
                }
            } else {
                size = file.length();
            }
        }
        return size;
    }

    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because File.delete fails on a directory that is not empty.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                deleteFile(f);
            }
        }
        file.delete();
    }

    public static String formatFileSize(long size) {
        String unit;
        double result;
        DecimalFormat format = new DecimalFormat("0.00");
        final long KB = 1024;
        final long MB = 1024 * KB;
        final long GB = 1024 * MB;
        // Uses powers of 1024 and two decimals: 500 gives "500.00B" and 1536 gives "1.50KB".
        if (size < KB) {
            unit = "B";
            result = size;
        } else if (size < MB) {
            unit = "KB";
            result = size / (double) KB;
        } else if (size < GB) {
            unit = "MB";
            result = size / (double) MB;
        } else {
            unit = "GB";
            result = size / (double) GB;
        }
        return format.format(result) + unit;
    }

    public static int stringToInt(String s) {
        int v = 0;
        if (s == null) {
            return v;
        }
        try {
            v = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return v;
    }

    public static double stringToDouble(String s) {
        double v = 0;
        if (s == null) {
            return v;
        }
        try {
            v = Double.parseDouble(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return v;
    }
}
