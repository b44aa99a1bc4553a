/*
 * Plus-panel item that opens a web page for the current chat and reports the click. The
 * constructor keeps up to three URLs by position, and getUrl picks one by the stored connect_type
 * preference. onItemClick fills the URL's placeholders from the Bundle, using different fields for
 * a single chat (chat_type 0) and a group chat (chat_type 1). It then opens the URL through
 * IMUtils.processUrlInMsg and reports a click event with the item and chat fields. onParseData
 * supplies no view data.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonWebviewJumpBulkitem extends IMBulkItem{

    /**
     * String.replace swaps every literal occurrence. Placeholders that the chosen branch does not
     * handle stay in the URL; the group branch, for example, leaves {$shopId} as it is.
     */
    private final static String PLACEHALDER_CONTACT_UID = "{$contactImId}";//联系人im id
    private final static String PLACEHALDER_CONTACTID = "{$contactId}";//联系人id
    private final static String PLACEHALDER_CHATTYPE = "{$chatType}";//会话类型
    private final static String PLACEHALDER_GROUP_TYPE = "{$groupType}";//群类型
    private final static String PLACEHALDER_GROUP_MEMBER_TYPE = "{$memberType}";//群成员身份
    private final static String PLACEHALDER_SHOPID = "{$shopId}";//回话的shopId
    private final static String PLACEHALDER_USERID = "{$userId}";//回话的userid
    private final static String PLACEHALDER_EXTEND = "{$extend}";//来源扩展字段
    private final static String PLACEHALDER_REDPACKET_TYPE = "{$redPacketType}";//红包类型，群(1)或者单聊(2)

    /**
     * Each URL stays null when the list is too short, and getUrl can then return null, which makes
     * a click do nothing.
     */
    private String onlineUrl;
    private String sandboxUrl;
    private String dailyUrl;

    /**
     * 构造方法
     * @param itemId
     * @param title
     * @param icon
     * @param iconSelection
     * @param enable
     * @param urls 线上地址sequence0  沙盒地址sequence1 线下地址2
     */
    public CommonWebviewJumpBulkitem(int itemId, String title, String icon, String iconSelection, boolean enable, List<String> urls) {
        super(itemId, title, icon, iconSelection, enable);
        if (urls != null) {
            // Entries after index 2 are ignored.
            for (int i = 0; i < urls.size(); i++) {
                if (i == 0) {   // 线上地址
                    this.onlineUrl = urls.get(i);
                } else if (i == 1) { //沙盒地址
                    this.sandboxUrl = urls.get(i);
                } else if (i == 2) { //线下地址
                    this.dailyUrl = urls.get(i);
                }
            }
        }
    }

    @Override
    public void onItemClick(Fragment fragment, View view, Bundle data) {
        String url= getUrl();
        // A missing URL ends the click before the bundle is read.
        if(TextUtils.isEmpty(url)){
            Logger2.warn("jump url is null when click tag "+mTagName);
            return;
        }
        if(data==null){
            Logger2.warn("data bundle is null when click tag "+mTagName);
            return;
        }
        Logger2.info("jump original url is : " + url);
        String imtype = "single";
        String chatType = "2";
        // A missing chat_type reads as 0, so it is handled as a single chat.
        int chat_type = data.getInt("chat_type",0);
        // chat_type 0 gives "2"; 1 or any other value gives "1".
        String redPacketType = chat_type==0?"2":"1";
        // 上报参数的值类型不一，使用原始类型的Map
        Map map = new HashMap<>();
        // The contact IM id is filled for every chat type; a missing key gives 0.
        url = url.replace(PLACEHALDER_CONTACT_UID, ""+data.getLong("contact_id"));
        map.put("im_plus_contact_id", data.getLong("contact_id"));
        // In a single chat the buyer id fills both contactId and userId. A missing string extra
        // becomes the text "null".
        if(chat_type==0){
            chatType = "1";
            imtype = "single";

            //单聊
            url = url.replace(PLACEHALDER_CONTACTID, ""+data.getString("contact_buyerid"))//联系人id
                    .replace(PLACEHALDER_CHATTYPE, chatType)//chattype
                    .replace(PLACEHALDER_USERID, ""+data.getString("contact_buyerid"))//userid
                    .replace(PLACEHALDER_SHOPID, ""+data.getString("contact_sid"))//shopid
                    .replace(PLACEHALDER_REDPACKET_TYPE, redPacketType)//红包类型,群(1)或者单聊(2)
                    .replace(PLACEHALDER_EXTEND, ""+data.getString("contact_extend"));//来源扩展字段

            map.put("imtype", imtype);
            map.put("im_plus_buyer_id", data.getString("contact_buyerid"));
            map.put("im_plus_sid", data.getString("contact_sid"));
            map.put("im_plus_extend", data.getString("contact_extend"));

        }else if(chat_type==1){
            //群聊
            chatType = "2";
            // In a group chat chatType becomes "2" and contactId takes the numeric contact_id.
            imtype = "group";

            url = url.replace(PLACEHALDER_CONTACTID, ""+data.getLong("contact_id"))//联系人id
                    .replace(PLACEHALDER_CHATTYPE, chatType)//chattype
                    .replace(PLACEHALDER_GROUP_TYPE, ""+data.getInt("chat_group_type"))//群类型
                    .replace(PLACEHALDER_GROUP_MEMBER_TYPE,""+data.getInt("chat_group_identity"))//成员类型
                    .replace(PLACEHALDER_REDPACKET_TYPE, redPacketType);//红包类型,群(1)或者单聊(2)

            map.put("imtype", imtype);
            map.put("im_plus_group_type", data.getInt("chat_group_type"));
            map.put("im_plus_member_identity", data.getInt("chat_group_identity"));
        }

        // For any chat_type other than 0 or 1 only the contact IM id has been replaced, and the
        // map has no imtype.
        IMUtils.processUrlInMsg(fragment.getContext(), url);

        // Added after the branches, so every report carries the item id and name.
        map.put("im_plus_id", mBulkType);
        map.put("im_plus_name", mTagName);
        // The chat type is passed through along with the manager's click event id.
        IMReportManager.getInstance().simpleReportWithChatType(IMReportManager.getInstance().getClickEventID(),
                "a68b3f.detail.plus_sign.0",map,chat_type);

    }

    public String getUrl(){
        // 1 selects sandbox, 2 selects daily, and any other value, including a missing one read as
        // 0, selects online.
        int connectType = IMUtils.getPreferenceEntry().getInt("connect_type",0);
        if(connectType==1){
            //沙盒模式
            return sandboxUrl;
        }else if(connectType==2){
            //线下模式
            return dailyUrl;
        }else {
            return onlineUrl;
        }
    }

    @Override
    public IMBulkViewData onParseData(Intent intent){
        // nothing to do
        return null;
    }
}
