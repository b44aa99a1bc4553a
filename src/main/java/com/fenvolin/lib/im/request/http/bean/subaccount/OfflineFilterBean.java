/*
 * Holds the options for filtering sub-account offline messages. Sub-account, shop and time options
 * each carry an isSelect flag. Only the sub-account options are held by the outer bean's list.
 */
package com.fenvolin.lib.im.request.http.bean.subaccount;

import java.util.List;

/**
 * 子账号离线消息筛选bean
 */
public class OfflineFilterBean {

    public List<FilterAccount> subAccountList;

    public static class FilterAccount {
        public String name;
        public String headImg;
        /**
         * isShop is kept as an int.
         */
        public int isShop;
        public long subUid;
        public long subUserId;
        public boolean isSelect;
    }

    public static class FilterShop {
        public boolean isSelect;
        public String shopId;
        public String shopUid;
        public String shopName;
    }

    public static class FilterTime {
        public long time;
        public String title;
        public boolean isSelect;
    }
}
