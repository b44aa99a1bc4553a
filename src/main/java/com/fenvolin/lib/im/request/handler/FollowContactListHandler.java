/*
 * Decodes a follow contact-list response packet into a ContactListResult that holds six lists of
 * contact/session pairs and a server time. parsePacket runs the decode, and onSuccess casts its
 * argument back to ContactListResult before passing it to handleResult, so it must receive what
 * parsePacket returned. decodeContactList first drops deleted entries whose uid is still in the
 * main list, then builds each list. Full entries go through buildContacts, which decodes each
 * embedded last message with buildMessage, while deleted and friend entries carry only uids and
 * relation fields.
 */
package com.fenvolin.lib.im.request.handler;

import com.fenvolin.lib.im.RecentContact;
import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.db.ContactSessionPair;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.ITcpRespHandler;

import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.wire.follow.CContactInfo;
import com.fenvolin.lib.im.wire.follow.CFollowGetContactListResp;
import com.fenvolin.lib.im.wire.msg.CMsgPBContent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okio.ByteString;

public class FollowContactListHandler implements ITcpRespHandler {

	public void handleResult(final ContactListResult contactListResult) {

	}

	/**
	 * Holds one decoded response. Null lists mean decoding threw before any field was assigned,
	 * and time then stays 0.
	 */
	public static class ContactListResult {
		public List<ContactSessionPair> contacts;
		public List<ContactSessionPair> specialContacts;
		public List<ContactSessionPair> topContacts;
		public List<ContactSessionPair> deletedContacts;
		public List<ContactSessionPair> friendsContacts;
		public List<ContactSessionPair> customizedContacts;
		public long time;
	}

	@Override
	public void onSuccess(Object object) {
		handleResult((ContactListResult) object);
	}

	@Override
	public Object parsePacket(Packet packet) {
		return parseContactList(packet);
	}

	@Override
	public void onError(int errorCode, String errMsg) {

	}

	@Override
	public void onProgress(int progress) {

	}

	public final ContactListResult parseContactList(Packet packet) {
		return decodeContactList(packet);
	}

	/**
	 * Returns a result even when decoding fails. An IOException from the outer packet or from any
	 * contact's embedded message is logged, and the fields are assigned only after every list is
	 * built, so all lists stay null rather than partly filled.
	 */
	private ContactListResult decodeContactList(Packet packet) {
		ContactListResult result = new ContactListResult();
		try {
			CFollowGetContactListResp resp = CFollowGetContactListResp.ADAPTER.decode(packet.mContent);
			List<CContactInfo> topList = resp.top_contacts;
			List<CContactInfo> contacts = resp.contacts;
			List<CContactInfo> delContacts = resp.del_contacts;
			List<CContactInfo> specialList = resp.special_contacts;
			List<CContactInfo> friendsList = resp.friends_contacts;
			List<CContactInfo> customizedList = resp.customized_contacts;
			long time = IMUtils.convertLong(resp.time);
			// Must run before the deleted list is built, so a uid present in both the active and
			// the deleted lists counts as active and is not reported deleted.
			delContacts = filterDeletedContacts(contacts, delContacts);

			List<ContactSessionPair> contactInfos = buildContacts(contacts,
					true);
			List<ContactSessionPair> delContactInfos = buildDeletedContacts(delContacts);
			List<ContactSessionPair> topContactInfos = buildContacts(topList,
					true);
			List<ContactSessionPair> specContactInfos = buildContacts(specialList,
					true);// 特别关注列表
			// Special-follow entries get type 1, replacing whatever type buildContacts copied from
			// the wire; the other lists keep the wire type.
			if (specContactInfos != null && !specContactInfos.isEmpty()) {
				for (ContactSessionPair pair : specContactInfos) {
					if (pair.contact != null) {
						pair.contact.setContactType(1);
					}
				}
			}
			List<ContactSessionPair> friAddContactInfos = buildFriendContacts(friendsList);//好友添加列表
			List<ContactSessionPair> cusContactInfos = buildContacts(customizedList, true);//定制列表
			result.contacts = contactInfos;
			result.deletedContacts = delContactInfos;
			result.topContacts = topContactInfos;
			result.specialContacts = specContactInfos;
			result.friendsContacts = friAddContactInfos;
			result.customizedContacts = cusContactInfos;
			result.time = time;
		} catch (IOException e) {
			Logger2.e("parse follow contact info error", e);
		}
		return result;
	}

