/*
 * Bulk-panel item that opens a video picker through the router and turns the picked videos into
 * outgoing short-video messages. The router action uses the item type as the request code.
 * onParseData reads the JSON in the result extra, extracts its datas array and passes it as text
 * to buildVideoData, which creates one message per entry.
 */
package com.fenvolin.jalbelor.component.chatbulk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.base.ShortVideoMsgContent;
import com.fenvolin.lib.im.ui.bottom.IMBottomBulkConstants;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.wire.msg.EConstMsgMediaTypes;
import com.fenvolin.lib.router.KDRouter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortVideoItem extends IMBulkItem {

    public ShortVideoItem() {
        super(IMBottomBulkConstants.BULK_TYPE_SHORT_VIDEO, "短视频", R.drawable.lib_im_chat_more_item_short_video_selector, false);
    }

    @Override
    public void onItemClick(Fragment fragment, View view, Bundle extra) {
        // Opens the video picker through the router, allowing at most 3 videos, with the item
        // type as the request code.
        KDRouter.service("UNIVideoCenterService")
                .putExtra("sourceType", 3)
                .putExtra("selectMode", 1)
                .putExtra("maxSelectCount", 3)
                .putExtra("finishTitle", "发送")
                .putExtra("hideAddVideo", 1)
                .action(fragment, mBulkType);
    }

    @Override
    public IMBulkViewData onParseData(Intent intent) {
        System.out.println(intent);
        IMBulkViewData data = null;
        // A JSONException from a malformed result, or from any video entry lacking vid, cover_url
        // or duration, is caught here and leaves data null. One bad entry therefore discards the
        // whole batch.
        try {
            String json = intent.getStringExtra("result");
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.getJSONArray("datas");
            if (array == null) {
                return null;
            }
            data = buildVideoData(array.toString());
        } catch (JSONException e) {
            // malformed result yields no data
        }
        return data;
    }

    /**
     * The array is re-parsed from its string form; an empty string or an empty array gives null.
     */
    private IMBulkViewData buildVideoData(String videoJson) throws JSONException {
        if (TextUtils.isEmpty(videoJson)) {
            return null;
        }

        JSONArray array = new JSONArray(videoJson);
        if (array.length() == 0) {
            return null;
        }

        List<IMMessage> videoList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject video = array.getJSONObject(i);
            String vid = video.getString("vid");
            String coverImg = video.getString("cover_url");
            String duration = video.getString("duration");
            IMMessage message = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_VIDEO.getValue());

            ShortVideoMsgContent msgContent = new ShortVideoMsgContent();
            // The duration is passed on as the string found in the JSON, and the fourth detail
            // argument is left null.
            msgContent.setDetail(vid, duration, coverImg, null);
            message.mMsgContent = msgContent;
            videoList.add(message);
        }

        IMBulkViewData data = new IMBulkViewData();
        data.messageList = videoList;
        return data;
    }
}
