/*
 * Builds the message sent after tapping an auto-reply question, or rebuilds it from stored content
 * and maps.
 */
package com.fenvolin.lib.im.extension.common;

import com.fenvolin.lib.im.extension.base.BusTextMsgContent;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击自动回复中的问题后发给对方的文本消息（type 1002），data 中带问题 id 和问题文字
 */
public class AutoReplyUpMsgContent extends BusTextMsgContent {

	public AutoReplyUpMsgContent(int showType, String question, int id) {
		super(showType, question);
		// A fresh map holds the numeric id and the question text, so the question travels both as
		// the message body and as a data entry next to its id.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("id", id);
		data.put("question", question);
		addDataAttributes(data);
	}

	public AutoReplyUpMsgContent(String content, Map<String, Object> attributes) {
		super(content, attributes);
	}

	public AutoReplyUpMsgContent(String content, Map<String, Object> attributes, Map<String, Object> extra) {
		super(content, attributes, extra);
	}
}
