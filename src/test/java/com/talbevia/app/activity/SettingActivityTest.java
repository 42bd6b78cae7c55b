/*
 * Drives the profile tab's settings and service-link screens under Robolectric, with the
 * StandInServer rule supplying the logged-in session those screens call. Robolectric only records
 * the intents an activity starts, so each step builds the next activity itself from the intent its
 * shadow recorded. The settings test runs in a fixed order: cache size, the two navigation
 * buttons, clearing the cache, then logging out. Its final intent goes back into the original
 * MainActivity controller so tab selection can be checked. The web test fetches the service page
 * itself and hands its title to the web view's chrome client.
 */
package com.talbevia.app.activity;

import static com.talbevia.app.activity.AccountActivityTest.profile;
import static com.talbevia.app.activity.LoginActivityTest.profileTab;
import static com.talbevia.app.testing.ScreenWalk.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;

import com.talbevia.app.R;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.testing.StandInServer;
import com.talbevia.app.util.AppUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J12 settings from the profile tab (account, about, clear cache, log out) and J07 a web page from
 * the profile tab's service link, its title taken from the page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Asserts the newest alert dialog's message and presses its positive button. It then idles the
     * main looper so work posted by the click, such as relabelling the size or finishing, has run
     * before the caller asserts.
     */
    private static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The web view has no id of its own, so it is reached as the first child of the layout_web
     * container.
     */
    private static WebView webView(android.app.Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.layout_web)).getChildAt(0);
    }

    @Test
    public void settingsClearTheCacheAndLogOut() throws Exception {
        server.login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = profile(controller.get());
        File cache = AppUtils.getCacheDirectory(RuntimeEnvironment.getApplication());
        cache.mkdirs();
        // Writes 1536 zero bytes before SettingActivity is built. The size the screen shows right
        // after setup then includes them, and the label cannot read 0.00B before clearing.
        Files.write(new File(cache, "page.html").toPath(), new byte[1536]);

        main.findViewById(R.id.btn_setting).performClick();
        // The intent recorded by the profile's settings button is what builds the screen, so its
        // extras match a real launch.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertNotEquals("0.00B", text(setting, R.id.txt_size));

        setting.findViewById(R.id.btn_account).performClick();
        assertEquals(AccountActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        setting.findViewById(R.id.btn_about).performClick();
        Intent about = shadowOf(setting).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("https://m.storefront.example/about", about.getStringExtra("url"));

        // Clearing asks first; confirm presses OK and idles, so the label and file checks below
        // see the finished result.
        setting.findViewById(R.id.btn_clear).performClick();
        confirm(setting.getString(R.string.ask_clear_cache));
        assertEquals("0.00B", text(setting, R.id.txt_size));
        assertFalse(new File(cache, "page.html").exists());

        setting.findViewById(R.id.btn_logout).performClick();
        confirm(setting.getString(R.string.ask_logout));
        // Logging out goes through the server asynchronously, so this polls until the screen
        // finishes instead of idling once.
        StandInServer.waitUntil(setting::isFinishing);
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertFalse(BaseApplication.getConfigManager().isLogined());
        assertTrue(BaseApplication.getConfigManager().getSession().getToken().isEmpty());

        // Back to the mall tab; the profile tab asks for login again.
        Intent back = shadowOf(setting).getNextStartedActivity();
        // Index 0 picks the first tab, and CLEAR_TOP returns to the existing MainActivity;
        // newIntent on the same controller delivers it there.
        assertEquals(0, back.getIntExtra("index", -1));
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        controller.newIntent(back);
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        assertEquals("Mall", tabHost.getCurrentTabTag());
        // With the session gone, the profile tab starts LoginActivity instead of switching, so the
        // current tab stays Mall.
        profileTab(main).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Mall", tabHost.getCurrentTabTag());
    }

    @Test
    public void serviceLinkOpensItsPageWithThePagesTitle() throws Exception {
        server.login();
        MainActivity main = profile(Robolectric.buildActivity(MainActivity.class).setup().get());
        main.findViewById(R.id.txt_service).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        String url = shadowOf(webView(web)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/html/service", url);

        // The page is fetched from the stand-in and its title reported, as the device's web view does.
        String page;
        // The Robolectric web view only records the URL it was given, so the page is read over
        // HTTP from the server's base URL.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Takes the text between the first title tags on one line; find must succeed or there is
        // no title to report.
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(page);
        assertTrue(title.find());
        shadowOf(webView(web)).getWebChromeClient().onReceivedTitle(webView(web), title.group(1));
        assertEquals(title.group(1), text(web, R.id.txt_title));
        web.findViewById(R.id.btn_back).performClick();
        assertTrue(web.isFinishing());
    }
}
