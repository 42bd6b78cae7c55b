// Stand-in for the JPush push SDK (not served in the form the app calls). There is no push
// service here: init remembers the app, and deliver hands a push intent to the receiver that the
// app's manifest declares for its action, as the service would.
package cn.jpush.android.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

public class JPushInterface {

    /** The extras key under which a delivered push carries its custom fields (a JSON text). */
    public static final String EXTRA_EXTRA = "push_extras";

    private static Context sContext;

    private static BasicPushNotificationBuilder sBuilder;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        sBuilder = builder;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * Sends the action with its extras to each receiver of this app that declares it; returns how
     * many got it.
     */
    public static int deliver(String action, Bundle extras) {
        Intent query = new Intent(action).setPackage(sContext.getPackageName());
        int count = 0;
        for (ResolveInfo info : sContext.getPackageManager().queryBroadcastReceivers(query, 0)) {
            Intent intent = new Intent(action);
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            if (extras != null) {
                intent.putExtras(extras);
            }
            sContext.sendBroadcast(intent);
            count++;
        }
        return count;
    }
}
