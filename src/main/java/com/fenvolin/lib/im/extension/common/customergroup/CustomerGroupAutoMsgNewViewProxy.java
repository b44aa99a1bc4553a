/*
 * Renders a chat card that shows one or more commodities from a customer-group auto message, and
 * handles taps on it. createView picks the send or receive layout and stores the context and
 * message. createViewHolder then finds the views, adds image views made by the image loader, and
 * wires a 6-span grid through initRecyclerView, which reads the message stored by createView, so
 * that call must come first. On every bind, handleMessage runs buildUI, which shows a
 * single-commodity layout when the item count is at most 1 and otherwise fills the grid with up to
 * nine beans. The holder's dataList is the same list the grid adapter reads, so it is refilled in
 * place and then the adapter is notified.
 */
package com.fenvolin.lib.im.extension.common.customergroup;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsMsgItemViewProxy;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品上新消息
 */
public class CustomerGroupAutoMsgNewViewProxy extends CommonCardMsgItemViewProxy {
    /**
     * Tag key under which each cover image view remembers the URL it last started loading, so a
     * rebind with the same URL skips the reload.
     */
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;
    /**
     * Refreshed in createView and handleMessage; used to build image views and the grid, and
     * checked as an IMActivity before click reports are sent.
     */
    private Context mContext;
    /**
     * Set only in createView and read by initRecyclerView while the holder is built, so it holds
     * the message the view was first created for, not the one bound later.
     */
    private IMMessage mMessage;

    public CustomerGroupAutoMsgNewViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    /**
     * A direction of 1 selects the send layout; any other value selects the receive layout. The
     * message is kept because createViewHolder, which follows, needs its content to set up the
     * grid.
     */
    @Override
    protected View createView(Context context, IMMessage message, ViewGroup viewGroup) {
        mContext = context;
        mMessage = message;
        final LayoutInflater inflater = LayoutInflater.from(context);
        return message.mMsgDirect == 1
                ? inflater.inflate(R.layout.lib_im_row_customer_group_auto_msg_new_send, null)
                : inflater.inflate(R.layout.lib_im_row_customer_group_auto_msg_new_receive, null);
    }

    @Override
    protected CommonMsgItemViewProxy.CommonViewHolder createViewHolder(View view) {
        // The cover ImageView comes from the image loader rather than the layout, so it is added
        // to its container here, filling it with MATCH_PARENT in both directions.
        ViewHolder holder = new ViewHolder();
        holder.msgContainer = view.findViewById(R.id.im_id_chat_item_view_container);

        holder.msgTitle = view.findViewById(R.id.im_id_customer_group_auto_msg_title);

        holder.oneLayout = view.findViewById(R.id.im_id_customer_group_auto_msg_only_one_rl);
        holder.oneCoverContainer = view.findViewById(R.id.im_id_customer_group_auto_msg_cover_rl);
        holder.oneCoverIV = IMLoadImageUtil.getImageLoader().createImageView(mContext);
        holder.oneCoverIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams lpInner = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        holder.oneCoverContainer.addView(holder.oneCoverIV, lpInner);
        holder.oneContentTV = view.findViewById(R.id.im_id_customer_group_auto_msg_content);
        holder.onePriceTV = view.findViewById(R.id.im_id_customer_group_auto_msg_price);
        holder.moreRV = view.findViewById(R.id.im_id_customer_group_auto_msg_more_rv);
        //多图展示
        initRecyclerView(holder);
        return holder;
    }

    /**
     * Runs on every bind, including rebinds of recycled holders, so all visible state is reset in
     * buildUI rather than in createViewHolder.
     */
    @Override
    protected void handleMessage(Context context, IMMessage message, CommonViewHolder holder, int position) {
        mContext = context;
        buildUI(context, message, (ViewHolder) holder);
    }

    @Override
    public Bundle buildClickEventData(IMMessage message) {
        // Starts from the base bundle and returns it unchanged when the message has no content.
        // Otherwise it adds the direction flag, a jump URL and the extension attribute.
        Bundle bundle = super.buildClickEventData(message);
        CustomerGroupAutoMsgContent content = (CustomerGroupAutoMsgContent) message.mMsgContent;
        if (content == null) {
            return bundle;
        }
        bundle.putBoolean("is_send", message.mMsgDirect == 1);
        List<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> list = content.getCommodityBeans();
        // The bean's own link is used only when the count is 1 and exactly one bean is present;
        // for example, a count of 1 with two beans falls back to the message-level jump_url from
        // the detail.
        if (content.getItemCount() == 1 && list.size() == 1) {
            bundle.putString("jump_url", list.get(0).jump);
        } else {
            bundle.putString("jump_url", content.getStrAttributeFromDetail("jump_url"));
        }
        bundle.putString("extension", content.getStrAttributeFromDetail("extension"));
        Map<String, String> map = new HashMap<>();
        map.put("im_type", "上新");
        // Fires the same report as a grid-cell click, but only when the stored context is an
        // IMActivity; other contexts skip reporting and still get the bundle.
        if (mContext instanceof IMActivity) {
            IMReportManager.getInstance().simpleReportClick((IMActivity) mContext, "a68b3f.detail.slr_auto_sync.0", map);
        }
        return bundle;
    }

