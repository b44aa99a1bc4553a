package com.fenvolin.jalbelor.im;

import android.content.Context;
import android.os.Bundle;

import com.fenvolin.jalbelor.im.util.IMUtil;
import com.fenvolin.jalbelor.service.IMChatService;
import com.fenvolin.jalbelor.service.IMServiceImpl;
import com.fenvolin.lib.im.ui.IMChatActivity;
import com.fenvolin.lib.im.ui.RecentContactFragment;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.router.KDRouter;
import com.qualator.framework.Framework;
import com.qualator.framework.page.PageRegistry;

/**
 * What the host calls when it loads the bundle, after it has set Framework's application.
 */
public final class IMBundle {

    /**
     * The message list, as the notification click and the host's news center open it.
     */
    public static final String PAGE_MESSAGE_LIST = "com.fenvolin.jalbelor.action.im.list.chat";

    private IMBundle() {
    }

    public static void start() {
        Context context = Framework.appContext();
        Framework.registerService("im_service", new IMServiceImpl());
        IMChatService chatService = new IMChatService();
        KDRouter.registerService("IMChatService", chatService);
        KDRouter.registerService("IMGroupChatService", chatService);
        PageRegistry.register(IMUtils.ActionUtil.getStartChatAction(context), IMChatActivity.class);
        PageRegistry.register(IMUtils.ActionUtil.getStartChatListAction(context), MessageListPage.class);
        PageRegistry.register(PAGE_MESSAGE_LIST, MessageListPage.class);
        IMUtil.initIM();
    }

    /**
     * The message list as the host's page shows it: all conversations (key_show_type -1) unless
     * the route or the notification click names a type.
     */
    public static class MessageListPage extends RecentContactFragment {

        @Override
        public void setArguments(Bundle args) {
            Bundle all = new Bundle();
            all.putInt("key_show_type", -1);
            if (args != null) {
                all.putAll(args);
            }
            super.setArguments(all);
        }
    }
}
