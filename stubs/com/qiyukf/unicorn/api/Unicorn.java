// Stand-in for the Qiyu customer-service SDK: holds the app key, the lent image loader, the open session and its messages, and the unread-count listeners.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.view.ViewGroup;

import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Unicorn {

    private static String sAppKey;
    private static UnicornImageLoader sImageLoader;
    private static boolean sNotificationOn = true;
    private static String sSessionId;
    private static final List<IMMessage> sMessages = new CopyOnWriteArrayList<>();
    private static final List<UnreadCountChangeListener> sUnreadListeners = new CopyOnWriteArrayList<>();

    public static synchronized boolean init(Context context, String appKey, UnicornImageLoader imageLoader) {
        if (context == null || appKey == null || appKey.isEmpty()) {
            return false;
        }
        sAppKey = appKey;
        sImageLoader = imageLoader;
        return true;
    }

    public static boolean isInit() {
        return sAppKey != null;
    }

    /**
     * A service window for this source, or null before init.
     */
    public static ServiceMessageFragment newServiceFragment(String title, ConsultSource source, ViewGroup rightArea) {
        if (!isInit()) {
            return null;
        }
        synchronized (Unicorn.class) {
            if (sSessionId == null) {
                sSessionId = UUID.randomUUID().toString();
            }
        }
        return ServiceMessageFragment.newInstance(title, source, rightArea);
    }

    public static void toggleNotification(boolean on) {
        sNotificationOn = on;
    }

    public static boolean isNotificationOn() {
        return sNotificationOn;
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            if (!sUnreadListeners.contains(listener)) {
                sUnreadListeners.add(listener);
            }
        } else {
            sUnreadListeners.remove(listener);
        }
    }

    public static String sessionId() {
        return sSessionId;
    }

    public static void addMessage(IMMessage message) {
        sMessages.add(message);
    }

    public static List<IMMessage> messages() {
        return new ArrayList<>(sMessages);
    }
}
