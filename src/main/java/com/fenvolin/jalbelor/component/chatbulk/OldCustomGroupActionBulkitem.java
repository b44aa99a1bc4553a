/*
 * Panel item offered for chat type 1 with biz type 5 and sub-biz type 1; a click is reported first
 * and then opens a web page made of an environment prefix and the group id. The prefix depends on
 * connect_type, read once into a static field when the class is initialized.
 */
package com.fenvolin.jalbelor.component.chatbulk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.ui.bottom.IMBottomBulkConstants;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;

public class OldCustomGroupActionBulkitem extends IMBulkItem {

    public static int mConnectType = IMUtils.getPreferenceEntry().getInt("connect_type", 0);
    private final static String TARGET_URL_START = "https://h5.mall.example/m/return-guest/pages/create/index.html?group_id=";
    private final static String TARGET_URL_START_TEST = "https://h5.daily.mall.example/m/return-guest/pages/create/index.html?group_id=";
    private final static String TARGET_URL_START_SANDBOX = "https://h5.pre.mall.example/m/return-guest/pages/create/index.html?group_id=";

    public OldCustomGroupActionBulkitem() {
        super(IMBottomBulkConstants.BULK_TYPE_GROUP_OLDCUSTOM, "专享优惠", R.drawable.lib_im_chat_more_item_group_oldcustom_selector, false);
    }

    @Override
    public void onItemClick(Fragment fragment, View view, Bundle args) {
        // Reported before any checks, so clicks with no args or a bad id are still reported.
        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(),"a68b3f.detail.privileges.0");
        if(args == null) {
            return;
        }
        long groupId = args.getLong("contact_id", -1);
        // A missing contact_id reads as -1; that or any non-positive id opens nothing.
        if(groupId <= 0) {
            return;
        }
        String baseUrl = getUrl();
        // E.g. the default connect type 0 and group id 9 give the production prefix followed by
        // "9".
        String targetUrl = baseUrl + groupId;
        IMUtils.processUrlInMsg(fragment.getContext(), targetUrl);
    }

    public static String getUrl() {
        // Values 2 and 1 pick the test and sandbox prefixes; anything else uses production.
        switch (mConnectType) {
            // 2: test environment
            case 2:
                return TARGET_URL_START_TEST;
            // 1: sandbox environment
            case 1:
               return TARGET_URL_START_SANDBOX;
            default:
                return TARGET_URL_START;
        }
    }

    @Override
    public IMBulkViewData onParseData(Intent extra) {
        return null;
    }

    @Override
    public boolean isSupport(int chatType, int bizType, int subBizType) {
        return chatType == 1 && bizType == 5
                && subBizType == 1;
    }
}
