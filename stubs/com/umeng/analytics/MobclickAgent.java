// Stand-in for the Umeng analytics agent (the served SDK lacks updateOnlineConfig). Nothing is
// reported anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void updateOnlineConfig(Context context) {
    }
}
