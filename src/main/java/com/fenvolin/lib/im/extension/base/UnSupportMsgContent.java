/*
 * Text content for unrecognised messages that swaps in a fixed prompt before the text reaches the
 * parent constructor.
 */
package com.fenvolin.lib.im.extension.base;

import java.util.Map;

/**
 * 当前版本不认识的消息：按文本展示。发送方给的消息体是给旧版本看的兼容文案，有则展示它，没有则展示升级提示
 */
public class UnSupportMsgContent extends TextMsgContent {

	public static final String UNSUPPORT_TIP = "当前版本暂不支持查看此消息，请升级到最新版本";

	public UnSupportMsgContent(Map<String, Object> attributes, Map<String, Object> extra) {
		this(null, attributes, extra);
	}

	public UnSupportMsgContent(String content, Map<String, Object> attributes, Map<String, Object> extra) {
		// A null or empty body both give UNSUPPORT_TIP, so the two-map constructor, which passes
		// null, always shows the prompt.
		super(android.text.TextUtils.isEmpty(content) ? UNSUPPORT_TIP : content, attributes, extra);
	}

}
