/*
 * Wraps one contact search row; searchSingle reads only its contact.
 */
package com.fenvolin.lib.im.ui.search;

import com.fenvolin.lib.im.IMChatContact;

public class IMSearchSingleDBBean {
    public IMChatContact contact;
    public long maxServerMsgId;
    public int userSourceType;
}
