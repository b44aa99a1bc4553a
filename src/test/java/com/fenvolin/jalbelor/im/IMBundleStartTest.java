package com.fenvolin.jalbelor.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.session.ImClientHarness;
import com.fenvolin.lib.router.KDRouter;
import com.fenvolin.lib.router.RouteIntent;
import com.fenvolin.lib.router.callback.IRouteResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import imserver.ImServer;

/**
 * Job 1: the host loads the bundle and signs the seller in through "im_service"; then a buyer's
 * chat route has its id exchanged by the IM server (job 2, types 1 and 2). Needs its own JVM, as
 * the IM client keeps its singletons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImClientHarness.HostApp.class)
public class IMBundleStartTest {

    @Test
    public void sellerSignsInAndBuyerRouteIsExchangedBeforeTheChatOpens() throws Exception {
        ImServer server = new ImServer();
        server.start(0);
        server.addUser(BundleHost.SELLER_ID, BundleHost.SELLER_UID, "卖家");
        server.addUser("buyer-7", 70007L, "买家");
        try {
            // the connect service bound to the host, as Android does from the host's manifest
            ImClientHarness.startClient(server);
            final Application app = BundleHost.start();
            BundleHost.keepSellerAccount();

            assertTrue("login reported success", BundleHost.loginSeller(app));
            assertTrue(IMSessionManager.getInstance().isLogin());
            assertTrue(server.isOnline(BundleHost.SELLER_UID));

            final int[] results = new int[1];
            KDRouter.service("IMChatService").putExtra("id", "buyer-7").putExtra("type", 1)
                    .setCallback(new IRouteResultCallback() {
                        @Override
                        public void onResult(RouteIntent routeIntent, int resultCode, Bundle data) {
                            results[0]++;
                        }

                        @Override
                        public void onException(RouteIntent routeIntent, Exception e) {
                            throw new AssertionError(e);
                        }
                    }).action(app);
            final Intent[] chat = new Intent[1];
            assertTrue(BundleHost.waitFor(() -> (chat[0] = shadowOf(app).getNextStartedActivity()) != null));
            assertEquals(70007L, chat[0].getLongExtra("key_to_userid", 0));
            assertEquals(1, results[0]);
        } finally {
            server.stop();
        }
    }
}
