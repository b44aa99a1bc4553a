/*
 * Shows a chat message listing recommended goods, or an empty layout with a shop button when there
 * are none. newView inflates the row once, stores its views in a ViewHolder as the view tag, and
 * gives the row its own RecyclerView whose adapter reads the holder's dataList. bindView reuses
 * that tag to set the timestamp, wire the shop button and call refreshData, which refills dataList
 * in place and notifies the adapter. Tapping a goods item reaches itemClick, which opens the item
 * page; reportMessageCPM runs at most once per content object by setting a flag on it.
 */
package com.fenvolin.lib.im.extension.buyer.chatservicewindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsMsgItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.TimeFormatUtils;
import com.fenvolin.lib.im.util.others.DateCompareUtil;
import com.fenvolin.lib.im.util.others.DensityUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 猜你喜欢，部分商品视图
 */
public class ChatServiceWindowYouLikeGoodsMsgViewProxy extends AbsMsgItemViewProxy {

    /**
     * Keeps the message adapter so bindView can read the previous message through mAdapter.
     */
    public ChatServiceWindowYouLikeGoodsMsgViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    public View newView(Context context, IMMessage message, ViewGroup parent, int position) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.lib_im_row_chat_service_window_goods_youlike, null);
        ViewHolder holder = new ViewHolder();
        holder.timestampTV = (TextView) convertView.findViewById(R.id.im_id_timestamp);
        holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.lib_im_chat_service_window_common_content_layout);
        holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.lib_im_chat_service_window_common_recycler_view);
        holder.emptyLayout = (LinearLayout) convertView.findViewById(R.id.lib_im_chat_service_window_empty_layout);
        holder.inShopView = (TextView) convertView.findViewById(R.id.lib_im_chat_service_window_empty_in_shop);
        initRecyclerView(context, message, holder);

        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void bindView(Context context, final IMMessage message, View convertView, final int position) {
        final ChatServiceWindowMsgContent msgContent = (ChatServiceWindowMsgContent) message.mMsgContent;

        ViewHolder holder = (ViewHolder) convertView.getTag();

        //consider time
        if (position == 0) {
            holder.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
            holder.timestampTV.setVisibility(View.VISIBLE);
        } else {
            // The timestamp is hidden only when a previous message exists and
            // DateCompareUtil.isCloseTime reports the two times as close; position 5 is compared
            // with item 4, while position 0, or a previous index not below getCount(), always
            // shows it.
            int lastPosition = position - 1;
            if (lastPosition >= mAdapter.getCount()) {
                holder.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
                holder.timestampTV.setVisibility(View.VISIBLE);
            } else {
                IMMessage lastMessage = mAdapter.getItem(lastPosition);
                if (DateCompareUtil.isCloseTime(message.mMsgTime, lastMessage.mMsgTime)) {
                    holder.timestampTV.setVisibility(View.GONE);
                } else {
                    holder.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
                    holder.timestampTV.setVisibility(View.VISIBLE);
                }
            }
        }

        // The listener is replaced on every bind, so it always uses the message bound now; it
        // looks up the contact by participant uid and chat type and opens that contact's shop page
        // by mSid.
        holder.inShopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> reportParamMap = new HashMap<>();
                IMChatContact chatContact = (IMChatContact) IMContactManager.getContact(message.getParticipantUid(), message.mChatType);
                reportParamMap.put("shopid", String.valueOf(chatContact.mSid));

                String buttonId = msgContent.getAttributeFromData("statistic");//上报参数
                reportParamMap.put("button", buttonId);

                // connect_type picks the host: 1 and 2 select the alternate hosts, while 0, the
                // default when unset, or any other value keeps the first one; mSid 42 then gives a
                // URL ending in "userid=42".
                int testType = IMUtils.getPreferenceEntry().getInt("connect_type", 0);
                String action = "https://shop.example/?";
                if (testType == 1) {
                    action = "https://pre.shop.example/?";
                } else if (testType == 2) {
                    action = "https://daily.shop.example/?";
                }
                action += "userid=" + chatContact.mSid;
                IMUtils.processUrlInMsg(context, action);
            }
        });

        // Runs after the header parts so the content or empty layout reflects this message's goods
        // list.
        refreshData(context, message, holder);
    }

    /**
     * Each row view gets its own adapter, layout manager and list; the item listener reads the
     * statistic attribute from the message passed here, because it is attached only once per row
     * view.
     */
    private void initRecyclerView(final Context context, final IMMessage message, ViewHolder holder) {
        final ChatServiceWindowMsgContent msgContent = (ChatServiceWindowMsgContent) message.mMsgContent;
        // own copy, so refreshing does not clear the message's own list
        List<ChatServiceWindowMsgContent.YouLikeGoodsInfo> goodsInfo = msgContent.getYouLikeGoodsInfo();
        // A null goods list becomes an empty list, so the adapter always holds a non-null list
        // object.
        holder.dataList = goodsInfo == null ? new ArrayList<ChatServiceWindowMsgContent.YouLikeGoodsInfo>() : new ArrayList<>(goodsInfo);
        holder.dataAdapter = new YouLikeAdapter(context, new YouLikeHolderCreator(), holder.dataList);
        holder.layoutManager = new LinearLayoutManager(context);
        holder.recyclerView.setLayoutManager(holder.layoutManager);
        // Turning nested scrolling off keeps the inner list from passing nested scroll events to a
        // scrolling parent.
        holder.recyclerView.setNestedScrollingEnabled(false);
        holder.recyclerView.setAdapter(holder.dataAdapter);
        holder.dataAdapter.setOnItemClickListener(new AbsAdapter.OnItemClickListener<ChatServiceWindowMsgContent.YouLikeGoodsInfo>() {
            @Override
            public boolean onItemClick(int position, ChatServiceWindowMsgContent.YouLikeGoodsInfo data) {
                HashMap<String, String> reportParamMap = new HashMap<>();
                String buttonId = msgContent.getAttributeFromData("statistic");//上报参数
                reportParamMap.put("itemid", data.itemId);
                reportParamMap.put("button", buttonId);

                itemClick(context, buttonId, data);

                return false;
            }
        });
    }

    /**
     * Reads the goods list from the message on every bind; null or empty hides the content layout
     * and shows the empty one, otherwise the holder's list is cleared and refilled in place,
     * because the adapter keeps that same list object and notifyDataSetChanged makes it redraw.
     */
    private void refreshData(Context context, IMMessage message, ViewHolder holder) {
        ChatServiceWindowMsgContent msgContent = (ChatServiceWindowMsgContent) message.mMsgContent;
        List<ChatServiceWindowMsgContent.YouLikeGoodsInfo> dataList = msgContent.getYouLikeGoodsInfo();
        if (dataList == null || dataList.size() == 0) {
            holder.contentLayout.setVisibility(View.GONE);
            holder.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.emptyLayout.setVisibility(View.GONE);
            holder.dataList.clear();
            holder.dataList.addAll(dataList);
            holder.dataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the item detail page with the same connect_type host choice as the shop button; itemId
     * "123" gives a URL ending in "itemID=123".
     */
    private void itemClick(Context context, String statisticCode, ChatServiceWindowMsgContent.YouLikeGoodsInfo data) {
        HashMap<String, String> reportParamMap = new HashMap<>();
        reportParamMap.put("itemid", data.itemId);
        reportParamMap.put("button", statisticCode);

        int testType = IMUtils.getPreferenceEntry().getInt("connect_type", 0);
        String action = "https://shop.example/item.html?itemID=";
        if (testType == 1) {
            action = "https://pre.shop.example/item.html?itemID=";
        } else if (testType == 2) {
            action = "https://daily.shop.example/item.html?itemID=";
        }
        action += data.itemId;
        IMUtils.processUrlInMsg(context, action);
    }

    @Override
    public void reportMessageCPM(Context context, IMMessage message) {
        ChatServiceWindowMsgContent msgContent = (ChatServiceWindowMsgContent) message.mMsgContent;
        if (msgContent == null || msgContent.mHasReportCPM) {
            return;
        }

        msgContent.mHasReportCPM = true;
        HashMap<String, String> reportParamMap = new HashMap<>();
        IMChatContact chatContact = (IMChatContact) IMContactManager.getContact(message.getParticipantUid(), message.mChatType);
        reportParamMap.put("shopid", String.valueOf(chatContact.mSid));
        String buttonId = msgContent.getAttributeFromData("statistic");//上报参数
        reportParamMap.put("button", buttonId);
    }

    /**
     * Per-row cache of views and nested list state, kept as the row view's tag by newView.
     */
    private static class ViewHolder {
        public TextView timestampTV;
        public LinearLayout contentLayout;
        public LinearLayout emptyLayout;
        public RecyclerView recyclerView;
        public RecyclerView.LayoutManager layoutManager;
        public YouLikeAdapter dataAdapter;
        public List<ChatServiceWindowMsgContent.YouLikeGoodsInfo> dataList;
        public TextView titleView;
        public TextView inShopView;
    }


    /**
     * Passes the holder's dataList straight to AbsAdapter, so changes to that list show after
     * notifyDataSetChanged.
     */
    class YouLikeAdapter extends AbsAdapter<ChatServiceWindowMsgContent.YouLikeGoodsInfo> {

        public YouLikeAdapter(Context context, ViewHolderCreator<ChatServiceWindowMsgContent.YouLikeGoodsInfo> creator, List<ChatServiceWindowMsgContent.YouLikeGoodsInfo> data) {
            super(context, creator, data);
        }
    }


    /**
     * Every item gets the same view type, so all goods rows are built from YouLikeGoodHolder.
     */
    public static class YouLikeHolderCreator implements ViewHolderCreator<ChatServiceWindowMsgContent.YouLikeGoodsInfo> {

        private static final int ITEM_VIEW_TYPE = 1;

        @Override
        public int getItemViewType(int position, ChatServiceWindowMsgContent.YouLikeGoodsInfo data) {
            return ITEM_VIEW_TYPE;
        }

        @Override
        public Class<? extends ItemViewHolder<ChatServiceWindowMsgContent.YouLikeGoodsInfo>> getItemViewHolder(int viewType) {
            return YouLikeGoodHolder.class;
        }
    }

    public static class YouLikeGoodHolder extends ItemViewHolder<ChatServiceWindowMsgContent.YouLikeGoodsInfo> {

        /**
         * Tag key under which the last requested image URL is kept on the image view.
         */
        private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

        public RelativeLayout imageContainer;
        public ImageView imageView;
        public TextView titleView;
        public TextView priceView;
        private Context mContext;


        public YouLikeGoodHolder(Context context, RecyclerView parent) {
            super(context, parent, R.layout.lib_im_row_chat_service_window_youlike_good_item);
            this.mContext = context;
        }

        @Override
        protected void onBindViewHolder(int position, ChatServiceWindowMsgContent.YouLikeGoodsInfo data) {
            titleView.setText(data.itemName);
            priceView.setText(data.price);

            int type = R.drawable.lib_im_ic_default_chat_top_group_event_post;

            int cornerRadiusDp = 2;

            String url = data.itemImg;
            if (TextUtils.isEmpty(url)) {
                url = IMLoadImageUtil.getScheme().wrap(String.valueOf(type), 6);
            }
            ImageOptions options = new ImageOptions.Builder()
                    .setUrl(url)
                    .setPlaceholderColor(type)
                    .build();

            int cornerRadius = DensityUtils2.dip2px(mContext, cornerRadiusDp);
            options.setCornerRadius(cornerRadius);

            // The load is skipped when the view's tag already holds this URL, so rebinding a
            // recycled holder to the same item starts no second load.
            if (options.getUrl() != null && !options.getUrl().equals(imageView.getTag(IMAGE_VIEW_KEY))) {
                imageView.setTag(IMAGE_VIEW_KEY, options.getUrl());
                IMLoadImageUtil.getImageLoader().loadImage(imageView, options, null);
            }
        }

        @Override
        protected void onViewCreated(View view) {
            imageContainer = (RelativeLayout) view.findViewById(R.id.lib_im_chat_service_window_youlike_container);
            imageView = IMLoadImageUtil.getImageLoader().createImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageContainer.addView(imageView, params);
            titleView = (TextView) view.findViewById(R.id.lib_im_chat_service_window_youlike_title);
            priceView = (TextView) view.findViewById(R.id.lib_im_chat_service_window_youlike_price);
        }
    }
}
