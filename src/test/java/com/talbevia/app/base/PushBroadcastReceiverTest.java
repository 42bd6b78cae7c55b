/*
 * Checks push handling end to end. JPushInterface.deliver hands an action and its extras to the
 * app's receiver, and the test expects it to return 1 for each action. A received notification
 * starts nothing, while an opened one starts SplashActivity in a new task with the push's JSON as
 * the "notification" extra. Running the splash screen then shows it passing that same extra on to
 * WelcomeActivity.
 */
package com.talbevia.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.talbevia.app.activity.SplashActivity;
import com.talbevia.app.activity.WelcomeActivity;
import com.talbevia.app.testing.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/**
 * J06: the push stand-in hands its intents to the manifest's receiver; an opened notification
 * starts the splash screen, which passes the push's extras on.
 */
@RunWith(RobolectricTestRunner.class)
public class PushBroadcastReceiverTest {

    /**
     * Compared as a whole string at each hop, so the extras must pass through unchanged.
     */
    private static final String EXTRAS = "{\"type\":\"item\",\"param\":\"3\"}";

    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void anOpenedNotificationStartsTheSplashScreenWithItsExtras() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString(JPushInterface.EXTRA_EXTRA, EXTRAS);
        // A received notification alone must not start any screen.
        assertEquals(1, JPushInterface.deliver("cn.jpush.android.intent.NOTIFICATION_RECEIVED", extras));
        // Idling the main looper runs the receiver's posted work before the started activities are
        // read; it is needed after each deliver.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        assertEquals(1, JPushInterface.deliver("cn.jpush.android.intent.NOTIFICATION_OPENED", extras));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        // Starting an activity from a receiver's context, outside any activity, needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(EXTRAS, opened.getStringExtra("notification"));

        // The splash screen is built from the recorded intent, since Robolectric does not run
        // started activities by itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, opened).setup().get();
        StandInServer.waitUntil(splash::isFinishing);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(EXTRAS, next.getStringExtra("notification"));
    }
}
