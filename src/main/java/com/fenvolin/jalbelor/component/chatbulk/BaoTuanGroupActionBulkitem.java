/*
 * Chat panel item shown for group chats bound to business type 2 or 4; a click opens a web page
 * for the group, built from an environment prefix, the group id and a fixed fragment suffix, and
 * then reports the click. The environment comes from the connect_type preference, read once when
 * the class is initialized.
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

public class BaoTuanGroupActionBulkitem extends IMBulkItem {

    /**
     * Static, so later changes to the connect_type preference are not seen unless this field is
     * reassigned.
     */
    public static int mConnectType = IMUtils.getPreferenceEntry().getInt("connect_type", 0);
    private final static String TARGET_URL_START = "https://h5.mall.example/vms/butterfly/?im_group_id=";
    private final static String TARGET_URL_START_TEST = "https://h5.daily.mall.example/vms/butterfly/?im_group_id=";
    private final static String TARGET_URL_START_SANDBOX = "https://h5.pre.mall.example/vms/butterfly/?im_group_id=";
    private final static String TARGET_URL_END = "#/im-group";

    public BaoTuanGroupActionBulkitem() {
        super(IMBottomBulkConstants.BULK_TYPE_GROUP_BAOTUAN, "互推活动", R.drawable.lib_im_chat_more_item_group_baotuan_selector, false);
    }

    @Override
    public void onItemClick(Fragment fragment, View view, Bundle args) {
        if(args == null) {
            return;
        }
        long groupId = args.getLong("contact_id", -1);
        // A missing contact_id yields -1; that and any non-positive id stop here, before the
        // report.
        if(groupId <= 0) {
            return;
        }
        String baseUrl = getUrl();
        // E.g. connect type 2 and group id 123 give the test prefix, then "123", then
        // "#/im-group".
        String targetUrl = baseUrl + groupId + TARGET_URL_END;
        IMUtils.processUrlInMsg(fragment.getContext(), targetUrl);
        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(),"a68b3f.chat_detail.Interpush.0");
    }

    public static String getUrl() {
        // Any value other than 1 or 2, including the default 0, selects the production prefix.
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
    public boolean isSupport(int groupChatType, int bindBizType, int grpOwnerType) {
        return groupChatType == 1 &&
                (bindBizType == 2
                        || bindBizType == 4);
    }
}
