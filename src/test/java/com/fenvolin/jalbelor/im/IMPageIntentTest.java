/*
 * Opens the chat through IMPageIntent with an IM id and a source id while account storage marks
 * the user as a sub-account. It checks that the chat activity starts straight away with both ids
 * as extras and that onPrepareOpen ran. No ImServer is started here, so the sub-account flag must
 * let the intent open without an IM login.
 */
package com.fenvolin.jalbelor.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fenvolin.jalbelor.framework.SharedStorage;
import com.fenvolin.lib.im.ui.IMChatActivity;
import com.fenvolin.lib.im.util.IMUtils;
import com.qualator.framework.host.HostServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3: a host page opens the chat through IMPageIntent; a sub-account needs no IM login first.
 */
@RunWith(RobolectricTestRunner.class)
public class IMPageIntentTest {

    @Test
    public void subAccountOpensTheChatPageWithTheImId() {
        Application app = BundleHost.start();
        // commit writes the flag synchronously, so it is in storage when open reads it.
        SharedStorage.getSharedStorage(SharedStorage.ModuleName.ACCOUNT).edit()
                .putBoolean(HostServices.KEY_IS_SUB_ACCOUNT, true).commit();
        // A one-slot array so the anonymous listener can record that onPrepareOpen ran.
        final boolean[] prepared = new boolean[1];

        IMPageIntent.imPage(app, IMUtils.ActionUtil.getStartChatAction(app))
                .setIMID(20002L)
                .setSourceID("order-1")
                .setIMPageIntentListener(new IMPageIntent.IMPageIntentListener() {
                    @Override
                    public void onLoading(int type) {
                    }

                    @Override
                    public void onSuccessful(int type) {
                    }

                    @Override
                    public void onFailed(int type, int errorcode, String msg) {
                    }

                    @Override
                    public void onPrepareOpen() {
                        prepared[0] = true;
                    }
                })
                .toPageIntent()
                .open();
        // Runs whatever open posted to the main thread, before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The application is the starting context here, so its shadow holds the chat intent.
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(20002L, chat.getLongExtra("key_to_userid", 0));
        assertEquals("order-1", chat.getStringExtra("message_source_id"));
        assertTrue(prepared[0]);
    }
}
