/*
 * Mutable holder grouping a contact, its recent-contact message, and time, count, text and state
 * values.
 */
package com.fenvolin.lib.im.db;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.RecentContact;

public class ChatRecord {
	public long time;
	public int count;
	public IMChatContact contact;
    public String text;
    public int state;
    public RecentContact message;
}
