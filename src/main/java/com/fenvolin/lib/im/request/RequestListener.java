/*
 * Callback contracts for requests: every listener gets failure and upload-progress calls, and each
 * nested variant adds an onSuccess that differs only in which three or two strings it passes back.
 */
package com.fenvolin.lib.im.request;

public interface RequestListener {
    void onFail(String code, Throwable throwable);
    void onUploadProgress(long current, long total);

    interface PairSuccessListener extends RequestListener {
        void onSuccess(String code, String msg);
    }

    interface TripleSuccessListener extends RequestListener {
        void onSuccess(String response, String url, String filePath);
    }

    interface TripleResultListener extends RequestListener {
        void onSuccess(String respCode, String respMsg, String fileId);
    }
}
