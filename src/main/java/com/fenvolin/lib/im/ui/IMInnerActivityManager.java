/*
 * Maps integer fragment-type codes to new business fragments and launches the host activity
 * IMInnerBussinessActivity. Each launch carries the code under INNER_AC_SHOW_TYPE and, when given,
 * an extras bundle under INNER_AC_EXTRAS. The plain startActivity overloads all funnel into the
 * four-argument version, which adds flags and delegates the launch to AppUtils. The
 * result-returning overloads funnel into the bundle version, which launches from a fragment so the
 * result is delivered back to it.
 */
package com.fenvolin.lib.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.ui.customerservice.CustomerChatHistoryFragment;
import com.fenvolin.lib.im.ui.customerservice.CustomerRecentContactFragment;
import com.fenvolin.lib.im.ui.innerbussiness.IMInnerBussinessFragment;
import com.fenvolin.lib.im.ui.innerbussiness.OrderAutoReplyContentFragment;
import com.fenvolin.lib.im.ui.innerbussiness.OrderAutoReplyFragment;
import com.fenvolin.lib.im.ui.search.IMSearchMainFragment;
import com.fenvolin.lib.im.ui.setting.IMDistributeMainFragment;
import com.fenvolin.lib.im.ui.setting.IMDistributeSelectFragment;
import com.fenvolin.lib.im.ui.setting.IMSettingsNotifyFragment;
import com.fenvolin.lib.im.ui.setting.IMSystemMsgSwitchFragment;
import com.fenvolin.lib.im.ui.subaccount.IMSubAccountRecentContactFragment;
import com.fenvolin.lib.im.ui.wechatmsg.IMWeChatAppRecentContactFragment;
import com.fenvolin.lib.im.ui.wechatmsg.IMWeChatRecentContactFragment;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.Logger2;

/**
 * 内部启动入口
 */

public class IMInnerActivityManager {
    /**
     * Each code is 256 OR'd with a small suffix: 1 << 8 | 1 is 257, and 1 << 8 | 19 is 275.
     * Suffixes 10 to 15 are unused, and new codes must stay distinct from the existing ones to
     * remain valid switch cases.
     */
    public static final int FRAG_TYPE_CONTACT_SEARCH = 1 << 8 | 1;
    public static final int FRAG_TYPE_ORDER_AUTO_REPLY = 1 << 8 | 2;
    public static final int FRAG_TYPE_ORDER_AUTO_REPLY_EDIT = 1 << 8 | 3;
    public static final int FRAG_TYPE_ORDER_CUSTOMER_RECENT_CONTACT = 1 << 8 | 4;
    public static final int FRAG_TYPE_ORDER_CUSTOMER_CHAT_HISTORY = 1 << 8 | 5;
    public static final int FRAG_TYPE_DISTRIBUTE_MAIN = 1 << 8 | 6;
    public static final int FRAG_TYPE_DISTRIBUTE_SELECT = 1 << 8 | 7;
    public static final int FRAG_TYPE_SUBACCOUNT_RECENT_CONTACT = 1 << 8 | 8;
    public static final int FRAG_TYPE_ADS_CHAT_HISTORY = 1 << 8 | 9;
    public static final int FRAG_TYPE_SYSTEM_MSG_SWITCH = 1 << 8 | 16;
    public static final int FRAG_TYPE_FIXATION_NOTIFY = 1 << 8 | 17;
    public static final int FRAG_TYPE_WECHAT_CONTACT = 1 << 8 | 18;
    public static final int FRAG_TYPE_WECHAT_APP_CONTACT = 1 << 8 | 19;

    /**
     * Returns a new instance on each call and null for any code not listed, so callers must handle
     * null.
     */
    public static IMInnerBussinessFragment createFragment(int type) {
        switch (type) {
            case FRAG_TYPE_CONTACT_SEARCH:
                return new IMSearchMainFragment();
            case FRAG_TYPE_ORDER_AUTO_REPLY:
                return new OrderAutoReplyFragment();
            case FRAG_TYPE_ORDER_AUTO_REPLY_EDIT:
                return new OrderAutoReplyContentFragment();
            case FRAG_TYPE_ORDER_CUSTOMER_RECENT_CONTACT:
                return new CustomerRecentContactFragment();
            case FRAG_TYPE_ORDER_CUSTOMER_CHAT_HISTORY:
                return new CustomerChatHistoryFragment();
            case FRAG_TYPE_DISTRIBUTE_MAIN:
                return new IMDistributeMainFragment();
            case FRAG_TYPE_DISTRIBUTE_SELECT:
                return new IMDistributeSelectFragment();
            case FRAG_TYPE_SUBACCOUNT_RECENT_CONTACT:
                return new IMSubAccountRecentContactFragment();
            case FRAG_TYPE_ADS_CHAT_HISTORY:
                return new ChatADSFragment();
            case FRAG_TYPE_SYSTEM_MSG_SWITCH:
                return new IMSystemMsgSwitchFragment();
            case FRAG_TYPE_FIXATION_NOTIFY:
                return new IMSettingsNotifyFragment();
            case FRAG_TYPE_WECHAT_CONTACT:
                return new IMWeChatRecentContactFragment();
            case FRAG_TYPE_WECHAT_APP_CONTACT:
                return new IMWeChatAppRecentContactFragment();
            default:
                return null;
        }
    }

    /**
     * Launches with no extras bundle and flags 0, so no flags are set on the intent.
     */
    public static void startActivity(Context context, int fragType) {
        startActivity(context, fragType, (Bundle) null);
    }

    public static void startActivity(Context context, int fragType, int flags) {
        startActivity(context, fragType, flags, null);
    }

    public static void startActivity(Context context, int fragType, Bundle bundle) {
        startActivity(context, fragType, 0, bundle);
    }

    /**
     * Flags are applied only when positive; 0 or a negative value leaves the intent's default
     * flags. setFlags replaces flags rather than adding to them. The bundle is nested under a
     * single extra, so the receiving side must unpack it from INNER_AC_EXTRAS.
     */
    public static void startActivity(Context context, int fragType, int flags, Bundle bundle) {
        Intent intent = new Intent(context, IMInnerBussinessActivity.class);
        intent.putExtra(IMInnerBussinessActivity.INNER_AC_SHOW_TYPE, fragType);

        if (null != bundle) {
            intent.putExtra(IMInnerBussinessActivity.INNER_AC_EXTRAS, bundle);
        }

        if (flags > 0) {
            intent.setFlags(flags);
        }

        AppUtils.startActivity(context, intent);

    }

    public static void startActivityForResult(Fragment fragment, int fragType, int requestCode) {
        startActivityForResult(fragment, fragType, requestCode, (Bundle) null);
    }

    public static void startActivityForResult(Fragment fragment, int fragType, int requestCode, Bundle bundle) {
        // The intent is built with the fragment's current activity as context, so the fragment
        // should be attached when this is called.
        Intent intent = new Intent(fragment.getActivity(), IMInnerBussinessActivity.class);
        intent.putExtra(IMInnerBussinessActivity.INNER_AC_SHOW_TYPE, fragType);

        if (null != bundle) {
            intent.putExtra(IMInnerBussinessActivity.INNER_AC_EXTRAS, bundle);
        }

        // Any exception thrown while launching is only logged at debug level and swallowed. In
        // that case no activity starts and the requesting fragment receives no result.
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Logger2.d("there is no component to process intent");
        }
    }
}