	/**
	 * Friend entries get only a uid-keyed session and a bare chat contact. The relation is the raw
	 * friend_type, or 2 when it is absent, so a value such as 3 stays 3, unlike buildContacts,
	 * which turns every value other than 1 into 2.
	 */
	private List<ContactSessionPair> buildFriendContacts(List<CContactInfo> friendsList) {
		List<ContactSessionPair> friendsContactInfos = new ArrayList<ContactSessionPair>();
		if(friendsList != null && !friendsList.isEmpty()){
			for (int i = 0; i < friendsList.size(); i++) {
				CContactInfo info = friendsList.get(i);
				long uid = IMUtils.convertLong(info.uid);
				RecentContact session = new RecentContact(uid);
				IMChatContact chatContact = new IMChatContact(uid);
				session.mUserFriendRelation = (info.friend_type == null ? 2
						:IMUtils.convertInteger(info.friend_type));
				ContactSessionPair pair = new ContactSessionPair();
				pair.contact = chatContact;
				pair.session = session;
				friendsContactInfos.add(pair);
			}
		}
		return friendsContactInfos;
	}

	private List<ContactSessionPair> buildContacts(List<CContactInfo> contacts, boolean needUpdateTop) throws IOException {
		List<ContactSessionPair> contactList = new ArrayList<ContactSessionPair>();

		if (contacts != null && !contacts.isEmpty()) {
			for (int i = 0; i < contacts.size(); i++) {
				CContactInfo info = contacts.get(i);
				// Entries without last-message data are skipped, so the returned list can be
				// shorter than the input.
				if (info.last_msg_data != null) {
					long uid = IMUtils.convertLong(info.uid);
					RecentContact session = new RecentContact(uid);
					IMChatContact chatContact = new IMChatContact(uid);
					chatContact.mName = info.name;
					chatContact.mHeadUrl = info.headimg;
					chatContact.mSid = info.sid;
					chatContact.mBuyerId = info.buyer_id;
					chatContact.mMemo = info.memo;
					chatContact.mUdcName = info.udc_name;
					chatContact.setContactType(IMUtils.convertInteger(info.type));
					chatContact.pressExInfo(info.ex_info);//处理ex_info
					// relation_type 1 pins the session to the top and 2 unpins it; any other value
					// leaves the session's default top status unchanged.
					if (needUpdateTop) {
						int relationType = IMUtils.convertInteger(info.relation_type);
						if (relationType == 1) {
							session.changeTopStatus(1);
						} else if (relationType == 2) {
							session.changeTopStatus(0);
						}
					}
					chatContact.mShopName = info.shop_name;
					chatContact.mDealCount = IMUtils.convertInteger(info.deal_count);
					IMMessage lastMsg = buildMessage(info.last_msg_data);
					session.mLastMsgId = lastMsg.mMsgID;
					session.mUnreadCount = IMUtils.convertInteger(info.unread);//server端的未读消息数
					// Only friend_type 1 counts as a friend; null, 0, 3 and every other value
					// become 2.
					int friRelation = (info.friend_type == null ? 2
							: IMUtils.convertInteger(info.friend_type) == 1 ? 1
							: 2);

					session.mReadMsgId = IMUtils.convertLong(info.read_smsgid);
					// A read id of 0 is replaced by one past the last message's server id, e.g.
					// serv_msgid 500 gives 501.
					if(session.mReadMsgId == 0){
						session.mReadMsgId = lastMsg.mServerMsgID + 1;
					}
					session.mUserFriendRelation = friRelation;
					ContactSessionPair pair = new ContactSessionPair();
					pair.contact = chatContact;
					pair.session = session;
					pair.session.mRcLastMessage = lastMsg;
					contactList.add(pair);

					Logger2.info("FollowContactInfoHandler-obtain update follow contact info:[" + chatContact.toString() + "]");
					Logger2.info("server-follow contact list unread:" + session.mUnreadCount);
				}
			}
		}
		return contactList;
	}

	/**
	 * Each deleted entry becomes a pair holding only a uid-keyed session; its contact stays null.
	 */
	private List<ContactSessionPair> buildDeletedContacts(List<CContactInfo> contacts) {
		List<ContactSessionPair> contactList = new ArrayList<ContactSessionPair>();
		if (contacts != null && !contacts.isEmpty()) {
			for (int i = 0; i < contacts.size(); i++) {
				CContactInfo info = contacts.get(i);
				long uid = IMUtils.convertLong(info.uid);
				RecentContact chatSessionInfo = new RecentContact(uid);
				ContactSessionPair pair = new ContactSessionPair();
				pair.session = chatSessionInfo;
				contactList.add(pair);
				Logger2.info("obtain delete follow contact info:[" + chatSessionInfo.toString() + "]");
			}
		}
		return contactList;
	}

