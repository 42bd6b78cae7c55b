/*
 * Holds three lower-case string values: all, yes and no.
 */
package com.talbevia.app.constant;

public final class StoreType {
    public static final String ALL = "all";
    public static final String YES = "yes";
    public static final String NO = "no";
}
