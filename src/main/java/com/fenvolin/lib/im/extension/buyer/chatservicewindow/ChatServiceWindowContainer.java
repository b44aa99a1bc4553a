/*
 * Shows a horizontal strip of self-service menu buttons for one conversation and runs the action
 * behind each button. init stores the conversation in a static weak reference, fills a
 * RecyclerView through DataAdapter, and sets a click handler. The handler reports the click, then
 * branches on the menu type to open an order picker, open a link, or send HTTP requests for
 * questions, liked goods or coupons. Goods and coupon results are wrapped in JSON and saved into
 * the conversation as chat-service-window messages. The weak reference is static and is also read
 * by the static view holder, so init must run before any bind or click, and a later init switches
 * the conversation for every instance. Each action first checks that the conversation still
 * exists.
 */
package com.fenvolin.lib.im.extension.buyer.chatservicewindow;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.common.CommonConfig;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.OpenConversationBean;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.ui.sendorder.SendOrderActivity;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatServiceWindowContainer extends LinearLayout {

    private Context mContext;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private DataAdapter mAdapter;
    /**
     * Static so that the static ChatServiceWindowViewHolder can reach the conversation. It is null
     * until the first init, and the weak hold lets the conversation be collected while the view
     * lives on.
     */
    private static WeakReference<IMConversation> weakReference;

    public ChatServiceWindowContainer(Context context) {
        this(context, null);
    }

    public ChatServiceWindowContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatServiceWindowContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflates into this view itself, so init can find the RecyclerView later.
        LayoutInflater.from(mContext).inflate(R.layout.lib_im_chat_service_window_container, this);
    }

    /**
     * A null conversation returns before anything is set up, so the list gets no adapter and no
     * click handling.
     */
    public void init(final IMConversation conversation, final List<OpenConversationBean.SelfServiceMenu>  selfServiceMenuList) {
        if (conversation == null) {
            return;
        }
        weakReference = new WeakReference<>(conversation);
        mRecyclerView = (RecyclerView)findViewById(R.id.lib_im_chat_service_window_recycler_view);
        mAdapter = new DataAdapter(mContext, new ChatServiceWindowHolderCreator(), selfServiceMenuList);
        mLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // The click report assumes the contact is an IMChatContact and the context an IMActivity.
        // It runs before the action and is skipped when the conversation is gone.
        mAdapter.setOnItemClickListener((position, chatServiceWindowData) -> {

            if (weakReference.get() != null) {
                HashMap<String, String> map = new HashMap<>();
                IMContact imContact = IMContactManager.getContact(weakReference.get().getParticipant().mId, weakReference.get().mChatType);
                map.put("shopid", String.valueOf(((IMChatContact)imContact).mSid));
                map.put("button", chatServiceWindowData.statistic);
                map.put("toolName", chatServiceWindowData.menuTitle);
                IMReportManager.getInstance().simpleReportClick((IMActivity) mContext, "meuToolbar", map);
            }

            // Types are matched by equals on type, so a menu item needs a non-null type. An
            // unknown type gets only the click report. For coupons, model "system" or "custom"
            // picks the request, and a missing config or any other model does nothing.
            if (chatServiceWindowData.type.equals("question")) {
                requestQuestion(chatServiceWindowData.statistic, chatServiceWindowData);
            } else if (chatServiceWindowData.type.equals("link")) {
                if (chatServiceWindowData.linkInfo != null) {
                    IMUtils.processUrlInMsg(mContext, chatServiceWindowData.linkInfo.url);
                }

            } else if (chatServiceWindowData.type.equals("order")) {
                checkOrder();
            } else if (chatServiceWindowData.type.equals("youLike")) {
                requestYouLikeGoodsInfo(chatServiceWindowData.statistic);
            } else if (chatServiceWindowData.type.equals("coupon")) {
                if (chatServiceWindowData.couponConfig != null && chatServiceWindowData.couponConfig.recommendType != null) {
                    if ("system".equals(chatServiceWindowData.couponConfig.recommendType.model)) {
                        requestSystemCouponData(chatServiceWindowData.statistic, chatServiceWindowData.couponConfig);
                    } else if ("custom".equals(chatServiceWindowData.couponConfig.recommendType.model)) {
                        requestCustomCouponData(chatServiceWindowData.statistic, chatServiceWindowData.couponConfig);
                    }
                }
            }
            return false;
        });
    }

    /**
     * Looks up the contact with chat type 0, not the conversation's mChatType. Only an
     * IMChatContact opens SendOrderActivity with its shop, buyer, first-uid and contact ids. It
     * starts only when the context is an IMActivity, which receives the result under request code
     * 320.
     */
    private void checkOrder() {
        if (weakReference.get() == null) {
            return;
        }
        IMContact imContact  = IMContactManager.getContact(weakReference.get().mParticipant.mId, 0);
        if (imContact instanceof IMChatContact) {
            Intent intent = new Intent(mContext, SendOrderActivity.class);
            IMChatContact chatContact = (IMChatContact)imContact;
            intent.putExtra("contact_sid", chatContact.mSid);
            intent.putExtra("contact_buyerid", chatContact.mBuyerId);
            intent.putExtra("contact_first_uid", chatContact.mFirstUid);
            intent.putExtra("contact_id", chatContact.mId);
            if (mContext instanceof IMActivity) {
                ((IMActivity)mContext).startActivityForResult(intent, 320);
            }
        }
    }

    /**
     * The buyer id is the conversation participant. firstUid stays null unless the session is a
     * chain shop and the contact is an IMChatContact.
     */
    private void requestQuestion(final String statistic, final OpenConversationBean.SelfServiceMenu selfServiceMenu) {

        if (weakReference.get() == null) {
            return;
        }
        long buyerId = weakReference.get().mParticipant.mId;
        Long firstUid = null;
        if (IMSessionManager.getInstance().isChainShop()) {
            IMContact imContact  = IMContactManager.getContact(weakReference.get().mParticipant.mId, 0);
            if (imContact instanceof IMChatContact) {
                firstUid = ((IMChatContact) imContact).mFirstUid;
            }
        }


        // Collects each question's msgNum in menu order; the list is empty when the menu has no
        // questions.
        List<Integer> replyNums = new ArrayList<>();
        boolean isHasReplyNumConfig = selfServiceMenu.questions != null && selfServiceMenu.questions.size() > 0;
        if (isHasReplyNumConfig) {
            for (int index = 0; index < selfServiceMenu.questions.size(); index++) {
                replyNums.add(selfServiceMenu.questions.get(index).msgNum);
            }
        }

        // A successful response triggers nothing here; a failure is only logged.
        RequestManager.execute(HttpRequestFactory.createRequestQuestion(buyerId, replyNums, firstUid), new IRespCallback<String>() {
            @Override
            public void onSuccess(String resultValue) {
            }

            @Override
            public void onError(int errCode, String errMsg) {
                Logger2.log("-lz- query coupon list fail:" + errMsg);
            }

            @Override
            public void onProgress(int percentage) {
            }
        });
    }
    /**
     * Finds the shop id from the contact, left null if it is not an IMChatContact, and requests
     * goods for that shop.
     */
    private void requestYouLikeGoodsInfo(final String statistic) {
        if (weakReference.get() == null) {
            return;
        }
        IMContact imContact = IMContactManager.getContact(weakReference.get().mParticipant.mId, 0);
        String shopId = null;
        if (imContact instanceof IMChatContact) {
            shopId = ((IMChatContact) imContact).mSid;
        }
        RequestManager.execute(HttpRequestFactory.createYouLikeGoods(shopId), new IRespCallback<String>() {
            @Override
            public void onSuccess(String resultValue) {
                try {
                    // The response object gets a fixed title and the menu's statistic, is nested
                    // under "data" with the you-like window key, and is saved as a
                    // chat-service-window message. Any failure, including unparsable JSON, is
                    // printed and nothing is saved.
                    JSONObject wxObject = new JSONObject(resultValue);
                    JSONObject footerWindowcontentObject = new JSONObject();
                    String footerWindowTitle = "猜你喜欢";
                    wxObject.put("title",footerWindowTitle);
                    wxObject.put("statistic", statistic);
                    footerWindowcontentObject.put("data", wxObject);
                    footerWindowcontentObject.put("chat_service_window_key", CommonConfig.MESSAGE_TYPE_SERVICE_WINDOW_YOU_LIKE);
                    weakReference.get().saveChatMessage(CommonConfig.MEDIA_TYPE_CHAT_SERVICE_WINDOW, footerWindowTitle, footerWindowcontentObject.toString());
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                Logger2.log("-lz- query coupon list fail:" + errMsg);
            }

            @Override
            public void onProgress(int percentage) {
            }
        });
    }

    /**
     * Requests the shop's system coupon list, passing hideCoupon or false when moreConfig is
     * absent. Success goes to onCouponRequestSuccess and failure logs and shows a toast.
     */
    private void requestSystemCouponData(final String statistic, OpenConversationBean.CouponConfig config) {
        if (weakReference.get() == null) {
            return;
        }
        if (config == null) {
            return;
        }
        IMContact imContact = IMContactManager.getContact(weakReference.get().mParticipant.mId, 0);
        String shopId = null;
        if (imContact instanceof IMChatContact) {
            shopId = ((IMChatContact) imContact).mSid;
        }
        final OpenConversationBean.CouponConfig couponConfig = config;
        RequestManager.execute(HttpRequestFactory.createGetSystemCouponList(shopId,
            (config.moreConfig == null ? false : config.moreConfig.hideCoupon)), new IRespCallback<String>() {
            @Override
            public void onSuccess(String resultValue) {
                onCouponRequestSuccess(resultValue, couponConfig, statistic);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                Logger2.log("-lz- query coupon list fail:" + errMsg);
                showToastMsg("查询优惠券失败，请稍后再试");
            }

            @Override
            public void onProgress(int percentage) {
            }
        });
    }

    /**
     * Builds the coupon window message. "data" is the response plus title and statistic.
     * "couponText" holds hideCoupon, plus text and autoSend when recommendText exists, and always
     * model. For a system model with hideCoupon true and no recommendText, couponText is
     * {"hideCoupon":true,"model":"system"}. A null response shows the failure toast instead.
     */
    private void onCouponRequestSuccess(final String resultValue, final OpenConversationBean.CouponConfig couponConfig, final String statistic) {
        if (resultValue != null) {
            Logger2.log("-lz- query coupon list success:" + resultValue);
            try {
                JSONObject wxObject = new JSONObject(resultValue);
                JSONObject footerWindowcontentObject = new JSONObject();
                JSONObject couponTextObject = new JSONObject();
                // recommendType is not checked here because both callers run only after the click
                // handler has seen it is non-null.
                if (couponConfig.moreConfig != null) {
                    couponTextObject.put("hideCoupon", couponConfig.moreConfig.hideCoupon);
                    if (couponConfig.moreConfig.recommendText != null) {
                        couponTextObject.put("text", couponConfig.moreConfig.recommendText.text);
                        couponTextObject.put("autoSend", couponConfig.moreConfig.recommendText.autoSend);
                    }
                }
                couponTextObject.put("model", couponConfig.recommendType.model);
                String footerWindowTitle = "优惠券";
                wxObject.put("title",footerWindowTitle);
                wxObject.put("statistic", statistic);
                footerWindowcontentObject.put("data", wxObject);
                footerWindowcontentObject.put("couponText", couponTextObject);
                footerWindowcontentObject.put("chat_service_window_key", CommonConfig.MESSAGE_TYPE_SERVICE_WINDOW_MENU_COUPON);
                // Checked again because the conversation may have been collected while the request
                // was running.
                IMConversation conversation = weakReference.get();
                if (conversation != null) {
                    conversation.saveChatMessage(CommonConfig.MEDIA_TYPE_CHAT_SERVICE_WINDOW, footerWindowTitle, footerWindowcontentObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger2.log("-lz- query coupon list fail: resultValue is null");
            showToastMsg("查询优惠券失败，请稍后再试");
        }
    }

    /**
     * Requests chosen coupons by id for the shop, with hideCoupon defaulting to false. It shares
     * the success and failure handling of the system request.
     */
    private void requestCustomCouponData(final String statistic, final OpenConversationBean.CouponConfig couponConfig) {
        if (weakReference.get() == null) {
            return;
        }
        if (couponConfig == null) {
            return;
        }
        long buyerId = weakReference.get().mParticipant.mId;
        IMContact imContact = IMContactManager.getContact(buyerId, 0);
        String shopId = null;
        if (imContact instanceof IMChatContact) {
            shopId = ((IMChatContact) imContact).mSid;
        }
        // Coupon ids are taken in couponInfos order; the list stays empty when recommendType or
        // couponInfos is missing or empty.
        List<String> couponIdList = new ArrayList<>();
        if (couponConfig.recommendType != null && couponConfig.recommendType.couponInfos != null
            && couponConfig.recommendType.couponInfos.size() > 0) {
            for (int index = 0; index < couponConfig.recommendType.couponInfos.size(); index++) {
                couponIdList.add(couponConfig.recommendType.couponInfos.get(index).id);
            }
        }
        RequestManager.execute(HttpRequestFactory.createGetCustomCouponList(shopId, couponIdList,
            couponConfig.moreConfig != null ? couponConfig.moreConfig.hideCoupon : false), new IRespCallback<String>() {
            @Override
            public void onSuccess(String resultValue) {
                onCouponRequestSuccess(resultValue, couponConfig, statistic);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                Logger2.log("-lz- query coupon list fail:" + errMsg);
                showToastMsg("查询优惠券失败，请稍后再试");
            }

            @Override
            public void onProgress(int percentage) {
            }
        });
    }


    /**
     * Adds nothing to AbsAdapter; it only fixes the item type to SelfServiceMenu.
     */
    class DataAdapter extends AbsAdapter<OpenConversationBean.SelfServiceMenu> {
        public DataAdapter(Context context, ViewHolderCreator<OpenConversationBean.SelfServiceMenu> creator, List<OpenConversationBean.SelfServiceMenu> items) {
            super(context, creator, items);
        }
    }

    /**
     * Posts the toast through SystemUtils.runInUIThread so request callbacks can call it from any
     * thread.
     */
    private void showToastMsg(final String toast) {
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(mContext, toast);
            }
        });

    }

    /**
     * Binds one menu button. The count view is always hidden. A show event is reported once per
     * menu item, because the isCPMReport flag lives on the item and scrolling it back into view
     * does not report again. Like the click report, it assumes an IMChatContact and an IMActivity
     * context.
     */
    public static class ChatServiceWindowViewHolder extends ItemViewHolder<OpenConversationBean.SelfServiceMenu> {

        public TextView nameView;
        public TextView countView;

        private Context mContext;
        public ChatServiceWindowViewHolder(Context context, RecyclerView parent) {
            super(context, parent, R.layout.lib_im_item_chat_service_window);
            mContext  = context;
        }

        @Override
        protected void onViewCreated(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.lib_im_text_chat_service_window_name);
            countView = (TextView)itemView.findViewById(R.id.lib_im_text_chat_service_window_count);
        }

        @Override
        protected void onBindViewHolder(int position, OpenConversationBean.SelfServiceMenu item) {
            nameView.setText(item.menuTitle);
            countView.setVisibility(View.GONE);

            // Without a live conversation the show report is skipped and the item stays unflagged,
            // so it can still be reported on a later bind.
            if (weakReference.get() == null) {
                return;
            }

            if (!item.isCPMReport) {
                item.isCPMReport = true;
                HashMap<String, String> map = new HashMap<>();
                IMContact imContact = IMContactManager.getContact(weakReference.get().getParticipant().mId, weakReference.get().mChatType);
                map.put("shopid", String.valueOf(((IMChatContact)imContact).mSid));
                map.put("button", item.statistic);
                map.put("toolName", item.menuTitle);
                IMReportManager.getInstance().simpleReportShow((IMActivity) mContext, "meuToolbar", map);
            }
        }

    }

    /**
     * Gives every item the same view type, so all menu buttons use ChatServiceWindowViewHolder.
     */
    public static class ChatServiceWindowHolderCreator implements ViewHolderCreator<OpenConversationBean.SelfServiceMenu> {

        private static final int ITEM_VIEW_TYPE_DATA = 1;

        @Override
        public int getItemViewType(int position, OpenConversationBean.SelfServiceMenu item) {
            return ITEM_VIEW_TYPE_DATA;
        }

        @Override
        public Class<? extends ItemViewHolder<OpenConversationBean.SelfServiceMenu>> getItemViewHolder(
                int viewType) {
            return ChatServiceWindowViewHolder.class;


        }

    }

}
