package com.fenvolin.lib.im.request.upload;

import com.fenvolin.lib.im.request.RequestListener;

/**
 * 语音上传结果：onSuccess(本地路径, 服务端地址)。
 */
public interface UploadAudioCallback extends RequestListener.PairSuccessListener {
}
