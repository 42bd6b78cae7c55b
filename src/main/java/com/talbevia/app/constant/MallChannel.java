/*
 * Maps a mall channel value to the matching SearchType value. It uses parallel lists filled in the
 * same order, so index i of VALUES pairs with index i of SEARCH_TYPES.
 */
package com.talbevia.app.constant;

import java.util.ArrayList;
import java.util.List;

public final class MallChannel {
    public static final String ALL = "all";
    public static final String OLD = "old";
    public static final String RIM = "rim";

    public static final List<String> VALUES = new ArrayList<String>();
    public static final List<String> SEARCH_TYPES = new ArrayList<String>();

    static {
        VALUES.add(ALL);
        VALUES.add(OLD);
        VALUES.add(RIM);

        SEARCH_TYPES.add(SearchType.MALL);
        SEARCH_TYPES.add(SearchType.OLD);
        SEARCH_TYPES.add(SearchType.RIM);
    }

    /**
     * Example: "rim" is found at index 2 and gives SearchType.RIM, while "all" gives
     * SearchType.MALL.
     */
    public static String getSearchTypeByValue(String value) {
        for (int i = 0; i < VALUES.size(); i++) {
            if (VALUES.get(i).equals(value)) {
                return SEARCH_TYPES.get(i);
            }
        }

        // Any other input, null included, falls back to SearchType.MALL.
        return SEARCH_TYPES.get(0);
    }
}
