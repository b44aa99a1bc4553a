/*
 * Serializable keyword reply rule holding the reply text, an image, an image risk flag and its
 * keywords. text, img and ruleList start non-null, so new rules can be filled in directly.
 */
package com.fenvolin.lib.im.request.http.bean.autoreply.word;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 关键词自动回复规则：命中任一关键词时回复 text 和（或）图片 img。
 */
public class WordRule implements Serializable {
    public String ruleId;
    public String groupId;
    public String groupName;
    public String text = "";
    public String img = "";
    // 1：图片违规
    public int imgRisk;
    public List<WordRuleSub> ruleList = new ArrayList<>();

    /**
     * 一个关键词。matchType：1 精确匹配，2 模糊匹配。同一规则内关键词不能重复。
     */
    public static class WordRuleSub implements Serializable {
        public String keyword;
        public int matchType;

        /**
         * Equality ignores matchType, so List.contains on ruleList finds the keyword "hi" whether
         * it is stored with match type 1 or 2; two null keywords are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof WordRuleSub)) return false;
            String other = ((WordRuleSub) o).keyword;
            return keyword == null ? other == null : keyword.equals(other);
        }

        @Override
        public int hashCode() {
            // Hashes keyword alone to match equals; a null keyword gives 0.
            return keyword == null ? 0 : keyword.hashCode();
        }
    }
}
