/*
 * Handles the album entry of the chat's bulk menu. A click checks two bundle flags, reports a
 * click event, writes the choose type, the code and a maximum of 9 items into the bundle, and
 * hands it to the media chooser from IMChatConfig. When the result returns, onParseData reads the
 * chosen paths through the same listener and turns each existing file into an outgoing image or
 * short-video IMMessage inside an IMBulkViewData. Video durations are read with
 * MediaMetadataRetriever and stored as whole seconds.
 */
package com.fenvolin.lib.im.extension.common.chatbulk

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.fenvolin.lib.im.IMChatConfig
import com.fenvolin.lib.im.IMMessage
import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.extension.IMBulkItem
import com.fenvolin.lib.im.extension.base.ImageMsgContent
import com.fenvolin.lib.im.extension.base.ShortVideoMsgContent
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData
import com.fenvolin.lib.im.util.IMReportManager
import com.fenvolin.lib.im.wire.msg.EConstMsgMediaTypes

import java.io.File
import java.io.IOException

/**
 * 相册按钮UI
 */
class IMAlbumBulkItem: IMBulkItem(324, "相册", R.drawable.lib_im_chat_more_item_album_pressed, false) {

    /**
     * A missing "permission" or "exec_click" key counts as true, so only an explicit false stops
     * the click. A false permission shows a toast; a false exec_click returns silently before any
     * report is sent.
     */
    override fun onItemClick(fragment: Fragment, view: View, bundle: Bundle) {
        if(!bundle.getBoolean("permission", true)) {
            Toast.makeText(fragment.context, "当前子账号暂无权限", Toast.LENGTH_SHORT).show()
            return
        }

        if(!bundle.getBoolean("exec_click", true)) {
            return
        }

        IMReportManager.getInstance().simpleReportWithType(IMReportManager.getInstance().clickEventID, "au2a3g.d4jcml3g.8agyom9529.0", bundle.getInt("chat_type", 0))
        // The caller's bundle is changed in place and then forwarded, so the chooser receives
        // these keys along with whatever the caller put in. The code 324 matches the one passed to
        // the constructor.
        bundle.putInt("key_choose_type", 2)
        bundle.putInt("key_choose_code", 324)
        bundle.putInt("key_choose_max_count", MAX_IMAGE_COUNT)
        IMChatConfig.getChooseMediaListener().onMediaChosen(fragment.activity, bundle)
    }

    override fun onParseData(data: Intent?): IMBulkViewData {
        val resultBundle = IMChatConfig.getChooseMediaListener().extractBundle(data)
        // The list may be null if the result bundle has no entry under this key.
        val imageLists = resultBundle.getStringArrayList("key_choose_data_list")
        // 列表中视频的列表
        val videoList = imageLists?.filter { (it.contains(".mp4") || it.contains(".avi") || it.contains(".mov")) }
        // A null list gives a null videoList and takes the image branch, which returns empty data.
        return if(videoList.isNullOrEmpty()) {
            sendImageMessage(imageLists)
        }else {
            sendVideoMessage(imageLists)
        }
    }

    /**
     * 发图片消息
     */
    private fun sendImageMessage(imageLists: List<String>?): IMBulkViewData {
        // A null or empty input gives a default IMBulkViewData with no message list set.
        if(imageLists.isNullOrEmpty()) {
            return IMBulkViewData()
        }
        val msgList = ArrayList<IMMessage>()
        imageLists.forEach {
            // Empty paths and paths that are not regular files are skipped, so the message list
            // can be shorter than the input or even empty.
            if (!TextUtils.isEmpty(it) && File(it).isFile) {
                msgList.add(IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_IMG.value).apply {
                    ImageMsgContent().apply {
                        localImgPath = it
                    }.also {
                        mMsgContent = it
                    }
                })
            }
        }
        return IMBulkViewData().apply {
            messageList = msgList
        }
    }

    /**
     * 发视频消息
     */
    private fun sendVideoMessage(videoLists: List<String>?): IMBulkViewData {
        if(videoLists.isNullOrEmpty()) {
            return IMBulkViewData()
        }
        val msgList = ArrayList<IMMessage>()
        videoLists.forEach {
            if (!TextUtils.isEmpty(it) && File(it).isFile) {
                msgList.add(IMMessage.createSendMessage(12).apply {
                    ShortVideoMsgContent().apply {
                        // Milliseconds are divided by 1000 with integer division, so 4500 ms
                        // becomes "4". A failed read gives "0". The same path is passed for both
                        // file arguments.
                        setLocalVideo((getVideoDuration(it)/1000).toString(), it, it)
                    }.also {
                        mMsgContent = it
                    }
                })
            }
        }
        return IMBulkViewData().apply {
            messageList = msgList
        }
    }

    private fun getVideoDuration(path: String): Long {
        // The retriever is released in finally on both success and IOException. Missing or
        // non-numeric duration metadata yields 0.
        return MediaMetadataRetriever().run {
            try {
                setDataSource(path)
                val duration = extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                duration?.toLongOrNull() ?: 0
            }catch (e: IOException) {
                e.printStackTrace()
                0L
            }finally {
                release()
            }
        }
    }

    /**
     * Accepted for every type, subType and count.
     */
    override fun isSupport(type: Int, subType: Int, count: Int): Boolean {
        return true
    }

    companion object {
        private const val MAX_IMAGE_COUNT = 9
    }
}
