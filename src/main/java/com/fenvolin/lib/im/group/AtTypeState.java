/*
 * Tracks the @-mention state of a group conversation as a code from 0 to 3 and writes it to the
 * recent-contact row. parseAtType derives a code from the uid list in a message's atMessage field.
 * setAtType merges a new code into the current one while messages are still unread, and
 * clearAtType resets the code to 0 and saves it. isAtMe and isAtAll read the code as 1 for me, 2
 * for all and 3 for both.
 */
package com.fenvolin.lib.im.group;

import android.content.ContentValues;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.db.DatabaseSchema;
import com.fenvolin.lib.im.db.dao.ImDbManager;
import com.fenvolin.lib.im.util.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群消息的@状态：0 无，1 @我，2 @所有人，3 两者都有
 */
public class AtTypeState {

    private int atType = 0;

    public AtTypeState() {

    }

    public AtTypeState(int atType) {
        this.atType = atType;
    }


    public int getAtType() {
        return atType;
    }

    public boolean hasAtType() {
        return atType != 0;
    }

    /**
     * The id is passed through to saveToDb as the session uid whose row is updated.
     */
    public void clearAtType(long id) {
        this.atType = 0;
        saveToDb(id);
    }

    /**
     * Codes are merged only while unread. Current 3 with any non-zero code stays 3, and 1 combined
     * with 2 becomes 3. Any other value replaces the current one, including 0. For example,
     * current 1 with new 2 gives 3 if unread and 2 once all are read.
     */
    public void setAtType(long uid, int at, boolean hasReadAll, boolean saveToDb) {
        int atType = at;
        if (!hasReadAll) {    //消息未读完
            if (this.atType == 3 && at != 0) {    //atall atme
                atType = 3;
            }
            if (this.atType == 2 && atType == 1) {
                atType = 3;
            }
            if (this.atType == 1 && atType == 2) {
                atType = 3;
            }
        }
        this.atType = atType;
        if (saveToDb) {
            saveToDb(uid);
        }
    }

    /**
     * Writes only the at-type column of the recent-contact row for uid.
     */
    private void saveToDb(long uid) {
        ContentValues cv = new ContentValues();
        cv.put(DatabaseSchema.RecentContactColumns.userGroupAtType, Integer.valueOf(atType));
        ImDbManager.updateSession(uid, cv);
        Logger2.log("save to db atType:" + this.atType);
    }


    public boolean isAtAll() {
        return atType == 2 || atType == 3;
    }

    public boolean isAtMe() {
        return atType == 1 || atType == 3;
    }


    public static int parseAtType(IMMessage message, JSONObject msgContent) {
        if (msgContent == null) {
            return 0;
        }
        // Messages whose direction value is 1 get no @ state and fall through to 0.
        if (message != null && message.mMsgDirect != 1) {
            long uid = IMSessionManager.getInstance().getCurrentUid();
            try {
                JSONArray atmsgArr = msgContent.optJSONArray("atMessage");
                if (atmsgArr != null && atmsgArr.length() > 0) {
                    boolean hasAtall = false;
                    boolean hasAtme = false;
                    for (int i = 0; i < atmsgArr.length(); i++) {
                        // Entries must be strings holding a long; a non-string entry raises
                        // ClassCastException, which is caught and yields 0.
                        long aLong = Long.parseLong((String) atmsgArr.get(i));
                        if (uid == aLong) {
                            hasAtme = true;
                        } else if (6000000000000000000L == aLong) {// 代表@所有人的特殊uid
                            hasAtall = true;
                        }
                    }
                    // Checks for both "me" and "all" before either one alone, so a message naming
                    // both gets 3.
                    if (hasAtall && hasAtme) {
                        return 3;
                    } else if (hasAtall) {
                        return 2;
                    } else if (hasAtme) {
                        return 1;
                    }
                }
            } catch (JSONException e) {
                //ignore
            } catch (ClassCastException e) {
                //转换异常
            }
        }
        // Also reached when atMessage is missing or empty, or when no uid matches.
        return 0;
    }
}
