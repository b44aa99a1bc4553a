/*
 * Bulk-panel item that reports a quick-message click through two reporting paths. It then opens
 * the shortcut-message screen with the current chat type, using the item type as the request code.
 * The returned extras are passed back unchanged as the view data's bundle, and no messages are
 * built here.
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

public class ShortcutMessageItem extends IMBulkItem {

    public ShortcutMessageItem() {
        super(IMBottomBulkConstants.BULK_TYPE_SHORTCUT_MESSAGE, "快捷消息", R.drawable.lib_im_chat_shortcut_selector, false);
    }

    @Override
    public void onItemClick(Fragment fragment, View view, Bundle extra) {
        // The chat type defaults to 0 when absent; it is both reported and forwarded to the
        // shortcut screen.
        int chatType = extra.getInt("chat_type");
        ReportUtils.reportQuickMsgClick(fragment.getContext(), chatType);
        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "au2a3g.d4jcml3g.rnbu3m1jor.0");
        Intent intent = new Intent(fragment.getContext(), ShortCutMessageMainActivity.class);
        intent.putExtra("chat_type", chatType);
        fragment.startActivityForResult(intent, mBulkType);
    }

    @Override
    public IMBulkViewData onParseData(Intent intent) {
        IMBulkViewData data = new IMBulkViewData();
        Bundle empty = new Bundle();
        // A null result intent gives an empty bundle rather than null, but a non-null intent
        // without extras still gives null.
        data.bundle = intent != null ? intent.getExtras() : empty;
        return data;
    }
}
