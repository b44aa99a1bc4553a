/*
 * Represents one merged conversation entry that groups several group chats, each shown as a
 * SubContact row with a styled last-message preview. The constructor loads the saved clear time
 * and fetches the full state from the server. checkAndUpdate replaces the last message, unread
 * count, inner group count and row list from the response, but only while needRefresh is set;
 * setNeedRefresh arms it again. onReceiveNewMessage updates the state locally from push extras,
 * moving the affected row to the front. The entry's unread count comes from the superclass value
 * set by the server, not from summing the rows.
 */
package com.fenvolin.lib.im;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.fenvolin.lib.im.db.dao.ImDbManager;
import com.fenvolin.lib.im.extension.base.TextMsgContent;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.HttpRequestProxy;
import com.fenvolin.lib.im.request.http.bean.UserImListRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NewSpaseConversation extends IMConversation{

    public static class SubContact{
        public String groupId;
        public String groupName;
        public String groupHeadImg;

        public String spaceId;
        public long lastMsgTime;
        public long lastMsgId;
        public CharSequence lastMsg;
        public int unreadCount;
        public int official;
        public int discuss;
        public int noDisturb;
        public int labelLevel;
        /**
         * Equality looks at id, name, head image, lastMsgId, preview and unread count, but not at
         * time or label level. groupId, groupName, groupHeadImg and lastMsg must be non-null on
         * this object or the comparison throws.
         */
        @Override
        public boolean equals(Object o){
            if(o != null && o instanceof  SubContact) {
                SubContact subContact = (SubContact) o;
                return groupId.equals(subContact.groupId) &&
                        groupName.equals(subContact.groupName) &&
                        groupHeadImg.equals(subContact.groupHeadImg) &&
                        lastMsgId == subContact.lastMsgId &&
                        lastMsg.equals(subContact.lastMsg) &&
                        unreadCount == subContact.unreadCount;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Hashing only groupId keeps equal rows in the same bucket, since equal rows share
            // groupId.
            return groupId.hashCode();
        }
    }

    /**
     * Field initializers run before this body, so needRefresh is already true and the first
     * checkAndUpdate always sends a request; an unparsable clear time is ignored and leaves 0.
     */
    public NewSpaseConversation(long convId) {
        super(convId, null, 0);
        String time = ImDbManager.queryString("new_spase_clear_time");
        if(!TextUtils.isEmpty(time)){
            try{
                clearTime = Long.valueOf(time);
            } catch (Exception e){

            }
        }
        checkAndUpdate(new RefreshCallback() {
            @Override
            public void onRefresh() {
                IMConversationManager.notifyConversationChange();
            }
        });
    }

    private int innerGroupCount = 0;
    public int getInnerGroupCount(){
        return innerGroupCount;
    }

    public void setInnerGroupCount(int innerGroupCount) {
        this.innerGroupCount = innerGroupCount;
    }

    /**
     * Starts as a CopyOnWriteArrayList, but handleResponse and setSubList replace it, so the list
     * type can change.
     */
    private List<SubContact> subList = new CopyOnWriteArrayList<>();

    public List<SubContact> getSubList() {
        if(subList == null){
            subList = new ArrayList<>();
        }
        return subList;
    }

    /**
     * Orders rows newest lastMsgTime first; Collections.sort is stable, so rows with equal times
     * keep their order.
     */
    private void sortList(){
        if(subList == null){
            subList = new ArrayList<>();
            return;
        }
        Collections.sort(subList, (t0, t1) -> {
            if(t0.lastMsgTime > t1.lastMsgTime){
                return -1;
            } else if(t0.lastMsgTime < t1.lastMsgTime){
                return 1;
            }
            return 0;
        });
    }

    /**
     * Builds a local text message with ids and time taken from the current clock and stores it as
     * the entry's last message; the rows change only when extras mark imTopGroup as 1.
     */
    public void onReceiveNewMessage(String content, Bundle extras){
        SubContact current = null;
        long recvTime = System.currentTimeMillis();
        IMMessage message = IMMessage.createReceiveMessage(1);
        message.mServerMsgID = System.currentTimeMillis();
        message.mMsgID = System.currentTimeMillis();
        message.mFromContact = mParticipant;
        message.mToContact = IMSessionManager.getInstance().getCurrentContact();
        message.mMsgTime = recvTime;
        message.mMsgContent = new TextMsgContent(content);
        if(mRecentContact == null){
            mRecentContact = new RecentContact(IMConstants.CHAT_CONTACT_NEW_SPACE, 0L);
        }
        mRecentContact.mRcLastMessage = message;
        if ( extras != null && extras.getInt("imTopGroup", 0) == 1 ) {
            String msgId = extras.getString("groupId");
            String labelText = extras.getString("labelText");
            int labelLevel = extras.getInt("labelLevel");
            String labelColor = extras.getString("labelColor");
            if(subList != null && !subList.isEmpty()) {
                for (SubContact contact : subList) {
                    // Rows match by groupId. The time always moves forward, but the unread count
                    // and preview change only when the new label level is at least the stored one,
                    // e.g. stored 2 and new 1 updates only the time.
                    if(contact != null && contact.groupId != null && contact.groupId.equals(msgId)){
                        contact.lastMsgTime = recvTime;
                        if(labelLevel >= contact.labelLevel) {
                            contact.labelLevel = labelLevel;
                            contact.unreadCount = (contact.unreadCount + 1);
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                            if(!TextUtils.isEmpty(labelText)){
                                spannableStringBuilder.append(labelText);
                                if(TextUtils.isEmpty(labelColor)){
                                    // This default colour is used when a label comes without a
                                    // colour.
                                    labelColor = "#F53939";
                                }
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(labelColor));
                                // The colour span covers just the label prefix, not the message
                                // text after it.
                                spannableStringBuilder.setSpan(colorSpan, 0,labelText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            spannableStringBuilder.append(content);
                            contact.lastMsg = spannableStringBuilder;
                        }
                        current = contact;
                        break;
                    }
                }
            }
            // A new row starts with one unread message and label level 0, whatever labelLevel the
            // extras carried.
            if(current == null){
                SubContact subContact = new SubContact();
                subContact.groupId = msgId;
                subContact.groupName = extras.getString("groupName");
                subContact.groupHeadImg = extras.getString("groupHeadImg");

                subContact.spaceId = "";
                subContact.lastMsgId = extras.getLong("serverMsgId");
                subContact.lastMsgTime = recvTime;
                subContact.unreadCount = 1;
                subContact.official = 0;
                subContact.discuss = 0;
                subContact.noDisturb = 0;
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                if(!TextUtils.isEmpty(labelText)){
                    spannableStringBuilder.append(labelText);
                    if(TextUtils.isEmpty(labelColor)){
                        labelColor = "#F53939";
                    }
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(labelColor));
                    spannableStringBuilder.setSpan(colorSpan, 0,labelText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                spannableStringBuilder.append(content);
                subContact.lastMsg = spannableStringBuilder;
                current = subContact;
            }else {
                // current is the object taken from the list, so remove finds it by identity;
                // re-adding at index 0 keeps the list newest-first without sorting again.
                subList.remove(current);
            }
            subList.add(0, current);
        }
    }

    /**
     * Only the row counts are cleared; the superclass unread count used by getUnreadCount is
     * untouched.
     */
    public void clearAllUnread(){
        if(subList != null){
            for(SubContact sub : subList){
                sub.unreadCount = 0;
            }
        }
    }

    /**
     * The old list is emptied, then the caller's list is kept by reference; a null argument leaves
     * an empty list.
     */
    public void setSubList(List<SubContact> subList) {
        this.subList.clear();
        if(subList != null) {
            this.subList = subList;
        }
    }

    public int getSubListUnreadCount(){
        int count = 0;
        if(subList != null){
            for(SubContact sub : subList){
                // Negative counts count as 0, e.g. rows with 3, -1 and 2 sum to 5.
                count += sub.unreadCount > 0 ? sub.unreadCount : 0;
            }
        }
        return count;
    }

    @Override
    public int getUnreadCount() {
        // This returns the superclass count that handleResponse sets from the server, not
        // getSubListUnreadCount.
        return getShowUnreadCount();
    }

    private long refreshGroupId = 0;
    private long refreshMsgId = 0;
    public interface RefreshCallback{
        void onRefresh();
    }
    private boolean needRefresh = true;
    private boolean forceRefresh = true;
    /**
     * The two ids are stored as the arguments for the next request, which checkAndUpdate sends and
     * then resets to 0.
     */
    public void setNeedRefresh(long msgId, long serverMsgId){
        needRefresh = true;
        refreshGroupId = msgId;
        refreshMsgId = serverMsgId;
    }
    /**
     * needRefresh stays true until a response with spaceMergeContact arrives, so failed or empty
     * answers let the next call try again.
     */
    public void checkAndUpdate(RefreshCallback callback){
        if(!needRefresh){
            return;
        }
        HttpRequestProxy request = HttpRequestFactory.spaceMessageUserImList(refreshGroupId, refreshMsgId);
        refreshGroupId = 0;
        refreshMsgId = 0;
        RequestManager.execute(request, new NetworkCallbackFactory.AbsCommonCallback<UserImListRes>() {
            @Override
            public void onSuccess(UserImListRes userImListRes) {
                 handleResponse(userImListRes);
            }

            @Override
            public void onError(int i, String s) {
                // A 503 error deletes the merged conversation entirely.
                if(i == 503) {
                    IMConversationManager.deleteConversation(IMConstants.CHAT_CONTACT_NEW_SPACE, 0, false, null);
                }
            }

            public void handleResponse(UserImListRes userImListRes) {
                if(userImListRes != null && userImListRes.spaceMergeContact != null){
                    forceRefresh = false;
                    IMMessage message = IMMessage.createReceiveMessage(1);
                    message.mServerMsgID = System.currentTimeMillis();
                    message.mMsgID = System.currentTimeMillis();
                    message.mFromContact = mParticipant;
                    message.mToContact = IMSessionManager.getInstance().getCurrentContact();
                    if(userImListRes.spaceMergeContact.lastMessage != null) {
                        message.mMsgTime = userImListRes.spaceMergeContact.lastMessage.msgTime;
                        String content = userImListRes.spaceMergeContact.lastMessage.msgBody;
                        // Messages from someone other than the logged-in user get a "name:" prefix
                        // in the preview.
                        if (!IMSessionManager.getInstance().getCurLoginInfo().userID.equals(userImListRes.spaceMergeContact.lastMessage.senderInfo.userId)) {
                            content = userImListRes.spaceMergeContact.lastMessage.senderInfo.userName + ":" + content;
                        }
                        message.mMsgContent = new TextMsgContent(content);
                    }else {
                        message.mMsgTime = System.currentTimeMillis();
                        message.mMsgContent = new TextMsgContent("");
                    }
                    if(mRecentContact == null){
                        mRecentContact = new RecentContact(IMConstants.CHAT_CONTACT_NEW_SPACE, 0L);
                    }
                    mRecentContact.mRcLastMessage = message;
                    // This server value is what getUnreadCount later reports.
                    mRecentContact.mUnreadCount = userImListRes.spaceMergeContact.unreadCnt;
                    setInnerGroupCount(userImListRes.spaceMergeContact.innerGroupCount);
                    if(userImListRes.contactList != null && !userImListRes.contactList.isEmpty()){
                        // A new list replaces the old one, so readers still holding the old
                        // reference keep its old rows.
                        subList = new ArrayList<>();
                        for (UserImListRes.SubContactInfo subContactInfo : userImListRes.contactList){
                            SubContact subContact = new SubContact();
                            subContact.groupId = subContactInfo.groupId;
                            subContact.groupName = subContactInfo.groupName;
                            subContact.groupHeadImg = subContactInfo.groupImg;

                            subContact.spaceId = subContactInfo.spaceId;
                            subContact.lastMsgId = subContactInfo.lastMsgId;
                            subContact.lastMsgTime = subContactInfo.lastMsgTime;
                            subContact.unreadCount = subContactInfo.unReadCount;
                            subContact.official = subContactInfo.official;
                            subContact.discuss = subContactInfo.discuss;
                            subContact.noDisturb = subContactInfo.noDisturb;
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                            if(subContactInfo.specialInfoList != null && !subContactInfo.specialInfoList.isEmpty()){
                                int start = 0;
                                // Each label is appended with its own colour span, and start
                                // tracks the offset, e.g. "A" then "BC" gives spans [0,1) and
                                // [1,3); labelLevel ends as the last label's level.
                                for(UserImListRes.SubContactSpacialInfo spacialInfo : subContactInfo.specialInfoList){
                                    subContact.labelLevel = spacialInfo.labelLevel;
                                    spannableStringBuilder.append(spacialInfo.text);

                                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(spacialInfo.color));
                                    spannableStringBuilder.setSpan(colorSpan, start,start+spacialInfo.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    start += spacialInfo.text.length();
                                }
                            }

                            spannableStringBuilder.append(subContactInfo.lastMsg);
                            subContact.lastMsg = spannableStringBuilder;
                            subList.add(subContact);
                        }
                        // Server rows are put newest first, the same order onReceiveNewMessage
                        // keeps.
                        sortList();
                    }else {
                        // An empty contact list from the server clears the rows.
                        if(subList != null) {
                            subList.clear();
                        }
                    }

                    // Cleared only after a usable response, and before the callback runs.
                    needRefresh = false;
                    if(callback != null){
                        callback.onRefresh();
                    }
                }
            }
        });
    }

    @Override
    public int getRemindFlag() {
        return 1;
    }

    private int getShowUnreadCount() {
        return getRealUnreadCount();
    }
    public int getRealUnreadCount(){
        return super.getUnreadCount();
    }

    private long clearTime;

    public long getClearTime() {
        return clearTime;
    }

    /**
     * The value is saved as text under the same key the constructor reads back.
     */
    public void setClearTime(long clearTime) {
        this.clearTime = clearTime;
        ImDbManager.saveSetting("new_spase_clear_time", ""+clearTime);
    }
}
