/*
 * Adds a chat "more" panel item, with id 111, that sends short videos either from the device or
 * from a video material library. A click shows a toast when tips are on, otherwise a bottom dialog
 * with the two sources. The local source first checks shop status over the network and continues
 * only for open status 1. Both sources call the media chooser listener from IMChatConfig. Its JSON
 * result is turned into send messages of type 12 and passed to notifyData. openType and mContext
 * are fields set before each async step and read in its callbacks, so every click overwrites them.
 */
package com.fenvolin.lib.im.extension.common.chatbulk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.base.ShortVideoMsgContent;
import com.fenvolin.lib.im.request.CommonRequestManager;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.http.bean.common.MallShopBean;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.ui.costomview.bottomdialog.IMCommonBottomDialog;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMShortVideoBulkItem extends IMBulkItem {

    /**
     * 0 means local video and 1 means the material library. openVideoSelect sets it and the
     * chooser callback reads it to pick a parser.
     */
    private int openType = 0;
    /**
     * Captured on every click. It is used for dialogs and toasts and is cast to Activity in
     * openVideoSelect, so the fragment must be attached to an Activity.
     */
    private Context mContext;

    public IMShortVideoBulkItem() {
        // The id 111 is also passed to the chooser as key_choose_code.
        super(111,
                "视频",
                R.drawable.lib_im_chat_more_item_short_video_selector,
                false);
    }

    @Override
    public void onItemClick(Fragment fragment, View itemView, Bundle extraData) {
        mContext = fragment.getContext();

        if(showTips) {
            ToastUtils.show(mContext , tipsContent);
        }else{
            // Uses the child fragment manager so the dialog belongs to the clicked fragment.
            showDialog(fragment.getChildFragmentManager());
        }
    }

    private void showDialog(FragmentManager manager){
        View view = LayoutInflater.from(mContext).inflate(R.layout.lib_im_video_select_dialog, null);
        IMCommonBottomDialog dialog = new IMCommonBottomDialog(view);
        view.findViewById(R.id.imIdLocalVideoLL).setOnClickListener(v -> {
            dialog.dismiss();
            // The local option goes through the shop-status check first; the library option opens
            // the chooser directly.
            checkShopStatus();
        });
        view.findViewById(R.id.imIdVideoMaterialLibraryTV).setOnClickListener(v -> {
            dialog.dismiss();
            openVideoSelect(1);
        });
        dialog.show(manager);
    }

    @Override
    public IMBulkViewData onParseData(Intent data) {
        // Returns null; chosen videos arrive instead through the chooser callback and notifyData.
        return null;
    }

    /**
     * Expects one object with string keys videoPath, thumbPath and duration. A missing key throws
     * JSONException, which the caller swallows, leaving null. Produces exactly one type-12
     * message.
     */
    private IMBulkViewData assembleLocalVideoMsg(String result) throws JSONException {
        if(TextUtils.isEmpty(result)){
            return null;
        }
        JSONObject jsonObject = new JSONObject(result);
        List<IMMessage> msgList = new ArrayList<>();

        String videoPath = jsonObject.getString("videoPath");
        String thumbPath = jsonObject.getString("thumbPath");
        String duration = jsonObject.getString("duration");

        IMMessage message = IMMessage.createSendMessage(12);
        ShortVideoMsgContent msgContent = new ShortVideoMsgContent();
        msgContent.setLocalVideo(duration , videoPath , thumbPath);

        message.mMsgContent = msgContent;
        msgList.add(message);

        IMBulkViewData viewData = new IMBulkViewData();
        viewData.messageList = msgList;
        return viewData;
    }

    private IMBulkViewData assembleLibraryVideoMsg(String result) throws JSONException {
        if(TextUtils.isEmpty(result)){
            return null;
        }
        // A missing or empty "datas" array gives null. Each element needs vid, cover_url and
        // duration, so three entries yield three messages. One bad element throws and discards the
        // whole batch.
        JSONArray videoArray = new JSONObject(result).optJSONArray("datas");
        if (videoArray == null || videoArray.length() == 0) {
            return null;
        }

        List<IMMessage> msgList = new ArrayList<>();
        for (int i = 0; i < videoArray.length(); i++) {
            JSONObject videoJson = videoArray.getJSONObject(i);

            String vid = videoJson.getString("vid");
            String cover_url = videoJson.getString("cover_url");
            String duration = videoJson.getString("duration");

            IMMessage message = IMMessage.createSendMessage(12);
            ShortVideoMsgContent msgContent = new ShortVideoMsgContent();
            msgContent.setDetail(vid , duration ,cover_url , null);

            message.mMsgContent = msgContent;
            msgList.add(message);
        }
        IMBulkViewData viewData = new IMBulkViewData();
        viewData.messageList = msgList;
        return viewData;
    }

    private void checkShopStatus(){
        // Callbacks may arrive off the UI thread, so results and toasts are posted to it.
        CommonRequestManager.INSTANCE.checkShopStatus(new NetworkCallbackFactory.AbsCommonCallback<MallShopBean>() {
            @Override
            public void onSuccess(final MallShopBean bean) {
                SystemUtils.runInUIThread(() -> {
                    checkShopStatusResult(bean.openStatus);
                });
            }

            @Override
            public void onError(final int i, final String errorMessage) {
                SystemUtils.runInUIThread(() -> {
                    // An empty error message falls back to a generic network text.
                    if (TextUtils.isEmpty(errorMessage)) {
                        ToastUtils.show(mContext, "网络存在问题，请稍后再试");
                    } else {
                        ToastUtils.show(mContext, errorMessage);
                    }
                });
            }
        });
    }

    /**
     * Status 1 opens the local chooser. Status 0 shows the first message and button text, and
     * every other value shows the second pair.
     */
    private void checkShopStatusResult(int openStatus) {
        if (openStatus == 1) {
            openVideoSelect(0);
            return;
        }
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setMessage(openStatus == 0 ? "开通商城版后，可直接从手机中实时发送视频。" :
                "您的商城版已过期，续费后可正常使用该功能。");
        dialog.setPositiveButton(openStatus == 0 ? "立即使用" : "去续费",
                (dialog1, which) -> {
                    // The positive button hands a fixed web address to IMUtils.processUrlInMsg,
                    // and the dialog is left to the listener.
                    IMUtils.processUrlInMsg(mContext, "https://shop.example/h5/h5-micromall/#/index?wfr=imbdsp_app&leadSign=3703028717");
                });
        dialog.setNegativeButton("取消", (dialog1, which) -> dialog1.dismiss());
        dialog.show();
    }

    private void openVideoSelect(int type) {
        // With no chooser listener configured, nothing happens and no feedback is given.
        openType = type;
        if (IMChatConfig.getChooseMediaListener() != null) {
            Bundle data = new Bundle();
            //type 0、本地视频，1、在线视频素材库
            if (openType == 0) {
                // Chooser type 1 is used for local video and 3 for the library, each limited to
                // one pick.
                data.putInt("key_choose_type", 1);
            } else {
                data.putInt("key_choose_type", 3);
            }
            data.putInt("key_choose_code", 111);
            data.putInt("key_choose_max_count", 1);
            IMChatConfig.getChooseMediaListener().onMediaChosenWithResult((Activity) mContext, data, new IMChatConfig.ResultCallback() {
                // The list overload does nothing; only the string result is handled.
                public void onResult(List<String> paths) {
                }

                @Override
                public void onResult(String resultData) {
                    // It stays null for an empty or malformed result or a JSON error, and
                    // notifyData is still called with null.
                    IMBulkViewData bulkViewData = null;
                    try {
                        if (openType == 0) {
                            bulkViewData = assembleLocalVideoMsg(resultData);
                        } else if (openType == 1) {
                            bulkViewData = assembleLibraryVideoMsg(resultData);
                        }
                    } catch (JSONException ignore) {
                    }
                    notifyData(bulkViewData);
                }
            });
        }
    }
}
