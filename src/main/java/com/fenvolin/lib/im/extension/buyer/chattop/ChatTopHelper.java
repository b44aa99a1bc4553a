/*
 * Process-wide singleton that registers a top-panel event listener with `IMChatConfig` under key
 * 5. On setup, the listener creates a `ChatTopConfig` for the given activity and containers, and
 * it forwards hide, show and finish events to it. After finish, the reference is cleared, so hide
 * and show do nothing until the next setup.
 */
package com.fenvolin.lib.im.extension.buyer.chattop;

import android.os.Bundle;
import android.view.ViewGroup;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.util.Logger2;

public class ChatTopHelper {

    private static ChatTopHelper instance;

    private ChatTopConfig mChatTopConfig;

    private ChatTopHelper() {
    }

    public static ChatTopHelper getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new ChatTopHelper();
        }
        return instance;
    }

    public void setChatTopEventListener() {
        IMChatConfig.addChatTopEventListener(5, new IMChatConfig.ChatTopEventListener() {
            @Override
            public void onSetup(IMActivity activity, ViewGroup topTitleContainer, ViewGroup topContentContainer, Bundle bundle) {
                // Each setup replaces any previous config. Hide and show events arriving before
                // setup are skipped by the null checks below.
                mChatTopConfig = new ChatTopConfig(activity, topTitleContainer, topContentContainer, bundle);
            }

            @Override
            public void onRefresh(Bundle bundle) {
                Logger2.log("-lz- ChatTop onRefresh ");
            }

            @Override
            public void onHide() {
                if (mChatTopConfig != null) {
                    mChatTopConfig.hideTop();
                }
            }

            @Override
            public void onShow() {
                if (mChatTopConfig != null) {
                    mChatTopConfig.showTop();
                }
            }

            @Override
            public void onFinish() {
                if (mChatTopConfig != null) {
                    mChatTopConfig.onFinish();
                    // Cleared so later hide/show events are ignored until the next setup.
                    mChatTopConfig = null;
                }
            }
        });
    }
}
