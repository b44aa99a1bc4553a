/*
 * Renders a promotional card message in the chat list in one of two shapes: a single-product
 * layout with cover, text, price, original price and buy button, or a grid of up to six product
 * thumbnails when the content reports more than one item. createView inflates the send or receive
 * layout and records the message, then createViewHolder looks up the views and fills the grid from
 * that recorded message, so createView must run first. handleMessage rebinds each row through
 * buildUI, which picks the layout and then updates the countdown to the start time, to the end
 * time, or to an ended label. Each click path (card click data, buy button, grid cells) takes a
 * jump URL from the content and sends a click report when the context is an IMActivity; for one
 * host package name it shows a toast instead of navigating.
 */
package com.fenvolin.lib.im.extension.common.customergroup;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.CommonCardMsgItemViewProxy;
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.ui.costomview.RatioLayout;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.ExpiryWatcher;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自动推送卡片
 */
public class CustomerGroupAutoMsgPromotionViewProxy extends CommonCardMsgItemViewProxy {

    /**
     * Context last passed to createView or handleMessage. It is shared by every row this proxy
     * binds and is used by all click handlers and by the grid adapter.
     */
    private Context mContext;
    /**
     * Message from the latest createView call; only initRecyclerView reads it, during
     * createViewHolder.
     */
    private IMMessage mMessage;
    /**
     * Millisecond units used to split a remaining duration into hours, minutes and seconds.
     */
    private static final long ONE_HOUR = 3600 * 1000;
    private static final long ONE_MINUTE = 60 * 1000;
    private static final long ONE_SECOND = 1000;
    /**
     * View tag key under which an image view keeps the URL last loaded into it, so a rebind with
     * the same URL skips the reload.
     */
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

    public CustomerGroupAutoMsgPromotionViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    protected View createView(Context context, IMMessage msg, ViewGroup parent) {
        this.mContext = context;
        this.mMessage = msg;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;
        if (msg.mMsgDirect == 1) {//发出的消息
            view = inflater.inflate(R.layout.lib_im_row_customer_group_auto_msg_promotion_send, null);
        } else {//收到的消息
            view = inflater.inflate(R.layout.lib_im_row_customer_group_auto_msg_promotion_receive, null);
        }

        return view;
    }

    @Override
    protected CommonViewHolder createViewHolder(View view) {
        // Fills every view reference, adds a loader-made cover image to the single-item container,
        // then sets up the grid once for this row.
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.msgContainer = view.findViewById(R.id.im_id_chat_item_view_container);
        viewHolder.msgTitle = view.findViewById(R.id.im_id_customer_group_auto_msg_title);

        viewHolder.oneLayout = view.findViewById(R.id.im_id_customer_group_auto_msg_only_one_rl);
        viewHolder.oneCoverContainer = view.findViewById(R.id.im_id_customer_group_auto_msg_cover_rl);
        // The cover ImageView comes from the image loader rather than from the layout, and is
        // added to the container at full width and height.
        viewHolder.oneCoverIV = IMLoadImageUtil.getImageLoader().createImageView(mContext);
        viewHolder.oneCoverIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams ratioParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewHolder.oneCoverContainer.addView(viewHolder.oneCoverIV, ratioParams);
        viewHolder.oneContentTV = view.findViewById(R.id.im_id_customer_group_auto_msg_content);
        viewHolder.onePriceTV = view.findViewById(R.id.im_id_customer_group_auto_msg_price);
        viewHolder.onePriceOriginalTV = view.findViewById(R.id.im_id_customer_group_auto_msg_price_original);
        viewHolder.timerLL = view.findViewById(R.id.im_id_customer_group_auto_msg_time_ll);
        viewHolder.timeDayTV = view.findViewById(R.id.im_id_customer_group_auto_msg_timer_day);
        viewHolder.timeHourTV = view.findViewById(R.id.im_id_customer_group_auto_msg_timer_hour);
        viewHolder.timeMinuteTV = view.findViewById(R.id.im_id_customer_group_auto_msg_timer_minute);
        viewHolder.timeSecondTV = view.findViewById(R.id.im_id_customer_group_auto_msg_timer_second);
        viewHolder.timeEndTV = view.findViewById(R.id.im_id_customer_group_auto_msg_timer_end_tv);
        viewHolder.timeEndDescTV = view.findViewById(R.id.im_id_customer_group_auto_msg_timer_end_desc_tv);
        viewHolder.buyBtn = view.findViewById(R.id.im_id_customer_group_auto_msg_buy_btn);

        viewHolder.moreRV = view.findViewById(R.id.im_id_customer_group_auto_msg_more_rv);

        // initRecyclerView reads mMessage, which createView set just before this call.
        initRecyclerView(viewHolder);

        return viewHolder;
    }

