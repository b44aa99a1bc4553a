/*
 * Searches for a typed key in three places: the local contact table, the local group table and the
 * server's message index. Each hit becomes a SearchBean whose hitType records which field matched.
 * fillDataWithItemView picks a row layout for each bean and marks the key in orange-style
 * foreground spans through effect and findWord. goToChatPage opens either the message-detail list
 * or the chat screen. A single-message hit is parked in the static mSearchBean, so the chat screen
 * can find it with checkSearchData and flash it with startEffectMsg; GlintHandler then alternates
 * highlighted and plain text, and clearEffect resets that shared state.
 */
package com.fenvolin.lib.im.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.db.dao.ImDbManager;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.search.SearchMsgBean;
import com.fenvolin.lib.im.request.http.bean.search.SearchMsgDetailsBean;
import com.fenvolin.lib.im.ui.costomview.IMChatSpannableTextView;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索管理
 */
public class IMSearchManager {

    /**
     * 全文检索常量
     */
    private static final int MAX_SEARCH_SIZE = 500;
    /**
     * Four times MAX_SEARCH_SIZE, so 2000.
     */
    private static final int MAX_SEARCH_SIZE_CONTACT = MAX_SEARCH_SIZE * 4;

    /**
     * SEARCH_KEY, SEARCH_UID, SEARCH_REAL_UID, SEARCH_DETAIL_TYPE, SEARCH_COUNT and SEARCH_TITLE
     * are the extras goToChatPage puts on the intent for IMSearchMsgDetailsActivity when a message
     * hit covers several messages.
     */
    public static final String SEARCH_KEY = "search_key";
    public static final String SEARCH_UID = "search_uid";
    public static final String SEARCH_REAL_UID = "search_real_uid";
    public static final String SEARCH_TYPE = "search_type";
    public static final String SEARCH_COUNT = "search_count";
    public static final String SEARCH_TITLE = "search_title";
    public static final String SEARCH_DETAIL_TYPE = "search_detail_type";

    /**
     * Search categories; report maps each one to the im_type label it sends.
     */
    public static final int SEARCH_TYPE_CONTACT = 0;
    public static final int SEARCH_TYPE_GROUP = 1;
    public static final int SEARCH_TYPE_MSG = 2;
    /**
     * Set only by goToChatPage for a message hit with at most one message. It is read by
     * checkSearchData and effectMsg, and cleared by clearEffect on the UI thread once the glint
     * run ends.
     */
    private static SearchBean mSearchBean;

    /**
     * One result row. hitType stays 0 when none of the field checks in searchSingle or searchGroup
     * finds the key; fillSingle then renders such a contact like a shop hit. userSourceType holds
     * the contact's source type for local contacts but the server's searchType for message hits.
     */
    public static class SearchBean {
        public static final int HIT_MEMO = 1;
        public static final int HIT_NICK = 2;
        public static final int HIT_SHOP = 3;
        public static final int HIT_USER_NAME = 4;

        public static final int HIT_GROUP_NAME = 5;
        public static final int HIT_GROUP_MEMBER = 6;
        public static final int HIT_MSG = 7;

        public int hitType = 0;
        public long uid;
        public long realUid;
        public boolean isGroupChat;
        public long msgId;
        public long lastMsgTime;
        public String msgData;
        public int msgCount;
        public String searchKey;
        public String userName;
        public String nickName;
        public String memo;
        public String shopName;
        public String icon;
        public String groupName;
        public String groupMember;
        public int userSourceType;
    }

    /**
     * A half-open range [start, end) taken straight from Matcher.start and Matcher.end, so it can
     * be passed as span bounds without adjustment.
     */
    public static class KSpan {
        public int start;
        public int end;
    }

