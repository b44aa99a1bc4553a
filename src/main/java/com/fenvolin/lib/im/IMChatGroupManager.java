/*
 * Singleton for group chat. init registers the handler for group-message pushes. Member info is
 * looked up in three layers: the member map of the group object from IMContactManager, then
 * ImDbManager, then the server through GroupMemberInfoLoader. A database hit is copied into
 * memory, and every update is written to both memory and the database.
 * updateGroupManagerMemberInfo uses these lookups and updates to make the stored owner and admin
 * roles match a given list. getUnreadCount sums the unread counts of group conversations.
 */
package com.fenvolin.lib.im;

import com.fenvolin.lib.im.channel.BusinessType;
import com.fenvolin.lib.im.channel.ChannelRegistration;
import com.fenvolin.lib.im.channel.NotifyChannel;
import com.fenvolin.lib.im.connection.MessageDispatcher;
import com.fenvolin.lib.im.db.dao.ImDbManager;
import com.fenvolin.lib.im.group.GroupMemberInfoLoader;
import com.fenvolin.lib.im.group.GroupMemberRef;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.group.IMChatGroupMemberInfo;
import com.fenvolin.lib.im.request.handler.listener.ReceiveGroupMsgListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 群管理：群消息推送的登记，群成员信息（内存、数据库、服务端）
 */
public class IMChatGroupManager {

	/**
	 * 群成员加载回调
	 */
	public interface MemberLoadListener {
		void loadSuccess();

		void loadFail();
	}

	/**
	 * 与MemberLoadListener相同，部分调用方使用此名称
	 */
	public interface GroupMemberCallback extends MemberLoadListener {
	}

	// 群消息推送：业务group，通道msg_notify
	public static final String GROUP_BUSINESS = "group";
	public static final String GROUP_MSG_CHANNEL = "msg_notify";

	/**
	 * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
	 */
	private static volatile IMChatGroupManager instance;

	private IMChatGroupManager() {
	}

