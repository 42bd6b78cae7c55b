/*
 * Turns gender code strings into string-resource ids. It uses two parallel lists that the static
 * block fills in the same order, so index i of VALUES pairs with index i of TEXT_RESOURCES.
 */
package com.talbevia.app.constant;

import com.talbevia.app.R;

import java.util.ArrayList;
import java.util.List;

public class GenderType {
    public static final String SECRET = "0";
    public static final String MALE = "1";
    public static final String FEMALE = "2";

    public static final List<String> VALUES = new ArrayList<String>();
    public static final List<Integer> TEXT_RESOURCES = new ArrayList<Integer>();

    static {
        VALUES.add(SECRET);
        VALUES.add(MALE);
        VALUES.add(FEMALE);

        TEXT_RESOURCES.add(R.string.secret);
        TEXT_RESOURCES.add(R.string.male);
        TEXT_RESOURCES.add(R.string.female);
    }

    /**
     * Linear search, e.g. "2" matches index 2 and returns R.string.female. A null argument matches
     * nothing, because equals is called on the list entry.
     */
    public static int getResTextByValue(String value) {
        for (int i = 0; i < VALUES.size(); i++) {
            if (VALUES.get(i).equals(value)) {
                return TEXT_RESOURCES.get(i);
            }
        }

        // Any unknown code falls back to index 0, the secret label.
        return TEXT_RESOURCES.get(0);
    }
}
