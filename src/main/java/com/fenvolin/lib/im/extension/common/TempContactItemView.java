package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.IMTempContactActivity;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.others.AppUtils;

/**
 * 临时联系人itemview
 */
public class TempContactItemView extends AbsSpecialBaseContactItemView {
    /**
     * Every temporary contact entry uses the same layout.
     */
    @Override
    public View CreateView(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View convertView = inflater.inflate(R.layout.lib_im_contact_item_nofriend, null);

        return convertView;
    }

    /**
     * A null conversation does nothing. Otherwise the click is reported, then the temporary
     * contact page opens.
     */
    @Override
    public void onItemClick(Context context, IMConversation conversation) {
        if (conversation == null) {
            return;
        }
        // 打点上报
        IMReportManager.getInstance().simpleReportWithoutPage(
                IMReportManager.getInstance().getClickEventID(), "au2a3g.c2evz9qt.vipw91wcdi.0");

        int chatType = conversation.mChatType;

        Bundle bundle = new Bundle();
        bundle.putInt("key_item_click_type", 1);
        bundle.putString("temp_page_title", conversation.mParticipant.getName());

        Intent intent = getIntentStartChatAction(context, conversation.mParticipant.mId, chatType, bundle);

        // The name goes under both "key_title" and "title", and the click type is set on the
        // intent as well as in the bundle.
        intent.putExtra("key_to_userid", conversation.mParticipant.mId);
        intent.putExtra("key_chat_type", conversation.mChatType);
        intent.putExtra("key_title", conversation.mParticipant.getName());
        intent.putExtra("key_item_click_type", 1);
        intent.putExtra("title", conversation.mParticipant.getName());
        AppUtils.startActivity(context, intent);
    }

    /**
     * 临时联系人页面都打开IMTempContactActivity。
     * 
     * @param context
     * @return
     */
    private Intent getIntentStartChatAction(Context context, long userId, int type, Bundle bundle) {
        return new Intent(context, IMTempContactActivity.class);
    }

    /**
     * Not treated as disturb mode; TempContactWithDisturbItemView returns true.
     */
    @Override
    protected boolean isDisturb(IMConversation conversation) {
        return false;
    }

}
