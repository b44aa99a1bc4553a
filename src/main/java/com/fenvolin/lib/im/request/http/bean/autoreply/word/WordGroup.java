/*
 * Serializable holder for one keyword group; groupName starts as an empty string, not null.
 */
package com.fenvolin.lib.im.request.http.bean.autoreply.word;

import java.io.Serializable;

/**
 * 关键词规则分组。groupType：1 自建分组，2 “全部分组”这一筛选项
 */
public class WordGroup implements Serializable {
    public String groupId;
    public String groupName = "";
    public int groupType;
}