    @Override
    protected void handleMessage(Context context, IMMessage msg, CommonViewHolder viewHolder, int position) {
        ViewHolder vh = (ViewHolder) viewHolder;
        // Stores the bound context on the proxy. Click handlers take the context from mContext;
        // per-row values come from vh.message.
        this.mContext = context;
        vh.message = msg;
        buildUI(context, msg, vh);
    }

    /**
     * Extends the parent's click bundle with is_send (true when mMsgDirect is 1), a jump URL and
     * the detail "extension" attribute; with null content the parent bundle is returned unchanged.
     * The URL is the bean's jump only when both the item count and the bean list size are 1, so
     * itemCount 1 with two beans falls back to jump_native.
     */
    @Override
    public Bundle buildClickEventData(IMMessage imMessage) {
        Bundle extraData = super.buildClickEventData(imMessage);

        CustomerGroupAutoMsgContent content = (CustomerGroupAutoMsgContent)imMessage.mMsgContent;
        if (content == null) {
            return extraData;
        }
        extraData.putBoolean("is_send", imMessage.mMsgDirect == 1);

        String jumpUrl;
        List<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> subBeans = content.getCommodityBeans();
        if (content.getItemCount() == 1 && subBeans.size() == 1) {
            jumpUrl = subBeans.get(0).jump;
        } else {
            jumpUrl = content.getStrAttributeFromDetail("jump_native");
        }

        // When the URL contains the marker and the app runs under that package name, a toast is
        // shown and jump_url is left out of the bundle.
        if (!TextUtils.isEmpty(jumpUrl) && jumpUrl.contains("weidianbuyer") && mContext.getPackageName().equals("com.fenvolin.jalbelor")) {
            ToastUtils.show(mContext, "请在最新版Acme APP点击查看");
        } else {
            extraData.putString("jump_url", jumpUrl);
        }

        extraData.putString("extension", content.getStrAttributeFromDetail("extension"));

        // Click report tagged with im_type, sent only when the bound context is an IMActivity.
        Map<String, String> map = new HashMap<>();
        map.put("im_type", "活动");
        if (mContext instanceof IMActivity) {
            IMReportManager.getInstance().simpleReportClick((IMActivity) mContext, "a68b3f.detail.slr_auto_sync.0", map);
        }

        return extraData;
    }

    /**
     * Binds one row: title, then the single or grid layout chosen by item count, then the
     * countdown from the content's start and end times.
     */
    private void buildUI(final Context context, final IMMessage message, final ViewHolder viewHolder) {
        CustomerGroupAutoMsgContent imMsgContent = (CustomerGroupAutoMsgContent) message.mMsgContent;

        String title = imMsgContent.getMsgTitle();
        if (TextUtils.isEmpty(title)) {
            viewHolder.msgTitle.setVisibility(View.GONE);
        } else {
            viewHolder.msgTitle.setVisibility(View.VISIBLE);
            viewHolder.msgTitle.setText(title);
        }

        // This branch overrides the title visibility set above: the title is always hidden for a
        // count of 0 or 1 and always shown for a larger count, even when empty.
        if (imMsgContent.getItemCount() <= 1) {
            viewHolder.msgTitle.setVisibility(View.GONE);
            viewHolder.oneLayout.setVisibility(View.VISIBLE);
            viewHolder.buyBtn.setVisibility(View.VISIBLE);
            viewHolder.moreRV.setVisibility(View.GONE);

            buildOnlyData(message, viewHolder, imMsgContent);
        } else {
            viewHolder.msgTitle.setVisibility(View.VISIBLE);
            viewHolder.oneLayout.setVisibility(View.GONE);
            viewHolder.buyBtn.setVisibility(View.GONE);
            viewHolder.moreRV.setVisibility(View.VISIBLE);

            buildMoreData(viewHolder, imMsgContent);
        }

        // 计时
        setCountDownTimer(message, viewHolder, imMsgContent.getStartTime(), imMsgContent.getEndTime());
    }

