/*
 * Network state codes as ints, with zero meaning no connection.
 */
package com.talbevia.app.constant;

public final class NetworkType {
    // 无网络
    public static final int NONE = 0;
    // Wifi网络
    public static final int WIFI = 1;
    // 移动网络
    public static final int MOBILE = 2;
}