    /**
     * 搜索个人（好友与陌生人）
     * @param key 搜索Key
     * @return List<SearchBean>
     */
    public static List<SearchBean> searchSingle(String key){
        // Matches the key as a substring of four contact columns in one query, then re-checks the
        // same fields in Java to decide which one to highlight.
        Logger2.debug("search key:" + key);
        // The escaped key sits inside a LIKE pattern with '/' as the escape character. For
        // example, key "a_b" gives " like '%a/_b%' ESCAPE '/' ", so the underscore is matched
        // literally instead of as a wildcard. The same fragment is then ORed across the four
        // lower(column) tests.
        String selection = " like '%" + sqliteEscape(key) + "%' ESCAPE '/' ";
        selection = " lower(user_udc_name)" + selection + " or lower(memo)" + selection + " or lower(user_shop_name)" + selection + " or lower(user_name)" + selection;
        long begin = System.currentTimeMillis();
        // MAX_SEARCH_SIZE (500) is passed along as the size argument of the query.
        List<IMSearchSingleDBBean> list = ImDbManager.searchContacts(selection, MAX_SEARCH_SIZE);
        Logger2.debug("search key[" + key + "] data set is:" + list.size());
        Logger2.debug("contact search time:" + (System.currentTimeMillis() - begin));
        begin = System.currentTimeMillis();
        List<SearchBean> datas = new ArrayList<SearchBean>();
        if(list != null && list.size() >0 ){
            for(IMSearchSingleDBBean bean : list){
                IMChatContact contact = bean.contact;
                SearchBean tmp = new SearchBean();
                tmp.uid = contact.mId;
                tmp.realUid = contact.mRealUid;
                tmp.userName = contact.mName;
                tmp.nickName = TextUtils.isEmpty(contact.mUdcName) ? "" : contact.mUdcName;
                tmp.memo = TextUtils.isEmpty(contact.mMemo) ? "" : contact.mMemo;
                tmp.shopName = TextUtils.isEmpty(contact.mShopName) ? "" : contact.mShopName;
                tmp.icon = TextUtils.isEmpty(contact.mHeadUrl) ? "" : contact.mHeadUrl;
                tmp.searchKey = key;
                // A source type of 0 is sent on as 1.
                if(contact.mUserSourceType == 0) {
                    tmp.userSourceType = 1;   // 未知来源默认传1
                }else {
                    tmp.userSourceType = contact.mUserSourceType;
                }

                // The comparison is done on lowercased copies, and the first match in the order
                // memo, nickname, user name, shop wins. Example: key "an" with memo "Ann" and
                // nickname "Dan" gives HIT_MEMO, so the row shows the memo rather than the
                // nickname.
                String keyLower = key.toLowerCase();
                String memoLower = tmp.memo.toLowerCase();
                String nickLower = tmp.nickName.toLowerCase();
                String shopLower = tmp.shopName.toLowerCase();
                String userLower = tmp.userName.toLowerCase();

                if(memoLower.contains(keyLower)){
                    tmp.hitType = SearchBean.HIT_MEMO;
                }else if(nickLower.contains(keyLower)){
                    tmp.hitType = SearchBean.HIT_NICK;
                }
                else if(userLower.contains(keyLower)){
                    tmp.hitType = SearchBean.HIT_USER_NAME;
                }
                else if(shopLower.contains(keyLower)){
                    tmp.hitType = SearchBean.HIT_SHOP;
                }

                datas.add(tmp);
            }
        }
        Logger2.debug("contact msg List search time:" + (System.currentTimeMillis() - begin));
        return datas;
    }

