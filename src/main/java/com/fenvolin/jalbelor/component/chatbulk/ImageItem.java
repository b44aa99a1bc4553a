/*
 * Bulk-panel item that launches the Piston image chooser and turns the chosen local paths into
 * outgoing image messages. onItemClick starts the chooser with the item type as the request code.
 * onParseData reads the returned paths, and buildImageData wraps each non-empty path in its own
 * image message. The item reports support for every chat type.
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

public class ImageItem extends IMBulkItem {

    public ImageItem() {
        super(IMBottomBulkConstants.BULK_TYPE_IMAGE, "照片", R.drawable.lib_im_chat_more_item_image_selector, false);
    }

    @Override
    public void onItemClick(Fragment fragment, View view, Bundle extra) {
        if (extra == null) {
            return;
        }

        // A missing exec_click flag counts as true, so the chooser opens unless a caller passes
        // false explicitly.
        if(!extra.getBoolean("exec_click", true)){
            return;
        }

        // Images only, no camera, at most 9 per pick. The item type is the request code.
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
    public IMBulkViewData onParseData(Intent intent) {
        List<String> paths = new ArrayList<>();
        if (intent != null) {
            paths = Piston.forChoosePath(intent);
        }

        return buildImageData(paths);
    }

    /**
     * Returns null for a null or empty path list. Otherwise blank entries are skipped: a pick of
     * three paths with one blank yields two messages, and a list of only blanks yields view data
     * with an empty message list.
     */
    private IMBulkViewData buildImageData(List<String> list) {
        if (list == null || list.size() == 0) {
            return null;
        }

        List<IMMessage> imList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i))) {
                IMMessage imMessage = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_IMG.getValue());
                ImageMsgContent msgContent = new ImageMsgContent();
                msgContent.setLocalImgPath(list.get(i));
                imMessage.mMsgContent = msgContent;
                imList.add(imMessage);
            }
        }
        IMBulkViewData data = new IMBulkViewData();
        data.messageList = imList;
        return data;
    }

    @Override
    public boolean isSupport(int chatType, int chatGroupType, int chatGroupSubType) {
        return true;
    }
}
