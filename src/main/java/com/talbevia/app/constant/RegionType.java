/*
 * Region levels numbered 1 to 3, from province down to district.
 */
package com.talbevia.app.constant;

public final class RegionType {
    public static final int PROVINCE = 1;
    public static final int CITY = 2;
    public static final int DISTRICT = 3;
}
