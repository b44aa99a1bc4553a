/*
 * A recent contact keyed by a long id, which subclasses give a contact type and fill by parsing a
 * data string.
 */
package com.fenvolin.lib.im.extension;

import com.fenvolin.lib.im.RecentContact;

/**
 * 特殊的联系人
 */
public abstract class AbsSpecialContact extends RecentContact{

    public AbsSpecialContact(long id) {
        super(id);
    }

    public abstract int getContactType();

    /**
     * 解析数据
     */
    public abstract void parseData(String data);

}
