/*
 * Renders a customer-group auto message as a chat row: a title, then either one video cover or a
 * grid of up to three images with optional price and count badges. createView picks a send or
 * receive layout by message direction and stores the context and message in fields.
 * createViewHolder wires the views and calls initRecyclerView, which reads that stored message, so
 * createView must run first. handleMessage rebinds each row through buildUI, which picks the video
 * or grid branch. Grid taps and touches are forwarded to the row container, and
 * buildClickEventData adds direction, jump target and extension to the click data before reporting
 * the click.
 */
package com.fenvolin.lib.im.extension.common.customergroup;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerGroupAutoMsgDynamicViewProxy extends CommonCardMsgItemViewProxy {

    /**
     * Written by both createView and handleMessage, so it holds whichever context was seen last;
     * createViewHolder builds image views with it and buildClickEventData checks it before
     * reporting.
     */
    private Context mContext;
    /**
     * Set only in createView and read by initRecyclerView to seed the grid of a newly created
     * holder.
     */
    private IMMessage mMessage;
    /**
     * Resource id used as a view tag key; the tag holds the URL an ImageView last started loading,
     * so rebinding with the same URL skips the load.
     */
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

    public CustomerGroupAutoMsgDynamicViewProxy(MessageAdapter adapter){
        super(adapter);
    }

    @Override
    protected View createView(Context context, IMMessage message, ViewGroup parent) {
        mContext = context;
        mMessage = message;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Direction 1 selects the send layout and any other value the receive layout; with a null
        // root, the inflated view's XML layout params are not applied here.
        if (message.mMsgDirect == 1){
            return inflater.inflate(R.layout.lib_im_row_customer_group_auto_msg_dynamic_send, null);
        }else{
            return inflater.inflate(R.layout.lib_im_row_customer_group_auto_msg_dynamic_receive, null);
        }
    }

    @Override
    protected CommonMsgItemViewProxy.CommonViewHolder createViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.msgContainer = convertView.findViewById(R.id.im_id_chat_item_view_container);
        holder.msgTitle = (TextView) convertView.findViewById(R.id.im_id_customer_group_auto_msg_title);
        //video
        holder.videoLayout = convertView.findViewById(R.id.im_id_customer_group_auto_msg_video_rl);
        holder.videoCoverContainer = (RatioLayout) convertView.findViewById(R.id.im_id_customer_group_auto_msg_video_cover_rl);
        // The cover view is made by the image loader at runtime rather than declared in the
        // layout, then added to fill the RatioLayout.
        holder.videoCoverIV = IMLoadImageUtil.getImageLoader().createImageObject(mContext);
        holder.videoCoverIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams coverIVParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        holder.videoCoverContainer.addView(holder.videoCoverIV, coverIVParams);
        holder.videoPlayIV = (ImageView) convertView.findViewById(R.id.im_id_customer_group_auto_msg_video_play_iv);
        //more
        holder.moreRV = (RecyclerView) convertView.findViewById(R.id.im_id_customer_group_auto_msg_more_rv);
        // Depends on mMessage, which createView set for this same view.
        initRecyclerView(holder);
        return holder;
    }

    @Override
    protected void handleMessage(Context context, IMMessage message, CommonViewHolder holder, int position) {
        mContext = context;
        // The holder is the ViewHolder built by createViewHolder, so the cast matches.
        buildUI(context, message, (ViewHolder) holder);
    }

    @Override
    public Bundle buildClickEventData(IMMessage message){
        Bundle bundle = super.buildClickEventData(message);

        // With null content the base bundle is returned unchanged and no click is reported.
        CustomerGroupAutoMsgContent content = (CustomerGroupAutoMsgContent) message.mMsgContent;
        if (content == null){
            return bundle;
        }
        // Uses the same direction rule as createView: only 1 counts as sent.
        bundle.putBoolean("is_send", message.mMsgDirect == 1);
        bundle.putString("jump_url", content.getStrAttributeFromDetail("jump_url"));
        bundle.putString("extension", content.getStrAttributeFromDetail("extension"));

        Map<String, String> parameter = new HashMap<>();
        parameter.put("im_type", "图文视频");
        // The click is reported only when the context is an IMActivity; the bundle is returned
        // either way.
        if (mContext instanceof IMActivity) {
            IMReportManager.getInstance().simpleReportClick((IMActivity)mContext, "a68b3f.detail.slr_auto_sync.0", parameter);
        }
        return bundle;
    }

    private void buildUI(Context context, IMMessage message, ViewHolder holder){
        CustomerGroupAutoMsgContent content = (CustomerGroupAutoMsgContent)message.mMsgContent;
        String title = content.getMsgText();
        if (TextUtils.isEmpty(title)) {
            holder.msgTitle.setVisibility(View.GONE);
        }else{
            holder.msgTitle.setVisibility(View.VISIBLE);
            holder.msgTitle.setText(title);
        }
        // dynamic type 1 shows a single video cover, anything else shows the image grid
        if (content.getDynamicType() == 1){
            holder.videoLayout.setVisibility(View.VISIBLE);
            holder.videoPlayIV.setVisibility(View.VISIBLE);
            holder.moreRV.setVisibility(View.GONE);
            buildOnlyData(holder, content);
        }else{
            holder.videoLayout.setVisibility(View.GONE);
            holder.videoPlayIV.setVisibility(View.GONE);
            holder.moreRV.setVisibility(View.VISIBLE);
            buildMoreData(holder, content);
        }
    }

    private void buildOnlyData(ViewHolder holder, CustomerGroupAutoMsgContent content){

        // With no cover URL, the placeholder drawable is loaded instead.
        int placeHolderRes = R.drawable.lib_im_ic_default_chat_top_group_event_post;
        // An empty cover URL is replaced by the wrapped placeholder resource, so a row with no
        // picture still gets an image load.
        String url = content.getMsgPicUrl();
        if (TextUtils.isEmpty(url)) {
            url = IMLoadImageUtil.getScheme().wrap(String.valueOf(placeHolderRes), 6);
        }
        ImageOptions options = new ImageOptions.Builder()
                .setUrl(url)
                .setPlaceholderColor(placeHolderRes)
                .build();

        // A newly created view has no tag, so it always loads; a rebind with the URL already
        // tagged leaves the current image in place.
        if (options.getUrl() != null && !options.getUrl().equals(holder.videoCoverIV.getTag(IMAGE_VIEW_KEY))) {
            holder.videoCoverIV.setTag(IMAGE_VIEW_KEY, options.getUrl());
            IMLoadImageUtil.getImageLoader().loadImage(holder.videoCoverIV, options, null);
        }
    }

    private void buildMoreData(ViewHolder holder, CustomerGroupAutoMsgContent content){
        List<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> dataList = content.getDynamicBeans();
        // A count of zero or below hides the grid and returns early, leaving holder.dataList and
        // the adapter as they were.
        int moreCount = content.getImageCount();
        if (moreCount <= 0){
            holder.moreRV.setVisibility(View.GONE);
            return;
        }else{
            holder.moreRV.setVisibility(View.VISIBLE);
        }
        holder.dataList.clear();
        // At most the first three beans are shown. When more than three images exist, the third
        // bean (index 2) gets the total, so only that cell shows a badge. Example: image count 7
        // with 5 beans gives beans 0, 1 and 2, with bean 2 carrying 7. The count is written onto
        // the bean object in the content's own list.
        for (int i=0; i<Math.min(dataList.size(), 3); i++){
            if (moreCount > 3 && i == 2){
                dataList.get(i).moreCount = moreCount;
            }
            holder.dataList.add(dataList.get(i));
        }
        if (holder.msgAdapter != null){
            // Copied into a final local so the anonymous lookup can capture it; each bind installs
            // a new lookup in place of the previous row's.
            final int rowImageCount = moreCount;
            ((GridLayoutManager)holder.moreRV.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The grid has 6 spans. A single image takes all 6 and fills the row;
                    // otherwise each cell takes 2, so three sit side by side. The count is the
                    // one this row was bound with.
                    return rowImageCount == 1 ? 6 : 2;
                }
            });

            // holder.dataList is the list handed to MsgAdapter when it was built, so this refresh
            // shows the entries just refilled.
            holder.msgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Seeds the grid from the message at creation time, using getItemCount and getCommodityBeans
     * with the same three-item cap and badge rule as buildMoreData. It creates msgAdapter, which
     * buildMoreData needs non-null before it touches the layout manager.
     */
    private void initRecyclerView(final ViewHolder holder){
        CustomerGroupAutoMsgContent contentBean = (CustomerGroupAutoMsgContent) mMessage.mMsgContent;
        int moreCount = contentBean.getItemCount();
        if (moreCount <= 0){
            holder.moreRV.setVisibility(View.GONE);
        }else{
            holder.moreRV.setVisibility(View.VISIBLE);
        }
        List<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> allData = contentBean.getCommodityBeans();
        holder.dataList.clear();
        for (int i=0; i<(allData.size() > 3 ? 3 : allData.size()); i++){
            if (moreCount > 3 && i == 2){
                allData.get(i).moreCount = moreCount;
            }
            holder.dataList.add(allData.get(i));
        }

        holder.msgAdapter = new MsgAdapter(mContext, new MsgHolderCreator(), holder.dataList);
        // Six spans let the lookup's span sizes of 6 and 2 give either one cell or three cells per
        // row.
        holder.layoutManager = new GridLayoutManager(mContext, 6);
        holder.moreRV.setLayoutManager(holder.layoutManager);
        // Turning off nested scrolling keeps the grid from scrolling apart from the chat list
        // around it.
        holder.moreRV.setNestedScrollingEnabled(false);
        RecyclerView.RecycledViewPool pool = holder.moreRV.getRecycledViewPool();
        // View type 1 matches MsgHolderCreator's only type; keeping three recycled cells covers
        // the most a row can show.
        pool.setMaxRecycledViews(1, 3);
        holder.moreRV.setRecycledViewPool(pool);
        holder.moreRV.setAdapter(holder.msgAdapter);
        holder.msgAdapter.setOnItemClickListener(new AbsAdapter.OnItemClickListener<CustomerGroupAutoMsgContent.CustomerGroupMsgBean>() {
            @Override
            public boolean onItemClick(int position, CustomerGroupAutoMsgContent.CustomerGroupMsgBean item) {

                // A tap on an image acts as a tap on the whole card, so every cell leads to the
                // same click handling as the container.
                holder.msgContainer.callOnClick();
                return false;
            }
        });
        holder.moreRV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The container's own touch handling decides the result; returning true tells the
                // RecyclerView the event is consumed, so it skips its own handling.
                return holder.msgContainer.onTouchEvent(event);
            }
        });
    }

    /**
     * Per-row views plus the grid's adapter, layout manager and backing list. The list is reused
     * and cleared on every bind.
     */
    private static class ViewHolder extends CommonViewHolder{
        public View msgContainer;
        public TextView msgTitle;
        //video
        public View videoLayout;
        public RatioLayout videoCoverContainer;
        public ImageView videoCoverIV;
        public ImageView videoPlayIV;
        //more
        public RecyclerView moreRV;
        public MsgAdapter msgAdapter;
        public GridLayoutManager layoutManager;
        public List<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> dataList = new ArrayList<>();
    }

    class MsgAdapter extends AbsAdapter<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> {

        public MsgAdapter(Context context, ViewHolderCreator<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> creator, List<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> dataList) {
            super(context, creator, dataList);
        }
    }

    /**
     * One grid cell: a cover image with optional price and image-count text.
     */
    public static class MsgHolder extends ItemViewHolder<CustomerGroupAutoMsgContent.CustomerGroupMsgBean>{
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
        protected void onBindViewHolder(int position, CustomerGroupAutoMsgContent.CustomerGroupMsgBean item) {
            // An empty or null price hides the price text.
            if (TextUtils.isEmpty(item.price)) {
                priceTV.setVisibility(View.GONE);
            }else{
                priceTV.setVisibility(View.VISIBLE);
                priceTV.setText(item.price);
            }

            // Only the third cell of a row with more than three images gets a positive count, so
            // the badge shows there alone; its text is the count with a fixed character appended.
            if (item.moreCount > 0) {
                countTV.setVisibility(View.VISIBLE);
                countTV.setText(item.moreCount + "图");
            }else{
                countTV.setVisibility(View.GONE);
            }

            int placeHolderRes = R.drawable.lib_im_ic_default_chat_top_group_event_post;
            String url = item.image;
            // Same placeholder fallback as the video cover, so a cell with no image still loads
            // something.
            if (TextUtils.isEmpty(url)) {
                url = IMLoadImageUtil.getScheme().wrap(String.valueOf(placeHolderRes), 6);
            }
            ImageOptions options = new ImageOptions.Builder()
                    .setUrl(url)
                    .setPlaceholderColor(placeHolderRes)
                    .build();

            // The tag lives on coverIV, so a recycled cell rebound with its old URL keeps its
            // image and skips the load.
            if (options.getUrl() != null && !options.getUrl().equals(coverIV.getTag(IMAGE_VIEW_KEY))) {
                coverIV.setTag(IMAGE_VIEW_KEY, options.getUrl());
                IMLoadImageUtil.getImageLoader().loadImage(coverIV, options, null);
            }
        }

        @Override
        protected void onViewCreated(View itemView) {
            coverContainer = itemView.findViewById(R.id.lib_im_customer_group_auto_msg_sub_item_image_container);
            // Created by the image loader rather than the layout and stretched to fill the
            // container, as with the video cover.
            coverIV = IMLoadImageUtil.getImageLoader().createImageObject(mContext);
            coverIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams coverIVParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            coverContainer.addView(coverIV, coverIVParams);
            coverContainer.setInterceptEvent(true);
            priceTV = itemView.findViewById(R.id.lib_im_customer_group_auto_msg_sub_item_price_tv);
            countTV = itemView.findViewById(R.id.lib_im_customer_group_auto_msg_sub_item_count_tv);
        }
    }

    /**
     * Offers a single view type and always builds MsgHolder, whatever position or item is asked
     * about.
     */
    public static class MsgHolderCreator implements ViewHolderCreator<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> {

        /**
         * Must match the view type passed to setMaxRecycledViews in initRecyclerView.
         */
        private static final int ITEM_VIEW_TYPE = 1;
        @Override
        public Class<? extends ItemViewHolder<CustomerGroupAutoMsgContent.CustomerGroupMsgBean>> getItemViewHolder(int itemViewType) {
            return MsgHolder.class;
        }

        @Override
        public int getItemViewType(int position, CustomerGroupAutoMsgContent.CustomerGroupMsgBean item) {
            return ITEM_VIEW_TYPE;
        }
    }

}
