/*
 * Robolectric tests reach registration and password reset from the login screen, which is opened
 * from the profile tab with LoginActivityTest's helpers. Both flows use askCode to type a phone,
 * request a code, wait for the code button's countdown, and read the code the server rule issued
 * for that phone. submit then fills in the code and password and taps the given button. Success is
 * checked through toasts, finishing, the config manager and a later login with the new
 * credentials.
 */
package com.talbevia.app.activity;

import static com.talbevia.app.activity.LoginActivityTest.alert;
import static com.talbevia.app.activity.LoginActivityTest.openLogin;
import static com.talbevia.app.testing.ScreenWalk.text;
import static com.talbevia.app.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talbevia.app.R;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.testing.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J09 register with an SMS code and J10 reset the password with one, both from the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * The phone number the new account is registered with; the test later logs in with it.
     */
    private static final String PHONE = "13912345678";

    /**
     * A new rule instance is created for each test method.
     */
    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Taps a button on the login screen and builds the screen named by the recorded intent.
     */
    private <T extends Activity> T open(LoginActivity login, int button, Class<T> type) {
        login.findViewById(button).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Asks for a code for the phone and waits for the countdown to start; returns the code. */
    private String askCode(Activity activity, String phone) {
        type(activity, R.id.edit_phone, phone);
        activity.findViewById(R.id.btn_code).performClick();
        // The code button is disabled once the request succeeds, and the phone field is locked as
        // well.
        StandInServer.waitUntil(() -> !activity.findViewById(R.id.btn_code).isEnabled());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.edit_phone).isEnabled());
        // The countdown label must show a two-digit number starting with 5, meaning 50 to 59
        // seconds remain.
        StandInServer.waitUntil(() -> text(activity, R.id.btn_code).matches("5\\d秒后重新获取"));
        // Reads from the server rule the code it issued for this phone.
        return server.smsCode(phone);
    }

    private static void submit(Activity activity, int button, String code, String password) {
        type(activity, R.id.edit_code, code);
        type(activity, R.id.edit_password, password);
        activity.findViewById(button).performClick();
    }

    @Test
    public void registerWithTheSmsCodeLogsInAndClosesLogin() {
        LoginActivity login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
        RegisterActivity register = open(login, R.id.btn_register, RegisterActivity.class);

        submit(register, R.id.btn_register, askCode(register, PHONE), "abc123");
        StandInServer.waitUntil(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // RESULT_OK is what the login screen needs in order to close behind a completed
        // registration.
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertTrue(BaseApplication.getConfigManager().isLogined());

        // Robolectric does not deliver results back on its own, so the register result is passed
        // to the login screen by hand; receiving it finishes login.
        shadowOf(login).receiveResult(register.getIntent(), Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        // Logs in through the server rule with the new phone and password.
        server.login(PHONE, "abc123");
    }

    @Test
    public void registerChecksThePhoneAndTheSmsCode() {
        LoginActivity login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
        RegisterActivity register = open(login, R.id.btn_register, RegisterActivity.class);
        // Without a phone, the code button only shows the phone hint alert.
        register.findViewById(R.id.btn_code).performClick();
        assertEquals(register.getString(R.string.phone_hint), alert());

        String code = askCode(register, PHONE);
        // An empty code is caught on the screen with the code hint alert.
        submit(register, R.id.btn_register, "", "abc123");
        assertEquals(register.getString(R.string.code_hint), alert());
        // Picks a six-digit code that differs from the issued one: "000000", or "111111" if the
        // issued code happens to be "000000".
        submit(register, R.id.btn_register, code.equals("000000") ? "111111" : "000000", "abc123");
        // The server refuses the wrong code, so the screen stays open and no session is stored.
        StandInServer.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        assertFalse(BaseApplication.getConfigManager().isLogined());
    }

    @Test
    public void resetPasswordWithTheSmsCode() {
        LoginActivity login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
        ForgetPasswordActivity forget = open(login, R.id.btn_forget, ForgetPasswordActivity.class);
        // The seeded account name serves as the phone for the reset.
        submit(forget, R.id.btn_reset, askCode(forget, StandInServer.SEED_USER), "newpass");
        StandInServer.waitUntil(forget::isFinishing);
        assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edit_account, StandInServer.SEED_USER);
        type(login, R.id.edit_password, StandInServer.SEED_PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // After the reset, the old seeded password must be refused.
        StandInServer.waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.edit_password, "newpass");
        login.findViewById(R.id.btn_login).performClick();
        StandInServer.waitUntil(login::isFinishing);
        assertTrue(BaseApplication.getConfigManager().isLogined());
    }
}
