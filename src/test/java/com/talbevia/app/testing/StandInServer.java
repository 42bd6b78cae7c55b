package com.talbevia.app.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talbevia.stub.server.ShopServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/**
 * The shop's API server stand-in for one test: a rule that starts a fresh ShopServer on a free
 * port, points the app at it (system property api.host) and stops it afterwards.
 */
public class StandInServer extends ExternalResource {

    private static final long TIMEOUT_MILLIS = 10000;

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
