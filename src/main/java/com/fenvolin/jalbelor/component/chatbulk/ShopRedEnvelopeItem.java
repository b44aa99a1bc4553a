/*
 * Bulk-panel item that opens a shop red-packet creation web page for the current group. It is
 * shown only in chats of type 1 with group type 5 and sub type 1. It produces no messages itself:
 * onParseData always returns null.
 */
package com.fenvolin.jalbelor.component.chatbulk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.ui.bottom.IMBottomBulkConstants;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.jalbelor.base.util.WDWebPageHelper;
import com.fenvolin.jalbelor.build.WDBuild;
import com.fenvolin.lib.im.R;
import com.qualator.framework.Framework;

public class ShopRedEnvelopeItem extends IMBulkItem {

    public ShopRedEnvelopeItem() {
        super(IMBottomBulkConstants.BULK_TYPE_GROUP_SHOP_HB, "店铺红包", R.drawable.im_chat_shop_envelope_selector, true);
    }

    @Override
    public boolean isSupport(int chatType, int chatGroupType, int chatGroupSubType) {
        if (chatType == 1
                && chatGroupType == 5
                && chatGroupSubType == 1) {
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(Fragment fragment, View view, Bundle extra) {
        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "a68b3f.detail.dpzxredpacket.0");

        // The contact id is used as the group id (0 when absent). The built URL is written back
        // into the same extras bundle, which is then passed to the web-page helper with the
        // application context.
        long groupId = extra.getLong("contact_id");
        extra.putString("url", getRedPacketUrl() + groupId + "&type=1");
        WDWebPageHelper.openWebPage(Framework.appContext(), extra);
    }

    /**
     * Selects the page base by build environment: the test and sandbox environments each map to
     * their own host, and any other value maps to the production host. The group id is appended
     * directly after the base.
     */
    private static String getRedPacketUrl() {
        String env = WDBuild.getEnv();
        if ("wd_test_env".equals(env)) {
            return "https://h5.daily.shop.example/m/red-packet/pages/create/index.html?group_id=";
        }
        if ("wd_sandbox_env".equals(env)) {
            return "https://h5.pre.shop.example/m/red-packet/pages/create/index.html?group_id=";
        }
        return "https://h5.shop.example/m/red-packet/pages/create/index.html?group_id=";
    }

    @Override
    public IMBulkViewData onParseData(Intent intent) {
        return null;
    }
}
