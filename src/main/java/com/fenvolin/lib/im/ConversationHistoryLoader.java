/*
 * Loads chat history for one IMConversation, from the local database and from the history service,
 * and reports each page to a LoadCallback. A local page load starts in loadMoreDataAsync and
 * queries the database. For chat type 0, a page shorter than requested falls through to
 * loadMoreFromServer, which carries the local rows and any failed sends. Each server history path
 * parses the response with parseHistoryMessages, drops messages already in memory, sorts the rest
 * ascending by server id and adds them to the conversation before the callback runs. A server
 * error can set the conversation's load-failure flag and error point, which change how the next
 * local load filters its rows. Recalled messages are fetched page by page from a cursor kept in
 * the database.
 */
package com.fenvolin.lib.im;

import android.text.TextUtils;

import com.fenvolin.lib.im.db.RoamingPointManager;
import com.fenvolin.lib.im.db.dao.ImDbManager;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.HistoryMessageBean;
import com.fenvolin.lib.im.request.http.bean.IMMessageJsonBean;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stateless set of static loaders; all state lives in the IMConversation passed in, the database
 * managers and the roaming-point singleton.
 */
public class ConversationHistoryLoader {

    /**
     * Receives load results. onLoadComplete gets the page and whether more may follow.
     * onLoadPullAll marks a load that found nothing further. Some paths call it just before
     * onLoadComplete with hasMore false, and others call it alone without any onLoadComplete.
     */
    public interface LoadCallback {
        void onLoadComplete(List<IMMessage> messages, boolean hasMore);
        void onLoadPullAll();
    }

    /**
     * Wraps the local load in a Runnable for AppUtils.executeGeneral. Note that the arguments are
     * reordered for loadMoreFromLocal, which takes fromRecentLastMsg before pageSize.
     */
    public static void loadMoreDataAsync(final IMConversation conversation, final int pageSize, final boolean needRefresh, final boolean fromRecentLastMsg, final LoadCallback callback) {
        AppUtils.executeGeneral(new Runnable() {
            @Override
            public void run() {
                loadMoreFromLocal(conversation, fromRecentLastMsg, pageSize, callback, needRefresh);
            }
        });
    }

    /**
     * Reads one page of older messages from the database, using the conversation's oldest loaded
     * message as the anchor. It may then hand off to the server, as described in the file
     * overview.
     */
    private static void loadMoreFromLocal(IMConversation conversation, boolean fromRecentLastMsg, int pageSize, LoadCallback callback, boolean needRefresh) {
        IMContact contact = conversation.getParticipant();
        IMMessage oldestMsg = conversation.getFirstMsg();
        // Long.MAX_VALUE is the anchor when there is no reference message, so the range starts
        // from the newest stored row.
        long oldestMsgId = Long.MAX_VALUE;
        // fromRecentLastMsg switches only the server-id anchor to the recent-contact last message.
        // The DB index anchor below always comes from the oldest message in memory.
        if (fromRecentLastMsg) {
            if(conversation.mRecentContact.mRcLastMessage != null) {
                oldestMsgId = conversation.mRecentContact.mRcLastMessage.mServerMsgID;
            }
        } else {
            if(oldestMsg != null) {
                oldestMsgId = oldestMsg.mServerMsgID;
            }
        }
        long oldestDBMsgId = Long.MAX_VALUE;
        if(oldestMsg != null) {
            oldestDBMsgId = oldestMsg.mDBIndexID;
        }
        int type = conversation.mChatType;
        List<IMMessage> dbMessages = ImDbManager.queryMessagesInRange(contact.mId, type, oldestMsgId, oldestDBMsgId, pageSize);
        Logger2.verbose("-lz- loadMoreData() and size is:" + dbMessages.size() + ", serverMsgId:" + oldestMsgId);
        List<IMMessage> failMessages = new ArrayList<>();
        // This reduces to isLoadAuto() || !isLoadServerFail(). After onError in loadMoreFromServer
        // sets the failure flag on a non-auto conversation, later local loads skip both
        // failed-send collection and roaming-point filtering.
        if (type == 0 && (conversation.isLoadAuto() || (!conversation.isLoadAuto() && !conversation.isLoadServerFail()))) {
            // Failed sends must be pulled from the unfiltered rows first, because filterMessages
            // may remove them.
            failMessages = getSendErrorMessages(contact.mId, dbMessages);
            Logger2.verbose("getSendErrorMessage() and size is:" + failMessages.size());
            dbMessages = RoamingPointManager.getInstance().filterMessages(contact.mId, dbMessages, type);
        }
        if (type == 0) {
            // A short page means the database has run out, so the server is asked for more. The
            // local rows and failed sends ride along and are merged there. Example: with pageSize
            // 20 and 12 rows, the 12 rows go to loadMoreFromServer with isWifi true.
            if (dbMessages == null || dbMessages.size() < pageSize) {
                loadMoreFromServer(conversation, callback, dbMessages, true, failMessages);
            } else if (!dbMessages.isEmpty()) {
                conversation.addMsgInUIThread(dbMessages, true, needRefresh);
                if (callback != null) {
                    callback.onLoadComplete(dbMessages, true);
                }
            }
        } else {
            // Chat types other than 0 never reach the server from this method. An empty page ends
            // paging with onLoadPullAll and hasMore false.
            if (dbMessages != null && !dbMessages.isEmpty()) {
                conversation.addMsgInUIThread(dbMessages, true, needRefresh);
                if (callback != null) {
                    callback.onLoadComplete(dbMessages, true);
                }
            } else {
                if (callback != null) {
                    callback.onLoadPullAll();
                    callback.onLoadComplete(dbMessages, false);
                }
            }
        }
    }

