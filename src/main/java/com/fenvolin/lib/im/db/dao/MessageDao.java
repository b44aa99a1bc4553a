/*
 * Maps IMMessage objects to and from rows of the chat table, running reads and writes as DbRequest
 * objects on DatabaseExecutor, with some lookups going through ImDbManager and DaoSupport.
 * Full-row queries select the columns from getColumnNames, and readMessageWithChat turns each row
 * into a message, resolving sender and receiver contacts through IMContactManager and
 * IMSessionManager; writes go the other way through toContentValues. The paging loaders build SQL
 * by string concatenation, submit without retry and read the DbResult right after submission,
 * falling back to an empty list or null on failure. saveMessagesWithContacts and saveGroupMessages
 * queue a delete before each insert, and also replace recentcontact rows in the same synchronous
 * batch.
 */
package com.fenvolin.lib.im.db.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.RecentContact;
import com.fenvolin.lib.im.db.base.request.DeleteOperation;
import com.fenvolin.lib.im.db.base.request.InsertOperation;
import com.fenvolin.lib.im.db.base.request.ReplaceOperation;
import com.fenvolin.lib.im.db.base.request.TableQueryOperation;
import com.fenvolin.lib.im.db.base.request.UpdateOperation;
import com.fenvolin.lib.im.db.base.result.DbResult;
import com.fenvolin.lib.im.db.base.task.CursorParser;
import com.fenvolin.lib.im.db.base.task.DbRequest;
import com.fenvolin.lib.im.db.base.task.NoopRequest;
import com.fenvolin.lib.im.db.base.task.RequestTimer;
import com.fenvolin.lib.im.factory.MsgContentFactory;
import com.fenvolin.lib.im.util.IMUtils;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息数据库操作类，不对外开放
 */
class MessageDao {


    /**
     * Column list shared by every full-row select here. readMessageWithChat looks each column up
     * by name, so the order of this list does not matter, but a column it reads must appear here.
     * second_key and is_history_msg are written by toContentValues but not selected, so they never
     * come back into an IMMessage.
     */
    public static List<String> getColumnNames() {
        List<String> list = new ArrayList<String>();
        list.add("msg_dir");
        list.add("msg_media_type");
        list.add("msg_id");
        list.add("msg_time");
        list.add("msg_status");
        list.add("msg_body");
        list.add("is_acked");
        list.add("is_deliveryed");
        list.add("participant");
        list.add("is_local_msg");
        list.add("group_id");
        list.add("_id");
        list.add("msg_detail");
        list.add("msg_attribute");
        list.add("all_flag");
        list.add("server_msg_id");
        list.add("official_id");
        list.add("from_uid");
        list.add("inner_uid");
        list.add("msg_type");
        list.add("MSG_SOURCE");
        list.add("user_data");
        return list;
    }

    /**
     * Looking columns up by name keeps reads independent of the select order built from
     * getColumnNames.
     */
    private static int getColumnIndex(Cursor cursor, String columnName) {
        return cursor.getColumnIndex(columnName);
    }


    /**
     * For callers that don't know the conversation: the participant column of the current row is
     * used as the conversation uid before delegating to readMessageWithChat.
     */
    public static IMMessage readMessage(int chatType, Cursor cursor) {
        //消息对应的会话
        long participantSelf = cursor.getLong(getColumnIndex(cursor,
                "participant"));
        return readMessageWithChat(participantSelf, chatType, cursor);
    }


