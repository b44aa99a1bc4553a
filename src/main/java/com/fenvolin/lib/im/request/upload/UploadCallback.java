package com.fenvolin.lib.im.request.upload;

import com.fenvolin.lib.im.request.RequestListener;

/**
 * 图片上传结果：onSuccess(本地路径, 服务端地址, 图片详情 JSON)。
 */
public interface UploadCallback extends RequestListener.TripleSuccessListener {
}
