/*
 * Checks the result path of IMPageIntent.open when it is given a URL and a callback. A signed-out
 * client exchanges the buyer id through the local ImServer and starts the chat for a result from a
 * real FragmentActivity. The chat's result then goes back to the callback together with the URL it
 * was opened with. The test fakes the chat finishing through the activity's shadow, then drains
 * the main looper before checking what the callback got.
 */
package com.fenvolin.jalbelor.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.fenvolin.lib.im.session.ImClientHarness;
import com.fenvolin.lib.im.util.IMUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import imserver.ImServer;

/**
 * A host page opens the chat by a buyer id for a JS bridge call: the id is exchanged, the chat
 * opens and its result goes back to the callback. Needs its own JVM, as the IM client keeps its
 * singletons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImClientHarness.HostApp.class)
public class IMPageIntentResultTest {

    @Test
    public void buyerIdOpensTheChatAndTheCallbackGetsItsResult() throws Exception {
        ImServer server = new ImServer();
        try {
            Application app = BundleHost.startWithServer(server);
            // An activity host lets the chat be started for a result, and shadowOf(host) records
            // that start.
            FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
            // Slot 0 gets the URL and slot 1 the result code; the array lets the lambda write to
            // them.
            final Object[] result = new Object[2];
            IMPageIntent.imPage(host, IMUtils.ActionUtil.getStartChatAction(app))
                    .setBuyersID(BundleHost.BUYER_ID)
                    .toPageIntent()
                    .open("https://h5.example/order", (url, resultCode, data) -> {
                        result[0] = url;
                        result[1] = resultCode;
                    });

            final ShadowActivity.IntentForResult[] chat = new ShadowActivity.IntentForResult[1];
            // Polls until the exchange has finished and the host has recorded a for-result start,
            // keeping that start in chat[0].
            assertTrue(BundleHost.waitFor(() -> (chat[0] = shadowOf(host).getNextStartedActivityForResult()) != null));
            // The exchanged id must arrive as BUYER_UID; the default of 0 makes a missing extra
            // fail.
            assertEquals(BundleHost.BUYER_UID, chat[0].intent.getLongExtra("key_to_userid", 0));
            shadowOf(host).receiveResult(chat[0].intent, Activity.RESULT_OK, null);
            // Runs any main-thread work the result delivery posted, so result is filled before it
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("https://h5.example/order", result[0]);
            assertEquals(Activity.RESULT_OK, result[1]);
        } finally {
            server.stop();
        }
    }
}
