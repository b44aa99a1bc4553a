/*
 * Holds the recent contacts across all sub-accounts. Each contact carries its own ids, display
 * names and a summary of its last message.
 */
package com.fenvolin.lib.im.request.http.bean.subaccount;

import java.util.List;

/**
 * 子账号全部最近联系人列表bean
 */
public class SubAccountRecentContactList {

    public List<SubAccountContactBean> allSubAccountContactList;

    public static class SubAccountContactBean {
        public long subUid;
        public String name;
        public String headImg;
        public int userSourceType;
        public String subAccountName;
        public long realUid;
        public long uid;
        public LastMessage lastMessage;

        /**
         * Equality and hash use only uid, so subUid, realUid, names and lastMessage are ignored.
         * Two entries with the same uid count as one in a HashSet, and one of them is dropped.
         */
        @Override
        public int hashCode() {
            return Long.valueOf(uid).hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            // instanceof is false for null, so equals(null) returns false.
            if(!(obj instanceof SubAccountContactBean)) {
                return false;
            }
            return ((SubAccountContactBean) obj).uid == this.uid;
        }
    }

    public static class LastMessage {
        public String msgSummary;
        public String msgData;
        public long time;
        public int msgMediaType;
        public int msgType;
        public String detail;
    }
}
