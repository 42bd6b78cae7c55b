package com.talbevia.app.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talbevia.app.api.Response;
import com.talbevia.app.request.BaseRequest;
import com.talbevia.app.request.LoginRequest;
import com.talbevia.stub.server.ShopServer;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * The shop's API server stand-in for one test: a rule that starts a fresh ShopServer on a free
 * port, points the app at it (system property api.host) and stops it afterwards.
 */
public class StandInServer extends ExternalResource {

    private static final long TIMEOUT_MILLIS = 10000;

    public static final String SEED_USER = "13800000001";

    public static final String SEED_PASSWORD = "123456";

    private ShopServer mServer;

    @Override
    protected void before() throws Throwable {
        mServer = ShopServer.start(0);
        System.setProperty("api.host", mServer.getBaseUrl());
    }

    @Override
    protected void after() {
        System.clearProperty("api.host");
        mServer.stop();
    }

    public ShopServer server() {
        return mServer;
    }

    public String baseUrl() {
        return mServer.getBaseUrl();
    }

    /**
     * Logs a seed user in through the app's own LoginRequest, as LoginActivity does: the session
     * is stored and the headers are set.
     */
    public void login(String username, String password) {
        LoginRequest request = new LoginRequest();
        request.setUsername(username);
        request.setPassword(password);
        send(request, LoginRequest.OnFinishedListener.class);
    }

    /**
     * Sends one of the app's requests through HttpManager, as a screen does, and waits for its
     * listener; fails unless onSuccess is called, and gives onSuccess's arguments.
     */
    public static <L extends BaseRequest.OnFinishedListener> Object[] send(BaseRequest<L> request, Class<L> type) {
        return answer(request, type, "onSuccess");
    }

    /** As send, but fails unless onFailure is called, and gives the response it got. */
    public static <L extends BaseRequest.OnFinishedListener> Response refuse(BaseRequest<L> request, Class<L> type) {
        return (Response) answer(request, type, "onFailure")[0];
    }

    @SuppressWarnings("unchecked")
    private static <L extends BaseRequest.OnFinishedListener> Object[] answer(BaseRequest<L> request, Class<L> type,
            String expected) {
        AtomicReference<Object[]> args = new AtomicReference<Object[]>();
        AtomicReference<String> method = new AtomicReference<String>();
        request.setListener((L) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            method.set(m.getName());
            args.set(a);
            return null;
        }));
        request.send(RuntimeEnvironment.getApplication());
        waitUntil(() -> args.get() != null);
        assertEquals(expected, method.get());
        return args.get();
    }

    /** Logs in the first seed user, 13800000001. */
    public void login() {
        login(SEED_USER, SEED_PASSWORD);
    }

    /** The last SMS verify code the server "sent" to the phone, or null. */
    public String smsCode(String phone) {
        return mServer.getSmsCode(phone);
    }

    /**
     * Requests run as AsyncTasks on real threads and answer on the main looper: sleeps briefly and
     * runs that looper's clock on by as long, as on a device, until the condition holds; fails
     * after 10 seconds.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the API server stand-in");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
