/*
 * Serializable shortcut phrase group with identity, number, name, type and two string timestamps;
 * both message fields start null.
 */
package com.fenvolin.lib.im.request.http.bean.shortcut;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 快捷短语分组。groupType：团队共用或自己添加；groupNum 为 0 的是默认分组
 */
public class ShortCutGroup implements Serializable {
    public String groupId;
    public int groupNum;
    public String groupName;
    public int groupType;
    public String gmtCreate;
    public String gmtUpdate;
    // 服务端下发的分组消息
    public List<ShortCutMessage> quickReplyMsgList;
    // 本地按 msgId 缓存的分组消息
    public LinkedHashMap<String, ShortCutMessage> mMessageMap;
}