    /**
     * 搜索群
     * @param key 搜索Key
     * @return List<SearchBean>
     */
    public static List<SearchBean> searchGroup(String key){
        Logger2.debug("search group key:" + key);
        // The whole escaped key goes to the DAO, which builds the group query itself.
        String escapedKey = sqliteEscape(key);
        long begin = System.currentTimeMillis();
        List<IMSearchGroupDBBean> list = ImDbManager.searchGroups(escapedKey, MAX_SEARCH_SIZE);
        Logger2.debug("search key[" + key + "] data set is:" + list.size());
        Logger2.debug("contact search time:" + (System.currentTimeMillis() - begin));
        begin = System.currentTimeMillis();
        List<SearchBean> datas = new ArrayList<SearchBean>();
        if(list != null && list.size() >0 ){
            for(IMSearchGroupDBBean bean : list){
                // Rows with groupType 7 are left out of the results entirely.
                if (bean.groupType == 7) {
                    continue;
                }
                SearchBean tmp = new SearchBean();
                tmp.uid = bean.gid;
                tmp.isGroupChat = true;
                tmp.groupName =  TextUtils.isEmpty(bean.groupName) ? "" : bean.groupName;
                tmp.icon = TextUtils.isEmpty(bean.headUrl) ? "" : bean.headUrl;
                tmp.searchKey = key;
                String keyLower = key.toLowerCase();
                // Priority is group name, then member memo, then member name. Empty fields are
                // mapped to "" so the contains checks below never see null.
                String groupNameLower = TextUtils.isEmpty(tmp.groupName) ? "" : tmp.groupName.toLowerCase();
                String groupMemberMemoLower = TextUtils.isEmpty(bean.groupMemberMemo) ? "" : bean.groupMemberMemo.toLowerCase();
                String groupMemberNameLower = TextUtils.isEmpty(bean.groupMemberName) ? "" : bean.groupMemberName.toLowerCase();

                if (!TextUtils.isEmpty(groupNameLower) && groupNameLower.contains(keyLower)) {
                    tmp.hitType = SearchBean.HIT_GROUP_NAME;
                } else if (!TextUtils.isEmpty(groupMemberMemoLower) && groupMemberMemoLower.contains(keyLower)) {
                    tmp.hitType = SearchBean.HIT_GROUP_MEMBER;
                    tmp.groupMember = bean.groupMemberMemo;
                } else if (!TextUtils.isEmpty(groupMemberNameLower) && groupMemberNameLower.contains(keyLower)) {
                    tmp.hitType = SearchBean.HIT_GROUP_MEMBER;
                    if (TextUtils.isEmpty(groupMemberMemoLower)) {
                        tmp.groupMember = bean.groupMemberName;
                    } else {
                        // When a member's name matched and that member also has a memo, both are
                        // shown. Memo "Boss" and name "Li" display as "Boss(Li)".
                        tmp.groupMember = bean.groupMemberMemo + "(" + bean.groupMemberName + ")";
                    }
                }

                // The count is appended after the hit checks, so its digits never decide hitType;
                // effect later highlights over the suffixed text, for example "Team(12)".
                if (bean.groupMemberCount > 0) {
                    tmp.groupName = tmp.groupName + "(" + bean.groupMemberCount + ")";
                }

                // Reads the last message time from the conversation of type 1 for this group id;
                // the sort below uses it.
                tmp.lastMsgTime = IMConversationManager.getConversation(tmp.uid, 1).getLastMsgTime();

                datas.add(tmp);
            }

            // 按照最近聊天时间先后排序
            Collections.sort(datas, new Comparator<SearchBean>() {
                @Override
                public int compare(SearchBean lhs, SearchBean rhs) {
                    // Returning -1 when lhs is newer puts the most recent conversation first. The
                    // longs are compared rather than subtracted, so no narrowing overflow can
                    // occur.
                    if (rhs.lastMsgTime < lhs.lastMsgTime) {
                        return -1;
                    } else if (rhs.lastMsgTime > lhs.lastMsgTime) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
        Logger2.debug("contact msg List search time:" + (System.currentTimeMillis() - begin));
        return datas;
    }

    /**
     * Prepares text for a single-quoted LIKE literal that uses ESCAPE '/'. Slash is doubled first;
     * otherwise the slashes added for the later characters would be doubled too. Example:
     * "50%_off's" becomes "50/%/_off''s". A null value throws at the first replace.
     */
    public static String sqliteEscape(String value) {
        String slash = "/";
        String quote = "'";
        value = value.replace(slash, "//").replace(quote, "''").replace("[", "/[").replace("]", "/]").replace("%", "/%").replace("&", "/&").replace("_", "/_").replace("(", "/(").replace(")", "/)");
        return value;
    }

    /**
     * 搜索服务端消息
     */
    public static void searchMessage(int currentPage, int pageSize, final String key, final NetworkCallbackFactory.AbsRespDefaultCallback callback) {
        // When server search is switched off this returns without calling the callback, so callers
        // must not wait for a reply.
        if (IMClientConfManager.EnterConfig.openSearchMsg == 0) {
            return;
        }

        // Converts the raw server beans into SearchBean rows before passing them on; errors go
        // through unchanged, and a null callback is allowed.
        IRespCallback<List<SearchMsgBean>> iRespCallback = new IRespCallback<List<SearchMsgBean>>() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onSuccess(List<SearchMsgBean> searchMsgBeans) {
                List<SearchBean> datas = IMSearchManager.parseSearchMsg(key, searchMsgBeans);
                Logger2.info("-lz- 搜索聊天记录成功 " + datas.size());
                if (callback != null) {
                    callback.onSuccess(datas);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {

                Logger2.info("-lz- 搜索聊天记录失败 " + code + errorMsg);
                if (callback != null) {
                    callback.onError(code, errorMsg);
                }

            }
        };

        // The source type comes from the application context, and the page number and size are
        // passed through as given.
        int sourceType = IMUtils.getSourceTypeValue(IMHelper.getInstance().getAppContext());
        RequestManager.execute(HttpRequestFactory.searchMessage(sourceType, currentPage, pageSize, key), iRespCallback);
    }

    /**
     * 搜索服务端消息 详情
     */
    public static void searchMessageDetails(final String key, final int searchType, final long searchId, final long realUid, final NetworkCallbackFactory.AbsRespDefaultCallback callback) {
        // Same switch as searchMessage: when it is off, the callback is never invoked.
        if (IMClientConfManager.EnterConfig.openSearchMsg == 0) {
            return;
        }

        IRespCallback<List<SearchMsgDetailsBean>> iRespCallback = new IRespCallback<List<SearchMsgDetailsBean>>() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onSuccess(List<SearchMsgDetailsBean> searchMsgDetailsBeans) {
                // realUid is not part of the request but is captured here, so every parsed row
                // carries the caller's ids.
                List<SearchBean> datas = IMSearchManager.parseSearchMsgDetails(key, searchType, searchId, realUid, searchMsgDetailsBeans);
                Logger2.info("-lz- 搜索聊天记录详情成功 " + datas.size());
                if (callback != null) {
                    callback.onSuccess(datas);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {

                Logger2.info("-lz- 搜索聊天记录详情失败 " + code + errorMsg);
                if (callback != null) {
                    callback.onError(code, errorMsg);
                }

            }
        };

        int sourceType = IMUtils.getSourceTypeValue(IMHelper.getInstance().getAppContext());
        // Only the key, type and id of the conversation are sent to the server.
        RequestManager.execute(HttpRequestFactory.searchMessageDetail(sourceType, key, searchType, searchId), iRespCallback);
    }

    /**
     * 解析 搜索服务端消息
     */
    private static List<SearchBean> parseSearchMsg(String searchKey, List<SearchMsgBean> searchMsgBeans) {

        // Each server entry becomes one HIT_MSG row per conversation. nickName is copied into both
        // userName and groupName, so fillMsg and goToChatPage can read whichever field matches
        // isGroupChat.
        List<SearchBean> datas = new ArrayList<SearchBean>();
        for(int i = 0; i < searchMsgBeans.size(); i ++){
            SearchMsgBean bean = searchMsgBeans.get(i);
            SearchBean tmp = new SearchBean();
            tmp.hitType = SearchBean.HIT_MSG;
            tmp.searchKey = searchKey;
            tmp.userName = bean.nickName;
            tmp.uid = bean.searchIdLong;
            tmp.realUid = bean.realUid;
            tmp.memo = bean.note;
            tmp.icon = bean.headUrl;
            // A server searchType of 0 marks a group conversation.
            tmp.isGroupChat = bean.searchType == 0;
            tmp.groupName = bean.nickName;
            tmp.msgCount = bean.searchCount;

            // With exactly one hit, the row carries that message's text and id, so it can
            // highlight it and open the chat at it. Otherwise msgData becomes a summary, for
            // example "5条相关消息记录" for 5 hits, and msgId stays 0.
            if (bean.searchCount == 1) {
                tmp.msgData = bean.msgDetailList.get(0).msgData;
                tmp.msgId = bean.msgDetailList.get(0).msgId;
            } else {
                tmp.msgData = bean.searchCount + "条相关消息记录";
            }

            // The server's searchType is kept here; goToChatPage forwards it as SEARCH_DETAIL_TYPE
            // or key_user_source_type.
            tmp.userSourceType = bean.searchType;

            datas.add(tmp);
        }

        return datas;
    }

    /**
     * 解析 搜索服务端消息 详情
     */
    private static List<SearchBean> parseSearchMsgDetails(String searchKey, int searchType, long searchId, long realUid, List<SearchMsgDetailsBean> searchMsgDetailsBeans) {

        // Every detail row shares the caller's searchId, realUid and searchType. msgCount is left
        // at 0, so goToChatPage takes its direct-to-chat branch with this row's msgId.
        List<SearchBean> datas = new ArrayList<SearchBean>();
        for(int i = 0; i < searchMsgDetailsBeans.size(); i ++){
            SearchMsgDetailsBean bean = searchMsgDetailsBeans.get(i);
            SearchBean tmp = new SearchBean();
            tmp.hitType = SearchBean.HIT_MSG;
            tmp.searchKey = searchKey;
            tmp.isGroupChat = searchType == 0;
            tmp.uid = searchId;
            tmp.realUid = realUid;
            tmp.nickName = bean.sendNickName;
            tmp.memo = bean.sendNote;
            tmp.icon = bean.sendHeadUrl;
            tmp.msgId = bean.msgId;
            tmp.msgData = bean.msgData;
            tmp.userSourceType = searchType;
            tmp.lastMsgTime = bean.msgTime;

            datas.add(tmp);
        }

        return datas;
    }

    public static void fillDataWithItemView(IMSearchManager.ItemViewBean holder, IMSearchManager.SearchBean bean, Context context){

        // HIT_MSG is checked first, so message hits from group chats go to fillMsg rather than
        // fillGroup.
        if(bean.hitType == SearchBean.HIT_MSG){
            fillMsg(holder, bean, context);
        }else if(bean.isGroupChat) {
            fillGroup(holder, bean, context);
        }else {
            fillSingle(holder, bean, context);
        }
    }

    /**
     * Two layouts share the row. lyContactInfoTwo shows one highlighted name; lyContactInfoOne
     * shows a plain big name over a prefixed, highlighted small line. Whichever is unused is set
     * INVISIBLE, so the row height does not change.
     */
    private static void fillSingle(ItemViewBean holder, SearchBean bean, Context context){

        if(bean.hitType == SearchBean.HIT_MEMO){
            holder.lyContactInfoTwo.setVisibility(View.VISIBLE);
            holder.lyContactInfoOne.setVisibility(View.INVISIBLE);

            effect(context, bean.memo, bean.searchKey, holder.tvBigNameTwo);
        }else if (bean.hitType == SearchBean.HIT_USER_NAME) {
            holder.lyContactInfoTwo.setVisibility(View.VISIBLE);
            holder.lyContactInfoOne.setVisibility(View.INVISIBLE);

            effect(context, bean.userName, bean.searchKey, holder.tvBigNameTwo);
        }
        else if(bean.hitType == SearchBean.HIT_NICK){

            // A nickname hit on a contact that has a memo keeps the memo as the title and shows
            // the matching nickname on the "昵称:" line.
            if(!TextUtils.isEmpty(bean.memo)){
                holder.lyContactInfoTwo.setVisibility(View.INVISIBLE);
                holder.lyContactInfoOne.setVisibility(View.VISIBLE);

                holder.tvBigName.setText(bean.memo);
                holder.tvPreName.setText("昵称:");
                effect(context, bean.nickName, bean.searchKey, holder.tvSmallName);
            }else{
                holder.lyContactInfoTwo.setVisibility(View.VISIBLE);
                holder.lyContactInfoOne.setVisibility(View.INVISIBLE);

                effect(context, bean.nickName, bean.searchKey, holder.tvBigNameTwo);
            }
        } else {
            // Reached for shop hits and for hitType 0. The title falls back from memo to nickname
            // to user name, and the shop name is highlighted on the small line.
            holder.lyContactInfoTwo.setVisibility(View.INVISIBLE);
            holder.lyContactInfoOne.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(bean.memo)){
                holder.tvBigName.setText(bean.memo);
            }else if(!TextUtils.isEmpty(bean.nickName)){
                holder.tvBigName.setText(bean.nickName);
            }else{
                holder.tvBigName.setText(bean.userName);
            }

            holder.tvPreName.setText("店铺:");
            effect(context, bean.shopName, bean.searchKey, holder.tvSmallName);
        }

        ImageOptions.Builder builder = new ImageOptions.Builder();
        // Measures the icon container with unspecified specs to get its natural width, then asks
        // for a square image of that size.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED );
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED );
        holder.rlyContainer.measure(w, h);
        int width = holder.rlyContainer.getMeasuredWidth();
        builder.width(width).height(width);

        //头像
        if(!TextUtils.isEmpty(bean.icon)){
            builder.placeholder(R.drawable.lib_im_default_contact_icon)
                    .url(bean.icon);
        }else{
            // With no icon URL, the default drawable's resource id is wrapped into a loader URL,
            // so it goes through the same loadImage path as a remote icon.
            int tmpId = R.drawable.lib_im_default_contact_icon;
            builder.placeholder(R.drawable.lib_im_default_contact_icon)
                    .url(IMLoadImageUtil.getScheme().wrap(String.valueOf(tmpId), 6));
        }

        IMLoadImageUtil.getImageLoader().loadImage(holder.imgIcon, builder.build(), null);

    }

    public static void fillGroup(ItemViewBean holder, SearchBean bean, Context context) {

        // Only a group-name hit, or a member hit with a non-empty groupMember, sets text and
        // layout visibility here; the icon is loaded in every case.
        if (bean.hitType == SearchBean.HIT_GROUP_NAME) {
            holder.lyContactInfoTwo.setVisibility(View.VISIBLE);
            holder.lyContactInfoOne.setVisibility(View.INVISIBLE);

            effect(context, bean.groupName, bean.searchKey, holder.tvBigNameTwo);
        } else if (bean.hitType == SearchBean.HIT_GROUP_MEMBER) {

            if (!TextUtils.isEmpty(bean.groupMember)) {
                holder.lyContactInfoTwo.setVisibility(View.INVISIBLE);
                holder.lyContactInfoOne.setVisibility(View.VISIBLE);

                // groupName already carries the "(count)" suffix added in searchGroup.
                holder.tvBigName.setText(bean.groupName);
                holder.tvPreName.setText("包含:");
                effect(context, bean.groupMember, bean.searchKey, holder.tvSmallName);
            }

        }

        ImageOptions.Builder builder = new ImageOptions.Builder();
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED );
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED );
        holder.rlyContainer.measure(w, h);
        int width = holder.rlyContainer.getMeasuredWidth();
        builder.width(width).height(width);

        //头像
        if(!TextUtils.isEmpty(bean.icon)){
            builder.placeholder(R.drawable.lib_im_default_contact_icon)
                    .url(bean.icon);
        }else{
            int tmpId = R.drawable.lib_im_default_contact_icon;
            builder.placeholder(R.drawable.lib_im_default_contact_icon)
                    .url(IMLoadImageUtil.getScheme().wrap(String.valueOf(tmpId), 6));
        }

        IMLoadImageUtil.getImageLoader().loadImage(holder.imgIcon, builder.build(), null);
    }

    public static void fillMsg(ItemViewBean holder, SearchBean bean, Context context) {

        // GONE, unlike the INVISIBLE used in the other fill methods.
        holder.lyContactInfoTwo.setVisibility(View.GONE);
        holder.lyContactInfoOne.setVisibility(View.VISIBLE);

        if (bean.isGroupChat) {
            holder.tvBigName.setText(bean.groupName);
        } else {
            holder.tvBigName.setText(bean.userName);
        }

        // Only a single-message row holds real message text worth highlighting; a multi-hit row
        // holds the count summary, which is shown as is.
        if (bean.msgCount == 1) {
            effect(context, bean.msgData, bean.searchKey, holder.tvSmallName);
        } else {
            holder.tvSmallName.setText(bean.msgData);
        }

        ImageOptions.Builder builder = new ImageOptions.Builder();
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED );
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED );
        holder.rlyContainer.measure(w, h);
        int width = holder.rlyContainer.getMeasuredWidth();
        builder.width(width).height(width);

        //头像
        if(!TextUtils.isEmpty(bean.icon)){
            builder.placeholder(R.drawable.lib_im_default_contact_icon)
                    .url(bean.icon);
        }else{
            int tmpId = R.drawable.lib_im_default_contact_icon;
            builder.placeholder(R.drawable.lib_im_default_contact_icon)
                    .url(IMLoadImageUtil.getScheme().wrap(String.valueOf(tmpId), 6));
        }

        IMLoadImageUtil.getImageLoader().loadImage(holder.imgIcon, builder.build(), null);
    }

