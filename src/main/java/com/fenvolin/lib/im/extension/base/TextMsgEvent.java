/*
 * Text message behaviour: it builds the long-press menu with a copy item and an optional essence
 * toggle, then dispatches the chosen item in onItemClick. Copy puts the message body on the
 * clipboard, and the essence item calls essence().
 */
package com.fenvolin.lib.im.extension.base;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.MsgEventProxy;
import com.fenvolin.lib.im.util.others.SystemUtils;

public class TextMsgEvent extends MsgEventProxy {
    private static final int ID_COPY = 1;
    private static final int ID_ESSENCE = 2;

    @Override
    public void click(Context context, Bundle data) {
        super.click(context, data);
    }

    @Override
    public boolean enableRecall() {
        return super.enableRecall();
    }

    @Override
    public void setupLongItem() {
        // Any failure while adding these items is printed and swallowed, so super.setupLongItem
        // still runs.
        try {
            addItem(ID_COPY, "复制");

            // A result of 1 adds the set item and 2 adds the remove item; any other value adds
            // none. Both items share ID_ESSENCE, so essence() handles either direction.
            int essenceType = enableEssence();
            if (essenceType == 1) {
                addItem(ID_ESSENCE, "设为精华");
            } else if (essenceType == 2) {
                addItem(ID_ESSENCE, "移除精华");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        super.setupLongItem();
    }

    @Override
    public void onItemClick(int id) {
        if (id == ID_COPY) {
            String msgContent = mMessage.getMsgBodyData();
            // When mGroupAllFlag is set, the localized message_all_notify text is stripped from
            // the body before copying.
            if (mMessage != null && mMessage.mGroupAllFlag) {
                msgContent = msgContent.replace(mContext.getString(R.string.message_all_notify), "");
            }
            boolean suc = SystemUtils.copyToClipboard(mContext, msgContent);
            // The toast appears only when the clipboard copy reports success.
            if (suc) {
                Toast.makeText(mContext.getApplicationContext(), "消息内容已经复制到粘贴板", Toast.LENGTH_SHORT).show();
            }
        } else if (id == ID_ESSENCE) {
            essence();
        }
    }
}
