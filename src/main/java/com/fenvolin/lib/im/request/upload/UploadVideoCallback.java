package com.fenvolin.lib.im.request.upload;

import com.fenvolin.lib.im.request.RequestListener;

/**
 * 视频上传结果：onSuccess(本地路径, 视频 id, 视频详情 JSON)。
 */
public interface UploadVideoCallback extends RequestListener.TripleResultListener {
}
