/*
 * Bottom-panel item that lets the user pick photos and turns them into outgoing image messages.
 * onItemClick opens a picker for up to 9 images, with the item's bulk type as the request code.
 * onParseData later takes the result Intent, extracts the chosen paths and builds one send message
 * per non-empty path. isSupport returns true for any chat type, capability set or auth.
 */
package com.fenvolin.jalbelor.component.chatbulk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.base.ImageMsgContent;
import com.fenvolin.lib.im.ui.bottom.IMBottomBulkConstants;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.wire.msg.EConstMsgMediaTypes;
import com.fenvolin.lib.im.R;
import com.qualator.lib.piston.Piston;

import java.util.ArrayList;
import java.util.List;

public class ImageBulkItem extends IMBulkItem {

    public ImageBulkItem() {
        super(IMBottomBulkConstants.BULK_TYPE_IMAGE, "照片", R.drawable.lib_im_chat_more_item_image_selector, false);
    }


    @Override
    public void onItemClick(Fragment fragment, View view, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // A missing exec_click key defaults to true and opens the picker; a false value, or a null
        // bundle, does nothing.
        boolean isExecClickAction = bundle.getBoolean("exec_click", true);
        if (!isExecClickAction) {
            return;
        }
        // Opens the picker for up to 9 images with no camera or video. The result comes back under
        // the item type as request code.
        Piston.from(fragment)
                .choose()
                .avatarMode(false)
                .countMode(false)
                .maxSelectable(9)
                .withCamera(false)
                .imageMode(true)
                .videoMode(false)
                .withEditOptions(15)
                .forResult(mBulkType);
    }


    @Override
    public IMBulkViewData onParseData(Intent data) {
        List<String> images = new ArrayList<>();
        // A null Intent leaves the list empty, which makes buildImageMessages return null.
        images = data != null ? Piston.forChoosePath(data) : images;
        return buildImageMessages(images);
    }

    private IMBulkViewData buildImageMessages(List<String> images) {
        // Null or empty input returns null rather than an empty view data.
        if (images == null || images.size() == 0) {
            return null;
        }
        List<IMMessage> msgList = new ArrayList<IMMessage>();
        for (int i = 0; i < images.size(); i++) {
            // Empty paths are skipped, e.g. ["a.jpg", "", "b.jpg"] gives two messages; if every
            // path is empty the view data still comes back with an empty list.
            if (!TextUtils.isEmpty(images.get(i))) {
                // Each message is created as a send message of the image media type, with content
                // holding only the local file path.
                IMMessage msg = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_IMG.getValue());
                ImageMsgContent content = new ImageMsgContent();
                content.setLocalImgPath(images.get(i));
                msg.mMsgContent = content;
                msgList.add(msg);
            }
        }
        IMBulkViewData viewData = new IMBulkViewData();
        viewData.messageList = msgList;
        return viewData;
    }

    @Override
    public boolean isSupport(int chatType, int capabilitySet, int auth) {
        return true;
    }
}
