/*
 * Wraps a page intent so that opening an IM chat page first makes sure a target IM user id is
 * known and an IM session exists. Callers build it through IMPageSetter, which keeps a buyer or
 * seller id and a listener. Each open variant turns into an action code for onInterceptOpen. When
 * key_to_userid is not positive, that method logs in if needed and exchanges the buyer or seller
 * id for an IM uid, and dispatchAction then opens the page through the superclass. Progress
 * reaches the listener through a Handler on the constructing thread's Looper.
 */
package com.fenvolin.jalbelor.im;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.jalbelor.account.api.IUnitAccountService;
import com.fenvolin.jalbelor.api.IMLoginCallback;
import com.fenvolin.jalbelor.api.IMService;
import com.fenvolin.jalbelor.base.page.intent.PageIntent;
import com.fenvolin.jalbelor.boostbus.api.IBoostbusService;
import com.qualator.framework.Framework;

public class IMPageIntent extends PageIntent {
    /**
     * Message what codes read by mHandler; for LOADING and SUCCESSFUL, arg1 carries the TAG_LOGIN
     * or TAG_EXCHANGE tag.
     */
    private static final int LOADING = 0;
    private static final int SUCCESSFUL = 1;
    private static final int FAILED = 2;
    private static final int PREPARE_OPEN = 3;
    private static Logger logger = LoggerFactory.getLogger("IMPageIntent");
    private final IMPageSetter mSetter;

    /**
     * type tells which step reports: TAG_LOGIN for the IM login, TAG_EXCHANGE for swapping a buyer
     * or seller id for an IM uid.
     */
    public static interface IMPageIntentListener {
        public static final int TAG_LOGIN = 0;
        public static final int TAG_EXCHANGE = 1;

        public void onLoading(int type);

        public void onSuccessful(int type);

        public void onFailed(int type, int errorcode, String msg);

        public void onPrepareOpen();
    }

    /**
     * Fluent builder tied to one intent. The buyer id, seller id and listener stay here and are
     * read by the intent during open, while the IM id and source id go straight into the intent's
     * extras.
     */
    public static class IMPageSetter {
        IMPageIntent mIntent;
        String mSellerID;
        String mBuyerID;
        IMPageIntentListener mListener;
        String mSourceID;

        public IMPageSetter(IMPageIntent intent) {
            mIntent = intent;
        }

        /**
         * to get a page intent
         */
        public PageIntent toPageIntent() {
            return mIntent;
        }

        /**
         * set im id
         */
        public IMPageSetter setIMID(long value) {
            mIntent.setIMID(value);
            return this;
        }

        /**
         * set message source id
         */
        public IMPageSetter setSourceID(String value) {
            mIntent.setSourceID(value);
            return this;
        }

        /**
         * set buyers id
         */
        public IMPageSetter setBuyersID(String value) {
            // Resetting key_to_userid to -1 makes onInterceptOpen exchange this id instead of
            // using an IM id set earlier.
            mBuyerID = value;
            setIMID(-1);
            return this;
        }

        /**
         * set seller id
         */
        public IMPageSetter setSellerID(String value) {
            mSellerID = value;
            setIMID(-1);
            return this;
        }

        /**
         * set im page intent listener
         */
        public IMPageSetter setIMPageIntentListener(IMPageIntentListener listener) {
            mListener = listener;
            return this;
        }
    }

    /**
     * Bound to the Looper of the thread that builds the intent, so that thread needs a Looper.
     * Messages whose obj is null, meaning no listener was set, are dropped.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.obj != null && msg.obj instanceof IMPageIntentListener) {
                IMPageIntentListener listener = (IMPageIntentListener) msg.obj;
                switch (msg.what) {
                    case LOADING:
                        listener.onLoading(msg.arg1);
                        break;

                    case SUCCESSFUL:
                        listener.onSuccessful(msg.arg1);
                        break;

                    case PREPARE_OPEN:
                        listener.onPrepareOpen();
                        break;
                }
            }
        }

    };

    /**
     * create a page setter
     */
    public static IMPageSetter imPage(Context context, String pageId) {
        // Returns the setter, not the intent; toPageIntent hands the intent back when it is time
        // to open.
        return new IMPageIntent(context, pageId).getSetter();
    }

    /**
     * create a page setter
     */
    public static IMPageSetter imPage(Fragment fragment, String pageId) {
        return new IMPageIntent(fragment, pageId).getSetter();
    }

