/*
 * Renders a chat message that shows a grid of discounted items, or an empty state with a shop
 * button when the message has no items, and it reports clicks and one-time impressions. newView
 * inflates the row and builds a three-column RecyclerView whose adapter and backing list live in
 * the row's ViewHolder. bindView then sets the timestamp, the title and the shop-button handler,
 * and copies the message's items into that list. Every item cell comes from DiscountHolderCreator,
 * which maps each item to DiscountHolder, and that holder sizes square images from the screen
 * width.
 */
package com.fenvolin.lib.im.extension.buyer.chatservicewindow;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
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
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.TimeFormatUtils;
import com.fenvolin.lib.im.util.others.DateCompareUtil;
import com.fenvolin.lib.im.util.others.DensityUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class ChatServiceWindowDiscountMsgViewProxy extends AbsMsgItemViewProxy {

    public ChatServiceWindowDiscountMsgViewProxy(MessageAdapter messageAdapter) {
        super(messageAdapter);
    }

    @Override
    public View newView(final Context context, final IMMessage message, ViewGroup parent, int position) {
        // Inflated without a parent, so layout params from the root of the layout are not applied
        // at this point.
        View view = LayoutInflater.from(context).inflate(R.layout.lib_im_row_chat_service_window_common, null);
        ViewHolder holder = new ViewHolder();
        holder.timestampTV = (TextView) view.findViewById(R.id.im_id_timestamp);
        holder.contentLayout = (LinearLayout) view.findViewById(R.id.lib_im_chat_service_window_common_content_layout);
        holder.titleView = view.findViewById(R.id.lib_im_chat_service_window_common_title);
        holder.recyclerView = view.findViewById(R.id.lib_im_chat_service_window_common_recycler_view);
        holder.emptyLayout = (LinearLayout) view.findViewById(R.id.lib_im_chat_service_window_empty_layout);
        holder.inShopView = (TextView)view.findViewById(R.id.lib_im_chat_service_window_empty_in_shop);

        // The grid, its adapter and its list are set up once for each inflated row; later binds of
        // the same row only refill the list in refreshData.
        initRecyclerView(context, message, holder);

        // bindView reads the holder back through this tag, so the tag must be set before the view
        // is returned.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(Context context, IMMessage msgContent, View view, int position) {
        final ChatServiceWindowMsgContent messageContent = (ChatServiceWindowMsgContent) msgContent.mMsgContent;
        final ViewHolder holder = (ViewHolder) view.getTag();
        // The first row always shows its time. Later rows hide it only when isCloseTime judges
        // this message close to the one at position - 1. If that index is at or past the adapter's
        // count, no previous item can be read, so the time is shown; for example, at position 5
        // with a count of 4, index 4 is out of range.
        if (position == 0) {
            holder.timestampTV.setText(TimeFormatUtils.formatTime(context, msgContent.mMsgTime));
            holder.timestampTV.setVisibility(View.VISIBLE);
        } else {
            if (position - 1 >= mAdapter.getCount()) {
                holder.timestampTV.setText(TimeFormatUtils.formatTime(context, msgContent.mMsgTime));
                holder.timestampTV.setVisibility(View.VISIBLE);
            } else if (DateCompareUtil.isCloseTime(msgContent.mMsgTime, mAdapter.getItem(position - 1).mMsgTime)) {
                holder.timestampTV.setVisibility(View.GONE);
            } else {
                holder.timestampTV.setText(TimeFormatUtils.formatTime(context, msgContent.mMsgTime));
                holder.timestampTV.setVisibility(View.VISIBLE);
            }
        }

        // 标题
        holder.titleView.setText("\u9650\u65f6\u6298\u6263");
        // A new listener replaces the old one on each bind, so a tap reports and opens the link of
        // the message last bound to this row. It reports the contact's shop id and the statistic
        // attribute, then opens the jumpUrl attribute.
        holder.inShopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> reportParams = new HashMap<>();
                IMChatContact contact = (IMChatContact)IMContactManager.getContact(msgContent.getParticipantUid(), msgContent.mChatType);
                reportParams.put("shopid", String.valueOf(contact.mSid));
                reportParams.put("button", messageContent.getAttributeFromData("statistic"));
                IMReportManager.getInstance().simpleReportClick((IMActivity) context, "a68b3f.detail.inshop.1", reportParams);
                IMUtils.processUrlInMsg(context, messageContent.getAttributeFromData("jumpUrl"));
            }
        });

        refreshData(context, messageContent, holder);
    }

    private void initRecyclerView(final Context context, final IMMessage msgContent, ViewHolder holder) {
        final ChatServiceWindowMsgContent messageContent = (ChatServiceWindowMsgContent) msgContent.mMsgContent;
        holder.dataList = new ArrayList<>();
        holder.dataAdapter = new DiscountAdapter(context, new DiscountHolderCreator(), holder.dataList);
        // Three columns; DiscountHolder divides the screen width by three to size each cell.
        holder.layoutManager = new GridLayoutManager(context, 3);
        holder.recyclerView.setLayoutManager(holder.layoutManager);
        // Nested scrolling is turned off so the grid does not take part in nested scrolling with
        // the message list around it.
        holder.recyclerView.setNestedScrollingEnabled(false);

        RecyclerView.RecycledViewPool pool = holder.recyclerView.getRecycledViewPool();
        // View type 1 equals DiscountHolderCreator.ITEM_VIEW_TYPE, the only type this grid uses,
        // and up to nine spare cells of it are kept for reuse.
        pool.setMaxRecycledViews(1, 9);
        holder.recyclerView.setRecycledViewPool(pool);
        holder.recyclerView.setAdapter(holder.dataAdapter);

        // The statistic attribute is read from the content of the message that was passed to
        // newView.
        holder.dataAdapter.setOnItemClickListener(new AbsAdapter.OnItemClickListener<ChatServiceWindowMsgContent.DiscountBean>() {
            @Override
            public boolean onItemClick(int position, ChatServiceWindowMsgContent.DiscountBean bean) {
                String buttonCode = messageContent.getAttributeFromData("statistic");
                itemClick(context, buttonCode, bean);
                return false;
            }
        });
    }

    /**
     * Chooses between the grid and the empty layout. A null or empty item list shows the empty
     * layout with its shop button. Otherwise the holder's list, the one given to the adapter when
     * it was created, is cleared and refilled in place, and then the adapter is told to redraw.
     */
    private void refreshData(Context context, ChatServiceWindowMsgContent messageContent, ViewHolder holder) {
        List<ChatServiceWindowMsgContent.DiscountBean> data = messageContent.getDiscountBeans();
        if (data == null || data.size() == 0) {
            holder.contentLayout.setVisibility(View.GONE);
            holder.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.emptyLayout.setVisibility(View.GONE);

            holder.dataList.clear();
            holder.dataList.addAll(data);

            holder.dataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reports the click with the item's own shop and item ids plus the message's button code, then
     * opens the item's jumpUrl. The context must be an IMActivity for the cast to succeed.
     */
    private void itemClick(Context context, String buttonCode, final ChatServiceWindowMsgContent.DiscountBean bean) {
        HashMap<String, String> params = new HashMap<>();
        params.put("shopid", bean.shopId);
        params.put("itemid", bean.itemId);
        params.put("button", buttonCode);
        IMReportManager.getInstance().simpleReportClick((IMActivity)context, "a68b3f.detail.service_base.4", params);
        IMUtils.processUrlInMsg(context, bean.jumpUrl);
    }

    @Override
    public void reportMessageCPM(Context context, IMMessage message) {
        ChatServiceWindowMsgContent messageContent = (ChatServiceWindowMsgContent) message.mMsgContent;
        // The flag is set before the report is sent, so each content object reports its impression
        // once, however often it is bound. The event id follows the same test as refreshData: a
        // non-empty item list reports the grid impression, and an empty or null list reports the
        // empty-state shop impression.
        if (messageContent != null && !messageContent.mHasReportCPM) {
            messageContent.mHasReportCPM = true;
            HashMap<String, String> params = new HashMap<>();
            IMChatContact contact = (IMChatContact)IMContactManager.getContact(message.getParticipantUid(), message.mChatType);
            params.put("shopid", String.valueOf(contact.mSid));
            params.put("button", messageContent.getAttributeFromData("statistic"));
            if (messageContent.getDiscountBeans() != null && messageContent.getDiscountBeans().size() > 0) {
                IMReportManager.getInstance().simpleReportShow((IMActivity) context, "a68b3f.detail.service_base.3", params);
            } else {
                IMReportManager.getInstance().simpleReportShow((IMActivity) context, "a68b3f.detail.inshop.0", params);
            }
        }
    }

    /**
     * Per-row cache of the views and of the grid's list and adapter, stored as the row's tag so
     * that bindView can reuse them.
     */
    private static class ViewHolder {
        public TextView timestampTV;
        public TextView titleView;
        public RecyclerView recyclerView;
        public List<ChatServiceWindowMsgContent.DiscountBean> dataList;
        public DiscountAdapter dataAdapter;
        public RecyclerView.LayoutManager layoutManager;
        public LinearLayout contentLayout;
        public LinearLayout emptyLayout;
        public TextView inShopView;
    }

    /**
     * Every item maps to view type 1 and to DiscountHolder, so the grid uses a single cell layout.
     */
    public static class DiscountHolderCreator implements ViewHolderCreator<ChatServiceWindowMsgContent.DiscountBean> {

        public static final int ITEM_VIEW_TYPE = 1;

        @Override
        public Class<? extends ItemViewHolder<ChatServiceWindowMsgContent.DiscountBean>> getItemViewHolder(int viewType) {
            return DiscountHolder.class;
        }

        @Override
        public int getItemViewType(int position, ChatServiceWindowMsgContent.DiscountBean entity) {
            return ITEM_VIEW_TYPE;
        }
    }

    public static class DiscountHolder extends ItemViewHolder<ChatServiceWindowMsgContent.DiscountBean> {
        private int padding;
        private int imgSize;

        public RelativeLayout imageContainer;
        public ImageView imageView;
        public TextView titleView;
        public TextView priceView;
        public TextView originPriceView;

        private Context mContext;
        public DiscountHolder(Context context, RecyclerView parent) {
            super(context, parent, R.layout.lib_im_row_chat_service_window_discount_sub);

            mContext = context;
            // The image cell side is a third of the screen width after six paddings of 10 dp are
            // taken off. If dip2px gives 30 px on a 1080 px screen, the side is (1080 - 180) / 3 =
            // 300 px.
            padding = DensityUtils2.dip2px(context, 10.0F);
            imgSize = (DensityUtils2.getScreenWidth(context) - 6 * padding) / 3;
        }

        @Override
        protected void onBindViewHolder(int position, ChatServiceWindowMsgContent.DiscountBean entity) {
            titleView.setText(entity.itemName);
            // Prices are shown as their raw strings after the currency sign, with no formatting of
            // the values.
            priceView.setText("￥" + entity.discountPrice);
            originPriceView.setText("￥" + entity.originPrice);
            // Strike-through is added to the existing flags of the paint, so the other flags stay
            // set.
            originPriceView.getPaint().setFlags(originPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            int defaultImageId = R.drawable.lib_im_ic_default_chat_top_group_event_post;
            String imgUrl = entity.itemImage;
            // An item without an image URL loads the default drawable instead, by wrapping that
            // drawable's resource id through the loader's scheme.
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = IMLoadImageUtil.getScheme().wrap(String.valueOf(defaultImageId), 6);
            }
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setUrl(imgUrl)
                    .setWidth(imgSize)
                    .setHeight(imgSize)
                    .setPlaceholderColor(defaultImageId)
                    .build();
            // The last loaded URL is stored on the image view under IMAGE_VIEW_KEY. A load starts
            // only when the new URL differs from it, so rebinding a cell with the same item does
            // not reload its image.
            if (imageOptions.getUrl() != null && !imageOptions.getUrl().equals(imageView.getTag(IMAGE_VIEW_KEY))) {
                imageView.setTag(IMAGE_VIEW_KEY, imageOptions.getUrl());
                IMLoadImageUtil.getImageLoader().loadImage(imageView, imageOptions, null);
            }
        }

        @Override
        protected void onViewCreated(View itemView) {
            imageContainer = (RelativeLayout) itemView.findViewById(R.id.lib_im_chat_service_window_discount_commodity_container);
            // The container is fixed to the square size computed in the constructor.
            imageContainer.getLayoutParams().width = imgSize;
            imageContainer.getLayoutParams().height = imgSize;
            // The image view is created by the image loader rather than taken from the layout, and
            // it is added to the container to fill it at the same square size.
            imageView = IMLoadImageUtil.getImageLoader().createImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageContainer.addView(imageView, params);
            imageView.getLayoutParams().width = imgSize;
            imageView.getLayoutParams().height = imgSize;
            titleView = (TextView) itemView.findViewById(R.id.lib_im_chat_service_window_discount_commodity_title);
            priceView = (TextView) itemView.findViewById(R.id.lib_im_chat_service_window_discount_commodity_price);
            originPriceView = (TextView) itemView.findViewById(R.id.lib_im_chat_service_window_discount_commodity_origin_price);
        }

        /**
         * A resource id serves as the tag key, since View.setTag(int, Object) requires an
         * application resource id.
         */
        private static final int IMAGE_VIEW_KEY = R.string.image_view_key;
    }

    /**
     * Adds nothing to AbsAdapter; it gives the grid's adapter a concrete type tied to the discount
     * items.
     */
    class DiscountAdapter extends AbsAdapter<ChatServiceWindowMsgContent.DiscountBean> {
        public DiscountAdapter(Context context, ViewHolderCreator<ChatServiceWindowMsgContent.DiscountBean> creator, List<ChatServiceWindowMsgContent.DiscountBean> data) {
            super(context, creator, data);
        }
    }
}
