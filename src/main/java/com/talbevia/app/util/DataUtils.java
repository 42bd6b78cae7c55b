package com.talbevia.app.util;

import android.content.Context;
import android.text.TextUtils;

import com.talbevia.app.api.Address;
import com.talbevia.app.api.RegionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Texts the screens show or pass on, built from model data.
 */
public final class DataUtils {

    /**
     * Separator of joined id lists. Ids never contain it.
     */
    private static final String SEPARATOR = ",";

    private DataUtils() {
    }

    /**
     * Yuan with two decimals, e.g. 12.5 gives "¥12.50".
     */
    public static String getPrice(Context context, double price) {
        return String.format(Locale.US, "\u00A5%.2f", price);
    }

    /**
     * The count as a badge text; above max it gives "max+", e.g. (99, 120) gives "99+".
     */
    public static String getUnreadCountText(int max, int count) {
        return count > max ? max + "+" : String.valueOf(count);
    }

    /**
     * The region names followed by the street address, on one line.
     */
    public static String getUserAddressText(Address address) {
        return join(getUserRegionText(address.getRegionInfo()), address.getAddress());
    }

    /**
     * Province, city and district names separated by spaces; empty for no region.
     */
    public static String getUserRegionText(RegionInfo regionInfo) {
        if (regionInfo == null) {
            return "";
        }
        return join(regionInfo.getProvinceName(), regionInfo.getCityName(),
                regionInfo.getDistrictName());
    }

    /**
     * Joins ids with ","; a single id is joined text of itself. splitText is the inverse.
     */
    public static String joinText(List<String> textList) {
        return TextUtils.join(SEPARATOR, textList);
    }

    /**
     * Splits joined text back into its ids; null or empty text gives an empty list.
     */
    public static List<String> splitText(String text) {
        if (TextUtils.isEmpty(text)) {
            return new ArrayList<String>();
        }
        return new ArrayList<String>(Arrays.asList(text.split(SEPARATOR, -1)));
    }

    /**
     * Joins the non-empty parts with a space.
     */
    private static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }
}
