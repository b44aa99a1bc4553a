/*
 * Panel item shown only in group chats with business type 4; a click opens a web page whose URL is
 * an environment prefix followed by the group id. The environment comes from connect_type, read
 * once into a static field at class initialization.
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
import com.fenvolin.lib.im.util.IMUtils;

public class KdyhqGroupActionBulkitem extends IMBulkItem {

    public static int mConnectType = IMUtils.getPreferenceEntry().getInt("connect_type", 0);
    private final static String TARGET_URL_START = "https://h5.mall.example/m/group-coupons-cs/index.html#/index/";
    private final static String TARGET_URL_START_TEST = "https://h5.daily.mall.example/m/group-coupons-cs/index.html#/index/";
    private final static String TARGET_URL_START_SANDBOX = "https://h5.pre.mall.example/m/group-coupons-cs/index.html#/index/";

    public KdyhqGroupActionBulkitem() {
        super(IMBottomBulkConstants.BULK_TYPE_GROUP_KDYHQ, "跨店优惠券", R.drawable.lib_im_chat_more_item_group_kdyhq_selector, false);
    }

    @Override
    public void onItemClick(Fragment fragment, View view, Bundle args) {
        if(args == null) {
            return;
        }
        long groupId = args.getLong("contact_id", -1);
        // A missing contact_id reads as -1; that or any non-positive id opens nothing.
        if(groupId <= 0) {
            return;
        }
        String baseUrl = getUrl();
        // E.g. connect type 1 and group id 77 give the sandbox prefix followed by "77", with no
        // suffix.
        String targetUrl = baseUrl + groupId;
        IMUtils.processUrlInMsg(fragment.getContext(), targetUrl);
    }

    public static String getUrl() {
        // Only 1 and 2 pick non-production prefixes; 0 and every other value fall to the default.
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
        return groupChatType == 1 && bindBizType == 4;
    }
}
