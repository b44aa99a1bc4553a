package com.fenvolin.lib.im;

import androidx.core.content.FileProvider;

/**
 * IM 的文件共享（拍照、预览文件）：authority 为 IMUtils.getFileProviderName()，
 * 共享目录见 res/xml/lib_im_file_paths.xml；getUriForFile 继承自 FileProvider。
 */
public class IMFileProvider extends FileProvider {
}
