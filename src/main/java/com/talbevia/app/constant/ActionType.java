/*
 * Defines event action strings, each made of the app package prefix plus an event name, so no two
 * values can clash. Most name an UPDATE of some user data, one a DELETE and one a READ. The class
 * is final and holds only static constants, with no state.
 */
package com.talbevia.app.constant;

public final class ActionType {
    public static final String UPDATE_LOGIN = "com.talbevia.app.UPDATE_LOGIN";
    public static final String UPDATE_PROFILE = "com.talbevia.app.UPDATE_PROFILE";
    public static final String UPDATE_ADDRESSES = "com.talbevia.app.UPDATE_ADDRESSES";
    public static final String UPDATE_CART = "com.talbevia.app.UPDATE_CART";
    public static final String DELETE_CART = "com.talbevia.app.DELETE_CART";
    public static final String UPDATE_ORDER = "com.talbevia.app.UPDATE_ORDER";
    public static final String UPDATE_BALANCE = "com.talbevia.app.UPDATE_BALANCE";
    public static final String UPDATE_COMMENT = "com.talbevia.app.UPDATE_COMMENT";
    public static final String UPDATE_FAVORITES = "com.talbevia.app.UPDATE_FAVORITES";
    public static final String UPDATE_FOLLOW = "com.talbevia.app.UPDATE_FOLLOW";
    public static final String UPDATE_APPRAISAL = "com.talbevia.app.UPDATE_APPRAISAL";
    public static final String READ_ARTICLE = "com.talbevia.app.READ_ARTICLE";
    public static final String UPDATE_SEARCH = "com.talbevia.app.UPDATE_SEARCH";
    /**
     * WXPAY_FINISH names a finished payment, not a data change, and is the one value that does not
     * start with UPDATE, DELETE or READ.
     */
    public static final String WXPAY_FINISH = "com.talbevia.app.WXPAY_FINISH";
}
