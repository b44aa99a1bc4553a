package com.fenvolin.lib.im;

import com.fenvolin.lib.im.db.dao.ImDbManager;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.handler.ContactInfoHandler;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.group.GroupConversationBean;
import com.fenvolin.lib.im.wire.follow.CFollowGetInfoGroupReq;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okio.ByteString;

/**
 * 联系人（单聊联系人和群）：先取内存，再取数据库，最后向服务端请求。
 * 内存中每个uid只有一个对象，更新时就地copyFrom，先前取得的引用保持有效。
 */
public class IMContactManager {

	public interface ILoadContactListener {
		void onSuccess(IMContact contact);

		void onError();
	}

	public interface IUnreadCountChangeListener {
		void unReadCountChange(int unreadCount);
	}

	// 单聊联系人请求：业务follow，子命令get_info_group
	public static final String CONTACT_BUSINESS = "follow";
	public static final String CONTACT_INFO_CMD = "get_info_group";

	// 虚拟会话（文件夹、子账号等）的uid从这里开始，不向服务端请求
	private static final long VIRTUAL_UID_START = 5000000000000000000L;

	private static final Map<Long, IMContact> sContacts = new ConcurrentHashMap<Long, IMContact>();
	private static final Map<Long, IMContact> sGroups = new ConcurrentHashMap<Long, IMContact>();
	// 正在向服务端请求的uid，避免重复请求
	private static final Set<Long> sLoading = ConcurrentHashMap.newKeySet();
	private static final List<IUnreadCountChangeListener> sUnreadListeners = new CopyOnWriteArrayList<IUnreadCountChangeListener>();

	private IMContactManager() {
	}

	private static Map<Long, IMContact> cacheOf(int chatType) {
		return chatType == 1 ? sGroups : sContacts;
	}

	/**
	 * 从不返回null：都没有时返回一个空的联系人（群为IMChatGroupInfo），并在后台向服务端请求
	 */
	public static IMContact getContact(long uid, int chatType) {
		return getContact(uid, chatType, null, false);
	}

	public static IMContact getContact(long uid, int chatType, ILoadContactListener listener) {
		return getContact(uid, chatType, listener, false);
	}

	/**
	 * forceLoad为true时总是向服务端请求，listener在请求返回后回调；否则内存或数据库命中时立即回调
	 */
	public static IMContact getContact(long uid, int chatType, ILoadContactListener listener, boolean forceLoad) {
		IMContact contact = getContactOnlyFromMemoryAndDb(uid, chatType);
		if (contact != null && !forceLoad) {
			if (listener != null) {
				listener.onSuccess(contact);
			}
			return contact;
		}
		if (contact == null) {
			contact = newContact(uid, chatType);
			IMContact old = cacheOf(chatType).putIfAbsent(uid, contact);
			if (old != null) {
				contact = old;
			}
		}
		loadFromServer(uid, chatType, listener);
		return contact;
	}

	/**
	 * notifyChange为true时，加载完成后通知会话列表刷新
	 */
	public static IMContact getContact(long uid, int chatType, final ILoadContactListener listener, boolean forceLoad,
			boolean notifyChange) {
		if (!notifyChange) {
			return getContact(uid, chatType, listener, forceLoad);
		}
		return getContact(uid, chatType, new ILoadContactListener() {
			@Override
			public void onSuccess(IMContact contact) {
				IMConversationManager.notifyConversationChange();
				if (listener != null) {
					listener.onSuccess(contact);
				}
			}

			@Override
			public void onError() {
				if (listener != null) {
					listener.onError();
				}
			}
		}, forceLoad);
	}

	/**
	 * 只取内存和数据库，都没有时返回null
	 */
	public static IMContact getContactOnlyFromMemoryAndDb(long uid, int chatType) {
		Map<Long, IMContact> cache = cacheOf(chatType);
		IMContact contact = cache.get(uid);
		if (contact != null) {
			return contact;
		}
		contact = chatType == 1 ? ImDbManager.getGroup(uid) : ImDbManager.getContact(uid);
		if (contact != null) {
			IMContact old = cache.putIfAbsent(uid, contact);
			if (old != null) {
				contact = old;
			}
		}
		return contact;
	}

	private static IMContact newContact(long uid, int chatType) {
		return chatType == 1 ? new IMChatGroupInfo(uid) : new IMChatContact(uid);
	}

	private static void loadFromServer(final long uid, final int chatType, final ILoadContactListener listener) {
		if (uid <= 0 || uid == IMConstants.SYSTEM_UID || uid >= VIRTUAL_UID_START
				|| !IMSessionManager.getInstance().isLogin()) {
			if (listener != null) {
				listener.onError();
			}
			return;
		}
		if (listener == null && !sLoading.add(uid)) {
			return;
		}
		if (listener != null) {
			sLoading.add(uid);
		}
		if (chatType == 1) {
			loadGroupFromServer(uid, listener);
		} else {
			loadUserFromServer(uid, listener);
		}
	}