    /**
     * Both remaining durations are measured against ExpiryWatcher's current time. Before startTime
     * the digits count down to the start with the start label; from the start until endTime they
     * count down to the end with the end label; after that the digits are hidden and the ended
     * description is shown.
     */
    private void setCountDownTimer(IMMessage message, final ViewHolder viewHolder, long startTime, long endTime) {
        long timeLeft = startTime - ExpiryWatcher.currentTime();
        long endTimeLeft = endTime - ExpiryWatcher.currentTime();
        if (timeLeft > 0) {
            // The message is registered with the adapter's stop watcher only when the container is
            // not already tagged with this same message. Setting the tag then stops repeated binds
            // of the row from registering it again.
            if (message != viewHolder.msgContainer.getTag()) {
                mAdapter.getStopWatcher().watch(message, startTime);
                viewHolder.msgContainer.setTag(message);
            }
            // Example: 90,061,000 ms left gives 25 hours, so day 1 and hour 1; the remainder of
            // 61,000 ms gives minute 1 and second 1, shown as 1, 01, 01, 01.
            long hour = timeLeft / ONE_HOUR;
            long day = hour / 24;
            hour = hour % 24;
            timeLeft = timeLeft % ONE_HOUR;
            long minute = timeLeft / ONE_MINUTE;
            long second = timeLeft % ONE_MINUTE / ONE_SECOND;
            viewHolder.timeDayTV.setText(String.valueOf(day));
            viewHolder.timeHourTV.setText(formatTime(hour));
            viewHolder.timeMinuteTV.setText(formatTime(minute));
            viewHolder.timeSecondTV.setText(formatTime(second));
            viewHolder.timeEndTV.setText("优惠开始时间");
            viewHolder.timerLL.setVisibility(View.VISIBLE);
            viewHolder.timeEndDescTV.setVisibility(View.GONE);
        } else if (endTimeLeft > 0) {
            if (message != viewHolder.msgContainer.getTag()) {
                mAdapter.getStopWatcher().watch(message, endTime);
                viewHolder.msgContainer.setTag(message);
            }
            long hour = endTimeLeft / ONE_HOUR;
            long day = hour / 24;
            hour = hour % 24;
            endTimeLeft = endTimeLeft % ONE_HOUR;
            long minute = endTimeLeft / ONE_MINUTE;
            long second = endTimeLeft % ONE_MINUTE / ONE_SECOND;
            viewHolder.timeDayTV.setText(formatTime(day));
            viewHolder.timeHourTV.setText(formatTime(hour));
            viewHolder.timeMinuteTV.setText(formatTime(minute));
            viewHolder.timeSecondTV.setText(formatTime(second));
            viewHolder.timeEndTV.setText("优惠结束时间");
            viewHolder.timerLL.setVisibility(View.VISIBLE);
            viewHolder.timeEndDescTV.setVisibility(View.GONE);
        } else {
            // Past the end, the digits reset to "00" and the timer row is hidden. The start or end
            // label text is left unchanged.
            viewHolder.timeDayTV.setText("00");
            viewHolder.timeHourTV.setText("00");
            viewHolder.timeMinuteTV.setText("00");
            viewHolder.timeSecondTV.setText("00");
            viewHolder.timerLL.setVisibility(View.GONE);
            viewHolder.timeEndDescTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the single-product layout: text, buy button action, price, struck-through original
     * price and cover image.
     */
    private void buildOnlyData(final IMMessage message, final ViewHolder viewHolder, CustomerGroupAutoMsgContent imMsgContent) {
        String text = imMsgContent.getMsgText();
        if (TextUtils.isEmpty(text)) {
            viewHolder.oneContentTV.setVisibility(View.GONE);
        } else {
            viewHolder.oneContentTV.setVisibility(View.VISIBLE);
            viewHolder.oneContentTV.setText(text);
        }

        // A new listener is set on every bind and captures this message, so a recycled row's
        // button acts on the message currently bound.
        viewHolder.buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerGroupAutoMsgContent content = (CustomerGroupAutoMsgContent) message.mMsgContent;
                if (content == null) {
                    return ;
                }

                String jumpUrl = "";
                List<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> subBeans = content.getCommodityBeans();
                // The buy button only resolves a link when the item count is exactly 1 and the item
                // is listed. It prefers buyUrl and falls back to jump. Otherwise it only logs.
                if (content.getItemCount() == 1 && !subBeans.isEmpty()) {
                    jumpUrl = subBeans.get(0).buyUrl;
                    if (TextUtils.isEmpty(jumpUrl)) {
                        jumpUrl = subBeans.get(0).jump;
                    }
                }

                if (!TextUtils.isEmpty(jumpUrl)) {
                    IMUtils.processUrlInMsg(mContext, jumpUrl);
                } else {
                    Logger2.log("sell jump url is empty");
                }

                Map<String, String> map = new HashMap<>();
                map.put("im_type", "活动");
                if (mContext instanceof IMActivity) {
                    IMReportManager.getInstance().simpleReportClick((IMActivity) mContext, "a68b3f.detail.slr_auto_sync.0", map);
                }
            }
        });

