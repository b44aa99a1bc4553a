/*
 * Drives the camera entry. After the flag checks, a low-storage check and a CAMERA permission
 * request, it shows a bottom dialog that offers photo or video capture. Either choice creates a
 * timestamp-named .jpg or .mp4 file in the storage directory, stores its path in mCameraFilePath,
 * and starts the system capture intent for a result with an output Uri pointing at that file.
 * onParseData later builds one image or short-video message from that stored path rather than from
 * the returned Intent. This means the instance must keep its state between launching the capture
 * and parsing the result.
 */
package com.fenvolin.lib.im.extension.common.chatbulk

import android.Manifest
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.fenvolin.lib.im.IMFileProvider
import com.fenvolin.lib.im.IMMessage
import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.extension.IMBulkItem
import com.fenvolin.lib.im.extension.base.ImageMsgContent
import com.fenvolin.lib.im.extension.base.ShortVideoMsgContent
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData
import com.fenvolin.lib.im.ui.costomview.bottomdialog.IMCommonBottomDialog
import com.fenvolin.lib.im.util.IMReportManager
import com.fenvolin.lib.im.util.IMUtils
import com.fenvolin.lib.im.util.others.FileUtils
import com.fenvolin.lib.im.util.others.StorageUtils
import com.fenvolin.lib.im.wire.msg.EConstMsgMediaTypes
import com.fenvolin.lib.wdpermission.WDPermission
import com.fenvolin.lib.wdpermission.vdcommon.VDCommonPDefaultListener

import java.io.File
import java.io.IOException

/**
 * 拍照和视频组件
 */
class IMCameraAndVideoItem : IMBulkItem(325, "拍摄", R.drawable.lib_im_chat_more_item_camera_selector, false){

    /**
     * Set just before each capture intent is launched and read by onParseData. A path containing
     * ".mp4" selects the video branch.
     */
    private var mCameraFilePath: String? = null
    /**
     * Holds the last file created for capture. It is null when FileUtils.createFile returned null.
     */
    private var mCameraTempFile: File? = null
    /**
     * Captured at click time and used later to inflate the dialog layout.
     */
    private var mContext:Context? = null

    override fun onItemClick(fragment: Fragment, view: View, bundle: Bundle) {
        val isExecClick: Boolean = bundle.getBoolean("exec_click", true)

        // The checks run in this order: permission toast, silent exec_click return, low-storage
        // toast. Only after all three pass is the click reported and the CAMERA permission
        // requested.
        if(!bundle.getBoolean("permission", true)) {
            Toast.makeText(fragment.context, "当前子账号暂无权限", Toast.LENGTH_SHORT).show()
            return
        }

        if (!isExecClick) {
            return
        }
        if (StorageUtils.isStorageSpaceLow()) {
            Toast.makeText(fragment.context, "存储空间太小，无法使用照相机功能", Toast.LENGTH_SHORT).show()
            return
        }

        IMReportManager.getInstance().simpleReportWithType(IMReportManager.getInstance().clickEventID, "au2a3g.d4jcml3g.xtfsd4e7b9.0", bundle.getInt("chat_type", 0))
        val wdPermission = WDPermission(fragment)
        mContext = fragment.context
        wdPermission.request(object : VDCommonPDefaultListener() {
            override fun onPermissionGranted() {
                // The dialog is shown only from the granted callback. A denial falls through to
                // the default listener's behaviour.
                showDialog(fragment.childFragmentManager, fragment, wdPermission)
            }
        }, Manifest.permission.CAMERA)
    }


