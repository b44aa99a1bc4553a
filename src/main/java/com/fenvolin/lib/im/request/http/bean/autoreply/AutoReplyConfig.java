/*
 * Plain holder for an allow flag, welcome and recommend texts, a question list and recommended
 * items.
 */
package com.fenvolin.lib.im.request.http.bean.autoreply;

import java.util.List;

/**
 * 首次进店自动回复的全部配置
 */
public class AutoReplyConfig {
    public boolean allowReplyMsg;
    public String welcomeMessage;
    public String recommendText;
    public List<AutoReplyInfo> questionList;
    public List<AutoReplyRecommend> itemInfoList;
}