        String price = imMsgContent.getMsgSub();
        if (TextUtils.isEmpty(price)) {
            viewHolder.onePriceTV.setVisibility(View.GONE);
        } else {
            viewHolder.onePriceTV.setVisibility(View.VISIBLE);
            SpannableString priceSpanText = new SpannableString(price);
            // Only the first character is drawn at 70% size. An empty price never reaches here
            // because that case hides the view.
            priceSpanText.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.onePriceTV.setText(priceSpanText);
        }
        List<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> priceBeans = imMsgContent.getCommodityBeans();
        // The original price comes from the first bean. An empty bean list gives null, which hides
        // the view.
        String originalPrice = priceBeans.isEmpty() ? null : priceBeans.get(0).originalPrice;
        if (TextUtils.isEmpty(originalPrice)) {
            viewHolder.onePriceOriginalTV.setVisibility(View.GONE);
        } else {
            viewHolder.onePriceOriginalTV.setVisibility(View.VISIBLE);
            viewHolder.onePriceOriginalTV.setText(originalPrice);
            // Adds the strike-through flag to the paint's existing flags.
            viewHolder.onePriceOriginalTV.getPaint().setFlags(viewHolder.onePriceOriginalTV.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // With no picture URL the default image is loaded instead.
        int defaultImage = R.drawable.lib_im_ic_default_chat_top_group_event_post;
        String productUrl = imMsgContent.getMsgPicUrl();
        if (TextUtils.isEmpty(productUrl)) {
            productUrl = IMLoadImageUtil.getScheme().wrap(String.valueOf(defaultImage),
                    6);
        }
        int paddingLeft = 0;
        int paddingTop = 0;
        // Sent and received rows swap the cover paddings: sent rows get 8 dp left and 2 dp top,
        // received rows 2 dp left and 8 dp top.
        if (message.mMsgDirect == 1) {
            paddingLeft = DensityUtils2.dip2px(viewHolder.oneCoverIV.getContext(), 8f);
            paddingTop = DensityUtils2.dip2px(viewHolder.oneCoverIV.getContext(), 2f);
        } else {
            paddingLeft = DensityUtils2.dip2px(viewHolder.oneCoverIV.getContext(), 2f);
            paddingTop = DensityUtils2.dip2px(viewHolder.oneCoverIV.getContext(), 8f);
        }
        ImageOptions imageOptions = new ImageOptions.Builder().setUrl(productUrl).setPlaceholderColor(defaultImage).
                setPaddingLeft(paddingLeft).setPaddingTop(paddingTop).build();
        // The load is skipped when the view's tag already holds this URL, so rebinding the same
        // message does not reload the cover.
        if (imageOptions.getUrl() != null && !imageOptions.getUrl().equals(viewHolder.oneCoverIV.getTag(IMAGE_VIEW_KEY))) {
            viewHolder.oneCoverIV.setTag(IMAGE_VIEW_KEY, imageOptions.getUrl());
            IMLoadImageUtil.getImageLoader().loadImage(viewHolder.oneCoverIV, imageOptions, null);
        }
    }

    /**
     * Refills the row's shared grid list in place from the content's beans, then refreshes the
     * adapter with the span rule for this message's count.
     */
    private void buildMoreData(ViewHolder viewHolder, CustomerGroupAutoMsgContent imMsgContent) {
        List<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> subBeans = imMsgContent.getCommodityBeans();
        final int showCount = imMsgContent.getItemCount();

        viewHolder.dataList.clear();
        // At most six beans are copied, and never more than the list holds; e.g. 9 beans give 6
        // cells and 4 beans give 4.
        for (int i = 0; i < (subBeans.size() > 6 ? 6 : subBeans.size()); i++) {
            // When the count exceeds six, the sixth bean gets the full count, which its cell shows
            // as an overlay; e.g. itemCount 9 marks index 5 with 9.
            if (showCount > 6 && i == 5) {
                subBeans.get(i).moreCount = showCount;
            }
            viewHolder.dataList.add(subBeans.get(i));
        }
        // msgAdapter and the grid layout manager are set in initRecyclerView, so after
        // createViewHolder both exist here.
        if (viewHolder.msgAdapter != null) {
            final GridLayoutManager layoutManager = (GridLayoutManager) viewHolder.moreRV.getLayoutManager();
            // The grid has 6 spans. With exactly 4 items each cell takes 3 spans, giving a 2x2
            // grid. Any other count gives 2 spans per cell, three per row, so 5 items lay out as 3
            // then 2.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Uses the item count of the message bound to this row.
                    if (showCount == 4) {
                        return 3;
                    }
                    return 2;
                }
            });
            // A full refresh is used because dataList was cleared and refilled rather than changed
            // item by item.
            viewHolder.msgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * One-time grid setup for a row: initial data from mMessage, a 6-span grid, the recycled view
     * pool and a cell click listener.
     */
    private void initRecyclerView(final ViewHolder viewHolder) {
        CustomerGroupAutoMsgContent imMsgContent = (CustomerGroupAutoMsgContent) mMessage.mMsgContent;
        int showCount = imMsgContent.getItemCount();
        // Per-bind visibility set in buildUI replaces this initial state.
        if (showCount <= 0) {
            viewHolder.moreRV.setVisibility(View.GONE);
        } else {
            viewHolder.moreRV.setVisibility(View.VISIBLE);
        }
        List<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> subBeans = imMsgContent.getCommodityBeans();
        viewHolder.dataList.clear();
        for (int i = 0; i < (subBeans.size() > 6 ? 6 : subBeans.size()); i++) {
            if (showCount > 6 && i == 5) {
                subBeans.get(i).moreCount = showCount;
            }
            viewHolder.dataList.add(subBeans.get(i));
        }

        // The adapter keeps a reference to dataList, so later in-place refills by buildMoreData
        // reach it through the same list.
        viewHolder.msgAdapter = new MsgAdapter(mContext, new MsgHolderCreator(), viewHolder.dataList);
        viewHolder.layoutManager = new GridLayoutManager(mContext, 6);
        viewHolder.moreRV.setLayoutManager(viewHolder.layoutManager);
        viewHolder.moreRV.setNestedScrollingEnabled(false);

        // View type 1 matches MsgHolderCreator's only item type. The pool keeps up to six views,
        // the grid's largest cell count.
        RecyclerView.RecycledViewPool pool = viewHolder.moreRV.getRecycledViewPool();
        pool.setMaxRecycledViews(1, 6);
        viewHolder.moreRV.setRecycledViewPool(pool);
        viewHolder.moreRV.setAdapter(viewHolder.msgAdapter);

        // The listener is installed once per row, so it reads the row's current message from
        // viewHolder.message instead of the message present at creation.
        viewHolder.msgAdapter.setOnItemClickListener(new AbsAdapter.OnItemClickListener<CustomerGroupAutoMsgContent.CustomerGroupMsgBean>() {
            @Override
            public boolean onItemClick(int pos, CustomerGroupAutoMsgContent.CustomerGroupMsgBean item) {
                CustomerGroupAutoMsgContent rowContent = (CustomerGroupAutoMsgContent) viewHolder.message.mMsgContent;
                // The sixth cell, when the count exceeds six, opens the card's jump_native URL
                // instead of that bean's own link.
                if (pos == 5 && rowContent.getItemCount() > 6) {
                    String jumpUrl = rowContent.getStrAttributeFromDetail("jump_native");
                    if (mContext.getPackageName().equals("com.fenvolin.jalbelor") && !TextUtils.isEmpty(jumpUrl) && jumpUrl.contains("weidianbuyer")) {
                        ToastUtils.show(mContext, "请在最新版Acme APP点击查看");
                    } else {
                        IMUtils.processUrlInMsg(mContext, jumpUrl);
                    }
                } else {
                    itemClick(mContext, item);
                }
                return false;
            }
        });
    }

