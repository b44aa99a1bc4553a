/*
 * Plain holder for a numeric uid, name, note and head image url.
 */
package com.fenvolin.lib.im.request.http.bean.group;

/**
 * 可以被 @ 的群成员
 */
public class GroupAtContactBean {
    public long uid;
    public String name;
    public String note;
    public String headUrl;
}
