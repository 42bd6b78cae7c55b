package com.talbevia.app.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talbevia.app.api.Response;
import com.talbevia.app.api.Session;
import com.talbevia.app.api.User;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.request.BaseRequest;
import com.talbevia.app.request.GetUserInfoRequest;
import com.talbevia.app.request.GetVerifyCodeRequest;
import com.talbevia.app.request.LoginRequest;
import com.talbevia.app.request.RegisterRequest;
import com.talbevia.app.testing.StandInServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's own request path (request.send → HttpManager → HTTP) against the API server stand-in:
 * register with the SMS code, log in, and a login-only request before and after.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiStandInTest {

    private static final String PHONE = "13912345678";

    @Rule
    public StandInServer server = new StandInServer();

    private final Context context = RuntimeEnvironment.getApplication();

    /** What reached a listener: the success value (or the response), else the failure. */
    private final AtomicReference<Object> success = new AtomicReference<Object>();

    private final AtomicReference<Response> failure = new AtomicReference<Response>();

    @Test
    public void registerAndLoginGiveASessionThatOpensLoginOnlyRequests() {
        Response refused = (Response) send(userInfo(), false);
        assertFalse(refused.isSuccess());
        assertEquals("请先登录", refused.getMessage());

        GetVerifyCodeRequest code = new GetVerifyCodeRequest();
        code.setType("register");
        code.setMobile(PHONE);
        code.setListener(new GetVerifyCodeRequest.OnFinishedListener() {
            @Override
            public void onSuccess(Response response) {
                success.set(response);
            }

            @Override
            public void onFailure(Response response) {
                failure.set(response);
            }
        });
        send(code, true);
        String smsCode = server.smsCode(PHONE);
        assertNotNull(smsCode);

        assertEquals("验证码错误", ((Response) send(register(smsCode + "0"), false)).getMessage());
        Session registered = (Session) send(register(smsCode), true);
        assertFalse(registered.getUid().isEmpty());
        assertEquals(registered.getToken(), BaseApplication.getConfigManager().getSession().getToken());

        LoginRequest login = new LoginRequest();
        login.setUsername(PHONE);
        login.setPassword("secret1");
        login.setListener(new LoginRequest.OnFinishedListener() {
            @Override
            public void onSuccess(Response response, Session session) {
                success.set(session);
            }

            @Override
            public void onFailure(Response response) {
                failure.set(response);
            }
        });
        Session session = (Session) send(login, true);
        assertEquals(registered.getUid(), session.getUid());
        ConfigManager config = BaseApplication.getConfigManager();
        assertTrue(config.isLogined());
        assertEquals(session.getUid(), config.getSession().getUid());
        assertEquals(session.getToken(), config.getSession().getToken());

        User user = (User) send(userInfo(), true);
        assertEquals("茶友5678", user.getNickName());
        assertEquals(0, user.getOrderCount().getAll());
    }

    private RegisterRequest register(String smsCode) {
        RegisterRequest register = new RegisterRequest();
        register.setUsername(PHONE);
        register.setCaptcha(smsCode);
        register.setPassword("secret1");
        register.setListener(new RegisterRequest.OnFinishedListener() {
            @Override
            public void onSuccess(Response response, Session session) {
                success.set(session);
            }

            @Override
            public void onFailure(Response response) {
                failure.set(response);
            }
        });
        return register;
    }

    private GetUserInfoRequest userInfo() {
        GetUserInfoRequest request = new GetUserInfoRequest();
        request.setListener(new GetUserInfoRequest.OnFinishedListener() {
            @Override
            public void onSuccess(Response response, User user) {
                success.set(user);
            }

            @Override
            public void onFailure(Response response) {
                failure.set(response);
            }
        });
        return request;
    }

    /** Sends through HttpManager, waits for a listener, checks which one, returns what it got. */
    private Object send(BaseRequest<?> request, boolean expectSuccess) {
        success.set(null);
        failure.set(null);
        request.send(context);
        StandInServer.waitUntil(() -> success.get() != null || failure.get() != null);
        if (expectSuccess) {
            assertNotNull(failure.get() == null ? "" : failure.get().getMessage(), success.get());
            return success.get();
        }
        assertNotNull("expected a failure", failure.get());
        return failure.get();
    }
}
