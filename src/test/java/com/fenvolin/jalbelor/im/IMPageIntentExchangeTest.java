/*
 * Drives IMPageIntent end to end against a local ImServer. The client starts signed out and has
 * only a buyer id, so the intent must log in and then exchange the id before it can open anything.
 * The anonymous listener appends each callback to a thread-safe list as "kind type". The test
 * waits for four entries and then compares the whole ordered list. The server is stopped in
 * finally, so a failed assertion still frees it.
 */
package com.fenvolin.jalbelor.im;

import static com.fenvolin.jalbelor.im.IMPageIntent.IMPageIntentListener.TAG_EXCHANGE;
import static com.fenvolin.jalbelor.im.IMPageIntent.IMPageIntentListener.TAG_LOGIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenvolin.lib.im.session.ImClientHarness;
import com.fenvolin.lib.im.util.IMUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import imserver.ImServer;

/**
 * IMPageIntent signed out with a buyer id: the listener hears the login, then the id exchange,
 * each with its own type. Needs its own JVM, as the IM client keeps its singletons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImClientHarness.HostApp.class)
public class IMPageIntentExchangeTest {

    @Test
    public void loginAndExchangeReportTheirOwnTypes() throws Exception {
        ImServer server = new ImServer();
        try {
            Application app = BundleHost.startWithServer(server);
            // CopyOnWriteArrayList, because the listener may write from the client's threads while
            // waitFor reads the size from the test thread.
            final List<String> heard = new CopyOnWriteArrayList<>();
            IMPageIntent.imPage(app, IMUtils.ActionUtil.getStartChatAction(app))
                    .setBuyersID(BundleHost.BUYER_ID)
                    .setIMPageIntentListener(new IMPageIntent.IMPageIntentListener() {
                        @Override
                        public void onLoading(int type) {
                            heard.add("loading " + type);
                        }

                        @Override
                        public void onSuccessful(int type) {
                            heard.add("success " + type);
                        }

                        @Override
                        public void onFailed(int type, int errorcode, String msg) {
                            // A failure is recorded in the same list, so any failed step shows up
                            // as an extra or misplaced entry in the equality check.
                            heard.add("failed " + type);
                        }

                        // Left empty, because the test judges only the typed loading, success and
                        // failure callbacks.
                        @Override
                        public void onPrepareOpen() {
                        }
                    })
                    .toPageIntent()
                    .open();

            // Four entries are the two loading/success pairs; waitFor gives false if they do not
            // all arrive in time.
            assertTrue(BundleHost.waitFor(() -> heard.size() >= 4));
            assertEquals(Arrays.asList("loading " + TAG_LOGIN, "success " + TAG_LOGIN,
                    "loading " + TAG_EXCHANGE, "success " + TAG_EXCHANGE), heard);
        } finally {
            server.stop();
        }
    }
}
