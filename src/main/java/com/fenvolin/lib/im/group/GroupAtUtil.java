/*
 * Helpers for group @-mentions. formatAtName writes a mention as "@name" followed by the U+2005
 * separator; findAtNames and getAtNameLength recognise mentions with the same pattern;
 * buildAtUserData turns the chosen uids into the atMessage JSON sent with the message.
 */
package com.fenvolin.lib.im.group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 群聊 @ 成员：输入框中写作 "@名字" 加一个分隔空格(\u2005)，发送时把被 @ 的 uid 放进 userData 的 atMessage
 */
public class GroupAtUtil {

	/** @ 名字后的分隔符，用来识别整段 @ */
	public static final char AT_END = '\u2005';

	/**
	 * A mention is "@", then one or more characters that are neither "@" nor the separator, then
	 * the separator. A name that contains "@" is therefore never matched.
	 */
	private static final Pattern AT_PATTERN = Pattern.compile("@([^@\\u2005]+)\\u2005");

	/**
	 * 插入输入框的 @ 文本
	 */
	public static String formatAtName(String name) {
		return "@" + name + AT_END;
	}

	/**
	 * 文本中所有被 @ 的名字，按出现顺序
	 */
	public static List<String> findAtNames(String content) {
		List<String> names = new ArrayList<>();
		if (content == null) {
			return names;
		}
		Matcher matcher = AT_PATTERN.matcher(content);
		while (matcher.find()) {
			names.add(matcher.group(1));
		}
		return names;
	}

	/**
	 * 发送时的 userData：{"atMessage":["uid",...]}，uid 以字符串保存（接收方按字符串解析）
	 */
	public static String buildAtUserData(List<Long> uids) {
		if (uids == null || uids.isEmpty()) {
			// An empty string, not "{}", means the message carries no user data.
			return "";
		}
		JSONArray array = new JSONArray();
		for (Long uid : uids) {
			array.put(String.valueOf(uid));
		}
		JSONObject json = new JSONObject();
		try {
			json.put("atMessage", array);
		} catch (JSONException e) {
			return "";
		}
		return json.toString();
	}

	/**
	 * end 之前的一个字符是 @ 段的结尾分隔符时，返回整段 "@名字\u2005" 的长度，否则返回 0（删除时整段删除）
	 */
	public static int getAtNameLength(int end, String text) {
		// end is exclusive and must sit just past a separator, otherwise nothing counts as a
		// mention.
		if (text == null || end <= 0 || end > text.length() || text.charAt(end - 1) != AT_END) {
			return 0;
		}
		int at = text.lastIndexOf('@', end - 2);
		if (at < 0) {
			return 0;
		}
		String segment = text.substring(at, end);
		if (!AT_PATTERN.matcher(segment).matches()) {
			return 0;
		}
		return segment.length();
	}
}