    private boolean isSubAccount() {
        // Looks up the account service on each call; a sub-account counts as having a session, so
        // it skips the IM login.
        IUnitAccountService unitAccountService = (IUnitAccountService) Framework.service("unitAccount_service");
        return unitAccountService.isSubAccount();
    }

    IMPageIntent(Context context, String pageId) {
        super(context, pageId);
        mSetter = new IMPageSetter(this);
    }

    IMPageIntent(Fragment fragment, String pageId) {
        super(fragment, pageId);
        mSetter = new IMPageSetter(this);
    }

    public IMPageSetter getSetter() {
        return mSetter;
    }

    public IMPageIntent setIMID(long value) {
        // A positive key_to_userid marks the IM id as known; -1 forces an exchange on open.
        putExtra("key_to_userid", value);
        return this;
    }

    public IMPageIntent setBuyersID(String value) {
        mSetter.setBuyersID(value);
        return this;
    }

    public IMPageIntent setSellerID(String value) {
        mSetter.setSellerID(value);
        return this;
    }

    public IMPageIntent setSourceID(String value) {
        // Null or empty source ids are skipped, which leaves any earlier message_source_id in
        // place.
        if (!TextUtils.isEmpty(value)) {
            putExtra("message_source_id", value);
        }
        return this;
    }

    public IMPageIntent setIMPageIntentListener(IMPageIntentListener listener) {
        mSetter.setIMPageIntentListener(listener);
        return this;
    }

    /**
     * Records which open variant was called, so it can be replayed after an asynchronous login or
     * exchange; the extra arguments travel in objs in the order each variant passes them.
     */
    private static final int ACTION_OPEN = 0;
    private static final int ACTION_OPEN_FOR_RESULT = 1;
    private static final int ACTION_OPEN_FOR_RESULT_EXT = 2;
    private static final int ACTION_OPEN_JSBRIDGE_PAGE = 3;

    @Override
    public void open() {
        onInterceptOpen(ACTION_OPEN);
    }

    @Override
    public void openForResult(int requestCode) {
        onInterceptOpen(ACTION_OPEN_FOR_RESULT, requestCode);
    }

    @Override
    public void openForResult(IBoostbusService.OpenPageCallback callback) {
        onInterceptOpen(ACTION_OPEN_FOR_RESULT_EXT, callback);
    }

    @Override
    public void open(String url, IBoostbusService.JSBridgePageCallback jsBridgePageCallback) {
        onInterceptOpen(ACTION_OPEN_JSBRIDGE_PAGE, url, jsBridgePageCallback);
    }

    void onInterceptOpen(int action, Object... objs) {
        // Example: after setIMID(12345), imid is 12345 > 0 and the open goes straight to
        // dispatchAction; after setSellerID, imid is -1 and the seller id is exchanged first.
        long imid = getLongExtra("key_to_userid", -1);
        if (imid > 0) {
            dispatchAction(action, objs);
        } else {
            // With neither id set, exchangeUid still runs, with an empty openID and a null type.
            String openID = "";
            IMConstants.LoginUserType type = null;

            // When both ids are set, the buyer id wins.
            if (!TextUtils.isEmpty(mSetter.mBuyerID)) {
                openID = mSetter.mBuyerID;
                type = IMConstants.LoginUserType.USER_TYPE_BUYERS;

            } else if (!TextUtils.isEmpty(mSetter.mSellerID)) {
                openID = mSetter.mSellerID;
                type = IMConstants.LoginUserType.USER_TYPE_SELLER;
            }

            // The exchange needs a session. Without one, this logs in first and re-enters this
            // method, which then takes this branch.
            if (isSubAccount() || IMSessionManager.getInstance().isLogin()) {

                dispatchLoading(IMPageIntentListener.TAG_EXCHANGE);
                IMChatManager.getInstance().exchangeUid(openID, type, new NetworkCallbackFactory.AbsRespLongCallback() {

                    @Override
                    public void onError(int errorCode, String message) {
                        super.onError(errorCode, message);
                        dispatchFailed(IMPageIntentListener.TAG_EXCHANGE, errorCode, message);
                    }

                    @Override
                    public void onSuccess(Object res) {
                        handleExchangedUid((Long) res);
                    }

                    // Stores the uid in key_to_userid and sets key_chat_type to 0. The open is
                    // posted to mHandler, so it runs on the handler's thread after the SUCCESSFUL
                    // message already queued.
                    public void handleExchangedUid(Long res) {
                        super.onSuccess(res);
                        setIMID(res.longValue());
                        putExtra("key_to_userid", res);
                        putExtra("key_chat_type", 0);
                        dispatchSuccessful(IMPageIntentListener.TAG_EXCHANGE);
                        mHandler.post(() -> dispatchAction(action, objs));
                    }
                });


            } else {

                ((IMService) Framework.service("im_service")).login(true, new IMLoginCallback(getContext()) {
                    @Override
                    public void onConnectStart() {
                        super.onConnectStart();
                        dispatchLoading(IMPageIntentListener.TAG_LOGIN);
                    }

                    @Override
                    public void onConnectSuccessful() {
                        super.onConnectSuccessful();

                        // Re-entering onInterceptOpen checks key_to_userid again; with the session
                        // now open, it goes on to the exchange branch.
                        dispatchSuccessful(IMPageIntentListener.TAG_LOGIN);

                        //recall the method to exchange uid
                        onInterceptOpen(action, objs);
                    }

                    @Override
                    public void onConnectFailed() {
                        super.onConnectFailed();
                        // A login failure ends the flow; the listener gets onFailed with errorCode
                        // 0 and a null message.
                        dispatchFailed(IMPageIntentListener.TAG_LOGIN);
                    }

                });
            }
        }
    }

