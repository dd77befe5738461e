package com.garnetix.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.garnetix.engine.billing.GooglePaymentManagerImpl;
import com.garnetix.engine.manager.impl.TppManagerImpl;
import com.garnetix.entity.User;
import com.garnetix.event.PaymentEvent;
import com.garnetix.event.handler.PaymentHandler;
import com.garnetix.manager.PaymentManager;
import com.garnetix.network.GuestLoginRequest;

import core.MovgaSdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Base of the payment tests: the game's activity with the platform started against the stand-in
 * server; helpers for a logged-in user, the game's purchase and a game's PaymentHandler that
 * records what it is told.
 */
public abstract class PaymentTesting {
    protected Activity game;
    protected GarnetixPlatform platform;

    @Before
    public void startPlatform() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        final CountDownLatch done = new CountDownLatch(1);
        GarnetixPlatform.init(game, code -> done.countDown());
        assertTrue(StandInServer.await(done));
        assertTrue(StandInServer.awaitReady());
        platform = GarnetixPlatform.getInstance(game);
    }

    /** The managers that createManager builds for billingModule="Google", billing connected. */
    public static void useGoogleBilling(GarnetixPlatform platform) {
        platform.paymentManager = new GooglePaymentManagerImpl();
        platform.tppManager = new TppManagerImpl();
        platform.tppManager.setGooglePayment(platform.paymentManager);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs the device's guest in through the server's guest login, as the choose-login stage does;
     * withToken false keeps the session without its login token.
     */
    public static User login(final boolean withToken) {
        final AtomicBoolean done = new AtomicBoolean();
        new GuestLoginRequest() {
            public void onGuestLogin(String username, String password, String userId, String displayName,
                                     String loginToken, String type, String extraData) {
                MovgaSdk.getInstance().saveLoginInfo(username, password, userId, displayName,
                        withToken ? loginToken : null, type, extraData);
                done.set(true);
            }

            public void onFailed(int code, String message) {
            }
        }.connect();
        assertTrue("guest logged in", waitFor(done::get));
        return MovgaSdk.getInstance().getAccountManager().getCurrentUser();
    }

    public static PaymentManager.PaymentRequest request(String productId) {
        PaymentManager.PaymentRequest request = new PaymentManager.PaymentRequest();
        request.setProductId(productId);
        request.setProductName("Gems");
        request.setCurrency("USD");
        request.setAmount(9.9f);
        request.setServerId("1");
        request.setGameUserId("role1");
        request.setGameUsername("Hero");
        return request;
    }

    /** Runs the main looper until the condition holds or thirty seconds pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(600, condition);
    }

    private static boolean waitFor(int rounds, BooleanSupplier condition) {
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** The next activity that the app started, once it has been started. */
    public static Intent startedActivity(Activity from) {
        assertTrue("an activity started", waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        return shadowOf(from).getNextStartedActivity();
    }

    /** A game's PaymentHandler: records each outcome it gets. */
    public static class Outcomes extends PaymentHandler {
        public final List<String> got = new CopyOnWriteArrayList<String>();

        /** The one outcome, once it has come; a second one within half a second fails. */
        public String await() {
            assertTrue("an outcome", waitFor(() -> !got.isEmpty()));
            waitFor(10, () -> got.size() > 1);
            assertEquals(got.toString(), 1, got.size());
            return got.get(0);
        }

        public void onPaymentSuccess(PaymentEvent event) {
            got.add("paid " + event.getOrderId() + " " + event.getProductId());
        }

        public void onTPPFinish() {
            got.add("tpp finished");
        }

        public void onUserCancel() {
            got.add("cancelled");
        }

        public void onPaymentFailed() {
            got.add("failed");
        }

        public void onUserTokenUnavailable() {
            got.add("token unavailable");
        }

        public void onServerError() {
            got.add("server error");
        }
    }
}
