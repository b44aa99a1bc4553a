/*
 * Tracks roaming points, which are server message ids marking cut-off points for each
 * conversation. They live in an in-memory map mirrored to the database through ImDbManager. The
 * whole map is loaded once when the singleton is built. Add, sync and remove calls then update
 * memory first and write to the database only for the ids that changed. For chatType 0,
 * filterMessages uses the highest point to drop older non-local messages. The fill methods start
 * history loads for conversations holding fewer than 20 messages. Most methods that touch the
 * point lists are synchronized on the singleton. loadRoamingPoints and removeConversations work on
 * the map without that lock.
 */
package com.fenvolin.lib.im.db;

import com.fenvolin.lib.im.ConversationHistoryLoader;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.db.dao.ImDbManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RoamingPointManager {

    private Map<Long, Integer> mMessageCounts = new HashMap<Long, Integer>();
    private static int modeTwo = 2;
    private static int modeOne = 1;
    private static int maxConversations = 20;
    private static boolean initialized;
    private static boolean topFillEnabled;
    /**
     * volatile so a second fillTopConversations call on another thread sees a walk already in
     * progress and returns.
     */
    private volatile boolean filling = false;

    private static RoamingPointManager instance;
    private RoamingPointManager() {
        // Instance field initializers, including the mRoamingPoints declaration further down, run
        // before this body. So the map loaded here replaces the empty one instead of being
        // overwritten by it.
        init();
    }

    public static RoamingPointManager getInstance() {
        // The holder class is initialized on the first call, which builds the instance lazily and
        // lets class initialization handle concurrent first calls.
        return InstanceHolder.instance;
    }

    private void init() {
        loadRoamingPoints();
    }

    public List<IMMessage> loadMessages(long conversationId, int chatType) {
        // Passes the largest long as both id bounds with a limit of 20, so no message id can
        // exceed the bounds.
        return loadMessagesRange(conversationId, chatType, Long.MAX_VALUE, Long.MAX_VALUE, 20);
    }

    public List<IMMessage> loadMessagesRange(long conversationId, int chatType, long messageId, long serverMessageId,
                                             int limit) {
        List<IMMessage> list = ImDbManager.queryMessagesInRange(
                conversationId, chatType, messageId, serverMessageId, limit);
        return filterMessages(conversationId, list, chatType);
    }

    public List<IMMessage> filterMessages(long conversationId, List<IMMessage> list, int chatType) {
        // Only chatType 0 is filtered. Any other type gets the queried list back unchanged.
        if (chatType == 0) {
            return removeBeforeRoamingPoint(conversationId, list);
        }

        return list;
    }

    private List<IMMessage> removeBeforeRoamingPoint(long conversationId, List<IMMessage> list) {
        if (list != null && !list.isEmpty()) {
            long roamingPointId = getLatestRoamingPoint(conversationId);
            // A point of 0 or less means none is stored, and the original list is returned as is.
            // For example, with a point of 500, a non-local message with server id 480 is dropped.
            // A local message with id 480 and any message with 520 are kept.
            if (roamingPointId > 0) {
                final List<IMMessage> filterList = new ArrayList<IMMessage>();
                for (IMMessage message : list) {
                    if (IMUtils.isMsgLog()) {
                        Logger2.msg("filterMessage and show need filter messageId:"
                                + message.mServerMsgID);
                    }
                    // 不过滤本地消息
                    if (!message.isLocalMsg && message.mServerMsgID < roamingPointId) {
                        continue;
                    }
                    filterList.add(message);
                }

                if (filterList.isEmpty()) {
                    Logger2.msg("IM message roaming filter message failed,[conversationId:"
                            + conversationId + ",filter msgId:" + roamingPointId);
                }
                return filterList;
            }
        }
        return list;
    }

    public synchronized void addRoamingPoint(long conversationId, long sid) {
        List<Long> pointList = getOrCreateList(conversationId);
        // Duplicates are detected against the in-memory list, so the database is only written for
        // ids not already in memory.
        if (!pointList.contains(sid)) {
            pointList.add(sid);
            ImDbManager.addRoamingPoint(conversationId, sid);
        }
    }

    public void loadRoamingPoints() {
        mRoamingPoints = ImDbManager.getAllRoamingPoints();
    }

    public synchronized long getLatestRoamingPoint(long conversationId) {
        List<Long> pointList = getOrCreateList(conversationId);
        long latestPoint = 0;
        if (!pointList.isEmpty()) {
            // The list is sorted ascending in place and the last element, the largest id, is
            // returned. For example, [300, 120, 450] becomes [120, 300, 450] and the result is
            // 450. Looking up a conversation with no points leaves an empty list in the map and
            // returns 0.
            Collections.sort(pointList);
            int size = pointList.size() - 1;
            if (size < 0) {
                return 0;
            }
            latestPoint = pointList.get(size);
        }
        return latestPoint;
    }

    /**
     * Points matching a message's server id are removed from memory and passed to
     * ImDbManager.removeRoamingPoints in one call. Then the first message in messageList becomes a point
     * unless it is already stored.
     */
    public synchronized void syncRoamingPoints(long conversationId, List<IMMessage> messageList) {
        List<Long> removeList = getOrCreateList(conversationId);
        List<Long> deleteList = new ArrayList<Long>();
        if (!removeList.isEmpty()) {
            for (IMMessage message : messageList) {
                // Matching uses the server id. Removal goes through Long.valueOf so
                // List.remove(Object) is called, not remove(int index).
                if (removeList.contains(message.mServerMsgID)) {
                    removeList.remove(Long.valueOf(message.mServerMsgID));
                    deleteList.add(message.mServerMsgID);
                }
            }
            ImDbManager.removeRoamingPoints(conversationId, deleteList);
        }
        // 保存最新的那条消息
        if (messageList != null && !messageList.isEmpty()) {
            // Which message is first depends on the order the caller passes in. That message
            // becomes a point only if its local id is not already stored.
            addPointIfNew(conversationId, messageList.get(0));
        }
    }

    /**
     * Nothing happens if the conversation has no points. Otherwise ImDbManager.removeRoamingPoint is
     * called even when serverId was not in the list.
     */
    public synchronized void removeRoamingPoint(long conversationId, long serverId) {
        List<Long> pointList = getOrCreateList(conversationId);
        if (!pointList.isEmpty()) {
            pointList.remove(Long.valueOf(serverId));
            ImDbManager.removeRoamingPoint(conversationId, serverId);
        }
    }

    public void addPointIfNew(long sessionId, IMMessage message) {
        // Storage is checked by the local message id (mMsgID), but the point recorded is the
        // server id.
        if (!isMessageStored(message)) {
            addRoamingPoint(sessionId, message.mServerMsgID);
        }
    }

    public boolean isMessageStored(IMMessage message) {
        return ImDbManager.hasMessage(message.mMsgID);
    }

    private Map<Long, List<Long>> mRoamingPoints = new ConcurrentHashMap<Long, List<Long>>();

    public synchronized void addRoamingPoints(List<RoamingPoint> list) {
        if (list == null) {
            return;
        }

        List<RoamingPoint> newPointList = new ArrayList<RoamingPoint>();
        for (RoamingPoint point : list) {
            List<Long> pointList = getOrCreateList(point.conversationId);
            long serverId = point.roamingPointId;
            // Each id is added to the in-memory list inside the loop. So a repeated conversation
            // and id pair within the same batch is also skipped, and the database gets one batched
            // call.
            if (!pointList.contains(serverId)) {
                pointList.add(serverId);
                newPointList.add(point);
            }
        }

        if (!newPointList.isEmpty()) {
            Logger2.msg("enter batch romaing point list and size():" + newPointList.size());
            ImDbManager.addRoamingPoints(newPointList);
        }
    }

    /**
     * The map is a ConcurrentHashMap, but the get-then-put here still needs the lock so that two
     * threads cannot each create a list for the same conversation.
     */
    private synchronized List<Long> getOrCreateList(long conversationId) {
        List<Long> pointList = mRoamingPoints.get(conversationId);
        if (pointList == null) {
            pointList = new ArrayList<Long>();
            mRoamingPoints.put(conversationId, pointList);
        }
        return pointList;
    }

    public void fillTopConversations() {
        // 无功能降级掉
        if (!topFillEnabled) {
            return;
        }

        if (filling) {
            return;
        }

        // The flag is reset on every path that returns after this point.
        filling = true;
        List<IMConversation> chatList = IMConversationManager.getAllConversation();
        if (chatList == null || chatList.isEmpty()) {
            filling = false;
            return;
        }

        Logger2.msg("begin to fillTopConversation()");
        // Only the first maxConversations entries of getAllConversation are filled. For example,
        // 35 conversations fill the first 20, and 7 fill all 7.
        int size = chatList.size() >= maxConversations ? maxConversations : chatList.size();
        for (int i = 0; i < size; i++) {
            fillConversation(chatList.get(i));
        }

        filling = false;
    }

    public void fillConversation(IMConversation chat) {
        if (chat == null) {
            return;
        }

        if (!IMSessionManager.getInstance().isLogin()) {
            return;
        }

        int msgCount = chat.getMessageCount();
        if (msgCount > 0) {
            IMMessage lastMessage = chat.mRecentContact.getLastMessage();
            // The message at index msgCount - 1 is compared with the recent contact's last
            // message. When they differ, the conversation's list is reset to whichever of the two
            // has the higher server id. For example, with 5 messages, an entry at index 4 with id
            // 900 and a last message with id 950, the list becomes [950]. msgCount becomes 1, so a
            // load of 20 more follows.
            IMMessage firstChatMessage = chat.getMessage(msgCount - 1);
            if (lastMessage != null && !lastMessage.equals(firstChatMessage)) {
                List<IMMessage> singleMessageList = new ArrayList<IMMessage>();
                if (firstChatMessage.mServerMsgID > lastMessage.mServerMsgID) {
                    singleMessageList.add(firstChatMessage);
                } else {
                    singleMessageList.add(lastMessage);
                }

                chat.resetMsgDataList(singleMessageList);
                msgCount = 1;
            }
        }

        // 少于20条漫游消息的会话
        if (msgCount < 20) {
            Logger2.msg("begin to loadMoreData()");
            // Each fill runs only while a login session is active, and the history load itself is
            // asynchronous.
            ConversationHistoryLoader.loadMoreDataAsync(chat, 20, true, true, null);
        }
    }

    public void loadMoreIfShort(IMConversation chat) {
        if (chat == null) {
            return;
        }

        if (!IMSessionManager.getInstance().isLogin()) {
            return;
        }

        // 少于20条漫游消息的会话
        if (chat.getMessageCount() < 20) {
            Logger2.msg("begin to loadMoreData()");
            ConversationHistoryLoader.loadMoreDataAsync(chat, 20, true, true, null);
        }
    }

    public void removeConversations(List<Long> conversationIds) {
        if (conversationIds == null || conversationIds.isEmpty()) {
            return;
        }

        for (Long conversationId : conversationIds) {
            // Entries are removed from memory before the database is cleared. Each
            // ConcurrentHashMap.remove is atomic on its own, though this method does not take the
            // singleton lock.
            mRoamingPoints.remove(conversationId);
        }
        ImDbManager.clearRoaming(conversationIds);
    }

    public synchronized void release(){
        if (mRoamingPoints != null) {
            // Only the in-memory points are cleared. Database rows stay, and later lookups
            // recreate empty lists on demand.
            mRoamingPoints.clear();
        }
        instance = null;
    }

    private static class InstanceHolder {
        public static RoamingPointManager instance = new RoamingPointManager();
    }

    /**
     * Pairs a conversation id with one server message id, used for batched inserts through
     * addRoamingPoints.
     */
    public static class RoamingPoint {
        public long conversationId;
        public long roamingPointId;
        public RoamingPoint(long conId, long rpId) {
            conversationId = conId;
            roamingPointId = rpId;
        }
    }
}
