/*
 * Serializable staff entry whose equality and hash depend only on uid, so name and isSelected
 * never affect matching in lists or sets.
 */
package com.fenvolin.lib.im.request.http.bean.setting;

import java.io.Serializable;

/**
 * 可接收积压提醒的客服，按 uid 判断是否同一人
 */
public class OverstockCustomerBean implements Serializable {
    public String uid;
    public String name;
    // 本地选中状态，不来自服务端
    public boolean isSelected;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OverstockCustomerBean)) return false;
        String other = ((OverstockCustomerBean) o).uid;
        // Two entries that both have a null uid are equal.
        return uid == null ? other == null : uid.equals(other);
    }

    @Override
    public int hashCode() {
        return uid == null ? 0 : uid.hashCode();
    }
}
