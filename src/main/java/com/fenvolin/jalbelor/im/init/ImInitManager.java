/*
 * Singleton that links the bundle to the IM library through two calls. init() prepares
 * ChatTopHelper and registers chat-top listeners under keys 6 and 7. Each listener builds its
 * controller in onSetup, forwards hide and show to it, and drops it in onFinish. start()
 * subscribes mReceiver to the login, logout and chat local broadcasts, and adds mSessionListener,
 * which turns session events into connected and failed broadcasts. Chat broadcasts are turned into
 * chat-screen extras and opened through PageRegistry.
 */
package com.fenvolin.jalbelor.im.init;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fenvolin.android.lib.wdutils.WDLocalBroadcastUitl;
import com.fenvolin.jalbelor.api.IMService;
import com.fenvolin.jalbelor.component.chattop.ChatLiveTopConfig;
import com.fenvolin.jalbelor.component.chattop.ChatTopManager;
import com.fenvolin.jalbelor.im.IMIntent;
import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.LoginListenerAdapter;
import com.fenvolin.lib.im.extension.buyer.chattop.ChatTopHelper;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.util.IMUtils;
import com.qualator.framework.Framework;
import com.qualator.framework.page.PageRegistry;

/**
 * Joins the bundle to the IM library: init() registers the chat-top panels of group types 5, 6
 * and 7; start() listens for the IMIntent actions (login, logout, chat) and reports the session
 * state as IM_CONNECTED / CONNECTED_FAIL.
 */
public class ImInitManager {

    private static final ImInitManager INSTANCE = new ImInitManager();

    private ImInitManager() {
    }

    public static ImInitManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        ChatTopHelper.getInstance().setChatTopEventListener();
        // The controller exists only between onSetup and onFinish, so the hide and show callbacks
        // check it for null.
        IMChatConfig.addChatTopEventListener(6, new IMChatConfig.ChatTopEventListener() {
            private ChatTopManager mManager;

            @Override
            public void onSetup(IMActivity activity, ViewGroup chatTopView, ViewGroup root, Bundle bundle) {
                mManager = new ChatTopManager(activity, chatTopView, root, bundle);
            }

            @Override
            public void onRefresh(Bundle bundle) {
            }

            @Override
            public void onHide() {
                if (mManager != null) {
                    mManager.refreshTitle();
                }
            }

            @Override
            public void onShow() {
                if (mManager != null) {
                    mManager.collapse();
                }
            }

            @Override
            public void onFinish() {
                mManager = null;
            }
        });
        IMChatConfig.addChatTopEventListener(7, new IMChatConfig.ChatTopEventListener() {
            private ChatLiveTopConfig mConfig;

            @Override
            public void onSetup(IMActivity activity, ViewGroup chatTopView, ViewGroup root, Bundle bundle) {
                mConfig = new ChatLiveTopConfig(activity, chatTopView, root, bundle);
            }

            @Override
            public void onRefresh(Bundle bundle) {
            }

            @Override
            public void onHide() {
                if (mConfig != null) {
                    mConfig.collapse();
                }
            }

            @Override
            public void onShow() {
                if (mConfig != null) {
                    mConfig.expand();
                }
            }

            @Override
            public void onFinish() {
                mConfig = null;
            }
        });
    }

    /**
     * Like IMUtil.initIM, a repeated call leaves one registration of each listener.
     */
    public void start() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(IMIntent.ACTION_IM_LOGIN);
        filter.addAction(IMIntent.ACTION_IM_LOGOUT);
        filter.addAction(IMIntent.ACTION_IM_CHAT);
        // Unregistering first means a repeated start() does not stack a second registration of
        // mReceiver.
        WDLocalBroadcastUitl.unregisterReceiver(Framework.appContext(), mReceiver);
        WDLocalBroadcastUitl.registerReceiver(Framework.appContext(), mReceiver, filter);
        // mReceiver and mSessionListener are instance fields, initialised when INSTANCE is built,
        // so they are already set here even though they are declared below.
        IMSessionManager.getInstance().addConnListener(mSessionListener);
    }

    private final LoginListenerAdapter mSessionListener = new LoginListenerAdapter() {
        @Override
        public void onReceivingData() {
            WDLocalBroadcastUitl.sendBroadcast(Framework.appContext(), new Intent(IMIntent.ACTION_IM_CONNECTED));
        }

        @Override
        public void onReconnectionFailed() {
            WDLocalBroadcastUitl.sendBroadcast(Framework.appContext(), new Intent(IMIntent.ACTION_IM_CONNECTED_FAIL));
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (IMIntent.ACTION_IM_LOGIN.equals(action)) {
                // The service is null until something has registered "im_service" (IMBundle.start
                // does); until then a login broadcast is dropped.
                IMService service = (IMService) Framework.service("im_service");
                if (service != null) {
                    service.login(intent.getBooleanExtra("isForce", false));
                }
            } else if (IMIntent.ACTION_IM_LOGOUT.equals(action)) {
                IMHelper.getInstance().logout();
            } else if (IMIntent.ACTION_IM_CHAT.equals(action)) {
                openChat(Framework.appContext(), intent);
            }
        }
    };

    /**
     * The chat extras of IMChatService (imId, groupId, isGroupChat...) become those of the chat
     * screen. A chat without a usable id does not open.
     */
    private static void openChat(Context context, Intent intent) {
        boolean isGroupChat = intent.getBooleanExtra("isGroupChat", false);
        String id = intent.getStringExtra("imId");
        // Only group chats fall back to groupId, and only when imId is empty; a single chat needs
        // imId itself.
        if (isGroupChat && TextUtils.isEmpty(id)) {
            id = intent.getStringExtra("groupId");
        }
        long toUid;
        try {
            // A null or non-numeric id makes parseLong throw, so the chat is logged and not
            // opened.
            toUid = Long.parseLong(id);
        } catch (Exception e) {
            IMUtils.getDefaultLogger().w("chat without im id: " + id);
            return;
        }
        // All incoming extras pass through, and the two keys below overwrite any same-named ones;
        // for example, isGroupChat true, imId "" and groupId "1024" give key_to_userid 1024 and
        // key_chat_type 1.
        Bundle extras = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
        extras.putLong("key_to_userid", toUid);
        extras.putInt("key_chat_type", isGroupChat ? 1 : 0);
        // The start-chat action is the one IMBundle.start registers to IMChatActivity.
        PageRegistry.open(context, IMUtils.ActionUtil.getStartChatAction(context), extras);
    }
}
