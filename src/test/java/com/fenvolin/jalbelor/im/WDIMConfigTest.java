/*
 * Exercises the ExtensionConfigManager that the bundle start sets up. Asked with 5, getMsgContent
 * and getMsgShow give the official pager classes; asked with 4, getMsgShow gives the pic-text
 * proxy. Each test builds a message, creates and binds its view through the proxy, clicks the item
 * container and reads the started page's url extra. The last test rebinds one view with a body
 * that is not JSON, to check that nothing from the previous binding is left on it.
 */
package com.fenvolin.jalbelor.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.jalbelor.component.OfficialPagerMsgContent;
import com.fenvolin.jalbelor.component.OfficialPagerMsgViewProxy;
import com.fenvolin.jalbelor.component.OfficialPicTextMsgItemViewProxy;
import com.fenvolin.jalbelor.component.chatbulk.ConvertConversationItem;
import com.fenvolin.jalbelor.component.chatbulk.CouponBulkitem;
import com.fenvolin.jalbelor.component.chatbulk.RedPacketBulkItem;
import com.fenvolin.jalbelor.config.WDImageLoader;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsMsgContent;
import com.fenvolin.lib.im.extension.AbsMsgItemViewProxy;
import com.fenvolin.lib.im.extension.ExtensionConfigManager;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.image.IMLoadImageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * Job 5: WDIMConfig's message types, panel items and image loader, as the chat list uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class WDIMConfigTest {

    @Test
    public void officialPagerMessageShowsItsTextAndLinksAndOpensItsPage() {
        Application app = BundleHost.start();
        ExtensionConfigManager config = ExtensionConfigManager.getInstance();
        // The JSON body carries text for the text view and outUrl for the tap; titles and links
        // are parallel arrays that become link views in order.
        String body = "{\"text\":\"本周活动\",\"outUrl\":\"https://shop.example/act\","
                + "\"titles\":[\"报名\"],\"links\":[\"https://shop.example/join\"]}";

        AbsMsgContent content = config.getMsgContent(0, 5, body, null, null);
        assertTrue(content instanceof OfficialPagerMsgContent);
        AbsMsgItemViewProxy proxy = config.getMsgShow(0, 5, 5, null);
        assertTrue(proxy instanceof OfficialPagerMsgViewProxy);

        // The message is built by hand around the parsed content, so no store or server is
        // involved.
        IMMessage message = IMMessage.createSendMessage(5);
        message.mMsgContent = content;
        message.mMsgTime = System.currentTimeMillis();
        // newView and then bindView, as a list adapter does: the view is created once and then
        // filled for a position.
        View view = proxy.newView(app, message, null, 0);
        proxy.bindView(app, message, view, 0);
        assertEquals("本周活动", ((TextView) view.findViewById(R.id.im_id_official_text)).getText().toString());
        LinearLayout links = view.findViewById(R.id.im_id_official_content);
        // The first title becomes the first child of the links container.
        assertEquals("报名", ((TextView) links.getChildAt(0)).getText().toString());

        // Tapping the container opens outUrl, not one of the link targets.
        view.findViewById(R.id.im_id_chat_item_view_container).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("https://shop.example/act", page.getStringExtra("url"));

        // The panel items are keyed by number; each key checked must map to its host class.
        Map<Integer, IMBulkItem> items = config.getLocalSupportBulkItem();
        assertTrue(items.get(105) instanceof ConvertConversationItem);
        assertTrue(items.get(107) instanceof CouponBulkitem);
        assertTrue(items.get(204) instanceof RedPacketBulkItem);
        // The host's image loader must be the one the IM library uses for images.
        assertTrue(IMLoadImageUtil.getImageLoader() instanceof WDImageLoader);
    }

    @Test
    public void officialPicTextMessageWithoutTextOpensItsPage() {
        Application app = BundleHost.start();
        ExtensionConfigManager config = ExtensionConfigManager.getInstance();
        AbsMsgItemViewProxy proxy = config.getMsgShow(0, 4, 4, null);
        assertTrue(proxy instanceof OfficialPicTextMsgItemViewProxy);

        IMMessage message = picTextMessage(config, "{\"outUrl\":\"https://shop.example/act\"}");
        View view = proxy.newView(app, message, null, 0);
        proxy.bindView(app, message, view, 0);
        // The body has no text, so the text view stays empty, yet the tap still opens outUrl.
        assertEquals("", ((TextView) view.findViewById(R.id.im_id_official_text)).getText().toString());
        view.findViewById(R.id.im_id_chat_item_view_container).performClick();
        assertEquals("https://shop.example/act", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void unreadableOfficialPicTextMessageDoesNotOpenThePreviousRowsPage() {
        Application app = BundleHost.start();
        ExtensionConfigManager config = ExtensionConfigManager.getInstance();
        AbsMsgItemViewProxy proxy = config.getMsgShow(0, 4, 4, null);
        IMMessage first = picTextMessage(config, "{\"text\":\"本周活动\",\"outUrl\":\"https://shop.example/act\"}");
        View view = proxy.newView(app, first, null, 0);
        proxy.bindView(app, first, view, 0);

        // Rebinds the same view at position 1 with a body that is not JSON, as a recycled row
        // would be.
        proxy.bindView(app, picTextMessage(config, "not json"), view, 1);
        assertEquals("", ((TextView) view.findViewById(R.id.im_id_official_text)).getText().toString());
        view.findViewById(R.id.im_id_chat_item_view_container).performClick();
        // Nothing may start, so no url from the first binding can survive on the reused view.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static IMMessage picTextMessage(ExtensionConfigManager config, String body) {
        // Parses the body through the manager with 4, the same path for valid and invalid bodies,
        // and stamps the message with the current time.
        IMMessage message = IMMessage.createSendMessage(4);
        message.mMsgContent = config.getMsgContent(0, 4, body, null, null);
        message.mMsgTime = System.currentTimeMillis();
        return message;
    }
}
