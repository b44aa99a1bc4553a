/*
 * Filters incoming group messages before storing them. Null messages and contact ids that do not
 * resolve to a group info are dropped. The notice and status handlers then get the first chance to
 * consume the message. Only a group of type 7 that already has an open conversation gets the
 * message appended.
 */
package com.fenvolin.lib.im.request.handler.listener;

import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.ChatGroupConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.group.AtTypeState;
import com.fenvolin.lib.im.group.IMChatGroupInfo;

public class ReceiveServiceGroupMsgListener extends ReceiveGroupMsgListener {

	@Override
	public void dispatchMessage(long contactId, IMMessage message,
			AtTypeState atStatus, boolean isSyncContact) {
		if (message == null) {
			return;
		}
		IMChatGroupInfo contact =(IMChatGroupInfo) IMContactManager.getContact(
				contactId,
				1);
		if (contact == null) {
			return;
		}

		if (handleNoticeMessage(message)) {
			return;
		}

		if (handleStatusMessage(message)) {
			return;
		}

		// Messages for any other group type, or for a type-7 group with no conversation yet, are
		// silently discarded here.
		if (contact.groupType == 7) {

			if (IMConversationManager.hasConversation(contactId)) {

				// The cast assumes the conversation of a type-7 group is a
				// ChatGroupConversation.
				ChatGroupConversation conversation = (ChatGroupConversation) IMConversationManager
						.getConversation(contactId,
								1);
				conversation.addMessage(message);
			}
		}
	}

}
