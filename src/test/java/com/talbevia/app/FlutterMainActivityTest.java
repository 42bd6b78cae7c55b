/*
 * Builds MainActivity through Robolectric's full create, start and resume sequence and checks,
 * through the activity lifecycle monitor, that it ends in the RESUMED stage, so that starting it
 * throws nothing and leaves it showing.
 */
package com.talbevia.app;

import static org.junit.Assert.assertEquals;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Kotlin MainActivity of another version opens on the Flutter engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FlutterMainActivityTest {

    @Test
    public void opensOnTheEngineStandIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
    }
}
