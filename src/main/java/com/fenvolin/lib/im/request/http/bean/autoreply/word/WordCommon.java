/*
 * Plain holder for a switch value and newly created group or rule ids.
 */
package com.fenvolin.lib.im.request.http.bean.autoreply.word;

/**
 * 关键词自动回复的通用结果：开关状态（keywordsAutoReply 为 1 表示开启），或新建的分组、规则 id
 */
public class WordCommon {
    public int keywordsAutoReply;
    public String groupId;
    public String ruleId;
}
