/*
 * Loads chat history for an IMConversation in pages, from the local database and from the history
 * HTTP endpoint, and hands each page to the conversation's message list and to a LoadCallback.
 * loadLocalHistory queries the DB on a worker thread and, for chat type 0 when the page is short,
 * falls back to loadHistoryFromServerWithCache, which merges local rows, parsed server messages
 * and pending send-failed messages, dedupes them against memory, sorts by server id, updates
 * roaming points and writes new rows. The other loaders call requestHistoryMessages directly; it
 * wraps RequestManager and relays the parsed bean or the error to an AbsRespDefaultCallback. Query
 * bounds are read from the conversation's current first or last message at call time. Recall sync
 * keeps a per-contact timestamp in the DB and requests further pages while each page comes back
 * full.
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
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息历史拉取器
 * 负责：
 * - 从本地数据库加载聊天记录
 * - 从服务器拉取历史消息
 * - 撤回消息同步
 * - 消息过滤和合并
 * - 分页加载历史记录
 */
public class MessageHistoryLoader {

    /** 加载回调。 */
    public interface LoadCallback {
        /** 历史消息已全部加载完毕。 */
        void onLoadPullAll();

        /**
         * 加载一页完成。
         *
         * @param pageMessages 本页消息。
         * @param hasMore      加载结果标志。
         */
        void onLoadComplete(List<IMMessage> pageMessages, boolean hasMore);
    }

    /**
     * 从本地数据库分页加载消息（支持服务端兜底）。
     * 先查本地 DB；不足时触发网络请求补拉。
     */
    public static void loadLocalHistory(final IMConversation conversation,
                                         final int limit,
                                         boolean addToUI,
                                         final LoadCallback callback) {
        // The whole load runs on the AppUtils executor, so every callback below is invoked
        // from that worker thread, not from the caller's thread.
        AppUtils.executeGeneral(new Runnable() {
            // Reads the oldest in-memory message as the bound, queries a DB page, for chat type 0
            // splits out send-failed rows and applies the roaming filter, then either delivers the
            // page or goes to the server.
            @Override
            public void run() {
                IMContact contact = conversation.getParticipant();
                IMMessage oldestMsg = conversation.getFirstMsg();
                // 查询边界：以本地最旧消息为基准，向更早方向拉
                long queryServerMsgId = oldestMsg == null ? Long.MAX_VALUE : oldestMsg.mServerMsgID;
                long queryDbIndexId = oldestMsg == null ? Long.MAX_VALUE : oldestMsg.mDBIndexID;
                int participantType = conversation.mChatType;
                // 从本地数据库查询
                List<IMMessage> localMsgs = ImDbManager.queryMessagesInRange(contact.mId,
                        participantType, queryServerMsgId,queryDbIndexId, limit);
                Logger2.debug("-lz- loadMoreData() and size is:" + localMsgs.size() + ", serverMsgId:" + queryServerMsgId);
                // Starts as an empty list so the server fallback always receives a non-null
                // pending list, which mergeSendFailMessages iterates without a null check, even
                // when the filter block below is skipped.
                List<IMMessage> sendFailMsgs = new ArrayList<IMMessage>();
                // 检查发送失败的消息
                if (participantType == 0
                        && (conversation.isLoadAuto() || !conversation.isLoadServerFail())
                       ) {
                    // filterSendErrorMessages hands back localMsgs itself when it is empty, so
                    // sendFailMsgs can be the same list as localMsgs.
                    sendFailMsgs = filterSendErrorMessages(contact.mId, localMsgs);
                    // Send-failed rows are taken from the page before the roaming filter runs, so
                    // they are kept for the merge even if the filter drops them from localMsgs.
                    Logger2.debug("getSendErrorMessage() and size is:" + sendFailMsgs.size());
                    localMsgs = RoamingPointManager.getInstance().filterMessages(contact.mId, localMsgs, participantType);
                }

                // 判断是否需要从服务器加载
                if (participantType == 0) {
                    // A full page needs no server call: with limit 20, 20 rows go to the UI with
                    // hasMore true, while 12 rows send the load to the server with those 12 as the
                    // cache.
                    if (localMsgs != null && localMsgs.size() >= limit) {
                        // 本地有足够消息
                        if (!localMsgs.isEmpty()) {
                            // The emptiness check above only matters when limit is 0 or less,
                            // where an empty page passes the size test and then no callback is
                            // made at all.
                            conversation.addMsgInUIThread(localMsgs, true, addToUI);
                            if (callback != null) {
                                callback.onLoadComplete(localMsgs, true);
                            }
                        }
                    } else {
                        // 本地不足，从服务器拉取
                        // The server fallback always passes true as its addToUI flag; the addToUI
                        // parameter of this method only reaches addMsgInUIThread on the local-only
                        // paths.
                        loadHistoryFromServerWithCache(conversation, callback,
                                localMsgs, true, sendFailMsgs);
                    }
                } else {
                    // 其他会话类型：直接返回本地消息
                    if (localMsgs != null && !localMsgs.isEmpty()) {
                        // Chat types other than 0 never reach the server here; an empty or null
                        // page ends paging with onLoadPullAll followed by onLoadComplete with
                        // false.
                        conversation.addMsgInUIThread(localMsgs, true, addToUI);
                        if (callback != null) {
                            callback.onLoadComplete(localMsgs, true);
                        }
                    } else if (callback != null) {
                        callback.onLoadPullAll();
                        callback.onLoadComplete(localMsgs, false);
                    }
                }
            }
        });
    }

