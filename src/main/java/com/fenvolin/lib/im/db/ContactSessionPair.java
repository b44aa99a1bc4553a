package com.fenvolin.lib.im.db;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.RecentContact;

/**
 * A contact and its recent-contact record, as read from a contact list response; contact is null
 * for deleted entries.
 */
public class ContactSessionPair {
	public IMChatContact contact;
	public RecentContact session;
}
