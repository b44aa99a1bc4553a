/*
 * Coalesces group-member info lookups per group and applies the fetched members to the group
 * contact. Both load methods hop to the main thread, where a GroupMemberRequestMerger is found or
 * created for the group id in mergeRequests and handed the uids and listener. MemberInfoRequest is
 * a Runnable that sends one member-info request and, when a body arrives, builds
 * IMChatGroupMemberInfo objects for IMChatGroupManager.addOrUpdateMember before reporting
 * loadSuccess; errors and null bodies report loadFail.
 */
package com.fenvolin.lib.im.group;

import com.fenvolin.lib.im.IMChatGroupManager;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.group.GroupMemberInfoBean;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.common.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 群成员信息合并加载器
 */
public class GroupMemberInfoLoader {	
	public static GroupMemberInfoLoader instance;

	/**
	 * Creates the loader on the first call, which also builds its maps and thread pool, and
	 * returns that same instance afterwards.
	 */
	public static GroupMemberInfoLoader getInstance() {
		if (instance == null) {
			instance = new GroupMemberInfoLoader();
		}
		return instance;
	}

	private HashMap<Long, List<Long>> groupMemberCache;
    /** 群成员请求合并 */
    private Map<Long, GroupMemberRequestMerger> mergeRequests;
    private Executor requestExecutor;