    /**
     * 从服务器拉取更早的历史消息，与本地缓存消息合并后入库与 UI。
     * @param conversation 目标会话。
     * @param callback 拉取回调。
     * @param cachedLocal 本地已查到的消息。
     * @param addToUI 透传给历史消息请求的标志。
     * @param pendingFailMsgs 需要与拉取结果合并的发送失败消息。
     */
    public static void loadHistoryFromServerWithCache(final IMConversation conversation,
                                                       final LoadCallback callback,
                                                       final List<IMMessage> cachedLocal,
                                                       final boolean addToUI,
                                                       final List<IMMessage> pendingFailMsgs) {
        // Called from loadLocalHistory on its worker thread; results are added with
        // addMsgInUIThread and DB writes happen inside the response callback.
        Logger2.debug("begin to loadMoreDataFromServer");
        IMMessage oldestMsg = conversation.getFirstMsg();
        // With nothing in memory the callback gets the local page once, and no request is sent.
        if (oldestMsg == null && callback != null) {
            callback.onLoadComplete(cachedLocal, false);
            return;
        }
        // The early return above only happens when a callback exists, so with a null callback and
        // no first message the request still runs with Long.MAX_VALUE as the bound.
        final long contactId = conversation.mParticipant.mId;
        // A negative server id on the oldest message is handled like an empty conversation, so the
        // request starts from Long.MAX_VALUE instead of that id.
        long queryMsgId = oldestMsg == null || oldestMsg.mServerMsgID < 0 ? Long.MAX_VALUE :
                oldestMsg.mServerMsgID;
        Logger2.debug("begin to loadMoreDataFromServer msgId:" + queryMsgId);
        // Page size is fixed at 20, the history type is 0, and the addToUI argument is sent as the
        // request's forward flag.
        requestHistoryMessages(contactId, queryMsgId, 20,
                addToUI, 0, new NetworkCallbackFactory.AbsRespDefaultCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        HistoryMessageBean bean = (HistoryMessageBean) object;
                        if (bean == null) {
                            // 服务器返回空，拉取完毕
                            if (callback != null) {
                                // The cached local page is deduped against memory and shown only
                                // inside this callback check, then paging is reported as finished
                                // with hasMore false.
                                List<IMMessage> dedupedLocal = conversation.removeRepeatMessageInMemory(cachedLocal);
                                conversation.addMsgInUIThread(dedupedLocal, true);
                                callback.onLoadPullAll();
                                callback.onLoadComplete(dedupedLocal, false);
                            }
                        } else {
                            // 解析网络消息并入库
                            List<IMMessage> allMsgs = new ArrayList<>();
                            // Local rows come first and server rows are appended; the order does
                            // not matter because the combined list is sorted after dedupe.
                            if (cachedLocal != null) {
                                allMsgs.addAll(cachedLocal);
                            }
                            List<IMMessage> networkMsgs = parseHistoryMessages(
                                    conversation.getParticipant().mId, bean);
                            if (networkMsgs != null) {
                                // Pending send-failed messages are folded into the server page
                                // before it is added, so they also feed the roaming-point sync
                                // below.
                                networkMsgs = mergeSendFailMessages(conversation, networkMsgs, pendingFailMsgs);
                                allMsgs.addAll(networkMsgs);
                            }
                            // 同步到数据库
                            if (conversation.mChatType == 0
                                    && !networkMsgs.isEmpty()) {
                                // The roaming point keyed by the id used for this request is
                                // removed, and new points are then recorded from the freshly
                                // parsed server messages; this runs only for chat type 0 with a
                                // non-empty server page.
                                RoamingPointManager.getInstance().removeRoamingPoint(contactId, queryMsgId);
                                RoamingPointManager.getInstance().syncRoamingPoints(contactId, networkMsgs);
                            }
                            if (!allMsgs.isEmpty()) {
                                // Messages already in memory are dropped, then the rest are sorted
                                // ascending by server id; for example ids 105, 98, 110 become 98,
                                // 105, 110.
                                List<IMMessage> deduped = conversation.removeRepeatMessageInMemory(allMsgs);
                                Collections.sort(deduped, new Comparator<IMMessage>() {
                                    @Override
                                    public int compare(IMMessage msg1, IMMessage msg2) {
                                        if (msg1.mServerMsgID > msg2.mServerMsgID) {
                                            return 1;
                                        } else if (msg1.mServerMsgID < msg2.mServerMsgID) {
                                            return -1;
                                        } else {
                                            return 0;
                                        }
                                    }
                                });
                                // The two-argument addMsgInUIThread is used here, so the addToUI
                                // flag only affects the request and not this add.
                                conversation.addMsgInUIThread(deduped, true);
                                    if (callback != null) {
                                        if (deduped.size() == 0) {
                                            callback.onLoadPullAll();
                                        }
                                        // An empty page reports onLoadPullAll first and then
                                        // onLoadComplete with false as the flag.
                                        callback.onLoadComplete(deduped, !deduped.isEmpty());
                                    }
                                  // Persisting runs after the callback, so listeners see the page
                                  // before it is written; only rows the DB reports as new are
                                  // inserted.
                                  insertRepeatFreeMessages(conversation, deduped);
                            } else if (callback != null) {
                                // When neither the cache nor the server gave anything, only
                                // onLoadPullAll is called and onLoadComplete is not.
                                callback.onLoadPullAll();
                            }
                        }
                    }
                    @Override
                    public void onError(int status, String message) {
                        Logger2.error("请求历史记录失败: " + status + ", " + message);
                        if (cachedLocal != null && !cachedLocal.isEmpty()) {
                            // On failure the local page is still shown, so a short local page is
                            // not lost when the network is down.
                            conversation.addMsgInUIThread(cachedLocal, true);
                        }
                        if (conversation.mChatType == 0) {
                            if (!conversation.isLoadAuto()) {
                                // In manual mode the failure and the id that failed are recorded
                                // on the conversation; the failure flag changes how
                                // loadLocalHistory filters its next page.
                                conversation.setLoadServerFail(true);
                                conversation.setLoadErrorPointMsgId(queryMsgId);
                            }
                        }
                        if (callback != null) {
                            // hasMore is reported as true so the caller treats the failure as a
                            // point where loading can be tried again.
                            callback.onLoadComplete(cachedLocal, true);
                        }
                    }
                });
    }

    /**
     * 从服务器拉取更早的历史消息并只加入内存，可附加一条待处理消息。
     */
    public static void loadHistoryFromServerWithPending(final IMConversation conversation,
                                                          final long participantId,
                                                         final boolean addToUI,
                                                         final IMMessage lastMsg,
                                                         final LoadCallback callback) {
        // Unlike the cached variant there is no early return when the conversation has no
        // messages; an empty conversation or a negative id queries from Long.MAX_VALUE.
        Logger2.debug("begin to loadMoreDataFromServer");
        IMMessage oldestMsg = conversation.getFirstMsg();
        long queryMsgId = oldestMsg == null || oldestMsg.mServerMsgID < 0 ? Long.MAX_VALUE :
                oldestMsg.mServerMsgID;
        Logger2.debug("begin to loadMoreDataFromServer msgId:" + queryMsgId);
        requestHistoryMessages(participantId, queryMsgId, 20, addToUI,
                0, new NetworkCallbackFactory.AbsRespDefaultCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        HistoryMessageBean bean = (HistoryMessageBean) object;
                        if (bean == null) {
                            if (callback != null) {
                                // A null bean ends paging without onLoadComplete being called.
                                callback.onLoadPullAll();
                            }
                            return;
                        }
                        List<IMMessage> mergedMsgs = new ArrayList<>();
                        // 解析并填充消息来源联系人
                        List<IMMessage> parsed = parseHistoryMessages(participantId, bean);
                        for (IMMessage msg : parsed) {
                            // Messages with direction 2 get their sender set from the conversation
                            // participant's id, passed through IMUtils.convertLong.
                            if (msg.mMsgDirect == 2) {
                                msg.mFromContact = new IMContact(IMUtils.convertLong(
                                        conversation.mParticipant.mId));
                            }
                        }
                        mergedMsgs.addAll(parsed);
                            // 合并待处理消息，时间取最后一条历史消息的时间
                        if (lastMsg != null) {
                            // The pending message takes the time of the last parsed entry when
                            // there is one.
                            if (!parsed.isEmpty()) {
                                // For example, with 20 parsed messages the pending message takes
                                // the 20th message's time, so after sorting by server id it sits
                                // with that page; with no parsed messages its own time is kept.
                                lastMsg.mMsgTime = parsed.get(parsed.size() - 1).mMsgTime;
                            }
                            mergedMsgs.add(lastMsg);
                         }
                        if (!mergedMsgs.isEmpty()) {
                            List<IMMessage> deduped = conversation.removeRepeatMessageInMemory(mergedMsgs);
                            Collections.sort(deduped, (msg1, msg2) -> {
                                if (msg1.mServerMsgID > msg2.mServerMsgID) {
                                    return 1;
                                } else if (msg1.mServerMsgID < msg2.mServerMsgID) {
                                    return -1;
                                } else {
                                    return 0;
                                }
                            });
                            // Added to memory only: this path neither refreshes through
                            // addMsgInUIThread nor writes to the DB.
                            conversation.addMsgOnlyMemory(deduped);
                            if (callback != null) {
                                if (deduped.size() == 0) {
                                    callback.onLoadPullAll();
                                }
                                callback.onLoadComplete(deduped, !deduped.isEmpty());
                            }
                        } else if (callback != null) {
                            callback.onLoadPullAll();
                        }
                    }

                    @Override
                    public void onError(int status, String message) {
                        Logger2.error("请求历史记录失败: " + status + ", " + message);
                        if (conversation.mChatType == 0) {
                            if (!conversation.isLoadAuto()) {
                                conversation.setLoadServerFail(true);
                                conversation.setLoadErrorPointMsgId(queryMsgId);
                            }
                        }
                        if (callback != null) {
                            // The callback gets a null list with hasMore true, so listeners must
                            // accept a null page.
                            callback.onLoadComplete(null, true);
                        }
                    }
                });
    }

    /** 将消息批量写入 DB（自动去重）。返回实际插入条数。 */
    private static int insertRepeatFreeMessages(IMConversation conversation, List<IMMessage> msgs) {
        // Returns the number of rows saveMessages reports, and 0 for null or empty input or when
        // every message is already stored.
        if (msgs == null || msgs.isEmpty()) {
            return 0;
        }
        // The DB is asked which of these messages it does not yet hold, matched by chat type and
        // participant, so repeated pages never insert duplicates.
        List<IMMessage> notInDbMsgs = ImDbManager.filterNewMessages(conversation.mChatType, conversation.mParticipant.mId, msgs);
        if (notInDbMsgs != null && !notInDbMsgs.isEmpty()) {
            return ImDbManager.saveMessages(conversation.mParticipant.mId, conversation.mChatType, notInDbMsgs);
        } else {
            Logger2.info("insert repeat(DB) messages ignored");
        }
        return 0;
    }

    /** 从给定消息中过滤出"发送失败"的消息。 */
    private static List<IMMessage> filterSendErrorMessages(long contactId, List<IMMessage> msgList) {
        // The empty result list is created before the input check, but empty or null input is
        // returned unchanged rather than this list.
        List<IMMessage> finalList = new ArrayList<>();
        if (msgList == null || msgList.isEmpty()) {
            return msgList;
        }
        // The latest roaming point for the contact is the upper bound; only send-failed messages
        // older than it are picked.
        long maxServerMsgId = RoamingPointManager.getInstance().getLatestRoamingPoint(contactId);
        // With no positive last server id the roaming filter keeps every message, so none is
        // returned as send-failed.
        if (maxServerMsgId <=0) {
          return finalList;
        }
        // 只保留发送失败且 serverMsgId 小于该值的消息
        for (IMMessage msg : msgList) {
            if (msg.mMsgStatus == 2 &&
                    msg.mServerMsgID < maxServerMsgId) {
                finalList.add(msg);
            }
        }
        return finalList;
    }

    /** 将"历史消息"与"挂起的失败消息"合并并按 serverMsgId 升序。 */
    private static List<IMMessage> mergeSendFailMessages(IMConversation conversation, List<IMMessage> parsedMsgs, List<IMMessage> pendingFails) {
        // Empty or null server pages are returned as-is, so pending failures are dropped when the
        // server sent nothing; otherwise pendingFails must be non-null.
        if (parsedMsgs == null || parsedMsgs.isEmpty()) {
            return parsedMsgs;
        }
        // 收集 serverMsgId 大于首条历史消息的失败消息
        long historyMaxMsgId = parsedMsgs.get(0).mServerMsgID;
        List<IMMessage> failMsgs = new ArrayList<>();
        for (IMMessage pendingMsg : pendingFails) {
            if (pendingMsg.mServerMsgID <= historyMaxMsgId) {
                continue;
            }
            failMsgs.add(pendingMsg);
        }
        // 过滤重复消息
        if (!failMsgs.isEmpty()) {
            // Pending messages that are already in conversation memory are removed, so a failure
            // that is on screen is not added twice.
            List<IMMessage> filtered = conversation.removeRepeatMessageInMemory(failMsgs);
            if (!filtered.isEmpty()) {
                Logger2.debug("insertMessageWithSendFail() and fail Message size is :" + filtered.size());
                // The server list passed in is modified in place and also returned, so the
                // caller's reference sees the appended and re-sorted messages.
                parsedMsgs.addAll(filtered);
                // 按服务端 id 升序
                Collections.sort(parsedMsgs, new Comparator<IMMessage>() {
                    @Override
                    public int compare(IMMessage msg1, IMMessage msg2) {
                        if (msg1.mServerMsgID > msg2.mServerMsgID) {
                            return 1;
                        } else if (msg1.mServerMsgID < msg2.mServerMsgID) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
            }
        }
        return parsedMsgs;
    }

    /** 按给定模式从当前消息继续加载一页历史。 */
    public static void loadHistoryByCount(IMConversation conversation, int count, LoadCallback callback) {
            // count is passed as loadMoreHistory's mode argument, so 0 loads older messages and
            // any other value loads from the newest; forward is false and the page size stays 20.
            loadMoreHistory(conversation, false, count, callback);
    }

    /** 以指定 serverMsgId 为起点按给定模式加载一页（20 条）历史。 */
    public static void loadHistoryBeforeMsg(IMConversation conversation, long serverMsgId, int limit, LoadCallback callback) {
        // Passes 20 as the page size and its own limit argument as the mode given to
        // loadHistoryPage.
        loadHistoryPage(conversation, serverMsgId, 20, limit, callback);
    }

    /** 分页请求历史接口。 */
    public static void loadHistoryPage(IMConversation conversation, long serverMsgId, int limit, int mode, LoadCallback callback) {
        // forward is always false here, and mode is passed both as the request's history type and
        // to addMsgInUIThread.
        requestHistoryMessages(conversation.mParticipant.mId, serverMsgId, limit, false, mode, new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object object) {
                HistoryMessageBean bean = (HistoryMessageBean) object;
                if (bean == null) {
                    if (callback != null) {
                        callback.onLoadPullAll();
                    }
                    return;
                }
                List<IMMessage> msgList = parseHistoryMessages(conversation.getParticipant().mId, bean);
                // hasMore is computed from the parsed count before dedupe; with limit 20 and 20
                // parsed messages it is true even if all of them were already in memory.
                boolean hasMore = msgList.size() == limit;
                Logger2.info("请求历史记录成功: " + msgList.size());
                if (msgList != null) {
                    List<IMMessage> deduped = conversation.removeRepeatMessageInMemory(msgList);
                    Collections.sort(deduped, new Comparator<IMMessage>() {
                        @Override
                        public int compare(IMMessage msg1, IMMessage msg2) {
                            if (msg1.mServerMsgID > msg2.mServerMsgID) {
                                return 1;
                            } else if (msg1.mServerMsgID < msg2.mServerMsgID) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    conversation.addMsgInUIThread(deduped, true, mode);
                    if (callback != null) {
                        // The callback receives the full parsed list, while the conversation only
                        // receives the deduped, sorted copy.
                        callback.onLoadComplete(msgList, hasMore);
                    }
                }
            }

            @Override
            public void onError(int status, String message) {
                Logger2.info("请求历史记录失败: " + status + ", " + message);
                if (callback != null) {
                    // Errors give the callback a null page with hasMore true, and nothing is added
                    // to the conversation.
                    callback.onLoadComplete(null, true);
                }
            }
        });
    }

    /** 模式为 0 时从当前最旧消息加载，否则从当前最新消息加载。 */
    public static void loadMoreHistory(IMConversation conversation, boolean reversePriority, int limit, LoadCallback callback) {
        // The oldest message comes from getFirstMsg and the newest from the last element of
        // getAllMessage.
        IMMessage oldestMsg = conversation.getFirstMsg();
        IMMessage newestMsg = conversation.getAllMessage().size() > 0 ? conversation.getAllMessage().get(conversation.getAllMessage().size() - 1) : null;
        // An empty conversation queries from Long.MAX_VALUE in mode 0 and from 0 in any other
        // mode.
        long oldestId = oldestMsg == null ? Long.MAX_VALUE : oldestMsg.mServerMsgID;
        long newestId = newestMsg == null ? 0 : newestMsg.mServerMsgID;
        // Mode 0 uses the oldest id and any other mode uses the newest: with ids 1000 to 1500 in
        // memory, mode 0 asks from 1000 and mode 1 from 1500.
        final long queryServerMsgId = limit == 0 ? oldestId : newestId;
        // reversePriority is sent as the request's forward flag, and the page size is fixed at 20.
        requestHistoryMessages(conversation.mParticipant.mId, queryServerMsgId, 20, reversePriority, limit, new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object object) {
                HistoryMessageBean bean = (HistoryMessageBean) object;
                if (bean == null) {
                    if (callback != null) {
                        callback.onLoadPullAll();
                    }
                    return;
                }
                List<IMMessage> msgs= parseHistoryMessages(conversation.getParticipant().mId, bean);
                // hasMore compares the parsed count with the fixed page size of 20, counted before
                // dedupe.
                boolean hasMore = msgs.size() == 20;
                Logger2.info("请求历史记录成功: " + msgs.size());
                if (msgs != null) {
                    List<IMMessage> deduped = conversation.removeRepeatMessageInMemory(msgs);
                    Collections.sort(deduped, new Comparator<IMMessage>() {
                        @Override
                        public int compare(IMMessage msg1, IMMessage msg2) {
                            if (msg1.mServerMsgID > msg2.mServerMsgID) {
                                return 1;
                            } else if (msg1.mServerMsgID < msg2.mServerMsgID) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    conversation.addMsgInUIThread(deduped, true, limit);
                    if (callback != null) {
                        callback.onLoadComplete(msgs, hasMore);
                    }
                }
            }

            @Override
            public void onError(int status, String message) {
                Logger2.info("请求历史记录失败: " + status + ", " + message);
                if (callback != null) {
                    callback.onLoadComplete(null, true);
                }
            }
        });
    }

    /**
     * Builds the history request with the app's source type from the application context, sends it
     * through RequestManager, and relays success and error to respCallback; progress is ignored.
     */
    private static void requestHistoryMessages(long contactId, long msgId, int msgCount, boolean forward, int historyType, NetworkCallbackFactory.AbsRespDefaultCallback respCallback) {
        RequestManager.sendThorRequest(HttpRequestFactory.getHistoryMessage(contactId, msgId, msgCount, forward, IMUtils.getSourceTypeValue(IMHelper.getInstance().getAppContext()), historyType),
                new IRespCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        // The response object is cast to HistoryMessageBean before being relayed,
                        // so any other response type throws here.
                        handleHistoryResponse((HistoryMessageBean) object);
                    }

                    @Override
                    public void onError(int status, String message) {
                        Logger2.info("请求历史记录失败: " + status + ", " + message);
                        if (respCallback != null) {
                            // The error is logged here and again by the loader's own onError, so a
                            // failure shows up twice in the log.
                            respCallback.onError(status, message);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    public void handleHistoryResponse(HistoryMessageBean bean) {
                        if (respCallback != null) {
                            respCallback.onSuccess(bean);
                        }
                    }
                });
    }

    /** 拉取 ADS 历史消息。 */
    public static void loadAdsHistory(final IMConversation conversation, final LoadCallback callback) {
        IMMessage oldestMsg = conversation.getFirstMsg();
        long oldestId = oldestMsg == null ? Long.MAX_VALUE : oldestMsg.mServerMsgID;
        // Uses the separate ADS history request, which takes only the contact id, the oldest id as
        // bound and the page size 20, with no forward flag or history type.
        RequestManager.sendThorRequest(HttpRequestFactory.getADSHistoryMessage(conversation.mParticipant.mId, oldestId, 20),
                new IRespCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        handleHistoryResponse((HistoryMessageBean) object);
                    }

                    @Override
                    public void onError(int status, String message) {
                        if (callback != null) {
                            // A network error ends paging with onLoadPullAll and never calls
                            // onLoadComplete.
                            callback.onLoadPullAll();
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    public void handleHistoryResponse(HistoryMessageBean bean) {
                        // A null bean or a bean without messages both count as the end of history.
                        if (bean == null || bean.msgs == null || bean.msgs.isEmpty()) {
                            if (callback != null) {
                                callback.onLoadPullAll();
                            }
                            return;
                        }
                        List<IMMessage> msgs = parseHistoryMessages(conversation.getParticipant().mId, bean);
                        // hasMore is true only when exactly 20 messages were parsed, counted
                        // before dedupe and before parse failures are dropped.
                        boolean hasMore = msgs.size() == 20;
                        Logger2.info("请求历史记录成功: " + msgs.size());
                        if (msgs != null) {
                            List<IMMessage> deduped = conversation.removeRepeatMessageInMemory(msgs);
                            Collections.sort(deduped, new Comparator<IMMessage>() {
                                @Override
                                public int compare(IMMessage msg1, IMMessage msg2) {
                                    if (msg1.mServerMsgID > msg2.mServerMsgID) {
                                        return 1;
                                    } else if (msg1.mServerMsgID < msg2.mServerMsgID) {
                                        return -1;
                                    } else {
                                        return 0;
                                    }
                                }
                            });
                            conversation.addMsgInUIThread(deduped, true);
                            if (callback != null) {
                                callback.onLoadComplete(msgs, hasMore);
                            }
                        }
                    }
                });
    }

    /**
     * Converts each JSON entry with IMChatManager.parseChatMessage and skips entries that parse to
     * null, so the result can be shorter than bean.msgs; bean.msgs must be non-null.
     */
    private static List<IMMessage> parseHistoryMessages(long myContactId, HistoryMessageBean bean) {
        List<IMMessage> msgList = new ArrayList<>();
        for (int i = 0; i < bean.msgs.size(); i++) {
            IMMessageJsonBean messageJsonBean = bean.msgs.get(i);
            IMMessage message = IMChatManager.getInstance().parseChatMessage(myContactId,
                    messageJsonBean);
            if (message != null) {
                msgList.add(message);
            }
        }
        return msgList;
    }

    /** 拉取指定会话的撤回信息（增量）。 */
    public static void pullRecalledMessages(final IMConversation conversation) {
        // The last recall checkpoint for this contact is read from the DB as a string; a missing
        // or empty value starts from time 0.
        final long contactId = conversation.mParticipant.mId;
        String metaKey = ImDbManager.queryString(buildRecallTimeKey(conversation.mParticipant.mId));
        long time = TextUtils.isEmpty(metaKey) ? 0 : Long.valueOf(metaKey);
        // Recall sync always starts at page 1 with 20 entries per page.
        requestRecallMessages(conversation, contactId, 1, 20, IMUtils.convertLong(time));
    }

    /** 请求一页撤回消息；为空时记录服务端时间，满页时继续请求下一页。 */
    private static void requestRecallMessages(final IMConversation conversation, final long contactId, final int page, final int size, final long time) {
        RequestManager.sendThorRequest(HttpRequestFactory.getRecallMessage(contactId, page, size, time),
                new IRespCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        handleHistoryResponse((HistoryMessageBean) object);
                    }

                    @Override
                    public void onError(int status, String message) {
                        Logger2.info("拉取撤回消息失败 code: " + status + ", msg: " + message);
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    public void handleHistoryResponse(HistoryMessageBean bean) {
                        if (bean == null) {
                            return;
                        }
                        if (bean.msgs == null || bean.msgs.isEmpty() ) {
                            // A page with no messages stores the server's time as the new
                            // checkpoint for the next pullRecalledMessages call, and this is the
                            // only place the checkpoint is written.
                            ImDbManager.saveValue(buildRecallTimeKey(conversation.mParticipant.mId), bean.time);
                            return;
                        }
                        List<IMMessage> msgList = parseHistoryMessages(conversation.getParticipant().mId, bean);
                        Logger2.info("拉取撤回消息成功 " + msgList.size());
                        // Recalled messages are applied to the in-memory conversation first and
                        // then to the DB rows for the same participant and chat type.
                        IMConversationManager.updateChatMessagesInMemory(conversation.mParticipant.mId, msgList);
                        IMConversationManager.updateChatMessagesInDB(conversation.mParticipant.mId, conversation.mChatType, msgList);
                        int msgListSize = msgList.size();
                        // A full page requests the next page with the server time from this
                        // response: 20 results lead to page 2, while 7 results stop paging without
                        // storing a checkpoint.
                        if (msgListSize == size) {
                            requestRecallMessages(conversation, contactId, page + 1, size, IMUtils.convertLong(Long.valueOf(bean.time)));
                        }
                    }
                });
    }

    /** 从 DB 按条件分页查。 */
    public static List<IMMessage> queryMessagesFromDb(long contactId, int contactType, long startServerMsgId, int endServerMsgId, int limit) {
        // Passes straight through to the DB range query, with the int end id widened to long.
        return ImDbManager.queryMessagesInRange(contactId, contactType, startServerMsgId, endServerMsgId, limit);
    }

    /** 以状态 0 和一分钟前的时间点为条件查询消息。 */
    public static List<IMMessage> queryMessagesFromDb() {
        // The cutoff is one minute before the call, so at a current time of 1000000 ms the query
        // uses 940000.
        return ImDbManager.loadFailedMessages(0, System.currentTimeMillis() - 60000L);
    }

    private static String buildRecallTimeKey(long contactId) {
        // One metadata key per contact, so contact 42 keeps its recall checkpoint under
        // "recall_time_42".
        return "recall_time_" + contactId;
    }
}
