/*
 * Calls the hooks that IMUtil.initIM installs on IMChatConfig directly, as the IM library would,
 * and checks the intents, pages and broadcasts they produce. The first test covers the
 * notification, web-link and contact-head hooks and the unread-count broadcast. The second covers
 * the chat toolbar callback. Its guides depend on the chat and group values in the bundle and on
 * what has already been shown.
 */
package com.fenvolin.jalbelor.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.fenvolin.jalbelor.webview.ui.fragment.BaseWebViewFragment;
import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMContactManager;
import com.qualator.framework.page.FragmentPageActivity;
import com.qualator.framework.page.PageRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4: the hooks IMUtil.initIM gives the IM library, as the chat and message screens call them.
 */
@RunWith(RobolectricTestRunner.class)
public class IMUtilHooksTest {

    @Test
    public void hooksOpenTheHostsPagesAndReportUnreadCount() {
        Application app = BundleHost.start();
        // Registers the alias the contact-head hook starts; a plain Activity is enough, because
        // only the started intent is inspected.
        PageRegistry.register("CRMDetailInfoPage", Activity.class);
        IMChatConfig.OnCustomIntentCallback hooks = IMChatConfig.mOnCustomIntentCallback;

        // notificationClickIntent returns an intent without starting it, so it is checked directly
        // rather than through the shadow.
        Intent list = hooks.notificationClickIntent(5L, 0);
        assertEquals(IMBundle.PAGE_MESSAGE_LIST, list.getAction());
        assertEquals("NCMAINPage", list.getStringExtra("PAGE_ALIAS"));

        Bundle link = new Bundle();
        link.putString("url", "https://shop.example/item?id=1");
        // This hook starts the page itself: FragmentPageActivity hosts the web view fragment,
        // named by class in an extra, with refer_type set to im.
        hooks.startWebLinkClick(link);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(FragmentPageActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(BaseWebViewFragment.class.getName(), web.getStringExtra(FragmentPageActivity.EXTRA_FRAGMENT));
        assertEquals("im", web.getStringExtra("refer_type"));

        IMChatContact buyer = new IMChatContact(30003L);
        buyer.mName = "买家";
        buyer.mBuyerId = "buyer-3";
        // The started intent must carry the contact's mBuyerId as buyer_id and returnGroup as
        // source.
        hooks.contactHeadClickIntent(0, buyer, 30003L, 0, 1);
        Intent crm = shadowOf(app).getNextStartedActivity();
        assertEquals("buyer-3", crm.getStringExtra("buyer_id"));
        assertEquals("returnGroup", crm.getStringExtra("source"));

        IMContactManager.notifyUnreadCountChange();
        // Lets posted main-thread work run before the recorded broadcasts are read.
        shadowOf(Looper.getMainLooper()).idle();
        boolean reported = false;
        // Scans every broadcast, since others may also have been sent; one with the IM update
        // action and an imCount extra is enough.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            reported |= "com.qualator.action.notification.im.update".equals(intent.getAction())
                    && intent.hasExtra("imCount");
        }
        assertTrue(reported);
    }

    @Test
    public void agentGroupGuidesShowOncePerAccountAndChat() {
        BundleHost.start();
        // A set-up activity gives the toolbar callback a real context for the views it adds.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        IMChatConfig.ChatToolbarMenuCallback toolbar = IMChatConfig.getChatActivityToolbarMenu();
        Bundle group = new Bundle();
        // The guides are keyed on these three bundle values; no other chat or group types are
        // exercised here.
        group.putInt("key_chatac_chattype", 1);
        group.putInt("key_chatac_grouptype", 8);
        group.putLong("key_chatac_contact_id", 555L);

        FrameLayout root = new FrameLayout(chat);
        toolbar.onToolbarCreate(chat, root, group);
        // The first creation adds one guide view. A second creation for the same chat adds none,
        // so a guide already shown is remembered.
        assertEquals(1, root.getChildCount());
        FrameLayout again = new FrameLayout(chat);
        toolbar.onToolbarCreate(chat, again, group);
        assertEquals(0, again.getChildCount());

        // leaving the chat the first time shows the mini program guide instead
        assertTrue(toolbar.onToolbarMenuSelected(chat, group));
        // The guide is added to the most recent toolbar root, again.
        assertEquals(1, again.getChildCount());
        // The guide's close button removes it from the root.
        again.getChildAt(0).findViewById(com.fenvolin.lib.im.R.id.guide_close).performClick();
        assertEquals(0, again.getChildCount());
        // A second leave returns false because that guide was already shown.
        assertFalse(toolbar.onToolbarMenuSelected(chat, group));
    }
}
