// Stand-in for the Qiyu customer-service SDK: one message of a customer-service session.
package com.qiyukf.nimlib.sdk.msg.model;

public class IMMessage {
    private final String mSessionId;
    private final String mContent;

    public IMMessage(String sessionId, String content) {
        mSessionId = sessionId;
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }
}
