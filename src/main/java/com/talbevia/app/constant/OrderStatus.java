/*
 * Order status codes as digit strings. "0" is named ALL rather than a single state, and "1" to "6"
 * follow one another.
 */
package com.talbevia.app.constant;

public final class OrderStatus {
    public static final String ALL = "0";
    public static final String CONFIRM = "1";
    public static final String PENDING = "2";
    public static final String DELIVERY = "3";
    public static final String RECEIVED = "4";
    public static final String FINISHED = "5";
    public static final String CLOSED = "6";
}