    /**
     * Sends the click report, then opens the bean's jump URL, with the same package check as the
     * other click paths.
     */
    private void itemClick(Context context, CustomerGroupAutoMsgContent.CustomerGroupMsgBean item) {

        Map<String, String> map = new HashMap<>();
        map.put("im_type", "活动");
        if (mContext instanceof IMActivity) {
            IMReportManager.getInstance().simpleReportClick((IMActivity) mContext, "a68b3f.detail.slr_auto_sync.0", map);
        }

        String jumpUrl = item.jump;
        if (mContext.getPackageName().equals("com.fenvolin.jalbelor") && !TextUtils.isEmpty(jumpUrl) && jumpUrl.contains("weidianbuyer")) {
            ToastUtils.show(mContext, "请在最新版Acme APP点击查看");
        } else {
            IMUtils.processUrlInMsg(mContext, jumpUrl);
        }
    }

    /**
     * Holds the row's views together with its grid list, adapter and layout manager, which persist
     * across rebinds of the same row.
     */
    private static class ViewHolder extends CommonViewHolder {
        /**
         * The message currently bound to this row, set in handleMessage and read by the grid's
         * click listener.
         */
        public IMMessage message;
        public View msgContainer;
        public TextView msgTitle;

        public View oneLayout;
        public RelativeLayout oneCoverContainer;
        public ImageView oneCoverIV;
        public TextView oneContentTV;
        public TextView onePriceTV;
        public TextView onePriceOriginalTV;
        public View timerLL;
        public TextView timeDayTV;
        public TextView timeHourTV;
        public TextView timeMinuteTV;
        public TextView timeSecondTV;
        public TextView timeEndTV;
        public TextView timeEndDescTV;
        public TextView buyBtn;

