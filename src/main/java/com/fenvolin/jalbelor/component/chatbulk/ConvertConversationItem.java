/*
 * Bulk-panel item that, when tapped with a positive contact id in its extras, opens the
 * server-switch screen for that contact and passes the screen's result extras back unchanged as
 * view data. The item type is also the request code, so the result returned for mBulkType reaches
 * onParseData. The item is shown only while the session reports a chain shop or an available
 * custom service.
 */
package com.fenvolin.jalbelor.component.chatbulk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.ui.bottom.IMBottomBulkConstants;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.ui.customerservice.IMServerSwitchActivity;

import java.util.Map;

public class ConvertConversationItem extends IMBulkItem {

    public ConvertConversationItem() {
        super(IMBottomBulkConstants.BULK_TYPE_CUSTOMER_SERVICE, "转接", R.drawable.lib_im_chat_more_item_convert_conversation_selector, false);
    }

    @Override
    public void onItemClick(Fragment fragment, View view, Bundle extra) {
        if (extra == null) {
            return;
        }
        // A missing id reads as -1, so an absent id and a zero id both take the early return.
        long connectUser = extra.getLong("contact_id", -1);
        if (connectUser <= 0) {
            return;
        }
        Intent intent = new Intent(fragment.getContext(), IMServerSwitchActivity.class);
        intent.putExtra("connect_user", connectUser);
        fragment.startActivityForResult(intent, mBulkType);
    }

    @Override
    public IMBulkViewData onParseData(Intent intent) {
        IMBulkViewData data = new IMBulkViewData();
        Bundle empty = new Bundle();
        data.bundle = intent != null ? intent.getExtras() : empty;
        return data;
    }

    @Override
    public boolean isShow(Map option) {
        if (IMSessionManager.getInstance().isChainShop()
                || IMSessionManager.getInstance().hasAvailableCustomService()) {
            return true;
        } else {
            return false;
        }
    }
}