	/**
	 * Decodes one embedded message into an IMMessage marked as history, with status 1 and chat
	 * type 0. Direction depends on the sender uid: in child custom-service mode a message counts
	 * as sent when it comes from the shop id or the current uid; otherwise only the current uid
	 * counts.
	 */
	private IMMessage buildMessage(ByteString data) throws IOException {
		CMsgPBContent pb = CMsgPBContent.ADAPTER.decode(data);
		IMMessage msg;
		long fromUid = IMUtils.convertLong(pb.from_uid);
		if (IMSessionManager.getInstance().isChildCustomService()) {
			if (fromUid == IMSessionManager.getInstance().getChildServiceShopId()
					|| fromUid == IMSessionManager.getInstance().getCurrentUid()) {//发出
				msg = IMMessage.createSendMessage(IMUtils.convertInteger(pb.msg_media_type));
			} else {
				msg = IMMessage.createReceiveMessage(IMUtils.convertInteger(pb.msg_media_type));
			}
		} else {
			if (fromUid == IMSessionManager.getInstance().getCurrentUid()) {//发出
				msg = IMMessage.createSendMessage(IMUtils.convertInteger(pb.msg_media_type));
			} else {
				msg = IMMessage.createReceiveMessage(IMUtils.convertInteger(pb.msg_media_type));
			}
		}

		// In child custom-service mode a sent message's sender is set to the shop id, even when
		// the current uid sent it. Every other case keeps the wire from_uid.
		if (IMSessionManager.getInstance().isChildCustomService()) {
			if (fromUid == IMSessionManager.getInstance().getChildServiceShopId()
					|| fromUid == IMSessionManager.getInstance().getCurrentUid()) {//发出
				msg.mFromContact = new IMContact(IMSessionManager.getInstance().getChildServiceShopId());//指定uid
			} else {
				msg.mFromContact = new IMContact(IMUtils.convertLong(pb.from_uid));
			}
		} else {
			msg.mFromContact = new IMContact(IMUtils.convertLong(pb.from_uid));
		}
		msg.mToContact = new IMContact(IMUtils.convertLong(pb.to_uid));
		long msgid = IMUtils.convertLong(pb.msgid);
		// A converted id of 0 is replaced by the current time in milliseconds; the message time
		// below uses the same fallback.
		msg.mMsgID = msgid == 0 ? System.currentTimeMillis() : msgid;
		msg.mMsgType = IMUtils.convertInteger(pb.msg_type);
		msg.mMsgShowType = IMUtils.convertInteger(pb.msg_media_type);
		msg.mChatType = 0;
		long pbMsgTime = IMUtils.convertLong(pb.time);
		msg.mMsgTime = pbMsgTime == 0L ? System.currentTimeMillis() : pb.time;
		msg.mFromSourceType = IMUtils.convertInteger(pb.from_source_type);
		msg.mMsgStatus = 1;
		// The receiving source type comes from the local app context, not from the packet.
		msg.mToSourceType = IMUtils.getSourceType(IMHelper.getInstance().getAppContext()).getValue();
		msg.mMsgContent = com.fenvolin.lib.im.factory.MsgContentFactory.createMsgContent(msg.mMsgType, IMUtils.convertInteger(pb.msg_media_type),
				pb.msg_data, IMUtils.parseAttributes(pb.detail));
		msg.mIsHistoryMsg = true;
		msg.mServerMsgID = IMUtils.convertLong(pb.serv_msgid);
		msg.mInnerUid = IMUtils.convertLong(pb.inner_uid);
		msg.mUserData = pb.user_data;
		if (IMUtils.isMsgLog()) {
			Logger2.e("child:FollowContactListHandler:fromd_uid:" + msg.mFromContact.mId + "-to_uid:" + msg.mToContact.mId + "-inner_uid:" + msg.mInnerUid);
		}
		Logger2.d("user_data from followContactListHandler:" + pb.user_data);
		return msg;
	}

	/**
	 * Keeps, in their order, the deleted entries whose uid equals no uid in contacts; e.g.
	 * contacts with uids 5 and 7 and deleted uids 7 and 9 leave only 9.
	 */
	private List<CContactInfo> filterDeletedContacts(List<CContactInfo> contacts,
													 List<CContactInfo> delContacts) {
		Set<Object> uids = new HashSet<>();
		for (CContactInfo contact : contacts) {
			uids.add(contact.uid);
		}
		List<CContactInfo> deleted = new ArrayList<>();
		for (CContactInfo contact : delContacts) {
			if (!uids.contains(contact.uid)) {
				deleted.add(contact);
			}
		}
		return deleted;
	}
}
