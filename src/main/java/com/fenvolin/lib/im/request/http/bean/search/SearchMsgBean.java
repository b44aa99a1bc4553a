package com.fenvolin.lib.im.request.http.bean.search;

import java.util.List;

/**
 * 消息搜索框的json数据
 */
public class SearchMsgBean {
    public String headUrl; //网店URL
    public String nickName; //网店名字
    public String searchId; //网店id
    /**
     * The same search target's id held as a long, next to the string searchId.
     */
    public long searchIdLong;
    public long realUid; //会话对方的真实 uid
    public int searchCount; //搜索到的数量
    public int searchType; //搜索到的类型(默认为１个人聊天记录),(２群聊天记录)
    public String note; //群昵称
    public List<SearchMsgDetailsBean> msgDetailList;//搜索到的网店类型的数量
}