    /**
     * Checks the session again because it can run later, after the asynchronous exchange; with no
     * session it logs in and calls itself again on success. Each case unpacks objs in the order
     * its open variant packed them; for example ACTION_OPEN_JSBRIDGE_PAGE expects the url, then
     * the callback.
     */
    void dispatchAction(int action, Object... objs) {

        if (isSubAccount() || IMSessionManager.getInstance().isLogin()) {
            // The PREPARE_OPEN message is only queued, so when this runs on the handler's own
            // thread, the listener hears onPrepareOpen after the super call below has returned.
            dispatchPrepareOpen();
            switch (action) {
                case ACTION_OPEN:
                    super.open();
                    break;

                case ACTION_OPEN_FOR_RESULT:
                    super.openForResult((Integer) objs[0]);
                    break;

                case ACTION_OPEN_FOR_RESULT_EXT:
                    super.openForResult((IBoostbusService.OpenPageCallback) objs[0]);
                    break;

                case ACTION_OPEN_JSBRIDGE_PAGE:
                    super.open((String) objs[0], (IBoostbusService.JSBridgePageCallback) objs[1]);
                    break;

                default:
                    // The open overrides pass only the four codes above; any other value throws
                    // here.
                    throw new IllegalArgumentException("can't not dispatch action , unknown action value = " + action);
            }
        } else {
            ((IMService) Framework.service("im_service")).login(true, new IMLoginCallback(getContext()) {
                @Override
                public void onConnectStart() {
                    super.onConnectStart();
                    dispatchLoading(IMPageIntentListener.TAG_LOGIN);
                }

                @Override
                public void onConnectSuccessful() {
                    super.onConnectSuccessful();

                    dispatchSuccessful(IMPageIntentListener.TAG_LOGIN);
                    dispatchAction(action, objs);
                }

                @Override
                public void onConnectFailed() {
                    super.onConnectFailed();
                    dispatchFailed(IMPageIntentListener.TAG_LOGIN);
                }

            });
        }

    }

    public void dispatchLoading(int type) {
        // arg1 carries the TAG_LOGIN or TAG_EXCHANGE type, and obj is the listener, which may be
        // null.
        mHandler.obtainMessage(LOADING, type, -1, mSetter.mListener).sendToTarget();
    }

    public void dispatchSuccessful(int type) {
        mHandler.obtainMessage(SUCCESSFUL, type, -1, mSetter.mListener).sendToTarget();
    }

    /**
     * Used for login failures, which carry no error code or message.
     */
    public void dispatchFailed(final int type) {
        dispatchFailed(type, 0, null);
    }

    public void dispatchFailed(final int type, final int errorCode, final String msg) {
        // Failures are posted as a Runnable rather than a FAILED message, so with no listener
        // nothing is queued. mListener is read again when the Runnable runs.
        if (mSetter.mListener != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mSetter.mListener.onFailed(type, errorCode, msg);
                }

            });
        }
    }

    public void dispatchPrepareOpen() {
        // The obtainMessage(what, obj) form leaves arg1 at 0; handleMessage does not read it for
        // PREPARE_OPEN.
        mHandler.obtainMessage(PREPARE_OPEN, mSetter.mListener).sendToTarget();
    }
}