    /**
     * Each option dismisses the dialog before starting its capture. Because findViewById is used
     * with ?., a view missing from the layout simply gets no listener.
     */
    private fun showDialog(manager: FragmentManager, fragment: Fragment, wdPermission: WDPermission) {
        val bottomView = LayoutInflater.from(mContext).inflate(R.layout.lib_im_camera_and_video_dialog,null)
        val dialog = IMCommonBottomDialog(bottomView)
        bottomView.findViewById<View>(R.id.camera_tv)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                dialog.dismiss()
                openCamera(fragment,wdPermission)
            }
        })
        bottomView.findViewById<View>(R.id.imIdVideoMaterialLibraryTV)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                dialog.dismiss()
                openVideo(fragment,wdPermission)
            }
        })
        dialog.show(manager)
    }

    override fun onParseData(data: Intent?): IMBulkViewData {
        // The result's extras are forwarded in the returned data. A null Intent or null extras
        // gives an empty Bundle.
        val extras: Bundle = data?.extras ?: Bundle()

        // If no capture was ever launched, the path is still null and empty data is returned.
        if(TextUtils.isEmpty(mCameraFilePath)) {
            return IMBulkViewData()
        }
        val msgList = ArrayList<IMMessage>()
        // The choice rests only on the stored path. For example, "…/123.mp4" becomes a video
        // message and "…/123.jpg" becomes an image message.
        if (mCameraFilePath?.contains(".mp4") == true) {
            msgList.add(IMMessage.createSendMessage(12).apply {
                ShortVideoMsgContent().apply {
                    // Integer division turns milliseconds into whole seconds, so 2999 ms becomes
                    // "2".
                    val duration = (getVideoDuration(mCameraFilePath ?: "")/1000).toString()
                    this.setLocalVideo(duration,mCameraFilePath,mCameraFilePath)
                }.also {
                    mMsgContent = it
                }
            })
        }else {
            msgList.add(IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_IMG.value).apply {
                ImageMsgContent().apply {
                    this.localImgPath = mCameraFilePath
                }.also {
                    mMsgContent = it
                }
            })
        }
        return IMBulkViewData().apply {
            messageList = msgList
            this.bundle = extras
        }
    }

    private fun openCamera(fragment: Fragment, wdPermission: WDPermission) {
        // The file is created directly first. Only if that returns null is WRITE_EXTERNAL_STORAGE
        // requested, after which external storage availability is checked and creation is tried
        // once more. A second null result does nothing.
        mCameraTempFile = FileUtils.createFile(StorageUtils.getStorageDir(fragment.context),
                System.currentTimeMillis().toString() + ".jpg")
        if (mCameraTempFile != null) {
            requestCamera(fragment,mCameraTempFile!!)
        } else {
            wdPermission.request(object : VDCommonPDefaultListener() {
                override fun onPermissionGranted() {
                    if (!StorageUtils.isExternalStorageAvailable()) {
                        Toast.makeText(fragment.context, "存储卡不可用", Toast.LENGTH_SHORT).show()
                        return
                    }
                    mCameraTempFile = FileUtils.createFile(StorageUtils.getStorageDir(fragment.context),
                            System.currentTimeMillis().toString() + ".jpg")
                    if(mCameraTempFile != null) {
                        requestCamera(fragment, mCameraTempFile!!)
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    private fun requestCamera(fragment: Fragment, file: File) {
        // The path is stored before the context check, so if the fragment has no context the path
        // is still set but no camera is launched.
        mCameraFilePath = file.path
        fragment.context?.let {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val photoUri = getUri(it, File(mCameraFilePath))
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            // The inherited mBulkType is used as the request code. With EXTRA_OUTPUT set, the
            // photo is written to the Uri of the stored file.
            fragment.startActivityForResult(intent, mBulkType)
        }
    }

    private fun getVideoDuration(path:String):Long{
        // This works like the album item's helper: the retriever is released in finally, and an
        // IOException or missing metadata gives 0.
        MediaMetadataRetriever().run {
            return try {
                setDataSource(path)
                val duration = extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                duration?.toLongOrNull() ?: 0L
            }catch (e: IOException) {
                e.printStackTrace()
                0L
            }finally {
                release()
            }
        }
    }

    private fun openVideo(fragment: Fragment, wdPermission: WDPermission) {
        // Mirrors openCamera with an .mp4 file, including the single retry after the storage
        // permission is granted.
        mCameraTempFile = FileUtils.createFile(StorageUtils.getStorageDir(fragment.context),
                System.currentTimeMillis().toString() + ".mp4")
        if (mCameraTempFile != null) {
            requestVideo(fragment,mCameraTempFile!!)
        } else {
            wdPermission.request(object : VDCommonPDefaultListener() {
                override fun onPermissionGranted() {
                    if (!StorageUtils.isExternalStorageAvailable()) {
                        Toast.makeText(fragment.context, "存储卡不可用", Toast.LENGTH_SHORT).show()
                        return
                    }
                    mCameraTempFile = FileUtils.createFile(StorageUtils.getStorageDir(fragment.context),
                            System.currentTimeMillis().toString() + ".mp4")
                    if(mCameraTempFile != null) {
                        requestVideo(fragment, mCameraTempFile!!)
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    private fun requestVideo(fragment: Fragment, file: File) {
        // The path is stored even if the context is null, so it replaces any earlier photo path
        // whether or not recording starts.
        mCameraFilePath = file.path
        fragment.context?.let {
            val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            val photoUri = getUri(it, File(mCameraFilePath))
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            fragment.startActivityForResult(intent, mBulkType)
        }
    }

    private fun getUri(context: Context, file: File): Uri {
        // The check is strictly greater than M, so API 24 gets a provider Uri using the authority
        // from IMUtils, while API 23 itself gets a plain file Uri.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            IMFileProvider.getUriForFile(context, IMUtils.getFileProviderName(context), file)
        } else {
            Uri.fromFile(file)
        }
    }

    /**
     * Accepted for every type, subType and count.
     */
    override fun isSupport(type: Int, subType: Int, count: Int): Boolean {
        return true
    }
}