	private GroupMemberInfoLoader() {
		groupMemberCache = new HashMap<Long, List<Long>>();
        mergeRequests = new HashMap<Long, GroupMemberRequestMerger>();

        // With core size 1 and an unbounded LinkedBlockingQueue, tasks wait behind the one core
        // thread; ThreadPoolExecutor only adds threads up to the maximum of 10 when its queue is
        // full.
        requestExecutor = new ThreadPoolExecutor(1, 10,
                0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(final Runnable r) {
                        Thread th = new Thread(r);
                        th.setName("WFRequestGroupMember");
                        // Daemon threads do not keep the process alive on their own.
                        th.setDaemon(true);
                        return th;
                    }
                });
	}	
	
	/**
	 * 批量加载群群成员信息（加入到批量请求队列，合并发送）
	 *
	 * @param groupID 群聊ID
	 * @param uidList 群成员UID列表
	 * @param callback 批量加载回调
	 */
	public void loadGroupMembers(final long groupID, final List<Long> uidList, final IMChatGroupManager.MemberLoadListener callback) {
		Logger2.info("load group member info patch:" + groupID);
	    
	    // A null uid list returns without calling the listener.
	    if(uidList == null) {
            return;
        }

        final GroupMemberInfoLoader loader = this;
        // Enqueueing is posted to the main thread; after construction, mergeRequests is touched
        // only inside the two enqueue methods, and both are run this way.
        ThreadUtil.runOnMainThread(() -> loader.enqueueBatchRequest(groupID, uidList, callback));
	}

    private void enqueueBatchRequest(long groupId, List uids, IMChatGroupManager.MemberLoadListener callback) {
        final GroupMemberRequestMerger mergeRequest;
        // One merger per group id: the first call creates and stores it, and later calls for the
        // same group reuse it, so their uids and listeners go to that same merger.
        if(mergeRequests.containsKey(groupId)) {
            Logger2.verbose("-lz-mergeRequest- 请求已存在，直接使用 " + groupId);
            mergeRequest = mergeRequests.get(groupId);
        }else {
            Logger2.verbose("-lz-mergeRequest- 请求不存在，新建 " + groupId);
            mergeRequest = new GroupMemberRequestMerger(groupId);
            mergeRequests.put(groupId, mergeRequest);
        }

        mergeRequest.enqueueRequest(uids, callback);
    }

	/**
	 * 按需加载单个群成员信息（加入到合并请求）
	 *
	 * @param groupId 群聊ID
	 * @param uid 群成员UID
	 * @param callback 加载成员信息回调
	 */
	public void loadGroupMember(final long groupId, final long uid, final IMChatGroupManager.MemberLoadListener callback) {
		// A single uid is wrapped in a one-element list so it takes the same merger path as batch
		// loads.
		final List<Long> uidList = new ArrayList<Long>();
		uidList.add(Long.valueOf(uid));
		Logger2.info("load group member info single:" + groupId);

		final GroupMemberInfoLoader loader = this;
		ThreadUtil.runOnMainThread(() -> loader.enqueueSingleRequest(groupId, uidList, callback));
	}

    /**
     * Same lookup as enqueueBatchRequest; only the order of the log line differs.
     */
    private void enqueueSingleRequest(long groupId, List uids, IMChatGroupManager.MemberLoadListener callback) {
        final GroupMemberRequestMerger mergeRequest;
        if(mergeRequests.containsKey(groupId)) {
            mergeRequest = mergeRequests.get(groupId);
            Logger2.verbose("-lz-mergeRequest- 请求已存在，直接使用 " + groupId);
        }else {
            Logger2.verbose("-lz-mergeRequest- 请求不存在，新建 " + groupId);
            mergeRequest = new GroupMemberRequestMerger(groupId);
            mergeRequests.put(groupId, mergeRequest);
        }

        mergeRequest.enqueueRequest(uids, callback);
    }

	/**
	 * 群成员信息请求任务
	 */
	private static class MemberInfoRequest implements Runnable {
		/** 群id */
		private long groupId;
		/** 成员uid列表 */
		private List<Long> uids;
		/** 群成员加载监听 */
		private IMChatGroupManager.MemberLoadListener callback;

		@Override
		public void run() {
			// Sends one member-info request for all of this task's uids; an error reports
			// loadFail.
			RequestManager.sendRequest(
					HttpRequestFactory.createGetGroupMemberInfo(groupId, uids),
					new IRespCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            handleMemberInfo((GroupMemberInfoBean)object);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            if (callback != null) {
                                callback.loadFail();
                            }
                        }

                        @Override
                        public void onProgress(int progress) {

                        }

						// A null body is reported through loadFail.
						private void handleMemberInfo(GroupMemberInfoBean bean) {
							// 更新群成员信息
							if (bean == null) {
								if (callback != null) {
									callback.loadFail();
								}
								return ;
							}
							applyMemberInfo(groupId, bean);
							if (callback != null) {
								callback.loadSuccess();
							}
						}
                    });							
		}

		/**
		 * 更新群成员信息对象
		 * 
		 * @param groupId 群ID
		 * @param bean 群成员信息响应
		 */
		private void applyMemberInfo(long groupId, GroupMemberInfoBean bean) {
			// The group contact is fetched and cast to IMChatGroupInfo so the new members can be
			// attached to it.
			IMChatGroupInfo info = (IMChatGroupInfo) IMContactManager.getContact(groupId, 1);

			List<IMChatGroupMemberInfo> members = new ArrayList<IMChatGroupMemberInfo>();
			List<GroupMemberInfoBean.GroupMemberInnerInfoBean> tempMembers = bean.memberInfo;
			// A null memberInfo list skips addOrUpdateMember, yet the caller still reports
			// loadSuccess; every uid must parse as a long.
			if (tempMembers != null) {
				for(GroupMemberInfoBean.GroupMemberInnerInfoBean b : tempMembers) {
					IMChatGroupMemberInfo member = new IMChatGroupMemberInfo(groupId, Long.parseLong(b.uid));
					member.mName = b.name;
					member.sid = b.userId;
					member.shopId = b.shopId;
					member.mIdentity = b.identity;
					member.mHeadUrl = b.headImg;
					member.mMemberStatus = b.memberStatus;
					member.mGroupNickName = b.note;
					// qualatorStaff 1 sets isOffical; any other value clears it.
					member.isOffical = (b.qualatorStaff == 1 ? true : false);
					members.add(member);
				}
				IMChatGroupManager.getInstance().addOrUpdateMember(info, members);
			}
		}
	}

}
