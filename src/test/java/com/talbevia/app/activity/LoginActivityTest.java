/*
 * Robolectric tests drive the login screen the way a user reaches it. A tap on the profile tab of
 * a fresh MainActivity records a start of LoginActivity, and the screen is then built from that
 * captured intent. Each test runs with the StandInServer rule and uses its waitUntil for results
 * that depend on the network. Outcomes are checked through toasts, alert dialogs, the config
 * manager's login state, broadcasts and started intents. The static helpers are also imported by
 * the registration tests, so changing one, such as alert dismissing its dialog, changes those
 * tests too.
 */
package com.talbevia.app.activity;

import static com.talbevia.app.testing.ScreenWalk.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;

import com.talbevia.app.R;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.testing.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J08 log in from the profile tab, its checks, and J03 the agreement pages it links.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * JUnit creates a new test instance, and so a new rule, for each test method; the tests read
     * its seeded account and poll with its waitUntil.
     */
    @Rule
    public StandInServer server = new StandInServer();

    /** Taps the profile tab while logged out and opens the login screen it asks for. */
    static LoginActivity openLogin(MainActivity main) {
        // Robolectric records started activities instead of launching them. The intent is
        // therefore taken from the shadow and the screen is built by hand; setup() runs it through
        // create, start and resume.
        profileTab(main).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails at once if the tab started anything other than the login screen, for example when
        // a session already exists.
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    static android.view.View profileTab(MainActivity main) {
        // The tab is found by position, as the segment bar's child at index TAB_PROFILE, so
        // reordering the bar's children changes which view gets tapped.
        return ((ViewGroup) main.findViewById(R.id.segment_bar)).getChildAt(MainActivity.TAB_PROFILE);
    }

    /**
     * setText fills the field directly without key events, so spaces in the value reach the screen
     * exactly as given.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String alert() {
        // Returns the message of the newest alert and dismisses it, so callers can assert the text
        // and carry on with the screen uncovered.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.dismiss();
        return message;
    }

    @Test
    public void logInFromTheProfileTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = openLogin(main);
        // Both fields are padded with spaces, and the test still expects the login to succeed, so
        // the screen must trim them before checking or sending.
        type(login, R.id.edit_account, " " + StandInServer.SEED_USER + " ");
        type(login, R.id.edit_password, StandInServer.SEED_PASSWORD + " ");
        login.findViewById(R.id.btn_login).performClick();
        // Login completes asynchronously, so the test polls until the activity has called finish.
        StandInServer.waitUntil(login::isFinishing);

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // A successful login must leave a session with a non-empty token and send the UPDATE_LOGIN
        // broadcast.
        assertTrue(BaseApplication.getConfigManager().isLogined());
        assertFalse(BaseApplication.getConfigManager().getSession().getToken().isEmpty());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.talbevia.app.UPDATE_LOGIN".equals(i.getAction())));

        // The profile tab now opens and loads the user with the session's headers.
        profileTab(main).performClick();
        // Idling the main looper lets the tab switch run before the current tab tag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Profile", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        // The user name arrives from a request made with the new session, so the test waits for it
        // before asserting its exact value.
        StandInServer.waitUntil(() -> !text(main, R.id.txt_user).isEmpty());
        assertEquals("茶友小陶", text(main, R.id.txt_user));
    }

    @Test
    public void loginChecksAgreementInputAndTheServersAnswer() {
        LoginActivity login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
        CheckBox agree = (CheckBox) login.findViewById(R.id.c_box);
        // The box starts checked, as the reopened screen confirms below. One click unchecks it,
        // and login is then refused with the agreement alert before any field is checked.
        agree.performClick();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.account_agree), alert());
        // Left unchecked: the next login screen shows the box checked, and the agreement with it.
        login.finish();
        login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(((CheckBox) login.findViewById(R.id.c_box)).isChecked());

        login.findViewById(R.id.btn_login).performClick();
        // With the box checked and both fields empty, the account is checked first.
        assertEquals(login.getString(R.string.account_hint), alert());
        type(login, R.id.edit_account, StandInServer.SEED_USER);
        // A password made only of spaces counts as empty.
        type(login, R.id.edit_password, "   ");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.password_hint), alert());

        // With a wrong password for the seeded account, the server refuses. The screen must stay
        // open and no session may be stored.
        type(login, R.id.edit_password, "654321");
        login.findViewById(R.id.btn_login).performClick();
        // No toast has been shown yet in this test, since the earlier refusals were dialogs, so
        // the first toast to appear is the server's answer.
        StandInServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(BaseApplication.getConfigManager().isLogined());
    }

    @Test
    public void agreementAndPrivacyPagesLoad() {
        LoginActivity login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Each row pairs the "fun" extra with the title the HTML screen shows; row i belongs to
        // the link at links[i].
        String[][] pages = {{"xieyi", "用户协议"}, {"yinsi", "隐私政策"}};
        int[] links = {R.id.t_view2, R.id.t_view4};
        for (int i = 0; i < links.length; i++) {
            login.findViewById(links[i]).performClick();
            Intent intent = shadowOf(login).getNextStartedActivity();
            assertEquals(pages[i][0], intent.getStringExtra("fun"));
            HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
            assertEquals(pages[i][1], text(html, R.id.txt_title));
            // The WebView is the first child of layout_web, and the shadow reports the last URL
            // passed to loadUrl.
            WebView web = (WebView) ((ViewGroup) html.findViewById(R.id.layout_web)).getChildAt(0);
            assertEquals("https://apis.shop.example/v1/html/" + pages[i][0], shadowOf(web).getLastLoadedUrl());
            // The back button must finish the HTML screen before the loop opens the next link.
            html.findViewById(R.id.btn_back).performClick();
            assertTrue(html.isFinishing());
        }
    }
}