    /**
     * Asks the server for the 20 messages before the oldest one in memory, then merges them with
     * localMessages and the failed sends. The merged list is shown, reported, and written to the
     * database.
     */
    public static void loadMoreFromServer(final IMConversation conversation, final LoadCallback callback, List<IMMessage> localMessages, final boolean isWifi, final List<IMMessage> failMessages) {
        Logger2.verbose("begin to loadMoreDataFromServer");
        final IMMessage oldestMsg = conversation.getFirstMsg();
        // With nothing in memory there is no anchor, so the local rows are reported as final. When
        // callback is null this guard is skipped and the request goes out with msgId
        // Long.MAX_VALUE.
        if(oldestMsg == null && callback != null) {
            callback.onLoadComplete(localMessages, false);
            return;
        }
        long userId = conversation.mParticipant.mId;
        long msgId = Long.MAX_VALUE;
        // A negative server id counts as no id, for example a message that never reached the
        // server. The request then starts from Long.MAX_VALUE.
        if(oldestMsg != null && oldestMsg.mServerMsgID >= 0) {
            msgId = oldestMsg.mServerMsgID;
        }
        Logger2.verbose("begin to loadMoreDataFromServer msgId:" + msgId);
        final long finalMsgId = msgId;
        requestHistoryMessages(userId, msgId, 20, isWifi, 0, new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object result) {
                // A null response means no server history. The local rows are still deduplicated
                // and shown, but only when a callback exists.
                if (result == null) {
                    if (callback != null) {
                        List<IMMessage> list = conversation.removeRepeatMessageInMemory(localMessages);
                        conversation.addMsgInUIThread(list, true);
                        callback.onLoadPullAll();
                        callback.onLoadComplete(list, false);
                    }
                    return;
                }
                List<IMMessage> messages = new ArrayList<>();
                if(localMessages != null) {
                    messages.addAll(localMessages);
                }

                // parseHistoryMessages never returns null, and mergeSendFailMessages returns the
                // same list when it is non-null, so serverMessages is non-null from here on.
                List<IMMessage> serverMessages = parseHistoryMessages(conversation.getParticipant().mId, (HistoryMessageBean)result);
                if(serverMessages != null) {
                    serverMessages = mergeSendFailMessages(conversation, serverMessages, failMessages);
                    messages.addAll(serverMessages);
                }
                // Add roaming point
                if(conversation.mChatType == 0 && !serverMessages.isEmpty()) {
                    // The roaming point at the request anchor is cleared and rebuilt from the
                    // fetched messages. This keeps the next filterMessages call in
                    // loadMoreFromLocal from hiding rows that were just synced.
                    RoamingPointManager.getInstance().removeRoamingPoint(userId, finalMsgId);
                    RoamingPointManager.getInstance().syncRoamingPoints(userId, serverMessages);
                }

                boolean hasMore = false;
                if(!messages.isEmpty()) {
                    // Local and server rows can overlap, and some may already be in memory, so
                    // duplicates are removed before sorting.
                    List<IMMessage> list = conversation.removeRepeatMessageInMemory(messages);
                    Collections.sort(list, new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            // The comparison sorts ascending by server id and uses explicit
                            // comparisons instead of subtraction, so large ids cannot overflow.
                            // Collections.sort is stable, so equal ids keep their merged order.
                            return compareMessages((IMMessage) lhs, (IMMessage) rhs);
                        }

                        public int compareMessages(IMMessage o1, IMMessage o2) {
                            if(o1.mServerMsgID > o2.mServerMsgID) {
                                return 1;
                            } else if (o1.mServerMsgID < o2.mServerMsgID){
                                return -1;
                            }
                            return 0;
                        }
                    });
                    conversation.addMsgInUIThread(list, true);
                    if (callback != null) {
                        // hasMore mirrors whether anything new survived deduplication. An empty
                        // list triggers onLoadPullAll followed by onLoadComplete with false.
                        if(list.size() == 0) {
                            callback.onLoadPullAll();
                        }
                        hasMore = true;
                        if(list.size() == 0) {
                            hasMore = false;
                        }
                        callback.onLoadComplete(list, hasMore);
                    }
                    // The database write comes after the callback and inserts only rows that
                    // filterNewMessages finds absent.
                    insertNonRepeatedMessages(conversation, list);
                } else if (callback != null) {
                    callback.onLoadPullAll();
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                Logger2.error("" + errCode + msg);
                // On failure the local rows are still shown, and reported with hasMore true so the
                // caller can retry.
                if (localMessages != null && !localMessages.isEmpty()) {
                    conversation.addMsgInUIThread(localMessages, true);
                }
                // Records the failed anchor for non-auto, type 0 conversations. loadMoreFromLocal
                // reads this flag on the next call.
                if (conversation.mChatType == 0 && !conversation.isLoadAuto()) {
                    conversation.setLoadServerFail(true);
                    conversation.setLoadErrorPointMsgId(finalMsgId);
                }
                if (callback != null) {
                    callback.onLoadComplete(localMessages, true);
                }
            }
        });
    }

    /**
     * Fetches 20 messages before the oldest in memory for the given userId, which may differ from
     * the participant. The result is added to memory only and never saved to the database.
     */
    public static void loadMoreBeforeMessage(final IMConversation conversation, long userId, boolean isWifi,
                                             IMMessage timeMsg, LoadCallback callback) {
        Logger2.verbose("begin to loadMoreDataFromServer");
        final IMMessage oldestMsg = conversation.getFirstMsg();

        long msgId = Long.MAX_VALUE;
        if(oldestMsg != null && oldestMsg.mServerMsgID >= 0) {
            msgId = oldestMsg.mServerMsgID;
        }
        Logger2.verbose("begin to loadMoreDataFromServer msgId:" + msgId);

        final long finalMsgId = msgId;
        requestHistoryMessages(userId, msgId, 20, isWifi, 0, new NetworkCallbackFactory.AbsRespDefaultCallback() {

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    if (callback != null) {
                        callback.onLoadPullAll();
                    }
                    return;
                }
                List<IMMessage> messages = new ArrayList<>();

                List<IMMessage> serverMessages = parseHistoryMessages(userId, (HistoryMessageBean)result);
                for (IMMessage imMessage : serverMessages) {
                    // For messages with mMsgDirect 2, the sender contact is rebuilt from the
                    // conversation participant's id.
                    if (imMessage.mMsgDirect == 2) {
                        imMessage.mFromContact = new IMContact(IMUtils.convertLong(conversation.mParticipant.mId));
                    }
                }
                messages.addAll(serverMessages);

                // timeMsg takes the time of the last parsed message, in server order before
                // sorting, and is then sorted in by its own server id.
                if (timeMsg != null) {
                    if (!serverMessages.isEmpty()) {
                        timeMsg.mMsgTime = serverMessages.get(serverMessages.size() - 1).mMsgTime;
                    }
                    messages.add(timeMsg);
                }

                boolean hasMore = true;
                if(!messages.isEmpty()) {
                    List<IMMessage> list = conversation.removeRepeatMessageInMemory(messages);
                    Collections.sort(list, (lhs, rhs) -> compareMessages(lhs, rhs));

                    // addMsgOnlyMemory means these messages are not written by
                    // insertNonRepeatedMessages as they are in loadMoreFromServer.
                    conversation.addMsgOnlyMemory(list);
                    if (callback != null) {
                        if(list.size() == 0) {
                            callback.onLoadPullAll();
                        }
                        hasMore = true;
                        if(list.size() == 0) {
                            hasMore = false;
                        }
                        callback.onLoadComplete(list, hasMore);
                    }
                } else if (callback != null) {
                    callback.onLoadPullAll();
                }
            }

            private int compareMessages(IMMessage o1, IMMessage o2) {
                if(o1.mServerMsgID > o2.mServerMsgID) {
                    return 1;
                } else if (o1.mServerMsgID < o2.mServerMsgID){
                    return -1;
                }
                return 0;
            }

            @Override
            public void onError(int errCode, String msg) {
                Logger2.error("" + errCode + msg);
                if (conversation.mChatType == 0 && !conversation.isLoadAuto()) {
                    conversation.setLoadServerFail(true);
                    conversation.setLoadErrorPointMsgId(finalMsgId);
                }
                if (callback != null) {
                    // Unlike loadMoreFromServer, the error path reports a null list with hasMore
                    // true.
                    callback.onLoadComplete(null, true);
                }
            }
        });
    }

    /**
     * Saves only the messages the database does not already hold. It returns the count from
     * saveMessages, or 0 for empty input or when every message is a duplicate.
     */
    private static int insertNonRepeatedMessages(IMConversation conversation, List<IMMessage> messages) {
        if(messages == null || messages.isEmpty()) {
            return 0;
        }
        List<IMMessage> newMsgs = ImDbManager.filterNewMessages(conversation.mChatType, conversation.mParticipant.mId, messages);
        if(newMsgs != null && !newMsgs.isEmpty()) {
            return ImDbManager.saveMessages(conversation.mParticipant.mId, conversation.mChatType, newMsgs);
        } else {
            Logger2.debug("insert repeat(DB) messages ignored");
        }
        return 0;
    }

    /**
     * Collects failed sends (mMsgStatus 2) older than the latest roaming point. Example: with a
     * roaming point of 500, a failed message with id 480 is kept and one with id 520 is not. Null
     * or empty input is returned as is, and no roaming point (0 or less) yields an empty list.
     */
    private static List<IMMessage> getSendErrorMessages(long contactId, List<IMMessage> messages) {
        List<IMMessage> failMessages = new ArrayList<>();
        if(messages == null || messages.isEmpty()) {
            return messages;
        }
        long roamingPointMsgId = RoamingPointManager.getInstance().getLatestRoamingPoint(contactId);
        if(roamingPointMsgId <= 0) {
            return failMessages;
        }
        for(IMMessage message : messages) {
            if ((message.mMsgStatus == 2) && ((message.mServerMsgID < roamingPointMsgId))) {
                failMessages.add(message);
            }
        }
        return failMessages;
    }

    /**
     * Adds failed sends newer than the first server message into the server list and re-sorts it.
     * The same list instance is returned after it is modified.
     */
    private static List<IMMessage> mergeSendFailMessages(IMConversation conversation, List<IMMessage> messages, List<IMMessage> failMessages){
        if(messages == null || messages.isEmpty()) {
            return messages;
        }
        // The cutoff is the first entry as the server returned it, which is not necessarily the
        // smallest id.
        long serverMsgId = messages.get(0).mServerMsgID;
        List<IMMessage> filterFailMsgs = new ArrayList<>();
        for(IMMessage message : failMessages) {
            // Example: with a cutoff of 300, failed messages with ids 250 and 300 are dropped and
            // one with id 320 is kept.
            if(message.mServerMsgID <= serverMsgId) {
                continue;
            }
            filterFailMsgs.add(message);
        }
        if(!filterFailMsgs.isEmpty()) {
            // Failed messages already in memory are dropped, so they are not shown twice.
            List<IMMessage> repeatMsgs = conversation.removeRepeatMessageInMemory(filterFailMsgs);
            if(!repeatMsgs.isEmpty()) {
                Logger2.verbose("insertMessageWithSendFail() and fail Message size is :" + repeatMsgs.size());
                messages.addAll(repeatMsgs);
                Collections.sort(messages, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareMessages((IMMessage)lhs, (IMMessage)rhs);
                    }

                    public int compareMessages(IMMessage o1, IMMessage o2) {
                        if(o1.mServerMsgID > o2.mServerMsgID) {
                            return 1;
                        } else if (o1.mServerMsgID < o2.mServerMsgID){
                            return -1;
                        }
                        return 0;
                    }
                });
            }
        }
        return messages;
    }

    /**
     * Loads 20 messages on either side of the loaded range. Direction 0 anchors on the oldest
     * message in memory (Long.MAX_VALUE if none), and any other direction anchors on the last
     * message in getAllMessage() (0 if none).
     */
    public static void loadHistoryFromServer(final IMConversation conversation,
                                          boolean isWifi,
                                          final int direction,
                                          final LoadCallback callback) {
        IMMessage oldestMsg = conversation.getFirstMsg();
        long oldestMsgId = Long.MAX_VALUE;
        IMMessage latestMsg = null;
        if(conversation.getAllMessage().size() > 0){
            latestMsg = conversation.getAllMessage().get((conversation.getAllMessage().size() - 1));
        }
        long latestMsgId = 0;

        if(oldestMsg != null) {
            oldestMsgId = oldestMsg.mServerMsgID;
        }

        if(latestMsg != null){
            latestMsgId = latestMsg.mServerMsgID;
        }
        long finalOldestMsgId = direction == 0 ? oldestMsgId : latestMsgId;
        requestHistoryMessages(conversation.mParticipant.mId, finalOldestMsgId, 20, isWifi, direction, new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    if (callback != null) {
                        callback.onLoadPullAll();
                    }
                    return;
                }
                List<IMMessage> serverMessages = parseHistoryMessages(conversation.getParticipant().mId, (HistoryMessageBean)result);
                // hasMore is true only when exactly 20 messages came back. Example: 20 gives true
                // and 19 gives false.
                boolean hasMore = serverMessages.size() == 20;
                Logger2.debug("请求历史记录成功: " + serverMessages.size());

                if (serverMessages != null) {
                    List<IMMessage> removed = conversation.removeRepeatMessageInMemory(serverMessages);
                    Collections.sort(removed, new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            return compareMessages((IMMessage) lhs, (IMMessage) rhs);
                        }

                        public int compareMessages(IMMessage o1, IMMessage o2) {
                            if(o1.mServerMsgID > o2.mServerMsgID) {
                                return 1;
                            } else if (o1.mServerMsgID < o2.mServerMsgID){
                                return -1;
                            }
                            return 0;
                        }
                    });

                    // The direction is passed through so the conversation can place the batch at
                    // the matching end.
                    conversation.addMsgInUIThread(removed, true, direction);

                    if (callback != null) {
                        // The callback receives serverMessages, not the deduplicated and sorted
                        // removed list, and no database write happens on this path.
                        callback.onLoadComplete(serverMessages, hasMore);
                    }
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                Logger2.debug("" + errCode + ", " + msg);
                if (callback != null) {
                    callback.onLoadComplete(null, true);
                }
            }
        });
    }


    /**
     * Loads history without the wifi hint.
     */
    public static void loadHistory(final IMConversation conversation, int direction, final LoadCallback callback) {
        loadHistoryFromServer(conversation, false, direction, callback);
    }

    /**
     * Uses a default page of 20 messages anchored at timestamp.
     */
    public static void loadHistoryPage(final IMConversation conversation, long timestamp,
                                          int directioin,
                                          final LoadCallback callback) {
        loadHistoryPageFromServer(conversation, timestamp, 20, directioin, callback);
    }

    public static void loadHistoryPage(final IMConversation conversation, long timestamp, int requestCount,
                                       int direction, final LoadCallback callback) {
        loadHistoryPageFromServer(conversation, timestamp, requestCount, direction, callback);
    }

    /**
     * Uses timestamp as the request pointer. hasMore is true when the response size equals
     * requestCount; otherwise it works like loadHistoryFromServer.
     */
    public static void loadHistoryPageFromServer(final IMConversation conversation, long timestamp,
                                             int requestCount,
                                             final int direction,
                                             final LoadCallback callback) {
        requestHistoryMessages(conversation.mParticipant.mId, timestamp, requestCount, false, direction, new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    if (callback != null) {
                        callback.onLoadPullAll();
                    }
                    return;
                }
                List<IMMessage> serverMessages = parseHistoryMessages(conversation.getParticipant().mId, (HistoryMessageBean)result);
                boolean hasMore = serverMessages.size() == requestCount;
                Logger2.debug("请求历史记录成功: " + serverMessages.size());

                if (serverMessages != null) {
                    List<IMMessage> removed = conversation.removeRepeatMessageInMemory(serverMessages);
                    Collections.sort(removed, new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            return compareMessages((IMMessage) lhs, (IMMessage) rhs);
                        }

                        public int compareMessages(IMMessage o1, IMMessage o2) {
                            if(o1.mServerMsgID > o2.mServerMsgID) {
                                return 1;
                            } else if (o1.mServerMsgID < o2.mServerMsgID){
                                return -1;
                            }
                            return 0;
                        }
                    });

                    conversation.addMsgInUIThread(removed, true, direction);

                    if (callback != null) {
                        callback.onLoadComplete(serverMessages, hasMore);
                    }
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                Logger2.debug("" + errCode + ", " + msg);
                if (callback != null) {
                    callback.onLoadComplete(null, true);
                }
            }
        });
    }

    /**
     * Pages advertisement history through a separate request, anchored on the oldest message in
     * memory, 20 at a time.
     */
    public static void loadAdsHistory(final IMConversation conversation, final LoadCallback callback) {
        IMMessage oldestMsg = conversation.getFirstMsg();
        long msgId = Long.MAX_VALUE;

        if(oldestMsg != null) {
            msgId = oldestMsg.mServerMsgID;
        }

        RequestManager.execute(HttpRequestFactory.getADSHistoryMessage(conversation.mParticipant.mId,
                msgId, 20), new IRespCallback() {

            @Override
            public void onSuccess(Object o) {
                HistoryMessageBean historyMessageBean = (HistoryMessageBean) o;

                // A missing body or an empty msgs list counts as the end of the history.
                if (historyMessageBean == null
                        || historyMessageBean.msgs == null
                        || historyMessageBean.msgs.isEmpty()) {
                    if (callback != null) {
                        callback.onLoadPullAll();
                    }
                    return;
                }
                List<IMMessage> serverMessages = parseHistoryMessages(conversation.getParticipant().mId, historyMessageBean);
                boolean hasMore = serverMessages.size() == 20;
                Logger2.debug("请求历史记录成功: " + serverMessages.size());

                if (serverMessages != null) {
                    List<IMMessage> removed = conversation.removeRepeatMessageInMemory(serverMessages);
                    Collections.sort(removed, new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            return compareMessages((IMMessage) lhs, (IMMessage) rhs);
                        }

                        public int compareMessages(IMMessage o1, IMMessage o2) {
                            if(o1.mServerMsgID > o2.mServerMsgID) {
                                return 1;
                            } else if (o1.mServerMsgID < o2.mServerMsgID){
                                return -1;
                            }
                            return 0;
                        }
                    });
                    conversation.addMsgInUIThread(removed, true);
                    if (callback != null) {
                        callback.onLoadComplete(serverMessages, hasMore);
                    }
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                // Errors end paging with onLoadPullAll alone, and onLoadComplete is not called.
                if (callback != null) {
                    callback.onLoadPullAll();
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        });

    }

    /**
     * Turns each JSON entry into an IMMessage through IMChatManager and skips entries that parse
     * to null. It expects a non-null bean with a non-null msgs list and always returns a new list.
     */
    private static List<IMMessage> parseHistoryMessages(long contactId, HistoryMessageBean historyMessageBean) {

        List<IMMessage> messages = new ArrayList<>();
        for (int i = 0; i < historyMessageBean.msgs.size(); i++) {
            IMMessageJsonBean msgJson = historyMessageBean.msgs.get(i);
            IMMessage message = IMChatManager.getInstance().parseChatMessage(contactId, msgJson);
            if(message != null) {
                messages.add(message);
            }
        }

        return messages;
    }

    /**
     * Starts the recall sync from the stored cursor. A missing or empty value becomes "0", and a
     * non-numeric stored value makes Long.valueOf throw NumberFormatException.
     */
    public static void loadRecalledMessages(IMConversation conversation) {
        long contactId = conversation.mParticipant.mId;
        String cursorStr = ImDbManager.queryString(recallTimeKey(contactId));
        long cursor = IMUtils.convertLong(Long.valueOf(TextUtils.isEmpty(cursorStr) ? "0" : cursorStr));
        requestRecalledMessages(conversation, contactId, 1, 20, cursor);
    }

    /**
     * Applies recalled messages to memory and the database, then follows with the next page while
     * pages come back full.
     */
    private static void requestRecalledMessages(IMConversation conversation, long contactId, int page, int pageSize, long since) {
        RequestManager.execute(HttpRequestFactory.getRecallMessage(contactId, page, pageSize,
                since), new IRespCallback() {
            @Override
            public void onSuccess(Object data) {
                HistoryMessageBean msgData = (HistoryMessageBean) data;
                // A null response leaves the stored cursor unchanged.
                if (msgData == null) {
                    return;
                }
                if (msgData.msgs.isEmpty()) {
                    // The cursor is saved only when a page comes back empty. A final short,
                    // non-empty page updates messages but leaves the stored cursor where it was.
                    ImDbManager.saveValue(recallTimeKey(conversation.mParticipant.mId), msgData.time);
                    return;
                }

                List<IMMessage> messages = parseHistoryMessages(conversation.getParticipant().mId, (HistoryMessageBean)data);

                Logger2.debug("拉取撤回消息成功 "+messages.size());
                IMConversationManager.updateChatMessagesInMemory(conversation.mParticipant.mId, messages);
                IMConversationManager.updateChatMessagesInDB(conversation.mParticipant.mId, conversation.mChatType, messages);
                // A full page means more may follow. Example: 20 of 20 requests page 2 with since
                // set to this response's time.
                if(messages.size() == pageSize) {
                    requestRecalledMessages(conversation, contactId, page + 1, pageSize, IMUtils.convertLong(Long.valueOf(msgData.time)));
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                Logger2.debug(""+errCode+", msg: "+msg);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Delegates directly to ImDbManager.queryMessages with the same arguments.
     */
    public static List<IMMessage> queryLocalMessages(long userId, int chatType, long startPointer, int msgType,
                                                     int pageSize) {
        return ImDbManager.queryMessages(userId, chatType, startPointer, msgType, pageSize);
    }

    public static List<IMMessage> queryRecentMessages() {
        // Passes 0 and a cutoff 60 × 1000 ms before the current time to loadFailedMessages.
        return ImDbManager.loadFailedMessages(0, System.currentTimeMillis() - 60 * 1000);
    }

    /**
     * Builds the database key for the recall cursor. Callers pass the participant id, so 42 gives
     * "recall_time_42".
     */
    private static String recallTimeKey(long selfId) {
        return "recall_time_" + selfId;
    }

    /**
     * Sends the shared history request with the app's source type and relays the result to
     * callback as a HistoryMessageBean. A response of another type would throw ClassCastException
     * at the cast, while null passes through. Progress updates are ignored.
     */
    private static void requestHistoryMessages(long uid, long pointer,
                                               int requestCount, boolean isWifi, int direction,
                                               final NetworkCallbackFactory.AbsRespDefaultCallback callback) {
        RequestManager.execute(HttpRequestFactory.getHistoryMessage(uid, pointer, requestCount, isWifi,
                IMUtils.getSourceTypeValue(IMHelper.getInstance().getAppContext()), direction), new IRespCallback() {
            @Override
            public void onSuccess(Object o) {
                HistoryMessageBean historyMessageBean = (HistoryMessageBean) o;
                if(callback != null) {
                    callback.onSuccess(historyMessageBean);
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                // The error is logged here, and each caller's onError logs it again.
                Logger2.debug("" + errCode + ", " + msg);
                if(callback != null) {
                    callback.onError(errCode, msg);
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }
}
