// Stand-in for the Qiyu customer-service SDK: builds messages for the open session.
package com.qiyukf.unicorn.api.msg;

import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.api.Unicorn;

public class UnicornMessageBuilder {

    public static String getSessionId() {
        return Unicorn.sessionId();
    }

    public static IMMessage buildTextMessage(String sessionId, String text) {
        return new IMMessage(sessionId, text);
    }
}
