/*
 * A chat-panel item with ID 201 that opens a group activity web page for the current contact. On a
 * click it takes the contact ID from the Bundle, joins it between a base URL and a fixed fragment,
 * and opens the result through IMUtils.processUrlInMsg. The base URL depends on the stored
 * "connect_type" setting, and each opened page is reported as a click event.
 */
package com.fenvolin.lib.im.extension.common.chatbulk;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.IMReportManager;

public class BaoTuanGroupActionBulkitem extends IMBulkItem {

    /**
     * Read from preferences once, when the class loads; a later change to the preference is not
     * seen here unless something reassigns this public field.
     */
    public static int mConnectType;
    private static final String TARGET_URL_STRAT = "https://h5.shop.example/vms/butterfly/?im_group_id=";
    private static final String TARGET_URL_START_TEST = "https://h5.daily.shop.example/vms/butterfly/?im_group_id=";
    private static final String TARGET_URL_START_SANDBOX = "https://h5.pre.shop.example/vms/butterfly/?im_group_id=";

    private static final String TARGET_URL_END = "#/im-group";

    static {
        mConnectType = IMUtils.getPreferenceEntry().getInt("connect_type", 0);
    }

    public BaoTuanGroupActionBulkitem() {
        super(201, "互推活动", R.drawable.lib_im_chat_group_baotuan_selector, false);
    }

    @Override
    public void onItemClick(Fragment fragment, View v, Bundle data) {
        if(data != null) {
            // The -1 default and the check for a value above zero mean that a missing or
            // non-positive ID opens nothing and reports nothing. Contact 42 gives the base URL,
            // then "42", then "#/im-group".
            long contactId = data.getLong("contact_id", -1);
            if(contactId > 0) {
                String targeturl = getUrl();
                IMUtils.processUrlInMsg(fragment.getContext(), targeturl + contactId + TARGET_URL_END);
                IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "a68b3f.chat_detail.Interpush.0");
            }
        }
    }

    @Override
    public IMBulkViewData onParseData(Intent data) {
        // This item produces no view data from a returned Intent.
        return null;
    }

    /**
     * A type of 1 selects the pre-release base, 2 the test base, and 0 or any other value the
     * production base.
     */
    public static String getUrl(){

        String url = "";
        switch (mConnectType){
            case 1 : // 环境切换预发
                url = TARGET_URL_START_SANDBOX;
                break;
            case 2 : // 环境切换测试
                url = TARGET_URL_START_TEST;
                break;
            case 0 : // 环境正式
            default:
                url = TARGET_URL_STRAT;
        }
        return  url;
    }

}
