/*
 * Renders a chat message that lists goods: a timestamp, a title, and either a vertical
 * RecyclerView of goods rows or an empty layout with a shop button. newView inflates the row,
 * caches its child views in a ViewHolder stored as the view's tag, and wires the inner
 * RecyclerView once. bindView then runs for each message shown in that recycled row: it reads the
 * holder back, sets the timestamp and title, attaches the button listener and calls refreshData to
 * refill the list in place. Goods rows are drawn by CouponGoodHolder, which
 * CouponGoodHolderCreator picks for every position. Tapping a goods row or the shop button passes
 * a jumpUrl to IMUtils.processUrlInMsg.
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

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ChatServiceWindowCouponGoodsMsgViewProxy extends AbsMsgItemViewProxy {
    public ChatServiceWindowCouponGoodsMsgViewProxy(MessageAdapter messageAdapter) {
        super(messageAdapter);
    }

    /**
     * Runs once per row view. The layout is inflated without a parent, its child views are looked
     * up once, and the inner RecyclerView gets its adapter and layout manager here, so bindView
     * only swaps data. The message passed in only seeds the inner list; later messages bound to
     * this view replace its entries through refreshData.
     */
    @Override
    public View newView(final Context context, final IMMessage message, ViewGroup parent, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.lib_im_row_chat_service_window_coupon_goods, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.timestampTV = (TextView) view.findViewById(R.id.im_id_timestamp);
        viewHolder.contentLayout = (LinearLayout) view.findViewById(R.id.lib_im_chat_service_window_common_content_layout);
        viewHolder.titleView = (TextView) view.findViewById(R.id.lib_im_chat_service_window_common_title);
        viewHolder.recyclerView = (RecyclerView) view.findViewById(R.id.lib_im_chat_service_window_common_recycler_view);
        viewHolder.emptyLayout = (LinearLayout) view.findViewById(R.id.lib_im_chat_service_window_empty_layout);
        viewHolder.inShopView = (TextView) view.findViewById(R.id.lib_im_chat_service_window_empty_in_shop);
        initRecyclerView(context, message, viewHolder);
        view.setTag(viewHolder);
        return view;
    }

    /**
     * Runs for every message shown in the row. mMsgContent must be a ChatServiceWindowMsgContent,
     * or the cast fails.
     */
    @Override
    public void bindView(final Context context, final IMMessage message, View view, int position) {
        final ChatServiceWindowMsgContent msgContent = (ChatServiceWindowMsgContent)message.mMsgContent;
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        // The holder keeps the content that is bound now. The goods click listener is created once
        // in initRecyclerView, so this lets it read this message's statistic rather than the
        // statistic of the message the row was created for.
        viewHolder.msgContent = msgContent;
        // The first row always shows its time.
        if (position == 0) {
            viewHolder.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
            viewHolder.timestampTV.setVisibility(View.VISIBLE);
        } else {
            // This index points at the row above. A later row hides its time
            // when it falls within DateCompareUtil's interval of that row, so a run of close
            // messages shows one stamp.
            int previousPosition = position - 1;
            // When the row above lies at or past the adapter's count there is nothing to compare
            // with, so the time is shown. Example: at position 5, a time within DateCompareUtil's
            // interval of row 4's time hides the stamp, and otherwise the formatted time is shown.
            if (previousPosition >= mAdapter.getCount()) {
                viewHolder.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
                viewHolder.timestampTV.setVisibility(View.VISIBLE);
            } else if (DateCompareUtil.isCloseTime(message.mMsgTime, mAdapter.getItem(previousPosition).mMsgTime)) {
                viewHolder.timestampTV.setVisibility(View.GONE);
            } else {
                viewHolder.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
                viewHolder.timestampTV.setVisibility(View.VISIBLE);
            }
        }

        JSONObject titleJson = msgContent.getCouponGoodsTitleInfo();
        // Without a title object the title view is cleared.
        if (titleJson != null) {
            // optString yields an empty string when the title object has no text key.
            viewHolder.titleView.setText(titleJson.optString("text"));
        } else {
            viewHolder.titleView.setText("");
        }

        // A new listener is set on each bind, so a recycled row opens the jumpUrl of the message
        // that is bound now and not of an earlier one.
        viewHolder.inShopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> data = new HashMap<>();
                IMChatContact contact = (IMChatContact)IMContactManager.getContact(message.getParticipantUid(), message.mChatType);
                data.put("shopid", String.valueOf(contact.mSid));
                data.put("button", msgContent.getAttributeFromData("statistic"));
                IMUtils.processUrlInMsg(context, msgContent.getAttributeFromData("jumpUrl"));
            }
        });

        // refreshData chooses between the goods list and the empty layout.
        refreshData(context, message, viewHolder);

    }

    /**
     * Called once, from newView. The adapter receives the list returned for that first message,
     * and the holder keeps the list it passed in, so refreshData can refill it and notify the
     * adapter.
     */
    private void initRecyclerView(final Context context, final IMMessage message, final ViewHolder viewHolder) {
        final ChatServiceWindowMsgContent msgContent = (ChatServiceWindowMsgContent)message.mMsgContent;
        viewHolder.dataList = msgContent.getCouponGoodsInfo();
        viewHolder.dataAdapter = new CouponGoodAdapter(context, new CouponGoodHolderCreator(), viewHolder.dataList);
        viewHolder.layoutManager = new LinearLayoutManager(context);
        viewHolder.recyclerView.setLayoutManager(viewHolder.layoutManager);
        // The inner list does not take part in nested scrolling with the enclosing chat list.
        viewHolder.recyclerView.setNestedScrollingEnabled(false);
        viewHolder.recyclerView.setAdapter(viewHolder.dataAdapter);

        // Set once per row. At click time it reads viewHolder.msgContent, which bindView updates,
        // and then hands the tapped item to itemClick.
        viewHolder.dataAdapter.setOnItemClickListener(new AbsAdapter.OnItemClickListener<ChatServiceWindowMsgContent.CouponGoodInfo>() {
            @Override
            public boolean onItemClick(int position, ChatServiceWindowMsgContent.CouponGoodInfo data) {
                HashMap<String, String> reportData = new HashMap<>();
                String statistic = viewHolder.msgContent.getAttributeFromData("statistic");
                reportData.put("itemid", data.itemId);
                reportData.put("button", statistic);

                itemClick(context, statistic, data);
                return false;
            }
        });
    }

    /**
     * A null or empty goods list hides the content and shows the empty layout. Otherwise the
     * holder's list is cleared, refilled and the adapter notified, so every inner row rebinds.
     * Example: a message with three goods makes the content visible and the adapter redraws three
     * rows.
     */
    private void refreshData(Context context, IMMessage message, ViewHolder viewHolder) {
        final ChatServiceWindowMsgContent msgContent = (ChatServiceWindowMsgContent)message.mMsgContent;
        List<ChatServiceWindowMsgContent.CouponGoodInfo> data = msgContent.getCouponGoodsInfo();
        if (data == null || data.size() == 0) {
            viewHolder.contentLayout.setVisibility(View.GONE);
            viewHolder.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.contentLayout.setVisibility(View.VISIBLE);
            viewHolder.emptyLayout.setVisibility(View.GONE);
            viewHolder.dataList.clear();
            viewHolder.dataList.addAll(data);
            viewHolder.dataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the tapped item's own jumpUrl through IMUtils.processUrlInMsg, using the row's
     * context.
     */
    private void itemClick(Context context, String statistic, ChatServiceWindowMsgContent.CouponGoodInfo data) {
        HashMap<String, String> reportData = new HashMap<>();
        reportData.put("itemid", data.itemId);
        reportData.put("button", statistic);
        IMUtils.processUrlInMsg(context, data.jumpUrl);
    }

    /**
     * mHasReportCPM is set on the content before anything else, so a later call for the same
     * content does nothing. A null content is skipped.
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
        }
    }

    /**
     * Every position gets view type 1, so each goods row is built from CouponGoodHolder whatever
     * viewType is passed in.
     */
    public static class CouponGoodHolderCreator implements ViewHolderCreator<ChatServiceWindowMsgContent.CouponGoodInfo> {
        private static final int ITEM_VIEW_TYPE = 1;
        @Override
        public Class<? extends ItemViewHolder<ChatServiceWindowMsgContent.CouponGoodInfo>> getItemViewHolder(int viewType) {
            return CouponGoodHolder.class;
        }

        @Override
        public int getItemViewType(int position, ChatServiceWindowMsgContent.CouponGoodInfo couponGoodInfo) {
            return ITEM_VIEW_TYPE;
        }
    }

    /**
     * Draws one goods entry: its name, its price and an image loaded through the image loader.
     */
    public static class CouponGoodHolder extends ItemViewHolder<ChatServiceWindowMsgContent.CouponGoodInfo> {
        public RelativeLayout imageContainer;
        public ImageView imageView;
        public TextView titleView;
        public TextView priceView;
        /**
         * Resource id used as the tag key on imageView. The tag holds the last url requested for
         * that view.
         */
        private static final int IMAGE_VIEW_KEY = R.string.image_view_key;
        private Context mContext;

        public CouponGoodHolder(Context context, RecyclerView parent) {
            super(context, parent, R.layout.lib_im_row_chat_service_window_coupon_good_item);
            mContext = context;
        }

        /**
         * Uses the views set in onViewCreated. The text fields are written on every bind, while
         * the image is requested only when its url differs from the one in the tag.
         */
        @Override
        protected void onBindViewHolder(int position, ChatServiceWindowMsgContent.CouponGoodInfo data) {
            titleView.setText(data.itemName);
            priceView.setText(data.itemPrice);

            int imgId = R.drawable.lib_im_ic_default_chat_top_group_event_post;
            String imageUrl = data.itemImgUrl;
            // With no image url, the default drawable's id is wrapped through the loader's scheme,
            // so the default goes through the same load path as a remote image.
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = IMLoadImageUtil.getScheme().wrap(String.valueOf(imgId), 6);
            }
            ImageOptions options = new ImageOptions.Builder()
                    .setUrl(imageUrl)
                    .setPlaceholderColor(imgId)
                    .build();
            // The corner radius is 2dp, converted to pixels for the context's density.
            options.setCornerRadius(DensityUtils2.dip2px(mContext, 2.0f));
            // skip reloading when the view already shows this url
            if (options.getUrl() != null && !options.getUrl().equals(this.imageView.getTag(IMAGE_VIEW_KEY))) {
                // The check above compares against the url recorded here on the next bind of this
                // recycled view.
                this.imageView.setTag(IMAGE_VIEW_KEY, options.getUrl());
                IMLoadImageUtil.getImageLoader().loadImage(this.imageView, options, null);
            }
        }

        /**
         * The image view comes from the image loader rather than from the layout, and is added so
         * that it fills the container. titleView and priceView are looked up in the inflated
         * layout.
         */
        @Override
        protected void onViewCreated(View root) {
            imageContainer = (RelativeLayout) root.findViewById(R.id.lib_im_chat_service_window_coupon_container);
            imageView = IMLoadImageUtil.getImageLoader().createImageObject(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageContainer.addView(imageView, params);

            titleView = (TextView) root.findViewById(R.id.lib_im_chat_service_window_coupon_title);
            priceView = (TextView) root.findViewById(R.id.lib_im_chat_service_window_coupon_price);
        }
    }

    /**
     * Adds nothing to AbsAdapter; it only fixes the element type to CouponGoodInfo.
     */
    class CouponGoodAdapter extends AbsAdapter<ChatServiceWindowMsgContent.CouponGoodInfo> {
        public CouponGoodAdapter(Context context, ViewHolderCreator<ChatServiceWindowMsgContent.CouponGoodInfo> creator, List<ChatServiceWindowMsgContent.CouponGoodInfo> data) {
            super(context, creator, data);
        }
    }

    /**
     * Row-level cache kept in the row view's tag. All fields except msgContent are set in newView
     * and initRecyclerView, while msgContent changes on each bind.
     */
    private static class ViewHolder {
        public TextView timestampTV;
        public LinearLayout contentLayout;
        public TextView inShopView;
        public TextView titleView;
        public RecyclerView recyclerView;
        public RecyclerView.LayoutManager layoutManager;
        public CouponGoodAdapter dataAdapter;
        public List<ChatServiceWindowMsgContent.CouponGoodInfo> dataList;
        public LinearLayout emptyLayout;
        public ChatServiceWindowMsgContent msgContent;
    }
}