    /**
     * Writes oldValue into textView with the key highlighted. Line breaks become spaces first so
     * the text stays on one row. If the first whole-key match starts after index 10, the text is
     * cut to "..." plus the 10 characters before it, so the hit stays visible in a short row.
     */
    public static void effect(Context context,String oldValue, String key, TextView textView){

        Pattern p = Pattern.compile("\r|\n");
        Matcher m = p.matcher(oldValue);
        oldValue = m.replaceAll(" ");

        SpannableString style;
        List<KSpan> tmpList = findWord(oldValue, key);

        // No whole-key match, so each character of the key is tried in order. The first character
        // found fixes the trimmed text; later characters are highlighted inside that text. The
        // loop stops at the first character not found. Example: "hello world" with key "hw"
        // highlights h and w; with key "qh" it stops at q and the text stays plain.
        if(tmpList.isEmpty()){

            // 整词未命中时逐字高亮
            style = new SpannableString(oldValue);
            // An empty tmp means no character has matched yet and the display text is not chosen.
            String tmp = "";
            for(int i=0;i<key.length();i++){
                String ch = key.substring(i, i+1);
                tmpList = findWord(oldValue, ch);
                if(tmpList.size() == 0){
                    break;
                }
                if(TextUtils.isEmpty(tmp)){
                    if(tmpList.get(0).start > 10){
                        tmp = "..." + oldValue.substring(tmpList.get(0).start - 10);
                    }else{
                        tmp = oldValue;
                    }

                    style = new SpannableString(tmp);
                    // Offsets are searched again on the trimmed text, because the cut and the
                    // "..." prefix shift every position.
                    tmpList = findWord(tmp, ch);
                    for (KSpan span : tmpList) {
                        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.im_search_foreground_span)), span.start, span.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }else{
                    tmpList = findWord(tmp, ch);
                    for (KSpan span : tmpList) {
                        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.im_search_foreground_span)), span.start, span.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }else{
            KSpan span = tmpList.get(0);
            if(span.start > 10){
                // Example: a match at index 25 keeps substring(15) behind "...", so the match
                // moves to index 13 before findWord runs again.
                oldValue = "..." + oldValue.substring(span.start - 10);
            }
            tmpList = findWord(oldValue, key);
            style = new SpannableString(oldValue);
            for (KSpan span1 : tmpList) {
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.im_search_foreground_span)), span1.start, span1.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        textView.setText(style);
    }

