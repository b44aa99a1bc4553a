/*
 * Handles a tap on a short-video message: it reads the video fields from the Bundle, ignores
 * messages already flagged videoForbidden, and resolves a playable URL before handing off to play.
 * With no server id it plays the local file and local cover directly. With an id it asks the
 * server for the URL and plays whatever comes back. On error code 528 it reports the message,
 * flags it as forbidden, saves and refreshes it, so later taps return early. mNeedSave is set on
 * each click and read by play.
 */
package com.fenvolin.lib.im.extension.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.extension.MsgEventProxy;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.GetVideoUrlResponse;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.others.ToastUtils;

public class ShortVideoMsgEvent extends MsgEventProxy {
    /**
     * 自己发的视频可以保存（行里放入的 isNeedSave）
     */
    private boolean mNeedSave;

    @Override
    public void click(Context context, Bundle data) {
        // Reassigned on every click, so play, including the one run from the asynchronous
        // callback, uses the value from the latest tap.
        mNeedSave = data.getBoolean("isNeedSave", false);
        final String id = data.getString("id");
        final String duration = data.getString("duration");
        final String cover = data.getString("cover");
        String mp4 = data.getString("videoUrl");
        String mp4Local = data.getString("videoLocalUrl");
        String localCover = data.getString("localCover");
        final IMMessage message = (IMMessage) data.getSerializable("key_message");

        // A message flagged by the 528 branch below makes every later tap do nothing.
        if (message.getUserDataIntExt("videoForbidden") == 1) {
            return;
        }


        // An empty id means there is no server copy to look up, so the local path and local cover
        // are used instead of the remote ones.
        if (TextUtils.isEmpty(id)) {
            play(id, duration, localCover, mp4Local);
            return;
        }
        final Context finalContext = context;

        RequestManager.sendThorRequest(HttpRequestFactory.getVideoUrlByID(id, "material"), new IRespCallback<GetVideoUrlResponse>() {
            @Override
            public void onSuccess(GetVideoUrlResponse result) {
                String url = null;
                // Prefers f20 and falls back to f0. If the response, its videos, or both URLs are
                // empty, play still runs, with a null URL.
                if (result != null && result.videos != null) {
                    if (!TextUtils.isEmpty(result.videos.f20)) {
                        url = result.videos.f20;
                    } else if (!TextUtils.isEmpty(result.videos.f0)) {
                        url = result.videos.f0;
                    }
                }
                play(id, duration, cover, url);
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errorCode, final String errorMessage) {
                if (errorCode == 528) {
                    // Maps mChatType 0 to report type 1 and any other value to 2.
                    int chatType = message.mChatType == 0 ? 1 : 2;

                    RequestManager.sendThorRequest(HttpRequestFactory.reportAntispamMessage(
                            message.mFromContact.mId, message.mToContact.mId, message.mServerMsgID, chatType)
                    , null);
                    // This flag is what the videoForbidden check at the top of click reads on
                    // later taps.
                    message.putUserDataExt("videoForbidden", 1);

                    // Only chat type 0 messages are written back to the database here; other types
                    // get the flag without a save in this method.
                    if (message.mChatType == 0) {
                        IMConversationManager.updateChatMessageInDB(message);
                    }

                    IMConversationManager.notifyChatUIChange(message.mToContact.mId);
                    IMConversationManager.notifyConversationChange();
                }
                // Posted to the UI thread through ThreadUtil, and shown for every error code, 528
                // included.
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(finalContext, "播放失败");
                    }
                });
            }
        });
    }

    /**
     * Passes the resolved values to the host's custom intent callback if one is registered. The
     * click report is sent even when no callback is set.
     */
    private void play(String id, String duration, String cover, String mp4) {
        if (IMChatConfig.mOnCustomIntentCallback != null) {
            IMChatConfig.mOnCustomIntentCallback.openVideoServer(id, duration, cover, mp4, "material", mNeedSave);
        }
        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "a68b3f.detail.video_msg.0");
    }
}
