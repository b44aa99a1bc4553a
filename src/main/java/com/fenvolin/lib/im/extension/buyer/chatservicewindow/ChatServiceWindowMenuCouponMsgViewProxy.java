/*
 * Shows a chat message that offers shop coupons in a two-column grid and lets the user claim one.
 * newView inflates the row, caches its views in a ViewHolder and builds the grid once. bindView
 * then sets the timestamp, the shop-entry click and the coupon data for whichever message the
 * recycled row now holds. Tapping a coupon reports the click and sends a fetch request. The
 * response is saved into the conversation as a system tip and, when it lists items, as a follow-up
 * service-window message. CouponHolderCreator and CouponHolder supply the grid's only cell type.
 */
package com.fenvolin.lib.im.extension.buyer.chatservicewindow;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsMsgItemViewProxy;
import com.fenvolin.lib.im.extension.common.CommonConfig;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.TimeFormatUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.DateCompareUtil;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 服务窗：优惠券消息
 */
public class ChatServiceWindowMenuCouponMsgViewProxy extends AbsMsgItemViewProxy{
    /**
     * The adapter goes to the base class, and bindView reads it as mAdapter to find the message
     * before this one when deciding on the timestamp.
     */
    public ChatServiceWindowMenuCouponMsgViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    public View newView(Context context, IMMessage message, ViewGroup parent, int position) {
        // Inflating with a null parent means the root's XML layout parameters are not applied
        // until the list attaches the row.
        View view = LayoutInflater.from(context).inflate(R.layout.lib_im_row_chat_service_window_coupon, null);
        ViewHolder vh = new ViewHolder();
        vh.timestampTV = view.findViewById(R.id.im_id_timestamp);
        vh.contentLayout = view.findViewById(R.id.lib_im_chat_service_window_coupon_content_layout);
        vh.titleView = view.findViewById(R.id.lib_im_chat_service_window_coupon_title);
        vh.recyclerView = view.findViewById(R.id.lib_im_chat_service_window_coupon_recycler_view);
        vh.emptyLayout = view.findViewById(R.id.lib_im_chat_service_window_empty_layout);
        vh.goShopView = view.findViewById(R.id.lib_im_chat_service_window_empty_in_shop);
        // The grid, its adapter and its list are built here once per inflated row, so every later
        // bind of a recycled row reuses them.
        initRecyclerView(context, vh);
        // The tag is how bindView gets the cached views back without looking them up again.
        view.setTag(vh);
        return view;
    }