    /**
     * Non-null while a glint run is in progress. startEffectMsg starts nothing new until
     * clearEffect sets it back to null.
     */
    private static Handler mGlintHandler;

    // 闪烁相关设置
    private static int mGlintCount = 3;     // 高亮闪烁次数
    private static int mGlintTime = 600;    // 高亮闪烁间隔

    /**
     * 消息高亮显示
     */
    public static void startEffectMsg(Context context, IMMessage imMessage, IMChatSpannableTextView textView) {

        // The context, message and view of the first call are kept for the whole run; calls made
        // while it runs are ignored. The handler is built with the no-argument Handler
        // constructor, which binds it to the calling thread's Looper.
        if (mGlintHandler == null) {
            mGlintHandler = new GlintHandler(context, imMessage, textView);
            mGlintHandler.sendEmptyMessage(1);
        }

    }

    /**
     * Each message flips the view between plain and highlighted text and schedules the next step,
     * counting mGlintCount down from 3.
     */
    static class GlintHandler extends Handler {

        Context mContext;
        IMMessage mMessage;
        IMChatSpannableTextView mTextView;

        public GlintHandler(Context context, IMMessage message, IMChatSpannableTextView textView) {
            this.mContext = context;
            this.mMessage = message;
            this.mTextView = textView;
        }

