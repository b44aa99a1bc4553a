/*
 * Bulk-panel item for sending points red envelopes. A tap reports the click and starts a marketing
 * screen by implicit action, and that screen's result extras are turned into a single card
 * message. The item type is the request code, so the result comes back to onParseData. There the
 * h5_url, title, content and image extras become the card's jump URL, text, subtitle and icon, and
 * the full extras are kept as the bundle. The item is hidden for child custom-service sessions.
 */
package com.fenvolin.jalbelor.component.chatbulk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.common.CardMsgContent;
import com.fenvolin.lib.im.extension.common.CommonConfig;
import com.fenvolin.lib.im.ui.bottom.IMBottomBulkConstants;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.wire.msg.EConstMsgMediaTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScoreRedEnvelopeItem extends IMBulkItem {

    public ScoreRedEnvelopeItem() {
        super(IMBottomBulkConstants.BULK_TYPE_INTEGRAL_PACKET, "积分红包", R.drawable.lib_im_chat_more_item_redenvelope_selector, true);
    }

    @Override
    public void onItemClick(Fragment fragment, View view, Bundle extra) {
        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "au2a3g.d4jcml3g.phXPzYyWUF.fahongbao");
        // The action string resolves only if some installed component declares it. When none does,
        // the launch throws, the failure is only logged, and nothing opens.
        try {
            Intent intent = new Intent("com.fenvolin.jalbelor.marketing.tools.ui.activity.ScoreSendActivity");
            intent.putExtra("extra_src", "extra_src_im_chat");
            fragment.startActivityForResult(intent, mBulkType);
        } catch (ActivityNotFoundException e) {
            IMUtils.getDefaultLogger().w("activity not found exception");
        }
    }

    @Override
    public IMBulkViewData onParseData(Intent intent) {
        // No result or no extras yields null rather than empty view data. Any single missing extra
        // just leaves that card field null.
        if (intent == null || intent.getExtras() == null) {
            return null;
        }
        Bundle bundle = intent.getExtras();
        String h5Url = bundle.getString("h5_url");
        String title = bundle.getString("title");
        String content = bundle.getString("content");
        String image = bundle.getString("image");

        IMBulkViewData data = new IMBulkViewData();
        List<IMMessage> messageList = new ArrayList<>();
        IMMessage cardMessage = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_CARD.getValue());
        CardMsgContent.CardBean cardBean = new CardMsgContent.CardBean();
        cardBean.cardType = CommonConfig.MESSAGE_TYPE_CARD_SCORE_RED_ENVELOPE;
        cardBean.jumpUrl = h5Url;
        cardBean.msgContent = title;
        cardBean.msgSub = content;
        cardBean.msgIcon = image;
        CardMsgContent cardMsgContent = new CardMsgContent(cardBean);
        cardMessage.mMsgContent = cardMsgContent;
        messageList.add(cardMessage);

        data.messageList = messageList;
        data.bundle = intent.getExtras();
        return data;
    }

    @Override
    public boolean isShow(Map option) {
        if (!IMSessionManager.getInstance().isChildCustomService()) {
            return true;
        } else {
            return false;
        }
    }
}