    @Override
    public void bindView(final Context context, final IMMessage message, View view, int position) {
        // The cast assumes this proxy only receives messages whose content is
        // ChatServiceWindowMsgContent; any other content type throws ClassCastException here.
        final ChatServiceWindowMsgContent msgContent = (ChatServiceWindowMsgContent)message.mMsgContent;
        final ViewHolder vh = (ViewHolder)view.getTag();
        // The coupon click listener is created only once, in initRecyclerView, and reads this
        // field. Updating it on every bind makes a click act on the message the row shows now, not
        // the one it first showed.
        vh.message = message;

        // The first row always shows its time. A later row hides it only when the previous message
        // falls on the same calendar day. For example, 09:00 after 08:00 that day is hidden, while
        // 00:10 after 23:50 the night before is shown.
        if(position == 0){
            vh.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
            vh.timestampTV.setVisibility(View.VISIBLE);
        } else {
            int previousPosition = position - 1;
            // If the previous position is past the adapter's count, the row is treated as having
            // no predecessor and shows its time.
            if(previousPosition >= mAdapter.getCount()) {
                vh.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
                vh.timestampTV.setVisibility(View.VISIBLE);
            } else {
                IMMessage previousMessage = mAdapter.getItem(previousPosition);
                if (DateCompareUtil.isSameDay(message.mMsgTime, previousMessage.mMsgTime)){
                    vh.timestampTV.setVisibility(View.GONE);
                }else{
                    vh.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
                    vh.timestampTV.setVisibility(View.VISIBLE);
                }
            }
        }

        // The title is fixed text and does not depend on the message content.
        vh.titleView.setText("优惠券");
        //进店抢
        vh.goShopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shop-entry click reports the contact's shop id and the message's statistic
                // attribute, then opens the message's jumpUrl. The cast requires the context to be
                // an IMActivity.
                HashMap<String, String> attribute = new HashMap<>();
                // The contact is looked up by participant uid and chat type and cast to
                // IMChatContact, so it must be of that type for mSid to be read.
                IMChatContact contact =  (IMChatContact)IMContactManager.getContact(message.getParticipantUid(), message.mChatType);
                attribute.put("shopid", String.valueOf(contact.mSid));
                attribute.put("button", msgContent.getAttributeFromData("statistic"));
                IMReportManager.getInstance().simpleReportClick((IMActivity) context, "a68b3f.detail.inshop.1", attribute);
                IMUtils.processUrlInMsg(context, msgContent.getAttributeFromData("jumpUrl"));
            }
        });

        //先创建recyclerView，之后刷新数据
        refreshData(context, msgContent, vh);

    }

    /**
     * Runs once per inflated row. It fixes the adapter, the two-column grid and the click
     * listener, which reads the message last bound to the row. bindView only refreshes the data.
     */
    private void initRecyclerView(final Context context, final ViewHolder vh){
        // The adapter holds this same list instance, and refreshData changes it in place.
        // Replacing it with a new list would leave the adapter showing stale items.
        vh.dataList = new ArrayList<>();
        vh.couponAdapter = new CouponAdapter(context, new CouponHolderCreator(),
                vh.dataList);

        // A span count of 2 lays the coupons out two per row.
        vh.layoutManager = new GridLayoutManager(context, 2);
        vh.recyclerView.setLayoutManager(vh.layoutManager);
        // Nested scrolling is turned off so the grid does not scroll together with the enclosing
        // message list.
        vh.recyclerView.setNestedScrollingEnabled(false);
        vh.recyclerView.setAdapter(vh.couponAdapter);

        //可以领取
        vh.couponAdapter.setOnItemClickListener(new AbsAdapter.OnItemClickListener<ChatServiceWindowMsgContent.CouponBean>() {
            @Override
            public boolean onItemClick(int position, ChatServiceWindowMsgContent.CouponBean data) {
                // The message is read when the click happens, so it is whatever bindView stored
                // last on this holder.
                IMMessage current = vh.message;
                HashMap<String, String> attribute = new HashMap<>();
                // The statistic attribute of the current message goes both into the click report
                // and into itemClick, which later stores it in the follow-up message.
                String statistic = ((ChatServiceWindowMsgContent)current.mMsgContent).getAttributeFromData("statistic");
                attribute.put("shopid", data.shopId);
                attribute.put("button", statistic);
                IMReportManager.getInstance().simpleReportClick((IMActivity) context, "a68b3f.detail.service_base.1", attribute);

                itemClick(context, current, statistic, data);

                return false;
            }
        });
    }

    /**
     * A null or empty coupon list shows the empty layout with its shop-entry button and hides the
     * grid. In that case the previous coupons stay in dataList but are not visible.
     */
    private void refreshData(final Context context, final ChatServiceWindowMsgContent msgContent, final ViewHolder vh){

        List<ChatServiceWindowMsgContent.CouponBean> couponBeans = msgContent.getCouponBeans();

        if(couponBeans == null || couponBeans.size() == 0){
            vh.contentLayout.setVisibility(View.GONE);
            vh.emptyLayout.setVisibility(View.VISIBLE);

        } else{
            vh.contentLayout.setVisibility(View.VISIBLE);
            vh.emptyLayout.setVisibility(View.GONE);

            // Clearing before adding replaces the previous message's coupons rather than appending
            // to them. For example, a row that showed 4 coupons and is rebound to a message with 2
            // shows exactly 2.
            vh.dataList.clear();
            vh.dataList.addAll(couponBeans);
            vh.couponAdapter.notifyDataSetChanged();
        }

    }

    /**
     * This is a thin, typed subclass of AbsAdapter. It is an inner class, so each instance keeps a
     * reference to this proxy.
     */
    class CouponAdapter extends AbsAdapter<ChatServiceWindowMsgContent.CouponBean>{

        public CouponAdapter(Context context, ViewHolderCreator<ChatServiceWindowMsgContent.CouponBean> creator,
                             List<ChatServiceWindowMsgContent.CouponBean> netboxItems) {
            super(context,creator, netboxItems);
        }
    }

    /**
     * These are the per-row cached views plus the grid state built in initRecyclerView. They live
     * as long as the inflated row.
     */
    private static class ViewHolder {
        public TextView timestampTV;
        public RecyclerView recyclerView;
        public LinearLayout contentLayout;
        public TextView titleView;
        public CouponAdapter couponAdapter;
        public RecyclerView.LayoutManager layoutManager;

        public TextView goShopView;//进店抢
        public LinearLayout emptyLayout;

        public List<ChatServiceWindowMsgContent.CouponBean> dataList;

        /**
         * This is the message last bound to the row, read by the coupon click listener.
         */
        public IMMessage message;

    }

    /**
     * The optional "model" is read from the coupon goods title info and stays empty when that info
     * is null. The request carries the coupon's shopId and couponId with that model. Error and
     * null results both end in the same failure toast.
     */
    private void itemClick(final Context context, IMMessage message, String statistic, ChatServiceWindowMsgContent.CouponBean couponBean){
        JSONObject couponText = ((ChatServiceWindowMsgContent)message.mMsgContent).getCouponGoodsTitleInfo();
        String model = "";
        if(couponText != null){
             model = couponText.optString("model");
        }
        String sid = ((IMChatContact)IMContactManager.getContact(message.getParticipantUid(), message.mChatType)).mSid;
        RequestManager.sendRequest(HttpRequestFactory.createGetCouponFetch(couponBean.shopId, couponBean.couponId, model), new IRespCallback<String>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int code, String desc) {
                Logger2.info("-lz- fetch coupon list fail:" + desc);
                // The toast goes through showToastMsg, which posts it to the UI thread, so it does
                // not matter which thread runs the callback.
                showToastMsg(context, "领取优惠券失败，请稍后再试");
            }

            @Override
            public void onSuccess(String resultValue) {
                // A null result is handled like a request error: it is logged and a toast is
                // shown.
                if(resultValue != null){
                    Logger2.info("-lz- fetch coupon list success:" + resultValue);
                    try {
                        JSONObject json = new JSONObject(resultValue);
                        // optBoolean gives false when the key is missing, so a response without
                        // isSuccess is saved with the failReason tip.
                        boolean isSuccess = json.optBoolean("isSuccess");

                        // Any exception in this block, JSON parse errors included, is caught and
                        // only printed. No toast is shown in that case.
                        IMConversation conversation = IMConversationManager.getConversation(message.getParticipantUid(), message.mChatType);
                        String systemTip = "";
                        if(isSuccess){
                            systemTip = "您成功领取了优惠券";
                            HashMap<String, String> attribute = new HashMap<>();
                            attribute.put("shopid", couponBean.shopId);
                            attribute.put("couponid", couponBean.couponId);
                            attribute.put("button", statistic);

                        } else{
                            systemTip = json.optString("failReason");
                        }
                        // The tip is saved whether or not the claim succeeded. Only its text
                        // differs.
                        conversation.saveSystemTipMessage(1, systemTip);

                        JSONObject fetchResponse = new JSONObject(resultValue);
                        // If itemInfoList is absent or empty, handling stops after the tip and no
                        // follow-up message is saved.
                        if(fetchResponse.optJSONArray("itemInfoList") == null || fetchResponse.optJSONArray("itemInfoList").length() <= 0){
                            return;
                        }
                        JSONObject paramJson = new JSONObject();
                        // The statistic is written into the response before it is wrapped. The
                        // saved payload therefore has the form {data: response plus statistic,
                        // couponText, chat_service_window_key}.
                        fetchResponse.put("statistic", statistic);
                        paramJson.put("data", fetchResponse);
                        paramJson.put("couponText", couponText);

                        paramJson.put("chat_service_window_key", CommonConfig.MESSAGE_TYPE_SERVICE_WINDOW_COUPON_GOODS);
                        // The follow-up is saved as a service-window media message with a fixed
                        // title, and its key marks it as coupon goods.
                        conversation.saveChatMessage(CommonConfig.MEDIA_TYPE_CHAT_SERVICE_WINDOW, "优惠券-推荐商品", paramJson.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger2.info("-lz- fetch coupon list fail: resultValue is null");
                    showToastMsg(context,"领取优惠券失败，请稍后再试");
                }
            }
        });
    }

    /**
     * The toast is posted to the UI thread because request callbacks may run elsewhere.
     */
    private void showToastMsg(final Context context, final String showMsg){
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(context, showMsg);
            }
        });
    }


    /**
     * Content that is null is skipped. The mHasReportCPM flag on the content is set on the first
     * call, so later calls for the same message do nothing.
     */
    @Override
    public void reportMessageCPM(Context context, IMMessage message) {
        ChatServiceWindowMsgContent msgContent = (ChatServiceWindowMsgContent)message.mMsgContent;
        if(msgContent != null && !msgContent.mHasReportCPM){
            msgContent.mHasReportCPM = true;
            HashMap<String, String> attribute = new HashMap<>();
            IMChatContact contact =  (IMChatContact)IMContactManager.getContact(message.getParticipantUid(), message.mChatType);
            attribute.put("shopid", String.valueOf(contact.mSid));
            attribute.put("button", msgContent.getAttributeFromData("statistic"));
        }
    }



    /**
     * This is one grid cell showing a single coupon. Views are looked up once in onViewCreated and
     * refilled in every onBindViewHolder.
     */
    public static class CouponHolder extends ItemViewHolder<ChatServiceWindowMsgContent.CouponBean> {

        private Context mContext;
        /**
         * This holds the price text size in pixels, taken from the layout before any bind changes
         * it. A recycled cell may carry the 18sp or 12sp size of an earlier coupon, and this value
         * lets an unknown type go back to the layout's size.
         */
        private float mDefaultPriceTextSize;

        public CouponHolder(Context context, RecyclerView recyclerView){
            super(context, recyclerView, R.layout.lib_im_row_chat_service_window_menu_coupon_view);
            this.mContext = context;
         }

        @Override
        protected void onBindViewHolder(int position, ChatServiceWindowMsgContent.CouponBean data) {
            // Types 1 and 3 show the money unit view, and type 2 shows the discount unit view.
            // Type 4 shows neither unit and uses a smaller 12sp price. Any other type hides both
            // units and uses the layout's default price text size.
            if(data.couponType == 1){
                coupon_price_money_tv.setVisibility(View.VISIBLE);
                coupon_price_discount_tv.setVisibility(View.GONE);
                coupon_price_tv.setTextSize(18f);
            } else if(data.couponType == 2){
                coupon_price_money_tv.setVisibility(View.GONE);
                coupon_price_discount_tv.setVisibility(View.VISIBLE);
                coupon_price_tv.setTextSize(18f);
            } else if(data.couponType == 3){
                coupon_price_money_tv.setVisibility(View.VISIBLE);
                coupon_price_discount_tv.setVisibility(View.GONE);
                coupon_price_tv.setTextSize(18f);
            } else if(data.couponType == 4){
                coupon_price_money_tv.setVisibility(View.GONE);
                coupon_price_discount_tv.setVisibility(View.GONE);
                coupon_price_tv.setTextSize(12f);
            } else{
                coupon_price_money_tv.setVisibility(View.GONE);
                coupon_price_discount_tv.setVisibility(View.GONE);
                // The pixel unit is required because getTextSize returns pixels, while
                // setTextSize(float) would read the value as sp.
                coupon_price_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultPriceTextSize);
            }
            // TextUtils.isEmpty treats null as empty, so the random-price tag appears only when
            // maxPriceTitle has text.
            if(TextUtils.isEmpty(data.maxPriceTitle)){
                coupon_type_random_tv.setVisibility(View.GONE);
            } else{
                coupon_type_random_tv.setVisibility(View.VISIBLE);
                coupon_type_random_tv.setText(data.maxPriceTitle);
            }
            coupon_type_tv.setText(data.couponTypeTitle);
            coupon_price_tv.setText(data.price);
            coupon_type_price_tv.setText(data.text);
            coupon_type_good_tv.setText(data.scope);

        }

        public TextView coupon_price_tv;
        public TextView coupon_price_discount_tv;
        public TextView coupon_type_random_tv;
        public TextView coupon_type_good_tv;
        public TextView coupon_price_money_tv;
        public TextView coupon_type_tv;
        public TextView coupon_type_price_tv;

        @Override
        protected void onViewCreated(View view) {
            coupon_type_price_tv = view.findViewById(R.id.lib_im_coupon_type_price_tv);
            coupon_type_good_tv = view.findViewById(R.id.lib_im_coupon_type_good_tv);
            coupon_price_tv = view.findViewById(R.id.lib_im_coupon_price_tv);
            // The default size must be read here, before any bind calls setTextSize on this view.
            mDefaultPriceTextSize = coupon_price_tv.getTextSize();
            coupon_type_tv = view.findViewById(R.id.lib_im_coupon_type_tv);
            coupon_type_random_tv = view.findViewById(R.id.lib_im_coupon_type_random_tv);
            coupon_price_money_tv = view.findViewById(R.id.lib_im_coupon_price_money_tv);
            coupon_price_discount_tv = view.findViewById(R.id.lib_im_coupon_price_discount_tv);

        }


    }

    public static class CouponHolderCreator implements ViewHolderCreator<ChatServiceWindowMsgContent.CouponBean> {
        /**
         * The grid has just one cell type, so every position reports the same view type.
         */
        private static final int ITEM_VIEW_TYPE = 1;
        public CouponHolderCreator() {
        }

        @Override
        public int getItemViewType(int position, ChatServiceWindowMsgContent.CouponBean data) {
            return ITEM_VIEW_TYPE;
        }

        @Override
        public Class<? extends ItemViewHolder<ChatServiceWindowMsgContent.CouponBean>> getItemViewHolder(int viewType) {
            // Whatever the view type, the holder class is always CouponHolder.
            return CouponHolder.class;
        }
    }


}
