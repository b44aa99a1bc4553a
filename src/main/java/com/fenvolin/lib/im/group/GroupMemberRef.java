/*
 * Mutable holder that pairs a group member's uid with an identity code.
 */
package com.fenvolin.lib.im.group;

/**
 * 群成员的uid和身份（1 群主，2 管理员）
 */
public class GroupMemberRef {
    public long uid;
    public int identity;

    public GroupMemberRef(long uid, int identity) {
        this.uid = uid;
        this.identity = identity;
    }
}
