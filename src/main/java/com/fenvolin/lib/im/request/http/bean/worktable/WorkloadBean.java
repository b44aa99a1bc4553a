/*
 * Plain holder for a staff name and id, two access counts, and received and sent message counts,
 * all strings.
 */
package com.fenvolin.lib.im.request.http.bean.worktable;

/**
 * 客服在所选日期内的接待量
 */
public class WorkloadBean {
    public String ccName;
    public String ccUserId;
    // 接入人数（去重）
    public String accessCount;
    // 接入人数（不去重）
    public String accessCountV2;
    public String recvMessageCount;
    public String sendMessageCount;
}