	private static void loadUserFromServer(final long uid, final ILoadContactListener listener) {
		Packet packet = new Packet();
		packet.mCmdOfCsHeader = 2;
		packet.mCmdOfPBHeader = CONTACT_BUSINESS;
		packet.mSubCmd = CONTACT_INFO_CMD;
		packet.mPacketType = Packet.PacketType.MSG_PACKET_TYPE_TEXT_VALUE;
		CFollowGetInfoGroupReq req = new CFollowGetInfoGroupReq.Builder().uid(uid).build();
		packet.mContent = ByteString.of(CFollowGetInfoGroupReq.ADAPTER.encode(req));
		RequestManager.sendRequest(packet, new ContactInfoHandler() {
			@Override
			public void onContactObtained(IMChatContact contact) {
				sLoading.remove(uid);
				if (contact == null || contact.mId != uid) {
					notifyError(listener);
					return;
				}
				IMContact saved = addOrUpdateContactAndGet(contact, 0);
				if (listener != null) {
					listener.onSuccess(saved);
				}
			}

			@Override
			public void onError(int errorCode, String description) {
				sLoading.remove(uid);
				notifyError(listener);
			}
		});
	}

	private static void loadGroupFromServer(final long gid, final ILoadContactListener listener) {
		RequestManager.sendThorRequest(HttpRequestFactory.createGetGroupInfoInConversation(gid,
				IMSessionManager.getInstance().getCurrentUid()), new IRespCallback<GroupConversationBean>() {
			@Override
			public void onSuccess(GroupConversationBean bean) {
				sLoading.remove(gid);
				if (bean == null) {
					notifyError(listener);
					return;
				}
				IMChatGroupInfo group = new IMChatGroupInfo(gid);
				IMContact cached = sGroups.get(gid);
				if (cached != null) {
					group.copyFrom(cached);
				}
				group.mName = bean.groupName;
				group.mHeadUrl = bean.groupHeadImg;
				group.identity = bean.identity;
				group.groupType = bean.groupType;
				group.groupStatus = bean.groupStatus;
				group.memberCount = bean.memberCount;
				group.memberStatus = bean.memberStatus;
				IMContact saved = addOrUpdateContactAndGet(group, 1);
				if (listener != null) {
					listener.onSuccess(saved);
				}
			}

			@Override
			public void onError(int code, String msg) {
				sLoading.remove(gid);
				notifyError(listener);
			}

			@Override
			public void onProgress(int progress) {
			}
		});
	}

	private static void notifyError(ILoadContactListener listener) {
		if (listener != null) {
			listener.onError();
		}
	}

	// ==================== 增删改 ====================

	public static boolean addOrUpdateContact(IMContact contact, int chatType) {
		if (contact == null) {
			return true;
		}
		List<IMContact> list = new ArrayList<IMContact>();
		list.add(contact);
		return addOrUpdateContact(list, chatType);
	}

	/**
	 * 更新内存（已有对象就地copyFrom）并写数据库
	 */
	public static boolean addOrUpdateContact(List<? extends IMContact> contacts, int chatType) {
		if (contacts == null || contacts.isEmpty()) {
			return true;
		}
		if (chatType == 1) {
			List<IMChatGroupInfo> groups = new ArrayList<IMChatGroupInfo>();
			for (IMContact contact : contacts) {
				if (contact instanceof IMChatGroupInfo) {
					groups.add((IMChatGroupInfo) cacheContact(contact, chatType));
				}
			}
			return ImDbManager.saveGroups(groups);
		}
		List<IMChatContact> users = new ArrayList<IMChatContact>();
		for (IMContact contact : contacts) {
			IMContact cached = cacheContact(contact, chatType);
			if (cached instanceof IMChatContact) {
				users.add((IMChatContact) cached);
			}
		}
		return ImDbManager.saveContacts(users);
	}

	private static IMContact addOrUpdateContactAndGet(IMContact contact, int chatType) {
		addOrUpdateContact(contact, chatType);
		return cacheOf(chatType).get(contact.mId);
	}

	/**
	 * 只更新内存
	 */
	public static void addOrUpdateContactOnlyInMemory(long uid, IMChatContact contact) {
		if (contact != null) {
			cacheContact(contact, 0);
		}
	}

	private static IMContact cacheContact(IMContact contact, int chatType) {
		Map<Long, IMContact> cache = cacheOf(chatType);
		IMContact cached = cache.get(contact.mId);
		if (cached == null) {
			cache.put(contact.mId, contact);
			return contact;
		}
		if (cached != contact) {
			cached.copyFrom(contact);
		}
		return cached;
	}

	public static void deleteContact(List<Long> uids, int chatType) {
		if (uids == null || uids.isEmpty()) {
			return;
		}
		for (Long uid : uids) {
			cacheOf(chatType).remove(uid);
		}
		ImDbManager.deleteContacts(uids, chatType);
	}

	/**
	 * 退出登录时清空内存
	 */
	public static void clear() {
		sContacts.clear();
		sGroups.clear();
		sLoading.clear();
	}

	// ==================== 未读数 ====================

	public static int getAllUnreadCount() {
		return IMConversationManager.getAllUnreadCount();
	}

	public static void addUnreadCountChangeListener(IUnreadCountChangeListener listener) {
		if (listener != null && !sUnreadListeners.contains(listener)) {
			sUnreadListeners.add(listener);
		}
	}

	public static void removeUnreadCountChangeListener(IUnreadCountChangeListener listener) {
		sUnreadListeners.remove(listener);
	}

	/**
	 * 把当前总未读数告诉所有监听者
	 */
	public static void notifyUnreadCountChange() {
		int count = getAllUnreadCount();
		for (IUnreadCountChangeListener listener : sUnreadListeners) {
			listener.unReadCountChange(count);
		}
	}
}