        public RecyclerView moreRV;
        /**
         * List owned by the row and shared with msgAdapter; it is only cleared and refilled in
         * place, never replaced.
         */
        public List<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> dataList = new ArrayList<>();
        public MsgAdapter msgAdapter;
        public GridLayoutManager layoutManager;
    }

    /**
     * Returns a single view type for every position, so all grid cells use MsgHolder.
     */
    public static class MsgHolderCreator implements ViewHolderCreator<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> {

        private static final int ITEM_VIEW_TYPE = 1;

        @Override
        public int getItemViewType(int position, CustomerGroupAutoMsgContent.CustomerGroupMsgBean itemData) {
            return ITEM_VIEW_TYPE;
        }

        @Override
        public Class<? extends ItemViewHolder<CustomerGroupAutoMsgContent.CustomerGroupMsgBean>> getItemViewHolder(int viewType) {
            return MsgHolder.class;
        }
    }

    /**
     * One grid cell showing a product thumbnail, an optional price and, on the overflow cell, the
     * total item count.
     */
    public static class MsgHolder extends ItemViewHolder<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> {

        public RatioLayout coverContainer;
        public ImageView coverIV;
        public TextView priceTV;
        public TextView countTV;

        private Context mContext;

        public MsgHolder(Context context, RecyclerView parent) {
            super(context, parent, R.layout.lib_im_row_customer_group_auto_msg_sub_item);
            mContext = context;
        }

