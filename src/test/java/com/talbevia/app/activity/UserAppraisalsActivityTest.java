/*
 * Walks the profile tab's appraisal entry end to end against the StandInServer session. It waits
 * for the badge count the profile loads, opens UserAppraisalsActivity from the intent the button
 * recorded, and deletes every appraisal through its confirm dialog. It then checks that the badge
 * follows the deletions. Finally it reopens the screen and routes the empty view's button back
 * into the same MainActivity controller, expecting the appraisal tab. Loading and deleting are
 * asynchronous, so each step polls with waitUntil.
 */
package com.talbevia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.testing.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * J41: my appraisals, opened from the profile tab, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAppraisalsActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void listsOnesOwnAppraisalsDeletesThemAndThenLeadsToTheAppraisalTab() {
        server.login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        ((ViewGroup) main.findViewById(R.id.segment_bar)).getChildAt(MainActivity.TAB_PROFILE).performClick();
        // The profile content is built only after the tab click, so btn_appraisal is absent until
        // it has loaded.
        StandInServer.waitUntil(() -> main.findViewById(R.id.btn_appraisal) != null);
        View button = main.findViewById(R.id.btn_appraisal);
        final TextView count = (TextView) button.findViewById(R.id.txt_count);
        StandInServer.waitUntil(() -> count.getText().toString().equals("7"));

        button.performClick();
        UserAppraisalsActivity activity = Robolectric.buildActivity(UserAppraisalsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.list_view);
        // the seed user's 7 appraisals and the load-more footer; each may be deleted
        StandInServer.waitUntil(() -> list.getAdapter().getCount() == 8);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_empty).getVisibility());
        // Stops one short of the child count so the footer row is not checked.
        for (int i = 0; i < list.getChildCount() - 1; i++) {
            assertEquals("茶友小陶", ((TextView) list.getChildAt(i).findViewById(R.id.txt_user)).getText().toString());
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.btn_delete).getVisibility());
        }
        // Each pass deletes whatever row is first. After a deletion with left appraisals
        // remaining, the adapter holds left plus the footer: seven on the first pass, down to one,
        // the footer alone.
        for (int left = 6; left >= 0; left--) {
            // getView builds a fresh view for position 0, so the click reaches the current first
            // item even after the list has rebuilt its rows.
            list.getAdapter().getView(0, null, list).findViewById(R.id.btn_delete).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The expected count is copied into a final local because the polling lambda can only
            // capture effectively final values.
            final int rows = left + 1;
            StandInServer.waitUntil(() -> list.getAdapter().getCount() == rows);
        }
        // UPDATE_APPRAISAL: the profile reloads its count from the stand-in
        StandInServer.waitUntil(() -> count.getText().toString().equals("0"));

        button.performClick();
        activity = Robolectric.buildActivity(UserAppraisalsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final View empty = activity.findViewById(R.id.layout_empty);
        StandInServer.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        TextView lookat = (TextView) activity.findViewById(R.id.btn_lookat);
        assertTrue(lookat.isShown());
        assertEquals(activity.getString(R.string.lookat_appraisal), lookat.getText().toString());
        lookat.performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Exact equality, so the intent must carry these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        // Delivers the intent to the existing MainActivity, as CLEAR_TOP with SINGLE_TOP would on
        // a device.
        controller.newIntent(back);
        assertEquals("appraisal", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }
}