    /**
     * Caches the content on the holder, because the grid's click listener was installed once at
     * creation and must read the message currently bound to this row.
     */
    private void buildUI(final Context context, final IMMessage message, final ViewHolder holder) {
        final CustomerGroupAutoMsgContent msgContent = (CustomerGroupAutoMsgContent) message.mMsgContent;
        holder.msgContent = msgContent;
        //标题
        String title = msgContent.getMsgTitle();
        if (TextUtils.isEmpty(title)) {
            holder.msgTitle.setVisibility(View.GONE);
        } else {
            holder.msgTitle.setVisibility(View.VISIBLE);
            holder.msgTitle.setText(title);
            // Replaces the plain text just set with a copy that carries the label icon at its
            // start.
            setContentIcon(context, title, holder.msgTitle);
        }
        //绘制数据
        if (msgContent.getItemCount() <= 1) {
            holder.oneLayout.setVisibility(View.VISIBLE);
            holder.moreRV.setVisibility(View.GONE);
            //只有一个
            buildOnlyData(holder, msgContent);
        } else {
            holder.oneLayout.setVisibility(View.GONE);
            holder.moreRV.setVisibility(View.VISIBLE);
            //多个
            buildMoreData(holder, msgContent);
        }
    }

    /**
     * Fills the single-commodity layout; a text view whose value is empty is hidden instead of
     * left blank.
     */
    private void buildOnlyData(final ViewHolder holder, CustomerGroupAutoMsgContent msgContent) {
        //商品标题
        String content = msgContent.getMsgText();
        if (TextUtils.isEmpty(content)) {
            holder.oneContentTV.setVisibility(View.GONE);
        } else {
            holder.oneContentTV.setVisibility(View.VISIBLE);
            holder.oneContentTV.setText(content);
        }
        //商品价格
        String price = msgContent.getMsgSub();
        if (TextUtils.isEmpty(price)) {
            holder.onePriceTV.setVisibility(View.GONE);
        } else {
            holder.onePriceTV.setVisibility(View.VISIBLE);
            // The empty check above guarantees at least one character, so the 0..1 span is in
            // range. It draws only the first character at 70% size; for example, in "¥99" only "¥"
            // shrinks.
            SpannableString spannableString = new SpannableString(price);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
            spannableString.setSpan(sizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.onePriceTV.setText(spannableString);
        }
        //封面
        //图片占位资源
        final int defaultResId = R.drawable.lib_im_ic_default_chat_top_group_event_post;
        String msgPicUrl = msgContent.getMsgPicUrl();
        // A missing cover URL is replaced by the placeholder drawable wrapped by the loader's
        // scheme, so a load is still issued and the URL is never null here.
        if (TextUtils.isEmpty(msgPicUrl)) {
            msgPicUrl = IMLoadImageUtil.getScheme().wrap(String.valueOf(defaultResId), 6);
        }
        ImageOptions options = new ImageOptions.Builder()
                .setUrl(msgPicUrl)
                .setPlaceholderColor(defaultResId)
                .build();
        // The tag is set before the load starts, so a rebind with the same URL is skipped even if
        // the earlier load has not finished.
        if (options.getUrl() != null && !options.getUrl().equals(holder.oneCoverIV.getTag(IMAGE_VIEW_KEY))) {
            holder.oneCoverIV.setTag(IMAGE_VIEW_KEY, options.getUrl());
            IMLoadImageUtil.getImageLoader().loadImage(holder.oneCoverIV, options, null);
        }
    }

    /**
     * Rebuilds the grid data for the bound message: at most nine beans. When the count exceeds
     * nine, the ninth cell (index 8) stores the full count; for example, a count of 15 gives nine
     * cells, and the last is labelled "15图".
     */
    private void buildMoreData(final ViewHolder holder, CustomerGroupAutoMsgContent msgContent) {
        List<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> list = msgContent.getCommodityBeans();
        final int count = msgContent.getItemCount();
        holder.dataList.clear();
        for (int i = 0; i < Math.min(list.size(), 9); i++) {
            if (count > 9 && i == 8) {
                // This writes into the bean inside the message content itself, not into a copy, so
                // the mark stays on the bean.
                list.get(i).moreCount = count;
            }
            holder.dataList.add(list.get(i));
        }
        // msgAdapter is created in initRecyclerView during createViewHolder, so this is normally
        // set; the lookup is replaced on every bind because it captures this message's count.
        if (holder.msgAdapter != null) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) holder.moreRV.getLayoutManager();
            // The grid has 6 spans. Exactly 4 items take 3 spans each (two per row, a 2x2 grid);
            // any other count takes 2 (three per row). The count is taken from the message bound
            // to this row.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (count == 4)
                        return 3;
                    else return 2;
                }
            });
            holder.msgAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Prefixes four spaces and places the icon span over the first three (end index 3 is
     * exclusive). The fourth space stays as a gap between the icon and the title.
     */
    private void setContentIcon(Context mContext, String messageEditStr, TextView tvMessageEdit){
        SpannableString spannableString = new SpannableString("    " + messageEditStr);
        AbsMsgItemViewProxy.VerticalImageSpan span = new AbsMsgItemViewProxy.VerticalImageSpan(mContext, R.drawable.lib_im_customer_group_new_label_icon);
        spannableString.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMessageEdit.setText(spannableString);
    }

    /**
     * Adds nothing to AbsAdapter; it gives the grid a concrete adapter type that renders beans
     * through the supplied holder creator.
     */
    class MsgAdapter extends AbsAdapter<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> {

        public MsgAdapter(Context context, ViewHolderCreator<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> holderCreator, List<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> dataList) {
            super(context, holderCreator, dataList);
        }
    }

    /**
     * Per-row views and state for both layouts: the single-commodity views and the grid with its
     * adapter.
     */
    private static class ViewHolder extends CommonMsgItemViewProxy.CommonViewHolder {
        public View msgContainer;
        //标题
        public TextView msgTitle;
        public View oneLayout;
        public RelativeLayout oneCoverContainer;
        public ImageView oneCoverIV;
        public TextView oneContentTV;
        public TextView onePriceTV;
        public RecyclerView moreRV;
        public MsgAdapter msgAdapter;
        /**
         * Shared by reference with msgAdapter, so it must be cleared and refilled in place and
         * never reassigned.
         */
        public List<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> dataList = new ArrayList<>();
        public GridLayoutManager layoutManager;
        /**
         * The content bound most recently; the grid click listener uses it to pick the overflow
         * jump.
         */
        public CustomerGroupAutoMsgContent msgContent;
    }

    /**
     * 多图展示
     */
    public static class MsgHolder extends ItemViewHolder<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> {
        /**
         * One grid cell: a cover image, an optional price and an optional total-count label.
         */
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
        protected void onViewCreated(View itemView) {
            coverContainer = itemView.findViewById(
                    R.id.lib_im_customer_group_auto_msg_sub_item_image_container);
            coverIV = IMLoadImageUtil.getImageLoader().createImageView(mContext);
            coverIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams lpInner = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            coverContainer.addView(coverIV, lpInner);
            coverContainer.setInterceptEvent(true);
            priceTV = itemView.findViewById(R.id.lib_im_customer_group_auto_msg_sub_item_price_tv);
            countTV = itemView.findViewById(R.id.lib_im_customer_group_auto_msg_sub_item_count_tv);
        }

        @Override
        protected void onBindViewHolder(int position, CustomerGroupAutoMsgContent.CustomerGroupMsgBean dataSource) {
            if (TextUtils.isEmpty(dataSource.price)) {
                priceTV.setVisibility(View.GONE);
            } else {
                priceTV.setVisibility(View.VISIBLE);
                priceTV.setText(dataSource.price);
            }
            // Only the overflow cell has a positive moreCount, so only it shows the count label.
            // The label is hidden on other cells so recycled views do not keep it.
            if (dataSource.moreCount > 0) {
                countTV.setVisibility(View.VISIBLE);
                countTV.setText(dataSource.moreCount + "图");
            } else {
                countTV.setVisibility(View.GONE);
            }
            final int defaultResId = R.drawable.lib_im_ic_default_chat_top_group_event_post;
            String imgUrl = dataSource.image;
            //构建网络图片加载Options
            if (TextUtils.isEmpty(imgUrl)) {
                // Same placeholder fallback and tag-based reload skip as the single cover, keyed
                // per recycled cell view.
                imgUrl = IMLoadImageUtil.getScheme().wrap(String.valueOf(defaultResId), 6);
            }
            ImageOptions options = new ImageOptions.Builder()
                    .setUrl(imgUrl)
                    .setPlaceholderColor(defaultResId)
                    .build();
            if (options.getUrl() != null && !options.getUrl().equals(coverIV.getTag(IMAGE_VIEW_KEY))) {
                coverIV.setTag(IMAGE_VIEW_KEY, options.getUrl());
                IMLoadImageUtil.getImageLoader().loadImage(coverIV, options, null);
            }
        }
    }

    /**
     * 多图展示
     */
    public static class MsgHolderCreator implements ViewHolderCreator<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> {
        /**
         * The only view type returned, and the same type whose pool limit initRecyclerView sets to
         * nine, matching the nine-cell cap.
         */
        private static final int ITEM_VIEW_TYPE = 1;

        @Override
        public Class<? extends ItemViewHolder<CustomerGroupAutoMsgContent.CustomerGroupMsgBean>> getItemViewHolder(int viewType) {
            return MsgHolder.class;
        }

        @Override
        public int getItemViewType(int position, CustomerGroupAutoMsgContent.CustomerGroupMsgBean dataSource) {
            return ITEM_VIEW_TYPE;
        }
    }

    /**
     * Called once per holder from createViewHolder. It fills dataList from mMessage in the same
     * way as buildMoreData, then creates the adapter, a 6-span grid, a click listener and a touch
     * forwarder.
     */
    private void initRecyclerView(final ViewHolder holder) {
        CustomerGroupAutoMsgContent msgContent = (CustomerGroupAutoMsgContent) mMessage.mMsgContent;
        final int count = msgContent.getItemCount();
        if (count <= 0) {
            holder.moreRV.setVisibility(View.GONE);
        } else {
            holder.moreRV.setVisibility(View.VISIBLE);
        }
        List<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> list = msgContent.getCommodityBeans();
        holder.dataList.clear();
        for (int i = 0; i < (list.size() > 9 ? 9 : list.size()); i++) {
            if (count > 9 && i == 8) {
                list.get(i).moreCount = count;
            }
            holder.dataList.add(list.get(i));
        }
        MsgHolderCreator holderCreator = new MsgHolderCreator();
        holder.msgAdapter = new MsgAdapter(mContext, holderCreator, holder.dataList);
        holder.moreRV.setNestedScrollingEnabled(false);
        RecyclerView.RecycledViewPool viewPool = holder.moreRV.getRecycledViewPool();
        // Lets the pool keep up to nine recycled cells of type 1, one for each possible visible
        // cell.
        viewPool.setMaxRecycledViews(1, 9);
        holder.moreRV.setRecycledViewPool(viewPool);
        holder.moreRV.setAdapter(holder.msgAdapter);
        holder.layoutManager = new GridLayoutManager(mContext, 6);
        holder.moreRV.setLayoutManager(holder.layoutManager);
        holder.msgAdapter.setOnItemClickListener(new AbsAdapter.OnItemClickListener<CustomerGroupAutoMsgContent.CustomerGroupMsgBean>() {

            @Override
            public boolean onItemClick(int position, CustomerGroupAutoMsgContent.CustomerGroupMsgBean item) {
                //监控
                Map<String, String> map = new HashMap<>();
                map.put("im_type", "上新");
                if (mContext instanceof IMActivity) {
                    IMReportManager.getInstance().simpleReportClick((IMActivity) mContext, "a68b3f.detail.slr_auto_sync.0", map);
                }
                //响应点击事件, 跳转逻辑
                if (position == 8 && holder.msgContent.getItemCount() > 9) {
                    IMUtils.processUrlInMsg(mContext, holder.msgContent.getMsgJumpUrl());
                } else {
                    itemClick(mContext, item);
                }
                // Returns false after handling the click; what the adapter does with this value is
                // defined in AbsAdapter.
                return false;
            }
        });
        // Sends every touch on the grid to the bubble container's own onTouchEvent and returns its
        // result, so the grid area responds to touches like the rest of the card.
        holder.moreRV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return holder.msgContainer.onTouchEvent(event);
            }

        });
    }

    /**
     * Opens the bean's own jump link through the shared URL handler in IMUtils.
     */
    private void itemClick(Context context, CustomerGroupAutoMsgContent.CustomerGroupMsgBean groupMsgBean) {
        IMUtils.processUrlInMsg(context, groupMsgBean.jump);
    }
}
