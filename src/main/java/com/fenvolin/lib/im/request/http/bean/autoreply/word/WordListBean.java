/*
 * Plain holder wrapping a page of WordRule entries in ruleList.
 */
package com.fenvolin.lib.im.request.http.bean.autoreply.word;

import java.util.List;

/**
 * 关键词规则的一页
 */
public class WordListBean {
    public List<WordRule> ruleList;
}
