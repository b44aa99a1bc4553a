/*
 * Bottom-panel item that opens a web page for creating a shop red packet in a group chat. On click
 * it reports a click event, builds the page URL from the build environment and the bundle's
 * contact id, puts it into that same bundle and opens the web page. It is offered for only one
 * exact chat type, capability and auth combination, and it produces no message data.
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

public class RedPacketBulkItem extends IMBulkItem {


    public RedPacketBulkItem() {
        super(IMBottomBulkConstants.BULK_TYPE_GROUP_SHOP_HB, "店铺红包", R.drawable.im_chat_shop_envelope_selector,
                true);
    }

    @Override
    public void onItemClick(Fragment fragment, View view, Bundle bundle) {
        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(),
                "a68b3f.detail.dpzxredpacket.0");
        // A missing contact_id reads as 0; the id is appended after the base, which ends at its
        // group id parameter, then &type=1 follows, e.g. id 42 adds 42&type=1.
        long groupId = bundle.getLong("contact_id");
        String url = buildCreateUrl() + groupId + "&type=1";
        // The URL goes into the caller's bundle, so the web page helper also receives every other
        // extra already in it.
        bundle.putString("url", url);
        WDWebPageHelper.openWebPage(Framework.appContext(), bundle);
    }

    private static String buildCreateUrl() {
        // The test and sandbox environment strings each pick their own host; any other value,
        // including null, gets the last base.
        if ("wd_test_env".equals(WDBuild.getEnv())) {
            return "https://h5.daily.storefront.example/m/red-packet/pages/create/index.html?group_id=";
        } else if ("wd_sandbox_env".equals(WDBuild.getEnv())) {
            return "https://h5.pre.storefront.example/m/red-packet/pages/create/index.html?group_id=";
        }
        return "https://h5.storefront.example/m/red-packet/pages/create/index.html?group_id=";
    }


    @Override
    public boolean isSupport(int chatType, int capabilitySet, int auth) {
        // All three values must match exactly; any other combination hides the item.
        return chatType == 1 &&
                capabilitySet == 5 &&
                auth == 1;
    }

    @Override
    public IMBulkViewData onParseData(Intent data) {
        // Returns null, because the web flow sends back no data for this item.
        return null;
    }
}
