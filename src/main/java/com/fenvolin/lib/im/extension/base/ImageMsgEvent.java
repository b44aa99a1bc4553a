/*
 * Handles a click on an image message. It acts only when the bundle's is_exec_convert flag is set.
 * It first offers the position and image list to a configured custom callback, and otherwise opens
 * the image viewer with the whole bundle.
 */
package com.fenvolin.lib.im.extension.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.extension.MsgEventProxy;
import com.fenvolin.lib.im.ui.image.MsgScanImageActivity;

import java.util.ArrayList;

public class ImageMsgEvent extends MsgEventProxy {

    @Override
    public void click(Context context, Bundle param) {
        boolean isExecConvert = param.getBoolean("is_exec_convert", false);
        if(!isExecConvert){
            return;
        }

        int position = param.getInt("image_current_pos", 0);
        ArrayList imageList = param.getParcelableArrayList("image_urls");
        // A callback that returns true takes over the click, so the default viewer is not started.
        if (IMChatConfig.mOnCustomIntentCallback != null
                && IMChatConfig.mOnCustomIntentCallback.scanImageList(position, imageList)) {
            return;
        }
        Intent intent = new Intent(context, MsgScanImageActivity.class);
        intent.putExtras(param);
        context.startActivity(intent);
    }

}
