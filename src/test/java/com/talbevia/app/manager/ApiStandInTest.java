/*
 * Runs the app's request classes from request to listener against the server rule, using
 * StandInServer's send, which returns the success listener's arguments, and refuse, which returns
 * the failure Response. The steps depend on order: a user-info request is refused without a
 * session, a verify code is then requested so the server holds one for the phone, and registration
 * fails with a wrong code and succeeds with the right one. Logging in with the same phone and
 * password gives the same uid, stores the session in ConfigManager, and lets the user-info request
 * through.
 */
package com.talbevia.app.manager;

import static com.talbevia.app.testing.StandInServer.refuse;
import static com.talbevia.app.testing.StandInServer.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talbevia.app.api.Response;
import com.talbevia.app.api.Session;
import com.talbevia.app.api.User;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.request.GetUserInfoRequest;
import com.talbevia.app.request.GetVerifyCodeRequest;
import com.talbevia.app.request.LoginRequest;
import com.talbevia.app.request.RegisterRequest;
import com.talbevia.app.testing.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's own request path (request.send → HttpManager → HTTP) against the API server stand-in:
 * register with the SMS code, log in, and a login-only request before and after.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiStandInTest {

    /**
     * Used both as the mobile number and as the username; its last four digits appear in the
     * default nickname checked at the end.
     */
    private static final String PHONE = "13912345678";

    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void registerAndLoginGiveASessionThatOpensLoginOnlyRequests() {
        Response refused = refuse(new GetUserInfoRequest(), GetUserInfoRequest.OnFinishedListener.class);
        assertFalse(refused.isSuccess());
        assertEquals("请先登录", refused.getMessage());

        GetVerifyCodeRequest code = new GetVerifyCodeRequest();
        code.setType("register");
        code.setMobile(PHONE);
        send(code, GetVerifyCodeRequest.OnFinishedListener.class);
        // The server keeps the code it issued for the phone, so the test reads it back instead of
        // receiving an SMS.
        String smsCode = server.smsCode(PHONE);
        assertNotNull(smsCode);

        // Appending "0" makes the code wrong.
        assertEquals("验证码错误", refuse(register(smsCode + "0"), RegisterRequest.OnFinishedListener.class).getMessage());
        // Index 1 of the listener arguments is the Session, after the Response.
        Session registered = (Session) send(register(smsCode), RegisterRequest.OnFinishedListener.class)[1];
        assertFalse(registered.getUid().isEmpty());
        // Registering already stores the session in ConfigManager.
        assertEquals(registered.getToken(), BaseApplication.getConfigManager().getSession().getToken());

        LoginRequest login = new LoginRequest();
        login.setUsername(PHONE);
        login.setPassword("secret1");
        Session session = (Session) send(login, LoginRequest.OnFinishedListener.class)[1];
        assertEquals(registered.getUid(), session.getUid());
        ConfigManager config = BaseApplication.getConfigManager();
        assertTrue(config.isLogined());
        assertEquals(session.getUid(), config.getSession().getUid());
        assertEquals(session.getToken(), config.getSession().getToken());

        User user = (User) send(new GetUserInfoRequest(), GetUserInfoRequest.OnFinishedListener.class)[1];
        assertEquals("茶友5678", user.getNickName());
        // A newly registered user has no orders.
        assertEquals(0, user.getOrderCount().getAll());
    }

    /**
     * Uses the same password as the later login, so the login matches this account.
     */
    private RegisterRequest register(String smsCode) {
        RegisterRequest register = new RegisterRequest();
        register.setUsername(PHONE);
        register.setCaptcha(smsCode);
        register.setPassword("secret1");
        return register;
    }
}
