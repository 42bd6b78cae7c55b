// Stand-in for the MobSDK share platform (not served in the form the app calls). Nothing to set
// up: the share stand-in needs no keys.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }
}
