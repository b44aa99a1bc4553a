/*
 * Drives the bundle's chat routes through the host router and checks the intents they start: a
 * single chat with a numeric id and type 0, a single chat with an unusable type but an imId, and a
 * group chat. Each route adds one result, and any routing exception fails the test.
 */
package com.fenvolin.jalbelor.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.fenvolin.lib.im.ui.IMChatActivity;
import com.fenvolin.lib.router.KDRouter;
import com.fenvolin.lib.router.RouteIntent;
import com.fenvolin.lib.router.callback.IRouteResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 2: the host's router runs the bundle's chat routes; the chat broadcast opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class IMChatRouteTest {

    /**
     * JUnit makes a new instance for each test, so the count starts at 0 in each one.
     */
    private final int[] results = new int[1];

    private final IRouteResultCallback callback = new IRouteResultCallback() {
        @Override
        public void onResult(RouteIntent routeIntent, int resultCode, Bundle data) {
            results[0]++;
        }

        @Override
        public void onException(RouteIntent routeIntent, Exception e) {
            throw new AssertionError(e);
        }
    };

    @Test
    public void imIdOfTypeZeroOpensTheChat() {
        Application app = BundleHost.start();
        KDRouter.service("IMChatService").putExtra("id", "20002").putExtra("type", 0)
                .setCallback(callback).action(app);
        // Runs the work the routes posted to the main looper before the started intents are read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent chat = shadowOf(app).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
        // The text id "20002" arrives as the long 20002.
        assertEquals(20002L, chat.getLongExtra("key_to_userid", 0));
        assertEquals(0, chat.getIntExtra("key_chat_type", -1));
        assertEquals(1, results[0]);
    }

    @Test
    public void unusableTypeKeepsTheGivenImIdAndGroupRouteOpensTheGroup() {
        Application app = BundleHost.start();
        // type is the text "x" rather than an int, yet the chat still opens with imId 30003 as its
        // target instead of buyer-9.
        KDRouter.service("IMChatService").putExtra("id", "buyer-9").putExtra("type", "x")
                .putExtra("imId", "30003").setCallback(callback).action(app);
        KDRouter.service("IMGroupChatService").putExtra("groupId", "40004").putExtra("groupType", "6")
                .setCallback(callback).action(app);
        shadowOf(Looper.getMainLooper()).idle();

        // the latest started comes first
        Intent group = shadowOf(app).getNextStartedActivity();
        assertEquals(40004L, group.getLongExtra("key_to_userid", 0));
        assertEquals(1, group.getIntExtra("key_chat_type", -1));
        // groupType, given as the text "6", reaches the intent as the int 6, and the group chat
        // uses chat type 1.
        assertEquals(6, group.getIntExtra("groupType", -1));
        Intent single = shadowOf(app).getNextStartedActivity();
        assertEquals(30003L, single.getLongExtra("key_to_userid", 0));
        assertEquals(0, single.getIntExtra("key_chat_type", -1));
        // One result for each of the two routes.
        assertEquals(2, results[0]);
    }
}
