/*
 * Plain holder for a header text and a list of switches, each with a type code, selected value,
 * label and detail.
 */
package com.fenvolin.lib.im.request.http.bean.setting;

import java.util.List;

/**
 * 系统消息接收与展示的开关列表
 */
public class SystemMsgSwitchConfigBean {
    public String upperText;
    public List<MsgSwitch> switchList;

    /**
     * selected：0 关闭，其他为开启；detail 为 html
     */
    public static class MsgSwitch {
        public int type;
        public int selected;
        public String text;
        public String detail;
    }
}
