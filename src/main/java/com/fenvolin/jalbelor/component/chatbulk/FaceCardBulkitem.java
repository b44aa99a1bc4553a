/*
 * Panel item that reports the click, picks a user id and a type from the chat kind, and opens a
 * web page whose URL is an environment prefix plus those two values. It is offered when the group
 * chat type is 0, or is 1 with business type 5 and owner type 1.
 */
package com.fenvolin.jalbelor.component.chatbulk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class FaceCardBulkitem extends IMBulkItem {
    public FaceCardBulkitem() {
        super(IMBottomBulkConstants.BULK_TYPE_FACE_CARD, "刷脸卡", R.drawable.im_chat_face_card_selector, true);
    }

    @Override
    public void onItemClick(Fragment fragment, View view, Bundle args) {
        if(args == null) {
            return;
        }
        // A missing chat_type reads as 0 and is handled as that case.
        int chatType = args.getInt("chat_type");
        String userId = "";
        int fromType = 1;
        IMReportManager.getInstance().simpleReportWithChatType(IMReportManager.getInstance().getClickEventID(),"a68b3f.detail.facecard.0", chatType);
        if(1 == chatType) {
            // Chat type 1 uses the contact id as text, e.g. 42 gives "42" with type 2.
            userId += args.getLong("contact_id");
            fromType = 2;
        } else if(chatType == 0){
            // Chat type 0 prefers contact_buyerid, then contact_sid, keeping type 1.
            if(! TextUtils.isEmpty(args.getString("contact_buyerid"))) {
                userId = args.getString("contact_buyerid");
            } else if(! TextUtils.isEmpty(args.getString("contact_sid"))) {
                userId = args.getString("contact_sid");
            }
        } else {
            fromType = 0;
        }
        // Any other chat type, or no id found, leaves userId empty and opens nothing, though the
        // click was already reported.
        if(TextUtils.isEmpty(userId)) {
            return;
        }
        // The caller's bundle gains a "url" entry and is handed to the helper with the application
        // context.
        args.putString("url", getBaseUrl() + userId + "&type=" + fromType);
        WDWebPageHelper.openWebPage(Framework.appContext(), args);
    }

    private static String getBaseUrl() {
        // Any environment string besides the test and sandbox ones selects the production prefix.
        if("wd_test_env".equals(WDBuild.getEnv())) {
            return "https://h5.daily.mall.example/m/old-bring-new/index.html#/imStatus?identity_id=";
        }  else if("wd_sandbox_env".equals(WDBuild.getEnv())) {
            return "https://h5.pre.mall.example/m/old-bring-new/index.html#/imStatus?identity_id=";
        } else  {
            return "https://h5.mall.example/m/old-bring-new/index.html#/imStatus?identity_id=";
        }
    }

    @Override
    public IMBulkViewData onParseData(Intent extra) {
        return null;
    }

    @Override
    public boolean isSupport(int groupChatType, int bindBizType, int grpOwnerType) {
        return groupChatType == 0 || (groupChatType == 1
                && bindBizType == 5 && grpOwnerType == 1);
    }
}
