/*
 * Account log kinds; each matches the suffix of an ApiType account_ path.
 */
package com.talbevia.app.constant;

public final class LogType {
    public static final String PAY = "pay";
    public static final String RANK = "rank";
    public static final String AVAILABLE = "available";
    public static final String FREEZE = "freeze";
}
