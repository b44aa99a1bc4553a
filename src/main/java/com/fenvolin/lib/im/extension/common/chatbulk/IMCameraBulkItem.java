/*
 * A bulk item that lets the user take a photo and send it in the chat. A click checks free space,
 * reports the click and asks for camera permission. It then creates a JPEG file named by timestamp
 * and starts the system camera, which writes into that file. The output path is kept in instance
 * fields between the click and the later result. onParseData can therefore build its single image
 * message only after requestCamera has run on the same instance.
 */
package com.fenvolin.lib.im.extension.common.chatbulk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.IMFileProvider;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.base.ImageMsgContent;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.FileUtils;
import com.fenvolin.lib.im.util.others.StorageUtils;
import com.fenvolin.lib.im.wire.msg.EConstMsgMediaTypes;
import com.fenvolin.lib.wdpermission.WDPermission;
import com.fenvolin.lib.wdpermission.vdcommon.VDCommonPDefaultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IMCameraBulkItem extends IMBulkItem {

    /**
     * Output path given to the camera. Only requestCamera sets it, and onParseData reads it once
     * the capture activity returns.
     */
    private String mCameraFilePath;
    /**
     * Capture target file. It stays null when the file cannot be created in the camera directory,
     * which starts the storage-permission fallback below.
     */
    private File mCameraTempFile;

    public IMCameraBulkItem() {
        super(103, "拍摄",
                R.drawable.lib_im_chat_more_item_camera_selector, false);
    }

    @Override
    public void onItemClick(final Fragment fragment, View view, Bundle extra) {
        // With no extra bundle the click is ignored. When a bundle is present, a missing
        // exec_click flag defaults to true, so only an explicit false stops the click.
        if (extra == null) {
            return;
        }

        boolean isExecuteClickEvent = extra.getBoolean("exec_click", true);
        if (!isExecuteClickEvent) {
            return;
        }

        // Checked before any permission prompt, so the camera is never launched while storage
        // space is low.
        if (StorageUtils.isStorageSpaceLow()) {
            Toast.makeText(fragment.getContext(), "存储空间太小，无法使用照相机功能", Toast.LENGTH_SHORT).show();
            return;
        }

        final int chatType = extra.getInt("chat_type", 0);
        // The click is reported as soon as the storage check passes, before the permission outcome
        // is known.
        IMReportManager.getInstance().simpleReportWithType(
                IMReportManager.getInstance().getClickEventID(),
                "au2a3g.d4jcml3g.xtfsd4e7b9.0", chatType);
        final WDPermission wdPermission = new WDPermission(fragment);
        wdPermission.request(new VDCommonPDefaultListener() {
            @Override
            public void onPermissionGranted() {
                // The name is the current millisecond timestamp plus .jpg, so captures started in
                // different milliseconds get separate files.
                mCameraTempFile = FileUtils.createFile(StorageUtils.getCameraDir(fragment.getContext()),
                        System.currentTimeMillis() + ".jpg");
                //没有写外部储存的权限
                if (mCameraTempFile == null){
                    // The file is created again only after storage permission is granted and
                    // external storage is reported available. If it is still null, no camera is
                    // launched and nothing is shown.
                    wdPermission.request(new VDCommonPDefaultListener() {
                        @Override
                        public void onPermissionGranted() {
                            if (!StorageUtils.isExternalStorageAvailable()) {
                                Toast.makeText(fragment.getContext(), "存储卡不可用", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            mCameraTempFile = FileUtils.createFile(StorageUtils.getCameraDir(fragment.getContext()),
                                    System.currentTimeMillis() + ".jpg");
                            if (mCameraTempFile != null){
                                requestCamera(fragment, mCameraTempFile);
                            }
                        }
                    },new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    });
                }
                else{
                    requestCamera(fragment, mCameraTempFile);
                }
            }
        }, new String[]{
                Manifest.permission.CAMERA
        });
    }

    private void requestCamera(Fragment fragment, File outputFile){
        // Saved before launch because the camera result does not carry the path back.
        mCameraFilePath = outputFile.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File cameraFile = new File(mCameraFilePath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT , getUri(fragment.getContext(), cameraFile));
        // The inherited mBulkType is used as the request code for the capture.
        fragment.startActivityForResult(intent, mBulkType);
    }

    private Uri getUri(Context context, File cameraFile) {
        Uri uri;
        // Up to API 23 a plain file Uri is passed. From Android 7.0 on, handing a file Uri to
        // another app throws, so a content Uri from the file provider is used.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            uri = Uri.fromFile(cameraFile);
        } else { //兼容android 7.0 使用共享文件的形式
            String authority = IMUtils.getFileProviderName(context);
            uri = IMFileProvider.getUriForFile(context, authority, cameraFile);
        }
        return uri;
    }

    @Override
    public IMBulkViewData onParseData(Intent data) {
        IMBulkViewData result = new IMBulkViewData();
        Bundle bundle = new Bundle();
        // The result's extras are passed on as they are. With no data or no extras an empty bundle
        // is used instead.
        if (data != null && data.getExtras() != null) {
            bundle = data.getExtras();
        }
        // If no capture was started, an empty result is returned, not null, with neither messages
        // nor bundle set.
        if (TextUtils.isEmpty(mCameraFilePath)) {
            return result;
        }

        IMMessage imMessageSend = IMMessage.createSendMessage(
                EConstMsgMediaTypes.MSG_MEDIA_TYPE_IMG.getValue());
        ImageMsgContent imageMsgContent = new ImageMsgContent();
        imageMsgContent.setLocalImgPath(mCameraFilePath);
        imMessageSend.mMsgContent = imageMsgContent;
        List<IMMessage> imMessageList = new ArrayList<IMMessage>();
        imMessageList.add(imMessageSend);
        result.messageList = imMessageList;
        result.bundle = bundle;
        return result;
    }

    @Override
    public boolean isSupport(int chatType, int bizType, int doc) {
        // Offered in every chat, whatever the chat type, business type or doc value.
        return true;
    }
}
