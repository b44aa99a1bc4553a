package com.fenvolin.jalbelor.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.fenvolin.jalbelor.api.IMLoginCallback;
import com.fenvolin.jalbelor.api.IMService;
import com.fenvolin.jalbelor.framework.SharedStorage;
import com.fenvolin.jalbelor.service.IMServiceImpl;
import com.fenvolin.lib.im.session.ImClientHarness;
import com.qualator.framework.Framework;
import com.qualator.framework.bundle.PluginPresenter;
import com.qualator.framework.host.HostServices;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import imserver.ImServer;

/**
 * Loads the bundle the way the example host does: the framework's application, the host's
 * services and theme, then the bundle's entry class.
 */
final class BundleHost {

    static final String SELLER_ID = "seller-1";
    static final long SELLER_UID = 10001L;
    static final String BUYER_ID = "buyer-7";
    static final long BUYER_UID = 70007L;

    private BundleHost() {
    }

    static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        Framework.init(app);
        HostServices.install();
        PluginPresenter.setBundleTheme(com.fenvolin.lib.im.R.style.IMTheme);
        IMBundle.start();
        return app;
    }

    /**
     * Starts the server with the seller's shop and a buyer, binds the IM client to it and loads
     * the bundle with the seller's account kept, not yet signed in.
     */
    static Application startWithServer(ImServer server) throws Exception {
        server.start(0);
        server.addUser(SELLER_ID, SELLER_UID, "卖家");
        server.addUser(BUYER_ID, BUYER_UID, "买家");
        ImClientHarness.startClient(server);
        Application app = start();
        keepSellerAccount();
        return app;
    }

    /**
     * What the host's account module keeps after the seller signs in.
     */
    static void keepSellerAccount() {
        SharedStorage.getSharedStorage(SharedStorage.ModuleName.ACCOUNT).edit()
                .putString(IMServiceImpl.KEY_USER_ID, SELLER_ID)
                .putString(IMServiceImpl.KEY_KDUSS, "kduss-" + SELLER_ID)
                .putString(IMServiceImpl.KEY_DUID, "duid-1")
                .putString(IMServiceImpl.KEY_USER_TOKEN, "token-" + SELLER_ID)
                .commit();
    }

    /**
     * Signs the seller in through "im_service" and waits for the answer; true on success.
     */
    static boolean loginSeller(Context context) throws InterruptedException {
        final boolean[] result = new boolean[2];
        ((IMService) Framework.service("im_service")).login(true, new IMLoginCallback(context) {
            @Override
            public void onConnectSuccessful() {
                result[0] = true;
            }

            @Override
            public void onConnectFailed() {
                result[1] = true;
            }
        });
        return waitFor(() -> result[0] || result[1]) && result[0];
    }

    interface Condition {
        boolean met();
    }

    /**
     * Runs the main looper, the clock going on with real time, until the condition holds, for at
     * most 10 s; the condition is checked once per round, so it may take what it finds.
     */
    static boolean waitFor(Condition condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return true;
            }
            Thread.sleep(25);
            ShadowSystemClock.advanceBy(Duration.ofMillis(25));
        }
        return false;
    }
}
