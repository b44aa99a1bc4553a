package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.util.others.ToastUtils;

/**
 * 不支持的conversation类型
 */
public class UnsupportContactItemViewProxy extends CommonContactItemViewProxy {

    /**
     * Any click only shows the upgrade notice; nothing opens.
     */
    @Override
    public void onItemClick(Context context, IMConversation imConversation) {
        // 请升级到最新版本。
        ToastUtils.showToast(context, "当前版本暂不支持，请升级到最新版本");
    }

    @Override
    public void handleContact(Context context, Object holder, IMConversation imConversation) {
        // holder must be the ViewHolder this proxy creates. An empty participant name falls back
        // to a placeholder title.
        ViewHolder viewHolder = (ViewHolder) holder;
        String title = imConversation.mParticipant.getName();
        if (TextUtils.isEmpty(title)) {
            title = "不支持的联系人类型";
        }
        viewHolder.contactNameTV.setText(title);
        viewHolder.messageTV.setText("当前版本暂不支持，请升级到最新版本");
    }
}
