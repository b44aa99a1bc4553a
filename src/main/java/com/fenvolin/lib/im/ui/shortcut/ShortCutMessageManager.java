/*
 * Keeps in-memory caches of quick-reply messages and mirrors every server change into them: recent
 * messages keyed by msgId, and team and self groups keyed by groupNum, each group holding its
 * messages keyed by msgId. Each load method sends a request through RequestManager and, on
 * success, clears and rebuilds its cache before passing that same map to the caller's callback.
 * Each add, update, delete and reorder method sends a request first and patches the cache only in
 * its success callback, so on error the cache is left unchanged. The group and message edits look
 * cached groups up by groupNum, so the matching load must have filled that cache first. dragNum is
 * the working order shown while dragging: it is seeded from orderNum on load and copied back to
 * orderNum once a reorder succeeds.
 */
package com.fenvolin.lib.im.ui.shortcut;

import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.NetworkCallbackFactory.AbsRespDefaultCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.shortcut.ShortCutGroup;
import com.fenvolin.lib.im.request.http.bean.shortcut.ShortCutMessage;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.IMReportManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用语状态管理
 */
public class ShortCutMessageManager {

    /**
     * Group type values; each one chooses which of the two group caches a lookup uses and is also
     * sent to the server.
     */
    public static final int GROUP_TYPE_SELF = 0;
    public static final int GROUP_TYPE_TEAM = 1;

    //添加快捷
    public static final int TYPE_ADD_MESSAGE = 0;
    //编辑快捷
    public static final int TYPE_EDIT_MESSAGE = 1;

    //最近使用的快捷消息Map
    private LinkedHashMap<String, ShortCutMessage> mRecentMessageMap = new LinkedHashMap<>();

    //通用分组
    private LinkedHashMap<Integer, ShortCutGroup> mTeamGroupMap = new LinkedHashMap<>();

    //自己分组
    private LinkedHashMap<Integer, ShortCutGroup> mSelfGroupMap = new LinkedHashMap<>();

    /**
     * Private so that the only instance is the one InnerHolder creates.
     */
    private ShortCutMessageManager() {
        //make Singleton
    }

    /**
     * The JVM initializes InnerHolder the first time this runs, so the instance is created lazily
     * and exactly once, even across threads.
     */
    public static ShortCutMessageManager getInstance() {
        return InnerHolder.INSTANCE;
    }

    /**
     * Returns the live cache rather than a copy, so changes a caller makes go straight into the
     * manager's state.
     */
    public LinkedHashMap<String, ShortCutMessage> getRecentShortCutMessage() {
        return mRecentMessageMap;
    }

    public Map<Integer, ShortCutGroup> getTeamShortCutGroup() {
        return mTeamGroupMap;
    }

    public Map<Integer, ShortCutGroup> getSelfShortCutGroup() {
        return mSelfGroupMap;
    }

