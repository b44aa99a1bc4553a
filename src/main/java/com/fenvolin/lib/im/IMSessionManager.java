/*
 * Keeps one process-wide IM login session. login, checkOrConnect and relogin each queue loginSync
 * on a single daemon thread, so connect and login steps run one at a time. loginSync either adopts
 * a login the connection helper already reports, or sends a login packet, waits for the reply and
 * saves the decoded result as a LoginInfo JSON string in preferences. The cached login info and
 * the kick-out flag are both keyed by the in-memory mUserID, so credentials must be set before
 * those entries are read or written. Connection events go out to registered ILoginListener
 * instances, and the status getters derive child-service and shop details from the stored
 * LoginInfo.
 */
package com.fenvolin.lib.im;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvolin.lib.im.db.UidCodec;
import com.fenvolin.lib.im.db.dao.ImDbManager;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.tcp.OfflineMessagePacketFactory;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.ReportUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.others.NetworkUtils;
import com.fenvolin.lib.im.wire.user.CUserLoginResp;
import com.fenvolin.lib.monitor.AppMonitorAgaent;
import com.qualator.lib.connect.ConnectHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class IMSessionManager {

    /**
     * Prefixes for the per-user preference keys; createLoginInfoKey and createKickoutKey append
     * mUserID, so user ID "42" maps to "im_user42", and with no user ID the bare prefix is used.
     */
    private static final String KEY_IM_USER = "im_user";
    private static final String KEY_KICKOUT = "im_kickout";

    private static IMSessionManager mInstance;

    //控制连接和登录相关操作
    private static ExecutorService mExecutor = Executors.newSingleThreadExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    // A daemon thread does not keep the JVM alive. Because the executor has a
                    // single thread, queued loginSync tasks run in submission order and never
                    // overlap on it.
                    Thread thread = new Thread(r);
                    thread.setName("IM-session");
                    thread.setDaemon(true);
                    return thread;
                }
            });


    /**
     * Copy-on-write lets the call* methods iterate while listeners are added or removed on other
     * threads, without ConcurrentModificationException.
     */
    private List<ILoginListener> mConnListeners = new CopyOnWriteArrayList<>();
    private Context mContext;
    private ConnectHelper mConnectHelper;
    /**
     * Set by login and checkOrConnect and cleared only by logout; while it is false, relogin does
     * nothing.
     */
    private volatile  boolean mRequestLogin;
    // 等连接建立后才完成的登录仍按发起时的 clearBubble 处理（广播登录事件）
    private volatile boolean mPendingClearBubble;
    private volatile boolean isLogin = false;// 登录是否成功
    /**
     * Reset to 0 by every new login request and by success. In loginSync's catch block, a value of
     * 10 or more stops the automatic reconnect.
     */
    private int loginFailCount = 0;// 登录失败次数

    /**
     * Credentials from the latest login call. loginSync reads them when it builds the login
     * packet, and updateUserToken can later replace the token, DUID and mKDUSS.
     */
    private String mUserToken;
    private String mUserID;
    private String mKDUSS;
    private String mDUID;
    private IMConstants.LoginUserType mLoginUserType;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * guarantees exactly one construction even across threads.
     */
    private static class SingletonHolder {
        private static final IMSessionManager INSTANCE = new IMSessionManager();
    }

    private IMSessionManager() {
        // The context is captured once here; if it was null at that point, loginSync fetches it
        // again.
        mContext = IMHelper.getInstance().getAppContext();
    }

    /**
     * 获取类实例
     *
     * @return instance
     */
    public static IMSessionManager getInstance() {
        return IMSessionManager.SingletonHolder.INSTANCE;
    }

    /**
     * 添加连接监听器
     *
     * @param listener 监听器
     */
    public void addConnListener(ILoginListener listener) {
        // The contains check prevents duplicate registration, so each listener gets each event
        // once; a null listener is ignored.
        if (listener != null && !mConnListeners.contains(listener)) {
            mConnListeners.add(listener);
        }
    }

    public void removeConnListener(ILoginListener listener) {
        if (listener == null) {
            return;
        }
        mConnListeners.remove(listener);
    }

    /**
     * 建立连接，登录
     *
     * @param userToken   用户token
     * @param uid         用户id
     * @param kdUss       kduss登录ticket
     * @param clearBubble 为true时清除踢出标志并广播登录事件
     */
    public void login(IMConstants.LoginUserType userType, String uid, String duid, String kdUss, String userToken, final boolean clearBubble) {
        // Credentials are stored before the task is queued, so the queued loginSync and the
        // preference key builders already use the new user ID.
        this.mUserID = uid;
        this.mDUID = duid;
        this.mKDUSS = kdUss;
        this.mUserToken = userToken;
        this.mLoginUserType = userType;

        mRequestLogin = true;
        mPendingClearBubble = clearBubble;
        // Resetting the failure count gives this request a fresh retry budget. Clearing the ignore
        // flag lets checkOrConnect act again after a user-declined reconnect.
        loginFailCount = 0;
        IMHelper.getInstance().setUserIgnoreAutoConnect(false);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the session thread; the boolean result is dropped, and the outcome is
                // visible only through flags, stored info and listeners.
                loginSync(clearBubble);
            }
        });

    }

    /**
     * 更新User Token
     */
    public void updateUserToken(IMConstants.LoginUserType type, String userid, String duid, String kdUss, String userToken){
        // Only refreshes the token for the same user type and user ID as the current login, and
        // only when it differs. User type and ID are never changed here, so the preference keys
        // stay the same.
        if (type == null || TextUtils.isEmpty(userid) || TextUtils.isEmpty(userToken)) {
            return;
        }
        //validate old token
        if (type != mLoginUserType || !userid.equals(mUserID)) {
            return;
        }
        if (userToken.equals(mUserToken)) {
            return;
        }

        // No login is triggered here; the new values take effect in the next loginSync's login
        // packet.
        this.mDUID = duid;
        this.mKDUSS = kdUss;
        this.mUserToken = userToken;

        Logger2.verbose("update user login token [userID:" + userid + "]");
    }

    /** 检查连接状态，没有则执行连接 **/
    public void checkOrConnect(final boolean clearBubble) {
        // 用户被踢下线后选择了不重连，等下一次 login
        if (isLogin() || IMHelper.getInstance().isUserIgnoreAutoConnect()) {
            return;
        }
        // With no stored uid the user counts as logged out, and a reconnect happens only when the
        // caller passes true, as checkConnection does.
        if (isLogout() && ! clearBubble) {
            return;
        }
        // Same bookkeeping as login, but it reuses the credentials already held in memory.
        mRequestLogin = true;
        mPendingClearBubble = clearBubble;
        loginFailCount = 0;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loginSync(clearBubble);
            }
        });
    }

    /** 重连 **/
    public void relogin(final boolean clearBubble) {
        // Unlike login and checkOrConnect, this leaves loginFailCount alone, so repeated relogins
        // keep counting toward the limit of 10 in loginSync.
        if (!mRequestLogin) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // ORing keeps a broadcast requested earlier that has not happened yet. For
                // example, login(..., true) fails, then relogin(false) still runs loginSync(true).
                loginSync(clearBubble || mPendingClearBubble);
            }
        });
    }

    /**
     * 清除登录信息
     */
    protected void logout() {
        // The connection is closed and the cached info and kick-out flag are cleared while mUserID
        // still names the old user, because both keys are built from it. mUserID itself is not
        // cleared.
        closeConnect();//断开连接
        clearLoginCache();//清除登录信息
        setKickedOut(false);
        // 清空uid
        Context context = IMHelper.getInstance().getAppContext();
        // For this one host package name, the system property is overwritten with the encoding of
        // an empty uid, undoing the value written in handleLoginResPacket.
        if (context.getPackageName().equals("com.fenvolin.jalbelor")) {
            IMUtils.setSystemProperty(context.getContentResolver(), "jalbelor_encrypt_uid", UidCodec.encodeUid(context, ""));
        }
        isLogin = false;
        // After this, relogin is a no-op until login or checkOrConnect runs again.
        mRequestLogin = false;
    }

    /**
     * 关闭连接
     */
    public void closeConnect() {
        // 停止心跳
        if (mConnectHelper != null) {
            // The heartbeat is stopped before disconnecting.
            mConnectHelper.stopHeartBeat();
            mConnectHelper.disconnect();
        }
    }


    /**
     * Removes only the entry under the current mUserID's key.
     */
    private void clearLoginCache() {
        // 清除登录信息
        IMUtils.getPreferenceEntry().remove(createLoginInfoKey());
    }

    /**
     * 同步登录
     */
    public synchronized boolean loginSync(boolean clearBubble) {
        try {
            //context
            if (mContext == null) {
                mContext = IMHelper.getInstance().getAppContext();
                if (mContext == null) {
                    Logger2.error("context is null when sync login");
                    return false;
                }
            }

            if (mConnectHelper == null) {
                mConnectHelper = ConnectHelper.getInstance();
                Logger2.debug("init connect helper");
            }

            //user token
            if (!IMChatConfig.mSupportAnonymousLogin) {
                // Without anonymous support, a missing user ID or mKDUSS returns false before the
                // connection or listeners are touched.
                if (TextUtils.isEmpty(mUserID) || TextUtils.isEmpty(mKDUSS)) {
                    Logger2.error("usertoken or userid or kduss is null ");
                    return false;
                }
            }

            // Clears the kick-out flag for the current mUserID before any of the early returns
            // below.
            if (clearBubble) {
                setKickedOut(false);
            }

            // isLogin() needs both the local flag and the connect process's own login state.
            if (isLogin()) {
                Logger2.error("im has login");
                return true;
            }

            Logger2.debug("start login session");

            // connect重启后若检查到已经登录，则直接进行im内容恢复即可，不必再发登陆包。
            if (mConnectHelper.isIMLogin()) {
                Logger2.debug("kdconnect has login, just should init im memory");
                // The restore path skips the login packet and onConnectionSuccess, so stored
                // LoginInfo is kept as is, no heartbeat is started here and listeners are not
                // notified.
                isLogin = true;
                memoryRecoverFromCrash();
                ReportUtils.reportLoginRestored();
                return true;
            }

            // The throw goes to the catch block, which asks the helper to connect while fewer than
            // 10 failures have been counted.
            if (!mConnectHelper.isConnect()) {
                throw new IMException("connect process has not create connect");
            }

            //start report session
            ReportUtils.reportSessionStart();

            // 组装登录包
            Packet loginPacket = createLoginPacket(mLoginUserType, mUserID, mDUID, mKDUSS, mUserToken);

            //start report event
            long start = System.currentTimeMillis();
            // The timer starts before sending and stops after the reply is decoded and saved.
            ReportUtils.reportSessionEvent();

            // 发送登录信令
            Packet resPacket = RequestManager.sendPacketSync(loginPacket);
            // A null response throws without raising loginFailCount, so missing replies keep
            // triggering reconnects.
            if (resPacket == null) {
                Logger2.error("can't receive login response");
                closeConnect();
                throw new RuntimeException("can't receive login response");
            }
            // A non-success code raises the failure count and removes the cached login info, so
            // the next try sends the full credential packet instead of the stored token. Code
            // 401016 sets the count to 10, so the catch block calls callReConnectFailListener
            // instead of reconnecting.
            if (resPacket.mResCode != IMStatusCodeHelper.SUCCESS) {
                loginFailCount++;
                clearLoginCache();
                closeConnect();
                if(resPacket.mResCode == 401016){
                    loginFailCount = 10;
                }
                throw new RuntimeException("Token error, using the username to login");
            }

            // Success resets the retry budget and the pending broadcast, so later relogins do not
            // broadcast again.
            isLogin = true;
            loginFailCount = 0;
            mPendingClearBubble = false;
            setKickedOut(false);
            //保存用户信息
            handleLoginResPacket(resPacket, mUserID, mKDUSS, mUserToken , clearBubble);

            //start report rtt
            long used = System.currentTimeMillis() - start;
            ReportUtils.reportElapsedTime(used);

            // 登录成功
            onConnectionSuccess();
        } catch (Exception e) {
            // Catches every exception, including the RuntimeExceptions thrown above and the
            // IOException from decoding the response.
            ReportUtils.reportSessionError(e.getMessage());

            Logger2.debug("login error",e);
            isLogin = false;
            // Below 10 failures the helper is asked to connect again. At 10, or when
            // mConnectHelper is still null, listeners get onReconnectionFailed instead.
            if (mConnectHelper != null && loginFailCount < 10) {
                mConnectHelper.connect();
            }else{
                callReConnectFailListener();
            }
            // The error event is tracked only when the network is up; its message gets a
            // millisecond timestamp appended.
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                Map<String, String> data = new HashMap<>();
                data.put("error", e.getMessage() + "_" + System.currentTimeMillis());
                AppMonitorAgaent.trackEvent("im_login_error", data, true);
            }
            return false;
        }

        return true;
    }

    /**
     * Combines server fields from the decoded reply (uid, username, IM token, shop uid, status
     * values) with the credentials that were sent. A decode IOException propagates into
     * loginSync's catch block.
     */
    private void handleLoginResPacket(Packet resPacket, String userID, String kDUSS, String userToken , boolean clearBubble) throws IOException {
        // 保存用户信息
        CUserLoginResp loginRes = CUserLoginResp.ADAPTER.decode(resPacket.mContent);
        LoginInfo info = new LoginInfo();
        info.uid = IMUtils.convertLong(loginRes.uid);
        info.userName = loginRes.username;
        info.imToken = loginRes.im_token;
        info.userID = userID;
        info.kduss = kDUSS;
        info.userToken = userToken;
        info.shopMainUid = IMUtils.convertLong(loginRes.suid);
        info.status = IMUtils.convertInteger(loginRes.cc_status);
        info.serviceStatus = IMUtils.convertInteger(loginRes.cc_service_status);
        info.chainShopFlag = IMUtils.convertInteger(loginRes.chain_shop_flag);

        // Same rule as isChildCustomService: uid 100 with suid 200 is a child, while suid 0 or 100
        // is not.
        if(info.shopMainUid>0 && info.uid != info.shopMainUid){
            Logger2.info("child:current login ueser is child customer user");
        }

        info.shopMainUid = IMUtils.convertLong(loginRes.suid);

        Logger2.info("save login info , uid = " + info.uid);
        // Saved under the key for the current mUserID, which is the one createLoginPacket reads
        // next time.
        saveLoginInfo(info);
        Context context = IMHelper.getInstance().getAppContext();
        // For this one host package name, the encoded numeric uid is published as a system
        // property.
        if (context.getPackageName().equals("com.fenvolin.jalbelor")) {
            IMUtils.setSystemProperty(context.getContentResolver(), "jalbelor_encrypt_uid", UidCodec.encodeUid(context, Long.toString(IMUtils.convertLong(loginRes.uid))));
        }
        // 广播登录成功的事件
        if (clearBubble) {
            Intent loginIntent = new Intent(IMUtils.ActionUtil.getLoginForegroundAction(mContext));
            loginIntent.putExtra("package", mContext.getPackageName());
            loginIntent.putExtra("uid", IMUtils.convertLong(loginRes.uid));
            AppUtils.sendBroadcast2(context, loginIntent);
        }

        // The username is logged only when message logging is enabled.
        if (IMUtils.isMsgLog()) {
            Logger2.info("save login user information, uid:[" + info.uid + "] userName:[" + info.userName + "]");
        }

    }

    /**
     * 通知连接成功
     */
    private void onConnectionSuccess() {
        // connecthelper如果死了，也无法进行有效调用
        if (!mConnectHelper.isConnect()) {
            // If the connection dropped after the response arrived, this returns without the
            // heartbeat, database or listener steps, although isLogin is already true.
            return;
        }
        // The connect process is told about the login before the heartbeat starts.
        mConnectHelper.imLoginSuccess();
        mConnectHelper.startHeartBeat();

        ImDbManager.openDatabase();
        // 不需要刷新连锁店信息时直接执行会话成功后的操作
        if (!ChainShopRefreshManager.getInstance().tryRefreshChainShop()) {
            // When tryRefreshChainShop returns true, listeners get onReceivingData only once
            // sessionSuccessAfter is called from elsewhere.
            sessionSuccessAfter();
        }
    }

    /**
     * session成功之后的操作
     */
    public void sessionSuccessAfter() {
        // Listeners are told they can receive data before ImInitializer.init2 runs.
        boolean isSupportGroup = IMChatConfig.mSupportGroup;
        // 通知可以接收数据
        callReceivingData();
        ImInitializer.init2(mContext);
    }

    /**
     * 设置kick out标志位
     *
     * @param isKickedOut 是否被踢出登陆
     */
    public void setKickedOut(boolean isKickedOut) {
        // Stored per user ID; with no user ID, every such session shares the bare-prefix key.
        IMUtils.getPreferenceEntry().putBoolean(createKickoutKey(), isKickedOut);
    }

    /**
     * 是否已经被KICKED OFF
     *
     * @return boolean
     */
    public boolean isKickedOut() {
        return IMUtils.getPreferenceEntry().getBoolean(createKickoutKey(), false);
    }

    /**
     * 是否是匿名登录
     *
     * @return whether is anonymous login
     */
    public boolean isAnonymousLogin() {
        // Anonymous means logged in, with stored info whose userID is empty; the stored info is
        // read and parsed twice.
        return isLogin() && getCurLoginInfo() != null && TextUtils.isEmpty(getCurLoginInfo().userID);
    }

    /**
     * 保存登录信息
     *
     * @param info 登录信息实体
     */
    private void saveLoginInfo(LoginInfo info) {
        // If serialization fails, an empty string is stored, and parse then returns null for it.
        IMUtils.getPreferenceEntry().putString(createLoginInfoKey(), info.toJsonStr());
    }

    /**
     * 组装登录包
     */
    private Packet createLoginPacket(IMConstants.LoginUserType type, String userid, String duid, String kdUss, String userToken) {
        // Uses the token packet only when cached info exists, holds an imToken and belongs to the
        // same user ID (or no user ID is given). Otherwise it uses the full credential packet. For
        // example, cached user "a" with a token plus a login as "b" gives the full packet.
        LoginInfo loginInfo = getCurLoginInfo();
        Logger2.info("login userinfo uid is:" + userid);
        if (loginInfo == null || TextUtils.isEmpty(loginInfo.imToken)||(!TextUtils.isEmpty(userid)&&!userid.equals(loginInfo.userID))) {
            // 第一次发登录包
            return OfflineMessagePacketFactory.createLoginPacket(type, userid, duid, kdUss, userToken);
        } else {
            // 再次发送登录包
            return OfflineMessagePacketFactory.createTokenLoginPacket(type, loginInfo.imToken);
        }
    }

    /**
     * 获取登录信息
     *
     * @return 登录信息实体
     */
    public LoginInfo getCurLoginInfo() {
        // A null context yields null. Otherwise each call re-reads and re-parses preferences,
        // returning a new object that callers may change and save, as setChildCustomServiceStatus
        // does.
        if (mContext == null) {
            return null;
        }
        return LoginInfo.parse(IMUtils.getPreferenceEntry().getString(createLoginInfoKey()));
    }

    /**
     * 当前用户是否是连锁管理用户
     *
     * @return boolean
     */
    public boolean isChainShop() {
        LoginInfo loginInfo = getCurLoginInfo();
        if (loginInfo == null) {
            return false;
        }

        // Only flags 1 and 2 count; a missing flag parses as 0.
        return loginInfo.chainShopFlag == 1
                || loginInfo.chainShopFlag == 2;
    }

    /**
     * 获取当前用户的信息
     */
    public IMChatContact getCurrentContact() {
        LoginInfo loginInfo = getCurLoginInfo();
        if (loginInfo == null) {
            // Placeholder contact for uid 0 when nothing is stored.
            return new IMChatContact(0L);
        }
        IMChatContact contact = (IMChatContact) IMContactManager.getContact(getCurrentUid(), 0);
        // When the contact has no name yet, its fields are filled from the stored login info. The
        // cast assumes IMContactManager returns an IMChatContact.
        if (TextUtils.isEmpty(contact.mName)) {
            contact.mName = loginInfo.userName;
            contact.mHeadUrl = loginInfo.headUrl;
            contact.mUserID = loginInfo.userID;
            contact.mSid = loginInfo.userID;
        }
        return contact;
    }

    /**
     * 获取子客服商家信息
     */
    public IMChatContact getChildServiceShopContact() {
        LoginInfo loginInfo = getCurLoginInfo();
        if (loginInfo == null) {
            return new IMChatContact(0L);
        }
        // Looks up the contact for shopMainUid, which is 0 when no main shop is stored.
        return (IMChatContact) IMContactManager.getContact(loginInfo.shopMainUid, 0);
    }

    public long getChildServiceShopId() {
        LoginInfo loginInfo = getCurLoginInfo();
        if (loginInfo == null) {
            return 0;
        }
        return loginInfo.shopMainUid;
    }

    /**
     * 当前用户是不是一个子客服用户
     *
     * @return boolean
     */
    public boolean isChildCustomService() {
        LoginInfo loginInfo = getCurLoginInfo();
        if (loginInfo == null) {
            return false;
        }
        // Child when linked to a main shop uid other than its own: uid 100 with shopMainUid 200 is
        // a child, while shopMainUid 0 or 100 is not.
        if (loginInfo.shopMainUid > 0 && loginInfo.uid != loginInfo.shopMainUid) {
            return true;
        }
        return false;
    }

    /**
     * 子客服账号是否在线
     */
    @Deprecated
    public boolean isChildCustomServiceOnline() {
        LoginInfo loginInfo = getCurLoginInfo();
        // Non-child users, and a missing login info, count as online. For a child, serviceStatus 3
        // or status 1 means online, and anything else means offline.
        if (loginInfo == null || loginInfo.shopMainUid == 0 || loginInfo.uid == loginInfo.shopMainUid) {
            return true;
        } else if (loginInfo.serviceStatus == 3) {
            return true;
        } else if (loginInfo.status == 1) {
            return true;
        }
        return false;
    }


    /**
     * 子客服是否掉线
     */
    public boolean isChildCustomServiceOffline() {
        LoginInfo loginInfo = getCurLoginInfo();
        // Only status 2 reports offline, so an unlisted value such as 5 makes both this and the
        // online check return false.
        if (loginInfo == null || loginInfo.shopMainUid == 0 || loginInfo.uid == loginInfo.shopMainUid ) {
            return false;
        } else if (loginInfo.serviceStatus == 3) {
            return false;
        } else if (loginInfo.status == 1) {
            return false;
        }else if(loginInfo.status == 2){
            return true;
        }
        return false;
    }

    /**
     * 获取当前子客服状态
     */
    public int getChildCustomServiceStatus() {
        LoginInfo loginInfo = getCurLoginInfo();
        // Non-child users report 1. A child with serviceStatus 3 reports 3; otherwise its long
        // status is narrowed to int.
        if (loginInfo == null || loginInfo.shopMainUid == 0 || loginInfo.uid == loginInfo.shopMainUid) {
            return 1;
        } else if (loginInfo.serviceStatus == 3) {
            return loginInfo.serviceStatus;
        } else {
            return (int)loginInfo.status;
        }
    }

    /**
     * Ignored for non-child users. Status 3 sets only serviceStatus; any other value sets status
     * and resets serviceStatus to 1. For example, setting 3 and then 2 leaves status 2 and
     * serviceStatus 1, so the getter returns 2 and the offline check returns true.
     */
    public void setChildCustomServiceStatus(int status){
        LoginInfo loginInfo = getCurLoginInfo();
        if (loginInfo == null || loginInfo.shopMainUid == 0 || loginInfo.uid == loginInfo.shopMainUid) {
            return;
        }
        if (status == 3) {
            loginInfo.serviceStatus = status;
        } else {
            loginInfo.status = status;
            loginInfo.serviceStatus = 1;
        }
        saveLoginInfo(loginInfo);
        Context context = IMHelper.getInstance().getAppContext();
        if (context != null) {
            Intent intent = new Intent(IMUtils.ActionUtil.getOnlineStatusChangeAction(context));
            // The online extra is true for 1 or 3, matching the values getChildCustomServiceStatus
            // treats as active.
            intent.putExtra("online", status == 1 || status == 3);
            AppUtils.sendBroadcast2(context, intent);
        }
    }

    /**
     * 当前用户是否有子客服
     *
     * @return boolean
     */
    public boolean hasAvailableCustomService() {
        LoginInfo loginInfo = getCurLoginInfo();
        if (loginInfo == null) {
            return false;
        }
        // True whenever any main shop uid is stored, including one equal to the user's own uid.
        if (loginInfo.shopMainUid != 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否已经登录成功
     *
     * @return boolean
     */
    public boolean isLogin() {
        // 检测connection是否在位
        if (mConnectHelper == null) {
            // Until loginSync first runs, mConnectHelper is null and this is always false.
            return false;
        }
        return isLogin && mConnectHelper.isIMLogin();
    }

    public boolean isLogout(){
        // Logged out means no readable login info under the current key, or a stored uid of 0.
        return getCurrentUid() == 0;
    }

    /**
     * 当前用户uid
     *
     * @return long
     */
    public long getCurrentUid() {
        LoginInfo loginInfo = getCurLoginInfo();
        if (loginInfo == null) {
            return 0;
        }
        return loginInfo.uid;
    }

    public String getUserID(){
        return mUserID;
    }

    public String getKdUss(){
        return mKDUSS;
    }

    public String getDUID(){
        return mDUID;
    }

    public String getUserToken(){
        return mUserToken;
    }

    public String getCurrentUserId() {
        return mUserID;
    }

    /**
     * 登录用户信息存入sp所用的key
     */
    private String createLoginInfoKey() {
        // Example: mUserID "u1" gives "im_useru1"; after logout the key still uses the old
        // mUserID.
        return KEY_IM_USER + (TextUtils.isEmpty(mUserID) ? "" : mUserID);
    }

    /**
     * kicked out flag用到的key
     */
    private String createKickoutKey() {
        return KEY_KICKOUT + (TextUtils.isEmpty(mUserID) ? "" : mUserID);
    }

    /**
     * 开始进行连接的回调
     */
    public void callStartConnectListener() {
        // The flag is cleared before notifying, so isLogin() is false while listeners run. A
        // listener that throws is logged, and the rest are still called.
        isLogin = false;
        if (mConnListeners == null) {
            return;
        }

        for (ILoginListener listener : mConnListeners) {
            try {
                listener.onStartConnect();
            } catch (Exception e) {
                Logger2.info("Error in listener while start connect" + e.getMessage());
            }
        }

    }

    /**
     * 连接成功的回调
     */
    public void callConnectionConnectedListener() {
        // Unlike the start, close and reconnect callbacks, this leaves the login flag unchanged.
        if (mConnListeners == null) {
            return;
        }

        for (ILoginListener listener : mConnListeners) {
            try {
                listener.onConnectionSuccess();
            } catch (Exception e) {
                Logger2.info("Error in listener while create connection" + e.getMessage());
            }
        }

    }

    public void callReConnectFailListener() {
        // Reached from loginSync once 10 failures are counted; it clears the flag and then calls
        // onReconnectionFailed on each listener.
        isLogin = false;
        if (mConnListeners == null) {
            return;
        }

        for (ILoginListener listener : mConnListeners) {
            try {
                listener.onReconnectionFailed();
            } catch (Exception e) {
                Logger2.info("Error in listener while reconnection" + e.getMessage());
            }
        }
    }
    /**
     * 连接关闭的回调
     */
    public void callConnectClosedListener() {
        isLogin = false;
        if (mConnListeners == null) {
            return;
        }

        for (ILoginListener listener : mConnListeners) {
            try {
                listener.onConnectionClosed();
            } catch (Exception e) {
                Logger2.info("Error in listener while socket close" + e.getMessage());
            }
        }

    }

    /**
     * 重连的回调
     *
     * @param attemptNumber 重连次数
     */
    public void callReConnecFailListener(int attemptNumber) {
        // Passes attemptNumber to each listener's onReconnecting after clearing the flag.
        isLogin = false;
        if (mConnListeners == null) {
            return;
        }

        for (ILoginListener listener : mConnListeners) {
            try {
                listener.onReconnecting(attemptNumber);
            } catch (Exception e) {
                Logger2.info("Error in listener while reconnection" + e.getMessage());
            }
        }

    }

    /**
     * 可以开始接收数据的回调
     */
    public void callReceivingData() {
        // Called from sessionSuccessAfter before ImInitializer.init2 runs.
        if (mConnListeners == null) {
            return;
        }

        for (ILoginListener listener : mConnListeners) {
            try {
                listener.onReceivingData();
            } catch (Exception e) {
                Logger2.info("Error in listener while receiving data" + e.getMessage());
            }
        }
    }

    /**
     * 数据接收完成的回调
     */
    public void callReceiveDataComplete() {
        if (mConnListeners == null) {
            return;
        }

        for (ILoginListener listener : mConnListeners) {
            try {
                listener.onReceiveDataComplete();
            } catch (Exception e) {
                Logger2.info("Error in listener while receive data complete" + e.getMessage());
            }
        }
    }

    /**
     * Matches the normal success path's openDatabase, but resumes existing state instead of running
     * init2.
     */
    private void memoryRecoverFromCrash() {
        ImDbManager.openDatabase();
        // Clears the kick-out flag as the normal success path in loginSync does.
        setKickedOut(false);
        ImInitializer.resume();
    }

    public IMConstants.LoginUserType getLoginUserType(){
        return mLoginUserType;
    }

    public long getMainShopUid() {
        LoginInfo loginInfo = getCurLoginInfo();
        if (loginInfo == null) {
            return 0;
        }
        return loginInfo.shopMainUid;
    }

    /**
     * 连接状态检查
     */
    public boolean checkConnection() {
        try {
            // Each failing check throws IMException, which is caught below; other exception types
            // propagate to the caller.
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                // 没有网络连接
                throw new IMException("No available network connection");
            }

            if (mConnectHelper == null) {
                throw new IMException("connection is null");
            }

            if (!mConnectHelper.isConnect()) {
                // 连接没有建立
                throw new IMException("The connection has not been established");
            }

            // isLogin(), not the raw flag: loginSync sets the flag before the connect process is
            // told of the login. Any failure queues checkOrConnect(true), which connects even
            // when logged out.
            if (!isLogin()) {
                // 没有登陆
                throw new IMException("Not logged in");
            }

            return true;
        } catch (IMException e) {
            Logger2.error("check connection:" + e.getMessage());
            checkOrConnect(true);
        }
        return false;
    }

    /**
     * Stored form of a login response, round-tripped as JSON through toJsonStr and parse. status,
     * serviceStatus and chainShopFlag default to 1, 1 and 0 when missing.
     */
    public static final class LoginInfo {
        public String userID;
        public String kduss;
        private String userToken;

        private String userName;
        private String imToken;
        private long uid;
        private String headUrl;// 头像地址
        private boolean isKickedOut;
        private long shopMainUid = 0; //商家用户id
        private long status = 1;
        private int serviceStatus = 1;
        private int chainShopFlag = 0;

        private String toJsonStr() {
            // Any failure while building the JSON yields an empty string.
            try {
                JSONObject json = new JSONObject();
                json.put("userID", userID);
                json.put("kduss", kduss);
                json.put("uid", uid);
                json.put("userName", userName);
                json.put("imToken", imToken);
                json.put("headUrl", headUrl);
                json.put("isKickedOut",false);
                json.put("shopMainUid",shopMainUid);
                json.put("userToken",userToken);
                json.put("status",status);
                json.put("serviceStatus",serviceStatus);
                json.put("chainShopFlag",chainShopFlag);
                return json.toString();
            } catch (Exception e) {
            }
            return "";
        }

        public static LoginInfo parse(String jsonStr) {
            // Returns null for empty input or malformed JSON. Missing keys come back as empty
            // strings, false or 0 through the org.json opt methods, except the three status
            // fields, which have explicit defaults.
            if (TextUtils.isEmpty(jsonStr)) {
                return null;
            }
            try {
                LoginInfo info = new LoginInfo();
                JSONObject json = new JSONObject(jsonStr);
                info.userID = json.optString("userID");
                info.kduss = json.optString("kduss");
                info.userName = json.optString("userName");
                info.imToken = json.optString("imToken");
                info.uid = json.optLong("uid");
                info.headUrl = json.optString("headUrl");
                info.isKickedOut = json.optBoolean("isKickedOut");
                info.shopMainUid = json.optLong("shopMainUid");
                info.userToken = json.optString("userToken");
                info.status=json.optInt("status",1);
                info.serviceStatus=json.optInt("serviceStatus",1);
                info.chainShopFlag=json.optInt("chainShopFlag",0);
                return info;
            } catch (JSONException je) {
            }
            return null;
        }
    }

}
