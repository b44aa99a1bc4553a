package com.fenvolin.lib.im.request.http.bean;

/**
 * Fields absent from the response stay null, 0 or false, so an unset userSourceType reads as
 * stranger (0) and an unset friendType as deleted (0).
 */
public class ContactInfoResp {
    /**
     * 头像（和小黑点同模式，个人头像展示个人头像）
     */
    public String headImg;
    /**
     * 对应客服名称（客服设置昵称展示昵称）
     */
    public String name;
    /**
     * 客服绑定店铺名称（界面下方置灰，店铺id不可被点击）
     */
    public String shopName;
    /**
     * 店铺id
     */
    public String shopId;
    public String memo;
    /**
     * 是否屏蔽
     */
    public boolean block;
    /**
     * 该用户最近一次访问的店铺
     */
    public String firstReceShopName;
    /**
     * 来源uid
     */
    public String firstUid;
    /**
     * 该用户的用户id
     */
    public String userId;
    /**
     * 该用户真实uid
     */
    public String realUid;
    /**
     * 客服子账号名称（主账号名称就是客服名称）
     */
    public String subAccountName;
    /**
     * 因子账号的备注名可能重复，无法对外提供一个区分的id标识，所以把子账号的真实uid给到客户端
     */
    public String imUid;
    /**
     * 扩展信息
     */
    public String exInfo;
    /**
     * 货源场景使用：=5表示是供应商。默认不指定类型（前端不判断）
     */
    public int type;
    /**
     * 来源
     */
    public int fromSource;
    /**
     * 权重
     */
    public int dealCount;
    /**
     * 卖家与当前用户关系：0 陌生人；21 朋友；1 主子账号关系；3 主账号-子账号；5 子账号-子账号；19 主账号；18 子账号
     */
    public int userSourceType;
    /**
     * 卖家目前的关系类型 ：1主子关系；2朋友关系已经删除 3店主-子账号；5子账号-子账号 0 删除
     */
    public int friendType;
    public String udcName;
}
