/*
 * Process-wide singleton that places top-of-chat banners into an activity's views: a server notice
 * banner, a WeChat banner, and a contact-jump banner for the history page. Each setup method
 * checks its inputs on the calling thread, then posts the view work to the UI thread, where it
 * first returns if the activity is finishing. The shared mCloseList records conversations whose
 * notice banner the user closed, through ChatTopNotifyLayout.onClose calling addNoticeClose. The
 * notice setups then still add a banner but keep it GONE, until reset clears the list.
 */
package com.fenvolin.lib.im.ui.topnotify;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.http.bean.OpenConversationBean;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.common.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatTopNotifyManager {

    /**
     * Conversation ids whose notice banner was closed; addNoticeClose skips duplicates, and
     * entries live until reset because the single instance is kept for the whole process.
     */
    private List<Long> mCloseList = new ArrayList<>();
    /**
     * The WeChat banner currently attached, if any; it is cleared both when replaced and when the
     * view detaches from its window.
     */
    WeChatNotifyLayout notifyLayout;

    /**
     * Holder idiom: the instance is created when getInstance first loads InnerHolder, and class
     * initialisation makes that creation happen once.
     */
    private static class InnerHolder {
        static ChatTopNotifyManager INSTANCE = new ChatTopNotifyManager();
    }

    private ChatTopNotifyManager() {
    }

    public static ChatTopNotifyManager getInstance() {
        return InnerHolder.INSTANCE;
    }

    /**
     * messageSourceLayout and conversationBean are dereferenced right away on the calling thread,
     * so both must be non-null. Unlike setupChatTopNotify, this always appends a plain
     * ChatTopNotifyLayout to im_base_content, whatever the app package.
     */
    public void setupChatTopCommonNotify(final Activity activity, final long conversationId,
            final OpenConversationBean conversationBean, final MessageSourceLayout messageSourceLayout) {

        messageSourceLayout.notifyDataFromServer(conversationBean.orderDetail, conversationBean.imItemInfo);

        if (conversationBean.config == null || conversationBean.config.noticeConfigs == null) {
            return;
        }

        ThreadUtil.runOnUiThread(() -> {
            if (activity == null || activity.isFinishing()) {
                return;
            }

            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            ChatTopNotifyLayout chatTopNotifyLayout = new ChatTopNotifyLayout(activity);
            ViewGroup contentLayout = activity.findViewById(R.id.im_base_content);
            if(contentLayout == null){
                return;
            }
            // The banner is attached before the close check, so a closed conversation still gets a
            // view, only set GONE.
            contentLayout.addView(chatTopNotifyLayout, layoutParams);
            if (conversationBean.config == null || conversationBean.config.noticeConfigs == null
                    || mCloseList.contains(conversationId)) {
                chatTopNotifyLayout.setVisibility(View.GONE);
                return;
            }
            chatTopNotifyLayout.setVisibility(View.VISIBLE);
            chatTopNotifyLayout.notifyDataFromServer(conversationId, conversationBean.config.noticeConfigs);
        });

    }


    public void setupChatTopNotify(final Activity activity, final long conversationId,
            final OpenConversationBean conversationBean, final MessageSourceLayout messageSourceLayout) {

        messageSourceLayout.notifyDataFromServer(conversationBean.orderDetail, conversationBean.imItemInfo);

        if (conversationBean.config == null || conversationBean.config.noticeConfigs == null) {
            return;
        }

        ThreadUtil.runOnUiThread(() -> {
            if (activity == null || activity.isFinishing()) {
                return;
            }

            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            ChatTopNotifyLayout chatTopNotifyLayout = null;
            // Package-specific branch: a SellerChatTopNotifyLayout is inserted at index 0 of the
            // message source layout's parent, making it the first child there. The source layout
            // is shown only when the bean has an order or an item. If the parent is missing,
            // chatTopNotifyLayout stays null and the check below just returns.
            if("com.fenvolin.jalbelor".equals(activity.getPackageName())){
                if(messageSourceLayout != null){
                    ViewGroup parentView = (ViewGroup) messageSourceLayout.getParent();
                    if(parentView != null){
                        chatTopNotifyLayout = new SellerChatTopNotifyLayout(activity);
                        parentView.addView(chatTopNotifyLayout,0);
                    }
                    if(conversationBean.orderDetail == null && conversationBean.imItemInfo == null){
                        messageSourceLayout.setVisibility(View.GONE);
                    }else {
                        messageSourceLayout.setVisibility(View.VISIBLE);
                    }
                }
            }else {
                // Every other app hides the message source layout and appends a plain banner to
                // im_base_content, full width and wrap-content high.
                if(messageSourceLayout != null){
                    messageSourceLayout.setVisibility(View.GONE);
                }
                chatTopNotifyLayout = new ChatTopNotifyLayout(activity);
                ViewGroup contentLayout = activity.findViewById(R.id.im_base_content);
                if(contentLayout == null){
                    return;
                }
                contentLayout.addView(chatTopNotifyLayout, layoutParams);
            }

            // Example: if the user earlier closed the banner of conversation 42, mCloseList holds
            // 42, so this new banner is set GONE and never filled.
            if (chatTopNotifyLayout == null || conversationBean.config == null || conversationBean.config.noticeConfigs == null
                    || mCloseList.contains(conversationId)) {
                if (chatTopNotifyLayout != null) {
                    chatTopNotifyLayout.setVisibility(View.GONE);
                }
                return;
            }
            chatTopNotifyLayout.setVisibility(View.VISIBLE);
            chatTopNotifyLayout.notifyDataFromServer(conversationId, conversationBean.config.noticeConfigs);
        });

    }

    // 添加需要隐藏通知栏的会话id
    public void addNoticeClose(long conversationId) {
        if (!mCloseList.contains(conversationId)) {
            mCloseList.add(conversationId);
        }
    }

    //显示 微信通知
    public void setupWeChatTopNotify(final Activity activity,
                                     final long conversationId,
                                     final OpenConversationBean conversationBean) {

        if (conversationBean == null || conversationBean.config == null || conversationBean.config.weChatConfig == null) {
            return;
        }

        ThreadUtil.runOnUiThread(() -> {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            ViewGroup contentLayout = activity.findViewById(R.id.im_base_content);
            // Any previous WeChat banner is removed first, so repeated calls leave at most one.
            // E.g. a later call with sendMsgSwitch 1 and sendMsgTimeLimit 0 removes the old banner
            // and adds nothing.
            if (notifyLayout != null) {
                contentLayout.removeView(notifyLayout);
                notifyLayout = null;
            }
            if (conversationBean.config.weChatConfig.sendMsgSwitch == 1 && conversationBean.config.weChatConfig.sendMsgTimeLimit == 1) {
                notifyLayout = new WeChatNotifyLayout(activity);
                notifyLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        // Clears the field only while it still points at this view, so detaching
                        // an older banner does not drop a newer one, and the singleton does not go
                        // on holding a view from a finished activity.
                        if (notifyLayout == v) {
                            notifyLayout = null;
                        }
                    }
                });

                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                contentLayout.addView(notifyLayout, layoutParams);
                notifyLayout.notifyDataFromServer(conversationId, conversationBean.config.weChatConfig);
            }
        });
    }

    /**
     * 历史消息页顶部的联系人跳转提示：notice.link 为要跳转的联系人 uid，点击打开与其的聊天
     */
    public void setupChatHistoryTopContactJumpNotify(final Activity activity, final long conversationId,
                                                     final OpenConversationBean.ChatTopNotice notice, final ViewGroup container) {
        if (activity == null || container == null || notice == null) {
            return;
        }
        ThreadUtil.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            ChatTopNotifyLayout notifyLayout = new ChatTopNotifyLayout(activity);
            // Whatever the container held is replaced by this single banner.
            container.removeAllViews();
            container.addView(notifyLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // When the notice is shown, this installs a link-opening click listener; the listener
            // set next must come after it to replace that one.
            notifyLayout.notifyDataFromServer(conversationId, notice);
            // 链接是联系人 uid 而非网址，点击改为打开聊天
            notifyLayout.setOnClickListener(v -> {
                // Long.valueOf throws NumberFormatException unless link is a decimal number, so
                // the server must send a numeric uid here.
                long uid = IMUtils.convertLong(Long.valueOf(notice.link));
                Intent intent = new Intent(IMUtils.ActionUtil.getStartChatAction(activity));
                intent.putExtra("key_to_userid", uid);
                intent.putExtra("key_chat_type", 0);
                intent.putExtra("key_item_click_type", 2);
                AppUtils.startActivitySafely(activity, intent);
            });
        });
    }

    /**
     * Empties the closed list, so banners of previously closed conversations show again on the
     * next setup.
     */
    public void reset() {
        mCloseList.clear();
    }
}