    /**
     * Builds one IMMessage from the cursor's current row, so the caller must already have moved
     * the cursor onto a row. participantSelf is the conversation uid used to resolve contacts in
     * private chats. chatType 0 or 1 decides how sender and receiver are filled in; for any other
     * chat type both are left as the message factory created them.
     */
    public static IMMessage readMessageWithChat(final long participantSelf, final int chatType, Cursor cursor) {
        int msgDir = cursor.getInt(getColumnIndex(cursor,
                "msg_dir"));//消息接收或者发送

        int mediaType = cursor.getInt(getColumnIndex(cursor,
                "msg_media_type"));
        // 超出范围的媒体类型统一按1处理
        if(mediaType>=1000){
            mediaType = 1;
        }

        String msgDetail = cursor.getString(getColumnIndex(cursor,
                "msg_detail"));

        String msgAttribute = cursor.getString(getColumnIndex(cursor,
                "msg_attribute"));

        int flag_all = cursor.getInt(getColumnIndex(cursor,
                "all_flag"));
        // Only exactly 1 means the group-wide flag; any other stored number reads as false.
        boolean isAll = (flag_all == 1);

        IMMessage informationMessage = null;

        // Direction 2 builds a received message; every other value, 1 included, builds a sent
        // message.
        if (msgDir == 2){//接收的消息
            informationMessage = IMMessage.createReceiveMessage(mediaType);
        }else {
            informationMessage = IMMessage.createSendMessage(mediaType);
        }

        informationMessage.mChatType = chatType;//消息会话类型
        long msgID = cursor.getLong(getColumnIndex(cursor,
                "msg_id"));//消息Id

        long msgTime = cursor.getLong(getColumnIndex(cursor,
                "msg_time"));//消息时间

        int msgStatus = cursor.getInt(getColumnIndex(cursor,
                "msg_status"));//消息发送状态

        int msgType = cursor.getInt(getColumnIndex(cursor,
                "msg_type"));

        int msgSource = cursor.getInt(getColumnIndex(cursor,
                "MSG_SOURCE"));

        informationMessage.mMsgID = msgID;
        informationMessage.mMsgTime = msgTime;
        informationMessage.mMsgStatus = msgStatus;
        informationMessage.mMsgType = msgType;
        informationMessage.mMsgSource = msgSource;

        // The factory gets the message type, the clamped media type, the raw body, and the detail
        // and attribute strings parsed into maps by IMUtils.parseAttributes. It therefore sees the
        // same mediaType the message was created with.
        informationMessage.mMsgContent = MsgContentFactory.createMsgContent(msgType,mediaType,cursor.getString(getColumnIndex(cursor,
                "msg_body")), IMUtils.parseAttributes(msgDetail),IMUtils.parseAttributes(msgAttribute));//消息内容

        // toContentValues stores boolean columns as 1/0, and they are read back here by comparing
        // with 1.
        informationMessage.isAcked = cursor.getInt(getColumnIndex(cursor,
                "is_acked")) == 1;

        informationMessage.isDelivered = cursor.getInt(getColumnIndex(cursor,
                "is_deliveryed")) == 1;
        informationMessage.isLocalMsg = cursor.getInt(getColumnIndex(cursor,
                "is_local_msg")) == 1;//是否是本地消息

        // mDBIndexID is the local row id that group and official-account paging compare against
        // lastIndexID in loadChatMessages.
        informationMessage.mDBIndexID = cursor.getLong(getColumnIndex(cursor,
                "_id"));

        informationMessage.mGroupAllFlag = isAll;

        informationMessage.mServerMsgID = cursor.getLong(getColumnIndex(cursor,
                "server_msg_id"));

        informationMessage.mInnerUid = cursor.getLong(getColumnIndex(cursor,
                "inner_uid"));

        informationMessage.mUserData = cursor.getString(getColumnIndex(cursor,
                "user_data"));

        long fromUid = cursor.getLong(getColumnIndex(cursor,
                "from_uid"));
        //如果私聊
        if (chatType == 0){

            // In a private chat, direction 1 takes the sender from from_uid and the receiver from
            // the conversation uid. Any other direction takes the sender from the conversation uid
            // and the receiver from whatever contact IMSessionManager currently holds, so the
            // result depends on the session open at read time.
            if (msgDir == 1) {
                informationMessage.mFromContact = IMContactManager.getContact(fromUid,0);
                informationMessage.mToContact = IMContactManager.getContact(participantSelf,0);
            } else {
                informationMessage.mFromContact = IMContactManager.getContact(participantSelf,0);
                informationMessage.mToContact = IMSessionManager.getInstance().getCurrentContact();
            }

        }
        //如果是讨论组
        else if (chatType == 1){
            // Group rows take the sender from from_uid as a type-0 contact and the receiver from
            // group_id as a type-1 contact; participantSelf is not used here.
            informationMessage.mFromContact = IMContactManager.getContact(fromUid,0);

            long group_Id = cursor.getLong(getColumnIndex(cursor,
                    "group_id"));

            informationMessage.mToContact = IMContactManager.getContact(group_Id,1);
        }
        return informationMessage;
    }

    /**
     * Inverse of readMessageWithChat, used for inserts. mFromContact must be non-null for every
     * message, and mToContact too when mChatType is 1, because their ids are read without checks.
     */
    private static ContentValues toContentValues(IMMessage msg) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("msg_id", msg.mMsgID);
        contentValues.put("msg_time", msg.mMsgTime);
        contentValues.put("msg_dir", msg.mMsgDirect);

        // Statuses 3 and 0 are both stored as 2, so a message saved in either state is later
        // matched by loadFailedMessages, which selects msg_status=2. For example, status 0 reaches
        // the table as 2, while status 1 is stored unchanged.
        if (msg.mMsgStatus == 3) {
            contentValues.put("msg_status", 2);
        } else if (msg.mMsgStatus == 0) {
            contentValues.put("msg_status", 2);
        } else {
            contentValues.put("msg_status",
                    msg.mMsgStatus);
        }

        contentValues.put("msg_media_type",
                msg.getMediaType());
        contentValues.put("is_acked",
                msg.isAcked ? 1 : 0);
        contentValues.put("is_deliveryed",
                msg.isDelivered ? 1 : 0);
        contentValues.put("is_local_msg",
                msg.isLocalMsg ? 1 : 0);
        contentValues.put("participant",
                msg.getParticipantUid());
        contentValues.put("msg_body",
                msg.getMsgBodyData());
        contentValues.put("msg_detail",
                msg.getMsgDetailData());
        contentValues.put("msg_attribute",
                msg.getExtraAttributes());
        // second_key is the column deleteMessageBySecondKey matches on. is_history_msg is the
        // first sort key of group and official-account paging in loadChatMessages.
        contentValues.put("second_key",
                msg.getSecondKey());
        contentValues.put("is_history_msg", msg.mIsHistoryMsg ? 1 : 0);

        contentValues.put("all_flag",
                msg.mGroupAllFlag ? 1 : 0);

