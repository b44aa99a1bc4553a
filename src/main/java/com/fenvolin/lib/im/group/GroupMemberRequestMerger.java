/*
 * Batches group member info requests for one group. enqueueRequest merges new uids into a pending
 * list without duplicates, keeps the listeners and schedules a flush on a Handler. A request
 * arriving less than 500 ms after the last flush replaces any queued flush with one delayed to the
 * end of that window. On flush, the pending ids and listeners are copied into a task that runs on
 * the general executor, and the pending lists are cleared. The task makes one server request,
 * stores the returned members on the group contact and notifies every copied listener of success
 * or failure.
 */
package com.fenvolin.lib.im.group;

import android.os.Handler;
import android.os.Message;

import com.fenvolin.lib.im.IMChatGroupManager;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.group.GroupMemberInfoBean;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 群成员请求合并器
 */
public class GroupMemberRequestMerger {

    /**
     * Listeners and uids waiting for the next flush. Both are cleared right after each flush hands
     * its copies to MemberInfoFetchTask.
     */
    public List<IMChatGroupManager.MemberLoadListener> pendingCallbacks = new CopyOnWriteArrayList<>();
    public List<Long> pendingIds = new CopyOnWriteArrayList<>();
    public long groupId;
    private MergeHandler handler;
    /**
     * Time of the most recent flush in ms. Starting at 0 makes the first request flush
     * immediately.
     */
    private long lastFlushTime = 0;
    private long minIntervalMs = 500;

    private final int MSG_NONE = 1000;
    private final int MSG_FLUSH_REQUEST = 1001;

    public GroupMemberRequestMerger(long groupId) {
        this.groupId = groupId;
        // A Handler built without a Looper binds to the constructing thread's Looper. The merger
        // must therefore be created on a thread that has one, and flushes run on that thread.
        handler = new MergeHandler();
    }

    public void enqueueRequest(List<Long> ids, IMChatGroupManager.MemberLoadListener callback) {
        Logger2.debug("-lz-mergeRequest- 有新请求进来了-1- " + groupId + "，ids " + ids.toString());
        for (int i = 0; i < ids.size(); i++) {
            // Duplicate uids are dropped, so two callers asking for the same member add one id to
            // the request.
            if (!pendingIds.contains(ids.get(i))) {
                pendingIds.add(ids.get(i));
            }
        }
        if (callback != null) {
            this.pendingCallbacks.add(callback);
        }
        Logger2.debug("-lz-mergeRequest- 有新请求进来了-2- " + groupId + "，ids " + pendingIds.toString());
        this.scheduleFlush();
    }

    private void scheduleFlush() {
        long now = System.currentTimeMillis();
        if (now - lastFlushTime < minIntervalMs) {
            // Waits out the rest of the window. For example, a last flush at 1000, now at 1200 and
            // minIntervalMs of 500 give a 300 ms delay. Removing the queued message first keeps at
            // most one pending flush, so every request in the window goes out together.
            long delay = minIntervalMs - now + lastFlushTime;
            Logger2.debug("-lz-mergeRequest- 请求需要延迟 " + delay + "ms, gid " + groupId);
            this.handler.removeMessages(MSG_FLUSH_REQUEST);
            this.handler.sendEmptyMessageDelayed(MSG_FLUSH_REQUEST, delay);
        } else {
            Logger2.debug("-lz-mergeRequest- 请求直接触发 gid " + groupId);
            // lastFlushTime is set here as well as in handleMessage, so a request arriving right
            // after this one still falls inside the window and is delayed.
            this.lastFlushTime = now;
            this.handler.sendEmptyMessage(MSG_FLUSH_REQUEST);
        }
    }

    class MergeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // MSG_NONE is ignored; only MSG_FLUSH_REQUEST triggers a flush.
            if (msg.what != MSG_NONE) {
                if (msg.what == MSG_FLUSH_REQUEST) {
                    lastFlushTime = System.currentTimeMillis();
                    Logger2.debug("-lz-mergeRequest- 请求要触发了 " + groupId + "，ids " + pendingIds.toString());
                    // The task copies both lists in its constructor, so clearing them right after
                    // does not empty the request already handed off.
                    AppUtils.executeGeneral(new MemberInfoFetchTask(groupId, pendingIds, pendingCallbacks));
                    pendingIds.clear();
                    pendingCallbacks.clear();
                }
            }
        }
    }

    private static class MemberInfoFetchTask implements Runnable {
        private long groupId;
        private List<IMChatGroupManager.MemberLoadListener> callbacks = new ArrayList<>();
        private List<Long> ids = new ArrayList<>();

        public MemberInfoFetchTask(long gid, List<Long> idList, List<IMChatGroupManager.MemberLoadListener> callbackList) {
            this.groupId = gid;
            ids.addAll(idList);
            callbacks.addAll(callbackList);
        }

        @Override
        public void run() {
            // With no ids, no request is sent and no listener is called.
            if (ids.size() == 0) return;

            RequestManager.execute(HttpRequestFactory.createGetGroupMemberInfo(groupId, ids), new IRespCallback() {
                @Override
                public void onProgress(int i) {
                }

                @Override
                public void onSuccess(Object o) {
                    handleMemberInfo((GroupMemberInfoBean) o);
                }

                @Override
                public void onError(int i, String s) {
                    Logger2.debug("-lz-mergeRequest- 请求失败 " + groupId + "，desc " + s);
                    for (int j = 0; j < callbacks.size(); j++) {
                        callbacks.get(j).loadFail();
                    }
                }

                public void handleMemberInfo(GroupMemberInfoBean result) {
                    Logger2.debug("-lz-mergeRequest- 请求成功 " + groupId + "，result " + result);
                    // A null body counts as failure. Otherwise the members are stored before any
                    // listener hears loadSuccess.
                    if (result != null) {
                        updateMemberInfo(groupId, result);
                        for (int j = 0; j < callbacks.size(); j++) {
                            callbacks.get(j).loadSuccess();
                        }
                    } else {
                        for (int j = 0; j < callbacks.size(); j++) {
                            callbacks.get(j).loadFail();
                        }
                    }
                }
            });
        }

        /**
         * Builds one member record per returned uid and passes the whole list to addOrUpdateMember
         * for the group contact. A null memberInfo list leaves the members unchanged.
         * qualatorStaff 1 sets isOffical.
         */
        private void updateMemberInfo(long groupId, GroupMemberInfoBean result) {
            IMChatGroupInfo groupInfo = (IMChatGroupInfo) IMContactManager.getContact(groupId, 1);
            List<IMChatGroupMemberInfo> memberList = new ArrayList<>();

            List<GroupMemberInfoBean.GroupMemberInnerInfoBean> memberInfoList = result.memberInfo;
            if (memberInfoList != null) {
                for (GroupMemberInfoBean.GroupMemberInnerInfoBean infoBean : memberInfoList) {
                    IMChatGroupMemberInfo memberInfo = new IMChatGroupMemberInfo(groupId, Long.parseLong(infoBean.uid));
                    memberInfo.mName = infoBean.name;
                    memberInfo.sid = infoBean.userId;
                    memberInfo.shopId = infoBean.shopId;
                    memberInfo.mIdentity = infoBean.identity;
                    memberInfo.mHeadUrl = infoBean.headImg;
                    memberInfo.mMemberStatus = infoBean.memberStatus;
                    memberInfo.mGroupNickName = infoBean.note;
                    memberInfo.isOffical = (infoBean.qualatorStaff == 1);
                    memberList.add(memberInfo);
                }
                IMChatGroupManager.getInstance().addOrUpdateMember(groupInfo, memberList);
            }
        }
    }
}
