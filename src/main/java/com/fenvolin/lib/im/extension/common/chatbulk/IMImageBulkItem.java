/*
 * A bulk item that lets the user pick images to send. Once storage permission is granted, it
 * reports the click and opens the image chooser in mode 1 for at most nine images. The returned
 * paths then become one outgoing image message per usable file.
 */
package com.fenvolin.lib.im.extension.common.chatbulk;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.base.ImageMsgContent;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.ui.image.IMChooseImageActivity;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.wire.msg.EConstMsgMediaTypes;
import com.fenvolin.lib.wdpermission.WDPermission;
import com.fenvolin.lib.wdpermission.vdcommon.VDCommonPDefaultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IMImageBulkItem extends IMBulkItem {

    // 一次最多选择的图片个数
    private static final int MAX_IMAGE_COUNT = 9;

    public IMImageBulkItem() {
        super(100, "照片",
                R.drawable.lib_im_chat_more_item_image_selector, false);
    }

    @Override
    public void onItemClick(final Fragment fragment, View view, Bundle extra) {
        if (extra == null) {
            return;
        }

        // A missing exec_click flag defaults to true, so only an explicit false suppresses the
        // click.
        boolean isExecuteClickEvent = extra.getBoolean("exec_click", true);
        if (!isExecuteClickEvent) {
            return;
        }

        final int chatType = extra.getInt("chat_type", 0);
        WDPermission wdPermission = new WDPermission(fragment);
        wdPermission.request(new VDCommonPDefaultListener() {
            @Override
            public void onPermissionGranted() {
                // Reported only after permission is granted, so a denied prompt is not counted.
                IMReportManager.getInstance().simpleReportWithType(
                        IMReportManager.getInstance().getClickEventID(),
                        "au2a3g.d4jcml3g.8agyom9529.0", chatType);
                Intent intent = new Intent(fragment.getContext(), IMChooseImageActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("max_count", MAX_IMAGE_COUNT);
                // The literal request code 100 matches the type passed to the constructor.
                fragment.startActivityForResult(intent, 100);
            }
        }, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        });
    }

    @Override
    public IMBulkViewData onParseData(Intent data) {
        List<String> files = new ArrayList<String>();
        if (data != null) {
            // getStringArrayListExtra returns null when no list was sent, and sendImageMessage
            // handles that null.
            files = data.getStringArrayListExtra("choose_images");
        }
        return sendImageMessage(files);
    }

    private IMBulkViewData sendImageMessage(List<String> files) {
        // A null or empty list gives null rather than an empty result.
        if (files == null || files.size() == 0) {
            return null;
        }

        List<IMMessage> imMessageList = new ArrayList<IMMessage>();
        for (int i = 0; i < files.size(); i++) {
            // Empty paths and paths that are not existing regular files are skipped. For example,
            // an existing a.jpg, an empty string and a deleted b.jpg yield one message. If every
            // entry is skipped, the result is still non-null but has an empty list.
            if (!TextUtils.isEmpty(files.get(i)) && new File(files.get(i)).isFile()) {
                IMMessage imMessageSend = IMMessage.createSendMessage(
                        EConstMsgMediaTypes.MSG_MEDIA_TYPE_IMG.getValue());
                ImageMsgContent imageMsgContent = new ImageMsgContent();
                imageMsgContent.setLocalImgPath(files.get(i));
                imMessageSend.mMsgContent = imageMsgContent;
                imMessageList.add(imMessageSend);
            }
        }
        IMBulkViewData result = new IMBulkViewData();
        result.messageList = imMessageList;
        return result;
    }

    @Override
    public boolean isSupport(int chatType, int bizType, int doc) {
        // Available in every chat type, business type and doc value.
        return true;
    }
}
