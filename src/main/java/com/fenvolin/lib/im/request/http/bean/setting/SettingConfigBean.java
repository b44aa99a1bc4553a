package com.fenvolin.lib.im.request.http.bean.setting;

@SuppressWarnings("all")
public class SettingConfigBean {
    public int msgNotify;// 消息通知
    public int messageDistribute; //工作台消息分配
    public int autoReply; //过期自动回复
    public int customerGroup;// 客户分组
    public int repeatedBuy; //客户重复购买时，记录重复消息
    public int groupAutoMsg; //群聊自动化消息
    public int workTime;//工作时长
    public int systemMessageShow;// 是否展示付款、退款等系统消息
    /**
     * Here 1 means no and 2 means yes, so the unset default of 0 is neither.
     */
    public int orderReply;// 价格自动回复开启后，差单自动回复（no 1/yes 2）
}
