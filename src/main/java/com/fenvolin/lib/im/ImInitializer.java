/*
 * Bootstraps the IM layer after login and again on resume. init2 prepares the message dispatcher
 * and starts config, emoji, status-code, self-contact and license refreshes without waiting for
 * them. It then reads recent single and group conversations from the database through
 * AppUtils.executeGeneral. Only when that load reports completion does it start the chat managers,
 * offline-message paging and contact and group loading. resume repeats the dispatcher preparation
 * and the conversation load but restarts only the chat managers. Offline messages are fetched page
 * by page, with each response driving the next request.
 */
package com.fenvolin.lib.im;

import android.content.Context;

import com.fenvolin.lib.im.connection.MessageDispatcher;
import com.fenvolin.lib.im.db.dao.ImDbManager;
import com.fenvolin.lib.im.db.ChatRecord;
import com.fenvolin.lib.im.emoji.FaceCustomManager;
import com.fenvolin.lib.im.emoji.FaceManager;
import com.fenvolin.lib.im.group.GroupConversationLoader;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.handler.GetSystemOfflineHandler;
import com.fenvolin.lib.im.request.handler.listener.KickoutListener;
import com.fenvolin.lib.im.request.tcp.OfflineMessagePacketFactory;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.ReportUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.channel.NotifyChannel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImInitializer {
	public static void init2(final Context context) {
		MessageDispatcher.getInstance().prepare();
		UserConfigManager.loadUserConfig();
		FaceCustomManager.getInstance().requestCustomFaceList();
		IMClientConfManager.checkOrUpdateClientConfig(context);
		IMStatusCodeHelper.updateStatusCode(context);
		updateSelfContactInfo(false);
		ReportUtils.reportSessionAction();
		LicenseHelper.instance.refresh();
		// Chat managers and contact loading are deferred to this completion callback, so they run
		// only after the database conversations have been handed to IMConversationManager.
		loadRecentConversations(() -> initDeferred());
	}

	private static void initDeferred() {
		initChatManagers();
		loadContactsAndGroups();
	}

	/**
	 * Unlike init2, this skips config, self-contact, contact and group reloading, and rebuilds
	 * only conversations and chat managers.
	 */
	public static void resume() {
		MessageDispatcher.getInstance().prepare();
		loadRecentConversations(() -> initManagers());
		FaceManager.getInstance().checkMemoryDataFull();
	}
	
	private static void initManagers(){
		initChatManagers();
	}
	
    public static void loadRecentConversations(IMConversationManager.LoadCompleteListener listener) {
        // A null type filter is passed on to the single-chat history query.
        loadConversations(null, listener);
    }

    public static void loadConversations(final List<Integer> msgTypes, final IMConversationManager.LoadCompleteListener listener) {
    	// The query runs inside AppUtils.executeGeneral and the caller returns at once; the
    	// listener is later invoked from within that task, not on the caller's thread.
    	AppUtils.executeGeneral(() -> queryConversationsFromDb(msgTypes, listener));
    }

	/**
	 * Single chats use type 0 and groups use type 1 in every loader call below.
	 */
	private static void queryConversationsFromDb(List msgTypes, IMConversationManager.LoadCompleteListener listener) {
		List<ChatRecord> singleSessions = ImDbManager.loadSessions(0, null);
		List<ChatRecord> singleRecords = ImDbManager.loadHistoryRecords(0, msgTypes, new HashSet<>(), 20);
		Map<Long,ChatRecord> uidMap = new LinkedHashMap<>();
		{//merge session and contact history case
			List<ChatRecord> singleChatList = new ArrayList<>();
			//handle session records
			for(ChatRecord s: singleSessions){
				uidMap.put(s.message.uid,s);
				singleChatList.add(s);
			}
			//handle contact history records
			for(ChatRecord record: singleRecords){
				if(!uidMap.containsKey(record.message.uid)){
					uidMap.put(record.message.uid,record);
					singleChatList.add(record);
				}
			}
			IMConversationManager.createConversationFromDb(singleChatList, 0);
		}
		// Group rows are sessions followed by history records, concatenated without any uid
		// de-duplication.
		if (IMChatConfig.mSupportGroup) {
			List<ChatRecord> groupRecords = new ArrayList<>();
			List<ChatRecord> sessions = ImDbManager.loadSessions(1, null);
			if(!sessions.isEmpty()){
				groupRecords.addAll(sessions);
			}
			List<ChatRecord> groupRecordsFromRecords = ImDbManager.loadAllHistoryRecords(1, new HashSet<>(), 20);
			if(!groupRecordsFromRecords.isEmpty()){
				groupRecords.addAll(groupRecordsFromRecords);
			}
            Logger2.logGroup("load group recent contact list:" + groupRecords.size());
			IMConversationManager.createConversationFromDb(groupRecords, 1);
		}
		// The listener fires only after both single and group conversations have been created; a
		// null listener is allowed.
		if (listener != null) {
			listener.onLoadComplete();
		}
	}

	private static void initChatManagers() {
		IMChatManager.getInstance().init();
		// Offline paging always starts from message id 0 and time 0.
		pullOfflineMessages(0, 0);
		if (IMChatConfig.mSupportGroup) {
			IMChatGroupManager.getInstance().init();
		}
		IMSessionManager.getInstance().callConnectionConnectedListener();
		MessageDispatcher.getInstance().addListener(new KickoutListener(), new NotifyChannel("kickout"));
	}

	private static void loadContactsAndGroups() {
		RecentContactLoader.init();
		// Both callbacks send the click and end reports, so the session report is closed whether
		// the contact load succeeds or fails.
		RecentContactLoader.loadRecentContacts(new RecentContactLoader.LoadCallback() {
			@Override
			public void onLoadContactComplete() {
				ReportUtils.reportSessionClick();
				ReportUtils.reportSessionEnd();
			}

			@Override
			public void onLoadFail(int code, String msg) {
				ReportUtils.reportSessionClick();
				ReportUtils.reportSessionEnd();
			}
		});
		if (IMChatConfig.mSupportGroup) {
			GroupConversationLoader.getInstance().loadConversations(null);
		}
	}

	public static void updateSelfContactInfo(boolean waitUntilDone){
		// When true, the fetch is issued unconditionally with no listener, so the stored timestamp
		// is not updated.
		if(waitUntilDone){
			IMContactManager.getContact(IMSessionManager.getInstance().getCurrentUid(), 0, null,true);
		}else{
			long updateSelfInfoTime = IMUtils.getPreferenceEntry().getLong("update_self_info_key", 0L);
			long now = System.currentTimeMillis();
			long distance = now - updateSelfInfoTime;
			Logger2.logContact("check is update self contact info-distance:"+distance);
			//if self never updated or hasn't been updated for more than 12 hours
			if(updateSelfInfoTime <= 0 || Math.abs(distance)>=12*60*60*1000){
				Logger2.logContact("begin to update self contact info");
				IMContactManager.getContact(IMSessionManager.getInstance().getCurrentUid(), 0, new IMContactManager.ILoadContactListener() {
					@Override
					public void onSuccess(IMContact contact) {
						// The timestamp is written only here, using the time captured before the
						// request, so a failed fetch is retried on the next call.
						Logger2.logContact("get self contact info success");
						//when success then mark
						IMUtils.getPreferenceEntry().putLong("update_self_info_key",now);
					}

					@Override
					public void onError() {
					}
				}, true);
				if(IMSessionManager.getInstance().isChildCustomService()){
					//get shop info in custom service case
					IMContactManager.getContact(IMSessionManager.getInstance().getChildServiceShopId(), 0,null,true);
				}
			}

		}

	}

	/**
	 * A result with lastMsgId > 0 triggers the next request starting from that id and time. A null
	 * result, a non-positive id or an error ends the chain.
	 */
	private static void pullOfflineMessages(final long msgId, final long time){
		GetSystemOfflineHandler listener = new GetSystemOfflineHandler() {
			@Override
			public void onSuccess(Object o) {
				// The raw result is cast to PullResult and passed to onOfflineResult, so paging
				// decisions live in one place.
				onOfflineResult((PullResult)o);
			}

			@Override
			public void onOfflineResult(PullResult data) {
				if(data != null && data.lastMsgId > 0){
					pullOfflineMessages(data.lastMsgId,data.lastTime);
				}
			}

			@Override
			public void onError(int errCode, String errMsg) {

			}
		};

		RequestManager.sendRequest(OfflineMessagePacketFactory.createSystemOfflinePacket(msgId,time),listener);
	}
}