    /**
     * 从服务器获取最近使用的消息
     */
    public void loadRecentShortCutMessageFormServer(AbsRespDefaultCallback callback) {
        // parseRecentData refills the existing map in place, so every successful load hands the
        // callback the same map instance.
        RequestManager.sendThorRequest(HttpRequestFactory.createGetRecentShortCutMessage(), new IRespCallback<List<ShortCutMessage>>() {
            @Override
            public void onSuccess(List<ShortCutMessage> responseData) {
                parseRecentData(responseData);
                if(callback != null){
                    callback.onSuccess(mRecentMessageMap);
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if(callback != null){
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * 将最近使用消息同步到服务器
     */
    public void reportRecentShortCutMessage(final ShortCutMessage msg, final AbsRespDefaultCallback callback) {
        // Only informs the server and leaves mRecentMessageMap alone; msg must be non-null because
        // its fields are read before the request is built.
        RequestManager.sendThorRequest(HttpRequestFactory.createReportRecentShortCutMessage(msg.msgId, msg.msgData), new IRespCallback<Object>() {

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(Object resp) {
                if (callback != null) {
                    callback.onSuccess(resp);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * 从服务器获取共用分组和消息
     */
    public void loadTeamShortCutMessageFormServer(AbsRespDefaultCallback callback) {
        // Same flow as the self load, but with GROUP_TYPE_TEAM, and its result fills
        // mTeamGroupMap.
        RequestManager.sendThorRequest(HttpRequestFactory.createGetShortCutMessage(GROUP_TYPE_TEAM), new IRespCallback<List<ShortCutGroup>>() {
            @Override
            public void onSuccess(List<ShortCutGroup> responseData) {
                parseTeamData(responseData);
                if (callback != null) {
                    callback.onSuccess(mTeamGroupMap);
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if(callback != null){
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * 从服务器获取自己添加的分组和消息
     */
    public void loadSelfShortCutMessageFormServer(AbsRespDefaultCallback callback) {
        // Replaces the whole self cache on success; groups the server no longer returns are
        // dropped.
        RequestManager.sendThorRequest(HttpRequestFactory.createGetShortCutMessage(GROUP_TYPE_SELF), new IRespCallback<List<ShortCutGroup>>() {
            @Override
            public void onSuccess(List<ShortCutGroup> responseData) {
                parseSelfData(responseData);
                if (callback != null) {
                    callback.onSuccess(mSelfGroupMap);
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if(callback != null){
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    public void addShortCutGroup(String groupName, int mGroupType, AbsRespDefaultCallback callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createAddShortCutGroup(groupName, mGroupType), new IRespCallback<ShortCutGroup>() {
            @Override
            public void onSuccess(ShortCutGroup responseData) {
                // The server's group gets an empty message map so that addShortCutMessage can put
                // into it without a further load. It is cached under the groupType the server
                // returns, not the mGroupType that was requested.
                responseData.mMessageMap = new LinkedHashMap<>();
                if (responseData.groupType == GROUP_TYPE_SELF) {
                    mSelfGroupMap.put(responseData.groupNum, responseData);
                } else {
                    mTeamGroupMap.put(responseData.groupNum, responseData);
                }
                if (callback != null) {
                    callback.onSuccess(responseData);
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * rank is passed to the server unchanged and is not used locally.
     */
    public void deleteShortCutGroup(final int groupNum, int rank, final int groupType, final AbsRespDefaultCallback callback) {
        // The group must already be cached under groupNum for this type; otherwise group is null
        // and this throws before any request is sent.
        ShortCutGroup group = groupType == GROUP_TYPE_SELF ? mSelfGroupMap.get(groupNum) : mTeamGroupMap.get(groupNum);
        RequestManager.sendThorRequest(HttpRequestFactory.createDeleteShortCutGroup(group.groupId, rank, group.groupType), new IRespCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                // The cached group is removed by the groupType argument, while the request used
                // the cached group's own groupType.
                if(groupType == GROUP_TYPE_SELF){
                    mSelfGroupMap.remove(groupNum);
                } else {
                    mTeamGroupMap.remove(groupNum);
                }

                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * On success the cached group is renamed in place, so views holding the group object see the
     * new name without reloading.
     */
    public void updateShortCutGroup(int groupNum, final String groupName, int groupType, final AbsRespDefaultCallback callback) {
        final ShortCutGroup group = groupType == GROUP_TYPE_SELF ? mSelfGroupMap.get(groupNum) : mTeamGroupMap.get(groupNum);
        RequestManager.sendThorRequest(HttpRequestFactory.createUpdateShortCutGroup(group.groupId, groupName, group.groupType), new IRespCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                if (group != null) {
                    group.groupName = groupName;
                    // gmtUpdate is set locally as epoch milliseconds in string form, not taken
                    // from the server response.
                    group.gmtUpdate = String.valueOf(System.currentTimeMillis());
                }
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    public void addShortCutMessage(ShortCutMessage message, AbsRespDefaultCallback callback) {
        final ShortCutMessage messageData = message;
        // The request takes groupNum, msgData and groupType from the caller's message, but what
        // gets cached is the message the server returns, which carries the real msgId and
        // orderNum.
        RequestManager.sendThorRequest(HttpRequestFactory.createAddShortCutMessage(message.groupNum, message.msgData, message.groupType), new IRespCallback<ShortCutMessage>() {

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(ShortCutMessage resp) {
                ShortCutGroup shortCutGroup;
                if (messageData.groupType == GROUP_TYPE_SELF) {
                    shortCutGroup = mSelfGroupMap.get(messageData.groupNum);
                } else {
                    shortCutGroup = mTeamGroupMap.get(messageData.groupNum);
                }
                // Covers a group whose message map was never set, so the put below has a map to go
                // into.
                if (shortCutGroup.mMessageMap == null) {
                    shortCutGroup.mMessageMap = new LinkedHashMap<>();
                }
                // Starts the working order at the server's order, so a later drag begins from the
                // saved position.
                resp.dragNum = resp.orderNum;
                shortCutGroup.mMessageMap.put(resp.msgId, resp);
                if (callback != null) {
                    callback.onSuccess(resp);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    public void deleteShortCutMessage(final ShortCutMessage message, final AbsRespDefaultCallback callback) {
        // The server takes a JSON array of ids, so a single msgId is wrapped; a message with msgId
        // "42" is sent as ["42"].
        JSONArray msgIdArray = new JSONArray();
        msgIdArray.put(message.msgId);
        RequestManager.sendThorRequest(HttpRequestFactory.createDeleteShortCutMessage(msgIdArray.toString(), message.groupType), new IRespCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                ShortCutGroup shortCutGroup = message.groupType == GROUP_TYPE_SELF ? mSelfGroupMap.get(message.groupNum) : mTeamGroupMap.get(message.groupNum);
                shortCutGroup.mMessageMap.remove(message.msgId);
                // Also drops the message from the recent list so that it no longer offers a
                // deleted message.
                mRecentMessageMap.remove(message.msgId);
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * message still carries its old groupNum and groupType, and group is the target group, so one
     * call can both edit the text and move the message.
     */
    public void updateShortCutMessage(final ShortCutGroup group, final ShortCutMessage message, final AbsRespDefaultCallback callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createUpdateShortCutMessage(message.msgId, group.groupNum, message.msgData, message.groupType), new IRespCallback<Object>() {

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(Object resp) {
                ShortCutGroup oldGroup = message.groupType == GROUP_TYPE_SELF ? mSelfGroupMap.get(message.groupNum) : mTeamGroupMap.get(message.groupNum);
                ShortCutGroup newGroup = group.groupType == GROUP_TYPE_SELF ? mSelfGroupMap.get(group.groupNum) : mTeamGroupMap.get(group.groupNum);
                // Edits the cached instance found in the old group, not the message object passed
                // in.
                ShortCutMessage temp = oldGroup.mMessageMap.get(message.msgId);
                temp.msgData = message.msgData;
                temp.groupNum = group.groupNum;
                // The message is moved only when the group ids differ; if the target is the same
                // group, only msgData and groupNum are rewritten and the map position stays the
                // same.
                if (!newGroup.groupId.equals(oldGroup.groupId)) {
                    oldGroup.mMessageMap.remove(temp.msgId);
                    newGroup.mMessageMap.put(temp.msgId, temp);
                }
                if (callback != null) {
                    callback.onSuccess(resp);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    public void updateShortCutMessageOrder(final List<ShortCutMessage> orderList, int groupType, final AbsRespDefaultCallback callback) {
        // Builds a body such as [{"id":"a","num":0},{"id":"b","num":1}] from each message's msgId
        // and dragNum, in list order.
        JSONArray msgArray = new JSONArray();
        try {
            for (int i = 0; i < orderList.size(); i++) {
                ShortCutMessage item = orderList.get(i);
                JSONObject msgObj = new JSONObject();
                msgObj.put("id", item.msgId);
                msgObj.put("num", item.dragNum);
                msgArray.put(msgObj);
            }
        } catch (JSONException e) {
            // A failure is only logged; the request still goes out with whatever entries were
            // added before the exception.
            Logger2.logError("update order fail:" + e.getMessage());
        }

        RequestManager.sendThorRequest(HttpRequestFactory.createShortCutMessageOrder(msgArray.toString(), groupType), new IRespCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                // Copies dragNum into orderNum only after the server accepts the order; on error
                // orderNum keeps the last confirmed value.
                for (ShortCutMessage item : orderList) {
                    item.orderNum = item.dragNum;
                }
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Sends a click event for pageName with no extra parameters.
     */
    public void report(String pageName) {
        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), pageName);
    }

    public void report(String pageName, int groupType) {
        // Adds the group type as a string parameter, for example 1 becomes "1" for the team group.
        Map<String, String> params = new HashMap<>();
        params.put("groupType", String.valueOf(groupType));
        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), pageName, params);
    }

    private void parseRecentData(List<ShortCutMessage> dataList) {
        // Clearing first keeps messages that are gone from the server out of the cache. The
        // LinkedHashMap then keeps the server's order, and a repeated msgId replaces the earlier
        // value while keeping its first position.
        mRecentMessageMap.clear();
        for (ShortCutMessage item : dataList) {
            item.dragNum = item.orderNum;
            mRecentMessageMap.put(item.msgId, item);
        }
    }

    private void parseTeamData(List<ShortCutGroup> dataList) {
        // Team groups go through the same copy step as self groups, so both caches hold fresh
        // group objects with message maps.
        mTeamGroupMap.clear();
        for (ShortCutGroup group : dataList) {
            ShortCutGroup tempGroup = parseShortCusMsg(group);
            mTeamGroupMap.put(tempGroup.groupNum, tempGroup);
        }
    }

    private void parseSelfData(List<ShortCutGroup> dataList) {
        mSelfGroupMap.clear();
        for (ShortCutGroup group : dataList) {
            ShortCutGroup tempGroup = parseShortCusMsg(group);
            mSelfGroupMap.put(tempGroup.groupNum, tempGroup);
        }
    }

    /**
     * Copies the group's header fields into a new object and indexes quickReplyMsgList by msgId.
     * The message objects themselves are reused, not copied, and the list must be non-null for the
     * loop to run.
     */
    private ShortCutGroup parseShortCusMsg(ShortCutGroup group) {
        ShortCutGroup tempGroup = new ShortCutGroup();
        tempGroup.groupId = group.groupId;
        tempGroup.groupNum = group.groupNum;
        tempGroup.groupName = group.groupName;
        tempGroup.groupType = group.groupType;
        tempGroup.gmtCreate = group.gmtCreate;
        tempGroup.gmtUpdate = group.gmtUpdate;
        tempGroup.mMessageMap = new LinkedHashMap<>();
        for(ShortCutMessage item : group.quickReplyMsgList) {
            // Seeds each message's drag order from its saved order, as the other load and add
            // paths do.
            item.dragNum = item.orderNum;
            tempGroup.mMessageMap.put(item.msgId, item);
        }
        return tempGroup;
    }

    /**
     * Holder class whose static field is initialized on first access, which gives getInstance its
     * lazy, one-time creation.
     */
    private static class InnerHolder {
        public static ShortCutMessageManager INSTANCE = new ShortCutMessageManager();
    }
}
