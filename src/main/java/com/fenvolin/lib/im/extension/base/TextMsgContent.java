/*
 * Text message content. Each of its four constructors passes content, attributes and extra
 * unchanged to the AbsMsgContent constructor with the same arguments, and the no-argument one
 * leaves everything at that base's defaults.
 */
package com.fenvolin.lib.im.extension.base;

import com.fenvolin.lib.im.extension.AbsMsgContent;

import java.util.Map;

/**
 * 文本消息实体，mediaType 和 showType 都为 1
 */
public class TextMsgContent extends AbsMsgContent {

	public TextMsgContent() {
	}

	public TextMsgContent(String content) {
		super(content);
	}

	public TextMsgContent(String content, Map<String, Object> attributes) {
		super(content, attributes);
	}

	public TextMsgContent(String content, Map<String, Object> attributes, Map<String, Object> extra) {
		super(content, attributes, extra);
	}

	@Override
	public int getMediaType() {
		return 1;
	}

	@Override
	public int getShowType() {
		return 1;
	}
}
