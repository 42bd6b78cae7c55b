/*
 * Drives the app's start as a device would run it. Each launch() builds SplashActivity and waits
 * in real time for it to finish. It then reads the next screen from the application's record of
 * started activities: the guide on the first launch, MainActivity after that. Other tests cover
 * the splash advert, which must be stored in ConfigManager with its image cached on disk. They
 * also cover the profile tab, which opens login when logged out, and the double back press that
 * leaves MainActivity.
 */
package com.talbevia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.talbevia.app.R;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.manager.ConfigManager;
import com.talbevia.app.testing.StandInServer;
import com.talbevia.app.util.AppUtils;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start as the host runs it: splash, its advert, the first-run guide, the main tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * No login is made here, so every test starts logged out.
     */
    @Rule
    public StandInServer server = new StandInServer();

    /** Launches the splash screen and lets its countdown run out; returns the next screen. */
    private Intent launch() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The countdown runs on the wall clock, as on a device: about five seconds.
        StandInServer.waitUntil(() -> splash.isFinishing());
        // The splash screen has finished, so the screen it started is taken from the application's
        // queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsTheGuideAndLaterOnesTheMallTab() {
        // The first launch opens WelcomeActivity; the second proves that the first-run state was
        // kept, because it opens MainActivity.
        assertEquals(WelcomeActivity.class.getName(), launch().getComponent().getClassName());
        Intent second = launch();
        assertEquals(MainActivity.class.getName(), second.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, second).setup().get();
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        // "Mall" is the first tab, and its scan button is shown.
        assertEquals("Mall", tabHost.getCurrentTabTag());
        assertTrue(main.findViewById(R.id.btn_scan).isShown());
    }

    @Test
    public void splashAdvertIsStoredAndReadyOnceDownloaded() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        final ConfigManager config = BaseApplication.getConfigManager();
        // The splash ready flag is set only once the advert image has been downloaded.
        StandInServer.waitUntil(() -> config.getSplashReady());
        String image = config.getSplashAdvert().getImage();
        assertTrue(image.startsWith(server.baseUrl()));
        // The advert image was saved into the app's cache under the path derived from its URL.
        assertTrue(new File(AppUtils.getCacheFilePath(RuntimeEnvironment.getApplication(), image)).length() > 0);
    }

    @Test
    public void profileTabAsksForLoginWhenLoggedOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.view.ViewGroup) main.findViewById(R.id.segment_bar)).getChildAt(4).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opening login does not switch tabs; Mall stays current.
        assertEquals("Mall", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pressBack(main);
        // The first back press only shows exit_app_tip.
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.exit_app_tip), ShadowToast.getTextOfLatestToast());

        pressBack(main);
        // The second press comes well within the two seconds, so the activity finishes.
        assertTrue(main.isFinishing());
    }

    private static void pressBack(MainActivity activity) {
        // A press is a down event followed by an up event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
