/*
 * Serializable wrapper holding one page of GroupGoods in list.
 */
package com.fenvolin.lib.im.ui.groupActions;

import java.io.Serializable;
import java.util.List;

/**
 * 群活动商品列表接口的一页
 */
public class GroupGoodsListBean implements Serializable {

    public List<GroupGoods> list;
}
