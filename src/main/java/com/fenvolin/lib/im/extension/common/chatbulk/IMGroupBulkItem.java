/*
 * Opens GroupGoodsActivity for a result, with the inherited mBulkType as the request code.
 * onParseData then turns the returned GroupGoods into one outgoing message. It fills a CardBean
 * with the name, price text and icon, wraps it in CardMsgContent, tags the data with subType, and
 * returns it in an IMBulkViewData list. The entry is offered only for chat type 1.
 */
package com.fenvolin.lib.im.extension.common.chatbulk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.common.CardMsgContent;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.ui.groupActions.GroupGoods;
import com.fenvolin.lib.im.ui.groupActions.GroupGoodsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊面板"群商品"：从群商品列表选一个商品，发成商品卡片（card_type 14，data 中 subType 为 1 表示群商品）
 */
public class IMGroupBulkItem extends IMBulkItem {

    public IMGroupBulkItem() {
        super(322, "群商品", R.drawable.lib_im_chat_groupgoods_selector, false);
    }

    @Override
    public void onItemClick(Fragment fragment, View v, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        Intent intent = new Intent(fragment.getContext(), GroupGoodsActivity.class);
        // Forwards the chat type from the click bundle, or 0 when it is absent.
        intent.putExtra("chat_type", bundle.getInt("chat_type", 0));
        fragment.startActivityForResult(intent, mBulkType);
    }

    @Override
    public IMBulkViewData onParseData(Intent data) {
        // instanceof also rejects a missing extra, since null is never an instance of GroupGoods.
        if (data == null || !(data.getSerializableExtra("data") instanceof GroupGoods)) {
            return null;
        }
        GroupGoods goods = (GroupGoods) data.getSerializableExtra("data");
        CardMsgContent.CardBean cardBean = new CardMsgContent.CardBean();
        cardBean.cardType = 14;
        // The body text is the product label followed by the goods' group name.
        cardBean.msgContent = "[商品]" + goods.groupName;
        cardBean.msgSub = getPrice(goods);
        // Uses the first imgData entry when its URL is non-empty; otherwise it falls back to the
        // poster.
        if (goods.imgData != null && !goods.imgData.isEmpty()
                && !TextUtils.isEmpty(goods.imgData.get(0).img)) {
            cardBean.msgIcon = goods.imgData.get(0).img;
        } else {
            cardBean.msgIcon = goods.poster;
        }
        CardMsgContent content = new CardMsgContent(cardBean);
        // Set after construction through addAttributeToData; the value is the string "1", not an
        // int.
        content.addAttributeToData("subType", "1");

        // Media type 8 equals MEDIA_TYPE_CARD, so the cardType 14 set above matches the
        // product-share card registration.
        IMMessage message = IMMessage.createSendMessage(8);
        message.mMsgContent = content;
        List<IMMessage> list = new ArrayList<IMMessage>();
        list.add(message);
        IMBulkViewData viewData = new IMBulkViewData();
        viewData.messageList = list;
        return viewData;
    }

    /**
     * 与群商品列表的价格写法一致：区间价显示为 ￥最低—最高
     */
    private String getPrice(GroupGoods goods) {
        String min = goods.minPrice;
        String max = goods.maxPrice;
        // Worked cases: min "" and max "9.9" give ￥9.9; min "5" with max "5" or "" gives ￥5; min
        // "5" with max "9.9" gives ￥5—9.9.
        if (TextUtils.isEmpty(min)) {
            return "￥" + max;
        } else if (TextUtils.isEmpty(max) || min.equals(max)) {
            return "￥" + min;
        }
        return "￥" + min + "—" + max;
    }

    @Override
    public boolean isSupport(int chatType, int groupType, int groupIdentity) {
        return chatType == 1;
    }
}
