/*
 * Data holders for a sub-account list response: sub-account entries, plus filter options for time
 * and shop. Each carries an isSelect flag that the UI can toggle.
 */
package com.fenvolin.lib.im.request.http.bean.subaccount;

import java.util.List;

public class SubAccountListBean {
    public List<SubAccountBean> subAccountList;

    public static class SubAccountBean {
        public long subUid;
        public String subUserId;
        public int isShop;
        public String headImg;
        public String name;
        public boolean isSelect;
    }

    public static class FilterTime {
        public String title;
        public long time;
        public boolean isSelect;//是否被选中
    }

    public static class FilterShop {
        public String shopId;
        public String shopName;
        public String shopUid;
        public boolean isSelect;//是否被选中
    }
}