	public static IMChatGroupManager getInstance() {
		if (instance == null) {
			synchronized (IMChatGroupManager.class) {
				if (instance == null) {
					instance = new IMChatGroupManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 登录后登记群消息推送的处理器（每个会话在MessageDispatcher.prepare后重新登记）
	 */
	public void init() {
		ChannelRegistration registration = new ChannelRegistration(new NotifyChannel(GROUP_MSG_CHANNEL),
				new BusinessType(GROUP_BUSINESS));
		// Each call registers a new ReceiveGroupMsgListener for the group business on the
		// msg_notify channel.
		MessageDispatcher.getInstance().addHandler(new ReceiveGroupMsgListener(), registration);
	}

	public IMChatGroupMemberInfo getGroupMemberInfo(long groupId, long uid) {
		return getGroupMemberInfo(groupId, uid, true);
	}

	/**
	 * 先取内存再取数据库；都没有且needLoad时向服务端请求（结果稍后写入），本次返回null
	 */
	public IMChatGroupMemberInfo getGroupMemberInfo(long groupId, long uid, boolean needLoad) {
		IMChatGroupInfo group = getGroup(groupId);
		IMChatGroupMemberInfo member = group.mGroupMemberMap.get(uid);
		if (member != null) {
			return member;
		}
		member = ImDbManager.getGroupMember(groupId, uid);
		if (member != null) {
			// A database hit is stored in memory so the next lookup skips the database.
			group.mGroupMemberMap.put(uid, member);
			return member;
		}
		if (needLoad) {
			// The server request is passed a null listener; this call still returns null, and the
			// result is available only to later lookups.
			GroupMemberInfoLoader.getInstance().loadGroupMember(groupId, uid, null);
		}
		return null;
	}

	public void syncGetGroupMemberInfo(long groupId, long uid, MemberLoadListener listener) {
		syncGetGroupMemberInfo(groupId, Arrays.asList(uid), listener);
	}

	/**
	 * 内存和数据库中都有时立即回调成功，否则把缺少的成员合并请求，返回后回调
	 */
	public void syncGetGroupMemberInfo(long groupId, List<Long> uids, MemberLoadListener listener) {
		List<Long> missing = new ArrayList<Long>();
		if (uids != null) {
			// The LinkedHashSet drops duplicates but keeps order, so [5, 7, 5] checks 5 and then
			// 7. needLoad is false so that missing uids are requested in one batch below rather
			// than one by one.
			for (Long uid : new LinkedHashSet<Long>(uids)) {
				if (getGroupMemberInfo(groupId, uid, false) == null) {
					missing.add(uid);
				}
			}
		}
		if (missing.isEmpty()) {
			if (listener != null) {
				listener.loadSuccess();
			}
			return;
		}
		GroupMemberInfoLoader.getInstance().loadGroupMembers(groupId, missing, listener);
	}

	public void addOrUpdateMember(IMChatGroupInfo group, IMChatGroupMemberInfo member) {
		List<IMChatGroupMemberInfo> members = new ArrayList<IMChatGroupMemberInfo>();
		members.add(member);
		addOrUpdateMember(group, members);
	}

	/**
	 * 内存中已有的成员就地更新，其他加入；然后写数据库
	 */
	public void addOrUpdateMember(IMChatGroupInfo group, List<IMChatGroupMemberInfo> members) {
		if (group == null || members == null || members.isEmpty()) {
			return;
		}
		for (IMChatGroupMemberInfo member : members) {
			IMChatGroupMemberInfo cached = group.mGroupMemberMap.get(member.mId);
			// When memory holds a different object for the uid, the new data is copied into it so
			// existing holders see the update; otherwise the member is stored. Every member in the
			// list is then saved to the database.
			if (cached != null && cached != member) {
				cached.copyFrom(member);
			} else {
				group.mGroupMemberMap.put(member.mId, member);
			}
		}
		ImDbManager.saveGroupMembers(group.mId, members);
	}

	/**
	 * 群主(1)和管理员(2)以给定列表为准：不在列表中的原群主、管理员降为普通成员，
	 * 列表中缺少资料的成员向服务端请求
	 */
	public void updateGroupManagerMemberInfo(final long groupId, final List<GroupMemberRef> refs,
			final MemberLoadListener listener) {
		IMChatGroupInfo group = getGroup(groupId);
		List<Long> refUids = new ArrayList<Long>();
		if (refs != null) {
			for (GroupMemberRef ref : refs) {
				refUids.add(ref.uid);
			}
		}
		List<IMChatGroupMemberInfo> changed = new ArrayList<IMChatGroupMemberInfo>();
		// Reads from the database the members currently stored with identity 1 or 2.
		List<GroupMemberRef> oldManagers = ImDbManager.getMemberIdentities(groupId, Arrays.asList(1, 2));
		for (GroupMemberRef old : oldManagers) {
			// A former owner or admin missing from the new list is set to 0, but only if memory or
			// the database has the member; no server request is made.
			if (!refUids.contains(old.uid)) {
				IMChatGroupMemberInfo member = getGroupMemberInfo(groupId, old.uid, false);
				if (member != null) {
					member.mIdentity = 0;
					changed.add(member);
				}
			}
		}
		final List<GroupMemberRef> pending = new ArrayList<GroupMemberRef>();
		if (refs != null) {
			for (GroupMemberRef ref : refs) {
				IMChatGroupMemberInfo member = getGroupMemberInfo(groupId, ref.uid, false);
				if (member == null) {
					pending.add(ref);
				} else if (member.mIdentity != ref.identity) {
					member.mIdentity = ref.identity;
					changed.add(member);
				}
			}
		}
		if (!changed.isEmpty()) {
			// All role changes are saved in one batch.
			addOrUpdateMember(group, changed);
		}
		if (pending.isEmpty()) {
			if (listener != null) {
				listener.loadSuccess();
			}
			return;
		}
		List<Long> pendingUids = new ArrayList<Long>();
		for (GroupMemberRef ref : pending) {
			pendingUids.add(ref.uid);
		}
		GroupMemberInfoLoader.getInstance().loadGroupMembers(groupId, pendingUids, new MemberLoadListener() {
			@Override
			public void loadSuccess() {
				// Loaded members are read straight from the in-memory map and given the identity
				// from the list; a pending uid missing from the map is skipped.
				IMChatGroupInfo info = getGroup(groupId);
				List<IMChatGroupMemberInfo> fixed = new ArrayList<IMChatGroupMemberInfo>();
				for (GroupMemberRef ref : pending) {
					IMChatGroupMemberInfo member = info.mGroupMemberMap.get(ref.uid);
					if (member != null && member.mIdentity != ref.identity) {
						member.mIdentity = ref.identity;
						fixed.add(member);
					}
				}
				// Returns at once when fixed is empty, but the listener is still told of success.
				addOrUpdateMember(info, fixed);
				if (listener != null) {
					listener.loadSuccess();
				}
			}

			@Override
			public void loadFail() {
				if (listener != null) {
					listener.loadFail();
				}
			}
		});
	}

	/**
	 * 所有群会话的未读数之和，免打扰的群不计
	 */
	public int getUnreadCount() {
		int count = 0;
		for (IMConversation conversation : IMConversationManager.getAllConversation()) {
			// Counts only conversations of chat type 1, the same type value getGroup passes to
			// IMContactManager, and skips groups set to do-not-disturb.
			if (conversation.mChatType == 1 && !conversation.isGroupSetDisturb()) {
				count += conversation.getUnreadCount();
			}
		}
		return count;
	}

	private IMChatGroupInfo getGroup(long groupId) {
		return (IMChatGroupInfo) IMContactManager.getContact(groupId, 1);
	}
}
