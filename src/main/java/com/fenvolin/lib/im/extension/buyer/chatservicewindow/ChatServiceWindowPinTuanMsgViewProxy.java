/*
 * Renders a deprecated group-buy chat message card. newView inflates the shared service-window
 * row, fills a ViewHolder and wires a nested RecyclerView to a PinTuanAdapter. bindView then sets
 * the timestamp, the fixed title and the in-shop click. refreshData either shows the item list or
 * the empty layout. When the latest item end time is still ahead, refreshData registers the
 * message with the adapter's stop watcher. PinTuanHolder draws each item's price, countdown, sales
 * info and image. reportMessageCPM sends a single show report per message content.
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
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.util.ExpiryWatcher;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.TimeFormatUtils;
import com.fenvolin.lib.im.util.others.DateCompareUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class ChatServiceWindowPinTuanMsgViewProxy extends AbsMsgItemViewProxy {

    public ChatServiceWindowPinTuanMsgViewProxy(MessageAdapter struct) {
        super(struct);
    }

    @Override
    public View newView(Context context, IMMessage message, ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The row is inflated without a parent, so the returned view carries no layout params from
        // the list.
        View view = inflater.inflate(R.layout.lib_im_row_chat_service_window_common, null);
        ViewHolder holder = new ViewHolder();
        holder.timestampTV = (TextView) view.findViewById(R.id.im_id_timestamp);
        holder.contentLayout = (LinearLayout) view.findViewById(R.id.lib_im_chat_service_window_common_content_layout);
        holder.titleView = (TextView) view.findViewById(R.id.lib_im_chat_service_window_common_title);
        holder.recyclerView = (RecyclerView) view.findViewById(R.id.lib_im_chat_service_window_common_recycler_view);
        holder.emptyLayout = (LinearLayout) view.findViewById(R.id.lib_im_chat_service_window_empty_layout);
        holder.inShopView = (TextView) view.findViewById(R.id.lib_im_chat_service_window_empty_in_shop);
        // The nested list is set up once per created view, using the message at creation time;
        // later binds reuse that adapter and only refill its list in refreshData.
        initRecyclerView(context, message, holder);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(Context context, IMMessage message, View view, int position) {
        ChatServiceWindowMsgContent msgContent = (ChatServiceWindowMsgContent) message.mMsgContent;
        ViewHolder holder = (ViewHolder) view.getTag();
        // A timestamp shows for the first row and for a row whose previous position is outside the
        // adapter. Otherwise it shows only when isCloseTime says this message is not close to the
        // previous item, so a run of close messages shows one stamp.
        if (position == 0) {
            holder.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
            holder.timestampTV.setVisibility(View.VISIBLE);
        } else if (position - 1 >= mAdapter.getCount()) {
            holder.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
            holder.timestampTV.setVisibility(View.VISIBLE);
        } else if (!DateCompareUtil.isCloseTime(message.mMsgTime, mAdapter.getItem(position - 1).mMsgTime)) {
            holder.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
            holder.timestampTV.setVisibility(View.VISIBLE);
        } else {
            holder.timestampTV.setVisibility(View.GONE);
        }

        holder.titleView.setText("拼团");
        // A new listener is set on every bind, so it always captures the message and content of
        // the current bind.
        holder.inShopView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String,String> map = new HashMap<String, String>();
                // The shop id comes from the chat participant's contact, and the button value from
                // the content's statistic attribute. The click is reported and then the content's
                // jumpUrl is opened.
                IMChatContact contact = (IMChatContact) IMContactManager.getContact(message.getParticipantUid(), message.mChatType);
                map.put("shopid", String.valueOf(contact.mSid));
                map.put("button",msgContent.getAttributeFromData("statistic"));
                IMReportManager.getInstance().simpleReportClick((IMActivity) context, "a68b3f.detail.inshop.1",map);
                IMUtils.processUrlInMsg(context,msgContent.getAttributeFromData("jumpUrl"));
            }
        });
        refreshData( context,message, holder);

    }

    /**
     * The adapter receives holder.dataList, and refreshData later mutates that list and calls
     * notifyDataSetChanged.
     */
    private void initRecyclerView(final Context context, final IMMessage message, ViewHolder holder) {
        final ChatServiceWindowMsgContent msgContent = (ChatServiceWindowMsgContent) message.mMsgContent;
        holder.dataList = msgContent.getPinTuanBeans();
        holder.dataAdapter = new PinTuanAdapter(context, new PinTuanHolderCreator(), holder.dataList);
        holder.layoutManager = new LinearLayoutManager(context);
        holder.recyclerView.setLayoutManager(holder.layoutManager);
        holder.recyclerView.setNestedScrollingEnabled(false);
        holder.recyclerView.setAdapter(holder.dataAdapter);
        holder.dataAdapter.setOnItemClickListener(new AbsAdapter.OnItemClickListener<ChatServiceWindowMsgContent.PinTuanBean>() {
            @Override
            public boolean onItemClick(int position, ChatServiceWindowMsgContent.PinTuanBean item) {
                HashMap<String, String> map = new HashMap<String, String>();
                // The content's statistic attribute is forwarded to itemClick as the button value
                // for the click report.
                String button = msgContent.getAttributeFromData("statistic");
                map.put("shopid", item.shopId);
                map.put("itemid", item.itemId);
                map.put("button", button);
                itemClick(context, button, item);
                return false;
            }
        });
    }

    /**
     * A null or empty bean list hides the content layout and shows the empty layout with its
     * in-shop link. In that case no expiry watch is registered.
     */
    private void refreshData(Context context, IMMessage message, ViewHolder holder) {
        List<ChatServiceWindowMsgContent.PinTuanBean> list = ((ChatServiceWindowMsgContent) message.mMsgContent).getPinTuanBeans();
        if (list == null || list.size() == 0) {
            holder.contentLayout.setVisibility(View.GONE);
            holder.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.emptyLayout.setVisibility(View.GONE);
            // The holder list is refilled in place rather than replaced, so the adapter keeps
            // working on the same list object it was given.
            holder.dataList.clear();
            holder.dataList.addAll(list);
            holder.dataAdapter.notifyDataSetChanged();
            // Watch until the latest activity end time among all items
            long maxTime=0;
            // Scans every item and keeps the largest converted end time. For end times 1000, 5000
            // and 3000, maxTime ends at 5000; with no larger value it stays 0.
            for (int i = 0; i < list.size(); i++) {
                if (maxTime < IMUtils.convertLong(list.get(i).activityEndTime)) {
                    maxTime = IMUtils.convertLong(list.get(i).activityEndTime);
                }
            }
            setTimeFinished(message,holder,maxTime);
        }
    }

    /**
     * Stored as the row view's tag in newView and read back in bindView. contentLayout's own tag
     * is used separately to hold the last watched message.
     */
    private static class ViewHolder{
        public TextView timestampTV;

        public LinearLayout contentLayout;
        public TextView titleView;
        public RecyclerView recyclerView;
        public LinearLayout emptyLayout;
        public TextView inShopView;
        public List<ChatServiceWindowMsgContent.PinTuanBean> dataList;
        public PinTuanAdapter dataAdapter;
        public RecyclerView.LayoutManager layoutManager;
    }

    /**
     * mHasReportCPM is set before reporting, so each content object reports a show only once. A
     * non-empty bean list reports under one id, and an empty list reports under the in-shop id.
     * The context must be an IMActivity for the cast.
     */
    @Override
    public void reportMessageCPM(Context context, IMMessage message) {
        ChatServiceWindowMsgContent msgContent = (ChatServiceWindowMsgContent)message.mMsgContent;
        if (msgContent != null) {
            if (!msgContent.mHasReportCPM) {
                msgContent.mHasReportCPM = true;
                HashMap<String,String> map = new HashMap<String, String>();
                IMChatContact contact = (IMChatContact) IMContactManager.getContact(message.getParticipantUid(), message.mChatType);
                map.put("shopid", String.valueOf(contact.mSid));
                map.put("button",msgContent.getAttributeFromData("statistic"));
                if (msgContent.getPinTuanBeans() != null && msgContent.getPinTuanBeans().size() > 0) {
                    IMReportManager.getInstance().simpleReportShow((IMActivity)context,"a68b3f.detail.service_base.3",map);
                } else {
                    IMReportManager.getInstance().simpleReportShow((IMActivity)context,"a68b3f.detail.inshop.0",map);
                }
            }
        }

    }

    public static class PinTuanHolder extends ItemViewHolder<ChatServiceWindowMsgContent.PinTuanBean> {

        /**
         * Millisecond durations used to split the remaining time into days, hours, minutes and
         * seconds.
         */
        private static final long ONE_DAY =24 * 60 * 60 * 1000;
        private static final long ONE_HOUR = 60 * 60 * 1000;
        private static final long ONE_MINUTE = 60 * 1000;
        private static final long ONE_SECOND = 1000;
        /**
         * Tag key under which the image view keeps the URL it last loaded.
         */
        private static final int IMAGE_VIEW_KEY = R.string.image_view_key;
        public RelativeLayout imageContainer;
        public ImageView imageView;
        public TextView titleView;
        public TextView priceView;
        public TextView timeView;
        public TextView infoView;
        public View decorationView;
        private Context mContext;

        public PinTuanHolder(Context context, RecyclerView recyclerView) {
            super(context, recyclerView, R.layout.lib_im_row_chat_service_window_pin_tuan_sub);
            mContext=context;
        }

        @Override
        protected void onBindViewHolder(int position, ChatServiceWindowMsgContent.PinTuanBean item) {
            titleView.setText(item.itemName);
            // The price value is divided by 100 as a float and shown with two decimals: 1999 shows
            // as ￥19.99.
            String price= String.format("￥%.2f",(float) IMUtils.convertLong(item.activityPrice)/100);
            priceView.setText(price);
            // Remaining time is the end time minus the watcher's current time, in milliseconds. A
            // value of zero or less keeps the default text set just below.
            long time=IMUtils.convertLong(item.activityEndTime)-ExpiryWatcher.currentTime();
            // Default text for an ended activity. The original price uses integer division, so
            // 2599 shows as 25.
            String timeText = String.format("已恢复 ￥%d",IMUtils.convertLong(item.originPrice)/100);
            if (time > 0) {
                // Example: 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, so the
                // day-and-hour form is used. 3725000 ms gives 0 days, so the padded form reads
                // 01:02:05.
                int days= (int) (time/ONE_DAY);
                int hours = (int) (time%ONE_DAY/ONE_HOUR);
                int minutes = (int) (time%ONE_HOUR/ONE_MINUTE);
                int second = (int) (time%ONE_MINUTE/ONE_SECOND);
                if (days > 0) {
                    timeText = String.format("%d天%d小时后恢复 ￥%d",days,hours,IMUtils.convertLong(item.originPrice)/100);
                } else {
                    timeText = String.format("%s:%s:%s后恢复 ￥%d", formatTime(hours),formatTime(minutes),formatTime(second),IMUtils.convertLong(item.originPrice)/100);
                }
            }
            timeView.setText(timeText);
            infoView.setText(String.format("已拼%s件 %d人成团", item.allSoldNum, item.activityNumber));
            // The separator is hidden only under the last item of the adapter's data set.
            if (position == getDataSet().size() - 1) {
                decorationView.setVisibility(View.GONE);
            } else {
                decorationView.setVisibility(View.VISIBLE);
            }
            int defaultImage = R.drawable.lib_im_ic_default_chat_top_group_event_post;
            String url = item.itemImage;
            // An empty image URL falls back to the default drawable id, wrapped by the loader
            // scheme so the loader can treat it like a URL.
            if (TextUtils.isEmpty(url)) {
                url = IMLoadImageUtil.getScheme().wrap(String.valueOf(defaultImage),6);
            }
            ImageOptions options = new ImageOptions.Builder().setUrl(url).setPlaceholderColor(defaultImage).build();
            // Loading is skipped when the URL equals the one already tagged on the view. This
            // avoids reloading the same image on every rebind, such as each countdown refresh.
            if (options.getUrl() != null && !options.getUrl().equals(imageView.getTag(IMAGE_VIEW_KEY))) {
                imageView.setTag(IMAGE_VIEW_KEY, options.getUrl());
                IMLoadImageUtil.getImageLoader().loadImage(imageView,options, null);
            }
        }


        /**
         * Pads single digits to two places: 5 gives "05" and 12 gives "12". Values above 9 are
         * returned unpadded.
         */
        private String formatTime(long strTime) {
            if (strTime > 9) {
                return String.valueOf(strTime);
            } else {
                return String.valueOf(new DecimalFormat("00").format(strTime));
            }
        }

        @Override
        protected void onViewCreated(View itemView) {
            imageContainer = (RelativeLayout) itemView.findViewById(R.id.lib_im_chat_service_window_pin_tuan_commodity_container);
            // The image view is created by the image loader instead of being taken from the
            // layout. It is then added to the container at full width and height.
            imageView = IMLoadImageUtil.getImageLoader().createImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
            imageContainer.addView(imageView,params);
            titleView = (TextView) itemView.findViewById(R.id.lib_im_chat_service_window_pin_tuan_commodity_title);
            priceView = (TextView) itemView.findViewById(R.id.lib_im_chat_service_window_pin_tuan_commodity_price);
            timeView = (TextView) itemView.findViewById(R.id.lib_im_chat_service_window_pin_tuan_commodity_time);
            infoView = (TextView) itemView.findViewById(R.id.lib_im_chat_service_window_pin_tuan_commodity_info);
            decorationView = itemView.findViewById(R.id.lib_im_chat_service_window_pin_tuan_commodity_decoration);
        }
    }

    /**
     * Adds nothing to AbsAdapter except the typed constructor. Being an inner class, each instance
     * is tied to its enclosing proxy.
     */
    class PinTuanAdapter extends AbsAdapter<ChatServiceWindowMsgContent.PinTuanBean> {

        public PinTuanAdapter(Context context, ViewHolderCreator<ChatServiceWindowMsgContent.PinTuanBean> viewHolderCreator, List<ChatServiceWindowMsgContent.PinTuanBean> dataSet) {
            super(context, viewHolderCreator, dataSet);
        }
    }


    public static class PinTuanHolderCreator implements ViewHolderCreator<ChatServiceWindowMsgContent.PinTuanBean> {
        /**
         * Every position uses this single view type, so the adapter only ever creates
         * PinTuanHolder rows.
         */
        private final static int ITEM_VIEW_TYPE = 1;

        @Override
        public Class<? extends ItemViewHolder<ChatServiceWindowMsgContent.PinTuanBean>> getItemViewHolder(int viewType) {
            return PinTuanHolder.class;
        }

        @Override
        public int getItemViewType(int position, ChatServiceWindowMsgContent.PinTuanBean msgTrade) {
            return ITEM_VIEW_TYPE;
        }
    }

    /**
     * Reports the item click with the item's own shop and item ids plus the statistic button
     * value. It then opens the item's jumpUrl.
     */
    private void itemClick(Context context, String button, ChatServiceWindowMsgContent.PinTuanBean item) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("shopid", item.shopId);
        map.put("itemid", item.itemId);
        map.put("button", button);
        IMReportManager.getInstance().simpleReportClick((IMActivity) context, "a68b3f.detail.service_base.4", map);
        IMUtils.processUrlInMsg(context,item.jumpUrl);
    }

    /**
     * Registers only when the end time is still in the future and this message is not already the
     * contentLayout tag. Rebinding the same message therefore does not watch it again. A maxTime
     * of 0 from refreshData never registers.
     */
    private void setTimeFinished(IMMessage message, ViewHolder holder, long time) {
        if (time-ExpiryWatcher.currentTime() > 0&& message != holder.contentLayout.getTag()) {
            mAdapter.getStopWatcher().watch(message, time);
            holder.contentLayout.setTag(message);
        }
    }
}
