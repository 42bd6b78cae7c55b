// Stand-in for the JPush push SDK (not served in the form the app calls): the notification style
// the app sets as the default. It only holds the values.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int statusBarDrawable;

    public int notificationFlags;

    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
