/*
 * Adds a file entry to the chat bulk-item panel. A click checks two flags in the given bundle,
 * asks for storage read and write permissions, and then opens the system content picker through
 * the fragment. When the picked result arrives, onParseData reads the file's display name and
 * accepts it only if its extension is in fileTypeList. It then copies the content into a temp file
 * in the cache directory and returns name, size, extension and path in a Bundle. The fragment
 * stored by onItemClick supplies the context for these later reads, so onItemClick must run before
 * onParseData.
 */
package com.fenvolin.lib.im.extension.common.chatbulk

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.extension.IMBulkItem
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData
import com.fenvolin.lib.wdpermission.WDPermission
import com.fenvolin.lib.wdpermission.vdcommon.VDCommonPDefaultListener
import java.io.File
import java.io.FileOutputStream

/**
 * The 323 passed to the superclass is the same number requestFile uses as the picker's request
 * code.
 */
class IMFileBulkItem() : IMBulkItem(323, "文件", R.drawable.lib_im_chat_more_item_file_pressed, false) {
    /**
     * 允许上传的文件类型
     */
    private var fileTypeList = mutableListOf(
        ".doc",
        ".docx",
        ".xls",
        ".xlsx",
        ".pdf",
        ".zip",
        ".png",
        ".jpg",
        ".gif",
        ".mp4",
        ".avi",
        ".mov"
    )
    private var mFragment : Fragment? = null
    companion object {
        /**
         * 最大图片选择数量
         */
        private const val MAX_IMAGE_COUNT = 9
    }

    override fun isSupport(conversationType: Int, subConversationType: Int, isLen: Int): Boolean {
        return true
    }
    override fun onItemClick(fragment: Fragment, childView : View, bundle : Bundle) : Unit {
        mFragment = fragment
        // A missing key counts as true, so only an explicit false blocks the item.
        if (!bundle.getBoolean("permission", true)) {
            Toast.makeText(fragment.context, "当前子账号暂无权限", Toast.LENGTH_SHORT).show()
            return
        }
        if (!bundle.getBoolean("exec_click", true)) {
            return
        }
        // The picker opens only from the granted callback.
        WDPermission(fragment).request(object : VDCommonPDefaultListener() {
            override fun onPermissionGranted() {
                // Any failure while launching the picker is caught and reported with a toast.
                try {
                    requestFile(fragment)
                } catch (e: Throwable) {
                    Toast.makeText(fragment.context, "无法打开文件选择器", Toast.LENGTH_SHORT).show()
                }
            }
        }, *arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE))
    }
    private fun requestFile(fragment: Fragment) {
        // Any MIME type may be picked here; the type filter is applied afterwards in onParseData.
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "*/*"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        fragment.startActivityForResult(intent, 323)
    }
    /**
     * When data is null the result carries an empty Bundle; a rejected extension or a failed copy
     * returns early with viewData.bundle left unassigned.
     */
    override fun onParseData(data: Intent?): IMBulkViewData {
        val viewData = IMBulkViewData()
        val fileBundle = Bundle()
        data?.data?.let { uri->
            val fileName = getFileNameFromUri(uri)
            val fileExtensionWithDot = getFileExtensionWithDot(fileName ?: "")
            // 检查 文件类型是否在可上传类型列表中
            fileTypeList.firstOrNull { it.equals(fileExtensionWithDot, ignoreCase = true) && fileExtensionWithDot.isNotEmpty() } ?: return viewData
            val file = getFileFromUri(uri, fileExtensionWithDot) ?: return viewData
            fileBundle.putString("fileName", fileName)
            // length() is a Long, and toInt() wraps for files larger than Int.MAX_VALUE bytes. A
            // failed copy returns before any of these values are set.
            fileBundle.putInt("fileSize", file.length().toInt())
            fileBundle.putString("fileType", fileExtensionWithDot)
            fileBundle.putString("filePath", file.path)
        }
        viewData.bundle = fileBundle
        return viewData
    }

    /**
     * If openInputStream yields null, nothing is copied and the new temp file is returned empty;
     * any exception is printed and gives null.
     */
    fun getFileFromUri(uri: Uri,fileExtension: String): File? {
        return try {
            val inputStream = mFragment?.context?.contentResolver?.openInputStream(uri)
            val tempFile = File.createTempFile("upload_", fileExtension , mFragment?.context?.cacheDir)
            inputStream?.use { input ->
                FileOutputStream(tempFile).use { output ->
                    input.copyTo(output)
                }
            }
            tempFile
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    /**
     * "a.tar.gz" gives ".gz"; "name." and "README" give an empty string, which onParseData
     * rejects.
     */
    fun getFileExtensionWithDot(fileName: String): String {
        val dotIndex = fileName.lastIndexOf('.')
        return if (dotIndex != -1 && dotIndex < fileName.length - 1) {
            fileName.substring(dotIndex)
        } else {
            ""
        }
    }
    /**
     * Returns null when there is no context, the query returns no cursor, or the cursor has no
     * rows.
     */
    private fun getFileNameFromUri(uri: Uri): String? {
        return mFragment?.context?.contentResolver?.let { cr ->
            cr.query(uri, null, null, null, null)?.use {
                if (it.moveToFirst()) {
                    it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                } else null
            }
        }
    }
}
