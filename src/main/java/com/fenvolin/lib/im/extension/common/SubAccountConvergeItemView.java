package com.fenvolin.lib.im.extension.common;

import android.content.Context;

import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.ui.IMInnerActivityManager;
import com.fenvolin.lib.im.util.IMReportManager;

public class SubAccountConvergeItemView extends AbsSpecialBaseContactItemView {

    /**
     * A null conversation does nothing. Otherwise it opens the inner page, requests the fixed
     * contact with the flag true, and reports the click.
     */
    @Override
    public void onItemClick(Context context, IMConversation conversation) {
        if(conversation == null){
            return;
        }

        IMInnerActivityManager.startActivity(context, 264);

        IMContactManager.getContact(8000000000000000000L, 0, null, true);

        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "a68b3f.list.zizhanghao.0");
    }

}
