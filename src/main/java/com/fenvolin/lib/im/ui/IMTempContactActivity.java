package com.fenvolin.lib.im.ui;

/**
 * 临时联系人（非好友）的会话页，由最近联系人里的临时联系人行打开。
 * 与普通单聊页相同：intent 带 key_to_userid、key_chat_type、key_title，key_item_click_type 为 1
 */
public class IMTempContactActivity extends IMChatActivity {
}