        @Override
        public void handleMessage(Message msg) {

            // Trace from 3: plain, then after 300 ms highlighted, after 600 ms plain, after 300 ms
            // highlighted, after 600 ms plain, then clearEffect. An even count highlights; odd
            // counts, including -1 (since -1 % 2 is -1), show plain text.
            if (mGlintCount % 2 == 0) {
                Logger2.info("-lz- GlintHandler 高亮");
                effectMsg(mContext, mMessage, mTextView);
            } else {
                Logger2.info("-lz- GlintHandler 正常");
                mTextView.setText(mMessage.getMsgBodyData());
            }

            if (mGlintCount >= 0) {
                mGlintCount --;

                // A count that has just become even means the next step highlights, so the plain
                // state lasts half as long (300 ms) as the highlight (600 ms).
                if (mGlintCount % 2 == 0) {
                    mGlintHandler.sendEmptyMessageDelayed(1, mGlintTime / 2);
                } else {
                    mGlintHandler.sendEmptyMessageDelayed(1, mGlintTime);
                }
            } else {
                Logger2.info("-lz- GlintHandler 清除");
                clearEffect(mMessage, mTextView);
            }

        }
    }

    /**
     * 消息高亮显示
     */
    public static void effectMsg(Context context, IMMessage message, IMChatSpannableTextView textView){

        // Highlights only while mSearchBean points at this exact server message, so nothing is
        // marked once clearEffect has cleared it. The spans are applied over the view's current
        // text.
        if(mSearchBean != null  && mSearchBean.msgId == message.mServerMsgID){
            CharSequence defalutMsg = textView.getText();

            SpannableString style = new SpannableString(defalutMsg);
            List<KSpan> tmpList = findWord(defalutMsg.toString(), mSearchBean.searchKey);

            // Unlike effect, this fallback does not stop at a missing character: every character
            // of the key is given a background wherever it occurs.
            if(tmpList.isEmpty()){

                for (int i = 0; i < mSearchBean.searchKey.length(); i++) {
                    String key = mSearchBean.searchKey.substring(i, i + 1);
                    tmpList = findWord(defalutMsg.toString(), key);
                    for (KSpan span : tmpList) {
                        style.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.im_search_background_span)), span.start, span.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }

            }else {

                style = new SpannableString(defalutMsg);
                for (KSpan span : tmpList) {
                    style.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.im_search_background_span)), span.start, span.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            textView.setText(style);

        }

    }

    /**
     * 清除高亮
     */
    private static void clearEffect(final IMMessage message, final IMChatSpannableTextView textView){

        // The handler and count are reset at once, so a new run can start. Clearing mSearchBean
        // and restoring the plain body are deferred by mGlintTime (600 ms) on the UI thread.
        mGlintHandler = null;
        mGlintCount = 3;
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                mSearchBean = null;
                textView.setText(message.getMsgBodyData());
            }
        }, mGlintTime);

    }

    /**
     * Returns every non-overlapping match, scanning left to right. For example, "aaa" with "aa"
     * yields only [0,2). A null or empty input, or a null, empty or whitespace-only keyword,
     * yields an empty list. A keyword such as " a" is still matched with its space.
     */
    public static List<KSpan> findWord(String input, String keyword) {
        KSpan span = null;
        List<KSpan> spans = new ArrayList<KSpan>();
        if(!TextUtils.isEmpty(input) && keyword != null && !TextUtils.isEmpty(keyword.trim())) {
            // 关键字按字面匹配，忽略大小写
            Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(input);

            while(matcher.find()) {
                span = new KSpan();
                span.start = matcher.start();
                span.end = matcher.end();
                spans.add(span);
            }
        }

        return spans;
    }

    /**
     * 跳转到聊天界面
     */
    public static void goToChatPage(Activity activity, SearchBean searchBean) {

        // A message hit covering more than one message opens the detail list. One message, or 0
        // for detail rows, opens the chat directly with key_search_msg_id, after parking the bean
        // so the chat screen can find it with checkSearchData.
        if (searchBean.hitType == SearchBean.HIT_MSG) {

            if (searchBean.msgCount > 1) {
                Intent intent = new Intent(activity, IMSearchMsgDetailsActivity.class);
                intent.putExtra(SEARCH_KEY, searchBean.searchKey);
                intent.putExtra(SEARCH_UID, searchBean.uid);
                intent.putExtra(SEARCH_REAL_UID, searchBean.realUid);
                intent.putExtra(SEARCH_DETAIL_TYPE, searchBean.userSourceType);
                intent.putExtra(SEARCH_COUNT, searchBean.msgCount);
                intent.putExtra(SEARCH_TITLE, searchBean.isGroupChat ? searchBean.groupName : searchBean.userName);
                AppUtils.startActivity(activity, intent);
            } else {
                mSearchBean = searchBean;
                Intent intent = new Intent(IMUtils.ActionUtil.getStartChatAction(activity));
                intent.putExtra("key_to_userid", searchBean.uid);
                intent.putExtra("key_to_real_uid", searchBean.realUid);
                intent.putExtra("key_search_msg_id", searchBean.msgId);
                intent.putExtra("key_chat_type", searchBean.isGroupChat ? 1 : 0);
                intent.putExtra("key_user_source_type", searchBean.userSourceType);
                intent.putExtra("key_item_click_type", 2);
                AppUtils.startActivity(activity, intent);
            }

        } else {
            // Contact and group hits never set mSearchBean, so no message highlight follows them.
            // A group chat is opened without real uid or source type.
            if(!searchBean.isGroupChat) {
                Intent intent = new Intent(IMUtils.ActionUtil.getStartChatAction(activity));
                intent.putExtra("key_to_userid", searchBean.uid);
                intent.putExtra("key_to_real_uid", searchBean.realUid);
                intent.putExtra("key_chat_type",0);
                intent.putExtra("key_title", searchBean.userName);
                intent.putExtra("key_user_source_type", searchBean.userSourceType);
                intent.putExtra("key_item_click_type", 2);
                AppUtils.startActivity(activity, intent);
            }else{
                Intent intent = new Intent(IMUtils.ActionUtil.getStartChatAction(activity));
                intent.putExtra("key_to_userid", searchBean.uid);
                intent.putExtra("key_chat_type",1);
                intent.putExtra("key_title", searchBean.groupName);
                intent.putExtra("key_item_click_type", 2);
                AppUtils.startActivity(activity, intent);
            }
        }

    }

    /**
     * An unknown searchType leaves im_type unset, but the event is still reported with the key.
     */
    public static void report(int searchType, String searchKey) {
        Map<String, String> params = new HashMap<String, String>();

        if (searchType == SEARCH_TYPE_MSG) {
            params.put("im_type", "聊天记录");
        } else if (searchType == SEARCH_TYPE_CONTACT) {
            params.put("im_type", "联系人");
        } else if (searchType == SEARCH_TYPE_GROUP) {
            params.put("im_type", "群聊");
        }
        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), searchKey, params);
    }


    /**
     * 检查是否需要打开页面 并 页面展示 高亮(包括滚动)
     */
    public static SearchBean checkSearchData(long serverMsgId) {
        // Returns the parked bean only for the message the user picked from the results; after
        // clearEffect runs it returns null.
        if (mSearchBean != null && mSearchBean.msgId == serverMsgId) {
            return mSearchBean;
        }

        return null;
    }

    public static void clearSearchData() {
    }

    /**
     *	数据填充
     */
    static class ItemViewBean {
        /**
         * Holds the views of one result row for the fill methods.
         */
        TextView tvBigName;
        TextView tvSmallName;
        RelativeLayout rlyContainer;
        ImageView imgIcon;

        LinearLayout lyContactInfoOne, lyContactInfoTwo;
        TextView tvBigNameTwo;

        LinearLayout lySmallContainer;
        TextView tvPreName;

        /**
         * Looks up the row's views by id and adds a loader-created image view, or a plain
         * ImageView if the loader returns null, filling rlyContainer. Each call adds one more
         * child to that container, so it belongs once per row view.
         */
        public static ItemViewBean create(Context context, View view) {

            ItemViewBean holder = new ItemViewBean();

            holder.tvBigName = (TextView) view.findViewById(R.id.im_id_search_contact_item_big);
            holder.tvSmallName = (TextView) view.findViewById(R.id.im_id_search_contact_item_small);
            holder.rlyContainer = (RelativeLayout) view.findViewById(R.id.im_id_search_contact_item_img_container);
            holder.lyContactInfoOne = (LinearLayout) view.findViewById(R.id.im_id_search_contact_info_one);
            holder.lyContactInfoTwo = (LinearLayout) view.findViewById(R.id.im_id_search_contact_info_two);
            holder.tvBigNameTwo = (TextView) view.findViewById(R.id.im_id_search_contact_item_big_two);

            holder.imgIcon = IMLoadImageUtil.getImageLoader().createImageView(context);
            if(holder.imgIcon == null){
                holder.imgIcon = new ImageView(context);
            }
            holder.imgIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

            holder.lySmallContainer = (LinearLayout) view.findViewById(R.id.im_id_search_contact_item_small_group);
            holder.tvPreName = (TextView) view.findViewById(R.id.im_id_search_contact_prename);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            holder.rlyContainer.addView(holder.imgIcon, params);

            return holder;
        }
    }

}
