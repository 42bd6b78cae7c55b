package com.talbevia.app.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talbevia.app.R;
import com.talbevia.app.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Walks the screens as a user does: the screens started, the texts shown, taps, list ends. */
public final class ScreenWalk {

    /** The main screen on the tab, in touch mode as a device a user touches (lists show headers). */
    public static MainActivity mainTab(int tab) {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.segment_bar)).getChildAt(tab).performClick();
        return main;
    }

    public static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next activity started, which must be of the type. */
    public static Intent nextIntent(Class<? extends Activity> type) {
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** What the share stand-in offers the system chooser. */
    public static Intent nextShare() {
        return nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    public static <T extends Activity> T next(Class<T> type) {
        return type.cast(start(nextIntent(type)));
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity((Class<? extends Activity>) type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void waitForText(Activity activity, String text) {
        StandInServer.waitUntil(() -> find(activity.getWindow().getDecorView(), text) != null);
    }

    /** Clicks the text once shown, or the row or cell holding it that takes the click. */
    public static void tap(Activity activity, String text) {
        waitForText(activity, text);
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The shown TextView with the text, or null. */
    public static TextView find(View root, String text) {
        for (TextView view : shown(root, 0)) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        return null;
    }

    public static ListView list(Activity activity, String text) {
        waitForText(activity, text);
        View view = find(activity.getWindow().getDecorView(), text);
        while (!(view instanceof ListView)) {
            view = (View) view.getParent();
        }
        return (ListView) view;
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of the TextView with the id under the view. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The texts shown within the views with the id, in order. */
    public static List<String> texts(Activity activity, int id) {
        List<String> texts = new ArrayList<>();
        for (TextView view : shown(activity.getWindow().getDecorView(), id)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /** The TextViews shown with some text within the views with the id (any view for 0). */
    private static List<TextView> shown(View view, int id) {
        List<TextView> found = new ArrayList<>();
        if (id == 0 || view.getId() == id) {
            id = 0;
            if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
                found.add((TextView) view);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(shown(((ViewGroup) view).getChildAt(i), id));
        }
        return found;
    }

    /** Scrolls a paged list to its last row; waits for it to hold the rows (and its footer). */
    public static void scrollToEnd(ListView list, int rows) {
        list.setSelection(list.getAdapter().getCount() - 2);
        StandInServer.waitUntil(() -> list.getAdapter().getCount() - 1 == rows);
    }

    /** The address the web view in layout_web loaded last. */
    public static String pageUrl(Activity activity) {
        return shadowOf((WebView) ((ViewGroup) activity.findViewById(R.id.layout_web)).getChildAt(0)).getLastLoadedUrl();
    }
}
