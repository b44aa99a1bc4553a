/*
 * Sends IM analytics reports through a pluggable report adapter obtained from
 * ExtensionConfigManager, and holds the page values and id strings that callers pass in. The
 * public helpers put an event id, an spm or page id, a title, a view path, an optional page and
 * any caller extras into one flat string map using the nested ReportParams builder. That map then
 * goes to one of the adapter's methods: normal event, inner report, page property or page-time
 * enter/leave. The adapter is looked up when the singleton is built and again on every send while
 * it is still null. A report made before any adapter exists is dropped with an error log and is
 * not queued.
 */
package com.fenvolin.lib.im.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.extension.ExtensionConfigManager;
import com.fenvolin.lib.im.extension.IMReportAdapter;
import com.fenvolin.lib.im.ui.IMActivity;
import com.jalnelix.android.lib.ut.WDUT;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton whose only instance state is the cached adapter, so every caller shares
 * the same reporter once one is found.
 */
public class IMReportManager {

    /**
     * volatile makes the double-checked locking in getInstance work, because another thread can
     * never see a reference to an instance that is not fully constructed.
     */
    private static volatile IMReportManager mInstance;

    /**
     * The outer null check avoids taking the lock once the instance exists. The inner check stops
     * two threads that both saw null from each creating an instance.
     */
    public static IMReportManager getInstance() {
        if (mInstance == null) {
            synchronized (IMReportManager.class) {
                if (mInstance == null) {
                    mInstance = new IMReportManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * May be null until the extension supplies a reporter. checkReport fills it lazily, and once
     * it is non-null it is never fetched again, so a reporter registered later in
     * ExtensionConfigManager does not replace the cached one.
     */
    private IMReportAdapter mReport;

    private IMReportManager() {
        // Can store null when the singleton is created before the reporter is configured. Sends
        // then recover through checkReport.
        mReport = ExtensionConfigManager.getInstance().getIMReporter();
    }

    /**
     * Page naming goes straight to WDUT and does not use mReport, so it works even while no
     * adapter is available.
     */
    public void setPage(final Activity activity,String page){
        WDUT.updatePageName(activity,page);
    }

    public void setPage(final Fragment fragment,String page){
        WDUT.updatePageName(fragment,page);
    }

    /**
     * The null page means simpleReport sets no "page" key, except that a show event id falls back
     * to IM_CHAT_OTHER's value.
     */
    public void simpleReportWithoutPage(String act, String des){
        String page=null;
        simpleReport(act, des,page);
    }

    /**
     * Runs entirely on the calling thread: asyncSimpleReport only forwards to the four-argument
     * simpleReport.
     */
    public void asyncSimpleReportWithoutPage(String act, String des,Map<String, String> param){
        String page=null;
        asyncSimpleReport(act, des,page,param);
    }

    public void asyncSimpleReport(String act, String des, String page, Map<String, String>param){
        simpleReport(act, des, page, param);
    }

    public void simpleReportWithoutPage(String act,String des,Map<String, String>param){
        String page=null;
        simpleReport(act, des,page,param);
    }

    public void simpleReport(String act,String des,String page){
        simpleReport(act, des, page, null);
    }

    /**
     * An empty page behaves exactly like null here, because simpleReport and setPage both test it
     * with TextUtils.isEmpty.
     */
    public void simpleGroupReportWithoutPage(String act, String des, Long groupId){
        String page="";
        simpleGroupReport(act, des, page, groupId);
    }


    /**
     * String.valueOf on a null Long resolves to the Object overload and yields the text "null". A
     * groupId of 42 gives "groupid"="42". The current session's user id is sent under "user_id".
     */
    public void simpleGroupReport(String act, String des, String page, Long groupId){
        Map<String,String> param = new HashMap<>();
        param.put("groupid",String.valueOf(groupId));
        param.put("user_id", IMSessionManager.getInstance().getUserID());
        simpleReport(act, des, page, param);
    }
    /**
     * Central builder for normal events. It returns nothing and always ends in
     * sendIMBusinessReport, which may drop the report if no adapter exists.
     */
    public void simpleReport(String act,String des,String page,Map<String, String>param){
        ReportParams reportParams = new ReportParams();
        // The equals call is made on the constant, so a null act is safe and simply skips the
        // fallback. For example, act "2201" with page null becomes page "im_chat_other", while act
        // "2101" with page null keeps no page key.
        if(getShowEventID().equals(act)&& TextUtils.isEmpty(page)){
            page= IMReportInnerConstantPage.IM_CHAT_OTHER.getValue();
        }

        // The order matters: caller params are added after id, viewpath and title, so a caller key
        // with any of those names, or "event_id", overwrites the built value. Viewpath and title
        // get a single space rather than an empty string.
        reportParams.setEventId(act)
                .setId(des)
                .setViewPath(" ")
                .setTitle(" ")
                .addParams(param);
        // The page is set last, so a non-empty page argument wins over a "page" entry in the
        // caller's map. An empty page leaves that entry in place.
        if(!TextUtils.isEmpty(page)){
            reportParams.setPage(page);
        }
        sendIMBusinessReport(reportParams);
    }

    /**
     * The page comes from the activity's spm(). If that is empty, the show event still falls back
     * to IM_CHAT_OTHER through simpleReport.
     */
    public void simpleReportShow(IMActivity context,String spm){
        String page = context.spm();
        simpleReport(getShowEventID(), spm, page);
    }

    public void simpleReportShow(IMActivity context,String spm,Map<String,String> param){
        String page=context.spm();
        simpleReport(getShowEventID(), spm, page, param);
    }

    /**
     * Click reports get no page fallback, so an empty spm() from the activity means no "page" key
     * is sent.
     */
    public void simpleReportClick(IMActivity context,String spm){
        String page=context.spm();
        simpleReport(getClickEventID(), spm, page);
    }

    public void simpleReportClick(IMActivity context,String spm,Map<String,String> param){
        String page=context.spm();
        simpleReport(getClickEventID(), spm, page, param);
    }

    /**
     * Tagged with IM_BACKGROUND_EVENT_ID, the same id sendBackgroundEventReport uses. What differs
     * is the adapter call: innerReport instead of doReportWithNormalEvent. No page is ever set,
     * and the caller's title is kept unless param overrides it.
     */
    public void sendIMInnerReport(String spm, String title,Map<String, String>param){

        ReportParams reportParams=new ReportParams();
        reportParams.setEventId(IMReportInnerConstant.IM_BACKGROUND_EVENT_ID)
                .setId(spm)
                .setTitle(title)
                .setViewPath(" ")
                .addParams(param);
        // The ReportParams argument selects the private overload, not this public one.
        sendIMInnerReport(reportParams);
    }

    /**
     * The caller's map is forwarded as is, without ReportParams, so no event_id, id or title keys
     * are added.
     */
    public void simplePageProperty(Activity activity, Map<String,String> param){
        if (checkReport()) {
            mReport.doReportPageProperty(activity, param);
        } else {
            Logger2.error("report not init");
        }
    }
    public void simplePageProperty(Fragment fragment, Map<String,String> param){
        if (checkReport()) {
            mReport.doReportPageProperty(fragment, param);
        } else {
            Logger2.error("report not init");
        }
    }

    /**
     * Only the params map reaches the adapter, with the page stored under "id". A negative
     * chatType omits "type". A chatType of 0 gives "type"="single", and 3 gives "group".
     */
    public void pageTimeReportLeave(Fragment fragment,String page,int chatType){
        ReportParams reportParams=new ReportParams();
        reportParams.setId(page).setTitle(" ");
        if(chatType>=0){
            Map<String, String>param=new HashMap<String, String>();
            param.put("type", getInstance().getReportChatType(chatType));
            reportParams.addParams(param);
        }
        if (checkReport()) {
            mReport.doReportWithPageTimeLeave(fragment, reportParams.getParams());
        } else {
            Logger2.error("report not init");
        }
    }

    /**
     * Mirrors pageTimeReportLeave with the same map shape, so enter and leave reports for one page
     * carry matching keys.
     */
    public void pageTimeReportEnter(Fragment fragment,String page,int chatType){
        ReportParams reportParams=new ReportParams();
        reportParams.setId(page).setTitle(" ");
        if(chatType>=0){
            Map<String, String>param=new HashMap<String, String>();
            param.put("type", getInstance().getReportChatType(chatType));
            reportParams.addParams(param);
        }
        if (checkReport()) {
            mReport.doReportWithPageTimeEnter(fragment, reportParams.getParams());
        } else {
            Logger2.error("report not init");
        }
    }

    /**
     * Fills userID with a single space, so the "uid" key is always present.
     */
    public void sendBackgroundEventReport(String spm, String loadSessionID, String active, String activeTime, String element) {
        sendBackgroundEventReport(spm, loadSessionID, active, activeTime, element, " ");
    }

    /**
     * 后台服务的数据上报
     * @param spm
     * @param loadSessionID
     * @param active
     * @param activeTime
     * @param element
     * @param userID
     */
    public void sendBackgroundEventReport(String spm, String loadSessionID, String active, String activeTime, String element,String userID){
        // HashMap accepts null values, so null arguments are sent as null entries and the keys are
        // not dropped.
        ReportParams reportParams=new ReportParams();
        Map<String, String>param=new HashMap<String, String>();
        param.put("loadsessionID", loadSessionID);
        param.put("active", active);
        param.put("activetime",activeTime);
        param.put("elapsedTime",element);
        //userid
        param.put("uid",userID);
        // The map built here goes through the map overload, which adds the event id, id, viewpath
        // and title around it.
        sendBackgroundEventReport(spm, param);
    }

    /**
     * No page is set. Caller entries are added last and can overwrite event_id, id, viewpath or
     * title.
     */
    public void sendBackgroundEventReport(String spm,Map<String, String>param) {
        ReportParams reportParams=new ReportParams();
        reportParams.setEventId(IMReportInnerConstant.IM_BACKGROUND_EVENT_ID)
                .setId(spm)
                .setViewPath(" ")
                .setTitle(" ")
                .addParams(param);
        sendIMBusinessReport(reportParams);
    }

    /**
     * Uses the application context from IMHelper instead of a caller's context, so background
     * callers without an Activity can report.
     */
    private void sendIMBusinessReport(ReportParams reportParams){
        Map<String,String> params = reportParams.getParams();
        if (checkReport()) {
            mReport.doReportWithNormalEvent(IMHelper.getInstance().getAppContext(), params);
        } else {
            Logger2.error("report not init");
        }
    }

    /**
     * Same fallback as sendIMBusinessReport: with no adapter the map is built, then discarded
     * after an error log.
     */
    private void sendIMInnerReport(ReportParams reportParams){
        Map<String,String> params = reportParams.getParams();
        if (checkReport()) {
            mReport.innerReport(IMHelper.getInstance().getAppContext(), params);
        } else {
            Logger2.error("report not init");
        }
    }

    @Deprecated
    public void simpleReportWithType(String act,String des,int chatType){
        Logger2.debug("point:begin to upload~");
        Map<String, String>param=new HashMap<String, String>();
        param.put("type", getInstance().getReportChatType(chatType));
        simpleReportWithoutPage(act, des, param);
    }

    public void simpleReportWithChatType(String act,String des,int chatType){
        simpleReportWithChatType(act, des, null, chatType);
    }

    /**
     * The caller's map is changed in place by adding "imtype". It must be mutable, and the caller
     * will see the extra entry afterward.
     */
    public void simpleReportWithChatType(String act,String des,Map param,int chatType){
        Logger2.debug("point:begin to upload~");
        // With a null map a fresh one is created, so "imtype" is the only extra sent.
        if(param == null){
            param = new HashMap<String, String>();
        }
        param.put("imtype", getInstance().getReportChatType(chatType));
        simpleReportWithoutPage(act, des, param);
    }

    public String getClickEventID( ) {
        return IMReportInnerConstant.EVENT_ID;
    }

    // 0 is a single chat, anything else a group chat
    public String getReportChatType(int chatType){
        // Negative values also map to "group". The page-time methods avoid sending that by
        // skipping "type" when chatType < 0.
        return (chatType == 0) ? "single" : "group";
    }

    public String getShowEventID( ) {
        return IMReportInnerConstant.EVENT_ID_SHOW;
    }

    public String getInnerEventID( ) {
        return IMReportInnerConstant.IM_INNER_EVENT_ID;
    }

    /**
     * Queries ExtensionConfigManager again on each call until it returns a reporter, then caches
     * it in mReport for all later calls.
     */
    private boolean checkReport () {
        if (mReport != null) {
            return true;
        }
        mReport = ExtensionConfigManager.getInstance().getIMReporter();
        if (mReport != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns "unknow" when no adapter exists or when the adapter returns null or an empty string,
     * so callers never receive null.
     */
    public String getReportCUID(Context cxt){
        String result = null;
        if(checkReport()){
            result = mReport.getReportCUID(cxt);
        }
        if(TextUtils.isEmpty(result)){
            result = "unknow";
        }
        return result;
    }

    /**
     * Page values for the "page" key. IM_CHAT_OTHER is the fallback simpleReport applies to show
     * events that have no page.
     */
    public enum IMReportInnerConstantPage{
        /**
         * 最近联系人会话列表
         */
        RECENT_CONTACT_MAIN("au2a3g.c2evz9qt.0.0"),
        /**
         * 聊天详情页
         */
        IM_CHAT_DETAIL("im_chat_detail"),
        /**
         * 其他聊天页面
         */
        IM_CHAT_OTHER("im_chat_other");

        private final String mValue;

        IMReportInnerConstantPage(String value){
            mValue = value;
        }

        public String getValue(){
            return mValue;
        }

        /**
         * Returning the raw value means string concatenation or logging of a constant yields the
         * page value, not the enum name.
         */
        @Override
        public String toString(){
            return getValue();
        }
    }

    /**
     * Builder over a single HashMap: each setter writes a fixed key, and a later write to the same
     * key replaces the earlier one. It returns this so calls can be chained.
     */
    public static class ReportParams{

        /**
         * Created per instance and never replaced, so getParams always hands out this same map.
         */
        private Map<String,String> params = new HashMap<>();

        public ReportParams setId(String id){
            params.put("id",id);
            return this;
        }

        /**
         * putAll overwrites any keys already set, including id, title, viewpath and event_id. A
         * null map is ignored.
         */
        public ReportParams addParams(Map<String,String> params){
            if(params != null){
                this.params.putAll(params);
            }
            return this;
        }

        public ReportParams setTitle(String title){
            params.put("title",title);
            return this;
        }

        public ReportParams setViewPath(String viewpath){
            params.put("viewpath",viewpath);
            return this;
        }

        public ReportParams setEventId(String eventID){
            params.put("event_id",eventID);
            return this;
        }
        /**
         * An empty or null page is ignored, so an earlier "page" value from addParams stays in
         * effect.
         */
        public ReportParams setPage(String page){
            if(!TextUtils.isEmpty(page)){
                params.put("page",page);
            }
            return this;
        }

        /**
         * Returns the internal map itself, not a copy. Whatever the adapter does to it changes
         * this builder's state.
         */
        public Map<String,String> getParams(){
            return params;
        }
    }

    /**
     * Event ids and spm/id strings. EVENT_ID, EVENT_ID_SHOW, IM_INNER_EVENT_ID and
     * IM_BACKGROUND_EVENT_ID feed "event_id". The rest are passed by callers as des, spm or page
     * and end up under "id" or "page".
     */
    public static class IMReportInnerConstant{

        /**
         * 点击事件ID
         */
        public static final String EVENT_ID = "2101";
        /**
         * 展现事件ID
         */
        public static final String EVENT_ID_SHOW = "2201";

        /**
         * IM内部事件
         */
        public static final String IM_INNER_EVENT_ID = "3059";

        /**
         * IM 后台统计
         */
        public static final String IM_BACKGROUND_EVENT_ID = "3050";

        /**
         * Plain snake-case keys such as this one go into the same "id" slot as the dotted strings.
         * The builder does not check their form.
         */
        public static final String IM_INNER_NOTIFY_APP_REINIT="wd_im_notify_app_reinit";

        /**
         * 更新contact表 db error
         */
        public static final String IM_INNER_EVENT_REPORT_UPDATE_CONTACT_ERROR="wd_im_db_update_contact_error_au2a3g";
        /**
         * 更新消息 db error
         */
        public static final String IM_INNER_EVENT_REPORT_UPDATE_MESSAGE_ERROR="wd_im_db_update_message_error_au2a3g";
        /**
         * 更新消息根节点 db error
         */
        public static final String IM_INNER_EVENT_REPORT_UPDATE_MSGPOINT_ERROR="wd_im_db_update_point_error_au2a3g";
        /**
         * 获取DB实例的错误
         */
        public static final String IM_INNER_EVENT_REPORT_DBERROR="wd_im_db_error_open_au2a3g";
        /**
         * Shares its value with IM_MODEL_SHOP_SHOW, and the next constant shares its value with
         * IM_MODEL_SHOP_CLICK, so reports built from either name carry an identical id.
         */
        public static final String IM_INNER_EVENT_REPORT_BLOCK_BEGIN="au2a3g.d4jcml3g.phxpzyywuf.0";
        public static final String IM_INNER_EVENT_REPORT_BLOCK_SUCCESS="au2a3g.d4jcml3g.phxpzyywuf.1";

        public static final String IM_INNER_REPORT_DB_CLEANER="wd_im_inner_report_db_cleaner";
        public static final String IM_INNER_MONITER_SLOW_SQL="wd_im_inner_moniter_slow_sql";
        public static final String IM_INNER_RECENT_CONTACT_SLOW_SQL="wd_im_recent_contact_slow_sql";

        public static final String IM_INNER_EVENT_REPORT_SEARCH_CONTACT="au2a3g.n5aoxzmbekd2uvtrj_l7.bxjflgt5gw.0";

        /**
         * Plain keys, unlike the dotted ids in the other page-time constants below.
         */
        public static final String IM_PAGE_TIEM_RECENT_FRIEND_KEY="page_time_recent_friend";
        public static final String IM_PAGE_TIEM_RECENT_UNFRIEND_KEY="page_time_recent_unfriend";
        public static final String IM_PAGE_TIEM_CHAT_FRIEND_KEY="page_time_chat_friend";
        public static final String IM_PAGE_TIEM_CHAT_UNFRIEND_KEY="page_time_chat_unfriend";

        //最近联系人列表页页面 好友+ 非好友
        public static final String IM_RECENT_CONTACT_PAGE_TIME_FRIEND = "au2a3g.c2evz9qt.0.0";
        /**
         * RECENT_CONTACT_MAIN in the enum holds the same value as
         * IM_RECENT_CONTACT_PAGE_TIME_FRIEND.
         */
        public static final String IM_RECENT_CONTACT_PAGE_TIME_UNFRIEND = "au2a3g.mzk8anlh.0.0";
        //最近联系人列表双击
        public static final String IM_RECENT_CONTACT_UNREAD_DOUBLE_CLICK = "au2a3g.c2evz9qt.JUbegk9aQF.0";
        //聊天页面好友+ 非好友
        public static final String IM_CHAT_TIME_FRIEND = "au2a3g.d4jcml3g.0.0";
        public static final String IM_CHAT_TIME_UNFRIEND = "au2a3g.bnlgdave.0.0";

        /**
         * 店铺模块消息相关埋点
         */
        public static final String IM_MODEL_SHOP_SHOW="au2a3g.d4jcml3g.phxpzyywuf.0";
        public static final String IM_MODEL_SHOP_CLICK="au2a3g.d4jcml3g.phxpzyywuf.1";
        public static final String IM_MODEL_SHOP_EVALUATE_GOOD="au2a3g.d4jcml3g.phxpzyywuf.2";
        public static final String IM_MODEL_SHOP_EVALUATE_MIDDLE="au2a3g.d4jcml3g.phxpzyywuf.3";
        public static final String IM_MODEL_SHOP_EVALUATE_BAD="au2a3g.d4jcml3g.phxpzyywuf.4";
        public static final String IM_MODEL_SHOP_EVALUATE_SUCCESS="au2a3g.d4jcml3g.phxpzyywuf.5";

        public static final String IM_SHARE_CLICK="au2a3g.xgDb3ZT1YcS9sBuJy4m2.O5KpWTndDQ.0";

        public static final String IM_PRODUCT_LINK_CLICK = "a68b3f.detail.message.commdity_card";

        public static final String IM_MSG_CLICK_AUDIO="au2a3g.d4jcml3g.q3fke7y14i.0";
        public static final String IM_MSG_CLICK_PICTURE="au2a3g.d4jcml3g.8agyom9529.0";
        public static final String IM_MSG_CLICK_ADD_ITEM="au2a3g.d4jcml3g.9e6cpzxgvi.0";
        public static final String IM_MSG_CLICK_CAMERA="au2a3g.d4jcml3g.xtfsd4e7b9.0";
        public static final String IM_MSG_CLICK_COUPON="au2a3g.d4jcml3g.qllzrm5cdi.0";
        public static final String IM_MSG_CLICK_EMOJI="au2a3g.d4jcml3g.i5lk6mkj4i.0";
        public static final String IM_MSG_CLICK_RECOMMAND_PRODUCT="au2a3g.d4jcml3g.b0q73w61or.0";
        /**
         * An empty value: passed as des it sets "id" to an empty string, and passed as a page it
         * is ignored by setPage.
         */
        public static final String IM_MSG_CLICK_GROUP ="";
        public static final String IM_MSG_CLICK_SHORTCUT_MESSAGE="au2a3g.d4jcml3g.rnbu3m1jor.0";
        public static final String IM_MSG_CLICK_SHORTCUT_MESSAGE_COUNT="au2a3g.d4jcml3g.a9nbivygb9.0";

        public final static String IM_INNER_EVENT_REPORT_SEARCH_CONTENT="a68b3f.search_result.search.0";
        public final static String IM_INNER_EVENT_REPORT_SEARCH_CHAT_CONTENT="a68b3f.search_result_contacts.search.0";
        public final static String IM_INNER_EVENT_REPORT_SEARCH_GROUP_CONTENT="a68b3f.search_result_groups.search.0";
        public final static String IM_INNER_EVENT_REPORT_SEARCH_CHAT_RESULT_CLICK="a68b3f.search_result.click_contact.0";
        public final static String IM_INNER_EVENT_REPORT_SEARCH_GROUP_RESULT_CLICK="a68b3f.search_result.click_group.0";
        public final static String IM_INNER_EVENT_REPORT_SEARCH_MORE_CHAT_CLICK = "a68b3f.search_result.more_contacts.0";
        public final static String IM_INNER_EVENT_REPORT_SEARCH_MORE_CHAT_RESULT_CLICK = "a68b3f.search_result_contacts.click_contact.0";
        public final static String IM_INNER_EVENT_REPORT_SEARCH_MORE_GROUP_CLICK = "a68b3f.search_result.more_groups.0";
        public final static String IM_INNER_EVENT_REPORT_SEARCH_MORE_GROUP_RESULT_CLICK = "a68b3f.search_result_groups.click_group.0";

        //最近联系人列表item置顶操作 好友+ 非好友
        public static final String IM_RECENT_CONTACT_FRIEND_PAGE_FRIEDN_ITEM_TOP = "au2a3g.c2evz9qt.vivzp5vcxr.0";
        public static final String IM_RECENT_CONTACT_FRIEND_PAGE_TEMP_ITEM_TOP = "au2a3g.c2evz9qt.pm2703haor.0";
        //最近联系人列表item点击操作  好友+ 非好友
        public static final String IM_RECENT_CONTACT_FRIEND_PAGE_FRIEDN_ITEM_CLICK = "au2a3g.c2evz9qt.3iajt0rudi.0";
        public static final String IM_RECENT_CONTACT_FRIEND_PAGE_TEMP_ITEM_CLICK = "au2a3g.c2evz9qt.vipw91wcdi.0";
        public static final String IM_RECENT_CONTACT_SUBACCOUTN_TEMP_ITEM_CLICK = "a68b3f.list.zizhanghao.0";
        public static final String IM_RECENT_CONTACT_UNFRIEND_PAGE_ITEM_CLICK = "au2a3g.mzk8anlh.3603fvfgvi.0";
        public static final String IM_NOTICE_PAGE_EVENT_CLICK = "au2a3g.c2evz9qt.JUbegk9aQF.1";
        public static final String IM_NOTICE_PAGE_EVENT_SHOW = "au2a3g.c2evz9qt.JUbegk9aQF.2";

        /**
         * Numeric strings in the same form as EVENT_ID and EVENT_ID_SHOW. The dotted SPM pair
         * below sits beside them.
         */
        public static final String IM_MSG_SEND_SUCCESS_EVENTID = "200001";
        public static final String IM_MSG_SEND_FAILED_EVENTID = "200002";

        public static final String IM_MSG_SEND_SUCCESS_SPM = "au2a3g.d4jcml3g.ybhek13rm.0";
        public static final String IM_MSG_SEND_FAILED_SPM = "au2a3g.d4jcml3g.fmvmxzl7Ib.0";

        /**
         * Show and click share one value here, so they cannot be told apart by id alone.
         */
        public static final String IM_CHAT_SERVICE_WINDOW_SHOW = "meuToolbar";
        public static final String IM_CHAT_SERVICE_WINDOW_CLICK = "meuToolbar";
        public static final String IM_CHAT_QUALATOR_IP_EMOJI = "emojiClick";

        public static final String IM_CHAT_DETAIL_JUMPWEB_PLUS = "a68b3f.detail.plus_sign.0";
        public static final String IM_CHAT_DETAIL_VIDEO_MSG_CLICK="a68b3f.detail.video_msg.0";
        public static final String IM_CHAT_CARD_MSG_CLICK="im_chat_card_msg_click";
        public static final String IM_CHAT_CARD_MSG_SHOW="im_chat_card_msg_show";
        public static final String IM_CHAT_MSG_IMAGE_CLICK_KEY="im_chat_msg_image_click_key";
        public static final String IM_CHAT_MSG_VIDEO_CLICK_KEY="im_chat_msg_video_click_key";
        public static final String IM_CHAT_MSG_AUDIO_CLICK_KEY="im_chat_msg_audio_click_key";
        public static final String IM_CHAT_FAHONGBAO_CLICK="au2a3g.d4jcml3g.phXPzYyWUF.fahongbao";
        public static final String IM_CHAT_MSG_HONGBAO_CLICK="au2a3g.d4jcml3g.phXPzYyWUF.hongbaolingqu";
        public static final String IM_CHAT_MSG_COUPON_SPECIAL_SHOW="a68b3f.detail.couponzhushou.0";
        public static final String IM_CHAT_MSG_COUPON_SPECIAL_CLICK="a68b3f.detail.couponzhushou.1";

        public static final String IM_RECALL_MSG_CLICK="a68b3f.detail.messagereturn.yes";
        public static final String IM_RECALL_MSG_REEDIT_CLICK="a68b3f.detail.messagerewrite.1";

        public static final String IM_SEND_LOCAL_VIDEO="im_send_local_video";
        public static final String IM_CHAT_ADS_MESSAGE_SHOW="a68b3f.detail.ad_msg.0";
        public static final String IM_CHAT_ADS_MESSAGE_CLICK="a68b3f.detail.ad_msg.1";

        /**
         * IM_SEARCH_RESULT_SHOW and IM_SEARCH_RESULT_CLICK hold the same value. The MORE and MSG
         * pairs below differ only in the last segment.
         */
        public static final String IM_SEARCH_RESULT_SHOW = "a68b3f.search.1.0";
        public static final String IM_SEARCH_RESULT_CLICK = "a68b3f.search.1.0";
        public static final String IM_SEARCH_RESULT_MORE_SHOW = "a68b3f.search.2.0";
        public static final String IM_SEARCH_RESULT_MORE_CLICK = "a68b3f.search.2.1";
        public static final String IM_SEARCH_RESULT_MSG_SHOW = "a68b3f.search.3.0";
        public static final String IM_SEARCH_RESULT_MSG_CLICK = "a68b3f.search.3.1";
        public static final String IM_SEARCH_RESULT_SUB = "a68b3f.search.4.0";
        public static final String IM_SEARCH_RESULT_SUB_SHOW = "a68b3f.search.5.0";
        public static final String IM_SEARCH_RESULT_SUB_CLICK = "a68b3f.search.5.1";
        public static final String IM_GROUP_CHAT_TOP_TAB_EVENT_CLICK="a68b3f.detail.dongtai.0";
        public static final String IM_GROUP_CHAT_TOP_EVENT_NEW_CLICK="a68b3f.detail.dongtai.1";
        public static final String IM_GROUP_CHAT_TOP_EVENT_POST_CLICK="a68b3f.detail.dongtai.2";
        public static final String IM_GROUP_CHAT_TOP_EVENT_MSG_CLICK="a68b3f.detail.dongtai.3";
        public static final String IM_GROUP_CHAT_TOP_EVENT_MSG_CLICK_WFR="htkq_item_1";
        public static final String IM_GROUP_CHAT_TOP_TAB_WELFARE_CLICK="a68b3f.detail.fuli.0";
        public static final String IM_GROUP_CHAT_TOP_WELFARE_COUPON_SHOW="a68b3f.detail.fuli.1";
        public static final String IM_GROUP_CHAT_TOP_WELFARE_COUPON_CLICK="a68b3f.detail.fuli.2";
        public static final String IM_GROUP_CHAT_TOP_WELFARE_COUPON_CLICK_WFR="im_group_recustomer_discount_1";
        public static final String IM_GROUP_CHAT_TOP_WELFARE_RED_PACKET_SHOW="a68b3f.detail.fuli.3";
        public static final String IM_GROUP_CHAT_TOP_WELFARE_RED_PACKET_CLICK="a68b3f.detail.fuli.4";
        public static final String IM_GROUP_CHAT_TOP_WELFARE_RED_PACKET_CLICK_WFR="htkq_plus_redpacket_1";
        public static final String IM_GROUP_CHAT_TOP_WELFARE_RED_PACKET_GET_SHOW="a68b3f.detail.fuli.5";
        public static final String IM_GROUP_CHAT_TOP_WELFARE_RED_PACKET_GET_CLICK="a68b3f.detail.fuli.6";
        public static final String IM_GROUP_BULK_OLD_COUSTOM_CLICK="a68b3f.detail.privileges.0";
        public static final String IM_GROUP_BAOtUAN_BUILKITEM_CLICK="a68b3f.chat_detail.Interpush.0";
        public static final String IM_GROUP_LIVE_AUDIO_PLAY_CLICK="a68b3f.detail.sound.0";
        public static final String IM_GROUP_LIVE_GO_TOP_CLICK="a68b3f.detail.return_top.0";
        public static final String IM_GROUP_LIVE_DETAIL_CLICK="a68b3f.detail.detail.0";
        public static final String IM_GROUP_LIVE_ONLY_TEACHER_CLICK="a68b3f.detail.only_teacher.0";
        public static final String IM_GROUP_RING_WELCOME_CLICK="welcome_click";
        public static final String IM_GROUP_CHAT_TOP_OPEN_CLICK="a68b3f.detail.top_enter.2";
        public static final String IM_GROUP_CHAT_TOP_CLOSE_CLICK="a68b3f.detail.top_enter.1";
        public static final String IM_GROUP_AT_EDITTEXT_INPUT_AT="a68b3f.chat_detail.input_at.0";
        public static final String IM_GROUP_AT_CHOOSE_MEMBER="a68b3f.at_head_list.input_at_pick.0";
        public static final String IM_GROUP_AT_MEMBER_LONGCLICK="a68b3f.chat_detail.head_at.0";

        public static final String IM_IMAGE_MSG_RQCODE_SHOW="a68b3f.detail.picture_ewm.0";
        public static final String IM_IMAGE_MSG_RQCODE_CLICK="a68b3f.detail.picture_ewm.1";
        //发送语音消息
        public static final String IM_VOICE_SPEAK_CLICK="a68b3f.chat_detail.start_voice.0";
        public static final String IM_VOICE_SPEAK_CLICK_AND_SEND="a68b3f.chat_detail.send_voice.0";
        public static final String IM_VOICE_SPEAK_CLICK_BUT_CANCEL="a68b3f.chat_detail.cancel_voice.0";
        public static final String IM_CHAT_SERVICE_WINDOW_MSG_SHOW="a68b3f.detail.service_base.0";
        public static final String IM_CHAT_SERVICE_WINDOW_MSG_CLICK="a68b3f.detail.service_base.1";
        public static final String IM_CHAT_SERVICE_WINDOW_MSG_SUCCESS="a68b3f.detail.service_base.2";
        public static final String IM_CHAT_SERVICE_WINDOW_MSG_COMMODITY_SHOW="a68b3f.detail.service_base.3";
        public static final String IM_CHAT_SERVICE_WINDOW_MSG_COMMODITY_CLICK="a68b3f.detail.service_base.4";

        public static final String IM_CUSTOMER_GROUP_AUTO_MSG="a68b3f.detail.slr_auto_sync.0";

        public static final String IM_GROUP_MEMBER_DETAIL_CLICK="a68b3f.chat_detail.group_member.0";

        public static final String IM_CHAT_SERVICE_WINDOW_IN_SHOP_SHOW="a68b3f.detail.inshop.0";
        public static final String IM_CHAT_SERVICE_WINDOW_IN_SHOP_CLICK="a68b3f.detail.inshop.1";

        public static final String IM_RELATIONSHIP_LINK_MSG_CARD_CLICK="a68b3f.detail.weidianzhushou.1";
        public static final String IM_RELATIONSHIP_LINK_CONVERSATION_CLICK="a68b3f.detail.weidianzhushou.0";

        public static final String IM_GROUP_ZXYH_CARD_CLICK="a68b3f.detail.message.zxyh_card";

        /**
         * Another numeric id, in the same form as the event-id constants at the top of this class.
         */
        public static final String IM_APP_KBANNER_EVENTID = "201024";

        public static final String IM_QRCODE_SCAN = "im_qrcode_scan";

        /**
         * 回访服务相关
         */
        public static final String IM_CHAT_RETURN_VISIT_SHOW="a68b3f.detail.return_card.0";
        public static final String IM_CHAT_RETURN_VISIT_INFO_CLICK="a68b3f.detail.return_card.1";
        public static final String IM_CHAT_RETURN_VISIT_HELP_CLICK="a68b3f.detail.return_card.2";

        /**
         * Snake-case keys, grouped apart from the dotted interaction ids.
         */
        public static final String IM_CONTACT_ERROR_KEY="im_contact_error_key";
        public static final String IM_DATA_BEAN_ERROR="im_data_bean_error";

        public static final String IM_CONTACT_FOLD_ITEM_SHOW="a68b3f.list.show_all.0";
        public static final String IM_CONTACT_FOLD_ITEM_CLICK="a68b3f.list.show_all.1";
        public static final String IM_CONTACT_TAG_UNREAD_CLICK="a68b3f.list.set_noread.0";
        public static final String IM_CONTACT_ADS_CLICK="a68b3f.list.special_contact.0";

        /**
         * 设置点击量
         */
        //自动回复页面
        public static final String IM_SETTINGS_AUTO_REPLY_CLICK="a68b3f.msg_set.1.0";
        //下单回复页面
        public static final String IM_SETTINGS_ORDER_AUTO_REPLY_CLICK="a68b3f.msg_set.2.0";
        //工作时间设置页面
        public static final String IM_SETTINGS_CUSTOMER_WORK_TIME_CLICK="a68b3f.msg_set.3.0";
        //自动分配
        public static final String IM_SETTINGS_CUSTOMER_DISTRIBUTE="a68b3f.msg_set.4.0";
        //重复购买指南
        public static final String IM_SETTINGS_REPEATED_BUY_GUIDE="a68b3f.msg_set.5.0";
        //系统消息页面
        public static final String IM_SETTINGS_SYSTEM_MSG_SWITCH_CLICK="a68b3f.msg_set.6.0";
        public static final String IM_SETTINGS_WITHELIST_CLICK="au2a3g.wGgC6dJbvcLKkaPtAIEH.bmHxdnfvT9.0";

        public static final String IM_GROUP_DETAIL_CLICK="a68b3f.chat_list.to_detail.0";

        public static final String IM_AUTO_REPLY_SHOW="a68b3f.detail.auto_rep.0";
        public static final String IM_AUTO_REPLY_MODE_SHOW="a68b3f.detail.auto_rep.2";
        public static final String IM_AUTO_REPLY_MODE_CLICK="a68b3f.detail.auto_rep.3";

        public static final String IM_CHAT_SYSMSG_COUPON1_CLICK="au2a3g.d4jcml3g.phxpzyywuf.coupon1";
        public static final String IM_CHAT_SYSMSG_COUPON2_CLICK="au2a3g.d4jcml3g.phxpzyywuf.coupon2";
        public static final String IM_CHAT_SYSMSG_COUPON3_CLICK="au2a3g.d4jcml3g.phxpzyywuf.coupon3";

        /**
         * Snake-case key, unlike the dotted connection ids that follow.
         */
        public static final String IM_CMD_EXEC_SQL="im_cmd_exec_sql";

        /**
         * 连接与登录
         */
        public static final String IM_CONNECT_BEGIN_LOAD_PAGE="au2a3g.d4jcml3g.3fqkvdvx6r.0";
        public static final String IM_CONNECT_LOGIN_FAIL="au2a3g.d4jcml3g.edy6p9cnmi.0";
        public static final String IM_CONNECT_LOGIN_GETIP="au2a3g.d4jcml3g.brqbdo0f6r.0";
        public static final String IM_CONNECT_LOGIN_SUCCESS="au2a3g.d4jcml3g.85natyy14i.0";
        public static final String IM_CONNECT_SEND_GET_ALL_CONVERSATION="au2a3g.d4jcml3g.ng43gqr529.0";
        public static final String IM_CONNECT_SEND_GET_ALL_CONVERSATION_SUCCESS="au2a3g.d4jcml3g.uo59yn9udi.0";
        public static final String IM_CONNECT_SEND_LOGIN_REQUEST="au2a3g.d4jcml3g.dc4ltedn29.0";
        public static final String IM_CONNECT_SEND_LOGIN_TIME="au2a3g.d4jcml3g.n51gvnp14i.0";
        public static final String IM_CONNECT_SEND_SOCKET_HANDLE="au2a3g.d4jcml3g.almynfjemi.0";

        /**
         * Plain keys like these are accepted by every builder method the same way as the dotted
         * ids.
         */
        public static final String IM_PARSE_CONFIG_SPM="im_config_parse_spm";
        public static final String IM_REQUEST_INFO="im_request_info";

        /**
         * 快捷短语
         */
        public static final String IM_SHORTCUT_SEARCH="a68b3f.shortcut.set.0";
        public static final String IM_SHORTCUT_SETTINGS="a68b3f.shortcut.set.1";
        public static final String IM_SHORTCUT_SEARCH_CLICK="a68b3f.shortcut.set.2";
        public static final String IM_SHORTCUT_SEARCH_SEND="a68b3f.shortcut.set.3";
        public static final String IM_SHORTCUT_RECENT_CLICK="a68b3f.shortcut.set.4";
        public static final String IM_SHORTCUT_RECENT_SEND="a68b3f.shortcut.set.5";
        public static final String IM_SHORTCUT_ALL_GROUP_CHANGE="a68b3f.shortcut.set.6";
        public static final String IM_SHORTCUT_ALL_CLICK="a68b3f.shortcut.set.7";
        public static final String IM_SHORTCUT_ALL_SEND="a68b3f.shortcut.set.8";
        public static final String IM_SHORTCUT_CONTROL_EDIT="a68b3f.shortcut.set.9";
        public static final String IM_SHORTCUT_CONTROL_DELETE="a68b3f.shortcut.set.10";
        public static final String IM_SHORTCUT_CONTROL_ORDER="a68b3f.shortcut.set.11";
        public static final String IM_SHORTCUT_CONTROL_ADD_MSG="a68b3f.shortcut.set.12";
        public static final String IM_SHORTCUT_CONTROL_ADD_GROUP="a68b3f.shortcut.set.13";
        public static final String IM_SHORTCUT_CONTROL_ADD="a68b3f.shortcut.set.14";
        public static final String IM_SHORTCUT_CONTROL_ADD_TEAM="a68b3f.shortcut.set.15";

        /**
         * The show and click values differ only in the last segment.
         */
        public static final String IM_SUB_ACCOUNT_OFFLINE_SHOW="a68b3f.online_float.1.0";
        public static final String IM_SUB_ACCOUNT_OFFLINE_CLICK="a68b3f.online_float.1.1";

        /**
         * Snake-case keys, the last entries in this constant set.
         */
        public static final String IM_UNREAD_MSG_ID_OPEN_CONVERSATION_KEY="im_unread_msg_id_open_conversation_key";
        public static final String IM_UNREAD_MSG_ID_UPDATE_KEY="im_unread_msg_id_update_key";

    }
}
