/*
 * Serializable rule holding the reply text, picture, a picture status and the chosen items. text,
 * picture and itemInfos start empty rather than null, so a freshly built rule can be read or
 * appended to without null checks.
 */
package com.fenvolin.lib.im.request.http.bean.autoreply.goods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品订单自动回复规则：选中的商品收到订单时，回复一段文字和（或）一张图片。
 * 两条规则按 ruleId 判断是否相同。
 */
public class GoodsRule implements Serializable {
    public String ruleId;
    public String text = "";
    public String picture = "";
    // 1：图片违规
    public int pictureStatus;
    public List<GoodsInfo> itemInfos = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        // Only ruleId counts, so two rules with different text but the same ruleId are equal, and
        // two rules with null ids are equal too.
        if (this == o) return true;
        if (!(o instanceof GoodsRule)) return false;
        String other = ((GoodsRule) o).ruleId;
        return ruleId == null ? other == null : ruleId.equals(other);
    }

    @Override
    public int hashCode() {
        // Hashes ruleId alone to stay consistent with equals, giving 0 for a null id.
        return ruleId == null ? 0 : ruleId.hashCode();
    }

    public static class GoodsInfo implements Serializable {
        public String itemId;
        public String itemName;
        public String itemImage;
        public String itemStatus;
        public String price;
    }
}
