/*
 * Bottom-panel item that opens the shortcut-message screen for the current chat type and hands
 * back what it returns. A click reports two analytics events, then starts the screen for a result
 * with the chat type passed on and the bulk type as the request code. onParseData wraps the result
 * Intent's extras in view data.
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
import com.fenvolin.lib.im.ui.shortcut.ShortCutMessageMainActivity;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.ReportUtils;

public class ShortCutBulkItem extends IMBulkItem {


    public ShortCutBulkItem() {
        super(IMBottomBulkConstants.BULK_TYPE_SHORTCUT_MESSAGE, "快捷消息", R.drawable.lib_im_chat_shortcut_selector, false);
    }

    @Override
    public void onItemClick(Fragment fragment, View view, Bundle bundle) {
        // A missing chat_type reads as 0 and is passed on unchanged to both the report and the
        // screen.
        int type = bundle.getInt("chat_type");

        ReportUtils.reportQuickMsgClick(fragment.getContext(), type);

        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(),
            "au2a3g.d4jcml3g.rnbu3m1jor.0");

        Intent intent = new Intent(fragment.getContext(), ShortCutMessageMainActivity.class);
        intent.putExtra("chat_type", type);

        // Started from the fragment, so the result comes back to that fragment under the bulk type
        // as the request code.
        fragment.startActivityForResult(intent, mBulkType);
    }

    @Override
    public IMBulkViewData onParseData(Intent data) {
        IMBulkViewData viewData = new IMBulkViewData();
        Bundle bundle = new Bundle();
        // A null Intent gives an empty Bundle instead of null.
        viewData.bundle = data != null ? data.getExtras() : bundle;
        return viewData;
    }
}
