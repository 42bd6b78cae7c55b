/*
 * Lists six search type values and a label resource for each, kept in parallel lists.
 * getResTextByValue walks those lists to turn a value into its label id.
 */
package com.talbevia.app.constant;

import com.talbevia.app.R;

import java.util.ArrayList;
import java.util.List;

public final class SearchType {
    public static final String RANK = "rank";
    public static final String MALL = "mall";
    public static final String OLD = "old";
    public static final String RIM = "rim";
    public static final String NEWS = "news";
    public static final String BRAND = "brand";

    /**
     * VALUES and TEXT_RESOURCES must keep the same length and order. If a type is added to VALUES
     * alone, the lookup throws IndexOutOfBoundsException at the new index. Reordering only one
     * list gives the wrong labels.
     */
    public static final List<String> VALUES = new ArrayList<String>();
    public static final List<Integer> TEXT_RESOURCES = new ArrayList<Integer>();

    static {
        VALUES.add(RANK);
        VALUES.add(MALL);
        VALUES.add(OLD);
        VALUES.add(RIM);
        VALUES.add(NEWS);
        VALUES.add(BRAND);

        TEXT_RESOURCES.add(R.string.search_rank);
        TEXT_RESOURCES.add(R.string.search_mall);
        TEXT_RESOURCES.add(R.string.search_old);
        TEXT_RESOURCES.add(R.string.search_rim);
        TEXT_RESOURCES.add(R.string.search_news);
        TEXT_RESOURCES.add(R.string.search_brand);
    }

    /**
     * Example: "news" sits at index 4, so the result is R.string.search_news.
     */
    public static int getResTextByValue(String value) {
        for (int i = 0; i < VALUES.size(); i++) {
            if (VALUES.get(i).equals(value)) {
                return TEXT_RESOURCES.get(i);
            }
        }

        // Unmatched input, null included, gets the rank label at index 0.
        return TEXT_RESOURCES.get(0);
    }
}
