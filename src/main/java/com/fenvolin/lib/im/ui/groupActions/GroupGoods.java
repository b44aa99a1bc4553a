/*
 * Serializable group-buy item; its prices are strings, and imgData starts as an empty list rather
 * than null.
 */
package com.fenvolin.lib.im.ui.groupActions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 群活动商品（团购）：名称、价格区间、海报与商品图
 */
public class GroupGoods implements Serializable {

    public String groupName;
    public String minPrice;
    public String maxPrice;
    public String poster;
    public List<ImgData> imgData = new ArrayList<>();

    public static class ImgData implements Serializable {
        public String img;
    }
}
