/*
 * Names link target kinds as lower-case strings. "old", "rim", "rank" and "brand" are spelled the
 * same as values in MallChannel or SearchType, so those strings compare equal across the classes.
 */
package com.talbevia.app.constant;

public final class LinkType {
    public static final String OLD = "old";
    public static final String RIM = "rim";
    public static final String RANK = "rank";
    public static final String BRAND = "brand";
    public static final String CATEGORIES = "categories";
    public static final String POT = "pot";
    public static final String MUSEUM = "museum";
    public static final String ITEM = "item";
    public static final String ARTICLE = "article";
}