        @Override
        protected void onBindViewHolder(int pos, CustomerGroupAutoMsgContent.CustomerGroupMsgBean item) {
            if (TextUtils.isEmpty(item.price)) {
                priceTV.setVisibility(View.GONE);
            } else {
                priceTV.setVisibility(View.VISIBLE);
                priceTV.setText(item.price);
            }
            // moreCount is positive only on the sixth bean of a card counting more than six items;
            // e.g. a count of 9 shows "9图".
            if (item.moreCount > 0) {
                countTV.setVisibility(View.VISIBLE);
                countTV.setText(item.moreCount + "图");
            } else {
                countTV.setVisibility(View.GONE);
            }

            int defaultImage = R.drawable.lib_im_ic_default_chat_top_group_event_post;
            String productUrl = item.image;
            if (TextUtils.isEmpty(productUrl)) {
                productUrl = IMLoadImageUtil.getScheme().wrap(String.valueOf(defaultImage),
                        6);
            }

            ImageOptions imageOptions = new ImageOptions.Builder().setUrl(productUrl).setPlaceholderColor(defaultImage).build();
            // The same URL-tag check as the single-item cover: a cell rebound with an unchanged
            // image URL does not reload.
            if (imageOptions.getUrl() != null && !imageOptions.getUrl().equals(coverIV.getTag(CustomerGroupAutoMsgPromotionViewProxy.IMAGE_VIEW_KEY))) {
                coverIV.setTag(CustomerGroupAutoMsgPromotionViewProxy.IMAGE_VIEW_KEY, imageOptions.getUrl());
                IMLoadImageUtil.getImageLoader().loadImage(coverIV, imageOptions, null);
            }
        }

        /**
         * Looks up the cell views and adds a loader-made, fit-centered thumbnail that fills the
         * ratio container.
         */
        @Override
        protected void onViewCreated(View convertView) {
            coverContainer = convertView.findViewById(R.id.lib_im_customer_group_auto_msg_sub_item_image_container);
            coverIV = IMLoadImageUtil.getImageLoader().createImageView(mContext);
            coverIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams ratioParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            coverContainer.addView(coverIV, ratioParams);
            coverContainer.setInterceptEvent(true);
            priceTV = convertView.findViewById(R.id.lib_im_customer_group_auto_msg_sub_item_price_tv);
            countTV = convertView.findViewById(R.id.lib_im_customer_group_auto_msg_sub_item_count_tv);
        }
    }

    /**
     * Adds nothing to AbsAdapter; each row's instance binds that row's dataList through
     * MsgHolderCreator.
     */
    class MsgAdapter extends AbsAdapter<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> {

        public MsgAdapter(Context context, ViewHolderCreator<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> creator, List<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> dataList) {
            super(context, creator, dataList);
        }
    }

    /**
     * Pads values under 10 to two digits: 7 gives "07", while 12 stays "12".
     */
    private String formatTime(long time) {
        if (time > 9) {
            return String.valueOf(time);
        } else {
            DecimalFormat df = new DecimalFormat("00");
            return String.valueOf(df.format(time));
        }
    }
}
