package com.talbevia.app.example;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talbevia.app.R;
import com.talbevia.app.testing.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way the Android host does, on Robolectric, against the API server stand-in:
 * launches the launcher activity, starts each screen the app asks for, and prints what the main
 * screen shows. Run it with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Rule
    public StandInServer server = new StandInServer();

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        System.out.println("API server stand-in at " + server.baseUrl());
        // The user's tap on the launcher puts the window in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // The first launch ends on the guide; the user opens the app again.
        System.out.println("first launch: " + launch().getClass().getSimpleName());
        Activity main = launch();
        System.out.println("second launch: " + main.getClass().getSimpleName());
        // The mall tab's spinner stops once its banners and shortcuts are in.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.layout_refresh);
        StandInServer.waitUntil(() -> !refresh.isRefreshing()
                && visibleTexts(main.findViewById(R.id.layout_content)).size() > 8);
        for (String text : visibleTexts(main.findViewById(R.id.layout_content))) {
            System.out.println("  " + text);
        }
    }

    /** Launches the launcher activity and follows the screens it starts until one stays open. */
    private Activity launch() throws Exception {
        Intent intent = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        while (true) {
            Class<? extends Activity> clazz = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(clazz, intent).setup().get();
            long end = System.currentTimeMillis() + 8000;
            StandInServer.waitUntil(() -> activity.isFinishing() || System.currentTimeMillis() > end);
            Intent next = org.robolectric.Shadows.shadowOf(mApp).getNextStartedActivity();
            if (!activity.isFinishing() || next == null) {
                return activity;
            }
            intent = next;
        }
    }

    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