        contentValues.put("server_msg_id",
                msg.mServerMsgID);
        contentValues.put("from_uid",
                msg.mFromContact.mId);
        contentValues.put("inner_uid",
                msg.mInnerUid);
        contentValues.put("msg_type",
                msg.mMsgType);
        contentValues.put("MSG_SOURCE",
                msg.mMsgSource);


        contentValues.put("user_data",
                msg.mUserData);

        // group_id and official_id are put only for chat types 1 and 0; for any other type neither
        // column is put.
        if (msg.mChatType == 1) {
            contentValues.put("group_id",
                    msg.mToContact.mId);
            contentValues.put("official_id",
                    0);
        } else if (msg.mChatType == 0) {
            contentValues.put("group_id",
                    0);
            contentValues.put("official_id",
                    0);
        }

        return contentValues;
    }

    /**
     * Loads one page of a conversation that lies before a cursor position, with msgCount as the
     * page size. Groups (chatType 1) and official accounts (2) page by the local row id
     * lastIndexID, and private chats (0) page by lastServerMsgID. Returns an empty list when the
     * request fails or yields no data.
     */
    public static List<IMMessage> loadChatMessages(final long participantSelf, final int chatType, long lastServerMsgID,
                                                          long lastIndexID, int msgCount) {
        List<IMMessage> defValue = new ArrayList<>();
        String wherephrase = "participant=" + participantSelf + " and group_id=0 and official_id=0";
        String order = "";
        if (chatType == 1) {// 群消息
            // Group example: participantSelf 42, lastIndexID 900 and msgCount 20 give where
            // group_id=42 and msg_id>0 and _id<900, ordered by is_history_msg ascending then _id
            // descending, limit 20.
            wherephrase = "group_id="
                    + participantSelf + " and msg_id"
                    + ">" + 0;
            wherephrase += " and _id<"
                    + lastIndexID;
            order = "is_history_msg,_id DESC LIMIT "
                    + msgCount ;

        } else if (chatType == 0) {// 私聊消息

            // Private chat rows accept a null official_id as well as 0. Only rows with
            // server_msg_id strictly below lastServerMsgID are taken, so passing the oldest server
            // id already shown fetches the next older page.
            wherephrase = "participant="
                    + participantSelf + " and group_id=" + 0
                    + " and ( official_id="
                    + 0 + " or official_id is null )";

            wherephrase += " and server_msg_id"
                    + "<" + lastServerMsgID;
            order = "server_msg_id"
                    + " DESC LIMIT " + msgCount ;

        } else if (chatType == 2) {// 公共帐号消息
            // Official-account rows must match participantSelf on both participant and
            // official_id, and are paged by _id like groups.
            wherephrase = "participant="
                    + participantSelf + " and msg_id"
                    + ">" + 0;
            wherephrase += " and official_id = "
                    + participantSelf;
            wherephrase += " and _id<"
                    + lastIndexID;
            order = "is_history_msg,_id DESC LIMIT "
                    + msgCount ;

        }
        // The column list is comma-joined, and the trailing comma is removed once the loop ends.
        StringBuilder sb = new StringBuilder();
        StringBuilder columns = new StringBuilder();
        for (String column : getColumnNames()) {
            columns.append(column);
            columns.append(",");
        }
        if (columns.length() > 0) {
            columns.deleteCharAt(columns.length() - 1);
        }
        sb.append("select ").append(columns.toString());
        sb.append(" from ").append("chat")
                .append(" where ").append(wherephrase)
                .append(" order by ").append(order);
        String sql = sb.toString();
        // Thread.currentThread() in the name makes the request name differ when the same
        // conversation is loaded from several threads at once.
        final String requestName = "msg_load_chat_immsg_"+participantSelf + Thread.currentThread();

        TableQueryOperation operation = new TableQueryOperation(sql);
        DbRequest<List<IMMessage>> request = new DbRequest<List<IMMessage>>(operation) {
            @Override
            public CursorParser execute() {
                return new CursorParser() {
                    @Override
                    public Object parseDataWithCursor(Cursor cursor) {
                        return parseMessages(cursor);
                    }


                    // The query returns rows newest first, and inserting each one at index 0
                    // reverses them so the page runs oldest to newest. Example: rows with server
                    // ids 30, 29, 28 end up as [28, 29, 30]. For the private chat with uid 100,
                    // rows are appended instead, which keeps the newest-first order.
                    public List<IMMessage> parseMessages(Cursor cursor) {
                        List<IMMessage> readMessages = new ArrayList<IMMessage>();
                        while (cursor.moveToNext()) {
                            IMMessage imMessage = readMessageWithChat(participantSelf, chatType, cursor);
                            // uid为100的私聊按查询顺序追加，其余消息插入到列表头部
                            int index = 0;
                            if (0 == chatType && 100L == participantSelf) {
                                index = readMessages.size();
                            }
                            // Duplicates are detected with List.contains, that is
                            // IMMessage.equals, and are dropped without ending the scan.
                            if (readMessages.contains(imMessage)) {
                                continue;
                            }

                            // Scanning stops at the first message that has direct value 1, a
                            // status other than 1, and lacks a sender or receiver with a non-zero
                            // id. That row and every row after it are left out of the page.
                            if(imMessage.mMsgDirect==1&&imMessage.mMsgStatus!=1
                                    &&(imMessage.mFromContact==null||imMessage.mFromContact.mId==0||imMessage.mToContact==null||imMessage.mToContact.mId==0)){
                                break;
                            }
                            readMessages.add(index, imMessage);
                        }
                        return readMessages;
                    }
                };
            }
        };
        // The result is read straight after submission; a failed request or null data yields the
        // empty default list rather than null.
        DatabaseExecutor.getInstance().submitNoRetry(new RequestTimer(request,requestName));
        DbResult result = request.getResult();
        return (result.success && (result.data != null))?(List<IMMessage>) result.data:defValue;
    }

    /**
     * Looks a message up by msg_id alone. chatId is not part of the filter; it only serves as the
     * conversation uid when the row is turned into a message. Non-positive ids return null without
     * touching the database, and a failed or empty query also gives null.
     */
    public static IMMessage loadMessage(final long chatId, final long msgID,
                                                final int chatType) {
        if (0 >= msgID) {
            return null;
        }
        StringBuilder where = new StringBuilder();
        String wherephrase = where.append("msg_id").append(" = ")
                .append(msgID).toString();

        StringBuilder sb = new StringBuilder();
        StringBuilder columns = new StringBuilder();
        for (String column : getColumnNames()) {
            columns.append(column);
            columns.append(",");
        }
        if (columns.length() > 0) {
            columns.deleteCharAt(columns.length() - 1);
        }
        sb.append("select ").append(columns.toString());
        sb.append(" from ").append("chat")
                .append(" where ").append(wherephrase);
        String sql = sb.toString();

        final String requestName = "msg_get_chat_with_msgid_"+msgID;
        TableQueryOperation operation = new TableQueryOperation(sql);
        DbRequest<IMMessage> request = new DbRequest<IMMessage>(operation) {
            @Override
            public CursorParser execute() {
                return new CursorParser() {
                    @Override
                    public Object parseDataWithCursor(Cursor cursor) {
                        return parseMessage(cursor);
                    }

                    // Only the first row is read, and no row leaves the result null.
                    public IMMessage parseMessage(Cursor cursor) {
                        IMMessage imMessage = null;
                        if (cursor.moveToNext()) {
                            imMessage = readMessageWithChat(chatId, chatType, cursor);
                        } return imMessage;
                    }
                };
            }
        };
        DatabaseExecutor.getInstance().submitNoRetry(new RequestTimer(request,requestName));
        DbResult result = request.getResult();
        return (result.success && (result.data != null))?(IMMessage) result.data:null;
    }


    /**
     * 按消息id查找，会话取自该行的participant
     */
    public static IMMessage queryMessageById(final long msgID, final int chatType) {
        // Same guard as loadMessage: ids of zero or below return null before any query. Here the
        // id is passed as a bound argument rather than concatenated into the SQL.
        if (0 >= msgID) {
            return null;
        }
        StringBuilder columns = new StringBuilder();
        for (String column : getColumnNames()) {
            // A comma goes before every column except the first, which gives the same list as the
            // trim-the-last-comma loops elsewhere.
            columns.append(columns.length() == 0 ? "" : ",").append(column);
        }
        String sql = "select " + columns + " from chat where msg_id = ?";
        return DaoSupport.query("msg_get_chat_by_id_" + msgID, sql, new Object[]{msgID}, new CursorParser<IMMessage>() {
            @Override
            public IMMessage parseDataWithCursor(Cursor cursor) {
                return cursor.moveToNext() ? readMessage(chatType, cursor) : null;
            }
        }, null);
    }

    /**
     * 查找某个类型的多媒体消息，并且分页
     *
     * @param chatType       用户私聊类型，即查找那一个私聊类型的消息
     * @param lastServerMsgID 上一条消息的服务端id
     * @param eachPageCount 每次查找消息的个数
     * @return 数据库取出的消息内容，查询失败时返回空列表
     */
    public static List<IMMessage> loadMessagesByMediaType(final long participantSelf, final int
            chatType, long lastServerMsgID, int msgType, int eachPageCount) {

        List<IMMessage> defValue = new ArrayList<>();
        String wherephrase = "participant=" + participantSelf;
        String order = "";
        // The private chat filter includes server_msg_id equal to lastServerMsgID (<=), unlike the
        // strict < in loadChatMessages, and compares msgType against the msg_media_type column.
        // Example: lastServerMsgID 500, msgType 3 and eachPageCount 10 return up to 10
        // media-type-3 messages with server ids at or below 500.
        if (chatType == 0) {// 私聊消息

            wherephrase = "participant=" + participantSelf + " and group_id=" + 0;
            wherephrase += " and server_msg_id"
                    + "<=" + lastServerMsgID;
            wherephrase += " and msg_media_type"
                    + "=" + msgType;
            order = "server_msg_id"
                    + " DESC LIMIT " + eachPageCount;

        }
        StringBuilder sb = new StringBuilder();
        StringBuilder columns = new StringBuilder();
        for (String column : getColumnNames()) {
            columns.append(column);
            columns.append(",");
        }
        if (columns.length() > 0) {
            columns.deleteCharAt(columns.length() - 1);
        }
        sb.append("select ").append(columns.toString());
        sb.append(" from ").append("chat")
                .append(" where ").append(wherephrase)
                .append(" order by ").append(order);
        String sql = sb.toString();

        final String requestName = "msg_load_chat_msg_by_media_type_"+participantSelf;

        TableQueryOperation operation = new TableQueryOperation(sql);
        DbRequest<List<IMMessage>> request = new DbRequest<List<IMMessage>>(operation) {
            @Override
            public CursorParser execute() {
                return new CursorParser() {
                    @Override
                    public Object parseDataWithCursor(Cursor cursor) {
                        return parseMessages(cursor);
                    }


                    // Same assembly rules as loadChatMessages. The page is reversed into
                    // oldest-first order except for the uid-100 private chat, duplicates are
                    // skipped, and the scan ends at the first message meeting the direct-1, status
                    // and contact condition.
                    public List<IMMessage> parseMessages(Cursor cursor) {
                        List<IMMessage> msgList = new ArrayList<IMMessage>();
                        while (cursor.moveToNext()) {
                            IMMessage imMessage = readMessageWithChat(participantSelf, chatType, cursor);
                            // uid为100的私聊按查询顺序追加，其余消息插入到列表头部
                            int index = 0;
                            if (0 == chatType && 100L == participantSelf) {
                                index = msgList.size();
                            }
                            if (msgList.contains(imMessage)) {
                                continue;
                            }

                            if(imMessage.mMsgDirect==1&&imMessage.mMsgStatus!=1
                                    &&(imMessage.mFromContact==null||imMessage.mFromContact.mId==0||imMessage.mToContact==null||imMessage.mToContact.mId==0)){
                                break;
                            }
                            msgList.add(index, imMessage);
                        }
                        return msgList;
                    }
                };
            }
        };
        DatabaseExecutor.getInstance().submitNoRetry(new RequestTimer(request,requestName));
        DbResult result = request.getResult();
        return (result.success &&(result.data != null))? (List<IMMessage>) result.data :defValue;
    }



    /**
     * 查找发送失败的单聊消息
     *
     * @return 消息列表
     */
    public static List<IMMessage> loadFailedMessages(final int chatType,final long minTime) {

        List<IMMessage> defValue = new ArrayList<>();
        String wherephrase = "group_id=0";
        String order = "";
        // Collects non-group rows stored with status 2 (the value toContentValues also writes for
        // statuses 0 and 3) and a msg_time at or after minTime, lowest server id first. Only
        // chatType 0 adds the status and time conditions.
        if (chatType == 0) {// 私聊消息
            wherephrase = "group_id=" + 0;
            wherephrase += " and msg_status"
                    + "=" + 2;
            wherephrase += " and msg_time"
                    + ">=" + minTime;
            order = "server_msg_id ASC" ;

        }
        StringBuilder sb = new StringBuilder();
        StringBuilder columns = new StringBuilder();
        for (String column : getColumnNames()) {
            columns.append(column);
            columns.append(",");
        }
        if (columns.length() > 0) {
            columns.deleteCharAt(columns.length() - 1);
        }
        sb.append("select ").append(columns.toString());
        sb.append(" from ").append("chat")
                .append(" where ").append(wherephrase)
                .append(" order by ").append(order);
        String sql = sb.toString();


        TableQueryOperation operation = new TableQueryOperation(sql);
        DbRequest<List<IMMessage>> request = new DbRequest<List<IMMessage>>(operation) {
            @Override
            public CursorParser execute() {
                return new CursorParser() {
                    @Override
                    public Object parseDataWithCursor(Cursor cursor) {
                        return parseMessages(cursor);
                    }


                    public List<IMMessage> parseMessages(Cursor cursor) {
                        List<IMMessage> msgList = new ArrayList<IMMessage>();
                        while (cursor.moveToNext()) {
                            // readMessage takes the conversation from each row because results may
                            // span several conversations. Rows are appended in query order, with
                            // no reversal.
                            IMMessage imMessage = readMessage(chatType, cursor);
                            if (msgList.contains(imMessage)) {
                                continue;
                            }

                            if(imMessage.mMsgDirect==1&&imMessage.mMsgStatus!=1
                                    &&(imMessage.mFromContact==null||imMessage.mFromContact.mId==0||imMessage.mToContact==null||imMessage.mToContact.mId==0)){
                                break;
                            }
                            msgList.add(imMessage);
                        }
                        return msgList;
                    }
                };
            }
        };
        DatabaseExecutor.getInstance().submitNoRetry(new RequestTimer(request,"msg_load_chat_msg_by_fail"));

        DbResult result = request.getResult();
        return (result.success && (result.data != null))? (List<IMMessage>) result.data :defValue;
    }


    /**
     * Applies contentValues to every chat row matching the raw where clause. UpdateOperation takes
     * a map from where clause to values, here with one entry. The request is queued with submit
     * and its result is never read, so callers get no success signal.
     */
    public static void updateMessageValues(String where,ContentValues contentValues){
        Map<String,ContentValues> operationMap = new HashMap<>(1);
        operationMap.put(where,contentValues);
        UpdateOperation updateOperation = new UpdateOperation("chat", operationMap);
        DbRequest request = new DbRequest<Integer>(updateOperation) {

            @Override
            public CursorParser execute() {
                return null;
            }
        };
        DatabaseExecutor.getInstance().submit(new RequestTimer(request,"msg_update_values"));
    }

    /***
     * 将消息和最近联系人存储到数据库
     *
     * @return 存储成功的消息个数
     */
    public static int saveMessagesWithContacts(List<IMMessage> messageList,List<RecentContact> recentContacts) {

        // Requests run in list order within one synchronous batch. The recentcontact replace comes
        // first when there are contacts; then, for each message, a delete of any row with the same
        // msg_id and participant is followed by an insert, so re-saving a message overwrites its
        // old row. Example: 3 messages plus contacts produce 7 requests.
        List<DbRequest> requests = new ArrayList<>();
        if (recentContacts != null && !recentContacts.isEmpty()){
            ReplaceOperation replaceOperation = new ReplaceOperation("recentcontact", RecentContactDao.toContentValuesList(recentContacts));
            DbRequest replaceRequest = new NoopRequest(replaceOperation);
            requests.add(replaceRequest);
        }
        if(messageList != null && !messageList.isEmpty()){
            for (int i = 0; i < messageList.size(); i++) {
                IMMessage imMessage = messageList.get(i);
                String deleteWhere = "msg_id=" + imMessage.mMsgID +" AND participant="+imMessage.getParticipantUid();
                DeleteOperation deleteOperation = new DeleteOperation("chat", deleteWhere);
                DbRequest deleteRequest = new NoopRequest(deleteOperation);
                requests.add(deleteRequest);

                ContentValues contentValue = toContentValues(imMessage);
                List<ContentValues> valuesList = new ArrayList<>();
                valuesList.add(contentValue);
                InsertOperation insertOperation = new InsertOperation("chat", valuesList);
                DbRequest insertRequest = new NoopRequest(insertOperation);
                requests.add(insertRequest);
            }
        }
        if (requests.isEmpty()){
            return 0;
        }

        DatabaseExecutor.getInstance().submitSync(new RequestTimer(requests,"msg_save_msg_with_contacts"));
        // Only the last request's result is checked, and success returns the size of messageList,
        // not a count reported by the database. With contacts but no messages the method returns 0
        // even when the replace succeeds.
        DbRequest request = requests.get(requests.size() - 1);
        DbResult result = request.getResult();
        return (result != null && result.success && messageList != null)?messageList.size():0;
    }


    public static int saveGroupMessages(List<IMMessage> messageList,List<RecentContact> recentContact) {

        // Unlike saveMessagesWithContacts, nothing is written when messageList is empty, and the
        // recentcontact replace is always queued first.
        if (messageList == null || messageList.isEmpty()){
            return 0;
        }
        List<DbRequest> requests = new ArrayList<>();

        ReplaceOperation replaceOperation = new ReplaceOperation("recentcontact", RecentContactDao.toContentValuesList(recentContact));
        DbRequest replaceRequest = new NoopRequest(replaceOperation);
        requests.add(replaceRequest);

        for (int i = 0; i < messageList.size(); i++) {
            IMMessage imMessage = messageList.get(i);
            // The delete matches the group id of the message's receiver contact, so mToContact
            // must be non-null. Every chat row of that group is removed before this message is
            // inserted.
            String deleteWhere = "group_id=" + imMessage.mToContact.mId;
            DeleteOperation deleteOperation = new DeleteOperation("chat", deleteWhere);
            DbRequest deleteRequest = new NoopRequest(deleteOperation);
            requests.add(deleteRequest);

            ContentValues contentValue = toContentValues(imMessage);
            List<ContentValues> valuesList = new ArrayList<>();
            valuesList.add(contentValue);
            InsertOperation insertOperation = new InsertOperation("chat", valuesList);
            DbRequest insertRequest = new NoopRequest(insertOperation);
            requests.add(insertRequest);
        }

        if (requests.isEmpty()){
            return 0;
        }

        DatabaseExecutor.getInstance().submitSync(new RequestTimer(requests,"msg_save_msg_with_contacts"));
        // As in saveMessagesWithContacts, success of the final insert stands for the whole batch,
        // and the returned count is the input size.
        DbRequest request = requests.get(requests.size() - 1);
        DbResult result = request.getResult();
        return (result != null && result.success)?messageList.size():0;
    }

    /**
     * 将图片或者语音同步好的msg写入数据库
     *
     * @return 写入结果
     */
    public static int saveMessages(long chatId, int chatType,
                                          List<IMMessage> msgList) {
        // Inserts all messages in a single InsertOperation without deleting earlier copies.
        // Returns the Integer the insert reports as its data, or 0 for empty input, failure or
        // missing data.
        int result = 0;
        if (null == msgList || msgList.isEmpty()) {
            return result;
        }

        List<ContentValues> msgContentValues = new ArrayList<>();
        for (IMMessage msg : msgList) {
            ContentValues contentValue = toContentValues(msg);
            msgContentValues.add(contentValue);
        }

        InsertOperation insertOperation = new InsertOperation("chat", msgContentValues);
        DbRequest<Object> request = new NoopRequest(insertOperation);
        DatabaseExecutor.getInstance().submitSync(new RequestTimer(request,"msg_save_msg"));

        DbResult dbResult = request.getResult();
        result = (dbResult != null && dbResult.success && (dbResult.data != null))?(Integer) dbResult.data:0;
        return result;
    }

    /***
     * 存储撤回的消息
     */
    public static void updateRecalledMessages(long participant, int chatType,
                                          List<IMMessage> msgList) {
        // Builds a comma list of ids and strips the trailing comma. Example: ids 11 and 12 with
        // participant 5 give msg_id in(11,12) and participant=5.
        String msgIds = "";
        for (int i = 0; i < msgList.size(); i++) {
            msgIds += msgList.get(i).mMsgID+ ",";
        }
        String wherephrase = "msg_id"
                + " in(" + (msgIds.length()>0?msgIds.substring(0, msgIds.length()-1):msgIds) + ")" ;
        wherephrase += " and participant"
                + "=" + participant;



        String sql = ImDbManager.buildSelectSql("chat",new String[]{"msg_id"},wherephrase,null);
        // Only messages already stored in this conversation are updated: the ids the query returns
        // pick those out of msgList, and if none exist nothing is queued.
        List<Long> ids = ImDbManager.queryIdList(sql,"msg_query_should_msgid");
        List<IMMessage> storedMsgs = new ArrayList<>();
        if(ids!=null&&!ids.isEmpty()){
            for(IMMessage temp:msgList){
                if(ids.contains(temp.mMsgID)){
                    storedMsgs.add(temp);
                }
            }
        }

        if(storedMsgs.isEmpty()){
            return;
        }



        // Each stored message gets its own where-clause key in the update map. Only the
        // content-related columns are overwritten; status, times, flags and ids of the existing
        // row stay as they were.
        Map<String,ContentValues> operationMap = new HashMap<>(storedMsgs.size());
        for (IMMessage imMessage : storedMsgs) {
            ContentValues cv = new ContentValues();
            cv.put("msg_media_type",imMessage.getMediaType());
            cv.put("msg_body",imMessage.getMsgBodyData());
            cv.put("msg_detail",imMessage.getMsgDetailData());
            cv.put("msg_type",imMessage.mMsgType);
            cv.put("MSG_SOURCE",imMessage.mMsgSource);
            cv.put("user_data",imMessage.mUserData);


            String key = "msg_id=" + imMessage.mMsgID  + " and participant="+participant;
            operationMap.put(key,cv);
        }

        UpdateOperation updateOperation = new UpdateOperation("chat", operationMap);
        DbRequest request = new NoopRequest(updateOperation);
        // Queued with submit, so the method returns without waiting for or checking the update.
        DatabaseExecutor.getInstance().submit(new RequestTimer(request,"msg_update_recall_msg"));
    }

    /***
     * 过滤重复消息
     */
    public static synchronized List<IMMessage> filterNewMessages(long chatId, int chatType,
                                           List<IMMessage> msgList) {
        // The method is synchronized on the class, so two callers filtering at the same time run
        // their lookups one after the other.
        String msgIds = "";
        for (int i = 0; i < msgList.size(); i++) {
            msgIds += msgList.get(i).mMsgID+ ",";
        }
        String wherephrase = "msg_id"
                + " in(" + (msgIds.length()>0?msgIds.substring(0, msgIds.length()-1):msgIds) + ")" ;
        wherephrase += " and participant"
                + "=" + chatId;

        // Group chats look the ids up by group_id instead of participant, so chatId means the
        // group id there.
        if(chatType==1){
            wherephrase = "msg_id"
                    + " in(" + (msgIds.length()>0?msgIds.substring(0, msgIds.length()-1):msgIds) + ")" ;
            wherephrase += " and group_id"
                    + "=" + chatId;
        }

        String sql = ImDbManager.buildSelectSql("chat",new String[]{"msg_id"},wherephrase,null);
        List<Long> ids = ImDbManager.queryIdList(sql,"msg_query_should_msgid");
        List<IMMessage> newMsgs = new ArrayList<>();
        // When some ids already exist, the result keeps only unsaved, non-temporary messages in
        // input order. When none exist, or the query returns null, msgList itself is returned,
        // temporary messages included.
        if(ids!=null&&!ids.isEmpty()){
            for(IMMessage temp:msgList){
                if(!ids.contains(temp.mMsgID)&&!temp.mIsTempMsg){
                    newMsgs.add(temp);
                }
            }
        }else{
            newMsgs = msgList;
        }

        return newMsgs;

    }


    /**
     * 删除消息
     */
    public static void deleteMessages(List<Long> ids,int chatType) {

        if (ids == null || ids.isEmpty()){
            return;
        }
        // The ids name conversations, not messages: every row of each listed conversation is
        // removed. The shared tail " in (a,b)" is built once and prefixed with the column for the
        // chat type. Example: ids [7, 9] with chatType 0 give participant in (7,9); an unknown
        // chat type ORs the same list over participant, group_id and official_id.
        StringBuilder sb = new StringBuilder();
        sb.append(" in (");
        for (Long id : ids){
            sb.append(id+",");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");
        String where = sb.toString();
        if (chatType == 1){
            where = "group_id" + where;
        }else if (chatType == 0){
            where = "participant" + where;
        }else if (chatType == 2){
            where = "official_id" + where;

        }else{
            where = "participant" + where + " or group_id" + where + " or official_id" + where;
        }

        DeleteOperation deleteOperation = new DeleteOperation("chat",where);

        DbRequest request = new DbRequest<Integer>(deleteOperation) {

            @Override
            public CursorParser execute() {
                return null;
            }
        };
        // Queued with submit and not awaited, unlike deleteMessagesWhere, which uses submitSync.
        DatabaseExecutor.getInstance().submit(new RequestTimer(request,"msg_delete_msg"));
    }


    /**
     * 某一个消息是否存在
     */
    public static boolean isMessageExist(final long msgId) {

        // An id of 0 returns true without a query. Any other id, negative ones included, is looked
        // up by msg_id across all conversations.
        if (msgId == 0) {
            return true;
        }
        String wherephrase = "msg_id="
                + msgId;
        String sql = ImDbManager.buildSelectSql("chat",new String[]{"_id"},wherephrase,null);
        List<Long> ids = ImDbManager.queryIdList(sql,"msg_msg_exist_"+msgId+Thread.currentThread());
        return ids!=null&&ids.size()>0;
    }

    /**
     * 删除消息
     */
    private static void deleteMessagesWhere(String wherephrase) {

        // Null or empty clauses return early, so this never issues a delete without a condition.
        if (TextUtils.isEmpty(wherephrase)){
            return;
        }
        DeleteOperation deleteOperation = new DeleteOperation("chat",wherephrase);

        DbRequest request = new NoopRequest(deleteOperation) ;
        DatabaseExecutor.getInstance().submitSync(new RequestTimer(request,"msg_delete_msg"));
    }


    public static void deleteMessageBySecondKey(IMMessage message){
        // Messages without content are skipped before getSecondKey is called. Example: a key of
        // a'b becomes the clause second_key='a''b'.
        if(message.mMsgContent==null){
            return;
        }
        // 转义单引号，避免拼接SQL时被注入
        deleteMessagesWhere("second_key="+"'"+String.valueOf(message.getSecondKey()).replace("'", "''")+"'");

    }


    public static void updateAttributes(long msgId, Map<String,Object> extraAttributes){
        // Read-modify-write of msg_attribute. A zero id or an empty or null map returns early.
        // Otherwise the stored string is read (an empty string when no row matches), parsed,
        // merged with extraAttributes and written back as JSON.
        if (msgId == 0 || extraAttributes == null || extraAttributes.size() == 0){
            return;
        }

        String wherephrase = "msg_id="
                + msgId;
        String sql = ImDbManager.buildSelectSql("chat", new
                String[]{"msg_attribute"}, wherephrase, null);

        TableQueryOperation operation = new TableQueryOperation(sql);

        DbRequest<String> request = new DbRequest<String>(operation){
            @Override
            public CursorParser execute() {
                return new CursorParser() {
                    @Override
                    public Object parseDataWithCursor(Cursor cursor) {
                        return readFirstString(cursor);
                    }

                    private String readFirstString(Cursor cursor) {
                        if (cursor.moveToNext()) {
                            // Column 0 is msg_attribute, the only selected column.
                            return cursor.getString(0);
                        }
                        return "";
                    }
                };
            }
        };

        DatabaseExecutor.getInstance().submitNoRetry(new RequestTimer(request,"msg_update_attr"));
        DbResult result = request.getResult();
        // Nothing is written when the read fails. A missing row still leads to an update, which
        // then matches no row.
        if (result.success) {
            String data = (String) result.data;
            Map<String, Object> resultMap = IMUtils.parseAttributes(data);
            if (resultMap == null) {
                resultMap = new HashMap<>();
            }
            // putAll lets the new values replace existing keys. Example: stored {a:1,b:2} merged
            // with {b:5} is written as {a:1,b:5}.
            resultMap.putAll(extraAttributes);
            ContentValues contentValue = new ContentValues();
            contentValue.put("msg_attribute", IMUtils.getAttributesOfJsonStr(resultMap));

            String updateWhere = "msg_id=" + msgId;
            Map<String,ContentValues> operationMap = new HashMap<>();
            operationMap.put(updateWhere,contentValue);
            UpdateOperation updateOperation = new UpdateOperation("chat",operationMap);
            DbRequest updateRequest = new NoopRequest(updateOperation);
            DatabaseExecutor.getInstance().submitSync(new RequestTimer(updateRequest,"msg_update_attr"));

        }

    }



    /**
     * 获取某个会话中最大的服务端消息id
     */
    public static long getMaxServerMsgId(long participant) {
        String sql = "select max(server_msg_id) from chat where participant = " + participant;

        return ImDbManager.queryLongValue(sql,"msg_max_sid_withid");
    }


    public static IMMessage loadLatestMessage(long participant,int chatType){
        // Runs in two steps: fetch the msg_id of the row with the highest server_msg_id in the
        // conversation, then load that message through loadMessage with participant as its
        // conversation uid.
        String sql = "select msg_id from chat where participant = " + participant + " order by server_msg_id DESC LIMIT 1";

        long result = ImDbManager.queryLongValue(sql,"msg_max_sid_withmsg");
        // A msg_id of 0 or below means nothing was found, and null is returned.
        return result>0?loadMessage(participant,result,chatType):null;
    }

}
