/*
 * Renders a chat coupon message: a timestamp, a fixed title, and either a two-column grid of
 * coupons or an empty layout with a shop button. newView inflates the row, stores a ViewHolder as
 * its tag and sets up the grid over an empty list that the holder owns. bindView sets the
 * timestamp, the title and the button listener, then refreshData fills that list from the
 * message's coupons. Tapping a coupon reports a click and calls itemClick, which sends a
 * coupon-fetch request; a reply produces a system tip in the conversation, and a failure produces
 * a toast. reportMessageCPM sends one show event per message content, chosen by whether any
 * coupons exist.
 */
package com.fenvolin.lib.im.extension.buyer.chatservicewindow;

import android.content.Context;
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
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.TimeFormatUtils;
import com.fenvolin.lib.im.util.others.DateCompareUtil;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class ChatServiceWindowCouponMsgViewProxy extends AbsMsgItemViewProxy {
    public ChatServiceWindowCouponMsgViewProxy(MessageAdapter messageAdapter) {
        super(messageAdapter);
    }

    /**
     * Runs once per recycled row view. The grid and its adapter are built here and reused by every
     * later bind.
     */
    @Override
    public View newView(final Context context, final IMMessage message, ViewGroup parent, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.lib_im_row_chat_service_window_coupon, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.timestampTV = (TextView) view.findViewById(R.id.im_id_timestamp);
        viewHolder.contentLayout = (LinearLayout) view.findViewById(R.id.lib_im_chat_service_window_coupon_content_layout);
        viewHolder.titleView = (TextView) view.findViewById(R.id.lib_im_chat_service_window_coupon_title);
        viewHolder.recyclerView = (RecyclerView) view.findViewById(R.id.lib_im_chat_service_window_coupon_recycler_view);
        viewHolder.emptyLayout = (LinearLayout) view.findViewById(R.id.lib_im_chat_service_window_empty_layout);
        viewHolder.goShopView = (TextView) view.findViewById(R.id.lib_im_chat_service_window_empty_in_shop);
        initRecyclerView(context, message, viewHolder);
        view.setTag(viewHolder);
        return view;
    }

    /**
     * mMsgContent must be a ChatServiceWindowMsgContent for the cast to succeed.
     */
    @Override
    public void bindView(final Context context, final IMMessage message, View view, int position) {
        final ChatServiceWindowMsgContent msgContent = (ChatServiceWindowMsgContent)message.mMsgContent;
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (position == 0) {
            viewHolder.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
            viewHolder.timestampTV.setVisibility(View.VISIBLE);
        } else {
            // nextPosition is the row above. The stamp is hidden when this message's time is close
            // to that row's time per DateCompareUtil. It is shown when that index is at or past
            // the adapter's count, or when the two times are further apart.
            int nextPosition = position - 1;
            if (nextPosition >= mAdapter.getCount()) {
                viewHolder.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
                viewHolder.timestampTV.setVisibility(View.VISIBLE);
            } else if (DateCompareUtil.isCloseTime(message.mMsgTime, mAdapter.getItem(nextPosition).mMsgTime)) {
                viewHolder.timestampTV.setVisibility(View.GONE);
            } else {
                viewHolder.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
                viewHolder.timestampTV.setVisibility(View.VISIBLE);
            }
        }

        // The title is a fixed literal; it is not taken from the message content.
        viewHolder.titleView.setText("优惠券");

        // Set again on each bind, so the button acts for the message now shown. It reports a click
        // with the contact's shop id and the content's statistic, then opens the content's
        // jumpUrl. The context must be an IMActivity for the report cast.
        viewHolder.goShopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> data = new HashMap<>();
                IMChatContact contact = (IMChatContact)IMContactManager.getContact(message.getParticipantUid(), message.mChatType);
                data.put("shopid", String.valueOf(contact.mSid));
                data.put("button", msgContent.getAttributeFromData("statistic"));
                IMReportManager.getInstance().simpleReportClick((IMActivity)context, "a68b3f.detail.inshop.1", data);
                IMUtils.processUrlInMsg(context, msgContent.getAttributeFromData("jumpUrl"));
            }
        });

        refreshData(context, msgContent, viewHolder);

    }

    /**
     * Called once, from newView. The holder's own ArrayList backs the adapter, so refreshData can
     * refill it in place. The grid has two columns.
     */
    private void initRecyclerView(final Context context, final IMMessage message, final ViewHolder viewHolder) {
        final ChatServiceWindowMsgContent msgContent = (ChatServiceWindowMsgContent)message.mMsgContent;
        viewHolder.dataList = new ArrayList<>();
        viewHolder.couponAdapter = new CouponAdapter(context, new CouponHolderCreator(), viewHolder.dataList);
        viewHolder.layoutManager = new GridLayoutManager(context, 2);
        viewHolder.recyclerView.setLayoutManager(viewHolder.layoutManager);
        viewHolder.recyclerView.setNestedScrollingEnabled(false);
        viewHolder.recyclerView.setAdapter(viewHolder.couponAdapter);

        // Created once per row. It takes the statistic from the content passed to
        // initRecyclerView, reports the tap with the coupon's shop id, and then requests the
        // coupon through itemClick.
        viewHolder.couponAdapter.setOnItemClickListener(new AbsAdapter.OnItemClickListener<ChatServiceWindowMsgContent.CouponBean>() {
            @Override
            public boolean onItemClick(int position, ChatServiceWindowMsgContent.CouponBean data) {
                HashMap<String, String> reportData = new HashMap<>();
                String statistic = msgContent.getAttributeFromData("statistic");
                reportData.put("shopid", data.shopId);
                reportData.put("button", statistic);
                IMReportManager.getInstance().simpleReportClick((IMActivity)context, "a68b3f.detail.service_base.1", reportData);
                itemClick(context, message, statistic, data);
                return false;
            }
        });
    }

    /**
     * A null or empty coupon list hides the content and shows the empty layout. Otherwise the
     * holder's list is cleared and refilled with every coupon, and the adapter is notified so that
     * all grid cells rebind. Example: four coupons fill two rows of the two-column grid.
     */
    private void refreshData(Context context, ChatServiceWindowMsgContent msgContent, ViewHolder viewHolder) {
        List<ChatServiceWindowMsgContent.CouponBean> data = msgContent.getCouponBeans();
        if (data == null || data.size() == 0) {
            viewHolder.contentLayout.setVisibility(View.GONE);
            viewHolder.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.contentLayout.setVisibility(View.VISIBLE);
            viewHolder.emptyLayout.setVisibility(View.GONE);
            viewHolder.dataList.clear();
            viewHolder.dataList.addAll(data);
            viewHolder.couponAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests the coupon for the bean's shop id and coupon id, with an empty third argument. In
     * the callback, a non-null body is parsed as JSON and turned into a system tip; a null body or
     * an error shows a toast.
     */
    private void itemClick(final Context context, final IMMessage message, final String statistic, final ChatServiceWindowMsgContent.CouponBean bean) {
        RequestManager.execute(HttpRequestFactory.createGetCouponFetch(bean.shopId, bean.couponId, ""), new IRespCallback<String>() {
            @Override
            public void onSuccess(String resultValue) {
                if (resultValue != null) {
                    Logger2.log("-lz- fetch coupon list success:" + resultValue);
                    try {
                        JSONObject jo = new JSONObject(resultValue);
                        // optBoolean gives false when isSuccess is missing, so such a reply takes
                        // the failReason branch.
                        boolean isSuccess = jo.optBoolean("isSuccess");
                        String tip;
                        // The conversation is looked up by participant uid and chat type. The tip
                        // is saved into it whichever branch ran.
                        IMConversation imConversation = IMConversationManager.getConversation(message.getParticipantUid(), message.mChatType);
                        if (isSuccess) {
                            tip = "您成功领取了优惠券";
                            final HashMap<String, String> data = new HashMap<>();
                            data.put("shopid", bean.shopId);
                            data.put("couponid", bean.couponId);
                            data.put("button", statistic);
                            // Only a successful fetch reports this second click event, with the
                            // shop id, coupon id and statistic.
                            IMReportManager.getInstance().simpleReportClick((IMActivity)context, "a68b3f.detail.service_base.2", data);
                        } else {
                            // optString returns an empty string when failReason is missing, so the
                            // saved tip can be empty.
                            tip = jo.optString("failReason");
                        }
                        imConversation.saveSystemTipMessage(1, tip);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger2.log("-lz- fetch coupon list fail: resultValue is null");
                    showToastMsg(context, "领取优惠券失败，请稍后再试");
                }
            }

            @Override
            public void onError(int code, String msg) {
                Logger2.log("-lz- fetch coupon list fail:" + msg);
                showToastMsg(context, "领取优惠券失败，请稍后再试");
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Posts the toast through SystemUtils.runInUIThread, so the request callback can call it and
     * the toast is still shown from the UI thread.
     */
    private void showToastMsg(final Context context, final String msg) {
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(context, msg);
            }
        });
    }

    /**
     * Sends one show event per content: mHasReportCPM is set first, so repeated calls skip. With
     * at least one coupon the grid's event is sent, and otherwise the empty layout's event,
     * matching refreshData's branch. Example: a message with zero coupons sends the event for the
     * empty layout.
     */
    @Override
    public void reportMessageCPM(Context context, IMMessage message) {
        final ChatServiceWindowMsgContent msgContent = (ChatServiceWindowMsgContent)message.mMsgContent;
        if (msgContent != null && !msgContent.mHasReportCPM) {
            msgContent.mHasReportCPM = true;
            HashMap<String, String> reportData = new HashMap<>();
            IMChatContact contact = (IMChatContact)IMContactManager.getContact(message.getParticipantUid(), message.mChatType);
            reportData.put("shopid", String.valueOf(contact.mSid));
            reportData.put("button", msgContent.getAttributeFromData("statistic"));
            if (msgContent.getCouponBeans() != null && msgContent.getCouponBeans().size() > 0) {
                IMReportManager.getInstance().simpleReportShow((IMActivity)context, "a68b3f.detail.service_base.0", reportData);
            } else {
                IMReportManager.getInstance().simpleReportShow((IMActivity)context, "a68b3f.detail.inshop.0", reportData);
            }
        }
    }

    /**
     * Every position gets view type 1, so each grid cell is built from CouponHolder.
     */
    public static class CouponHolderCreator implements ViewHolderCreator<ChatServiceWindowMsgContent.CouponBean> {
        private static final int ITEM_VIEW_TYPE = 1;
        @Override
        public Class<? extends ItemViewHolder<ChatServiceWindowMsgContent.CouponBean>> getItemViewHolder(int viewType) {
            return CouponHolder.class;
        }

        @Override
        public int getItemViewType(int position, ChatServiceWindowMsgContent.CouponBean couponBean) {
            return ITEM_VIEW_TYPE;
        }
    }

    /**
     * Draws one coupon cell: the reduction amount, a line of text and a type marker.
     */
    public static class CouponHolder extends ItemViewHolder<ChatServiceWindowMsgContent.CouponBean> {
        public TextView reduceView;
        public TextView textView;
        public TextView typeView;
        private Context mContext;

        public CouponHolder(Context context, RecyclerView parent) {
            super(context, parent, R.layout.lib_im_row_chat_service_window_coupon_sub);
            mContext = context;
        }

        /**
         * Example: a reduce of "1250" becomes 1250, then 12.5, which is shown as "12.50". A reduce
         * of 5 is shown as "0.05", since the "0.00" pattern always prints two decimals. The text
         * line joins bizText and moneyText with a slash.
         */
        @Override
        protected void onBindViewHolder(int position, ChatServiceWindowMsgContent.CouponBean bean) {
            DecimalFormat fmt = new DecimalFormat("0.00");
            // reduce is given in cents
            double reduce = IMUtils.convertLong(bean.reduce);
            reduceView.setText(fmt.format(reduce / 100));
            textView.setText(bean.bizText + "/" + bean.moneyText);
            // typeView is shown only when couponType is 0 and is hidden for any other value.
            typeView.setVisibility(bean.couponType == 0 ? View.VISIBLE : View.GONE);
        }

        /**
         * Looks up the three text views that onBindViewHolder fills.
         */
        @Override
        protected void onViewCreated(View root) {
            reduceView = (TextView) root.findViewById(R.id.lib_im_row_chat_service_window_coupon_sub_reduce);
            textView = (TextView) root.findViewById(R.id.lib_im_row_chat_service_window_coupon_sub_text);
            typeView = (TextView) root.findViewById(R.id.lib_im_row_chat_service_window_coupon_sub_type);
        }
    }

    /**
     * Adds nothing to AbsAdapter; it only fixes the element type to CouponBean.
     */
    class CouponAdapter extends AbsAdapter<ChatServiceWindowMsgContent.CouponBean> {
        public CouponAdapter(Context context, ViewHolderCreator<ChatServiceWindowMsgContent.CouponBean> creator, List<ChatServiceWindowMsgContent.CouponBean> data) {
            super(context, creator, data);
        }
    }

    /**
     * Row-level cache kept as the row view's tag. Every field is set in newView and
     * initRecyclerView and reused by each bind.
     */
    private static class ViewHolder {
        public TextView timestampTV;
        public LinearLayout contentLayout;
        public TextView goShopView;
        public TextView titleView;
        public RecyclerView recyclerView;
        public RecyclerView.LayoutManager layoutManager;
        public CouponAdapter couponAdapter;
        public List<ChatServiceWindowMsgContent.CouponBean> dataList;
        public LinearLayout emptyLayout;
    }
}
