// Stand-in for the Qiyu customer-service SDK: sends a message into its session.
package com.qiyukf.unicorn.api.msg;

import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.api.Unicorn;

public class MessageService {

    public static void sendMessage(IMMessage message) {
        Unicorn.addMessage(message);
    }
}
