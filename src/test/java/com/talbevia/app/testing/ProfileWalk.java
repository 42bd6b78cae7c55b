package com.talbevia.app.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.talbevia.app.R;
import com.talbevia.app.activity.MainActivity;
import com.talbevia.app.api.Session;
import com.talbevia.app.base.BaseApplication;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Walks the app from the profile tab, and sets up stand-in state over HTTP as other screens would. */
public final class ProfileWalk {

    private ProfileWalk() {
    }

    /** Starts the main screen and taps its profile tab (logged in already). */
    public static ActivityController<MainActivity> profileTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) main.get().findViewById(R.id.segment_bar)).getChildAt(MainActivity.TAB_PROFILE).performClick();
        StandInServer.waitUntil(() -> main.get().findViewById(R.id.btn_wallet) != null);
        return main;
    }

    /** Clicks the view, which must be shown with a width, and builds the screen it starts. */
    public static Activity open(Activity from, int id) {
        View view = from.findViewById(id);
        StandInServer.waitUntil(() -> view.isShown() && view.getWidth() > 0);
        view.performClick();
        return ScreenWalk.start(shadowOf(from).getNextStartedActivity());
    }

    public static void waitForText(View parent, int id, String expected) {
        StandInServer.waitUntil(() -> expected.equals(ScreenWalk.text(parent, id)));
    }

    /** GETs (body null) or POSTs JSON with the app's session; fails unless it succeeds; gives the data. */
    public static JSONObject call(StandInServer server, String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            Session session = BaseApplication.getConfigManager().getSession();
            c.setRequestProperty("HTTP_X_USER_ACCESS_UID", session.getUid());
            c.setRequestProperty("HTTP_X_USER_ACCESS_TOKEN", session.getToken());
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            JSONObject answer = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(answer.optString("message"), answer.getBoolean("success"));
            return answer.getJSONObject("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
