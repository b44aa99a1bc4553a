/*
 * Holds one group search row: group fields plus one member's name and card.
 */
package com.fenvolin.lib.im.ui.search;

public class IMSearchGroupDBBean {

    public long gid;
    public String groupName;
    public int groupMemberCount;
    public String headUrl;
    public String groupMemberName;
    public String groupMemberMemo;
    public int groupType;
}
