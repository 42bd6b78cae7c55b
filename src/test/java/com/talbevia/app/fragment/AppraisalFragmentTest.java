/*
 * Checks the appraisal tab's feed on MainActivity against a StandInServer rule. Each test opens
 * the tab and waits for the first page. The logged-in test compares rows with the server's first
 * page, which it reads directly over HTTP with feed(). It then likes, replies to and deletes its
 * own first post, and finally appends the next page. The logged-out test checks that no delete
 * buttons show and that actions lead to LoginActivity, and after logging in there, that the feed
 * reloads with a delete on the user's own post.
 */
package com.talbevia.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.activity.LoginActivity;
import com.talbevia.app.activity.MainActivity;
import com.talbevia.app.testing.StandInServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J38: the appraisal tab's feed against the stand-in: paging, like, reply, delete of one's own post.
 */
@RunWith(RobolectricTestRunner.class)
public class AppraisalFragmentTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Kept so that tests can read started activities and strings from the same main screen the
     * list belongs to.
     */
    private MainActivity mMain;

    /** The appraisal tab of the main screen, its first page loaded. */
    private ListView openAppraisalTab() {
        // Builds the main screen, taps the segment at TAB_APPRAISAL, and waits for btn_add, which
        // shows the tab's layout is in place before the list is looked up.
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) mMain.findViewById(R.id.segment_bar)).getChildAt(MainActivity.TAB_APPRAISAL).performClick();
        StandInServer.waitUntil(() -> mMain.findViewById(R.id.btn_add) != null);
        final ListView list = (ListView) mMain.findViewById(R.id.list_view);
        // 10 rows of the first page and the load-more footer
        StandInServer.waitUntil(() -> list.getAdapter().getCount() == 11);
        return list;
    }

    /** The stand-in's first page. */
    private JSONArray feed() throws Exception {
        // Reads the server's page 1 without the app, so on-screen rows and results can be compared
        // with the server's own data.
        try (InputStream in = new URL(server.baseUrl() + "/v1/appraisal/index?page=1").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("data").getJSONArray("entries");
        }
    }

    /**
     * Toasts follow the asynchronous reply, so the test waits for the latest one rather than
     * reading it at once.
     */
    private static void waitForToast(String text) {
        StandInServer.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void feedLikeReplyDeleteAndNextPage() throws Exception {
        server.login();
        final ListView list = openAppraisalTab();
        JSONObject first = feed().getJSONObject(0);
        View row = list.getChildAt(0);
        // The first entry on the server is the logged-in user's own post, so only it offers delete
        // and row 1 does not.
        assertEquals(first.getString("brief"), ((TextView) row.findViewById(R.id.txt_desc)).getText().toString());
        assertEquals("茶友小陶", ((TextView) row.findViewById(R.id.txt_user)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_delete).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.btn_delete).getVisibility());

        row.findViewById(R.id.btn_operate).performClick();
        // btn_operate opens a dialog holding the like and comment buttons.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_like).performClick();
        waitForToast("点赞成功");
        // A praise_count of exactly 1 after one like shows the server recorded it.
        assertEquals(1, feed().getJSONObject(0).getInt("praise_count"));

        // Reply through the input dialog
        row.findViewById(R.id.btn_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        EditText edit = (EditText) input.findViewById(R.id.edit_content);
        assertEquals(mMain.getString(R.string.comment_hint), edit.getHint().toString());
        edit.setText("好壶，泥料不错");
        // The send action both submits the reply and closes the input dialog.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertFalse(input.isShowing());
        waitForToast("回复成功");
        ViewGroup comments = (ViewGroup) list.getChildAt(0).findViewById(R.id.layout_comments);
        // The newest comment line is the author's name, a full-width colon, and the reply text.
        assertEquals("茶友小陶：好壶，泥料不错",
                ((TextView) comments.getChildAt(comments.getChildCount() - 1)).getText().toString());
        JSONArray replies = feed().getJSONObject(0).getJSONArray("comments");
        assertEquals("好壶，泥料不错", replies.getJSONObject(replies.length() - 1).getString("content"));

        // Delete one's own post: confirmed, gone from the stand-in, the feed reloads
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        assertEquals(mMain.getString(R.string.ask_delete_appraisal),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Answering the confirmation's positive button sends the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        // Waiting until the count is back to 11 shows the first page was loaded again after the
        // delete.
        StandInServer.waitUntil(() -> list.getAdapter().getCount() == 11);
        // The server's first entry changed, so the deleted post is gone there too.
        assertNotEquals(first.getString("id"), feed().getJSONObject(0).getString("id"));
        assertEquals("壶痴", ((TextView) list.getChildAt(0).findViewById(R.id.txt_user)).getText().toString());

        // Scrolled to the end, the second page is appended: 13 posts are left
        for (int i = 0; i < 10; i++) {
            // Repeated scrolling reaches the footer, which appends page 2; 14 counts the 13
            // remaining posts plus the footer.
            list.scrollListBy(1000);
        }
        StandInServer.waitUntil(() -> list.getAdapter().getCount() == 14);
    }

    @Test
    public void loggedOutShowsNoDeleteAsksForLoginAndReloadsAfterIt() {
        // No login is done in this test, so the feed loads for a logged-out user.
        final ListView list = openAppraisalTab();
        // Stops before the last child, which is the load-more footer.
        for (int i = 0; i < list.getChildCount() - 1; i++) {
            assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.btn_delete).getVisibility());
        }
        // Item actions and btn_add ask for login first
        list.getChildAt(0).findViewById(R.id.btn_operate).performClick();
        // Logged out, the operate button opens no dialog and starts LoginActivity instead.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(LoginActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
        mMain.findViewById(R.id.btn_add).performClick();
        Intent login = shadowOf(mMain).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Built from the recorded intent and logged in with the server's seed account, so login
        // reaches the same server.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) activity.findViewById(R.id.edit_account)).setText(StandInServer.SEED_USER);
        ((EditText) activity.findViewById(R.id.edit_password)).setText(StandInServer.SEED_PASSWORD);
        activity.findViewById(R.id.btn_login).performClick();
        // UPDATE_LOGIN reloads the feed: the user's own first post now offers delete
        StandInServer.waitUntil(() -> list.getChildAt(0).findViewById(R.id.btn_delete).getVisibility() == View.VISIBLE);
        // Only the user's own post gains a delete; row 1 still has none.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.btn_delete).getVisibility());
    }
}
