/*
 * Plain holder for one staff member's day: name, id, date, first online, last offline and three
 * durations, all strings.
 */
package com.fenvolin.lib.im.request.http.bean.worktable;

/**
 * 客服某一天的在线情况
 */
public class WorkTimeBean {
    public String ccName;
    public String ccUserId;
    public String sDate;
    public String firstOnlineTime;
    public String lastOfflineTime;
    public String onlineDuration;
    public String busyDuration;
    public String offlineDuration;
}
