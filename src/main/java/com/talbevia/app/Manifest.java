/*
 * Holds the app's custom JPush message permission name as a string constant.
 */
package com.talbevia.app;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.talbevia.app.permission.JPUSH_MESSAGE";
    }
}
